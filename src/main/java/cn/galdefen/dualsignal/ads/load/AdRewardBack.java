/*
 * Loads and shows a rewarded video ad for one of three user actions, then tells the caller through
 * OnRewardBack whether a reward was earned once the ad closes. loadAd chooses the path. With no
 * network it opens RewardSelfAd after 1.5 seconds; otherwise a cached preference key or XmlChange
 * picks the YLH, TT or GroMore loader. Each loader resets its tracking and reward flags, stores
 * the action, load origin and retry budget in fields, requests an ad, and shows it from the load
 * or cache callback. A failed request is retried after two seconds until the budget reaches zero,
 * then optionally falls back to the YLH or TT loader with fallback turned off, so the chain ends
 * there. Exposure, click, reward and failure are reported to AdTrackManager behind ifmark guard
 * flags; the TT and YLH paths share one set of those flags and mAction, while the static
 * mTTRewardVideoAd and ad_network_type are shared by every instance and released through destroy.
 */
package cn.galdefen.dualsignal.ads.load;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.self.RewardSelfAd;
import cn.galdefen.dualsignal.ads.tt.InitAdTT;
import cn.galdefen.dualsignal.ads.tt.RewardBundleModel;
import cn.galdefen.dualsignal.ads.ylh.DemoBiddingC2SUtils;
import cn.galdefen.dualsignal.ads.ylh.DemoUtil;
import cn.galdefen.dualsignal.ads.ylh.DownloadApkConfirmDialogWebView;
import cn.galdefen.dualsignal.ads.ylh.DownloadConfirmHelper;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 反馈奖励页面-组件
 */
public class AdRewardBack {
    private static final String TAG = "AdRewardBack";
    private Context context;
    private Handler handler;
    /**
     * Current action code. Every loader overwrites it, and the close callbacks map it onto the
     * first argument of onReward; a value other than 1, 2 or 3 produces no callback at all.
     */
    private int mAction;
    /**
     * These values match the literals the close callbacks pass to onReward, so ACTION_REWARD_SHARE
     * ends up as onReward(2, ...).
     */
    public static final int ACTION_REWARD_SPEEDTEST = 1;
    public static final int ACTION_REWARD_SHARE = 2;
    public static final int ACTION_REWARD_VIEWREPORT = 3;
    /**
     * Receives the final result. When it is still null as an ad closes, the result is dropped
     * without error.
     */
    private OnRewardBack onRewardBack;
    /**
     * The YLH ad in flight. The listener built in getRewardVideoAD and the delayed retry read this
     * field rather than a local copy, so it must be assigned before loadAD runs.
     */
    private RewardVideoAD mRewardVideoAD;
    /**
     * Load-origin value from the constructor. It is handed to every loader as its tracking
     * "loadfrom" and to RewardSelfAd as the "ad_fromload" extra.
     */
    private int mFromload;

    /**
     * Static and shared by all instances. GroMore show callbacks set it from the serving SDK name,
     * and it keeps its previous value, starting at 0, when the name is empty or not one of the two
     * handled names.
     */
    private static int ad_network_type;

    /**
     * Per-network "reward earned" flags. The loaders reset them, a valid reward callback sets
     * them, and the close callbacks read them to choose true or false for onReward.
     */
    private boolean ifReward_TT, ifReward_YLH,ifReward_GroMore;
    /**
     * One-shot tracking guards shared by the TT and YLH paths. Both loaders reset the same flags,
     * so a fallback from one network to the other starts with fresh tracking.
     */
    private boolean ifmark_etrack_exposure, ifmark_etrack_click, ifmark_etrack_noad, ifmark_etrack_showfail, ifmark_etrack_reward;
    /**
     * One-shot tracking guards for the GroMore path, reset at the start of every GroMore load,
     * retries included.
     */
    private boolean ifmark_etrack_GroMore_exposure, ifmark_etrack_GroMore_click, ifmark_etrack_GroMore_noad, ifmark_etrack_GroMore_showfail, ifmark_etrack_GroMore_reward;
    /**
     * Load-origin values saved per network so the asynchronous callbacks can pass them to
     * AdTrackManager.
     */
    private int ylh_reward_loadfrom, tt_reward_loadfrom,GroMore_reward_loadfrom;
    /**
     * Request ids used in tracking. The GroMore loader sets the TT id to a random number from 0 to
     * 999; the TT loader resets it to 0 and later parses it from the ad; the YLH id is parsed in
     * onADLoad.
     */
    private int ylh_reward_request_id, tt_reward_request_id;
    /**
     * Remaining retries. A failure with a positive budget posts a retry and decrements it; a
     * failure at exactly 0 may fall back and leaves it at -1. With a start of 3, errors at 3, 2
     * and 1 retry, the error at 0 falls back, and later errors do neither.
     */
    private int reLoadTimes_reward_tt, reLoadTimes_reward_ylh, reLoadTimes_reward_GroMore;
    /**
     * Whether reaching a zero budget starts the other network's loader. Fallback loads pass false,
     * so a chain never goes further than one fallback.
     */
    private boolean ifReloadOtherAd_reward_tt, ifReloadOtherAd_reward_ylh, ifReloadOtherAd_reward_GroMore;

    /**
     * Callback for the final outcome; vpnAction carries 1, 2 or 3 in line with the ACTION_REWARD
     * constants.
     */
    public interface OnRewardBack {
        void onReward(int vpnAction, boolean ifHasReward);
    }

