/*
 * Shows a live log of GPS NMEA sentences, saves each sentence to a SQLite file that is made fresh
 * on every launch, and can export that table to a CSV file for sharing. Each sentence from the
 * location service is timestamped on a background HandlerThread, appended to the on-screen log on
 * the UI thread, and inserted into the shared database handle. Sharing is gated by a use-count
 * limit and may show an ad first, then waits a short delay before an AsyncTask opens the database
 * file on its own, writes the CSV and hands the path to a share helper. The listener is registered
 * at creation only when location permission is already held, or later from the permission result
 * or from onActivityResult.
 */
package cn.galdefen.dualsignal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.load.ShowFeedSelfHAd;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.permissionUtil;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GpsNmeaData extends AppCompatActivity {
    static final private String TAG = "GpsNmeaData";
    private LocationManager locationManager;
    private TextView log_nmea_tv;
    private ScrollView mScrollView_log_nmea;
    LinearLayout scroll_nmea_ll;
    LinearLayout clear_nmea_ll;
    LinearLayout share_nmea_ll;
    private TextView tv_scroll_btn;
    private ImageView back_iv;

    /**
     * Background looper that runs every NMEA sentence's display and insert, so database writes
     * stay off the main thread; created in onCreate and quit in onDestroy.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * One helper and one writable handle for the whole activity lifetime; insertData writes
     * through db, and onDestroy closes it.
     */
    private DatabaseHelperNMEA helper;
    private SQLiteDatabase db;

    /**
     * Time of the last tap on the clear button that did not clear; a second tap within 500 ms of
     * it empties the log.
     */
    private long firstTime;

    /**
     * Main-thread handler used only to delay the export after the share dialog; its callbacks are
     * removed in onDestroy so a pending export does not run after the activity is gone.
     */
    private Handler handler = new Handler();
    private ProgressDialog pd;
    private String DATABASENAME;
    /**
     * Delay in milliseconds before the export starts; set to 1000 or 5000 each time the share is
     * confirmed, depending on isPopInsertAd.
     */
    private int delaytime = 5000;
    /**
     * Set by the share click handler and read when the share is confirmed, to pick the longer
     * delay.
     */
    private boolean isPopInsertAd;

    private LinearLayout ll_dong_net_permission_location_warn;

    @Override
    protected void onResume() {
        // Checked again on each resume so the warning hides once permission is granted elsewhere,
        // such as from the system settings screen.
        if (IfTest.gpsTest_checkPermission(this)) {
            //  如果允许定位权限
            ll_dong_net_permission_location_warn.setVisibility(View.GONE);
        }else{
            ll_dong_net_permission_location_warn.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**信息流广告*/
    private ViewGroup mExpressContainer;
    private ShowFeedSelfHAd mShowFeedSelfHAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpsnmea);
        TrackManager.track(ConstTracker.page_NMEA,ConstTracker.tracker_Enter);

        ll_dong_net_permission_location_warn = findViewById(R.id.ll_dong_net_permission_location_warn);
        if (IfTest.gpsTest_checkPermission(this)) {
            //  如果允许定位权限
            ll_dong_net_permission_location_warn.setVisibility(View.GONE);
        }else{
            ll_dong_net_permission_location_warn.setVisibility(View.VISIBLE);
        }

        //拆分字段
        String result = getResources().getString(R.string.warn_permission_location_request_gpstest_str);

        // Finds the link word inside the warning text and colours and links just that range; the
        // clickable span below uses the same start and end.
        String strKey15 = getResources().getString(R.string.text_link_key15) ;
        int indexKey15 = result.indexOf(strKey15);
        SpannableString spannableString = new SpannableString(result);
        spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)), indexKey15, indexKey15 + strKey15.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpanKey15 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(),R.color.purple_700, null));
            }
            @Override
            public void onClick(@NonNull View widget) {
                // Request code 13 is the value onRequestPermissionsResult checks before
                // registering the listener.
                ActivityCompat.requestPermissions(GpsNmeaData.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION },
                        13);
            }
        };
        TextView warn_permission_location_tv= findViewById(R.id.warn_permission_location_tv);
        spannableString.setSpan(clickableSpanKey15, indexKey15, indexKey15 + strKey15.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        warn_permission_location_tv.setMovementMethod(LinkMovementMethod.getInstance());
        warn_permission_location_tv.setText(spannableString);

        log_nmea_tv = findViewById(R.id.log_nmea_tv);
        mScrollView_log_nmea = findViewById(R.id.mScrollView_log_nmea);
        scroll_nmea_ll =  findViewById(R.id.scroll_nmea_ll);
        clear_nmea_ll =  findViewById(R.id.clear_nmea_ll);
        share_nmea_ll =  findViewById(R.id.share_nmea_ll);
        tv_scroll_btn = findViewById(R.id.tv_scroll_btn);
        back_iv = findViewById(R.id.back_iv);

        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // Without permission no listener is added here; the warning link, the permission result
        // and onActivityResult are the later ways it gets registered.
        if (IfTest.gpsTest_checkPermission(this)) {
            //  如果允许定位权限
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.addNmeaListener(nmeaListener);
        }

        // SQLite
        DATABASENAME = "Nmea".concat(".db");
        String DATABASEPATH = getFilesDir().getPath() + File.separator + Const.dBholderNmea + File.separator;
        File DatabaseFile = new File(DATABASEPATH + DATABASENAME) ;
        // Deleting the old file before the helper opens it makes each launch start with an empty
        // nmea table, so a share exports only this session's sentences.
        DatabaseFile.delete();
        helper = new DatabaseHelperNMEA(this, DATABASEPATH + DATABASENAME);
        db = helper.getWritableDatabase();
        DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);

        mHandlerThread = new HandlerThread("NmeaThread_GpsNmeaData");
        mHandlerThread.start();
        // 子线程Handler
        mHandler = new Handler(mHandlerThread.getLooper());

        scroll_nmea_ll.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The label text doubles as the auto-scroll state: while it shows the stop text,
                // logText scrolls to the bottom after each append; tapping swaps the label and its
                // colour.
                if (tv_scroll_btn.getText().equals(getString(R.string.stop_scroll_nmea_tv)))
                {
                    tv_scroll_btn.setText(getString(R.string.start_scroll_nmea_tv));
                    tv_scroll_btn.setTextColor(ResourcesCompat.getColor(getResources(),R.color.teal_200, null));
                }
                else if (tv_scroll_btn.getText().equals(getString(R.string.start_scroll_nmea_tv)))
                {
                    tv_scroll_btn.setText(getString(R.string.stop_scroll_nmea_tv));
                    tv_scroll_btn.setTextColor(ResourcesCompat.getColor(getResources(),R.color.color_menu_btn, null));
                }
            }
        });

        // 清屏按钮
        clear_nmea_ll.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                long secondTime = System.currentTimeMillis();
                // Example: a tap at t=10000 with firstTime=0 shows the toast and stores 10000; a
                // second tap at t=10300 is 300 ms later, so the log text is cleared.
                if (secondTime - firstTime > 500) {
                    Toast.makeText(GpsNmeaData.this, getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    log_nmea_tv.setText("");
                }
            }
        });

        // 分享
        share_nmea_ll.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_GpsNmea_share,ConstTracker.tracker_Open);

                boolean  isVIP_C = true;
                int ava_level = Utils.get_ava_level(GpsNmeaData.this);
                int total_counts = 0;
                // 按使用次数判断试用是否结束
                if (ava_level != 0) {
                    if (ava_level == 1)
                    {
                        total_counts = (int) PrefXML.getPref(GpsNmeaData.this, "isGooglePoint", "key0015",0);
                        if (total_counts >= 15) {
                            isVIP_C = false;
                        }
                    }
                    else if (ava_level == 2)
                    {
                        total_counts = (int) PrefXML.getPref(GpsNmeaData.this, "isGooglePoint", "key0015",0);
                        if (total_counts >= 3) {
                            isVIP_C = false;
                        }
                    }
                }

                int probation_pop_ad = Utils.get_ad_level(GpsNmeaData.this);
                // When over the limit and the ad level is non-zero, only the upgrade dialog is
                // shown and the share is not offered; with ad level 0 the share goes ahead even
                // past the limit.
                if (!isVIP_C && probation_pop_ad != 0) {
                    new AlertDialog.Builder(GpsNmeaData.this)
                            .setTitle(GpsNmeaData.this.getString(R.string.str_vip_banner_probation_end))
                            .setMessage(GpsNmeaData.this.getString(R.string.dialog_message_sharedbdata_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(GpsNmeaData.this.getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    LoadPayOrCheckin.load(GpsNmeaData.this, "88");
                                }
                            })
                            .setNegativeButton(GpsNmeaData.this.getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ShowAdRequestPage.load(GpsNmeaData.this);
                                }
                            }).show();
                    return;
                }
                // Stored in a field because the confirm button's listener, which runs later,
                // decides from it whether to show the video ad.
                ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                String strMessage = GpsNmeaData.this.getString(R.string.dialog_message_gpsnmea_share);
                // Chooses the dialog text and whether the longer delay applies; the ad-worded
                // message and isPopInsertAd=true come only when ads are allowed, ifPopAd(4) is
                // true and is_remove_ad returns false.
                if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4)
                {
                    if (Utils.get_ava_level(GpsNmeaData.this) == 0)
                    {
                        int total_isGooglePHP = (int) PrefXML.getPref(GpsNmeaData.this, "isGooglePHP", "key33",0);
                        // At level 0, a key33 preference value of 1, 2 or 3 suppresses the ad path
                        // whatever is_remove_ad returns.
                        if (total_isGooglePHP == 1 || total_isGooglePHP == 2 || total_isGooglePHP == 3) {
                            isPopInsertAd = false;
                            strMessage = GpsNmeaData.this.getString(R.string.dialog_message_gpsnmea_share);
                        } else
                        {
                            boolean  isVIP_B = false;
                            if (Utils.is_remove_ad(GpsNmeaData.this)) {
                                isVIP_B = false;
                            } else {
                                isVIP_B = true;
                            }
                            if (isVIP_B) {
                                isPopInsertAd = true;
                                strMessage = GpsNmeaData.this.getString(R.string.dialog_message_gpsnmea_share_ad);
                            } else {
                                isPopInsertAd = false;
                                strMessage = GpsNmeaData.this.getString(R.string.dialog_message_gpsnmea_share);
                            }
                        }
                    } else {
                        boolean  isVIP_B = false;
                        if (Utils.is_remove_ad(GpsNmeaData.this)) {
                            isVIP_B = false;
                        } else {
                            isVIP_B = true;
                        }
                        if (isVIP_B) {
                            isPopInsertAd = true;
                            strMessage = GpsNmeaData.this.getString(R.string.dialog_message_gpsnmea_share_ad);
                        } else {
                            isPopInsertAd = false;
                            strMessage = GpsNmeaData.this.getString(R.string.dialog_message_gpsnmea_share);
                        }
                    }
                }else{
                    isPopInsertAd = false;
                }
                new AlertDialog.Builder(GpsNmeaData.this)
                        .setTitle(GpsNmeaData.this.getString(R.string.share_to_str))
                        .setMessage(strMessage)
                        .setIcon(android.R.drawable.ic_menu_share)
                        .setPositiveButton(GpsNmeaData.this.getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                if (ifPopAd_temp_P4)
                                {
                                    // 广告  插屏广告-VideoAd视频
                                    ShowInsertAd.showInsertVideoStatic(GpsNmeaData.this, 85, null);
                                }

                                // The progress dialog covers the wait before export; it is
                                // dismissed inside the delayed runnable, and also in onDestroy if
                                // the activity closes first.
                                pd = new ProgressDialog(GpsNmeaData.this);
                                pd.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                                pd.setTitle(GpsNmeaData.this.getString(R.string.refreshDialogTitle));
                                pd.setMessage(GpsNmeaData.this.getString(R.string.refresh2DialogDisc));
                                pd.setIcon(R.mipmap.ic_launcher);
                                pd.setIndeterminate(false);
                                pd.setCancelable(true);
                                pd.setCanceledOnTouchOutside(false);
                                pd.show();

                                if (!isPopInsertAd) {
                                    delaytime = 1000;
                                } else {
                                    delaytime = 5000;
                                }
                                // Example: with no insert ad the export starts after 1000 ms, with
                                // one after 5000 ms; the use count is raised in the same runnable,
                                // so it counts only shares that reach the export step.
                                handler.postDelayed(new Runnable(){
                                    public void run()
                                    {
                                        if (pd!=null)
                                        {
                                            pd.dismiss();
                                        }
                                        // 拼装文件路径
                                        String DATABASEPATH = getFilesDir().getPath() + File.separator + Const.dBholderNmea + File.separator;
                                        // 拼装文件路径
                                        String DATABASEPATHPATH = DATABASEPATH + DATABASENAME;
                                        // Passes the full database path and the bare file name;
                                        // the task derives the CSV name from the second value.
                                        new viewDataToCVSTask().execute(new String[]{DATABASEPATHPATH, DATABASENAME});

                                        // 使用次数+1
                                        ToolsServer.addUseCount(GpsNmeaData.this, "key0015");

                                    }
                                }, delaytime);

                            }
                        })
                        .setNegativeButton(GpsNmeaData.this.getString(R.string.save_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
            }
        });

        /** 信息流广告*/
        mExpressContainer = (ViewGroup) findViewById(R.id.express_container);
        // Starts the feed ad in the container at creation; onDestroy stops it and cancels its
        // retries.
        mShowFeedSelfHAd = new ShowFeedSelfHAd(this , mExpressContainer, 24 , true);
        mShowFeedSelfHAd.start();

        //广告  插屏广告-VideoAd视频
        boolean ifPopAd_temp_P1 = OldCodeReNormal.ifPopAd(1);
        // An interstitial is shown on entry only when both the ifPopAd(1) switch and this
        // preference-based check allow it.
        boolean isInsertAd = isShowAd.isInsertAd(this,1800000,0, "xml_Key_Insert_3_time","xml_Key_Insert_3_time_temp","xml_Key_Insert_3_counts");
        if (ifPopAd_temp_P1 && isInsertAd)
        {
            // 插屏广告加载
            ShowInsertAd.showInsertVideoStatic(this, 24, null);
        }
    }

    /**
     * Empty or null sentences are dropped; the rest are posted to the background handler, which
     * stamps them with the device clock rather than the timestamp passed in, so display and stored
     * row share one time value.
     */
    OnNmeaMessageListener nmeaListener = new OnNmeaMessageListener() {
        public void onNmeaMessage(String nmea, long timestamp) {
            Logger.i(TAG, "NMEA====" + nmea);

            if (nmea != null && !nmea.equals("")) {
                Runnable nmValue = new Runnable() {
                    @Override
                    public void run() {
                        long getTime = System.currentTimeMillis();
                        logText(log_nmea_tv, mScrollView_log_nmea, nmea, getTime);
                        // Line breaks are stripped before storing so each database row, and later
                        // each CSV line, holds one sentence; the display keeps the raw text.
                        insertData(nmea.replace("\n", ""), getTime);
                    }
                };
                mHandler.post(nmValue);
            }
        }
    };

    // DB
    public synchronized void insertData(String info, long time) {
        try {
            ContentValues values = new ContentValues();
            values.put("time", time); // 将要保存的值以键值对的形式放入
            values.put("info", info);
            db.insert("nmea", null, values);
        } catch (Exception e) {

        }
    }

    // logText 文本框显示
    static final private int MAX_LENGTH = 1200000;
    static final private int LOWER_THRESHOLD = 600000; // Delete the top lines after exceeding the upper limit
    /**
     * Builds the styled line on the calling thread, then appends and trims on the UI thread, since
     * TextView may only be changed there.
     */
    public synchronized void logText(final TextView textView, final ScrollView scrollView, final String nmea, final long timeMillis) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        int start = stringBuilder.length();
        stringBuilder.append(Utils.formatUTC(timeMillis, "HH:mm:ss.SSS")).append(nmea).append("\n");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),R.color.white, null));
        // The span runs from 0 to 12, the length of text the pattern HH:mm:ss.SSS yields, so it
        // colours the time prefix and not the sentence.
        stringBuilder.setSpan(foregroundColorSpan, start, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.append(stringBuilder);
                Editable editable = textView.getEditableText();
                int len = editable.length();
                // Example: at 1,200,050 characters, delete(0, 600,050) removes the oldest text and
                // leaves the newest 600,000.
                if (len > MAX_LENGTH) {
                    editable.delete(0, len - LOWER_THRESHOLD);
                }
                if (tv_scroll_btn.getText().equals(getString(R.string.stop_scroll_nmea_tv))) {
                    // Posted to the ScrollView so the scroll runs after the append has been laid
                    // out and reaches the new bottom.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the export off the main thread and shares the result on the main thread; file[0] is the
     * database path and file[1] is its bare name.
     */
    public class viewDataToCVSTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... file) {
            List list = new ArrayList();
            // Opens a second connection to the same file path instead of reusing the activity's
            // handle, and closes it once the CSV is written.
            SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(file[0], null);
            Cursor cursor1 = db1.query("nmea", null, null, null, null, null, null);
            String FolderFileName = file[1];
            // Example: Nmea.db becomes Nmea, then Nmea_<current millis>.csv, so each export gets a
            // new name in the csv folder.
            String FileName = FolderFileName.substring(0, FolderFileName.lastIndexOf("."));
            String nowTime = System.currentTimeMillis() + "";
            String CVSFileName = FileName + "_" + nowTime + ".csv";

            String FolderPath = getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;

            dbToCSV(cursor1, FolderPath, CVSFileName);
            if (db1 != null)
                db1.close();
            return CVSFileName;
        }
        @Override
        protected void onPostExecute(String CVSFileName) {
            super.onPostExecute(CVSFileName);
            // Rebuilds the same folder path used in doInBackground, so the share helper gets the
            // file just written.
            String FolderPath = getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            String CVSFilePath = FolderPath + CVSFileName;
            Utils.shareFile(GpsNmeaData.this, CVSFilePath, GpsNmeaData.this.getString(R.string.sharecsvtitle) );
        }
    }

    /**
     * Writes every row of the cursor to folderPath+CVSFileName and always closes the cursor in the
     * finally block, including after an IOException.
     */
    public static void dbToCSV(Cursor cursor, String folderPath, String CVSFileName) {
        try {
            File cvsFile = new File(folderPath+CVSFileName);
            // Any file of the same name is removed first; the FileWriter then creates it again.
            cvsFile.delete();

            int nrows = cursor.getCount();
            int ncols = cursor.getColumnCount();

            FileWriter fileWriter = new FileWriter(cvsFile);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            // With zero rows no header is written either, so the result is an empty file that is
            // still shared.
            if (nrows > 0) {
                cursor.moveToFirst();

                // Header line: column names joined by commas without quotes, in the cursor's
                // column order.
                for (int i = 0; i < ncols; i++) {
                    if (i != ncols - 1) {
                        bufferedWriter.write(cursor.getColumnName(i) + ",");
                    } else {
                        bufferedWriter.write(cursor.getColumnName(i));
                    }
                }
                bufferedWriter.newLine();

                for (int i = 0; i < nrows; i++) {
                    cursor.moveToPosition(i);

                    for (int k = 0; k < ncols; k++) {
                        if (k != ncols - 1) {
                            // Column index 1 is read as a long and written as a formatted
                            // date-time; every other column is written as its string value in
                            // double quotes.
                            if (k == 1) {
                                bufferedWriter.write("\"" + Utils.formatUTC(cursor.getLong(k), "yyyyMMdd HH:mm:ss.SSS") + "\",");
                            } else {
                                bufferedWriter.write("\"" + cursor.getString(k) + "\",");
                            }
                        } else {
                            bufferedWriter.write("\"" + cursor.getString(k) + "\"");
                        }
                    }
                    bufferedWriter.newLine();
                }
            }
            bufferedWriter.flush();
            bufferedWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //广告  插屏广告-VideoAd视频
    private boolean ifPopAd_temp_P4 = false;

    @Override
    protected void onDestroy() {
        if (mShowFeedSelfHAd != null) {
            mShowFeedSelfHAd.stop();
            mShowFeedSelfHAd.cancelRetry();
        }
        TrackManager.track(ConstTracker.page_NMEA,ConstTracker.tracker_Exit);
        // The looper is asked to quit before the database is closed, so queued sentences are
        // dropped rather than inserted into a closed handle.
        mHandlerThread.quit();
        if (db != null)
            db.close();
        // Null when permission was never granted in this session, so there is no listener to
        // remove.
        if (locationManager!=null)
            locationManager.removeNmeaListener(nmeaListener);
        handler.removeCallbacksAndMessages(null);
        if (pd!=null)
        {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 13 from the warning link; on a grant the listener is
        // registered here, since onCreate skipped it.
        if (requestCode == 13 && permissions.length > 0 && grantResults.length > 0) {
            Logger.i(TAG, "-----位置-----");
            if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //  如果允许定位权限
                Logger.i(TAG, "-----位置 同意-----");
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.addNmeaListener(nmeaListener);
            }else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                //  如果用户选择了不再提醒，则程序无法弹出对话框申请
                //  弹出对话框引导用户去设置界面设置
                Logger.i(TAG, "-----位置-不再弹出----");
                permissionUtil.GoToSetting(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is taken as a return from the settings screen; if permission now holds,
        // the listener is registered then.
        if (requestCode == 1) {
            if (IfTest.gpsTest_checkPermission(this)) {
                //  如果允许定位权限
                Logger.i(TAG, "-----位置 同意---onActivityResult--");
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.addNmeaListener(nmeaListener);
            }
        }
    }
}
