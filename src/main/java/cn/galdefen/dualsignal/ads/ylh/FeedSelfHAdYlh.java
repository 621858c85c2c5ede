/*
 * Loads native self-rendered feed ads through NativeUnifiedAD, keeps each loaded batch in two
 * lists, and renders one ad into an inflated horizontal layout that is added to a host container.
 * loadSelfFeedAd_ylh stores its parameters in fields, creates the ad manager on the first call
 * only, and requests data. The manager's callback fills the lists and, when isShow was set, takes
 * the first ad and passes it to showFeedSelfAd_ylh, which calls showAd to bind views, listeners
 * and sizes. On failure the callback schedules delayed reloads on a main-thread handler until the
 * retry count runs out, then may hand off to a FeedSelfHAdsTT instance; cancelRetry stops this
 * cycle and destroys the current ad.
 */
package cn.galdefen.dualsignal.ads.ylh;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.DislikeAdDialog2;
import cn.galdefen.dualsignal.ads.tt.FeedSelfHAdsTT;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import com.androidquery.AQuery;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 信息流自渲染广告,横版
 */
public class FeedSelfHAdYlh {

    private final String TAG = "FeedSelfHAdYlh";
    private Context context;
    private AQuery mAQuery;
    /**
     * Root view inflated once by the two-argument constructor and reused for every ad; showAd adds
     * it to the host container only when it has no parent.
     */
    private View convertView;
    /**
     * Host container that showAd empties and refills, and that the dislike button empties.
     */
    private ViewGroup mExpressContainerYlh;
    /**
     * Ad currently bound to the views; the next load and cancelRetry destroy it and set it to
     * null.
     */
    private NativeUnifiedADData mAdData;
    /**
     * One-shot guards so exposure, click, no-ad and show-fail are each tracked once;
     * loadSelfFeedAd_ylh and showFeedSelfAd_ylh reset all four.
     */
    private boolean ifmark_etrack_exposure,ifmark_etrack_click,ifmark_etrack_noad,ifmark_etrack_showfail;
    /**
     * Set by an ad click or a dislike click and never cleared here; callers read and reset it
     * through the accessors.
     */
    private boolean isHasClick_YLH;
    /**
     * Request source passed to every tracking call; overwritten by each load call and read by the
     * long-lived manager listener.
     */
    private int fromLoad;
    /**
     * Main-looper handler that runs delayed retries; cancelRetry removes every callback queued on
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Decremented on each failure. With 2: the first two failures schedule retries (2 to 1 to 0),
     * the third takes the final-failure path and leaves -1, and any later failure does neither.
     */
    private int reLoadTimes_feed_self_ylh;//信息流自渲染加载失败时重试次数
    private boolean ifReloadOtherAd;

    /**
     * Created on the first load only, so the posId of later calls is ignored; its listener reads
     * the fields below, so it follows the parameters of the latest load call.
     */
    private NativeUnifiedAD mAdManager;
    private MediaView mMediaView;
    private NativeAdContainer mContainer;
    private ImageView mImagePoster;
    private TextView mDownloadButton;
    private TextView btn_pauseOrResume_download;
    private TextView mCTAButton;
    private FrameLayout mCustomContainer;              // 横幅自渲染模式，媒体内容容器
    private ImageView mDislikeBtn;
    /**
     * Latest batch with the shown ad removed; replaced on each successful load.
     */
    private List<NativeUnifiedADData> adList_feed_self_yls;
    /**
     * Accumulates every loaded batch without replacing; only cancelRetry clears it.
     */
    private List<NativeUnifiedADData> copy_adList_feed_self_yls;
    private boolean stopFlag_yls;//自渲染终止标记
    private boolean isShow_yls;
    private int loadCount_yls;
    /**
     * Kept as Object and cast back to the caller's type T when handed to FeedSelfHAdsTT.load on
     * final failure.
     */
    private Object feedAdsYlh_yls;
    private Object feedAdsTT_yls;

    public boolean isHasClick_YLH() {
        return isHasClick_YLH;
    }

    public void setHasClick_YLH(boolean hasClick_YLH) {
        isHasClick_YLH = hasClick_YLH;
    }

    /**
     * Returns the live field, so the caller sees later loads clearing and refilling the same list.
     */
    public List<NativeUnifiedADData> getAdList_feed_self_yls() {
        return adList_feed_self_yls;
    }

    public void setAdList_feed_self_yls(List<NativeUnifiedADData> adList_feed_self_yls) {
        this.adList_feed_self_yls = adList_feed_self_yls;
    }

    public List<NativeUnifiedADData> getCopy_adList_feed_self_yls() {
        return copy_adList_feed_self_yls;
    }

    public void setCopy_adList_feed_self_yls(List<NativeUnifiedADData> copy_adList_feed_self_yls) {
        this.copy_adList_feed_self_yls = copy_adList_feed_self_yls;
    }

