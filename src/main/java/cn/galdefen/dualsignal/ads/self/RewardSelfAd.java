/*
 * Shows a self-hosted reward video ad full screen with the navigation bar hidden, reading its
 * video, text JSON and icon from files in the app's files directory. onCreate wires the clicks,
 * starts playback and a 30-second countdown, fills the bottom info line and reports one exposure.
 * Every timer tick rewrites the countdown button; its text becoming "跳过" is what lets the button,
 * the back key and the close icon leave without a prompt. Before that, the close icon asks in a
 * dialog whether to give up the reward. When the video finishes, the overlay is filled with the
 * app info; a download click opens DownloadApkConfirmDialog, and onPause and onResume carry the
 * video position and remaining countdown across pauses.
 */
package cn.galdefen.dualsignal.ads.self;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class RewardSelfAd extends AppCompatActivity {

    private static final String TAG = "RewardSelfAd";

    private VideoView videoView;

    private Button countdownButton;             //跳过按钮
    private CountDownTimer countDownTimer;      //计时器
    /**
     * Set only when onPause cancels the timer, so onResume rebuilds the timer only after a real
     * pause, not on the first resume after onCreate.
     */
    private boolean isCountdownPaused = false;   // 控制计时器的暂停与恢复
    /**
     * Starts at 30000 ms and is overwritten on each tick, so after a pause it holds the value from
     * the last tick.
     */
    private long countdownTimeRemaining = 30000;   // 倒计时剩余时间，初始值
    /**
     * Stays 0 unless onPause caught the video playing; onResume seeks only when it is above 0 and
     * then clears it.
     */
    private int currentPosition;                // 视频播放进度

    private RelativeLayout rl_root;

    //下载浮层
    private RelativeLayout overlayLayout;       //浮层布局
    private ImageView icon_iv;                  //应用图标
    private TextView apkname_tv;                //apk名
    private TextView version_tv;                //版本
    private TextView size_tv;                   //apk大小
    private TextView selfad_info_text;

    private LinearLayout ll_click_dl_area;       //整条下载区域
    private ImageView ad_dislike;                //退出

    private TextView prompt_tx;
    private TextView download_confirm_confirm;

    private int fromload;          //广告的来源

    /**
     * Plain fields, so each new activity instance reports exposure and click again.
     */
    private boolean ifmark_etrack_exposure;  //标记是否已经对用户监测曝光
    private boolean ifmark_etrack_click;     //标记是否已经对用户监测点击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and the immersive-sticky flags are set before setContentView, so the
        // layout is inflated into a window that already has no status bar; the hidden navigation
        // bar reappears briefly on a swipe.
        super.onCreate(savedInstanceState);
        // 设置全屏窗口
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 隐藏系统UI
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.rewardselfad);
        videoView = (VideoView) findViewById(R.id.videoView);

        //获得广告的来源
        Intent intent = getIntent();
        // Defaults to 0 when the intent carries no "ad_fromload" extra.
        fromload = intent.getIntExtra("ad_fromload",0);

        prompt_tx = (TextView) findViewById(R.id.prompt_tx);
        long seconds =  countdownTimeRemaining / 1000;

        download_confirm_confirm = (TextView) findViewById(R.id.download_confirm_confirm);
        // The confirm text and the download row both call click_dl, so they share a single click
        // report.
        download_confirm_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_dl();
            }
        });
        ad_dislike = (ImageView) findViewById(R.id.ad_dislike);
        ad_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 对用户的退出进行进一步的拦截，发出警告
                //弹出窗口
                if(countdownButton.getText().toString().equals("跳过")){
                    finish();
                }else {
                    new AlertDialog.Builder(RewardSelfAd.this)
                            .setTitle("确定放弃奖励？")
                            .setMessage("看满30秒可获取奖励，确定放弃并离开吗？")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("放弃并退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setNegativeButton("继续观看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                }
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
        // An empty listener makes the root clickable, so taps on empty space are consumed and do
        // nothing.
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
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


                // The JSON and icon are reread on each completion; a null JSON returns early,
                // leaving the overlay visible but unfilled.
                JSONObject tmpJsonObject = PhpSelfAds.loadAdTextJsonFromFile(RewardSelfAd.this, "ad_self_text.json");
                Bitmap bitmap = PhpSelfAds.loadImageFromFile(RewardSelfAd.this, "ad_self_icon.jpg");

                if(tmpJsonObject == null){
                    return;
                }
                //显示浮层
                overlayLayout.setVisibility(View.VISIBLE);
                // A null icon keeps the layout's default image, and each text field is filled only
                // if its key exists.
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


        // Resolves to <filesDir>/<Const.dBholderAdSelf>/ad_self_video.mp4, where the video is
        // expected to be stored already.
        String downloadPath = getFilesDir().getPath() + File.separator +  Const.dBholderAdSelf + File.separator;
        String videoPath = downloadPath + "ad_self_video.mp4";

        playVideo(videoPath);

        //倒计时
        countDownTimer = createCountDownTimer(countdownTimeRemaining);
        // Started here; the first onResume does not start a second one because isCountdownPaused
        // is still false.
        countDownTimer.start();

        //底部应用信息
        showInfo();

        //对该广告曝光进行监测
        if(!ifmark_etrack_exposure){
            // The last argument is 1 here, while InsertSelfAd passes 3.
            AdTrackManager.trackAdShown(fromload, 0,0,1);
            ifmark_etrack_exposure = true;
        }
    }

    /**
     * Shows the confirm dialog only when the ad JSON loads, passing the icon even if it is null,
     * and reports the click once per instance.
     */
    private void click_dl(){
        Logger.i(TAG, "click...");

        JSONObject tmpJsonObject = PhpSelfAds.loadAdTextJsonFromFile(RewardSelfAd.this, "ad_self_text.json");
        Bitmap bitmap = PhpSelfAds.loadImageFromFile(RewardSelfAd.this, "ad_self_icon.jpg");

        if(tmpJsonObject == null){
            return;
        }
        DownloadApkConfirmDialog confirmDialog = new DownloadApkConfirmDialog(RewardSelfAd.this, tmpJsonObject,bitmap);
        confirmDialog.show();


        //对打开该广告的广告信息操作进行监测
        if(!ifmark_etrack_click){
            AdTrackManager.trackAdClick(fromload, 0,0,1);
            ifmark_etrack_click = true;
        }
    }

    /**
     * 显示底部的一行应用信息
     */
    private void showInfo(){
        // Produces "应用：title    版本：v    size" and writes it only when a title exists; a missing
        // version or size leaves an empty slot between the gaps.
        JSONObject tmpJsonObject = PhpSelfAds.loadAdTextJsonFromFile(RewardSelfAd.this, "ad_self_text.json");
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

        // Version and size are read first so they can be joined into the line built under the
        // title.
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
     * 创建一个新的 CountDownTimer 对象，并设置回调
     */
    private CountDownTimer createCountDownTimer(long millisInFuture) {
        // 创建一个计时器，倒计时 millisInFuture 毫秒
        return new CountDownTimer(millisInFuture, 1000) {
            // Ticks come once a second and store the time remaining; that value is what onPause
            // leaves for onResume.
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
        // Integer division truncates: 29999 ms shows "29s", and anything under 1000 ms counts as
        // 0, which switches the button to skip.
        long seconds = countdownTimeRemaining / 1000;
        if (seconds > 0) {
            countdownButton.setText(seconds + "s"); // 显示剩余秒数
        } else {
            countdownButton.setText("跳过"); // 计时器到0后，显示“跳过”
            // Only this branch attaches a close listener to the button, so it cannot close the
            // screen through this class before the count hits zero.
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
            // Only a playing video saves its position; otherwise the position stays 0 and onResume
            // will not seek.
            currentPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        // 计时器暂停
        if (countDownTimer != null) {
            // After cancel, countdownTimeRemaining keeps its last tick value, so time since that
            // tick runs again after resume.
            countDownTimer.cancel();
            isCountdownPaused = true;
        }
        Logger.i(TAG, "onPause()===" + currentPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks back to the saved position and clears it so that a later resume does not reuse it.
        if (currentPosition > 0) {
            videoView.seekTo(currentPosition);
            videoView.start();
            currentPosition = 0;
        }


        //计时器继续
        if (isCountdownPaused) {
            // A cancelled CountDownTimer cannot resume, so a new one is built from what is left; a
            // pause at 12400 ms continues as a 12400 ms countdown.
            countDownTimer = createCountDownTimer(countdownTimeRemaining);
            countDownTimer.start();
            isCountdownPaused = false;
        }
        Logger.i(TAG, "onResume()===" + currentPosition);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so that no tick touches the button after destruction, and
        // playback is stopped.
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
        // The plain file path is parsed into a URI with no scheme and handed to VideoView.
        videoView.setVideoURI(uri);
        // 开始播放视频
        videoView.start();
    }

    @Override
    public void onBackPressed() {

        // Uses the same literal that updateCountdownButton and the close icon use, so all three
        // must change together.
        if (countdownButton.getText().toString().equals("跳过")) {
            // 当按钮显示“跳过”时，允许关闭Activity
            finish();
        } else {
            // 当按钮显示倒计时时，阻止返回操作
            // 可以显示一个提示消息，告诉用户在广告结束之前不能跳过
            Toast.makeText(this, "看够30秒,才可退出广告", Toast.LENGTH_LONG).show();
        }
    }
}
