/*
 * Drives a seek bar and two time labels from a media player. Once a player is set, a runnable
 * posted on the seek bar refreshes the progress and labels every second while the bar stays
 * attached to a window. While the user drags, these updates pause and the played label follows the
 * thumb. Releasing the thumb seeks the player to its position.
 */
package com.ixdelin.mobile.module.common.widget;

import android.support.v4.view.ViewCompat;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

/**
 * 视频进度条：显示已播放/总时长，拖动进度条跳转
 */
public class VideoMediaController implements IMediaController {
    private SeekBar seekBar;
    private TextView playedView;
    private TextView totalView;
    private MediaController.MediaPlayerControl player;
    /**
     * True from the start to the end of a touch drag, so the updater does not move the thumb under
     * the finger.
     */
    private boolean dragging;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                int duration = player.getDuration();
                int position = player.getCurrentPosition();
                // Max and total time are set only once the player reports a positive duration.
                if (duration > 0) {
                    seekBar.setMax(duration);
                    seekBar.setProgress(position);
                    totalView.setText(formatTime(duration));
                }
                playedView.setText(formatTime(position));
            }
            if (ViewCompat.isAttachedToWindow(seekBar)) {
                // Rescheduling stops once the bar is detached from its window.
                seekBar.postDelayed(this, 1000);
            }
        }
    };

    public VideoMediaController(SeekBar seekBar, TextView playedView, TextView totalView) {
        this.seekBar = seekBar;
        this.playedView = playedView;
        this.totalView = totalView;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    VideoMediaController.this.playedView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (player != null) {
                    player.seekTo(bar.getProgress());
                }
            }
        });
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        // Removing any pending run first keeps a single update chain when a player is set again.
        seekBar.removeCallbacks(progressUpdater);
        seekBar.post(progressUpdater);
    }

    private static String formatTime(int millis) {
        // Example: 125000 ms gives 02:05. Hours are not split out, so 3725000 ms shows 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
