/*
 * Loads native express feed ads through the com.qq.e SDK, keeps the returned views in two lists,
 * and can put the first view into a container. loadExpressAdYlh builds a NativeExpressAD with a
 * listener and starts the request. When views arrive and showing is requested, onADLoaded passes
 * the first one to customLoadFeedYLH, which sets its listeners, renders it and adds it to the
 * container. Exposure, click, render-failure and no-ad events are tracked through AdTrackManager
 * at most once per load or show, guarded by boolean flags. Failed requests are retried on a
 * main-thread Handler while a retry budget lasts, then may fall back to a FeedSelfHAdsTT load;
 * cancelRetry stops this and destroys the shown view.
 */
package cn.galdefen.dualsignal.ads.ylh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.DislikeAdDialog2;
import cn.galdefen.dualsignal.ads.tt.FeedSelfHAdsTT;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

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

public class FeedAdsYlh {
    private static final String TAG = "FeedAdsYlh";

    /**
     * Loader created by the latest loadExpressAdYlh call; delayed retries call loadAD on this same
     * instance, so a newer load replaces the loader that pending retries use.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * The view currently shown. It is destroyed when a later load shows a new view, and in
     * cancelRetry. onNoAD also reads it to find a request id.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Set by cancelRetry and checked inside each retry runnable, so a retry that still runs after
     * cancelling does not load.
     */
    private boolean stopFlag_yls;
    /**
     * Bound to the main looper so retries run on the UI thread, and so cancelRetry can drop every
     * pending retry with one call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private ViewGroup mExpressContainerYlh;
    /**
     * Retries left for the current load. onNoAD decrements it on every failure, so it can drop
     * below zero, and after that further failures neither retry nor fall back.
     */
    private int reLoadTimes_feed_ylh;
    /**
     * The four ifmark flags let each tracking event fire once. They are reset at the start of
     * every load and every show.
     */
    private boolean ifmark_etrack_exposure;
    private boolean ifmark_etrack_click;
    private boolean ifmark_etrack_noad;
    private boolean ifmark_etrack_showfail;
    /**
     * Becomes true on any click or close, not only the first. The shown code clears it only
     * through the setter.
     */
    private boolean isHasClick_YLH;
    /**
     * These copies of the load arguments exist because the listener outlives the call and reads
     * them through FeedAdsYlh.this, where the same-named parameters would otherwise shadow them.
     */
    private int fromLoad;
    private int loadCount;
    private boolean ifReloadOtherAd;
    /**
     * Loaded views that were not shown. Each successful load rebuilds it.
     */
    private List<NativeExpressADView> mFeedList_YLH;
    /**
     * Every view from every successful load is appended here. Only cancelRetry empties it.
     */
    private List<NativeExpressADView> copy_mFeedList_YLH;


    /**
     * Only this constructor sets the container and creates both lists, which onADLoaded and
     * customLoadFeedYLH use without null checks.
     */
    public FeedAdsYlh(Context context, ViewGroup viewGroup) {
        this.context = context;
        this.mExpressContainerYlh = viewGroup;
        mFeedList_YLH = new ArrayList<>();
        copy_mFeedList_YLH = new ArrayList<>();
    }

    /**
     * Leaves the container and both lists null, so loading or showing through an instance built
     * this way needs those set first through the setters.
     */
    public FeedAdsYlh(Context context) {
        this.context = context;
    }

    public boolean isHasClick_YLH() {
        return isHasClick_YLH;
    }

    public void setHasClick_YLH(boolean hasClick_YLH) {
        isHasClick_YLH = hasClick_YLH;
    }

    /**
     * Returns the live list, so changes the caller makes are seen here.
     */
    public List<NativeExpressADView> getmFeedList_YLH() {
        return mFeedList_YLH;
    }

    public void setmFeedList_YLH(List<NativeExpressADView> mFeedList_YLH) {
        this.mFeedList_YLH = mFeedList_YLH;
    }

    public List<NativeExpressADView> getCopy_mFeedList_YLH() {
        return copy_mFeedList_YLH;
    }

