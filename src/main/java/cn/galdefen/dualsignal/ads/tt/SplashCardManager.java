package cn.galdefen.dualsignal.ads.tt;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Holds the splash that may continue as a card inside the next screen. The splash ads of this
 * build bring no card view, so no card is ever shown and the splash screens close themselves.
 */
public class SplashCardManager {

    private static SplashCardManager sInstance;

    private Activity mActivity;
    private CSJSplashAd mSplashAd;
    private View mSplashView;
    private Callback mCallback;

    public interface Callback {
        void onStart();

        void onClose();
    }

    public static SplashCardManager getInstance() {
        if (sInstance == null) {
            sInstance = new SplashCardManager();
        }
        return sInstance;
    }

    public void init(Activity activity, CSJSplashAd splashAd, View splashView, Callback callback) {
        mActivity = activity;
        mSplashAd = splashAd;
        mSplashView = splashView;
        mCallback = callback;
    }

    /**
     * True when a card is to be shown in place of closing the splash screen: never, as the splash
     * ads bring no card view.
     */
    public boolean canShowInnerActivityCard() {
        return false;
    }
}
