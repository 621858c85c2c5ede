/*
 * Requests native express feed ads through the openadsdk TTAdNative, keeps the returned ads in a
 * list and, when asked, renders the first one into the container passed to the constructor.
 * Everything starts in load: its SDK callback either stores and renders ads (through
 * bindAdListener_feed, which also attaches dislike and download listeners), or, on error,
 * schedules a retry on a main-looper Handler 2000 ms later. Once the retry counter reaches zero,
 * load hands off to a FeedSelfHAdYlh or FeedAdsYlh instance. The retry counter, the once-per-load
 * tracking flags and the currently rendered ad are instance state shared by these callbacks.
 * cancelRetry blocks later retries and destroys the rendered ad.
 */
package cn.galdefen.dualsignal.ads.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.DislikeAdDialog2;
import cn.galdefen.dualsignal.ads.ylh.FeedAdsYlh;
import cn.galdefen.dualsignal.ads.ylh.FeedSelfHAdYlh;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedSelfHAdsTT {
    private final String TAG = "FeedSelfHAdsTT";
    private Context context;
    private TTAdNative mTTAdNative;
    private ViewGroup mExpressContainer;
    private TTNativeExpressAd mTTAd_feed;
    /**
     * Set by any click on the rendered ad and by picking a reason in the custom dislike dialog; it
     * is never cleared in this class, so it stays true for the life of the instance.
     */
    private boolean isHasClick_TT;//是否已点击或反馈
    /**
     * Guards a single log line for the first onDownloadActive; it is never reset, so only the
     * first download on this instance is logged.
     */
    private boolean mHasShowDownloadActive_feed = false;
    /**
     * Replaced in place on each successful load; with isShowAd true it holds every returned ad
     * except the one being rendered.
     */
    private List<TTNativeExpressAd> adList_feed_tt;//保存信息流广告item的集合
    /**
     * Counts down one per error; a value below zero means both retries and fallback are used up,
     * so later errors only log and track.
     */
    private int reLoadTimes_feed_tt;//重试次数
    private boolean ifReloadOtherAd_feed_tt;//是否失败调用其他广告
    private int fromLoad;//请求广告的位置
    private boolean ifmark_etrack_feed_exposure;//聚合埋点-信息流自渲染-曝光成功 是否已标记
    private boolean ifmark_etrack_feed_click;//聚合埋点-信息流自渲染-点击成功 是否已标记
    private boolean ifmark_etrack_feed_showfail;//聚合埋点-信息流自渲染-展示失败 是否已标记
    private boolean ifmark_etrack_feed_noad;//聚合埋点-信息流自渲染-无广告 是否已标记
    /**
     * Only ever set to true, in cancelRetry, so once an instance is stopped its pending and future
     * retry runnables all return early.
     */
    private boolean stopFlag_tt;//当离开界面 停掉所有事件的标志
    /**
     * Bound to the main looper, so retry runnables run on the UI thread, where load and container
     * access happen.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public FeedSelfHAdsTT(Context context, ViewGroup mExpressContainer) {
        this.context = context;
        // The ad native is created once here and reused for the first request and every retry.
        this.mTTAdNative = InitAdTT.get().createAdNative(context);
        this.mExpressContainer = mExpressContainer;
        adList_feed_tt = new ArrayList<>();
    }

    public boolean isHasClick_TT() {
        return isHasClick_TT;
    }

    public List<TTNativeExpressAd> getAdList_feed_tt() {
        return adList_feed_tt;
    }

    /**
     * The load callback calls clear and add on this list without a null check, so the list passed
     * in must not be null.
     */
    public void setAdList_feed_tt(List<TTNativeExpressAd> adList_feed_tt) {
        this.adList_feed_tt = adList_feed_tt;
    }

    /**
     * 当离开界面时，停止所有忙碌
     */
    public void cancelRetry() {
        // Set before clearing the handler so that a retry runnable already running or queued still
        // sees the flag and skips load.
        stopFlag_tt = true;
        handler.removeCallbacksAndMessages(null);
        if (adList_feed_tt != null) {
            adList_feed_tt.clear();
        }
        if (null != mTTAd_feed) {
            mTTAd_feed.destroy();
            mTTAd_feed = null;
        }
    }

    /**
     * 自模板--信息流自渲染
     *
     * @param codeId
     * @param adCount             数量
     * @param fromLoad            从哪个位置请求的广告
     * @param expressViewAccepted 接收的建议宽度
     * @param unLimit             接收的建议高度
     * @param reset_Times         是否重置次数
     * @param mReLoadTimes        重试次数
     * @param ifReloadOtherAd     失败重试后仍失败是否调用其它广告，true:调用  false:仅此一个广告
     * @param isShowAd            true: 是否默认展示第一条广告（用来做是否请求广告结果的回调），false:只请求广告列表（用来展示所有信息流自渲染广告）
     * @param feedAdsYlh          优量汇实例（仅用于广告失败，调用下一级广告），未使用广告变量置null ,变量类型：FeedAdsYlh 或 FeedSelfHAdYlh
     * @param feedAdsTT           穿山甲实例（仅用于广告失败，调用下一级广告），未使用广告变量置null
     */
    public <T> void load(String codeId, int adCount, int fromLoad, int expressViewAccepted, int unLimit,
                         boolean reset_Times, int mReLoadTimes, boolean ifReloadOtherAd, boolean isShowAd, T feedAdsYlh,
                         T feedAdsTT) {

        // These flags are reset on every load call, retries included, so each attempt can report
        // one exposure, one click and one show failure.
        ifmark_etrack_feed_exposure = false;
        ifmark_etrack_feed_click = false;
        ifmark_etrack_feed_showfail = false;

        this.fromLoad = fromLoad;
        // Retries pass false here, which keeps the counter counting down instead of restarting it
        // at each attempt.
        if (reset_Times) {
            reLoadTimes_feed_tt = mReLoadTimes;
        }
        ifReloadOtherAd_feed_tt = ifReloadOtherAd;

        // The width and height are passed straight to setExpressViewAcceptedSize; retries use the
        // screen width in dp and a height of 0.
        AdSlot adSlot_feed = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(expressViewAccepted, unLimit)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot_feed, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.i(TAG, "tt_feed\u5e7f\u544a-Callback --> load error: " + code + ", " + message);

                // Reported at most once per load call; because load resets the flag, each failed
                // retry reports again.
                if (!ifmark_etrack_feed_showfail) {
                    //聚合埋点-信息流自渲染-展示失败
                    AdTrackManager.trackAdShowFail(FeedSelfHAdsTT.this.fromLoad, 0, code, Utils.getAdErrorString(message),
                            2, 4);
                    ifmark_etrack_feed_showfail = true;
                }

                //广告重试
                if (reLoadTimes_feed_tt > 0) {
                    Logger.i(TAG, "tt_feed\u5e7f\u544a_\u5e7f\u544a\u6570\u636e\u8bf7\u6c42\u5931\u8d25_mReLoadTimes\u6b21\u6570\uff1a" + reLoadTimes_feed_tt);
                    // Worked example with mReLoadTimes 2 and reset_Times true: the first error
                    // schedules a retry and leaves 1, the second schedules another and leaves 0,
                    // the third runs the fallback and leaves -1, and a fourth error does nothing
                    // further.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (stopFlag_tt) {
                                return;
                            }
                            // The retry runs only when the feedAdsTT argument is a FeedSelfHAdsTT,
                            // but it calls load on this instance, not on that argument.
                            boolean mark = feedAdsTT instanceof FeedSelfHAdsTT;
                            if (mark) {
                                String feed_tt_posid = ConstAds.getFeed_H_TT(context);
                                Logger.i(TAG, "adbase->Feed->\u8bf7\u6c42\u7684\u5e7f\u544a\u4f4d==feed_tt_posid=" + feed_tt_posid);
                                int expressViewAccepted = (int) Utils.getScreenWidthDp(context);// 广告区域宽度
                                // The retry asks for one ad from the position id in ConstAds, not
                                // the codeId or adCount of the first call, and always passes true
                                // for fallback on final failure.
                                load(feed_tt_posid, 1, FeedSelfHAdsTT.this.fromLoad, expressViewAccepted,
                                        0, false, 0, true, isShowAd, feedAdsYlh, feedAdsTT);
                            }
                        }
                    }, 2000);
                    reLoadTimes_feed_tt = reLoadTimes_feed_tt - 1;
                } else if (reLoadTimes_feed_tt == 0) {
                    // Reached once, when the counter is exactly zero; the decrement at the end of
                    // this branch moves it to -1 so the fallback cannot run twice.
                    Logger.i(TAG, "tt_feed\u5e7f\u544a_\u5e7f\u544a\u6570\u636e\u8bf7\u6c42\u5931\u8d25-\u91cd\u8bd5\u6b21\u6570\u5230\u8fbe\uff0c\u6700\u7ec8\u5931\u8d25");
                    //重试次数到达，最终失败，然后调用ylh广告
                    if (ifReloadOtherAd_feed_tt) {
                        Logger.i(TAG, "tt_feed\u5e7f\u544a_\u5e7f\u544a\u6570\u636e\u8bf7\u6c42\u5931\u8d25-\u91cd\u8bd5\u6b21\u6570\u5230\u8fbe\uff0c\u6700\u7ec8\u5931\u8d25-\u5c1d\u8bd5\u52a0\u8f7d\u5176\u5b83\u5e7f\u544a");
                        // FeedSelfHAdYlh is checked first; a FeedAdsYlh is used only otherwise,
                        // and if feedAdsYlh is neither (for example null), no other ad is loaded
                        // but the counter still drops.
                        boolean flag_selfHAdYlh = feedAdsYlh instanceof FeedSelfHAdYlh;
                        if (flag_selfHAdYlh) {
                            //信息流自渲染ylh
                            String mselfrender_yls_id = ConstAds.getFeed_H_YLH(context);
                            Logger.i(TAG, "adsec->\u4fe1\u606f\u6d41\u81ea\u6e32\u67d3->\u8bf7\u6c42\u7684\u5e7f\u544a\u4f4d==feed_self_yls_posid=" + mselfrender_yls_id);
                            ((FeedSelfHAdYlh) feedAdsYlh).loadSelfFeedAd_ylh(mselfrender_yls_id, 1, FeedSelfHAdsTT.this.fromLoad, 2, false, true,
                                    feedAdsYlh, feedAdsTT);
                        } else {
                            //信息流ylh
                            boolean mark = feedAdsYlh instanceof FeedAdsYlh;
                            if (mark) {
                                String feed_self_youlianghui_id = ConstAds.getFeed_Bottom_MIX_YLH(context);
                                Logger.i(TAG, "\u4fe1\u606f\u6d41->\u8bf7\u6c42\u7684\u5e7f\u544a\u4f4d==feed1_height_yls_posid=" + feed_self_youlianghui_id);
                                // The YLH express ad is sized with the SDK's full-width and
                                // auto-height constants rather than the sizes given to this load.
                                int expressWidth = ADSize.FULL_WIDTH;// 渲染宽度
                                int expressHeight = ADSize.AUTO_HEIGHT;// 渲染高度
                                ((FeedAdsYlh) feedAdsYlh).loadExpressAdYlh(feed_self_youlianghui_id, 2, expressWidth,
                                        expressHeight, FeedSelfHAdsTT.this.fromLoad, 3, false, true, feedAdsYlh, feedAdsTT);
                            }
                        }
                    }
                    reLoadTimes_feed_tt = reLoadTimes_feed_tt - 1;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result returns without touching the stored list or the
                // container, and no retry is scheduled.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Null entries are skipped, so the list can be shorter than ads; for example,
                // three ads with one null leave two.
                adList_feed_tt.clear();//显示新的广告的时候 清空旧广告列表
                for (TTNativeExpressAd ad : ads) {//逐一遍历广告 跳过空项
                    if (ad == null) {
                        continue;
                    }
                    adList_feed_tt.add(ad);//保存信息流广告item的集合
                }
                Logger.i(TAG, "\u7a7f\u5c71\u7532_\u4fe1\u606f\u6d41 mFeedList\u5927\u5c0f\uff1a" + adList_feed_tt.size());

                if (isShowAd) {
                    //填充第一条信息流广告
                    if (null != mTTAd_feed) {
                        // The previous rendered ad is destroyed before it is replaced, so only one
                        // rendered ad is held at a time.
                        mTTAd_feed.destroy();
                    }
                    // The first element of the SDK list is taken even if it was one of the skipped
                    // null entries.
                    mTTAd_feed = ads.get(0);
                    // Taking the rendered ad out of the stored list keeps it from being shown
                    // twice; with three non-null ads, the list drops from 3 to 2.
                    adList_feed_tt.remove(mTTAd_feed);//移除第一个广告
                    Logger.i(TAG, "\u7a7f\u5c71\u7532_\u4fe1\u606f\u6d41 mFeedList\u5927\u5c0f\uff1a" + adList_feed_tt.size());
                    // Listeners are bound before render, because render triggers onRenderSuccess
                    // or onRenderFail on the listener set here.
                    bindAdListener_feed(mTTAd_feed, FeedSelfHAdsTT.this.fromLoad); //绑定监听
                    mTTAd_feed.render();//执行渲染后才可以展示广告
                }
            }
        });
    }


    /**
     * 监听广告
     *
     * @param ad
     * @param fromload
     */
    public void bindAdListener_feed(TTNativeExpressAd ad, int fromload) {
        // The container is cleared as soon as a new ad is bound, so the old view disappears even
        // if rendering later fails.
        mExpressContainer.removeAllViews();
        Logger.i(TAG, "tt-feed\u5e7f\u544agetImageMode()-" + ad.getImageMode());

        //设置广告互动监听回调
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Logger.i(TAG, "onAdClicked()-tt-feed\u5e7f\u544a-\u5e7f\u544a\u70b9\u51fb");

                //聚合埋点-信息流自渲染-点击成功
                int request_id = 0;
                // The click is tracked only once per load; later clicks still set isHasClick_TT
                // below.
                if (!ifmark_etrack_feed_click) {
                    try {
                        Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
                        // The request id is read from the ad's media extra info under "tag_id"; a
                        // missing map, a non-String value or a failed conversion is caught, and
                        // the track call then gets 0.
                        String tt_feed_request_id = (String) mediaExtraInfo.get("tag_id");
                        Logger.i(TAG, "TT----request_id----\u5e7f\u544a\u70b9\u51fb-" + tt_feed_request_id);
                        request_id = Utils.stringToInt(tt_feed_request_id);
                        Logger.i(TAG, "TT----request_id-----tt_feed_request_id_sub--\u5e7f\u544a\u70b9\u51fb-" + request_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdTrackManager.trackAdClick(fromload, request_id, 2, 4);
                    ifmark_etrack_feed_click = true;
                }

                // Set on every click, outside the once-per-load guard.
                isHasClick_TT = true;
            }

            @Override
            public void onAdShow(View view, int type) {
                Logger.i(TAG, "onAdShow()-tt-feed\u5e7f\u544a-\u5e7f\u544a\u5c55\u793a");

                //聚合埋点-信息流自渲染-曝光成功
                int request_id = 0;
                // Same pattern as the click handler: one exposure report per load, with request_id
                // left at 0 if reading "tag_id" throws.
                if (!ifmark_etrack_feed_exposure) {
                    try {
                        Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
                        String tt_feed_request_id = (String) mediaExtraInfo.get("tag_id");
                        Logger.i(TAG, "TT----request_id----\u5e7f\u544a\u5c55\u793a-" + tt_feed_request_id);
                        request_id = Utils.stringToInt(tt_feed_request_id);
                        Logger.i(TAG, "TT----request_id-----tt_feed_request_id_sub--\u5e7f\u544a\u5c55\u793a-" + request_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdTrackManager.trackAdShown(fromload, request_id, 2, 4);
                    ifmark_etrack_feed_exposure = true;
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure only logs; no retry or fallback starts from here, and the
                // container stays empty because it was cleared when the ad was bound.
                Logger.i(TAG, "onRenderFail()-tt-feed\u5e7f\u544a-render fail:+ msg:" + msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The rendered view replaces whatever is in the container, so the container shows
                // only this ad.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
                Logger.i(TAG, "onRenderSuccess()-tt-feed\u5e7f\u544a-\u6e32\u67d3\u6210\u529f");
            }
        });

        // This class only ever passes true, so the custom DislikeDialog path is the one used.
        bindDislike_feed(ad, true);

        // 仅下载类广告设置下载监听
        if (ad.getInteractionType() != 4) {
            // The download listener is attached only when the interaction type equals 4; for any
            // other type the method ends here.
            return;
        }

        //设置下载监听
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Logger.i(TAG, "onIdle()-tt-feed\u5e7f\u544a-onIdle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active-download callback logs; progress values are not used.
                if (!mHasShowDownloadActive_feed) {
                    mHasShowDownloadActive_feed = true;
                    Logger.i(TAG, "onDownloadActive()-tt-feed\u5e7f\u544a-\u4e0b\u8f7d\u4e2d\uff0c\u70b9\u51fb\u6682\u505c");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.i(TAG, "onDownloadPaused()-tt-feed\u5e7f\u544a-\u4e0b\u8f7d\u6682\u505c\uff0c\u70b9\u51fb\u7ee7\u7eed");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.i(TAG, "onDownloadFailed()-tt-feed\u5e7f\u544a-\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u4e0b\u8f7d");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Logger.i(TAG, "onInstalled()-tt-feed\u5e7f\u544a-\u5b89\u88c5\u5b8c\u6210\uff0c\u70b9\u51fb\u56fe\u7247\u6253\u5f00");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Logger.i(TAG, "onDownloadFinished()-tt-feed\u5e7f\u544a-\u70b9\u51fb\u5b89\u88c5");
            }
        });
    }


    /**
     * 广告被关闭事件监听
     *
     * @param ad
     * @param useDislikeDialog true:使用自定义DislikeDialog；false:使用穿山甲默认弹窗回调
     */
    private void bindDislike_feed(TTNativeExpressAd ad, boolean useDislikeDialog) {
        if (useDislikeDialog) {
            //使用自定义dialog
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // With no dislike info or no filter words, no dialog is attached, so the ad keeps the
            // SDK's default dislike handling.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            // The dialog is built from the ad's own filter words, so the choices match the ad
            // being shown.
            final DislikeDialog dislikeDialog = new DislikeDialog(context, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    Logger.i(TAG, "tt-feed\u5e7f\u544a-\u70b9\u51fb " + filterWord.getName());
                    // A dislike choice counts as an interaction in the same way as a click.
                    isHasClick_TT = true;
                    mExpressContainer.removeAllViews();
                    // The container is emptied first, then DislikeAdDialog2.closeAd is given the
                    // container for its own close handling.
                    DislikeAdDialog2.closeAd(context, mExpressContainer);//移除广告
                }
            });
            // The dialog is attached to the ad and does not show here; it opens when the dislike
            // control is used.
            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用默认穿山甲弹窗
            ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    Logger.i(TAG, "tt-feed\u5e7f\u544a-\u70b9\u51fb " + value);

                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                    if (enforce) {
                        Logger.i(TAG, "tt-feed\u5e7f\u544a-\u6a21\u7248\u4fe1\u606f\u6d41 sdk\u5f3a\u5236\u79fb\u9664View");
                    }
                }

                @Override
                public void onCancel() {
                    Logger.i(TAG, "tt-feed\u5e7f\u544a-\u70b9\u51fb\u53d6\u6d88 ");

                }
            });
        }
    }
}
