/*
 * Activity screen where the user earns ad-view points by watching rewarded and full-screen video
 * ads from two SDKs: the openadsdk package, used through group IDs (the GroMore path) and plain
 * IDs (the TT path), and the qq.e package (the YLH path). A button click opens a progress dialog,
 * picks a load path from a stored flag, and the load callback shows the ad as soon as it is ready.
 * Interaction callbacks report exposure, click, reward and failure to AdTrackManager once per
 * load, guarded by boolean marks that each load resets. A valid reward calls markAd, which fills
 * per-slot preference flags and recomputes the point total that sets the on-screen unlock tier. A
 * failed load retries on the main-thread handler after two seconds until a countdown runs out,
 * then may fall back to the other SDK, and onDestroy flushes tracking and, at ten points or more,
 * posts an unlock request.
 */
package cn.galdefen.dualsignal.ads;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.ads.tt.InitAdTT;
import cn.galdefen.dualsignal.ads.tt.RewardBundleModel;
import cn.galdefen.dualsignal.ads.ylh.DemoBiddingC2SUtils;
import cn.galdefen.dualsignal.ads.ylh.DemoUtil;
import cn.galdefen.dualsignal.ads.ylh.DownloadApkConfirmDialogWebView;
import cn.galdefen.dualsignal.ads.ylh.DownloadConfirmHelper;
import cn.galdefen.dualsignal.my.MyMember;
import cn.galdefen.dualsignal.php.PhpAdFree;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Listeners here are inner or anonymous classes that read and write this activity's fields
 * directly. Starting a new load resets the marks, flags and counters that callbacks of an earlier
 * load would also read.
 */
public class AdBase extends AppCompatActivity {


    /**
     * Concatenates the literal with the simple class name, so the log tag is "AdBaseAdBase".
     */
    private static final String TAG = "AdBase" + AdBase.class.getSimpleName();

    private Context context;
    private ImageView iv_refresh;
    private TextView tv_ad_view_btn_1, tv_ad_view_btn_2, tv_ad_view_btn_3, tv_ad_view_btn_4, tv_checkin_btn, tv_ad_points;
    public static final int RESULT_REQUESTCODE = 1;
    /**
     * FullScreen and HalfScreen hold 1 and 2, the same values loadFullVideoAd_ylh accepts as its
     * type, where 1 selects loadFullScreenAD and 2 selects loadAD.
     */
    public static final int FullScreen = 1;
    public static final int HalfScreen = 2;
    private TextView ad_view_status_2, ad_review_status_2;
    private TextView ad_view_status_3, ad_review_status_3;
    private TextView ad_view_status_4, ad_review_status_4;
    private TextView ad_view_status_1, ad_tt_view_status_1;
    private TextView ad_tt_review_status_1;
    private TextView tv_ad_tt_view_btn_1;
    private TextView ad_tt_view_next_status_1;

    /**
     * Latest total from Utils.get_adbase_ad_point, refreshed by count_point. It stays 0 until
     * count_point first runs, so an activity destroyed before onResume posts no unlock request
     * from onDestroy.
     */
    private int point_count = 0;
    /**
     * Static, so it outlives one activity instance. Each click replaces it with a new dialog, and
     * the ad callbacks, the 20-second timeout and onDestroy all dismiss whichever dialog it points
     * to at that moment.
     */
    private static ProgressDialog pd;
    private int do_count = 0;

    /**
     * Bottom feed ad bound to express_container. It is loaded on every onResume and told to cancel
     * its retries in onDestroy.
     */
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;
    private ViewGroup mExpressContainer;

//分割线=============================================


    private Dialog dialog;
    /**
     * Load listener of the group reward path. initListeners rebuilds it on every
     * loadGroupRewardAd_tt call, before the request is sent.
     */
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;

    /**
     * Attached to the group reward ad in showRewardVideoAd. This listener handles the main play,
     * and the _again listener handles play-again rounds, which credit slot FROMLOAD_ID_TT_NEXT_1.
     */
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener_again;
    /**
     * Static holder for the loaded group reward ad. It is set on load and on cache, read by
     * showRewardVideoAd and by the interaction listeners to query the mediation manager, and
     * cleared in onDestroy.
     */
    private static TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Per-load marks of the group path. ifReward_GroMore records a valid reward for onAdClose, and
     * each ifmark flag lets its tracking event fire once per load. Both group load methods reset
     * the ifmark flags at the start of each call.
     */
    private boolean ifReward_GroMore = false, ifmark_etrack_GroMore_exposure = false, ifmark_etrack_GroMore_click = false, ifmark_etrack_GroMore_reward = false, ifmark_etrack_GroMore_showfail = false, ifmark_etrack_GroMore_noad = false;
    /**
     * Shared by every path. It is set once loadInsertAd has run after a rewarded close, so a
     * second close for the same load shows no second insert, and each load method clears it.
     */
    private boolean closeShow = false;
    /**
     * Slot credited for a valid main reward on the group path, taken from the button that started
     * the chain and kept across retries.
     */
    private int GroMore_reward_loadfrom;
    /**
     * Slot credited for play-again rewards on the group path; loadGroupRewardAd_tt fixes it at
     * FROMLOAD_ID_TT_NEXT_1.
     */
    private int GroMore_reward_next_loadfrom;

 //分割线=============================================

    private static TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    /**
     * Together with the listener above and the interaction listener below, this is the static
     * state of the group full-screen path. The static showAd attaches the interaction listener to
     * this ad before showing it, and onDestroy nulls all three fields.
     */
    private static TTFullScreenVideoAd mTTFullScreenVideoAd;
    private static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;

    //分割线=============================================

    private TTAdNative mTTAdNative;
    /**
     * Current YLH reward ad. getRewardVideoAD replaces it on each loadVideoAd_ylh call, and the
     * delayed retry reloads this same object.
     */
    private RewardVideoAD mRewardVideoAD;

    /**
     * Per-load marks shared by the plain TT paths and both YLH paths, each reset at the start of
     * its own loads. ifmark_etrack_noad is checked only in the YLH interstitial onNoAD.
     */
    private boolean ifReward_YLH = false, ifmark_etrack_exposure = false, ifmark_etrack_click = false, ifmark_etrack_noad = false, ifmark_etrack_showfail = false, ifmark_etrack_reward = false;
    /**
     * Set only by a valid onRewardArrived of the plain TT reward listener; onAdClose reads it to
     * choose between the no-reward dialog and the follow-up insert.
     */
    private boolean ifReward_TT;
    /**
     * Request IDs passed to AdTrackManager. The plain TT and YLH IDs are reset to 0 when a load
     * starts and later parsed from the ad's request_id extra; the group IDs are random numbers
     * from 0 to 999. tt_reward_request_id is written by both the group and plain TT reward paths.
     * The two counts only increase by one per tracked reward.
     */
    private int ylh_reward_request_id,tt_reward_request_id, tt_insert_request_id, ylh_full_request_id, tt_full_request_id, reward_tt_count, reward_ylh_count;

    /**
     * Listener objects of the plain TT reward and full-screen paths. Each one holds the ad it
     * received until its showAd hands it to the SDK.
     */
    private AdLoadListener mAdLoadListener;
    private AdLoadListenerFull mAdLoadListenerfull;
    /**
     * Static network code reported with group-path tracking. It is set to 32 when the mediation
     * manager reports sdk name "pangle" and 31 for "gdt"; otherwise it keeps its previous value,
     * starting from 0.
     */
    private static int ad_network_type;

    //分割线=============================================
    private UnifiedInterstitialAD iad;

    /**
     * Slot IDs passed through loads to markAd. 2, 3 and 4 fill the ad_2, ad_3 and ad_4 preference
     * flags, 5 fills the ad_1 flags, and 6 raises the ad_1 view_next counter. markAd has no case
     * for 1.
     */
    private static final int FROMLOAD_ID_1 = 1;
    private static final int FROMLOAD_ID_2 = 2;
    private static final int FROMLOAD_ID_3 = 3;
    private static final int FROMLOAD_ID_4 = 4;
    private static final int FROMLOAD_ID_TT_1 = 5;
    private static final int FROMLOAD_ID_TT_NEXT_1 = 6;
    /**
     * State of the YLH interstitial path: whether its reward fired, the slot to credit, and the
     * type used for loading (1 for loadFullScreenAD, 2 for loadAD).
     */
    private boolean ifReward_Full_YLH;
    private int full_ylh_fromload;
    private int type_int;
    public int mReLoadTimes;
    /**
     * Main-looper handler that carries the 20-second dialog timeout and every two-second retry.
     * onDestroy clears all its callbacks, so no retry runs after the activity is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Per-path switches telling an error handler whether to fall back to the other SDK once its
     * retries are used up. ifReloadOtherAd_full_tt is written by both loadGroupInsertAd_tt and
     * loadFullAd_tt, so the most recent of those two loads decides for both error handlers.
     */
    private boolean ifReloadOtherAd_full_ylh,ifReloadOtherAd_full_tt,ifReloadOtherAd_reward_tt,ifReloadOtherAd_reward_ylh,ifReloadOtherAd_reward_GroMore;

    /**
     * Remaining-retry countdowns, which work the same way on every path. An error with a positive
     * count schedules a retry and decrements; an error at exactly 0 tries the fallback and
     * decrements to -1; any later error does nothing. Example starting at 2: retry (1), retry (0),
     * fallback (-1), then silence.
     */
    private int reLoadTimes_full_ylh,reLoadTimes_full_tt,reLoadTimes_full_GroMore;
    private int reLoadTimes_reward_tt,reLoadTimes_reward_ylh,reLoadTimes_reward_GroMore;
    /**
     * Slots kept by the group full-screen and plain TT paths, so retries and close or reward
     * handlers credit the slot that started the chain.
     */
    private int gromore_full_loadfrom,tt_full_loadfrom;
    private int tt_reward_loadfrom, tt_reward_next_loadfrom;
    /**
     * Millis at which the first exposure of the current full-screen ad was tracked. onAdClose
     * subtracts this from the close time to apply the 20-second viewing rule.
     */
    private long startTime_full_tt,startTime_full_GroMore;

