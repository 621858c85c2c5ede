/*
 * Loads and immediately shows a full-screen or half-screen interstitial video ad from the com.qq.e
 * SDK. It keeps one shared ad instance and all load state in static fields. loadFullVideoAd_ylh
 * resets the per-load tracking flags and the request id, records the type and source, builds a
 * fresh ad through getIAD_FullVideo, and starts the load that matches type_int. From there the SDK
 * listener drives everything: on receipt it stores the request id, sets the reward and
 * download-confirm listeners, reports bidding and shows the ad, and each tracked event goes to
 * AdTrackManager at most once per load. On a no-ad result it posts retries to a main-thread
 * Handler every 2000 ms until the counter runs out, then can start a fallback load through
 * AdInsertTTstatic.
 */
package cn.galdefen.dualsignal.ads.ylh;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.tt.AdInsertTTstatic;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

/**
 * All members are static, so every caller shares one ad, one retry counter and one set of tracking
 * flags, and no instance is ever needed.
 */
public class AdInsertVideoYlh {

    private static final String TAG = "AdInsertVideoYlh";
    /**
     * Created lazily on the main looper by the first load and then reused, so retry runnables run
     * on the main thread and cancelRetry can clear them in one call.
     */
    private static Handler handler;
    /**
     * Retries left for the current load. It is overwritten only when a load passes ifFullLoad
     * true, so otherwise the previous value carries over. It counts down in onNoAD and ends at -1
     * after the final failure, which stops both retries and the fallback.
     */
    private static int reLoadTimes_insert_ylh = 0;
    /**
     * When true, the last failed attempt starts a TT load of the same type.
     */
    private static boolean ifReloadOtherAd_insert_ylh;

    //广告总级别打点埋点
    private static boolean ifmark_etrack_exposure = false;
    /**
     * These flags, together with the exposure flag above, each guard one tracking call so it fires
     * once per load. They are reset only in loadFullVideoAd_ylh, so the retries of one load report
     * no-ad only once.
     */
    private static boolean ifmark_etrack_click = false;
    private static boolean ifmark_etrack_reward = false;
    private static boolean ifmark_etrack_noad = false;
    private static boolean ifmark_etrack_showfail = false;

    /**
     * The load source, passed unchanged to every AdTrackManager call and to the TT fallback.
     */
    private static int fromLoad;

    private static int ylh_insert_loadfrom = 0;

    public static int type_int = 0;//1-广点通-全屏视频广告，2-广点通-插屏（半屏）视频广告
    /**
     * Request id of the received ad as an int. It is reset to 0 at each load and stays 0 if
     * parsing fails, so events without a parsed receipt are tracked with 0.
     */
    private static int ylh_full_request_id = 0;

    /**
     * Returns the shared instance, which is null before any load and is replaced by every new
     * load.
     */
    public static UnifiedInterstitialAD getIad() {
        return iad;
    }

    public static void setIad(UnifiedInterstitialAD iad) {
        AdInsertVideoYlh.iad = iad;
    }

    private static UnifiedInterstitialAD iad;

    /**
     * The flags and request id are reset before the new ad is built so its callbacks start clean,
     * and type_int is set before loading because the listener reads it on every event. Example:
     * type 1, ifFullLoad true and mReLoadTimes 2 give up to two retries, then a fallback if
     * mifReloadOtherAd_insert is true. A type other than 1 or 2 builds the ad but starts no load.
     */
    public static void loadFullVideoAd_ylh(Context mcontext, String mPosId, int ylh_type_int,
                                           int mylh_insert_loadfrom, boolean ifFullLoad, int mReLoadTimes, boolean mifReloadOtherAd_insert) {
        //重置下打点相关的标识
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_reward = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;

        //重试机制-全屏广告
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        if (ifFullLoad) {
            reLoadTimes_insert_ylh = mReLoadTimes;
        }
        ifReloadOtherAd_insert_ylh = mifReloadOtherAd_insert;

        ylh_full_request_id = 0;
        type_int = ylh_type_int;
        fromLoad = mylh_insert_loadfrom;

        iad = getIAD_FullVideo(mcontext, mPosId);
        setVideoOption_FullVideo(iad);
        if (type_int == 1) {//全屏视频广告
            iad.loadFullScreenAD();
        } else if (type_int == 2) {
            iad.loadAD();
        }
    }

