/*
 * Fills one container view with bottom feed ads and refreshes it on a timer, drawing from three ad
 * sources named GroMore, TT and YLH. startLoop posts a main-thread runnable that calls loadAd
 * every 10 seconds. loadAd first shows an ad from the static per-source caches, and only when all
 * three caches are empty does it request new ads through a loader chosen by a stored preference.
 * Each loader stores its retry budget and fallback flag in instance fields; its callbacks retry on
 * a second handler after 2 seconds, then fall back from GroMore or TT to YLH, or from YLH to TT.
 * Clicks, YLH closes and the dislike handlers bound here set a static flag that halts the loop,
 * and cancelRetry and stop tear down the two handlers.
 */
package cn.galdefen.dualsignal.ads.load;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.DislikeAdDialog2;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.self.FeedSelfHAdSelfad;
import cn.galdefen.dualsignal.ads.tt.DislikeDialog;
import cn.galdefen.dualsignal.ads.tt.InitAdTT;
import cn.galdefen.dualsignal.ads.ylh.DemoBiddingC2SUtils;
import cn.galdefen.dualsignal.ads.ylh.DemoUtil;
import cn.galdefen.dualsignal.ads.ylh.DownloadApkConfirmDialogWebView;
import cn.galdefen.dualsignal.ads.ylh.DownloadConfirmHelper;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 底部信息流广告
 */
public class ShowFeedAdBottomStatic {
    private static final String TAG = "ShowFeedAdBottomStatic";
    /**
     * Used as a plain Context for loading and, in the SDK dislike callback path, cast to Activity.
     * Binding a GroMore ad therefore fails with a ClassCastException unless this is an Activity.
     */
    private Context context;
    /**
     * Created once in the constructor and used only by loadExpressAdTT; loadGroMoreFeedAd builds
     * its own local instance for each request.
     */
    private TTAdNative mTTAdNative;
    /**
     * Page code passed to every tracking call. Each loader overwrites it with its argument, so
     * late callbacks from an older request report whatever value the latest load set.
     */
    private int fromLoad;
    /**
     * GroMore ad taken from the cache after a fresh load with showing enabled; showGroMoreFeedAd
     * renders it and cancelRetry destroys it. Ads that loadAd shows from the cache are not stored
     * here.
     */
    private TTFeedAd mTTFeedAd;
    /**
     * Single container all three sources draw into; every show path empties it before adding, so
     * it holds at most the latest ad.
     */
    private ViewGroup mExpressContainer;
    /**
     * Created anew on each offline start or refresh and then asked to load the self ad for
     * fromLoad.
     */
    private FeedSelfHAdSelfad mFeedSelfHAdSelfad;
    //重试请求使用的Handler
    private Handler handler = new Handler(Looper.getMainLooper());
    //取消重试的标志
    private boolean stopFlag_tt;
    /**
     * Each stop flag is read inside its source's delayed retry runnable, so a retry already queued
     * does nothing once cancelRetry has set it. Nothing in this class sets the flags back to
     * false, so after cancelRetry this instance makes no further retries.
     */
    private boolean stopFlag_yls;
    private boolean stopFlag_GroMore;
    /**
     * YLH loader from the most recent loadExpressAdYlh call. Retries call loadAD on this field, so
     * a newer call also changes the object that retries queued by an older chain load through.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * YLH view shown from a fresh load. It is destroyed before the next fresh load replaces it and
     * by cancelRetry, and onNoAD reads its request id because that callback carries no view.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Ad count of the latest YLH request, reused unchanged by every YLH retry.
     */
    private int loadCount;
    /**
     * Whether the YLH chain falls back to a TT request once its retry budget is spent.
     */
    private boolean ifReloadOtherAd;
    //上报标志，每次请求只上报一次
    private boolean ifmark_etrack_exposure;
    /**
     * Marks without a source infix belong to YLH, marks with feed_ belong to TT, and marks ending
     * in _GroMore belong to GroMore. Each loader and each show path clears only its own source's
     * marks.
     */
    private boolean ifmark_etrack_click;
    private boolean ifmark_etrack_noad;
    private boolean ifmark_etrack_showfail;
    private boolean ifmark_etrack_feed_exposure;
    private boolean ifmark_etrack_feed_click;
    private boolean ifmark_etrack_feed_noad;
    private boolean ifmark_etrack_feed_showfail;
    private boolean ifmark_etrack_feed_exposure_GroMore;
    private boolean ifmark_etrack_feed_click_GroMore;
    private boolean ifmark_etrack_feed_noad_GroMore;
    private boolean ifmark_etrack_feed_showfail_GroMore;
    private MediationExpressRenderListener mExpressAdInteractionListener;

    /**
     * Resets the static click flags and counter. Because those fields are shared, creating any
     * instance re-enables loading for every instance.
     */
    public ShowFeedAdBottomStatic(Context context,ViewGroup mExpressContainer,int fromLoad) {
        this.context = context;
        mTTAdNative = InitAdTT.get().createAdNative(context);
        this.fromLoad=fromLoad;
        this.mExpressContainer=mExpressContainer;

        isHasClick_YLH=false;
        isHasClick_TT=false;
        isHasClick_GroMore=false;
        clearClickAction=0;
    }

    //YLH信息流列表
    private static List<NativeExpressADView> mFeedList_YLH=new ArrayList<NativeExpressADView>();
    /**
     * Replaces the YLH cache shared by all instances. The list must be non-null, because loadAd
     * reads its size before its own null checks and onADLoaded adds to it directly.
     */
    public static void setmFeedList_YLH(List<NativeExpressADView> mFeedList_YLH) {
        ShowFeedAdBottomStatic.mFeedList_YLH = mFeedList_YLH;
    }

    /**
     * Empties the shared YLH cache by clearing the list only; the cached views are not destroyed
     * here.
     */
    public static void clearNativeExpressADViewList() {
        if (mFeedList_YLH != null) {
            mFeedList_YLH.clear();
        }
    }

    //TT信息流列表
    private static List<TTNativeExpressAd> mFeedList_TT=new ArrayList<TTNativeExpressAd>();
    //GroMore信息流列表
    private static List<TTFeedAd> mFeedList_GroMore = new ArrayList<TTFeedAd>();

    /**
     * Empties the shared TT cache by clearing the list only; the cached ads are not destroyed. No
     * method here clears the GroMore cache.
     */
    public static void clearTTNativeExpressAdList() {
        if (mFeedList_TT != null) {
            mFeedList_TT.clear();
        }
    }


    /**
     * Tears down retry work and the ads on screen. It resets the shared click state, sets all
     * three stop flags so queued retries become no-ops, drops every runnable from the retry
     * handler, and destroys the ad each source last showed from a fresh load. The refresh loop on
     * mHandler keeps running; stop ends that.
     */
    public void cancelRetry(){
        isHasClick_YLH=false;
        isHasClick_TT=false;
        isHasClick_GroMore=false;
        clearClickAction=0;
        Logger.i(TAG, "cancelRetry()-"+"   isHasClick_TT的值 --" + isHasClick_TT);
        Logger.i(TAG, "cancelRetry()-"+"   isHasClick_YLH的值 --" + isHasClick_YLH);
        Logger.i(TAG, "cancelRetry()-"+"   isHasClick_GroMore的值 --" + isHasClick_GroMore);
        stopFlag_tt=true;
        handler.removeCallbacksAndMessages(null);
        // Only the TT reference is set to null; the YLH view and the GroMore ad keep pointing at
        // destroyed objects, so a later cancelRetry destroys them again.
        if (mTTAd_feed != null) {
            mTTAd_feed.destroy();
            mTTAd_feed=null;
        }
        stopFlag_yls=true;
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        stopFlag_GroMore=true;
        if(mTTFeedAd!=null){
            mTTFeedAd.destroy();
        }
    }


    //TT点击广告后不再加载其它信息流广告
    private static boolean isHasClick_TT=false;
    //优量汇点击广告后不再加载其它信息流广告
    private static boolean isHasClick_YLH=false;
    //GroMore点击广告后不再加载其它信息流广告
    private static boolean isHasClick_GroMore=false;
    /**
     * Counts loadAd calls since the last click, YLH close or dislike. Each of those events sets it
     * to 0, and loadAd clears the click flags when it finds the value 4.
     */
    private static int clearClickAction=0;
    
