/*
 * Lets the user play video ads from two SDKs (the openadsdk classes and the com.qq.e classes) to
 * earn points kept in the "xml_bridge" preferences, and shows which ad-free tier the total
 * reaches. A button click shows a spinner and calls a load method that resets the per-request
 * guard flags. The SDK listener shows the ad once it loads or caches, and its reward or close
 * callback calls markAd, which fills a slot flag and reruns count_point. Failed requests retry
 * every 2 seconds until a budget runs out, then may pass to the other SDK's loader. Static fields
 * hold the current ad and listeners until onDestroy clears them and uploads the tier.
 */
package cn.galdefen.dualsignal.ads;

import android.app.Activity;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

//广告_移除广告
public class AdRM extends AppCompatActivity {
    private final static String TAG = "AdRMAdRM";
    public static final int RESULT_REQUESTCODE = 1;
    /**
     * Listener of the most recent loadVideoAd_tt request. Each call replaces it, and showAd_tt
     * shows through whichever one is current.
     */
    private AdLoadListener mAdLoadListener;
    /**
     * Listener of the most recent loadFullAd_tt request. It is replaced on each call, so the ad it
     * holds belongs to that request only.
     */
    private AdLoadListenerFull mAdLoadListenerfull;
    /**
     * Slot ids (FROMLOAD_ID_*) remembered per request, so the reward and close callbacks know
     * which markAd case to credit. Each loader writes only its own field, and retries pass the
     * stored value back in.
     */
    private int tt_reward_loadfrom;
    private int GroMore_reward_loadfrom;
    private int GroMore_reward_next_loadfrom;
    private int gromore_full_loadfrom;

    /**
     * Set to FROMLOAD_ID_TT_NEXT_1 by loadVideoAd_tt. PlayAgainAdLifeListener credits play-again
     * rewards through it, so they raise the slot-1 next counter rather than the four main slot
     * flags.
     */
    private int tt_reward_next_loadfrom;

    private int tt_full_loadfrom;
    /**
     * Load and interaction listeners rebuilt by initListeners on every loadGroupRewardAd_tt call.
     * showRewardVideoAd attaches the _again one as the play-again listener.
     */
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener_again;
    /**
     * Static, so the current openadsdk full-screen and reward ads and their listeners outlive a
     * single instance and can be reached from the static showAd. onDestroy sets them back to null.
     */
    private static TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private static TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;
    private static TTRewardVideoAd mTTRewardVideoAd;
    private static TTFullScreenVideoAd mTTFullScreenVideoAd;
    /**
     * Slot ids that markAd switches on. FROMLOAD_ID_TT_1 fills the slot-1 flags and
     * FROMLOAD_ID_TT_NEXT_1 raises the slot-1 next counter. Ids 2, 3 and 4 fill their own slots,
     * and FROMLOAD_ID_1 has an empty case.
     */
    private static final int FROMLOAD_ID_1 =1;
    private static final int FROMLOAD_ID_2 =2;
    private static final int FROMLOAD_ID_3 =3;
    private static final int FROMLOAD_ID_4 =4;
    private static final int FROMLOAD_ID_TT_1 =5;
    private static final int FROMLOAD_ID_TT_NEXT_1 =6;
    /**
     * Created in onCreate and replaced by each loadGroup* call. loadFullAd_tt and loadVideoAd_tt
     * load through whichever instance is current at that moment.
     */
    private TTAdNative mTTAdNative;
    private Context context;
    //***区分全屏、半屏的常量
    public static final int FullScreen = 1;
    public static final int HalfScreen = 2;
    private ImageView iv_refresh;
    private Dialog dialog;
    private  RewardVideoAD mRewardVideoAD;
    /**
     * True only when the launching intent carries KEY_isNoFeedAd as its own value. In that case
     * onCreate builds no bottom feed ad, and onResume and onDestroy skip it.
     */
    private boolean isNoFeedAd;
    public final static String KEY_isNoFeedAd = "KEY_isNoFeedAd";
    /**
     * Written from the show-ECPM sdk name in the openadsdk onAdShow callbacks: 32 for "pangle" and
     * 31 for "gdt". It is then passed to tracking. No load method resets it, so any other name
     * keeps the last value, even one from an earlier request.
     */
    private static int ad_network_type;

    /**
     * Static spinner shown by getAndClosePd. Success and error callbacks dismiss it, a posted task
     * dismisses it after 20 seconds, and onDestroy dismisses and clears it.
     */
    private static ProgressDialog pd;
    /**
     * Request ids passed to AdTrackManager. Loaders set them to 0 or to a random value, and show
     * or load callbacks replace them with the SDK's request_id where one is read.
     * tt_reward_request_id is shared by the loadGroupRewardAd_tt and loadVideoAd_tt paths.
     */
    private int tt_reward_request_id;
    private int tt_full_request_id;
    private int ylh_reward_request_id;
    private int ylh_full_request_id;

    private int tt_insert_request_id;
    /**
     * One-shot guards, so a request tracks each of exposure, click, no-ad, show failure and reward
     * at most once. loadFullAd_tt, loadVideoAd_tt, getRewardVideoAD and loadFullVideoAd_ylh all
     * reset this same set. Starting one of them therefore rearms the guards of any other request
     * still running.
     */
    private boolean ifmark_etrack_exposure;
    private boolean ifmark_etrack_click;
    private boolean ifmark_etrack_noad;
    private boolean ifmark_etrack_showfail;
    private boolean ifmark_etrack_reward;
    /**
     * Set when a reward is credited and read in the matching close callback. False shows the
     * no-reward dialog; true may chain loadInsertAd.
     */
    private boolean ifReward_TT;
    private boolean ifReward_YLH;
    private boolean ifReward_Full_YLH;
    /**
     * Limits loadInsertAd to at most one call per request. Every loader clears it.
     */
    private boolean closeShow;

    /**
     * Guard set for the loadGroupInsertAd_tt and loadGroupRewardAd_tt paths. Both reset it at the
     * start of each attempt, retries included, so every failed attempt is tracked once.
     */
    private boolean ifmark_etrack_GroMore_exposure;
    private boolean ifmark_etrack_GroMore_click;
    private boolean ifmark_etrack_GroMore_noad;
    private boolean ifmark_etrack_GroMore_showfail;
    private boolean ifmark_etrack_GroMore_reward;
    private boolean ifReward_GroMore;

    /**
     * Bottom feed ad, absent when isNoFeedAd is set. onResume reloads it and onDestroy cancels its
     * retry.
     */
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;
    private ViewGroup mExpressContainer;
    /**
     * Refreshed from Utils.get_adrm_ad_point by count_point. onDestroy reads it to decide whether
     * to upload and which tier to send.
     */
    private int point_count=0;//已看广告个数
    private int do_count=0;
    /**
     * Bumped by the reward callbacks according to which network served the ad.
     */
    private int reward_tt_count =0;
    private int reward_ylh_count =0;

    /**
     * Set on the first exposure of a full-screen openadsdk ad. onAdClose subtracts it from the
     * close time to apply the 20-second rule.
     */
    private long startTime_full_tt;
    private long startTime_full_GroMore;

