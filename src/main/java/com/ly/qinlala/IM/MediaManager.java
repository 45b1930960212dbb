package com.ly.qinlala.IM;

import android.media.MediaPlayer;

import com.ly.qinlala.util.L;

/**
 * Plays one voice message at a time; a new sound stops the one playing.
 */
public class MediaManager {
    private static MediaPlayer player;

    /** Plays path; listener is called when it ends, and also when it cannot be played. */
    public static void playSound(String path, MediaPlayer.OnCompletionListener listener) {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        // Returning false makes the player call listener after an error.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.reset();
                return false;
            }
        });
        player.setOnCompletionListener(listener);
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            L.e("playSound", "" + e.getMessage());
            player.reset();
            listener.onCompletion(player);
        }
    }
}