    public void setCopy_mFeedList_YLH(List<NativeExpressADView> copy_mFeedList_YLH) {
        this.copy_mFeedList_YLH = copy_mFeedList_YLH;
    }

    /**
     * Order matters here. The flag and removeCallbacksAndMessages(null) stop retries, both lists
     * are emptied, and the shown view is destroyed. The destroyed view stays referenced in
     * nativeExpressADView.
     */
    public void cancelRetry() {
        stopFlag_yls = true;
        handler.removeCallbacksAndMessages(null);
        if (mFeedList_YLH != null) {
            mFeedList_YLH.clear();
        }
        if (copy_mFeedList_YLH != null){
            copy_mFeedList_YLH.clear();
        }
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    /**
     * Resets the tracking flags, stores the retry and fallback settings, then builds the loader
     * and requests loadCount views. isShow decides whether the first result goes on screen. The
     * two generic arguments are only passed on to the fallback FeedSelfHAdsTT load, and they are
     * used only when mFeedAdsTT is a FeedSelfHAdsTT.
     */
    public <T> void loadExpressAdYlh(String mPage_posid_feed_ylh,
                                     int loadCount,
                                     int expressWidth,
                                     int expressHeight,
                                     int fromLoad,
                                     int reLoadTimes_feed_ylh,
                                     boolean ifReloadOtherAd,
                                     boolean isShow,
                                     T mFeedAdsYlh,
                                     T mFeedAdsTT) {
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;
        // Stored in fields because the listener below decrements the retry count and reads these
        // values across several callbacks.
        this.reLoadTimes_feed_ylh = reLoadTimes_feed_ylh;
        this.fromLoad = fromLoad;
        this.loadCount = loadCount;
        this.ifReloadOtherAd = ifReloadOtherAd;

        nativeExpressAD = new NativeExpressAD(context, new ADSize(expressWidth, expressHeight), mPage_posid_feed_ylh, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u5e7f\u544a\u6570\u636e\u52a0\u8f7d\u6210\u529f--onADLoaded\uff08\uff09\u3002\u8fd4\u56de\u4e86\u53ef\u4ee5\u7528\u6765\u5c55\u793a\u5e7f\u544a\u7684 NativeExpressADView\uff0c\u4f46\u662f\u60f3\u8ba9\u5e7f\u544a\u66dd\u5149\u8fd8\u9700\u8981\u8c03\u7528 NativeExpressADView \u7684 render \u65b9\u6cd5");
                // The previously shown view is destroyed before a new view replaces it, which
                // happens only when isShow is set.
                if (isShow && nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                // Rebuilt on each load with null entries skipped, while the copy list gets the raw
                // list, nulls included.
                mFeedList_YLH.clear();
                for (NativeExpressADView expressADView : list) {
                    if (expressADView == null) {
                        continue;
                    }
                    mFeedList_YLH.add(expressADView);
                }
                copy_mFeedList_YLH.addAll(list);
                Logger.i(TAG,"\u4f18\u91cf\u6c47_\u4fe1\u606f\u6d41 mFeedList\u5927\u5c0f\uff1a" + mFeedList_YLH.size());
                // Example: three views loaded with isShow true. The first view is shown,
                // mFeedList_YLH keeps the other two, and copy_mFeedList_YLH grows by three.
                if (isShow){
                    nativeExpressADView = list.get(0);
                    mFeedList_YLH.remove(nativeExpressADView);
                    Logger.i(TAG,"\u4f18\u91cf\u6c47_\u4fe1\u606f\u6d41 mFeedList\u5927\u5c0f\uff1a" + mFeedList_YLH.size());
                    customLoadFeedYLH(context,nativeExpressADView);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-NativeExpressADView \u6e32\u67d3\u5e7f\u544a\u5931\u8d25");
                // The request id is read from the view's extra info and converted with
                // Utils.stringToInt. If the lookup throws, the default of 0 is tracked instead.
                if(!ifmark_etrack_showfail){
                    int ylh_feed_request_id_sub = 0;
                    try{
                        String ylh_feed_request_id = (String) nativeExpressADView.getExtraInfo().get("request_id");
                        Logger.i(TAG,"YLH----request_id----\u6e32\u67d3\u5e7f\u544a\u5931\u8d25-"+ylh_feed_request_id);
                        ylh_feed_request_id_sub = Utils.stringToInt(ylh_feed_request_id);
                        Logger.i(TAG,"YLH----request_id-----ylh_feed_request_id_sub--\u6e32\u67d3\u5e7f\u544a\u5931\u8d25-"+ylh_feed_request_id_sub);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    AdTrackManager.trackAdShowFail(FeedAdsYlh.this.fromLoad,ylh_feed_request_id_sub,0,1,4);
                    ifmark_etrack_showfail = true;
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-NativeExpressADView \u6e32\u67d3\u5e7f\u544a\u6210\u529f");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u5e7f\u544a\u66dd\u5149");
                // Tracked once per load or show, even if several views report exposure.
                if(!ifmark_etrack_exposure){
                    int ylh_feed_request_id_sub = 0;
                    try{
                        String ylh_feed_request_id = (String) nativeExpressADView.getExtraInfo().get("request_id");
                        Logger.i(TAG,"YLH----request_id----\u5e7f\u544a\u66dd\u5149-"+ylh_feed_request_id);
                        ylh_feed_request_id_sub = Utils.stringToInt(ylh_feed_request_id);
                        Logger.i(TAG,"YLH----request_id-----ylh_feed_request_id_sub--\u5e7f\u544a\u66dd\u5149-"+ylh_feed_request_id_sub);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    AdTrackManager.trackAdShown(FeedAdsYlh.this.fromLoad,ylh_feed_request_id_sub, 1,4);
                    ifmark_etrack_exposure = true;
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u5e7f\u544a\u88ab\u70b9\u51fb");
                // Tracking happens once, but isHasClick_YLH is set on every click.
                if(!ifmark_etrack_click){
                    int ylh_feed_request_id_sub = 0;
                    try{
                        String ylh_feed_request_id = (String) nativeExpressADView.getExtraInfo().get("request_id");
                        Logger.i(TAG,"YLH----request_id----\u5e7f\u544a\u70b9\u51fb-"+ylh_feed_request_id);
                        ylh_feed_request_id_sub = Utils.stringToInt(ylh_feed_request_id);
                        Logger.i(TAG,"YLH----request_id-----ylh_feed_request_id_sub--\u5e7f\u544a\u70b9\u51fb-"+ylh_feed_request_id_sub);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    AdTrackManager.trackAdClick(FeedAdsYlh.this.fromLoad,ylh_feed_request_id_sub, 1,4);
                    ifmark_etrack_click = true;
                }
                isHasClick_YLH = true;
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u5e7f\u544a\u88ab\u5173\u95ed\uff0c\u5c06\u4e0d\u518d\u663e\u793a\u5e7f\u544a\uff0c\u6b64\u65f6\u5e7f\u544a\u5bf9\u8c61\u5df2\u7ecf\u91ca\u653e\u8d44\u6e90\uff0c\u4e0d\u53ef\u4ee5\u518d\u6b21\u7528\u6765\u5c55\u793a\u4e86");
                // A close counts as an interaction too, and DislikeAdDialog2 then acts on the
                // whole container rather than on the single view.
                isHasClick_YLH = true;
                DislikeAdDialog2.closeAd(context,mExpressContainerYlh);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u56e0\u4e3a\u5e7f\u544a\u70b9\u51fb\u7b49\u539f\u56e0\u79bb\u5f00\u5f53\u524d app \u65f6\u8c03\u7528");
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u5e7f\u544a\u52a0\u8f7d\u6216\u5c55\u793a\u8fc7\u7a0b\u4e2d\u51fa\u9519---" + String.format(Locale.getDefault(),"onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),adError.getErrorMsg()));

                // There is no view argument here, so the request id comes from the previously
                // shown view in the field. If that field is null, the exception is caught and 0 is
                // tracked.
                if (!ifmark_etrack_noad){
                    int ylh_feed_request_id_sub = 0;
                    try{
                        String ylh_feed_request_id = (String) nativeExpressADView.getExtraInfo().get("request_id");
                        Logger.i(TAG,"YLH----request_id----\u5e7f\u544a\u52a0\u8f7d\u6216\u5c55\u793a\u8fc7\u7a0b\u4e2d\u51fa\u9519-"+ylh_feed_request_id);
                        ylh_feed_request_id_sub = Utils.stringToInt(ylh_feed_request_id);
                        Logger.i(TAG,"YLH----request_id-----ylh_feed_request_id_sub--\u5e7f\u544a\u52a0\u8f7d\u6216\u5c55\u793a\u8fc7\u7a0b\u4e2d\u51fa\u9519-"+ylh_feed_request_id_sub);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    AdTrackManager.trackNoAd(FeedAdsYlh.this.fromLoad,ylh_feed_request_id_sub,adError.getErrorCode(), Utils.getAdErrorStringYlh(adError.getErrorMsg()), 1,4);
                    ifmark_etrack_noad = true;
                }

                // Retry after a delay while attempts remain; once exhausted, optionally fall back to the TT feed ad
                if (FeedAdsYlh.this.reLoadTimes_feed_ylh > 0) {
                    // Example with a budget of 2: the first and second failures each schedule a
                    // retry after 2000 ms, bringing the count to 1 and then 0. The third failure
                    // takes the fallback branch and leaves the count at -1.
                    Logger.i(TAG, "ylh_\u4fe1\u606f\u6d41_\u5e7f\u544a\u6570\u636e\u8bf7\u6c42\u5931\u8d25_mReLoadTimes\u6b21\u6570\uff1a" + FeedAdsYlh.this.reLoadTimes_feed_ylh);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!stopFlag_yls) {
                                Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-loadCount---" + FeedAdsYlh.this.loadCount);
                                nativeExpressAD.loadAD(FeedAdsYlh.this.loadCount);
                            }
                        }
                    }, 2000);
                    // The count drops when the retry is scheduled, not when it runs, so cancelling
                    // a pending retry still uses up that attempt.
                    FeedAdsYlh.this.reLoadTimes_feed_ylh -= 1;
                }else if (FeedAdsYlh.this.reLoadTimes_feed_ylh == 0) {
                    // Reached exactly once per load, because the decrement below moves the count
                    // past zero.
                    Logger.i(TAG, "ylh_\u4fe1\u606f\u6d41_\u5e7f\u544a\u6570\u636e\u8bf7\u6c42\u5931\u8d25-\u91cd\u8bd5\u6b21\u6570\u5230\u8fbe\uff0c\u6700\u7ec8\u5931\u8d25");
                    if (FeedAdsYlh.this.ifReloadOtherAd){
                        Logger.i(TAG,"\u6267\u884c\u4e5f");
                        // The fallback runs only when the TT argument is actually a
                        // FeedSelfHAdsTT. Otherwise the budget is simply exhausted.
                        if (mFeedAdsTT instanceof FeedSelfHAdsTT){
                            String mPage_posid_feed_tt = ConstAds.getFeed_H_TT(context);
                            Logger.i(TAG,"adbase->Feed->\u8bf7\u6c42\u7684\u5e7f\u544a\u4f4d==feed_tt_posid="+mPage_posid_feed_tt);
                            // The fallback asks for a view as wide as the screen width in dp,
                            // truncated to an int.
                            int expressViewAccepted = (int) Utils.getScreenWidthDp(context);
                            ((FeedSelfHAdsTT)mFeedAdsTT).load(mPage_posid_feed_tt, 1,FeedAdsYlh.this.fromLoad, expressViewAccepted,0, true,2,false,true,mFeedAdsYlh,mFeedAdsTT);
                        }
                    }
                    // Moving to -1 makes sure a later failure cannot start the fallback a second
                    // time.
                    FeedAdsYlh.this.reLoadTimes_feed_ylh -= 1;
                }
            }
        });

