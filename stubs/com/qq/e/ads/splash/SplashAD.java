// Stand-in for the GDT ad SDK (com.qq.e.ads.splash.SplashAD): a plain replacement with only the members this app calls.
// fetchAndShowIn answers later on the main looper: once the SDK was started it puts the plain "AD"
// view into the container, reports loaded and presented, exposure once the view is on screen, 5 s later
// dismissed; otherwise onNoAD.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import adstandin.StandIn;

public class SplashAD {
    public static final int ERROR_NOT_STARTED = 2003;
    private final Context context;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        StandIn.post(() -> {
            if (!GDTAdSdk.isStarted(context)) {
                listener.onNoAD(new AdError(ERROR_NOT_STARTED, "SDK not started"));
                return;
            }
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            View view = StandIn.adView(context);
            container.removeAllViews();
            container.addView(view);
            listener.onADPresent();
            StandIn.whenShown(view, () -> {
                listener.onADExposure();
                StandIn.postDelayed(listener::onADDismissed, StandIn.SPLASH_MS);
            });
        });
    }
}