    /**
     * Must be set before the ad closes, because the close callbacks read this field at that
     * moment.
     */
    public void setOnRewardBack(OnRewardBack onRewardBack) {
        this.onRewardBack = onRewardBack;
    }

    /**
     * The handler is bound to the main looper, so delayed retries run on the main thread. The
     * context should be an Activity: the TT loader, the GroMore show and the GroMore close all
     * cast it.
     */
    public AdRewardBack(Context context, int mAction, int fromLoad) {
        this.context = context;
        mFromload = fromLoad;
        this.mAction = mAction;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void loadAd(String tip) {
        // An empty or null tip skips the toast; the ad request goes ahead either way.
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
        }

        // Offline path. No ad SDK is called and no OnRewardBack result is delivered from here.
        if (!Utils.isNet(context)) {
            // After 1500 ms the self-hosted reward screen opens and receives the load origin as
            // "ad_fromload".
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, RewardSelfAd.class);
                    intent.putExtra("ad_fromload", mFromload);
                    context.startActivity(intent);
                }
            }, 1500);
        } else {
            // Cached key with default 0: 1 loads YLH, 2 loads TT, 3 loads GroMore, and 0 or any
            // other value defers to loadSwitch.
            int cache_case_key = (int) PerfXML.getPref(context, "xml_bridge", "xml_ad_reward_code_key", 0);
            if (cache_case_key == 1) {
                loadYLH();
                Logger.i(TAG, "执行1-请求YLH-Reward广告");
            } else if (cache_case_key == 2) {
                loadTT();
                Logger.i(TAG, "执行2-请求TT-Reward广告");
            } else if (cache_case_key == 3) {
                loadGroMore();
                Logger.i(TAG, "执行5-请求GroMore-Reward广告");
            } else if (cache_case_key == 0) {
                loadSwitch();
                Logger.i(TAG, "执行3-请求loadSwitch包括TT，YLH，GroMore切换-Reward广告");
            } else {
                loadSwitch();
                Logger.i(TAG, "执行4-请求loadSwitch包括TT，YLH，GroMore切换-Reward广告");
            }
        }
    }

    /**
     * Starts a GroMore load with a budget of 2 retries and fallback on. That means the first try,
     * two retries, then YLH with its own two retries.
     */
    public void loadGroMore() {
        String reward_posid = ConstAds.getGroupRewardMenuID_TT(context);
        Logger.i(TAG, "请求的广告位==reward_group_posid=" + reward_posid);
        loadGroupRewardAd_tt(reward_posid, mAction, mFromload, true, 2, true);
    }


    /**
     * Starts a TT load with a budget of 3 retries; once they are used up, the YLH VIP slot is
     * tried with 2 retries and no further fallback.
     */
    public void loadTT() {
        String reward_posid = ConstAds.getRewardMenuID_TT(context);
        Logger.i(TAG, "AdRewardBack->tv_ad_view_btn_1->请求的广告位==reward_tt_posid=" + reward_posid);
        loadVideoAd_tt(reward_posid, mAction, mFromload, true, 3, true);
    }

    /**
     * Starts a YLH load with a budget of 3 retries; once they are used up, TT is tried with 2
     * retries and no further fallback.
     */
    public void loadYLH() {
        String reward_posid = ConstAds.getRewardMenuID_Switch_YLH(context);
        Logger.i(TAG, "AdRewardBack->tv_ad_view_btn_2->请求的广告位==reward_yls_posid=" + reward_posid);
        loadVideoAd_ylh(reward_posid, mAction, mFromload, 3, true);
    }


    public void loadSwitch() {
        // XmlChange supplies the choice from this key with 2 as the passed default. The switch
        // maps 2 to YLH, 1 to TT and 0 to GroMore; any other value starts no load.
        int xmlchange_code_key = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_reward_tt_or_ylh", 2);
        switch (xmlchange_code_key) {
            case 2:
                loadYLH();
                break;
            case 1:
                loadTT();
                break;
            case 0:
                loadGroMore();
                break;
        }
    }


    /**
     * 加载 穿山甲 GroMore 聚合-激励视频 广告
     */
    public void loadGroupRewardAd_tt(String posId, final int mAction, final int GroMore_reward_loadfrom, boolean isFrist, int reloadtimes, boolean ifReloadOtherAd) {
        // Clears the GroMore guards and reward flag on every call, including retries, so each
        // attempt tracks exposure, click, failure and reward afresh.
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        ifmark_etrack_GroMore_reward = false;
        ifReward_GroMore = false;
        // Overwrites the shared action code, so callbacks from this load map to the action given
        // here.
        this.mAction = mAction;
        // The budget is set only on the first call. Retries pass false, so the countdown started
        // by loadGroMore carries on across them.
        if (isFrist) {
            reLoadTimes_reward_GroMore = reloadtimes;
        }
        ifReloadOtherAd_reward_GroMore = ifReloadOtherAd;
        // Assigns the field that the GroMore listeners read; the parameter shadows it inside this
        // method.
        this.GroMore_reward_loadfrom = GroMore_reward_loadfrom;
        // Slot for the requested position id with vertical orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)//广告位id
                .setOrientation(TTAdConstant.VERTICAL)//设置广告为竖屏
                .build();
        // A fresh native loader per request. initListeners rebuilds the callbacks before
        // loadRewardVideoAd so they are in place for this request.
        mTTAdNative = InitAdTT.get().createAdNative(context);
        initListeners();
        mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
        // The id used by the GroMore tracking calls. It is a random value from 0 to 999, assigned
        // after the request is issued.
        tt_reward_request_id = new Random().nextInt(1000);
        Logger.i(TAG, "TT----request_id-----tt_reward_request_id- 随机生成数--"+tt_reward_request_id);
    }

    /**
     * 穿山甲 GroMore 聚合-激励视频 广告的回调
     */
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    /**
     * Main and "watch another" interaction listeners for the GroMore ad; both are attached in
     * showRewardVideoAd.
     */
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener, mRewardVideoAdInteractionListener_again;
    /**
     * Static and shared by every instance: the last GroMore ad received, used by showRewardVideoAd
     * and by the static destroy.
     */
    private static TTRewardVideoAd mTTRewardVideoAd;
    private TTAdNative mTTAdNative;

    /**
     * Builds the three GroMore listeners: the load listener, the main interaction listener and the
     * "watch another" listener. The load listener calls showRewardVideoAd, which needs both
     * interaction listeners, so all three are built together before each request.
     */
    private void initListeners() {
        //激励视频广告再看一个的接口回调
        mRewardVideoAdInteractionListener_again = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告" + "-Callback " + "-->reward" + " show");
                try {
                    //在广告展现的回调中使用 getShowEcpm () 获取广告平台和 eCPM 等广告信息、以便实现后续的分析或是使用。
                    MediationBaseManager mediationBaseManager = mTTRewardVideoAd.getMediationManager();
                    if (mediationBaseManager != null) {
                        MediationAdEcpmInfo showEcpm = mediationBaseManager.getShowEcpm();
                        if (showEcpm != null) {
                            //获取平台名字，如“gdt”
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

                // Shares the exposure guard with the main listener, so a replay after a tracked
                // main show is not counted again.
                if (!ifmark_etrack_GroMore_exposure) {
                    AdTrackManager.trackAdShown(GroMore_reward_loadfrom, tt_reward_request_id, ad_network_type,1);
                    ifmark_etrack_GroMore_exposure = true;
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告" + "-Callback " + "-->reward" + " click");
            }

            @Override
            public void onAdClose() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告" + "-Callback " + "-->reward" + " close");
                Logger.i(TAG, "onAdClose()-tt-再看一个激励视频广告-广告关闭");
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告" + "-Callback " + "-->reward" + " onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告" + "-Callback " + "-->reward" + " onVideoError");
            }

            //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.i(TAG, "GroMore-再看一个激励视频广告" + "-Callback " + "-->reward" + " onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.i(TAG, "GroMore-再看一个激励视频广告" + "-Callback " + "-->reward" + " onRewardArrived");
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                Logger.i(TAG,"Callback --> rewardVideoAd has onRewardArrived "
                        + "\n奖励是否有效：" + isRewardValid
                        + "\n奖励类型：" + rewardType
                        + "\n奖励名称：" + rewardBundleModel.getRewardName()
                        + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                        + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
                Logger.i(TAG, "ad onRewardArrived " + "valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
            }

            //视频播放期间，用户点击了跳过，onSkippedVideo()回调被触发。
            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告" + "-Callback " + "-->reward" + " onSkippedVideo");
            }
        };

        //激励视频广告的接口回调
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            //广告展现
            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-激励视频广告" + "-Callback " + "-->reward" + " show");
                // Same SDK-name mapping as in the "watch another" listener; the value is stored in
                // the static field that the click and reward tracking below also use.
                try {
                    //在广告展现的回调中使用 getShowEcpm () 获取广告平台和 eCPM 等广告信息、以便实现后续的分析或是使用。
                    MediationBaseManager mediationBaseManager = mTTRewardVideoAd.getMediationManager();
                    if (mediationBaseManager != null) {
                        MediationAdEcpmInfo showEcpm = mediationBaseManager.getShowEcpm();
                        if (showEcpm != null) {
                            //获取平台名字，如“gdt”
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

                if (!ifmark_etrack_GroMore_exposure) {
                    AdTrackManager.trackAdShown(GroMore_reward_loadfrom, tt_reward_request_id, ad_network_type,1);
                    ifmark_etrack_GroMore_exposure = true;
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "GroMore-激励视频广告" + "-Callback " + "-->reward" + " click");
                // Counts one click per load, however many times the bar is tapped.
                if (!ifmark_etrack_GroMore_click) {
                    AdTrackManager.trackAdClick(GroMore_reward_loadfrom, tt_reward_request_id, ad_network_type, 1);
                    ifmark_etrack_GroMore_click = true;
                }
            }

            //视频广告关闭回调
            @Override
            public void onAdClose() {
                Logger.i(TAG, "GroMore-激励视频广告" + "-Callback " + "-->reward" + " close");
                Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");
                // The result is delivered only while the context is an Activity that is not
                // finishing. Example: mAction 2 with a valid reward received gives onReward(2,
                // true); the same close without a reward gives onReward(2, false).
                if ((Activity) context != null && !((Activity) context).isFinishing()) {
                    if (!ifReward_GroMore) {
                        if (onRewardBack != null) {
                            if (mAction == ACTION_REWARD_SPEEDTEST) {
                                onRewardBack.onReward(1, false);
                            } else if (mAction == ACTION_REWARD_SHARE) {
                                onRewardBack.onReward(2, false);
                            }else if (mAction == ACTION_REWARD_VIEWREPORT) {
                                onRewardBack.onReward(3, false);
                            }
                        }
                    } else {
                        if (onRewardBack != null) {
                            if (mAction == ACTION_REWARD_SPEEDTEST) {
                                onRewardBack.onReward(1, true);
                            } else if (mAction == ACTION_REWARD_SHARE) {
                                onRewardBack.onReward(2, true);
                            }else if (mAction == ACTION_REWARD_VIEWREPORT) {
                                onRewardBack.onReward(3, true);
                            }
                        }
                    }
                }
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "GroMore-激励视频广告" + "-Callback " + "-->reward" + " onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Logger.i(TAG, "GroMore-激励视频广告" + "-Callback " + "-->reward" + " onVideoError");
            }

            //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.i(TAG, "GroMore-激励视频广告" + "-Callback " + "-->reward" + " onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.i(TAG, "GroMore-激励视频广告" + "-Callback " + "-->reward" + " onRewardArrived");
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                Logger.i(TAG,"Callback --> rewardVideoAd has onRewardArrived "
                        + "\n奖励是否有效：" + isRewardValid
                        + "\n奖励类型：" + rewardType
                        + "\n奖励名称：" + rewardBundleModel.getRewardName()
                        + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                        + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
                Logger.i(TAG, "ad onRewardArrived " + "valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
                // An invalid reward returns before the flag is set, so the later close reports
                // false for this ad.
                if (!isRewardValid) {
                    Logger.i(TAG,"发送奖励失败 code："+rewardBundleModel.getServerErrorCode() +"\n msg："+rewardBundleModel.getServerErrorMsg()+"");
                    return;
                }
                ifReward_GroMore = true;

                // The reward is tracked at most once per load, even if the SDK reports it more
                // than once.
                if (!ifmark_etrack_GroMore_reward) {
                    AdTrackManager.trackAdReward(GroMore_reward_loadfrom, tt_reward_request_id, ad_network_type,1);
                    ifmark_etrack_GroMore_reward = true;
                }
            }

            //视频播放期间，用户点击了跳过，onSkippedVideo()回调被触发。
            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告" + "-Callback " + "-->reward" + " onSkippedVideo");
            }
        };

        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load failure. The failure is tracked once per load attempt with request id 0;
                // the other numeric arguments are passed as given.
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward load fail: errCode: " + code + ", errMsg: " + message);

                if (!ifmark_etrack_GroMore_showfail) {
                    AdTrackManager.trackAdShowFail(GroMore_reward_loadfrom, 0, code, Utils.getAdErrorString(message),3,1);
                    ifmark_etrack_GroMore_showfail = true;
                }

                //广告数据请求失败的重试逻辑
                if (reLoadTimes_reward_GroMore > 0) {
                    Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败_mReLoadTimes次数："+reLoadTimes_reward_GroMore);
                    // The retry runs 2000 ms later on the main handler, looks up the position id
                    // again, and passes false so the remaining budget is kept.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String reward_posid = ConstAds.getGroupRewardMenuID_TT(context);
                            Logger.i(TAG, "请求的广告位==reward_group_posid=" + reward_posid);
                            loadGroupRewardAd_tt(reward_posid, mAction, GroMore_reward_loadfrom, false, 0, true);
                        }
                    }, 2000);
                    // The decrement happens right away, before the posted retry runs.
                    reLoadTimes_reward_GroMore--;
                } else if (reLoadTimes_reward_GroMore == 0) {
                    Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    // The fallback keeps the action and load origin, gives YLH 2 retries, and
                    // passes false so YLH failing does not lead anywhere else.
                    if (ifReloadOtherAd_reward_GroMore) {
                        Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        String reward_yls_posid = ConstAds.getRewardVipID_Switch_YLH(context);
                        Logger.i(TAG, "AdRewardBack->tv_ad_view_btn_3->请求的广告位==reward_yls_posid=" + reward_yls_posid);
                        loadVideoAd_ylh(reward_yls_posid, mAction, GroMore_reward_loadfrom, 2, false);
                    }
                    reLoadTimes_reward_GroMore--;
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward load success");
                mTTRewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward cached success");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward cached success 2");

                mTTRewardVideoAd = ad;
                showRewardVideoAd(context);
            }
        };
    }

    /**
     * Attaches both interaction listeners before showing, so show and close events reach this
     * class. Without a loaded ad it only logs and returns.
     */
    private void showRewardVideoAd(Context context) {

        if (mTTRewardVideoAd == null) {
            Logger.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        //设置再看一个的奖励播放的交互监听器
        mTTRewardVideoAd.setRewardPlayAgainInteractionListener(mRewardVideoAdInteractionListener_again);

        // The show call needs an Activity, hence the cast of the held context.
        mTTRewardVideoAd.showRewardVideoAd((Activity) context);
    }

    /**
     * 加载 穿山甲 激励视频 广告
     */
    public void loadVideoAd_tt(String posId, int action, int tt_reward_loadfrom, boolean isFrist, int reloadtimes, boolean ifReloadOtherAd) {
        // Plain TT load. It resets the flags shared with YLH and the reward flag, stores the
        // action and budget, and issues the request through a new AdLoadListener.
        mTTAdNative = InitAdTT.get().createAdNative(context);
        ifReward_TT = false;
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        this.mAction = action;

        // Stays 0 until AdLoadListener.showAd parses the ad's own request_id, so a load failure is
        // tracked with id 0.
        tt_reward_request_id = 0;

        // As with GroMore, only the first call sets the budget; retries pass false.
        if (isFrist) {
            reLoadTimes_reward_tt = reloadtimes;
        }
        ifReloadOtherAd_reward_tt = ifReloadOtherAd;

        this.tt_reward_loadfrom = tt_reward_loadfrom;
        // Requests a reward amount of 1 with the reward name 积分 (points) for this position id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setRewardAmount(1)  //奖励数量
                .setRewardName("积分") //奖励的名称
                .build();
        // A new listener per load. Any ad still held by the previous listener goes with it, and
        // the cast requires the context to be an Activity.
        mAdLoadListener = new AdLoadListener(((Activity) context));
        mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }

    private AdLoadListener mAdLoadListener;

    /**
     * Delegates to the current listener, if any; before the first TT load there is none and
     * nothing happens.
     */
    private void showAd_tt() {
        if (mAdLoadListener == null) {
            return;
        }
        mAdLoadListener.showAd();
    }

    /**
     * Receives TT load results for one request and holds at most one ad until showAd hands it to
     * the SDK.
     */
    private class AdLoadListener implements TTAdNative.RewardVideoAdListener {

        private final Activity mActivity;
        private TTRewardVideoAd mAd;

        public AdLoadListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onError(int code, String message) {
            // Load failure. Tracking runs once per load attempt; the retry and fallback follow the
            // same countdown as GroMore. With loadTT's budget of 3, retries happen at 3, 2 and 1
            // and the fallback at 0.
            Logger.i(TAG, "tt-激励视频广告-Callback --> onError: " + code + ", " + message);

            if (!ifmark_etrack_showfail) {
                AdTrackManager.trackAdShowFail(tt_reward_loadfrom, tt_reward_request_id, code,
                        Utils.getAdErrorString(message), 2,1);
                ifmark_etrack_showfail = true;
            }

            //广告数据请求失败的重试逻辑
            if (reLoadTimes_reward_tt > 0) {
                Logger.i(TAG, "tt_激励视频广告_广告数据请求失败_mReLoadTimes次数："+reLoadTimes_reward_tt);
                // After 2000 ms the same position is requested again with isFrist false, so the
                // countdown continues.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String reward_posid = ConstAds.getRewardMenuID_TT(context);
                        Logger.i(TAG, "AdRewardBack->tv_ad_view_btn_1->请求的广告位==reward_tt_posid=" + reward_posid);
                        loadVideoAd_tt(reward_posid, mAction, tt_reward_loadfrom, false, 0, true);
                    }
                }, 2000);
                reLoadTimes_reward_tt--;
            } else if (reLoadTimes_reward_tt == 0) {
                Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                if (ifReloadOtherAd_reward_tt) {
                    Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                    // The fallback is the YLH VIP slot with 2 retries and fallback off, keeping
                    // the TT load origin for tracking.
                    String reward_yls_posid = ConstAds.getRewardVipID_Switch_YLH(context);
                    Logger.i(TAG, "AdRewardBack->tv_ad_view_btn_3->请求的广告位==reward_yls_posid=" + reward_yls_posid);
                    loadVideoAd_ylh(reward_yls_posid, mAction, tt_reward_loadfrom, 2, false);
                }
                reLoadTimes_reward_tt--;
            }
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Logger.i(TAG, "tt-激励视频广告-rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
            handleAd(ad);
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Logger.i(TAG, "tt-激励视频广告-rewardVideoAd cached 广告类型：" + getAdType(ad.getRewardVideoAdType()));
            handleAd(ad);
            showAd();
        }

        /**
         * Keeps the first ad only. It attaches the main and "watch another" listeners and a
         * controller that passes the replay count to the "watch another" listener.
         */
        public void handleAd(TTRewardVideoAd ad) {
            // 如果已经持有广告就不再处理
            if (mAd != null) {
                return;
            }

            mAd = ad;
            mAd.setRewardAdInteractionListener(new AdLifeListener(mActivity));
            PlayAgainAdLifeListener playAgainAdLifeListener = new PlayAgainAdLifeListener(mActivity);
            mAd.setRewardPlayAgainInteractionListener(playAgainAdLifeListener);
            PlayAgainController playAgainController = new PlayAgainController();
            //PlayAgainController 把再看一个的次数告知 PlayAgainAdLifeListener
            playAgainController.setPlayAgainAdLifeListener(playAgainAdLifeListener);
            mAd.setRewardPlayAgainController(playAgainController);
            mAd.setDownloadListener(new DownloadStatusListener());
        }

        /**
         * Shows the held ad once. Clearing mAd afterwards means a second call only logs, and a
         * later handleAd can take a new ad.
         */
        public void showAd() {
            if (mAd == null) {
                Logger.i(TAG, "tt-激励视频广告-当前广告未加载好，请先点击加载广告");
                return;
            }
            try {
                // Parses the SDK's request_id for tracking. Any failure, such as a missing extra
                // map, is caught and the id keeps its earlier value, 0 after a fresh load.
                String request_id = (String) mAd.getMediaExtraInfo().get("request_id");
                Logger.i(TAG, "TT----request_id-----" + request_id);
                tt_reward_request_id = Utils.stringToInt(request_id);
                Logger.i(TAG, "TT----request_id-----tt_reward_request_id---" + tt_reward_request_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAd.showRewardVideoAd(mActivity);
            mAd = null;
        }
    }

    /**
     * Tracks the "watch another" plays for TT ads only through logging; it never sets ifReward_TT
     * or calls OnRewardBack.
     */
    private class PlayAgainAdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private final WeakReference<Context> mContextRef;
        public void setNextPlayAgainCount(int nextCount) {
            mNextPlayAgainCount = nextCount;
        }

        /**
         * The count of the replay now showing. It is copied from mNextPlayAgainCount on each show
         * and only used in log text.
         */
        private int mNowPlayAgainCount = 0; //用于记录当前播放的再看一个的次数
        /**
         * Set by PlayAgainController from the SDK's reward amount before a replay; it starts at 1.
         */
        private int mNextPlayAgainCount = 1; //用于记录下次播放的再看一个的次数

        public PlayAgainAdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            mNowPlayAgainCount = mNextPlayAgainCount;
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain show");
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain bar click");
        }

        @Override
        public void onVideoComplete() {
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain complete");
        }

        @Override
        public void onVideoError() {
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain error");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.i(TAG,"Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onRewardArrived "
                    + "\n奖励是否有效：" + isRewardValid
                    + "\n奖励类型：" + rewardType
                    + "\n奖励名称：" + rewardBundleModel.getRewardName()
                    + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                    + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
            Logger.i(TAG, "ad again" + mNowPlayAgainCount + " onRewardArrived " + "valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
            // 0：普通奖励
            if (rewardType == 0) {
                Logger.i(TAG,"再看一个普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
            }
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onSkippedVideo");
        }
    }

    /**
     * Static, so it holds no reference to the outer instance; every download event is only logged.
     */
    private static class DownloadStatusListener implements TTAppDownloadListener {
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
            Logger.i(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
        }
    }

    /**
     * Main TT interaction listener. It feeds the shared tracking guards and ifReward_TT and
     * delivers the result when the ad closes, passing 2 as the network argument.
     */
    private class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {

        private final WeakReference<Context> mContextRef;

        public AdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Logger.i(TAG, "onAdShow()-tt-激励视频广告-广告展示");

            // Counts exposure once per TT load; the guard is shared with the YLH path and reset by
            // both loaders.
            if (!ifmark_etrack_exposure) {
                AdTrackManager.trackAdShown(tt_reward_loadfrom, tt_reward_request_id, 2,1);
                ifmark_etrack_exposure = true;
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "onAdVideoBarClick()-tt-激励视频广告-广告点击");
            if (!ifmark_etrack_click) {
                AdTrackManager.trackAdClick(tt_reward_loadfrom, tt_reward_request_id, 2, 1);
                ifmark_etrack_click = true;
            }
        }

        @Override
        public void onAdClose() {
            // Unlike the GroMore close, this does not check whether the Activity is finishing. The
            // mapping is the same: mAction 1 with a valid reward gives onReward(1, true).
            Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");
            if (!ifReward_TT) {
                if (onRewardBack != null) {
                    if (mAction == ACTION_REWARD_SPEEDTEST) {
                        onRewardBack.onReward(1, false);
                    } else if (mAction == ACTION_REWARD_SHARE) {
                        onRewardBack.onReward(2, false);
                    }else if (mAction == ACTION_REWARD_VIEWREPORT) {
                        onRewardBack.onReward(3, false);
                    }
                }
            } else {
                if (onRewardBack != null) {
                    if (mAction == ACTION_REWARD_SPEEDTEST) {
                        onRewardBack.onReward(1, true);
                    } else if (mAction == ACTION_REWARD_SHARE) {
                        onRewardBack.onReward(2, true);
                    }else if (mAction == ACTION_REWARD_VIEWREPORT) {
                        onRewardBack.onReward(3, true);
                    }
                }
            }
        }

        @Override
        public void onVideoComplete() {
            Logger.i(TAG, "onVideoComplete()-tt-激励视频广告-广告素材播放完成");
        }

        @Override
        public void onVideoError() {
            Logger.i(TAG, "onVideoError()-tt-激励视频广告-广告素材展示时出错");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.i(TAG,"Callback --> rewardVideoAd has onRewardArrived "
                    + "\n奖励是否有效：" + isRewardValid
                    + "\n奖励类型：" + rewardType
                    + "\n奖励名称：" + rewardBundleModel.getRewardName()
                    + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                    + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
            Logger.i(TAG, "ad onRewardArrived " + "valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
            // An invalid reward returns early and leaves ifReward_TT false, so the close reports
            // no reward.
            if (!isRewardValid) {
                Logger.i(TAG, "发送奖励失败 code："+rewardBundleModel.getServerErrorCode() +"\n msg："+rewardBundleModel.getServerErrorMsg()+"");
                return;
            }
            ifReward_TT = true;
            if (!ifmark_etrack_reward) {
                AdTrackManager.trackAdReward(tt_reward_loadfrom, tt_reward_request_id, 2,1);
                ifmark_etrack_reward = true;
            }

            // 0：普通奖励
            if (rewardType == 0) {
                Logger.i(TAG, "普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
            }
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(TAG, "tt-激励视频广告-onSkippedVideo() 用户在观看素材时点击了跳过");
        }
    }

    /**
     * 加载 优量汇 激励视频 广告
     */
    public void loadVideoAd_ylh(String posId, int mAction, int fromload, int reloadtimes, boolean ifReloadOtherAd) {
        // The budget and fallback flag are set on every call. YLH retries call loadAD on the
        // existing ad instead of coming back here, so the countdown is not reset by a retry.
        this.reLoadTimes_reward_ylh = reloadtimes;
        ifReloadOtherAd_reward_ylh = ifReloadOtherAd;
        this.mAction = mAction;
        // The field must hold the new ad before loadAD, because the listener callbacks read
        // mRewardVideoAD.
        mRewardVideoAD = getRewardVideoAD(posId, fromload);
        mRewardVideoAD.loadAD();
    }

    /**
     * Builds a YLH reward ad whose listener shows it as soon as it loads and reports the outcome
     * on close. The shared tracking guards, reward flag, request id and load origin are reset
     * first, so the ad starts with fresh state.
     */
    private RewardVideoAD getRewardVideoAD(String posId, int fromload) {
        ifReward_YLH = false;
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        ylh_reward_request_id = 0;
        this.ylh_reward_loadfrom = fromload;
        // Drops the previous ad reference; loadVideoAd_ylh assigns the returned instance to the
        // field right afterwards.
        if (mRewardVideoAD != null) {
            mRewardVideoAD = null;
        }
        RewardVideoAD rewardVideoAD = new RewardVideoAD(context, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Logger.i(TAG, "onADLoad()-ylh-激励视频广告-广告加载成功");

                // 0：视频激励，1：试玩激励
                if (mRewardVideoAD.getRewardAdType() == 0) {
                    Logger.i(TAG, "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM()
                            + " ,video duration = " + mRewardVideoAD.getVideoDuration()
                            + " ,getAdNetWorkName = " + mRewardVideoAD.getAdNetWorkName()
                            + " ,getApkInfoUrl = " + mRewardVideoAD.getApkInfoUrl()
                            + ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp")
                            + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
                } else if (mRewardVideoAD.getRewardAdType() == 1) {
                    Logger.i(TAG, "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM()
                            + " ,getAdNetWorkName = " + mRewardVideoAD.getAdNetWorkName()
                            + " ,getApkInfoUrl = " + mRewardVideoAD.getApkInfoUrl()
                            + ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp")
                            + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
                }
                try {
                    String request_id = (String) mRewardVideoAD.getExtraInfo().get("request_id");
                    Logger.i(TAG, "YLH----request_id-----" + request_id);
                    // A request_id that is missing or unparsable is caught, and the id stays at
                    // the 0 set when the ad was built.
                    ylh_reward_request_id = Utils.stringToInt(request_id);
                    Logger.i(TAG, "YLH----request_id-----ylh_reward_request_id---" + ylh_reward_request_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With the custom-dialog switch on, downloads ask for confirmation in a web-view
                // dialog, which passes the SDK's callback along.
                if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                    mRewardVideoAD.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
                            Logger.i(TAG, "scenes:" + scenes + " info url:" + infoUrl);
                            DownloadApkConfirmDialogWebView downloadApkConfirmDialogWebView = new DownloadApkConfirmDialogWebView(activity, 0, infoUrl, callBack);
                            // 0x100：安装合规弹窗场景
                            if ((scenes & 0x100) != 0) {
                                downloadApkConfirmDialogWebView.setInstallTip();
                                Logger.i(TAG, "real scenes:" + (scenes & ~0x100));
                            }
                            downloadApkConfirmDialogWebView.show();
                        }
                    });
                }
                // Runs before showAD, so the win/loss report and any bid eCPM apply to this ad
                // before it is displayed.
                reportBiddingResult(mRewardVideoAD);
                // The ad is shown only if it has not been shown yet and is still valid; otherwise
                // the load ends with a log line and no result is delivered.
                if (!mRewardVideoAD.hasShown()) {
                    if (mRewardVideoAD.isValid()) {
                        mRewardVideoAD.showAD();
                    } else {
                        Logger.i(TAG, "ylh-激励视频广告已过期-请再次请求广告后进行广告展示");
                    }
                } else {
                    Logger.i(TAG, "ylh-激励视频广告已经展示过-请再次请求广告后进行广告展示");
                }
            }

            @Override
            public void onVideoCached() {
                Logger.i(TAG, "onVideoCached()-ylh-激励视频广告-视频素材缓存成功");
            }

            @Override
            public void onADShow() {
                Logger.i(TAG, "onVideoCached()-ylh-激励视频广告-广告展示");
            }

            @Override
            public void onADExpose() {
                Logger.i(TAG, "onVideoCached()-ylh-激励视频广告-广告曝光");
                if (!ifmark_etrack_exposure) {
                    AdTrackManager.trackAdShown(ylh_reward_loadfrom, ylh_reward_request_id, 1,1);
                    ifmark_etrack_exposure = true;
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-激励发放");
                ifReward_YLH = true;
                if (!ifmark_etrack_reward) {
                    AdTrackManager.trackAdReward(ylh_reward_loadfrom, ylh_reward_request_id, 1,1);
                    ifmark_etrack_reward = true;
                }
            }

            @Override
            public void onADClick() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-广告点击");
                if (!ifmark_etrack_click) {
                    AdTrackManager.trackAdClick(ylh_reward_loadfrom, ylh_reward_request_id, 1, 1);
                    ifmark_etrack_click = true;
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-视频素材播放完毕");
            }

            @Override
            public void onADClose() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-激励视频广告被关闭");

                if (!ifReward_YLH) {
                    if (onRewardBack != null) {
                        if (mAction == ACTION_REWARD_SPEEDTEST) {
                            onRewardBack.onReward(1, false);
                        } else if (mAction == ACTION_REWARD_SHARE) {
                            onRewardBack.onReward(2, false);
                        }else if (mAction == ACTION_REWARD_VIEWREPORT) {
                            onRewardBack.onReward(3, false);
                        }
                    }
                } else {
                    if (onRewardBack != null) {
                        if (mAction == ACTION_REWARD_SPEEDTEST) {
                            onRewardBack.onReward(1, true);
                        } else if (mAction == ACTION_REWARD_SHARE) {
                            onRewardBack.onReward(2, true);
                        }else if (mAction == ACTION_REWARD_VIEWREPORT) {
                            onRewardBack.onReward(3, true);
                        }
                    }
                }
            }

            @Override
            public void onError(AdError error) {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-广告加载或展示过程中出错---" + String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        error.getErrorCode(),
                        error.getErrorMsg()));

                if (!ifmark_etrack_showfail) {
                    AdTrackManager.trackAdShowFail(ylh_reward_loadfrom, ylh_reward_request_id, error.getErrorCode(),
                            Utils.getAdErrorStringYlh(error.getErrorMsg()), 1,1);
                    ifmark_etrack_showfail = true;
                }

                //广告数据请求失败的重试逻辑
                if (reLoadTimes_reward_ylh > 0) {
                    Logger.i(TAG, "ylh_激励视频广告_广告数据请求失败_mReLoadTimes次数："+reLoadTimes_reward_ylh);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry reloads whatever ad the field holds when the delayed task
                            // runs.
                            if (mRewardVideoAD != null) {
                                mRewardVideoAD.loadAD();
                            }
                        }
                    }, 2000);
                    reLoadTimes_reward_ylh--;
                } else if (reLoadTimes_reward_ylh == 0) {
                    Logger.i(TAG, "ylh_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    if (ifReloadOtherAd_reward_ylh) {
                        String reward_yls_posid = ConstAds.getRewardMenuID_TT(context);
                        Logger.i(TAG, "AdRewardBack->tv_ad_view_btn_1->请求的广告位==reward_tt_posid=" + reward_yls_posid);
                        // The TT fallback uses the fromload captured when this ad was built, and
                        // isFrist true so its own budget of 2 is set.
                        loadVideoAd_tt(reward_yls_posid, mAction, fromload, true, 2, false);
                    }
                    reLoadTimes_reward_ylh--;
                }
            }
        }, true);
        // Negative feedback is only logged.
        rewardVideoAD.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Logger.i(TAG, "onComplainSuccess");
            }
        });
        return rewardVideoAD;
    }


    /**
     * Reports the bidding result through the helper, and sets a fixed bid eCPM of 300 when
     * DemoUtil says one is needed.
     */
    private void reportBiddingResult(RewardVideoAD ad) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(ad);
        if (DemoUtil.isNeedSetBidECPM()) {
            ad.setBidECPM(300);
        }
    }

    /**
     * 激励视频广告类型的描述
     */
    private static String getAdType(int type) {
        // Turns the SDK's reward ad type into log text. Cases 0 to 3 have names and anything else
        // is labelled unknown, e.g. 5 gives "未知类型+type=5".
        switch (type) {
            case 0:
                //激励视频
                return "普通激励视频，type=" + type;
            case 1:
                //试玩素材的激励视频
                return "Playable激励视频，type=" + type;
            case 3:
                //直播激励视频
                return "直播流，type=" + type;
            case 2:
                //纯试玩素材
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }
    /**
     * Answers the SDK's "watch another" query. It always allows the replay and passes the reward
     * amount on to the linked listener as the next replay count.
     */
    private static class PlayAgainController implements TTRewardVideoAd.RewardAdPlayAgainController {
        private AdRewardBack.PlayAgainAdLifeListener mPlayAgainAdLifeListener;

        public void setPlayAgainAdLifeListener(AdRewardBack.PlayAgainAdLifeListener playAgainAdLifeListener) {
            mPlayAgainAdLifeListener = playAgainAdLifeListener;
        }

        @Override
        public void getPlayAgainCondition(int rewardAmount, TTRewardVideoAd.RewardAdPlayAgainController.Callback callback) {
            // The reward amount is used as the count and as text. For rewardAmount 2 the bundle
            // says "2个" points and the listener's next count becomes 2.
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_again_allow", true);//允许播放
            bundle.putString("play_again_reward_name", "积分");
            bundle.putString("play_again_reward_amount", (rewardAmount) + "个");

            if (mPlayAgainAdLifeListener != null) {
                mPlayAgainAdLifeListener.setNextPlayAgainCount(rewardAmount);
            }
            //把条件回调给SDK
            callback.onConditionReturn(bundle);
        }
    }
    /**
     * 回收广告资源
     **/
    public static void destroy() {
        // Only the static GroMore ad's mediation manager is released. This affects the last such
        // ad loaded by any instance, and the field itself is left set.
        if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
            mTTRewardVideoAd.getMediationManager().destroy();
            Logger.i(TAG, "执行mTTRewardVideoAd11");
        } else {
            Logger.i(TAG, "执行mTTRewardVideoAd22");
        }
    }
}
