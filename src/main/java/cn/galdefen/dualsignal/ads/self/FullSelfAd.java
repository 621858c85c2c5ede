/*
 * Runs a full-screen activity that plays a locally stored ad video under a five-second countdown,
 * then offers the advertised app for download. The countdown controls leaving: the corner button
 * shows the seconds left and becomes a skip button at zero, and back is refused until then. The
 * dislike icon closes at any time. onPause saves the video position and the countdown remaining,
 * and onResume restores them by recreating the timer. App details are re-read from the stored text
 * JSON and icon on each use, and the download areas open DownloadApkConfirmDialog.
 */
package cn.galdefen.dualsignal.ads.self;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import cn.galdefen.dualsignal.php.PhpSelfAds;
import cn.galdefen.dualsignal.tools.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class FullSelfAd extends AppCompatActivity {

    private static final String TAG = "FullSelfAd";

    private RelativeLayout rl_root;
    private LinearLayout ll_click_dl_area;
    private RelativeLayout overlayLayout;

    private VideoView videoView;
    private Button countdownButton;
    private TextView download_confirm_confirm;

    private CountDownTimer countDownTimer;

    /**
     * Read from the launching intent's "ad_fromload" extra (0 if absent) and passed as the first
     * argument to tracking.
     */
    private int fromload; // 来自哪个按钮的广告请求
    private boolean ifmark_etrack_exposure;
    private boolean ifmark_etrack_click;

    private TextView prompt_tx;

    private ImageView ad_dislike;


    // 保存播放位置
    private int currentPosition;
    /**
     * Set only when onPause cancels the timer, so onResume builds a new timer only after a real
     * pause.
     */
    private boolean isCountdownPaused = false;
    /**
     * Updated on every tick and set to 0 on finish. A resume builds its timer from this value, so
     * it continues from the last tick instead of restarting at 5 s.
     */
    private long countdownTimeRemaining = 5000L; // 剩余倒计时时间，单位为毫秒

    private ImageView icon_iv;
    private TextView apkname_tv;
    private TextView version_tv;
    private TextView size_tv;

    private TextView selfad_info_text; // 底部横线文字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen plus sticky immersive mode hides the status and navigation bars; a swipe
        // shows them only briefly.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setContentView(R.layout.rewardselfad);

        // 初始化控件
        videoView = findViewById(R.id.videoView);

        fromload = getIntent().getIntExtra("ad_fromload", 0);

        prompt_tx = findViewById(R.id.prompt_tx);
        long prompt_time = countdownTimeRemaining/1000;


        download_confirm_confirm = findViewById(R.id.download_confirm_confirm);
        download_confirm_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_dl();
            }
        });

        ad_dislike = findViewById(R.id.ad_dislike);
        ad_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消广告
                FullSelfAd.this.finish();
            }
        });

        ll_click_dl_area = findViewById(R.id.ll_click_dl_area);
        ll_click_dl_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出下载确认
                click_dl();
            }
        });

        // 设置根布局的点击监听器，将事件“消耗”掉，避免事件事件穿透
        rl_root = findViewById(R.id.rl_root);
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 此处什么都不做，消耗点击事件，避免穿透
            }
        });


        overlayLayout = findViewById(R.id.overlayLayout);

        icon_iv = findViewById(R.id.icon_iv); // selfad icon
        apkname_tv = findViewById(R.id.apkname_tv); // selfad 名称
        version_tv = findViewById(R.id.version_tv);
        size_tv = findViewById(R.id.size_tv);
        selfad_info_text = findViewById(R.id.selfad_info_text); // 底部横线文字


        // 设置视频播放完毕后的监听器
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Runs when the video ends. The overlay becomes visible even if the text JSON cannot
            // be read; the icon, name, version and size are filled only when it can. Each field is
            // skipped when its key is missing.
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.i(TAG, "视频播放完毕");

                // 显示透明蒙版布局
                overlayLayout.setVisibility(View.VISIBLE);


                // 取数据
                // 读取到 JSONObject
                JSONObject adJson = PhpSelfAds.loadAdTextJsonFromFile(FullSelfAd.this, "ad_self_text.json");

                // 读取 icon 的 Bitmap
                Bitmap icon_bitmap = PhpSelfAds.loadImageFromFile(FullSelfAd.this, "ad_self_icon.jpg");

                if (adJson == null) {
                    return;
                }

                overlayLayout.setVisibility(View.VISIBLE);

                if(icon_bitmap!=null){
                    icon_iv.setImageBitmap(icon_bitmap);
                }

                // application_title
                if (adJson.has("self_ad_title")) {

                    try {
                        apkname_tv.setText(adJson.getString("self_ad_title"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // 版本
                if (adJson.has("self_ad_version")) {
                    try {
                        String app_version = adJson.getString("self_ad_version");
                        version_tv.setText("版本："+app_version);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // APK包大小
                if (adJson.has("self_ad_apksize")) {
                    try {
                        String app_size = adJson.getString("self_ad_apksize");
                        size_tv.setText(app_size);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }



            }
        });

        // 倒计时按钮
        countdownButton = findViewById(R.id.countdownButton);

        // The video path is under the internal files dir: <files
        // dir>/<Const.dBholderAdSelf>/ad_self_video.mp4.
        String selfAdDir = this.getFilesDir().getPath() + File.separator +  Const.dBholderAdSelf + File.separator;

        // 播放本地视频文件
        playVideo(selfAdDir+ "ad_self_video.mp4");


        // 启动倒计时
        countDownTimer = createCountDownTimer(countdownTimeRemaining);
        // The timer starts together with the playback call, not when the video is prepared, so the
        // countdown runs even if the video never loads.
        countDownTimer.start();

        showInfo();

        // The flag is false in a freshly created activity, so exposure is reported once per
        // activity, with last argument 2.
        if (!ifmark_etrack_exposure) {
            // 发送统计埋点
            AdTrackManager.trackAdShown(this.fromload, 0, 0, 2);
            ifmark_etrack_exposure = true;
        }

    }// end-oncreate

    // 点击 dl
    private void click_dl() {

        // Re-reads the files on every click. If the text JSON is missing, neither the dialog nor
        // the click report happens. The report uses last argument 1 and fires only for the first
        // click in this activity.
        Logger.i(TAG, "click...");

        JSONObject adJson = PhpSelfAds.loadAdTextJsonFromFile(this, "ad_self_text.json");

        // 读取 icon 的 Bitmap
        Bitmap icon_bitmap = PhpSelfAds.loadImageFromFile(this, "ad_self_icon.jpg");

        if (adJson == null) {
            return;
        }

        DownloadApkConfirmDialog confirmDialog = new DownloadApkConfirmDialog(FullSelfAd.this, adJson, icon_bitmap );
        confirmDialog.show();

        if(!ifmark_etrack_click) {
            // 发送统计埋点
            AdTrackManager.trackAdClick(this.fromload, 0, 0,1 );
            ifmark_etrack_click = true;
        }

    }


    /**
     * Fills the bottom line only when a title exists; version and size fall back to empty strings.
     * With title A, version 2.0 and size 30MB it reads "应用：A    版本：2.0    30MB".
     */
    private void showInfo() {

        // 取数据
        // 读取到 JSONObject
        JSONObject adJson = PhpSelfAds.loadAdTextJsonFromFile(this, "ad_self_text.json");

        if (adJson == null) {
            return;
        }

        // selfad_info_text  底部横线文字


        String app_version="";
        // 版本
        if (adJson.has("self_ad_version")) {
            try {
                app_version = "版本："+ adJson.getString("self_ad_version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String app_size="";
        // APK包大小
        if (adJson.has("self_ad_apksize")) {
            try {
                app_size = adJson.getString("self_ad_apksize");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // application_title
        if (adJson.has("self_ad_title")) {

            try {
                String app_name = adJson.getString("self_ad_title");
                selfad_info_text.setText("应用："+ app_name  + "    " + app_version  +"    "+app_size );
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }




    }


    // 创建和配置 CountDownTimer
    private CountDownTimer createCountDownTimer(long timeRemaining) {
        // Ticks every 1000 ms.
        return new CountDownTimer(timeRemaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Stored before the button update, because updateCountdownButton reads this field
                // rather than the tick argument.
                countdownTimeRemaining = millisUntilFinished;

                // 每秒更新按钮文本显示倒计时
                updateCountdownButton();

            }

            @Override
            public void onFinish() {

                countdownTimeRemaining = 0;

                // 结束时更新按钮文本显示“跳过”
                updateCountdownButton();

            }
        };
    }


    // 更新显示倒计时的按钮文本
    private void updateCountdownButton() {
        // Integer division floors, so 4,999 ms shows "4s", and anything under 1,000 ms switches to
        // skip before onFinish runs. The skip listener is set again on each call at zero,
        // replacing the previous one.
        long secondsRemaining = countdownTimeRemaining / 1000;
        if (secondsRemaining > 0) {
            countdownButton.setText(secondsRemaining+"s");
        } else {
            countdownButton.setText("跳过");

            // 绑定跳过按钮点击事件
            countdownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullSelfAd.this.finish();
                }
            });

        }
    }




    @Override
    protected void onPause() {
        super.onPause();
        // 暂停视频并保存当前播放位置
        if (videoView.isPlaying()) {
            // The position is saved only while the video is playing, so a pause after it ended
            // leaves 0 and the following resume does not restart it.
            currentPosition = videoView.getCurrentPosition();
            videoView.pause();
        }

        // 暂停倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
            isCountdownPaused = true;
        }

        Logger.i(TAG,"onPause()===" + currentPosition);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复播放并从暂停位置开始播放
        if (currentPosition > 0) {
            // Zero means there is nothing to restore. Clearing the value after seeking stops a
            // later resume without a pause from seeking again.
            videoView.seekTo(currentPosition);
            videoView.start();
            currentPosition = 0;
        }

        // 恢复倒计时
        if (isCountdownPaused) {
            // After a pause that came once the countdown had finished, the new timer starts at 0
            // ms and finishes at once, leaving the skip label as it was.
            countDownTimer = createCountDownTimer(countdownTimeRemaining);
            countDownTimer.start();
            isCountdownPaused = false;
        }

        Logger.i(TAG,"onResume()===" + currentPosition);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is always set in onCreate. Cancelling it here stops ticks from touching
        // the button after destruction.
        countDownTimer.cancel();
        videoView.stopPlayback();
    }

    /***
     * 播放视频
     * */
    private void playVideo(String videoUrl) {
        // 设置媒体控制器
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        // 设置视频URL
        Uri uri = Uri.parse(videoUrl);
        // Takes the bare file path built in onCreate. Playback starts at once, and the completion
        // listener set in onCreate fires when it ends.
        videoView.setVideoURI(uri);

        // 开始播放视频
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // Leaving depends on the button label, which becomes "跳过" only when updateCountdownButton
        // sees zero seconds.
        if(countdownButton.getText().toString().equals("跳过")){ // 如果已倒计时完毕，可以退出
            finish();
        }else{
            Toast.makeText(this, "看够5秒,才可退出广告", Toast.LENGTH_LONG).show();
        }

    }



}// end-class
