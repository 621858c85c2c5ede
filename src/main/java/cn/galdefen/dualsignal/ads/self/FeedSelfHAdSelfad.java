/*
 * Builds a horizontal self-hosted ad card inside a container supplied by the caller. The card's
 * text comes from a JSON file and its images from image files, all read from storage by
 * PhpSelfAds. loadSelfFeedAd_Selfad clears the container, inflates and fills the card, then sets
 * the action button's label. The label depends on whether the advertised package is installed or
 * its APK already sits in the app's external download folder. The card and the button both call
 * launchAction, which picks an action by matching that label. Exposure and click tracking are each
 * reported at most once per load.
 */
package cn.galdefen.dualsignal.ads.self;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.DislikeAdDialog2;
import cn.galdefen.dualsignal.php.PhpSelfAds;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedSelfHAdSelfad {

    private Context context;
    private static final String TAG = "FeedSelfHAdSelfad";

    /**
     * The source button id from the caller, passed unchanged as the first argument of both
     * tracking calls.
     */
    private int fromLoad;// 来自哪个按钮


    private ViewGroup mExpressContainerSelfad;


    /**
     * Guards against reporting the same card twice; both flags are reset at the start of every
     * load.
     */
    private boolean ifmark_etrack_exposure;
    private boolean ifmark_etrack_click;

    public FeedSelfHAdSelfad(Context context, ViewGroup mExpressContainerSelfad) {
        this.context = context;
        this.mExpressContainerSelfad = mExpressContainerSelfad;
    }

    /**
     * 填充信息流
     * 自带广告SELFAD
     * */
    public void loadSelfFeedAd_Selfad(int fromLoad) {

        // Resetting the flags here means a reload counts as a new impression and allows one more
        // click report.
        ifmark_etrack_exposure = false;
        ifmark_etrack_click = false;


        this.fromLoad = fromLoad;

        // Cleared before any file is read, so if the text JSON or main image is missing below, the
        // container stays empty instead of keeping the previous ad.
        mExpressContainerSelfad.removeAllViews(); // 清除之前的内容

        // 加载 XML 布局文件
        View rootView = LayoutInflater.from(context).inflate(R.layout.feed_self_ad_selfad_h_root, null);

        ImageView mainImageView = rootView.findViewById(R.id.native_main_image);

        // Both values are pixels, since getScreenHeight returns pixels, and the integer division
        // runs before the 1.7 factor. For a 1080x2400 screen: 2400/12 = 200 high and
        // (int)(200*1.7) = 340 wide.
        int imageHeightDp = getScreenHeight(context) / 12; // 屏幕高度的 1/12
        int imageWidthDp = (int) ( getScreenHeight(context)/12 * 1.7); // 高度的 1.7 倍

        ViewGroup.LayoutParams layoutParams = mainImageView.getLayoutParams();
        layoutParams.width = imageWidthDp; // 设置新的宽度
        layoutParams.height = imageHeightDp; // 设置新的高度
        mainImageView.setLayoutParams(layoutParams);

        // 关联一个TextView，一会做显示
        TextView btn_download_tv = rootView.findViewById(R.id.btn_download_tv);


        // 读取 JSONObject
        JSONObject infoJson = PhpSelfAds.loadAdTextJsonFromFile(context, "ad_self_text.json");
        // The JSON and the main image are both required; without either the method stops here and
        // nothing is attached or tracked. The icon below is optional.
        if (infoJson == null) {
            return;
        }

        // 读取 Bitmap
        Bitmap bitmap = PhpSelfAds.loadImageFromFile(context, "ad_self_image.jpg");
        if (bitmap == null) {
            return;
        }

        // 使用加载的 Bitmap
        mainImageView.setImageBitmap(bitmap);


        // 读取 icon 的 Bitmap
        Bitmap iconbitmap = PhpSelfAds.loadImageFromFile(context, "ad_self_icon.jpg");
        if(iconbitmap!=null) {
            ImageView icon_image = rootView.findViewById(R.id.native_icon_image);
            icon_image.setImageBitmap(iconbitmap);
        }

        // application_title
        if (infoJson.has("self_ad_title")) {
            TextView native_name = rootView.findViewById(R.id.native_name);
            try {
                native_name.setText("应用：" + infoJson.getString("self_ad_title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The version defaults to empty, so the info line can show only the size (e.g. "
        // 30MB"). When the size key is absent the info line is not set at all, even if a version
        // exists.
        String app_version="";
        if (infoJson.has("self_ad_version")) {
            try {
                app_version = "版本：" + infoJson.getString("self_ad_version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (infoJson.has("self_ad_apksize")) {
            TextView native_apkinfo = rootView.findViewById(R.id.native_apkinfo);
            try {
                String app_size = infoJson.getString("self_ad_apksize");
                native_apkinfo.setText(app_version + "    " + app_size);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // app_info_text
        if (infoJson.has("self_ad_text")) {
            TextView native_desc = rootView.findViewById(R.id.native_desc);
            try {
                native_desc.setText(infoJson.getString("self_ad_text"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // dislike icon
        // 设置关闭图标的点击监听器
        ImageView dislikeIcon = rootView.findViewById(R.id.ad_dislike);
        dislikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭图标点击后移除整个广告 View
                Logger.i(TAG, "广告不喜欢点击");
                // 从父布局中移除整个广告容器
                mExpressContainerSelfad.removeAllViews();

                // The card is cleared before the same, now empty, container is handed to
                // DislikeAdDialog2.closeAd.
                DislikeAdDialog2.closeAd(context, mExpressContainerSelfad);

            }
        });


        // 设置点击监听器
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The card and the button share one handler, and both use the infoJson and
                // iconbitmap objects read during this load.
                launchAction(btn_download_tv, infoJson, iconbitmap);

            }
        });

        // 点击下载按钮
        btn_download_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAction(btn_download_tv, infoJson, iconbitmap);
            }
        });//end-btn-dl-setonclick

        // Stays empty when the key is missing and is then passed to Utils.isAppInstalled as is.
        String adInfo_Self_Package = ""; // 广告APP包名
        if(infoJson.has("self_ad_package")){
            try {
                adInfo_Self_Package = infoJson.getString("self_ad_package");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 检查应用是否已安装
        if(Utils.isAppInstalled(context, adInfo_Self_Package)){
            // An installed package takes precedence over a downloaded APK. If neither holds, the
            // label inflated from the layout is kept, and launchAction treats it as the download
            // case when it contains "下载".
            btn_download_tv.setText("立即打开");
        }else {
            // 未安装 如果有apk
            String apkfilename = "autotest.apk";
            // The default "autotest.apk" and the path <external files dir>/selfad/download/<name>
            // must match what launchAction rebuilds, or the install branch would open a different
            // file from the one found here.
            if (infoJson.has("self_ad_apkfilename")) {
                try {
                    apkfilename = infoJson.getString("self_ad_apkfilename");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 构建APK文件的完整路径
            File apkFile = new File(context.getExternalFilesDir(null).getAbsolutePath() +
                    File.separator + "selfad" + File.separator+"download"+ File.separator, apkfilename);
            // 检查APK文件是否存在
            if (apkFile.exists()) {
                // 文件存在
                btn_download_tv.setText("立即安装");
                Logger.i(TAG, "已下载 apkfilename===" + apkfilename);
            } else {
                // 文件不存在
                Logger.i(TAG, "未下载 apkfilename===" + apkfilename);
            }

        }






        // 检查是否已有父布局，防止重复添加
        if (rootView != null && rootView.getParent() == null) {
            // 添加到广告容器中
            mExpressContainerSelfad.addView(rootView);

            // Exposure is reported only once the card is actually attached; 6 is the fixed last
            // argument this card passes to both tracking calls.
            if (!ifmark_etrack_exposure) {
                // 发送统计埋点
                AdTrackManager.trackAdShown(this.fromLoad, 0, 0, 6);
                ifmark_etrack_exposure = true;
            }



        }

        Logger.i(TAG, "执行了");

    }


    /***
     * 执行动作
     * */
    private void launchAction(TextView btn_download_tv, JSONObject infoJson, Bitmap iconbitmap){

        // The click is reported before the action runs, even if the action then fails or the label
        // matches no branch.
        if(!ifmark_etrack_click) {
            // 发送统计埋点
            AdTrackManager.trackAdClick(this.fromLoad, 0, 0, 6);
            ifmark_etrack_click = true;
        }

        // Dispatch goes by label text: install is tested first, then download, then open. A label
        // matching none of them does nothing beyond the click report.
        if(btn_download_tv.getText().toString().contains("立即安装")){

            Logger.i(TAG, "按钮==立即安装");

            String adApkFileName = "autotest.apk";
            if(infoJson.has("self_ad_apkfilename")){
                try {
                    adApkFileName = infoJson.getString("self_ad_apkfilename");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Rebuilt from the JSON rather than kept from loading, so it must stay identical to
            // the path checked when the label was set.
            File apk2install = new File(context.getExternalFilesDir(null).getAbsolutePath() +
                    File.separator + "selfad" + File.separator+"download"+ File.separator, adApkFileName);
            installApk(apk2install);

        }else if(btn_download_tv.getText().toString().contains("下载")){

            Logger.i(TAG, "按钮==下载");

            // The icon passed here may be null when the icon file was missing at load time.
            DownloadApkConfirmDialog confirmDialog = new DownloadApkConfirmDialog(context, infoJson, iconbitmap);
            confirmDialog.show();

        }else if(btn_download_tv.getText().toString().contains("立即打开")){

            // 立即打开

            String adInfo_Self_Package = ""; // 广告APP包名
            if(infoJson.has("self_ad_package")){
                try {
                    adInfo_Self_Package = infoJson.getString("self_ad_package");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 获取PackageManager
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(adInfo_Self_Package);

            // A null intent means the package is not installed or has no launcher activity, so a
            // toast is shown instead.
            if (intent != null) {
                context.startActivity(intent);
            } else {
                // 如果应用未安装或无启动Activity
                Toast .makeText(context, "无法打开应用", Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * 获取屏幕像素宽度
     * */
    private int getScreenWidth(Context context) {
        // Swaps width and height on a landscape display, so the result is the portrait width taken
        // from real metrics, which include the system bars. A landscape 2400x1080 display returns
        // 1080.
        Rect outBounds = new Rect();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        // 按竖屏方向取宽高
        if (dm.widthPixels > dm.heightPixels) {
            outBounds.set(0, 0, dm.heightPixels, dm.widthPixels);
        } else {
            outBounds.set(0, 0, dm.widthPixels, dm.heightPixels);
        }
        // 获得屏幕窗口宽
        return outBounds.width();
    }


    /**
     * 获得分辨率实际高度px
     * heightPixels是包含statusbar的高度
     * */
    private int getScreenHeight(Context context) {
        // Uses the same orientation normalisation, returning the longer side. A 2400x1080
        // landscape display still gives 2400, so the card's image size does not change with
        // rotation.
        Rect outBounds = new Rect();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        // 按竖屏方向取宽高
        if (dm.widthPixels > dm.heightPixels) {
            outBounds.set(0, 0, dm.heightPixels, dm.widthPixels);
        } else {
            outBounds.set(0, 0, dm.widthPixels, dm.heightPixels);
        }
        // 获得屏幕窗口高
        return outBounds.height();
    }


    /***
     * 安装 apk
     * */
    protected void installApk(File apkFile) {
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the stored context may not be an Activity. The read grant
        // lets the installer open the content URI.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 授予 Intent 读取权限
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Logger.i(TAG, "file---" + apkFile.getPath());

        // The authority must match a FileProvider declared in the app manifest, and its path
        // configuration must cover the APK's folder; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, "cn.galdefen.dualsignal.fileprovider", apkFile);
        installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        context.startActivity(installIntent);

    }


}