    /**
     * Leaves the lists, views and host container unset; loading and showing rely on what the
     * two-argument constructor sets up.
     */
    public FeedSelfHAdYlh(Context ctx) {
        this.context = ctx;
    }

    /**
     * The stop flag makes a batch that arrives later be destroyed instead of stored, and removing
     * handler callbacks drops any queued retry; the lists are only emptied, while the current ad
     * is destroyed.
     */
    public void cancelRetry(){
        stopFlag_yls = true;
        handler.removeCallbacksAndMessages(null);
        if(adList_feed_self_yls!=null){
            adList_feed_self_yls.clear();
        }
        if(copy_adList_feed_self_yls!=null){
            copy_adList_feed_self_yls.clear();
        }
        if(mAdData!=null){
            mAdData.destroy();
            mAdData = null;
        }
    }
    /**
     * Creates both lists empty, inflates the root layout with no parent and caches every view used
     * by showAd; the download button starts invisible until showAd sets its visibility.
     */
    public FeedSelfHAdYlh(Context ctx, ViewGroup mExpressContainerYlh) {
        this.context = ctx;
        this.mExpressContainerYlh = mExpressContainerYlh;
        adList_feed_self_yls = new ArrayList<>();
        copy_adList_feed_self_yls = new ArrayList<>();
        // Inflated without a parent; showAd attaches it to the host container.
        convertView = LayoutInflater.from(context).inflate(R.layout.feed_self_ad_ylh_root, null);
        mAQuery = new AQuery(convertView.findViewById(R.id.ll_root_feed_self_ylh));

        mMediaView = convertView.findViewById(R.id.gdt_media_view);
        mContainer = convertView.findViewById(R.id.native_ad_container);
        mImagePoster =  convertView.findViewById(R.id.img_poster);
        mDownloadButton =  convertView.findViewById(R.id.btn_download);
        mDownloadButton.setVisibility(View.INVISIBLE);
        btn_pauseOrResume_download =  convertView.findViewById(R.id.btn_pauseOrResume_download);
        mCTAButton =  convertView.findViewById(R.id.btn_cta);
        mCustomContainer = convertView.findViewById(R.id.custom_container);
        mDislikeBtn =  convertView.findViewById(R.id.ad_dislike);
    }

