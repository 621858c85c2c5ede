/*
 * Measures network throughput. onCreate restores the saved test type, server and unit choices from
 * preferences and wires the option sheets. Start calls test_speed, which launches one or two
 * AsyncTask workers: download workers read a large file through URLConnection and time the bytes
 * read, and upload workers push buffers down a raw socket while sampling the device transmit
 * counter. Workers publish samples to the UI thread, where they turn a needle, update the text
 * fields, and fill the fields that the handler-driven refresh runnables plot once a second. When a
 * run ends, its averages become one row in the speedtest table, and the Start button's enabled
 * state serves as the "test running" marker that also decides who closes the database.
 */
package cn.galdefen.dualsignal.other.speedtest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.DatabaseHelperBridge;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;
import cn.galdefen.dualsignal.view.ActionSheetDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * 此类是用于测试WIFI的速度的类
 */

public class SpeedTestMain extends AppCompatActivity {
    private ImageView iv_tester;
    private ImageView back_iv;
    private TextView tv_now_speed_value, tv_ave_speed;
    private TextView tv_ave_speed_upload;
    private TextView tv_speedtest_type_value, tv_speedtest_downloadserver_value, tv_speedtest_uploadserver_value, tv_speedtest_unit_value;
    private Button start_btn;
    private LinearLayout speedtest_type_ll, speedtest_downloadserver_ll, speedtest_uploadserver_ll, speedtest_unit_ll;
    private LinearLayout speedtest_downloadserver_dong_ll, speedtest_uploadserver_dong_ll;

    /**
     * Labels that show how many MB of traffic the last download and upload consumed; each is
     * cleared on Start and filled in a task's onPostExecute.
     */
    private TextView download_flow_tv, upload_flow_tv;
    private EditText et_speedtest_downloadserver, et_speedtest_uploadserver;
    private LineChart lineChart, lineChart_upload;
    private LinearLayout upload_value_dong_ll, download_value_dong_ll;
    private TextView tv_speedtest_title;
    private TextView tv_speedtest_unit_download_value, tv_speedtest_unit_upload_value;
    private TextView speedtest_list_tv;
    private TextView remove_ad_tv;

    /**
     * needle turns for every test type except 3. Type 3 hides it and shows needle_download and
     * needle_upload side by side, each moved by its own task's startAnimation_* method.
     */
    private static ImageView needle;   //指针
    private static ImageView needle_download;
    private static ImageView needle_upload;
    private static final String TAG = "SpeedTestMain";

    /**
     * Passed to startActivityForResult when the system settings screen is opened from the
     * mobile-data dialog; onActivityResult matches it and runs the network check again.
     */
    private static final int REQUEST_CODE_NET_SETTINGS = 10;

    /**
     * Read timeout in ms for the raw sockets, and connect and read timeout for the download
     * connections.
     */
    final static int socketTimeOut = 5000;
    /**
     * Shared pacing value. A download loop publishes a sample once at least this many ms have
     * passed since the previous one, and both refresh runnables repost themselves at this period,
     * so the chart gains about one point per second.
     */
    private static final long TEST_DATA_REFRESH_INTERVAL = 1000; // 数据刷新时间
    /**
     * Download loops break once more than this many ms have passed since the first read;
     * uploadRate2 ends the upload when its elapsed time since reset exceeds upload_testDuration.
     */
    private static final int download_testDuration = 20000; // 下载测速执行时间
    private static final int upload_testDuration = 20000; // 上传测速执行时间
    /**
     * BeforeTime/TotalTxBeforeTest mark the start of the current upload sample window, and
     * initialTime/initialTotalTx mark the start of the whole upload; uploadRate2(true) sets all
     * four and later calls advance only the Before pair.
     */
    private long startTime, BeforeTime, initialTime;
    private long TotalTxBeforeTest, initialTotalTx;
    /**
     * Upload rates in bytes per second, written by uploadRate2 in both upload task classes. A
     * reset sets min to Double.MAX_VALUE and max to 0 so the first sample replaces both.
     */
    private double minTxRate, maxTxRate, avTxRate;
    /**
     * Receive rates in bytes per second used only by DownloadTestWiFiSpeedTask2, which resets them
     * at the start of each run.
     */
    private double minRxRate, maxRxRate, avRxRate; //下载速度有关数据
    /**
     * Each needle keeps its last angle so the next RotateAnimation starts where the previous one
     * stopped instead of snapping back to zero.
     */
    private int cur_degree = 0, last_degree = 0, cur_degree_download = 0, last_degree_download = 0, cur_degree_upload = 0, last_degree_upload = 0;
    private DatabaseHelperBridge helper;
    private SQLiteDatabase db;
    /**
     * Preset download sources chosen by server index 0 and 1. phpGetSpeedTestURL may overwrite
     * them with values from the server, and download_url holds whichever one (or the custom text)
     * the next test will open.
     */
    public String DL_URL_1 = "https://mirrors.tuna.tsinghua.edu.cn/ubuntu-releases/14.04/ubuntu-14.04.6-desktop-amd64.iso";
    public String DL_URL_2 = "https://mirrors.tuna.tsinghua.edu.cn/ubuntu-releases/20.04/ubuntu-20.04.6-live-server-amd64.iso";
    private String download_url = DL_URL_1;
    /**
     * Preset upload targets for server index 0 and 1. Only the host part of the chosen URL is
     * used, because the upload tasks connect to that host on port 80 themselves.
     */
    public String UP_URL_1 = "http://www.appserver.example/php/signaltest/iv.php";
    public String UP_URL_2 = "http://uploadtest.example/3gtests/en/upload.php";
    private String upload_url = UP_URL_1;
    /**
     * Whole megabytes of traffic for the app's uid. Both counter readings are floored to MB before
     * subtracting, so readings of 5.9 MB and 7.1 MB give 7 - 5 = 2.
     */
    private int download_flow, upload_flow;//测速消耗的流量(MB)
    /**
     * Width of the visible x window in chart points. With one point per second, a 20 s test
     * produces about 20 points, and the chart scrolls to keep the newest 18 in view.
     */
    private int chart_X_download_maxnum = 18, chart_X_upload_maxnum = 18;
    /**
     * Last average of each direction in three units, set by onProgressUpdate. A value of 0 means
     * "no result yet": the unit sheet then shows a blank label and insert_data leaves those
     * columns out.
     */
    private Double download_avg_unit_mbs = 0.0, download_avg_unit_kbs = 0.0;
    private Double upload_avg_unit_mbs = 0.0, upload_avg_unit_kbs = 0.0;
    private Double download_avg_unit_mbps = 0.0, upload_avg_unit_mbps = 0.0;
    /**
     * Holds back_ifinsert from the server reply; only the value 1 lets the returned URLs replace
     * the presets.
     */
    private int returnResult = 4;
    private int ad_type = 0;
    /**
     * -1 marks "no sample yet". The upload refresh runnable draws nothing until the first
     * onProgressUpdate replaces it, and Start resets it to -1 for each run.
     */
    private float upload_avg_temp = -1;
    private Double upload_minTxRate_temp = -1.0, upload_maxTxRate_temp = -1.0;
    /**
     * Current receive-rate sample of DownloadTestWiFiSpeedTask2, in bytes per second.
     */
    double rate;
    /**
     * Created while the activity is constructed on the main thread, so the refresh runnables
     * posted to it run on the UI thread and may touch the charts.
     */
    private final Handler handler = new Handler();
    /**
     * Reposts itself before doing anything else, so it keeps firing every interval until
     * onPostExecute or onDestroy removes it with removeCallbacks.
     */
    private Runnable uploadRefreshTask = new Runnable() {
        public void run() {
            handler.postDelayed(this, TEST_DATA_REFRESH_INTERVAL);
            if (upload_avg_temp != -1) {
                lineChart_upload.getXAxis().setDrawAxisLine(false);
                YAxis leftAxis = lineChart_upload.getAxisLeft();
                // Lower bound with headroom. A minimum of 35 Mbps gives 15, 15 gives 5, and 8 or
                // the -1 sentinel gives 0. The upper bound is max + 10, so a maximum of 60 gives
                // 70.
                if (upload_minTxRate_temp - 20 > 0) {
                    leftAxis.setAxisMinimum((float) (upload_minTxRate_temp - 20));
                } else if (upload_minTxRate_temp - 10 > 0) {
                    leftAxis.setAxisMinimum((float) (upload_minTxRate_temp - 10));
                } else {
                    leftAxis.setAxisMinimum((float) 0);
                }
                leftAxis.setAxisMaximum((float) (upload_maxTxRate_temp + 10));
                leftAxis.setLabelCount(4);
                leftAxis.setGranularity(10);
                // Plots the running average rather than the instantaneous rate, so the curve
                // smooths as the test goes on.
                addEntry_upload(upload_avg_temp);
            }
        }
    };
    private float download_avg_temp = -1;
    private Double download_minSpeed_temp = -1.0, download_maxSpeed_temp = -1.0;
    /**
     * Set once per Start press and stored as the time column. In types 2 and 3 both directions end
     * up in the same row under this one timestamp.
     */
    private long db_timer;  //DB中使用的时间戳
    /**
     * Stored as testtype: 0 download, 1 upload, 2 download then upload, 3 both at once.
     */
    private int db_test_type;  //DB中的使用的测试类型
    /**
     * Download twin of uploadRefreshTask. It plots download_avg_temp on lineChart, using the same
     * bound rules and the same -1 sentinel.
     */
    private Runnable downloadRefreshTask = new Runnable() {
        public void run() {
            handler.postDelayed(this, TEST_DATA_REFRESH_INTERVAL);
            if (download_avg_temp != -1) {
                lineChart.getXAxis().setDrawAxisLine(false);
                YAxis leftAxis = lineChart.getAxisLeft();
                if (download_minSpeed_temp - 20 > 0) {
                    leftAxis.setAxisMinimum((float) (download_minSpeed_temp - 20));
                } else if (download_minSpeed_temp - 10 > 0) {
                    leftAxis.setAxisMinimum((float) (download_minSpeed_temp - 10));
                } else {
                    leftAxis.setAxisMinimum((float) 0);
                }
                leftAxis.setAxisMaximum((float) (download_maxSpeed_temp + 10));
                leftAxis.setLabelCount(4);
                leftAxis.setGranularity(10);
                addEntry(download_avg_temp);
            }
        }
    };

