/*
 * Runs a daily check-in screen: the user earns credit by watching ads, and the check-in button
 * posts to a server once enough credit is stored. The ad button shows a spinner and loads a
 * rewarded video, a half-screen interstitial or a full-screen interstitial. It picks one by a
 * remote switch value or by the last eCPM seen for each format. A qualifying view calls markAd,
 * which raises counters in the "xml_bridge" preferences; ad_refresh shows these on resume and
 * clear_mark wipes them once stale. A failed load retries every 2 s within a budget, then may fall
 * back to another ad load, and network calls run on background threads that post results to the UI
 * thread.
 */
package cn.galdefen.dualsignal.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.ads.tt.InitAdTT;
import cn.galdefen.dualsignal.ads.tt.RewardBundleModel;
import cn.galdefen.dualsignal.ads.ylh.DemoBiddingC2SUtils;
import cn.galdefen.dualsignal.ads.ylh.DemoUtil;
import cn.galdefen.dualsignal.ads.ylh.DownloadApkConfirmDialogWebView;
import cn.galdefen.dualsignal.ads.ylh.DownloadConfirmHelper;
import cn.galdefen.dualsignal.php.LoginActivity;
import cn.galdefen.dualsignal.php.PhpUpCheckUser;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CheckInFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CheckInFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "CheckInFragment";

    /**
     * Request code passed to LoginActivity when no account email is stored; onActivityResult
     * refreshes the check-in info only when this code comes back with RESULT_OK.
     */
    public static final int RESULT_REQUESTCODE = 1;

    /**
     * Root of the inflated checkinvip layout; every view field below is looked up from it in
     * onCreateView.
     */
    private View view;
    private Button bt_checkin_sent;
    /**
     * Set to the host activity in onCreateView, so showAd and showRewardVideoAd can cast it to
     * Activity before showing a full-screen ad.
     */
    private Context context;

    private TextView expirytime_tv;
    private TextView ischeckin_tv;
    private TextView numofcheckin_tv;

    /**
     * Container for the check-in status and count views; updateinfo makes it visible when the
     * server reports the user and hides it for a -1 result.
     */
    private LinearLayout ll_checkin_info;

    //广告前置部分
    private TTAdNative mTTAdNative;
    /**
     * Static, so every instance shares it; the mediation onAdShow callbacks set it to 32 or 31
     * from the serving SDK name, and any other name keeps the last value. It is then sent with the
     * shown, click and reward tracking events.
     */
    private static int ad_network_type;//默认未知
    /**
     * Static holder for the last loaded interstitial; the static showAd reads it, so a second load
     * replaces the ad that an earlier load would have shown.
     */
    private static TTFullScreenVideoAd mTTFullScreenVideoAd;

    private TextView tv_ad_view_btn_1;
    private TextView ad_view_status_1;
    private TextView ad_review_status_1;

    /**
     * Request ids used in AdTrackManager events: the mediation ones come from new
     * Random().nextInt(1000), and the rewarded ones are parsed from the SDK's request_id extra.
     */
    private int tt_full_request_id; //巨量全屏
    private int tt_reward_request_id; //巨量激励
    private int ylh_full_request_id; //优量汇全屏
    private int ylh_reward_request_id; //优量汇激励
    /**
     * The frompage value given to the rewarded-video load; AdLifeListener passes it to markAd
     * after a valid reward.
     */
    private int tt_reward_loadfrom;//巨量激励id
    private int tt_full_loadfrom;//巨量全屏id
    private int tt_reward_next_loadfrom;//巨量激励再看一个id
    /**
     * The frompage of the current mediation rewarded load; retries and the fallback reuse it, so a
     * reward is still credited to the page that started the chain.
     */
    private int GroMore_reward_loadfrom;//GroMore激励id
    /**
     * The frompage of the current interstitial load; onAdClose passes it to markAd once the ad
     * stayed open long enough.
     */
    private int gromore_full_loadfrom;
    /**
     * Reset to false by each load method and set once loadInsertAd runs from a close callback, so
     * a single ad view triggers at most one follow-up interstitial.
     */
    private boolean closeShow;
    /**
     * Last shown eCPM for the rewarded format, parsed with Utils.stringToFloat in onAdShow. All
     * three start at 0, so the first default-branch click ties and picks the half-screen
     * interstitial.
     */
    private float EcpmReward;
    private float EcpmInsertFull;
    private float EcpmInsertHalf;
    /**
     * 1 means full-screen interstitial and 2 means half-screen. Tracking calls turn it into ad
     * type 2 or 3, and the retry code uses it to pick the slot group to reload.
     */
    private int mInsertType; //插屏类型
    /**
     * One-shot flags for the rewarded-video chains. Each load method resets them, and each
     * callback reports its event at most once per load.
     */
    private boolean ifmark_etrack_showfail;
    private boolean ifmark_etrack_reward;
    private boolean ifmark_etrack_click;
    private boolean ifmark_etrack_exposure;
    private boolean ifmark_etrack_noad;
    /**
     * The same one-shot flags for the mediation interstitial and rewarded loads.
     * loadGroupInsertAd_tt and loadGroupRewardAd_tt reset them.
     */
    private boolean ifmark_etrack_GroMore_showfail;
    private boolean ifmark_etrack_GroMore_reward;
    private boolean ifmark_etrack_GroMore_click;
    private boolean ifmark_etrack_GroMore_exposure;
    private boolean ifmark_etrack_GroMore_noad;
    /**
     * Set only by a valid onRewardArrived of the mediation rewarded ad; onAdClose reads it to
     * choose between the "no reward" dialog and the follow-up interstitial.
     */
    private boolean ifReward_GroMore;

    /**
     * Page ids passed as frompage; markAd credits a view only for FROMLOAD_ID_1, and the ad button
     * passes that id on every load.
     */
    private static final int FROMLOAD_ID_1 = 1;
    private static final int FROMLOAD_ID_2 = 2;
    private static final int FROMLOAD_ID_3 = 3;
    private static final int FROMLOAD_ID_4 = 4;

    private static final int FROMLOAD_ID_REVIEW_1 = 11;
    private static final int FROMLOAD_ID_REVIEW_2 = 22;
    private static final int FROMLOAD_ID_REVIEW_3 = 33;
    private static final int FROMLOAD_ID_REVIEW_4 = 44;

    /**
     * Static so the static showAd can attach it; initListeners_insert rebuilds it on every
     * interstitial load.
     */
    private static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;
    /**
     * Wall-clock time of the first interstitial exposure; onAdClose measures the view length from
     * it against a 20-second threshold.
     */
    private long startTime_full_GroMore;
    /**
     * Drawn with Random().nextInt(1000) right after the interstitial load starts, so it ranges
     * over 0..999.
     */
    private int tt_insert_request_id;
    /**
     * Static wait dialog. getAndClosePd replaces it on each ad click, and the show, error and
     * 20-second timer paths dismiss whatever dialog it refers to at that moment.
     */
    private static ProgressDialog pd;//稍等过程对话框
    /**
     * Static holder for the mediation rewarded ad; the onAdShow callbacks read its mediation
     * manager to get eCPM and SDK name.
     */
    private static TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Made fresh for each loadVideoAd_tt call; it holds the loaded ad until its showAd clears it.
     */
    private AdLoadListener mAdLoadListener;
    private static TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private boolean ifReloadOtherAd_banner_tt;
    private int btn1;
    private int btn2;
    private int btn3;
    private int btn4;
    private boolean ifReloadOtherAd_full_tt;
    /**
     * Remaining retries for the interstitial chain. It is set only when ifIncreaseReLoad is true,
     * so retries launched from onError keep counting down the same budget.
     */
    private int reLoadTimes_full_GroMore;
    /**
     * Remaining retries for the mediation rewarded chain, with the same rules as the interstitial
     * budget.
     */
    private int reLoadTimes_reward_GroMore;
    /**
     * Whether the rewarded chain in loadVideoAd_ylh may fall back to loadVideoAd_tt once its
     * retries run out.
     */
    private boolean ifReloadOtherAd_reward_ylh;
    /**
     * Remaining retries for the rewarded chain in loadVideoAd_ylh; loadVideoAd_ylh resets it on
     * every call, and its onError counts it down.
     */
    private int reLoadTimes_reward_ylh;
    /**
     * Current rewarded ad object for that chain. The retry runnable calls loadAD on it again
     * instead of building a new one.
     */
    private RewardVideoAD mRewardVideoAD;
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    /**
     * Listener for the "play again" ad offered after a mediation rewarded video; it only logs and
     * tracks exposure and never calls markAd.
     */
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener_again;
    /**
     * Set by AdLifeListener.onRewardArrived when the reward is valid; AdLifeListener.onAdClose
     * reads it.
     */
    private boolean ifReward_TT;
    /**
     * Remaining retries for the loadVideoAd_tt chain, set only when ifIncreaseReLoad is true.
     */
    private int reLoadTimes_reward_tt;
    private boolean ifReward_YLH;
    private boolean ifReloadOtherAd_reward_tt;
    private boolean ifReloadOtherAd_reward_GroMore;
    /**
     * Declared alongside the reward flags; no method in this class reads or writes it.
     */
    private boolean ifReward_Full_YLH;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;

    /**
     * param1 and param2 are not put into the Bundle, so the fragment always gets an empty
     * arguments Bundle.
     */
    public static CheckInFragment newInstance(String param1, String param2) {
        CheckInFragment fragment = new CheckInFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // requireActivity throws if the fragment is not attached; the context saved here is later
        // cast to Activity to show ads.
        context = requireActivity();
        // loadVideoAd_tt uses this instance without rebuilding it, while the mediation load
        // methods replace it with one built from context.
        mTTAdNative = InitAdTT.get().createAdNative(requireActivity());

        // Inflate the layout for this fragment
        clear_mark();//清理标记
        // clear_mark runs just before this on every view creation, so stale ad counters are wiped
        // before the button handlers can read them.
        view = inflater.inflate(R.layout.checkinvip, container, false);

        bt_checkin_sent = view.findViewById(R.id.bt_checkin_sent);
        expirytime_tv=view.findViewById(R.id.expirytime_tv);
        ischeckin_tv=view.findViewById(R.id.ischeckin_tv);
        numofcheckin_tv=view.findViewById(R.id.numofcheckin_tv);

        ll_checkin_info=view.findViewById(R.id.ll_checkin_info);

        tv_ad_view_btn_1 = view.findViewById(R.id.tv_ad_view_btn_1);
        ad_view_status_1 = view.findViewById(R.id.ad_view_status_1);
        ad_review_status_1 = view.findViewById(R.id.ad_review_status_1);

        bt_checkin_sent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The user must have at least 8 points from Utils.get_checkin_point. With 7 or
                // fewer, a failure dialog opens and nothing is sent.
                int ad_view_point = Utils.get_checkin_point(requireActivity());
                if (ad_view_point<8) {
                    DialogUtils.showDialogMessage(requireActivity(),
                            getString(R.string.toast_checkin_failed_btn), getString(R.string.toast_un_view_3ads),
                            R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    return;
                }
                //判断网络连接情况
                if (!Utils.isNet(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.toast_no_net_ad_request), Toast.LENGTH_SHORT).show();
                    return;
                }

                //签到请求
                String google_email = (String) PrefXML.getPref(getActivity(), "isGooglePHP", "key32", "");
                // An empty stored email (key32) means no signed-in account, so LoginActivity opens
                // with open_from 3 and its result arrives in onActivityResult.
                if (TextUtils.isEmpty(google_email)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("open_from", 3);
                    startActivityForResult(intent, RESULT_REQUESTCODE);
                } else {
                    //获取用户的名字和相关信息

                    String content = "imei=" + Utils.getDeviceID_XML(getActivity())
                            + "&androidid=" + Utils.getAndroidID(getActivity())
                            + "&marketid=UserMy&username=" + google_email + "&action=checkin";
                    // The body is form-encoded with action=checkin. updateinfo sends the same
                    // fields with action=checkin_updateinfo to the same endpoint.
                    checkin(content);
                }
            }
        });

        // Loads and shows one ad per click. The chosen load method runs its own retries and
        // fallback, and the spinner covers the wait.
        tv_ad_view_btn_1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Logger.i(TAG, "EcpmReward===" + EcpmReward);
                Logger.i(TAG, "EcpmInsertFull===" + EcpmInsertFull);
                Logger.i(TAG, "EcpmInsertHalf===" + EcpmInsertHalf);
                //判断网络连接情况
                if (!Utils.isNet(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.toast_no_net_ad_request), Toast.LENGTH_SHORT).show();
                    return;
                }

                //显示稍等进度条，20s自动退出
                getAndClosePd();

                //尝试二次加载广告
                Boolean ifAgainHalfAd = (Boolean) PrefXML.getPref(getActivity(), "xml_bridge",
                        "xml_bridge_ifAgainHalfAd_key", false);
                // Before this, getAndClosePd puts up the spinner. When the
                // xml_bridge_ifAgainHalfAd_key flag is false and not old code, this branch picks
                // among three formats, because loadInsertAd shows no follow-up interstitial in
                // that state.
                if (!ifAgainHalfAd && !OldCodeReNormal.isOldCode()) {
                    Logger.i(TAG, "不允许观看30秒广告后，再弹一个半屏广告，激励广告，插屏广告，全屏广告先各加载一次，再看哪个ECPM哪个高，再显示如一种广告。");
                    // The switch value decides the format: 0 forces rewarded, 1 forces
                    // half-screen, 2 forces full-screen, and any other value uses the eCPM
                    // comparison.
                    int change_ad_request = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_request_btn_1", 7);
                    String insert_half_group_posid = ConstAds.getGroupHALFID_TT(context);
                    String insert_full_group_posid = ConstAds.getGroupFULLID_TT(context);
                    String reward_tt_group_posid = ConstAds.getGroupRewardMenuID_TT(context);
                    switch (change_ad_request) {
                        case 0:
                            Logger.i(TAG, "AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_tt_group_posid);
                            // Every load here passes ifIncreaseReLoad true with budget 2 and
                            // allows fallback, so a failing chain tries twice more before it falls
                            // back.
                            loadGroupRewardAd_tt(reward_tt_group_posid, FROMLOAD_ID_1, true, 2, true);
                            break;
                        case 1:
                            //半屏插屏广告测试
                            Logger.i(TAG, "请求的广告位==insert_half_group_posid=" + insert_half_group_posid);
                            loadGroupInsertAd_tt(insert_half_group_posid, 2, FROMLOAD_ID_1,
                                    true, 2, true);
                            break;
                        case 2:
                            //全屏插屏广告测试
                            Logger.i(TAG, "请求的广告位==insert_full_group_posid=" + insert_full_group_posid);
                            loadGroupInsertAd_tt(insert_full_group_posid, 1, FROMLOAD_ID_1,
                                    true, 2, true);
                            break;
                        default:
                            // Ties favour the half-screen format, then full-screen. For example,
                            // Half 3, Full 3, Reward 5 fails both tests and loads rewarded, while
                            // all three at 0 picks half-screen.
                            if ((EcpmInsertHalf >= EcpmReward)&&(EcpmInsertHalf >= EcpmInsertFull)) {
                                Logger.i(TAG, "执行A-半屏插屏");
                                Logger.i(TAG, "请求的广告位==insert_half_group_posid=" + insert_half_group_posid);
                                loadGroupInsertAd_tt(insert_half_group_posid, 2, FROMLOAD_ID_1, true, 2, true);
                            } else if ((EcpmInsertFull >= EcpmReward)&&(EcpmInsertFull >= EcpmInsertHalf)) {
                                Logger.i(TAG, "执行B-全屏插屏");
                                Logger.i(TAG, "请求的广告位==insert_full_group_posid=" + insert_full_group_posid);
                                loadGroupInsertAd_tt(insert_full_group_posid, 1, FROMLOAD_ID_1, true, 2, true);
                            } else {
                                Logger.i(TAG, "执行C-激励视频");
                                Logger.i(TAG, "AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_tt_group_posid);
                                loadGroupRewardAd_tt(reward_tt_group_posid, FROMLOAD_ID_1, true, 2, true);
                            }
                            break;
                    }
                } else {
                    // In this branch loadInsertAd will show an interstitial through ShowInsertAd
                    // after a credited close, so only rewarded and full-screen are loaded here.
                    Logger.i(TAG, "允许观看30秒广告后，再弹一个半屏广告，只加载激励广告和全屏广告，看够关闭时会再弹出一个插屏广告。");
                    int change_ad_request = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_request_btn_1", 7);
                    String reward_tt_group_posid = ConstAds.getGroupRewardMenuID_TT(context);
                    String insert_full_group_posid = ConstAds.getGroupFULLID_TT(context);
                    switch (change_ad_request) {
                        case 0:
                            Logger.i(TAG, "AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_tt_group_posid);
                            loadGroupRewardAd_tt(reward_tt_group_posid, FROMLOAD_ID_1, true, 2, true);
                            break;
                        case 1:
                            Logger.i(TAG, "请求的广告位==insert_full_group_posid=" + insert_full_group_posid);
                            loadGroupInsertAd_tt(insert_full_group_posid,1, FROMLOAD_ID_1, true, 2, true);
                            break;
                        default:
                            // The test is strict, so a tie goes to rewarded. For example, Full 4
                            // and Reward 4 load rewarded, and Full 4.5 with Reward 4 loads
                            // full-screen.
                            if (EcpmInsertFull > EcpmReward) {
                                Logger.i(TAG, "执行B-全屏插屏");
                                Logger.i(TAG, "请求的广告位==insert_full_group_posid=" + insert_full_group_posid);
                                loadGroupInsertAd_tt(insert_full_group_posid,1, FROMLOAD_ID_1, true, 2, true);
                            } else {
                                Logger.i(TAG, "执行C-激励视频");
                                Logger.i(TAG, "AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_tt_group_posid);
                                loadGroupRewardAd_tt(reward_tt_group_posid, FROMLOAD_ID_1, true, 2, true);
                            }
                            break;
                    }
                }
            }
        });
        // Fetches check-in status in the background on every view creation; it returns early when
        // no email is stored.
        updateinfo();
        return view;
    }

    /**
     * 显示稍等进度条，20s自动退出
     */
    private void getAndClosePd() {
        // Each call makes a new dialog and queues one more 20-second dismiss. The runnable reads
        // the static pd when it fires, so it closes whichever dialog is current then.
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(getString(R.string.refreshDialogTitle));
        pd.setMessage(getString(R.string.refresh2DialogDisc));
        pd.setIcon(R.mipmap.ic_launcher);
        pd.setIndeterminate(false);//设定不明确进度
        // The back key can cancel the spinner, but a touch outside cannot.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // Runs on the main-looper handler; onDestroy removes all its pending callbacks, so this
        // timer does not fire after the fragment is destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != pd) {
                    Logger.i(TAG, "pd.dismiss()执行3");
                    pd.dismiss();
                }
            }
        }, 20 * 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login or any other request code leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_REQUESTCODE) {
            Logger.i(TAG, "onActivityResult执行了");
            updateinfo();
        }
    }

    /**
     * Called from the close callbacks after a credited view. It shows an interstitial only in the
     * state where the ad button skipped the half-screen format: flag true or old code.
     */
    private void loadInsertAd() {
        //尝试二次加载广告
        Boolean ifAgainHalfAd = (Boolean) PrefXML.getPref(getActivity(), "xml_bridge",
                "xml_bridge_ifAgainHalfAd_key", false);
        if (ifAgainHalfAd || OldCodeReNormal.isOldCode()) {
            ShowInsertAd.showInsertVideoStatic(context, 555, null);
        }
    }


    @Override
    public void onResume() {
        Logger.i(TAG, "CheckInFragment onResume()");
        // Refreshes the expiry text and ad-view status from preferences on each return to the
        // screen, which picks up counters that markAd wrote while an ad covered the fragment.
        refresh_expirytime();
        ad_refresh();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending retry loads and spinner timers before the fragment goes away, then saves
        // and uploads the tracked ad events.
        handler.removeCallbacksAndMessages(null);
        AdTrackManager.saveAdTracker(getActivity());
        AdTrackManager.uploadAdTrack(getActivity());
    }


    private void refresh_expirytime(){
        // Expiry text is stored under key40; when it is empty, the TextView keeps its layout text.
        String expirytime=(String)PrefXML.getPref(getActivity(), "isGooglePHP","key40", "");
        if (!TextUtils.isEmpty(expirytime)){
            expirytime_tv.setText(getString(R.string.str_expiryTime) + expirytime);
        }
    }

    /**
     * Main-thread handler shared by the spinner timeout and the 2-second retry delays of every ad
     * chain.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 如果上一个状态刷新到现在时间长，则清理它们的标记
     */
    private void clear_mark() {
        // The stamp comes from SystemClock.elapsedRealtime in markAd, and that clock restarts at
        // boot, so after a reboot the difference is negative.
        long checkin_time_update = (long) PrefXML.getPref(requireActivity(), "xml_bridge", "xml_bridge_checkin_time_update_key", Long.valueOf("0"));
        long time_subtract = SystemClock.elapsedRealtime() - checkin_time_update;
        // A negative gap resets the stamp to 0, and the re-read of 0 leads to the clear below.
        if (time_subtract < 0) {
            PrefXML.putPref(requireActivity(), "xml_bridge", "xml_bridge_checkin_time_update_key", Long.valueOf("0"));
            //继续取
            checkin_time_update = (long) PrefXML.getPref(requireActivity(), "xml_bridge", "xml_bridge_checkin_time_update_key", Long.valueOf("0"));
        }
        // The counters are wiped when no stamp exists or the last credited view was more than
        // 900000 ms (15 minutes) ago. For example, stamp 1,000,000 and now 2,000,000 gives
        // 1,000,000 ms, so they are cleared.
        if (checkin_time_update == 0) {
            Utils.ad_check_clear(requireActivity());
        } else if (time_subtract > 900000L) {
            Utils.ad_check_clear(requireActivity());
        }
    }

    /**
     * 刷新广告观看情况
     */
    private void ad_refresh() {
        // Both counters come from markAd: the view point turns 1 on the first credited view, and
        // the review point counts the credited views after that.
        int ad_view_point_1 = (int) PrefXML.getPref(requireActivity(), "xml_bridge", "xml_bridge_checkin_ad_1_view_point_key", 0);
        int ad_review_point_1 = (int) PrefXML.getPref(requireActivity(), "xml_bridge", "xml_bridge_checkin_ad_1_review_point_key", 0);

        // Any credited view marks the ad as viewed. If the view point is 1 and the review point is
        // 0, the review label keeps its previous text.
        if ((ad_view_point_1 + ad_review_point_1) > 0) {
            ad_view_status_1.setText(getString(R.string.str_adrm_ad_1_view_state_yes));
            ad_view_status_1.setTextColor(
                    ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
            // Review counts 1 to 6 are shown in red and 7 or more in the normal record colour. For
            // example, 3 shows "已重看3个" in Chinese locales and "Viewed(3)" otherwise.
            if ((ad_review_point_1 > 0) && (ad_review_point_1 < 7)) {
                String content;
                // Matching on "zh" covers any Chinese locale; every other language gets the
                // English text.
                if (Utils.getLanguage(getActivity()).getLanguage().contains("zh"))
                    content = "已重看" + ad_review_point_1 + "个";
                else
                    content = "Viewed(" + ad_review_point_1 + ")";
                ad_review_status_1.setText(content);
                ad_review_status_1.setTextColor(
                        ResourcesCompat.getColor(getResources(), R.color.ad_red_200, null));
            } else if (ad_review_point_1 >= 7) {
                String contents;
                if (Utils.getLanguage(getActivity()).getLanguage().contains("zh"))
                    contents = "已重看" + ad_review_point_1 + "个";
                else
                    contents = "Viewed(" + ad_review_point_1 + ")";
                ad_review_status_1.setText(contents);
                ad_review_status_1.setTextColor(
                        ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
            }
        } else {
            //没看过
            ad_view_status_1.setText(getString(R.string.str_adrm_ad_2_view_state_no));
            ad_view_status_1.setTextColor(
                    ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
            ad_review_status_1.setText(getString(R.string.str_adrm_ad_2_review_state_no));
            ad_review_status_1.setTextColor(
                    ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
        }
    }

    /**
     * 给广告打上标记
     * @param frompage 广告来源
     */
    private void markAd(int frompage) {
        // Only FROMLOAD_ID_1 is credited. The first credited view sets the view point to 1, and
        // later ones raise the review point: 0 to 1, then 1 to 2, and so on.
        if (frompage == FROMLOAD_ID_1) {
            int ad_1_view_point = (int) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_checkin_ad_1_view_point_key", 0);
            if (ad_1_view_point <= 0) {
                PrefXML.putPref(requireActivity(), "xml_bridge", "xml_bridge_checkin_ad_1_view_point_key",
                        Integer.valueOf("1"));
            } else {
                int tem = (int) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_checkin_ad_1_review_point_key", 0);
                if (tem <= 0) {
                    PrefXML.putPref(requireActivity(), "xml_bridge", "xml_bridge_checkin_ad_1_review_point_key",
                            Integer.valueOf("1"));
                } else {
                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_checkin_ad_1_review_point_key",
                            tem + 1);//记录重看次数
                }
            }
            // The stamp is refreshed on every credited view, so clear_mark keeps the counters for
            // another 15 minutes from the latest view.
            PrefXML.putPref(requireActivity(), "xml_bridge", "xml_bridge_checkin_time_update_key",
                    SystemClock.elapsedRealtime());
        }
    }

    /**
     * Starts one interstitial attempt. insertType 1 is full-screen and 2 is half-screen, frompage
     * is the page to credit, and reLoadTimes replaces the budget only when ifIncreaseReLoad is
     * true.
     */
    private void loadGroupInsertAd_tt(String insert_group_posid, int insertType, int frompage, boolean ifIncreaseReLoad, int reLoadTimes, boolean ifReloadOtherAd) {
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        ifmark_etrack_GroMore_reward = false;
        closeShow = false;
        if (ifIncreaseReLoad) {
            reLoadTimes_full_GroMore = reLoadTimes;
        }
        ifReloadOtherAd_full_tt = ifReloadOtherAd;
        gromore_full_loadfrom = frompage;//标记来源页面
        mTTAdNative = InitAdTT.get().createAdNative(context);
        mInsertType = insertType;//标记插屏广告类型

        //step2:创建全屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(insert_group_posid)
                .setOrientation(1)
                .build();

        // The listeners must exist before the load call, because the load is given
        // mFullScreenVideoListener and showAd later attaches the interaction listener.
        initListeners_insert();

        //step4:请求广告，调用loadFullScreenVideoAd()异步请求广告，结果回调在,FullScreenVideoAdListener中
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
        // The id is drawn just after the load starts; the load, show and close callbacks read it
        // when they report tracking events.
        tt_insert_request_id = new Random().nextInt(1000);
        Logger.i(TAG, "TT----request_id-----tt_insert_request_id- 随机生成数--" + tt_insert_request_id);
    }

    private void initListeners_insert() {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
                if (null != pd) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                if (!ifmark_etrack_GroMore_showfail) {
                    AdTrackManager.trackAdShowFail(555,
                            tt_insert_request_id, code, Utils.getAdErrorString(message),
                            3, (mInsertType == 1) ? 2 : 3);
                    ifmark_etrack_GroMore_showfail = true;
                }
                //重新加载
                if (reLoadTimes_full_GroMore > 0) {
                    // With budget 2, the first and second failures each queue a retry 2 s later
                    // and lower the budget to 1, then 0. The third failure reaches the exhausted
                    // branch, and the budget becomes -1.
                    Logger.i(TAG, "GroMore_全插屏广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_full_GroMore);
                    // Retries pass ifIncreaseReLoad false so the budget keeps counting down, and
                    // they pass ifReloadOtherAd true so the fallback stays enabled for the
                    // exhausted branch.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mInsertType == 2) {
                                String insert_group_posid = ConstAds.getGroupHALFID_TT(context);
                                Logger.i(TAG, "请求的广告位==insert_group_posid=" + insert_group_posid);
                                loadGroupInsertAd_tt(insert_group_posid, 2, gromore_full_loadfrom, false, 0, true);
                            } else if (mInsertType == 1) {
                                String insert_group_posid = ConstAds.getGroupFULLID_TT(context);
                                Logger.i(TAG, "请求的广告位==full_group_posid=" + insert_group_posid);
                                loadGroupInsertAd_tt(insert_group_posid, 1, gromore_full_loadfrom, false, 0, true);
                            }
                        }
                    }, 2 * 1000);
                    reLoadTimes_full_GroMore--;
                } else if (reLoadTimes_full_GroMore == 0) {
                    // Once the budget is exhausted, the fallback reloads the same half- or
                    // full-screen group once with fallback off. After the budget drops to -1 no
                    // branch runs, so with budget 2 the chain stops after four attempts.
                    Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    if (ifReloadOtherAd_full_tt) {
                        Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        if (mInsertType == 2) {
                            String insert_group_posid = ConstAds.getGroupHALFID_TT(context);
                            Logger.i(TAG, "请求的广告位==insert_group_posid=" + insert_group_posid);
                            loadGroupInsertAd_tt(insert_group_posid, 2, gromore_full_loadfrom, false, 0, false);
                        } else if (mInsertType == 1) {
                            String insert_group_posid = ConstAds.getGroupFULLID_TT(context);
                            Logger.i(TAG, "请求的广告位==full_group_posid=" + insert_group_posid);
                            loadGroupInsertAd_tt(insert_group_posid, 1, gromore_full_loadfrom, false, 0, false);
                        }
                    }
                    reLoadTimes_full_GroMore--;
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad is only stored here; it is shown from the cached callback once the video
                // is in memory.
                Logger.i(TAG, "InterstitialFull onFullScreenVideoLoaded");
                mTTFullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            //视频资源加载到内存回调
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
                // Showing happens only after caching; showAd is static and reads the static ad and
                // listener fields.
                mTTFullScreenVideoAd = ad;
                showAd(context);
            }
        };

        //step6:设置全屏广告互动监听回调
	    mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            //广告展示回调
            @Override
            public void onAdShow() {
                // These callbacks work on the ad that showAd set them on, read through the static
                // mTTFullScreenVideoAd.
                Logger.i(TAG, "onAdShow()-GroMore-半插屏-广告展示");
                //广告展示时清除进度条
                if (null != pd) {
                    Logger.i(TAG, "pd.dismiss()执行1");
                    pd.dismiss();
                }

                // Records the shown eCPM under the current format, so the ad button can compare
                // formats on its next click.
                MediationFullScreenManager fullScreenManager =  mTTFullScreenVideoAd.getMediationManager();
                if (fullScreenManager != null) {
                    MediationAdEcpmInfo showEcpm = mTTFullScreenVideoAd.getMediationManager().getShowEcpm();
                    if (showEcpm != null) {
                        if (mInsertType == 2) {
                            EcpmInsertHalf = Utils.stringToFloat(showEcpm.getEcpm());
                        } else if (mInsertType == 1) {
                            EcpmInsertFull = Utils.stringToFloat(showEcpm.getEcpm());
                        }
                    }
                }

                // Maps the serving SDK name to the network code used in tracking; the try block
                // keeps a failure here from stopping the tracking below.
                try {
                    MediationBaseManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
                    if (mediationManager != null) {
                        MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                        if (showEcpm != null) {
                            String sdkNameStr = showEcpm.getSdkName();
                            if (!TextUtils.isEmpty(sdkNameStr)) {
                                if (sdkNameStr.equals("pangle")) {
                                    ad_network_type = 32;
                                } else if (sdkNameStr.equals("gdt")) {
                                    ad_network_type = 31;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Exposure is reported once per load, and that moment sets the start time that
                // onAdClose measures against.
                if (!ifmark_etrack_GroMore_exposure) {
                    AdTrackManager.trackAdShown(555, tt_insert_request_id,
                            ad_network_type, mInsertType == 1 ? 2 : 3);
                    ifmark_etrack_GroMore_exposure = true;
                    startTime_full_GroMore = System.currentTimeMillis();
                }
            }

            //广告点击
            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "onAdVideoBarClick()-GroMore-半插屏-广告点击");
                if (!ifmark_etrack_GroMore_click) {
                    AdTrackManager.trackAdClick(555,
                            tt_insert_request_id, ad_network_type, mInsertType == 1 ? 2 : 3);
                    ifmark_etrack_GroMore_click = true;
                }
            }

            //广告关闭
            @Override
            public void onAdClose() {
                Logger.i(TAG, "InterstitialFull onAdClose");

                // The view length is in seconds with fractions, for example 25300 ms becomes 25.3.
                double startTime2endTime_full_GroMore = (System.currentTimeMillis() - startTime_full_GroMore) / 1000.0;
                // Only the first close of a load is judged; after it, ifmark_etrack_GroMore_reward
                // blocks later closes.
                if (!ifmark_etrack_GroMore_reward) {
                    // An interstitial has no reward callback, so time on screen stands in: under
                    // 20 s shows the "no reward" dialog, and 20 s or more credits the view through
                    // markAd.
                    if (startTime2endTime_full_GroMore < 20.0) {
                        DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward),
                                getString(R.string.toast_ad_no_reward_vip),
                                R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    } else {
                        //记录看一个广告
                        markAd(gromore_full_loadfrom);
                        // Maps the format to the tracking ad type, as the other interstitial
                        // events do: full-screen 1 becomes 2 and half-screen 2 becomes 3.
                        int insert_ads_type = (mInsertType == 1) ? 2 : 3;
                        AdTrackManager.trackAdReward(555, tt_insert_request_id,
                                ad_network_type, insert_ads_type);
                        if (!closeShow) {
                            loadInsertAd();
                            closeShow = true;
                        }
                    }
                    ifmark_etrack_GroMore_reward = true;
                }
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "InterstitialFull onVideoComplete");
            }

            //跳过视频回调
            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "InterstitialFull onSkippedVideo");
            }
        };
    }

    /**
     * Static so the listener can call it. It does nothing until an ad has loaded, and the context
     * must be an Activity for the cast below.
     */
    private static void showAd(Context context) {
        if (mTTFullScreenVideoAd == null) {
            Logger.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        //step6:在获取到广告后展示
        //该方法直接展示广告
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        // The interaction listener is attached just before showing, so the callbacks above track
        // this exact display.
        mTTFullScreenVideoAd.showFullScreenVideoAd((Activity) context);
    }

    /**
     * The rewarded counterpart of loadGroupInsertAd_tt. It resets the same one-shot flags plus
     * ifReward_GroMore and applies the same rules for budget and frompage.
     */
    private void loadGroupRewardAd_tt(String reward_group_posid, int frompage, boolean ifIncreaseReLoad, int reLoadTimes, boolean ifReloadOtherAd_reward_GroMore) {
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        ifmark_etrack_GroMore_reward = false;
        closeShow = false;
        ifReward_GroMore = false;
        if (ifIncreaseReLoad) {
            reLoadTimes_reward_GroMore = reLoadTimes;
        }
        // The parameter has the same name as the field, so the field must be written through this.
        this.ifReloadOtherAd_reward_GroMore = ifReloadOtherAd_reward_GroMore;
        GroMore_reward_loadfrom = frompage;//标记来源页面
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(reward_group_posid)
                .setOrientation(1)
                .build();
        mTTAdNative = InitAdTT.get().createAdNative(context);
        // Rebuilds all three rewarded listeners, so each load has fresh callbacks that read the
        // flags reset above.
        initListeners();
        mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
        // Drawn after the load starts, in 0..999, and read by the exposure, click and reward
        // tracking calls.
        tt_reward_request_id = new Random().nextInt(1000);
        Logger.i(TAG, "TT----request_id-----tt_reward_request_id- 随机生成数--" + tt_reward_request_id);
    }

    private void initListeners() {
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward load fail: errCode: " + code + ", errMsg: " + message);
                //广告展示时清除进度条
                if (null != pd) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                if (!ifmark_etrack_GroMore_showfail) {
                    AdTrackManager.trackAdShowFail(555, 0, code,
                            Utils.getAdErrorString(message), 3,
                            1);
                    ifmark_etrack_GroMore_showfail = true;
                }
                //重新加载
                if (reLoadTimes_reward_GroMore > 0) {
                    // With budget 2 there are two retries on the same mediation rewarded group,
                    // each 2 s apart, before the exhausted branch runs.
                    Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_reward_GroMore);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String reward_tt_group_posid = ConstAds.getGroupRewardMenuID_TT(context);
                            Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_tt_group_posid);
                            loadGroupRewardAd_tt(reward_tt_group_posid, GroMore_reward_loadfrom, false, 0, true);
                        }
                    }, 2 * 1000);
                    reLoadTimes_reward_GroMore--;
                } else if (reLoadTimes_reward_GroMore == 0) {
                    // Once the budget is exhausted, the fallback loads a rewarded ad through
                    // loadVideoAd_ylh with a new budget of 2 and its own fallback turned off, so
                    // the chain ends there.
                    Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    //重试次数用完，改请求优量汇广告
                    if (ifReloadOtherAd_reward_GroMore) {
                        Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        String reward_posid = ConstAds.getRewardVipID_Switch_YLH(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_3->请求的广告位==reward_yls_posid=" + reward_posid);
                        loadVideoAd_ylh(reward_posid, GroMore_reward_loadfrom, 2, false);
                    }
                    reLoadTimes_reward_GroMore--;
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Only stored here; display waits for the cached callback.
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
                // Shows right after caching; showRewardVideoAd also dismisses the spinner.
                showRewardVideoAd(context);
            }
        };
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward show");
                // Saves the shown eCPM as EcpmReward for the format comparison on the next click.
                if (mTTRewardVideoAd.getMediationManager() != null) {
                    MediationAdEcpmInfo showEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                    if (showEcpm != null) {
                        EcpmReward = Utils.stringToFloat(showEcpm.getEcpm());
                    }
                }

                try {
                    MediationBaseManager mediationManager = mTTRewardVideoAd.getMediationManager();
                    if (mediationManager != null) {
                        MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                        if (showEcpm != null) {
                            String sdkNameStr = showEcpm.getSdkName();
                            if (!TextUtils.isEmpty(sdkNameStr)) {
                                if (sdkNameStr.equals("pangle")) {
                                    ad_network_type = 32;
                                } else if (sdkNameStr.equals("gdt")) {
                                    ad_network_type = 31;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Exposure is reported once per load, using the request id drawn in
                // loadGroupRewardAd_tt.
                if (!ifmark_etrack_GroMore_exposure) {
                    AdTrackManager.trackAdShown(555,
                            tt_reward_request_id, ad_network_type, 1);
                    ifmark_etrack_GroMore_exposure = true;
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward click");
                if (!ifmark_etrack_GroMore_click) {
                    AdTrackManager.trackAdClick(555,
                            tt_reward_request_id, ad_network_type, 1);
                    ifmark_etrack_GroMore_click = true;
                }
            }

            @Override
            public void onAdClose() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward close");
                Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");

                // ifReward_GroMore is true only if a valid onRewardArrived came before the close.
                // Otherwise the user sees the "no reward" dialog; a credited view triggers at most
                // one follow-up interstitial.
                if (!ifReward_GroMore) {
                    DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward),
                            getString(R.string.toast_ad_no_reward_vip),
                            R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                } else {
                    //弹出插屏广告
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
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                       int errorCode, String errorMsg) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onRewardArrived");
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                Logger.i(TAG, "Callback --> rewardVideoAd has onRewardArrived "
                        + "\n奖励是否有效：" + isRewardValid
                        + "\n奖励类型：" + rewardType
                        + "\n奖励名称：" + rewardBundleModel.getRewardName()
                        + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                        + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
                Logger.i(TAG, "ad onRewardArrived valid:" + isRewardValid + " type:" +
                        rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
                // An invalid reward is logged and dropped, so the view is not credited and the
                // close shows the "no reward" dialog.
                if (!isRewardValid) {
                    Logger.i(TAG, "发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() + "\n msg："
                            + rewardBundleModel.getServerErrorMsg());
                    return;
                }
                // Unlike interstitials there is no time threshold: credit depends only on the
                // SDK's validity flag, and the reward event is tracked once per load.
                ifReward_GroMore = true;
                markAd(GroMore_reward_loadfrom);
                if (!ifmark_etrack_GroMore_reward) {
                    AdTrackManager.trackAdReward(555, tt_reward_request_id,
                            ad_network_type, 1);
                    ifmark_etrack_GroMore_reward = true;
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onSkippedVideo");
            }
        };

        //再看一个这里
        mRewardVideoAdInteractionListener_again = new TTRewardVideoAd.RewardAdInteractionListener() {

            // The play-again ad tracks exposure under the main ad's request id and flag; if the
            // main ad already reported exposure, this one reports nothing.
            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward show");
                try {
                    MediationBaseManager mediationManager = mTTRewardVideoAd.getMediationManager();
                    if (mediationManager != null) {
                        MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                        if (showEcpm != null) {
                            String sdkNameStr = showEcpm.getSdkName();
                            if (!TextUtils.isEmpty(sdkNameStr)) {
                                if (sdkNameStr.equals("pangle")) {
                                    ad_network_type = 32;
                                } else if (sdkNameStr.equals("gdt")) {
                                    ad_network_type = 31;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!ifmark_etrack_GroMore_exposure) {
                    AdTrackManager.trackAdShown(555,
                            tt_reward_request_id, ad_network_type, 1);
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
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                       int errorCode, String errorMsg) {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward onRewardArrived");
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                Logger.i(TAG, "Callback --> rewardVideoAd has onRewardArrived "
                        + "\n奖励是否有效：" + isRewardValid
                        + "\n奖励类型：" + rewardType
                        + "\n奖励名称：" + rewardBundleModel.getRewardName()
                        + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                        + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
                Logger.i(TAG, "ad onRewardArrived valid:" + isRewardValid + " type:" +
                        rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());

                // Only type 0 is logged as a normal reward; no play-again reward calls markAd.
                switch (rewardType) {

                    //普通奖励
                    case 0:
                        Logger.i(TAG, "再看一个普通奖励发放，name:" + rewardBundleModel.getRewardName()
                                + "\namount:" + rewardBundleModel.getRewardAmount());
                        break;
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onSkippedVideo");
            }
        };
    }


    /**
     * The spinner is dismissed before the null check, so it closes even when there is nothing to
     * show.
     */
    private void showRewardVideoAd(Context activity) {
        if (null != pd) {
            Logger.i(TAG, "pd.dismiss()执行1");
            pd.dismiss();
        }
        if (mTTRewardVideoAd == null) {
            Logger.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // Both listeners are attached before showing: the main one credits the view, and the
        // play-again one only logs.
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        //再看一个
        mTTRewardVideoAd.setRewardPlayAgainInteractionListener(mRewardVideoAdInteractionListener_again);

        mTTRewardVideoAd.showRewardVideoAd((Activity) activity);
    }

    /**
     * The budget is set on every call, but retries call loadAD on the existing object instead of
     * this method, so the budget still counts down.
     */
    private void loadVideoAd_ylh(String reward_posid, int frompage, int reLoadTimes, boolean ifReloadOtherAd_reward_ylh) {
        this.reLoadTimes_reward_ylh = reLoadTimes;
        this.ifReloadOtherAd_reward_ylh = ifReloadOtherAd_reward_ylh;
        // A new ad object and listener are built per call, and getRewardVideoAD resets this
        // chain's one-shot flags.
        mRewardVideoAD = getRewardVideoAD(reward_posid, frompage);
        mRewardVideoAD.loadAD();
    }

    private RewardVideoAD getRewardVideoAD(String reward_posid, int frompage) {
        ifReward_YLH = false;
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        ylh_reward_request_id = 0;
        closeShow = false;
        // The request id stays 0 until onADLoad parses one, so a load error reports request id 0.
        mRewardVideoAD = null;
        // The anonymous listener captures frompage, so onReward and the fallback credit the page
        // that started this load.
        mRewardVideoAD = new RewardVideoAD(requireActivity(), reward_posid, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Logger.i(TAG, "onADLoad()-ylh-激励视频广告-广告加载成功");
                // Type 0 also logs video duration; both branches log eCPM, network name and the
                // extras.
                if (mRewardVideoAD.getRewardAdType() == 0) {
                    Logger.i(TAG, "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM() +
                            " ,video duration = " + mRewardVideoAD.getVideoDuration()+
                            " ,getAdNetWorkName = " + mRewardVideoAD.getAdNetWorkName()+
                            " ,getApkInfoUrl = " + mRewardVideoAD.getApkInfoUrl()
                            +
                            ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp")
                            + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id")
                    );
                } else if (mRewardVideoAD.getRewardAdType() == 1) {
                    Logger.i(TAG, "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM() +
                            " ,getAdNetWorkName = " + mRewardVideoAD.getAdNetWorkName()+
                            " ,getApkInfoUrl = " + mRewardVideoAD.getApkInfoUrl()
                            +
                            ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp")
                            + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id")
                    );
                }
                //获取request_id
                try {
                    // If the extra is missing or fails to parse, the exception is caught and the
                    // id stays 0.
                    String request_id = (String) mRewardVideoAD.getExtraInfo().get("request_id");
                    Logger.i(TAG, "YLH----request_id-----" + request_id);
                    ylh_reward_request_id = Utils.stringToInt(request_id);
                    Logger.i(TAG, "YLH----request_id-----ylh_reward_request_id---" + ylh_reward_request_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                    //在onADLoad中调用
                    mRewardVideoAD.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity activity, int scenes, String confirmInfoUrl,
                                                      DownloadConfirmCallBack callBack) {
                        Logger.i(TAG, "scenes:" + scenes + " info url:" + confirmInfoUrl);
                            DownloadApkConfirmDialogWebView dialog = new DownloadApkConfirmDialogWebView(activity,
                                    0, confirmInfoUrl, callBack);
                            // When the 0x100 bit is set, the dialog shows an install tip and the
                            // bit is cleared for logging. For example, scenes 0x101 becomes 0x001.
                            if ((scenes & 0x100) != 0) {
                                dialog.setInstallTip();
                                scenes = scenes & (~0x100);
                                Logger.i(TAG, "real scenes:" + scenes);
                            }
                            dialog.show();
                        }
                    });
                }

                //向优量汇上报结果用
                reportBiddingResult(mRewardVideoAD);

                // Shows right after loading, but only if the ad has not been shown and is still
                // valid; otherwise it just logs, and the spinner waits for its 20-second timeout.
                if (!mRewardVideoAD.hasShown()) {
                    //此判断防止重复展示广告
                    //检测广告是否在有效期内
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

            // Exposure, not onADShow, dismisses the spinner and reports the shown event, using
            // network code 1.
            @Override
            public void onADExpose() {
                Logger.i(TAG, "onVideoCached()-ylh-激励视频广告-广告曝光");
                //广告展示时清除进度条
                if (null != pd) {
                    Logger.i(TAG, "pd.dismiss()执行1");
                    pd.dismiss();
                }
                if (!ifmark_etrack_exposure) {
                    AdTrackManager.trackAdShown(555,
                            ylh_reward_request_id, 1, 1);
                    ifmark_etrack_exposure = true;
                }
            }

            // The reward is credited when the callback arrives, with no time threshold. It sets
            // ifReward_YLH so onADClose can choose the follow-up path.
            @Override
            public void onReward(Map<String, Object> map) {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-激励发放");
                ifReward_YLH = true;
                markAd(frompage);
                if (!ifmark_etrack_reward) {
                    AdTrackManager.trackAdReward(555,
                            ylh_reward_request_id, 1, 1);
                    ifmark_etrack_reward = true;
                }
            }

            //激励视频广告点击
            @Override
            public void onADClick() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-广告点击");
                if (!ifmark_etrack_click) {
                    AdTrackManager.trackAdClick(555,
                            ylh_reward_request_id, 1, 1);
                    ifmark_etrack_click = true;
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-视频素材播放完毕");
            }

            // ifReward_YLH decides the path: without a reward the user sees the dialog, and after
            // a reward at most one follow-up interstitial runs.
            @Override
            public void onADClose() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-激励视频广告被关闭");
                if (!ifReward_YLH) {
                    DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_no_view_reward),
                            getString(R.string.toast_ad_no_reward_vip),
                            R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                } else {
                    //弹出插屏广告
                    if (!closeShow) {
                        loadInsertAd();
                        closeShow = true;
                    }
                }
            }

            // Handles both load and show errors. It dismisses the spinner and reports the failure
            // once per ad object, since getRewardVideoAD resets the flag.
            @Override
            public void onError(AdError adError) {
                //广告展示时清除进度条
                if (null != pd) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                Logger.i(TAG, "onReward()-ylh-激励视频广告-广告加载或展示过程中出错---" +
                        String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg()));

                if (!ifmark_etrack_showfail) {
                    AdTrackManager.trackAdShowFail(555,
                            ylh_reward_request_id, adError.getErrorCode(),
                            Utils.getAdErrorStringYlh(adError.getErrorMsg()),
                            1, 1);
                    ifmark_etrack_showfail = true;
                }

                // Each retry reloads the same ad object 2 s later. With budget 2, the third
                // failure reaches the exhausted branch.
                if (reLoadTimes_reward_ylh > 0) {
                    Logger.i(TAG, "ylh_激励视频广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_reward_ylh);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRewardVideoAD != null) {
                                mRewardVideoAD.loadAD();
                            }
                        }
                    }, 2 * 1000);
                    reLoadTimes_reward_ylh--;
                } else if (reLoadTimes_reward_ylh == 0) {
                    Logger.i(TAG, "ylh_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    //重试次数用完，改请求巨量广告
                    if (ifReloadOtherAd_reward_ylh) {
                        String reward_posid = ConstAds.getRewardVipID(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_posid=" + reward_posid);
                        loadVideoAd_tt(reward_posid, frompage, true, 2, false);
                    }
                    reLoadTimes_reward_ylh--;
                }
            }
        }, true);
        // Logs a successful user complaint about the ad.
        mRewardVideoAD.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Logger.i(TAG, "onComplainSuccess");
            }
        });
        return mRewardVideoAD;
    }

    /**
     * Reports the bidding win or loss through DemoBiddingC2SUtils before showing, and sets a bid
     * eCPM of 300 when DemoUtil.isNeedSetBidECPM says so.
     */
    private void reportBiddingResult(RewardVideoAD mRewardVideoAD) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(mRewardVideoAD);

        //需要时设置竞价ECPM
        if (DemoUtil.isNeedSetBidECPM()) {
            mRewardVideoAD.setBidECPM(300);
        }
    }

    /**
     * Rewarded-video chain with a direct load type and a reward of 1 named 积分. It resets the same
     * one-shot flags as getRewardVideoAD, because both chains report through those fields.
     */
    private void loadVideoAd_tt(String reward_posid, int frompage, boolean ifIncreaseReLoad, int reLoadTimes, boolean ifReloadOtherAd_reoward_tt) {
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        closeShow = false;

        // The id stays 0 until AdLifeListener's parent showAd parses request_id, so load errors
        // report request id 0.
        tt_reward_request_id = 0;
        ifReward_TT = false;
        if (ifIncreaseReLoad) {
            reLoadTimes_reward_tt = reLoadTimes;
        }
        ifReloadOtherAd_reward_tt = ifReloadOtherAd_reoward_tt;
        tt_reward_loadfrom = frompage;//标记来源页面

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(reward_posid)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setRewardAmount(1)
                .setRewardName("积分")
                .build();

        //load ad
        mAdLoadListener = new AdLoadListener(getActivity());
        // Uses the native instance kept from onCreateView or from the latest mediation load; this
        // method does not rebuild it.
        mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }

    /**
     * Shows through the current load listener, and does nothing when no load has started.
     */
    private void showAd_tt() {
        if (mAdLoadListener == null) {
            return;
        }
        mAdLoadListener.showAd();
    }

    /**
     * Holds at most one loaded ad: handleAd ignores any second ad, and showAd shows it once and
     * clears it.
     */
    private class AdLoadListener implements TTAdNative.RewardVideoAdListener {
        private final Activity mActivity;
        private TTRewardVideoAd mAd;

        public AdLoadListener(Activity activity) {
            mActivity = activity;
        }
        //请求广告失败
        @Override
        public void onError(int code, String message) {
            // Reports the failure once per load, then applies the same retry budget pattern as the
            // other chains, with ad type 2 as the tracking code.
            Logger.i(TAG, "tt-激励视频广告-Callback --> onError: " + code + ", " + message);
            if (!ifmark_etrack_showfail) {
                AdTrackManager.trackAdShowFail(555,
                        tt_reward_request_id, code,
                        Utils.getAdErrorString(message), 2, 1);
                ifmark_etrack_showfail = true;
            }

            //重新加载
            if (reLoadTimes_reward_tt > 0) {
                // Retries reload the same rewarded slot 2 s later with the budget untouched and
                // fallback on. With budget 2, the third failure reaches the exhausted branch.
                Logger.i(TAG, "tt_激励视频广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_reward_tt);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String reward_tt_posid = ConstAds.getRewardVipID(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_posid=" + reward_tt_posid);
                        loadVideoAd_tt(reward_tt_posid, tt_reward_loadfrom, false, 0, true);
                    }
                }, 2 * 1000);
                reLoadTimes_reward_tt--;
            } else if (reLoadTimes_reward_tt == 0) {
                Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                //重试次数用完，改请求优量汇广告
                if (ifReloadOtherAd_reward_tt) {
                    // When fallback is enabled it starts loadVideoAd_ylh with budget 2 and no
                    // further fallback.
                    Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                    String reward_posid = ConstAds.getRewardVipID_Switch_YLH(context);
                    Logger.i(TAG, "adbase->tv_ad_view_btn_3->请求的广告位==reward_yls_posid=" + reward_posid);
                    loadVideoAd_ylh(reward_posid, tt_reward_loadfrom, 2, false);
                }
                reLoadTimes_reward_tt--;
            }
        }

        //广告类型：穿山甲
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Loading only attaches the listeners; showing waits for the cached callback.
            Logger.i(TAG, "tt-激励视频广告-rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
            handleAd(ad);
        }

        @Override
        public void onRewardVideoCached() {
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Logger.i(TAG, "tt-激励视频广告-rewardVideoAd cached 广告类型：" + getAdType(ad.getRewardVideoAdType()));
            // Usually handleAd already ran on load, so this call returns early and showAd displays
            // the stored ad.
            handleAd(ad);
            showAd();
        }

        public void handleAd(TTRewardVideoAd ad) {
            // The guard keeps listeners from being attached twice when the load and cached
            // callbacks both hand over the same ad.
            if (mAd != null) {
                return;
            }
            mAd = ad;
            ad.setRewardAdInteractionListener(new AdLifeListener(mActivity));

            //再看一个操作：
            PlayAgainAdLifeListener listener = new PlayAgainAdLifeListener(mActivity);
            //设置再看一个监听器
            mAd.setRewardPlayAgainInteractionListener(listener);

            // The controller updates the play-again listener's next count from the credits value
            // before each play-again ad.
            PlayAgainController playAgainController = new PlayAgainController();
            playAgainController.setPlayAgainAdLifeListener(listener);
            //设置再看一个控制器
            mAd.setRewardPlayAgainController(playAgainController);

            // Download progress of promoted apps is only logged.
            mAd.setDownloadListener(new DownloadStatusListener());
        }

        /**
         * Does nothing until handleAd has stored an ad.
         */
        public void showAd() {
            if (mAd == null) {
                Logger.i(TAG, "tt-激励视频广告-当前广告未加载好，请先点击加载广告");
                return;
            }

            try {
                // The SDK's request_id becomes the tracking id before the ad shows, so
                // AdLifeListener reports with it; a parse failure keeps the previous value.
                String request_id = (String) mAd.getMediaExtraInfo().get("request_id");
                Logger.i(TAG, "TT----request_id-----" + request_id);
                tt_reward_request_id = Utils.stringToInt(request_id);
                Logger.i(TAG, "TT----request_id-----tt_reward_request_id---" + tt_reward_request_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAd.showRewardVideoAd(mActivity);
            // Clearing the field makes a second showAd call a no-op and lets handleAd accept a
            // later ad.
            mAd = null;
        }
    }

    /**
     * Turns the SDK's rewarded-video type code into a log label; unknown codes get a generic label
     * with the number.
     */
    private static String getAdType(int type) {
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    /**
     * Main-ad callbacks for the loadVideoAd_tt chain. Events are tracked once per load with
     * network code 2, and credit depends on onRewardArrived.
     */
    private class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private final WeakReference<Context> mContextRef;

        public AdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        //onAdShow表示广告视频展示，
        @Override
        public void onAdShow() {
            Logger.i(TAG, "onAdShow()-tt-激励视频广告-广告展示");
            if (!ifmark_etrack_exposure) {
                AdTrackManager.trackAdShown(555,
                        tt_reward_request_id, 2, 1);
                ifmark_etrack_exposure = true;
            }

        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "onAdVideoBarClick()-tt-激励视频广告-广告点击");
            if (!ifmark_etrack_click) {
                AdTrackManager.trackAdClick(555,
                        tt_reward_request_id, 2, 1);
                ifmark_etrack_click = true;
            }
        }

        /**
         * ifReward_TT is set only by a valid onRewardArrived. Without it the user sees the dialog;
         * with it at most one follow-up interstitial runs.
         */
        @Override
        public void onAdClose() {
            Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");

            if (!ifReward_TT) {
                DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_no_view_reward),
                        getString(R.string.toast_ad_no_reward_vip),
                        R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            } else {
                //弹出插屏广告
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
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                   int errorCode, String errorMsg) {
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.i(TAG, "Callback --> rewardVideoAd has onRewardArrived "
                    + "\n奖励是否有效：" + isRewardValid
                    + "\n奖励类型：" + rewardType
                    + "\n奖励名称：" + rewardBundleModel.getRewardName()
                    + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                    + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
            Logger.i(TAG, "ad onRewardArrived valid:" + isRewardValid + " type:" +
                    rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
            // An invalid reward returns before ifReward_TT is set, so the close that follows shows
            // the "no reward" dialog.
            if (!isRewardValid) {
                Logger.i(TAG, "发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() + "\n msg："
                        + rewardBundleModel.getServerErrorMsg());
                return;
            }
            // Credits the view to the page saved in tt_reward_loadfrom and tracks the reward once
            // per load.
            ifReward_TT = true;
            markAd(tt_reward_loadfrom);
            if (!ifmark_etrack_reward) {
                AdTrackManager.trackAdReward(555,
                        tt_reward_request_id, 2, 1);
                ifmark_etrack_reward = true;
            }
            switch (rewardType) {
                //正常发放奖励
                case 0:
                    //The normal reward
                    Logger.i(TAG, "普通奖励发放，name:" + rewardBundleModel.getRewardName()
                            + "\namount:" + rewardBundleModel.getRewardAmount());
                    break;
            }
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(TAG, "tt-激励视频广告-onSkippedVideo() 用户在观看素材时点击了跳过");
        }
    }

    //重看一个的监听器
    private class PlayAgainAdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private final WeakReference<Context> mContextRef;
        /**
         * Play-again callbacks for the loadVideoAd_tt chain; they only log, labelled with the
         * current play-again number.
         */
        private int mNowPlayAgainCount = 0;//当前是第几次再看一个
        private int mNextPlayAgainCount = 1;//准备开始第几次再看一个

        public PlayAgainAdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            // The controller sets the next number before each play-again ad, and showing makes it
            // current. For example, credits 2 leads to logs for round 2.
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
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onRewardArrived \n奖励是否有效："
                    + isRewardValid
                    + "\n奖励类型："
                    + rewardType
                    + "\n奖励名称："
                    + rewardBundleModel.getRewardName()
                    + "\n奖励数量："
                    + rewardBundleModel.getRewardAmount()
                    + "\n建议奖励百分比："
                    + rewardBundleModel.getRewardPropose());
            Logger.i(TAG, "ad again" + mNowPlayAgainCount + " onRewardArrived valid:" + isRewardValid + " type:" +
                    rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
            switch (rewardType) {
                //正常发放奖励
                case 0:
                    //The normal reward
                    Logger.i(TAG, "再看一个普通奖励发放，name:" + rewardBundleModel.getRewardName()
                            + "\namount:" + rewardBundleModel.getRewardAmount());
                    break;
            }
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onSkippedVideo");
        }

        @Override
        public void onAdClose(){

        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                   int errorCode, String errorMsg) {
        }

        /**
         * Called by PlayAgainController with the credits value from the SDK.
         */
        public void setNextPlayAgainCount(int nextPlayAgainCount) {
            mNextPlayAgainCount = nextPlayAgainCount;
        }
    }

    //再看一个控制器
    private static class PlayAgainController implements TTRewardVideoAd.RewardAdPlayAgainController {
        /**
         * Answers the SDK's play-again question and passes the credits number on to the linked
         * listener.
         */
        private PlayAgainAdLifeListener mPlayAgainAdLifeListener;

        public void setPlayAgainAdLifeListener(PlayAgainAdLifeListener playAgainAdLifeListener) {
            mPlayAgainAdLifeListener = playAgainAdLifeListener;
        }

        /**
         * 返回再看一个的条件，始终允许再看一个。
         * @param credits 再看一个的次数
         * @param callback 条件回调
         */
        @Override
        public void getPlayAgainCondition(int credits, Callback callback) {
            Bundle rewardBundle = new Bundle();
            //用户具备再看一个资格
            rewardBundle.putBoolean("play_again_allow", true);
            rewardBundle.putString("play_again_reward_name", "积分");
            // The amount label is the credits number plus 个, for example 3 becomes "3个".
            rewardBundle.putString("play_again_reward_amount", credits + "个");
            if (mPlayAgainAdLifeListener != null) {
                mPlayAgainAdLifeListener.setNextPlayAgainCount(credits);
            }

            callback.onConditionReturn(rewardBundle);
        }
    }

    /**
     * Logs each download stage of an app promoted by the rewarded ad, with total and current byte
     * counts.
     */
    private static class DownloadStatusListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" +
                    currBytes + ",fileName=" + fileName + ",appName=" + appName);

        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" +
                    currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" +
                    currBytes + ",fileName=" + fileName + ",appName=" + appName);

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Logger.i(TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName
                    + ",appName=" + appName);

        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Logger.i(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);

        }
    }

    /**
     * Sends one check-in request off the main thread, with 10-second connect and read timeouts.
     * Results arrive on the UI thread through getActivity(); if the fragment has detached, the
     * exception is caught below.
     */
    public void checkin(String content){

        new Thread() {
            public void run() {
                try {
                    String httpUrl =
                            "https://api.checkin.example/php/signaltest/checkin_version2_signal.php";
                    URL url = new URL(httpUrl);//新建url对象
                    HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
                    http.setDoOutput(true);//打开输出
                    http.setRequestMethod("POST");//设置请求方式
                    http.setConnectTimeout(10000);//设置请求超时
                    http.setReadTimeout(10000);//设置读写响应超时
                    OutputStream outputStream = http.getOutputStream();
                    // getBytes() uses the platform default charset, which is UTF-8 on Android, and
                    // the body goes out as a form-encoded string.
                    outputStream.write(content.getBytes());//使用post方式对内容进行打包
                    outputStream.flush();//冲刷
                    outputStream.close();
                    // Any status other than 200 is only logged, and the user gets no dialog.
                    if (http.getResponseCode() == 200) {
                        Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                        StringBuilder result = new StringBuilder();
                        String line = null;
                        // Reads the whole body into one string with line breaks removed; the
                        // connection is closed even if reading fails.
                        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(http.getInputStream()))) {
                            while ((line = bufferedReader.readLine()) != null) {
                                result.append(line);
                            }
                        } finally {
                            http.disconnect();
                        }
                        String returnResultString = result.toString();
                        Logger.i(TAG, "inSert returnResultString in register-------------" + returnResultString);
                        Logger.i(TAG, "returnResult-------------");

                        JSONObject jsonObject = new JSONObject(returnResultString);
                        // getInt throws if back_ifinsert is missing, and the outer catch only
                        // prints the trace.
                        int inSertResult_int = jsonObject.getInt("back_ifinsert");

                        // 1 means check-in succeeded, -1 means already checked in today, and 0 or
                        // any other value shows nothing.
                        if (inSertResult_int == 1) {
                            Logger.i(TAG, "签到成功");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //签到成功以后清理广告记录
                                    Utils.ad_check_clear(requireActivity());
                                    //刷新到期时间
                                    String google_mail = (String) PrefXML.getPref(getActivity(), "isGooglePHP", "key32", "");
                                    if(!TextUtils.isEmpty(google_mail)) {
                                        // After success the ad counters are wiped, and
                                        // PhpUpCheckUser posts for the stored email to refresh
                                        // account data such as the expiry date.
                                        PhpUpCheckUser sqliteToPhp = new PhpUpCheckUser(getActivity(),google_mail);
                                        sqliteToPhp.upPost();
                                    }

                                    // Both OK and back on the dialog refresh the expiry text and
                                    // re-query the check-in info, so the new state appears either
                                    // way.
                                    DialogUtils.showDialogMessage(requireActivity(), getString(R.string.toast_checkin_success_btn),
                                            getString(R.string.toast_checkin_success_message),
                                            R.drawable.pay_success, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Logger.i(TAG, "点OK按钮触发");
                                                    refresh_expirytime();
                                                    updateinfo();
                                                }
                                            }, new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    Logger.i(TAG, "返回触发");
                                                    refresh_expirytime();
                                                    updateinfo();
                                                }
                                            });
                                }
                            });
                        } else if (inSertResult_int == 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        } else if (inSertResult_int == -1) {
                            Logger.i(TAG, "今日已签到");
                            // The server's -1 means today's check-in is already done, and the user
                            // sees the failure dialog with that message.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.showDialogMessage(requireActivity(), getString(R.string.toast_checkin_failed_btn),
                                            getString(R.string.toast_checkin_always_btn),
                                            R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                }
                            });
                        }
                    } else {

                        Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

                    }

                } catch (Exception e) {
                    // Network, JSON and detached-fragment errors all end here with only a stack
                    // trace, so the user gets no feedback.
                    e.printStackTrace();
                }
            }

        }.start();

    }

    /**
     * Fetches check-in status and count in the background. It runs on view creation, after login
     * returns OK, and after a check-in dialog closes.
     */
    public void updateinfo(){
        new Thread(){
            public  void run(){
                try{
                    String google_email = (String) PrefXML.getPref(getActivity(), "isGooglePHP", "key32", "");
                    // The return only ends the background thread, since the user has not signed in
                    // and there is nothing to query.
                    if (TextUtils.isEmpty(google_email)){
                        return;
                    }
                    String content = "imei=" + Utils.getDeviceID_XML(getActivity())
                            + "&androidid=" + Utils.getAndroidID(getActivity())
                            + "&marketid=UserMy&username=" + google_email +"&action=checkin_updateinfo";

                    String httpUrl =
                            "https://api.checkin.example/php/signaltest/checkin_version2_signal.php";
                    URL url = new URL(httpUrl);//新建url对象
                    HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
                    http.setDoOutput(true);//打开输出
                    http.setRequestMethod("POST");//设置请求方式
                    http.setConnectTimeout(10000);//设置请求超时
                    http.setReadTimeout(10000);//设置读写响应超时
                    OutputStream outputStream = http.getOutputStream();
                    outputStream.write(content.getBytes());//使用post方式对内容进行打包
                    outputStream.flush();//冲刷
                    outputStream.close();
                    if (http.getResponseCode() == 200) {
                        Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                        StringBuilder result = new StringBuilder();
                        String line = null;
                        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(http.getInputStream()))) {
                            while ((line = bufferedReader.readLine()) != null) {
                                result.append(line);
                            }
                        } finally {
                            http.disconnect();
                        }
                        String returnResultString = result.toString();
                        Logger.i(TAG, "inSert returnResultString in register-------------" + returnResultString);
                        Logger.i(TAG, "returnResult-------------");

                        JSONObject jsonObject = new JSONObject(returnResultString);
                        // Uses the same back_ifinsert key as checkin. Here 1 shows the info block,
                        // -1 hides it, and other values leave it as it is.
                        int checkinResult_int = jsonObject.getInt("back_ifinsert");

                        if (checkinResult_int == 1) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only switches INVISIBLE to VISIBLE; a block that is GONE
                                    // stays hidden.
                                    if (ll_checkin_info.getVisibility()==View.INVISIBLE){
                                        ll_checkin_info.setVisibility(View.VISIBLE);
                                    }
                                    // The JSON object is read on the UI thread; a missing key
                                    // blanks its TextView instead of keeping old text.
                                    if (jsonObject.has("back_ischeckin")){
                                        try {
                                            int ischeckin_int = jsonObject.getInt("back_ischeckin");
                                            // 1 shows the checked-in text and colour; any other
                                            // number shows the not-checked-in pair.
                                            if (ischeckin_int==1){
                                                ischeckin_tv.setText(getString(R.string.str_is_checkin_y));
                                                ischeckin_tv.setTextColor(
                                                        ResourcesCompat.getColor(getResources(), R.color.color_checkin_y, null));
                                            }else{
                                                ischeckin_tv.setText(getString(R.string.str_is_checkin_n));
                                                ischeckin_tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_checkin_n, null));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }else{
                                        ischeckin_tv.setText("");
                                    }
                                    if (jsonObject.has("back_NumOfCheckIn")){
                                        try {
                                            String NumOfCheckIn_String = jsonObject.getString("back_NumOfCheckIn");
                                            // An empty count blanks the view; otherwise it wraps
                                            // the number, for example "5" becomes " 累积签到：5天".
                                            if (TextUtils.isEmpty(NumOfCheckIn_String)){
                                                numofcheckin_tv.setText("");
                                            }else{
                                                numofcheckin_tv.setText(" 累积签到："+ NumOfCheckIn_String+"天");
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }else{
                                        numofcheckin_tv.setText("");
                                    }
                                }
                            });
                        } else if (checkinResult_int == -1) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Hides the block with INVISIBLE, so it keeps its space in the
                                    // layout, and a later result of 1 can show it again.
                                    if (ll_checkin_info.getVisibility()==View.VISIBLE){
                                        ll_checkin_info.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                    } else {

                        Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
