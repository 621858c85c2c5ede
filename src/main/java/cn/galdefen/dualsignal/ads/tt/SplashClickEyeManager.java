package cn.galdefen.dualsignal.ads.tt;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Shared state of the splash "click-eye" (the splash shrinking into a small window): whether the
 * current splash supports it, the splash it belongs to, and the shrink animation.
 */
public class SplashClickEyeManager {

    private static final int ANIMATION_TIME = 300;
    private static final float SMALL_SCALE = 0.3f;
    private static SplashClickEyeManager sInstance;

    private boolean mSupportSplashClickEye;
    private CSJSplashAd mSplashAd;
    private View mSplashView;
    private View mDecorView;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    public static SplashClickEyeManager getInstance() {
        if (sInstance == null) {
            sInstance = new SplashClickEyeManager();
        }
        return sInstance;
    }

    public void setSupportSplashClickEye(boolean support) {
        mSupportSplashClickEye = support;
    }

    public boolean isSupportSplashClickEye() {
        return mSupportSplashClickEye;
    }

    public void setCSJSplashInfo(CSJSplashAd splashAd, View splashView, View decorView) {
        mSplashAd = splashAd;
        mSplashView = splashView;
        mDecorView = decorView;
    }

    /**
     * Shrinks the splash view towards the bottom right corner of its container, then calls back.
     */
    public void startSplashClickEyeAnimation(View splashView, ViewGroup container, final AnimationCallBack callBack) {
        if (splashView == null || container == null) {
            return;
        }
        splashView.setPivotX(container.getWidth());
        splashView.setPivotY(container.getHeight());
        if (callBack != null) {
            callBack.animationStart(ANIMATION_TIME);
        }
        splashView.animate().scaleX(SMALL_SCALE).scaleY(SMALL_SCALE).setDuration(ANIMATION_TIME)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.animationEnd();
                        }
                    }
                }).start();
    }

    public void clearCSJSplashStaticData() {
        mSplashAd = null;
        mSplashView = null;
        mDecorView = null;
    }
}