    /**
     * Creates the ad native from InitAdTT, binds views and click handlers, and builds the bottom
     * feed ad. Nothing is requested here: the point labels and the feed ad are filled in onResume,
     * which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adbase);
        context = this;

//分割线=============================================
        mTTAdNative = InitAdTT.get().createAdNative(context);
//分割线=============================================

        tv_ad_points = (TextView) findViewById(R.id.tv_ad_points);

        tv_ad_tt_view_btn_1 = (TextView) findViewById(R.id.tv_ad_tt_view_btn_1);

        ad_tt_view_next_status_1 = (TextView) findViewById(R.id.ad_tt_view_next_status_1);

        ad_tt_view_status_1 = (TextView) findViewById(R.id.ad_tt_view_status_1);
        ad_tt_review_status_1 = (TextView) findViewById(R.id.ad_tt_review_status_1);

        tv_ad_view_btn_2 = (TextView) findViewById(R.id.tv_ad_view_btn_2);
        tv_ad_view_btn_3 = (TextView) findViewById(R.id.tv_ad_view_btn_3);

        ad_view_status_2 = (TextView) findViewById(R.id.ad_view_status_2);
        ad_view_status_3 = (TextView) findViewById(R.id.ad_view_status_3);
        ad_review_status_2 = (TextView) findViewById(R.id.ad_review_status_2);
        ad_review_status_3 = (TextView) findViewById(R.id.ad_review_status_3);

        iv_refresh = findViewById(R.id.iv_refresh);
        // The refresh rereads all preference counters before the toast appears.
        iv_refresh.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ad_refresh();
                Toast.makeText(AdBase.this, getString(R.string.toast_ad_adfor_refresh), Toast.LENGTH_LONG).show();
            }
        });

        tv_checkin_btn = (TextView) findViewById(R.id.tv_checkin_btn);
        // Opens MyMember with fragment_key 1. No result is used, since onActivityResult only calls
        // super.
        tv_checkin_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent_member = new Intent(AdBase.this, MyMember.class);
                intent_member.putExtra("fragment_key", 1);
                startActivity(intent_member);
            }
        });

        // Button 1 credits slot FROMLOAD_ID_TT_1 through the group reward path for every handled
        // flag value; the flag only selects which group reward ID is requested. Each branch starts
        // with 2 retries and fallback enabled.
        tv_ad_tt_view_btn_1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An offline click stops here with a toast, before the progress dialog is created.
                boolean ifNet = Utils.isNet(context);
                if (!ifNet) {
                    Toast.makeText(context, getString(R.string.toast_no_net_ad_request), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog opens before the flag is read. A flag outside 0..3 makes no request
                // and leaves the spinner running until its 20-second timeout closes it.
                getAndClosePd();
                // Reads a choice through XmlChange with 3 as the default: 0 or 1 requests the VIP
                // group reward ID, and 2 or 3 requests the menu group reward ID.
                int btn_flag = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_request_btn_1", 3);
                switch (btn_flag) {
                    case 0:
                    case 1:
                        String reward_vip_id_tt = ConstAds.getGroupRewardVIPID_TT(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_vip_id_tt);
                        loadGroupRewardAd_tt(reward_vip_id_tt, FROMLOAD_ID_TT_1, true, 2, true);
                        break;
                    case 2:
                    case 3:
                        String reward_no_ad_id_tt=ConstAds.getGroupRewardMenuID_TT(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid2=" + reward_no_ad_id_tt);
                        loadGroupRewardAd_tt(reward_no_ad_id_tt, FROMLOAD_ID_TT_1, true, 2, true);
                        break;
                }
            }
        });

        // Button 2 credits slot FROMLOAD_ID_2. Flag 0 or 1 loads a group rewarded video, credited
        // on a valid reward. Flag 2 or 3 loads a group full-screen video, credited on close only
        // after at least 20 seconds since exposure.
        tv_ad_view_btn_2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                boolean ifNet = Utils.isNet(context);
                if (!ifNet) {
                    Toast.makeText(context, getString(R.string.toast_no_net_ad_request), Toast.LENGTH_SHORT).show();
                    return;
                }
                getAndClosePd();
                int btn_flag = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_request_btn_2", 3);
                Logger.i(TAG, "btn_02====" + btn_flag);
                switch (btn_flag) {
                    case 0:
                    case 1:
                        String reward_no_ad_id_tt=ConstAds.getGroupRewardMenuID_TT(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_no_ad_id_tt);
                        loadGroupRewardAd_tt(reward_no_ad_id_tt, FROMLOAD_ID_2, true, 2, true);
                        break;
                    case 2:
                    case 3:
                        String groupFULLID_TT = ConstAds.getGroupFULLID_TT(context);
                        Logger.i(TAG, "请求的广告位==insert_group_posid=" + groupFULLID_TT);
                        loadGroupInsertAd_tt(groupFULLID_TT, FROMLOAD_ID_2, true, 2, true);
                        break;
                }
            }
        });

        // Mirrors button 2 with slot FROMLOAD_ID_3 and its own flag key.
        tv_ad_view_btn_3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                boolean ifNet = Utils.isNet(context);
                if (!ifNet) {
                    Toast.makeText(context, getString(R.string.toast_no_net_ad_request), Toast.LENGTH_SHORT).show();
                    return;
                }
                getAndClosePd();
                int btn_flag = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_request_btn_3", 3);
                switch (btn_flag) {
                    case 0:
                    case 1:
                        String reward_no_ad_id_tt=ConstAds.getGroupRewardMenuID_TT(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_no_ad_id_tt);
                        loadGroupRewardAd_tt(reward_no_ad_id_tt, FROMLOAD_ID_3, true, 2, true);
                        break;
                    case 2:
                    case 3:
                        String groupFULLID_TT = ConstAds.getGroupFULLID_TT(context);
                        Logger.i(TAG, "请求的广告位==insert_group_posid=" + groupFULLID_TT);
                        loadGroupInsertAd_tt(groupFULLID_TT, FROMLOAD_ID_3, true, 2, true);
                        break;
                }
            }
        });

//分割线=============================================

        mExpressContainer = (ViewGroup) findViewById(R.id.express_container);
        // Built once per activity. The literal 111 is passed on unchanged; it is the same value
        // every AdTrackManager call in this class sends as its first argument.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(context, mExpressContainer, 111);
//分割线=============================================

    }

    /**
     * Opens a cancelable spinner that cannot be closed by touching outside, and stores it in the
     * static pd. Closing is left to the delayed task below and to the dismiss calls in ad
     * callbacks on show, exposure or error.
     */
    private void getAndClosePd() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 标题
        pd.setTitle(getString(R.string.refreshDialogTitle));
        // 设置ProgressDialog 提示信息
        pd.setMessage(getString(R.string.refresh2DialogDisc));
        // 设置ProgressDialog 标题图标
        pd.setIcon(R.mipmap.ic_launcher);
        pd.setIndeterminate(false);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.show();//设置ProgressDialog显示
        // Fallback dismissal after 20000 ms in case no ad callback closes the dialog. It dismisses
        // whatever pd holds when it fires, which may be a newer dialog from a later click.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行3");
                    pd.dismiss();
                }
            }
        }, 20000);
    }

    /**
     * Shows a follow-up insert video after a rewarded close when the stored again-half-ad
     * preference is true or OldCodeReNormal.isOldCode() returns true; otherwise it does nothing.
     * Callers guard it with closeShow so it runs once per load.
     */
    private void loadInsertAd() {
        Boolean ifAgainAdFree = (Boolean) PrefXML.getPref(AdBase.this, "xml_bridge", "xml_bridge_ifAgainHalfAd_key", false);
        if (ifAgainAdFree || OldCodeReNormal.isOldCode()) {
            ShowInsertAd.showInsertVideoStatic(context, 111, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "----onResume()----");

        // Refreshing on resume makes the labels reflect rewards granted while an ad screen covered
        // this one, and sets point_count before onDestroy can read it.
        ad_refresh();

        // The feed ad is requested again on every resume, not only the first.
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.loadAd();
        }
    }

    /**
     * Rebuilds every status label from stored flags, then recomputes the total through
     * count_point. Slots 1, 2 and 3 each sum four 0/1 keys into a count from 0 to 4, and that
     * count picks the texts and colors of the view and review labels.
     */
    private void ad_refresh() {
        //ad_tt_view
        int ad_1_view_count = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_view_point_key", 0) + (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review_point_key", 0) + (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review2_point_key", 0) + (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review3_point_key", 0);
        // Count 1 sets only the view label, and the review label keeps its earlier text. Example:
        // view=1, review=1, review2=0, review3=0 sums to 2, so the view label takes the record
        // color and the review label shows the first review text in red. A sum above 4 matches no
        // branch and leaves both labels as they were.
        if (ad_1_view_count == 1) {
            ad_tt_view_status_1.setText(getString(R.string.str_adbase_ad_1_view_state_yes));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        } else if (ad_1_view_count == 2) {
            ad_tt_view_status_1.setText(getString(R.string.str_adbase_ad_1_view_state_yes));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));

            ad_tt_review_status_1.setText(getString(R.string.str_adbase_ad_1_review_state_yes));
            ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200, null));
        } else if (ad_1_view_count == 3) {
            ad_tt_view_status_1.setText(getString(R.string.str_adbase_ad_1_view_state_yes));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));

            ad_tt_review_status_1.setText(getString(R.string.str_adbase_ad_1_review2_state_yes));
            ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200, null));
        } else if (ad_1_view_count == 4) {
            ad_tt_view_status_1.setText(getString(R.string.str_adbase_ad_1_view_state_yes));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));

            ad_tt_review_status_1.setText(getString(R.string.str_adbase_ad_1_review3_state_yes));
            ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        } else if (ad_1_view_count == 0) {
            ad_tt_view_status_1.setText(getString(R.string.str_adbase_ad_2_view_state_no));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
            ad_tt_review_status_1.setText(getString(R.string.str_adbase_ad_2_review_state_no));
            ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
        }

        //ad_tt_view_next
        int ad_1_view_next_count = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_view_next_point_key", 0);
        // markAd caps this counter at 3, so 0 to 3 covers every value it writes. At 3 the label
        // switches from red to the record color.
        if (ad_1_view_next_count == 1) {
            ad_tt_view_next_status_1.setText(getString(R.string.str_adbase_ad_1_review_state_yes));
            ad_tt_view_next_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200, null));
        } else if (ad_1_view_next_count == 2) {
            ad_tt_view_next_status_1.setText(getString(R.string.str_adbase_ad_1_review2_state_yes));
            ad_tt_view_next_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200, null));
        } else if (ad_1_view_next_count == 3) {
            ad_tt_view_next_status_1.setText(getString(R.string.str_adbase_ad_1_review3_state_yes));
            ad_tt_view_next_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        } else if (ad_1_view_next_count == 0) {
            ad_tt_view_next_status_1.setText(getString(R.string.str_adbase_ad_1_view_next_state_no));
            ad_tt_view_next_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
        }
        //ad_2
        int ad_2_view_count = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_view_point_key", 0) + (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_review_point_key", 0) + (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_review2_point_key", 0) + (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_review3_point_key", 0);
        // Same 0..4 mapping as slot 1, with slot 2's keys and strings.
        if (ad_2_view_count == 1) {
            ad_view_status_2.setText(getString(R.string.str_adbase_ad_2_view_state_yes));
            ad_view_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        } else if (ad_2_view_count == 2) {
            ad_view_status_2.setText(getString(R.string.str_adbase_ad_2_view_state_yes));
            ad_view_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));

            ad_review_status_2.setText(getString(R.string.str_adbase_ad_2_review_state_yes));
            ad_review_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200, null));
        } else if (ad_2_view_count == 3) {
            ad_view_status_2.setText(getString(R.string.str_adbase_ad_2_view_state_yes));
            ad_view_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));

            ad_review_status_2.setText(getString(R.string.str_adbase_ad_2_review2_state_yes));
            ad_review_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200, null));
        } else if (ad_2_view_count == 4) {
            ad_view_status_2.setText(getString(R.string.str_adbase_ad_2_view_state_yes));
            ad_view_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));

            ad_review_status_2.setText(getString(R.string.str_adbase_ad_2_review3_state_yes));
            ad_review_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        } else if (ad_2_view_count == 0) {
            ad_view_status_2.setText(getString(R.string.str_adbase_ad_2_view_state_no));
            ad_view_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
            ad_review_status_2.setText(getString(R.string.str_adbase_ad_2_review_state_no));
            ad_review_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
        }

        //ad_3
        int ad_3_view_count = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_view_point_key", 0) + (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_review_point_key", 0) + (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_review2_point_key", 0) + (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_review3_point_key", 0);
        // Same 0..4 mapping again, with slot 3's keys and strings.
        if (ad_3_view_count == 1) {
            ad_view_status_3.setText(getString(R.string.str_adbase_ad_3_view_state_yes));
            ad_view_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        } else if (ad_3_view_count == 2) {
            ad_view_status_3.setText(getString(R.string.str_adbase_ad_3_view_state_yes));
            ad_view_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));

            ad_review_status_3.setText(getString(R.string.str_adbase_ad_3_review_state_yes));
            ad_review_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200, null));
        } else if (ad_3_view_count == 3) {
            ad_view_status_3.setText(getString(R.string.str_adbase_ad_3_view_state_yes));
            ad_view_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));

            ad_review_status_3.setText(getString(R.string.str_adbase_ad_3_review2_state_yes));
            ad_review_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200, null));
        } else if (ad_3_view_count == 4) {
            ad_view_status_3.setText(getString(R.string.str_adbase_ad_3_view_state_yes));
            ad_view_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));

            ad_review_status_3.setText(getString(R.string.str_adbase_ad_3_review3_state_yes));
            ad_review_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        } else if (ad_3_view_count == 0) {
            ad_view_status_3.setText(getString(R.string.str_adbase_ad_3_view_state_no));
            ad_view_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
            ad_review_status_3.setText(getString(R.string.str_adbase_ad_3_review_state_no));
            ad_review_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
        }
        // Runs after the labels, so the summary line and unlock tier reflect the same stored
        // state.
        count_point();
    }

    /**
     * Only forwards to super; nothing on this screen acts on a returned result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Tears down in a fixed order. It stops feed retries, destroys the YLH interstitial, and
     * clears handler callbacks so no delayed retry or dialog timeout reaches a finished activity.
     * Then it drops the static ad references, saves and uploads tracking, and decides whether to
     * post the unlock request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.cancelRetry();
        }

        //分割线=============================================

        if (iad != null) {
            iad.destroy();
        }

        //分割线=============================================
        //清理消息队列，避免handler泄露

        handler.removeCallbacksAndMessages(null);
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        // These fields are static and their listeners are anonymous classes of this activity.
        // Clearing them keeps the class from holding the destroyed instance.
        mFullScreenVideoListener = null;
        mFullScreenVideoAdInteractionListener = null;
        mTTFullScreenVideoAd = null;
        mTTRewardVideoAd = null;
        AdTrackManager.saveAdTracker(this);
        AdTrackManager.uploadAdTrack(this);

        // Posts only while the uploaded flag is false. count_point resets that flag to false
        // whenever the total is below 10, and the flag's key is handed to PhpAdFree.doPost.
        Boolean ifUnlockUpInfo = (Boolean) PrefXML.getPref(getBaseContext(), "xml_bridge", "XML_AdFree_Unlock_AdBase_HadUpInfo", false);
        if (!ifUnlockUpInfo) {
            Logger.i(TAG, "具备上传条件");
            if (point_count < 10) {
                Logger.i(TAG, "具备上传条件-未看够广告-不上传");
            } else {
                Logger.i(TAG, "具备上传条件-已看够广告-上传");
                // Query string with two device IDs, a fixed marketid, fromload=1 and the current
                // time formatted as yyyy-MM-dd HH:mm:ss. freetype is appended below from the point
                // tier.
                String params = "imei=" + Utils.getDeviceID_XML(context) + "&androidid=" + Utils.getAndroidID(context) + "&marketid=" + "UserMy" + "&fromload=1" + "&timer=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // Tiers match count_point: 10-11 gives freetype 1, 12-14 gives 2, and 15 or more
                // gives 3. Example: point_count 13 appends &freetype=2.
                if (point_count >= 10 && point_count < 12) {
                    params += "&freetype=" + "1";//30分钟
                } else if (point_count >= 12 && point_count < 15) {
                    params += "&freetype=" + "2";//1天
                } else {
                    params += "&freetype=" + "3";//2天
                }
                Logger.i(TAG, "params---" + params);
                PhpAdFree.doPost(AdBase.this, params, "XML_AdFree_Unlock_AdBase_HadUpInfo");
            }
        } else {
            Logger.i(TAG, "不具备上传条件");
        }

    }

    /**
     * Reads the total from Utils.get_adbase_ad_point and maps it to an unlock tier and a localized
     * summary line. Below 10 it clears the uploaded flag. At 10 or more it writes the current
     * elapsedRealtime and all-type 1, and since onResume and markAd both call this, those keys are
     * rewritten on every call while the total stays at 10 or more.
     */
    private void count_point() {
        point_count = Utils.get_adbase_ad_point(this);
        String ad_time_count = "未解锁";
        // Chinese is detected by the language code containing "zh"; every other language gets the
        // English strings.
        Locale locale = Utils.getLanguage(getBaseContext());
        if (locale.getLanguage().contains("zh")) {
            ad_time_count = "未解锁";
        } else {
            ad_time_count = "Locked";
        }
        // Thresholds: below 10 is locked, 10-11 gives thirty minutes, 12-14 one day, and 15 or
        // more two days. Example: 11 points gives the thirty-minute text and 12 gives the one-day
        // text.
        if (point_count < 10) {
            //恢复成未解锁状态
            PrefXML.putPref(context, "xml_bridge", "XML_AdFree_Unlock_AdBase_HadUpInfo", false);
        } else if (point_count >= 10 && point_count < 12) {
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_key", SystemClock.elapsedRealtime());
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_all_type_key", 1);
            if (locale.getLanguage().contains("zh")) {
                ad_time_count = "已解锁30分钟";
            } else {
                ad_time_count = "Unlocked:30minutes";
            }
        } else if (point_count >= 12 && point_count < 15) {
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_key", SystemClock.elapsedRealtime());
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_all_type_key", 1);
            if (locale.getLanguage().contains("zh")) {
                ad_time_count = "已解锁1天";
            } else {
                ad_time_count = "Unlocked:1 day";
            }
        } else {
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_key", SystemClock.elapsedRealtime());
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_all_type_key", 1);
            if (locale.getLanguage().contains("zh")) {
                ad_time_count = "已解锁2天";
            } else {
                ad_time_count = "Unlocked:2 days";
            }
        }
        // The color test searches the built text for the unlocked marker of the same language, so
        // green appears only when a tier branch above replaced the locked text.
        if (locale.getLanguage().contains("zh")) {
            tv_ad_points.setText("已观看:" + point_count + "个," + ad_time_count);
            //按解锁状态设置颜色
            if (ad_time_count.contains("已解锁")) {
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.holo_green_dark, null));
            } else {
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_0, null));
            }
        } else {
            tv_ad_points.setText("Ad viewed:" + point_count + "," + ad_time_count);
            //按解锁状态设置颜色
            if (ad_time_count.contains("Unlocked:")) {
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.holo_green_dark, null));
            } else {
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_0, null));
            }
        }
    }