    /**
     * 开始自动刷新广告流程
     */
    public void startLoop() {

        // If the history check returns false, nothing starts: no self ad and no loop.
        boolean ifContinue=isShowAd.inHistorylist_feedAd(context);
        if(!ifContinue){
            return;
        }
        //断网则加载自有信息流广告
        if(!Utils.isNet(context)) {
            // While offline, the self ad is shown once and the loop is not started, so nothing
            // refreshes until startLoop is called again.
            mFeedSelfHAdSelfad=new FeedSelfHAdSelfad(context,mExpressContainer);
            mFeedSelfHAdSelfad.loadSelfFeedAd_Selfad(fromLoad);
            Logger.i(TAG, "执行了");
            return;
        }
        // post runs the first tick right away on the main thread; mCount starts at 0, so that tick
        // loads.
        mCount = 0;
        mIsRunning = true;
        mHandler.post(mRunnable);
    }

    /**
     * Handler for the refresh loop only. stop removes mRunnable from it, while cancelRetry clears
     * the separate retry handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCount;
    /**
     * Lets a tick that still runs after stop return at once without loading or reposting.
     */
    private boolean mIsRunning;

    /**
     * Each tick with no click flag set counts itself, calls loadAd on ticks 1 to 30, and reposts
     * itself 10 seconds later until the count reaches 1000. Example: tick 1 runs at 0 s and tick
     * 30 at 290 s is the last to load. Ticks 31 to 999 only log, and tick 1000 at 9990 s calls
     * stop.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsRunning) {
                return;
            }
            if(!(isHasClick_YLH)&&!(isHasClick_TT)&&!(isHasClick_GroMore)) {
                mCount++;
                if (mCount <= 30) {
                    loadAd();
                    Logger.i(TAG, "循环load次数：" + mCount);
                } else {
                    Logger.i(TAG, "循环load超过30次");
                }
                if (mCount < 1000) {
                    mHandler.postDelayed(this, 10000);
                } else {
                    stop();
                }
            }else{
                // Any set click flag ends the loop here without reposting. Only a new startLoop
                // call restarts it, even after the flags are cleared.
                stop();
            }
        }
    };


        /**
         * Remaining retries per source. TT and GroMore set theirs only on a first load, so
         * retries, which pass false, keep counting down. YLH sets its budget on every
         * loadExpressAdYlh call because its retries call loadAD directly instead.
         */
        private int reLoadTimes_feed_ylh,reLoadTimes_feed_tt,reLoadTimes_feed_GroMore;
        /**
         * Fallback flags for the TT and GroMore chains, rewritten on every load call including
         * retries.
         */
        private boolean ifReloadOtherAd_feed_tt,ifReloadOtherAd_feed_GroMore;

        /**
         * Performs one refresh. It checks the history gate and the network as startLoop does, and
         * advances the click counter. Then, if no click flag is set, it shows one cached ad,
         * trying GroMore, then TT, then YLH, or requests new ads when all three caches are empty.
         * A cached ad is removed before it is shown, so each cached ad is shown at most once.
         */
        public void loadAd() {
            boolean ifContinue=isShowAd.inHistorylist_feedAd(context);
            if(!ifContinue){
                return;
            }
            //断网则加载自有信息流广告
            if(!Utils.isNet(context)) {
                // When offline, this replaces the self-ad helper on each call and returns before
                // the counter moves, so offline ticks do not count toward clearing the click
                // flags.
                mFeedSelfHAdSelfad=new FeedSelfHAdSelfad(context,mExpressContainer);
                mFeedSelfHAdSelfad.loadSelfFeedAd_Selfad(fromLoad);
                Logger.i(TAG, "执行了");
                return;
            }

            Logger.i(TAG, "mFeedList_TT大小--"+mFeedList_TT.size());
            Logger.i(TAG, "mFeedList_YLH大小--"+mFeedList_YLH.size());
            Logger.i(TAG, "mFeedList_GroMore大小--"+mFeedList_GroMore.size());
            Logger.i(TAG, "   clearClickAction的值 --" + clearClickAction);
            // Example: a click sets the counter to 0. The next four calls see 0, 1, 2 and 3 and
            // leave the flags set; the fifth sees 4 and clears them. The increment then makes it
            // 5, so no later call clears the flags again until another event resets the counter to
            // 0.
            if(clearClickAction==4){
                Logger.i(TAG, "执行isHasClick_YLH=false和isHasClick_TT=false和isHasClick_GroMore=false");
                isHasClick_YLH=false;
                isHasClick_TT=false;
                isHasClick_GroMore=false;
            }
            clearClickAction++;
            Logger.i(TAG, "   isHasClick_TT的值 --" + isHasClick_TT);
            Logger.i(TAG, "   isHasClick_YLH的值 --" + isHasClick_YLH);
            Logger.i(TAG, "   isHasClick_GroMore的值 --" + isHasClick_GroMore);
            //判断是否点击了广告，若点击了则不再加载
            if(!(isHasClick_YLH)&&!(isHasClick_TT)&&!(isHasClick_GroMore)) {

                //优先展示缓存中的广告，没有缓存时再请求新的广告
            if (mFeedList_GroMore != null && !(mFeedList_GroMore.isEmpty())) {
                Logger.i(TAG, "执行到这1----显示GroMore_信息流");
                Logger.i(TAG, "GroMore_信息流 mFeedList.isEmpty()：" + mFeedList_GroMore.isEmpty());
                Logger.i(TAG, "GroMore_信息流 mFeedList大小：" + mFeedList_GroMore.size());
                // get(0) followed by remove(Object) takes the oldest cached ad. Loaders append to
                // the end, so the cache is served first in, first out.
                TTFeedAd mGroMore_Feedlist = mFeedList_GroMore.get(0);
                mFeedList_GroMore.remove(mGroMore_Feedlist);
                Logger.i(TAG, "onResume_GroMore_信息流 mFeedList大小：" + mFeedList_GroMore.size());
                Logger.i(TAG, "onResume_GroMore_信息流 mFeedList_TT.isEmpty()：" + mFeedList_GroMore.isEmpty());
                MediationNativeManager mediationManager = mGroMore_Feedlist.getMediationManager();
                // A non-express GroMore ad is still removed from the cache but is neither bound
                // nor rendered, so that tick shows nothing new.
                if (mediationManager != null && mediationManager.isExpress()) {
                    //走模板渲染
                    ifmark_etrack_feed_exposure_GroMore=false;
                    ifmark_etrack_feed_click_GroMore=false;
                    // The marks are cleared before binding so this cached ad gets its own exposure
                    // and click report.
                    bindAdListener_feed_GroMore(mGroMore_Feedlist, fromLoad);
                    /**
                     * 发起渲染，需要调用render()方法，等待回调渲染成功后才会有广告view返回
                     */
                    mGroMore_Feedlist.render();
                }
                return;
            }
            else if (mFeedList_TT != null && !(mFeedList_TT.isEmpty())){
                Logger.i(TAG, "执行到这1----显示TT_信息流");
                Logger.i(TAG, "TT_信息流 mFeedList.isEmpty()：" + mFeedList_TT.isEmpty());
                Logger.i(TAG, "TT_信息流 mFeedList大小：" + mFeedList_TT.size());
                TTNativeExpressAd mFeedlist_TT = mFeedList_TT.get(0);
                mFeedList_TT.remove(mFeedlist_TT);
                Logger.i(TAG, "onResume_TT_信息流 mFeedList大小：" + mFeedList_TT.size());
                Logger.i(TAG, "onResume_TT_信息流 mFeedList_TT.isEmpty()：" + mFeedList_TT.isEmpty());
                ifmark_etrack_feed_exposure=false;
                ifmark_etrack_feed_click=false;
                // Binding comes before render because the render-success callback is what puts the
                // view into the container; the marks are cleared first for the same reason as in
                // the GroMore branch.
                bindAdListener_feed(mFeedlist_TT, fromLoad);
                mFeedlist_TT.render();
            } else if (mFeedList_YLH != null && !(mFeedList_YLH.isEmpty())){
                Logger.i(TAG, "执行到这1----显示YLH_信息流");
                Logger.i(TAG, "优量汇_信息流 mFeedList.isEmpty()：" + mFeedList_YLH.isEmpty());
                Logger.i(TAG, "优量汇_信息流 mFeedList大小：" + mFeedList_YLH.size());
                NativeExpressADView mFeedlist_YLH = mFeedList_YLH.get(0);
                mFeedList_YLH.remove(mFeedlist_YLH);
                Logger.i(TAG, "onResume_优量汇_信息流 mFeedList大小：" + mFeedList_YLH.size());
                Logger.i(TAG, "onResume_优量汇_信息流 mFeedList_YLH.isEmpty()：" + mFeedList_YLH.isEmpty());
                // customLoadFeedYLH resets the YLH marks itself, so this branch clears nothing
                // before calling it.
                customLoadFeedYLH(context, mFeedlist_YLH);
            } else {
                // A missing preference gives 0, which selects loadSwitch, and any value outside 0
                // to 4 also ends in loadSwitch. The stored value must be an Integer, because it is
                // cast.
                int mad_feed_switch = (Integer) PerfXML.getPref(context, "xml_bridge", "xml_ad_feed_code_key", 0);
                if (mad_feed_switch == 1) {
                    loadYLH();
                    Logger.i(TAG, "执行1-请求YLH-Feed广告");
                } else if (mad_feed_switch == 2) {
                    loadTT();
                    Logger.i(TAG, "执行2-请求TT-Feed广告");
                } else if (mad_feed_switch == 3) {
                    loadGroMore();
                    Logger.i(TAG, "执行5-请求GroMore-Feed广告");
                } else if (mad_feed_switch == 0) {
                    //GroMore、TT、YLH轮流请求
                    loadSwitch();
                    Logger.i(TAG, "执行3-请求loadSwitch包括TT，YLH，GroMore切换-Feed广告");
                } else if (mad_feed_switch == 4) {
                    //TT、YLH轮流请求，不包括GroMore
                    loadSwitchWithOutGroMore();
                    Logger.i(TAG, "执行6-请求loadSwitch包括TT，YLH切换，但不包括GroMore-Feed广告");
                } else {
                    loadSwitch();
                    Logger.i(TAG, "执行4-请求loadSwitch包括TT，YLH，GroMore切换-Feed广告");
                }
            }
        }
        }

