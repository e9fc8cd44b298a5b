// Stand-in for cn.iwgang.countdownview.CountdownView (countdown view library, not served by any registry):
// shows the time left as HH:MM:SS (hours within the day, getDay() gives the days), ticks every second and
// calls its end listener when it reaches 0. start(long) starts it, a(d) applies a style.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Extends TextView and shows the time by setting its text. The library's CountdownView extends
 * View and draws the time on its own canvas, taking its display options from layout attributes.
 * This class leaves those attributes to TextView.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    private OnCountdownEndListener listener;
    private d style;
    private long endAt;
    private boolean running;
    private long seconds;

    public CountdownView(Context context) {
        super(context);
        show();
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    public void start(long millis) {
        handler.removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + millis;
        running = millis > 0;
        if (running) {
            update();
        } else {
            seconds = 0;
            show();
        }
    }

    public void a(d style) {
        this.style = style;
        show();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    public int getDay() {
        return (int) (seconds / (24 * 3600));
    }

    private void update() {
        handler.removeCallbacks(tick);
        long left = endAt - SystemClock.elapsedRealtime();
        seconds = left > 0 ? (left + 999) / 1000 : 0;
        show();
        if (left > 0) {
            handler.postDelayed(tick, left - (seconds - 1) * 1000);
        } else {
            running = false;
            if (listener != null) {
                listener.onEnd(this);
            }
        }
    }

    private void show() {
        String text = String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        SpannableString styled = new SpannableString(text);
        if (style != null) {
            for (int i = 0; i < text.length(); i++) {
                Integer color = text.charAt(i) == ':' ? style.suffixColor
                        : style.timeStyle != null ? style.timeStyle.color : null;
                if (color != null) {
                    styled.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setText(styled);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            update();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
