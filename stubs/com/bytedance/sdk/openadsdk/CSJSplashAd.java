// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.CSJSplashAd): a plain replacement with only the members this app calls.
// The splash is the plain "AD" view; once it is on screen the ad reports shown, and closed 5 s later.
// The stand-in offers no click-eye (small window) mode.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.Map;

import adstandin.StandIn;

public class CSJSplashAd {
    /** Close type: the splash ran out its time. */
    public static final int CLOSE_TYPE_COUNT_DOWN_OVER = 2;
    private final View view;
    private final Map<String, Object> extra = StandIn.extra();
    private final MediationBaseManager manager = new MediationBaseManager();
    private SplashAdListener listener;

    CSJSplashAd(Context context) {
        view = StandIn.adView(context);
        StandIn.whenShown(view, () -> {
            SplashAdListener l = listener;
            if (l == null) return;
            l.onSplashAdShow(this);
            StandIn.postDelayed(() -> l.onSplashAdClose(this, CLOSE_TYPE_COUNT_DOWN_OVER), StandIn.SPLASH_MS);
        });
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public interface SplashClickEyeListener {
        void onSplashClickEyeReadyToShow(CSJSplashAd ad);

        void onSplashClickEyeClick();

        void onSplashClickEyeClose();
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getSplashView() {
        return view;
    }

    public void showSplashView(ViewGroup container) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
    }

    public void showSplashClickEyeView(ViewGroup container) {
    }

    public void startClickEye() {
    }

    public void hideSkipButton() {
    }

    /** 3: the ad opens a page; 4 would be an app download. */
    public int getInteractionType() {
        return 3;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }
}
