/*
 * Loads a full-screen video interstitial through the TT ad SDK, shows it as soon as it loads, and
 * reports show, click and show-failure events through AdTrackManager. All state is static:
 * loadFullAd_tt resets the tracking flags and request id, stores the insert type and retry budget,
 * then hands a new AdLoadListenerFull to the SDK. On a load error the listener reloads the same
 * kind of slot after two seconds while retries remain, and once the count reaches zero it can hand
 * off to the YLH loader. Only the latest load's listener and flags are live, so overlapping loads
 * overwrite each other's state.
 */
package cn.galdefen.dualsignal.ads.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.ylh.AdInsertVideoYlh;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.lang.ref.WeakReference;
import java.util.Map;

/***
 *  插屏广告（全屏视频形式），支持Playable形式
 *
 * */
public class AdInsertTTstatic {
    private static final String TAG = "AdInsertTTstatic";
    private static TTAdNative mTTAdNative;

    /**
     * Retries left, shared by the first load and its retries. With reloadTimes 3 the errors take
     * it 3→2→1→0 while scheduling three retries; the fourth error takes the zero branch and leaves
     * it at -1, after which further errors do nothing.
     */
    private static int reLoadTimes_insert_tt = 0;
    private static boolean ifReloadOtherAd_insert_tt = false;
    private static Handler handler = null;

    /**
     * Origin code passed unchanged to every tracking call, retry and YLH fallback.
     */
    private static int tt_full_loadfrom = 0;
    private static AdLoadListenerFull mAdLoadListenerfull;

    /**
     * These flags limit each tracking event to one report per load call; retries call
     * loadFullAd_tt again, so each failed attempt can report its own show failure.
     */
    private static boolean ifmark_etrack_exposure = false;
    private static boolean ifmark_etrack_click = false;
    private static boolean ifmark_etrack_showfail = false;
    /**
     * Stays 0 until showAd parses the SDK request id, so a failure reported before a show sends 0.
     */
    private static int tt_full_request_id = 0;
    /**
     * Type 1 reloads the full slot and type 2 the insert slot; tracking sends 2 for type 1 and 3
     * for any other value.
     */
    private static int mInsertType = 0;
    /**
     * The context must be an Activity, because it is cast when the listener is built and a retry
     * needs it again.
     */
    public static void loadFullAd_tt(final Context mContext, String full_tt_posid, int insertType, int tt_full_loadFrom, boolean ifcanreload, int reloadTimes, boolean ifReloadOtherAd) {
        mTTAdNative = InitAdTT.get().createAdNative(mContext);
        handler = new Handler(Looper.getMainLooper());
        // Retries pass false here, so the counter keeps counting down instead of being refilled on
        // each attempt.
        if (ifcanreload) {
            reLoadTimes_insert_tt = reloadTimes;
        }
        ifReloadOtherAd_insert_tt = ifReloadOtherAd; //是否在 reLoadTimes_insert_tt 次数归零了仍然加载不出广告时加载其它类型广告
        mInsertType = insertType;
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_showfail = false;
        tt_full_request_id = 0;
        tt_full_loadfrom = tt_full_loadFrom;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(full_tt_posid)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // The listener keeps the Activity only weakly, so a pending retry or show is dropped once
        // the Activity is collected.
        mAdLoadListenerfull = new AdLoadListenerFull((Activity) mContext);
        mTTAdNative.loadFullScreenVideoAd(adSlot, mAdLoadListenerfull);
    }

    private void showFullAd_tt() {
        if (mAdLoadListenerfull == null) return;
        mAdLoadListenerfull.showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
    }

    private static class AdLoadListenerFull implements TTAdNative.FullScreenVideoAdListener {
        private final WeakReference<Activity> mActivityRef;
        private TTFullScreenVideoAd mAd;

