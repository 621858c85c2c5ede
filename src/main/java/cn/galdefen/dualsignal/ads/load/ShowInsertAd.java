/*
 * Chooses and starts an interstitial ad request for one of three ad networks, and falls back to
 * the app's own insert activity when there is no network. showInsertVideoStatic checks whether
 * insert ads may show, stores the caller's origin code in a static field, then picks GroMore, TT
 * or YLH from a stored preference; loadSwitch picks from an XmlChange value instead. The GroMore
 * path builds an AdSlot, installs static load and interaction listeners, and shows the ad once its
 * video is cached. All GroMore state (retry count, tracking flags, request id, current ad) is
 * static, so requests share it and each new load resets the tracking flags.
 */
package cn.galdefen.dualsignal.ads.load;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.self.InsertSelfAd;
import cn.galdefen.dualsignal.ads.tt.AdInsertTTstatic;
import cn.galdefen.dualsignal.ads.tt.InitAdTT;
import cn.galdefen.dualsignal.ads.ylh.AdInsertVideoYlh;
import cn.galdefen.dualsignal.ads.ylh.InsertVideoAdYlh;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.Random;

/*
 * 广告拉取
 * */
public class ShowInsertAd {

    private static final String TAG = "ShowInsertAd";
    /**
     * Recreated on every GroMore load; onError uses it to schedule the 2000 ms retry on the main
     * thread.
     */
    private static Handler handler;//handler用于执行延时操作
    /**
     * Once-per-request flags for exposure, click and load-failure tracking; loadGroupInsertAd_tt
     * clears all three, so each retry attempt can report again.
     */
    private static boolean ifmark_etrack_GroMore_exposure = false;
    private static boolean ifmark_etrack_GroMore_click = false;
    private static boolean ifmark_etrack_GroMore_showfail = false;
    /**
     * Whether to fall back to the TT insert ad once GroMore retries reach zero; copied from the
     * last parameter of loadGroupInsertAd_tt.
     */
    private static boolean ifReloadOtherAd_insert_GroMore;

    private Context context;
    private InsertVideoAdYlh mInsertVideoAdYlh;
    private static TTAdNative mTTAdNative;
    //穿山甲广告实例
    private static TTFullScreenVideoAd mTTFullScreenVideoAd;
    //广告类型：1全屏，2半屏
    private static int mInsertType;
    //来自于哪个activity
    private static int fromload;
    /**
     * Rebuilt by initListeners on each GroMore load; they capture that call's Context, which the
     * retry and showAd then use.
     */
    private static TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;
    //插屏广告参数
    //返回的实际广告源渠道
    private static int ad_network_type;
    /**
     * Origin code of the current GroMore request, reused by retries, the TT fallback and every
     * tracking call.
     */
    private static int GroMore_insert_loadfrom;
    /**
     * Redrawn on every load call, so each retry gets its own id in 0 to 999.
     */
    private static int tt_insert_request_id;//行为监测id
    /**
     * Decremented once per onError: loadGroMore starts it at 3, so errors at 3, 2 and 1 schedule
     * retries, the error at 0 runs the fallback and moves it to -1, and later errors do nothing.
     */
    private static int reLoadTimes_insert_GroMore;//插屏，加载失败时重试的次数

    /**
     * Only cancelRetry uses this instance; every load and show path is static.
     */
    public ShowInsertAd(Context context) {//context为activity
        this.context = context;
        mInsertVideoAdYlh = new InsertVideoAdYlh(this.context);
    }

    public void cancelRetry() {
        mInsertVideoAdYlh.cancelRetry();
    }

