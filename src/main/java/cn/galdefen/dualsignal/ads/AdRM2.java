/*
 * Runs a screen where the user watches ad videos to earn points toward ad-free time. The main
 * button picks a rewarded video, a full-screen interstitial or a half-screen interstitial. It
 * decides from a switch value or from the ECPMs that earlier shows recorded, then loads through
 * the TT mediation loader. Each loader retries up to a set count on a 2 second delay and then,
 * when allowed, falls back once to the YLH or direct TT loader of the same kind. Reward and close
 * callbacks call markAd, which bumps point counters in the xml_bridge prefs so count_point can
 * refresh the label and the unlock tier flags. Per-load boolean flags keep each exposure, click,
 * failure and reward reported once to AdTrackManager, and onDestroy flushes that tracking and
 * posts an ad-free upload once ten points are reached.
 */
package cn.galdefen.dualsignal.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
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
 * Most ad callbacks below are anonymous or inner classes that read and write this activity's
 * fields. A flag, request id or retry count set by one load is therefore what the next callback
 * sees, whichever loader fired it.
 */
public class AdRM2 extends AppCompatActivity {
    private static final String TAG = "AdRM2";

    /**
     * The extra must carry this same string as its value to suppress the bottom feed ad. A missing
     * extra or any other value leaves isNoFeedAd false, and the feed ad is created.
     */
    public static final String KEY_isNoFeedAd = "KEY_isNoFeedAd";//是否不用加载卡片广告
    public static final int RESULT_REQUESTCODE = 1;

    private TTAdNative mTTAdNative;
    /**
     * Values stored in mInsertType. Tracking calls map FullScreen to type 2 and anything else to
     * type 3, and the GroMore onAdShow saves the ECPM to EcpmInsertFull or EcpmInsertHalf
     * according to this value.
     */
    public static final int FullScreen = 1;
    public static final int HalfScreen = 2;
    private Context context;
    private Dialog dialog;
    private ViewGroup mExpressContainer;
    private RewardVideoAD mRewardVideoAD;
    /**
     * Static, so one dialog slot is shared by every instance. getAndClosePd sets its owner, which
     * lets onDestroy dismiss and clear it only when this instance created it.
     */
    private static ProgressDialog pd;
    private TextView ad_tt_view_status_1, ad_tt_review_status_1, tv_ad_tt_view_btn_1, tv_ad_points;
    private UnifiedInterstitialAD iad;
    private ImageView iv_refresh;
    /**
     * Held statically between load and show; onDestroy sets it back to null so the ad does not
     * outlive the activity.
     */
    private static TTRewardVideoAd mTTRewardVideoAd;
    private AdLoadListener mAdLoadListener;
    private AdLoadListenerFull mAdLoadListenerfull;
    /**
     * The static showAd reads this ad together with the static interaction listener below, so
     * initListeners_insert must have run before a full-screen GroMore ad is shown.
     */
    private static TTFullScreenVideoAd mTTFullScreenVideoAd;
    private static TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener_again;
    private boolean isNoFeedAd;//是否不需要加载卡片广告
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;//底部Feed固定广告类
    /**
     * These start at 0 and are overwritten only by the GroMore onAdShow callbacks. Until an ad of
     * a kind has been shown, its ECPM counts as 0 in the button's choice.
     */
    private float EcpmReward;//暂存激励视频广告的ECPM
    private float EcpmInsertFull;//暂存全屏广告的ECPM
    private float EcpmInsertHalf;//暂存半屏广告的ECPM
    /**
     * Copied from the loadGroupInsertAd_tt argument so the shared full-screen listener can tell
     * which ECPM slot and which tracking type apply.
     */
    private int mInsertType;//1全屏，2半屏
    public int mReLoadTimes;
    /**
     * YLH interstitial kind: 1 loads and shows a full-screen ad with a reward listener, 2 a plain
     * interstitial, and any other value loads nothing.
     */
    private int type_int;
    /**
     * Reward-granted flags, reset at each load and set by the reward callbacks. The matching close
     * callback shows the no-reward dialog while its flag is still false.
     */
    private boolean ifReward_YLH;//ylh的激励是否已发放
    private boolean ifReward_Full_YLH;//ylh的全屏插屏广告是否已发放奖励
    private boolean ifReward_TT;//tt的激励是否已发放
    private boolean ifReward_GroMore;//激励视频广告-GroMore-激励是否已发放
    /**
     * Reset at every load. The first close after a granted reward sets it, so loadInsertAd runs at
     * most once per load even if close fires again.
     */
    private boolean closeShow;//关闭当前广告，就展示一次插屏广告
    /**
     * Static, and set from the mediation sdkName: "pangle" gives 32, "gdt" gives 31. An unmatched
     * or missing name keeps the value from an earlier show, even one made by another instance.
     */
    private static int ad_network_type;//从融合获取到的广告网络类型
    private static final int FROMLOAD_ID_1 = 1;
    private static final int FROMLOAD_ID_2 = 2;
    private static final int FROMLOAD_ID_3 = 3;
    private static final int FROMLOAD_ID_4 = 4;
    /**
     * markAd counts a point only for this value (5). The button passes it, and both play-again
     * next-loadfrom fields are set to the same 5.
     */
    private static final int FROMLOAD_ID_TT_1 = 5;

    /**
     * Set on the first exposure of a GroMore interstitial; onAdClose measures the seconds from
     * here to decide whether the view earns a point.
     */
    private long startTime_full_GroMore;//全屏视频广告-开始播放-的时间（用于统计时长）
    private long startTime_full_tt;
    /**
     * Cached by count_point from the stored point total; onDestroy reads it to decide whether to
     * upload and with which free tier.
     */
    private int point_count = 0;//广告观看次数
    private int do_count = 0;
    /**
     * Main-looper handler for every retry delay and for the progress timeout. onDestroy drops all
     * of its pending callbacks at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * YLH request ids parsed from the ad's extra info on receipt. They stay 0 when parsing throws,
     * and the tracking calls then send that 0.
     */
    private int ylh_full_request_id,ylh_reward_request_id;
    private int gromore_full_loadfrom;
    /**
     * Once-per-load tracking flags for the direct TT and YLH loaders. Both families reset and set
     * the same flags, so a fallback load starts them fresh.
     */
    private boolean ifmark_etrack_exposure;
    private boolean ifmark_etrack_click;
    private boolean ifmark_etrack_noad;
    private boolean ifmark_etrack_showfail;
    private boolean ifmark_etrack_reward;
    /**
     * Retry state: each reLoadTimes field counts remaining retries and drops by one per error, and
     * the boolean says whether to switch loader once the count reaches 0.
     */
    private boolean ifReloadOtherAd_full_ylh;
    private int reLoadTimes_full_ylh;
    private int reLoadTimes_reward_ylh;
    private boolean ifReloadOtherAd_reward_ylh;
    private int reLoadTimes_full_GroMore;
    private boolean ifReloadOtherAd_reward_GroMore;
    private int reLoadTimes_reward_GroMore;
    private int GroMore_reward_loadfrom;
    private int GroMore_reward_next_loadfrom;

    private boolean ifReloadOtherAd_full_tt;
    private int reLoadTimes_full_tt;
    private int tt_full_request_id;
    private int tt_full_loadfrom;
    private boolean ifReloadOtherAd_reward_tt;
    private int reLoadTimes_reward_tt;
    private int tt_reward_request_id;
    private int tt_reward_loadfrom;
    private int tt_reward_next_loadfrom;
    /**
     * Once-per-load tracking flags for both GroMore loaders, reset at the start of each insert or
     * reward request, retries included.
     */
    private boolean ifmark_etrack_GroMore_exposure;
    private boolean ifmark_etrack_GroMore_click;
    private boolean ifmark_etrack_GroMore_noad;
    private boolean ifmark_etrack_GroMore_showfail;
    private boolean ifmark_etrack_GroMore_reward;
    /**
     * Random id in 0 to 999 sent with insert tracking; each retry draws a new one.
     */
    private int tt_insert_request_id;

    //汇总数据
    private int reward_tt_count;
    private int reward_ylh_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the UI, the TT loader, the link text and the main button. Ads load only when the
        // button is pressed, while onResume refreshes labels and loads the feed ad.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adrm2);
        context = this;