    /**
     * Builds the screen. It opens the database, binds the views, restores the saved choices,
     * installs the sheet and Start listeners, and then styles both charts. It ends with the
     * mobile-data check, which may open a dialog straight away.
     */
    @SuppressLint({"SdCardPath", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedtestmain);
        TrackManager.track(ConstTracker.page_speedtest_wifi, ConstTracker.tracker_Enter);
        String databaseDirPath = getFilesDir().getPath() + File.separator;
        // The database file lives in the app's files directory, and this handle stays open for
        // insert_data until onDestroy, or until a test still running then has written its row.
        helper = new DatabaseHelperBridge(getBaseContext(), databaseDirPath + "dbBridge.db");
        db = helper.getWritableDatabase();
        DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);//数据库日志模式设为DELETE
        iv_tester = (ImageView) findViewById(R.id.iv_tester);
        needle = (ImageView) findViewById(R.id.iv_needle);
        needle_download = (ImageView) findViewById(R.id.iv_needle_download);
        needle_upload = (ImageView) findViewById(R.id.iv_needle_upload);
        // Starts in the single-needle layout; test_speed switches to the two-needle layout only
        // for type 3.
        needle.setVisibility(View.VISIBLE);
        needle_download.setVisibility(View.GONE);
        needle_upload.setVisibility(View.GONE);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        tv_now_speed_value = (TextView) findViewById(R.id.tv_now_speed_value);
        tv_ave_speed = (TextView) findViewById(R.id.tv_ave_speed);
        tv_ave_speed_upload = (TextView) findViewById(R.id.tv_ave_speed_upload);
        tv_speedtest_type_value = (TextView) findViewById(R.id.tv_speedtest_type_value);
        tv_speedtest_downloadserver_value = (TextView) findViewById(R.id.tv_speedtest_downloadserver_value);
        tv_speedtest_uploadserver_value = (TextView) findViewById(R.id.tv_speedtest_uploadserver_value);
        tv_speedtest_unit_value = (TextView) findViewById(R.id.tv_speedtest_unit_value);
        start_btn = (Button) findViewById(R.id.start_btn);
        speedtest_type_ll = (LinearLayout) findViewById(R.id.speedtest_type_ll);
        speedtest_downloadserver_ll = (LinearLayout) findViewById(R.id.speedtest_downloadserver_ll);
        speedtest_uploadserver_ll = (LinearLayout) findViewById(R.id.speedtest_uploadserver_ll);
        speedtest_unit_ll = (LinearLayout) findViewById(R.id.speedtest_unit_ll);
        speedtest_downloadserver_dong_ll = (LinearLayout) findViewById(R.id.speedtest_downloadserver_dong_ll);
        speedtest_uploadserver_dong_ll = (LinearLayout) findViewById(R.id.speedtest_uploadserver_dong_ll);
        et_speedtest_downloadserver = (EditText) findViewById(R.id.et_speedtest_downloadserver);
        et_speedtest_uploadserver = (EditText) findViewById(R.id.et_speedtest_uploadserver);
        download_flow_tv = (TextView) findViewById(R.id.download_flow_tv);
        upload_flow_tv = (TextView) findViewById(R.id.upload_flow_tv);
        lineChart = (LineChart) findViewById(R.id.linechart_download);
        lineChart_upload = (LineChart) findViewById(R.id.linechart_upload);
        upload_value_dong_ll = (LinearLayout) findViewById(R.id.upload_value_dong_ll);
        download_value_dong_ll = (LinearLayout) findViewById(R.id.download_value_dong_ll);
        tv_speedtest_unit_download_value = (TextView) findViewById(R.id.tv_speedtest_unit_download_value);
        tv_speedtest_unit_upload_value = (TextView) findViewById(R.id.tv_speedtest_unit_upload_value);
        speedtest_list_tv = (TextView) findViewById(R.id.speedtest_list_tv);
        tv_speedtest_title = (TextView) findViewById(R.id.tv_speedtest_title);

        tv_speedtest_title.setText(getString(R.string.other_speedtest_title));

