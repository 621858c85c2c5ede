package cn.galdefen.dualsignal.ads.tt;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import cn.galdefen.dualsignal.R;

/**
 * Custom skip button of the splash ad: counts down from 5 s, once a second, and tells its listener
 * when the count starts, is paused (the view left the screen) and ends.
 */
public class CountdownView extends AppCompatTextView {

    private static final int COUNT_SECONDS = 5;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CountdownListener mCountdownListener;
    private int mLeft = COUNT_SECONDS;
    private boolean mRunning;

    public interface CountdownListener {
        void onStart();

        void onPause();

        void onEnd();
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            showLeft();
            if (mLeft <= 0) {
                mRunning = false;
                if (mCountdownListener != null) {
                    mCountdownListener.onEnd();
                }
                return;
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public CountdownView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        showLeft();
    }

    public void setCountdownListener(CountdownListener listener) {
        mCountdownListener = listener;
    }

    public void startCountDown() {
        mHandler.removeCallbacks(mTick);
        mLeft = COUNT_SECONDS;
        mRunning = true;
        showLeft();
        if (mCountdownListener != null) {
            mCountdownListener.onStart();
        }
        mHandler.postDelayed(mTick, 1000);
    }

    private void showLeft() {
        setText(getContext().getString(R.string.ad_splash_skip_countdown, mLeft));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRunning) {
            mHandler.removeCallbacks(mTick);
            mRunning = false;
            if (mCountdownListener != null) {
                mCountdownListener.onPause();
            }
        }
    }
}