        public AdLoadListenerFull(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(int code, String message) {
            Logger.i(TAG, "tt_全插屏广告-Callback --> onError: " + code + ", " + message);
            //打点-----------曝光失败
            if (!ifmark_etrack_showfail) {
                AdTrackManager.trackAdShowFail(tt_full_loadfrom, tt_full_request_id, code, Utils.getAdErrorString(message), 2, mInsertType == 1 ? 2 : 3);
                ifmark_etrack_showfail = true;
            }
            if (reLoadTimes_insert_tt > 0) {
                Logger.i(TAG, "GroMore_插屏广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_insert_tt);
                // The retry runs on the main looper after 2000 ms. An insert type other than 1 or
                // 2 schedules nothing but still uses up a retry.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Activity mActivity = mActivityRef.get();
                        if (mActivity == null) return;
                        if (mInsertType == 2) {
                            String half_tt_posid = ConstAds.getInsertID_TT(mActivity);
                            Logger.i(TAG, "请求的广告位==half_tt_posid=" + half_tt_posid);
                            loadFullAd_tt(mActivity, half_tt_posid, 2, tt_full_loadfrom, false, 0, ifReloadOtherAd_insert_tt);
                        } else if (mInsertType == 1) {
                            String full_tt_posid = ConstAds.getFullID_TT(mActivity);
                            Logger.i(TAG, "请求的广告位==full_tt_posid=" + full_tt_posid);
                            loadFullAd_tt(mActivity, full_tt_posid, 1, tt_full_loadfrom, false, 0, ifReloadOtherAd_insert_tt);
                        }
                    }
                }, 2000);
                reLoadTimes_insert_tt--;
            } else if (reLoadTimes_insert_tt == 0) {
                Logger.i(TAG, "GroMore_插屏广告_广告数据请求失败-重试次数到达，最终失败");
                Activity mActivity = mActivityRef.get();
                // The fallback runs only when it was requested and the Activity is still alive;
                // the counter is decremented either way, so it runs at most once per chain.
                if (ifReloadOtherAd_insert_tt && mActivity != null) {
                    Logger.i(TAG, "GroMore_插屏广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                    if (mInsertType == 2) {
                        String half_ylh_posid = ConstAds.getInsertID_YLH(mActivity);
                        Logger.i(TAG, "请求的广告位==insert_ylh_posid=" + half_ylh_posid);
                        // The YLH loader is given three retries of its own and no further
                        // fallback, so control cannot bounce back to this class.
                        AdInsertVideoYlh.loadFullVideoAd_ylh(mActivity, half_ylh_posid, 2, tt_full_loadfrom, true, 3, false);
                    } else if (mInsertType == 1) {
                        String full_ylh_posid = ConstAds.getFullID_YLH(mActivity);
                        Logger.i(TAG, "请求的广告位==full_ylh_posid=" + full_ylh_posid);
                        AdInsertVideoYlh.loadFullVideoAd_ylh(mActivity, full_ylh_posid, 1, tt_full_loadfrom, true, 3, false);
                    }
                }
                reLoadTimes_insert_tt--;
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            Logger.i(TAG, "tt_全插屏广告-加载-onFullScreenVideoAdLoad loaded" + " 广告类型：" + getAdTypeFull(ad.getFullVideoAdType()));

            // A loaded ad is shown straight away rather than waiting for the cache callback.
            handleAd(ad);
            showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            Logger.i(TAG, "tt_全插屏广告-缓存-onFullScreenVideoCached cached：");

            // showAd clears mAd, so a cache callback that arrives after the show stores the ad
            // again with fresh listeners but does not show it.
            handleAd(ad);
        }

        @Override
        public void onFullScreenVideoCached() {

        }

        public void handleAd(TTFullScreenVideoAd ad) {
            // The first ad delivered is kept; later deliveries are ignored until showAd clears it.
            if (mAd != null) return;
            mAd = ad;
            mAd.setFullScreenVideoAdInteractionListener(new AdLifeListenerFull(mActivityRef.get()));
            mAd.setDownloadListener(new DownloadStatusListenerFull());
        }

        public void showAd(TTAdConstant.RitScenes scene, String sceneCustom) {

            if (mAd == null) {
                Logger.i(TAG, "当前广告未加载好，请先点击加载广告");
                return;
            }

            // Any failure while reading the request id, such as a missing extra-info map, is only
            // printed, and the id keeps its earlier value.
            try {
                Map<String, Object> mediaExtraInfo = mAd.getMediaExtraInfo();
                String requestId = (String) mediaExtraInfo.get("request_id");
                Logger.i(TAG, "TT----request_id-----full---" + requestId);
                tt_full_request_id = Utils.stringToInt(requestId);
                Logger.i(TAG, "TT----request_id-----tt_full_request_id---" + tt_full_request_id);
                //requestId就是广告的请求ID。
            } catch (Exception e) {
                e.printStackTrace();
            }

            Activity mActivity = mActivityRef.get();
            if (mActivity == null) return;
            // Clearing the field after showing stops the same ad object from being shown twice.
            mAd.showFullScreenVideoAd(mActivity, scene, sceneCustom);
            mAd = null;

        }

    }

    /**
     * Only logs download progress of promoted apps and has no effect on loading or tracking.
     */
    private static class DownloadStatusListenerFull implements TTAppDownloadListener {

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Logger.i(TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Logger.i(TAG, "onInstalled==,fileName=" + fileName + ",appName=" + appName);
        }

    }

    /**
     * Reports the first show and the first bar click of each load; close, completion and skip are
     * only logged.
     */
    private static class AdLifeListenerFull implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private final WeakReference<Context> mContextRef;

        public AdLifeListenerFull(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Logger.i(TAG, "onAdShow()-tt-全插屏-广告展示");
            if (!ifmark_etrack_exposure) {
                AdTrackManager.trackAdShown(tt_full_loadfrom, tt_full_request_id, 2, mInsertType == 1 ? 2 : 3);
                ifmark_etrack_exposure = true;
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "onAdVideoBarClick()-tt-全插屏-广告点击");
            if (!ifmark_etrack_click) {
                AdTrackManager.trackAdClick(tt_full_loadfrom, tt_full_request_id, 2, mInsertType == 1 ? 2 : 3);
                ifmark_etrack_click = true;
            }
        }

        @Override
        public void onAdClose() {
            Logger.i(TAG, "onAdClose()-tt-全插屏-广告关闭");
        }

        @Override
        public void onVideoComplete() {
            Logger.i(TAG, "onVideoComplete()-tt-全插屏-广告素材播放完成");
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(TAG, "TT_onSkippedVideo()-tt-全插屏-用户在观看素材时点击了跳过");
        }
    }

    /**
     * Turns the SDK's full-video type code into a log label; codes other than 0 to 3 get the
     * unknown label.
     */
    private static String getAdTypeFull(int type) {
        switch (type) {
            case 0:
                return "普通全屏视频，type=" + type;

            case 1:
                return "Playable全屏视频，type=" + type;

            case 2:
                return "纯Playable，type=" + type;

            case 3:
                return "直播流，type=" + type;
        }

        return "未知类型+type=" + type;
    }


}