        remove_ad_tv = findViewById(R.id.remove_ad_tv);
        // The remove-ad entry appears only when ifAllowAd reports 1; tapping it hands off to
        // ShowAdRequestPage.
        if (ifAllowAd.getValue(this) == 1) {
            remove_ad_tv.setVisibility(View.VISIBLE);
        } else {
            remove_ad_tv.setVisibility(View.GONE);
        }
        remove_ad_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ShowAdRequestPage.loadAdRM(SpeedTestMain.this);
            }
        });

        //这里读取上次的设置
        int type = (int) PrefXML.getPref(this, "xml_bridge", "xml_bridge_speedtestmain_type_int_key", 0);
        int downloadserver = (int) PrefXML.getPref(this, "xml_bridge", "xml_bridge_speedtestmain_downloadserver_int_key", 0);
        int uploadserver = (int) PrefXML.getPref(this, "xml_bridge", "xml_bridge_speedtestmain_uploadserver_int_key", 0);
        // Stored values outside 0-3 fall through every case, which leaves the label as the layout
        // set it.
        switch (type) {
            case 0:
                tv_speedtest_type_value.setText(getString(R.string.dialog_option_speedtest_download));
                break;
            case 1:
                tv_speedtest_type_value.setText(getString(R.string.dialog_option_speedtest_upload));
                break;
            case 2:
                tv_speedtest_type_value.setText(getString(R.string.tv_dialog_option_speedtest_downlaodthenupload_str));
                break;
            case 3:
                tv_speedtest_type_value.setText(getString(R.string.tv_dialog_option_speedtest_downlaodandupload_str));
                break;
        }
        // Index 2 (custom) only shows the input row. download_url is not taken from the EditText
        // until Start is pressed, so text typed later is still used.
        switch (downloadserver) {
            case 0:
                tv_speedtest_downloadserver_value.setText(getString(R.string.dialog_option_speedtest_downloadserver_1));
                speedtest_downloadserver_dong_ll.setVisibility(View.GONE);
                download_url = DL_URL_1;
                Logger.i(TAG, "DL_URL_1---" + DL_URL_1);
                break;
            case 1:
                tv_speedtest_downloadserver_value.setText(getString(R.string.dialog_option_speedtest_downloadserver_2));
                speedtest_downloadserver_dong_ll.setVisibility(View.GONE);
                download_url = DL_URL_2;
                Logger.i(TAG, "DL_URL_2---" + DL_URL_2);
                break;
            case 2:
                tv_speedtest_downloadserver_value.setText(getString(R.string.dialog_option_speedtest_custom));
                speedtest_downloadserver_dong_ll.setVisibility(View.VISIBLE);
                break;
        }
        switch (uploadserver) {
            case 0:
                tv_speedtest_uploadserver_value.setText(getString(R.string.dialog_option_speedtest_uploadserver_1));
                speedtest_uploadserver_dong_ll.setVisibility(View.GONE);
                upload_url = UP_URL_1;
                Logger.i(TAG, "UP_URL_1---" + UP_URL_1);
                break;
            case 1:
                tv_speedtest_uploadserver_value.setText(getString(R.string.dialog_option_speedtest_uploadserver_2));
                speedtest_uploadserver_dong_ll.setVisibility(View.GONE);
                upload_url = UP_URL_2;
                Logger.i(TAG, "UP_URL_2---" + UP_URL_2);
                break;
            case 2:
                tv_speedtest_uploadserver_value.setText(getString(R.string.dialog_option_speedtest_custom));
                speedtest_uploadserver_dong_ll.setVisibility(View.VISIBLE);
                break;
        }
        // Runs asynchronously, so the switches above first assign the built-in URLs; the server
        // reply may replace them a moment later for preset choices 0 and 1.
        if (Utils.isNet(this)) {
            phpGetSpeedTestURL("id=2");
        }
        // Unit 1 shows MB/s and unit 2 shows KB/s. The choice only affects the bracketed labels
        // written after a test, never the Mbps figures.
        int unit = (int) PrefXML.getPref(this, "xml_bridge", "xml_bridge_speedtestmain_unit_int_key", 1);
        switch (unit) {
            case 1:
                tv_speedtest_unit_value.setText(getString(R.string.dialog_option_speedtest_unit_mbs));
                break;
            case 2:
                tv_speedtest_unit_value.setText(getString(R.string.dialog_option_speedtest_unit_kbs));
                break;
        }
        // Opens the list screen for rows stored by insert_data.
        speedtest_list_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(SpeedTestMain.this, SpeedTestList.class);
                startActivity(intent);
            }
        });

        // A disabled Start button means a test is running, so every option sheet refuses to open
        // until the run finishes.
        speedtest_unit_ll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!start_btn.isEnabled()) {
                    Toast.makeText(SpeedTestMain.this, getString(R.string.toast_speedtest_testing_unabletoclick), Toast.LENGTH_LONG).show();
                    return;
                }
                new ActionSheetDialog(SpeedTestMain.this)
                        .builder()
                        .setTitle(getString(R.string.dialog_option_speedtest_unit))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(getString(R.string.dialog_option_speedtest_unit_mbs), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_unit_mbs, ConstTracker.tracker_Open);
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_unit_int_key", 1);
                                        tv_speedtest_unit_value.setText(getString(R.string.dialog_option_speedtest_unit_mbs));
                                        // Relabels the result already on screen without
                                        // re-testing: the stored MB/s figure is shown, or the
                                        // label is blanked while it is still 0.
                                        if (download_avg_unit_mbs != 0) {
                                            tv_speedtest_unit_download_value.setText("(" + download_avg_unit_mbs + " MB/s)");
                                        } else {
                                            tv_speedtest_unit_download_value.setText("");
                                        }
                                        if (upload_avg_unit_mbs != 0) {
                                            tv_speedtest_unit_upload_value.setText("(" + upload_avg_unit_mbs + " MB/s)");
                                        } else {
                                            tv_speedtest_unit_upload_value.setText("");
                                        }
                                    }
                                })
                        .addSheetItem(getString(R.string.dialog_option_speedtest_unit_kbs), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_unit_kbs, ConstTracker.tracker_Open);
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_unit_int_key", 2);
                                        tv_speedtest_unit_value.setText(getString(R.string.dialog_option_speedtest_unit_kbs));
                                        if (download_avg_unit_kbs != 0) {
                                            tv_speedtest_unit_download_value.setText("(" + download_avg_unit_kbs + " KB/s)");
                                        } else {
                                            tv_speedtest_unit_download_value.setText("");
                                        }
                                        if (upload_avg_unit_kbs != 0) {
                                            tv_speedtest_unit_upload_value.setText("(" + upload_avg_unit_kbs + " KB/s)");
                                        } else {
                                            tv_speedtest_unit_upload_value.setText("");
                                        }
                                    }
                                })
                        .show();
            }
        });

        // Choosing a preset sets upload_url at once. Choosing custom only stores index 2 and
        // reveals the input, which the Start handler reads.
        speedtest_uploadserver_ll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!start_btn.isEnabled()) {
                    Toast.makeText(SpeedTestMain.this, getString(R.string.toast_speedtest_testing_unabletoclick), Toast.LENGTH_LONG).show();
                    return;
                }
                new ActionSheetDialog(SpeedTestMain.this)
                        .builder()
                        .setTitle(getString(R.string.dialog_option_speedtest_uploadserver))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(getString(R.string.dialog_option_speedtest_uploadserver_1), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_uploadserver_int_key", 0);
                                        tv_speedtest_uploadserver_value.setText(getString(R.string.dialog_option_speedtest_uploadserver_1));
                                        speedtest_uploadserver_dong_ll.setVisibility(View.GONE);
                                        upload_url = UP_URL_1;
                                        Logger.i(TAG, "UP_URL_1---" + UP_URL_1);
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_upload_server1, ConstTracker.tracker_Open);
                                    }
                                })
                        .addSheetItem(getString(R.string.dialog_option_speedtest_uploadserver_2), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_uploadserver_int_key", 1);
                                        tv_speedtest_uploadserver_value.setText(getString(R.string.dialog_option_speedtest_uploadserver_2));
                                        speedtest_uploadserver_dong_ll.setVisibility(View.GONE);
                                        upload_url = UP_URL_2;
                                        Logger.i(TAG, "UP_URL_2---" + UP_URL_2);
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_upload_server2, ConstTracker.tracker_Open);
                                    }
                                })
                        .addSheetItem(getString(R.string.dialog_option_speedtest_custom), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_uploadserver_int_key", 2);
                                        tv_speedtest_uploadserver_value.setText(getString(R.string.dialog_option_speedtest_custom));
                                        speedtest_uploadserver_dong_ll.setVisibility(View.VISIBLE);
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_upload_servercustom, ConstTracker.tracker_Open);
                                    }
                                })
                        .show();
            }
        });
        // Same pattern as the upload sheet: presets assign download_url immediately, and custom
        // defers to the EditText read at Start.
        speedtest_downloadserver_ll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!start_btn.isEnabled()) {
                    Toast.makeText(SpeedTestMain.this, getString(R.string.toast_speedtest_testing_unabletoclick), Toast.LENGTH_LONG).show();
                    return;
                }
                new ActionSheetDialog(SpeedTestMain.this)
                        .builder()
                        .setTitle(getString(R.string.dialog_option_speedtest_downloadserver))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(getString(R.string.dialog_option_speedtest_downloadserver_1), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_downloadserver_int_key", 0);
                                        tv_speedtest_downloadserver_value.setText(getString(R.string.dialog_option_speedtest_downloadserver_1));
                                        speedtest_downloadserver_dong_ll.setVisibility(View.GONE);
                                        download_url = DL_URL_1;
                                        Logger.i(TAG, "DL_URL_1---" + DL_URL_1);
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_download_server1, ConstTracker.tracker_Open);
                                    }
                                })
                        .addSheetItem(getString(R.string.dialog_option_speedtest_downloadserver_2), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_downloadserver_int_key", 1);
                                        tv_speedtest_downloadserver_value.setText(getString(R.string.dialog_option_speedtest_downloadserver_2));
                                        speedtest_downloadserver_dong_ll.setVisibility(View.GONE);
                                        download_url = DL_URL_2;
                                        Logger.i(TAG, "DL_URL_2---" + DL_URL_2);
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_download_server2, ConstTracker.tracker_Open);
                                    }
                                })
                        .addSheetItem(getString(R.string.dialog_option_speedtest_custom), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_downloadserver_int_key", 2);
                                        tv_speedtest_downloadserver_value.setText(getString(R.string.dialog_option_speedtest_custom));
                                        speedtest_downloadserver_dong_ll.setVisibility(View.VISIBLE);
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_download_servercustom, ConstTracker.tracker_Open);
                                    }
                                })
                        .show();
            }
        });
        // Only stores the choice and relabels. test_speed receives the type read back from
        // preferences when Start is pressed.
        speedtest_type_ll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!start_btn.isEnabled()) {
                    Toast.makeText(SpeedTestMain.this, getString(R.string.toast_speedtest_testing_unabletoclick), Toast.LENGTH_LONG).show();
                    return;
                }
                new ActionSheetDialog(SpeedTestMain.this)
                        .builder()
                        .setTitle(getString(R.string.dialog_option_speedtest_type))
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(getString(R.string.dialog_option_speedtest_download), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_type_int_key", 0);
                                        tv_speedtest_type_value.setText(getString(R.string.dialog_option_speedtest_download));
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_TestType_download, ConstTracker.tracker_Open);
                                    }
                                })
                        .addSheetItem(getString(R.string.dialog_option_speedtest_upload), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_type_int_key", 1);
                                        tv_speedtest_type_value.setText(getString(R.string.dialog_option_speedtest_upload));
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_TestType_upload, ConstTracker.tracker_Open);
                                    }
                                })
                        .addSheetItem(getString(R.string.dialog_option_speedtest_downlaodthenupload), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_type_int_key", 2);
                                        tv_speedtest_type_value.setText(getString(R.string.tv_dialog_option_speedtest_downlaodthenupload_str));
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_TestType_downlaodthenupload, ConstTracker.tracker_Open);
                                    }
                                })
                        .addSheetItem(getString(R.string.dialog_option_speedtest_downlaodandupload), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        PrefXML.putPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_type_int_key", 3);
                                        tv_speedtest_type_value.setText(getString(R.string.tv_dialog_option_speedtest_downlaodandupload_str));
                                        TrackManager.track(ConstTracker.function_SpeedTestMain_TestType_downlaodandupload, ConstTracker.tracker_Open);
                                    }
                                })
                        .show();
            }
        });
        // A plain OnClickListener, unlike the other controls. A getNetWorkStart result of 1 aborts
        // with the no-network toast before anything is reset.
        start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.NetUtil.getNetWorkStart(SpeedTestMain.this) == 1) {
                    Toast.makeText(SpeedTestMain.this, getString(R.string.toast_speedtest_no_network), Toast.LENGTH_LONG).show();
                    return;
                }
                // Clears the previous results first, so neither the unit sheet nor insert_data can
                // pick up figures from an earlier run.
                download_flow_tv.setText("");
                upload_flow_tv.setText("");
                tv_ave_speed.setText(getString(R.string.tv_speedtest_no_data));
                tv_ave_speed_upload.setText(getString(R.string.tv_speedtest_no_data));
                tv_speedtest_unit_download_value.setText("");
                tv_speedtest_unit_upload_value.setText("");
                download_avg_unit_mbs = 0.0;
                download_avg_unit_kbs = 0.0;
                upload_avg_unit_mbs = 0.0;
                upload_avg_unit_kbs = 0.0;
                download_avg_unit_mbps = 0.0;
                upload_avg_unit_mbps = 0.0;
                //下載網址
                int downloadserver = (int) PrefXML.getPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_downloadserver_int_key", 0);
                int type = (int) PrefXML.getPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_type_int_key", 0);
                // An empty custom download URL blocks the start unless the type is 1 (upload
                // only), which never opens download_url.
                if (downloadserver == 2) {
                    String customUrl = et_speedtest_downloadserver.getText().toString().trim();
                    if (customUrl.equals("") && type != 1) {
                        Toast.makeText(SpeedTestMain.this, getString(R.string.toast_speedtest_pls_input_download_server), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        download_url = customUrl;
                    }
                }
                //上傳網址
                int uploadserver = (int) PrefXML.getPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_uploadserver_int_key", 0);
                if (uploadserver == 2) {
                    String customUrl = et_speedtest_uploadserver.getText().toString().trim();
                    // Mirror check for the upload URL, skipped for type 0 (download only), which
                    // never opens upload_url.
                    if (customUrl.equals("") && type != 0) {
                        Toast.makeText(SpeedTestMain.this, getString(R.string.toast_speedtest_pls_input_upload_server), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        upload_url = customUrl;
                    }
                }
                // Puts back the -1 sentinels so the refresh runnables draw nothing until the new
                // run publishes its first sample.
                download_avg_temp = -1;
                download_minSpeed_temp = -1.0;
                download_maxSpeed_temp = -1.0;
                upload_avg_temp = -1;
                upload_minTxRate_temp = -1.0;
                upload_maxTxRate_temp = -1.0;
                db_timer = System.currentTimeMillis();
                int ad_level = Utils.get_ad_level(SpeedTestMain.this);
                int price_level = Utils.get_ava_level(SpeedTestMain.this);
                // 试用次数用完后需要VIP
                boolean can_use_fullvip = true;
                // Trial gate. Level 0 has no limit. Levels 1 and 2 end the trial once the key0025
                // count under isGooglePoint reaches 15 and 3 respectively. Other levels keep the
                // default true.
                switch (price_level) {
                    case 0:
                        can_use_fullvip = true;
                        break;
                    case 1:
                        int value_1 = (int) PrefXML.getPref(SpeedTestMain.this, "isGooglePoint", "key0025", 0);
                        if (value_1 >= 15) {
                            can_use_fullvip = false;
                        }
                        break;
                    case 2:
                        int value_2 = (int) PrefXML.getPref(SpeedTestMain.this, "isGooglePoint", "key0025", 0);
                        if (value_2 >= 3) {
                            can_use_fullvip = false;
                        }
                        break;
                }
                // Blocks only when the trial is spent and ad_level is non-zero; otherwise the test
                // runs, possibly after an interstitial.
                if (!can_use_fullvip && ad_level != 0) {
                    new AlertDialog.Builder(SpeedTestMain.this).setTitle(getString(R.string.str_vip_banner_probation_end))
                            .setMessage(getString(R.string.dialog_message_test_speed_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoadPayOrCheckin.load(SpeedTestMain.this, "133");
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ShowAdRequestPage.load(SpeedTestMain.this);
                                }
                            })
                            .show();
                } else {
                    // 谷歌开关开着时不弹插屏广告
                    int googlePHPOrXml = (int) PrefXML.getPref(SpeedTestMain.this, "isGooglePHP", "key33", 0);
                    if (googlePHPOrXml == 1 || googlePHPOrXml == 2 || googlePHPOrXml == 3) {
                        test_speed(type);
                    } else {
                        if (OldCodeReNormal.ifPopAd(3)) {
                            show_insert_full_ad(SpeedTestMain.this, 26, "xml_bridge_xmlchange_ad_speedtest_insert");
                        }
                        test_speed(type);
                    }
                }

            }
        });
        // Both charts must be styled before any test, because the refresh runnables change only
        // the axis bounds and add points.
        initChartBackground();
        initChartBackground_upload();
        calibrateViaNet();
    }

    /**
     * Runs one test type. It first bumps the key0025 use count, then records db_test_type and sets
     * the needle and value-row visibility. Disabling Start marks the test as running for the
     * sheets, onDestroy and insert_data. Each branch swaps in an empty LineData so addEntry
     * creates a fresh data set.
     */
    private void test_speed(int type) { ///type：测试类型 0：下载  1：上传  2：下载后上传  3：同时下载和上传
        ToolsServer.addUseCount(SpeedTestMain.this, "key0025");
        switch (type) {
            case 0:
                TrackManager.track(ConstTracker.function_SpeedTestMain_start_btn_download, ConstTracker.tracker_Open);
                db_test_type = 0;
                needle.setVisibility(View.VISIBLE);
                needle_download.setVisibility(View.GONE);
                needle_upload.setVisibility(View.GONE);
                download_value_dong_ll.setVisibility(View.VISIBLE);
                upload_value_dong_ll.setVisibility(View.GONE);
                start_btn.setText(getString(R.string.btn_speed_testing_status));
                start_btn.setEnabled(false);
                // The download loops add every chunk to this field and divide it by elapsed time
                // for the average, so a value left from the last run would inflate the result.
                totalDownloadedLength = 0;
                lineChart.clear();
                LineData d3 = new LineData();
                d3.setValueTextColor(Color.WHITE);
                lineChart.setData(d3);
                lineChart.invalidate();
                startTime = System.currentTimeMillis();
                new DownloadTestWiFiSpeedTask().execute("");

                break;
            case 1:
                TrackManager.track(ConstTracker.function_SpeedTestMain_start_btn_upload, ConstTracker.tracker_Open);
                db_test_type = 1;
                needle.setVisibility(View.VISIBLE);
                needle_download.setVisibility(View.GONE);
                needle_upload.setVisibility(View.GONE);
                download_value_dong_ll.setVisibility(View.GONE);
                upload_value_dong_ll.setVisibility(View.VISIBLE);
                start_btn.setText(getString(R.string.btn_speed_testing_status));
                start_btn.setEnabled(false);
                lineChart_upload.clear();
                LineData d4 = new LineData();
                d4.setValueTextColor(Color.WHITE);
                lineChart_upload.setData(d4);
                lineChart_upload.invalidate();
                new UploadTestWiFiSpeedTask().execute("");
                break;
            case 2:
                TrackManager.track(ConstTracker.function_SpeedTestMain_start_btn_downlaodthenupload, ConstTracker.tracker_Open);
                db_test_type = 2;
                needle.setVisibility(View.VISIBLE);
                needle_download.setVisibility(View.GONE);
                needle_upload.setVisibility(View.GONE);
                download_value_dong_ll.setVisibility(View.VISIBLE);
                upload_value_dong_ll.setVisibility(View.VISIBLE);
                start_btn.setText(getString(R.string.btn_speed_testing_status));
                start_btn.setEnabled(false);
                totalDownloadedLength = 0;
                lineChart.clear();
                LineData d1 = new LineData();
                d1.setValueTextColor(Color.WHITE);
                lineChart.setData(d1);
                lineChart.invalidate();
                startTime = System.currentTimeMillis();
                lineChart_upload.clear();
                LineData d2 = new LineData();
                d2.setValueTextColor(Color.WHITE);
                lineChart_upload.setData(d2);
                lineChart_upload.invalidate();
                new DownloadthenUploadTestWiFiSpeedTask().execute("");
                break;
            case 3:
                TrackManager.track(ConstTracker.function_SpeedTestMain_start_btn_downlaodandupload, ConstTracker.tracker_Open);
                db_test_type = 3;
                needle.setVisibility(View.GONE);
                needle_download.setVisibility(View.VISIBLE);
                needle_upload.setVisibility(View.VISIBLE);
                download_value_dong_ll.setVisibility(View.VISIBLE);
                upload_value_dong_ll.setVisibility(View.VISIBLE);
                start_btn.setText(getString(R.string.btn_speed_testing_status));
                start_btn.setEnabled(false);
                totalDownloadedLength = 0;
                lineChart.clear();
                LineData d5 = new LineData();
                d5.setValueTextColor(Color.WHITE);
                lineChart.setData(d5);
                lineChart.invalidate();
                startTime = System.currentTimeMillis();

                lineChart_upload.clear();
                LineData d6 = new LineData();
                d6.setValueTextColor(Color.WHITE);
                lineChart_upload.setData(d6);
                lineChart_upload.invalidate();
                // end_test counts finished tasks up to 2, so the counter must start from 0 before
                // the pair is launched.
                flag_int = 0;
                // executeOnExecutor on the thread pool lets the two tasks run at the same time; a
                // plain execute() would queue the upload behind the download on AsyncTask's serial
                // executor.
                new AndDownloadTestWiFiSpeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                new AndUploadTestWiFiSpeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                break;
        }
    }

    /**
     * ad_count comes from XmlChange.changeAny for the given key. From 2 upward, even counts (2, 4,
     * 6 and so on) show the video interstitial, and at 100 or more the key is stored as 2.
     */
    private void show_insert_full_ad(Context context, int v, String xml_ad_insert_key) {
        Logger.i(TAG, "执行了，显示半，全插屏");
        int ad_count = 0;
        ad_count = XmlChange.changeAny(context, xml_ad_insert_key, 100);
        if (ad_count >= 2) {
            if (ad_count % 2 == 0) {
                ShowInsertAd.showInsertVideoStatic(context, v, getString(R.string.toast_watch_ad_insert_str));
            }
            if (ad_count >= 100) {
                PrefXML.putPref(context, "xml_bridge", xml_ad_insert_key, 2);
            }
        }
        Logger.i(TAG, "ad_count====" + ad_count);
    }

    /**
     * Fetches replacement server URLs. On a background thread it POSTs parms as the raw body with
     * 10 s connect and read timeouts. Any exception, such as a timeout, a non-JSON body or a
     * missing back_ifinsert, is caught and printed, and the current URLs stay as they are.
     */
    public void phpGetSpeedTestURL(final String parms) { //向服务器请求参数
        new Thread() {
            @Override
            public void run() {
                try {
                    String path = "https://www.appserver.example/php/signaltest/getSite_DL_UL_signal.php";
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);  //设置运行输出
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    OutputStream out = conn.getOutputStream();
                    out.write(parms.getBytes());  //post提交参数
                    out.flush();
                    out.close();  //流用完记得关
                    int stateCode = conn.getResponseCode();
                    // Only a 200 reply is read; any other code is logged and the connection
                    // dropped.
                    if (stateCode == 200) {
                        Log.i(TAG, "register http.getResponseCode()------------------" + conn.getResponseCode());
                        //获得服务端的反馈
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        StringBuilder builder = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        reader.close();
                        conn.disconnect();
                        String returnResultString = builder.toString();
                        Log.i(TAG, "inSert returnResultString in register-------------" + returnResultString);
                        if (!TextUtils.isEmpty(returnResultString)) {
                            JSONObject object = new JSONObject(returnResultString);
                            returnResult = object.getInt("back_ifinsert");
                            // Each of the four keys is optional; a key that is absent keeps that
                            // URL's current value.
                            if (returnResult == 1) {
                                if (object.has("back_download_url_01")) {
                                    DL_URL_1 = object.getString("back_download_url_01");
                                    Logger.i(TAG,"DL_URL_1==="+DL_URL_1);
                                }
                                if (object.has("back_download_url_02")) {
                                    DL_URL_2 = object.getString("back_download_url_02");
                                    Logger.i(TAG,"DL_URL_2==="+DL_URL_2);
                                }
                                if (object.has("back_upload_url_01")) {
                                    UP_URL_1 = object.getString("back_upload_url_01");
                                    Logger.i(TAG,"UP_URL_1==="+UP_URL_1);
                                }
                                if (object.has("back_upload_url_02")) {
                                    UP_URL_2 = object.getString("back_upload_url_02");
                                    Logger.i(TAG,"UP_URL_2==="+UP_URL_2);
                                }
                                // Re-points the active URLs on the UI thread, where the option
                                // sheets also assign them. Custom choices (index 2) are left
                                // alone, because Start reads those from the EditText.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //下載網址
                                        int downloadserver = (int) PrefXML.getPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_downloadserver_int_key", 0);
                                        switch (downloadserver) {
                                            case 0:
                                                download_url = DL_URL_1;
                                                Logger.i(TAG, "DL_URL_1---" + DL_URL_1);
                                                break;
                                            case 1:
                                                download_url = DL_URL_2;
                                                Logger.i(TAG, "DL_URL_2---" + DL_URL_2);
                                                break;
                                        }
                                        //上傳網址
                                        int uploadserver = (int) PrefXML.getPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_uploadserver_int_key", 0);
                                        switch (uploadserver) {
                                            case 0:
                                                upload_url = UP_URL_1;
                                                Logger.i(TAG, "UP_URL_1---" + UP_URL_1);
                                                break;
                                            case 1:
                                                upload_url = UP_URL_2;
                                                Logger.i(TAG, "UP_URL_2---" + UP_URL_2);
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        //非200状态码
                        Log.i(TAG, "register http.getResponseCode()------------------" + conn.getResponseCode());
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs when getNetWorkStart returns 0. It shows a dialog that cannot be cancelled and offers
     * either the system settings, opened with REQUEST_CODE_NET_SETTINGS, or dismissal to continue.
     */
    private void calibrateViaNet() { //判断网络 是否使用数据权限
        int is_mobile_allow = Utils.NetUtil.getNetWorkStart(this);
        if (is_mobile_allow == 0) {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getString(R.string.dialog_title_net_mobile_str))
                    .setMessage(getString(R.string.dialog_message_net_mobile_str))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(getString(R.string.dialog_confirm_btn_set_net), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivityForResult(intent, REQUEST_CODE_NET_SETTINGS);
                        }
                    })
                    .setNegativeButton(getString(R.string.dialog_btn_back_continue_str), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks again after returning from settings, so the dialog comes back for as long as the
        // check still yields 0.
        if (requestCode == REQUEST_CODE_NET_SETTINGS) {
            calibrateViaNet();
        }
    }

    /**
     * 配置线形图
     */
    private void initChartBackground_upload() {
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        // now add data to the LineChart
        lineChart_upload.setData(data);
        lineChart_upload.setTouchEnabled(false);
        XAxis xl = lineChart_upload.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setGranularity(1f);
        xl.setAxisMaximum(chart_X_upload_maxnum);
        xl.setAxisMinimum(0);
        xl.setGridColor(0);
        xl.setTextColor(Color.parseColor("#ffffff"));
        xl.setAxisLineColor(Color.parseColor("#757575"));
        xl.setGridColor(Color.parseColor("#757575"));
        xl.setDrawGridLines(false);
        xl.setDrawLabels(false);
        YAxis leftAxis = lineChart_upload.getAxisRight();
        YAxis rightAxis = lineChart_upload.getAxisLeft();
        leftAxis.setEnabled(false);
        rightAxis.setTextSize(8f);
        rightAxis.setTextColor(Color.parseColor("#757575"));
        rightAxis.setAxisLineColor(Color.parseColor("#757575"));
        rightAxis.setGridColor(Color.parseColor("#757575"));
        rightAxis.setLabelCount(4);
        Description description = lineChart_upload.getDescription();
        description.setEnabled(false);
        lineChart_upload.setNoDataText(getString(R.string.NoDataPieChart));
        lineChart_upload.getLegend().setEnabled(false);
    }

    /**
     * Appends one point whose x is the data set's current entry count, so points fall at x = 0, 1,
     * 2 and so on. The view then scrolls so the newest chart_X_upload_maxnum points stay visible.
     */
    private void addEntry_upload(float now_speed) { //添加图表的数据
        LineData data = lineChart_upload.getData();
        // Covers the case where the chart holds no data; test_speed and initChartBackground_upload
        // normally leave an empty LineData in place.
        if (data == null) {
            data = new LineData();
            lineChart_upload.setData(data);
        }
        ILineDataSet set = data.getDataSetByIndex(0);
        if (set == null) {
            set = createSet_upload();
            data.addDataSet(set);
        }
        // This code adds one data set at most, so the data set count is 1 and r always comes out
        // as 0.
        int r = (int) (Math.random() * data.getDataSetCount());
        Log.i("jjj", "Math.random()----" + Math.random());
        Log.i("jjj", "data.getDataSetCount()----" + data.getDataSetCount());
        Log.i("jjj", "randomDataSetIndex----" + r);
        ILineDataSet randomSet = data.getDataSetByIndex(r);
        Log.i("jjj", "randomSet.getEntryCount()----" + randomSet.getEntryCount());
        Log.i("jjj", "now_speed----" + now_speed);
        data.addEntry(new Entry(randomSet.getEntryCount(), now_speed), r);
        data.notifyDataChanged();
        //无刷新数据有问题
        lineChart_upload.notifyDataSetChanged();
        lineChart_upload.setVisibleXRangeMaximum(chart_X_upload_maxnum);
        // Scrolls the left edge to entryCount - 19. With 25 entries the view starts at x = 6; with
        // fewer than 19 entries the value is negative and the view stays at the start.
        lineChart_upload.moveViewTo(data.getEntryCount() - (chart_X_upload_maxnum + 1), 50f, YAxis.AxisDependency.LEFT);
    }

    /**
     * Builds the upload line: a smooth cubic curve without circles or value labels, filled with a
     * gradient below it.
     */
    private LineDataSet createSet_upload() { //设置线的属性
        LineDataSet set = new LineDataSet(null, "DataSet 1");
        set.setLineWidth(1.5f);
        set.setCircleRadius(4.5f);
        set.setColor(ResourcesCompat.getColor(getResources(), R.color.speedtest_upload_color, null));
        set.setHighLightColor(Color.rgb(190, 190, 190));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextSize(10f);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCubicIntensity(0.15f);
        set.setDrawFilled(true);
        set.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return lineChart_upload.getAxisLeft().getAxisMinimum();
            }
        });
        // The gradient runs from the upload color at the top to a fully transparent color at the
        // bottom.
        set.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ResourcesCompat.getColor(getResources(), R.color.speedtest_upload_color, null), Color.parseColor("#00FA5544")}));
        return set;
    }

    /**
     * 初始化线形图
     */
    private void initChartBackground() {
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        // now add data to the LineChart
        lineChart.setData(data);
        lineChart.setTouchEnabled(false);
        XAxis xl = lineChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setGranularity(1f);
        xl.setAxisMaximum(chart_X_download_maxnum);
        xl.setAxisMinimum(0);
        xl.setGridColor(0);
        xl.setTextColor(Color.parseColor("#ffffff"));
        xl.setAxisLineColor(Color.parseColor("#757575"));
        xl.setGridColor(Color.parseColor("#757575"));
        xl.setDrawGridLines(false);
        xl.setDrawLabels(false);
        YAxis leftAxis = lineChart.getAxisRight();
        YAxis rightAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(false);
        rightAxis.setTextSize(8f);
        rightAxis.setTextColor(Color.parseColor("#757575"));
        rightAxis.setAxisLineColor(Color.parseColor("#757575"));
        rightAxis.setGridColor(Color.parseColor("#757575"));
        rightAxis.setLabelCount(4);
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        lineChart.setNoDataText(getString(R.string.NoDataPieChart));
        lineChart.getLegend().setEnabled(false);
    }

    /**
     * Download twin of addEntry_upload. Each point takes the next x value, r is 0 for the single
     * data set, and the view scrolls to keep the newest chart_X_download_maxnum points.
     */
    private void addEntry(float now_speed) { //添加图表的数据
        LineData data = lineChart.getData();
        if (data == null) {
            data = new LineData();
            lineChart.setData(data);
        }
        ILineDataSet set = data.getDataSetByIndex(0);
        if (set == null) {
            set = createSet();
            data.addDataSet(set);
        }
        int r = (int) (Math.random() * data.getDataSetCount());
        Log.i("jjj", "Math.random()----" + Math.random());
        Log.i("jjj", "data.getDataSetCount()----" + data.getDataSetCount());
        Log.i("jjj", "randomDataSetIndex----" + r);
        ILineDataSet randomSet = data.getDataSetByIndex(r);
        Log.i("jjj", "randomSet.getEntryCount()----" + randomSet.getEntryCount());
        Log.i("jjj", "now_speed----" + now_speed);
        data.addEntry(new Entry(randomSet.getEntryCount(), now_speed), r);
        data.notifyDataChanged();
        //无刷新数据有问题
        lineChart.notifyDataSetChanged();
        lineChart.setVisibleXRangeMaximum(chart_X_download_maxnum);
        lineChart.moveViewTo(data.getEntryCount() - (chart_X_download_maxnum + 1), 50f, YAxis.AxisDependency.LEFT);
    }

    /**
     * Download twin of createSet_upload, drawn in the download color with the fill tied to
     * lineChart's left-axis minimum.
     */
    private LineDataSet createSet() { //设置线的属性
        LineDataSet set = new LineDataSet(null, "DataSet 1");
        set.setLineWidth(1.5f);
        set.setCircleRadius(4.5f);
        set.setColor(ResourcesCompat.getColor(getResources(), R.color.speedtest_download_color, null));
        set.setHighLightColor(Color.rgb(190, 190, 190));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextSize(10f);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCubicIntensity(0.15f);
        set.setDrawFilled(true);
        set.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return lineChart.getAxisLeft().getAxisMinimum();
            }
        });
        set.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ResourcesCompat.getColor(getResources(), R.color.speedtest_download_color, null), Color.parseColor("#00FA5544")}));
        return set;
    }

    /**
     * Type 0 download test. It reads download_url in 4096-byte chunks until end of stream, until
     * flag_download is cleared, or until 20 s have passed. About once a second it publishes
     * (current KB/s, average KB/s, min, max), and onPostExecute resets the UI and stores the row.
     */
    private class DownloadTestWiFiSpeedTask extends AsyncTask<String, Double, String> {
        /**
         * Per-run extremes in KB/s. minSpeed starts at Double.MAX_VALUE, so the first sample
         * replaces it.
         */
        Double maxSpeed = 0.0;
        Double minSpeed = Double.MAX_VALUE;

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream inputStream = null;
            try {
                URL url = new URL(download_url);
                Logger.i(TAG, "下载的时候,url===" + download_url);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(socketTimeOut);
                conn.setReadTimeout(socketTimeOut);
                inputStream = conn.getInputStream();
                Logger.i(TAG, "getContentLength----" + conn.getContentLength());
                long lStartTime = System.currentTimeMillis();
                int bytesRead, bytesRead2 = 0;
                byte[] buffer = new byte[4096]; //byte是字节
                long startNanoTime = System.currentTimeMillis();
                // Starts the chart ticks 100 ms after the connection opens; after that the
                // runnable reposts itself every second until onPostExecute removes it.
                handler.postDelayed(downloadRefreshTask, 100);
                // Snapshot of the app uid's receive counter, in whole MB, for the traffic figure
                // computed after the loop.
                long rxMbBefore = android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid) / 1024 / 1024;
                // read() is evaluated first, so one more chunk is still read after onDestroy
                // clears flag_download.
                while ((bytesRead = inputStream.read(buffer)) != -1 && flag_download) {
                    totalDownloadedLength += bytesRead;
                    bytesRead2 += bytesRead;
                    long endNanoTime = System.currentTimeMillis();
                    long time = endNanoTime - startNanoTime;

                    if (time >= TEST_DATA_REFRESH_INTERVAL) {
                        // Example: 2,560,000 bytes over 1000 ms gives 2,560,000 * 1000.0 / 1024 /
                        // 1000 = 2500 KB/s, which onProgressUpdate turns into 2500 / 1024 * 8,
                        // about 19.5 Mbps.
                        Double now_speed = (bytesRead2 * 1000.0 / 1024) / time;
                        if (now_speed > maxSpeed) maxSpeed = now_speed;
                        if (now_speed < minSpeed) minSpeed = now_speed;
                        startNanoTime = System.currentTimeMillis();
                        Logger.i(TAG, "totalDownloadedLength: " + totalDownloadedLength);
                        // Integer arithmetic truncates the average to whole KB/s. For example,
                        // 10,000,000 bytes over 4000 ms gives 10,000,000,000 / 1024 = 9,765,625,
                        // and 9,765,625 / 4000 = 2441.
                        Double speed = (double) (totalDownloadedLength * 1000L / 1024 / (System.currentTimeMillis() - lStartTime));
                        Logger.i(TAG, "speed----" + speed);
                        //反馈到图表上
                        publishProgress(now_speed, speed, minSpeed, maxSpeed);
                        //重置计数器
                        bytesRead2 = 0;
                    }
                    // This check runs after each chunk, so a stalled stream ends only through the
                    // 5 s read timeout, not this limit.
                    if (System.currentTimeMillis() - lStartTime > (long) download_testDuration) {
                        break;
                    }
                }
                long rxMbAfter = android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid) / 1024 / 1024;
                long rxMbUsed = rxMbAfter - rxMbBefore;
                download_flow = (int) rxMbUsed;
                inputStream.close();
                Double speed = (double) (totalDownloadedLength * 1000L / 1024 / (System.currentTimeMillis() - lStartTime));
                Logger.i(TAG, "speed----" + speed);
                //反馈到图表上
                publishProgress(0.0, speed, minSpeed, maxSpeed);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
            return null;
        }

        /**
         * progress[0] is in KB/s here. The needle angle is (int)(KB/s / 1024) * 3, so 2500 KB/s
         * truncates to 2 MB/s and gives 6 degrees.
         */
        @Override
        protected void onProgressUpdate(Double... progress) {
            startAnimation((int) (progress[0] / 1024));
            tv_now_speed_value.setText(Utils.formatDouble(1, (double) progress[0] / 1024 * 8) + " Mbps");
            // The chart value and the stored units all come from the average; only the needle and
            // the "now" text use the instantaneous speed.
            download_avg_temp = (float) ((double) progress[1] / 1024 * 8);
            download_minSpeed_temp = Utils.formatDouble(1, (double) progress[2] / 1024 * 8);
            download_maxSpeed_temp = Utils.formatDouble(1, (double) progress[3] / 1024 * 8);
            download_avg_unit_mbs = Utils.formatDouble(1, (double) progress[1] / 1024);
            download_avg_unit_kbs = Utils.formatDouble(1, (double) progress[1]);
            download_avg_unit_mbps = Utils.formatDouble(1, (double) progress[1] / 1024 * 8);
            tv_ave_speed.setText(String.valueOf(download_avg_unit_mbps));
        }

        /**
         * showTestResult re-enables Start before insert_data runs. If the activity has already
         * been destroyed, insert_data closes the helper itself.
         */
        @Override
        protected void onPostExecute(String result) {
            showTestResult();
            download_flow_tv.setText(getString(R.string.tv_speedtest_use_flow) + ":" + download_flow + "M");
            handler.removeCallbacks(downloadRefreshTask);
            insert_data();  //插入数据库中的测速记录表中
            int unit = (int) PrefXML.getPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_unit_int_key", 1);
            switch (unit) {
                case 1:
                    tv_speedtest_unit_download_value.setText("(" + download_avg_unit_mbs + " MB/s)");
                    break;
                case 2:
                    tv_speedtest_unit_download_value.setText("(" + download_avg_unit_kbs + " KB/s)");
                    break;
            }
        }
    }

    /**
     * Type 3 download half. It works like DownloadTestWiFiSpeedTask, but it turns needle_download,
     * prefixes the current-speed text, and finishes through end_test, which stores the row once
     * both halves are done.
     */
    private class AndDownloadTestWiFiSpeedTask extends AsyncTask<String, Double, String> {
        Double maxSpeed = 0.0;
        Double minSpeed = Double.MAX_VALUE;

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream inputStream = null;
            try {
                URL url = new URL(download_url);
                Logger.i(TAG, "下载的时候,url===" + download_url);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(socketTimeOut);
                conn.setReadTimeout(socketTimeOut);
                inputStream = conn.getInputStream();
                Logger.i(TAG, "getContentLength----" + conn.getContentLength());
                long lStartTime = System.currentTimeMillis();
                int bytesRead, bytesRead2 = 0;
                byte[] buffer = new byte[4096]; //byte是字节
                long startNanoTime = System.currentTimeMillis();
                handler.postDelayed(downloadRefreshTask, 100);
                long rxMbBefore = android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid) / 1024 / 1024;
                while ((bytesRead = inputStream.read(buffer)) != -1 && flag_download) {
                    totalDownloadedLength += bytesRead;
                    bytesRead2 += bytesRead;
                    long endNanoTime = System.currentTimeMillis();
                    long time = endNanoTime - startNanoTime;

                    if (time >= TEST_DATA_REFRESH_INTERVAL) {
                        Double now_speed = (bytesRead2 * 1000.0 / 1024) / time;
                        if (now_speed > maxSpeed) maxSpeed = now_speed;
                        if (now_speed < minSpeed) minSpeed = now_speed;
                        startNanoTime = System.currentTimeMillis();
                        Logger.i(TAG, "totalDownloadedLength: " + totalDownloadedLength);
                        Double speed = (double) (totalDownloadedLength * 1000L / 1024 / (System.currentTimeMillis() - lStartTime));
                        Logger.i(TAG, "speed----" + speed);
                        //反馈到图表上
                        publishProgress(now_speed, speed, minSpeed, maxSpeed);
                        //重置计数器
                        bytesRead2 = 0;
                    }
                    if (System.currentTimeMillis() - lStartTime > (long) download_testDuration) {
                        break;
                    }
                }
                long rxMbAfter = android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid) / 1024 / 1024;
                long rxMbUsed = rxMbAfter - rxMbBefore;
                download_flow = (int) rxMbUsed;
                inputStream.close();
                Double speed = (double) (totalDownloadedLength * 1000L / 1024 / (System.currentTimeMillis() - lStartTime));
                Logger.i(TAG, "speed----" + speed);
                //反馈到图表上
                publishProgress(0.0, speed, minSpeed, maxSpeed);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Double... progress) {
            // needle_download is driven here so the concurrent upload task can move needle_upload
            // independently; both tasks write to the same tv_now_speed_value.
            startAnimation_download((int) (progress[0] / 1024));
            tv_now_speed_value.setText(getString(R.string.str_speedtest_download) + " " + Utils.formatDouble(1, (double) progress[0] / 1024 * 8) + " Mbps");
            download_avg_temp = (float) ((double) progress[1] / 1024 * 8);
            download_minSpeed_temp = Utils.formatDouble(1, (double) progress[2] / 1024 * 8);
            download_maxSpeed_temp = Utils.formatDouble(1, (double) progress[3] / 1024 * 8);
            download_avg_unit_mbs = Utils.formatDouble(1, (double) progress[1] / 1024);
            download_avg_unit_kbs = Utils.formatDouble(1, (double) progress[1]);
            download_avg_unit_mbps = Utils.formatDouble(1, (double) progress[1] / 1024 * 8);
            tv_ave_speed.setText(String.valueOf(download_avg_unit_mbps));
        }

        @Override
        protected void onPostExecute(String result) {
            needle_download.clearAnimation();
            download_flow_tv.setText(getString(R.string.tv_speedtest_use_flow) + ":" + download_flow + "M");
            handler.removeCallbacks(downloadRefreshTask);
            // Does not insert directly; end_test writes the row only on the second finishing task,
            // so the row holds both directions.
            end_test();
            int unit = (int) PrefXML.getPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_unit_int_key", 1);
            switch (unit) {
                case 1:
                    tv_speedtest_unit_download_value.setText("(" + download_avg_unit_mbs + " MB/s)");
                    break;
                case 2:
                    tv_speedtest_unit_download_value.setText("(" + download_avg_unit_kbs + " KB/s)");
                    break;
            }
        }
    }

    /**
     * Cleared only in onDestroy. The download loops and upload loops check these flags, so running
     * tasks stop after their current read or write.
     */
    private boolean flag_download = true, flag_upload = true;


    /**
     * Stops the tasks and the chart ticks. The helper is closed here only when no test is running;
     * otherwise whichever task finishes last closes it.
     */
    @Override
    protected void onDestroy() {
        TrackManager.track(ConstTracker.page_speedtest_wifi, ConstTracker.tracker_Exit);
        flag_download = false;
        flag_upload = false;
        handler.removeCallbacks(uploadRefreshTask);
        handler.removeCallbacks(downloadRefreshTask);
        // While a test runs (Start disabled), its task still writes the row and closes the handle.
        if (start_btn.isEnabled()) helper.close();
        super.onDestroy();
    }

    /**
     * Bytes read in the current download. It is shared by every download task and reset by
     * test_speed before each one starts.
     */
    private long totalDownloadedLength = 0;
    /**
     * Called on the UI thread by both type 3 tasks' onPostExecute. The first call only counts; the
     * second (flag_int == 2) resets the text, re-enables Start and writes the combined row.
     */
    private synchronized void end_test() {
        flag_int++;
        Logger.i(TAG, "flag_int-----" + flag_int);
        if (flag_int == 2) {
            tv_now_speed_value.setText("0KB/s");
            start_btn.setText(getString(R.string.btn_speedtest_starttest));
            start_btn.setEnabled(true);
            insert_data();  //插入数据库中的测速记录表中
        }
    }
    /**
     * Writes one speedtest row with time and testtype, plus the three columns of each direction
     * whose Mbps average is non-zero. A download-only run at 19.5 Mbps therefore stores only the
     * download_* columns. Exceptions are printed and skipped.
     */
    private void insert_data() { //插入数据到DB
        try {
            if ((db != null && download_avg_unit_mbps != 0) || upload_avg_unit_mbps != 0) {
                ContentValues cv = new ContentValues();
                cv.put("time", db_timer); //时间戳
                cv.put("testtype", db_test_type); //测试类型
                if (download_avg_unit_mbps != 0) {
                    cv.put("download_mbps", download_avg_unit_mbps);
                    cv.put("download_mbs", download_avg_unit_mbs);
                    cv.put("download_kbs", download_avg_unit_kbs);
                }
                if (upload_avg_unit_mbps != 0) {
                    cv.put("upload_mbps", upload_avg_unit_mbps);
                    cv.put("upload_mbs", upload_avg_unit_mbs);
                    cv.put("upload_kbs", upload_avg_unit_kbs);
                }
                db.insert("speedtest", null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handles the case where onDestroy ran during a test and left the helper open for this
        // last write.
        if (isDestroyed()) helper.close();
    }

    /**
     * Closes what a task opened, also when it failed half way.
     */
    private static void closeQuietly(Closeable c) {
        // Null when the connection failed before the stream or socket was assigned.
        if (c == null) return;
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared end-of-test UI reset for the single-needle tests. It leaves the needle at rest and
     * re-enables Start, which also unlocks the option sheets.
     */
    private void showTestResult() {
        needle.clearAnimation();
        tv_now_speed_value.setText("0KB/s");//也会在更新图标的时候更新
        start_btn.setText(getString(R.string.btn_speedtest_starttest));
        start_btn.setEnabled(true);
    }

    /**
     * Rotates needle from its last angle to the new one, with the pivot at the image's right edge,
     * halfway down. fillAfter keeps the end angle, and the 1000 ms duration matches the one-second
     * sample rate.
     */
    private void startAnimation(int speed) {
        cur_degree = getDegree(speed);
        RotateAnimation ra = new RotateAnimation(last_degree, cur_degree,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setFillAfter(true);
        ra.setDuration(1000);
        last_degree = cur_degree;
        needle.startAnimation(ra);
    }

    private void startAnimation_download(int speed) {
        cur_degree_download = getDegree(speed);
        RotateAnimation ra = new RotateAnimation(last_degree_download, cur_degree_download,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setFillAfter(true);
        ra.setDuration(1000);
        last_degree_download = cur_degree_download;
        needle_download.startAnimation(ra);
    }

    private void startAnimation_upload(int speed) {
        cur_degree_upload = getDegree(speed);
        RotateAnimation ra = new RotateAnimation(last_degree_upload, cur_degree_upload,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setFillAfter(true);
        ra.setDuration(1000);
        last_degree_upload = cur_degree_upload;
        needle_upload.startAnimation(ra);
    }

    /**
     * Three degrees per unit of speed, so 30 gives 90 and 60 gives 180. Callers pass whole MB/s.
     */
    private int getDegree(int speed) {
        return speed * 3;
    }

    /**
     * Upload test for types 1 and 2. It opens a TCP socket to the host of upload_url on port 80,
     * sends a POST request line for "/" with a header block, and then writes 20 KB buffers until
     * uploadRate2 reports the time limit or flag_upload is cleared. Rates come from the
     * device-wide transmit counter, not the bytes written.
     */
    private class UploadTestWiFiSpeedTask extends AsyncTask<String, Double, String> {
        @Override
        protected String doInBackground(String... params) {
            //上傳
            Socket socket = null;
            try {
                URI uri = new URI(upload_url);
                Logger.i(TAG, "上传的时候，url===" + upload_url);
                String host = uri.getHost();
                socket = new Socket();
                socket.setSoTimeout(socketTimeOut);
                socket.setReuseAddress(true);
                socket.setKeepAlive(true);
                // The scheme, port and path of upload_url are ignored; only the host is used here
                // and in the Host header.
                socket.connect(new InetSocketAddress(host, 80));
                if (socket.isClosed()) {
                    return null;
                }
                // Declares a body of 10,000,000 bytes, which is about 488 writes of the
                // 20,480-byte buffer.
                String url_post = "POST / HTTP/1.1\r\n" + "Host: " + host + "\r\n" + "Accept: */*\r\n" + "Content-Length: 10000000\r\n\r\n";
                OutputStream os = socket.getOutputStream();

                if (os == null) {
                    return null;
                }
                os.write(url_post.getBytes());
                os.flush();

                byte[] buffer = new byte[20 * 1024];
                // The reset call sets the sample windows, sets min to Double.MAX_VALUE, and always
                // returns false.
                boolean flag = uploadRate2(true);
                long txMbBefore, txMbAfter, txMbUsed;
                txMbBefore = android.net.TrafficStats.getUidTxBytes(getApplicationInfo().uid) / 1024 / 1024;
                handler.postDelayed(uploadRefreshTask, 100);
                while (flag_upload) {
                    os.write(buffer);
                    os.flush();
                    //提交现在的记录
                    flag = uploadRate2(false);
                    // uploadRate2 runs after every write, so the elapsed-time limit is checked on
                    // each write.
                    if (flag == true) {
                        break;
                    }
                }
                //关闭
                txMbAfter = android.net.TrafficStats.getUidTxBytes(getApplicationInfo().uid) / 1024 / 1024;
                txMbUsed = txMbAfter - txMbBefore;
                upload_flow = (int) txMbUsed;
                socket.close();
                // If no sample was ever taken, the minimum would still be Double.MAX_VALUE, so it
                // is reported as 0.
                if (minTxRate == Double.MAX_VALUE) minTxRate = 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(socket);
            }
            return null;
        }

        /**
         * Called after each write. Once more than 500 ms have passed since the last sample, it
         * computes the rate over that window and the average since reset, both in bytes per second
         * from TrafficStats.getTotalTxBytes. It updates min and max, returns true once more than
         * upload_testDuration ms have passed since reset, and otherwise publishes the sample and
         * starts a new window.
         */
        boolean uploadRate2(boolean reset) {
            // First time we are called, we need to reset everything
            // and return.
            if (reset) {
                BeforeTime = System.currentTimeMillis();
                initialTime = System.currentTimeMillis();
                TotalTxBeforeTest = TrafficStats.getTotalTxBytes();
                initialTotalTx = TrafficStats.getTotalTxBytes();
                Logger.i(TAG, "TotalTxBeforeTest---" + TotalTxBeforeTest);
                Logger.i(TAG, "initialTotalTx---" + initialTotalTx);
                //Set min/max to extreme values so the first sample replaces them
                minTxRate = Double.MAX_VALUE;
                maxTxRate = 0;
                avTxRate = 0;
                return false;
            }

            long TimeNow = System.currentTimeMillis();
            //Do not do anything if less than 0.5 seconds
            //since last update (this just prevents over updating)
            if ((TimeNow - BeforeTime) > 500) {
                //多次多数据量并且采样时间时，数据才准
                //get the total sent up till now
                long TotalTxNow = TrafficStats.getTotalTxBytes();
                //get the time between now and the last time this function
                //was called
                double TimeDifference = (TimeNow - BeforeTime);
                // Example: 3,000,000 bytes over 600 ms gives 3,000,000 / 0.6 = 5,000,000 B/s,
                // which onProgressUpdate shows as 5,000,000 / 1024 / 1024 * 8, about 38.1 Mbps.
                double TxRate = (double) (TotalTxNow - TotalTxBeforeTest);
                //get the seconds from milliseconds
                if (TxRate != 0) {
                    TxRate /= (TimeDifference / 1000);
                } else {
                    TxRate = 0;
                }
                //check for maximum or minimum rates
                if (TxRate < minTxRate) {
                    minTxRate = TxRate;
                }
                if (TxRate > maxTxRate) {
                    maxTxRate = TxRate;
                }
                double IntialTimeDifference = (TimeNow - initialTime);
                double AvTxRate = (double) (TotalTxNow - initialTotalTx) / (IntialTimeDifference / 1000);
                if (AvTxRate != 0) {
                    AvTxRate = (double) (TotalTxNow - initialTotalTx) / (IntialTimeDifference / 1000);
                } else {
                    AvTxRate = 0;
                }
                avTxRate = AvTxRate;
                //检测上传是否结束
                if (IntialTimeDifference > (double) upload_testDuration) {
                    return true;
                }
                //update the values in the views
                Logger.i(TAG, "Rate---" + Double.valueOf(TxRate) / 1024 / 1024 + "M");
                Logger.i(TAG, "avTxRate---" + Double.valueOf(avTxRate) / 1024 / 1024 + "M");
                publishProgress(TxRate, avTxRate, minTxRate, maxTxRate);

                //reset for the next round
                BeforeTime = System.currentTimeMillis();
                TotalTxBeforeTest = TrafficStats.getTotalTxBytes();
            }
            return false;
        }

        /**
         * Upload samples arrive in bytes per second, one factor of 1024 larger than the download's
         * KB/s, which is why every conversion here divides by 1024 once more.
         */
        @Override
        protected void onProgressUpdate(Double... progress) {
            startAnimation((int) (progress[0] / 1024 / 1024));
            tv_now_speed_value.setText(Utils.formatDouble(1, (double) progress[0] / 1024 / 1024 * 8) + " Mbps");
            upload_avg_temp = (float) ((double) progress[1] / 1024 / 1024 * 8);
            upload_minTxRate_temp = Utils.formatDouble(1, (double) progress[2] / 1024 / 1024 * 8);
            upload_maxTxRate_temp = Utils.formatDouble(1, (double) progress[3] / 1024 / 1024 * 8);
            upload_avg_unit_mbs = Utils.formatDouble(1, (double) progress[1] / 1024 / 1024);
            upload_avg_unit_kbs = Utils.formatDouble(1, (double) progress[1] / 1024);
            upload_avg_unit_mbps = Utils.formatDouble(1, (double) progress[1] / 1024 / 1024 * 8);
            tv_ave_speed_upload.setText(String.valueOf(upload_avg_unit_mbps));
        }

        /**
         * Type 1 ends here, and so does type 2 after its download phase. insert_data stores the
         * upload averages together with any download averages the first phase left in the fields.
         */
        @Override
        protected void onPostExecute(String result) {
            long txMbAfter = android.net.TrafficStats.getUidTxBytes(getApplicationInfo().uid) / 1024 / 1024;
            showTestResult();
            upload_flow_tv.setText(getString(R.string.tv_speedtest_use_flow) + ":" + upload_flow + "M");
            handler.removeCallbacks(uploadRefreshTask);
            insert_data();  //插入数据库中的测速记录表中
            int unit = (int) PrefXML.getPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_unit_int_key", 1);
            switch (unit) {
                case 1:
                    tv_speedtest_unit_upload_value.setText("(" + upload_avg_unit_mbs + " MB/s)");
                    break;
                case 2:
                    tv_speedtest_unit_upload_value.setText("(" + upload_avg_unit_kbs + " KB/s)");
                    break;
            }
        }
    }

    /**
     * Type 3 upload half. It uses the same socket loop and the same sampling as
     * UploadTestWiFiSpeedTask, but it turns needle_upload and finishes through end_test instead of
     * inserting a row.
     */
    private class AndUploadTestWiFiSpeedTask extends AsyncTask<String, Double, String> {
        @Override
        protected String doInBackground(String... params) {
            //上傳
            Socket socket = null;
            try {
                URI uri = new URI(upload_url);
                Logger.i(TAG, "上传的时候，url===" + upload_url);
                String host = uri.getHost();
                socket = new Socket();
                socket.setSoTimeout(socketTimeOut);
                socket.setReuseAddress(true);
                socket.setKeepAlive(true);
                socket.connect(new InetSocketAddress(host, 80));
                if (socket.isClosed()) {
                    return null;
                }
                String url_post = "POST / HTTP/1.1\r\n" + "Host: " + host + "\r\n" + "Accept: */*\r\n" + "Content-Length: 10000000\r\n\r\n";
                OutputStream os = socket.getOutputStream();

                if (os == null) {
                    return null;
                }
                os.write(url_post.getBytes());
                os.flush();

                byte[] buffer = new byte[20 * 1024];
                boolean flag = uploadRate2(true);
                long txMbBefore, txMbAfter, txMbUsed;
                txMbBefore = android.net.TrafficStats.getUidTxBytes(getApplicationInfo().uid) / 1024 / 1024;
                handler.postDelayed(uploadRefreshTask, 100);
                while (flag_upload) {
                    os.write(buffer);
                    os.flush();
                    //提交现在的记录
                    flag = uploadRate2(false);
                    if (flag == true) {
                        break;
                    }
                }
                //关闭
                txMbAfter = android.net.TrafficStats.getUidTxBytes(getApplicationInfo().uid) / 1024 / 1024;
                txMbUsed = txMbAfter - txMbBefore;
                upload_flow = (int) txMbUsed;
                socket.close();
                if (minTxRate == Double.MAX_VALUE) minTxRate = 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(socket);
            }
            return null;
        }

        boolean uploadRate2(boolean reset) {
            // First time we are called, we need to reset everything
            // and return.
            if (reset) {
                BeforeTime = System.currentTimeMillis();
                initialTime = System.currentTimeMillis();
                TotalTxBeforeTest = TrafficStats.getTotalTxBytes();
                initialTotalTx = TrafficStats.getTotalTxBytes();
                Logger.i(TAG, "TotalTxBeforeTest---" + TotalTxBeforeTest);
                Logger.i(TAG, "initialTotalTx---" + initialTotalTx);
                //Set min/max to extreme values so the first sample replaces them
                minTxRate = Double.MAX_VALUE;
                maxTxRate = 0;
                avTxRate = 0;
                return false;
            }

            long TimeNow = System.currentTimeMillis();
            //Do not do anything if less than 0.5 seconds
            //since last update (this just prevents over updating)
            if ((TimeNow - BeforeTime) > 500) {
                //多次多数据量并且采样时间时，数据才准
                //get the total sent up till now
                long TotalTxNow = TrafficStats.getTotalTxBytes();
                //get the time between now and the last time this function
                //was called
                double TimeDifference = (TimeNow - BeforeTime);
                double TxRate = (double) (TotalTxNow - TotalTxBeforeTest);
                //get the seconds from milliseconds
                if (TxRate != 0) {
                    TxRate /= (TimeDifference / 1000);
                } else {
                    TxRate = 0;
                }
                //check for maximum or minimum rates
                if (TxRate < minTxRate) {
                    minTxRate = TxRate;
                }
                if (TxRate > maxTxRate) {
                    maxTxRate = TxRate;
                }
                double IntialTimeDifference = (TimeNow - initialTime);
                double AvTxRate = (double) (TotalTxNow - initialTotalTx) / (IntialTimeDifference / 1000);
                if (AvTxRate != 0) {
                    AvTxRate = (double) (TotalTxNow - initialTotalTx) / (IntialTimeDifference / 1000);
                } else {
                    AvTxRate = 0;
                }
                avTxRate = AvTxRate;
                //检测上传是否结束
                if (IntialTimeDifference > (double) upload_testDuration) {
                    return true;
                }
                //update the values in the views
                Logger.i(TAG, "Rate---" + Double.valueOf(TxRate) / 1024 / 1024 + "M");
                Logger.i(TAG, "avTxRate---" + Double.valueOf(avTxRate) / 1024 / 1024 + "M");
                publishProgress(TxRate, avTxRate, minTxRate, maxTxRate);

                //reset for the next round
                BeforeTime = System.currentTimeMillis();
                TotalTxBeforeTest = TrafficStats.getTotalTxBytes();
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Double... progress) {
            // Moves needle_upload only, leaving needle_download to the concurrent download task.
            startAnimation_upload((int) (progress[0] / 1024 / 1024));
            tv_now_speed_value.setText(getString(R.string.str_speedtest_upload) + " " + Utils.formatDouble(1, (double) progress[0] / 1024 / 1024 * 8) + " Mbps");
            upload_avg_temp = (float) ((double) progress[1] / 1024 / 1024 * 8);
            upload_minTxRate_temp = Utils.formatDouble(1, (double) progress[2] / 1024 / 1024 * 8);
            upload_maxTxRate_temp = Utils.formatDouble(1, (double) progress[3] / 1024 / 1024 * 8);
            upload_avg_unit_mbs = Utils.formatDouble(1, (double) progress[1] / 1024 / 1024);
            upload_avg_unit_kbs = Utils.formatDouble(1, (double) progress[1] / 1024);
            upload_avg_unit_mbps = Utils.formatDouble(1, (double) progress[1] / 1024 / 1024 * 8);
            tv_ave_speed_upload.setText(String.valueOf(upload_avg_unit_mbps));
        }

        @Override
        protected void onPostExecute(String result) {
            needle_upload.clearAnimation();
            upload_flow_tv.setText(getString(R.string.tv_speedtest_use_flow) + ":" + upload_flow + "M");
            handler.removeCallbacks(uploadRefreshTask);
            end_test();
            int unit = (int) PrefXML.getPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_unit_int_key", 1);
            switch (unit) {
                case 1:
                    tv_speedtest_unit_upload_value.setText("(" + upload_avg_unit_mbs + " MB/s)");
                    break;
                case 2:
                    tv_speedtest_unit_upload_value.setText("(" + upload_avg_unit_kbs + " KB/s)");
                    break;
            }
        }
    }

    /**
     * First phase of type 2. The download runs as in type 0, but onPostExecute starts
     * UploadTestWiFiSpeedTask instead of resetting Start. The button therefore stays disabled
     * through both phases, and the upload's onPostExecute stores one row holding both directions.
     */
    private class DownloadthenUploadTestWiFiSpeedTask extends AsyncTask<String, Double, String> {
        Double maxSpeed = 0.0;
        Double minSpeed = Double.MAX_VALUE;

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream inputStream = null;
            try {
                URL url = new URL(download_url);
                Logger.i(TAG, "下载的时候,url===" + download_url);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(socketTimeOut);
                conn.setReadTimeout(socketTimeOut);
                inputStream = conn.getInputStream();
                Logger.i(TAG, "getContentLength----" + conn.getContentLength());
                long lStartTime = System.currentTimeMillis();
                int bytesRead, bytesRead2 = 0;
                byte[] buffer = new byte[4096]; //byte是字节
                long startNanoTime = System.currentTimeMillis();
                handler.postDelayed(downloadRefreshTask, 100);
                long rxMbBefore = android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid) / 1024 / 1024;
                while ((bytesRead = inputStream.read(buffer)) != -1 && flag_download) {
                    totalDownloadedLength += bytesRead;
                    bytesRead2 += bytesRead;
                    long endNanoTime = System.currentTimeMillis();
                    long time = endNanoTime - startNanoTime;

                    if (time >= TEST_DATA_REFRESH_INTERVAL) {
                        Double now_speed = (bytesRead2 * 1000.0 / 1024) / time;
                        if (now_speed > maxSpeed) maxSpeed = now_speed;
                        if (now_speed < minSpeed) minSpeed = now_speed;
                        startNanoTime = System.currentTimeMillis();
                        Logger.i(TAG, "totalDownloadedLength: " + totalDownloadedLength);
                        Double speed = (double) (totalDownloadedLength * 1000L / 1024 / (System.currentTimeMillis() - lStartTime));
                        Logger.i(TAG, "speed----" + speed);
                        //反馈到图表上
                        publishProgress(now_speed, speed, minSpeed, maxSpeed);
                        //重置计数器
                        bytesRead2 = 0;
                    }
                    if (System.currentTimeMillis() - lStartTime > (long) download_testDuration) {
                        break;
                    }
                }
                long rxMbAfter = android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid) / 1024 / 1024;
                long rxMbUsed = rxMbAfter - rxMbBefore;
                download_flow = (int) rxMbUsed;
                inputStream.close();
                Double speed = (double) (totalDownloadedLength * 1000L / 1024 / (System.currentTimeMillis() - lStartTime));
                Logger.i(TAG, "speed----" + speed);
                //反馈到图表上
                publishProgress(0.0, speed, minSpeed, maxSpeed);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Double... progress) {
            startAnimation((int) (progress[0] / 1024));
            tv_now_speed_value.setText(Utils.formatDouble(1, (double) progress[0] / 1024 * 8) + " Mbps");
            download_avg_temp = (float) ((double) progress[1] / 1024 * 8);
            download_minSpeed_temp = Utils.formatDouble(1, (double) progress[2] / 1024 * 8);
            download_maxSpeed_temp = Utils.formatDouble(1, (double) progress[3] / 1024 * 8);
            download_avg_unit_mbs = Utils.formatDouble(1, (double) progress[1] / 1024);
            download_avg_unit_kbs = Utils.formatDouble(1, (double) progress[1]);
            download_avg_unit_mbps = Utils.formatDouble(1, (double) progress[1] / 1024 * 8);
            tv_ave_speed.setText(String.valueOf(download_avg_unit_mbps));
        }

        @Override
        protected void onPostExecute(String result) {
            needle.clearAnimation();
            download_flow_tv.setText(getString(R.string.tv_speedtest_use_flow) + ":" + download_flow + "M");
            // The download averages stay in their fields for the upload phase, whose insert_data
            // call writes them next to the upload figures.
            handler.removeCallbacks(downloadRefreshTask);
            int unit = (int) PrefXML.getPref(SpeedTestMain.this, "xml_bridge", "xml_bridge_speedtestmain_unit_int_key", 1);
            switch (unit) {
                case 1:
                    tv_speedtest_unit_download_value.setText("(" + download_avg_unit_mbs + " MB/s)");
                    break;
                case 2:
                    tv_speedtest_unit_download_value.setText("(" + download_avg_unit_kbs + " KB/s)");
                    break;
            }
            Logger.i(TAG, "flag_download-----------" + flag_download);
            // flag_download is cleared only in onDestroy, so the upload phase is not started once
            // the activity is being destroyed; no row follows then, so the handle is closed here.
            if (flag_download) {
                new UploadTestWiFiSpeedTask().execute("");
            } else {
                helper.close();
            }
        }
    }

    /**
     * 同时测试下载和上传时，已结束的任务数
     */
    private int flag_int = 0;

    /**
     * Alternative download measurement. It sends a raw HTTP GET for the path of sUrl[0] to port 80
     * and reads each response to the end, timing the app uid's receive counter. It reconnects for
     * up to 10 rounds until 15 s have passed in total, and it shows the results in MB/s.
     */
    private class DownloadTestWiFiSpeedTask2 extends AsyncTask<String, Double, String> {

        public DownloadTestWiFiSpeedTask2() {
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // Reset the rates for each test so values from a previous
            // run are not reused.
            minRxRate = Double.MAX_VALUE;
            maxRxRate = 0;
            avRxRate = 0;

            try {
                URI uri = new URI(sUrl[0]);
                String host = uri.getHost();
                String path = uri.getPath();
                long test_startTime = System.currentTimeMillis();
                boolean ret = false;
                // ret turns true only when the 15 s limit is hit, so a server that closes early
                // causes another connection, up to 10 in all.
                for (int i = 0; i < 10 && ret == false; i++) {
                    //下載
                    Socket socket = new Socket();
                    socket.setSoTimeout(socketTimeOut);
                    socket.setReuseAddress(true);
                    socket.setKeepAlive(true);
                    socket.connect(new InetSocketAddress(host, 80));
                    if (socket.isClosed()) {
                        return null;
                    }
                    String url_get = "GET " + path + " HTTP/1.1\r\n" + "Host: " + host + "\r\n\r\n";
                    OutputStream os = socket.getOutputStream();

                    if (os == null) {
                        return null;
                    }
                    os.write(url_get.getBytes());
                    os.flush();

                    byte[] buffer = new byte[4096];
                    InputStream inputStream = socket.getInputStream();
                    long SampleBeforeTime = System.currentTimeMillis();
                    long initialTime = System.currentTimeMillis();
                    long SampleBeforeRx = android.net.TrafficStats
                            .getUidRxBytes(getApplicationInfo().uid);
                    long initialRx = android.net.TrafficStats
                            .getUidRxBytes(getApplicationInfo().uid);
                    long SampleTimeNow = System.currentTimeMillis();
                    long SampleRxNow = android.net.TrafficStats
                            .getUidRxBytes(getApplicationInfo().uid);

                    // The bytes read are discarded; only the uid receive counter sampled below
                    // determines the rates.
                    while (inputStream.read(buffer) != -1) {
                        //从流中按字节读取内容，到流尾部时read方法将返回-1
                        SampleTimeNow = System.currentTimeMillis();
                        //Do not do anything if less than 0.5 seconds
                        //since last update (this just prevents over updating)

                        if ((SampleTimeNow - SampleBeforeTime) > 500) {
                            //多次多数据量并且采样时间才准
                            rate = 0;
                            SampleRxNow = android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid);
                            double TimeDifference = (SampleTimeNow - SampleBeforeTime);
                            double RxRate = (double) (SampleRxNow - SampleBeforeRx);
                            if (RxRate != 0) {
                                RxRate /= (TimeDifference / 1000);
                                rate = RxRate;
                            } else {
                                rate = 0;
                            }
                            double IntialTimeDifference = (SampleTimeNow - initialTime);
                            // Average since this connection opened. initialTime and initialRx
                            // reset with each new socket, unlike test_startTime.
                            double AvRxRate = (double) (SampleRxNow - initialRx) / (IntialTimeDifference / 1000);
                            if (AvRxRate != 0) {
                                AvRxRate = (double) (SampleRxNow - initialRx) / (IntialTimeDifference / 1000);
                            } else {
                                AvRxRate = 0;
                            }
                            avRxRate = AvRxRate;
                            //检测下载是否结束
                            if ((SampleTimeNow - test_startTime) > 15000) {
                                ret = true;
                                break;
                            }
                            if (rate < minRxRate) {
                                minRxRate = rate;
                            }
                            if (rate > maxRxRate) {
                                maxRxRate = rate;
                            }
                            //update the values in the views
                            publishProgress(rate, avRxRate, minRxRate, maxRxRate);
                            Logger.i(TAG, "Rate---" + (long) rate);
                            Logger.i(TAG, "avRxRate---" + (long) avRxRate);
                            //reset for the next round
                            SampleBeforeTime = System.currentTimeMillis();
                            SampleBeforeRx = android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid);
                        }
                        SampleRxNow = android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid);
                    }
                    SampleRxNow = android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid);
                    //关闭
                    inputStream.close();
                    os.close();
                    socket.close();
                }
                // Same rule as the upload tasks: a minimum still at Double.MAX_VALUE means no
                // sample was taken, so it is reported as 0.
                if (minRxRate == Double.MAX_VALUE) minRxRate = 0;
            } catch (Exception e) {
                // Any exception ends the run without a report; onPostExecute still re-enables
                // Start.
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Double... progress) {
            android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid);
            //Show the rate on the speedometer dial view.
            startAnimation((int) (progress[0] / 1024 / 1024));
            tv_now_speed_value.setText(Utils.formatDouble(1, (double) progress[0] / 1024 / 1024) + " MB/s");
            tv_ave_speed.setText(Utils.formatDouble(1, (double) progress[1] / 1024 / 1024) + " MB/s");
        }

        @Override
        protected void onPostExecute(String result) {
            android.net.TrafficStats.getUidRxBytes(getApplicationInfo().uid);
            showTestResult();
        }
    }
}