    /**
     * Releases the mediation manager of the most recently stored GroMore ad; does nothing when no
     * ad was stored or it has no manager.
     */
    public static void destroy() {
        Logger.i(TAG, "destroy()执行了1");
        if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager() != null) {
            Logger.i(TAG, "destroy()执行了2");
            mTTFullScreenVideoAd.getMediationManager().destroy();
        }
    }

    /**
     * Returns early when isShowAd.isInsertVideoAd rejects; otherwise the toast, if any, shows
     * before any request, and frmld is stored in fromload, which loadTT, loadYLH and loadGroMore
     * read.
     */
    public static void showInsertVideoStatic(Context ctx, int frmld, String toastMsg) {
        if (!isShowAd.isInsertVideoAd(ctx)) {
            return;
        }

        if (!TextUtils.isEmpty(toastMsg)) {
            Toast.makeText(ctx, toastMsg, Toast.LENGTH_LONG).show();
        }
        fromload = frmld;

        //没有网络时，延时启动自己的插屏activity
        if (!Utils.isNet(ctx)) {
            // The runnable runs 1500 ms later and sends the value passed to this call.
            Handler handler = new Handler(Looper.getMainLooper());//主线程的handler
            handler.postDelayed(new Runnable() {
                public void run() {
                    //弹出自己的插屏
                    Intent intent = new Intent(ctx, InsertSelfAd.class);
                    intent.putExtra("ad_fromload", frmld);
                    ctx.startActivity(intent);
                }
            }, 1500);
            // Offline, no ad network is asked for an ad at all.
            return;
        }

        // Read from the xml_bridge preferences with default 0: 3 goes to GroMore, 2, 21 or 22 to
        // TT, 1, 11 or 12 to YLH, and 0 or any other value to loadSwitch.
        int showAdSdkSource = (int) PerfXML.getPref(ctx, "xml_bridge", "xml_ad_InsertAd_code_key", 0);
        if (showAdSdkSource == 3) {
            loadGroMore(ctx);
        } else if (showAdSdkSource == 2 || showAdSdkSource == 21 || showAdSdkSource == 22) {
            loadTT(ctx);
        } else if (showAdSdkSource == 1 || showAdSdkSource == 11 || showAdSdkSource == 12) {
            loadYLH(ctx);
            Logger.i(TAG, "执行2");
        } else if (showAdSdkSource == 0) {
            loadSwitch(ctx);
            Logger.i(TAG, "执行3");
        } else {
            loadSwitch(ctx);
            Logger.i(TAG, "执行4");
        }
    }

    /**
     * Requests a type 2 TT insert ad with 3 retries and fallback on; fromload is whatever the last
     * showInsertVideoStatic call stored, or 0 if none.
     */
    public static void loadTT(Context ctx) {
        String insertID_TT = ConstAds.getInsertID_TT(ctx);
        Logger.i(TAG, "请求的广告位==half_tt_posid=" + insertID_TT);
        AdInsertTTstatic.loadFullAd_tt(ctx, insertID_TT, 2, fromload, true, 3, true);
    }

    /**
     * Same arguments as loadTT, sent to the YLH loader with the YLH insert id.
     */
    public static void loadYLH(Context ctx) {
        String insertID_YLH = ConstAds.getInsertID_YLH(ctx);
        Logger.i(TAG, "请求的广告位==insert_ylh_posid=" + insertID_YLH);
        AdInsertVideoYlh.loadFullVideoAd_ylh(ctx, insertID_YLH, 2, fromload, true, 3, true);
    }

    /**
     * Starts the GroMore chain with the half-screen group id, type 2, 3 retries and TT fallback
     * on.
     */
    public static void loadGroMore(Context ctx) {
        String groupID_TT = ConstAds.getGroupHALFID_TT(ctx);
        Logger.i(TAG, "请求的广告位==insert_group_posid=" + groupID_TT);
        loadGroupInsertAd_tt(ctx, groupID_TT, 2, fromload, true, 3, true);
    }

    /**
     * changeAny is called with default 2; 0 selects GroMore, 1 TT, 2 YLH, and any other result
     * loads nothing.
     */
    public static void loadSwitch(Context ctx) {
        int insertYlh = XmlChange.changeAny(ctx, "xml_bridge_xmlchange_ad_insert_ylh_or_bd", 2);
        if (insertYlh == 0) {
            loadGroMore(ctx);
        } else if (insertYlh == 1) {
            loadTT(ctx);
        } else if (insertYlh == 2) {
            loadYLH(ctx);
        }
    }

    /**
     * GroMore-请求插屏广告
     *
     * @param mCodeId                     广告位id
     * @param mInsertType                 广告类型,全屏、半屏
     * @param loadFrom                    来自于哪个activity
     * @param setReLoadTimes              是否设置重试次数
     * @param reLoadTimes_insert_GroMore  加载失败时重试的次数
     * @param ifReloadOtherAd_insert_TT   重试次数用完后，是否自动加载其它广告
     */
    public static void loadGroupInsertAd_tt(final Context ctx, String mCodeId, final int mInsertType, int loadFrom, boolean setReLoadTimes, int reLoadTimes_insert_GroMore, boolean ifReloadOtherAd_insert_TT) {
        // Reset here so each attempt, retries included, reports its own failure, exposure and
        // click once.
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        handler = new Handler(Looper.getMainLooper());
        GroMore_insert_loadfrom = loadFrom;
        // Retries call back with false here, so the remaining count carries over instead of being
        // reset.
        if (setReLoadTimes) {
            ShowInsertAd.reLoadTimes_insert_GroMore = reLoadTimes_insert_GroMore;
        }
        ifReloadOtherAd_insert_GroMore = ifReloadOtherAd_insert_TT;

        mTTAdNative = InitAdTT.get().createAdNative(ctx);
        ShowInsertAd.mInsertType = mInsertType;

        // initListeners must run before loadFullScreenVideoAd, because the load call takes
        // mFullScreenVideoListener and showAd takes the interaction listener.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        //构造广告的监听
        initListeners(ctx);
        //加载广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
        tt_insert_request_id = new Random().nextInt(1000);
        Logger.i(TAG, "TT----request_id-----tt_insert_request_id- 随机生成数--" + tt_insert_request_id);
    }

    /**
     * GroMore-初始化广告加载和展示的监听
     */
    private static void initListeners(final Context ctx) {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int errCode, String msg) {
                Logger.i(TAG, "InterstitialFull onError code = " + errCode + " msg = " + msg);

                //行为监测--加载失败只上报一次
                if (!ifmark_etrack_GroMore_showfail) {
                    // mInsertType 1 is reported as 2 and any other type as 3.
                    AdTrackManager.trackAdShowFail(GroMore_insert_loadfrom, tt_insert_request_id, errCode, Utils.getAdErrorString(msg), 3, mInsertType == 1 ? 2 : 3);
                    ifmark_etrack_GroMore_showfail = true;
                }

                /**
                 * 当前广告错误，延时后重新加载对应的广告，重试次数递减
                 */
                if (reLoadTimes_insert_GroMore > 0) {
                    Logger.i(TAG, "GroMore_插屏广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_insert_GroMore);

                    // Reloads after 2000 ms with the group id that matches the stored type,
                    // keeping the origin code and fallback flag; the count drops right away, not
                    // when the retry runs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mInsertType == 2) {
                                String groupID_TT = ConstAds.getGroupHALFID_TT(ctx);
                                Logger.i(TAG, "请求的广告位==insert_group_posid=" + groupID_TT);
                                loadGroupInsertAd_tt(ctx, groupID_TT, 2, GroMore_insert_loadfrom, false, 0, ifReloadOtherAd_insert_GroMore);
                            } else if (mInsertType == 1) {
                                String groupID_TT = ConstAds.getGroupFULLID_TT(ctx);
                                Logger.i(TAG, "请求的广告位==full_group_posid=" + groupID_TT);
                                loadGroupInsertAd_tt(ctx, groupID_TT, 1, GroMore_insert_loadfrom, false, 0, ifReloadOtherAd_insert_GroMore);
                            }
                        }
                    }, 2000);
                    reLoadTimes_insert_GroMore--;
                } else if (reLoadTimes_insert_GroMore == 0) {
                    Logger.i(TAG, "GroMore_插屏广告_广告数据请求失败-重试次数到达，最终失败");

                    // Runs only when the count is exactly 0; the decrement below makes it -1, so a
                    // later error cannot start the fallback again.
                    if (ifReloadOtherAd_insert_GroMore) {
                        Logger.i(TAG, "GroMore_插屏广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");

                        //改为加载穿山甲广告
                        if (mInsertType == 2) {
                            String insertID_TT = ConstAds.getInsertID_TT(ctx);
                            Logger.i(TAG, "请求的广告位==half_tt_posid=" + insertID_TT);
                            // The TT fallback gets 2 retries and false for its own fallback flag.
                            AdInsertTTstatic.loadFullAd_tt(ctx, insertID_TT, 2, GroMore_insert_loadfrom, true, 2, false);
                        } else if (mInsertType == 1) {
                            String fullID_TT = ConstAds.getFullID_TT(ctx);
                            Logger.i(TAG, "请求的广告位==full_tt_posid=" + fullID_TT);
                            AdInsertTTstatic.loadFullAd_tt(ctx, fullID_TT, 1, GroMore_insert_loadfrom, true, 2, false);
                        }
                    }
                    reLoadTimes_insert_GroMore--;
                }
            }

            //视频广告素材加载到本地
            @Override
            public void onFullScreenVideoCached() {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            //视频广告缓存完成的回调
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
                // Only this callback shows the ad; onFullScreenVideoAdLoad just stores it, so
                // display waits until the video is cached.
                mTTFullScreenVideoAd = ad;
                showAd(ctx);//视频广告加载完成，显示广告
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoLoaded");
                mTTFullScreenVideoAd = ad;
            }
        };
        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            //视频广告展示
            @Override
            public void onAdShow() {
                Logger.i(TAG, "onAdShow()-GroMore-半插屏-广告展示");
                try {
                    // Wrapped in try/catch; if any step is null or the SDK name is neither pangle
                    // nor gdt, ad_network_type keeps its earlier value, since the static field is
                    // never reset.
                    MediationBaseManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
                    if (mediationManager != null) {
                        MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                        if (showEcpm != null) {
                            String sdkName = showEcpm.getSdkName();
                            if (!TextUtils.isEmpty(sdkName)) {
                                if (sdkName.equals("pangle")) {
                                    ad_network_type = 32;
                                } else if (sdkName.equals("gdt")) {
                                    ad_network_type = 31;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //行为监测--只上报第一次曝光
                if (!ifmark_etrack_GroMore_exposure) {
                    // Reported once per request with the network type resolved just above.
                    AdTrackManager.trackAdShown(GroMore_insert_loadfrom, tt_insert_request_id, ad_network_type, mInsertType == 1 ? 2 : 3);
                    ifmark_etrack_GroMore_exposure = true;
                }
            }

            //视频广告点击
            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "onAdVideoBarClick()-GroMore-半插屏-广告点击");

                //行为监测--只上报第一次点击
                if (!ifmark_etrack_GroMore_click) {
                    AdTrackManager.trackAdClick(GroMore_insert_loadfrom, tt_insert_request_id, ad_network_type, mInsertType == 1 ? 2 : 3);
                    ifmark_etrack_GroMore_click = true;
                }
            }

            //视频广告完全展示完毕
            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "InterstitialFull onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "InterstitialFull onSkippedVideo");
            }

            //视频广告关闭事件
            @Override
            public void onAdClose() {
                Logger.i(TAG, "InterstitialFull onAdClose");
            }
        };
    }

    //在TTFullScreenVideoAd不为空时展示广告
    private static void showAd(Context ctx) {
        // ctx must be an Activity because it is cast for showFullScreenVideoAd; the interaction
        // listener is attached first so show and click tracking fire.
        if (mTTFullScreenVideoAd != null) {
            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
            mTTFullScreenVideoAd.showFullScreenVideoAd((Activity) ctx);
        } else {
            Logger.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
        }
    }

}