    /**
     * 信息流自渲染广告
     * fromLoad 广告请求来源
     * reLoadTimes_feed_self_ylh 自渲染信息流广告无数据,重试次数
     * ifReloadOtherAd 无广告是否播放其他媒体,腾讯播tt
     * isShow 加载成功后是否立即显示
     */
    public <T> void loadSelfFeedAd_ylh(final String posId, final int loadCount, final int fromLoad, final int reLoadTimes_feed_self_ylh,final boolean ifReloadOtherAd, final boolean isShow, final T mFeedAdsYlh, final T mFeedAdsTT) {
        // Clearing the guards lets a new load report no-ad, exposure, click and show-fail again.
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;
        this.fromLoad = fromLoad;
        this.reLoadTimes_feed_self_ylh = reLoadTimes_feed_self_ylh;
        this.ifReloadOtherAd = ifReloadOtherAd;
        this.isShow_yls = isShow;
        this.loadCount_yls = loadCount;
        this.feedAdsYlh_yls = mFeedAdsYlh;
        this.feedAdsTT_yls = mFeedAdsTT;
        // Clearing the stop flag here is what lets loading work again after cancelRetry.
        stopFlag_yls = false;
        Logger.i(TAG,"ifReloadOtherAd====="+ifReloadOtherAd);
        if(mAdManager==null){
            Logger.i(TAG,"mAdManager==null======================");
            mAdManager = new NativeUnifiedAD(context, posId, new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    // An empty or null batch is only logged: no retry, no tracking and no fallback
                    // happen on this path.
                    if (list==null || list.isEmpty()){
                        Logger.i(TAG,"\u4f18\u91cf\u6c47-\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
                        return;
                    }
                    // Reached when cancelRetry ran after the request was sent; the ads are
                    // destroyed so none is stored or shown.
                    if (stopFlag_yls) {
                        for (NativeUnifiedADData data : list) {
                            data.destroy();
                        }
                        return;
                    }
                    // The main list is replaced by the new batch, while the copy list has it
                    // appended.
                    adList_feed_self_yls.clear();
                    adList_feed_self_yls.addAll(list);
                    copy_adList_feed_self_yls.addAll(list);
                    Logger.i(TAG,"\u4f18\u91cf\u6c47_\u81ea\u6e32\u67d3\u4fe1\u606f\u6d41 \u8bd5\u56fe\u83b7\u53d62\u6761\u5e7f\u544a\uff0c\u5b9e\u9645\u83b7\u53d6\uff1a"+adList_feed_self_yls.size());
                    // When isShow was false the ads wait in the list for the caller to show one
                    // later.
                    if(isShow_yls){
                        Logger.i(TAG,"\u4f18\u91cf\u6c47_\u81ea\u6e32\u67d3\u4fe1\u606f\u6d41\u2014\u2014\u663e\u793a1\u4e2a\u5e7f\u544a\uff0c\u5e76\u79fb\u9664");
                        // The first ad becomes current and is removed from the list so it is not
                        // handed out again.
                        mAdData = adList_feed_self_yls.get(0);
                        adList_feed_self_yls.remove(mAdData);
                        Logger.i(TAG,"\u4f18\u91cf\u6c47_\u81ea\u6e32\u67d3\u4fe1\u606f\u6d41_\u5f53\u524dlist\u6570\u91cf\uff1a"+adList_feed_self_yls.size());
                        showFeedSelfAd_ylh(mAdData,FeedSelfHAdYlh.this.fromLoad);
                    }

                }

                // 当广告加载失败时，会回调该方法
                @Override
                public void onNoAD(AdError error) {
                    Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a--\u5e7f\u544a\u52a0\u8f7d\u6216\u5c55\u793a\u8fc7\u7a0b\u4e2d\u51fa\u9519---" + String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg()));
                    // Because only load and show reset this guard, a no-ad is tracked once per
                    // load request even when retries fail again.
                    if(!ifmark_etrack_noad){
                        AdTrackManager.trackNoAd(FeedSelfHAdYlh.this.fromLoad, 0, error.getErrorCode(), Utils.getAdErrorStringYlh(error.getErrorMsg()), 1,6);
                        ifmark_etrack_noad = true;
                    }
                    // Each retry waits 2000 ms and reuses loadCount_yls; the counter is
                    // decremented now, not when the retry runs.
                    if(FeedSelfHAdYlh.this.reLoadTimes_feed_self_ylh>0){
                        Logger.i(TAG,"ylh_\u81ea\u6e32\u67d3_\u4fe1\u606f\u6d41_\u5e7f\u544a\u6570\u636e\u8bf7\u6c42\u5931\u8d25_mReLoadTimes\u6b21\u6570\uff1a"+ FeedSelfHAdYlh.this.reLoadTimes_feed_self_ylh);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Once cancelRetry sets the stop flag, a retry that is already
                                // queued does nothing. Only a new load request clears the
                                // flag again.
                                if(!stopFlag_yls){
                                    Logger.i(TAG,"ylh_\u81ea\u6e32\u67d3_\u4fe1\u606f\u6d41\u5e7f\u544a-loadCount---"+loadCount_yls);
                                    if(mAdManager!=null){
                                        mAdManager.loadData(loadCount_yls);
                                    }
                                }
                            }
                        },2000);
                        FeedSelfHAdYlh.this.reLoadTimes_feed_self_ylh--;
                    }else if(FeedSelfHAdYlh.this.reLoadTimes_feed_self_ylh==0){
                        Logger.i(TAG,"ylh_\u81ea\u6e32\u67d3_\u4fe1\u606f\u6d41_\u5e7f\u544a\u6570\u636e\u8bf7\u6c42\u5931\u8d25-\u91cd\u8bd5\u6b21\u6570\u5230\u8fbe\uff0c\u6700\u7ec8\u5931\u8d25");
                         //外部执行其他广告
                        if(FeedSelfHAdYlh.this.ifReloadOtherAd){
                            Logger.i(TAG,"\u6267\u884c\u4e5f");
                            // The fallback runs only when the stored object is a FeedSelfHAdsTT;
                            // otherwise the final failure ends here.
                            if(feedAdsTT_yls instanceof FeedSelfHAdsTT){
                                String feed_tt_posid = ConstAds.getFeed_H_TT(context);
                                Logger.i(TAG, "adbase->Feed->\u8bf7\u6c42\u7684\u5e7f\u544a\u4f4d==feed_tt_posid="+feed_tt_posid);

                                // Screen width in dp, truncated to int, is passed to the fallback
                                // load.
                                int screenWidth = (int)Utils.getScreenWidthDp(context);
                                ((FeedSelfHAdsTT) feedAdsTT_yls).load(feed_tt_posid, 1, FeedSelfHAdYlh.this.fromLoad, screenWidth, 0,
                                        true, 2, false,true, (T) feedAdsYlh_yls,(T) feedAdsTT_yls);
                            }
                        }
                        FeedSelfHAdYlh.this.reLoadTimes_feed_self_ylh--;
                    }

                }
            });
            mAdManager.setMinVideoDuration(0); // 最小视频时长
            mAdManager.setMaxVideoDuration(0); // 最大视频时长
        }
        // Resizing and clearing use the previously shown ad before it is destroyed; on the first
        // load mAdData is null, so resetAdViews returns at once and layoutWithOrientation only
        // posts the container height.
        layoutWithOrientation(mAdData);
        resetAdViews(mAdData);
        if (mAdData != null) {
            mAdData.destroy();
            mAdData = null;
        }
        if (mAdManager != null) {
            // Retries issued by the listener use loadCount_yls, which this call has just set to
            // the same loadCount.
            mAdManager.loadData(loadCount);
        }
    }

    /**
     * 显示自渲染广告
     */
    public void showFeedSelfAd_ylh(NativeUnifiedADData adData, int fromLoad){
        // Resetting the guards here lets an ad taken from the list later by the caller be tracked
        // again.
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;
        ifmark_etrack_noad = false;
        ifmark_etrack_showfail = false;
        // Bidding result is reported before the ad is rendered.
        reportBiddingResult(adData);
        // App compliance info is only assembled for logging and has no effect on rendering.
        NativeUnifiedADAppMiitInfo miitInfo = adData.getAppMiitInfo();
        String miitStr = "";
        if (miitInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("miit info ").append("appName ='").append(miitInfo.getAppName()).append('\'')
                    .append(", authorName='").append(miitInfo.getAuthorName()).append('\'')
                    .append(", packageSizeBytes=").append(miitInfo.getPackageSizeBytes())
                    .append(", permissionsUrl='").append(miitInfo.getPermissionsUrl()).append('\'')
                    .append(", privacyAgreement='").append(miitInfo.getPrivacyAgreement()).append('\'')
                    .append(", versionName='").append(miitInfo.getVersionName()).append('\'')
                    .append('}');
            miitStr = sb.toString();
        } else {
            miitStr = "miit info is null";
        }
        Logger.i(TAG, "miitStr-----" + miitStr);

        Logger.i(TAG,String.format(Locale.getDefault(), "(pic_width,pic_height) = (%d , %d)",
                adData.getPictureWidth(), adData.getPictureHeight()));
        showAd(adData,fromLoad);

        // Extra info values are only logged here; the event listener reads request_id again for
        // tracking.
        Map extraInfo = adData.getExtraInfo();
        Object o_mp_str = extraInfo.get("mp");//优量汇为客户分配的 mp 透传字符串
        Object o_request_id_long = extraInfo.get("request_id");//优量汇为当前请求分配的唯一性 id 标识
        Object o_token = extraInfo.get("token");
        Logger.i(TAG,"eCPMLevel = " + adData.getECPMLevel() + "\uff0c ECPM: "
                + adData.getECPM() + " ,videoDuration = " + adData.getVideoDuration() + ", testExtraInfo:" + o_mp_str+", token:"+o_token+", request_id:"+o_request_id_long);
        Logger.i(TAG,"widget_info:"+extraInfo.get("widget_info"));
    }

    /**
     * 自渲染ui显示
     */
    private void showAd(final NativeUnifiedADData ad, final int fromLoad) {
        // Emptying the container also detaches convertView from it, so the parent check at the end
        // of this method can re-add it.
        mExpressContainerYlh.removeAllViews();
        renderAdUi(ad);

        // The download button is clickable for every pattern type; the content area is registered
        // as the creative view.
        List<View> clickableViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        clickableViews.add(mDownloadButton);
        creativeViews.add(convertView.findViewById(R.id.ll_content));

        List<ImageView> imageViews = new ArrayList<>();
        // 广告样式：1、4 单张图片，2 视频，3 三小图
        if (ad.getAdPatternType() == 1 || ad.getAdPatternType() == 4) {
            clickableViews.add(mImagePoster);
            imageViews.add(mImagePoster);
        } else if (ad.getAdPatternType() == 3) {
            clickableViews.add(convertView.findViewById(R.id.native_3img_ad_container));
            imageViews.add((ImageView) convertView.findViewById(R.id.img_1));
            imageViews.add((ImageView) convertView.findViewById(R.id.img_2));
            imageViews.add((ImageView) convertView.findViewById(R.id.img_3));
        }
        ad.bindAdToView(context, mContainer, null, clickableViews, creativeViews);      // 绑定广告数据
        // Only types 1, 3 and 4 fill imageViews, so this branch covers image ads and the next one
        // covers video.
        if (!imageViews.isEmpty()) {     // 非视频广告，绑定广告数据到图片控件上
            mMediaView.setVisibility(View.GONE);
            // Height is one twelfth of the long screen side. On a 1080 x 2340 screen: height 195,
            // default width (int)(195 x 1.7) = 331.
            int ad_height = getScreenHeight(context) / 12;
            int adWidth = (int) (getScreenHeight(context) / 12 * 1.7);
            int pictureWidth = ad.getPictureWidth();
            int pictureHeight = ad.getPictureHeight();
            Logger.i(TAG,"pictureWidth===="+pictureWidth);
            Logger.i(TAG,"pictureHeight===="+pictureHeight);
            // Integer ratio for landscape pictures: 1280 x 720 gives ratio 1 and width 195; 2000 x
            // 500 gives ratio 4, above 2.5, so width (int)(195 x 2.5) = 487. Portrait or square
            // pictures keep the default 331.
            if(pictureHeight!=0 && pictureWidth!=0){
                if(pictureWidth>pictureHeight){
                    int ratio = pictureWidth/pictureHeight;
                    if((double) ratio>2.5){
                        adWidth = (int) (ad_height*2.5);
                    }else {
                        adWidth = ad_height*ratio;
                    }
                }
            }
            if(!TextUtils.isEmpty(ad.getImgUrl())){

            }else {
                // With no image URL the poster width becomes 1 pixel while keeping the computed
                // height.
                adWidth = 1;
            }
            ViewGroup.LayoutParams layoutParams = mImagePoster.getLayoutParams();
            layoutParams.width = adWidth;
            layoutParams.height = ad_height;
            mImagePoster.setLayoutParams(layoutParams);
            Logger.i(TAG,"ad.getImgUrl()===="+ad.getImgUrl());
            // Images are bound only after the poster has been resized.
            ad.bindImageViews(imageViews, 0);
        }else if(ad.getAdPatternType() == 2){
            // Video ads hide the poster and give the media view the fixed 1.7 width-to-height
            // ratio before binding playback.
            mImagePoster.setVisibility(View.GONE);
            int ad_height = getScreenHeight(context) / 12;
            int adWidth = (int) (getScreenHeight(context) / 12 * 1.7);
            ViewGroup.LayoutParams layoutParams = mMediaView.getLayoutParams();
            layoutParams.width = adWidth;
            layoutParams.height = ad_height;
            mMediaView.setLayoutParams(layoutParams);

            mMediaView.setVisibility(View.VISIBLE);
            bindMediaView(ad);
        }else if(ad.getAdPatternType() == 1 || ad.getAdPatternType() == 4){
            clickableViews.add(mImagePoster);
        }else {//其他广告
            clickableViews.add(convertView.findViewById(R.id.native_3img_ad_container));
        }
        // The listener is registered on the ad itself, so each shown ad carries its own tracking
        // callbacks.
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {//表示广告已曝光
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u66dd\u5149\u56de\u8c03-onADExposed-----");

                if(!ifmark_etrack_exposure){//曝光打点统计
                    int ylh_feed_request_id_sub=0;
                    // request_id is read from extra info and converted to int; any exception, such
                    // as a failed cast, is caught and 0 is tracked instead.
                    try {
                        String ylh_feed_request_id = (String) ad.getExtraInfo().get("request_id");
                        Logger.i(TAG,"YLH----request_id----\u5e7f\u544a\u66dd\u5149-"+ylh_feed_request_id);
                        ylh_feed_request_id_sub = Utils.stringToInt(ylh_feed_request_id);
                        Logger.i(TAG,"YLH----request_id-----ylh_feed_request_id_sub--\u5e7f\u544a\u66dd\u5149-"+ylh_feed_request_id_sub);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdTrackManager.trackAdShown(fromLoad, ylh_feed_request_id_sub, 1, 6);
                    ifmark_etrack_exposure = true;
                }
            }

            @Override
            public void onADClicked() {//表示广告被点击
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u70b9\u51fb\u56de\u8c03-onADClicked-----");
                if(!ifmark_etrack_click){//点击打点统计
                    int ylh_feed_request_id_sub=0;
                    try {
                        String ylh_feed_request_id = (String) ad.getExtraInfo().get("request_id");
                        Logger.i(TAG,"YLH----request_id----\u5e7f\u544a\u70b9\u51fb-"+ylh_feed_request_id);
                        ylh_feed_request_id_sub = Utils.stringToInt(ylh_feed_request_id);
                        Logger.i(TAG,"YLH----request_id-----ylh_feed_request_id_sub--\u5e7f\u544a\u70b9\u51fb-"+ylh_feed_request_id_sub);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdTrackManager.trackAdClick(fromLoad, ylh_feed_request_id_sub, 1, 6);
                    ifmark_etrack_click = true;
                }
                // Set on every click, while the tracking call above is guarded to fire once.
                isHasClick_YLH = true;
            }

            @Override
            public void onADError(AdError error) {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u9519\u8bef\u56de\u8c03-onADError error code :"
                        + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                if(!ifmark_etrack_showfail){//广告展示失败打点统计
                    int ylh_feed_request_id_sub=0;
                    try {
                        String ylh_feed_request_id = (String) ad.getExtraInfo().get("request_id");
                        Logger.i(TAG,"YLH----request_id----\u5e7f\u544a\u51fa\u9519onADError-"+ylh_feed_request_id);
                        ylh_feed_request_id_sub = Utils.stringToInt(ylh_feed_request_id);
                        Logger.i(TAG,"YLH----request_id-----ylh_feed_request_id_sub--\u5e7f\u544a\u51fa\u9519onADError-"+ylh_feed_request_id_sub);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdTrackManager.trackAdShowFail(fromLoad, ylh_feed_request_id_sub, error.getErrorCode(), Utils.getAdErrorStringYlh(error.getErrorMsg()),1,6);
                    ifmark_etrack_showfail = true;
                }
            }

            @Override
            public void onADStatusChanged() {// 当广告的下载 apk 状态、安装完成状态发生变化时，会回调此接口
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-apk\u6570\u636e\u66f4\u65b0\u72b6\u6001\u65f6\u7684\u56de\u8c03-onADStatusChanged: ");
                // Both buttons are refreshed before the status is checked, so the action text also
                // updates for ads that are not app ads.
                updateAdAction(mDownloadButton, ad);
                updateAppStatusButton(ad);
                if (!ad.isAppAd()) {
                    return;//非下载类广告，返回
                }
                switch (ad.getAppStatus()) {
                    case 4://下载中
                        Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-apk\u4e0b\u8f7d\u4e2d-downloading ");
                        break;
                    case 32://下载暂停
                        Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-apk\u4e0b\u8f7d\u6682\u505c-paused ");
                        break;
                    case 16://下载失败
                        Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-apk\u4e0b\u8f7d\u5931\u8d25-failed ");
                        break;
                    case 8://下载完成
                        Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-apk\u4e0b\u8f7d\u5b8c\u6210-finished ");
                        break;
                    case 1://已安装
                        Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-apk\u5df2\u5b89\u88c5-installed ");
                        break;
                }
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-apk-getButtonText()- " + ad.getButtonText());
            }
        });
        // Status 4 pauses and 32 resumes the download; in every other status the click does
        // nothing.
        btn_pauseOrResume_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.getAppStatus() == 4) {
                    ad.pauseAppDownload();
                } else if (ad.getAppStatus() == 32) {
                    ad.resumeAppDownload();
                }
            }
        });
        updateAdAction(mDownloadButton, ad);                    // 根据广告数据，设置行动按钮
        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(mCTAButton);
        // After binding, a non-empty CTA text shows the CTA button and hides the download button;
        // otherwise the download button is made visible, overriding what updateAdAction set.
        ad.bindCTAViews(ctaViews);                              // 绑定 CTA 区域（自渲染模式下有效）
        String title = ad.getCTAText();
        if (!TextUtils.isEmpty(title)) {
            mCTAButton.setText(title);
            mCTAButton.setVisibility(View.VISIBLE);
            mDownloadButton.setVisibility(View.INVISIBLE);
        } else {
            mCTAButton.setVisibility(View.INVISIBLE);
            mDownloadButton.setVisibility(View.VISIBLE);
        }
        ad.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-onComplainSuccess-----");
            }
        });
        // Dislike empties the host container, marks the click flag and passes the container to
        // DislikeAdDialog2.closeAd.
        mDislikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG,"\u5e7f\u544a\u4e0d\u559c\u6b22\u70b9\u51fb");
                isHasClick_YLH = true;
                mExpressContainerYlh.removeAllViews();
                DislikeAdDialog2.closeAd(context,mExpressContainerYlh);
            }
        });

        // Container height is set after binding so it follows the current orientation.
        layoutWithOrientation(ad);

        // Adding only when there is no parent avoids adding a view that already belongs to another
        // group.
        if(convertView!=null){
            if(convertView.getParent()==null){
                mExpressContainerYlh.addView(convertView);
            }
        }
    }

    /**
     * App ads only. The pause/resume button is visible while downloading or paused and hidden in
     * every other state. Visibility guards skip setting a visibility that is already in place.
     */
    private void updateAppStatusButton(NativeUnifiedADData ad) {
        // The pause/resume button is left untouched for ads that are not app ads.
        if (!ad.isAppAd()) {
            return;
        }
        // 4 下载中，32 下载暂停
        if (ad.getAppStatus() == 4 || ad.getAppStatus() == 32) {
            btn_pauseOrResume_download.setText(ad.getAppStatus() == 4 ? R.string.pause_app_download : R.string.resume_app_download);
            if (!btn_pauseOrResume_download.isShown()) {
                btn_pauseOrResume_download.setVisibility(View.VISIBLE);
            }
        } else {
            if (btn_pauseOrResume_download.getVisibility() != View.GONE) {
                btn_pauseOrResume_download.setVisibility(View.GONE);
            }
        }
    }

    private void layoutWithOrientation(NativeUnifiedADData adData) {
        // The container is looked up again on each call rather than trusting the cached field.
        mCustomContainer = convertView.findViewById(R.id.custom_container);
        // Same one-twelfth-of-long-side height used by showAd for the media and poster views.
        int ad_height = getScreenHeight(context) / 12;
        int adWidth = getScreenHeight(context) / 12;
        if(adData!=null){
            int pictureWidth = adData.getPictureWidth();
            int pictureHeight = adData.getPictureHeight();
            Logger.i(TAG,"pictureWidth===="+pictureWidth);
            Logger.i(TAG,"pictureHeight===="+pictureHeight);
            if(pictureHeight!=0 && pictureWidth!=0){
                int ratio = pictureWidth/pictureHeight;
            }
        }

        if (mCustomContainer == null) {
            return;
        }
        // Posted so it runs on the view's message queue; orientation is read when the runnable
        // runs. On a 2340-pixel long side, landscape gives 585 and portrait gives 195; any other
        // orientation leaves the height as it was.
        mCustomContainer.post(new Runnable() {
            @Override
            public void run() {
                final Configuration configuration = context.getResources().getConfiguration();
                ViewGroup.LayoutParams layoutParams = mCustomContainer.getLayoutParams();
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Logger.i(TAG,"\u6a2a\u5c4f\u65f6");
                    int customContainerHeight =  ad_height*3;
                    layoutParams.height = customContainerHeight;
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Logger.i(TAG,"\u7ad6\u5c4f\u65f6");
                    layoutParams.height = ad_height;
                }
                mCustomContainer.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 设置行动按钮文字
     */
    static void updateAdAction(TextView adAction, NativeUnifiedADData ad) {
        String title = ad.getButtonText();
        if (!TextUtils.isEmpty(title)) {
            adAction.setText(title);
            adAction.setVisibility(View.VISIBLE);
        } else {
            adAction.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置视频参数
     */
    public static VideoOption getVideoOption() {
        // A new option object is built on every call; video ads get muted autoplay, cover image,
        // progress bar and detail page, with user control off.
        VideoOption.Builder builder = new VideoOption.Builder();
        /**
         * 详解详见 {@link VideoOption}
         *
         * AutoPlayPolicy 播放视频素材自动播放策略
         * AutoPlayMuted 播放视频时是否静音
         * DetailPageMuted 视频详情页播放视频时是否静音
         */
        builder.setAutoPlayPolicy(1).setAutoPlayMuted(true).setDetailPageMuted(false)
                .setNeedCoverImage(true).setNeedProgressBar(true).setEnableDetailPage(true).setEnableUserControl(false);
        return builder.build();
    }

    private void bindMediaView(NativeUnifiedADData ad) {
        VideoOption option = getVideoOption();
        // Every media callback only logs; none changes state or tracking.
        ad.bindMediaView(mMediaView, option, new NativeADMediaListener() {

            @Override
            public void onVideoInit() {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u7ec4\u4ef6\u521d\u59cb\u5316-onVideoInit-----");
            }

            @Override
            public void onVideoLoading() {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u5f00\u59cb\u52a0\u8f7d-onVideoLoading-----");
            }

            @Override
            public void onVideoReady() {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u7ec4\u4ef6\u51c6\u5907\u5b8c\u6210-onVideoReady-----");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u52a0\u8f7d\u5b8c\u6210\uff0cvideoDuration\u4e3a\u89c6\u9891\u65f6\u957f-onVideoLoaded-----");
            }

            @Override
            public void onVideoStart() {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u5f00\u59cb\u64ad\u653e-onVideoStart-----");
            }

            @Override
            public void onVideoPause() {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u6682\u505c-onVideoPause-----");
            }

            @Override
            public void onVideoResume() {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u7ee7\u7eed\u64ad\u653e-onVideoResume-----");
            }

            @Override
            public void onVideoCompleted() {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u64ad\u653e\u5b8c\u6210-onVideoCompleted-----");
            }

            @Override
            public void onVideoError(AdError error) {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u64ad\u653e\u62a5\u9519-onVideoError-----");
            }

            @Override
            public void onVideoStop() {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u89c6\u9891\u64ad\u653e\u505c\u6b62-onVideoStop-----");
            }

            @Override
            public void onVideoClicked() {
                Logger.i(TAG, "ylh_\u81ea\u6e32\u67d3-\u4fe1\u606f\u6d41\u5e7f\u544a-\u81ea\u6e32\u67d3\u89c6\u9891\u5e7f\u544a\u4e2d\uff0c\u5982\u679csetEnableUserControl\u8bbe\u7f6e\u4e3atrue\u65f6\uff0c\u7528\u6237\u70b9\u51fb\u89c6\u9891\u533a\u57df\u65f6\u5c06\u6536\u5230\u6b64\u56de\u8c03-onVideoClicked-----");
            }
        });
    }

    /**
     * Every text and image in both layouts is cleared first, so nothing from a previously shown ad
     * remains whatever the new type.
     */
    private void renderAdUi(NativeUnifiedADData ad) {
        mAQuery.id(R.id.img_logo).clear();
        mAQuery.id(R.id.img_poster).clear();
        mAQuery.id(R.id.text_title).clear();
        mAQuery.id(R.id.text_desc).clear();
        mAQuery.id(R.id.img_1).clear();
        mAQuery.id(R.id.img_2).clear();
        mAQuery.id(R.id.img_3).clear();
        mAQuery.id(R.id.native_3img_title).clear();
        mAQuery.id(R.id.native_3img_desc).clear();

        int patternyType = ad.getAdPatternType();
        Logger.i(TAG,"ad.getAdPatternType()------"+ad.getAdPatternType());
        // Types 1 and 2 fill icon, title and description; the poster image itself is bound later
        // through bindImageViews.
        if(patternyType==1){//图文
            mImagePoster.setVisibility(View.VISIBLE);
            mAQuery.id(R.id.img_logo).image(ad.getIconUrl(), false, true);
            mAQuery.id(R.id.text_title).text(ad.getTitle());
            mAQuery.id(R.id.text_desc).text(ad.getDesc());
        } else if (patternyType==2) {//视频广告
            mImagePoster.setVisibility(View.VISIBLE);
            mAQuery.id(R.id.img_logo).image(ad.getIconUrl(), false, true);
            mAQuery.id(R.id.text_title).text(ad.getTitle());
            mAQuery.id(R.id.text_desc).text(ad.getDesc());
        } else if (patternyType==3) {//三小图广告
            mAQuery.id(R.id.native_3img_title).text(ad.getTitle());
            mAQuery.id(R.id.native_3img_desc).text(ad.getDesc());
        } else if (patternyType==4) {//单图广告
            mImagePoster.setVisibility(View.VISIBLE);
            mAQuery.id(R.id.img_poster).clear();
            mAQuery.id(R.id.text_title).text(ad.getTitle());
            mAQuery.id(R.id.text_desc).text(ad.getDesc());
        }

    }

    /**
     * Clears only the fields the given ad's type fills; a null ad, as on the first load, does
     * nothing.
     */
    private void resetAdViews(NativeUnifiedADData ad) {
        if (ad == null) {
            return;
        }
        int patternyType = ad.getAdPatternType();
        if(patternyType==1){//图文
            mAQuery.id(R.id.img_logo).clear();
            mAQuery.id(R.id.img_poster).clear();
            mAQuery.id(R.id.text_title).clear();
            mAQuery.id(R.id.text_desc).clear();
        }else if (patternyType==2) {//视频广告
            mAQuery.id(R.id.img_logo).clear();
            mAQuery.id(R.id.img_poster).clear();
            mAQuery.id(R.id.text_title).clear();
            mAQuery.id(R.id.text_desc).clear();
        }else if (patternyType==3) {//三小图广告
            mAQuery.id(R.id.img_1).clear();
            mAQuery.id(R.id.img_2).clear();
            mAQuery.id(R.id.img_3).clear();
            mAQuery.id(R.id.native_3img_title).clear();
            mAQuery.id(R.id.native_3img_desc).clear();
        }else if (patternyType==4) {//单图广告
            mAQuery.id(R.id.img_logo).clear();
            mAQuery.id(R.id.img_poster).clear();
            mAQuery.id(R.id.text_title).clear();
            mAQuery.id(R.id.text_desc).clear();
        }
    }

    // 上报竞价结果
    private void reportBiddingResult(NativeUnifiedADData adData) {
        // Delegates to DemoBiddingC2SUtils, then sets a fixed bid eCPM of 300 when DemoUtil
        // reports it is needed.
        DemoBiddingC2SUtils.reportBiddingWinLoss(adData);
        if (DemoUtil.isNeedSetBidECPM()) {
            adData.setBidECPM(300);
        }
    }

    /**
     * 获取真实的屏幕宽度
     */
    private int getScreenWidth(Context context) {
        // getRealMetrics measures the full display including system bars.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(dm);

        Rect rect;
        // Sides are swapped when wider than tall, so the result is the short side in both
        // orientations: 2340 x 1080 in landscape gives 1080.
        if (dm.widthPixels > dm.heightPixels) {
            rect = new Rect(0, 0, dm.heightPixels, dm.widthPixels);
        } else {
            rect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        }
        return rect.width();
    }

    /**
     * 获取真实的屏幕高度
     */
    private int getScreenHeight(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(dm);

        Rect rect;
        // Same normalisation as getScreenWidth, so this returns the long side in both
        // orientations; that is why ad sizes derived from it do not change when the device
        // rotates.
        if (dm.widthPixels > dm.heightPixels) {
            rect = new Rect(0, 0, dm.heightPixels, dm.widthPixels);
        } else {
            rect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        }

        return rect.height();
    }


}
