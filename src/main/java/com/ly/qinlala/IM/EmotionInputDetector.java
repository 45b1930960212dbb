/*
 * Wires the chat input bar through chained calls. with() creates the detector and sets the
 * window's soft-input mode, the bind and set calls store views and attach listeners, and build()
 * returns the same object. The listeners use each other's fields (panel, pager, voice text, send
 * and add buttons) without null checks, so every view must be bound before the first touch. Text
 * is sent by the send button and voice by press-and-release on the voice text, each as a
 * MessageInfo on EventBus. While the keyboard and the panel swap, the content view's height is
 * pinned and released 200 ms later.
 */
package com.ly.qinlala.IM;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Drives the chat input bar: switches between the soft keyboard and the panel pages (0 emotions,
 * 1 more), between typing and "hold to talk", and posts what is sent as a MessageInfo.
 */
public class EmotionInputDetector {
    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private ViewPager mViewPager;
    private View mContentView;
    private EditText mEditText;
    private View mAddButton;
    private View mSendButton;
    private TextView mVoiceText;
    /**
     * This is non-null only while a recording runs; stopRecord treats null as nothing to stop.
     */
    private MediaRecorder mRecorder;
    /**
     * Holds the file of the current or last recording, which is deleted when the clip is not sent.
     */
    private File mVoiceFile;
    /**
     * Uses elapsedRealtime, so a change to the wall clock cannot alter the measured length.
     */
    private long mRecordStart;

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.mActivity = activity;
        detector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // ADJUST_RESIZE makes the window shrink when the keyboard shows, and lockContentHeight
        // pins the content view against that change.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return detector;
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        // Touching the text field brings the keyboard back in place of the panel.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This acts only while the panel is showing. Returning false lets the EditText
                // still take the touch, so it still places the cursor and gains focus.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeight();
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text, even spaces, swaps add for send; the send click still refuses
                // whitespace-only text.
                showSend(s.length() > 0);
            }
        });
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        // Page 0 of the pager is the emotion grid and page 1 is the function page.
        emotionButton.setOnClickListener(new PanelClick(0));
        return this;
    }

    public EmotionInputDetector bindToAddButton(View addButton) {
        mAddButton = addButton;
        addButton.setOnClickListener(new PanelClick(1));
        return this;
    }

    public EmotionInputDetector bindToSendButton(View sendButton) {
        mSendButton = sendButton;
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                // Blank or whitespace-only text is not sent and stays in the field. Other text is
                // sent untrimmed.
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                MessageInfo info = new MessageInfo();
                info.setType(0);
                info.setContent(text);
                EventBus.getDefault().post(info);
                // Clearing the field runs afterTextChanged, which puts the add button back in
                // place of send.
                mEditText.setText("");
            }
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceButton(View voiceButton) {
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the panel without the keyboard; the branch below decides whether to show
                // the keyboard.
                hideEmotionLayout(false);
                // A visible voice text means voice mode, so this tap switches back to typing.
                if (mVoiceText.isShown()) {
                    mVoiceText.setVisibility(View.GONE);
                    mEditText.setVisibility(View.VISIBLE);
                    showSend(mEditText.length() > 0);
                    showSoftInput();
                } else {
                    hideSoftInput();
                    mEditText.setVisibility(View.GONE);
                    mVoiceText.setVisibility(View.VISIBLE);
                    // In voice mode the add button shows even when text is in the field; the text
                    // is kept while the field is hidden.
                    showSend(false);
                }
            }
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceText(TextView voiceText) {
        mVoiceText = voiceText;
        mVoiceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // startRecord returns false when the permission is missing or the recorder
                        // fails to start. A later stopRecord then finds mRecorder null and only
                        // resets the label.
                        return startRecord();
                    case MotionEvent.ACTION_UP:
                        // Released above the button: cancelled.
                        stopRecord(event.getY() >= 0);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture never sends, wherever the finger is.
                        stopRecord(false);
                        return true;
                }
                // Other actions such as MOVE are consumed too, so the rest of the gesture keeps
                // coming to this listener.
                return true;
            }
        });
        return this;
    }

    /**
     * All wiring happens in the bind calls; build only ends the chain.
     */
    public EmotionInputDetector build() {
        return this;
    }

    /** Closes the open panel; false when none was open. */
    public boolean interceptBackPress() {
        // isShown is also false when an ancestor is hidden, so back is not taken then.
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    // Opens the panel on page; a second tap on the same page goes back to the keyboard.
    private class PanelClick implements View.OnClickListener {
        private final int page;

        PanelClick(int page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // A second tap on the page already open closes the panel and brings the keyboard. The
            // height is pinned around the swap.
            if (mEmotionLayout.isShown() && mViewPager.getCurrentItem() == page) {
                lockContentHeight();
                hideEmotionLayout(true);
                unlockContentHeight();
                return;
            }
            // Leaves voice mode so the panel opens under a visible text field, and sets send or
            // add from the text in it.
            if (mVoiceText.isShown()) {
                mVoiceText.setVisibility(View.GONE);
                mEditText.setVisibility(View.VISIBLE);
                showSend(mEditText.length() > 0);
            }
            // The height is pinned before the keyboard hides and the panel shows, so the window
            // resize from the keyboard leaving cannot stretch the list before the panel takes its
            // space.
            lockContentHeight();
            hideSoftInput();
            mEmotionLayout.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem(page);
            unlockContentHeight();
        }
    }

    /**
     * Send and add share one slot, and exactly one of them is visible.
     */
    private void showSend(boolean send) {
        mSendButton.setVisibility(send ? View.VISIBLE : View.GONE);
        mAddButton.setVisibility(send ? View.GONE : View.VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        mEmotionLayout.setVisibility(View.GONE);
        if (showSoftInput) {
            showSoftInput();
        }
    }

    /**
     * The EditText is focused first, because showSoftInput acts on the view that has focus.
     */
    private void showSoftInput() {
        mEditText.requestFocus();
        mInputManager.showSoftInput(mEditText, 0);
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    // Keeps the message list at its height while the keyboard and the panel swap, so it does not jump.
    private void lockContentHeight() {
        // The height is pinned only when the content sits in a LinearLayout and has been laid out.
        // Otherwise it keeps its weight.
        if (mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams && mContentView.getHeight() > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            // A fixed pixel height with weight 0 means the keyboard or panel coming and going
            // cannot resize it.
            params.height = mContentView.getHeight();
            params.weight = 0;
            mContentView.setLayoutParams(params);
        }
    }

    private void unlockContentHeight() {
        // Runs after 200 ms so the swap has settled. Weight 1 lets the view take up the free space
        // again, and the pinned height stays in its params.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                    params.weight = 1;
                    mContentView.setLayoutParams(params);
                }
            }
        }, 200);
    }

    private boolean startRecord() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Requests the permission and starts no recording; recording starts on a later press
            // once it is granted.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return false;
        }
        // Each recording gets a new time-stamped file in the cache directory.
        mVoiceFile = new File(mActivity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order of calls: source, format, encoder, output file, prepare,
        // then start. A call out of order throws IllegalStateException.
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // On any failure the recorder is released and set to null, so stopRecord has nothing
            // to stop.
            L.e("startRecord", "" + e.getMessage());
            mRecorder.release();
            mRecorder = null;
            return false;
        }
        mRecordStart = SystemClock.elapsedRealtime();
        mVoiceText.setText("松开 结束");
        return true;
    }

    // Stops recording and, when send and at least a second long, posts the voice message.
    private void stopRecord(boolean send) {
        // The label is reset first, so it changes back even when no recording ran.
        mVoiceText.setText("按住说话");
        if (mRecorder == null) {
            return;
        }
        // Whole seconds, truncated: 1,900 ms gives 1 and 900 ms gives 0.
        int seconds = (int) ((SystemClock.elapsedRealtime() - mRecordStart) / 1000);
        try {
            // stop throws a RuntimeException when no valid audio was taken; the catch turns that
            // into a discard.
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken.
            send = false;
        }
        // The recorder is released on every path before any return, which frees the microphone.
        mRecorder.release();
        mRecorder = null;
        // Under one second is refused: 900 ms gives 0 seconds, so the user sees a toast and the
        // file is deleted.
        if (send && seconds < 1) {
            LjUtils.showToast(mActivity, "说话时间太短");
            send = false;
        }
        if (!send) {
            mVoiceFile.delete();
            return;
        }
        MessageInfo info = new MessageInfo();
        info.setType(2);
        info.setFilepath(mVoiceFile.getAbsolutePath());
        // Sends the whole-second length computed above, so a 2.7 s clip is sent as 2.
        info.setVoiceTime(seconds);
        EventBus.getDefault().post(info);
    }
}
