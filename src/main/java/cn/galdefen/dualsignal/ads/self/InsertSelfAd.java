/*
 * Shows a self-hosted interstitial video ad in an activity that takes 80% of the screen's width
 * and height. The video, the text JSON and the icon are all read from files in the app's files
 * directory. onCreate wires the click handlers, starts playback and a 5-second countdown, fills
 * the bottom info line and reports one exposure. Each timer tick rewrites the countdown button's
 * text; once it reads "跳过", both the button and the back key close the activity, so that text is
 * the state onBackPressed relies on. When the video finishes, the overlay fills with the title,
 * version, size and icon; a download click opens DownloadApkConfirmDialog. onPause and onResume
 * save and restore the video position and the remaining countdown.
 */
package cn.galdefen.dualsignal.ads.self;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.ylh.PxUtils;
import cn.galdefen.dualsignal.php.PhpSelfAds;
import cn.galdefen.dualsignal.tools.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertSelfAd extends AppCompatActivity {

    private static final String TAG = "InsertSelfAd";
    private VideoView videoView;

    private Button countdownButton;             //跳过按钮
    private CountDownTimer countDownTimer;      //计时器
    /**
     * Set only when onPause cancels the timer, so that onResume recreates it only after a real
     * pause and never again on the first resume after onCreate.
     */
    private boolean isCountdownPaused =false;   // 控制计时器的暂停与恢复
    /**
     * Starts at 5000 ms and is overwritten on every tick, so after a pause it holds the value from
     * the last tick rather than the full 5 seconds.
     */
    private long countdownTimeRemaining = 5000;   // 倒计时剩余时间，初始值
    /**
     * Stays 0 unless onPause caught the video playing; onResume seeks only when it is above 0 and
     * then resets it.
     */
    private int currentPosition;                // 视频播放进度

    private FrameLayout adContainer;
    private RelativeLayout rl_root;

    private RelativeLayout overlayLayout;       //浮层布局
    private ImageView icon_iv;                  //应用图标
    private TextView apkname_tv;                //apk名
    private TextView version_tv;                //版本
    private TextView size_tv;                   //apk大小
    private TextView selfad_info_text;

    private TextView prompt_tx;
    private TextView download_confirm_confirm;

    private LinearLayout ll_click_dl_area;       //整条下载区域
    private ImageView ad_dislike;                //退出

    private int fromload;          //广告的来源
    /**
     * These two flags are plain fields, so each new activity instance starts with both false and
     * reports exposure and click again.
     */
    private boolean ifmark_etrack_exposure;   //标记是否已经对用户监测曝光
    private boolean ifmark_etrack_click;      //标记是否已经对用户监测点击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insertselfad);

        /************************获取view组件*************************/
        //最外面的容器
        adContainer = (FrameLayout) findViewById(R.id.adContainer);

        //获得广告的来源
        Intent intent = getIntent();
        // Defaults to 0 when the launching intent carries no "ad_fromload" extra; the value is
        // passed unchanged to both tracking calls.
        fromload = intent.getIntExtra("ad_fromload",0);


        videoView = (VideoView) findViewById(R.id.videoView);
        prompt_tx = (TextView) findViewById(R.id.prompt_tx);

        long seconds =  countdownTimeRemaining / 1000;

        download_confirm_confirm = (TextView) findViewById(R.id.download_confirm_confirm);
        // The confirm text and the whole download row both call click_dl, so either one opens the
        // same dialog and shares one click report.
        download_confirm_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_dl();
            }
        });

        ad_dislike = (ImageView) findViewById(R.id.ad_dislike);
        // Closes at once, whatever the countdown shows; only the back key and the countdown button
        // are gated by the timer.
        ad_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_click_dl_area = (LinearLayout) findViewById(R.id.ll_click_dl_area);
        ll_click_dl_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_dl();
            }
        });

        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        // A listener that does nothing still makes the root clickable, so taps on empty areas are
        // consumed here and trigger nothing.
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  }
        });


        //中间浮层
        overlayLayout = (RelativeLayout) findViewById(R.id.overlayLayout);
        icon_iv = (ImageView) findViewById(R.id.icon_iv);
        apkname_tv = (TextView) findViewById(R.id.apkname_tv);
        version_tv = (TextView) findViewById(R.id.version_tv);
        size_tv = (TextView) findViewById(R.id.size_tv);
        selfad_info_text = (TextView) findViewById(R.id.selfad_info_text);

        //视频播放完成
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.i(TAG, "视频播放完毕");

                //显示中间浮层
                overlayLayout.setVisibility(View.VISIBLE);


                // The text and icon files are read again on every completion rather than cached; a
                // missing JSON ends the handler, leaving the overlay visible but unfilled.
                JSONObject tmpJsonObject = PhpSelfAds.loadAdTextJsonFromFile(InsertSelfAd.this, "ad_self_text.json");
                Bitmap bitmap = PhpSelfAds.loadImageFromFile(InsertSelfAd.this, "ad_self_icon.jpg");

                if(tmpJsonObject == null){
                    return;
                }
                //显示浮层
                overlayLayout.setVisibility(View.VISIBLE);
                // A null icon leaves the layout's default image in place; the text fields are
                // filled independently, so a missing key just leaves that view unchanged.
                if(bitmap != null){
                    icon_iv.setImageBitmap(bitmap);
                }

                if (tmpJsonObject.has("self_ad_title")) {
                    try {
                        String self_ad_title = tmpJsonObject.getString("self_ad_title");
                        apkname_tv.setText(self_ad_title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (tmpJsonObject.has("self_ad_version")) {
                    try {
                        String self_ad_version = tmpJsonObject.getString("self_ad_version");
                        version_tv.setText("版本：" +self_ad_version);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (tmpJsonObject.has("self_ad_apksize")) {
                    try {
                        String self_ad_apksize = tmpJsonObject.getString("self_ad_apksize");
                        size_tv.setText(self_ad_apksize);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });





        countdownButton = (Button) findViewById(R.id.countdownButton);

        // Resolves to <filesDir>/<Const.dBholderAdSelf>/ad_self_video.mp4, the place where the
        // video file is expected to already be.
        String downloadPath = getFilesDir().getPath() + File.separator +  Const.dBholderAdSelf + File.separator;
        String videoPath = downloadPath + "ad_self_video.mp4";


        playVideo(videoPath);


        //倒计时
        countDownTimer = createCountDownTimer(countdownTimeRemaining);
        // Started in onCreate; onResume does not start it again because isCountdownPaused is still
        // false at that point.
        countDownTimer.start();

        //底部应用信息
        showInfo();


        //调整广告容器和视频组件大小
        adjustAdSize();

        //对该广告曝光进行监测
        if(!ifmark_etrack_exposure){
            // The last argument is 3 here, while RewardSelfAd passes 1 for the same call.
            AdTrackManager.trackAdShown(fromload, 0,0,3);
            ifmark_etrack_exposure = true;
        }
    }

    /**
     * Loads the ad JSON and icon, and shows the confirm dialog only when the JSON is present. A
     * null icon is still passed to the dialog. The click is reported only once per instance, even
     * if the user opens the dialog several times.
     */
    private void click_dl(){
        Logger.i(TAG, "click...");
        //显示dialog
        JSONObject tmpJsonObject = PhpSelfAds.loadAdTextJsonFromFile(InsertSelfAd.this, "ad_self_text.json");
        Bitmap bitmap = PhpSelfAds.loadImageFromFile(InsertSelfAd.this, "ad_self_icon.jpg");

        // With no JSON, no dialog is shown and no click is reported.
        if(tmpJsonObject == null){
            return;
        }

        DownloadApkConfirmDialog confirmDialog = new DownloadApkConfirmDialog(InsertSelfAd.this, tmpJsonObject,bitmap);
        confirmDialog.show();


        //对打开该广告的广告信息操作进行监测
        if(!ifmark_etrack_click){
            AdTrackManager.trackAdClick(fromload, 0,0,3);
            ifmark_etrack_click = true;
        }

    }

    /**
     * 显示底部的一行应用信息
     */
    private void showInfo(){
        // Builds one line in the form "应用：title    版本：v    size". For example, title "X", version
        // "1.2" and size "20MB" give "应用：X    版本：1.2    20MB".
        JSONObject tmpJsonObject = PhpSelfAds.loadAdTextJsonFromFile(InsertSelfAd.this, "ad_self_text.json");
        if(tmpJsonObject == null){
            return;
        }

        String version = "";
        String size= "";

        if (tmpJsonObject.has("self_ad_version")) {
            try {
                String self_ad_version = tmpJsonObject.getString("self_ad_version");
                version = "版本：" +self_ad_version;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tmpJsonObject.has("self_ad_apksize")) {
            try {
                size = tmpJsonObject.getString("self_ad_apksize");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The line is written only when a title exists; a missing version or size becomes an empty
        // string, so the four-space gaps remain.
        if (tmpJsonObject.has("self_ad_title")) {
            try {
                String self_ad_title = tmpJsonObject.getString("self_ad_title");
                String message = "应用：" + self_ad_title + "    " + version +"    "+ size;
                selfad_info_text.setText(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 调整广告组件的大小
     */
    private void adjustAdSize(){
        //获取屏幕高度
        int deviceHeight = PxUtils.getDeviceHeightInPixel(InsertSelfAd.this);
        //获取屏幕宽度
        int deviceWidth = PxUtils.getDeviceWidthInPixel(InsertSelfAd.this);

        //广告占整个屏幕的80%
        int width = (int)(deviceWidth * 0.8);
        // The cast truncates; for example, a 1080×2400 screen gives 864×1920.
        int height = (int)(deviceHeight * 0.8);

        // 调整外层FrameLayout大小
        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        adContainer.setLayoutParams(layoutParams);

        //调整VideoView视频视图的大小，但是高度不变
        int newHeight = height;
        // Height times width/height works out to width again, give or take a pixel from float
        // rounding, so the video gets the same size as the container (about 864×1920 in the
        // example above).
        float aspectRatio = width / (float) newHeight;
        int newWidth = (int) (newHeight * aspectRatio);

        // 更新视频视图的布局参数
        ViewGroup.LayoutParams videoLayoutParams = videoView.getLayoutParams();
        videoLayoutParams.width = newWidth;
        videoLayoutParams.height = newHeight;
        videoView.setLayoutParams(videoLayoutParams);
    }


    /**
     * 创建一个新的 CountDownTimer 对象，并设置回调
     */
    private CountDownTimer createCountDownTimer(long millisInFuture) {
        // 创建一个计时器，倒计时 millisInFuture 毫秒
        return new CountDownTimer(millisInFuture, 1000) {
            // Ticks come once a second and store the time remaining; that value is what onPause
            // leaves behind for onResume.
            @Override
            public void onTick(long millisUntilFinished) {
                // 每秒更新倒计时按钮上的文本
                countdownTimeRemaining = millisUntilFinished; // 更新剩余时间
                updateCountdownButton();
            }

            @Override
            public void onFinish() {
                // 倒计时结束，显示“跳过”按钮
                countdownTimeRemaining = 0;
                updateCountdownButton();
            }
        };
    }

    /**
     * 更新显示剩余秒数的按钮
     */
    private void updateCountdownButton() {
        // Integer division truncates: 4999 ms shows "4s", and anything under 1000 ms counts as 0,
        // which switches the button to skip.
        long seconds = countdownTimeRemaining / 1000;
        if (seconds > 0) {
            countdownButton.setText(seconds + "s"); // 显示剩余秒数
        } else {
            countdownButton.setText("跳过"); // 计时器到0后，显示“跳过”
            // The close listener is attached only here, so before the count reaches zero the
            // button has no listener set by this class.
            countdownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭Activity，跳过视频
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 视频暂停
        if (videoView.isPlaying()) {
            // A paused or finished video leaves the saved position at 0, so onResume will not seek
            // or restart it.
            currentPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        // 计时器暂停
        if (countDownTimer != null) {
            // Cancelling keeps countdownTimeRemaining at its last tick value, so any time between
            // that tick and the pause is counted again after resume.
            countDownTimer.cancel();
            isCountdownPaused = true;
        }
        Logger.i(TAG, "onPause()===" + currentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback only if onPause saved a position; clearing it afterwards keeps a later
        // resume from seeking to a stale point.
        if (currentPosition > 0) {
            videoView.seekTo(currentPosition);
            videoView.start();
            currentPosition = 0;
        }


        //计时器继续
        if (isCountdownPaused) {
            // A fresh timer is built because a cancelled CountDownTimer cannot continue; for
            // example, a pause at 3200 ms resumes with a 3200 ms countdown.
            countDownTimer = createCountDownTimer(countdownTimeRemaining);
            countDownTimer.start();
            isCountdownPaused = false;
        }
        Logger.i(TAG, "onResume()===" + currentPosition);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so that no tick tries to update the button after the activity is
        // gone, and playback is stopped.
        super.onDestroy();
        // 确保计时器在Activity销毁时停止
        countDownTimer.cancel();
        videoView.stopPlayback();

    }

    /**
     * 播放视频
     *
     * @param path 视频文件路径
     */
    private void playVideo(String path) {
        // 创建媒体控制器
        MediaController mediaController = new MediaController(this);
        // 设置锚点视图
        mediaController.setAnchorView(videoView);

        // 设置视频路径
        Uri uri = Uri.parse(path);
        // The plain file path is parsed as a URI with no scheme, and VideoView opens it directly.
        videoView.setVideoURI(uri);
        // 开始播放视频
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // Compares against the same literal that updateCountdownButton writes, so changing that
        // label in one place requires changing it in both.
        if (countdownButton.getText().toString().equals("跳过")) {
            // 当按钮显示“跳过”时，允许关闭Activity
            finish();
        } else {
            // 当按钮显示倒计时时，阻止返回操作
            // 可以显示一个提示消息，告诉用户在广告结束之前不能跳过
            Toast.makeText(this, "看够5秒,才可退出广告", Toast.LENGTH_LONG).show();
        }
    }
}