    /**
     * Built once by getIAD_FullVideo and reused by later requests and retries. onDestroy destroys
     * it.
     */
    private UnifiedInterstitialAD iad;
    /**
     * Slot that the com.qq.e interstitial reward credits. Every getIAD_FullVideo call updates it,
     * unlike the arguments the listener captured at creation.
     */
    private int ylh_full_loadfrom;
    private int type_int;
    /**
     * Status labels of the three slots. ad_refresh fills them from the stored flags.
     */
    private TextView ad_tt_review_status_1;
    private TextView ad_tt_view_next_status_1;
    private TextView ad_tt_view_status_1;
    private TextView tv_ad_tt_view_btn_1;
    //广告3-点击0只=tv_ad_view_btn_3，点击广告播放=ad_view_status_3，点击解锁播放=ad_review_status_3
    private TextView ad_review_status_3;
    private TextView ad_view_status_3;
    private TextView tv_ad_view_btn_3;
    //广告2-点击0只=tv_ad_view_btn_2，点击广告播放=ad_view_status_2，点击解锁播放=ad_review_status_2
    private TextView ad_review_status_2;
    private TextView ad_view_status_2;
    private TextView tv_ad_view_btn_2;
    /**
     * Summary label that count_point sets with the watched count and the tier reached.
     */
    private TextView tv_ad_points;
    /**
     * Main-thread handler that runs every 2-second retry and the 20-second spinner timeout.
     * onDestroy removes all its callbacks, which also drops pending retries.
     */
    private final Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Per-path switches read at the final failure. When true, the path hands the request to the
     * other SDK's loader. That loader is called with its own switch off, so the hand-off happens
     * only once.
     */
    private boolean ifReloadOtherAd_full_tt;
    private boolean ifReloadOtherAd_reward_tt;
    private boolean ifReloadOtherAd_reward_ylh;
    private boolean ifReloadOtherAd_full_ylh;
    private boolean ifReloadOtherAd_reward_GroMore;
    public int mReLoadTimes;
    /**
     * Retry budgets, traced with the value 2 that the buttons pass. Attempt 1 fails: 2 > 0, so a
     * retry is posted and the budget drops to 1. Attempt 2 fails and it drops to 0. Attempt 3
     * fails: the == 0 branch may hand off and sets the budget to -1, after which further failures
     * neither retry nor hand off.
     */
    private int reLoadTimes_full_tt;
    private int reLoadTimes_reward_tt;
    private int reLoadTimes_reward_ylh;
    private int reLoadTimes_full_ylh;
    private int reLoadTimes_full_GroMore;
    private int reLoadTimes_reward_GroMore;
    /**
     * Binds views, reads the no-feed flag, creates the openadsdk native loader, and wires the
     * three request buttons and the refresh icon. The slot labels are filled later, by onResume
     * through ad_refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adrm);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            //***是否不加载底部信息流广告
            String flag = intent.getStringExtra(KEY_isNoFeedAd);
            // The extra must equal the key string itself. Any other value, or a missing extra,
            // leaves the feed ad on.
            if (!TextUtils.isEmpty(flag) && flag.equals(KEY_isNoFeedAd)) {
                isNoFeedAd = true;
            } else {
                isNoFeedAd = false;
            }
        }
        mTTAdNative = InitAdTT.get().createAdNative(context);
        tv_ad_points=findViewById(R.id.tv_ad_points);
        //广告1-点击0只按钮，未看调成点击广告，看了调成解锁广告
        tv_ad_tt_view_btn_1=findViewById(R.id.tv_ad_tt_view_btn_1);
        ad_tt_view_next_status_1=findViewById(R.id.ad_tt_view_next_status_1);
        ad_tt_view_status_1=findViewById(R.id.ad_tt_view_status_1);
        ad_tt_review_status_1=findViewById(R.id.ad_tt_review_status_1);
        //广告3-点击0只=tv_ad_view_btn_3，点击广告播放=ad_view_status_3，点击解锁播放=ad_review_status_3
        tv_ad_view_btn_2=findViewById(R.id.tv_ad_view_btn_2);
        tv_ad_view_btn_3=findViewById(R.id.tv_ad_view_btn_3);
        ad_view_status_2=findViewById(R.id.ad_view_status_2);
        ad_view_status_3=findViewById(R.id.ad_view_status_3);
        ad_review_status_2=findViewById(R.id.ad_review_status_2);
        ad_review_status_3=findViewById(R.id.ad_review_status_3);
        iv_refresh=findViewById(R.id.iv_refresh);
        // Rereads all stored flags into the labels on demand, the same work onResume does.
        iv_refresh.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                ad_refresh();
                Toast.makeText(AdRM.this, getString(R.string.toast_ad_adfor_refresh), Toast.LENGTH_LONG).show();
            }
        });
        //广告1-点击0只按钮，未看调成点击广告，看了调成解锁广告
        tv_ad_tt_view_btn_1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // The network check runs before the spinner, so an offline click leaves no dialog
                // behind.
                if(!Utils.isNet(context)){
                    Toast.makeText(context, getString(R.string.toast_no_net_ad_request), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The spinner goes up before the request. The ad's show or error callback, or the
                // 20-second timeout, takes it down.
                getAndClosePd();
                // Slot 1 always requests a reward video credited as FROMLOAD_ID_TT_1; XmlChange
                // only chooses which position id is asked for. Results 0 and 1 pick one branch,
                // and 2 and 3 pick the other. Any other result sends no request, and the spinner
                // stays until its timeout or a cancel.
                int xmlChange = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_request_btn_1",3);
                if(xmlChange==0||xmlChange==1){
                    String reward_tt_posid=ConstAds.getGroupRewardVIPID_TT(context);
                    Logger.i(TAG,"AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid="+reward_tt_posid );
                    // Arguments: reset the retry budget, set it to 2, and allow the hand-off to
                    // the other SDK after the last retry.
                    loadGroupRewardAd_tt(reward_tt_posid,FROMLOAD_ID_TT_1,true,2,true);
                }else if(xmlChange==2||xmlChange==3){
                    String reward_tt_posid=ConstAds.getGroupRewardMenuID_TT(context);
                    Logger.i(TAG,"AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid2="+reward_tt_posid );
                    loadGroupRewardAd_tt(reward_tt_posid,FROMLOAD_ID_TT_1,true,2,true);
                }
            }

        });
        //广告2-点击0只=tv_ad_view_btn_2，点击广告播放=ad_view_status_2，点击解锁播放=ad_review_status_2
        tv_ad_view_btn_2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(!Utils.isNet(context)){
                    Toast.makeText(context, getString(R.string.toast_no_net_ad_request), Toast.LENGTH_SHORT).show();
                    return;
                }
                getAndClosePd();
                // Slot 2 plays either a reward video or a full-screen ad through
                // loadGroupInsertAd_tt, and both are credited as FROMLOAD_ID_2. The full-screen
                // path credits only when the ad stayed open at least 20 seconds.
                int xmlChange = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_request_btn_2",3);
                Logger.i(TAG,"btn_02===="+xmlChange);
                if(xmlChange==0||xmlChange==1){
                    String reward_tt_posid=ConstAds.getGroupRewardMenuID_TT(context);
                    Logger.i(TAG,"AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid="+reward_tt_posid );
                    loadGroupRewardAd_tt(reward_tt_posid,FROMLOAD_ID_2,true,2,true);
                }else if(xmlChange==2||xmlChange==3){
                    String insert_group_posid=ConstAds.getGroupFULLID_TT(context);
                    Logger.i(TAG,"请求的广告位==insert_group_posid="+insert_group_posid);
                    // Same retry and hand-off arguments as the reward branch, but the credit is
                    // decided in the full-screen onAdClose, not on a reward callback.
                    loadGroupInsertAd_tt(insert_group_posid,FROMLOAD_ID_2,true,2,true);
                }
            }
        });

        // Same choice between reward and full-screen as slot 2, but credited to FROMLOAD_ID_3.
        tv_ad_view_btn_3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                if(!Utils.isNet(context)){
                    Toast.makeText(context, getString(R.string.toast_no_net_ad_request), Toast.LENGTH_SHORT).show();
                    return;
                }
                getAndClosePd();
                int xmlChange = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_request_btn_3",3);
                if(xmlChange==0||xmlChange==1){
                    String reward_tt_posid=ConstAds.getGroupRewardMenuID_TT(context);
                    Logger.i(TAG,"AdRm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid="+reward_tt_posid );
                    loadGroupRewardAd_tt(reward_tt_posid,FROMLOAD_ID_3,true,2,true);

                }else if(xmlChange==2||xmlChange==3){
                    String insert_group_posid=ConstAds.getGroupFULLID_TT(context);
                    Logger.i(TAG,"请求的广告位==insert_group_posid="+insert_group_posid);
                    loadGroupInsertAd_tt(insert_group_posid,FROMLOAD_ID_3,true,2,true);
                }
            }
        });

        //***创建自环绘广告
        mExpressContainer = (ViewGroup)findViewById(R.id.express_container);

        //***加载下边的广告
        if(!isNoFeedAd){
            // Built only when the feed is wanted. onResume and onDestroy check for null before
            // using it.
            mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(context,mExpressContainer,444);
        }
    }

    /**
     * Shows a new spinner and posts its 20-second dismissal. Each call replaces pd, and the posted
     * task dismisses whatever pd holds when it runs.
     */
    private void getAndClosePd() {
        //提示弹窗
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle(getString(R.string.refreshDialogTitle));
        pd.setMessage(getString(R.string.refresh2DialogDisc));
        pd.setIcon(R.mipmap.ic_launcher);
        pd.setIndeterminate(false);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        //***取消弹窗
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(pd!=null){
                    Logger.i(TAG, "pd.dismiss()执行3");
                    pd.dismiss();
                }
            }
        },20*1000);

    }
    /***
     * 开启了再看插屏的标记或为旧版本时，展示插屏广告
     */
    private void loadInsertAd(){
        // Reads the stored switch with default false. Without that switch, only the
        // OldCodeReNormal check can start the follow-up insert video, which is shown under the
        // same 444 argument as the feed.
        boolean ifAgainHalfAd = (boolean) PrefXML.getPref(AdRM.this, "xml_bridge", "xml_bridge_ifAgainHalfAd_key", false);
        if(ifAgainHalfAd||OldCodeReNormal.isOldCode()){
            ShowInsertAd.showInsertVideoStatic(context,444,null);
        }
    }
    /**
     * Refreshes labels and the tier each time the screen returns, then reloads the bottom feed.
     * The slot labels are rewritten only here and on the refresh click, while markAd updates just
     * the summary through count_point.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG,"----onResume()----");
        ad_refresh();
        if(mShowFeedAdBottomStatic!=null){
            mShowFeedAdBottomStatic.loadAd();
        }

    }

    private void ad_refresh() {
        Utils.is_remove_ad(context);
        //广告1-点击0只按钮，未看调成点击广告，看了调成解锁广告
        int ad_1_view_point=(int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_1_view_point_key",0)
                + (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_1_review_point_key",0)
                + (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_1_review2_point_key",0)
                + (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_1_review3_point_key",0);
        // Each of the four flags is 0 or 1 as markAd writes them, and markAd fills them in order,
        // so the sum runs from 0 to 4. For example, with view and review set the sum is 2: view
        // shows as done and the first review text appears in red.
        if(ad_1_view_point==1){
            ad_tt_view_status_1.setText(getString(R.string.str_adrm_ad_1_view_state_yes));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
        }else if(ad_1_view_point==2){
            ad_tt_view_status_1.setText(getString(R.string.str_adrm_ad_1_view_state_yes));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
            ad_tt_review_status_1.setText(getString(R.string.str_adrm_ad_1_review_state_yes));
            ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200,null));
        }else if(ad_1_view_point==3){
            ad_tt_view_status_1.setText(getString(R.string.str_adrm_ad_1_view_state_yes));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
            ad_tt_review_status_1.setText(getString(R.string.str_adrm_ad_1_review2_state_yes));
            ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200,null));
        }else if(ad_1_view_point==4){
            ad_tt_view_status_1.setText(getString(R.string.str_adrm_ad_1_view_state_yes));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
            ad_tt_review_status_1.setText(getString(R.string.str_adrm_ad_1_review3_state_yes));
            // At 4 every flag is set, and the review text switches from red to the record color.
            ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
        }else if(ad_1_view_point==0){
            ad_tt_view_status_1.setText(getString(R.string.str_adrm_ad_2_view_state_no));
            ad_tt_view_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor,null));
            ad_tt_review_status_1.setText(getString(R.string.str_adrm_ad_2_review_state_no));
            ad_tt_review_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor,null));
        }
        // Play-again counter, which markAd keeps between 0 and 3. Each value picks its own text,
        // and only 3 uses the record color.
        int adrm_ad_1_view_next_point = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_adrm_ad_1_view_next_point_key", 0);
        if(adrm_ad_1_view_next_point==1){
            ad_tt_view_next_status_1.setText(getString(R.string.str_adrm_ad_1_review_state_yes));
            ad_tt_view_next_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200,null));
        }else if(adrm_ad_1_view_next_point==2){
            ad_tt_view_next_status_1.setText(getString(R.string.str_adrm_ad_1_review2_state_yes));
            ad_tt_view_next_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200,null));
        }else if(adrm_ad_1_view_next_point==3){
            ad_tt_view_next_status_1.setText(getString(R.string.str_adrm_ad_1_review3_state_yes));
            ad_tt_view_next_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
        }else if(adrm_ad_1_view_next_point==0){
            ad_tt_view_next_status_1.setText(getString(R.string.str_adrm_ad_2_view_state_no));
            ad_tt_view_next_status_1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor,null));
        }

        //广告2-点击0只=tv_ad_view_btn_2，点击广告播放=ad_view_status_2，点击解锁播放=ad_review_status_2
        int ad_2_view_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_2_view_point_key",0)
                + (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_2_review_point_key",0)
                + (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_2_review2_point_key",0)
                + (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_2_review3_point_key",0);
        // Slot 2 follows the same 0-to-4 mapping as slot 1, without a next counter.
        if(ad_2_view_point==1){
            ad_view_status_2.setText(getString(R.string.str_adrm_ad_2_view_state_yes));
            ad_view_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
        }else if(ad_2_view_point==2){
            ad_view_status_2.setText(getString(R.string.str_adrm_ad_2_view_state_yes));
            ad_view_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
            ad_review_status_2.setText(getString(R.string.str_adrm_ad_2_review_state_yes));
            ad_review_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200,null));
        }else if(ad_2_view_point==3){
            ad_view_status_2.setText(getString(R.string.str_adrm_ad_2_view_state_yes));
            ad_view_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
            ad_review_status_2.setText(getString(R.string.str_adrm_ad_2_review2_state_yes));
            ad_review_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200,null));
        }else if(ad_2_view_point==4){
            ad_view_status_2.setText(getString(R.string.str_adrm_ad_2_view_state_yes));
            ad_view_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
            ad_review_status_2.setText(getString(R.string.str_adrm_ad_2_review3_state_yes));
            ad_review_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
        } else if(ad_2_view_point==0){
            ad_view_status_2.setText(getString(R.string.str_adrm_ad_2_view_state_no));
            ad_view_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor,null));
            ad_review_status_2.setText(getString(R.string.str_adrm_ad_2_review_state_no));
            ad_review_status_2.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor,null));
        }
        //广告3-点击0只=tv_ad_view_btn_3，点击广告播放=ad_view_status_3，点击解锁播放=ad_review_status_3
        int ad_3_view_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_3_view_point_key",0)
                + (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_3_review_point_key",0)
                + (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_3_review2_point_key",0)
                + (int)PrefXML.getPref(getApplicationContext(),"xml_bridge","xml_bridge_adrm_ad_3_review3_point_key",0);
        // Slot 3 uses the same mapping. Its zero case shows the slot-2 "no" strings, as slot 1
        // does.
        if(ad_3_view_point==1){
            ad_view_status_3.setText(getString(R.string.str_adrm_ad_3_view_state_yes));
            ad_view_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
        }else if(ad_3_view_point==2){
            ad_view_status_3.setText(getString(R.string.str_adrm_ad_3_view_state_yes));
            ad_view_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
            ad_review_status_3.setText(getString(R.string.str_adrm_ad_3_review_state_yes));
            ad_review_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200,null));
        }else if(ad_3_view_point==3){
            ad_view_status_3.setText(getString(R.string.str_adrm_ad_3_view_state_yes));
            ad_view_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
            ad_review_status_3.setText(getString(R.string.str_adrm_ad_3_review2_state_yes));
            ad_review_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.ad_red_200,null));
        }else if(ad_3_view_point==4){
            ad_view_status_3.setText(getString(R.string.str_adrm_ad_3_view_state_yes));
            ad_view_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
            ad_review_status_3.setText(getString(R.string.str_adrm_ad_3_review3_state_yes));
            ad_review_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color,null));
        }else if(ad_3_view_point==0){

            ad_view_status_3.setText(getString(R.string.str_adrm_ad_2_view_state_no));
            ad_view_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor,null));
            ad_review_status_3.setText(getString(R.string.str_adrm_ad_2_review_state_no));
            ad_review_status_3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.switch_foregroundcolor,null));
        }
        // count_point also rewrites the tier state and the summary label, so a refresh alone can
        // start a tier's timestamp.
        count_point();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tears down in order: stop the feed retry, destroy the interstitial, close the spinner, clear
     * static ad state and drop pending handler tasks. Then it saves and uploads tracking and, when
     * allowed, sends the tier report.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mShowFeedAdBottomStatic!=null){
            mShowFeedAdBottomStatic.cancelRetry();
        }

        if(iad!=null){
            iad.destroy();
        }
        // Closes the spinner here, since its timeout is removed below.
        if(pd!=null){
            pd.dismiss();
            pd=null;
        }
        // Clears static references so that no ad or listener created by this activity stays
        // reachable after it.
        mFullScreenVideoListener = null;
        mFullScreenVideoAdInteractionListener = null;
        mTTRewardVideoAd = null;
        mTTFullScreenVideoAd = null;
        // Removes every pending retry and the spinner timeout. Without this, a posted retry could
        // start a load after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Tracking is saved before it is uploaded.
        AdTrackManager.saveAdTracker(this);
        AdTrackManager.uploadAdTrack(this);
        //***每日看会员广告上传信息
        if(!(boolean)PrefXML.getPref(getBaseContext(), "xml_bridge", "XML_AdFree_RemoveAd_AdRM_HadUpInfo",false)){
            Logger.i(TAG,"具备上传条件");
            // The report is sent only when the stored HadUpInfo flag is false and at least 10 ads
            // were watched. count_point resets that flag to false whenever the count sits in the
            // 10-11 tier.
            if(point_count<10){
                //若不满足上传条件，则什么都不执行
                Logger.i(TAG,"具备上传条件-未看够广告-不上传");
            }else {
                //满足上传信息条件
                Logger.i(TAG,"具备上传条件-已看够广告-上传");
                String userId= Utils.getDeviceID_XML(context);
                String albumId= Utils.getAndroidID(context);
                String market_id= "UserMy";
                String fromload="2";
                String free_type;
                // Timestamp in yyyy-MM-dd HH:mm:ss using the default locale, sent as the timer
                // parameter.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String nowDate = formatter.format(curDate);
                // Query-style body in the fixed order imei, androidid, marketid, fromload, timer,
                // freetype. The freetype value is appended once the tier is chosen.
                String params ="imei="+userId+"&"
                        +"androidid="+albumId+"&"
                        +"marketid="+market_id+"&"
                        +"fromload="+fromload+"&"
                        +"timer="+nowDate+"&"
                        +"freetype=";

                // Same tiers as count_point: 10-11 gives 1, 12-14 gives 2, and 15 or more gives 3.
                // For example, 13 watched ads send freetype=2.
                if(point_count>=10&&point_count<12){
                    free_type="1";
                }else if(point_count>=12&&point_count<15){
                    free_type="2";
                }else{
                    free_type="3";
                }
                params =params+free_type;
                Logger.i(TAG,"params---"+params);
                // The preference key is passed to PhpAdFree.doPost together with the body.
                PhpAdFree.doPost(this,params,"XML_AdFree_RemoveAd_AdRM_HadUpInfo");
            }
        }else {
            //不满足上传条件，则什么都不执行
            Logger.i(TAG,"不具备上传条件");
        }
    }
    /**
     * Reloads the watched count and derives its tier: 10-11, 12-14, 15 or more, or none below 10.
     * Entering a tier stores the current elapsedRealtime, sets that tier's flag and clears the
     * other two. The timestamp is therefore written once per tier change, and later calls in the
     * same tier leave it alone.
     */
    private void count_point(){
        point_count= Utils.get_adrm_ad_point(context);
        Locale languageType= Utils.getLanguage(getBaseContext());
        String log_time_str="";
        if(point_count>=10){
            if(point_count>=10&&point_count<12){
                // The first tier also rearms the upload flag that onDestroy checks.
                PrefXML.putPref(context, "xml_bridge",
                        "XML_AdFree_RemoveAd_AdRM_HadUpInfo", false);

                boolean key_adrm_ad_point_unlock_1hour_if_ing=(boolean)PrefXML.getPref(context,"xml_bridge",
                        "key_adrm_ad_point_unlock_1hour_if_ing",false);
                // Example: the count moves from 9 to 10 and the 1hour flag is false, so the time
                // is stored and the flag set. A later call at 10 or 11 only logs.
                if (!key_adrm_ad_point_unlock_1hour_if_ing){
                    Logger.i(TAG,"1小时-if-ing===="+key_adrm_ad_point_unlock_1hour_if_ing);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adrm_time_key",
                            SystemClock.elapsedRealtime());
                    PrefXML.putPref(getApplicationContext(), "xml_bridge",
                            "key_adrm_ad_point_unlock_1hour_if_ing",true);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge",
                            "key_adrm_ad_point_unlock_4hour_if_ing",false);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge",
                            "key_adrm_ad_point_unlock_8hour_if_ing",false);
                }else{
                    Logger.i(TAG,"1小时-if-ing===="+key_adrm_ad_point_unlock_1hour_if_ing);
                }
                // The language check uses contains("zh") on the locale's language code, so any
                // Chinese locale gets the Chinese text.
                if (languageType.getLanguage().contains("zh")){
                log_time_str="去除广告1小时";}else{
                    log_time_str="Remove ads:1 hours.";
                }
            }else if(point_count>=12&&point_count<15){

                boolean key_adrm_ad_point_unlock_4hour_if_ing=(boolean)PrefXML.getPref(context,"xml_bridge",
                        "key_adrm_ad_point_unlock_4hour_if_ing",false);
                if (!key_adrm_ad_point_unlock_4hour_if_ing){
                    Logger.i(TAG,"4小时-if-ing===="+key_adrm_ad_point_unlock_4hour_if_ing);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adrm_time_key",
                            SystemClock.elapsedRealtime());
                    PrefXML.putPref(getApplicationContext(), "xml_bridge",
                            "key_adrm_ad_point_unlock_4hour_if_ing",true);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge",
                            "key_adrm_ad_point_unlock_1hour_if_ing",false);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge",
                            "key_adrm_ad_point_unlock_8hour_if_ing",false);
                }else{
                    Logger.i(TAG,"4小时-if-ing===="+key_adrm_ad_point_unlock_4hour_if_ing);
                }
                if (languageType.getLanguage().contains("zh")){
                    log_time_str="去除广告1天";
                }else{
                    log_time_str="Remove ads:1 day.";
                }
            }else{

                // Any count of 15 or more lands in this branch.
                boolean key_adrm_ad_point_unlock_8hour_if_ing=(boolean)PrefXML.getPref(context,"xml_bridge",
                        "key_adrm_ad_point_unlock_8hour_if_ing",false);
                if (!key_adrm_ad_point_unlock_8hour_if_ing){
                    Logger.i(TAG,"8小时-if-ing===="+key_adrm_ad_point_unlock_8hour_if_ing);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adrm_time_key",
                            SystemClock.elapsedRealtime());
                    PrefXML.putPref(getApplicationContext(), "xml_bridge",
                            "key_adrm_ad_point_unlock_8hour_if_ing",true);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge",
                            "key_adrm_ad_point_unlock_1hour_if_ing",false);
                    PrefXML.putPref(getApplicationContext(), "xml_bridge",
                            "key_adrm_ad_point_unlock_4hour_if_ing",false);
                }else{
                    Logger.i(TAG,"8小时-if-ing===="+key_adrm_ad_point_unlock_8hour_if_ing);
                }
                if (languageType.getLanguage().contains("zh")){
                    log_time_str="去除广告2天";
                }else{
                    log_time_str="Remove ads:2 days.";
                }
            }
        }else{
            // Below 10, no flag or timestamp changes; only the label text is chosen.
            if (languageType.getLanguage().contains("zh")){
                log_time_str="未去广告";}else{
                log_time_str="No ad removal";
            }
        }

        // The label turns green when the tier text contains the removal phrase. For example, 12
        // watched ads in Chinese read 已观看:12个,去除广告1天 in green, while 5 ads show the 未去广告 text in
        // the rating color.
        if (languageType.getLanguage().contains("zh")){
            tv_ad_points.setText("已观看:"+point_count+"个,"+log_time_str);
            if(log_time_str.contains("去除广告")){
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.holo_green_dark,null));
            }else{
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(),R.color.rating_level_0,null));
            }

        }else{
            tv_ad_points.setText("Ad viewed:"+point_count+","+log_time_str);
            if(log_time_str.contains("Remove ads:")){
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.holo_green_dark,null));
            }else{
                tv_ad_points.setTextColor(ResourcesCompat.getColor(getResources(),R.color.rating_level_0,null));
            }
        }
    }
    /**
     * Requests a vertical full-screen video through a fresh native loader and shows it from the
     * cached callback. The parameters shadow the fields of the same name and are copied into them.
     * A new request must pass ifResetReLoadTimes true; retries pass false so the running budget
     * keeps counting down.
     */
    private void loadGroupInsertAd_tt(final String codeId, final int gromore_full_loadfrom, boolean ifResetReLoadTimes, int reLoadTimes_full_GroMore, boolean ifReloadOtherAd_full_tt){
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        ifmark_etrack_GroMore_reward = false;
        // closeShow is cleared so this request may chain one follow-up insert.
        closeShow = false;

        if(ifResetReLoadTimes){
            this.reLoadTimes_full_GroMore =reLoadTimes_full_GroMore;
        }
        // Writes the same hand-off switch that loadFullAd_tt uses.
        this.ifReloadOtherAd_full_tt = ifReloadOtherAd_full_tt;
        this.gromore_full_loadfrom = gromore_full_loadfrom;
        mTTAdNative = InitAdTT.get().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // The listeners must exist before the load: the static field is handed to the SDK here,
        // and showAd later attaches the static interaction listener.
        initListeners_insert();
        mTTAdNative.loadFullScreenVideoAd(adSlot,mFullScreenVideoListener);
        // The tracking id is a random 0-999, chosen after the load call and kept for the whole
        // attempt. No SDK request_id replaces it on this path.
        tt_insert_request_id = new Random().nextInt(1000);
        Logger.i(TAG, "TT----request_id-----tt_insert_request_id- 随机生成数--" + tt_insert_request_id);
    }
    /**
     * Builds the static load and interaction listeners used by loadGroupInsertAd_tt. Each call
     * replaces both.
     */
    private void initListeners_insert() {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            // On a load failure: drop the spinner, track the failure once per attempt, then retry
            // or hand off.
            @Override
            public void onError(int code, String message) {
                Logger.i(TAG, "InterstitialFull onError code = " + code +" msg = " + message);
                if(pd!=null){
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                if (!ifmark_etrack_GroMore_showfail) {
                    AdTrackManager.trackAdShowFail(444, tt_insert_request_id, code, Utils.getAdErrorString(message),3, 2);
                    ifmark_etrack_GroMore_showfail = true;
                }
                // Retries after 2 seconds with the same slot and no budget reset. The budget is
                // decremented right after posting.
                if(reLoadTimes_full_GroMore>0){
                    Logger.i(TAG, "GroMore_全插屏广告_广告数据请求失败_mReLoadTimes次数："+ reLoadTimes_full_GroMore);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String insert_group_posid=ConstAds.getGroupFULLID_TT(context);
                            Logger.i(TAG,"请求的广告位==insert_group_posid="+insert_group_posid);
                            loadGroupInsertAd_tt(insert_group_posid,gromore_full_loadfrom,false,0,true);
                        }
                    },2*1000);
                    reLoadTimes_full_GroMore--;
                }else if(reLoadTimes_full_GroMore ==0){
                    Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    if(ifReloadOtherAd_full_tt){
                        Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        String full_ylh_posid = ConstAds.getFullVipID_Switch_YLH(getApplicationContext());
                        Logger.i(TAG, "AdRm->tv_ad_view_btn_4->请求的广告位==full_ylh_posid=" + full_ylh_posid);
                        loadFullVideoAd_ylh(full_ylh_posid, FullScreen, gromore_full_loadfrom, 2,false);
                    }
                    reLoadTimes_full_GroMore--;
                }
            }

            // Loading only stores the ad. It is shown once onFullScreenVideoCached(ad) arrives.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoLoaded");
                mTTFullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
            }


            // Cache complete: store the ad and show it through the static showAd, with this
            // activity as context.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Logger.i(TAG, "InterstitialFull onFullScreenVideoCached");
                mTTFullScreenVideoAd = ad;
                showAd(context);
            }
        };
        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            // Drops the spinner and reads which network served the ad from the show ECPM. On the
            // first exposure it tracks the ad and starts the 20-second clock.
            @Override
            public void onAdShow() {
                Logger.i(TAG,"onAdShow()-GroMore-半插屏-广告展示");
                if(pd!=null){
                    Logger.i(TAG, "pd.dismiss()执行1");
                    pd.dismiss();
                }
                // Any exception here, such as a null ad, is printed, and ad_network_type keeps its
                // earlier value.
                try {
                    MediationBaseManager mMediationManager = mTTFullScreenVideoAd.getMediationManager();
                    if (mMediationManager != null) {
                        MediationAdEcpmInfo showEcpm  = mMediationManager.getShowEcpm();
                        if (showEcpm  == null){
                            // 没有 show ECPM 数据
                        }else{
                            // 检测到了 show ECPM 数据
                            String sdkName = showEcpm.getSdkName();//sdk的名称
                            if (!TextUtils.isEmpty(sdkName)){
                                // 通过sdk名称进行不同逻辑判断
                                if (sdkName.equals("pangle")){
                                    //pangle平台, sdk的名称
                                    ad_network_type = 32;
                                }else if (sdkName.equals("gdt")){
                                    //腾讯平台, sdk的名称
                                    ad_network_type = 31;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The start time is set only with the first exposure, so a repeated onAdShow does
                // not restart the clock.
                if(!ifmark_etrack_GroMore_exposure){
                    AdTrackManager.trackAdShown(444, tt_insert_request_id, ad_network_type, 2);
                    ifmark_etrack_GroMore_exposure = true;
                    startTime_full_GroMore = System.currentTimeMillis();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "onAdVideoBarClick()-GroMore-半插屏-广告点击");
                if(!ifmark_etrack_GroMore_click){
                    AdTrackManager.trackAdClick(444, tt_insert_request_id, ad_network_type, 2);
                    ifmark_etrack_GroMore_click = true;
                }

            }

            // Credits the slot only when the ad stayed open at least 20 seconds since its first
            // exposure. Example: exposure at 0 and close at 25300 ms gives 25.3, so markAd runs,
            // the reward is tracked and one follow-up insert may load. A value of 12.0 shows the
            // no-reward dialog instead.
            @Override
            public void onAdClose() {
                Logger.i(TAG, "InterstitialFull onAdClose");
                double time_full = (System.currentTimeMillis() - startTime_full_GroMore) / 1000.00;

                if(!ifmark_etrack_GroMore_reward){
                    //观看不足20秒不给奖励
                    if(time_full<20){
                        DialogUtils.showDialogMessage(context,
                                getString(R.string.toast_no_view_reward),
                                getString(R.string.toast_ad_no_reward_vip),
                                R.drawable.pay_failed,
                                getString(R.string.payfor_dialog_close_btn),//"关闭",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    }else{
                        markAd(gromore_full_loadfrom);
                        AdTrackManager.trackAdReward(444, tt_insert_request_id, 2, 2);
                        if(!closeShow){
                            loadInsertAd();
                            closeShow=true;
                        }
                    }
                    // Set on either outcome, so a second close callback in the same attempt
                    // neither credits nor shows the dialog.
                    ifmark_etrack_GroMore_reward= true;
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
     * Shows the stored full-screen ad with the static interaction listener. The context must be an
     * Activity because it is cast for the show call. With no ad stored, it only logs.
     */
    private static void showAd(Context context) {
        //展示广告
        if (mTTFullScreenVideoAd == null){
            Logger.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd((Activity) context);
    }

    /**
     * Starts a reward-video request through a fresh native loader, with listeners rebuilt by
     * initListeners; the ad shows from the cached callback. The parameters shadow fields and are
     * copied into them, the budget only when ifResetReLoadTimes is true.
     */
    private void loadGroupRewardAd_tt(final String codeId, final int loadFrom, boolean ifResetReLoadTimes, final int reLoadTimes_reward_GroMore, boolean ifReloadOtherAd_reward_GroMore){
        ifmark_etrack_GroMore_exposure = false;
        ifmark_etrack_GroMore_click = false;
        ifmark_etrack_GroMore_showfail = false;
        ifmark_etrack_GroMore_reward = false;
        this.closeShow = false;
        // Reset so that onAdClose shows the no-reward dialog unless a valid reward arrives in this
        // attempt.
        ifReward_GroMore = false;
        if(ifResetReLoadTimes){
            this.reLoadTimes_reward_GroMore =reLoadTimes_reward_GroMore;
        }
        this.ifReloadOtherAd_reward_GroMore = ifReloadOtherAd_reward_GroMore;
        this.GroMore_reward_loadfrom = loadFrom;
        // Play-again rewards on this path credit the slot-1 next counter.
        this.GroMore_reward_next_loadfrom = FROMLOAD_ID_TT_NEXT_1;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative = InitAdTT.get().createAdNative(context);
        initListeners();
        mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
        // Random 0-999 tracking id, set after the load call and kept for the attempt. It also
        // overwrites the id used by the loadVideoAd_tt path.
        tt_reward_request_id = new Random().nextInt(1000);
        Logger.i(TAG, "TT----request_id-----tt_reward_request_id- 随机生成数--" + tt_reward_request_id);
    }
    /**
     * Builds three listeners for loadGroupRewardAd_tt: one for loading, one for the main video and
     * one for play-again rounds. showRewardVideoAd attaches the last two.
     */
    private void initListeners() {

        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            // Same failure flow as the full-screen path: spinner down, one failure tracked per
            // attempt, then retry or hand off.
            @Override
            public void onError(int code, String message) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward load fail: errCode: " + code + ", errMsg: " + message);
                if(pd!=null){
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }

                if (!ifmark_etrack_GroMore_showfail) {
                    AdTrackManager.trackAdShowFail(444, tt_reward_request_id, code, Utils.getAdErrorString(message), 3, FullScreen);
                    ifmark_etrack_GroMore_showfail = true;
                }
                // Retries always request the position from getGroupRewardVIPID_TT, whichever
                // position the first attempt used, and they keep the stored slot.
                if(reLoadTimes_reward_GroMore>0){
                    Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败_mReLoadTimes次数："+ reLoadTimes_reward_GroMore);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String reward_tt_group_posid2=ConstAds.getGroupRewardVIPID_TT(context);
                            Logger.i(TAG,"adrm->tv_ad_view_btn_1->请求的广告位==reward_tt_group_posid="+reward_tt_group_posid2);
                            loadGroupRewardAd_tt(reward_tt_group_posid2, GroMore_reward_loadfrom,false,0,true);
                        }
                    },2*1000);
                    reLoadTimes_reward_GroMore--;
                }else if(reLoadTimes_reward_GroMore ==0){
                    Logger.i(TAG, "GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    if(ifReloadOtherAd_reward_GroMore){
                        Logger.i(TAG,"GroMore_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                        String reward_yls_posid=ConstAds.getRewardVipID_Switch_YLH(context);
                        Logger.i(TAG,"adrm->tv_ad_view_btn_3->请求的广告位==reward_yls_posid="+reward_yls_posid);
                        loadVideoAd_ylh(reward_yls_posid,GroMore_reward_loadfrom,2,false);
                    }
                    reLoadTimes_reward_GroMore--;
                }
            }

            // The ad is only stored here; showing waits for the cached callback.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward load success");
                mTTRewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward cached success");
            }

            // Cached: store the ad and show it at once.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward cached success 2");
                mTTRewardVideoAd = ad;
                showRewardVideoAd(context);
            }
        };
        //设置激励视频广告的互动监听回调
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

            // Reads the serving network from the show ECPM, then tracks the exposure once per
            // attempt.
            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward show");
                try {
                    MediationBaseManager mMediationManager = mTTRewardVideoAd.getMediationManager();
                    if (mMediationManager != null) {
                        MediationAdEcpmInfo showEcpm  = mMediationManager.getShowEcpm();
                        if (showEcpm  == null){
                            // 没有 show ECPM 数据
                        }else{
                            // 检测到了 show ECPM 数据
                            String sdkName = showEcpm.getSdkName();//sdk的名称
                            if (!TextUtils.isEmpty(sdkName)){
                                // 通过sdk名称进行不同逻辑判断
                                if (sdkName.equals("pangle")){
                                    //pangle平台, sdk的名称
                                    ad_network_type = 32;
                                }else if (sdkName.equals("gdt")){
                                    //腾讯平台, sdk的名称
                                    ad_network_type = 31;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!ifmark_etrack_GroMore_exposure){
                    AdTrackManager.trackAdShown(444, tt_reward_request_id, ad_network_type, FullScreen);
                    ifmark_etrack_GroMore_exposure = true;
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward click");
                if(!ifmark_etrack_GroMore_click){
                    AdTrackManager.trackAdClick(444, tt_reward_request_id, ad_network_type, FullScreen);
                    ifmark_etrack_GroMore_click = true;
                }
            }

            // With no valid reward in this attempt, shows the no-reward dialog. Otherwise one
            // follow-up insert may load.
            @Override
            public void onAdClose() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward close");

                Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");
                if(!ifReward_GroMore){
                    DialogUtils.showDialogMessage(context,
                            getString(R.string.toast_no_view_reward),
                            getString(R.string.toast_ad_no_reward_vip),
                            R.drawable.pay_failed,
                            getString(R.string.payfor_dialog_close_btn),//"关闭",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }else{
                    if(!closeShow){
                        loadInsertAd();
                        closeShow=true;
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

            // Only logs; crediting happens in onRewardArrived.
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward onRewardVerify");
            }

            // Invalid arrivals log the server error and return before anything changes.
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward onRewardArrived");
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                Logger.i(TAG,"Callback --> " + "rewardVideoAd has onRewardArrived "
                        + "\n奖励是否有效：" + isRewardValid + "\n奖励类型："
                        + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName()
                        + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                        + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
                Logger.i(TAG,"ad onRewardArrived valid:" + isRewardValid + " " +
                        "type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
                if (!isRewardValid) {
                    Logger.i(TAG,"发送奖励失败 code：" + rewardBundleModel.getServerErrorCode()
                            + "\n msg：" + rewardBundleModel.getServerErrorMsg());
                    return;
                }
                // ifReward_GroMore and markAd run on every valid arrival, while the network count
                // and reward tracking below run once per attempt.
                ifReward_GroMore = true;
                markAd(GroMore_reward_loadfrom);
                // Counts the reward by serving network name: "pangle" bumps reward_tt_count, "gdt"
                // bumps reward_ylh_count, and any other name counts nothing. A failure reading the
                // ECPM is printed and skips the count, not the tracking.
                if(!ifmark_etrack_GroMore_reward){
                    try {
                        MediationBaseManager mMediationManager = mTTRewardVideoAd.getMediationManager();
                        if (mMediationManager != null) {
                            MediationAdEcpmInfo showEcpm  = mMediationManager.getShowEcpm();
                            if (showEcpm  == null){
                                // 没有 show ECPM 数据
                            }else{
                                // 检测到了 show ECPM 数据
                                String sdkName = showEcpm.getSdkName();//sdk的名称
                                if (!TextUtils.isEmpty(sdkName)){
                                    // 通过sdk名称进行不同逻辑判断
                                    if (sdkName.equals("pangle")){
                                        //pangle平台, sdk的名称
                                        reward_tt_count++;
                                    }else if (sdkName.equals("gdt")){
                                        //腾讯平台, sdk的名称
                                        reward_ylh_count++;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdTrackManager.trackAdReward(444, tt_reward_request_id, ad_network_type, FullScreen);
                    ifmark_etrack_GroMore_reward = true;
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward onSkippedVideo");
            }

        };

        // Play-again listener. Its exposure shares the main listener's guard, so it tracks only if
        // the main ad had not already done so. Its clicks and close are only logged.
        mRewardVideoAdInteractionListener_again = new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.i(TAG, "GroMore-再看一个激励视频广告-Callback -->" + "reward show");
                try {
                    MediationBaseManager mMediationManager = mTTRewardVideoAd.getMediationManager();
                    if (mMediationManager != null) {
                        MediationAdEcpmInfo showEcpm  = mMediationManager.getShowEcpm();
                        if (showEcpm  == null){
                            // 没有 show ECPM 数据
                        }else{
                            // 检测到了 show ECPM 数据
                            String sdkName = showEcpm.getSdkName();//sdk的名称
                            if (!TextUtils.isEmpty(sdkName)){
                                // 通过sdk名称进行不同逻辑判断
                                if (sdkName.equals("pangle")){
                                    //pangle平台, sdk的名称
                                    ad_network_type = 32;
                                }else if (sdkName.equals("gdt")){
                                    //腾讯平台, sdk的名称
                                    ad_network_type = 31;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!ifmark_etrack_GroMore_exposure){
                    AdTrackManager.trackAdShown(444, tt_reward_request_id, ad_network_type, FullScreen);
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
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                Logger.i(TAG,"Callback --> " + "rewardVideoAd has onRewardArrived "
                        + "\n奖励是否有效：" + isRewardValid + "\n奖励类型："
                        + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName()
                        + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                        + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
                Logger.i(TAG,"ad onRewardArrived valid:" + isRewardValid + " " +
                        "type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
                // Each valid play-again arrival adds one to the slot-1 next counter, up to 3.
                if (isRewardValid) {
                    markAd(GroMore_reward_next_loadfrom);
                }
                if (rewardType == 0) {
                    Logger.i(TAG,"再看一个普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.i(TAG, "GroMore-激励视频广告-Callback -->" + "reward onSkippedVideo");
            }

        };
    }

    /**
     * Drops the spinner first, even when no ad is stored. It then attaches the main and play-again
     * listeners and shows the ad; the context must be an Activity because of the cast.
     */
    private void showRewardVideoAd(Context context) {
        if(pd!=null){
            Logger.i(TAG, "pd.dismiss()执行1");
            pd.dismiss();
        }
        if (mTTRewardVideoAd == null){
            Logger.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        //设置广告互动监听回调
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);

        //设置再看一个的回调
        mTTRewardVideoAd.setRewardPlayAgainInteractionListener(mRewardVideoAdInteractionListener_again);
        mTTRewardVideoAd.showRewardVideoAd((Activity) context);
    }

    /**
     * Starts a full-screen request on the current native loader, using the guard set it shares
     * with the other loaders. The parameter named tt_reward_loadfrom becomes tt_full_loadfrom.
     * Retries pass false and 0, so the running budget is kept.
     */
    private void loadFullAd_tt(final String codeId, final int tt_reward_loadfrom, boolean ifResetReLoadTimes, final int reLoadTimes_full_tt, boolean ifReloadOtherAd_full_tt){
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        // The tracking id stays 0 until AdLoadListenerFull.showAd reads the SDK request_id, so a
        // failure before any show is tracked with 0.
        tt_full_request_id =0;
        closeShow = false;
        if(ifResetReLoadTimes){
            this.reLoadTimes_full_tt =reLoadTimes_full_tt;
        }
        this.ifReloadOtherAd_full_tt = ifReloadOtherAd_full_tt;
        this.tt_full_loadfrom = tt_reward_loadfrom;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次请求的加载类型
                .build();
        // A new listener per request, so an ad held by an earlier listener is not reused.
        mAdLoadListenerfull = new AdLoadListenerFull(AdRM.this);
        mTTAdNative.loadFullScreenVideoAd(adSlot, mAdLoadListenerfull);
    }
    private void showFullAd_tt(){
        if (mAdLoadListenerfull == null) return;
        mAdLoadListenerfull.showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");

    }
    /**
     * Load listener for loadFullAd_tt. It keeps at most one ad, wires that ad's listeners in
     * handleAd and shows it right after loading.
     */
    private class AdLoadListenerFull implements TTAdNative.FullScreenVideoAdListener {
        private final Activity mActivity;
        private TTFullScreenVideoAd mAd;

        public AdLoadListenerFull(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onError(int code, String message) {
            Logger.i(TAG, "tt_全插屏广告-Callback --> onError: " +code + ", " + message);
            if (!ifmark_etrack_showfail) {
                AdTrackManager.trackAdShowFail(444, tt_full_request_id, code, Utils.getAdErrorString(message),2, 2);
                ifmark_etrack_showfail = true;
            }
            // Retries request getFullID_TT after 2 seconds, with the stored slot.
            if(reLoadTimes_full_tt >0){
                Logger.i(TAG, "tt_全插屏广告_广告数据请求失败_mReLoadTimes次数："+ reLoadTimes_full_tt);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String full_tt_posid=ConstAds.getFullID_TT(context);
                        Logger.i(TAG,"adrm->tv_ad_view_btn_3->请求的广告位==full_tt_posid="+full_tt_posid);
                        loadFullAd_tt(full_tt_posid, tt_full_loadfrom,false,0,true);
                    }
                },2*1000);
                reLoadTimes_full_tt--;
            }else if(reLoadTimes_full_tt ==0){
                Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                if(ifReloadOtherAd_full_tt){
                    Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                    String full_ylh_posid = ConstAds.getFullVipID_Switch_YLH(context);
                    Logger.i(TAG, "adrm->tv_ad_view_btn_4->请求的广告位==full_ylh_posid=" + full_ylh_posid);
                    loadFullVideoAd_ylh(full_ylh_posid, FullScreen, tt_full_loadfrom, 2,false);
                }
                reLoadTimes_full_tt--;
            }
        }

        /**
         * Shows straight after loading instead of waiting for the cache callback.
         */
        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            Logger.i(TAG,"tt_全插屏广告-加载-onFullScreenVideoAdLoad loaded 广告类型："
                    + getAdTypeFull(ad.getFullVideoAdType()));
            handleAd(ad);
            showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");

        }

        /**
         * If the ad was already shown and mAd cleared, this stores the ad again and wires fresh
         * listeners without showing it.
         */
        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            Logger.i(TAG,"tt_全插屏广告-缓存-onFullScreenVideoCached cached：");
            handleAd(ad);
        }

        @Override
        public void onFullScreenVideoCached() {
        }

        /**
         * Ignores a second ad while one is held. Otherwise it keeps the ad and attaches the
         * close-timing and download listeners.
         */
        public void handleAd(TTFullScreenVideoAd ad) {
            //开发者应实现以下逻辑，避免因重复添加而导致广告重复出现的错误。
            if (this.mAd != null) return;
            this.mAd = ad;
            mAd.setFullScreenVideoAdInteractionListener(new AdLifeListenerFull(mActivity));
            mAd.setDownloadListener(new DownloadStatusListenerFull());
        }

        /**
         * Reads request_id from the ad's extra map for tracking, shows the ad, then clears mAd so
         * the same ad is not shown twice through this method.
         */
        public void showAd(TTAdConstant.RitScenes scenes, String sceneDescription) {
            if (mAd == null) {
                Logger.i(AdRM.TAG,"当前广告未加载好，请先点击加载广告");
                return;
            }
            try {
                // A missing map throws into the catch, which leaves the tracking id at the 0 that
                // loadFullAd_tt set.
                Map<String, Object> mediaExtraInfo = mAd.getMediaExtraInfo();
                String request_id = (String) mediaExtraInfo.get("request_id");
                Logger.i(TAG, "TT----request_id-----full---" + request_id);
                tt_full_request_id = Utils.stringToInt(request_id);
                Logger.i(TAG, "TT----request_id-----tt_full_request_id---" + tt_full_request_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAd.showFullScreenVideoAd(mActivity, scenes, sceneDescription);
            mAd = null;
        }
    }
    /**
     * Logs download progress for apps promoted by the full-screen ad; it changes no state.
     */
    private class DownloadStatusListenerFull implements TTAppDownloadListener {

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(AdRM.TAG,"onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(AdRM.TAG,"onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(AdRM.TAG,"onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Logger.i(AdRM.TAG,"onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Logger.i(AdRM.TAG,"onInstalled==,fileName=" + fileName + ",appName=" + appName);
        }
    }
    /**
     * Interaction listener for loadFullAd_tt ads. It tracks the first exposure and click and
     * applies the 20-second rule on close.
     */
    private class AdLifeListenerFull implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private final WeakReference<Context> mContextRef;

        public AdLifeListenerFull(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        /**
         * The first exposure of a request tracks it and starts the clock that onAdClose reads.
         */
        @Override
        public void onAdShow() {
            Logger.i(TAG, "onAdShow()-tt-全插屏-广告展示");
            if(!ifmark_etrack_exposure){
                AdTrackManager.trackAdShown(444, tt_full_request_id, 2, 2);
                ifmark_etrack_exposure = true;
                startTime_full_tt = System.currentTimeMillis();
            }

        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "onAdVideoBarClick()-tt-全插屏-广告点击");
            if(!ifmark_etrack_click){
                AdTrackManager.trackAdClick(444, tt_full_request_id, 2, 2);
                ifmark_etrack_click = true;
            }
        }

        /**
         * Same rule as the insert path: under 20 seconds since the first exposure shows the
         * dialog. Otherwise it credits tt_full_loadfrom, tracks the reward and may chain one
         * insert. The guard makes this one decision per request.
         */
        @Override
        public void onAdClose() {
            Logger.i(TAG, "onAdClose()-tt-全插屏-广告关闭");
            double time_full = (System.currentTimeMillis() - startTime_full_tt) / 1000.00;
            if(!ifmark_etrack_reward){
                //观看不足20秒不给奖励
                if(time_full<20){
                    DialogUtils.showDialogMessage(context,
                            getString(R.string.toast_no_view_reward),
                            getString(R.string.toast_ad_no_reward_vip),
                            R.drawable.pay_failed,
                            getString(R.string.payfor_dialog_close_btn),//"关闭",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }else{
                    markAd(tt_full_loadfrom);
                    AdTrackManager.trackAdReward(444, tt_full_request_id, 2, 2);
                    if(!closeShow){
                        loadInsertAd();
                        closeShow=true;
                    }
                }
                ifmark_etrack_reward= true;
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
    /**
     * Turns the SDK's full-video type code into a log label. Codes outside 0-3 fall to the default
     * text.
     */
    private static String getAdTypeFull(int type){
        switch (type){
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
     * Starts a reward request on the current native loader, with a reward of 1 named 积分. It resets
     * the shared guards, the reward state and the tracking id; the budget is copied only when
     * ifResetReLoadTimes is true.
     */
    private void loadVideoAd_tt(final String codeId, final int loadFrom, boolean ifResetReLoadTimes, final int mReLoadTimes, boolean ifReloadOtherAd_reward_tt){
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        closeShow = false;
        ifReward_TT = false;
        tt_reward_request_id = 0;
        if(ifResetReLoadTimes){
            this.reLoadTimes_reward_tt =mReLoadTimes;
        }
        this.ifReloadOtherAd_reward_tt = ifReloadOtherAd_reward_tt;
        this.tt_reward_loadfrom = loadFrom;
        this.tt_reward_next_loadfrom = FROMLOAD_ID_TT_NEXT_1;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次请求的加载类型
                .setRewardAmount(1)  //奖励的数量
                .setRewardName("积分") //奖励的名称
                .build();

        // A new listener per request. It shows the ad from the cached callback.
        mAdLoadListener = new AdLoadListener(AdRM.this);
        mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }
    private void showAd_tt(){
        if (mAdLoadListener == null) return;
        mAdLoadListener.showAd();
    }
    /**
     * Reward-video counterpart of getAdTypeFull, used only for log labels.
     */
    private static String getAdType(int type){
        switch (type){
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
     * Returns the shorter side of the real display size, system bars included, so orientation does
     * not matter: 1080x2400 and 2400x1080 both give 1080.
     */
    private int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // 获取屏幕真实尺寸（包括状态栏和虚拟按键）
        display.getRealMetrics(displayMetrics);

        // 按竖屏方向取宽高，返回较短的一边
        int screenWidth = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        int screenHeight = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;

        Rect visibleArea = new Rect(0, 0, screenWidth, screenHeight);
        return visibleArea.width();
    }
    /**
     * Load listener for loadVideoAd_tt. It keeps at most one ad, wires the main, play-again and
     * download listeners in handleAd, and shows the ad once it is cached.
     */
    private class AdLoadListener implements TTAdNative.RewardVideoAdListener {
        private final Activity mActivity;
        private TTRewardVideoAd mAd;

        public AdLoadListener(Activity activity) {
            mActivity = activity;
        }

        /**
         * Spinner down and the failure tracked once per request. Then it retries with
         * getRewardVipID after 2 seconds or hands off to the com.qq.e reward loader.
         */
        @Override
        public void onError(int code, String message) {
            Logger.i(TAG, "tt-激励视频广告-Callback --> onError: " +code + ", " + message);
            if(pd!=null){
                Logger.i(TAG, "pd.dismiss()执行2");
                pd.dismiss();
            }

            if (!ifmark_etrack_showfail) {
                AdTrackManager.trackAdShowFail(444, tt_reward_request_id, code, Utils.getAdErrorString(message),2, FullScreen);
                ifmark_etrack_showfail = true;
            }
            if(reLoadTimes_reward_tt >0){
                Logger.i(TAG, "tt_激励视频广告_广告数据请求失败_mReLoadTimes次数："+ reLoadTimes_reward_tt);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String reward_tt_posid=ConstAds.getRewardVipID(context);
                        Logger.i(TAG,"adrm->tv_ad_view_btn_1->请求的广告位==reward_tt_posid="+reward_tt_posid);
                        loadVideoAd_tt(reward_tt_posid, tt_reward_loadfrom,false,0,true);
                    }
                },2*1000);
                reLoadTimes_reward_tt--;
            }else if(reLoadTimes_reward_tt ==0){
                Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                if(ifReloadOtherAd_reward_tt){
                    Logger.i(TAG,"tt_激励视频广告_广告数据请求失败-重试次数到达，最终失败-尝试加载其它广告");
                    String reward_yls_posid=ConstAds.getRewardVipID_Switch_YLH(context);
                    Logger.i(TAG,"adrm->tv_ad_view_btn_3->请求的广告位==reward_yls_posid="+reward_yls_posid);
                    loadVideoAd_ylh(reward_yls_posid,tt_reward_loadfrom,2,false);
                }
                reLoadTimes_reward_tt--;
            }
        }

        /**
         * Loading only wires the ad; showing waits for the cached callback.
         */
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Logger.i(TAG,"tt-激励视频广告-rewardVideoAd loaded 广告类型："
                    + getAdType(ad.getRewardVideoAdType()));
            handleAd(ad);
        }

        @Override
        public void onRewardVideoCached() {

        }

        /**
         * Cached: wire the ad if not yet held, then show it.
         */
        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Logger.i(TAG,"tt-激励视频广告-rewardVideoAd cached 广告类型："
                    + getAdType(ad.getRewardVideoAdType()));
            handleAd(ad);
            showAd();
        }
        public void handleAd(TTRewardVideoAd ad) {
            //开发者应实现以下逻辑，避免因重复添加而导致广告重复出现的错误。
            if (this.mAd != null) return;
            mAd = ad;
            mAd.setRewardAdInteractionListener(new AdLifeListener(mActivity));
            PlayAgainAdLifeListener playAgainAdLifeListener = new PlayAgainAdLifeListener(mActivity);
            mAd.setRewardPlayAgainInteractionListener(playAgainAdLifeListener);
            // The controller and the play-again listener share one object, so the controller can
            // tell the listener which round comes next.
            PlayAgainController playAgainController = new PlayAgainController();
            playAgainController.setPlayAgainAdLifeListener(playAgainAdLifeListener);
            mAd.setRewardPlayAgainController(playAgainController);
            mAd.setDownloadListener(new DownloadStatusListener());
        }
        /**
         * Drops the spinner first, even with no ad. It then takes the SDK request_id for tracking,
         * shows the ad and clears mAd.
         */
        public void showAd() {
            if(pd!=null){
                Logger.i(TAG, "pd.dismiss()执行1");
                pd.dismiss();
            }
            if (mAd == null) {
                Logger.i(TAG, "tt-激励视频广告-当前广告未加载好，请先点击加载广告");
                return;
            }
            try {
                // A missing map or id throws into the catch and leaves the id as loadVideoAd_tt
                // set it, 0.
                Map<String, Object> mediaExtraInfo = mAd.getMediaExtraInfo();
                String request_id = (String) mediaExtraInfo.get("request_id");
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
     * Logs play-again rounds and credits each valid arrival to the next counter through
     * tt_reward_next_loadfrom. mNowPlayAgainCount takes the round number set by the controller
     * when the round is shown.
     */
    private class PlayAgainAdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private final WeakReference<Context> mContextRef;

        public PlayAgainAdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        private int mNowPlayAgainCount = 0;
        private int mNextPlayAgainCount = 1;

        /**
         * Promotes the round number the controller set before this round. For example, it becomes
         * 2 when the controller was last asked with count 2.
         */
        @Override
        public void onAdShow() {
            mNowPlayAgainCount = mNextPlayAgainCount;

            Logger.i(AdRM.TAG,
                    "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain show");
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(AdRM.TAG,
                    "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain bar click");
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onVideoComplete() {
            Logger.i(AdRM.TAG,
                    "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain complete");
        }

        @Override
        public void onVideoError() {
            Logger.i(AdRM.TAG,
                    "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain error");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.i(AdRM.TAG,
                    "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onRewardArrived "
                            + "\n奖励是否有效：" + isRewardValid + "\n奖励类型："
                            + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName()
                            + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                            + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
            Logger.i(AdRM.TAG,"ad again" + mNowPlayAgainCount +
                    " onRewardArrived valid:" + isRewardValid + " " +
                    "type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());

            if (isRewardValid) {
                markAd(tt_reward_next_loadfrom);
            }
            if (rewardType == 0) {
                Logger.i(AdRM.TAG,
                        "再看一个普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
            }
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(AdRM.TAG,
                    "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onSkippedVideo");
        }
        /**
         * Called from PlayAgainController.getPlayAgainCondition before each round.
         */
        public void setNextPlayAgainCount(int count) {
            mNextPlayAgainCount = count;
        }
    }

    /**
     * Main interaction listener for loadVideoAd_tt ads. It tracks exposure and click once, credits
     * tt_reward_loadfrom on valid rewards, and decides the close outcome from ifReward_TT.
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
                AdTrackManager.trackAdShown(444, tt_reward_request_id, 2, FullScreen);
                ifmark_etrack_exposure = true;
            }

        }

        @Override
        public void onAdVideoBarClick() {
            Logger.i(TAG, "onAdVideoBarClick()-tt-激励视频广告-广告点击");
            if(!ifmark_etrack_click){
                AdTrackManager.trackAdClick(444, tt_reward_request_id, 2, FullScreen);
                ifmark_etrack_click = true;
            }
        }

        /**
         * With no valid reward, shows the no-reward dialog. Otherwise one follow-up insert may
         * load.
         */
        @Override
        public void onAdClose() {
            Logger.i(TAG, "onAdClose()-tt-激励视频广告-广告关闭");
            if(!ifReward_TT){
                DialogUtils.showDialogMessage(AdRM.this,
                        getString(R.string.toast_no_view_reward),
                        getString(R.string.toast_ad_no_reward_vip),
                        R.drawable.pay_failed,
                        getString(R.string.payfor_dialog_close_btn),//"关闭",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }else{
                if(!closeShow){
                    loadInsertAd();
                    closeShow=true;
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
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,int errorCode, String errorMsg) {
        }

        /**
         * Invalid arrivals log and return. Valid ones set ifReward_TT and credit the slot each
         * time, while the reward is tracked once per request.
         */
        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Logger.i(TAG,"Callback --> " + "rewardVideoAd has onRewardArrived "
                    + "\n奖励是否有效：" + isRewardValid + "\n奖励类型："
                    + rewardType + "\n奖励名称：" + rewardBundleModel.getRewardName()
                    + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                    + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());
            Logger.i(TAG,"ad onRewardArrived valid:" + isRewardValid + " " +
                    "type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
            if (!isRewardValid) {
                Logger.i(TAG,"发送奖励失败 code：" + rewardBundleModel.getServerErrorCode()
                        + "\n msg：" + rewardBundleModel.getServerErrorMsg());
                return;
            }
            ifReward_TT = true;
            markAd(tt_reward_loadfrom);
            if(!ifmark_etrack_reward){
                AdTrackManager.trackAdReward(444, tt_reward_request_id, 2, FullScreen);
                ifmark_etrack_reward = true;
            }
            if (rewardType == 0) {
                Logger.i(TAG,"普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
            }
        }

        @Override
        public void onSkippedVideo() {
            Logger.i(TAG, "tt-激励视频广告-onSkippedVideo() 用户在观看素材时点击了跳过");
        }
    }
    /**
     * Static counterpart of DownloadStatusListenerFull for reward ads; it only logs.
     */
    private static class DownloadStatusListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(AdRM.TAG,"onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(AdRM.TAG,"onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.i(AdRM.TAG,"onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Logger.i(AdRM.TAG,"onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Logger.i(AdRM.TAG,"onInstalled==,fileName=" + fileName + ",appName=" + appName);
        }
    }
    /**
     * Answers the SDK's play-again query. Every round is allowed, named 积分 with an amount of the
     * count followed by 个. The round number is passed to the linked listener first, so its
     * onAdShow can log it.
     */
    private static class PlayAgainController implements TTRewardVideoAd.RewardAdPlayAgainController {
        private PlayAgainAdLifeListener mPlayAgainAdLifeListener;

        public void setPlayAgainAdLifeListener(PlayAgainAdLifeListener listener) {
            mPlayAgainAdLifeListener = listener;
        }

        /**
         * Example: count 3 gives the amount "3个" and sets the listener's next round to 3 before
         * the bundle is returned through the callback.
         */
        @Override
        public void getPlayAgainCondition(int count, Callback callback) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_again_allow", true);
            bundle.putString("play_again_reward_name", "积分");
            bundle.putString("play_again_reward_amount", count + "个");
            if (mPlayAgainAdLifeListener != null) {
                mPlayAgainAdLifeListener.setNextPlayAgainCount(count);
            }
            callback.onConditionReturn(bundle);
        }

    }

    //ylh
    private void loadVideoAd_ylh(String posId, int loadFrom, int reLoadTimes_reward_ylh,boolean ifReloadOtherAd_reward_ylh) {
        // The budget and hand-off switch are set on every call, because retries reload the same
        // object instead of calling back in here.
        this.reLoadTimes_reward_ylh =reLoadTimes_reward_ylh;
        this.ifReloadOtherAd_reward_ylh = ifReloadOtherAd_reward_ylh;
        // The field must be assigned before loadAD, because the listener reads mRewardVideoAD
        // rather than a local variable.
        mRewardVideoAD = getRewardVideoAD(posId,loadFrom);
        mRewardVideoAD.loadAD();
    }

    /**
     * Resets the shared guards and reward state, clears mRewardVideoAD, and builds a com.qq.e
     * reward ad. Its listener shows the ad as soon as it loads and credits fromLoad on each
     * reward.
     */
    private RewardVideoAD getRewardVideoAD(final String posId, final int fromLoad){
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
                Logger.i(TAG,"onADLoad()-ylh-激励视频广告-广告加载成功");
                // Type 0 logs the video duration and type 1 does not; both read the extra map.
                if(mRewardVideoAD.getRewardAdType() == 0){
                    Logger.i(TAG, "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD
                            .getECPM() + " ,video duration = " + mRewardVideoAD.getVideoDuration() +
                            " ,getAdNetWorkName = " + mRewardVideoAD.getAdNetWorkName() + " ,getApkInfoUrl = " + mRewardVideoAD.getApkInfoUrl() +
                            ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp")+
                            ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
                }else if(mRewardVideoAD.getRewardAdType() == 1){
                    Logger.i(TAG, "eCPMLevel = " + mRewardVideoAD.getECPMLevel() + ", ECPM: " + mRewardVideoAD
                            .getECPM() +
                            " ,getAdNetWorkName = " + mRewardVideoAD.getAdNetWorkName() + " ,getApkInfoUrl = " + mRewardVideoAD.getApkInfoUrl() +
                            ", testExtraInfo:" + mRewardVideoAD.getExtraInfo().get("mp")+
                            ", request_id:" + mRewardVideoAD.getExtraInfo().get("request_id"));
                }
                try {
                    // request_id from the extra map becomes the tracking id. A failure leaves the
                    // 0 set above.
                    String request_id = (String) mRewardVideoAD.getExtraInfo().get("request_id");
                    Logger.i(TAG,"YLH----request_id-----"+request_id);
                    ylh_reward_request_id = Utils.stringToInt(request_id);
                    Logger.i(TAG,"YLH----request_id-----ylh_reward_request_id---"+ylh_reward_request_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With the custom-dialog switch on, download confirmation goes through a
                // DownloadApkConfirmDialogWebView that is handed the SDK callback.
                if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                    mRewardVideoAD.setDownloadConfirmListener(new DownloadConfirmListener() {
                        @Override
                        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl,
                                                      DownloadConfirmCallBack downloadConfirmCallBack) {
                            Logger.i(TAG,"scenes:" +scenes+" info url:"+infoUrl);
                            DownloadApkConfirmDialogWebView dialog = new DownloadApkConfirmDialogWebView(activity,
                                    0, infoUrl, downloadConfirmCallBack);
                            // 0x100 为安装提示场景标记
                            if((scenes & 0x100) != 0){
                                dialog.setInstallTip();
                                // Example: scenes = 0x101 sets the install tip and logs real scene 1.
                                Logger.i(TAG,"real scenes:"+(scenes & (~0x100)));
                            }
                            dialog.show();
                        }
                    });
                }
                // The bidding result is reported before the show.
                reportBiddingResult(mRewardVideoAD);
                // Shows only an ad that has not been shown and is still valid; otherwise it only
                // logs.
                if (!mRewardVideoAD.hasShown()) {
                    if(mRewardVideoAD.isValid()){
                        mRewardVideoAD.showAD();
                    }else{
                        Logger.i(TAG,"ylh-激励视频广告已过期-请再次请求广告后进行广告展示");
                    }
                } else {
                    Logger.i(TAG,"ylh-激励视频广告已经展示过-请再次请求广告后进行广告展示");
                }
            }

            @Override
            public void onVideoCached() {
                Logger.i(TAG,"onVideoCached()-ylh-激励视频广告-视频素材缓存成功");
            }

            @Override
            public void onADShow() {
                Logger.i(TAG,"onVideoCached()-ylh-激励视频广告-广告展示");
            }

            // Exposure, not onADShow, drops the spinner, and it is tracked once per request.
            @Override
            public void onADExpose() {
                Logger.i(TAG,"onVideoCached()-ylh-激励视频广告-广告曝光");
                if(pd!=null){
                    Logger.i(TAG, "pd.dismiss()执行1");
                    pd.dismiss();
                }
                if(!ifmark_etrack_exposure){
                    AdTrackManager.trackAdShown(444, ylh_reward_request_id, 1, FullScreen);
                    ifmark_etrack_exposure = true;
                }
            }

            // Credits fromLoad on every reward call. The network count and reward tracking run
            // once per request.
            @Override
            public void onReward(Map<String, Object> map) {
                Logger.i(TAG,"onReward()-ylh-激励视频广告-激励发放");
                ifReward_YLH = true;
                markAd(fromLoad);
                if(!ifmark_etrack_reward){
                    reward_ylh_count++;
                    AdTrackManager.trackAdReward(444, ylh_reward_request_id, 1, FullScreen);
                    ifmark_etrack_reward = true;
                }
            }

            @Override
            public void onADClick() {
                Logger.i(TAG,"onReward()-ylh-激励视频广告-广告点击");
                if(!ifmark_etrack_click){
                    AdTrackManager.trackAdClick(444, ylh_reward_request_id, 1, FullScreen);
                    ifmark_etrack_click = true;
                }

            }

            @Override
            public void onVideoComplete() {
                Logger.i(TAG,"onReward()-ylh-激励视频广告-视频素材播放完毕");
            }

            // With no reward, shows the no-reward dialog. Otherwise one follow-up insert may load.
            @Override
            public void onADClose() {
                Logger.i(TAG,"onReward()-ylh-激励视频广告-激励视频广告被关闭");
                if(!ifReward_YLH){

                    DialogUtils.showDialogMessage(AdRM.this,
                            getString(R.string.toast_no_view_reward),
                            getString(R.string.toast_ad_no_reward_vip),
                            R.drawable.pay_failed,
                            getString(R.string.payfor_dialog_close_btn),//"关闭",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }else{
                    if(!closeShow){
                        loadInsertAd();
                        closeShow=true;
                    }
                }
            }

            // Spinner down and the failure tracked once per request, with the message passed
            // through Utils.getAdErrorStringYlh.
            @Override
            public void onError(AdError error) {
                if(pd!=null){
                    Logger.i(TAG, "pd.dismiss()执行2");
                    pd.dismiss();
                }
                Logger.i(TAG,"onReward()-ylh-激励视频广告-" + String.format(Locale.getDefault(), "广告加载或展示过程中出错---onError, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg()));
                if (!ifmark_etrack_showfail) {
                    AdTrackManager.trackAdShowFail(444, ylh_reward_request_id, error.getErrorCode(), Utils.getAdErrorStringYlh(error.getErrorMsg()),1, FullScreen);
                    ifmark_etrack_showfail = true;
                }
                // Retries reload the same ad object after 2 seconds if it still exists. The guards
                // are not reset, so a retry's failure is not tracked again.
                if(reLoadTimes_reward_ylh>0){
                    Logger.i(TAG, "ylh_激励视频广告_广告数据请求失败_mReLoadTimes次数："+ reLoadTimes_reward_ylh);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mRewardVideoAD!=null){
                                mRewardVideoAD.loadAD();
                            }
                        }
                    },2*1000);
                    reLoadTimes_reward_ylh--;
                }else if(reLoadTimes_reward_ylh ==0){
                    Logger.i(TAG,"ylh_激励视频广告_广告数据请求失败-重试次数到达，最终失败");
                    if(ifReloadOtherAd_reward_ylh){
                        String reward_tt_posid=ConstAds.getRewardVipID(context);
                        Logger.i(TAG,"adrm->tv_ad_view_btn_1->请求的广告位==reward_tt_posid="+reward_tt_posid);
                        loadVideoAd_tt(reward_tt_posid, fromLoad,true,2,false);
                    }
                    reLoadTimes_reward_ylh--;
                }
            }

        }, true);
        rewardVideoAD.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Logger.i(TAG,"onComplainSuccess");
            }
        });

        return rewardVideoAD;
    }
    /**
     * Passes the reward ad to DemoBiddingC2SUtils, then sets a bid ECPM of 300 when DemoUtil asks
     * for one.
     */
    private void reportBiddingResult(RewardVideoAD ad) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(ad);
        if(DemoUtil.isNeedSetBidECPM()){
            ad.setBidECPM(300);
        }
    }

    /**
     * Credits one watched ad to the slot named by fromLoad by writing the next empty flag in
     * order, stamps elapsedRealtime as the update time and reruns count_point. Slots 2-4 stop
     * changing once all four flags are set, while slot 1 then feeds its next counter.
     * FROMLOAD_ID_1 and ids not listed change nothing.
     */
    private void markAd(int fromLoad) {
        switch (fromLoad){
            case FROMLOAD_ID_TT_1:
                int ad_1_view_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_1_view_point_key",0);
                int ad_1_review_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_1_review_point_key",0);
                int ad_1_review2_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_1_review2_point_key",0);
                int ad_1_review3_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_1_review3_point_key",0);

                // Fill order is view, review, review2, review3. Example: flags 1,1,0,0 set
                // review2, which makes ad_refresh's sum 3.
                if(ad_1_view_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_1_view_point_key",1);
                }else if(ad_1_review_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_1_review_point_key",1);
                }else if(ad_1_review2_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_1_review2_point_key",1);
                }else if(ad_1_review3_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_1_review3_point_key",1);
                }else{
                    //四个都已看过，累加再看一个的次数
                    int adrm_ad_1_view_next_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_1_view_next_point_key",0);
                    // Capped at 3: 2 becomes 3, and 3 stays 3.
                    if(adrm_ad_1_view_next_point<3){
                        PrefXML.putPref(getApplicationContext(),"xml_bridge",
                                "xml_bridge_adrm_ad_1_view_next_point_key",1+adrm_ad_1_view_next_point);
                    }
                }
                // The update time is stamped even when no counter changed.
                PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adrm_time_update_key",
                        SystemClock.elapsedRealtime());
                count_point();
                break;
            // Play-again credit: raises the slot-1 next counter up to 3 without touching the four
            // flags.
            case FROMLOAD_ID_TT_NEXT_1:
                int adrm_ad_1_view_next_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_1_view_next_point_key",0);
                if(adrm_ad_1_view_next_point<3){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_1_view_next_point_key",1+adrm_ad_1_view_next_point);
                }
                PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adrm_time_update_key",
                        SystemClock.elapsedRealtime());
                count_point();
                break;
            case FROMLOAD_ID_2:
                //广告2-点击0只=tv_ad_view_btn_2，点击广告播放=ad_view_status_2，点击解锁播放=ad_review_status_2
                int ad_2_view_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_2_view_point_key",0);
                int ad_2_review_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_2_review_point_key",0);
                int ad_2_review2_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_2_review2_point_key",0);
                int ad_2_review3_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_2_review3_point_key",0);

                // Same fill order as slot 1. With all four set, no flag changes, but the timestamp
                // and count_point still run.
                if(ad_2_view_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_2_view_point_key",1);
                }else if(ad_2_review_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_2_review_point_key",1);
                }else if(ad_2_review2_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_2_review2_point_key",1);
                }else if(ad_2_review3_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_2_review3_point_key",1);
                }
                PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adrm_time_update_key",
                        SystemClock.elapsedRealtime());
                count_point();
                break;
            case FROMLOAD_ID_3:
                //广告3-点击0只=tv_ad_view_btn_3，点击广告播放=ad_view_status_3，点击解锁播放=ad_review_status_3
                int ad_3_view_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_3_view_point_key",0);
                int ad_3_review_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_3_review_point_key",0);
                int ad_3_review2_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_3_review2_point_key",0);
                int ad_3_review3_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_3_review3_point_key",0);

                if(ad_3_view_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_3_view_point_key",1);
                }else if(ad_3_review_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_3_review_point_key",1);
                }else if(ad_3_review2_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_3_review2_point_key",1);
                }else if(ad_3_review3_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_3_review3_point_key",1);
                }
                PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adrm_time_update_key",
                        SystemClock.elapsedRealtime());
                count_point();
                break;
            case FROMLOAD_ID_4:
                //广告4-点击0只
                int ad_4_view_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_4_view_point_key",0);
                int ad_4_review_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_4_review_point_key",0);
                int ad_4_review2_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_4_review2_point_key",0);
                int ad_4_review3_point = (int)PrefXML.getPref(getApplicationContext(),"xml_bridge",
                        "xml_bridge_adrm_ad_4_review3_point_key",0);

                // Slot 4 follows the same fill order under its own keys.
                if(ad_4_view_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_4_view_point_key",1);
                }else if(ad_4_review_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_4_review_point_key",1);
                }else if(ad_4_review2_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_4_review2_point_key",1);
                }else if(ad_4_review3_point<=0){
                    PrefXML.putPref(getApplicationContext(),"xml_bridge",
                            "xml_bridge_adrm_ad_4_review3_point_key",1);
                }
                PrefXML.putPref(getApplicationContext(), "xml_bridge", "xml_bridge_ad_adrm_time_update_key",
                        SystemClock.elapsedRealtime());
                count_point();
                break;
            case FROMLOAD_ID_1:

                break;
        }


    }

    /**
     * 加载全屏视频广告
     * 插屏视频广告
     * @param posId 广告位ID
     * @param type_int 广告类型1为全屏视频广告，2为半屏插屏广告
     */
    private void loadFullVideoAd_ylh(String posId, int type_int, int loadFrom, int reLoadTimes_full_ylh,boolean ifReloadOtherAd_full_ylh) {
        // Resets guards and reward state and stores the type and budget on every call. It then
        // gets the single interstitial and loads it full-screen for FullScreen or half-screen for
        // HalfScreen; any other type loads nothing.
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;
        ifmark_etrack_reward = false;
        ifReward_Full_YLH = false;
        ylh_full_request_id = 0;
        closeShow = false;
        this.type_int = type_int;
        this.reLoadTimes_full_ylh =reLoadTimes_full_ylh;
        this.ifReloadOtherAd_full_ylh = ifReloadOtherAd_full_ylh;
        // If iad already exists, only ylh_full_loadfrom changes; posId and type_int stay as first
        // captured.
        iad = getIAD_FullVideo(posId,type_int,loadFrom);
        // Video options are applied before each load.
        setVideoOption_FullVideo();
        if (type_int==FullScreen) {
            iad.loadFullScreenAD();
        } else if (type_int==HalfScreen) {
            iad.loadAD();
        }
    }

    /**
     * Configures unmuted autoplay under every network condition and an unmuted detail page, then
     * limits the video length.
     */
    private void setVideoOption_FullVideo() {
        VideoOption.Builder builder = new VideoOption.Builder();

        builder.build();
        /**
         * 启动视频自动播放功能
         */
        VideoOption option = builder.setAutoPlayMuted(false)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setDetailPageMuted(false)
                .build();

        /**
         * 将配置信息设置到 iad 中
         */
        iad.setVideoOption(option);

        // 视频时长限制在5到20秒
        iad.setMinVideoDuration(5);
        iad.setMaxVideoDuration(20);
    }

    /**
     * The interstitial is built only once per activity. While iad exists it is returned as is, and
     * its listener keeps the posId and type_int captured at first creation. The slot to credit is
     * taken from ylh_full_loadfrom, which every call updates.
     */
    private UnifiedInterstitialAD getIAD_FullVideo(String posId, final int type_int, final int fromLoad) {
        ylh_full_loadfrom = fromLoad;
        if (iad == null) {
            iad = new UnifiedInterstitialAD(this, posId, new UnifiedInterstitialADListener() {
                // Takes the tracking id, attaches the reward listener for full-screen only and
                // sets the optional download dialog. It then reports bidding and shows the ad in
                // the captured mode if it is valid.
                @Override
                public void onADReceive() {
                    Logger.i(TAG,"onADReceive()-ylh-全/半屏-插屏视频广告-加载完毕");
                    Logger.i(TAG, "onADReceive " + "eCPMLevel = " + iad.getECPMLevel() + ", ECPM: " + iad.getECPM()
                            + ", videoduration=" + iad.getVideoDuration() + ", getAdNetWorkName=" + iad.getAdNetWorkName()
                            + ", getApkInfoUrl=" + iad.getApkInfoUrl() + ", testExtraInfo:" + iad.getExtraInfo().get("mp")+
                            ", request_id:" + iad.getExtraInfo().get("request_id"));
                    try {
                        String request_id = (String) iad.getExtraInfo().get("request_id");
                        Logger.i(TAG,"YLH----request_id-----full---"+request_id);
                        ylh_full_request_id = Utils.stringToInt(request_id);
                        Logger.i(TAG,"YLH----request_id-----ylh_full_request_id---full---"+ylh_full_request_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For HalfScreen no reward listener is attached, so ifReward_Full_YLH stays
                    // false and onADClosed shows the no-reward dialog.
                    if(type_int == FullScreen){
                        iad.setRewardListener(new ADRewardListener() {
                            @Override
                            public void onReward(Map<String, Object> map) {
                                Logger.i(TAG, "onReward " + map.get("transId"));
                                Logger.i(TAG,"onReward()-ylh-全屏插屏视频广告-奖励成功");
                                ifReward_Full_YLH = true;
                                markAd(ylh_full_loadfrom);
                                if(!ifmark_etrack_reward){
                                    int trackType = 2;
                                    if(type_int == FullScreen){
                                        trackType = 2;
                                    }else if(type_int == HalfScreen){
                                        trackType = 3;
                                    }
                                    AdTrackManager.trackAdReward(444, ylh_full_request_id, 1, trackType);
                                    ifmark_etrack_reward = true;
                                }
                            }
                        });
                    }
                    if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                        iad.setDownloadConfirmListener(new DownloadConfirmListener() {
                            @Override
                            public void onDownloadConfirm(Activity activity, int scenes, String infoUrl,
                                                          DownloadConfirmCallBack downloadConfirmCallBack) {
                                Logger.i(TAG,"scenes:" +scenes+" info url:"+infoUrl);
                                DownloadApkConfirmDialogWebView dialog = new DownloadApkConfirmDialogWebView(activity,
                                        0, infoUrl, downloadConfirmCallBack);
                                // 0x100 为安装提示场景标记
                                if((scenes & 0x100) != 0){
                                    dialog.setInstallTip();
                                    Logger.i(TAG,"real scenes:"+(scenes & (~0x100)));
                                }
                                dialog.show();
                            }
                        });
                    }
                    // The bidding report comes before the validity check and show.
                    reportBiddingResult(iad);
                    if (iad != null && iad.isValid()) {
                        if(type_int == FullScreen){
                            iad.showFullScreenAD(AdRM.this);
                        }else if(type_int == HalfScreen){
                            iad.show();
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                    Logger.i(TAG,"onVideoCached()-ylh-全/半屏-插屏广告，视频素材下载完成");
                }

                // Spinner down and the no-ad tracked once, with track type 2 for full-screen and 3
                // for half-screen.
                @Override
                public void onNoAD(AdError error) {
                    if(pd!=null){
                        Logger.i(TAG, "pd.dismiss()执行2");
                        pd.dismiss();
                    }
                    Logger.i(TAG, String.format(Locale.getDefault(),
                            "onNoAD()-ylh-全/半屏-插屏广告-广告加载或展示过程中出错---onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
                    if(!ifmark_etrack_noad){
                        int trackType = 2;
                        if(type_int == FullScreen){
                            trackType = 2;
                        }else if(type_int == HalfScreen){
                            trackType = 3;
                        }
                        AdTrackManager.trackNoAd(444, ylh_full_request_id, error.getErrorCode(), 1,trackType);
                        ifmark_etrack_noad = true;
                    }
                    // Reloads the same iad in the captured mode after 2 seconds while the budget
                    // lasts.
                    if(reLoadTimes_full_ylh>0){
                        Logger.i(TAG, "ylh_全/半屏-插屏广告_广告数据请求失败_mReLoadTimes次数："+ reLoadTimes_full_ylh);
                        handler.postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                if (iad != null) {
                                    if (type_int==FullScreen) {
                                        iad.loadFullScreenAD();
                                    } else if (type_int==HalfScreen) {
                                        iad.loadAD();
                                    }
                                }
                            }
                        },2*1000);
                        reLoadTimes_full_ylh--;
                    }else if(reLoadTimes_full_ylh ==0){
                        Logger.i(TAG,"ylh_全/半屏-插屏广告_广告数据请求失败-重试次数到达，最终失败");
                        if(ifReloadOtherAd_full_ylh){
                            String full_tt_posid=ConstAds.getFullID_TT(context);
                            Logger.i(TAG,"adrm->tv_ad_view_btn_3->请求的广告位==full_tt_posid="+full_tt_posid);
                            loadFullAd_tt(full_tt_posid, ylh_full_loadfrom,true,2,false);
                        }
                        reLoadTimes_full_ylh--;
                    }
                }

                @Override
                public void onADOpened() {
                    Logger.i(TAG,"onADOpened()-ylh-全/半屏-插屏广告展开时回调");
                }

                // Drops the spinner and tracks one exposure per request, with the same 2-or-3
                // track type.
                @Override
                public void onADExposure() {
                    Logger.i(TAG,"onADExposure()-ylh-全/半屏-插屏广告曝光时回调");
                    if(pd!=null){
                        Logger.i(TAG, "pd.dismiss()执行1");
                        pd.dismiss();
                    }
                    if(!ifmark_etrack_exposure){
                        int trackType = 2;
                        if(type_int == FullScreen){
                            trackType = 2;
                        }else if(type_int == HalfScreen){
                            trackType = 3;
                        }
                        AdTrackManager.trackAdShown(444, ylh_full_request_id, 1, trackType);
                        ifmark_etrack_exposure = true;
                    }
                }

                // Clicks are tracked once per request with the same track type.
                @Override
                public void onADClicked() {
                    Logger.i(TAG,"onADClicked()-ylh-全/半屏-插屏广告-广告点击");
                    if(!ifmark_etrack_click){
                        int trackType = 2;
                        if(type_int == FullScreen){
                            trackType = 2;
                        }else if(type_int == HalfScreen){
                            trackType = 3;
                        }
                        AdTrackManager.trackAdClick(444, ylh_full_request_id, 1, trackType);
                        ifmark_etrack_click = true;
                    }
                }

                @Override
                public void onADLeftApplication() {
                    Logger.i(TAG,"onADLeftApplication()-ylh-全/半屏-插屏广告点击离开应用时回调");
                }

                // The close outcome follows ifReward_Full_YLH, which only the full-screen reward
                // listener sets.
                @Override
                public void onADClosed() {
                    Logger.i(TAG,"onADClosed()-ylh-全/半屏-插屏广告关闭时回调");
                    if(!ifReward_Full_YLH){
                        DialogUtils.showDialogMessage(AdRM.this,
                                getString(R.string.toast_no_view_reward),
                                getString(R.string.toast_ad_no_reward_vip),
                                R.drawable.pay_failed,
                                getString(R.string.payfor_dialog_close_btn),//"关闭",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    }else{
                        if(!closeShow){
                            loadInsertAd();
                            closeShow=true;
                        }
                    }
                }

                @Override
                public void onRenderSuccess() {
                    Logger.i(TAG,"onRenderSuccess()-ylh-全/半屏-插屏视频广告-渲染成功，此回调后才可以调用 show 方法");
                }

                // A render failure is tracked once per request, with fixed arguments 1 and 1
                // instead of SDK error details.
                @Override
                public void onRenderFail() {
                    Logger.i(TAG,"onRenderFail()-ylh-插屏广告渲染失败时回调");
                    if(!ifmark_etrack_showfail){
                        int trackType = 2;
                        if(type_int == FullScreen){
                            trackType = 2;
                        }else if(type_int == HalfScreen){
                            trackType = 3;
                        }
                        AdTrackManager.trackAdShowFail(444, ylh_full_request_id, 1, 1, trackType);
                        ifmark_etrack_showfail = true;
                    }
                }
            });

            iad.setNegativeFeedbackListener(new NegativeFeedbackListener() {
                @Override
                public void onComplainSuccess() {
                    Logger.i(TAG,"onComplainSuccess");
                }
            });

            // Media callbacks only log playback progress; none of them changes state.
            iad.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {
                        Logger.i(TAG,"onVideoInit()-ylh-插屏广告-视频播放 View 初始化完成");
                    }

                    @Override
                    public void onVideoLoading() {
                        Logger.i(TAG,"onVideoLoading()-ylh-插屏广告-视频下载中");
                    }

                    @Override
                    public void onVideoReady(long videoDuration) {
                        Logger.i(TAG,"onVideoReady()-ylh-插屏广告-视频播放器初始化完成，准备好可以播放了，videoDuration 是视频素材的时间长度，单位为 ms");
                    }

                    @Override
                    public void onVideoStart() {
                        Logger.i(TAG,"onVideoStart()-ylh-插屏广告-视频开始播放");
                    }

                    @Override
                    public void onVideoPause() {
                        Logger.i(TAG,"onVideoPause()-ylh-插屏广告-视频暂停");
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.i(TAG,"onVideoComplete()-ylh-插屏广告-视频播放结束，自然播放到达最后一帧时都会触发");
                    }

                    @Override
                    public void onVideoError(AdError error) {
                        String errorMessage = "onVideoError, code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg();
                        Logger.i(TAG,"onVideoError()-ylh-插屏广告-视频播放时出现错误===" + errorMessage);

                    }

                    @Override
                    public void onVideoPageOpen() {
                        Logger.i(TAG,"onVideoPageOpen()-ylh-插屏广告-进入视频落地页");

                    }

                    @Override
                    public void onVideoPageClose() {
                        Logger.i(TAG,"onVideoPageClose()-ylh-插屏广告-退出视频落地页");


                    }
            });
        }
        return iad;
    }

    /**
     * Same bidding report as the reward overload, for the interstitial.
     */
    private void reportBiddingResult(UnifiedInterstitialAD ad) {
        DemoBiddingC2SUtils.reportBiddingWinLoss(ad);
        if(DemoUtil.isNeedSetBidECPM()){
            ad.setBidECPM(300);
        }
    }

}
