/*
 * A single shared instance holds a weak reference to the chat EditText. Every grid listener it
 * returns reads that reference on each tap, so attaching another EditText redirects all existing
 * listeners. An emoji replaces the current selection, and the delete cell sends a DEL key press
 * instead of editing the text directly.
 */
package com.ly.qinlala.IM;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Puts the emoji tapped in the emotion grid into the chat EditText at the cursor; the delete key
 * removes the character (or emoji) before it.
 */
public class GlobalOnItemClickManagerUtils {
    private static GlobalOnItemClickManagerUtils instance;
    /**
     * Weak, so the shared instance does not keep a finished screen's EditText alive. It is null
     * until attachToEditText runs.
     */
    private WeakReference<EditText> editText;

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        this.editText = new WeakReference<>(editText);
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With nothing attached, or the EditText already collected, the tap is ignored.
                EditText et = editText == null ? null : editText.get();
                if (et == null) {
                    return;
                }
                String item = (String) parent.getAdapter().getItem(position);
                if (ChatEmotionFragment.DELETE.equals(item)) {
                    // A down and up pair like a real key lets the EditText's own DEL handling
                    // remove the character before the cursor, or the selection.
                    et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                } else {
                    Editable text = et.getText();
                    // getSelectionStart and getSelectionEnd can return -1 when there is no cursor.
                    // Clamping to 0 inserts the emoji at the start.
                    int start = Math.max(et.getSelectionStart(), 0);
                    int end = Math.max(et.getSelectionEnd(), 0);
                    // Min and max allow for a selection made backward: a start of 5 and an end of
                    // 2 replace the range 2 to 5.
                    text.replace(Math.min(start, end), Math.max(start, end), item);
                }
            }
        };
    }
}