//分割线=============================================
    private void loadGroupInsertAd_tt(String groupFULLID_TT, int fromLoadId, boolean ifResetReLoadTimes, int reLoadTimes, boolean ifReloadOtherAd) {
        // Loads a group full-screen video for the given slot. The tracking marks and closeShow are
        // reset first so the new attempt reports again. Retries pass ifResetReLoadTimes false, so
        // the countdown survives across attempts.
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        ifmark_etrack_GroMore_reward = false;
        closeShow = false;
        if (ifResetReLoadTimes) {
            reLoadTimes_full_GroMore = reLoadTimes;
        }
        // This switch is the same field loadFullAd_tt writes.
        ifReloadOtherAd_full_tt = ifReloadOtherAd;
        gromore_full_loadfrom = fromLoadId;

        // Takes a new TTAdNative from InitAdTT on every call, replacing the one stored in
        // onCreate.
        mTTAdNative = InitAdTT.get().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(groupFULLID_TT) //广告位id
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        // Listeners are rebuilt before the request, so the callbacks for this request are new
        // instances bound to the static fields.
        initListeners_insert();
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
        // The random 0-999 ID is drawn after loadFullScreenVideoAd returns, and this load's
        // tracking calls report it.
        tt_insert_request_id = new Random().nextInt(1000);
        Logger.i(TAG, "TT----request_id-----tt_insert_request_id- 随机生成数--" + tt_insert_request_id);
    }

    /**
     * Builds the static load and interaction listeners of the group full-screen path. The load
     * listener stores the ad and shows it once cached. The interaction listener reports exposure,
     * click and reward to AdTrackManager, and on close credits the slot if at least 20 seconds
     * passed since the first exposure.
     */
    private void initListeners_insert() {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
                // The error closes the waiting dialog, and a retry does not reopen it.
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                // Reports one failure per attempt, because each retry's load call resets this
                // mark.
                if (!ifmark_etrack_GroMore_showfail) {
                    AdTrackManager.trackAdShowFail(111, tt_insert_request_id, code, Utils.getAdErrorString(message), 3, 2);
                    ifmark_etrack_GroMore_showfail = true;
                }

                //重试次数未用完时延迟重试，用完后按需加载其它广告
                if (reLoadTimes_full_GroMore > 0) {
                    // Retries after 2 seconds with the ID from getGroupFULLID_TT and the stored
                    // slot, keeping the countdown and enabling fallback.
                    Logger.i(TAG, "GroMore_全插屏广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_full_GroMore);
                    // 调用重试方法
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String insert_group_posid = ConstAds.getGroupFULLID_TT(context);
                            Logger.i(TAG, "请求的广告位==insert_group_posid=" + insert_group_posid);
                            loadGroupInsertAd_tt(insert_group_posid, gromore_full_loadfrom, false, 0, true);
                        }
                    }, 2000);
                    // The countdown drops when the retry is scheduled, not when it runs.
                    reLoadTimes_full_GroMore--;
                } else if (reLoadTimes_full_GroMore == 0) { // 当剩余重试次数为0时，调用其他广告
                    Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    // The fallback is a YLH full-screen load (type 1) with 2 retries and fallback
                    // off, so the chain ends there.
                    if (ifReloadOtherAd_full_tt) {
                        Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        String full_ylh_posid_full = ConstAds.getFullVipID_Switch_YLH(getApplicationContext());
                        Logger.i(TAG, "adbase->tv_ad_view_btn_4->请求的广告位==full_ylh_posid=" + full_ylh_posid_full);
                        loadFullVideoAd_ylh(full_ylh_posid_full, 1, gromore_full_loadfrom, 2, false);
                    }
                    reLoadTimes_full_GroMore--;
                }

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoLoaded");
                mTTFullScreenVideoAd = ad;
                //广告尚未缓存，此处不展示
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            // Stores the cached ad and shows it at once through the static showAd, with the
            // activity as context.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
                mTTFullScreenVideoAd = ad;
                //Ad has cached, call the show method
                showAd(context);
            }
        };

        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.i(TAG, "onAdShow()-GroMore-半插屏-广告展示");
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行1");
                    pd.dismiss();
                }
                // Maps the sdk name reported by the mediation manager to ad_network_type before
                // exposure is reported. An exception in the lookup is printed, and the previous
                // network code is reported instead.
                try {
                    MediationBaseManager manager = mTTFullScreenVideoAd.getMediationManager();
                    if (manager != null) {
                        MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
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
                // Exposure is reported once per load, and the start time for the 20-second rule is
                // taken at that moment.
                if (!ifmark_etrack_GroMore_exposure) {
                    AdTrackManager.trackAdShown(111, tt_insert_request_id, ad_network_type, 2);
                    ifmark_etrack_GroMore_exposure = true;
                    startTime_full_GroMore = System.currentTimeMillis();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "onAdVideoBarClick()-GroMore-半插屏-广告点击");
                if (!ifmark_etrack_GroMore_click) {
                    AdTrackManager.trackAdClick(111, tt_insert_request_id, ad_network_type, 2);
                    ifmark_etrack_GroMore_click = true;
                }
            }

            @Override
            public void onAdClose() {
                Logger.i(TAG, "InterstitialFull onAdClose");
                // Elapsed seconds = (close millis - first exposure millis) / 1000.0. Example:
                // exposure at 1,000 ms and close at 25,000 ms give 24.0 s, which credits the slot.
                // A close at 15,000 ms gives 14.0 s and only shows the no-reward dialog.
                long endTime = System.currentTimeMillis();
                double timeElapsed = (endTime - startTime_full_GroMore) / 1000.0;
                // Close handling runs once per load, because the reward mark is set after either
                // branch.
                if (!ifmark_etrack_GroMore_reward) {
                    if (timeElapsed < 20) {
                        DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                    } else {
                        // Credit, reward tracking and the follow-up insert all happen on close;
                        // this listener has no reward callback.
                        markAd(gromore_full_loadfrom);
                        AdTrackManager.trackAdReward(111, tt_insert_request_id, ad_network_type, 2);
                        if (!closeShow) {
                            loadInsertAd();
                            closeShow = true;
                        }
                    }
                    ifmark_etrack_GroMore_reward = true;
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "InterstitialFull onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "InterstitialFull onSkippedVideo");
            }
        };
    }

    /**
     * Static, so it reads only the static ad and listener fields, and does nothing when no ad is
     * stored. The interaction listener is attached just before showing, so it is in place for the
     * show callbacks.
     */
    private static void showAd(Context context) {
        if (mTTFullScreenVideoAd == null) {
            Logger.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        //设置广告与用户交互回调
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        // The context is cast to Activity; the cached callback passes the activity field.
        mTTFullScreenVideoAd.showFullScreenVideoAd((Activity) context);
    }

//分割线=============================================

    private void loadFullAd_tt(String full_tt_posid_full, int tt_full_loadfrom, boolean ifResetReLoadTimes, int reLoadTimes, boolean ifReloadOtherAd) {
        // Loads a plain TT full-screen video for the given slot; the load listener shows it as
        // soon as it loads. The request ID starts at 0 and showAd replaces it with the ad's
        // request_id extra.
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        tt_full_request_id = 0;
        closeShow = false;
        // The countdown is armed only on the first call of a chain; retries pass false.
        if (ifResetReLoadTimes) {
            reLoadTimes_full_tt = reLoadTimes;
        }
        ifReloadOtherAd_full_tt = ifReloadOtherAd;
        this.tt_full_loadfrom = tt_full_loadfrom;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(full_tt_posid_full) //广告位id
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次的广告请求用途为实时加载
                .build();
        // A new listener per request, so its mAd starts empty and handleAd accepts this request's
        // ad.
        mAdLoadListenerfull = new AdLoadListenerFull(this);
        mTTAdNative.loadFullScreenVideoAd(adSlot, mAdLoadListenerfull);
    }

    /**
     * Shows through the current listener's stored ad, and returns early if no load has started.
     */
    private void showFullAd_tt() {
        if (mAdLoadListenerfull == null) {
            return;
        }
        mAdLoadListenerfull.showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
    }

    /**
     * Turns the SDK's full-screen type number into a log label. Only 0 to 3 are named; other
     * values are logged as unknown.
     */
    private static String getAdTypeFull(int rewardVideoAdType) {
        String msg = "";
        switch (rewardVideoAdType) {
            case 0:
                msg = "普通全屏视频，type=" + rewardVideoAdType;
                break;
            case 1:
                msg = "Playable全屏视频，type=" + rewardVideoAdType;
                break;
            case 2:
                msg = "纯Playable，type=" + rewardVideoAdType;
                break;
            case 3:
                msg = "直播流，type=" + rewardVideoAdType;
                break;
            default:
                msg = "未知类型+type=" + rewardVideoAdType;
                break;
        }
        return msg;
    }

    /**
     * Receives one plain TT full-screen ad, attaches interaction and download listeners, and shows
     * it. mAd holds the ad between handleAd and showAd, and showAd clears it after passing it to
     * the SDK.
     */
    private class AdLoadListenerFull implements TTAdNative.FullScreenVideoAdListener {
        private TTFullScreenVideoAd mAd;
        private final Activity mActivity;

        public AdLoadListenerFull(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onError(int code, String message) {
            Logger.i(TAG, "tt_全插屏广告-Callback --> onError: " + code + ", " + message);
            // This handler does not dismiss the progress dialog, so the dialog stays until its
            // 20-second timeout or another callback closes it.
            if (!ifmark_etrack_showfail) {
                AdTrackManager.trackAdShowFail(111, tt_full_request_id, code, Utils.getAdErrorString(message), 2, 2);
                ifmark_etrack_showfail = true;
            }

            // Same countdown rule as the group path. Retries request getFullID_TT with the stored
            // slot after 2 seconds.
            if (reLoadTimes_full_tt > 0) {
                Logger.i(TAG, "tt_全插屏广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_full_tt);
                // 调用重试方法
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String full_tt_posid_full = ConstAds.getFullID_TT(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_3->请求的广告位==full_tt_posid=" + full_tt_posid_full);
                        loadFullAd_tt(full_tt_posid_full, tt_full_loadfrom, false, 0, true);
                    }
                }, 2000);
                reLoadTimes_full_tt--;
            } else if (reLoadTimes_full_tt == 0) { // 当剩余重试次数为0时，调用其他广告
                Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                if (ifReloadOtherAd_full_tt) {
                    Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                    String full_ylh_posid_full = ConstAds.getFullVipID_Switch_YLH(context);
                    Logger.i(TAG, "adbase->tv_ad_view_btn_4->请求的广告位==full_ylh_posid=" + full_ylh_posid_full);
                    // Fallback: YLH full-screen (type 1) with 2 retries and fallback off.
                    loadFullVideoAd_ylh(full_ylh_posid_full, 1, tt_full_loadfrom, 2, false);
                }
                reLoadTimes_full_tt--;
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            Logger.i(TAG, "tt_全插屏广告-加载-onFullScreenVideoAdLoad loaded 广告类型：" + getAdTypeFull(ad.getFullVideoAdType()));
            // Shows on load without waiting for caching. handleAd runs first so the listeners are
            // attached before showAd.
            handleAd(ad);
            showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        }

        @Override
        public void onFullScreenVideoCached() {

        }

        /**
         * If this arrives before the load callback, the ad stored here is the one the load
         * callback then shows. If it arrives after, showAd has already cleared mAd, so the ad is
         * stored again with new listeners but not shown.
         */
        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            Logger.i(TAG, "tt_全插屏广告-缓存-onFullScreenVideoCached cached：");
            handleAd(ad);
        }

        public void handleAd(TTFullScreenVideoAd ad) {
            // Keeps only the first ad handed in while mAd is set.
            if (mAd != null) {
                return;
            }
            mAd = ad;
            //设置广告和用户交互
            mAd.setFullScreenVideoAdInteractionListener(new AdLifeListenerFull(mActivity));
            //设置下载监听
            mAd.setDownloadListener(new DownloadStatusListenerFull());
        }

        public void showAd(TTAdConstant.RitScenes ritScenes, String scenes) {
            if (mAd == null) {
                Logger.i(TAG, "当前广告未加载好，请先点击加载广告");
                return;
            }
            try {
                // request_id comes from the ad's media extra map and is parsed by
                // Utils.stringToInt. Any exception is printed, and the ID keeps its previous
                // value, which is 0 after loadFullAd_tt.
                String request_id = (String) mAd.getMediaExtraInfo().get("request_id");
                Logger.i(TAG, "TT----request_id-----full---" + request_id);
                tt_full_request_id = Utils.stringToInt(request_id);
                Logger.i(TAG, "TT----request_id-----tt_full_request_id---" + tt_full_request_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAd.showFullScreenVideoAd(mActivity, ritScenes, scenes);
            // Clearing mAd means a second showAd without a new load only logs.
            mAd = null;
        }
    }

    /**
     * Tracks the plain TT full-screen ad's exposure and click once per load with network code 2.
     * On close it applies the same 20-second rule as the group path, using startTime_full_tt and
     * slot tt_full_loadfrom.
     */
    private class AdLifeListenerFull implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private final WeakReference<Context> mContextRef;

        public AdLifeListenerFull(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Logger.i(TAG, "onAdShow()-tt-全插屏-广告展示");
            if (!ifmark_etrack_exposure) {
                AdTrackManager.trackAdShown(111, tt_full_request_id, 2, 2);
                ifmark_etrack_exposure = true;
                startTime_full_tt = System.currentTimeMillis();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "onAdVideoBarClick()-tt-全插屏-广告点击");
            if (!ifmark_etrack_click) {
                AdTrackManager.trackAdClick(111, tt_full_request_id, 2, 2);
                ifmark_etrack_click = true;
            }
        }

        @Override
        public void onAdClose() {
            Logger.i(TAG, "onAdClose()-tt-全插屏-广告关闭");

            long endTime = System.currentTimeMillis();
            double timeElapsed = (endTime - startTime_full_tt) / 1000.0;
            // Runs once per load, since the reward mark is set after either branch. Example:
            // exposure at 0 s and close at 19.5 s shows the no-reward dialog and credits nothing.
            if (!ifmark_etrack_reward) {
                if (timeElapsed < 20) {
                    DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } else {
                    markAd(tt_full_loadfrom);
                    AdTrackManager.trackAdReward(111, tt_full_request_id, 2, 2);
                    if (!closeShow) {
                        loadInsertAd();
                        closeShow = true;
                    }
                }
                ifmark_etrack_reward = true;
            }
            Logger.i(TAG, "TimeElapsed间隔：" + timeElapsed + "秒");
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
     * Download callbacks of the full-screen path only write logs.
     */
    private class DownloadStatusListenerFull implements TTAppDownloadListener {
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

//分割线=============================================

    private void loadGroupRewardAd_tt(String groupRewardPosidTt, int rewardTtGroupFromloadId, boolean ifResetReLoadTimes, int reLoadTimes, boolean ifReloadOtherAd) {

        // Loads a group rewarded video for the slot. It resets the group marks, the reward flag
        // and closeShow, arms the countdown only on the first call of a chain, and fixes the
        // play-again slot at FROMLOAD_ID_TT_NEXT_1.
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        ifmark_etrack_GroMore_reward = false;
        closeShow = false;
        ifReward_GroMore = false;
        if (ifResetReLoadTimes) {
            reLoadTimes_reward_GroMore = reLoadTimes;
        }
        ifReloadOtherAd_reward_GroMore = ifReloadOtherAd;
        GroMore_reward_loadfrom = rewardTtGroupFromloadId;
        GroMore_reward_next_loadfrom = FROMLOAD_ID_TT_NEXT_1;

        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(groupRewardPosidTt)
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        // A new native and new listeners per request, as in the group full-screen path.
        mTTAdNative = InitAdTT.get().createAdNative(context);
        initListeners();

        mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
        // Random 0-999 ID drawn after the request. The plain TT reward path writes the same field,
        // so a load on either path replaces it.
        tt_reward_request_id = new Random().nextInt(1000);
        Logger.i(TAG, "TT----request_id-----tt_reward_request_id- 随机生成数--" + tt_reward_request_id);
    }

    /**
     * Builds the three listeners of the group reward path. The load listener shows the ad once
     * cached. The main interaction listener credits the button's slot only on a valid reward, and
     * the play-again listener credits slot FROMLOAD_ID_TT_NEXT_1 for each valid play-again reward.
     */
    private void initListeners() {
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward load fail: errCode: " + code + ", errMsg: " + message);
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }

                // The failure is reported with request ID 0, not with the random group ID.
                if (!ifmark_etrack_GroMore_showfail) {
                    AdTrackManager.trackAdShowFail(111, 0, code, Utils.getAdErrorString(message), 3, 1);
                    ifmark_etrack_GroMore_showfail = true;
                }

                //重试次数未用完时延迟重试，用完后按需加载其它广告
                if (reLoadTimes_reward_GroMore > 0) {
                    // Retries after 2 seconds always request getGroupRewardVIPID_TT with the
                    // stored slot, whichever ID the button first requested.
                    Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_reward_GroMore);
                    // 调用重试方法
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String reward_vip_id_tt = ConstAds.getGroupRewardVIPID_TT(context);
                            Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_vip_id_tt);
                            loadGroupRewardAd_tt(reward_vip_id_tt, GroMore_reward_loadfrom, false, 0, true);
                        }
                    }, 2000);
                    reLoadTimes_reward_GroMore--;
                } else if (reLoadTimes_reward_GroMore == 0) { // 当剩余重试次数为0时，调用其他广告
                    Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    if (ifReloadOtherAd_reward_GroMore) {
                        Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        String reward_yls_posid_full = ConstAds.getRewardVipID_Switch_YLH(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_3->请求的广告位==reward_yls_posid=" + reward_yls_posid_full);
                        // Fallback: YLH reward load with 2 retries and fallback off, crediting the
                        // same slot.
                        loadVideoAd_ylh(reward_yls_posid_full, GroMore_reward_loadfrom, 2, false);
                    }
                    reLoadTimes_reward_GroMore--;
                }

            }

            //视频广告加载后，视频文件资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward cached success");
            }

            //视频广告的素材加载完毕
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward load success");
                // Load only stores the ad; it is shown from the cached callback that carries an
                // ad.
                mTTRewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward cached success 2");
                mTTRewardVideoAd = ad;
                // Shows at once; showRewardVideoAd also closes the dialog.
                showRewardVideoAd(context);
            }
        };

        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward show");
                // Same sdk-name to network-code mapping as the full-screen path; a failed lookup
                // reports the previous code.
                try {
                    MediationBaseManager manager = mTTRewardVideoAd.getMediationManager();
                    if (manager != null) {
                        MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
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
                if (!ifmark_etrack_GroMore_exposure) {
                    AdTrackManager.trackAdShown(111, tt_reward_request_id, ad_network_type, 1);
                    ifmark_etrack_GroMore_exposure = true;
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward click");
                if (!ifmark_etrack_GroMore_click) {
                    AdTrackManager.trackAdClick(111, tt_reward_request_id, ad_network_type, 1);
                    ifmark_etrack_GroMore_click = true;
                }
            }

            @Override
            public void onAdClose() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward close");
                Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");
                // Close decides by the reward flag set in onRewardArrived, not by watch time. With
                // no valid reward it shows the no-reward dialog; with one it triggers the
                // follow-up insert once.
                if (!ifReward_GroMore) {
                    DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } else {
                    if (!closeShow) {
                        loadInsertAd();
                        closeShow = true;
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onRewardArrived");
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                Logger.i(TAG,
                        "Callback --> " + "rewardVideoAd has onRewardArrived " + "\n奖励是否有效：" + isRewardValid + "\n奖励类型：" + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName() + "\n奖励数量：" + rewardBundleModel.getRewardAmount() + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
                Logger.i(TAG, "ad onRewardArrived valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
                // An invalid reward logs the server error and returns, so neither the flag nor the
                // slot changes.
                if (!isRewardValid) {
                    Logger.i(TAG, "发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() + "\n msg：" + rewardBundleModel.getServerErrorMsg());
                    return;
                }
                ifReward_GroMore = true;
                // markAd runs on every valid arrival, while the counting and tracking below are
                // limited to once per load by their mark.
                markAd(GroMore_reward_loadfrom);

                // Counts the reward under the network the mediation manager reports, then reports
                // it. An exception in the lookup skips the count but still reports.
                if (!ifmark_etrack_GroMore_reward) {
                    try {
                        MediationBaseManager manager = mTTRewardVideoAd.getMediationManager();
                        if (manager != null) {
                            MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
                            if (showEcpm != null) {
                                String sdkName = showEcpm.getSdkName();
                                if (!TextUtils.isEmpty(sdkName)) {
                                    if (sdkName.equals("pangle")) {
                                        reward_tt_count++;
                                    } else if (sdkName.equals("gdt")) {
                                        reward_ylh_count++;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdTrackManager.trackAdReward(111, tt_reward_request_id, ad_network_type, 1);
                    ifmark_etrack_GroMore_reward = true;
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onSkippedVideo");
            }
        };

        // Play-again rounds report exposure under the same mark as the main play, so after the
        // main exposure they send none. Clicks and closes here only log.
        mRewardVideoAdInteractionListener_again = new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward show");
                try {
                    MediationBaseManager manager = mTTRewardVideoAd.getMediationManager();
                    if (manager != null) {
                        MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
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
                if (!ifmark_etrack_GroMore_exposure) {
                    AdTrackManager.trackAdShown(111, tt_reward_request_id, ad_network_type, 1);
                    ifmark_etrack_GroMore_exposure = true;
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward click");
            }

            @Override
            public void onAdClose() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward close");
                Logger.i(TAG, "onAdClose()-tt-再看一个激励视频广告-广告关闭");
            }

            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward onRewardVerify");
            }

            // Credit here does not set ifReward_GroMore, so only the main play's reward decides
            // the close dialog.
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward onRewardArrived");
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                Logger.i(TAG,
                        "Callback --> " + "rewardVideoAd has onRewardArrived " + "\n奖励是否有效：" + isRewardValid + "\n奖励类型：" + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName() + "\n奖励数量：" + rewardBundleModel.getRewardAmount() + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
                Logger.i(TAG, "ad onRewardArrived valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
                if (!isRewardValid) {
                    Logger.i(TAG, "发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() + "\n msg：" + rewardBundleModel.getServerErrorMsg());
                    return;
                }
                // Each valid play-again arrival credits slot 6, whose counter stops at 3.
                markAd(GroMore_reward_next_loadfrom);
                if (rewardType == 0) {
                    Logger.i(TAG, "再看一个普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onSkippedVideo");
            }
        };

    }

    private void showRewardVideoAd(Context context) {
        // Closes the dialog first, even when no ad is stored. Then it attaches both interaction
        // listeners and shows the ad.
        if (pd != null) {
            Logger.i(TAG, "pd.dismiss()执行1");
            pd.dismiss();
        }
        if (mTTRewardVideoAd == null) {
            Logger.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        //设置激励视频广告与用户交互的回调
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        //设置再看一个播放回调
        mTTRewardVideoAd.setRewardPlayAgainInteractionListener(mRewardVideoAdInteractionListener_again);
        // The context is cast to Activity; the cached callback passes the activity field.
        mTTRewardVideoAd.showRewardVideoAd((Activity) context);
    }

//分割线=============================================

    private void loadVideoAd_tt(String rewardTtPosid, int fromLoadId, boolean ifResetReLoadTimes, int reLoadTimes, boolean ifReloadOtherAd) {
        // Loads a plain TT rewarded video for the slot, with a reward amount of 1 and the name set
        // on the slot. It resets the shared marks, the reward flag, closeShow and the request ID,
        // and arms the countdown only on the first call of a chain.
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        closeShow = false;
        ifReward_TT = false;
        tt_reward_request_id = 0;
        if (ifResetReLoadTimes) {
            reLoadTimes_reward_tt = reLoadTimes;
        }
        ifReloadOtherAd_reward_tt = ifReloadOtherAd;
        tt_reward_loadfrom = fromLoadId;
        // Play-again rewards from this load credit slot FROMLOAD_ID_TT_NEXT_1.
        tt_reward_next_loadfrom = FROMLOAD_ID_TT_NEXT_1;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(rewardTtPosid)
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次的广告请求用途为实时加载
                .setRewardAmount(1)  //奖励的数量
                .setRewardName("积分") //奖励的名称
                .build();

        // Uses the TTAdNative field as it stands, which a group load may already have replaced.
        mAdLoadListener = new AdLoadListener(this);
        mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }

    /**
     * Shows through the current listener's stored ad, and does nothing before any load.
     */
    private void showAd_tt() {
        if (mAdLoadListener == null) {
            return;
        }
        mAdLoadListener.showAd();
    }

    /**
     * Log label for the reward type number; 0 to 3 are named, other values are logged as unknown.
     */
    private static String getAdType(int rewardVideoAdType) {
        String msg = "";
        switch (rewardVideoAdType) {
            case 0:
                msg = "普通激励视频，type=" + rewardVideoAdType;
                break;
            case 1:
                msg = "Playable激励视频，type=" + rewardVideoAdType;
                break;
            case 2:
                msg = "纯Playable，type=" + rewardVideoAdType;
                break;
            case 3:
                msg = "直播流，type=" + rewardVideoAdType;
                break;
            default:
                msg = "未知类型+type=" + rewardVideoAdType;
                break;
        }
        return msg;
    }

    /**
     * Receives one plain TT rewarded ad, wires the main, play-again and download listeners, and
     * shows it once cached.
     */
    private class AdLoadListener implements TTAdNative.RewardVideoAdListener {
        private TTRewardVideoAd mAd;
        private final Activity mActivity;

        public AdLoadListener(Activity activity) {
            mActivity = activity;
        }

        /**
         * Closes the dialog and reports this attempt's first failure. It then retries with
         * getRewardVipID or, at count 0 with fallback on, loads a YLH reward ad with 2 retries and
         * fallback off, under the same countdown rule.
         */
        @Override
        public void onError(int code, String message) {
            Logger.i(TAG, "tt-激励视频广告-Callback --> onError: " + code + ", " + message);
            if (pd != null) {
                Logger.i(TAG, "pd.dismiss()执行2");
                pd.dismiss();
            }
            if (!ifmark_etrack_showfail) {
                AdTrackManager.trackAdShowFail(111, tt_reward_request_id, code, Utils.getAdErrorString(message), 2, 1);
                ifmark_etrack_showfail = true;
            }
            if (reLoadTimes_reward_tt > 0) {
                Logger.i(TAG, "tt_激励视频广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_reward_tt);
                // 调用重试方法
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String reward_vip_id_tt = ConstAds.getRewardVipID(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_posid=" + reward_vip_id_tt);
                        loadVideoAd_tt(reward_vip_id_tt, tt_reward_loadfrom, false, 0, true);
                    }
                }, 2000);
                reLoadTimes_reward_tt--;
            } else if (reLoadTimes_reward_tt == 0) { // 当剩余重试次数为0时，调用其他广告
                Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                if (ifReloadOtherAd_reward_tt) {
                    Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                    String reward_yls_posid_tt = ConstAds.getRewardVipID_Switch_YLH(context);
                    Logger.i(TAG, "adbase->tv_ad_view_btn_3->请求的广告位==reward_yls_posid=" + reward_yls_posid_tt);
                    loadVideoAd_ylh(reward_yls_posid_tt, tt_reward_loadfrom, 2, false);
                }
                reLoadTimes_reward_tt--;
            }
        }

        //视频广告加载后，视频文件资源缓存到本地的回调
        @Override
        public void onRewardVideoCached() {

        }

        //视频广告的素材加载完毕
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Load stores the ad and attaches its listeners, but does not show it.
            Logger.i(TAG, "tt-激励视频广告-rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
            handleAd(ad);
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Logger.i(TAG, "tt-激励视频广告-rewardVideoAd cached 广告类型：" + getAdType(ad.getRewardVideoAdType()));
            handleAd(ad);
            // If the load already stored an ad, handleAd skips this one and showAd shows the
            // stored ad.
            showAd();
        }

        /**
         * Keeps the first ad until showAd clears it. The play-again controller gets the same
         * listener instance, so it can pass the round number before each play-again show.
         */
        public void handleAd(TTRewardVideoAd ad) {
            if (mAd != null) {
                return;
            }
            mAd = ad;
            //设置广告和用户交互
            mAd.setRewardAdInteractionListener(new AdLifeListener(mActivity));

            //设置再看一个广告的生命周期
            PlayAgainAdLifeListener playAgainAdLifeListener = new PlayAgainAdLifeListener(mActivity);
            mAd.setRewardPlayAgainInteractionListener(playAgainAdLifeListener);
            //设置再看一个的参数
            PlayAgainController playAgainController = new PlayAgainController();
            playAgainController.setPlayAgainAdLifeListener(playAgainAdLifeListener);
            mAd.setRewardPlayAgainController(playAgainController);

            //设置下载监听
            mAd.setDownloadListener(new DownloadStatusListener());
        }

        public void showAd() {
            if (pd != null) {
                Logger.i(TAG, "pd.dismiss()执行1");
                pd.dismiss();
            }
            if (mAd == null) {
                Logger.i(TAG, "tt-激励视频广告-当前广告未加载好，请先点击加载广告");
                return;
            }
            try {
                // The ID is parsed from the media extra map. Any exception is printed and the ID
                // stays 0 from loadVideoAd_tt.
                String request_id = (String) mAd.getMediaExtraInfo().get("request_id");
                Logger.i(TAG, "TT----request_id-----" + request_id);
                tt_reward_request_id = Utils.stringToInt(request_id);
                Logger.i(TAG, "TT----request_id-----tt_reward_request_id---" + tt_reward_request_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAd.showRewardVideoAd(mActivity);
            // Clearing mAd means a repeat showAd without a new load only logs.
            mAd = null;
        }
    }

    /**
     * Interaction listener of the plain TT reward path. It reports exposure and click once per
     * load with network code 2, marks a valid reward in onRewardArrived, and on close shows either
     * the no-reward dialog or the follow-up insert.
     */
    private class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private final WeakReference<Context> mContextRef;

        public AdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Logger.i(TAG, "onAdShow()-tt-激励视频广告-广告展示");
            if (!ifmark_etrack_exposure) {
                AdTrackManager.trackAdShown(111, tt_reward_request_id, 2, 1);
                ifmark_etrack_exposure = true;
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "onAdVideoBarClick()-tt-激励视频广告-广告点击");
            if (!ifmark_etrack_click) {
                AdTrackManager.trackAdClick(111, tt_reward_request_id, 2, 1);
                ifmark_etrack_click = true;
            }
        }

        @Override
        public void onAdClose() {
            Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");
            if (!ifReward_TT) {
                //未获得奖励
                DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {
                if (!closeShow) {
                    loadInsertAd();
                    closeShow = true;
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
        public void onSkippedVideo() {
            Logger.i(TAG, "tt-激励视频广告-onSkippedVideo() 用户在观看素材时点击了跳过");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.i(TAG,
                    "Callback --> " + "rewardVideoAd has onRewardArrived " + "\n奖励是否有效：" + isRewardValid + "\n奖励类型：" + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName() + "\n奖励数量：" + rewardBundleModel.getRewardAmount() + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
            Logger.i(TAG, "ad onRewardArrived valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
            if (!isRewardValid) {
                Logger.i(TAG, "发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() + "\n msg：" + rewardBundleModel.getServerErrorMsg());
                return;
            }
            // The flag lets onAdClose choose the insert. markAd credits the slot on each valid
            // arrival, while counting and tracking happen once per load.
            ifReward_TT = true;
            markAd(tt_reward_loadfrom);
            if (!ifmark_etrack_reward) {
                reward_tt_count++;
                AdTrackManager.trackAdReward(111, tt_reward_request_id, 2, 1);
                ifmark_etrack_reward = true;
            }
            if (rewardType == 0) {
                Logger.i(TAG, "普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
            }
        }
    }

    /**
     * Listener for play-again rounds of the plain TT path. The controller writes the upcoming
     * round number into mNextPlayAgainCount, and onAdShow copies it into mNowPlayAgainCount so the
     * logs during a round carry its number.
     */
    private class PlayAgainAdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private int mNowPlayAgainCount = 0;
        private int mNextPlayAgainCount = 1;
        private final WeakReference<Context> mContextRef;

        public PlayAgainAdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            mNowPlayAgainCount = mNextPlayAgainCount;
            Logger.i(TAG, "Callback --> " + "第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain show");
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "Callback --> " + "第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain bar click");
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onVideoComplete() {
            Logger.i(TAG, "Callback --> " + "第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain complete");
        }

        @Override
        public void onVideoError() {
            Logger.i(TAG, "Callback --> " + "第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain error");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) { }

        /**
         * Credit here does not touch ifReward_TT, so the main play alone decides the close dialog.
         */
        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.i(TAG,
                    "Callback --> " + "第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onRewardArrived " + "\n奖励是否有效：" + isRewardValid + "\n奖励类型：" + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName() + "\n奖励数量：" + rewardBundleModel.getRewardAmount() + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
            Logger.i(TAG, "ad again" + mNowPlayAgainCount + " onRewardArrived valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
            // Each valid play-again arrival credits slot 6, and markAd stops the counter at 3.
            if (isRewardValid) {
                markAd(tt_reward_next_loadfrom);
            }
            if (rewardType == 0) {
                Logger.i(TAG, "再看一个普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
            }
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(TAG, "Callback --> " + "第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onSkippedVideo");
        }

        /**
         * Called by PlayAgainController before each play-again round.
         */
        public void setNextPlayAgainCount(int count) {
            mNextPlayAgainCount = count;
        }
    }

    /**
     * Answers the SDK's play-again query. Every round is allowed, with a reward name and an amount
     * string built from the round count, and the count is forwarded to the listener. Example:
     * count 2 sends the amount "2个", and the next show logs round 2.
     */
    private static class PlayAgainController implements TTRewardVideoAd.RewardAdPlayAgainController {
        private PlayAgainAdLifeListener mPlayAgainAdLifeListener;

        public void setPlayAgainAdLifeListener(PlayAgainAdLifeListener listener) {
            mPlayAgainAdLifeListener = listener;
        }

        @Override
        public void getPlayAgainCondition(int count, Callback callback) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_again_allow", true);
            bundle.putString("play_again_reward_name", "积分");
            bundle.putString("play_again_reward_amount", count + "个");
            if (mPlayAgainAdLifeListener != null) {
                mPlayAgainAdLifeListener.setNextPlayAgainCount(count);
            }
            // The bundle reaches the SDK only through this callback, which is called after the
            // listener has been updated.
            callback.onConditionReturn(bundle);
        }
    }

    /**
     * Download callbacks of the reward path only write logs.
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
            Logger.i(TAG, "onInstalled==,fileName=" + fileName + ",appName=" + appName);
        }
    }

    //分割线=============================================

    private void loadVideoAd_ylh(String reward_yls_posid_full, int fromLoadId, int reLoadTimes, boolean ifReloadOtherAd) {
        // Loads a YLH rewarded video for the slot. Unlike the TT paths, the countdown is set on
        // every call, because retries call loadAD on the stored object instead of coming back
        // through this method.
        reLoadTimes_reward_ylh = reLoadTimes;
        ifReloadOtherAd_reward_ylh = ifReloadOtherAd;
        mRewardVideoAD = getRewardVideoAD(reward_yls_posid_full, fromLoadId);
        mRewardVideoAD.loadAD();
    }

    /**
     * Builds a new YLH reward ad whose listener closes the dialog on exposure, credits the slot on
     * onReward, shows the ad once loaded if it is unshown and valid, and retries or falls back on
     * error. All marks are reset here, so a new ad reports afresh, while a retry of the same
     * object keeps them and does not report its failures again.
     */
    private RewardVideoAD getRewardVideoAD(String reward_yls_posid_full, int fromLoadId) {
        ifReward_YLH = false;
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        ylh_reward_request_id = 0;
        closeShow = false;
        mRewardVideoAD = null;
        // fromLoadId is captured by this listener, so its rewards credit the slot given here even
        // after later loads.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(this, reward_yls_posid_full, new RewardVideoADListener() {
            // 激励视频广告被点击
            @Override
            public void onADClick() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-广告点击");
                if (!ifmark_etrack_click) {
                    AdTrackManager.trackAdClick(111, ylh_reward_request_id, 1, 1);
                    ifmark_etrack_click = true;
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-视频素材播放完毕");
            }

            // 激励视频广告被关闭
            @Override
            public void onADClose() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-激励视频广告被关闭");
                // Close looks only at whether onReward fired for this ad.
                if (!ifReward_YLH) {
                    DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } else {
                    if (!closeShow) {
                        loadInsertAd();
                        closeShow = true;
                    }
                }
            }

            // 激励视频广告展示
            @Override
            public void onADShow() {
                Logger.i(TAG, "onVideoCached()-ylh-激励视频广告-广告展示");
            }

            // 激励视频广告曝光
            @Override
            public void onADExpose() {
                // On this path exposure, not loading, closes the waiting dialog.
                Logger.i(TAG, "onVideoCached()-ylh-激励视频广告-广告曝光");

                //请求成功，关闭弹出框
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行1");
                    pd.dismiss();
                }

                if (!ifmark_etrack_exposure) {
                    AdTrackManager.trackAdShown(111, ylh_reward_request_id, 1, 1);
                    ifmark_etrack_exposure = true;
                }
            }

            // 激励视频触发激励（观看视频大于一定时长或者视频播放完毕）
            @Override
            public void onReward(Map<String, Object> map) {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-激励发放");
                ifReward_YLH = true;
                // Credits on every onReward call; counting and tracking happen only on the first.
                markAd(fromLoadId);
                if (!ifmark_etrack_reward) {
                    reward_ylh_count++;
                    AdTrackManager.trackAdReward(111, ylh_reward_request_id, 1, 1);
                    ifmark_etrack_reward = true;
                }

            }

            // 激励视频广告加载完毕，此时调用 RewardVideoAD.showAD() 会有视频播放
            @Override
            public void onADLoad() {
                // On load it logs ad details by reward ad type, parses the request ID, optionally
                // adds a download confirm dialog, and reports bidding. It then shows the ad only
                // if it has not been shown and is still valid.
                Logger.i(TAG, "onADLoad()-ylh-激励视频广告-广告加载成功");

                // 当广告素材信息加载成功后，有一些数据可以用于判断，比如视频广告的视频时长

                if (mRewardVideoAD.getRewardAdType() == 0) {
                    Logger.i(TAG,
                            "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM() + " ,video duration = " + mRewardVideoAD.getVideoDuration() + " ,getAdNetWorkName = " + mRewardVideoAD.getAdNetWorkName() + " ,getApkInfoUrl = " + mRewardVideoAD.getApkInfoUrl() + ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp") + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
                } else if (mRewardVideoAD.getRewardAdType() == 1) {
                    Logger.i(TAG,
                            "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM() + " ,getAdNetWorkName = " + mRewardVideoAD.getAdNetWorkName() + " ,getApkInfoUrl = " + mRewardVideoAD.getApkInfoUrl() + ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp") + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
                }

                // Any exception is printed and the ID stays 0 from getRewardVideoAD.
                try {
                    String request_id = (String) mRewardVideoAD.getExtraInfo().get("request_id");
                    Logger.i(TAG, "YLH----request_id-----" + request_id);
                    ylh_reward_request_id = Utils.stringToInt(request_id);
                    Logger.i(TAG, "YLH----request_id-----ylh_reward_request_id---" + ylh_reward_request_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //在广告预加载阶段，增加下载前的二次确认弹窗
                if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                    mRewardVideoAD.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity activity, int downloadConfirmRule, String url, DownloadConfirmCallBack callBack) {
                            Logger.i(TAG, "scenes:" + downloadConfirmRule + " info url:" + url);
                            // When the bit tested below is set, the dialog switches to install-tip
                            // mode and the rule is logged with that bit cleared. Example: rule
                            // 0x101 sets the install tip and logs 1.
                            DownloadApkConfirmDialogWebView downloadApkConfirmDialogWebView = new DownloadApkConfirmDialogWebView(activity, 0, url, callBack);
                            // 0x100 表示安装提示场景
                            if ((downloadConfirmRule & 0x100) != 0) {
                                downloadApkConfirmDialogWebView.setInstallTip();
                                Logger.i(TAG, "real scenes:" + (downloadConfirmRule & (~0x100)));
                            }
                            downloadApkConfirmDialogWebView.show();
                        }
                    });
                }

                // Bidding is reported before the show, with the bid eCPM set to 300 when DemoUtil
                // asks for it.
                reportBiddingResult(mRewardVideoAD);
                // 同一个广告只能展示一次，且需在有效期内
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

            // 激励视频广告加载或展示出错
            @Override
            public void onError(AdError adError) {
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                Logger.i(TAG, "onReward()-ylh-激励视频广告-广告加载或展示过程中出错---" + String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                if (!ifmark_etrack_showfail) {
                    AdTrackManager.trackAdShowFail(111, ylh_reward_request_id, adError.getErrorCode(), Utils.getAdErrorStringYlh(adError.getErrorMsg()), 1, 1);
                    ifmark_etrack_showfail = true;
                }

                // Retries reload the same mRewardVideoAD after 2 seconds, skipping the retry when
                // the field is null.
                if (reLoadTimes_reward_ylh > 0) {
                    Logger.i(TAG, "ylh_激励视频广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_reward_ylh);
                    // 调用重试方法
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRewardVideoAD != null) {
                                mRewardVideoAD.loadAD();
                            }
                        }
                    }, 2000);
                    reLoadTimes_reward_ylh--;
                } else if (reLoadTimes_reward_ylh == 0) { // 当剩余重试次数为0时，调用其他广告
                    Logger.i(TAG, "ylh_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    if (ifReloadOtherAd_reward_ylh) {
                        String reward_tt_posid = ConstAds.getRewardVipID(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_posid=" + reward_tt_posid);
                        // Fallback: plain TT reward with the same slot, 2 retries and fallback
                        // off.
                        loadVideoAd_tt(reward_tt_posid, fromLoadId, true, 2, false);
                    }
                    reLoadTimes_reward_ylh--;
                }
            }

            // 激励视频素材缓存完成的回调
            @Override
            public void onVideoCached() {
                Logger.i(TAG, "onVideoCached()-ylh-激励视频广告-视频素材缓存成功");

            }
        }, true);

        // Complaint feedback only writes a log.
        rewardVideoAD.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Logger.i(TAG, "onComplainSuccess");
            }
        });
        return rewardVideoAD;
    }

    /**
     * Reports bidding win or loss through DemoBiddingC2SUtils, then sets the bid eCPM to 300 when
     * DemoUtil.isNeedSetBidECPM() returns true.
     */
    private void reportBiddingResult(RewardVideoAD ad) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(ad);
        if (DemoUtil.isNeedSetBidECPM()) {
            ad.setBidECPM(300);
        }
    }

    /**
     * Credits one viewing to a slot in preferences and recomputes points. Slots 2, 3, 4 and 5 each
     * own four 0/1 flags filled in the order view, review, review2, review3: the first flag at 0
     * or below becomes 1. Once all four are set, slots 2-4 gain nothing more, while slot 5 raises
     * the view_next counter instead. Slot 6 raises view_next directly, and any other ID, including
     * FROMLOAD_ID_1, does nothing.
     */
    private void markAd(int fromLoadId) {
        Logger.i(TAG, "fromLoad=====================" + fromLoadId);
        switch (fromLoadId) {
            case FROMLOAD_ID_4:
                int click_view_review_4_count = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_4_view_point_key", 0);
                // Example: view=1, review=1, review2=0 sets review2 to 1, so this slot's sum in
                // ad_refresh goes from 2 to 3.
                if (click_view_review_4_count <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_4_view_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_4_review_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_4_review_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_4_review2_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_4_review2_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_4_review3_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_4_review3_point_key", 1);
                }
                // The update time is stamped on every credit, even when the slot was already full.
                PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_update_key", SystemClock.elapsedRealtime());
                // Recomputing here updates the summary line and the unlock keys straight after a
                // reward, before the next resume.
                count_point();
                break;
            case FROMLOAD_ID_2:
                int click_view_count_2 = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_view_point_key", 0);
                if (click_view_count_2 <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_view_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_review_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_review_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_review2_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_review2_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_review3_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_2_review3_point_key", 1);
                }
                PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_update_key", SystemClock.elapsedRealtime());
                count_point();
                break;
            case FROMLOAD_ID_3:
                int click_view_count_3 = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_view_point_key", 0);
                if (click_view_count_3 <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_view_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_review_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_review_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_review2_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_review2_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_review3_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_3_review3_point_key", 1);
                }
                PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_update_key", SystemClock.elapsedRealtime());
                count_point();
                break;
            case FROMLOAD_ID_TT_1://穿山甲group
                int ad_1_view_count = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_view_point_key", 0);
                if (ad_1_view_count <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_view_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review2_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review2_point_key", 1);
                } else if ((int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review3_point_key", 0) <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review3_point_key", 1);
                } else {
                    // With all four ad_1 flags set, further slot-5 credits go to the play-again
                    // counter, capped at 3. Example: counter 2 becomes 3, and at 3 it stays 3.
                    ad_1_view_count = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_view_next_point_key", 0);
                    if (ad_1_view_count < 3) {
                        PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_view_next_point_key", ad_1_view_count + 1);
                    }
                }
                PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_update_key", SystemClock.elapsedRealtime());
                count_point();
                break;
            case FROMLOAD_ID_TT_NEXT_1://穿山甲group_next
                int ad_1_view_next_count = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_view_next_point_key", 0);
                // Same cap of 3 as the slot-5 overflow above.
                if (ad_1_view_next_count < 3) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_view_next_point_key", ad_1_view_next_count + 1);
                }
                PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_update_key", SystemClock.elapsedRealtime());
                count_point();
                break;
            default:
                break;
        }
    }

    //分割线=============================================

    private void loadFullVideoAd_ylh(String full_ylh_posid_full, int type, int fromLoadId, int reLoadTimes, boolean ifReloadOtherAd) {
        // Loads a YLH interstitial: type 1 uses loadFullScreenAD, type 2 uses loadAD, and any
        // other type loads nothing. It resets the exposure, click and no-ad marks, the reward
        // flag, the request ID and closeShow; the show-fail and reward marks are not reset here.
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifReward_Full_YLH = false;
        ylh_full_request_id = 0;
        closeShow = false;

        full_ylh_fromload = fromLoadId;
        type_int = type;
        reLoadTimes_full_ylh = reLoadTimes;
        ifReloadOtherAd_full_ylh = ifReloadOtherAd;
        Logger.i(TAG, "fromLoad=====是===" + fromLoadId);
        // getIAD_FullVideo builds the ad only when iad is null. After the first call the same
        // object is reused, along with its position ID and the type its listener captured; only
        // type_int follows the new argument.
        iad = getIAD_FullVideo(full_ylh_posid_full, type_int);
        // Video options are set on the ad before the load call below.
        setVideoOption_FullVideo();
        if (type_int == 1) {
            iad.loadFullScreenAD();
        } else if (type_int == 2) {
            iad.loadAD();
        }
    }

    private void setVideoOption_FullVideo() {
        VideoOption.Builder builder = new VideoOption.Builder();
        // This first build's result is discarded; the chained build below produces the option that
        // is set.
        builder.build();

        // Autoplay is not muted, and video in the detail page is not muted either.
        VideoOption videooption = builder.setAutoPlayMuted(false) //在加载激励视频广告素材时，是否需要静音播放
                .setAutoPlayPolicy(1)  //激励视频广告素材的自动起播策略
                .setDetailPageMuted(false)   //在点击激励视频广告落地页内置浏览器时，自动播放视频素材是否需要静音
                .build();

        // Asks the SDK for video durations from 5 to 20 seconds.
        iad.setVideoOption(videooption);

        //设置 SDK 希望的视频播放时的最小时长（单位：秒）
        iad.setMinVideoDuration(5);

        //设置 SDK 希望的视频播放时的最大时长（单位：秒）
        iad.setMaxVideoDuration(20);
    }

    /**
     * Creates the interstitial and its listeners on first use only. The listener shows the ad as
     * soon as it arrives and grants a reward only for type 1, through a reward listener. Events
     * are reported with placement 2 for type 1 and 3 for type 2, and a no-ad result leads to a
     * retry or a fallback.
     */
    private UnifiedInterstitialAD getIAD_FullVideo(String full_ylh_posid_full, int type) {
        if (iad == null) {
            iad = new UnifiedInterstitialAD(this, full_ylh_posid_full, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    Logger.i(TAG, "onADReceive()-ylh-全/半屏-插屏视频广告-加载完毕");
                    Logger.i(TAG, "onADReceive eCPMLevel = " + iad.getECPMLevel() + ", ECPM: " + iad.getECPM() + ", videoduration=" + iad.getVideoDuration() + ", getAdNetWorkName=" + iad.getAdNetWorkName() + ", getApkInfoUrl=" + iad.getApkInfoUrl() + ", testExtraInfo:" + iad.getExtraInfo().get("mp") + ", request_id:" + iad.getExtraInfo().get("request_id"));
                    try {
                        String request_id = (String) iad.getExtraInfo().get("request_id");
                        Logger.i(TAG, "YLH----request_id-----full---" + request_id);
                        ylh_full_request_id = Utils.stringToInt(request_id);
                        Logger.i(TAG, "YLH----request_id-----ylh_full_request_id---full---" + ylh_full_request_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only type 1 gets a reward listener, so a type 2 ad never sets
                    // ifReward_Full_YLH and its close shows the no-reward dialog.
                    if (type == 1) {
                        iad.setRewardListener(new ADRewardListener() {
                            @Override
                            public void onReward(Map<String, Object> map) {
                                Logger.i(TAG, "onReward " + map.get("transId"));

                                Logger.i(TAG, "onReward()-ylh-全屏插屏视频广告-奖励成功");

                                ifReward_Full_YLH = true;
                                markAd(full_ylh_fromload);

                                // The placement comes from the captured type: 1 gives 2 and 2
                                // gives 3.
                                int placement = 2;//全屏插屏
                                if (!ifmark_etrack_reward) {
                                    if (type == 1) {
                                        placement = 2;
                                    } else if (type == 2) {
                                        placement = 3;
                                    }
                                    AdTrackManager.trackAdReward(111, ylh_full_request_id, 1, placement);
                                    ifmark_etrack_reward = true;
                                }
                            }
                        });
                    }

                    //在广告预加载阶段，增加下载前的二次确认弹窗
                    if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                        iad.setDownloadConfirmListener(new DownloadConfirmListener() {
                            @Override
                            public void onDownloadConfirm(Activity activity, int downloadConfirmRule, String url, DownloadConfirmCallBack callBack) {
                                Logger.i(TAG, "scenes:" + downloadConfirmRule + " info url:" + url);
                                DownloadApkConfirmDialogWebView downloadApkConfirmDialogWebView = new DownloadApkConfirmDialogWebView(activity, 0, url, callBack);
                                // 0x100 表示安装提示场景
                                if ((downloadConfirmRule & 0x100) != 0) {
                                    downloadApkConfirmDialogWebView.setInstallTip();
                                    Logger.i(TAG, "real scenes:" + (downloadConfirmRule & (~0x100)));
                                }
                                downloadApkConfirmDialogWebView.show();
                            }
                        });
                    }

                    reportBiddingResult(iad);

                    // Shows only while the ad is valid, choosing the full-screen or the plain show
                    // by type.
                    if (iad != null && (iad.isValid())) {
                        if (type == 1) {
                            iad.showFullScreenAD(AdBase.this);
                        } else if (type == 2) {
                            iad.show();
                        }
                    }

                }

                @Override
                public void onVideoCached() {
                    Logger.i(TAG, "onVideoCached()-ylh-全/半屏-插屏广告，视频素材下载完成");
                }

                // Closes the dialog and reports no-ad once per load. It then retries the same iad
                // after 2 seconds or, at count 0 with fallback on, loads a plain TT full-screen ad
                // for the same slot with 2 retries and fallback off.
                @Override
                public void onNoAD(AdError adError) {
                    if (pd != null) {
                        Logger.i(TAG, "pd.dismiss()执行2");
                        pd.dismiss();
                    }
                    Logger.i(TAG, "onNoAD()-ylh-全/半屏-插屏广告-广告加载或展示过程中出错---" + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));

                    if (!ifmark_etrack_noad) {
                        int ad_type = 2;//全屏插屏
                        if (type == 1) {
                            ad_type = 2;
                        } else if (type == 2) {
                            ad_type = 3;
                        }
                        AdTrackManager.trackNoAd(111, ylh_full_request_id, adError.getErrorCode(), 1, ad_type);
                        ifmark_etrack_noad = true;
                    }

                    if (reLoadTimes_full_ylh > 0) {
                        Logger.i(TAG, "ylh_全/半屏-插屏广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_full_ylh);
                        // 调用重试方法
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry reuses the existing object and the captured type, not
                                // a new getIAD_FullVideo call.
                                if (iad != null) {
                                    if (type == 1) {
                                        iad.loadFullScreenAD();
                                    } else if (type == 2) {
                                        iad.loadAD();
                                    }
                                }
                            }
                        }, 2000);
                        reLoadTimes_full_ylh--;
                    } else if (reLoadTimes_full_ylh == 0) { // 当剩余重试次数为0时，调用其他广告
                        Logger.i(TAG, "ylh_全/半屏-插屏广告_广告数据请求失败-重试次数到达，最终失败");
                        if (ifReloadOtherAd_full_ylh) {
                            String full_tt_posid_full = ConstAds.getFullID_TT(context);
                            Logger.i(TAG, "adbase->tv_ad_view_btn_3->请求的广告位==full_tt_posid=" + full_tt_posid_full);
                            loadFullAd_tt(full_tt_posid_full, full_ylh_fromload, true, 2, false);
                        }
                        reLoadTimes_full_ylh--;
                    }


                }

                @Override
                public void onADOpened() {
                    Logger.i(TAG, "onADOpened()-ylh-全/半屏-插屏广告展开时回调");
                }

                // Exposure closes the waiting dialog and reports once per load, with placement
                // derived from type as above.
                @Override
                public void onADExposure() {
                    Logger.i(TAG, "onADExposure()-ylh-全/半屏-插屏广告曝光时回调");
                    if (pd != null) {
                        Logger.i(TAG, "pd.dismiss()执行1");
                        pd.dismiss();
                    }


                    if (!ifmark_etrack_exposure) {
                        int placement = 2;//全屏插屏
                        if (type == 1) {
                            placement = 2;
                        } else if (type == 2) {
                            placement = 3;
                        }
                        AdTrackManager.trackAdShown(111, ylh_full_request_id, 1, placement);
                        ifmark_etrack_exposure = true;
                    }


                }

                @Override
                public void onADClicked() {
                    Logger.i(TAG, "onADClicked()-ylh-全/半屏-插屏广告-广告点击");

                    if (!ifmark_etrack_click) {
                        int placement = 2;//全屏插屏
                        if (type == 1) {
                            placement = 2;
                        } else if (type == 2) {
                            placement = 3;
                        }
                        AdTrackManager.trackAdClick(111, ylh_full_request_id, 1, placement);
                        ifmark_etrack_click = true;
                    }


                }

                @Override
                public void onADLeftApplication() {
                    Logger.i(TAG, "onADLeftApplication()-ylh-全/半屏-插屏广告点击离开应用时回调");
                }

                @Override
                public void onADClosed() {
                    Logger.i(TAG, "onADClosed()-ylh-全/半屏-插屏广告关闭时回调");

                    // Close looks only at whether the type-1 reward listener fired for this ad.
                    if (!ifReward_Full_YLH) {
                        DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    } else {
                        if (!closeShow) {
                            loadInsertAd();
                            closeShow = true;
                        }
                    }
                }

                @Override
                public void onRenderSuccess() {
                    Logger.i(TAG, "onRenderSuccess()-ylh-全/半屏-插屏视频广告-渲染成功，此回调后才可以调用 show 方法");
                }

                // A render failure is only reported, once per load, with no retry.
                @Override
                public void onRenderFail() {
                    Logger.i(TAG, "onRenderFail()-ylh-插屏广告渲染失败时回调");

                    if (!ifmark_etrack_showfail) {
                        int ad_type = 2;//全屏插屏
                        if (type == 1) {
                            ad_type = 2;
                        } else if (type == 2) {
                            ad_type = 3;
                        }
                        AdTrackManager.trackAdShowFail(111, ylh_full_request_id, 1, 1, ad_type);
                        ifmark_etrack_showfail = true;
                    }


                }
            });
            // Complaint feedback only writes a log.
            iad.setNegativeFeedbackListener(new NegativeFeedbackListener() {
                @Override
                public void onComplainSuccess() {
                    Logger.i(TAG, "onComplainSuccess");
                }
            });

             /**
              * 设置插屏广告视频回调 UnifiedInterstitialMediaListener ，该回调依赖插屏广告视频播放时才会调起，
              * 因此当你在调用 loadAD 后，以下回调分别在对应的场景下才会被调起。
              */
            iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                // Media callbacks only log the video lifecycle of the interstitial.
                @Override
                public void onVideoInit() {
                    Logger.i(TAG, "onVideoInit()-ylh-插屏广告-视频播放 View 初始化完成");
                }

                @Override
                public void onVideoLoading() {
                    Logger.i(TAG, "onVideoLoading()-ylh-插屏广告-视频下载中");
                }

                @Override
                public void onVideoReady(long videoDuration) {
                    Logger.i(TAG, "onVideoReady()-ylh-插屏广告-视频播放器初始化完成，准备好可以播放了，videoDuration 是视频素材的时间长度，单位为 ms");
                }

                @Override
                public void onVideoStart() {
                    Logger.i(TAG, "onVideoStart()-ylh-插屏广告-视频开始播放");
                }

                @Override
                public void onVideoPause() {
                    Logger.i(TAG, "onVideoPause()-ylh-插屏广告-视频暂停");
                }

                @Override
                public void onVideoComplete() {
                    Logger.i(TAG, "onVideoComplete()-ylh-插屏广告-视频播放结束，自然播放到达最后一帧时都会触发");
                }

                @Override
                public void onVideoError(AdError adError) {
                    String videoError = "onVideoError, code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg();
                    Logger.i(TAG, "onVideoError()-ylh-插屏广告-视频播放时出现错误===" + videoError);
                }

                @Override
                public void onVideoPageOpen() {
                    Logger.i(TAG, "onVideoPageOpen()-ylh-插屏广告-进入视频落地页");
                }

                @Override
                public void onVideoPageClose() {
                    Logger.i(TAG, "onVideoPageClose()-ylh-插屏广告-退出视频落地页");
                }
            });
        }

        // Returns the existing iad unchanged when one was already built.
        return iad;
    }

    /**
     * Interstitial overload with the same steps: report bidding win or loss, then set the bid eCPM
     * to 300 when DemoUtil asks for it.
     */
    private void reportBiddingResult(UnifiedInterstitialAD ad) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(ad);
        if (DemoUtil.isNeedSetBidECPM()) {
            ad.setBidECPM(300);
        }
    }

}
