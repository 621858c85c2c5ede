/*
 * Loads and shows one splash ad through the openadsdk splash API, then leaves the screen by
 * starting MainActivity unless from_type equals MainActivity_fromLoad, and finishes. onCreate
 * reads intent extras and starts a load with a 3000 ms timeout. An anonymous CSJSplashAdListener
 * handles the load and render results: it attaches the splash view and wires up SplashAdListener
 * (show, click and close), SplashDownloadListener, SplashCardManager and SplashClickEyeListener.
 * The fields are shared state across these callbacks: the back_ad stage code, once-only tracking
 * flags, and the request id and network type that later tracking calls read. A main-thread Handler
 * posts mCloseRunnable as a forced-close timeout.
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
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class TTGroMoreSplashActivity extends AppCompatActivity {

  private static final String TAG = "TTGroMoreSplashActivity";
  /**
   * Set true in onStop and read in onResume, so coming back to this screen after it was stopped
   * leaves at once when fromLoad is 0.
   */
  private boolean mForceGoMain;
  private boolean mIsReloadOtherNetAd;
  private TTAdNative mTTAdNative;
  /**
   * Compared with fromLoad only in onSplashAdClick; when they match, the first click sets
   * if_check_ad_3_click.
   */
  public static final int Adfor_fromLoad = 2;
  /**
   * Read from the "fromLoad_int" extra, default 0; onResume acts on mForceGoMain only when this is
   * 0.
   */
  private int fromLoad = 0;
  /**
   * Compared with from_type, not fromLoad: when from_type is 1, every exit path skips starting
   * MainActivity and only finishes, and tracking uses e_type 40 instead of 41.
   */
  public static final int MainActivity_fromLoad = 1;
  private FrameLayout mSplashContainer;
  /**开屏广告加载超时时间(ms)*/
  private static final int AD_TIME_OUT = 3000;
  private boolean mIsExpress = false; //是否请求模版广告
  private boolean mIsHalfSize = false; //是否半屏广告
  private boolean mIsSplashClickEye = false; //是否支持点睛
  /**
   * Stays 0 unless onSplashAdShow matches one of two SDK names; passed to the shown and click
   * tracking calls.
   */
  private int ad_network_type;
  /**0未请求 1加载成功 2加载失败 3渲染成功 4渲染失败*/
  private int back_ad = 0;
  /**
   * The no-argument Handler binds to the looper of the thread that builds the activity, so the
   * delayed closes run on the UI thread; onDestroy drops everything still queued here.
   */
  private final Handler handler = new Handler();
  private Runnable mCloseRunnable;
  /**
   * 3000 + 8000 = 11000 ms, posted from onResume as the longest wait before a forced close.
   */
  private static final int CLOSE_DELAY = AD_TIME_OUT + 8000;
  private String POS_ID;
  private CSJSplashAd mSplashAd;
  private CSJSplashAd.SplashClickEyeListener mSplashClickEyeListener;
  private SplashClickEyeManager mSplashClickEyeManager;
  private LinearLayout mSplashHalfSizeLayout;
  private FrameLayout mSplashSplashContainer;
  /**
   * Defaults to 2 when the extra is absent, so the close paths start MainActivity unless a caller
   * passes 1.
   */
  private int from_type;
  /**
   * Reset to 0 for each load and filled in onSplashAdShow, so failure tracking sent before any
   * show reports 0.
   */
  private int tt_splash_request_id;
  /***确保只会记录一次的标记--请求后无广告*/
  private boolean ifmark_etrack_noad = false;
  /***确保只会记录一次的标记--显示时失败*/
  private boolean ifmark_etrack_showfail = false;
  /***确保只会记录一次的标记--曝光*/
  private boolean ifmark_etrack_exposure = false;
  /***确保只会记录一次的标记--点击*/
  private boolean ifmark_etrack_click = false;
  /**
   * Both flags are reset in loadSplashAd and then set at most once per load by the click and
   * download-finished callbacks.
   */
  private boolean if_check_ad_3_click;//确定广告的Click
  private boolean if_check_ad_3_download;//确定广告的下载

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.i(TAG, "onCreate------");
    setContentView(R.layout.ttsplash);
    mSplashContainer = findViewById(R.id.splash_container);
    mSplashHalfSizeLayout = findViewById(R.id.splash_half_size_layout);
    mSplashSplashContainer = findViewById(R.id.splash_container_half_size);
    // The ad native must exist and getExtraInfo must run before loadSplashAd, which reads POS_ID,
    // mIsHalfSize and mIsSplashClickEye.
    mTTAdNative = InitAdTT.get().createAdNative(this);
    getExtraInfo();
    loadSplashAd();
    // Assigned after the load is started; onResume, which always runs after onCreate, posts it
    // with CLOSE_DELAY.
    mCloseRunnable = new Runnable() {
      @Override
      public void run() {
        closeThis();
        Logger.i(TAG, "执行强制关闭mCloseRunnable");
      }
    };

  }

  /**
   * Copies launch options from the intent into fields; with a null intent every field keeps its
   * default and POS_ID stays null.
   */
  private void getExtraInfo() {
    Intent intent = getIntent();
    if(intent==null)
      return;
    fromLoad = intent.getIntExtra("fromLoad_int", 0);
    POS_ID = intent.getStringExtra("KEY_AD_SPLASH_POS_ID");
    // A missing or empty placement id falls back to the one from ConstAds.
    if (TextUtils.isEmpty(POS_ID)) {
      POS_ID = ConstAds.getGroupSplashID_TT(TTGroMoreSplashActivity.this);
    }
    from_type = intent.getIntExtra("KEY_AD_SPLASH_FROM", 2);
    Logger.i(TAG, "from_type==" + from_type);
    mIsReloadOtherNetAd = intent.getBooleanExtra("KEY_AD_SPLASH_isReLoadOtherNetAd", false);

    mIsExpress = intent.getBooleanExtra("is_express", false);
    mIsHalfSize = intent.getBooleanExtra("is_half_size", false);
    mIsSplashClickEye = intent.getBooleanExtra("is_splash_click_eye", false);
  }

  /**
   * Forced-close path: any exception from startActivity is swallowed so that finish still runs,
   * and the isFinishing guard makes repeated calls harmless.
   */
  private void closeThis(){
    try{
      if(from_type==MainActivity_fromLoad){
      }else {
        Intent intent = new Intent(TTGroMoreSplashActivity.this, MainActivity.class);
        startActivity(intent);
      }
    }
    catch(Exception e){
    }
    Logger.i(TAG, "closeThis()执行了"+" "+" isFinishing()==="+isFinishing());
    if(!isFinishing())
      finish();
  }

  @Override
  protected void onResume() {
    Logger.i(TAG, "onResume------"+mForceGoMain);
    if (mForceGoMain) {
      if(fromLoad==0)//0---是在MainActivity中
        goToMainActivity();
    }
    // Each resume queues another forced close CLOSE_DELAY ms later; onSplashLoadSuccess removes
    // it.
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
    Logger.i(TAG, "onDestroy()");
    // Removing the queued callbacks keeps the delayed closes and the 2000 ms render-fail exit from
    // running on a destroyed activity.
    handler.removeCallbacks(mCloseRunnable);
    handler.removeCallbacksAndMessages(null);
    // Releases the mediation manager of the ad that rendered; nothing is released if rendering
    // never succeeded.
    if (mSplashAd != null) {
      if (mSplashAd.getMediationManager() != null) {
        mSplashAd.getMediationManager().destroy();
      }
    }
  }

  private void loadSplashAd() {
    // Resets the per-request state so values from an earlier request do not leak into tracking.
    tt_splash_request_id = 0;
    if_check_ad_3_click = false;
    if_check_ad_3_download = false;
    // Click-eye support starts false and only SplashClickEyeListener.onSplashClickEyeReadyToShow
    // sets it true; both goToMainActivity methods read it to decide whether to stay.
    SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getRealMetrics(dm);
    float splashWidthDp = Utils.getScreenWidthDp(TTGroMoreSplashActivity.this);
    int splashWidthPx = Utils.getScreenWidthInPx(TTGroMoreSplashActivity.this);
    int splashHeightPx = Utils.getScreenHeight(TTGroMoreSplashActivity.this);
    float splashHeightDp = Utils.px2dip(TTGroMoreSplashActivity.this, splashHeightPx);
    // Half-size ads take four fifths of the screen height, for example 2340 px becomes (int)(2340
    // * 4 / 5.0F) = 1872 px.
    if (mIsHalfSize) {
      splashHeightDp = splashHeightDp * 4 / 5;
      splashHeightPx = (int) (splashHeightPx * 4 / 5.0F);
    }
    Logger.i(TAG, "POS_ID===" + POS_ID);
    Logger.i(TAG, "splashWidthDp===" + splashWidthDp);
    Logger.i(TAG, "splashHeightDp===" + splashHeightDp);
    Logger.i(TAG, "splashWidthPx===" + splashWidthPx);
    Logger.i(TAG, "splashHeightPx===" + splashHeightPx);
    // Only the pixel size is passed to the slot; the dp values are just logged.
    AdSlot adSlot = new AdSlot.Builder()
        //设置请求广告的代码位Id
        .setCodeId(POS_ID)
        //设置此次请求期望的view大小，单位px
        .setImageAcceptedSize(splashWidthPx, splashHeightPx)
        .build();
    // One interaction listener per load, carrying the click-eye option, attached only after
    // rendering succeeds.
    CSJSplashAd.SplashAdListener csjSplashAdListener = new SplashAdListener(this, mIsSplashClickEye);
    mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
      // Runs the render-success path: it queues a 7000 ms close and sets back_ad to 3 before the
      // null check, so a null ad still gets the timeout but shows nothing.
      @Override
      public void onSplashRenderSuccess(CSJSplashAd ad) {
        Logger.i(TAG, "TT-Splash-onSplashRenderSuccess");
        handler.postDelayed(mCloseRunnable, 7000);//渲染成功后设置7秒自动关闭
        back_ad = 3;
        if (ad == null) {
          return;
        }
        //获取SplashView
        mSplashAd = ad;
        // Half-size mode lets the SDK draw into the nested container and hides the full container;
        // the full-screen branch does the reverse.
        if (mIsHalfSize) {
          mSplashHalfSizeLayout.setVisibility(View.VISIBLE);
          mSplashAd.showSplashView(mSplashSplashContainer);
          mSplashContainer.setVisibility(View.GONE);
        } else {

          View splashView = ad.getSplashView();
          // A View that already has a parent cannot be added to another ViewGroup, so it is
          // detached first and the container is cleared before the add.
          Utils.removeFromParent(splashView);
          mSplashContainer.removeAllViews();
          //把SplashView 添加到ViewGroup中
          mSplashContainer.addView(splashView);
          mSplashHalfSizeLayout.setVisibility(View.GONE);
        }
        //注册开屏广告交互监听器
        mSplashAd.setSplashAdListener(csjSplashAdListener);
        //设置开屏广告下载监听器
        if (ad.getInteractionType() == 4){//下载类型的广告
            SplashDownloadListener downloadListener = new SplashDownloadListener();
            //设置开屏广告app下载回调
            mSplashAd.setDownloadListener(downloadListener);
        }
        Logger.i(TAG, "fromLoad===" + fromLoad);
        // The card manager's onClose repeats the exit of closeThis, but it finishes only while
        // mSplashContainer is non-null.
        SplashCardManager.getInstance().init(TTGroMoreSplashActivity.this, mSplashAd, mSplashAd.getSplashView(), new SplashCardManager.Callback() {
          @Override
          public void onClose() {
            Logger.i(TAG, "onClose()关闭了");
            try {
              if(from_type==MainActivity_fromLoad){
              }else {
                Intent intent = new Intent(TTGroMoreSplashActivity.this, MainActivity.class);
                startActivity(intent);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            if (mSplashContainer != null) {
              mSplashContainer.removeAllViews();
              if(!isFinishing())
                finish();
            }
          }

          @Override
          public void onStart() {
          }
        });
        // Registers the click-eye listener and hands the ad and its view to SplashClickEyeManager;
        // returns early if either is null.
        initSplashClickEyeData(mSplashAd, ad.getSplashView());
      }

      @Override
      public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        back_ad = 4;
        Logger.i(TAG, "csjAdError.getCode()====" + error.getCode());
        Logger.i(TAG, "csjAdError.getMsg()====" + error.getMsg());
        if(!ifmark_etrack_showfail) {
          int e_type=41;
          if (from_type == MainActivity_fromLoad)
            e_type = 40;
          AdTrackManager.trackNoAd(e_type, tt_splash_request_id, error.getCode(), Utils.getAdErrorString(error.getMsg()), 3, 7);
          ifmark_etrack_showfail=true;
        }
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            goToMainActivity();
          }
        }, 2000);
      }

      @Override
      public void onSplashLoadSuccess(CSJSplashAd ad) {
        Logger.i(TAG, "TT-Splash-onSplashLoadSuccess");
        back_ad = 1;
        handler.removeCallbacks(mCloseRunnable);
      }

      @Override
      public void onSplashLoadFail(CSJAdError error) {
        Logger.i(TAG, "穿山甲开屏广告请求失败 error.getCode()  getMsg()===="+error.getCode()+"    "+error.getMsg());
        back_ad = 2;
        goToMainActivity();
        if(!ifmark_etrack_noad) {
          Logger.i(TAG, "mIsReloadOtherNetAd===" + mIsReloadOtherNetAd);
          if (mIsReloadOtherNetAd) {
            Logger.i(TAG, "------4444-----");
            ShowSplashAd.loadTT(TTGroMoreSplashActivity.this,from_type,true,true);
            Logger.i(TAG, "不可再次重试其它厂商的Ad，以免发生乒乓请求");
          }
          int e_type=41;
          if (from_type == MainActivity_fromLoad)
            e_type = 40;
          AdTrackManager.trackNoAd(e_type, tt_splash_request_id, error.getCode(), Utils.getAdErrorString(error.getMsg()), 3, 7);
          ifmark_etrack_noad=true;
        }

      }
    }, AD_TIME_OUT);
  }

  /**
   * Does nothing when use is false. Otherwise it hides the SDK skip button and overlays a
   * CountdownView at the top end with 20 px margins. A tap starts click-eye and leaves, while the
   * end of the countdown only starts click-eye.
   */
  private void useCustomCountdownButton(boolean use, CSJSplashAd csjSplashAd) {
    if (!use) {
      return;
    }
    csjSplashAd.hideSkipButton();//隐藏默认的跳过按钮
    CountdownView countdownView = new CountdownView(this);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.END | Gravity.TOP;
    params.topMargin = 20;
    params.rightMargin = 20;
    countdownView.setLayoutParams(params);
    countdownView.startCountDown();
    countdownView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        csjSplashAd.startClickEye();
        goToMainActivity();
      }
    });
    countdownView.setCountdownListener(new CountdownView.CountdownListener() {
      @Override
      public void onStart() {

      }

      @Override
      public void onEnd() {
        csjSplashAd.startClickEye();
      }

      @Override
      public void onPause() {
      }
    });

    if (mSplashContainer != null) {
      mSplashContainer.addView(countdownView);
    }
  }

  /**
   * Checks run in order. If an inner card can show, the screen stays and the card's onClose
   * finishes it. If click-eye was requested and is supported, the click-eye animation owns the
   * exit. If it was requested but not supported, the static click-eye data is cleared and the code
   * goes on to start MainActivity (unless from_type is 1), clear the container and finish.
   */
  private void goToMainActivity() {
    Logger.i(TAG, "goToMainActivity()执行了");
    //是否可展示插卡
    boolean isShowing = SplashCardManager.getInstance().canShowInnerActivityCard();
    if (isShowing) {
      return;
    }
    boolean isSupportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
    if (mIsSplashClickEye) {
      if (isSupportSplashClickEye) {
        return;
      } else {
        String msg = "msg====物料不支持点睛，直接返回到主界面";
        Logger.i(TAG, msg);
        SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
      }
    }

      try{
        if(from_type==MainActivity_fromLoad){
        }else {
          Intent intent = new Intent(TTGroMoreSplashActivity.this, MainActivity.class);
          startActivity(intent);
        }
      }
      catch(Exception e){
      }
    if (mSplashContainer != null) {
      mSplashContainer.removeAllViews();
    }
    if(!isFinishing())
      finish();
  }

  private void initSplashClickEyeData(CSJSplashAd csjSplashAd, View splashView) {
    if (csjSplashAd == null || splashView == null) {
      return;
    }
    // The listener gets the full-screen container even in half-size mode; the manager also keeps
    // the window's decor view for its animation.
    mSplashClickEyeListener = new SplashClickEyeListener(TTGroMoreSplashActivity.this, csjSplashAd, mSplashContainer, splashView, mIsSplashClickEye);
    csjSplashAd.setSplashClickEyeListener(mSplashClickEyeListener);
    mSplashClickEyeManager = SplashClickEyeManager.getInstance();
    mSplashClickEyeManager.setCSJSplashInfo(csjSplashAd, splashView, getWindow().getDecorView());
  }

  /**
   * 开屏广告点晴监听类
   */
  public static class SplashClickEyeListener implements CSJSplashAd.SplashClickEyeListener {

    /**
     * Set from the activity's click-eye option; when false, neither the animation nor the finish
     * on close runs.
     */
    private boolean mIsFromSplashClickEye = false;
    /**
     * A SoftReference lets the activity be reclaimed; each use calls get() and returns when it is
     * null.
     */
    private SoftReference<Activity> mActivity;
    private CSJSplashAd mSplashAd;
    private ViewGroup mSplashContainer;
    private View mSplashView;

    public SplashClickEyeListener(final Activity context, CSJSplashAd csjSplashAd, final ViewGroup splashContainer,
        View splashView, boolean fromSplashClickEye) {
      mActivity = new SoftReference<>(context);
      mSplashAd = csjSplashAd;
      mSplashContainer = splashContainer;
      mSplashView = splashView;
      mIsFromSplashClickEye = fromSplashClickEye;

    }

    private void finishActivity() {
      if (mActivity.get() == null) {
        return;
      }
      mActivity.get().finish();
    }

    /**
     * Animates only when the activity is alive, the ad and container are non-null and click-eye
     * was requested; at the end of the animation the click-eye view is shown in the container and
     * the static data is cleared.
     */
    private void startSplashAnimationStart(final CSJSplashAd csjSplashAd) {
      if (mActivity.get() == null || csjSplashAd == null || mSplashContainer == null) {
        return;
      }
      if (!mIsFromSplashClickEye) {
        return;
      }
      SplashClickEyeManager.getInstance().startSplashClickEyeAnimation(mSplashView, mSplashContainer,
          new SplashClickEyeManager.AnimationCallBack() {
            @Override
            public void animationStart(int animationTime) {

            }

            @Override
            public void animationEnd() {
              csjSplashAd.showSplashClickEyeView(mSplashContainer);
              SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
            }
          });
    }

    @Override
    public void onSplashClickEyeReadyToShow(final CSJSplashAd ad) {
      Logger.i("CSJSplashActivity", "onSplashClickEyeCanShow ");
      SplashClickEyeManager.getInstance().setSupportSplashClickEye(true);
      startSplashAnimationStart(ad);
    }

    @Override
    public void onSplashClickEyeClick() {
      Logger.i("CSJSplashActivity", "onSplashClickEyeClick 点睛点击");
    }

    @Override
    public void onSplashClickEyeClose() {
      Logger.i("CSJSplashActivity", "onSplashClickEyeClose");
      SplashClickEyeManager splashClickEyeManager = SplashClickEyeManager.getInstance();
      boolean isSupportSplashClickEye = splashClickEyeManager.isSupportSplashClickEye();
      if (mIsFromSplashClickEye && isSupportSplashClickEye) {
        finishActivity();
      }
      splashClickEyeManager.clearCSJSplashStaticData();
    }
  }

  /**
   * 开屏广告的互动监听类
   */
  public class SplashAdListener implements CSJSplashAd.SplashAdListener {

    /**
     * Non-static, so it reads and writes the outer activity's tracking flags, from_type,
     * ad_network_type and tt_splash_request_id.
     */
    private boolean mIsSplashClickEye;
    public WeakReference<Activity> mContextRef;

    public SplashAdListener(Activity activity, boolean isSupportSplashClickEye) {
      mContextRef = new WeakReference<>(activity);
      mIsSplashClickEye = isSupportSplashClickEye;
    }

    /**
     * Only logs the message, and only when the context is non-null and the message is non-empty.
     */
    private void showToast(Context context, String msg) {
      if (context != null && !TextUtils.isEmpty(msg)) {

        Logger.i(TAG, "msg====" + msg);
      }
    }

    /**
     * Same exit order as the outer goToMainActivity, but it starts and finishes through the weak
     * reference and returns when the activity is gone; the isFinishing check is the outer
     * activity's.
     */
    private void goToMainActivity(boolean isSplashClickEye) {
      if (mContextRef.get() == null) {
        return;
      }
      //是否可展示插卡
      boolean isShowing = SplashCardManager.getInstance().canShowInnerActivityCard();
      if (isShowing) {
        return;
      }
      boolean isSupportSplashClickEye = SplashClickEyeManager.getInstance().isSupportSplashClickEye();
      if (isSplashClickEye) {
        if (isSupportSplashClickEye) {
          return;
        } else {
          SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
        }
      }
      if(from_type==MainActivity_fromLoad){

      }
      else {
        try {
          Intent intent = new Intent(mContextRef.get(), MainActivity.class);
          mContextRef.get().startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if(!isFinishing()) {
        Logger.i(TAG, "goToMainActivity里执行关闭");
        mContextRef.get().finish();
      }
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
      Logger.i(TAG, "TT-Splash-onAdShow");
      try{
        MediationBaseManager mediationBaseManager = ad.getMediationManager();
        if (mediationBaseManager != null) {
          MediationAdEcpmInfo showEcpm = mediationBaseManager.getShowEcpm();
          if (showEcpm != null) {
            String sdkName = showEcpm.getSdkName();
            if(TextUtils.isEmpty(sdkName))
            {

            }
            else{
              if(sdkName.equals("pangle")){
                ad_network_type = 32;
                PerfXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_xmlchange_ad_splash_switch",1);
              }
              else if(sdkName.equals("gdt")){
                ad_network_type = 31;
                PerfXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_xmlchange_ad_splash_switch",0);
              }
              else{
                PerfXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_xmlchange_ad_splash_switch",0);
              }
            }
            String request_id = showEcpm.getRequestId();
            Logger.i(TAG, "TT----request_id-----" + request_id);
            tt_splash_request_id=Utils.stringToInt(request_id);
            Logger.i(TAG, "TT----request_id-----tt_splash_request_id---" + tt_splash_request_id);
          }
        }
      }
      catch(Exception e){
        PerfXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_xmlchange_ad_splash_switch", 1);
        Logger.i(TAG, "崩溃了" + e.toString());
        e.printStackTrace();
      }
      if(!ifmark_etrack_exposure)
      {
        int e_type=41;
        if (from_type == MainActivity_fromLoad)
          e_type = 40;
        AdTrackManager.trackAdShown(e_type, tt_splash_request_id, ad_network_type, 7);
        ifmark_etrack_exposure=true;
      }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
      Logger.i(TAG, "TT-Splash-onAdClicked");
      if(!ifmark_etrack_click)
      {
        int e_type=41;
        if (from_type == MainActivity_fromLoad)
          e_type = 40;
        AdTrackManager.trackAdClick(e_type, tt_splash_request_id, ad_network_type, 7);
        ifmark_etrack_click=true;
      }
      if (fromLoad==Adfor_fromLoad) {
        if(!if_check_ad_3_click) {
            Logger.i(TAG,"开屏广告-点击-记录---------------------------");
            if_check_ad_3_click = true;
        }
      }

    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
      Logger.i(TAG, "onSplashAdClose()");
      goToMainActivity(mIsSplashClickEye);
    }
  }

  /**
   * 开屏广告的下载监听类
   */
  public class SplashDownloadListener implements TTAppDownloadListener {

    /**
     * Makes the "下载中" log appear only on the first active-download callback.
     */
    private boolean hasShow = false;

    @Override
    public void onIdle() {
      Logger.i(TAG, "开屏广告-下载状态-空闲");
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
      Logger.i(TAG, "开屏广告-下载状态-开始下载" + " onDownloadActive==totalBytes="
          + totalBytes + ",currBytes=" + currBytes
          + ",fileName=" + fileName
          + ",appName=" + appName);

      if (!hasShow) {
        Logger.i(TAG, "下载中...");
        hasShow = true;
      }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
      Logger.i(TAG, "开屏广告-下载状态-下载暂停" + " onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes
          + ",fileName=" + fileName
          + ",appName=" + appName);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
      Logger.i(TAG, "开屏广告-下载状态-下载失败" + " onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes
          + ",fileName=" + fileName
          + ",appName=" + appName);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
      Logger.i(TAG, "开屏广告-下载状态-下载完成结束" + " onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName
          + ",appName=" + appName);
      if (!if_check_ad_3_download) {
        Logger.i(TAG, "开屏广告-下载中");
        Logger.i(TAG,"开屏广告-下载状态-下载结束-记录---------------------------");
        if_check_ad_3_download = true;
      }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
      Logger.i(TAG, "开屏广告-下载状态-应用已安装" + " onInstalled==,fileName=" + fileName + ",appName=" + appName);
    }
  }
}