    /**
     * 关闭自动刷新广告流程
     */
    public void stop() {
        // Only the refresh loop stops. Retries already queued on the retry handler, and ads
        // already on screen, are left untouched.
        mIsRunning = false;
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * 加载GroMore信息流广告
     */
    public void loadGroMore() {

        // Requests 3 GroMore ads sized to the screen width in dp with height 0. The request has a
        // fresh budget of 3 retries, fallback to YLH enabled, and the first ad shown as soon as it
        // loads.
        String mPosID_TT = ConstAds.getGroupFeedBottomID_TT(context);
        Logger.i(TAG, "信息流->请求的广告位==group_feed_tt_posid=" + mPosID_TT);
        int width = (int) Utils.getScreenWidthDp(context);
        loadGroMoreFeedAd(mPosID_TT, 3, fromLoad, width, 0, true, 3, true, true);
    }

        /**
     * 加载TT
     */
    public void loadTT() {
        //控制load哪几个代码位的开关
        int ad_count = XmlChange.changeAny(context,"xml_bridge_xmlchange_ad_Feed_tt_only", 2);
        Logger.i(TAG, "执行到这0----按照顺序请求不同广告商的信息流----当前ad_count====" + ad_count);
        // Index 0, 1 and 2 select the getFeed_Bottom_MIX_TT, getFeed_Bottom_Pic_TT and
        // getFeed_Bottom_Video_TT slots. Any other index requests nothing. All three cases use 3
        // ads, screen width, budget 3, fallback to YLH and immediate show.
        switch (ad_count) {
            case 0: {
                String mPosID_TT = ConstAds.getFeed_Bottom_MIX_TT(context);
                Logger.i(TAG, "信息流->请求的广告位==feed_tt_posid=" + mPosID_TT);
                int width = (int) Utils.getScreenWidthDp(context);
                loadExpressAdTT(mPosID_TT, 3, fromLoad, width, 0, true, 3, true, true);
                Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——0");
            }
            break;
            case 1: {
                String mPosID_TT = ConstAds.getFeed_Bottom_Pic_TT(context);
                Logger.i(TAG, "信息流->请求的广告位==feed_pic_tt_posid=" + mPosID_TT);
                int width = (int) Utils.getScreenWidthDp(context);
                loadExpressAdTT(mPosID_TT, 3, fromLoad, width, 0, true, 3, true, true);
                Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——2");
            }
            break;
            case 2: {
                String mPosID_TT = ConstAds.getFeed_Bottom_Video_TT(context);
                Logger.i(TAG, "信息流->请求的广告位==feed_video_tt_posid=" + mPosID_TT);
                int width = (int) Utils.getScreenWidthDp(context);
                loadExpressAdTT(mPosID_TT, 3, fromLoad, width, 0, true, 3, true, true);
                Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——4");
            }
            break;
        }
    }

            /**
         * 加载优量汇
         */
        public void loadYLH() {
            //控制load哪几个代码位的开关
            int ad_count = XmlChange.changeAny(context,"xml_bridge_xmlchange_ad_Feed_ylh_only",1);
            Logger.i(TAG, "执行到这0----按照顺序请求不同广告商的信息流----当前ad_count====" +   ad_count);
            // Index 0 uses getFeed_Bottom_MIX_YLH and 1 uses getFeed_Bottom_pic_YLH. Both request
            // 3 full-width, auto-height ads with budget 3, fallback to TT enabled and immediate
            // show; any other index requests nothing.
            switch (ad_count) {
                case 0: {
                    String mPosID_YLH = ConstAds.getFeed_Bottom_MIX_YLH(context);
                    Logger.i(TAG, "信息流->请求的广告位==feed1_height_yls_posid=" + mPosID_YLH);
                    loadExpressAdYlh(mPosID_YLH, 3, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, fromLoad, 3, true,true);
                    Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——1");
                }
                break;
                case 1: {
                    String mPosID_YLH = ConstAds.getFeed_Bottom_pic_YLH(context);
                    Logger.i(TAG, "信息流->请求的广告位==feed_pic_yls_posid=" + mPosID_YLH);
                    loadExpressAdYlh(mPosID_YLH, 3, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, fromLoad, 3, true,true);
                    Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——3");
                }
                break;
            }
        }

                        /**
             * 切换加载类型
             */
            public void loadSwitch() {
                //控制load哪几个代码位的开关
                int ad_count = XmlChange.changeAny(context,"xml_bridge_xmlchange_ad_Feed_ylh_ks_bd",5);
                Logger.i(TAG, "执行到这0----按照顺序请求不同广告商的信息流----当前ad_count====" +ad_count);
                // Case 0 delegates to loadGroMore. Cases 1, 3 and 5 request the TT MIX, Pic and
                // Video slots, and cases 2 and 4 request the YLH MIX and pic slots, each with 3
                // ads, budget 3 and fallback enabled. An index outside 0 to 5 requests nothing.
                switch (ad_count) {
                    case 0: {
                        loadGroMore();

                    }
                    break;
                    case 1: {
                        String mPosID_TT = ConstAds.getFeed_Bottom_MIX_TT(context);
                        Logger.i(TAG, "信息流->请求的广告位==feed_tt_posid=" + mPosID_TT);
                        int width = (int) Utils.getScreenWidthDp(context);
                        loadExpressAdTT(mPosID_TT, 3, fromLoad, width, 0, true, 3, true, true);
                        Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——0");
                    }
                    break;
                    case 2: {
                        String mPosID_YLH = ConstAds.getFeed_Bottom_MIX_YLH(context);
                        Logger.i(TAG, "信息流->请求的广告位==feed1_height_yls_posid=" + mPosID_YLH);
                        loadExpressAdYlh(mPosID_YLH, 3, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, fromLoad, 3, true,true);
                        Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——1");
                    }
                    break;
                    case 3: {
                        String mPosID_TT = ConstAds.getFeed_Bottom_Pic_TT(context);
                        Logger.i(TAG, "信息流->请求的广告位==feed_pic_tt_posid=" + mPosID_TT);
                        int width = (int) Utils.getScreenWidthDp(context);
                        loadExpressAdTT(mPosID_TT, 3, fromLoad, width, 0, true, 3, true, true);
                        Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——2");
                    }
                    break;
                    case 4: {
                        String mPosID_YLH = ConstAds.getFeed_Bottom_pic_YLH(context);
                        Logger.i(TAG, "信息流->请求的广告位==feed_pic_yls_posid=" + mPosID_YLH);
                        loadExpressAdYlh(mPosID_YLH, 3, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, fromLoad, 3, true,true);
                        Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——3");
                    }
                    break;
                    case 5: {
                        String mPosID_TT = ConstAds.getFeed_Bottom_Video_TT(context);
                        Logger.i(TAG, "信息流->请求的广告位==feed_video_tt_posid=" + mPosID_TT);
                        int width = (int) Utils.getScreenWidthDp(context);
                        loadExpressAdTT(mPosID_TT, 3, fromLoad, width, 0, true, 3, true, true);
                        Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——4");
                    }
                    break;
                }
            }
            /**
             * 切换加载类型，不包括GroMore
             */
            public void loadSwitchWithOutGroMore() {
                //控制load哪几个代码位的开关
                int ad_count = XmlChange.changeAny(context,"xml_bridge_xmlchange_ad_Feed_tt_ylh_withoutGroMore",4);
                Logger.i(TAG, "执行到这0----按照顺序请求不同广告商的信息流----当前ad_count====" +ad_count);
                // Same requests as loadSwitch minus the GroMore case, so the indices shift down by
                // one. Even indices 0, 2 and 4 are the TT MIX, Pic and Video slots, odd indices 1
                // and 3 are the YLH MIX and pic slots, and other values request nothing.
                switch (ad_count) {
                    case 0: {
                        String mPosID_TT = ConstAds.getFeed_Bottom_MIX_TT(context);
                        Logger.i(TAG, "信息流->请求的广告位==feed_tt_posid=" + mPosID_TT);
                        int width = (int) Utils.getScreenWidthDp(context);
                        loadExpressAdTT(mPosID_TT, 3, fromLoad, width, 0, true, 3, true, true);
                        Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——0");
                    }
                    break;
                    case 1: {
                        String mPosID_YLH = ConstAds.getFeed_Bottom_MIX_YLH(context);
                        Logger.i(TAG, "信息流->请求的广告位==feed1_height_yls_posid=" + mPosID_YLH);
                        loadExpressAdYlh(mPosID_YLH, 3, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, fromLoad, 3, true,true);
                        Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——1");
                    }
                    break;
                    case 2: {
                        String mPosID_TT = ConstAds.getFeed_Bottom_Pic_TT(context);
                        Logger.i(TAG, "信息流->请求的广告位==feed_pic_tt_posid=" + mPosID_TT);
                        int width = (int) Utils.getScreenWidthDp(context);
                        loadExpressAdTT(mPosID_TT, 3, fromLoad, width, 0, true, 3, true, true);
                        Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——2");
                    }
                    break;
                    case 3: {
                        String mPosID_YLH = ConstAds.getFeed_Bottom_pic_YLH(context);
                        Logger.i(TAG, "信息流->请求的广告位==feed_pic_yls_posid=" + mPosID_YLH);
                        loadExpressAdYlh(mPosID_YLH, 3, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, fromLoad, 3, true,true);
                        Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——3");
                    }
                    break;
                    case 4: {
                        String mPosID_TT = ConstAds.getFeed_Bottom_Video_TT(context);
                        Logger.i(TAG, "信息流->请求的广告位==feed_video_tt_posid=" + mPosID_TT);
                        int width = (int) Utils.getScreenWidthDp(context);
                        loadExpressAdTT(mPosID_TT, 3, fromLoad, width, 0, true, 3, true, true);
                        Logger.i(TAG, "ShowFeedAdBottomStatic请求Feed广告——4");
                    }
                    break;
                }
            }


    /**
     * 加载信息流广告——GroMore
     *
     * @param codeId     广告位ID
     * @param adCount    请求广告数量
     * @param fromLoad   广告请求页面，便于统计
     * @param expressWidth  期望模板广告view的宽,单位dp。
     * @param expressHeight 期望模板广告view的高,单位dp。
     * @param firstLoad 是否首次请求，首次请求时设置重载次数
     * @param reLoadTimes_feed 当前广告重载次数
     * @param ifReloadOtherAd_feed 是否重载其它广告代码位
     * @param ifShowAd 加载成功后是否立即展示
     */
    private void loadGroMoreFeedAd(String codeId, int adCount, int fromLoad, int expressWidth, int expressHeight,
                                   boolean firstLoad,int reLoadTimes_feed,boolean ifReloadOtherAd_feed,boolean ifShowAd) {
        // The marks are cleared on every call, retries included, so each failed attempt can report
        // its own show failure and the next ad shown reports one exposure and one click.
        ifmark_etrack_feed_exposure_GroMore=false;
        ifmark_etrack_feed_click_GroMore=false;
        ifmark_etrack_feed_showfail_GroMore=false;
        this.fromLoad = fromLoad;
        // Only a first load sets the budget. Retries pass false, so the countdown kept by onError
        // carries across attempts.
        if (firstLoad) {
            this.reLoadTimes_feed_GroMore = reLoadTimes_feed;
        }
        this.ifReloadOtherAd_feed_GroMore=ifReloadOtherAd_feed;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                //模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setAdCount(adCount)
                .build();

        //获取广告对象
        TTAdNative mTTAdNative = InitAdTT.get().createAdNative(context);
        // initListeners must run before loadFeedAd because the field mFeedAdListener is read at
        // that moment. Each call replaces it, while a request already in flight keeps the listener
        // it was given.
        initListeners(ifShowAd);
        mTTAdNative.loadFeedAd(adSlot, mFeedAdListener);
    }

    private TTAdNative.FeedAdListener mFeedAdListener;
    /**
     * Builds the GroMore load listener and captures ifShowAd2, so retries and the load result
     * follow the caller's choice between showing at once and only caching.
     */
    private void initListeners(boolean ifShowAd2) {
                mFeedAdListener = new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Logger.i(TAG, "feed load fail, errCode: " + code + ", errMsg: " + message);
                        // Failures report with network code 3, matching the value
                        // bindAdListener_feed_GroMore starts with.
                        if(!ifmark_etrack_feed_showfail_GroMore) {
                            AdTrackManager.trackAdShowFail(fromLoad, 0, code, Utils.getAdErrorString(message), 3, 4);
                            ifmark_etrack_feed_showfail_GroMore=true;
                        }
                        // Retry trace with budget 3: failures one to three each queue a retry 2
                        // seconds later and count the budget down to 0. The fourth failure sees 0,
                        // falls back to YLH if enabled, and drops the budget to -1, so any later
                        // failure in this chain does nothing more.
                        if (reLoadTimes_feed_GroMore > 0) {
                            Logger.i(TAG, "GroMore_feed广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_feed_GroMore);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(!stopFlag_GroMore) {
                                        String mPosID_TT = ConstAds.getGroupFeedBottomID_TT(context);
                                        Logger.i(TAG, "信息流->请求的广告位==group_feed_tt_posid=" + mPosID_TT);
                                        int width = (int) Utils.getScreenWidthDp(context);
                                        // Retries ask for 2 ads on the GroMore slot with firstLoad
                                        // false, so the 3 passed here is ignored. Fallback is
                                        // always re-enabled, whatever the chain started with.
                                        loadGroMoreFeedAd(mPosID_TT, 2,fromLoad,width,0,false,3,true,ifShowAd2);

                                    }
                                }
                            }, 2000);
                            reLoadTimes_feed_GroMore--;
                        }else if(reLoadTimes_feed_GroMore==0){
                            Logger.i(TAG, "GroMore_feed广告_广告数据请求失败-重试次数到达，最终失败");
                            if(ifReloadOtherAd_feed_GroMore) {
                                Logger.i(TAG, "GroMore_feed广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                                String mPosID_YLH = ConstAds.getFeed_Bottom_MIX_YLH(context);
                                Logger.i(TAG, "信息流->请求的广告位==feed1_height_yls_posid=" + mPosID_YLH);
                                // The YLH fallback requests 2 ads with budget 3 and fallback off,
                                // so that chain ends at YLH and does not return to TT.
                                loadExpressAdYlh(mPosID_YLH, 2, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, fromLoad, 3, false,true);
                            }
                            reLoadTimes_feed_GroMore--;
                        }
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        // An empty or null result neither caches nor retries, and the tick shows
                        // nothing.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        for(TTFeedAd ttAd:ads){
                            if(ttAd==null){
                                continue;
                            }
                            // Every non-null ad joins the shared cache first. With ifShowAd2
                            // false, all of them wait there for loadAd.
                            mFeedList_GroMore.add(ttAd);
                        }
                        Logger.i(TAG,"穿山甲GroMore_信息流 mFeedList大小："+mFeedList_GroMore.size());
                        if(ifShowAd2&&mFeedList_GroMore != null && mFeedList_GroMore.size() != 0) {
                            //取出第一条广告展示
                            mTTFeedAd = mFeedList_GroMore.get(0);
                            mFeedList_GroMore.remove(mTTFeedAd);
                            Logger.i(TAG,"穿山甲_信息流 mFeedList大小："+mFeedList_GroMore.size());

                            showGroMoreFeedAd();
                        }
                    }
                };
            }


    /**
     * Request id sent with TT and GroMore tracking. Both binders write this one field, so the most
     * recent bind or show decides the id that later callbacks of either source report.
     */
    private int tt_feed_request_id;
    /**
     * Network code for GroMore tracking. Bind sets it to 3, and onAdShow changes it to 32 or 31
     * when the serving SDK name is pangle or gdt.
     */
    private int ad_network_type;

    /**
     * GroMore信息流广告绑定渲染、点击、展示及下载监听
     */
     public void bindAdListener_feed_GroMore(TTFeedAd ad, final int fromload) {
        tt_feed_request_id=0;

         //3表示GroMore，展示时根据实际命中的广告平台更新
         ad_network_type=3;

        ad.setExpressRenderListener(new MediationExpressRenderListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                Logger.i(TAG, "onRenderSuccess()-GroMore-feed广告 " + "onRenderSuccess");
                // The view comes from ad.getAdView(), not from the callback argument. It is
                // detached from any previous parent first, since Android lets a View have only one
                // parent and addView would otherwise throw.
                View adView = ad.getAdView();
                Utils.removeFromParent(adView);
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(adView);

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Logger.i(TAG, "onRenderFail()-tt-feed广告-" + "render fail:+ msg:" + msg + " code:" + code);
            }

            @Override
            public void onAdClick() {
                        Logger.i(TAG, "onAdClicked()-GroMore-feed广告-" + "广告点击");
                        // Besides reporting once, the click sets the shared GroMore flag, so the
                        // loop stops on its next tick until the constructor, cancelRetry or
                        // loadAd's counter clears the flag.
                        if (!ifmark_etrack_feed_click_GroMore) {
                            AdTrackManager.trackAdClick(fromload, tt_feed_request_id, ad_network_type, 4);
                            ifmark_etrack_feed_click_GroMore = true;
                        }
                        isHasClick_GroMore=true;
                        clearClickAction=0;
                Logger.i(TAG, "已点击"+" isHasClick_GroMore的值应该置为true --" + isHasClick_GroMore);
                Logger.i(TAG, "已点击"+" clearClickAction的值应该置为0 --" + clearClickAction);
            }

            @Override
            public void onAdShow() {
                        Logger.i(TAG, "onAdShow()-GroMore-feed广告-" + "广告展示");

                        //判断是否命中穿山甲或优量汇
                        try {
                            // The SDK name in the show eCPM decides the network code; other names
                            // keep 3. A random id from 0 to 999 is drawn whenever the eCPM object
                            // exists, even if the name is empty.
                            MediationBaseManager mGMManager = ad.getMediationManager();
                            if (mGMManager != null) {
                                MediationAdEcpmInfo showEcpm = mGMManager.getShowEcpm();
                                if (showEcpm != null) {
                                    String sdkName = showEcpm.getSdkName();
                                    if (!TextUtils.isEmpty(sdkName)) {
                                        if (sdkName.equals("pangle")) {//命中穿山甲
                                            ad_network_type = 32;
                                        } else if (sdkName.equals("gdt")) {//命中优量汇
                                            ad_network_type = 31;
                                        }
                                    }
                                    tt_feed_request_id = new Random().nextInt(1000);
                                    Logger.i(TAG, "TT----request_id-----tt_feed_request_id- " + "随机生成数--" + tt_feed_request_id);
                                }
                            }
                        }
                        catch (Exception e){
                            // A failure here leaves the type and id as set at bind time, and the
                            // exposure below is still reported.
                            e.printStackTrace();
                        }


                // Exposure and click are reported at most once per loadGroMoreFeedAd call or cached
                // show, because the marks are reset there and not at bind time.
                if(!ifmark_etrack_feed_exposure_GroMore) {
                    AdTrackManager.trackAdShown(fromload, tt_feed_request_id, ad_network_type, 4);
                    ifmark_etrack_feed_exposure_GroMore = true;
                }
            }
        });

        // false selects the SDK dislike callback, which casts context to Activity.
        bindDislike_feed_GroMore(ad, false);

        Logger.i(TAG, "ad.getInteractionType()=====1======="+ad.getInteractionType());
        //仅下载类广告需要设置下载监听
        if (ad.getInteractionType()!= 4) {
            Logger.i(TAG, "ad.getInteractionType()===2========="+ad.getInteractionType());
            return;
        }
        Logger.i(TAG, "ad.getInteractionType()====3========"+ad.getInteractionType());
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Logger.i(TAG, "onIdle()-GroMore-feed广告-" + "onIdle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // This flag is never cleared in this class, so only the first active-download
                // callback on this instance is logged, across all GroMore ads.
                if (!mHasShowDownloadActive_feed_GroMore) {
                    mHasShowDownloadActive_feed_GroMore = true;
                    Logger.i(TAG, "onDownloadActive()-GroMore-feed广告-" + "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.i(TAG, "onDownloadPaused()-GroMore-feed广告-" + "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.i(TAG, "onDownloadFailed()-GroMore-feed广告-" + "下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Logger.i(TAG, "onDownloadFinished()-GroMore-feed广告-" + "点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Logger.i(TAG, "onInstalled()-GroMore-feed广告-" + "安装完成，点击图片打开");
            }
        });
    }

    private boolean mHasShowDownloadActive_feed_GroMore = false;

    /**
     * With customStyle true, it attaches a DislikeDialog only when the ad offers filter words, and
     * otherwise does nothing. With false, it registers the SDK callback on the Activity. Both
     * paths treat a chosen reason like a click: they set the GroMore flag, zero the counter, empty
     * the container and call DislikeAdDialog2.closeAd.
     */
    private void bindDislike_feed_GroMore(TTFeedAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(context, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    Logger.i(TAG, "GroMore-feed广告-" + "点击 " + filterWord.getName());

                    isHasClick_GroMore = true;
                    clearClickAction = 0;
                    Logger.i(TAG, "已点击" + " isHasClick_GroMore的值应该置为true --" + isHasClick_GroMore);
                    Logger.i(TAG, "已点击" + " clearClickAction的值应该置为0 --" + clearClickAction);
                    mExpressContainer.removeAllViews();
                    DislikeAdDialog2.closeAd(context, mExpressContainer);
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        // context must be an Activity here because of this cast.
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Logger.i(TAG, "GroMore-feed广告-" + "dislike点击 " + value);

                isHasClick_GroMore = true;
                clearClickAction = 0;
                Logger.i(TAG, "已点击" + " isHasClick_GroMore的值应该置为true --" + isHasClick_GroMore);
                Logger.i(TAG, "已点击" + " clearClickAction的值应该置为0 --" + clearClickAction);

                mExpressContainer.removeAllViews();
                //关闭广告
                DislikeAdDialog2.closeAd(context, mExpressContainer);
                // enforce only changes the log; the container is emptied either way.
                if (enforce) {
                    Logger.i(TAG, "GroMore-feed广告" + "-模版信息流 sdk强制移除View");
                }
            }

            @Override
            public void onCancel() {
                Logger.i(TAG, "GroMore-feed广告-" + "点击取消 ");
            }
        });
    }

    /**
     * Renders mTTFeedAd only when it is an express (template) ad. A non-express ad has already
     * been removed from the cache, so it is simply not shown.
     */
    private void showGroMoreFeedAd() {
        if (mTTFeedAd == null) {
            Logger.i(TAG,"请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        //GroMore判断是否返回模板
        MediationNativeManager mediationManager = mTTFeedAd.getMediationManager();
        if (mediationManager != null && mediationManager.isExpress()) {
            Logger.i(TAG,"本广告是模板feed流");
            bindAdListener_feed_GroMore(mTTFeedAd, fromLoad);
            /**
             * 发起渲染，需要调用render()方法，等待回调渲染成功后才会有广告view返回
             */
              mTTFeedAd.render();
        }
    }



    /**
     * 加载信息流广告——穿山甲
     * @param codeId     广告位ID
     * @param count      请求广告数量
     * @param fromload   哪个界面广告请求，为统计使用
     * @param width      自定义布局宽度
     * @param height     自定义布局高度
     */
    public void loadExpressAdTT(String codeId,int count,int fromload,int width,int height,boolean firstLoadTT,int reLoadTimes_feed,boolean ifReloadOtherAd_feed,boolean ifShowAd) {
        // Resets the TT marks on every call; retries re-enter here, so each attempt may report its
        // own failure.
        ifmark_etrack_feed_exposure=false;
        ifmark_etrack_feed_click=false;
        ifmark_etrack_feed_showfail=false;
        this.fromLoad = fromload;
        // The budget is taken only on a first load, so the 0 that retries pass does not reset the
        // countdown.
        if (firstLoadTT) {
            this.reLoadTimes_feed_tt = reLoadTimes_feed;
        }
        this.ifReloadOtherAd_feed_tt=ifReloadOtherAd_feed;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(count)
                .setExpressViewAcceptedSize(width, height)
                .build();
        // Uses the constructor's TTAdNative. The anonymous listener captures ifReloadOtherAd_feed
        // and ifShowAd for its retries.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i(TAG, "tt_feed广告-Callback --> load error: " + code + ", " + message);
                if(!ifmark_etrack_feed_showfail) {
                    AdTrackManager.trackAdShowFail(fromLoad, 0, code, Utils.getAdErrorString(message), 2, 4);
                    ifmark_etrack_feed_showfail=true;
                }
                // With budget 3 from loadTT, three failures queue retries and the fourth triggers
                // the YLH fallback when it is enabled. The fallback from YLH starts TT with budget
                // 2 and fallback off, so there the third failure ends the chain.
                if (reLoadTimes_feed_tt > 0) {
                    Logger.i(TAG, "tt_feed广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_feed_tt);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!stopFlag_tt) {
                                String mPosID_TT = ConstAds.getFeed_Bottom_MIX_TT(context);
                                Logger.i(TAG, "信息流->请求的广告位==feed_tt_posid=" + mPosID_TT);
                                int width = (int) Utils.getScreenWidthDp(context);
                                // Retries request 1 ad. The budget argument 0 is ignored because
                                // firstLoadTT is false. ifReloadOtherAd keeps the chain's value, so
                                // only a TT chain started with fallback can fall back to YLH.
                                loadExpressAdTT(mPosID_TT, 1, fromLoad, width, 0, false,0,ifReloadOtherAd_feed, ifShowAd);
                            }
                        }
                    }, 2000);
                    reLoadTimes_feed_tt--;
                }else if(reLoadTimes_feed_tt==0){
                    Logger.i(TAG, "tt_feed广告_广告数据请求失败-重试次数到达，最终失败");
                    if(ifReloadOtherAd_feed_tt) {
                        Logger.i(TAG, "tt_feed广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        String mPosID_YLH = ConstAds.getFeed_Bottom_MIX_YLH(context);
                        Logger.i(TAG, "信息流->请求的广告位==feed1_height_yls_posid=" + mPosID_YLH);
                        // The fallback asks YLH for 2 ads with budget 3 and fallback off.
                        loadExpressAdYlh(mPosID_YLH, 2, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, fromLoad, 3, false,true);
                    }
                    reLoadTimes_feed_tt--;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result neither caches nor retries.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                for(TTNativeExpressAd ttAd:ads){
                    if(ttAd==null){
                        continue;
                    }
                    // Non-null ads are appended to the shared TT cache. With ifShowAd false, they
                    // all stay there for loadAd.
                    mFeedList_TT.add(ttAd);
                }
                Logger.i(TAG,"穿山甲_信息流 mFeedList大小："+mFeedList_TT.size());
                if(ifShowAd&&mFeedList_TT != null && mFeedList_TT.size() != 0) {
                    //取出第一条广告展示
                    mTTAd_feed = mFeedList_TT.get(0);
                    mFeedList_TT.remove(mTTAd_feed);
                    Logger.i(TAG,"穿山甲_信息流 mFeedList大小："+mFeedList_TT.size());
                    bindAdListener_feed(mTTAd_feed, fromLoad);
                    mTTAd_feed.render();
                }
            }
        });
    }

    private TTNativeExpressAd mTTAd_feed;
    /**
     * Prepares a TT template ad for render. It empties the container, derives the tracking id, and
     * attaches interaction, dislike and download listeners. Callers render right after this, and
     * the view reaches the container only in onRenderSuccess.
     */
    public void bindAdListener_feed(TTNativeExpressAd ad, final int fromload) {
        mExpressContainer.removeAllViews();

        Logger.i(TAG,"tt-feed广告getImageMode()-"+ad.getImageMode());

        //有request_id时随机生成统计用的请求id，否则为0
        tt_feed_request_id=0;
        // If reading the extra info throws, for example because the map is null, the id stays 0.
        try{
            String request_id= (String) ad.getMediaExtraInfo().get("request_id");
            Logger.i(TAG,"TT----request_id----广告点击-"+request_id);
            if(!TextUtils.isEmpty(request_id)){
                int tt_feed_request_id_sub=new Random().nextInt(1000);
                Logger.i(TAG,"TT----request_id-----tt_feed_request_id--" + "随机生成-"+ tt_feed_request_id_sub);
                tt_feed_request_id=tt_feed_request_id_sub;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Logger.i(TAG, "onAdClicked()-tt-feed广告-" + "广告点击");
                // Reports once per load or cached show, then sets the TT flag so the next loop
                // tick stops the loop.
                if(!ifmark_etrack_feed_click) {
                    AdTrackManager.trackAdClick(fromload, tt_feed_request_id, 2, 4);
                    ifmark_etrack_feed_click = true;
                }
                isHasClick_TT=true;
                clearClickAction=0;
                Logger.i(TAG, "已点击"+" isHasClick_TT的值应该置为true --" + isHasClick_TT);
                Logger.i(TAG, "已点击"+" clearClickAction的值应该置为0 --" + clearClickAction);
            }

            @Override
            public void onAdShow(View view, int type) {
                Logger.i(TAG, "onAdShow()-tt-feed广告-" + "广告展示");
                // TT exposure and click report network code 2, unlike GroMore, which derives its
                // code at show time.
                if(!ifmark_etrack_feed_exposure) {
                    AdTrackManager.trackAdShown(fromload, tt_feed_request_id, 2, 4);
                    ifmark_etrack_feed_exposure = true;
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Logger.i(TAG, "onRenderFail()-tt-feed广告-" + "render fail:+ msg:" + msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Replacing all children keeps only the latest rendered ad in the container, even
                // if an earlier render finishes late.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
                Logger.i(TAG, "onRenderSuccess()-tt-feed广告-" + "渲染成功");
            }
        });

        // true selects the custom DislikeDialog. When the ad offers no filter words, no dislike
        // handling is attached at all.
        bindDislike_feed(ad, true);
        //仅下载类广告需要设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Logger.i(TAG, "onIdle()-tt-feed广告-" + "onIdle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Same once-per-instance logging flag as the GroMore listener, but kept separately
                // for TT.
                if (!mHasShowDownloadActive_feed) {
                    mHasShowDownloadActive_feed = true;
                    Logger.i(TAG, "onDownloadActive()-tt-feed广告-" + "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.i(TAG, "onDownloadPaused()-tt-feed广告-" + "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.i(TAG, "onDownloadFailed()-tt-feed广告-" + "下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Logger.i(TAG, "onDownloadFinished()-tt-feed广告-" + "点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Logger.i(TAG, "onInstalled()-tt-feed广告-" + "安装完成，点击图片打开");
            }
        });
    }

private boolean mHasShowDownloadActive_feed = false;


    /**
     * The custom path treats a chosen reason like a click: it sets the TT flag, zeroes the
     * counter, empties the container and calls closeAd. The SDK-callback path only empties the
     * container and leaves the flags alone, so refreshing would continue after such a dislike.
     */
    private void bindDislike_feed(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(context, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    Logger.i(TAG, "tt-feed广告-" + "点击 " + filterWord.getName());

                    isHasClick_TT = true;
                    clearClickAction = 0;
                    Logger.i(TAG, "已点击" + " isHasClick_TT的值应该置为true --" + isHasClick_TT);
                    Logger.i(TAG, "已点击" + " clearClickAction的值应该置为0 --" + clearClickAction);

                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();

                    DislikeAdDialog2.closeAd(context, mExpressContainer);
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Logger.i(TAG, "tt-feed广告-" + "点击 " + value);
                mExpressContainer.removeAllViews();
                if (enforce) {
                    Logger.i(TAG, "tt-feed广告-" + "模版信息流 sdk强制移除View");
                }
            }

            @Override
            public void onCancel() {
                Logger.i(TAG, "tt-feed广告-" + "点击取消 ");
            }
        });
    }


    /**
     * 加载优量汇信息流广告
     *
     * @param posId 广告位ID
     * @param adCount 请求广告数量
     * @param expressWidth 广告宽度
     * @param expressHeight 广告高度
     * @param fromLoad 广告请求页面，便于统计
     * @param reLoadTimes_feed_yls 重载次数
     * @param ifReloadOtherAd_feed 是否重载其它广告代码位
     * @param ifShowAd 加载成功后是否立即展示
     */
    public void loadExpressAdYlh(String posId,int adCount,int expressWidth,int expressHeight,int fromLoad,int reLoadTimes_feed_yls,boolean ifReloadOtherAd_feed,boolean ifShowAd) {
        // The YLH marks are cleared once per chain: retries call loadAD on the same
        // NativeExpressAD without re-entering here, so within one chain the no-ad report is sent
        // at most once.
        ifmark_etrack_exposure=false;
        ifmark_etrack_click=false;
        ifmark_etrack_noad=false;
        ifmark_etrack_showfail=false;
        // The budget is set on every call, unlike the TT and GroMore loaders, because retries
        // reuse nativeExpressAD and never come back here.
        this.reLoadTimes_feed_ylh =reLoadTimes_feed_yls;
        this.fromLoad=fromLoad;
        this.loadCount =adCount;
        this.ifReloadOtherAd = ifReloadOtherAd_feed;
        // A new NativeExpressAD replaces the field, so any retry still queued from an older chain
        // loads through this new object.
        nativeExpressAD = new NativeExpressAD(context, new ADSize(expressWidth, expressHeight), posId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        Logger.i(TAG, "ylh-信息流广告-广告数据加载成功--onADLoaded（）。返回了可以用来展示广告的 NativeExpressADView，但是想让广告曝光还需要调用 NativeExpressADView 的 render 方法");
                        //在回调中销毁上一个广告
                        if (nativeExpressADView != null) nativeExpressADView.destroy();

                        // Non-null views join the shared cache. With ifShowAd, the first returned
                        // view is shown and removed; otherwise all of them wait for loadAd.
                        for(NativeExpressADView ylhAd:adList){
                            if(ylhAd==null){
                                continue;
                            }
                            mFeedList_YLH.add(ylhAd);
                        }
                        Logger.i(TAG,"优量汇_信息流 mFeedList大小："+mFeedList_YLH.size());

                        if(ifShowAd) {
                            //取出第一条广告展示
                            nativeExpressADView = adList.get(0);
                            mFeedList_YLH.remove(nativeExpressADView);
                            Logger.i(TAG,"优量汇_信息流 mFeedList大小："+mFeedList_YLH.size());

                            customLoadFeedYLH(context,nativeExpressADView);
                        }
                    }


                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        Logger.i(TAG, "ylh-信息流广告-NativeExpressADView 渲染广告失败");
                        //上报渲染失败
                        if (!ifmark_etrack_showfail) {
                            // The request id is read from the view's extra info and converted with
                            // Utils.stringToInt. If reading or converting throws, 0 is sent; the
                            // exposure and click handlers below work the same way.
                            int ylh_feed_request_id_sub = 0;
                            try {
                                String request_id = (String) adView.getExtraInfo().get("request_id");
                                Logger.i(TAG, "YLH----request_id----渲染广告失败-" + request_id);
                                ylh_feed_request_id_sub = Utils.stringToInt(request_id);
                                Logger.i(TAG, "YLH----request_id-----ylh_feed_request_id_sub--渲染广告失败-" + ylh_feed_request_id_sub);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AdTrackManager.trackAdShowFail(fromLoad, ylh_feed_request_id_sub, 0, 1, 4);
                            ifmark_etrack_showfail = true;
                        }
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        Logger.i(TAG, "ylh-信息流广告-NativeExpressADView 渲染广告成功");
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        Logger.i(TAG, "ylh-信息流广告-广告曝光");
                        //上报曝光统计
                        if (!ifmark_etrack_exposure) {
                            int ylh_feed_request_id_sub = 0;
                            try {
                                String request_id = (String) adView.getExtraInfo().get("request_id");
                                Logger.i(TAG, "YLH----request_id----广告曝光-" + request_id);
                                ylh_feed_request_id_sub = Utils.stringToInt(request_id);
                                Logger.i(TAG, "YLH----request_id-----ylh_feed_request_id_sub--广告曝光-" + ylh_feed_request_id_sub);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AdTrackManager.trackAdShown(fromLoad, ylh_feed_request_id_sub, 1, 4);
                            ifmark_etrack_exposure = true;
                        }
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        Logger.i(TAG, "ylh-信息流广告-广告被点击");
                        //上报点击统计
                        if (!ifmark_etrack_click) {
                            int ylh_feed_request_id_sub = 0;
                            try {
                                String request_id = (String) adView.getExtraInfo().get("request_id");
                                Logger.i(TAG, "YLH----request_id----广告点击-" + request_id);
                                ylh_feed_request_id_sub = Utils.stringToInt(request_id);
                                Logger.i(TAG, "YLH----request_id-----ylh_feed_request_id_sub--广告点击-" + ylh_feed_request_id_sub);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AdTrackManager.trackAdClick(fromLoad, ylh_feed_request_id_sub, 1, 4);
                            ifmark_etrack_click = true;
                        }
                        // A click also sets the YLH flag, so the loop stops on its next tick.
                        isHasClick_YLH = true;
                        clearClickAction = 0;
                    Logger.i(TAG, "已点击" + " isHasClick_YLH的值应该置为true --" + isHasClick_YLH);
                    Logger.i(TAG, "已点击" + " clearClickAction的值应该置为0 --" + clearClickAction);

                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        Logger.i(TAG, "ylh-信息流广告-广告被关闭，将不再显示广告，此时广告对象已经释放资源，不可以再次用来展示了");
                        // Closing counts as a click for the loop: the flag halts refreshing, and
                        // DislikeAdDialog2.closeAd handles the container.
                        isHasClick_YLH = true;
                        clearClickAction = 0;
                        Logger.i(TAG, "已点击" + " isHasClick_YLH的值应该置为true --" + isHasClick_YLH);
                        Logger.i(TAG, "已点击" + " clearClickAction的值应该置为0 --" + clearClickAction);

                        DislikeAdDialog2.closeAd(context, mExpressContainer);
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        Logger.i(TAG, "ylh-信息流广告-因为广告点击等原因离开当前 app 时调用");
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        Logger.i(TAG, "ylh-信息流广告-广告加载或展示过程中出错---"+String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg()));
                        //上报加载或展示过程中出错
                        if (!ifmark_etrack_noad) {
                            int ylh_feed_request_id_sub = 0;
                            try {
                                // This callback brings no view, so the id is read from the last
                                // YLH view shown from a fresh load. Before any such view exists,
                                // the null field throws and 0 is sent.
                                String request_id = (String) nativeExpressADView.getExtraInfo().get("request_id");
                                Logger.i(TAG, "YLH----request_id----广告加载或展示过程中出错-" + request_id);
                                ylh_feed_request_id_sub = Utils.stringToInt(request_id);
                                Logger.i(TAG, "YLH----request_id-----ylh_feed_request_id_sub--广告加载或展示过程中出错-" + ylh_feed_request_id_sub);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AdTrackManager.trackNoAd(fromLoad,ylh_feed_request_id_sub, error.getErrorCode(), Utils.getAdErrorStringYlh(error.getErrorMsg()),1, 4);
                            ifmark_etrack_noad = true;
                        }

                        //请求失败后每两秒重试，重试次数用完后改为加载穿山甲
                        if (reLoadTimes_feed_ylh > 0) {
                            Logger.i(TAG, "ylh_信息流_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_feed_ylh);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(!stopFlag_yls) {
                                        Logger.i(TAG, "ylh-信息流广告-loadCount---" + loadCount);
                                        // Retries reuse the stored count and the current
                                        // nativeExpressAD. The stop flag is checked when the retry
                                        // runs, not when it is queued.
                                        nativeExpressAD.loadAD(loadCount);
                                    }
                                }
                            }, 2000);
                            reLoadTimes_feed_ylh--;
                        }else if(reLoadTimes_feed_ylh==0){
                            Logger.i(TAG, "ylh_信息流_广告数据请求失败-重试次数到达，最终失败");
                            if(ifReloadOtherAd) {
                                Logger.i(TAG, "执行也");
                                String mPosID_TT = ConstAds.getFeed_Bottom_MIX_TT(context);
                                Logger.i(TAG, "信息流->请求的广告位==feed_tt_posid=" + mPosID_TT);
                                int width = (int) Utils.getScreenWidthDp(context);
                                // TT fallback: 1 ad on the MIX slot, first load with budget 2 and
                                // fallback off, so TT does not fall back to YLH again.
                                loadExpressAdTT(mPosID_TT, 1, fromLoad, width, 0, true, 2, false, true);
                            }
                            reLoadTimes_feed_ylh--;
                        }
                    }
                });
        VideoOption.Builder builder = new VideoOption.Builder();
        // ALWAYS lets video ads start playing without a tap; the two mute settings below split
        // sound between the feed and the detail page.
        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
        //设置详情页不静音
        builder.setDetailPageMuted(false);
        //在非详情页静音
        builder.setAutoPlayMuted(true);

        VideoOption videoOption = builder.build();
        if (videoOption != null) {
            nativeExpressAD.setVideoOption(videoOption);
        }

        // Both duration limits are passed to the SDK as 0, set before the first loadAD call so
        // they apply to retries too.
        nativeExpressAD.setMinVideoDuration(0);

        nativeExpressAD.setMaxVideoDuration(0);

        // The first request uses the same loadCount that later retries reuse.
        nativeExpressAD.loadAD(loadCount);
    }

    /**
     * 展示优量汇信息流广告
     */
    public void customLoadFeedYLH(Context context,NativeExpressADView adView) {
        ifmark_etrack_exposure=false;
        ifmark_etrack_click=false;
        ifmark_etrack_noad=false;
        ifmark_etrack_showfail=false;
        //清空子容器
        if (mExpressContainer.getChildCount() > 0) {
            mExpressContainer.removeAllViews();
        }


        adView.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Logger.i(TAG, "onComplainSuccess");
            }
        });
        // The bid result is reported on every show, cached or fresh, before render.
        reportBiddingResult(adView);
        // With the custom dialog flag on, the app shows its own DownloadApkConfirmDialogWebView
        // and passes it the SDK's callback object.
        if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
            adView.setDownloadConfirmListener(new DownloadConfirmListener() {
                @Override
                public void onDownloadConfirm(Activity activity, int scenes, String url, DownloadConfirmCallBack back) {
                    Logger.i(TAG, "scenes:" + scenes + " info url:" + url);
                    //自定义的下载确认弹窗
                    DownloadApkConfirmDialogWebView dlg = new DownloadApkConfirmDialogWebView(context, 0, url, back);
                    //0x100 为安装提示场景标志，去掉后得到真实场景值
                    if ((scenes & 0x100) != 0) {
                        dlg.setInstallTip();
                        // Example: scenes 0x103 has bit 0x100 set, so the dialog gets the install
                        // tip and the log shows 3.
                        Logger.i(TAG, "real scenes:" + (scenes & ~0x100));
                    }
                    dlg.show();
                }
            });
        }

        //2 为视频广告
        if (adView.getBoundData().getAdPatternType() == 2) {
            // These media callbacks only log. getVideoInfo returns null when there is no player,
            // and string concatenation prints that as null.
            adView.setMediaListener(new NativeExpressMediaListener() {
                @Override
                public void onVideoInit(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-信息流广告-视频播放 View 初始化完成");
                    Logger.i(TAG, "onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }

                @Override
                public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-信息流广告-视频下载中-onVideoLoading");
                }

                @Override
                public void onVideoCached(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-信息流广告-视频下载完成-onVideoCached");
                }

                @Override
                public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
                    Logger.i(TAG, "ylh-信息流广告-视频播放器初始化完成，准备好可以播放了，videoDuration 是视频素材的时间长度，单位为 ms-onVideoReady");
                }

                @Override
                public void onVideoStart(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-信息流广告-视频开始播放-onVideoStart");
                    Logger.i(TAG, "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }

                @Override
                public void onVideoPause(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-信息流广告-视频暂停-onVideoPause");
                    Logger.i(TAG, "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }

                @Override
                public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-信息流广告-视频播放结束，手动调用 stop 或者自然播放到达最后一帧时都会触发-onVideoComplete");
                    Logger.i(TAG, "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }

                @Override
                public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                    Logger.i(TAG, "ylh-信息流广告- 视频播放时出现错误，error 对象包含了错误码和错误信息-onVideoError");
                }

                @Override
                public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-信息流广告- 进入视频落地页-onVideoPageOpen");
                }

                @Override
                public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-信息流广告- 退出视频落地页-onVideoPageClose");
                }
            });
        }

        // render() runs before addView. The view is added without waiting for a render result, and
        // failure is reported only through onRenderFail.
        adView.render();

        //广告容器如果没有子view则增加view
        int childCount = mExpressContainer.getChildCount();
        // Because the container was emptied at the top, the view is added on each call unless a
        // child appeared in between.
        if (childCount == 0) {
            // Width is the shorter screen side in pixels from getScreenWidth; height wraps the
            // content.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
            mExpressContainer.addView(adView, layoutParams);
        }
    }

    /**
     * Returns the shorter side of the real display size in either orientation. Example: real
     * metrics of 2400 by 1080 in landscape are swapped into a 1080 by 2400 rect, giving 1080, and
     * portrait 1080 by 2400 also gives 1080. Real metrics include the system bars.
     */
    private int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        Rect rect;
        if (dm.widthPixels > dm.heightPixels) {
            rect = new Rect(0, 0, dm.heightPixels, dm.widthPixels);
        } else {
            rect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        }
        return rect.width();
    }

    /**
     * Mirror of getScreenWidth that returns the longer side: 2400 in that example.
     */
    private int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        Rect rect;
        if (dm.widthPixels > dm.heightPixels) {
            rect = new Rect(0, 0, dm.heightPixels, dm.widthPixels);
        } else {
            rect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        }
        return rect.height();
    }

    /**
     * Runs the win/loss bidding report, then, when DemoUtil asks for it, sets a fixed bid eCPM of
     * 300 on the view.
     */
    private void reportBiddingResult(NativeExpressADView ad) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(ad);
        if (DemoUtil.isNeedSetBidECPM()) {
            ad.setBidECPM(300);
        }
    }

    /**
     * Builds a one-line text of title, description and pattern type, appending video state for
     * pattern 2, and logs the eCPM level, eCPM, video duration and two extra-info values. Returns
     * null when the view has no bound data.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",").append("desc:").append(adData.getDesc())
                    .append(",").append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == 2) {
                infoBuilder.append(", video info: ")
                        .append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            Logger.i(TAG,"ylh-信息流广告 eCPMLevel = " + adData.getECPMLevel() + ", ECPM: " + adData.getECPM() + ", videoDuration = "
                    + adData.getVideoDuration() + ", testExtraInfo:" + adData.getExtraInfo().get("mp")
                    + ", request_id:" + adData.getExtraInfo().get("request_id"));
            return infoBuilder.toString();
        }
        return null;
    }

    /**
     * Formats the player's state, duration and current position as
     * {state:..,duration:..,position:..}; returns null when no player is given.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            StringBuilder info = new StringBuilder();
            info.append("{state:")
                    .append(videoPlayer.getVideoState())
                    .append(",duration:")
                    .append(videoPlayer.getDuration())
                    .append(",position:")
                    .append(videoPlayer.getCurrentPosition())
                    .append("}");
            return info.toString();
        }
        return null;
    }
}
