// Stand-in for the GDT ad SDK (com.qq.e.ads.splash.SplashADListener): a plain replacement; declares the callbacks this app overrides.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADLoaded(long expireTimestamp);

    void onADPresent();

    void onADExposure();

    void onADClicked();

    void onADDismissed();

    void onNoAD(AdError error);
}
