/*
 * Fills a grid with emoji strings, the last cell being the delete key. Every tap goes to a
 * listener from the shared GlobalOnItemClickManagerUtils, which edits the EditText attached to it.
 */
package com.ly.qinlala.IM;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ly.qinlala.R;

/**
 * Page 0 of the chat panel: a grid of emoji and a delete key, wired to the chat EditText through
 * GlobalOnItemClickManagerUtils.
 */
public class ChatEmotionFragment extends Fragment {
    /**
     * The click listener tells the delete cell apart from an emoji with equals, so this must stay
     * the exact string placed last in EMOJI.
     */
    static final String DELETE = "⌫";
    private static final String[] EMOJI = {
            "😀", "😂", "😊", "😍", "😘", "😎", "🤔",
            "😢", "😭", "😡", "😱", "😴", "🙄", "😉",
            "👍", "👏", "🙏", "💪", "👌", "🌹", "🎵",
            "🎹", "🎻", "🎸", "❤", "🎉", "☕", DELETE};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_emotion, container, false);
        GridView grid = view.findViewById(R.id.emotion_grid);
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.item_emotion, EMOJI));
        // Each grid gets its own listener, but all of them read the singleton's one EditText
        // reference. A tap does nothing until attachToEditText has been called.
        grid.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener());
        return view;
    }
}
