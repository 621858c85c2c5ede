/*
 * Filters rapid repeat clicks, so subclasses, which implement onSingleClick, see at most one click
 * per second.
 */
package cn.galdefen.dualsignal.tools;

import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {

    // 两次點擊的間隔為1秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        // lastClickTime starts at 0, so the first click passes. Rejected clicks leave the timer
        // unchanged.
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