        // Videos autoplay muted, and sound stays on in the detail page.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true);
        builder.setDetailPageMuted(false);
        VideoOption option = builder.build();
        if (option != null) {
            nativeExpressAD.setVideoOption(option);
        }
        nativeExpressAD.setMinVideoDuration(0);
        nativeExpressAD.setMaxVideoDuration(0);
        // Retries reuse this loader and the stored loadCount, so they request the same number of
        // views.
        nativeExpressAD.loadAD(this.loadCount);
    }

    /**
     * Resets the tracking flags for the new view and empties the container. It then reports the
     * bidding result, sets the download and video listeners, renders the view and adds it.
     */
    public void customLoadFeedYLH(Context context, NativeExpressADView nativeExpressADView){
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;
        // Clearing first keeps at most one ad in the container and lets the add step below run.
        if (mExpressContainerYlh.getChildCount()>0){
            mExpressContainerYlh.removeAllViews();
        }
        nativeExpressADView.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Logger.i(TAG, "onComplainSuccess");
            }
        });
        // The bidding result is reported before render.
        reportBiddingResult(nativeExpressADView);
        // The custom confirmation dialog replaces the SDK default only when this flag is set.
        // Otherwise no download listener is attached.
        if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
            nativeExpressADView.setDownloadConfirmListener(new DownloadConfirmListener() {
                @Override
                public void onDownloadConfirm(Activity activity, int scenes, final String confirmInfoUrl,
                                              final DownloadConfirmCallBack callBack) {
                    Logger.i(TAG, "scenes:" + scenes + " info url:" + confirmInfoUrl);
                    DownloadApkConfirmDialogWebView dialog = new DownloadApkConfirmDialogWebView(activity, 0,
                            confirmInfoUrl, callBack);
                    // bit 0x100 marks the install-tip scene
                    boolean is_install_tip =
                            (scenes & 0x100) != 0;
                    // Example: scenes 0x101 has bit 0x100 set, so the dialog shows the install tip
                    // and scenes becomes 0x001.
                    if (is_install_tip) {
                        dialog.setInstallTip();
                        // The cleared value is only logged. The dialog was already built and gets
                        // the original scenes unchanged.
                        scenes = scenes & ~0x100;
                        Logger.i(TAG, "real scenes:" + scenes);
                    }
                    dialog.show();
                }
            });
        }
        // getAdInfo returns null when no data is bound, and string concatenation then logs "null".
        Logger.i(TAG, "onADLoaded, video info: " + getAdInfo(nativeExpressADView) + ", getAdNetWorkName: " + nativeExpressAD.getAdNetWorkName());
        // pattern type 2 is a video ad
        if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
            // Each media callback only logs. The ones that describe the player state call
            // getVideoInfo on the bound VideoPlayer property.
            nativeExpressADView.setMediaListener(new NativeExpressMediaListener() {
                @Override
                public void onVideoInit(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u64ad\u653e View \u521d\u59cb\u5316\u5b8c\u6210");
                    Logger.i(TAG, "onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }

                @Override
                public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u4e0b\u8f7d\u4e2d-onVideoLoading");
                }

                @Override
                public void onVideoCached(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u4e0b\u8f7d\u5b8c\u6210-onVideoCached");
                }

                @Override
                public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDurationys) {
                    Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u64ad\u653e\u5668\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u51c6\u5907\u597d\u53ef\u4ee5\u64ad\u653e\u4e86\uff0cvideoDuration \u662f\u89c6\u9891\u7d20\u6750\u7684\u65f6\u95f4\u957f\u5ea6\uff0c\u5355\u4f4d\u4e3a ms-onVideoReady");
                }

                @Override
                public void onVideoStart(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u5f00\u59cb\u64ad\u653e-onVideoStart");
                    Logger.i(TAG, "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }

                @Override
                public void onVideoPause(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u6682\u505c-onVideoPause");
                    Logger.i(TAG, "onVideoPause: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }

                @Override
                public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u64ad\u653e\u7ed3\u675f\uff0c\u624b\u52a8\u8c03\u7528 stop \u6216\u8005\u81ea\u7136\u64ad\u653e\u5230\u8fbe\u6700\u540e\u4e00\u5e27\u65f6\u90fd\u4f1a\u89e6\u53d1-onVideoComplete");
                    Logger.i(TAG, "onVideoComplete: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
                }

                @Override
                public void onVideoError(NativeExpressADView nativeExpressADView, AdError error) {
                    Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a- \u89c6\u9891\u64ad\u653e\u65f6\u51fa\u73b0\u9519\u8bef\uff0cerror \u5bf9\u8c61\u5305\u542b\u4e86\u9519\u8bef\u7801\u548c\u9519\u8bef\u4fe1\u606f-onVideoError");
                }

                @Override
                public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a- \u8fdb\u5165\u89c6\u9891\u843d\u5730\u9875-onVideoPageOpen");
                }

                @Override
                public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                    Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a- \u9000\u51fa\u89c6\u9891\u843d\u5730\u9875-onVideoPageClose");
                }
            });
        }

        // Render is started before the view is attached to the container.
        nativeExpressADView.render();

        // The container was emptied above, so this normally adds the view with the screen's
        // short-side width and a height that wraps the content.
        if (mExpressContainerYlh.getChildCount() == 0){
            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
            mExpressContainerYlh.addView(nativeExpressADView, layoutparams);
        }
    }

    /**
     * Returns the shorter side of the full display in pixels, whatever the orientation. Example: a
     * 2400 by 1080 landscape display swaps its sides, so the result is 1080.
     */
    private int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(metrics);
        Rect rect;
        if (metrics.widthPixels > metrics.heightPixels) {
            rect = new Rect(0, 0, metrics.heightPixels, metrics.widthPixels);
        } else {
            rect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        return rect.width();
    }

    /**
     * Returns the longer side of the full display in pixels, the counterpart of getScreenWidth. A
     * 1080 by 2400 portrait display gives 2400.
     */
    private int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(metrics);
        Rect rect;
        if (metrics.widthPixels > metrics.heightPixels) {
            rect = new Rect(0, 0, metrics.heightPixels, metrics.widthPixels);
        } else {
            rect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        return rect.height();
    }

    /**
     * Passes the view to DemoBiddingC2SUtils for win or loss reporting. It then sets a fixed bid
     * ECPM of 300 only when DemoUtil says one is needed.
     */
    private void reportBiddingResult(NativeExpressADView nativeExpressUnifiedADData) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(nativeExpressUnifiedADData);
        if (DemoUtil.isNeedSetBidECPM()) {
            nativeExpressUnifiedADData.setBidECPM(300);
        }
    }

    /**
     * Builds a one-line summary of title, description and pattern type, with player state added
     * for pattern type 2. It also logs the ECPM details and two extra-info entries. Returns null
     * when the view has no bound data.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("title:").append(adData.getTitle()).append(",").append("desc:").append(adData.getDesc())
                    .append(",").append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == 2) {
                sb.append(", video info: ").append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            Logger.i(TAG, "ylh-\u4fe1\u606f\u6d41\u5e7f\u544a eCPMLevel = " + adData.getECPMLevel() + ", ECPM: " + adData
                    .getECPM() + ", videoDuration = " + adData.getVideoDuration()+", testExtraInfo:"+adData.getExtraInfo().get("mp")+", request_id:"+adData.getExtraInfo().get("request_id"));
            return sb.toString();
        }
        return null;
    }

    /**
     * Formats the player's state, duration and current position in braces. Returns null when the
     * ad has no player.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{").append("state:").append(videoPlayer.getVideoState()).append(",").append("duration:")
                    .append(videoPlayer.getDuration()).append(",").append("position:")
                    .append(videoPlayer.getCurrentPosition()).append("}");
            return sb.toString();
        }
        return null;
    }
}
