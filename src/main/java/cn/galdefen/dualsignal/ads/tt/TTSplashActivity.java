/*
 * Loads a splash ad through the bytedance open ad SDK, shows it full-screen or at four-fifths
 * height, and then hands control to MainActivity. onCreate reads the intent extras into fields,
 * starts the SDK request and builds a close runnable. onResume arms that runnable, and a
 * successful load or render disarms it. The render callback shows the view and attaches the
 * lifecycle, download, card and click-eye listeners, while the ifmark flags limit each tracking
 * report to one per activity. The exit paths start MainActivity unless from_type is 1 and then
 * finish, but the goToMainActivity variants return early while a card or click-eye view is still
 * pending.
 */
package cn.galdefen.dualsignal.ads.tt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.MainActivity;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.load.ShowSplashAd;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * State shared between the activity and its callbacks: getExtraInfo fills the request fields
 * before loading, the SDK callbacks write back_ad and mSplashAd, and onStop sets mForceGoMain,
 * which onResume reads.
 */
public class TTSplashActivity extends AppCompatActivity {

    private static final String TAG = "TTSplashActivity";
    /**
     * 开屏广告加载超时时间
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Delay in milliseconds for mCloseRunnable. It is counted from onResume, not from onCreate.
     */
    private static final int CLOSE_DELAY = 11000;
    /**
     * Receives the ad view when mIsHalfSize is false; in half-size mode it is hidden and
     * mSplashSplashContainer is used instead.
     */
    private FrameLayout mSplashContainer;
    private FrameLayout mSplashSplashContainer;
    private LinearLayout mSplashHalfSizeLayout;

    /**
     * When true, a failed load hands the splash over to ShowSplashAd.loadYLH.
     */
    private boolean mIsReloadOtherNetAd;
    private boolean mIsExpress = false; //是否请求模板广告
    private boolean mIsHalfSize = false;
    private boolean mIsSplashClickEye = false;

    /**
     * Passed unchanged to AdTrackManager.trackAdShown with the first exposure.
     */
    private boolean mIfIsReload = false;
    private String POS_ID;
    /**
     * Exit target switch: 1 means leave without starting MainActivity; any other value, including
     * the default 2, opens it.
     */
    private int from_type;

    /**
     * Expected values of fromLoad; only Adfor_fromLoad is compared in this class, where it gates
     * the one-time click log.
     */
    public static final int MainActivity_fromLoad = 1;
    public static final int Adfor_fromLoad = 2;

    /**
     * Stays 0 when the extra is absent, and that is the only case in which onResume forces the
     * exit after a stop.
     */
    private int fromLoad = 0;
    /**
     * Last SDK stage reached: 1 loaded, 2 load failed, 3 rendered, 4 render failed.
     */
    private int back_ad = 0;