        // The direct TT loaders reuse this instance; the GroMore loaders replace it with a new one
        // on every request.
        mTTAdNative = InitAdTT.get().createAdNative(context);
        Intent intent = getIntent();
        // With no intent the flag keeps its default false, so the feed ad is shown.
        if(intent != null){
            String flag = intent.getStringExtra(KEY_isNoFeedAd);
            if(!TextUtils.isEmpty(flag) && flag.equals(KEY_isNoFeedAd)){
                isNoFeedAd = true;
            }else {
                isNoFeedAd = false;
            }
        }
        tv_ad_points = (TextView) findViewById(R.id.tv_ad_points);
        tv_ad_tt_view_btn_1 = (TextView) findViewById(R.id.tv_ad_tt_view_btn_1);
        ad_tt_view_status_1 = (TextView) findViewById(R.id.ad_tt_view_status_1);
        ad_tt_review_status_1 = (TextView) findViewById(R.id.ad_tt_review_status_1);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        // Recomputes the labels from the stored counters and then toasts; it does not load any ad.
        iv_refresh.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ad_refresh();
                Toast.makeText(AdRM2.this,getString(R.string.toast_ad_adfor_refresh),Toast.LENGTH_LONG).show();
            }
        });
        ImageView help_iv = findViewById(R.id.help_iv);
        help_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                LayoutInflater inflater = getLayoutInflater();
                // Inflated without a parent because the AlertDialog attaches it as its own content
                // view.
                @SuppressLint("InflateParams") LinearLayout dialog_view = (LinearLayout) inflater.inflate(R.layout.dialog_ad_help_view_again, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(AdRM2.this);
                builder.setView(dialog_view);
                // The positive button only closes the dialog; the listener body does nothing.
                builder.setPositiveButton(getString(R.string.dialog_confirm_btn_known), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        //app_desc_tv间的a_tv点击事件-start
        String desc = getResources().getString(R.string.adrm2_desc_video_ad_tt_4);
        String linkText = getResources().getString(R.string.text_link_key18);
        // The link text must occur in the description in every locale. Otherwise indexOf returns
        // -1 and setSpan throws. linkLength is the link's length, not an index.
        int start = desc.indexOf(linkText);
        int linkLength = linkText.length();
        //声明SpannableString
        SpannableString spannableString = new SpannableString(desc);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null));
        // start is the index found above and start plus linkLength is its end, so the color span
        // and the click span both cover exactly the link text.
        spannableString.setSpan(foregroundColorSpan, start, start + linkLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//改变文本颜色
        //实现点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(AdRM2.this, MyMember.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.purple_700, null));
            }
        };
        TextView app_desc_tv = (TextView)findViewById(R.id.desc_video_ad_tt);
        spannableString.setSpan(clickableSpan, start, start + linkLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//实现点击事件
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        app_desc_tv.setMovementMethod(LinkMovementMethod.getInstance());// 设置TextView可点击
        app_desc_tv.setText(spannableString);
        //app_desc_tv间的a_tv点击事件-end

        tv_ad_tt_view_btn_1.setOnClickListener(new OnSingleClickListener() {
            @SuppressLint("SwitchIntDef")
            @Override
            public void onSingleClick(View v) {
                Logger.i(TAG, "EcpmReward===" + EcpmReward);
                Logger.i(TAG, "EcpmInsertFull===" + EcpmInsertFull);
                Logger.i(TAG, "EcpmInsertHalf===" + EcpmInsertHalf);

                // Checked before the progress dialog, so an offline tap only toasts and starts
                // nothing.
                if (!Utils.isNet(context)) {
                    Toast.makeText(context, getString(R.string.toast_no_net_ad_request), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog stays up until an ad callback dismisses it or its 20 second timeout
                // fires.
                getAndClosePd();

                // Three-way mode runs when the again-half pref is false and the code is not old.
                // This is the exact complement of the check in loadInsertAd, so in this mode no
                // extra interstitial follows a close.
                if(!(boolean) PrefXML.getPref(AdRM2.this,"xml_bridge","xml_bridge_ifAgainHalfAd_key",false) && !OldCodeReNormal.isOldCode()){
                    Logger.i(TAG, "不允许观看30秒广告后，再弹一个半屏广告，激励广告，插屏广告，全屏广告先各加载一次，再看哪个ECPM哪个高，再显示如一种广告。");
                    // xmlChange comes from XmlChange.changeAny with this key and 14. Only 0, 8
                    // (rewarded), 1 (half) and 2, 9 (full) force a format. Any other value lets
                    // the stored ECPMs decide.
                    int xmlChange = XmlChange.changeAny(context,"xml_bridge_xmlchange_ad_request_btn_1",14);
                    // Position ids are read at tap time, so a changed value takes effect on the
                    // next press.
                    String againRewardId1st = ConstAds.getGroupRewardMenuID_TT(context);
                    String insertHalfGroup = ConstAds.getGroupHALFID_TT((context));
                    String insertFullGroup = ConstAds.getGroupFULLID_TT(context);
                    switch(xmlChange){
                        case 0 :
                        case 8 :
                        {
                            Logger.i(TAG, "AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid="+againRewardId1st);
                            // Arguments: counts toward points via FROMLOAD_ID_TT_1, resets the
                            // retry budget to 2, and allows the fallback to YLH once those retries
                            // run out.
                            loadGroupRewardAd_tt(againRewardId1st,FROMLOAD_ID_TT_1,true,2,true);//激励
                        }
                        break;
                        case 1 :
                        {
                            Logger.i(TAG, "请求的广告位==insert_half_group_posid="+insertHalfGroup);
                            loadGroupInsertAd_tt(insertHalfGroup,HalfScreen,FROMLOAD_ID_TT_1,true,2,true);//半屏
                        }
                        break;
                        case 2 :
                        case 9 :
                        {
                            Logger.i(TAG, "请求的广告位==insert_full_group_posid="+insertFullGroup);
                            loadGroupInsertAd_tt(insertFullGroup,FullScreen,FROMLOAD_ID_TT_1,true,2,true);//全屏
                        }
                        break;
                        default :
                        {
                            // Ties favor half-screen, then full-screen. Example: half 0, full 8.0
                            // and reward 12.5 fail both checks, so the rewarded video loads. With
                            // all three still at 0 the first check passes and half-screen loads.
                            if(EcpmInsertHalf >= EcpmReward && EcpmInsertHalf >= EcpmInsertFull){
                                Logger.i(TAG,"执行A-半屏插屏");
                                Logger.i(TAG, "请求的广告位==insert_half_group_posid="+insertHalfGroup);
                                loadGroupInsertAd_tt(insertHalfGroup,HalfScreen,FROMLOAD_ID_TT_1,true,2,true);//半屏
                            }else if(EcpmInsertFull >= EcpmReward && EcpmInsertFull >= EcpmInsertHalf){
                                Logger.i(TAG,"执行B-全屏插屏");
                                Logger.i(TAG, "请求的广告位==insert_full_group_posid="+insertFullGroup);
                                loadGroupInsertAd_tt(insertFullGroup,FullScreen,FROMLOAD_ID_TT_1,true,2,true);//全屏
                            }else {
                                Logger.i(TAG,"执行C-激励视频");
                                Logger.i(TAG, "AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid="+againRewardId1st);
                                loadGroupRewardAd_tt(againRewardId1st,FROMLOAD_ID_TT_1,true,2,true);//激励
                            }
                        }
                        break;
                    }
                } else {
                    Logger.i(TAG, "允许观看30秒广告后，再弹一个半屏广告，只加载激励广告和全屏广告，看够关闭时会再弹出一个插屏广告。");
                    // In this mode half-screen is never loaded: value 1 maps to full-screen, and 2
                    // is not listed, so it falls to the default branch.
                    int xmlChange = XmlChange.changeAny(context,"xml_bridge_xmlchange_ad_request_btn_1",14);
                    String againRewardId1st = ConstAds.getGroupRewardMenuID_TT(context);
                    String insertFullGroup = ConstAds.getGroupFULLID_TT(context);
                    switch(xmlChange){
                        case 0 :
                        case 8 :
                        {
                            Logger.i(TAG, "AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid="+againRewardId1st);
                            loadGroupRewardAd_tt(againRewardId1st,FROMLOAD_ID_TT_1,true,2,true);//激励
                        }
                        break;
                        case 1 :
                        case 9 :
                        {
                            Logger.i(TAG, "请求的广告位==insert_full_group_posid="+insertFullGroup);
                            loadGroupInsertAd_tt(insertFullGroup,FullScreen,FROMLOAD_ID_TT_1,true,2,true);//全屏
                        }
                        break;
                        default :
                        {
                            // Strict comparison, so ties and the all-zero start load the rewarded
                            // video; for example, full 9.0 against reward 9.0 picks the rewarded
                            // video.
                            if(EcpmInsertFull > EcpmReward){
                                Logger.i(TAG,"执行B-全屏插屏");
                                Logger.i(TAG, "请求的广告位==insert_full_group_posid="+insertFullGroup);
                                loadGroupInsertAd_tt(insertFullGroup,FullScreen,FROMLOAD_ID_TT_1,true,2,true);//全屏
                            }else {
                                Logger.i(TAG,"执行C-激励视频");
                                Logger.i(TAG, "AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid="+againRewardId1st);
                                loadGroupRewardAd_tt(againRewardId1st,FROMLOAD_ID_TT_1,true,2,true);//激励
                            }
                        }
                        break;
                    }
                }
            }
        });

        mExpressContainer = (ViewGroup) findViewById(R.id.express_container);
        // Created only when not suppressed. onResume calls loadAd on it and onDestroy cancels its
        // retries, both behind a null check.
        if (!isNoFeedAd) {
            mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(context, mExpressContainer,4444);
        }
    }

    /**
     * 展示广告的时候需要关闭进度条
     */
    private void getAndClosePd(){
        // Builds a new dialog on every call and stores it in the static field, so later dismiss
        // calls act on the most recent one.
        pd = new ProgressDialog(this);
        // The owner is what onDestroy compares against before it clears the static reference.
        pd.setOwnerActivity(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(getString(R.string.refreshDialogTitle));
        pd.setMessage(getString(R.string.refresh2DialogDisc));
        pd.setIcon(R.mipmap.ic_launcher);
        pd.setIndeterminate(false);
        // Back can cancel it, but touches outside cannot.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        pd.show();
        // Fallback dismissal after 20 seconds in case no ad callback arrives. The runnable reads
        // the static field when it fires, so it dismisses whichever dialog is current at that
        // moment.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (pd != null){
                    Logger.i(TAG, "pd.dismiss()执行3");
                    pd.dismiss();
                }
            }
        }, 20000);
    }

    /**
     * 加载插屏广告
     */
    private void loadInsertAd(){
        // Runs only in the two-way button mode (again-half pref set, or old code). It shows one
        // extra interstitial after a rewarded or long-enough view closes.
        if((boolean) PrefXML.getPref(AdRM2.this,"xml_bridge","xml_bridge_ifAgainHalfAd_key",false) || OldCodeReNormal.isOldCode()){
            ShowInsertAd.showInsertVideoStatic(context,4444,null);
        }
    }

    @Override
    protected void onResume() {
        // Relabels from the stored counters on every resume, such as when returning from a
        // full-screen ad, and reloads the bottom feed ad if one was created.
        super.onResume();
        Logger.i(TAG, "----onResume()----");
        ad_refresh();
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.loadAd();
        }
    }

    /**
     * Sets the two status labels from the view and review counters that markAd stores, then lets
     * count_point update the points label.
     */
    @SuppressLint("SetTextI18n")
    private void ad_refresh() {
        Utils.is_remove_ad(context);
        //判断广告观看次数
        int arya_ad_status = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_1_view_point_key",0);
        int arya_ad_status_ad = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_1_review_point_key",0);
        if (arya_ad_status + arya_ad_status_ad > 0) {
            ad_tt_view_status_1.setText(getString(R.string.str_adrm_ad_1_view_state_yes));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));

            // Example: review 3 shows "Viewed(3)", or the Chinese text on zh locales, in red. At
            // 14 or more the same text uses the record color. With review 0 and view 1 the review
            // label keeps whatever text it already had.
            if (arya_ad_status_ad > 0 && arya_ad_status_ad < 14) {
                String text_view = Utils.getLanguage(getBaseContext()).getLanguage().contains("zh") ? "已重看" + arya_ad_status_ad + "个" : "Viewed("+arya_ad_status_ad+")";
                ad_tt_review_status_1.setText(text_view);
                ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200, null));
            } else if (arya_ad_status_ad >= 14) {
                String text_view = Utils.getLanguage(getBaseContext()).getLanguage().contains("zh") ? "已重看" + arya_ad_status_ad + "个" : "Viewed("+arya_ad_status_ad+")";
                ad_tt_review_status_1.setText(text_view);
                ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
            }
        } else {
            ad_tt_view_status_1.setText(getString(R.string.str_adrm_ad_2_view_state_no));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
            ad_tt_review_status_1.setText(getString(R.string.str_adrm_ad_2_review_state_no));
            ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor, null));
        }
        // Always runs, so the points label stays in step even when both counters are 0.
        count_point();//更新广告文字
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The feed helper's retries are cancelled before the rest of the teardown.
        if(mShowFeedAdBottomStatic != null){
            mShowFeedAdBottomStatic.cancelRetry();
        }
        if(iad != null){
            iad.destroy();
        }
        // Drops pending reload retries and the progress timeout, so none of them starts a load or
        // dismisses a dialog after the activity is gone.
        handler.removeCallbacksAndMessages(null);//使用null作为所有消息的token，移除所有消息
        // A newer instance may own the static dialog by now, so only this instance's dialog is
        // dismissed and cleared.
        if (pd != null && pd.getOwnerActivity() == this) {
            pd.dismiss();
            pd = null;
        }
        // Clearing the statics releases the last full-screen ad, reward ad and listeners, which
        // reference this activity.
        mFullScreenVideoListener = null;
        mFullScreenVideoAdInteractionListener = null;
        mTTFullScreenVideoAd = null;
        mTTRewardVideoAd = null;
        // Tracking is saved first and then uploaded.
        AdTrackManager.saveAdTracker(AdRM2.this);//上传广告跟踪埋点数据
        AdTrackManager.uploadAdTrack(AdRM2.this);

        // The upload runs at most once per flag cycle. This flag gates it, and count_point sets
        // the flag back to false whenever points are 10 or 11.
        boolean hadUpInfo = (boolean) PrefXML.getPref(getBaseContext(),"xml_bridge","XML_AdFree_RemoveAd_AdRM_HadUpInfo",false);
        if(!hadUpInfo){
            Logger.i(TAG,"具备上传条件");
            if(point_count < 10){
                Logger.i(TAG,"具备上传条件-未看够广告-不上传");
            }else {
                Logger.i(TAG,"具备上传条件-已看够广告-上传");
                // Example: a point_count of 13 gives fromload=2 with freetype=2. Counts of 10 or
                // 11 give 1, and 15 or more give 3. The timer uses a date format built on the
                // default locale.
                String params = "imei=" + Utils.getDeviceID_XML(context) + "&androidid=" + Utils.getAndroidID(context) + "&marketid=UserMy&fromload=2&timer=" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
                params += "&freetype=";
                if (point_count >= 10 && point_count < 12) {
                    params += "1";
                } else if (point_count >= 12 && point_count < 15) {
                    params += "2";
                } else {
                    params += "3";
                }
                Logger.i(TAG, "params---" + params);
                // The pref key of the upload gate is passed along with the form-encoded params.
                PhpAdFree.doPost(AdRM2.this, params, "XML_AdFree_RemoveAd_AdRM_HadUpInfo");
            }
        }else {
            Logger.i(TAG,"不具备上传条件");
        }
    }

    private void count_point() {
        // The total comes from Utils.get_adrm_ad_point, and the cached copy feeds onDestroy's
        // upload tiers.
        int points = Utils.get_adrm_ad_point(this);
        point_count = points;
        Locale locale = Utils.getLanguage(getBaseContext());
        String number_text = locale.getLanguage().contains("zh") ? "未去广告" : "No ad removal";

        // Tiers are 10 to 11 points, 12 to 14, and 15 or more. A tier writes a start time and sets
        // its own in-progress flag, clearing the other two, only while that flag is still false.
        // The start time is therefore stamped once when a tier is entered, not on every refresh.
        if (points >= 10) {
            if (points >= 10 && points < 12) {
                // Re-arms the one-shot upload in onDestroy each time the lowest tier is evaluated.
                PrefXML.putPref(context, "xml_bridge", "XML_AdFree_RemoveAd_AdRM_HadUpInfo", false);
                boolean ifOnlyHour = (boolean)PrefXML.getPref(context, "xml_bridge", "key_adrm_ad_point_unlock_1hour_if_ing", false);
                if (!ifOnlyHour) {
                    Logger.i(TAG,"1小时-if-ing===="+ifOnlyHour);
                    // elapsedRealtime counts milliseconds since boot, including deep sleep. The
                    // stamp is unaffected by wall-clock changes but restarts at reboot.
                    long currentTimeMillis = SystemClock.elapsedRealtime();
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adrm_time_key", currentTimeMillis);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "key_adrm_ad_point_unlock_1hour_if_ing", true);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "key_adrm_ad_point_unlock_4hour_if_ing", false);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "key_adrm_ad_point_unlock_8hour_if_ing", false);
                } else {
                    Logger.i(TAG,"1小时-if-ing===="+ifOnlyHour);
                }
                number_text = locale.getLanguage().contains("zh") ? "去除广告1小时" : "Remove ads:1 hours.";
            }else if (points >= 12 && points < 15) {
                boolean ifOnlyHour = (boolean)PrefXML.getPref(context, "xml_bridge", "key_adrm_ad_point_unlock_4hour_if_ing", false);
                if (!ifOnlyHour) {
                    Logger.i(TAG,"4小时-if-ing===="+ifOnlyHour);
                    long currentTimeMillis = SystemClock.elapsedRealtime();
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adrm_time_key", currentTimeMillis);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "key_adrm_ad_point_unlock_4hour_if_ing", true);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "key_adrm_ad_point_unlock_1hour_if_ing", false);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "key_adrm_ad_point_unlock_8hour_if_ing", false);
                } else {
                    Logger.i(TAG,"4小时-if-ing===="+ifOnlyHour);
                }
                number_text = locale.getLanguage().contains("zh") ? "去除广告1天" : "Remove ads:1 day.";
            }else{
                boolean ifOnlyHour = (boolean)PrefXML.getPref(context, "xml_bridge", "key_adrm_ad_point_unlock_8hour_if_ing", false);
                if (!ifOnlyHour) {
                    Logger.i(TAG,"8小时-if-ing===="+ifOnlyHour);
                    long currentTimeMillis = SystemClock.elapsedRealtime();
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adrm_time_key", currentTimeMillis);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "key_adrm_ad_point_unlock_8hour_if_ing", true);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "key_adrm_ad_point_unlock_1hour_if_ing", false);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "key_adrm_ad_point_unlock_4hour_if_ing", false);
                } else {
                    Logger.i(TAG,"8小时-if-ing===="+ifOnlyHour);
                }
                number_text = locale.getLanguage().contains("zh") ? "去除广告2天" : "Remove ads:2 days.";
            }
        }
        // The color tracks whether a removal tier was reached. Below 10 points number_text stays
        // the no-removal text and rating_level_0 is used; from 10 up the label turns green.
        if(locale.getLanguage().contains("zh")){
            tv_ad_points.setText("已观看:" + points + "个," + number_text);
            if(number_text.contains("去除广告")){
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.holo_green_dark, null));
            }else {
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_0, null));
            }
        }else {
            tv_ad_points.setText("Ad viewed:" + points + "," + number_text);
            if(number_text.contains("Remove ads:")){
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.holo_green_dark, null));
            }else {
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), R.color.rating_level_0, null));
            }
        }
    }

    /**
     * 加载GroMore的全屏/半屏插屏广告
     */
    private void loadGroupInsertAd_tt(String codeId, int mInsertType, int gromore_full_loadfrom, boolean reset, int mReLoadTimes, boolean ifReloadOtherAd_full_tt) {
        // Every request, retries included, clears the GroMore tracking flags, so each failed
        // attempt reports its own show failure.
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        ifmark_etrack_GroMore_reward = false;
        closeShow = false;
        // Only the first call sets the budget. Retries pass reset=false, so the remaining count
        // carries over and keeps falling.
        if(reset){
            reLoadTimes_full_GroMore = mReLoadTimes;
        }
        // This field is also written by loadFullAd_tt, so whichever full-screen loader ran last
        // decides the fallback.
        this.ifReloadOtherAd_full_tt = ifReloadOtherAd_full_tt;
        this.gromore_full_loadfrom = gromore_full_loadfrom;
        mTTAdNative = InitAdTT.get().createAdNative(context);
        this.mInsertType = mInsertType;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // Listeners are rebuilt into the static fields before the request, so the load and show
        // callbacks belong to this request.
        initListeners_insert();
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
        // Random tracking id in 0 to 999 for this request; each retry draws a new one.
        tt_insert_request_id = new Random().nextInt(1000);//生成一个1000以内的随机数
        Logger.i(TAG, "TT----request_id-----tt_insert_request_id- 随机生成数--" + tt_insert_request_id);
    }

    private void initListeners_insert() {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                if(!ifmark_etrack_GroMore_showfail){
                    // Full-screen reports as type 2 and half-screen as 3; network 3 marks this
                    // loader.
                    int type_int = mInsertType == FullScreen ? 2 : 3;
                    AdTrackManager.trackAdShowFail(4444,tt_insert_request_id,code,Utils.getAdErrorString(message),3,type_int);
                    ifmark_etrack_GroMore_showfail = true;
                }

                // Trace with a budget of 2: the first error schedules a retry and leaves 1, and
                // the second leaves 0. The third switches to a YLH full-screen reward load and
                // leaves -1, after which errors only dismiss and report. The count drops at once,
                // before the delayed retry runs.
                if (reLoadTimes_full_GroMore > 0) {
                    Logger.i(TAG,"GroMore_全插屏广告_广告数据请求失败_mReLoadTimes次数："+reLoadTimes_full_GroMore);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry re-reads the position id for the same kind and keeps the
                            // original loadfrom. Other mInsertType values schedule nothing but
                            // still spend a retry.
                            if (mInsertType == HalfScreen){
                                String insertGroup = ConstAds.getGroupHALFID_TT(context);
                                Logger.i(TAG, "请求的广告位==insert_group_posid="+insertGroup);
                                loadGroupInsertAd_tt(insertGroup, HalfScreen,gromore_full_loadfrom,false,0,true);
                            }else if (mInsertType == FullScreen){
                                String fullGroup = ConstAds.getGroupFULLID_TT(context);
                                Logger.i(TAG, "请求的广告位==full_group_posid="+fullGroup);
                                loadGroupInsertAd_tt(fullGroup, FullScreen,gromore_full_loadfrom,false,0,true);
                            }
                        }
                    }, 2000);
                    reLoadTimes_full_GroMore--;
                }else if (reLoadTimes_full_GroMore == 0) {
                    Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    // Reads the shared field. Retries pass true, so once a retry has run the
                    // fallback is taken.
                    if(ifReloadOtherAd_full_tt){
                        Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        String fullVipId2_YLH = ConstAds.getFullVipID_Switch_YLH(getApplicationContext());
                        Logger.i(TAG,"AdRm->tv_ad_view_btn_4->请求的广告位==full_ylh_posid="+fullVipId2_YLH);
                        // YLH fallback: kind 1 (full-screen with a reward listener), the same
                        // loadfrom, 2 retries of its own and no further fallback.
                        loadFullVideoAd_ylh(fullVipId2_YLH, 1,gromore_full_loadfrom,2,false);
                    }
                    reLoadTimes_full_GroMore--;
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Stores the ad only; the cached callback shows it.
                Logger.i(TAG, "InterstitialFull onFullScreenVideoLoaded");
                mTTFullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
                mTTFullScreenVideoAd = ad;
                showAd(context);
            }
        };

        //设置全屏视频广告交互回调
        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.i(TAG, "onAdShow()-GroMore-半插屏-广告展示");
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行1");
                    pd.dismiss();
                }

                //记录ECPM
                MediationFullScreenManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
                if (mediationManager != null) {
                    MediationAdEcpmInfo showEcpm = mTTFullScreenVideoAd.getMediationManager().getShowEcpm();
                    if (showEcpm != null) {
                        if(mInsertType == HalfScreen){
                            EcpmInsertHalf = Utils.stringToFloat(showEcpm.getEcpm());
                        } else if(mInsertType == FullScreen) {
                            EcpmInsertFull = Utils.stringToFloat(showEcpm.getEcpm());
                        }
                    }
                }

                // Maps the serving network's name to the static ad_network_type used by the
                // exposure, click and reward tracking that follows.
                try {
                    MediationBaseManager mediationManager1 = mTTFullScreenVideoAd.getMediationManager();
                    if (mediationManager1 != null) {
                        MediationAdEcpmInfo showEcpm = mediationManager1.getShowEcpm();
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

                // Only the first exposure reports and starts the view timer that onAdClose
                // measures.
                if(!ifmark_etrack_GroMore_exposure){
                    int type_int = mInsertType == FullScreen ? 2 : 3;
                    AdTrackManager.trackAdShown(4444,tt_insert_request_id,ad_network_type,type_int);
                    ifmark_etrack_GroMore_exposure = true;
                    startTime_full_GroMore = System.currentTimeMillis();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "onAdVideoBarClick()-GroMore-半插屏-广告点击");
                if(!ifmark_etrack_GroMore_click){
                    int type_int = mInsertType == FullScreen ? 2 : 3;
                    AdTrackManager.trackAdClick(4444,tt_insert_request_id,ad_network_type,type_int);
                    ifmark_etrack_GroMore_click = true;
                }
            }

            @Override
            public void onAdClose() {
                Logger.i(TAG, "InterstitialFull onAdClose");

                // Example: shown at t and closed at t+25 s gives 25.0, at least 20, so a point is
                // marked, the reward is reported and loadInsertAd runs once. Closing at 12.3 s
                // shows the no-reward dialog instead. The reward flag is set either way, so a
                // repeated close does nothing.
                double intervalForClosed = (System.currentTimeMillis()-startTime_full_GroMore)/1000.0;//展示广告到广告关闭的时间
                if(!ifmark_etrack_GroMore_reward){
                    if(intervalForClosed < 20.0){
                        DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed,
                                getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which){
                                    }
                                });
                    } else {
                        markAd(gromore_full_loadfrom);
                        int type_int = mInsertType == FullScreen ? 2 : 3;
                        AdTrackManager.trackAdReward(4444,tt_insert_request_id,2,type_int);
                        if(!closeShow){
                            loadInsertAd();//加载插屏广告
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
     * Static, so it works only on the static ad and listener. The context must be an Activity
     * because it is cast for the show call, and with no ad loaded it only logs.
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
     * Same request pattern as the insert loader. It also clears the GroMore reward flag, so the
     * close dialog depends on this request's reward alone.
     */
    private void loadGroupRewardAd_tt(String codeId, int gromore_reward_loadfrom,boolean reset,int mReLoadTimes,boolean ifReloadOtherAd_reward_GroMore) {
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        ifmark_etrack_GroMore_reward = false;
        closeShow = false;
        ifReward_GroMore = false;
        if(reset){
            reLoadTimes_reward_GroMore = mReLoadTimes;
        }
        this.ifReloadOtherAd_reward_GroMore = ifReloadOtherAd_reward_GroMore;
        GroMore_reward_loadfrom = gromore_reward_loadfrom;
        // 5 equals FROMLOAD_ID_TT_1, so valid play-again rewards also count toward points.
        GroMore_reward_next_loadfrom = 5;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        //请求广告，调用激励视频广告异步请求接口
        mTTAdNative = InitAdTT.get().createAdNative(context);
        // Reward and play-again listeners are rebuilt before the request; showRewardVideoAd
        // attaches them to whichever ad gets cached.
        initListeners();//回调函数
        mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
        tt_reward_request_id = new Random().nextInt(1000);//生成一个1000以内的随机数
        Logger.i(TAG, "TT----request_id-----tt_reward_request_id- 随机生成数--" + tt_reward_request_id);
    }

    private void initListeners() {
        //激励视频广告加载-GroMore
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward load fail: errCode: " + code + ", errMsg: " + message);
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                if(!ifmark_etrack_GroMore_showfail){
                    // Reported with request id 0, network 3 and type 1. The flag resets on each
                    // retry, so every failed attempt reports.
                    AdTrackManager.trackAdShowFail(4444,0,code,Utils.getAdErrorString(message),3,1);
                    ifmark_etrack_GroMore_showfail = true;
                }
                // Same countdown as the insert loader. Retries use the VIP reward position rather
                // than the menu position the button used. The final fallback is a YLH rewarded
                // load with 2 retries and no further fallback.
                if (reLoadTimes_reward_GroMore > 0) {
                    Logger.i(TAG,"GroMore_激励视频广告_广告数据请求失败_mReLoadTimes次数："+reLoadTimes_reward_GroMore);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String rewardTtPosId_again = ConstAds.getGroupRewardVIPID_TT(context);
                            Logger.i(TAG,"adrm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid="+rewardTtPosId_again);
                            loadGroupRewardAd_tt(rewardTtPosId_again,GroMore_reward_loadfrom,false,0,true);
                        }
                    }, 2000);
                    reLoadTimes_reward_GroMore--;
                }else if (reLoadTimes_reward_GroMore == 0) {
                    Logger.i(TAG,"GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    if(ifReloadOtherAd_reward_GroMore){
                        Logger.i(TAG,"GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        String rewardYlhPosId_Again = ConstAds.getRewardVipID_Switch_YLH(context);
                        Logger.i(TAG,"adrm->tv_ad_view_btn_3->请求的广告位==reward_yls_posid="+rewardYlhPosId_Again);
                        loadVideoAd_ylh(rewardYlhPosId_Again,GroMore_reward_loadfrom,2,false);
                    }
                    reLoadTimes_reward_GroMore--;
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward load success");
                // Stores the ad only; showing waits for the cached callback.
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
                // Shows as soon as the video is cached; showRewardVideoAd also dismisses the
                // progress dialog.
                showRewardVideoAd(context);
            }
        };
        //激励视频广告交互回调-GroMore
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward show");
                //记录ECPM
                if (mTTRewardVideoAd.getMediationManager() != null) {
                    MediationAdEcpmInfo showEcpm = mTTRewardVideoAd.getMediationManager().getShowEcpm();
                    if (showEcpm != null) {
                        // Saved for the comparison on the next button press.
                        EcpmReward = Utils.stringToFloat(showEcpm.getEcpm());
                    }
                }
                try {
                    MediationBaseManager mediationManager = mTTRewardVideoAd.getMediationManager();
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
                // First exposure only; the play-again listener checks this same flag.
                if(!ifmark_etrack_GroMore_exposure){
                    AdTrackManager.trackAdShown(4444,tt_reward_request_id,ad_network_type,1);
                    ifmark_etrack_GroMore_exposure = true;
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward click");
                if(!ifmark_etrack_GroMore_click){
                    AdTrackManager.trackAdClick(4444,tt_reward_request_id,ad_network_type,1);
                    ifmark_etrack_GroMore_click = true;
                }
            }

            @Override
            public void onAdClose() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward close");
                Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");
                // Decided by the reward callback, not by time. No valid reward means the dialog;
                // otherwise one extra interstitial per load.
                if (!ifReward_GroMore) {
                    DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed,
                            getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which){
                                }
                            });
                } else {
                    if(!closeShow){
                        loadInsertAd();//加载插屏广告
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
                RewardBundleModel model = new RewardBundleModel(extraInfo);
                Logger.i(TAG, "Callback --> rewardVideoAd has onRewardArrived "
                        + "\n奖励是否有效：" + isRewardValid
                        + "\n奖励类型：" + rewardType
                        + "\n奖励名称：" + model.getRewardName()
                        + "\n奖励数量：" + model.getRewardAmount()
                        + "\n建议奖励百分比：" + model.getRewardPropose());
                //奖励的验证回调，若奖励有效，则给用户发放奖励
                Logger.i(TAG, "ad onRewardArrived valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + model.getServerErrorCode());

                // Invalid rewards return early and neither set the flag nor count a point.
                if (!isRewardValid) {
                    Logger.i(TAG, "发送奖励失败 code：" + model.getServerErrorCode() + "\n msg：" + model.getServerErrorMsg());
                    return;
                }
                ifReward_GroMore = true;
                // Marked before the once-only gate, so each valid arrival counts a point while
                // reporting happens once.
                markAd(GroMore_reward_loadfrom);
                if(!ifmark_etrack_GroMore_reward){
                    try {
                        MediationBaseManager mediationManager = mTTRewardVideoAd.getMediationManager();
                        if (mediationManager != null) {
                            MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                            if (showEcpm != null) {
                                String sdkName = showEcpm.getSdkName();
                                if (!TextUtils.isEmpty(sdkName)) {
                                    // Counts the reward by serving network, once per load.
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
                    AdTrackManager.trackAdReward(4444,tt_reward_request_id,ad_network_type,1);
                    ifmark_etrack_GroMore_reward = true;
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onSkippedVideo");
            }
        };
        //再看一个激励视频广告-GroMore
        mRewardVideoAdInteractionListener_again = new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward show");
                try {
                    MediationBaseManager mediationManager = mTTRewardVideoAd.getMediationManager();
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
                // Shares the exposure flag with the main listener. If the main onAdShow already
                // ran, nothing more is sent here.
                if(!ifmark_etrack_GroMore_exposure){
                    AdTrackManager.trackAdShown(4444,tt_reward_request_id,ad_network_type,1);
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

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->reward onRewardArrived");
                RewardBundleModel model = new RewardBundleModel(extraInfo);
                Logger.i(TAG, "Callback --> rewardVideoAd has onRewardArrived "
                        + "\n奖励是否有效：" + isRewardValid
                        + "\n奖励类型：" + rewardType
                        + "\n奖励名称：" + model.getRewardName()
                        + "\n奖励数量：" + model.getRewardAmount()
                        + "\n建议奖励百分比：" + model.getRewardPropose());
                Logger.i(TAG, "ad onRewardArrived valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + model.getServerErrorCode());
                // Valid play-again rewards count a point.
                if (isRewardValid) {
                    markAd(GroMore_reward_next_loadfrom);
                }

                // Type 0 is only logged; it changes no state.
                if (rewardType == 0) {
                    Logger.i(TAG, "再看一个普通奖励发放，name:" + model.getRewardName() + "\namount:" + model.getRewardAmount());
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->reward onSkippedVideo");
            }
        };
    }

    /**
     * The dialog is dismissed before the null check, so it closes even when there is nothing to
     * show. Both the normal and the play-again listeners are attached before the show call.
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
     * 加载TT平台的全屏视频广告
     *
     * @param codeId
     * @param tt_full_loadfrom
     * @param mReLoadTimes
     */
    private void loadFullAd_tt(String codeId, final int tt_full_loadfrom,boolean reset,int mReLoadTimes,boolean ifReloadOtherAd_full_tt) {
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        // Stays 0 until AdLoadListenerFull.showAd parses the ad's request id, so a load error
        // reports id 0.
        tt_full_request_id = 0;
        closeShow = false;

        // Only the first call sets the budget; the listener's retries pass reset=false.
        if(reset){
            reLoadTimes_full_tt = mReLoadTimes;
        }
        this.ifReloadOtherAd_full_tt = ifReloadOtherAd_full_tt;
        this.tt_full_loadfrom = tt_full_loadfrom;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mAdLoadListenerfull = new AdLoadListenerFull(this);
        mTTAdNative.loadFullScreenVideoAd(adSlot, mAdLoadListenerfull);
    }

    private void showFullAd_tt() {
        if (mAdLoadListenerfull == null) {
            return;
        }
        mAdLoadListenerfull.showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
    }

    /**
     * Log label for the full-screen ad type; values other than 0 to 3 get the unknown label.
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
            default:
                return "未知类型+type=" + type;
        }
    }

    /**
     * 加载TT平台的激励视频广告
     *
     * @param codeId
     * @param tt_reward_loadfrom
     * @param mReLoadTimes
     */
    private void loadVideoAd_tt(String codeId, final int tt_reward_loadfrom,boolean reset,int mReLoadTimes,boolean ifReloadOtherAd_reward_tt) {
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        closeShow = false;
        ifReward_TT = false;
        tt_reward_request_id = 0;
        if(reset){
            reLoadTimes_reward_tt = mReLoadTimes;
        }
        this.ifReloadOtherAd_reward_tt = ifReloadOtherAd_reward_tt;
        this.tt_reward_loadfrom = tt_reward_loadfrom;
        tt_reward_next_loadfrom = 5;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setRewardName("积分") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mAdLoadListener = new AdLoadListener(this);
        mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }

    private void showAd_tt() {
        if (mAdLoadListener == null) {
            return;
        }
        mAdLoadListener.showAd();
    }

    /**
     * Log label for the rewarded ad type, using the same mapping as getAdTypeFull.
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
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    private int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        Rect rect;
        if (outMetrics.widthPixels > outMetrics.heightPixels) {
            //横屏时宽高取反
            rect = new Rect(0, 0, outMetrics.heightPixels, outMetrics.widthPixels);
        } else {
            rect = new Rect(0, 0, outMetrics.widthPixels, outMetrics.heightPixels);
        }
        return rect.width();
    }

    /**
     * 加载YLH平台的激励视频广告
     *
     * @param posId
     * @param ylh_reward_loadfrom
     * @param mReLoadTimes
     */
    private void loadVideoAd_ylh(final String posId, final int ylh_reward_loadfrom,int mReLoadTimes,boolean ifReloadOtherAd_reward_ylh) {
        // The budget is set on every call. YLH retries call loadAD on the existing object rather
        // than this method, so the count carries across them.
        this.reLoadTimes_reward_ylh = mReLoadTimes;
        this.ifReloadOtherAd_reward_ylh = ifReloadOtherAd_reward_ylh;
        // The listener inside reads mRewardVideoAD, which is assigned here before loadAD starts
        // the request.
        mRewardVideoAD = getRewardVideoAD(posId, ylh_reward_loadfrom);
        mRewardVideoAD.loadAD();
    }

    /**
     * 初始化激励视频对象
     *
     * @param posId
     * @param addLoadfrom
     * @return
     */
    private RewardVideoAD getRewardVideoAD(String posId, int addLoadfrom) {
        // Clears the shared plain flags once per new object. Retries reuse the object and skip
        // this, so flags set by one attempt stay set across the retries.
        ifReward_YLH = false;
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        ylh_reward_request_id = 0;
        closeShow = false;

        mRewardVideoAD = null;
        RewardVideoAD rewardVideoAD = new RewardVideoAD(this, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Logger.i(TAG, "onADLoad()-ylh-激励视频广告-广告加载成功");
                // Type 0 also logs the video duration; the two log lines otherwise match.
                if(mRewardVideoAD.getRewardAdType() == 0){
                    Logger.i(TAG, "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM() + " ,video duration = "
                            + mRewardVideoAD.getVideoDuration() + " ,getAdNetWorkName = " + mRewardVideoAD.getAdNetWorkName() + " ,getApkInfoUrl = "
                            + mRewardVideoAD.getApkInfoUrl() + ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp") + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
                } else if(mRewardVideoAD.getRewardAdType() == 1) {
                    Logger.i(TAG, "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD.getECPM() + " ,getAdNetWorkName = "
                            + mRewardVideoAD.getAdNetWorkName() + " ,getApkInfoUrl = " + mRewardVideoAD.getApkInfoUrl() + ", testExtraInfo:"
                            + mRewardVideoAD.getExtraInfo().get("mp") + ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
                }
                try {
                    // If the lookup or the conversion throws, the id keeps its earlier value,
                    // which is 0 after the reset above.
                    String request_id = (String) mRewardVideoAD.getExtraInfo().get("request_id");
                    Logger.i(TAG,"YLH----request_id-----" + request_id);
                    ylh_reward_request_id =Utils.stringToInt(request_id);
                    Logger.i(TAG,"YLH----request_id-----ylh_reward_request_id---" + ylh_reward_request_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 下载弹窗使用HTML渲染
                if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                    mRewardVideoAD.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
                            Logger.i(TAG, "scenes:" + scenes + " info url:" + infoUrl);
                            DownloadApkConfirmDialogWebView wv = new DownloadApkConfirmDialogWebView(activity, 0, infoUrl, callBack);
                            if ((scenes & 0x100) != 0) {
                                wv.setInstallTip();
                                Logger.i(TAG, "real scenes:" + (scenes & ~0x100));
                            }
                            wv.show();
                        }
                    });
                }
                // The bidding result is reported before the show.
                reportBiddingResult(mRewardVideoAD);
                // Shows only an ad that has not been shown and is still valid; otherwise it only
                // logs.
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

            /**
             * 视频缓存成功.
             */
            @Override
            public void onVideoCached() {
                Logger.i(TAG, "onVideoCached()-ylh-激励视频广告-视频素材缓存成功");
            }

            /**
             * 视频开始播放.
             */
            @Override
            public void onADShow() {
                Logger.i(TAG, "onVideoCached()-ylh-激励视频广告-广告展示");
            }

            /**
             * 视频曝光.
             */
            @Override
            public void onADExpose() {
                Logger.i(TAG, "onVideoCached()-ylh-激励视频广告-广告曝光");
                // Exposure is where this loader closes the progress dialog.
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行1");
                    pd.dismiss();
                }
                if(!ifmark_etrack_exposure){
                    // Network 1, type 1, reported once per load.
                    AdTrackManager.trackAdShown(4444,ylh_reward_request_id,1,1);
                    ifmark_etrack_exposure = true;
                }
            }

            /**
             * 视频激励发放.
             */
            @Override
            public void onReward(Map<String, Object> map) {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-激励发放");
                ifReward_YLH = true;
                // Marked before the gate, so each reward callback counts a point; the per-network
                // count and the report happen once.
                markAd(addLoadfrom);
                if(!ifmark_etrack_reward){
                    reward_ylh_count++;
                    AdTrackManager.trackAdReward(4444,ylh_reward_request_id,1,1);
                    ifmark_etrack_reward = true;
                }
            }

            /**
             * 视频广告点击.
             */
            @Override
            public void onADClick() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-广告点击");
                if(!ifmark_etrack_click){
                    AdTrackManager.trackAdClick(4444,ylh_reward_request_id,1,1);
                    ifmark_etrack_click = true;
                }

            }

            /**
             * 视频播放完成.
             */
            @Override
            public void onVideoComplete() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-视频素材播放完毕");
            }

            @Override
            public void onADClose() {
                Logger.i(TAG, "onReward()-ylh-激励视频广告-激励视频广告被关闭");
                // No reward yet means the dialog; otherwise at most one extra interstitial.
                if (!ifReward_YLH) {//未看完提示
                    DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed,
                            getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which){
                                }
                            });
                } else {
                    if(!closeShow){
                        loadInsertAd();//加载插屏广告
                        closeShow = true;
                    }
                }
            }

            /**
             * 广告流程出错.
             *
             * @param adError
             */
            @Override
            public void onError(AdError adError) {
                if (pd != null) {
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                Logger.i(TAG, "onReward()-ylh-激励视频广告-广告加载或展示过程中出错---" + String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                //上报后台数据
                if(!ifmark_etrack_showfail){
                    AdTrackManager.trackAdShowFail(4444,ylh_reward_request_id,adError.getErrorCode(),Utils.getAdErrorStringYlh(adError.getErrorMsg()),1,1);
                    ifmark_etrack_showfail = true;
                }
                // Same countdown shape: retries after 2 seconds on the same object. At 0 it falls
                // back to a direct TT rewarded load with 2 fresh retries and no further fallback.
                if (reLoadTimes_reward_ylh > 0) {
                    Logger.i(TAG,"ylh_激励视频广告_广告数据请求失败_mReLoadTimes次数："+reLoadTimes_reward_ylh);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRewardVideoAD != null) {
                                mRewardVideoAD.loadAD();
                            }
                        }
                    }, 2000);
                    reLoadTimes_reward_ylh--;
                }else if (reLoadTimes_reward_ylh == 0) {
                    Logger.i(TAG,"ylh_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    if(ifReloadOtherAd_reward_ylh){
                        String rewardTtPosId2 = ConstAds.getRewardVipID(context);
                        Logger.i(TAG,"adrm->tv_ad_view_btn_1->请求的广告位==reward_tt_posid="+rewardTtPosId2);
                        loadVideoAd_tt(rewardTtPosId2, addLoadfrom,true,2,false);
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
     * 设置竞价结果
     */
    private void reportBiddingResult(RewardVideoAD ad) {
        // Reports the bidding outcome, then sets a fixed bid ECPM only when DemoUtil asks for it.
        DemoBiddingC2SUtils.reportBiddingWinLoss(ad);
        if (DemoUtil.isNeedSetBidECPM()) {
            ad.setBidECPM(300);
        }
    }

    /**
     * Only loadfrom FROMLOAD_ID_TT_1 (5) counts; other values change nothing. Trace from empty
     * prefs: the first call sets view to 1. The second finds view 1 and review 0 and sets review
     * to 1, and the third raises review to 2. Each counted call then stamps the update time and
     * refreshes the labels.
     */
    private void markAd(int loadfrom) {
        if(loadfrom == FROMLOAD_ID_TT_1){
            boolean left_is = ((int)PrefXML.getPref(getApplicationContext(),"xml_bridge", "xml_bridge_adrm_ad_1_view_point_key",0) <= 0);
            if(left_is){
                PrefXML.putPref(getApplicationContext(),"xml_bridge", "xml_bridge_adrm_ad_1_view_point_key",1);
            }else {
                int ad_point_1 = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge", "xml_bridge_adrm_ad_1_review_point_key",0);
                // A zero or negative stored review count restarts at 1, so the result is
                // max(review, 0) + 1.
                if(ad_point_1 <= 0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge", "xml_bridge_adrm_ad_1_review_point_key",1);
                }else {
                    PrefXML.putPref(getApplicationContext(),"xml_bridge", "xml_bridge_adrm_ad_1_review_point_key",++ad_point_1);
                }
            }

            PrefXML.putPref(getApplicationContext(),"xml_bridge","xml_bridge_ad_adrm_time_update_key",SystemClock.elapsedRealtime());
            count_point();
        }
    }

    //------------------------YLH插屏start----------------------------------
    /**
     * 加载YLH平台的全屏视频广告
     *
     * @param posId
     * @param type_int
     * @param mReLoadTimes
     */
    private void loadFullVideoAd_ylh(String posId, int type_int, int mFullloadfrom,int mReLoadTimes,boolean ifReloadOtherAd_full_ylh) {
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        ifReward_Full_YLH = false;
        ylh_full_request_id = 0;
        closeShow = false;

        this.type_int = type_int;
        // Set on every call. Retries call the load methods on iad directly, so the count persists
        // across them.
        this.reLoadTimes_full_ylh = mReLoadTimes;
        this.ifReloadOtherAd_full_ylh = ifReloadOtherAd_full_ylh;
        iad = getIAD_FullVideo(posId, type_int,mFullloadfrom);
        setVideoOption_FullVideo();
        if (this.type_int == 1) {
            iad.loadFullScreenAD();
        } else if (this.type_int == 2)  {
            iad.loadAD();
        }
    }

    /**
     * 设置广告视频参数
     */
    private void setVideoOption_FullVideo() {
        // Options are built from this builder after the three setters. Minimum and maximum video
        // durations of 5 and 20 are then passed to the SDK.
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption videoOption = builder.build();
        videoOption = builder
                .setAutoPlayMuted(false)  //在移动数据下是否自动播放与静音
                .setAutoPlayPolicy(1)  //设置自动播放策略
                .setDetailPageMuted(false)  //在视频详情页是否静音
                .build();
        iad.setVideoOption(videoOption);
        iad.setMinVideoDuration(5);
        iad.setMaxVideoDuration(20);
    }

    /**
     * 初始化IAD对象
     *
     * @param posId
     * @param type_int
     * @return
     */
    private UnifiedInterstitialAD getIAD_FullVideo(String posId, int type_int,int mFullloadfrom) {
        // Built only once per activity; later calls return the existing object with its original
        // listeners.
        if (iad == null) {
            iad = new UnifiedInterstitialAD(this, posId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    Logger.i(TAG, "onADReceive()-ylh-全/半屏-插屏视频广告-加载完毕");
                    Logger.i(TAG, "onADReceive eCPMLevel = " + iad.getECPMLevel() + ", ECPM: " + iad.getECPM()
                            + ", videoduration=" + iad.getVideoDuration()
                            + ", getAdNetWorkName=" + iad.getAdNetWorkName()
                            + ", getApkInfoUrl=" + iad.getApkInfoUrl()
                            + ", testExtraInfo:" + iad.getExtraInfo().get("mp") + ", request_id:" + iad.getExtraInfo().get("request_id"));
                    try {
                        String request_id = (String) iad.getExtraInfo().get("request_id");
                        Logger.i(TAG,"YLH----request_id-----full---" + request_id);
                        // An exception keeps the previous id, which is 0 after the reset in
                        // loadFullVideoAd_ylh.
                        ylh_full_request_id =Utils.stringToInt(request_id);
                        Logger.i(TAG,"YLH----request_id-----ylh_full_request_id---full---" + ylh_full_request_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only kind 1 gets a reward listener. It is the only place that sets
                    // ifReward_Full_YLH, so a kind 2 close always shows the no-reward dialog.
                    if (type_int == 1) {
                        //全屏激励
                        iad.setRewardListener(new ADRewardListener() {
                            @Override
                            public void onReward(Map<String, Object> map) {
                                Logger.i(TAG, "onReward " + map.get("transId"));
                                Logger.i(TAG, "onReward()-ylh-全屏插屏视频广告-奖励成功");
                                ifReward_Full_YLH = true;
                                markAd(mFullloadfrom);
                                if (!ifmark_etrack_reward) {
                                    // Kind 1 reports as type 2, kind 2 as type 3, and anything
                                    // else as 2.
                                    int type_int_res = (type_int == 1 ? 2 : (type_int == 2 ? 3 : 2));
                                    AdTrackManager.trackAdReward(4444, ylh_full_request_id, 1, type_int_res);
                                    ifmark_etrack_reward = true;
                                }
                            }
                        });
                    }
                    // 下载弹窗使用HTML渲染
                    if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                        iad.setDownloadConfirmListener(new DownloadConfirmListener() {
                            @Override
                            public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack) {
                                Logger.i(TAG, "scenes:" + scenes + " info url:" + infoUrl);
                                DownloadApkConfirmDialogWebView wv = new DownloadApkConfirmDialogWebView(activity, 0, infoUrl, callBack);
                                if ((scenes & 0x100) != 0) {
                                    wv.setInstallTip();
                                    Logger.i(TAG, "real scenes:" + (scenes & ~0x100));
                                }
                                wv.show();
                            }
                        });
                    }
                    reportBiddingResult(iad);
                    // Shown right on receipt: full-screen for kind 1, plain for kind 2.
                    if (iad != null && iad.isValid()) {
                        if (type_int == 1) {
                            iad.showFullScreenAD(AdRM2.this);
                        } else if (type_int == 2)  {
                            iad.show();
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                    Logger.i(TAG, "onVideoCached()-ylh-全/半屏-插屏广告，视频素材下载完成");
                }

                @Override
                public void onNoAD(AdError error) {
                    if (pd != null) {
                        Logger.i(TAG, "pd.dismiss()执行2");
                        pd.dismiss();
                    }
                    Logger.i(TAG, "onNoAD()-ylh-全/半屏-插屏广告-广告加载或展示过程中出错---" + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
                    //上报后台数据
                    if(!ifmark_etrack_noad){
                        int type_int_res = (type_int == 1 ? 2 : (type_int == 2 ? 3 : 2));
                        AdTrackManager.trackNoAd(4444,ylh_full_request_id,error.getErrorCode(),1,type_int_res);
                        ifmark_etrack_noad = true;
                    }

                    // After the budget runs out, falls back to a direct TT full-screen load with
                    // the same loadfrom, 2 fresh retries and no further fallback.
                    if (reLoadTimes_full_ylh > 0) {
                        Logger.i(TAG,"ylh_全/半屏-插屏广告_广告数据请求失败_mReLoadTimes次数："+reLoadTimes_full_ylh);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (iad != null) {
                                    if (type_int == 1) {
                                        iad.loadFullScreenAD();
                                    } else if (type_int == 2)  {
                                        iad.loadAD();
                                    }
                                }
                            }
                        }, 2000);
                        reLoadTimes_full_ylh--;
                    }else if (reLoadTimes_full_ylh == 0) {
                        Logger.i(TAG,"ylh_全/半屏-插屏广告_广告数据请求失败-重试次数到达，最终失败");
                        if(ifReloadOtherAd_full_ylh){
                            String fullId2 = ConstAds.getFullID_TT(context);
                            Logger.i(TAG,"adrm->tv_ad_view_btn_3->请求的广告位==full_tt_posid="+fullId2);
                            loadFullAd_tt(fullId2, mFullloadfrom,true,2,false);
                        }
                        reLoadTimes_full_ylh--;
                    }
                }

                /**
                 * 全屏广告打开时的回调
                 */
                @Override
                public void onADOpened() {
                    Logger.i(TAG, "onADOpened()-ylh-全/半屏-插屏广告展开时回调");
                }

                @Override
                public void onADExposure() {
                    Logger.i(TAG, "onADExposure()-ylh-全/半屏-插屏广告曝光时回调");
                    // Exposure closes the progress dialog and reports once per load.
                    if (pd != null) {
                        Logger.i(TAG, "pd.dismiss()执行1");
                        pd.dismiss();
                    }
                    if(!ifmark_etrack_exposure){
                        int type_int_res = (type_int == 1 ? 2 : (type_int == 2 ? 3 : 2));
                        AdTrackManager.trackAdShown(4444,ylh_full_request_id,1, type_int_res);
                        ifmark_etrack_exposure = true;
                    }
                }

                @Override
                public void onADClicked() {
                    Logger.i(TAG, "onADClicked()-ylh-全/半屏-插屏广告-广告点击");
                    if(!ifmark_etrack_click){
                        int type_int_res = (type_int == 1 ? 2 : (type_int == 2 ? 3 : 2));
                        AdTrackManager.trackAdClick(4444,ylh_full_request_id,1, type_int_res);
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
                    // Closing without a reward shows the dialog; with one, at most one extra
                    // interstitial runs per load.
                    if (!ifReward_Full_YLH) {
                        DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed,
                                getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which){
                                    }
                                });
                    } else {
                        if(!closeShow){
                            loadInsertAd();//加载插屏广告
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
                    if(!ifmark_etrack_showfail){
                        int type_int_res = (type_int == 1 ? 2 : (type_int == 2 ? 3 : 2));
                        // Render failures report with code 1 and message argument 1, once per
                        // load.
                        AdTrackManager.trackAdShowFail(4444,ylh_full_request_id,1,1, type_int_res);
                        ifmark_etrack_showfail = true;
                    }
                }

            });
            iad.setNegativeFeedbackListener(new NegativeFeedbackListener(){
                    @Override
                    public void onComplainSuccess() {
                    Logger.i(TAG, "onComplainSuccess");
                }
            });

            // The video lifecycle callbacks only log.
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
                public void onVideoReady(long duration) {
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
                public void onVideoError(AdError error) {
                    String msg = "onVideoError, code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg();
                    Logger.i(TAG, "onVideoError()-ylh-插屏广告-视频播放时出现错误===" + msg);
                }

                /**
                 * 进入视频落地页
                 */
                @Override
                public void onVideoPageOpen() {
                    Logger.i(TAG, "onVideoPageOpen()-ylh-插屏广告-进入视频落地页");
                }

                /**
                 * 退出视频落地页
                 */
                @Override
                public void onVideoPageClose() {
                    Logger.i(TAG, "onVideoPageClose()-ylh-插屏广告-退出视频落地页");
                }
            });
        }

        return iad;
    }
    /**
     * 设置竞价结果
     */
    private void reportBiddingResult(UnifiedInterstitialAD ad) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(ad);
        if (DemoUtil.isNeedSetBidECPM()) {
            ad.setBidECPM(300);
        }
    }
    //------------------------YLH插屏end----------------------------------
    //------------------------TT插屏start----------------------------------
    private class AdLoadListenerFull implements TTAdNative.FullScreenVideoAdListener {

        private final Activity mActivity;
        private TTFullScreenVideoAd mAd;

        public AdLoadListenerFull(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onError(int code, String message) {
            Logger.i(TAG, "tt_全插屏广告-Callback --> onError: " + code + ", " + message);
            // Network 2, type 2. The request id here is 0 unless a show has already parsed one.
            if(!ifmark_etrack_showfail){
                AdTrackManager.trackAdShowFail(4444,tt_full_request_id,code,Utils.getAdErrorString(message), 2,2);
                ifmark_etrack_showfail = true;
            }

            // Retries re-read the full-screen position and keep tt_full_loadfrom with reset=false.
            // At 0 it falls back to a YLH kind 1 load with 2 retries and no further fallback.
            if (reLoadTimes_full_tt > 0) {
                Logger.i(TAG,"tt_全插屏广告_广告数据请求失败_mReLoadTimes次数："+reLoadTimes_full_tt);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String rewardFullId2 = ConstAds.getFullID_TT(context);
                        Logger.i(TAG,"adrm->tv_ad_view_btn_3->请求的广告位==full_tt_posid="+rewardFullId2);
                        loadFullAd_tt(rewardFullId2, tt_full_loadfrom,false,0,true);
                    }
                }, 2000);
                reLoadTimes_full_tt--;
            }else if (reLoadTimes_full_tt == 0) {
                Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                if(ifReloadOtherAd_full_tt){
                    Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                    String fullId2 = ConstAds.getFullVipID_Switch_YLH(context);
                    Logger.i(TAG,"adrm->tv_ad_view_btn_4->请求的广告位==full_ylh_posid="+fullId2);
                    loadFullVideoAd_ylh(fullId2, 1,tt_full_loadfrom,2,false);
                }
                reLoadTimes_full_tt--;
            }

        }


        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            Logger.i(TAG, "tt_全插屏广告-加载-onFullScreenVideoAdLoad loaded 广告类型：" + getAdTypeFull(ad.getFullVideoAdType()));
            handleAd(ad);
            showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        }


        @Override
        public void onFullScreenVideoCached() {
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            Logger.i(TAG, "tt_全插屏广告-缓存-onFullScreenVideoCached cached：");
            handleAd(ad);
        }

        /**
         * The first ad held wins, and later ads are ignored until showAd clears mAd. Lifecycle and
         * download listeners are attached once per held ad.
         */
        public void handleAd(TTFullScreenVideoAd ad) {
            if (mAd != null) {
                return;
            }
            mAd = ad;
            mAd.setFullScreenVideoAdInteractionListener(new AdLifeListenerFull(mActivity));
            mAd.setDownloadListener(new DownloadStatusListenerFull());
        }

        public void showAd(TTAdConstant.RitScenes ritScenes, String scenes) {
            if (mAd == null) {
                Logger.i(TAG,"当前广告未加载好，请先点击加载广告");
                return;
            }

            // Parses the request id before showing, so exposure, click and reward tracking carry
            // it.
            try {
                String request_id = (String) mAd.getMediaExtraInfo().get("request_id");
                Logger.i(TAG,"TT----request_id-----full---" + request_id);
                tt_full_request_id =Utils.stringToInt(request_id);
                Logger.i(TAG,"TT----request_id-----tt_full_request_id---" + tt_full_request_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAd.showFullScreenVideoAd(mActivity, ritScenes, scenes);
            // Cleared so the same ad cannot be shown twice through this listener.
            mAd = null;
        }
    }

    /**
     * The download progress callbacks only log.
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
     * Interaction callbacks for direct TT full-screen ads; they use the plain flags and report
     * network 2, type 2.
     */
    private class AdLifeListenerFull implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        private final WeakReference<Context> mContextRef;

        public AdLifeListenerFull(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Logger.i(TAG, "onAdShow()-tt-全插屏-广告展示");
            if(!ifmark_etrack_exposure){
                AdTrackManager.trackAdShown(4444,tt_full_request_id,2,2);
                ifmark_etrack_exposure = true;
                // The first exposure starts the timer that onAdClose measures.
                startTime_full_tt = System.currentTimeMillis();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "onAdVideoBarClick()-tt-全插屏-广告点击");
            if(!ifmark_etrack_click){
                AdTrackManager.trackAdClick(4444,tt_full_request_id,2,2);
                ifmark_etrack_click = true;
            }
        }

        @Override
        public void onAdClose() {
            Logger.i(TAG, "onAdClose()-tt-全插屏-广告关闭");
            // Same 20 second rule as the GroMore interstitial. For example, 21.4 s marks a point
            // with tt_full_loadfrom, reports the reward and loads one extra interstitial, while 8
            // s shows the dialog. The flag is set either way.
            double intervalForClosed = (System.currentTimeMillis()-startTime_full_tt)/1000.0;//展示广告到广告关闭的时间
            if(!ifmark_etrack_reward){
                if(intervalForClosed < 20.0){
                    DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed,
                            getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which){
                                }
                            });
                } else {
                    markAd(tt_full_loadfrom);
                    AdTrackManager.trackAdReward(4444,tt_full_request_id, 2,2);
                    if(!closeShow){
                        loadInsertAd();//加载插屏广告
                        closeShow = true;
                    }
                }
                ifmark_etrack_reward = true;
            }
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

    //--------TT插屏end-----------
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
            if(!ifmark_etrack_showfail){
                // Network 2, type 1, once per load; the id is 0 until showAd parses one.
                AdTrackManager.trackAdShowFail(4444,tt_reward_request_id,code,Utils.getAdErrorString(message), 2,1);
                ifmark_etrack_showfail = true;
            }

            // Retries use getRewardVipID with reset=false. At 0 it falls back to a YLH rewarded
            // load with 2 retries and no further fallback.
            if (reLoadTimes_reward_tt > 0) {
                Logger.i(TAG,"tt_激励视频广告_广告数据请求失败_mReLoadTimes次数："+reLoadTimes_reward_tt);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String rewardTtPosId2 = ConstAds.getRewardVipID(context);
                        Logger.i(TAG,"adrm->tv_ad_view_btn_1->请求的广告位==reward_tt_posid="+rewardTtPosId2);
                        loadVideoAd_tt(rewardTtPosId2, tt_reward_loadfrom,false,0,true);
                    }
                }, 2000);
                reLoadTimes_reward_tt--;
            }else if (reLoadTimes_reward_tt == 0) {
                Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                if(ifReloadOtherAd_reward_tt){
                    Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                    String rewardVipId2_Switch_YLH = ConstAds.getRewardVipID_Switch_YLH(context);
                    Logger.i(TAG,"adrm->tv_ad_view_btn_3->请求的广告位==reward_yls_posid="+rewardVipId2_Switch_YLH);
                    loadVideoAd_ylh(rewardVipId2_Switch_YLH, tt_reward_loadfrom,2,false);
                }
                reLoadTimes_reward_tt--;
            }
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
         * The first ad held wins. The play-again listener is shared with the controller, so the
         * controller can pass each upcoming play-again count to it before that play shows.
         */
        public void handleAd(TTRewardVideoAd ad) {
            if (mAd != null) {
                return;
            }
            mAd = ad;
            mAd.setRewardAdInteractionListener(new AdLifeListener(mActivity));
            PlayAgainAdLifeListener listener = new PlayAgainAdLifeListener(mActivity);
            mAd.setRewardPlayAgainInteractionListener(listener);
            PlayAgainController controller = new PlayAgainController();
            controller.setPlayAgainAdLifeListener(listener);
            mAd.setRewardPlayAgainController(controller);
            mAd.setDownloadListener(new DownloadStatusListener());
        }

        /**
         * The dialog is dismissed before the null check. The request id is parsed before showing
         * and mAd is cleared after, so one held ad shows once.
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
                String request_id = (String) mAd.getMediaExtraInfo().get("request_id");
                Logger.i(TAG,"TT----request_id-----" + request_id);
                tt_reward_request_id =Utils.stringToInt(request_id);
                Logger.i(TAG,"TT----request_id-----tt_reward_request_id---" + tt_reward_request_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAd.showRewardVideoAd(mActivity);
            mAd = null;
        }

        @Override
        public void onRewardVideoCached() {

        }
    }

    /**
     * Download callbacks only log; the class is static because it needs no activity state.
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
     * Interaction callbacks for direct TT rewarded ads; exposure, click and reward report network
     * 2, type 1, once per load.
     */
    private class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {

        private final WeakReference<Context> mContextRef;

        public AdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Logger.i(TAG, "onAdShow()-tt-激励视频广告-广告展示");
            if(!ifmark_etrack_exposure){
                AdTrackManager.trackAdShown(4444,tt_reward_request_id,2,1);
                ifmark_etrack_exposure = true;
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "onAdVideoBarClick()-tt-激励视频广告-广告点击");
            if(!ifmark_etrack_click){
                AdTrackManager.trackAdClick(4444,tt_reward_request_id,2,1);
                ifmark_etrack_click = true;
            }
        }

        @Override
        public void onAdClose() {
            Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");
            // No valid reward yet means the dialog; otherwise at most one extra interstitial per
            // load.
            if (!ifReward_TT) {
                DialogUtils.showDialogMessage(context, getString(R.string.toast_no_view_reward), getString(R.string.toast_ad_no_reward_vip), R.drawable.pay_failed,
                        getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which){
                            }
                        });
            } else {
                if(!closeShow){
                    loadInsertAd();//加载插屏广告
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
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel model = new RewardBundleModel(extraInfo);
            Logger.i(TAG, "Callback --> rewardVideoAd has onRewardArrived "
                    + "\n奖励是否有效：" + isRewardValid
                    + "\n奖励类型：" + rewardType
                    + "\n奖励名称：" + model.getRewardName()
                    + "\n奖励数量：" + model.getRewardAmount()
                    + "\n建议奖励百分比：" + model.getRewardPropose());
            //奖励的验证回调，若奖励有效，则给用户发放奖励
            Logger.i(TAG, "ad onRewardArrived valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + model.getServerErrorCode());
            // Invalid rewards return before the flag is set and before any point is counted.
            if (!isRewardValid) {
                Logger.i(TAG, "发送奖励失败 code：" + model.getServerErrorCode() + "\n msg：" + model.getServerErrorMsg());
                return;
            }
            ifReward_TT = true;
            // Each valid arrival counts a point; the report goes out once per load.
            markAd(tt_reward_loadfrom);
            if(!ifmark_etrack_reward){
                AdTrackManager.trackAdReward(4444,tt_reward_request_id, 2,1);
                ifmark_etrack_reward = true;
            }

            if (rewardType == 0) {
                Logger.i(TAG, "普通奖励发放，name:" + model.getRewardName() + "\namount:" + model.getRewardAmount());
            }

        }

        @Override
        public void onSkippedVideo() {
            Logger.i(TAG, "tt-激励视频广告-onSkippedVideo() 用户在观看素材时点击了跳过");

        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }
    }

    /**
     * Always allows another play. The reward label shows the count passed in: count 2 gives amount
     * "2个". The listener learns that count before the callback returns the bundle.
     */
    private static class PlayAgainController implements TTRewardVideoAd.RewardAdPlayAgainController {
        private PlayAgainAdLifeListener mPlayAgainAdLifeListener;

        public void setPlayAgainAdLifeListener(PlayAgainAdLifeListener listener) {
            mPlayAgainAdLifeListener = listener;
        }

        @Override
        public void getPlayAgainCondition(int count, Callback callback) {
            Bundle extraInfo = new Bundle();
            extraInfo.putBoolean("play_again_allow", true);
            extraInfo.putString("play_again_reward_name", "积分");//再看广告显示的奖励名字
            extraInfo.putString("play_again_reward_amount", count + "个");//再看广告显示的奖励数量
            if (mPlayAgainAdLifeListener != null) {
                mPlayAgainAdLifeListener.setNextPlayAgainCount(count);
            }
            callback.onConditionReturn(extraInfo);
        }
    }

    /**
     * Tracks which play-again round is on screen for logging, and counts valid play-again rewards
     * through markAd with tt_reward_next_loadfrom.
     */
    private class PlayAgainAdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private int mNowPlayAgainCount = 0;
        private final WeakReference<Context> mContextRef;
        /**
         * Defaults to 1 until the controller supplies a count.
         */
        private int mNextPlayAgainCount = 1;

        public PlayAgainAdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        public void setNextPlayAgainCount(int playAgainCount) {
            mNextPlayAgainCount = playAgainCount;
        }

        @Override
        public void onAdShow() {
            // Copied on show, so the logs that follow use the round the controller announced last.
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
            RewardBundleModel model = new RewardBundleModel(extraInfo);
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onRewardArrived "
                    + "\n奖励是否有效：" + isRewardValid
                    + "\n奖励类型：" + rewardType
                    + "\n奖励名称：" + model.getRewardName()
                    + "\n奖励数量：" + model.getRewardAmount()
                    + "\n建议奖励百分比：" + model.getRewardPropose());
            Logger.i(TAG, "ad again" + mNowPlayAgainCount + " onRewardArrived valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + model.getServerErrorCode());
            // Counts a point for every valid play-again arrival.
            if (isRewardValid) {
                markAd(tt_reward_next_loadfrom);
            }

            if (rewardType == 0) {
                Logger.i(TAG, "再看一个普通奖励发放，name:" + model.getRewardName() + "\namount:" + model.getRewardAmount());
            }
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onSkippedVideo");
        }
    }
}