    /** Drops the pending retries of the current load. */
    public static void cancelRetry() {
        // The null check covers a call made before any load. A null token removes every pending
        // runnable, but the retry counter keeps its value.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    //展示广告
    public static void showFullorInsertAd(UnifiedInterstitialAD iad) {
        // Shows the ad only when it is non-null and the SDK reports it valid. It calls show() for
        // any type, unlike the automatic show in onADReceive, which uses showFullScreenAD for type
        // 1.
        if (null != iad) {
            if (iad.isValid()) {
                iad.show();
            }
        }
    }

    /**
     * 广告与视频播放相关的设置
     * 需要单独设置，自动播放，本身播放控制，声音等
     * 注意设置距离： setMinVideoDuration   与   setMaxVideoDuration ===视频广告的广告时长限制(单位：秒)
     */
    public static void setVideoOption_FullVideo(UnifiedInterstitialAD mNativeExpressROV) {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        mNativeExpressROV.setVideoOption(builder.setAutoPlayMuted(false) // 自动播放时不静音
                .setAutoPlayPolicy(1)// 自动播放策略
                .setDetailPageMuted(false) // 退出详情页时为非静音
                .build());
        // loadFullVideoAd_ylh calls this after building the ad and before starting its load, so
        // these limits apply from the first request.
        mNativeExpressROV.setMinVideoDuration(5);
        mNativeExpressROV.setMaxVideoDuration(20);
    }

    /**
     * Tears down any previous ad first, so only one instance holds listeners at a time, and then
     * always creates a new one. The cast requires mcontext to be an Activity, or a
     * ClassCastException is thrown. The listener captures mcontext and later reuses it for the
     * automatic show and the TT fallback.
     */
    public static UnifiedInterstitialAD getIAD_FullVideo(Context mcontext, String mPosId) {

        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }

        if (iad == null) {
            iad = new UnifiedInterstitialAD((Activity) mcontext, mPosId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    Logger.i(TAG, "onADReceive()-ylh-全/半屏-插屏视频广告-加载完毕");

                    Logger.i(TAG, "onADReceive eCPMLevel = " + iad.getECPMLevel() + ", ECPM: " + iad.getECPM()
                            + ", videoduration=" + iad.getVideoDuration()
                            + ", getAdNetWorkName=" + iad.getAdNetWorkName()
                            + ", getApkInfoUrl=" + iad.getApkInfoUrl()
                            + ", testExtraInfo:" + iad.getExtraInfo().get("mp")
                            + ", request_id:" + iad.getExtraInfo().get("request_id"));

                    // If the value is not a String or parsing throws, the exception is caught and
                    // the id keeps the 0 set by the load.
                    try {
                        String request_id = (String) iad.getExtraInfo().get("request_id");
                        Logger.i(TAG, "YLH----request_id-----full---" + request_id);
                        ylh_full_request_id = Utils.stringToInt(request_id);
                        Logger.i(TAG, "YLH----request_id-----ylh_full_request_id---full---" + ylh_full_request_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The reward listener is set only for full-screen ads, so type 2 never reports
                    // a reward. It is attached on receipt, before the ad is shown below.
                    if (type_int == 1) {//全屏视频广告
                        iad.setRewardListener(new ADRewardListener() {
                            @Override
                            public void onReward(Map<String, Object> map) {
                                Logger.i(TAG, "onReward " + map.get("transId"));
                                Logger.i(TAG, "onInsert()-ylh-全屏插屏视频广告-奖励成功");
                                // The flag stops a second onReward in the same load from being
                                // tracked. Because this listener exists only for type 1, moduleId
                                // always resolves to 2 here.
                                if (!ifmark_etrack_reward) {
                                    int moduleId = 2;
                                    if (type_int == 1) {
                                        moduleId = 2;
                                    } else if (type_int == 2) {
                                        moduleId = 3;
                                    }
                                    AdTrackManager.trackAdReward(fromLoad, ylh_full_request_id, 1, moduleId);
                                    ifmark_etrack_reward = true;
                                }
                            }
                        });
                    }

                    // The custom dialog handles download confirmation only when
                    // DownloadConfirmHelper.USE_CUSTOM_DIALOG is on, and the SDK's callBack is
                    // passed into it.
                    if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                        iad.setDownloadConfirmListener(new DownloadConfirmListener() {
                            @Override
                            public void onDownloadConfirm(Activity activity, int scenes, String confirmInfoUrl, DownloadConfirmCallBack callBack) {
                                Logger.i(TAG, "scenes:" + scenes + " info url:" + confirmInfoUrl);
                                DownloadApkConfirmDialogWebView downloadApkConfirmDialog = new DownloadApkConfirmDialogWebView(activity, 0, confirmInfoUrl, callBack);
                                // 0x100 标记安装场景
                                if ((scenes & 0x100) != 0) {
                                    downloadApkConfirmDialog.setInstallTip();
                                    Logger.i(TAG, "real scenes:" + (scenes & ~0x100));
                                }
                                downloadApkConfirmDialog.show();
                            }
                        });
                    }
                    // 广告有效才可以展示
                    reportBiddingResult(iad);
                    // Bidding is reported before the validity check, and then the ad is shown
                    // right away with no outside call. Type 1 uses the full-screen show on the
                    // load's Activity, and type 2 uses the plain show.
                    if (iad != null && iad.isValid()) {
                        if (type_int == 1) {
                            iad.showFullScreenAD((Activity) mcontext);
                        } else if (type_int == 2) {
                            iad.show();
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                    Logger.i(TAG, "onInsert()-ylh-全/半屏-插屏广告，视频素材下载完成");
                }

                @Override
                public void onNoAD(AdError adError) {
                    String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                            adError.getErrorCode(), adError.getErrorMsg());

                    // moduleId maps type 1 to 2 and type 2 to 3, and any other type keeps 2. Every
                    // tracking callback uses this same mapping.
                    if (!ifmark_etrack_noad) {
                        int moduleId = 2;
                        if (type_int == 1) {
                            moduleId = 2;
                        } else if (type_int == 2) {
                            moduleId = 3;
                        }
                        AdTrackManager.trackNoAd(fromLoad, ylh_full_request_id, adError.getErrorCode(), Utils.getAdErrorStringYlh(adError.getErrorMsg()), 1, moduleId);
                        ifmark_etrack_noad = true;
                    }

                    // Example with 2 retries: the first failure posts a reload and leaves 1, the
                    // second leaves 0, and the third takes the branch below and leaves -1. After
                    // that, further failures only log. Each reload reuses the same ad object and
                    // keeps the tracking flags already set.
                    if (reLoadTimes_insert_ylh > 0) {
                        Logger.i(TAG, "GroMore_插屏广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_insert_ylh);
                        // The runnable reads iad when it runs 2000 ms later, so if a new load has
                        // replaced the ad by then, the reload targets the new ad.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (iad != null) {
                                    if (type_int == 1) {//全屏视频广告
                                        iad.loadFullScreenAD();
                                    } else if (type_int == 2) {
                                        iad.loadAD();
                                    }
                                }
                            }
                        }, 2000);
                        reLoadTimes_insert_ylh--;
                    } else if (reLoadTimes_insert_ylh == 0) {
                        Logger.i(TAG, "GroMore_插屏广告_广告数据请求失败-重试次数到达，最终失败");

                        if (ifReloadOtherAd_insert_ylh) {
                            Logger.i(TAG, "GroMore_插屏广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                            if (type_int == 2) {
                                String half_tt_posid = ConstAds.getInsertID_TT(mcontext);
                                Logger.i(TAG, "请求的广告位==half_tt_posid=" + half_tt_posid);
                                // The TT load receives the same type and source, 2 retries and
                                // false for its own fallback flag.
                                AdInsertTTstatic.loadFullAd_tt(mcontext, half_tt_posid, 2, fromLoad, true, 2, false);
                            } else if (type_int == 1) {
                                String full_tt_posid = ConstAds.getFullID_TT(mcontext);
                                Logger.i(TAG, "请求的广告位==full_tt_posid=" + full_tt_posid);
                                AdInsertTTstatic.loadFullAd_tt(mcontext, full_tt_posid, 1, fromLoad, true, 2, false);
                            }
                        }
                        // Decrementing to -1 makes this branch run once per load, so the fallback
                        // starts at most once.
                        reLoadTimes_insert_ylh--;
                    }

                    Logger.i(TAG, "onInsert()-ylh-全/半屏-插屏广告-广告加载或展示过程中出错---" + msg);
                }

                @Override
                public void onADOpened() {
                    Logger.i(TAG, "onInsert()-ylh-全/半屏-插屏广告展开时回调");
                }

                @Override
                public void onADExposure() {
                    Logger.i(TAG, "onInsert()-ylh-全/半屏-插屏广告曝光时回调");

                    // Exposure is tracked once per load, even if the SDK reports it again.
                    if (!ifmark_etrack_exposure) {
                        int moduleId = 2;
                        if (type_int == 1) {
                            moduleId = 2;
                        } else if (type_int == 2) {
                            moduleId = 3;
                        }
                        AdTrackManager.trackAdShown(fromLoad, ylh_full_request_id, 1, moduleId);
                        ifmark_etrack_exposure = true;
                    }
                }

                @Override
                public void onADClicked() {
                    Logger.i(TAG, "onInsert()-ylh-全/半屏-插屏广告-广告点击");

                    // Repeated clicks on the same load are tracked only once.
                    if (!ifmark_etrack_click) {
                        int moduleId = 2;
                        if (type_int == 1) {
                            moduleId = 2;
                        } else if (type_int == 2) {
                            moduleId = 3;
                        }
                        AdTrackManager.trackAdClick(fromLoad, ylh_full_request_id, 1, moduleId);
                        ifmark_etrack_click = true;
                    }
                }

                @Override
                public void onADLeftApplication() {
                    Logger.i(TAG, "onInsert()-ylh-全/半屏-插屏广告点击离开应用时回调");
                }

                @Override
                public void onADClosed() {
                    Logger.i(TAG, "onInsert()-ylh-全/半屏-插屏广告关闭时回调");
                }

                @Override
                public void onRenderSuccess() {
                    Logger.i(TAG, "onRenderSuccess()-ylh-全/半屏-插屏视频广告-渲染成功，此回调后才可以调用 show 方法");
                }

                @Override
                public void onRenderFail() {
                    Logger.i(TAG, "onInsert()-ylh-插屏广告渲染失败时回调");

                    // A render failure is tracked as a show failure once per load, and unlike
                    // onNoAD it starts no retry.
                    if (!ifmark_etrack_showfail) {
                        int moduleId = 2;
                        if (type_int == 1) {
                            moduleId = 2;
                        } else if (type_int == 2) {
                            moduleId = 3;
                        }
                        AdTrackManager.trackAdShowFail(fromLoad, ylh_full_request_id, 1, 1, moduleId);
                        ifmark_etrack_showfail = true;
                    }

                }

            });
            // The feedback and media listeners are set on the new instance right after creation,
            // so they also cover its retries. They only log.
            iad.setNegativeFeedbackListener(new NegativeFeedbackListener() {
                @Override
                public void onComplainSuccess() {
                    Logger.i(TAG,"onComplainSuccess");
                }
            });
            iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {
                    Logger.i(TAG, "onInsert()-ylh-插屏广告-视频播放 View 初始化完成");
                }

                @Override
                public void onVideoLoading() {
                    Logger.i(TAG, "onInsert()-ylh-插屏广告-视频下载中");
                }

                @Override
                public void onVideoReady(long duration) {
                    Logger.i(TAG, "onInsert()-ylh-插屏广告-视频播放器初始化完成，准备好可以播放了，videoDuration 是视频素材的时间长度，单位为 ms");
                }

                @Override
                public void onVideoStart() {
                    Logger.i(TAG, "onInsert()-ylh-插屏广告-视频开始播放");
                }

                @Override
                public void onVideoPause() {
                    Logger.i(TAG, "onInsert()-ylh-插屏广告-视频暂停");
                }

                @Override
                public void onVideoComplete() {
                    Logger.i(TAG, "onInsert()-ylh-插屏广告-视频播放结束，自然播放到达最后一帧时都会触发");
                }

                @Override
                public void onVideoError(AdError adError) {
                    String msg = "onVideoError, code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg();
                    Logger.i(TAG, "onInsert()-ylh-插屏广告-视频播放时出现错误===" + msg);
                }

                @Override
                public void onVideoPageOpen() {
                    Logger.i(TAG, "onInsert()-ylh-插屏广告-进入视频落地页");
                }

                /**
                 * 视频落地页被关闭。
                 */
                @Override
                public void onVideoPageClose() {
                    Logger.i(TAG, "onInsert()-ylh-插屏广告-退出视频落地页");
                }


            });
        }
        return iad;
    }

    /**
     * 上报竞价结果，需要时设置竞价 ECPM
     * @param ad 已获得 ECPM 的广告
     */
    private static void reportBiddingResult(UnifiedInterstitialAD ad) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(ad);
        // A fixed bid ECPM is set only when DemoUtil.isNeedSetBidECPM() returns true, and always
        // after the win/loss report for this ad.
        if (DemoUtil.isNeedSetBidECPM()) {
            ad.setBidECPM(300);
        }
    }

}