    /**
     * Created while the activity is constructed on the main thread, so every posted runnable runs
     * on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the SDK loader are set up before loadSplashAd because its callbacks use both.
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate------");
        setContentView(R.layout.ttsplash);
        mSplashContainer = (FrameLayout) findViewById(R.id.splash_container);
        mSplashHalfSizeLayout = findViewById(R.id.splash_half_size_layout);
        mSplashSplashContainer = (FrameLayout) findViewById(R.id.splash_container_half_size);

        mTTAdNative = InitAdTT.get().createAdNative(this);
        // Must run before loadSplashAd, since POS_ID and mIsHalfSize shape the AdSlot.
        getExtraInfo();
        //创建开屏广告请求参数并加载
        loadSplashAd();
        // Only built here; onResume, which follows onCreate, is what posts it.
        mCloseRunnable = new Runnable() {
            @Override
            public void run() {
                closeThis();
            }
        };
    }

    private void getExtraInfo() {
        Intent intent = getIntent();
        // With no intent every field keeps its default, and POS_ID stays null because the fallback
        // below is skipped.
        if (intent == null) {
            return;
        }
        fromLoad = intent.getIntExtra("fromLoad_int", 0);
        POS_ID = intent.getStringExtra("KEY_AD_SPLASH_POS_ID");
        // A missing or empty extra falls back to the configured splash id.
        if (TextUtils.isEmpty(POS_ID)) {
            POS_ID = ConstAds.getSplashID_TT(this);
        }
        from_type = intent.getIntExtra("KEY_AD_SPLASH_FROM", 2);
        Logger.i(TAG, "from_type==" + from_type);
        mIsReloadOtherNetAd = intent.getBooleanExtra("KEY_AD_SPLASH_isReLoadOtherNetAd", false);
        mIfIsReload = intent.getBooleanExtra("KEY_AD_SPLASH_ifisReLoad", false);
        mIsExpress = intent.getBooleanExtra("is_express", false);
        mIsHalfSize = intent.getBooleanExtra("is_half_size", false);
        mIsSplashClickEye = intent.getBooleanExtra("is_splash_click_eye", false);
    }

    /**
     * 超时关闭：没有取到广告时，11秒后跳到主界面
     */
    private Runnable mCloseRunnable;

    /**
     * Timeout exit. An exception from startActivity is swallowed so that finish still runs.
     */
    private void closeThis() {
        try {
            if (from_type != 1) {
                startActivity(new Intent(this, MainActivity.class));
            }
        } catch (Exception e) {

        }
        Logger.i(TAG, "closeThis()执行了" + " " + " isFinishing()===" + !this.isFinishing());

        // Guards against a second finish when another exit path already ran.
        if (!this.isFinishing()) {
            finish();
        }
    }

    /**
     * Set in onStop and never cleared, so every resume after the first stop sees true.
     */
    private boolean mForceGoMain;

