/*
 * Runs a screen where the user watches video ads to earn points that unlock an ad-free period, and
 * reports each ad's lifecycle to AdTrackManager. The main button picks a GroMore reward video or a
 * GroMore half- or full-screen interstitial, using stored preferences and the last shown eCPMs,
 * and shows it as soon as the openadsdk reports it cached. A failed load retries after 2 s until
 * its budget runs out, then may fall back to a YLH (qq.e) reward video or interstitial. Each
 * qualifying reward goes through markAd, which bumps the view/review counters in the xml_bridge
 * preferences, and then count_point, which turns the total into an unlock tier and a label.
 * Per-load flags keep each exposure, click, failure and reward to one tracking call per attempt,
 * and closeShow lets a rewarded close trigger the follow-up insert ad only once. onDestroy clears
 * the static ad state, flushes tracking and, once ten points are reached, hands the unlock tier to
 * PhpAdFree.doPost.
 */
package cn.galdefen.dualsignal.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class AdBase2 extends AppCompatActivity {
    private static final String TAG = "AdBase2";
    /**
     * Main-thread handler that runs every 2 s retry and the 20 s progress-dialog timeout.
     * onDestroy removes all of its callbacks, so no retry or dismiss fires after the screen is
     * gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    public static final int RESULT_REQUESTCODE = 1;
    private Context context;

    /**
     * fromLoad id of the GroMore reward load in progress. onRewardArrived passes it to markAd, and
     * a retry or fallback passes it on so the eventual reward still earns a point.
     */
    private int GroMore_reward_loadfrom;
    private int GroMore_reward_next_loadfrom;

    /**
     * Request ids for the plain TT loads. They are reset to 0 at load time and replaced by the
     * SDK's "request_id" extra, parsed with Utils.stringToInt, when the ad is shown. They stay 0
     * if parsing fails.
     */
    private int tt_full_request_id;
    private int tt_reward_request_id;
    /**
     * The GroMore insert id, and the GroMore reward id reusing tt_reward_request_id, are random
     * numbers drawn right after each load call, not SDK values.
     */
    private int tt_insert_request_id;
    /**
     * Network code sent with GroMore tracking calls. The show callbacks set it to 32 when the
     * reporting sdkName is "pangle" and to 31 when it is "gdt"; any other name keeps the previous
     * value. It is static, so it outlives this activity instance.
     */
    private static int ad_network_type = 0;

    /**
     * Remaining retry budgets, one per loader. A load entry point sets a budget only when its
     * ifReloadTimes argument is true, so the retries it schedules (which pass false) count down
     * the same budget instead of refilling it.
     */
    private int reLoadTimes_reward_ylh;
    private int reLoadTimes_full_ylh;
    private int reLoadTimes_full_tt;
    private int reLoadTimes_reward_tt;
    private int reLoadTimes_reward_GroMore;
    private int reLoadTimes_full_GroMore;
    private int ylh_full_request_id;
    private int ylh_reward_request_id;
    /**
     * Whether a loader, once its budget is spent, may start a load on the other SDK. Every
     * fallback call passes false, so the fallback load cannot chain into a further fallback.
     */
    private boolean ifReloadOtherAd_reward_ylh;
    private boolean ifReloadOtherAd_full_ylh;
    private boolean ifReloadOtherAd_full_tt;
    private boolean ifReloadOtherAd_reward_tt;
    private boolean ifReloadOtherAd_reward_GroMore;
    /**
     * Set by the reward callbacks and read when the ad closes: true leads to the follow-up insert
     * ad, false to the "no reward" dialog. Each load method clears its own flag.
     */
    private boolean ifReward_Full_YLH;
    private boolean ifReward_GroMore;
    private boolean ifReward_YLH;
    private boolean ifReward_TT;
    /**
     * One-shot tracking guards shared by the YLH loads and the plain TT loads. The load methods
     * clear them and each callback sets its guard after the first AdTrackManager call.
     */
    private boolean ifmark_etrack_exposure;
    private boolean ifmark_etrack_click;
    private boolean ifmark_etrack_noad;
    private boolean ifmark_etrack_showfail;
    private boolean ifmark_etrack_reward;
    /**
     * The same one-shot guards for the GroMore reward and insert loads, reset in
     * loadGroupRewardAd_tt and loadGroupInsertAd_tt.
     */
    private boolean ifmark_etrack_GroMore_exposure;
    private boolean ifmark_etrack_GroMore_click;
    private boolean ifmark_etrack_GroMore_noad;
    private boolean ifmark_etrack_GroMore_showfail;
    private boolean ifmark_etrack_GroMore_reward;
    /**
     * Ensures a rewarded close starts loadInsertAd at most once per load, even if the SDK reports
     * the close twice. Every load method resets it.
     */
    private boolean closeShow;
    /**
     * Wall-clock times of the first exposure of a GroMore insert and a plain TT full-screen ad.
     * onAdClose subtracts them to apply the 20-second reward rule.
     */
    private long startTime_full_GroMore;
    private long startTime_full_tt;

    /**
     * The YLH interstitial. getIAD_FullVideo builds it on first use and reuses it after that;
     * onDestroy destroys it.
     */
    private UnifiedInterstitialAD iad;
    private RewardVideoAD mRewardVideoAD;
    private TTAdNative mTTAdNative;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;
    private ViewGroup mExpressContainer;
    private int full_ylh_fromload;
    private int gromore_full_loadfrom;
    private int type_int;
    private int tt_full_loadfrom;
    private int tt_reward_loadfrom;
    private int tt_reward_next_loadfrom;
    /**
     * Static so that every callback can dismiss the waiting dialog. Each button press replaces it,
     * and onDestroy only dismisses it when this activity owns it.
     */
    private static ProgressDialog pd;
    private Dialog dialog;

    private AdLoadListener mAdLoadListener;
    private AdLoadListenerFull mAdLoadListenerfull;
    /**
     * Static so the static showAd can reach them. onDestroy nulls them so the finished activity's
     * listeners are not held.
     */
    private static TTRewardVideoAd mTTRewardVideoAd;
    private static TTFullScreenVideoAd mTTFullScreenVideoAd;
    private static TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener_again;
    private TextView ad_tt_review_status_1;
    private TextView ad_tt_view_status_1;
    private TextView tv_ad_tt_view_btn_1;
    private TextView tv_ad_points;
    private TextView tv_checkin_btn;
    private ImageView iv_refresh;

    /**
     * Point total copied from Utils.get_adbase_ad_point by count_point. onDestroy reads it to
     * decide whether to upload.
     */
    private int point_count = 0;
    private int do_count = 0;
    /**
     * Last shown eCPM for each ad type, parsed from the mediation manager. All three start at 0,
     * and each changes only when an ad of that type is shown.
     */
    private float EcpmReward;
    private float EcpmInsertFull;
    private float EcpmInsertHalf;
    private int reward_tt_count;
    private int reward_ylh_count;
    /**
     * Which GroMore insert is in flight (HalfScreen or FullScreen). It picks the slot used on
     * retry, the eCPM field to update and the placement code (2 for full, 3 for half) passed to
     * tracking.
     */
    private int mInsertType;
    /**
     * Insert type codes. They double as type_int for the YLH interstitial, where 1 loads with
     * loadFullScreenAD and 2 with loadAD.
     */
    public static final int HalfScreen = 2;
    public static final int FullScreen = 1;
    public int mReLoadTimes;
    /**
     * fromLoad ids. markAd records a point only for FROMLOAD_ID_TT_1; any other value is logged
     * and ignored.
     */
    private static final int FROMLOAD_ID_1 = 1;
    private static final int FROMLOAD_ID_2 = 2;
    private static final int FROMLOAD_ID_3 = 3;
    private static final int FROMLOAD_ID_4 = 4;
    private static final int FROMLOAD_ID_TT_1 = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adbase2);
        context = this;
        // The plain TT loaders (loadFullAd_tt, loadVideoAd_tt) reuse this instance, while the
        // GroMore loaders create a fresh one on every load.
        mTTAdNative = InitAdTT.get().createAdNative(context);
        tv_ad_points = findViewById(R.id.tv_ad_points);
        tv_ad_tt_view_btn_1 = findViewById(R.id.tv_ad_tt_view_btn_1);
        ad_tt_view_status_1 = findViewById(R.id.ad_tt_view_status_1);
        ad_tt_review_status_1 = findViewById(R.id.ad_tt_review_status_1);
        iv_refresh = findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Re-reads the stored counters and redraws the status labels and point line; it
                // does not load an ad.
                ad_refresh();
                Toast.makeText(AdBase2.this, AdBase2.this.getString(R.string.toast_ad_adfor_refresh), Toast.LENGTH_LONG).show();
            }
        });
        ImageView help_iv = findViewById(R.id.help_iv);
        help_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Shows the help layout in a dialog; the positive button has a no-op listener, so
                // clicking it only closes the dialog.
                LinearLayout dialog_ad_help_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_ad_help_view_again, null);
                AlertDialog.Builder adb = new AlertDialog.Builder(AdBase2.this);
                adb.setView(dialog_ad_help_layout);
                adb.setPositiveButton(getString(R.string.dialog_confirm_btn_known), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adb.create().show();
            }
        });

        // 描述文字中的链接部分可点击，跳转到会员页面
        String text = getResources().getString(R.string.adbase2_desc_video_ad_tt_4);
        // The link key must occur inside the description string. If it does not, indexOf returns
        // -1 and setSpan rejects the negative start.
        String text_spannable = getResources().getString(R.string.text_link_key18);
        int startPosition = text.indexOf(text_spannable);
        SpannableString spannable = new SpannableString(text);
        // Colours the linked words; the span covers startPosition up to startPosition plus the
        // key's length.
        spannable.setSpan(
                new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)),
                startPosition,
                startPosition + text_spannable.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        // Makes the same range open MyMember with no extras, unlike the check-in button, which
        // also passes fragment_key.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AdBase2.this, MyMember.class);
                AdBase2.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Runs after super, so this colour replaces the default link colour that super
                // sets.
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.purple_700, null));
            }
        };
        TextView textView = findViewById(R.id.desc_video_ad_tt);
        spannable.setSpan(
                clickableSpan,
                startPosition,
                startPosition + text_spannable.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod, so this
        // must stay set.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);

        tv_checkin_btn = findViewById(R.id.tv_checkin_btn);
        tv_checkin_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(AdBase2.this, MyMember.class);
                // fragment_key 1 is read by MyMember; this button and the link open the same
                // activity and differ only in this extra.
                intent.putExtra("fragment_key", 1);
                AdBase2.this.startActivity(intent);
            }
        });
        // Watch button: with a network connection it shows the waiting dialog and starts exactly
        // one GroMore load. Which ad is loaded depends on ifAgainHalfAd, the remote btn_flag and
        // the stored eCPMs.
        tv_ad_tt_view_btn_1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Logger.i(TAG, "EcpmReward===" + EcpmReward);
                Logger.i(TAG, "EcpmInsertFull===" + EcpmInsertFull);
                Logger.i(TAG, "EcpmInsertHalf===" + EcpmInsertHalf);
                boolean isNet = Utils.isNet(context);
                if (isNet) {
                    // Shown before the load starts. It is dismissed by the show or error
                    // callbacks, or by the 20-second timeout in getAndClosePd if neither arrives.
                    getAndClosePd();//加载广告，显示等待弹框
                    // 是否允许看完广告后再弹一个半屏广告，默认false
                    boolean ifAgainHalfAd = (boolean) PrefXML.getPref(AdBase2.this, "xml_bridge", "xml_bridge_ifAgainHalfAd_key", false);
                    // In this branch the half-screen insert is never requested from the button.
                    // Instead loadInsertAd shows an extra insert after a rewarded close, because
                    // it checks the same two conditions.
                    if (ifAgainHalfAd || OldCodeReNormal.isOldCode()) {
                        Logger.i(TAG, "允许观看30秒广告后，再弹一个半屏广告，只加载激励广告和全屏广告，看够关闭时会再弹出一个插屏广告。");

                        // XmlChange.changeAny is given the key and 14. A result outside the listed
                        // cases (14 included) falls to default and the eCPM comparison.
                        int btn_flag = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_request_btn_1", 14);
                        //激励视频广告位
                        String reward_vip_group_posid = ConstAds.getGroupRewardMenuID_TT(context);
                        //全屏插屏广告位
                        String insert_full_group_posid = ConstAds.getGroupFULLID_TT(context);

                        // Forced choices: 0 and 8 load the reward video and 1 and 9 the
                        // full-screen insert. The reward uses a budget of 2 retries, so one press
                        // makes up to three attempts before a fallback.
                        switch (btn_flag) {
                            case 0:
                            case 8:
                                //只请求激励视频广告
                                Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_vip_group_posid);
                                loadGroupRewardAd_tt(reward_vip_group_posid, FROMLOAD_ID_TT_1, true, 2, true);
                                break;
                            case 1:
                            case 9:
                                //只请求全屏插屏广告
                                Logger.i(TAG, "请求的广告位==insert_full_group_posid=" + insert_full_group_posid);
                                loadGroupInsertAd_tt(insert_full_group_posid, FullScreen, FROMLOAD_ID_TT_1, true, 2, true);
                                break;
                            default:
                                //按ECPM高低选择广告类型
                                if (EcpmInsertFull > EcpmReward) {
                                    Logger.i(TAG, "执行B-全屏插屏");
                                    Logger.i(TAG, "请求的广告位==insert_full_group_posid=" + insert_full_group_posid);
                                    loadGroupInsertAd_tt(insert_full_group_posid, FullScreen, FROMLOAD_ID_TT_1, true, 2, true);
                                } else {
                                    Logger.i(TAG, "执行C-激励视频");
                                    Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_vip_group_posid);
                                    loadGroupRewardAd_tt(reward_vip_group_posid, FROMLOAD_ID_TT_1, true, 2, true);
                                }
                                break;
                        }
                    } else {
                        // Here every ad type can be picked and no follow-up insert is shown after
                        // a reward, because loadInsertAd checks the same preference and old-code
                        // test.
                        Logger.i(TAG, "不允许观看30秒广告后，再弹一个半屏广告，激励广告，插屏广告，全屏广告先各加载一次，再看哪个ECPM哪个高，再显示如一种广告。");

                        int btn_flag = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_request_btn_1", 14);
                        //激励视频广告位
                        String reward_vip_group_posid = ConstAds.getGroupRewardMenuID_TT(context);
                        //半屏插屏广告位
                        String insert_half_group_posid = ConstAds.getGroupHALFID_TT(context);
                        //全屏插屏广告位
                        String insert_full_group_posid = ConstAds.getGroupFULLID_TT(context);

                        // Forced choices: 0 and 8 load the reward video, 1 the half insert and 2
                        // and 9 the full insert. The half insert gets a budget of 3 retries (four
                        // attempts) and the others 2.
                        switch (btn_flag) {
                            case 0:
                            case 8:
                                //只请求激励视频广告
                                Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_vip_group_posid);
                                loadGroupRewardAd_tt(reward_vip_group_posid, FROMLOAD_ID_TT_1, true, 2, true);
                                break;
                            case 1:
                                //只请求半屏插屏广告
                                Logger.i(TAG, "请求的广告位==insert_half_group_posid=" + insert_half_group_posid);
                                loadGroupInsertAd_tt(insert_half_group_posid, HalfScreen, FROMLOAD_ID_TT_1, true, 3, true);
                                break;
                            case 2:
                            case 9:
                                //只请求全屏插屏广告
                                Logger.i(TAG, "请求的广告位==insert_full_group_posid=" + insert_full_group_posid);
                                loadGroupInsertAd_tt(insert_full_group_posid, FullScreen, FROMLOAD_ID_TT_1, true, 2, true);
                                break;
                            default:
                                //按ECPM高低选择广告类型
                                if (EcpmInsertHalf >= EcpmReward && EcpmInsertHalf >= EcpmInsertFull) {
                                    Logger.i(TAG, "执行A-半屏插屏");
                                    Logger.i(TAG, "请求的广告位==insert_half_group_posid=" + insert_half_group_posid);
                                    loadGroupInsertAd_tt(insert_half_group_posid, HalfScreen, FROMLOAD_ID_TT_1, true, 3, true);
                                } else if (EcpmInsertFull >= EcpmReward && EcpmInsertFull >= EcpmInsertHalf) {
                                    Logger.i(TAG, "执行B-全屏插屏");
                                    Logger.i(TAG, "请求的广告位==insert_full_group_posid=" + insert_full_group_posid);
                                    loadGroupInsertAd_tt(insert_full_group_posid, FullScreen, FROMLOAD_ID_TT_1, true, 2, true);
                                } else {
                                    Logger.i(TAG, "执行C-激励视频");
                                    Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_vip_group_posid);
                                    loadGroupRewardAd_tt(reward_vip_group_posid, FROMLOAD_ID_TT_1, true, 2, true);
                                }
                                break;
                        }
                    }
                } else {
                    Toast.makeText(context, getString(R.string.toast_no_net_ad_request), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mExpressContainer = findViewById(R.id.express_container);
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(context, mExpressContainer, 1111);
    }

    /**
     * Creates a new spinner dialog on every press and replaces the static reference. The timeout
     * dismisses whatever pd refers to after 20000 ms, so a dialog the callbacks never close still
     * goes away.
     */
    private void getAndClosePd() {
        pd = new ProgressDialog(AdBase2.this);
        pd.setOwnerActivity(AdBase2.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(getString(R.string.refreshDialogTitle));
        pd.setMessage(getString(R.string.refresh2DialogDisc));
        pd.setIcon(R.mipmap.ic_launcher);
        pd.setIndeterminate(false);
        // Back can cancel the dialog, but a tap outside it cannot.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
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
     * Shows the follow-up insert ad after a rewarded close, but only in the ifAgainHalfAd /
     * old-code mode. Callers guard it with closeShow, so it runs at most once per load.
     */
    private void loadInsertAd() {
        // 是否允许看完广告后再弹一个半屏广告，默认false
        boolean ifAgainHalfAd = (boolean) PrefXML.getPref(this, "xml_bridge", "xml_bridge_ifAgainHalfAd_key", false);
        if (ifAgainHalfAd || OldCodeReNormal.isOldCode()) {
            ShowInsertAd.showInsertVideoStatic(context, 1111, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "----onResume()----");
        ad_refresh();
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.loadAd();
        }
    }

    /**
     * Redraws the view and review labels from the two stored counters and then runs count_point.
     * Any watched ad turns the view label to the "yes" state.
     */
    private void ad_refresh() {
        int point_count_2 = (Integer) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_view_point_key", 0);
        int point_count_3 = (Integer) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review_point_key", 0);
        if (point_count_2 + point_count_3 > 0) {
            ad_tt_view_status_1.setText(getString(R.string.str_adbase_ad_1_view_state_yes));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
            // Review counts from 1 to 13 are shown in ad_red_200 and 14 or more in
            // text_record_color, for example 5 gives red "Viewed(5)". With a view point but no
            // review points, the review label is left as it was.
            if (point_count_3 > 0 && point_count_3 < 14) {
                String currentLanguageStr = Utils.getLanguage(getBaseContext()).getLanguage();
                String point_count_str;
                if (currentLanguageStr.contains("zh")) {
                    point_count_str = "已重看" + point_count_3 + "个";
                } else {
                    point_count_str = "Viewed(" + point_count_3 + ")";
                }
                ad_tt_review_status_1.setText(point_count_str);
                ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200, null));
            } else if (point_count_3 >= 14) {
                String currentLanguageStr = Utils.getLanguage(getBaseContext()).getLanguage();
                String point_count_str;
                if (currentLanguageStr.contains("zh")) {
                    point_count_str = "已重看" + point_count_3 + "个";
                } else {
                    point_count_str = "Viewed(" + point_count_3 + ")";
                }
                ad_tt_review_status_1.setText(point_count_str);
                ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
            }
        } else {
            ad_tt_view_status_1.setText(getString(R.string.str_adbase_ad_2_view_state_no));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
            ad_tt_review_status_1.setText(getString(R.string.str_adbase_ad_2_review_state_no));
            ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
        }
        count_point();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.cancelRetry();
        }
        if (iad != null) iad.destroy();
        // pd is static, so a dialog owned by another AdBase2 instance is left alone; only the one
        // this activity created is dismissed and cleared.
        if (pd != null && pd.getOwnerActivity() == this) {
            pd.dismiss();
            pd = null;
        }
        mFullScreenVideoListener = null;
        mFullScreenVideoAdInteractionListener = null;
        mTTFullScreenVideoAd = null;
        mTTRewardVideoAd = null;
        handler.removeCallbacksAndMessages(null);
        // Saves the buffered track events before asking for the upload, in that order.
        AdTrackManager.saveAdTracker(this);
        AdTrackManager.uploadAdTrack(this);
        // count_point writes false to this flag whenever points drop below 10. The key name is
        // also handed to PhpAdFree.doPost together with the params.
        boolean HadUpInfo_key = (boolean) PrefXML.getPref(getBaseContext(), "xml_bridge", "XML_AdFree_Unlock_AdBase_HadUpInfo", false);
        if (!HadUpInfo_key) {
            Logger.i(TAG, "具备上传条件");
            // Uses the point_count set by the last count_point call in this instance.
            if (point_count < 10) {
                Logger.i(TAG, "具备上传条件-未看够广告-不上传");
            } else {
                Logger.i(TAG, "具备上传条件-已看够广告-上传");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                String timer = format.format(date);
                // Builds a form-style query string with the device ids, a fixed market id,
                // fromload 1, the current local time and a freetype tier appended below.
                String params = "imei=" + Utils.getDeviceID_XML(context) +
                        "&androidid=" + Utils.getAndroidID(context) +
                        "&marketid=" + "UserMy" +
                        "&fromload=" + 1 +
                        "&timer=" +
                        timer +
                        "&freetype=";
                // The tiers match count_point: 10–11 sends 1, 12–14 sends 2 and 15 or more sends
                // 3. For example, point_count 13 gives "&freetype=2".
                if (point_count >= 10 && point_count < 12) {
                    //1-30分钟
                    params += 1;
                } else if (point_count >= 12 && point_count < 15) {
                    //2-1天
                    params += 2;
                } else {
                    //3-2天
                    params += 3;
                }
                Logger.i(TAG, "params---" + params);
                PhpAdFree.doPost(this, params, "XML_AdFree_Unlock_AdBase_HadUpInfo");
            }
        } else {
            Logger.i(TAG, "不具备上传条件");
        }
    }

    /**
     * Turns the stored point total into an unlock tier: below 10 locked, 10–11 thirty minutes,
     * 12–14 one day, 15 or more two days. Every unlocked call rewrites the unlock stamp
     * (elapsedRealtime, time since boot) and sets the all-type key to 1, so each refresh restarts
     * the stamp.
     */
    private void count_point() {
        point_count = Utils.get_adbase_ad_point(this);
        String currentLanguageStr = Utils.getLanguage(getBaseContext()).getLanguage();
        String HadHalfAd_key = currentLanguageStr.contains("zh") ? "未解锁" : "Locked";
        if (point_count < 10) {
            //AdBase未解锁
            PrefXML.putPref(context, "xml_bridge", "XML_AdFree_Unlock_AdBase_HadUpInfo", false);
        } else if (point_count >= 10 && point_count < 12) {
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_key", SystemClock.elapsedRealtime());
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_all_type_key", 1);
            if (currentLanguageStr.contains("zh")) {
                HadHalfAd_key = "已解锁30分钟";
            } else {
                HadHalfAd_key = "Unlocked:30minutes";
            }
            //AdBase已解锁-30分钟
        } else if (point_count >= 12 && point_count < 15) {
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_key", SystemClock.elapsedRealtime());
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_all_type_key", 1);
            if (currentLanguageStr.contains("zh")) {
                HadHalfAd_key = "已解锁1天";
            } else {
                HadHalfAd_key = "Unlocked:1 day";
            }
            //AdBase已解锁-1天
        } else {
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_key", SystemClock.elapsedRealtime());
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_all_type_key", 1);
            if (currentLanguageStr.contains("zh")) {
                HadHalfAd_key = "已解锁2天";
            } else {
                HadHalfAd_key = "Unlocked:2 days";
            }
            //AdBase已解锁-2天
        }
        // The colour is chosen by searching the label for "已解锁" or "Unlocked:". Any change to the
        // tier strings must keep those substrings, or an unlocked tier shows in the locked colour.
        if (currentLanguageStr.contains("zh")) {
            tv_ad_points.setText("已观看:" + point_count + "个," + HadHalfAd_key);
            if (HadHalfAd_key.contains("已解锁")) {
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.holo_green_dark, null));
            } else {
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_0, null));
            }
        } else {
            tv_ad_points.setText("Ad viewed:" + point_count + "," + HadHalfAd_key);
            if (HadHalfAd_key.contains("Unlocked:")) {
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.holo_green_dark, null));
            } else {
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_0, null));
            }
        }
    }

    /**
     * Loads a GroMore interstitial and shows it as soon as it is cached. Each call, retries
     * included, clears the GroMore tracking flags and closeShow. The budget is only set when
     * ifReloadTimes is true, so a retry (false, 0) keeps counting down.
     */
    private void loadGroupInsertAd_tt(String insert_group_posid, int mInsertType, int GroMore_reward_next_loadfrom, boolean ifReloadTimes, int loadTimes, boolean reloadNextLoadFrom) {
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        ifmark_etrack_GroMore_reward = false;
        closeShow = false;
        if (ifReloadTimes) {
            reLoadTimes_full_GroMore = loadTimes;
        }
        // The flag is shared with loadFullAd_tt, so whichever load ran last decides whether a
        // final failure falls back to YLH.
        ifReloadOtherAd_full_tt = reloadNextLoadFrom;
        gromore_full_loadfrom = GroMore_reward_next_loadfrom;
        // A new loader per load; the listeners must be rebuilt before the load call because the
        // load receives mFullScreenVideoListener.
        mTTAdNative = InitAdTT.get().createAdNative(context);
        this.mInsertType = mInsertType;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(insert_group_posid) // 广告位id
                .setOrientation(TTAdConstant.VERTICAL) // 期望视频的播放方向：竖屏
                .build();
        initListeners_insert();
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
        // The tracking id is a random number from 0 to 999 chosen for each load. It is not an id
        // taken from the SDK.
        // 随机生成0到999之间的数
        tt_insert_request_id = new Random().nextInt(1000);
        Logger.i(TAG, "TT----request_id-----tt_insert_request_id- 随机生成数--" + tt_insert_request_id);
    }

    /**
     * Builds the load listener, which retries or falls back on error and shows on cache, and the
     * interaction listener, which records eCPM and network, tracks the ad and applies the
     * 20-second reward rule on close. Both are static fields that the static showAd uses.
     */
    private void initListeners_insert() {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Logger.i(TAG, "InterstitialFull onError code = " + code + " msg = " + msg);
                // Dismisses the waiting dialog on every failed attempt, so retries run without it.
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                // Each attempt resets this guard, so every failed attempt is tracked once, with
                // network 3 and placement 2 for full or 3 for half.
                if (!ifmark_etrack_GroMore_showfail) {
                    AdTrackManager.trackAdShowFail(1111, tt_insert_request_id, code, Utils.getAdErrorString(msg), 3, mInsertType == FullScreen ? 2 : 3);
                    ifmark_etrack_GroMore_showfail = true;
                }
                // With a budget of 2: the first failure schedules a retry and leaves 1, the second
                // leaves 0, and the third tries the fallback and leaves -1. Any further failure
                // matches neither branch and does nothing.
                if (reLoadTimes_full_GroMore > 0) {
                    Logger.i(TAG, "GroMore_全插屏广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_full_GroMore);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The slot is looked up again from mInsertType, so a retry stays on
                            // the same half or full slot. Any other mInsertType schedules nothing.
                            if (mInsertType == HalfScreen) {
                                //半屏插屏广告位
                                String insert_group_posid = ConstAds.getGroupHALFID_TT(context);
                                Logger.i(TAG, "请求的广告位==insert_group_posid=" + insert_group_posid);
                                loadGroupInsertAd_tt(insert_group_posid, HalfScreen, gromore_full_loadfrom, false, 0, true);
                            } else if (mInsertType == FullScreen) {
                                //全屏插屏广告位
                                String full_group_posid = ConstAds.getGroupFULLID_TT(context);
                                Logger.i(TAG, "请求的广告位==full_group_posid=" + full_group_posid);
                                loadGroupInsertAd_tt(full_group_posid, FullScreen, gromore_full_loadfrom, false, 0, true);
                            }
                        }
                    }, 2000);
                    reLoadTimes_full_GroMore--;
                } else if (reLoadTimes_full_GroMore == 0) {
                    Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    //尝试加载另一种广告
                    if (ifReloadOtherAd_full_tt) {
                        Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        // The fallback is always a YLH full-screen interstitial, for half requests
                        // too, with 2 retries and no further fallback.
                        String full_vip_posid = ConstAds.getFullVipID_Switch_YLH(getApplicationContext());
                        Logger.i(TAG, "adbase->tv_ad_view_btn_4->请求的广告位==full_ylh_posid=" + full_vip_posid);
                        loadFullVideoAd_ylh(full_vip_posid, FullScreen, gromore_full_loadfrom, 2, false);
                    }
                    reLoadTimes_full_GroMore--;
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoLoaded");
                // Only keeps the ad; showing waits for the cached callback below.
                mTTFullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
                // Stores the cached ad and shows it at once, which replaces an explicit show call
                // after loading.
                mTTFullScreenVideoAd = ad;
                //缓存完成后直接展示
                showAd(context);
            }
        };
        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.i(TAG, "onAdShow()-GroMore-半插屏-广告展示");
                // The ad is on screen, so the waiting dialog is closed here and not at load time.
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行1");
                    pd.dismiss();
                }
                //记录展示广告的ecpm
                if (mTTFullScreenVideoAd.getMediationManager() != null) {
                    MediationAdEcpmInfo showEcpm = mTTFullScreenVideoAd.getMediationManager().getShowEcpm();
                    if (showEcpm != null) {
                        float ecpmFLoat = Utils.stringToFloat(showEcpm.getEcpm());
                        if (mInsertType == HalfScreen) {
                            EcpmInsertHalf = ecpmFLoat;
                        } else if (mInsertType == FullScreen) {
                            EcpmInsertFull = ecpmFLoat;
                        }
                    }
                }
                // The network code is taken from the mediation manager's reporting sdkName. An
                // exception is only printed, so tracking still goes ahead with the previous
                // ad_network_type.
                try {
                    MediationBaseManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
                    if (mediationManager != null) {
                        MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                        if (showEcpm != null) {
                            //实际展示广告的SDK名称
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
                // The exposure is tracked once per attempt, and the timer for the 20-second rule
                // starts only at that first exposure.
                if (!ifmark_etrack_GroMore_exposure) {
                    AdTrackManager.trackAdShown(1111, tt_insert_request_id, ad_network_type, mInsertType == FullScreen ? 2 : 3);
                    ifmark_etrack_GroMore_exposure = true;
                    startTime_full_GroMore = System.currentTimeMillis();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "onAdVideoBarClick()-GroMore-半插屏-广告点击");
                if (!ifmark_etrack_GroMore_click) {
                    AdTrackManager.trackAdClick(1111, tt_insert_request_id, ad_network_type, mInsertType == FullScreen ? 2 : 3);
                    ifmark_etrack_GroMore_click = true;
                }
            }

            @Override
            public void onAdClose() {
                Logger.i(TAG, "InterstitialFull onAdClose");
                long endTime = System.currentTimeMillis();
                // The reward is earned by time shown, not by a reward callback. Closing 25.4 s
                // after exposure marks a point, tracks the reward and may start the follow-up
                // insert; closing after 19.9 s shows the no-reward dialog.
                long timeElapsed = endTime - startTime_full_GroMore;
                double seconds = (double) timeElapsed / 1000;
                if (!ifmark_etrack_GroMore_reward) {
                    if (seconds >= 20) {
                        AdBase2.this.markAd(gromore_full_loadfrom);
                        AdTrackManager.trackAdReward(1111, tt_insert_request_id, ad_network_type, mInsertType == FullScreen ? 2 : 3);
                        if (!closeShow) {
                            loadInsertAd();
                            closeShow = true;
                        }
                    } else {
                        DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip),
                                R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    }
                    // Set in both outcomes, so a repeated close report is not judged a second
                    // time.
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
     * Static, so it only works with the static ad and listener that initListeners_insert set. The
     * context must be an Activity because it is cast for showFullScreenVideoAd; callers pass this
     * activity.
     */
    private static void showAd(Context context) {
        if (mTTFullScreenVideoAd == null) {
            Logger.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd((Activity) context);
    }

    /**
     * Loads a plain TT full-screen ad through the loader from onCreate, with a fresh
     * AdLoadListenerFull per call, so that listener starts without a held ad. The request id is
     * reset to 0 until the show parses the SDK id.
     */
    private void loadFullAd_tt(String full_vip_posid, int full_loadfrom, boolean ifReloadTimes, int loadTimes, boolean reloadNextLoadFrom) {
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        tt_full_request_id = 0;
        closeShow = false;
        if (ifReloadTimes) {
            reLoadTimes_full_tt = loadTimes;
        }
        ifReloadOtherAd_full_tt = reloadNextLoadFrom;
        tt_full_loadfrom = full_loadfrom;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(full_vip_posid)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mAdLoadListenerfull = new AdLoadListenerFull(this);
        mTTAdNative.loadFullScreenVideoAd(adSlot, mAdLoadListenerfull);
    }

    /**
     * Shows the ad the current full-screen listener holds, if any; with no load yet it returns
     * without effect.
     */
    private void showFullAd_tt() {
        if (mAdLoadListenerfull == null) {
            return;
        }
        mAdLoadListenerfull.showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
    }

    /**
     * Turns the SDK's full-screen ad type code (0–3) into a log label; any other code gives the
     * unknown-type label.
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

    /**
     * Loads a GroMore reward video. GroMore_reward_next_loadfrom is always set to
     * FROMLOAD_ID_TT_1, so valid play-again rewards add points.
     */
    private void loadGroupRewardAd_tt(String reward_group_posid, int GroMore_reward_next_loadfrom, boolean ifReloadTimes, int loadTimes, boolean reloadNextLoadFrom) {
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        ifmark_etrack_GroMore_reward = false;
        closeShow = false;
        // Cleared so that onAdClose shows the no-reward dialog unless a valid reward arrives
        // during this load.
        ifReward_GroMore = false;
        if (ifReloadTimes) {
            reLoadTimes_reward_GroMore = loadTimes;
        }
        ifReloadOtherAd_reward_GroMore = reloadNextLoadFrom;
        GroMore_reward_loadfrom = GroMore_reward_next_loadfrom;
        this.GroMore_reward_next_loadfrom = FROMLOAD_ID_TT_1;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(reward_group_posid) // 广告位id
                .setOrientation(TTAdConstant.VERTICAL) // 期望视频的播放方向：竖屏
                .build();
        // The loader is recreated and the listeners rebuilt before loading, because the load
        // receives mRewardVideoListener and showRewardVideoAd attaches the interaction listeners
        // built here.
        mTTAdNative = InitAdTT.get().createAdNative(context);
        initListeners();
        mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
        // 随机生成0到999之间的数
        tt_reward_request_id = new Random().nextInt(1000);
        Logger.i(TAG, "TT----request_id-----tt_reward_request_id- 随机生成数--" + tt_reward_request_id);
    }

    /**
     * Builds three listeners for the GroMore reward video: load (retry, fallback, show on cache),
     * main interaction (eCPM, network, tracking, points) and play-again (points and exposure).
     * showRewardVideoAd attaches the last two.
     */
    private void initListeners() {
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward load fail: errCode: " + code + ", errMsg: " + message);
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                if (!ifmark_etrack_GroMore_showfail) {
                    // The failure is tracked with request id 0, network 3 and placement 1, since
                    // the random id is drawn only after the load call returns.
                    AdTrackManager.trackAdShowFail(1111, 0, code, Utils.getAdErrorString(message), 3, 1);
                    ifmark_etrack_GroMore_showfail = true;
                }
                // Retries use the slot from ConstAds.getGroupRewardVIPID_TT and keep
                // GroMore_reward_loadfrom, so a reward from a retry still earns a point. With a
                // budget of 2 there are three attempts before the fallback.
                if (reLoadTimes_reward_GroMore > 0) {
                    Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_reward_GroMore);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //激励视频广告位
                            String reward_vip_group_posid = ConstAds.getGroupRewardVIPID_TT(context);
                            Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid=" + reward_vip_group_posid);
                            loadGroupRewardAd_tt(reward_vip_group_posid, GroMore_reward_loadfrom, false, 0, true);
                        }
                    }, 2000);
                    reLoadTimes_reward_GroMore--;
                } else if (reLoadTimes_reward_GroMore == 0) {
                    Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    //尝试加载另一种广告
                    if (ifReloadOtherAd_reward_GroMore) {
                        Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        String reward_vip_posid = ConstAds.getRewardVipID_Switch_YLH(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_3->请求的广告位==reward_yls_posid=" + reward_vip_posid);
                        loadVideoAd_ylh(reward_vip_posid, GroMore_reward_loadfrom, 2, false);
                    }
                    reLoadTimes_reward_GroMore--;
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward load success");
                // Only keeps the ad; the show happens in the cached callback.
                mTTRewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward cached success");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward cached success 2");
                mTTRewardVideoAd = ad;
                //缓存完成后直接展示
                showRewardVideoAd(context);
            }
        };
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward show");
                // The shown eCPM becomes EcpmReward, which the next button press compares with the
                // two insert eCPMs.
                if (mTTRewardVideoAd.getMediationManager() != null) {
                    //记录展示广告的ecpm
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
                            //实际展示广告的SDK名称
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
                // Tracked once per attempt with the random request id and placement 1.
                if (!ifmark_etrack_GroMore_exposure) {
                    AdTrackManager.trackAdShown(1111, tt_reward_request_id, ad_network_type, 1);
                    ifmark_etrack_GroMore_exposure = true;
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward click");
                if (!ifmark_etrack_GroMore_click) {
                    AdTrackManager.trackAdClick(1111, tt_reward_request_id, ad_network_type, 1);
                    ifmark_etrack_GroMore_click = true;
                }
            }

            @Override
            public void onAdClose() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward close");
                Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");
                // No valid reward during this play shows the no-reward dialog; otherwise the
                // follow-up insert may start once.
                if (!ifReward_GroMore) {
                    DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip),
                            R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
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
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward onRewardArrived");
                //奖励信息回调
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                Logger.i(TAG, "Callback --> rewardVideoAd has onRewardArrived \n奖励是否有效：" + isRewardValid + "\n奖励类型：" + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName() + "\n奖励数量：" + rewardBundleModel.getRewardAmount() + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
                Logger.i(TAG, "ad onRewardArrived " + "valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
                // An invalid reward returns early, so neither the close flag nor the point
                // changes.
                if (!isRewardValid) {
                    Logger.i(TAG, "发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() + "\n msg：" + rewardBundleModel.getServerErrorMsg());
                    return;
                }
                ifReward_GroMore = true;
                //用户积分+1
                AdBase2.this.markAd(GroMore_reward_loadfrom);
                if (!ifmark_etrack_GroMore_reward) {
                    try {
                        MediationBaseManager mediationManager = mTTRewardVideoAd.getMediationManager();
                        if (mediationManager != null) {
                            MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                            if (showEcpm != null) {
                                //实际展示广告的SDK名称
                                String sdkName = showEcpm.getSdkName();
                                // Counts the reward by the network that served it, matching the
                                // same "pangle" and "gdt" sdkName strings used for
                                // ad_network_type.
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
                    AdTrackManager.trackAdReward(1111, tt_reward_request_id, ad_network_type, 1);
                    ifmark_etrack_GroMore_reward = true;
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward onSkippedVideo");
            }
        };
        //再看一个激励视频的回调
        mRewardVideoAdInteractionListener_again = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->" + "reward show");
                try {
                    MediationBaseManager mediationManager = mTTRewardVideoAd.getMediationManager();
                    if (mediationManager != null) {
                        MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                        if (showEcpm != null) {
                            //实际展示广告的SDK名称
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
                    AdTrackManager.trackAdShown(1111, tt_reward_request_id, ad_network_type, 1);
                    ifmark_etrack_GroMore_exposure = true;
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->" + "reward click");
            }

            @Override
            public void onAdClose() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->" + "reward close");
                Logger.i(TAG, "onAdClose()-tt-再看一个激励视频广告-广告关闭");
            }

            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->" + "reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->" + "reward onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->" + "reward onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->" + "reward onRewardArrived");
                //奖励信息回调
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                Logger.i(TAG, "Callback --> rewardVideoAd has onRewardArrived \n奖励是否有效：" + isRewardValid + "\n奖励类型：" + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName() + "\n奖励数量：" + rewardBundleModel.getRewardAmount() + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
                Logger.i(TAG, "ad onRewardArrived " + "valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
                // Every valid play-again arrival adds a point, because the id is always
                // FROMLOAD_ID_TT_1.
                if (isRewardValid) {
                    AdBase2.this.markAd(GroMore_reward_next_loadfrom);
                }
                if (rewardType == 0) {
                    //普通奖励
                    Logger.i(TAG, "再看一个普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward onSkippedVideo");
            }
        };
    }

    /**
     * Closes the waiting dialog even when no ad is held. Both the main and play-again listeners
     * are attached before the show, because the show starts the callbacks.
     */
    private void showRewardVideoAd(Context context) {
        if (pd != null) {
            Logger.i(TAG, "pd.dismiss()执行1");
            pd.dismiss();
        }
        if (mTTRewardVideoAd == null) {
            Logger.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        mTTRewardVideoAd.setRewardPlayAgainInteractionListener(mRewardVideoAdInteractionListener_again);
        mTTRewardVideoAd.showRewardVideoAd((Activity) context);
    }

    /**
     * Loads a plain TT reward video of reward amount 1 through the loader from onCreate and a new
     * AdLoadListener. Play-again rewards go through tt_reward_next_loadfrom, which is set here.
     */
    private void loadVideoAd_tt(String reward_vip_posid, int tt_reward_loadfrom, boolean ifReloadTimes, int loadTimes, boolean reloadNextLoadFrom) {
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        closeShow = false;
        ifReward_TT = false;
        tt_reward_request_id = 0;
        if (ifReloadTimes) {
            reLoadTimes_reward_tt = loadTimes;
        }
        ifReloadOtherAd_reward_tt = reloadNextLoadFrom;
        this.tt_reward_loadfrom = tt_reward_loadfrom;
        tt_reward_next_loadfrom = FROMLOAD_ID_TT_1;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(reward_vip_posid)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setRewardAmount(1)
                .setRewardName("积分")
                .build();
        mAdLoadListener = new AdLoadListener(this);
        mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }

    /**
     * Shows the ad held by the current reward listener; without a load it returns at once.
     */
    private void showAd_tt() {
        if (mAdLoadListener == null) {
            return;
        }
        mAdLoadListener.showAd();
    }

    /**
     * Turns the SDK's reward video type code (0–3) into a log label; other codes give the
     * unknown-type label.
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
        }
        return "未知类型+type=" + type;
    }

    /**
     * Sets the YLH reward budget and fallback flag on every call. The retries call loadAD on the
     * same object and do not come back here, so the budget counts down across them.
     */
    private void loadVideoAd_ylh(String reward_vip_posid, int fromLoad, int loadTimes, boolean reloadNextLoadFrom) {
        reLoadTimes_reward_ylh = loadTimes;
        ifReloadOtherAd_reward_ylh = reloadNextLoadFrom;
        // The field must be assigned before loadAD, since onADLoad and the retry read
        // mRewardVideoAD and not the local object.
        mRewardVideoAD = getRewardVideoAD(reward_vip_posid, fromLoad);
        mRewardVideoAD.loadAD();
    }

    /**
     * Clears the shared one-shot guards, the reward flag and closeShow, then builds a YLH reward
     * video whose listener shows it right after load, tracks it once per event and retries or
     * falls back on error.
     */
    private RewardVideoAD getRewardVideoAD(String reward_vip_posid, int fromLoad) {
        ifReward_YLH = false;
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        ylh_reward_request_id = 0;
        closeShow = false;
        // Nulled first so the old ad is no longer referenced while the new one is built.
        mRewardVideoAD = null;
        RewardVideoAD rewardVideoAD = new RewardVideoAD(this, reward_vip_posid, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Logger.i(TAG, "onADLoad()-ylh-激励视频广告-广告加载成功");
                if (mRewardVideoAD.getRewardAdType() == 0) {
                    Logger.i(TAG, "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM() + " ," + "video duration = " + mRewardVideoAD.getVideoDuration() + " ,getAdNetWorkName = " + mRewardVideoAD.getAdNetWorkName() + " ,getApkInfoUrl = " + mRewardVideoAD.getApkInfoUrl() + ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp") + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
                } else if (mRewardVideoAD.getRewardAdType() == 1) {
                    Logger.i(TAG, "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM() + " ,getAdNetWorkName = " + mRewardVideoAD.getAdNetWorkName() + " ,getApkInfoUrl = " + mRewardVideoAD.getApkInfoUrl() + ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp") + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
                }
                try {
                    // The SDK's request id is parsed for tracking. A missing or non-string value
                    // throws, which is caught, and the id stays 0.
                    String request_id_str = (String) mRewardVideoAD.getExtraInfo().get("request_id");
                    Logger.i(TAG, "YLH----request_id-----" + request_id_str);
                    ylh_reward_request_id = Utils.stringToInt(request_id_str);
                    Logger.i(TAG, "YLH----request_id-----ylh_reward_request_id---" + ylh_reward_request_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //自定义下载确认弹窗
                if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                    mRewardVideoAD.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity callerActivity, int scenes, String message, DownloadConfirmCallBack callBack) {
                            Logger.i(TAG, "scenes:" + scenes + " info url:" + message);
                            DownloadApkConfirmDialogWebView dialog = new DownloadApkConfirmDialogWebView
                                    (callerActivity, 0, message, callBack);
                            // When bit 0x100 of scenes is set the dialog adds the install tip; the
                            // log shows the scenes value with that bit cleared.
                            if ((scenes & 0x100) != 0) {
                                dialog.setInstallTip();
                                Logger.i(TAG, "real scenes:" + (scenes & ~0x100));
                            }
                            dialog.show();
                        }
                    });
                }
                // The bidding result is reported, and a win price of 300 set when DemoUtil asks
                // for it, before the ad is shown.
                reportBiddingResult(mRewardVideoAD);
                //加载成功后直接展示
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
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行1");
                    pd.dismiss();
                }
                // Exposure is tracked once per load with network 1 and placement 1.
                if (!ifmark_etrack_exposure) {
                    AdTrackManager.trackAdShown(1111, ylh_reward_request_id, 1, 1);
                    ifmark_etrack_exposure = true;
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-激励发放");
                // Each reward callback marks a point; the reward counter and tracking run once per
                // load.
                ifReward_YLH = true;
                AdBase2.this.markAd(fromLoad);
                if (!ifmark_etrack_reward) {
                    reward_ylh_count++;
                    AdTrackManager.trackAdReward(1111, ylh_reward_request_id, 1, 1);
                    ifmark_etrack_reward = true;
                }
            }

            @Override
            public void onADClick() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-广告点击");
                if (!ifmark_etrack_click) {
                    AdTrackManager.trackAdClick(1111, ylh_reward_request_id, 1, 1);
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
                //关闭提示
                if (!ifReward_YLH) {
                    DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip),
                            R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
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
            public void onError(AdError adError) {
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                Logger.i(TAG, "onReward()-ylh-激励视频广告-广告加载或展示过程中出错---" + String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                // The failure is tracked once per load, because a retry reuses the object and does
                // not reset the guard.
                if (!ifmark_etrack_showfail) {
                    AdTrackManager.trackAdShowFail(1111, ylh_reward_request_id, adError.getErrorCode(), Utils.getAdErrorStringYlh(adError.getErrorMsg()), 1, 1);
                    ifmark_etrack_showfail = true;
                }
                // With a budget of 2, two retries after 2 s reload the same object, and the third
                // error tries the fallback. The null check skips a retry if the field has been
                // cleared meanwhile.
                if (reLoadTimes_reward_ylh > 0) {
                    Logger.i(TAG, "ylh_激励视频广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_reward_ylh);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRewardVideoAD != null) {
                                mRewardVideoAD.loadAD();
                            }
                        }
                    }, 2000);
                    reLoadTimes_reward_ylh--;
                } else if (reLoadTimes_reward_ylh == 0) {
                    Logger.i(TAG, "ylh_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    //尝试加载另一种广告
                    if (ifReloadOtherAd_reward_ylh) {
                        String reward_vip_posid = ConstAds.getRewardVipID(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_posid=" + reward_vip_posid);
                        loadVideoAd_tt(reward_vip_posid, fromLoad, true, 2, false);
                    }
                    reLoadTimes_reward_ylh--;
                }
            }
        }, true);
        rewardVideoAD.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Logger.i(TAG, "onComplainSuccess");
            }
        });
        return rewardVideoAD;
    }

    /**
     * Reports the bidding outcome through DemoBiddingC2SUtils, then sets a win price of 300 only
     * when DemoUtil.isNeedSetBidECPM returns true.
     */
    private void reportBiddingResult(RewardVideoAD rewardVideoAD) {
        // 上报竞价结果
        DemoBiddingC2SUtils.reportBiddingWinLoss(rewardVideoAD);
        if (DemoUtil.isNeedSetBidECPM()) {
            // 设置广告的竞胜出价
            rewardVideoAD.setBidECPM(300);
        }
    }

    /**
     * Records one point for FROMLOAD_ID_TT_1. The first point goes to the view counter (0 to 1)
     * and later ones to the review counter (0 to 1, then 1 to 2 and so on). A stored value of 0 or
     * less is treated as empty. It then stamps the update time and recalculates the tier.
     */
    private void markAd(int mLoadfrom) {
        Logger.i(TAG, "fromLoad=====================" + mLoadfrom);
        if (mLoadfrom == FROMLOAD_ID_TT_1) {
            int ad_1_view_point_key = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_view_point_key", 0);
            if (ad_1_view_point_key <= 0) {
                PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_view_point_key", 1);
            } else {
                int ad_1_review_point_key = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review_point_key", 0);
                if (ad_1_review_point_key <= 0) {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review_point_key", 1);
                } else {
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_adbase_ad_1_review_point_key", ad_1_review_point_key + 1);
                }
            }
            PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adbase_time_update_key", SystemClock.elapsedRealtime());
            count_point();
        }
    }

    /**
     * Loads the YLH interstitial. type_int FullScreen calls loadFullScreenAD and HalfScreen calls
     * loadAD; any other value builds the ad but loads nothing. The budget and fallback flag are
     * set on every call.
     */
    private void loadFullVideoAd_ylh(String full_vip_posid, int type_int, int fromLoad, int loadTimes, boolean reloadNextLoadFrom) {
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;

        ifReward_Full_YLH = false;
        ylh_full_request_id = 0;
        closeShow = false;

        full_ylh_fromload = fromLoad;
        this.type_int = type_int;
        reLoadTimes_full_ylh = loadTimes;
        ifReloadOtherAd_full_ylh = reloadNextLoadFrom;

        Logger.i(TAG, "fromLoad=====是===" + fromLoad);
        // The existing interstitial is reused when there is one. The video options are applied
        // after it is built and before the load.
        iad = getIAD_FullVideo(full_vip_posid, this.type_int);
        this.setVideoOption_FullVideo();

        if (this.type_int == FullScreen) {
            iad.loadFullScreenAD();
        } else if (this.type_int == HalfScreen) {
            iad.loadAD();
        }
    }

    /**
     * Video plays with sound under the ALWAYS autoplay policy, and setMinVideoDuration and
     * setMaxVideoDuration limit it to 5 and 20.
     */
    private void setVideoOption_FullVideo() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        VideoOption videoOption = builder
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setDetailPageMuted(false)
                .build();
        iad.setVideoOption(videoOption);
        //设置视频的最小时长
        iad.setMinVideoDuration(5);
        //设置视频的最大时长
        iad.setMaxVideoDuration(20);
    }

    /**
     * Builds the YLH interstitial and its ad, feedback and media listeners only when iad is null.
     * Later calls return the existing instance, so its listeners are the ones from the first
     * build.
     */
    private UnifiedInterstitialAD getIAD_FullVideo(String full_vip_posid, int type_int) {
        if (iad == null) {
            iad = new UnifiedInterstitialAD(this, full_vip_posid, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    Logger.i(TAG, "onADReceive()-ylh-全/半屏-插屏视频广告-加载完毕");
                    Logger.i(TAG, "onADReceive eCPMLevel = " + iad.getECPMLevel() + ", ECPM: " + iad.getECPM() + ", videoduration=" + iad.getVideoDuration() + ", getAdNetWorkName=" + iad.getAdNetWorkName() + ", getApkInfoUrl=" + iad.getApkInfoUrl() + ", testExtraInfo:" + iad.getExtraInfo().get("mp") + ", request_id:" + iad.getExtraInfo().get("request_id"));
                    try {
                        // Parses the SDK's request id for tracking; any failure is caught and
                        // leaves the id at 0.
                        String request_id_str = (String) iad.getExtraInfo().get("request_id");
                        Logger.i(TAG, "YLH----request_id-----full---" + request_id_str);
                        ylh_full_request_id = Utils.stringToInt(request_id_str);
                        Logger.i(TAG, "YLH----request_id-----ylh_full_request_id---full---" + ylh_full_request_id);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //全屏插屏视频广告设置奖励回调
                    if (type_int == AdBase2.FullScreen) {
                        iad.setRewardListener(new ADRewardListener() {
                            @Override
                            public void onReward(Map<String, Object> map) {
                                Logger.i(TAG, "onReward " + map.get("transId"));
                                Logger.i(TAG, "onReward()-ylh-全屏插屏视频广告-奖励成功");
                                ifReward_Full_YLH = true;
                                // Each reward callback marks a point; tracking is guarded by the
                                // shared reward flag.
                                AdBase2.this.markAd(full_ylh_fromload);
                                if (!ifmark_etrack_reward) {
                                    //2: 全屏广告，3: 半屏广告
                                    int placement = 2;
                                    if (type_int == 1) {
                                        placement = 2;
                                    } else if (type_int == 2) {
                                        placement = 3;
                                    }
                                    AdTrackManager.trackAdReward(1111, ylh_full_request_id, 1, placement);
                                    ifmark_etrack_reward = true;
                                }
                            }
                        });
                    }
                    //自定义下载确认弹窗
                    if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                        iad.setDownloadConfirmListener(new DownloadConfirmListener() {
                            @Override
                            public void onDownloadConfirm(Activity callerActivity, int scenes, String message, DownloadConfirmCallBack callBack) {
                                Logger.i(TAG, "scenes:" + scenes + " info url:" + message);
                                DownloadApkConfirmDialogWebView dialog = new DownloadApkConfirmDialogWebView
                                        (callerActivity, 0, message, callBack);
                                if ((scenes & 0x100) != 0) {
                                    dialog.setInstallTip();
                                    Logger.i(TAG, "real scenes:" + (scenes & ~0x100));
                                }
                                dialog.show();
                            }
                        });
                    }
                    // Reports bidding before showing. The show waits for isValid, and the method
                    // depends on the type: showFullScreenAD for full, show for half.
                    reportBiddingResult(iad);
                    if (iad != null) {
                        if (iad.isValid()) {
                            if (type_int == FullScreen) {
                                iad.showFullScreenAD(AdBase2.this);
                            } else if (type_int == HalfScreen) {
                                iad.show();
                            }
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                    Logger.i(TAG, "onVideoCached()-ylh-全/半屏-插屏广告，视频素材下载完成");
                }

                @Override
                public void onNoAD(AdError adError) {
                    if (pd != null) {
                        Logger.i(TAG, "pd.dismiss()执行2");
                        pd.dismiss();
                    }
                    Logger.i(TAG, "onNoAD()-ylh-全/半屏-插屏广告-广告加载或展示过程中出错---" + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                    // Tracked once per load with the placement from type_int, for example 2 gives
                    // placement 3.
                    if (!ifmark_etrack_noad) {
                        //2: 全屏广告，3: 半屏广告
                        int placement = 2;
                        if (type_int == 1) {
                            placement = 2;
                        } else if (type_int == 2) {
                            placement = 3;
                        }
                        AdTrackManager.trackNoAd(1111, ylh_full_request_id, adError.getErrorCode(), 1, placement);
                        ifmark_etrack_noad = true;
                    }
                    // Retries reload the same interstitial after 2 s with the matching load call.
                    // With a budget of 2 the third failure goes to the fallback branch.
                    if (reLoadTimes_full_ylh > 0) {
                        Logger.i(TAG, "ylh_全/半屏-插屏广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_full_ylh);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (iad != null) {
                                    if (type_int == FullScreen) {
                                        iad.loadFullScreenAD();
                                    } else if (type_int == HalfScreen) {
                                        iad.loadAD();
                                    }
                                }
                            }
                        }, 2000);
                        reLoadTimes_full_ylh--;
                    } else if (reLoadTimes_full_ylh == 0) {
                        Logger.i(TAG, "ylh_全/半屏-插屏广告_广告数据请求失败-重试次数到达，最终失败");
                        //尝试加载另一种广告
                        if (ifReloadOtherAd_full_ylh) {
                            String full_tt_posid = ConstAds.getFullID_TT(context);
                            Logger.i(TAG, "adbase->tv_ad_view_btn_3->请求的广告位==full_tt_posid=" + full_tt_posid);
                            loadFullAd_tt(full_tt_posid, full_ylh_fromload, true, 2, false);
                        }
                        reLoadTimes_full_ylh--;
                    }
                }

                @Override
                public void onADOpened() {
                    Logger.i(TAG, "onADOpened()-ylh-全/半屏-插屏广告展开时回调");
                }

                @Override
                public void onADExposure() {
                    Logger.i(TAG, "onADExposure()-ylh-全/半屏-插屏广告曝光时回调");
                    if (pd != null) {
                        Logger.i(TAG, "pd.dismiss()执行1");
                        pd.dismiss();
                    }
                    // Exposure is tracked once per load, with placement 2 for full and 3 for half.
                    if (!ifmark_etrack_exposure) {
                        //2: 全屏广告，3: 半屏广告
                        int placement = 2;
                        if (type_int == 1) {
                            placement = 2;
                        } else if (type_int == 2) {
                            placement = 3;
                        }
                        AdTrackManager.trackAdShown(1111, ylh_full_request_id, 1, placement);
                        ifmark_etrack_exposure = true;
                    }
                }

                @Override
                public void onADClicked() {
                    Logger.i(TAG, "onADClicked()-ylh-全/半屏-插屏广告-广告点击");
                    if (!ifmark_etrack_click) {
                        //2: 全屏广告，3: 半屏广告
                        int placement = 2;
                        if (type_int == 1) {
                            placement = 2;
                        } else if (type_int == 2) {
                            placement = 3;
                        }
                        AdTrackManager.trackAdClick(1111, ylh_full_request_id, 1, placement);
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
                    //关闭提示
                    if (!ifReward_Full_YLH) {
                        DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip),
                                R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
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

                @Override
                public void onRenderFail() {
                    Logger.i(TAG, "onRenderFail()-ylh-插屏广告渲染失败时回调");
                    // A render failure is tracked once per load with the same placement rule.
                    if (!ifmark_etrack_showfail) {
                        //2: 全屏广告，3: 半屏广告
                        int placement = 2;
                        if (type_int == 1) {
                            placement = 2;
                        } else if (type_int == 2) {
                            placement = 3;
                        }
                        AdTrackManager.trackAdShowFail(1111, ylh_full_request_id, 1, 1, placement);
                        ifmark_etrack_showfail = true;
                    }
                }
            });
            iad.setNegativeFeedbackListener(new NegativeFeedbackListener() {
                @Override
                public void onComplainSuccess() {
                    Logger.i(TAG, "onComplainSuccess");
                }
            });
            //设置视频播放事件监听器
            iad.setMediaListener(new UnifiedInterstitialMediaListener() {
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
        return iad;
    }

    /**
     * Same bidding report and win price as the reward video overload, for the interstitial.
     */
    private void reportBiddingResult(UnifiedInterstitialAD iad) {
        // 上报竞价结果
        DemoBiddingC2SUtils.reportBiddingWinLoss(iad);
        if (DemoUtil.isNeedSetBidECPM()) {
            // 设置广告的竞胜出价
            iad.setBidECPM(300);
        }
    }

    /**
     * Load listener for plain TT reward videos. It retries or falls back on error, keeps the first
     * loaded ad with its interaction, play-again and download listeners, and shows it once cached.
     */
    private class AdLoadListener implements TTAdNative.RewardVideoAdListener {
        private final Activity mActivity;
        private TTRewardVideoAd mAd;

        public AdLoadListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onError(int code, String message) {
            Logger.i(TAG, "tt-激励视频广告-Callback --> onError: " + code + ", " + message);
            if (pd != null) {
                Logger.i(TAG, "pd.dismiss()执行2");
                pd.dismiss();
            }
            // Tracked once per load with network 2 and placement 1. Each retry goes through
            // loadVideoAd_tt, which resets the guard, so each failed attempt is tracked.
            if (!ifmark_etrack_showfail) {
                AdTrackManager.trackAdShowFail(1111, tt_reward_request_id, code, Utils.getAdErrorString(message), 2, 1);
                ifmark_etrack_showfail = true;
            }
            // Retries reload the slot from ConstAds.getRewardVipID after 2 s, keeping
            // tt_reward_loadfrom. Passing false and 0 keeps the remaining budget.
            if (reLoadTimes_reward_tt > 0) {
                Logger.i(TAG, "tt_激励视频广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_reward_tt);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String reward_vip_posid = ConstAds.getRewardVipID(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_1->请求的广告位==reward_tt_posid=" + reward_vip_posid);
                        loadVideoAd_tt(reward_vip_posid, tt_reward_loadfrom, false, 0, true);
                    }
                }, 2000);
                reLoadTimes_reward_tt--;
            } else if (reLoadTimes_reward_tt == 0) {
                Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                //尝试加载另一种广告
                if (ifReloadOtherAd_reward_tt) {
                    Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                    String reward_vip_posid = ConstAds.getRewardVipID_Switch_YLH(context);
                    Logger.i(TAG, "adbase->tv_ad_view_btn_3->请求的广告位==reward_yls_posid=" + reward_vip_posid);
                    loadVideoAd_ylh(reward_vip_posid, tt_reward_loadfrom, 2, false);
                }
                reLoadTimes_reward_tt--;
            }
        }

        @Override
        public void onRewardVideoCached() {
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Logger.i(TAG, "tt-激励视频广告-" + "rewardVideoAd loaded " + "广告类型：" + getAdType(ad.getRewardVideoAdType()));
            // Both the load and cached callbacks call handleAd, but only the first keeps the ad;
            // the show waits for the cached callback.
            handleAd(ad);
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Logger.i(TAG, "tt-激励视频广告-" + "rewardVideoAd cached " + "广告类型：" + getAdType(ad.getRewardVideoAdType()));
            handleAd(ad);
            showAd();
        }

        /**
         * Keeps only the first ad and attaches its listeners before anything is shown. The
         * PlayAgainController receives the play-again listener so it can pass the next play-again
         * count to it.
         */
        public void handleAd(TTRewardVideoAd ad) {
            if (mAd != null) {
                //不要重复持有广告
                return;
            }
            mAd = ad;
            mAd.setRewardAdInteractionListener(new AdLifeListener(mActivity));
            //再看一个激励视频的回调
            PlayAgainAdLifeListener playAgain = new PlayAgainAdLifeListener(mActivity);
            mAd.setRewardPlayAgainInteractionListener(playAgain);
            //控制是否允许再看及再看的奖励
            PlayAgainController controller = new PlayAgainController();
            controller.setPlayAgainAdLifeListener(playAgain);
            mAd.setRewardPlayAgainController(controller);
            mAd.setDownloadListener(new DownloadStatusListener());
        }

        /**
         * Reads the SDK request id for tracking, shows the ad and then drops it, so the listener
         * cannot show the same ad twice.
         */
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
                String request_id_str = (String) mAd.getMediaExtraInfo().get("request_id");
                Logger.i(TAG, "TT----request_id-----" + request_id_str);
                tt_reward_request_id = Utils.stringToInt(request_id_str);
                Logger.i(TAG, "TT----request_id-----tt_reward_request_id---" + tt_reward_request_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAd.showRewardVideoAd(mActivity);
            mAd = null;
        }

    }

    /**
     * Load listener for plain TT full-screen ads. It retries or falls back on error, keeps the
     * first ad with its interaction and download listeners, and shows it straight after load.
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
            // Tracked once per load with network 2 and placement 2.
            if (!ifmark_etrack_showfail) {
                AdTrackManager.trackAdShowFail(1111, tt_full_request_id, code, Utils.getAdErrorString(message), 2, 2);
                ifmark_etrack_showfail = true;
            }
            // Retries reload the slot from ConstAds.getFullID_TT after 2 s with the same fromLoad;
            // after the budget is spent a YLH full-screen interstitial is tried with no further
            // fallback.
            if (reLoadTimes_full_tt > 0) {
                Logger.i(TAG, "tt_全插屏广告_广告数据请求失败_mReLoadTimes次数：" + reLoadTimes_full_tt);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String full_tt_posid = ConstAds.getFullID_TT(context);
                        Logger.i(TAG, "adbase->tv_ad_view_btn_3->请求的广告位==full_tt_posid=" + full_tt_posid);
                        loadFullAd_tt(full_tt_posid, tt_full_loadfrom, false, 0, true);
                    }
                }, 2000);
                reLoadTimes_full_tt--;
            } else if (reLoadTimes_full_tt == 0) {
                Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                //尝试加载另一种广告
                if (ifReloadOtherAd_full_tt) {
                    Logger.i(TAG, "tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                    String full_vip_posid = ConstAds.getFullVipID_Switch_YLH(context);
                    Logger.i(TAG, "adbase->tv_ad_view_btn_4->请求的广告位==full_ylh_posid=" + full_vip_posid);
                    loadFullVideoAd_ylh(full_vip_posid, FullScreen, tt_full_loadfrom, 2, false);
                }
                reLoadTimes_full_tt--;
            }
        }

        @Override
        public void onFullScreenVideoCached() {
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            Logger.i(TAG, "tt_全插屏广告-加载-" + "onFullScreenVideoAdLoad loaded " + "广告类型：" + getAdTypeFull(ad.getFullVideoAdType()));
            // Shown straight after load instead of waiting for the cache callback, unlike the
            // reward listener.
            handleAd(ad);
            //加载成功后直接展示
            this.showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            Logger.i(TAG, "tt_全插屏广告-缓存-" + "onFullScreenVideoCached cached：");
            handleAd(ad);
        }

        /**
         * Keeps only the first ad; while one is held, later callbacks change nothing.
         */
        public void handleAd(TTFullScreenVideoAd ad) {
            if (mAd != null) {
                //不要重复持有广告
                return;
            }
            mAd = ad;
            mAd.setFullScreenVideoAdInteractionListener(new AdLifeListenerFull(mActivity));
            mAd.setDownloadListener(new DownloadStatusListenerFull());
        }

        /**
         * Parses the SDK request id for tracking, shows the ad with the given scene, and drops it
         * afterwards.
         */
        public void showAd(TTAdConstant.RitScenes scenes, String sceneDescription) {
            if (mAd == null) {
                Logger.i(TAG, "当前广告未加载好，请先点击加载广告");
            } else {
                try {
                    String request_id_str = (String) mAd.getMediaExtraInfo().get("request_id");
                    Logger.i(TAG, "TT----request_id-----full---" + request_id_str);
                    tt_full_request_id = Utils.stringToInt(request_id_str);
                    Logger.i(TAG, "TT----request_id-----tt_full_request_id---" + tt_full_request_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAd.showFullScreenVideoAd(mActivity, scenes, sceneDescription);
                mAd = null;
            }
        }

    }

    /**
     * Always allows another play. It sets the same reward name as the slot and an amount string
     * built from the play count, for example count 2 gives "2个". The count is also passed to the
     * play-again listener for its logs.
     */
    private static class PlayAgainController implements TTRewardVideoAd.RewardAdPlayAgainController {

        private PlayAgainAdLifeListener mPlayAgainAdLifeListener;

        public void setPlayAgainAdLifeListener(PlayAgainAdLifeListener listener) {
            mPlayAgainAdLifeListener = listener;
        }

        @Override
        public void getPlayAgainCondition(int nowPlayAgainCount, TTRewardVideoAd.RewardAdPlayAgainController.Callback callback) {
            //nowPlayAgainCount 当前第几次再看
            Bundle bundle = new Bundle();
            //true 允许再看，false 不允许再看
            bundle.putBoolean("play_again_allow", true);
            //设置下一次重看的奖励名称
            bundle.putString("play_again_reward_name", "积分");
            //设置下一次重看的奖励数量
            bundle.putString("play_again_reward_amount", nowPlayAgainCount + "个");

            if (mPlayAgainAdLifeListener != null) {
                mPlayAgainAdLifeListener.setNextPlayAgainCount(nowPlayAgainCount);
            }
            callback.onConditionReturn(bundle);
        }
    }

    /**
     * Logs download progress for apps promoted by the TT reward video; it changes no state.
     */
    private static class DownloadStatusListener implements TTAppDownloadListener {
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
        public void onIdle() {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Logger.i(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
        }
    }

    /**
     * Play-again listener for plain TT reward videos. It copies the count from the controller on
     * each show so the logs number the plays, and it marks a point for each valid reward.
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
            // The controller sets the next count before the play starts, so here it becomes the
            // current one, for example 1, then 2.
            mNowPlayAgainCount = mNextPlayAgainCount;
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain show");
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain bar click");
        }

        @Override
        public void onAdClose() {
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
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onRewardArrived " + "\n奖励是否有效：" + isRewardValid + "\n奖励类型：" + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName() + "\n奖励数量：" + rewardBundleModel.getRewardAmount() + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
            Logger.i(TAG, "ad again" + mNowPlayAgainCount + " onRewardArrived " + "valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
            // Every valid arrival adds a point through tt_reward_next_loadfrom, which
            // loadVideoAd_tt sets to FROMLOAD_ID_TT_1.
            if (isRewardValid) {
                AdBase2.this.markAd(tt_reward_next_loadfrom);
            }
            if (rewardType == 0) {
                //普通奖励
                Logger.i(TAG, "再看一个普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
            }
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onSkippedVideo");
        }

        public void setNextPlayAgainCount(int nextPlayAgainCount) {
            mNextPlayAgainCount = nextPlayAgainCount;
        }
    }

    /**
     * Interaction listener for the plain TT reward video. It tracks exposure, click and reward
     * once per load, with network 2 and placement 1, and marks a point for each valid reward.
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
                AdTrackManager.trackAdShown(1111, tt_reward_request_id, 2, 1);
                ifmark_etrack_exposure = true;
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "onAdVideoBarClick()-tt-激励视频广告-广告点击");
            if (!ifmark_etrack_click) {
                AdTrackManager.trackAdClick(1111, tt_reward_request_id, 2, 1);
                ifmark_etrack_click = true;
            }
        }

        @Override
        public void onAdClose() {
            Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");
            // Without a valid reward the no-reward dialog shows; otherwise the follow-up insert
            // may start once.
            if (!ifReward_TT) {
                DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip),
                        R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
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
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.i(TAG, "Callback --> rewardVideoAd has onRewardArrived " + "\n奖励是否有效：" + isRewardValid + "\n奖励类型：" + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName() + "\n奖励数量：" + rewardBundleModel.getRewardAmount() + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
            Logger.i(TAG, "ad onRewardArrived " + "valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
            // An invalid reward returns before ifReward_TT is set, so the close shows the dialog.
            if (!isRewardValid) {
                Logger.i(TAG, "发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() + "\n msg：" + rewardBundleModel.getServerErrorMsg());
                return;
            }
            ifReward_TT = true;
            //用户积分+1
            AdBase2.this.markAd(tt_reward_loadfrom);
            if (!ifmark_etrack_reward) {
                reward_tt_count++;
                AdTrackManager.trackAdReward(1111, tt_reward_request_id, 2, 1);
                ifmark_etrack_reward = true;
            }
            if (rewardType == 0) {
                //普通奖励
                Logger.i(TAG, "普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
            }
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(TAG, "tt-激励视频广告-onSkippedVideo() 用户在观看素材时点击了跳过");
        }
    }

    /**
     * Logs download progress for apps promoted by the TT full-screen ad; no state changes.
     */
    private class DownloadStatusListenerFull implements TTAppDownloadListener {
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
        public void onIdle() {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Logger.i(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
        }
    }

    /**
     * Interaction listener for the plain TT full-screen ad. It tracks exposure and click once and
     * grants a point on close if the ad was shown at least 20 seconds.
     */
    private class AdLifeListenerFull implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private final WeakReference<Context> mContextRef;

        public AdLifeListenerFull(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Logger.i(TAG, "onAdShow()-tt-全插屏-广告展示");
            // The timer starts only at the first exposure of the load, together with its tracking.
            if (!ifmark_etrack_exposure) {
                AdTrackManager.trackAdShown(1111, tt_full_request_id, 2, 2);
                ifmark_etrack_exposure = true;

                startTime_full_tt = System.currentTimeMillis();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "onAdVideoBarClick()-tt-全插屏-广告点击");
            if (!ifmark_etrack_click) {
                AdTrackManager.trackAdClick(1111, tt_full_request_id, 2, 2);
                ifmark_etrack_click = true;
            }
        }

        @Override
        public void onAdClose() {
            Logger.i(TAG, "onAdClose()-tt-全插屏-广告关闭");

            long endTime = System.currentTimeMillis();
            long timeElapsed = endTime - startTime_full_tt;
            double seconds = (double) timeElapsed / 1000;

            // Judged once per load. For example, a close 21.0 s after exposure marks a point,
            // tracks the reward and may start the follow-up insert, while 12.0 s shows the
            // no-reward dialog.
            if (!ifmark_etrack_reward) {
                if (seconds >= 20) {
                    AdBase2.this.markAd(tt_full_loadfrom);
                    AdTrackManager.trackAdReward(1111, tt_full_request_id, 2, 2);
                    if (!closeShow) {
                        loadInsertAd();
                        closeShow = true;
                    }
                } else {
                    DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip),
                            R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }
                ifmark_etrack_reward = true;
            }
            Logger.i(TAG, "TimeElapsed间隔：" + seconds + "秒");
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
}
