// Stand-in for com.pili.pldroid.player.widget.PLVideoTextureView (PLDroidPlayer, not served by any registry):
// a plain android.widget.VideoView (MediaPlayer) that reports to the PL* listeners. VideoView keeps the
// video's aspect ratio inside its bounds and MediaPlayer applies the video's rotation itself, so the
// aspect-ratio and orientation settings ask nothing more of it.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

public class PLVideoTextureView extends VideoView {
    private PLOnPreparedListener preparedListener;
    private PLOnVideoSizeChangedListener sizeListener;
    private long openedAt;

    public PLVideoTextureView(Context context) {
        super(context);
        init();
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The size is reported only once, when the video is prepared, not on each later
                // size change as PLDroidPlayer does.
                if (sizeListener != null && mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                    sizeListener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
                }
                if (preparedListener != null) {
                    // The time is counted from the last setVideoPath call, so a video opened any
                    // other way is timed from an earlier or zero start.
                    preparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - openedAt));
                }
            }
        });
    }

    @Override
    public void setVideoPath(String path) {
        openedAt = SystemClock.elapsedRealtime();
        super.setVideoPath(path);
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    public void setDisplayOrientation(int degrees) {
    }

    public void setMediaController(IMediaController controller) {
        controller.setMediaPlayer(this);
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    public void setOnCompletionListener(final PLOnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setOnInfoListener(final PLOnInfoListener listener) {
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                listener.onInfo(what, extra);
                return true;
            }
        });
    }

    public void setOnErrorListener(final PLOnErrorListener listener) {
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The code passed on is MediaPlayer's what value and extra is dropped, so
                // listeners see MediaPlayer error codes, not PLDroidPlayer's own.
                return listener.onError(what);
            }
        });
    }
}