    @Override
    protected void onResume() {
        Logger.i(TAG, "onResume------" + mForceGoMain);
        // Returning to a stopped activity that was opened without fromLoad leaves at once instead
        // of waiting for the ad.
        if (mForceGoMain && fromLoad == 0) {
            goToMainActivity();
        }
        // Posted on every resume, so each resume adds another pending close.
        handler.postDelayed(mCloseRunnable, CLOSE_DELAY);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) also drops the 2-second render-failure exit, so no exit
        // logic runs after destroy.
        handler.removeCallbacks(mCloseRunnable);
        handler.removeCallbacksAndMessages(null);
    }

    private void loadSplashAd() {
        // Per-load click and download flags; the tracking flags in the ifmark group are not reset
        // here.
        if_check_ad_3_click = false;
        if_check_ad_3_download = false;
        // Click-eye support starts false and becomes true only in onSplashClickEyeReadyToShow.
        SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        float splashWidthDp = Utils.getScreenWidthDp(this);
        int splashWidthPx = Utils.getScreenWidthInPx(this);
        int splashHeightPx = Utils.getScreenHeight(this);

        float splashHeightDp = Utils.px2dip(this, splashHeightPx);
        // Half-size keeps the full width and takes four fifths of the height, for example 2400 px
        // to 1920 px and 800 dp to 640 dp.
        if (mIsHalfSize) {
            splashHeightDp = splashHeightDp * 4.0f / 5.0f;
            splashHeightPx = (int) (splashHeightPx * 4 / 5.0f);
        }
        Logger.i(TAG, "POS_ID===" + POS_ID);
        Logger.i(TAG, "splashWidthDp===" + splashWidthDp);
        Logger.i(TAG, "splashHeightDp===" + splashHeightDp);
        Logger.i(TAG, "splashWidthPx===" + splashWidthPx);
        Logger.i(TAG, "splashHeightPx===" + splashHeightPx);


        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(POS_ID)
                .setExpressViewAcceptedSize(splashWidthDp, splashHeightDp)
                .setImageAcceptedSize(splashWidthPx, splashHeightPx)
                .build();

        // Created once per load and bound to this activity and the click-eye flag read from the
        // intent.
        CSJSplashAd.SplashAdListener splashAdListener = new TTSplashActivity.SplashAdListener(this, mIsSplashClickEye);
        // The request gives up after AD_TIME_OUT, 3000 ms. The load callbacks report the request
        // and the render callbacks report the view.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                back_ad = 1;
                // Loading alone cancels the timeout; the view is shown only after render success.
                handler.removeCallbacks(mCloseRunnable);
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Logger.i(TAG, "穿山甲开屏广告请求失败 error.getMsg()====" + csjAdError.getMsg());
                back_ad = 2;

                // Exits first; the fallback request and the no-ad report below still run
                // afterwards, at most once because of ifmark_etrack_noad.
                goToMainActivity();
                if (!ifmark_etrack_noad) {
                    if (mIsReloadOtherNetAd) {
                        Logger.i(TAG, "------4444-----");
                        ShowSplashAd.loadYLH(TTSplashActivity.this, from_type, false, true);
                        Logger.i(TAG, "不可再次重试其它厂商的Ad，以免发生乒乓请求");
                    }
                    // Report position: 40 when from_type is 1, otherwise 41.
                    final int position = from_type != 1 ? 41 : 40;
                    AdTrackManager.trackNoAd(position, 0, csjAdError.getCode(), Utils.getAdErrorString(csjAdError.getMsg()), 2, 7);
                    ifmark_etrack_noad = true;
                }

            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // Stores 1 under this preference key on every successful render.
                PerfXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_xmlchange_ad_splash_switch", 1);
                Logger.i(TAG, "onSplashRenderSuccess");
                back_ad = 3;
                // A null ad returns before the timeout is cancelled, so the 11-second close still
                // ends the activity.
                if (csjSplashAd == null) {
                    return;
                }

                handler.removeCallbacks(mCloseRunnable);
                mSplashAd = csjSplashAd;
                //展示SplashView
                if (mIsHalfSize) {
                    // Half-size mode shows the ad in the inner container and hides the full-screen
                    // one; otherwise the reverse.
                    mSplashHalfSizeLayout.setVisibility(View.VISIBLE);
                    mSplashAd.showSplashView(mSplashSplashContainer);
                    mSplashContainer.setVisibility(View.GONE);
                } else {
                    mSplashAd.showSplashView(mSplashContainer);
                    mSplashHalfSizeLayout.setVisibility(View.GONE);
                }

                //监听广告生命周期
                mSplashAd.setSplashAdListener(splashAdListener);
                //判断是否为下载类型广告

                if (csjSplashAd.getInteractionType() == 4) {
                    // A download-state listener is attached only for interaction type 4.
                    SplashDownloadListener downloadListener = new TTSplashActivity.SplashDownloadListener();
                    mSplashAd.setDownloadListener(downloadListener);
                }
                Logger.i(TAG, "fromLoad===" + fromLoad);
                // When the card closes, its onClose callback runs this class's exit steps: start
                // MainActivity unless from_type is 1, clear the views, then finish.
                SplashCardManager.getInstance().init(TTSplashActivity.this, mSplashAd, mSplashAd.getSplashView(), new SplashCardManager.Callback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onClose() {
                        Logger.i(TAG, "onClose()关闭了");
                        if (from_type != 1) {
                            try {
                                Intent intent = new Intent(
                                        TTSplashActivity.this,
                                        MainActivity.class);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Ad views are removed before finishing, and finish here only happens when
                        // the container exists.
                        if (mSplashContainer != null) {
                            mSplashContainer.removeAllViews();
                            if (!isFinishing()) {
                                finish();  // 手动关闭页面释放资源
                            }
                        }
                    }
                });

                //初始化点睛相关数据
                initSplashClickEyeData(mSplashAd, csjSplashAd.getSplashView());
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // Render failure is reported once, and the exit follows after 2000 ms.
                back_ad = 4;
                Logger.i(TAG, "csjAdError.getMsg()====" + csjAdError.getMsg());
                if (!ifmark_etrack_showfail) {
                    final int position = from_type != 1 ? 41 : 40;
                    AdTrackManager.trackNoAd(position, 0, csjAdError.getCode(), Utils.getAdErrorString(csjAdError.getMsg()), 2, 7);
                    ifmark_etrack_showfail = true;
                }

                // Posted on the shared handler, so onDestroy cancels it if the activity is already
                // gone.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToMainActivity();
                    }
                }, 2000);
            }
        }, AD_TIME_OUT);
    }

    /**
     * Ad lifecycle callbacks: they report the first exposure and the first click, and on close
     * they run their own copy of the exit logic against the weakly held activity.
     */
    public class SplashAdListener implements CSJSplashAd.SplashAdListener {

        public WeakReference<Activity> mContextRef;
        private boolean mIsSplashClickEye;

        public SplashAdListener(Activity activity, boolean isSplashClickEye) {
            this.mContextRef = new WeakReference<Activity>(activity);
            this.mIsSplashClickEye = isSplashClickEye;
        }

        /**
         * Only logs the message, and does nothing for a null context or an empty message.
         */
        private void showToast(Context context, String msg) {
            if (context == null || TextUtils.isEmpty(msg)) {
                return;
            }
            Logger.i("TTSplashActivity", "msg====" + msg);
        }

        /**
         * Returns without leaving when the activity is gone, when a card is pending, or when
         * click-eye was requested and is supported. In the last case the click-eye listener
         * finishes the activity instead.
         */
        private void goToMainActivity(boolean isSplashClickEye) {
            if (this.mContextRef.get() == null) {
                return;
            }
            if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
                return;
            }
            boolean isSupportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
            if (isSplashClickEye) {
                if (isSupportSplashClickEye) {
                    return;
                }
                SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
            }

            try {
                if (from_type != 1) {
                    Intent intent = new Intent(
                            this.mContextRef.get(),
                            MainActivity.class);
                    this.mContextRef.get().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // isFinishing here is the enclosing activity's, while finish is called through the
            // weak reference.
            if (!isFinishing()) {
                mContextRef.get().finish();
            }
        }

        @Override
        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
            Logger.i("TTSplashActivity", "onAdShow");
            // Exposure is reported once per activity, with the same 40/41 position rule as the
            // failure reports.
            if (!ifmark_etrack_exposure) {
                final int position = from_type != 1 ? 41 : 40;
                AdTrackManager.trackAdShown(position, 0, 2, 7,mIfIsReload);
                ifmark_etrack_exposure = true;
            }

            if (fromLoad == Adfor_fromLoad) {

            }
        }

        @Override
        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            Logger.i("TTSplashActivity", "onAdClicked");
            if (!ifmark_etrack_click) {
                final int position = from_type != 1 ? 41 : 40;
                AdTrackManager.trackAdClick(position, 0, 2, 7);
                ifmark_etrack_click = true;
            }
            // The click log runs only when fromLoad equals Adfor_fromLoad, and once per load.
            if (fromLoad == Adfor_fromLoad) {
                if (!if_check_ad_3_click) {
                    Logger.i(TAG, "开屏广告-点击-记录---------------------------");
                    if_check_ad_3_click = true;
                }
            }
        }

        @Override
        public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
            Logger.i(TAG, "onSplashAdClose()");
            // Uses the click-eye flag captured when the listener was built.
            goToMainActivity(mIsSplashClickEye);
        }

    }

    /**
     * 开屏点睛监听
     */
    private CSJSplashAd.SplashClickEyeListener mSplashClickEyeListener;

    /**
     * 监听开屏点睛
     **/
    public static class SplashClickEyeListener implements CSJSplashAd.SplashClickEyeListener {

        /**
         * Target for the click-eye animation and view; the activity is held only softly.
         */
        private ViewGroup mSplashContainer;
        private View mSplashView;
        private SoftReference<Activity> mActivity;
        private boolean mIsFromSplashClickEye = false;
        private CSJSplashAd mSplashAd;

        public SplashClickEyeListener(Activity activity, CSJSplashAd splashAd, ViewGroup splashContainer, View splashView, boolean isSplashClickEye) {
            this.mActivity = new SoftReference<Activity>(activity);
            this.mSplashAd = splashAd;
            this.mSplashContainer = splashContainer;
            this.mSplashView = splashView;
            this.mIsFromSplashClickEye = isSplashClickEye;
        }

        /**
         * Does nothing once the activity has been reclaimed.
         */
        private void finishActivity() {
            if (this.mActivity.get() == null) {
                return;
            }
            this.mActivity.get().finish();
        }

        /**
         * Animates only when the activity, ad and container all exist and click-eye was requested.
         * When the animation ends it shows the click-eye view in the container and then clears the
         * manager's static data.
         */
        private void startSplashAnimationStart(CSJSplashAd bean) {
            if (this.mActivity.get() == null || bean == null || this.mSplashContainer == null) {
                return;
            }
            if (!mIsFromSplashClickEye) {
                return;
            }

            SplashClickEyeManager.getInstance().startSplashClickEyeAnimation(this.mSplashView, this.mSplashContainer,
                    new SplashClickEyeManager.AnimationCallBack() {
                        @Override
                        public void animationStart(int animationTime) {

                        }

                        @Override
                        public void animationEnd() {
                            bean.showSplashClickEyeView(mSplashContainer);
                            SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
                        }
                    });

        }

        @Override
        public void onSplashClickEyeReadyToShow(CSJSplashAd bean) {

            Logger.i("CSJSplashActivity", "onSplashClickEyeCanShow ");
            // Support is marked true before animating, so both goToMainActivity versions return
            // and leave the activity open for the animation.
            SplashClickEyeManager.getInstance().setSupportSplashClickEye(true);
            startSplashAnimationStart(bean);

        }

        @Override
        public void onSplashClickEyeClick() {
            Logger.i("CSJSplashActivity", "onSplashClickEyeClick 点睛点击");
        }

        @Override
        public void onSplashClickEyeClose() {
            Logger.i("CSJSplashActivity", "onSplashClickEyeClose");

            SplashClickEyeManager instance = SplashClickEyeManager.getInstance();
            boolean isSuppoortClickEye = instance.isSupportSplashClickEye();
            // Finishes only when click-eye was requested and is still supported; the static data
            // is cleared in either case.
            if (mIsFromSplashClickEye && isSuppoortClickEye) {
                finishActivity();
            }
            instance.clearCSJSplashStaticData();
        }

    }

    //穿山甲-SDK
    private TTAdNative mTTAdNative;
    /**
     * Assigned on render success; useCustomCountdownButton and the click-eye setup act on it.
     */
    private CSJSplashAd mSplashAd;
    /**
     * One-shot tracking guards that stay true for the rest of the activity.
     */
    private boolean ifmark_etrack_noad, ifmark_etrack_showfail, ifmark_etrack_click, ifmark_etrack_exposure;
    /**
     * Reset at the start of each loadSplashAd.
     */
    private boolean if_check_ad_3_click, if_check_ad_3_download;


    //穿山甲-点睛功能
    private SplashClickEyeManager mSplashClickEyeManager;

    /**
     * Activity-side exit, used by load failure, render failure and the countdown button. It stays
     * put while an in-activity card can be shown, or while requested click-eye is supported.
     * Otherwise it clears the click-eye data if requested, starts MainActivity unless from_type is
     * 1, empties the container and finishes.
     */
    private void goToMainActivity() {
        Logger.i(TAG, "goToMainActivity()执行了");
        if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
            return;
        }
        boolean isSupportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
        if (mIsSplashClickEye) {
            if (isSupportSplashClickEye) {
                return;
            }
            String msg = "msg====物料不支持点睛，直接返回到主界面";
            Logger.i(TAG, msg);

            SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
        }
        // A failed start is ignored, so the activity still finishes.
        try {
            if (from_type != 1) {
                Intent intent = new Intent(
                        this,
                        MainActivity.class);
                this.startActivity(intent);
            }
        } catch (Exception e) {

        }

        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * 隐藏跳过按钮，改用自定义倒计时按钮
     */
    private void useCustomCountdownButton(boolean isMargin, final CSJSplashAd splashAd) {
        // Acts only when isMargin is true. The SDK skip button is replaced by a countdown at the
        // top-end corner with 20 px margins.
        if (isMargin) {
            splashAd.hideSkipButton();
            CountdownView countdownView = new CountdownView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.topMargin = 20;
            lp.rightMargin = 20;
            countdownView.setLayoutParams(lp);
            countdownView.startCountDown();
            // A tap starts click-eye and exits at once, while the countdown ending only starts
            // click-eye.
            countdownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    splashAd.startClickEye();
                    goToMainActivity();
                }
            });
            countdownView.setCountdownListener(new CountdownView.CountdownListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onEnd() {
                    splashAd.startClickEye();
                }
            });

            // Added to the full-screen container even when the ad is shown in half-size mode.
            if (mSplashContainer != null) {
                mSplashContainer.addView(countdownView);
            }
        }
    }

    //=====================穿山甲点睛功能======================

    /**
     * 初始化穿山甲点睛功能相关配置信息
     *
     * @param splashAd
     * @param splashView
     */
    private void initSplashClickEyeData(CSJSplashAd splashAd, View splashView) {
        // Both the ad and its view are required; otherwise no click-eye setup happens.
        if (splashAd == null || splashView == null) {
            return;
        }
        //设置开屏可点睛的监听回调
        this.mSplashClickEyeListener = new TTSplashActivity.SplashClickEyeListener(this, splashAd, this.mSplashContainer, splashView, mIsSplashClickEye);
        // The listener receives the full-screen container as its animation target.
        splashAd.setSplashClickEyeListener(this.mSplashClickEyeListener);

        //实现点睛效果
        mSplashClickEyeManager = SplashClickEyeManager.getInstance();
        // The manager keeps the ad, its view and the window decor view for the click-eye
        // animation.
        mSplashClickEyeManager.setCSJSplashInfo(splashAd, splashView, getWindow().getDecorView());
    }


    /**
     * 下载类广告的下载状态监听
     */
    public class SplashDownloadListener implements TTAppDownloadListener {

        /**
         * Makes the "downloading" log appear only on the first active callback for this listener.
         */
        private boolean hasShow = false;

        @Override
        public void onIdle() {
            Logger.i(TAG, "开屏广告-下载状态-空闲");
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            String msg = "开屏广告-下载状态-开始下载 onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
            Logger.i(TAG, msg);
            if (!hasShow) {
                Logger.i(TAG, "下载中...");
                hasShow = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            String msg = "开屏广告-下载状态-下载暂停 onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
            Logger.i(TAG, msg);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            String msg = "开屏广告-下载状态-下载失败 onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName;
            Logger.i(TAG, msg);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            String msg = "开屏广告-下载状态-下载完成结束 onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName;
            Logger.i(TAG, msg);

            // The end-of-download log happens once per load, because loadSplashAd resets the flag.
            if (!if_check_ad_3_download) {
                Logger.i(TAG, "开屏广告-下载中");
                Logger.i(TAG, "开屏广告-下载状态-下载结束-记录---------------------------");
                if_check_ad_3_download = true;
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            String msg = "开屏广告-下载状态-应用已安装 onInstalled==,fileName=" + fileName + ",appName=" + appName;
            Logger.i(TAG, msg);
        }
    }
}
