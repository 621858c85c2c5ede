/*
 * Runs the GNSS test screen. It takes location, satellite and NMEA callbacks through
 * GpsInfoListener, keeps the latest values in fields and records them in a SQLite file opened for
 * each session. Most callbacks hand their work to a private HandlerThread, which updates those
 * fields and writes the satellite tables. signalTask, on the main handler, reads the fields each
 * second, fills the views, writes geopoint, lost and track rows and detects when fixes stop.
 * Switching the test on starts GoServiceGPS and opens a new file; switching it off stops the
 * service and blanks the views; saving swaps in a fresh file.
 */
package cn.galdefen.dualsignal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.GnssStatus;
import android.location.Location;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.AdRewardBack;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.ads.load.ShowInsertAndFull;
import cn.galdefen.dualsignal.gpslist.GPSTrackBrowse;
import cn.galdefen.dualsignal.map.CEPTest;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.DilutionOfPrecision;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.NmeaUtils;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.ShareUtils;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;
import cn.galdefen.dualsignal.view.GpsSkyView;
import com.baidu.location.BDLocation;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is registered as the GpsInfoListener of the GoServiceGPS instance it creates in
 * onCreate. It owns the handle to the current session file, so every insert made anywhere in this
 * class goes into whichever file db points at when that insert runs.
 */
public class GpsFragment extends Fragment implements GpsInfoListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "GpsFragment";
    /**
     * Rolling history of the in-view C/N0 average. signalTask appends one value per tick and caps
     * the list at 60, so the chart covers about the last minute. The pause methods clear it.
     */
    private final ArrayList<Float> cn0ListRealtime = new ArrayList<>();
    /**
     * Same rolling history for the in-use average, kept in step with cn0ListRealtime, one value
     * per tick.
     */
    private final ArrayList<Float> cn0InusedListRealtime = new ArrayList<>();
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the fragment. signalTask and reTestTask are posted here and change views, which is why that
     * thread has to be the main thread.
     */
    private final Handler handler = new Handler();
    private ScrollView log_lostgps_scrollview;
    private TextView log_lostgps_tv;
    private LineChart chart;
    private GnssStatus mStatus;
    /**
     * Latest in-view and in-use C/N0 averages, written by the GNSS worker runnable and sampled
     * once per tick by signalTask into the rolling lists. Both go back to 0 when recording stops
     * or a save starts, so the chart then drops to zero instead of repeating an old value.
     */
    private float cn0InViewRealtime = 0;
    private float cn0InUsedRealtime = 0;
    private String mParam1;
    private String mParam2;
    // GPS点信息Adapter
    private SatelliteStatusAdapter mGnssAdapter;
    private RecyclerView mGnssStatusList;
    /**
     * Flag and status drawables are loaded once in onCreateView and shared by every row the
     * adapter binds. Rows bound before that point would find them null.
     */
    private Drawable mFlagUsa;
    private Drawable mFlagRussia;
    private Drawable mFlagJapan;
    private Drawable mFlagChina;
    private Drawable mFlagIndia;
    private Drawable mFlagEU;
    private Drawable mFlagOther;
    private Drawable isInUsed;
    private Drawable noInUsed;
    private TextView tv_loctype_info, tv_accuracy_info;
    private TextView tv_longitude_info;
    private TextView tv_altitude_info;
    private TextView tv_altitude_msl_info;
    private TextView tv_latitude_info;
    private TextView tv_speed_info;
    private ImageView mRecordingImage;
    // 闪烁动画
    private AlphaAnimation mRecordingImageAnimation;
    private TextView tv_bearing_info;
    private TextView tv_speedaccuracy_info;
    private TextView tv_bearingaccuracy_info;
    private TextView tv_ttff_info;
    private TextView tv_count_info;
    private TextView tv_pdop_info;
    private TextView tv_hvdop_info;
    private TextView tv_count_gps;
    private TextView tv_count_jp;
    private TextView tv_count_ru;
    private TextView tv_count_eu;
    private TextView tv_count_cn, tv_count_in, tv_datasave_gps;
    private TextView tv_cn0_inview_value, tv_cn0_inused_value, tv_address_info;
    private LinearLayout settings_gps_btn_ll, nmea_gps_btn_ll, datalist_gps_btn_ll, sharedata_gps_btn_ll, viewreport_gps_btn_ll, datasave_gps_btn_ll, clear_lostgps_ll, cep_gps_btn_ll, ll_temp_map_1, ll_temp_map_2, ll_temp_map_3, btn_vip_ll, btn_vip_ad_ll;
    private ListView lv;
    private ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> infoGpsList = new ArrayList<>();
    ArrayList<HashMap<String, Object>> mListItems = new ArrayList<>();
    /**
     * Handle to the current session file. The resume and save paths close it and replace it.
     * signalTask uses it on the main thread and the GNSS worker runnable uses it on
     * mHandlerThread.
     */
    private SQLiteDatabase db;
    private DatabaseHelperGPS helper;
    /**
     * Name of the current session file, built as GPSInfo_ plus a yyyyMMdd_HH_mm_ss stamp plus .db.
     * The report and share handlers reload it from MyApplication before they use it.
     */
    private String DATABASENAME;
    private MyApplication myApp;
    /**
     * Created in onCreate only so that this fragment can be set as its listener. The recording
     * service itself is started and stopped through Intents that name the GoServiceGPS class.
     */
    GoServiceGPS goServiceGPS;
    private double mlongitude;
    private double mlatitude;
    /**
     * Set on the first GPS fix so that firstTimerGPS keeps the time of that first fix and later
     * fixes leave it alone.
     */
    private boolean isRecordGPSTimer = false;
    private long firstTimerGPS = 0;
    /**
     * Time of the last tick on which signalTask saw num_GPS grow. When more than 10000 ms pass
     * after it with no growth, the fix counts as lost.
     */
    private long lin_Time;
    /**
     * The value of num_GPS that signalTask saw on its last success. A larger num_GPS means at
     * least one new fix arrived since then.
     */
    private int lin_numGPS = 0;
    /**
     * Count of GPS fixes, incremented on mHandlerThread by onGpsLocationReceived and wrapped back
     * to 1 after it passes 50.
     */
    private int num_GPS;
    /**
     * Copy of the log text, refreshed after every change, so that onResume can put the lines back
     * into a TextView created again with the view.
     */
    private String lin_log_lostgps_tv;
    private LinearLayout notes_gps_ll;
    private TextView notes_gps_tv;
    private SharedPreferences prefs;
    private View view;
    private GpsSkyView mGpsSkyView;
    /**
     * Latest horizontal and vertical DOP as strings, parsed from GSA sentences. Both are null
     * until the first sentence that NmeaUtils can parse.
     */
    private String value_h_pod;
    private String value_v_pod;
    /**
     * Averages as strings, used for the C/N0 views and for the InView_cn0 and InUsed_cn0 columns.
     * The worker sets "0.0" when no satellite qualifies; before the first status update they are
     * null.
     */
    private String value_mCn0InViewAvg;
    private String value_mCn0UsedAvg;
    private String value_pdop;
    /**
     * Each location callback sets this to an empty string. signalTask shows it whenever it is not
     * null.
     */
    private String value_address_str;
    private String value_altitudeMsl;
    /**
     * Totals from the last GNSS status update, after duplicate entries are resolved. When the
     * in-view total is 0, signalTask clears the sky view and the satellite list.
     */
    private int value_inused_count;
    private int value_inview_count;
    /**
     * Per-constellation used and in-view counts as strings. They start as "-", so the first tick
     * shows "-/-" until a status update fills them.
     */
    private String value_inused_count_gps = "-";
    private String value_inview_count_gps = "-";
    private String value_inused_count_glonass = "-";
    private String value_inview_count_glonass = "-";
    private String value_inused_count_galileo = "-";
    private String value_inview_count_galileo = "-";
    private String value_inused_count_beidou = "-";
    private String value_inview_count_beidou = "-";
    private String value_inused_count_qzss = "-";
    private String value_inview_count_qzss = "-";
    private String value_inused_count_irnss = "-";
    private String value_inview_count_irnss = "-";
    private LinearLayout ll_dong_gps;
    private LinearLayout ll_dong_vip_banner;
    private LinearLayout ll_ad_free_unlock_dong;
    private LinearLayout ll_dong_net_permission_gps_switcher;
    private LinearLayout ll_dong_net_permission_location_warn;
    /**
     * lostgps_tempB holds the state signalTask wants to log on this tick, and lostgps_tempA holds
     * the last state it logged. A log line and a lost row are written only when the two differ, so
     * a state that repeats is recorded once.
     */
    private String lostgps_tempB = "";
    private String lostgps_tempA = "";
    // 区分是否已经离开页面，第一次载入，read DB
    private boolean isLoaded = false;

    private String latitude;
    private String longitude;
    private String altitude;
    private String bearing;
    private String speed;
    private String accuracy_h_netloc;
    private String h_v_accuracy_h;
    private String h_v_accuracy_v;
    /**
     * latitude_netloc and longitude_netloc take the pair returned by Utils.wgs84ToBd09 for the
     * *_sdk columns. The *_android fields keep the coordinates as the network fix reported them;
     * those are displayed and stored in the plain latitude and longitude columns.
     */
    private String latitude_netloc;
    private String longitude_netloc;
    private String latitude_netloc_android;
    private String longitude_netloc_android;
    /**
     * Source of the newest result, one of the VALUE_LOCTYPE_GPS_* strings set by the callbacks.
     * signalTask picks its branch, and the LocType code written with the row, from this value.
     */
    private String loctype;
    /**
     * TTFF text that outlives view recreation. It starts as Const.String_NA_Char, which signalTask
     * treats as "not shown yet".
     */
    private String lin_ttff = Const.String_NA_Char;
    /**
     * Lost or satellite state that signalTask derives from num_GPS. While it holds the lost
     * string, network and failure results are recorded instead of the last satellite fix.
     */
    private String loctype_lin;
    private String speedAccuracy;
    private String bearingAccuracy;
    /**
     * Filled from Utils.wgs84ToBd09 of each GPS fix and written to the *_sdk columns of the
     * satellite-fix row.
     */
    private String latitude_gaode;
    private String longitude_gaode;
    /**
     * The code string "61" after a GPS fix and "161" after a network fix, copied into the
     * LocTypeSDK column.
     */
    private String locTypeSdk;
    // 是否能够使用 Boolean.
    private boolean available = true;
    // 是否开启过数据库，如果没有，就应该排除进去。
    private boolean isHasDb = false;
    /**
     * True between onResume and onPause. While it is false, the GNSS worker skips refreshing the
     * sky view and the list.
     */
    private boolean ifVisibleGpsFragment = false;
    /**
     * Sound id returned by soundPool.load in onCreate; it is played as the lost-fix alarm.
     */
    int soundPool_id;
    /**
     * Keeps the enter and exit tracking events paired. onResume sends enter only while this is
     * true and then clears it; onDestroyView sends exit only while it is false and then sets it
     * back.
     */
    private boolean canTrack = true;
    /**
     * Makes onResume call ToolsServer.addUseCount for key0002 once per fragment instance rather
     * than on every resume.
     */
    private boolean isDoFirst = false;
    /**
     * Result of OldCodeReNormal.ifPopAd(4). The stop, share and save handlers recompute it before
     * deciding whether to show an ad.
     */
    private boolean ifPopAd_temp_P4 = false;
    /**
     * Spinner shown by the save confirmation and dismissed by reTestTask three seconds later.
     */
    private ProgressDialog pd;
    /**
     * Handler on mHandlerThread. The GNSS, network, GPS and NMEA callbacks post their work here,
     * so parsing, counting and satellite inserts stay off the main thread.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private Switch gps_test_switch;
    /**
     * True after a satellite-fix row has been shown. The first network result after that blanks
     * the satellite-only views once and clears the flag.
     */
    private boolean ifSet;
    /**
     * Ticks spent in the failed state. A failed row is written only when the count exceeds 20; the
     * count then starts again.
     */
    int loc_failed = 0;
    /**
     * Time of the previous tap on the clear-log button, used by the 500 ms double-tap check.
     */
    private long firstTime;
    private SoundPool soundPool;
    /**
     * Main-thread loop that turns the latest callback fields into screen text and database rows,
     * one pass per second after its first delayed post. It also decides lost versus success,
     * drives the log and the alarm, and saves TTFF once.
     */
    private Runnable signalTask = new Runnable() {
        @Override
        public void run() {
            // Reposting before any work keeps the one-second loop alive even when a later step
            // throws. The loop ends only when removeCallbacks is called, which the pause methods
            // and onDestroy do.
            handler.postDelayed(this, 1000);
            // Opens a session file late when none is open but permission and the test setting now
            // allow it, for example after permission is granted while the loop is already running.
            if (!isHasDb) {
                if (IfTest.gpsTest_checkPermission(getActivity())) {
                    if (IfTest.gpsTest(getActivity())) {
                        isHasDb = true;
                        // Same name pattern as onCreate and the resume and save paths, so the
                        // report and share lookups treat files from every path alike.
                        DATABASENAME = "GPSInfo".concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");

                        Logger.i("GpsFragment", "DATABASENAME" + DATABASENAME);

                        // MyApplication has to hear the new name before any lookup. The report and
                        // share buttons read the name back from there rather than from
                        // DATABASENAME.
                        myApp.setDbNameGps(DATABASENAME);

                        String DB_PATH = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator;
                        helper = new DatabaseHelperGPS(getActivity(), DB_PATH + DATABASENAME);
                        db = helper.getWritableDatabase();
                        DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);

                    }
                } else {
                    isHasDb = false;
                }
            }

            // adLevel is read once per tick and reused by every Lock decision below, so a change
            // of level shows up on the next tick.
            int adLevel = Utils.get_ad_level(getActivity());
            // The banner is only ever shown here, never hidden; onResume hides it when available
            // is true or the ad level is 0. The GONE check stops the visibility work from running
            // again every second once the banner is up.
            if (!available && adLevel != 0 && ll_dong_vip_banner.getVisibility() == View.GONE) {
                ll_dong_vip_banner.setVisibility(View.VISIBLE);
                if (ifAllowAd.getValue(getActivity()) == 1) {
                    ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                } else {
                    ll_ad_free_unlock_dong.setVisibility(View.GONE);
                }
            }
            // One value is appended every tick, even without a new status, so the chart is a
            // timeline with one point per second. An old average repeats until the GNSS worker
            // writes a new one.
            cn0ListRealtime.add(cn0InViewRealtime);
            cn0InusedListRealtime.add(cn0InUsedRealtime);

            // Removing index 0 keeps at most 60 values. On the 61st tick the list holds 61 for a
            // moment, the oldest is dropped, and the 60 points fill the chart's fixed 0 to 60 x
            // range.
            if (cn0ListRealtime.size() > 60)
                cn0ListRealtime.remove(0);
            if (cn0InusedListRealtime.size() > 60)
                cn0InusedListRealtime.remove(0);

            // setData rebuilds both data sets from the two lists, and invalidate asks the chart to
            // redraw with them.
            setData(cn0ListRealtime, cn0InusedListRealtime);
            chart.invalidate();

            // Exceptions in the display and insert steps are swallowed, so a single bad value only
            // skips the rest of this block for one tick. While db is still null, the first insert
            // throws here and the rest of the block waits for a later tick; the TTFF block below
            // runs either way.
            try {


                // Lost state: the last GPS fix is more than 10 s old. The row is built from
                // whatever else is current: a network result (LocType 161), a failure (404), or
                // neither (400).
                if (loctype_lin != null && loctype_lin.equals(getString(R.string.VALUE_LOCTYPE_GPS_LOST))) {
                    // A network result while satellites are lost. The raw network coordinates are
                    // shown, and both coordinate pairs are stored with LocType 161.
                    if (loctype != null && loctype.equals(getString(R.string.VALUE_LOCTYPE_GPS_WIFI))) {
                        tv_loctype_info.setText(loctype);
                        if (longitude_netloc_android != null)
                            tv_longitude_info.setText(longitude_netloc_android);
                        if (latitude_netloc_android != null)
                            tv_latitude_info.setText(latitude_netloc_android);
                        tv_count_info.setText(value_inused_count + "/" + value_inview_count);
                        ContentValues values = new ContentValues();
                        values.put("latitude", latitude_netloc_android);
                        values.put("longitude", longitude_netloc_android);
                        values.put("latitude_sdk", latitude_netloc);
                        values.put("longitude_sdk", longitude_netloc);
                        values.put("LocType", "161");
                        if (locTypeSdk != null)
                            values.put("LocTypeSDK", locTypeSdk);
                        if (accuracy_h_netloc != null)
                            values.put("accuracy_h", accuracy_h_netloc);
                        values.put("InUsed", value_inused_count);
                        values.put("InView", value_inview_count);
                        values.put("InUsed_cn0", value_mCn0UsedAvg);
                        values.put("InView_cn0", value_mCn0InViewAvg);
                        values.put("time", System.currentTimeMillis());
                        db.insert("geopoint", null, values);

                        // ifSet means the satellite-only views still show satellite values. They
                        // are blanked with hyphens once and the flag is cleared, so later network
                        // ticks leave the hyphens alone.
                        if (ifSet) {
                            tv_accuracy_info.setText(getString(R.string.hyphen));
                            tv_altitude_info.setText(getString(R.string.hyphen));
                            tv_speed_info.setText(getString(R.string.hyphen));
                            tv_speedaccuracy_info.setText(getString(R.string.hyphen));
                            tv_bearing_info.setText(getString(R.string.hyphen));
                            tv_bearingaccuracy_info.setText(getString(R.string.hyphen));
                            tv_pdop_info.setText(getString(R.string.hyphen));
                            tv_hvdop_info.setText(getString(R.string.hyphen));
                            tv_altitude_msl_info.setText(getString(R.string.hyphen));
                        }
                        ifSet = false;
                    } else if (loctype != null && loctype.equals(getString(R.string.VALUE_LOCTYPE_GPS_FAILED))) {
                        // 定位失败时，计数超过20次才写入一次数据库
                        if (loc_failed > 20) {
                            // Trace: loc_failed climbs from 0 to 20 with no write. At 21 the row
                            // is written, the counter resets to 0 and the increment below makes it
                            // 1, so after the first write a failed row follows every 21 failed
                            // ticks.
                            tv_loctype_info.setText(loctype);
                            ContentValues values = new ContentValues();
                            values.put("LocType", "404");
                            values.put("time", System.currentTimeMillis());
                            values.put("InUsed", value_inused_count);
                            values.put("InView", value_inview_count);
                            values.put("InUsed_cn0", value_mCn0UsedAvg);
                            values.put("InView_cn0", value_mCn0InViewAvg);
                            db.insert("geopoint", null, values);
                            loc_failed = 0;
                        }
                        // The counter is not reset when the state changes. Going back to failed
                        // later continues counting from where it stopped.
                        loc_failed++;
                    } else {
                        // Neither a network result nor a failure: the lost label itself is shown,
                        // and a bare 400 row records the counts and the C/N0 averages.
                        tv_loctype_info.setText(loctype_lin);
                        ContentValues values = new ContentValues();
                        values.put("LocType", "400");
                        values.put("time", System.currentTimeMillis());
                        values.put("InUsed", value_inused_count);
                        values.put("InView", value_inview_count);
                        values.put("InUsed_cn0", value_mCn0UsedAvg);
                        values.put("InView_cn0", value_mCn0InViewAvg);
                        db.insert("geopoint", null, values);
                    }
                } else {
                    // Not lost, and the newest result came from satellites. Every known field is
                    // shown, or replaced by the Lock text when gated, and all of them go into one
                    // LocType 61 row.
                    if (loctype != null && loctype.equals(getString(R.string.VALUE_LOCTYPE_GPS_SATELLITE))) {
                        tv_loctype_info.setText(loctype);
                        ContentValues values = new ContentValues();
                        // Coordinates and counts are always shown; only the measurements below
                        // follow the available/adLevel gate.
                        if (longitude != null) {
                            tv_longitude_info.setText(longitude);
                            values.put("longitude", longitude);
                        }
                        if (latitude != null) {
                            tv_latitude_info.setText(latitude);
                            values.put("latitude", latitude);
                        }

                        // The converted pair goes into the *_sdk columns, the same columns where
                        // the network branch stores its converted pair.
                        if (longitude_gaode != null) {
                            values.put("longitude_sdk", longitude_gaode);

                        }
                        if (latitude_gaode != null) {
                            values.put("latitude_sdk", latitude_gaode);

                        }


                        tv_count_info.setText(value_inused_count + "/" + value_inview_count);
                        values.put("InUsed", value_inused_count);
                        values.put("InView", value_inview_count);
                        // Gate used for every measurement below. The value is shown when available
                        // is true, or when the ad level is 0 even if not available; otherwise the
                        // Lock text is shown. The database row gets the real value in all three
                        // cases.
                        if (h_v_accuracy_h != null) {
                            if (available) {
                                tv_accuracy_info.setText(h_v_accuracy_h + "/" + h_v_accuracy_v + " m");
                            } else {
                                if (adLevel == 0)
                                    tv_accuracy_info.setText(h_v_accuracy_h + "/" + h_v_accuracy_v + " m");
                                else
                                    tv_accuracy_info.setText(getString(R.string.Lock));
                            }
                            values.put("accuracy_h", h_v_accuracy_h);
                            // accuracy_v is written only on API 26 and later, where
                            // onGpsLocationReceived fills h_v_accuracy_v.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                values.put("accuracy_v", h_v_accuracy_v);
                        }
                        if (altitude != null) {

                            if (available) {
                                tv_altitude_info.setText(altitude + " m");
                            } else {
                                if (adLevel == 0)
                                    tv_altitude_info.setText(altitude + " m");
                                else
                                    tv_altitude_info.setText(getString(R.string.Lock));
                            }
                            values.put("altitude", altitude);

                        }
                        if (speed != null) {
                            if (available) {
                                tv_speed_info.setText(speed + " m/s");
                            } else {
                                if (adLevel == 0)
                                    tv_speed_info.setText(speed + " m/s");
                                else
                                    tv_speed_info.setText(getString(R.string.Lock));
                            }
                            values.put("speed", speed);

                        }
                        if (speedAccuracy != null) {
                            if (available) {
                                tv_speedaccuracy_info.setText(speedAccuracy + " m/s");
                            } else {
                                if (adLevel == 0)
                                    tv_speedaccuracy_info.setText(speedAccuracy + " m/s");
                                else
                                    tv_speedaccuracy_info.setText(getString(R.string.Lock));
                            }
                            values.put("speedAccuracy", speedAccuracy);

                        }
                        if (bearing != null) {
                            if (available) {
                                tv_bearing_info.setText(bearing + "\u00B0");
                            } else {
                                if (adLevel == 0)
                                    tv_bearing_info.setText(bearing + "\u00B0");
                                else
                                    tv_bearing_info.setText(getString(R.string.Lock));
                            }
                            values.put("bearing", bearing);

                        }
                        if (bearingAccuracy != null) {
                            if (available) {
                                tv_bearingaccuracy_info.setText(bearingAccuracy + "\u00B0");
                            } else {
                                if (adLevel == 0)
                                    tv_bearingaccuracy_info.setText(bearingAccuracy + "\u00B0");
                                else
                                    tv_bearingaccuracy_info.setText(getString(R.string.Lock));
                            }
                            values.put("bearingAccuracy", bearingAccuracy);

                        }
                        if (value_pdop != null) {
                            if (available) {
                                tv_pdop_info.setText(value_pdop);
                            } else {
                                if (adLevel == 0)
                                    tv_pdop_info.setText(value_pdop);
                                else
                                    tv_pdop_info.setText(getString(R.string.Lock));
                            }
                            values.put("PDOP", value_pdop);

                        }

                        // HDOP and VDOP share one view as "H/V". This branch runs when HDOP exists
                        // and the else branch when only VDOP exists. The VDOP column is written
                        // separately below, so it is stored in both cases.
                        if (value_h_pod != null) {
                            if (available) {
                                tv_hvdop_info.setText(value_h_pod + "/" + value_v_pod);
                            } else {
                                if (adLevel == 0)
                                    tv_hvdop_info.setText(value_h_pod + "/" + value_v_pod);
                                else
                                    tv_hvdop_info.setText(getString(R.string.Lock));
                            }
                            values.put("HDOP", value_h_pod);
                        } else {
                            if (value_v_pod != null) {
                                if (available) {
                                    tv_hvdop_info.setText(value_h_pod + "/" + value_v_pod);
                                } else {
                                    if (adLevel == 0)
                                        tv_hvdop_info.setText(value_h_pod + "/" + value_v_pod);
                                    else
                                        tv_hvdop_info.setText(getString(R.string.Lock));
                                }
                            }
                        }
                        if (value_v_pod != null) {
                            values.put("VDOP", value_v_pod);

                        }
                        // Mean-sea-level altitude from GGA and GNS sentences, kept apart from the
                        // fix altitude held in altitude.
                        if (value_altitudeMsl != null) {
                            if (available) {
                                tv_altitude_msl_info.setText(value_altitudeMsl + " m");
                            } else {
                                if (adLevel == 0)
                                    tv_altitude_msl_info.setText(value_altitudeMsl + " m");
                                else
                                    tv_altitude_msl_info.setText(getString(R.string.Lock));
                            }
                            values.put("altitude_msl", value_altitudeMsl);

                        }
                        if (locTypeSdk != null) {
                            values.put("LocTypeSDK", locTypeSdk);
                        }
                        // In the LocType column, 61 marks a satellite fix, next to 161 for a
                        // network fix, 404 for a failure and 400 for a lost fix with nothing else.
                        values.put("LocType", "61");
                        values.put("InUsed_cn0", value_mCn0UsedAvg);
                        values.put("InView_cn0", value_mCn0InViewAvg);
                        values.put("time", System.currentTimeMillis());
                        db.insert("geopoint", null, values);
                        // Tells a later network tick that the satellite-only views now hold values
                        // it must blank.
                        ifSet = true;
                    }
                    // A second check outside the satellite branch. loctype holds only one string,
                    // so at most one of satellite, network or failed runs while the fix is not
                    // lost. A network row is written on every tick while the newest result is a
                    // network fix.
                    if (loctype != null && loctype.equals(getString(R.string.VALUE_LOCTYPE_GPS_WIFI))) {
                        tv_loctype_info.setText(loctype);
                        if (longitude_netloc_android != null)
                            tv_longitude_info.setText(longitude_netloc_android);
                        if (latitude_netloc_android != null)
                            tv_latitude_info.setText(latitude_netloc_android);
                        tv_count_info.setText(value_inused_count + "/" + value_inview_count);
                        ContentValues values = new ContentValues();
                        values.put("latitude", latitude_netloc_android);
                        values.put("longitude", longitude_netloc_android);
                        values.put("latitude_sdk", latitude_netloc);
                        values.put("longitude_sdk", longitude_netloc);
                        values.put("LocType", "161");
                        if (locTypeSdk != null)
                            values.put("LocTypeSDK", locTypeSdk);
                        if (accuracy_h_netloc != null)
                            values.put("accuracy_h", accuracy_h_netloc);
                        values.put("InUsed", value_inused_count);
                        values.put("InView", value_inview_count);
                        values.put("InUsed_cn0", value_mCn0UsedAvg);
                        values.put("InView_cn0", value_mCn0InViewAvg);
                        values.put("time", System.currentTimeMillis());
                        db.insert("geopoint", null, values);

                        if (ifSet) {
                            tv_accuracy_info.setText(getString(R.string.hyphen));
                            tv_altitude_info.setText(getString(R.string.hyphen));
                            tv_speed_info.setText(getString(R.string.hyphen));
                            tv_speedaccuracy_info.setText(getString(R.string.hyphen));
                            tv_bearing_info.setText(getString(R.string.hyphen));
                            tv_bearingaccuracy_info.setText(getString(R.string.hyphen));
                            tv_pdop_info.setText(getString(R.string.hyphen));
                            tv_hvdop_info.setText(getString(R.string.hyphen));
                            tv_altitude_msl_info.setText(getString(R.string.hyphen));
                        }
                        ifSet = false;
                    } else if (loctype != null && loctype.equals(getString(R.string.VALUE_LOCTYPE_GPS_FAILED))) {
                        // 定位失败时，计数超过20次才写入一次数据库
                        if (loc_failed > 20) {
                            // Same 21-tick throttle as in the lost branch; both branches share
                            // loc_failed.
                            tv_loctype_info.setText(loctype);
                            ContentValues values = new ContentValues();
                            values.put("LocType", "404");
                            values.put("time", System.currentTimeMillis());
                            values.put("InUsed", value_inused_count);
                            values.put("InView", value_inview_count);
                            values.put("InUsed_cn0", value_mCn0UsedAvg);
                            values.put("InView_cn0", value_mCn0InViewAvg);
                            db.insert("geopoint", null, values);
                            loc_failed = 0;
                        }
                        loc_failed++;
                    }
                }
                if (value_address_str != null)//地址信息不为空时显示
                    tv_address_info.setText(value_address_str);
                // The averages are strings from the GNSS worker. Before its first update they are
                // null, and "0.0" is shown instead.
                if (value_mCn0InViewAvg != null) {
                    tv_cn0_inview_value.setText(value_mCn0InViewAvg);
                } else {
                    tv_cn0_inview_value.setText("0.0");
                }
                if (value_mCn0UsedAvg != null) {
                    tv_cn0_inused_value.setText(value_mCn0UsedAvg);
                } else {
                    tv_cn0_inused_value.setText("0.0");
                }
                // GPS, QZSS and IRNSS counts are always shown; only GLONASS, Galileo and BeiDou
                // follow the Lock gate.
                tv_count_gps.setText(value_inused_count_gps + "/" + value_inview_count_gps);

                if (available) {
                    tv_count_ru.setText(value_inused_count_glonass + "/" + value_inview_count_glonass);
                    tv_count_eu.setText(value_inused_count_galileo + "/" + value_inview_count_galileo);
                    tv_count_cn.setText(value_inused_count_beidou + "/" + value_inview_count_beidou);

                } else {
                    if (adLevel == 0) {
                        tv_count_ru.setText(value_inused_count_glonass + "/" + value_inview_count_glonass);
                        tv_count_eu.setText(value_inused_count_galileo + "/" + value_inview_count_galileo);
                        tv_count_cn.setText(value_inused_count_beidou + "/" + value_inview_count_beidou);
                    } else {
                        tv_count_ru.setText(getString(R.string.Lock));
                        tv_count_eu.setText(getString(R.string.Lock));
                        tv_count_cn.setText(getString(R.string.Lock));

                    }
                }


                tv_count_jp.setText(value_inused_count_qzss + "/" + value_inview_count_qzss);
                tv_count_in.setText(value_inused_count_irnss + "/" + value_inview_count_irnss);

                // Success: num_GPS grew since the last tick, so at least one fix arrived. Example:
                // lin_numGPS is 7 and num_GPS is 9, so the time is stamped, lin_numGPS becomes 9
                // and the state becomes success with the satellite type.
                if (num_GPS > 0 && num_GPS > lin_numGPS) {
                    lin_Time = System.currentTimeMillis();
                    lin_numGPS = num_GPS;
                    lostgps_tempB = getString(R.string.loc_success);
                    loctype_lin = getString(R.string.VALUE_LOCTYPE_GPS_SATELLITE);

                } else {
                    // Lost: no new fix for more than 10000 ms while fixes did arrive before
                    // (num_GPS > 0). While num_GPS is 0 nothing is declared, so a session that
                    // never got a fix is never logged as lost. When neither condition holds, the
                    // state from the previous tick stays.
                    if (num_GPS > 0 && num_GPS == lin_numGPS && System.currentTimeMillis() - lin_Time > 10000) {
                        if (available) {
                            // When gated, the Lock text is logged instead of the lost text. The
                            // lost-table step below treats both as lost.
                            lostgps_tempB = getString(R.string.loc_lost);
                        } else {
                            if (adLevel == 0)
                                lostgps_tempB = getString(R.string.loc_lost);
                            else
                                lostgps_tempB = getString(R.string.Lock);
                        }
                        loctype_lin = getString(R.string.VALUE_LOCTYPE_GPS_LOST);
                        // Compares the alarm setting with its "on" value. This check runs on every
                        // tick while the gap lasts, so the sound and the toast repeat each second
                        // until a fix arrives.
                        if (prefs
                                .getString(getResources().getString(R.string.setting_lostgps_alarm_key), "")
                                .equals(getResources()
                                        .getString(R.string.setting_lostgps_alarm_on_value))) {
                            // SoundPool.play arguments are the sound loaded in onCreate, full left
                            // and right volume, priority 0, loop 1 (played twice in total) and
                            // rate 2 (double speed).
                            soundPool.play(soundPool_id, 1,
                                    1, 0, 1, 2);

                            Toast toast = Toast.makeText(getActivity(), getResources()
                                    .getString(R.string.lostgps_toast_str), Toast.LENGTH_LONG);
                            toast.show();
                        }

                    }
                }

                // 记录上一次log和这次log记录的信息，实时更新（目前固定1秒一次更新）
                if (!lostgps_tempA.equals(lostgps_tempB)) {
                    // The logged state is remembered first, so the same state is never logged
                    // twice in a row. Only transitions, such as success then lost then success,
                    // add lines.
                    lostgps_tempA = lostgps_tempB;
                    long currentMillis = System.currentTimeMillis();
                    final String date = Utils.formatUTC(currentMillis, "HH:mm:ss");
                    logText(log_lostgps_tv, log_lostgps_scrollview, date + " " + lostgps_tempB);


                    // logText appends at once when it is called on the UI thread, as it is here,
                    // so this copy already includes the new line. onResume puts the copy back
                    // after the view is recreated.
                    lin_log_lostgps_tv = log_lostgps_tv.getText().toString();
                    // 数据库插入
                    ContentValues values = new ContentValues();
                    values.put("time", currentMillis);
                    // lost column: 0 for the lost or Lock text, 1 for the success text. Any other
                    // state, such as the stop text the save handler sets, gives a row with only
                    // the time.
                    if (lostgps_tempB.equals(getString(R.string.loc_lost)) || lostgps_tempB.equals(getString(R.string.Lock))) {
                        values.put("lost", 0);
                    } else if (lostgps_tempB.equals(getString(R.string.loc_success))) {
                        values.put("lost", 1);
                    }
                    db.insert("lost", null, values);
                }
                // No satellite had a C/N0 above 0.0 in the last status, so the sky view and the
                // list are emptied here. The GNSS worker leaves the UI alone when its list is
                // empty, so this is the only place that clears them during a session.
                if (value_inview_count == 0) {
                    mGpsSkyView.setGnssStatusNull(0);
                    infoGpsList.clear();

                    mGnssAdapter.notifyDataSetChanged();

                }
            } catch (Exception e) {

            }
            // TTFF is fetched from MyApplication until it appears once. After that the view no
            // longer shows the NA text and this block does nothing; the pause methods put the NA
            // text back, which arms it again for the next session.
            if (tv_ttff_info.getText().toString().equals(Const.String_NA_Char)) {
                String str_ttff = myApp.getStr_ttff();
                Logger.i("GpsFragment","首次定位---Fragment接收TTFF"+str_ttff);
                // str_ttff has to parse as an int. A bad value throws before the view changes, so
                // the view still shows NA and the lookup is tried again on the next tick.
                if (str_ttff != null && !Const.String_NA_Char.equals(str_ttff)) {
                    try {
                        Logger.i("GpsFragment","首次定位---Fragment显示"+ Utils.getTimerdiff(getActivity(), Integer.parseInt(str_ttff)));
                        tv_ttff_info.setText(Utils.getTimerdiff(getActivity(), Integer.parseInt(str_ttff)));
                        lin_ttff = tv_ttff_info.getText().toString();
                        ContentValues values = new ContentValues();
                        // The raw integer goes into the track table, not the formatted text shown
                        // in the view.
                        values.put("TTFF", Integer.parseInt(str_ttff));
                        db.insert("track", null, values);
                        Logger.i("GpsFragment","首次定位---插入db成功");
                    } catch (Exception e) {
                    }
                }

            }
        }
    };


    /**
     * Factory that stores the two strings under the same keys that onCreate reads back into
     * mParam1 and mParam2. Fragment arguments are saved with the fragment, so the values come back
     * after recreation.
     */
    public static GpsFragment newInstance(String param1, String param2) {
        GpsFragment fragment = new GpsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Sets up what outlives the view: the listener registration, the worker thread, preferences,
     * the alarm sound and, when the test is enabled and permitted, the first session file. It runs
     * before onCreateView, so none of this may touch views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("GpsFragment", "GpsFragment onCreate()");
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }

        goServiceGPS = new GoServiceGPS();
        goServiceGPS.setGpsInfoListener(this);

        // A single worker thread runs the posted callback work in arrival order, so field writes
        // from different callbacks never overlap with each other. They can still interleave with
        // signalTask reading those fields on the main thread.
        mHandlerThread = new HandlerThread("myHandlerThread_GpsFragment");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());


        prefs = getActivity().getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE);
        // SoundPool with up to ten simultaneous streams. Loading is asynchronous, so an alarm
        // triggered before loading completes plays nothing.
        soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        soundPool_id = soundPool.load(getActivity(), R.raw.max, 1);
        myApp = (MyApplication) getActivity().getApplication();

        // Opens the session file at once when the test is already on and permitted, so rows from
        // the first ticks have somewhere to go. Otherwise signalTask or a resume path opens one
        // later.
        if (IfTest.gpsTest_checkPermission(getActivity())) {
            if (IfTest.gpsTest(getActivity())) {
                isHasDb = true;
                DATABASENAME = "GPSInfo".concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");
                Logger.i("GpsFragment", "DATABASENAME" + DATABASENAME);
                myApp.setDbNameGps(DATABASENAME);
                // Marks recording in MyApplication; the pause methods clear it.
                myApp.setRecordingGps(true);
                String filePath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator;
                helper = new DatabaseHelperGPS(getActivity(), filePath.concat(DATABASENAME));
                db = helper.getWritableDatabase();
                DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);

            }
        } else {
            isHasDb = false;
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.i("GpsFragment", "GpsFragment onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Logger.i("GpsFragment", "GpsFragment onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.i("GpsFragment", "GpsFragment onStop()");
        super.onStop();
    }

    /**
     * Only the visibility flag changes here. The service, the one-second loop and the worker keep
     * running while the screen is hidden, so recording goes on in the background.
     */
    @Override
    public void onPause() {
        Logger.i("GpsFragment", "GpsFragment onPause()");
        ifVisibleGpsFragment = false;


        super.onPause();

    }
    /**
     * Runs three seconds after a save is confirmed. It restores the recording look, restarts the
     * service, clears the log, confirms with a dialog and closes the saving spinner. The stop
     * handler removes it if the test is switched off during the wait, so a cancelled save cannot
     * restart the service.
     */
    private Runnable reTestTask = new Runnable() {
        @Override
        public void run() {

            // Setting the recording text also makes isRecording true again, which lets the save
            // button work again.
            tv_datasave_gps.setText(getString(R.string.recording_state));
            tv_datasave_gps.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
            Intent intent = new Intent(getActivity(), GoServiceGPS.class);
            getActivity().startService(intent);



            // The log is cleared for the new file, and lin_log_lostgps_tv follows so that onResume
            // does not bring the old lines back.
            log_lostgps_tv.setText("");
            lin_log_lostgps_tv = log_lostgps_tv.getText().toString();
            DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_savedata_title), getString(R.string.toast_savedata_message), R.drawable.pay_success, getString(R.string.payfor_dialog_close_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }
            );
            // pd is built by the save handler just before this task is posted. Dismissing it
            // closes the spinner opened there.
            if (pd != null) {
                pd.dismiss();
            }
        }
    };

    /**
     * Brings the screen in line with current system state each time it becomes visible: the
     * location switch, permission, the map entries, the availability gate, and the restored log
     * and TTFF text. It relies on the views from onCreateView.
     */
    @Override
    public void onResume() {
        Logger.i("GpsFragment", "GpsFragment onResume()");
        if (canTrack) {
            TrackManager.track(ConstTracker.page_GpsFragment, ConstTracker.tracker_Enter);
            canTrack = false;
        }

        // The system location warning follows the system switch on every resume, since the user
        // may have changed it in settings meanwhile.
        if (!Utils.isOPen(getActivity())) {
            ll_dong_net_permission_gps_switcher.setVisibility(View.VISIBLE);
        } else {
            ll_dong_net_permission_gps_switcher.setVisibility(View.GONE);
        }


        // Recording follows system location, permission and the stored test setting. The
        // _no_service resume variant keeps a file that is already open, so returning to the screen
        // does not start a new file.
        if (Utils.isOPen(getActivity())) {
            if (IfTest.gpsTest_checkPermission(getActivity())) {
                ll_dong_net_permission_location_warn.setVisibility(View.GONE);
                if (IfTest.gpsTest(getActivity())) {
                    setResumeRecordingState_no_service();
                } else {
                    setPauseRecordingState_no_service();
                }
            } else {
                ll_dong_net_permission_location_warn.setVisibility(View.VISIBLE);
                setPauseRecordingState_no_service();
            }
        } else {
            // System location is off, so recording is paused whatever the stored setting says. The
            // permission warning is shown only if location permission is missing.
            setPauseRecordingState_no_service();
            if (!IfTest.checkPermission_location(getActivity())) {
                ll_dong_net_permission_location_warn.setVisibility(View.VISIBLE);
            } else {
                ll_dong_net_permission_location_warn.setVisibility(View.GONE);
            }
        }

        // Map entries and the CEP button are hidden only for the value 0; the default -1 and any
        // other value show them. The check repeats here because the preference can change while
        // the screen is away.
        int xml_bridge_map_param = (Integer) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_map_param", Integer.valueOf(-1));
        if (xml_bridge_map_param == 0) {
            ll_temp_map_1.setVisibility(View.GONE);
            ll_temp_map_2.setVisibility(View.GONE);
            ll_temp_map_3.setVisibility(View.GONE);

            cep_gps_btn_ll.setVisibility(View.GONE);
        } else {
            ll_temp_map_1.setVisibility(View.VISIBLE);
            ll_temp_map_2.setVisibility(View.VISIBLE);
            ll_temp_map_3.setVisibility(View.VISIBLE);

            cep_gps_btn_ll.setVisibility(View.VISIBLE);
        }

        // available decides whether gated values are shown. Level 0 and unknown levels always
        // allow. Level 1 allows while the key0002 count is below 15, and level 2 while it is below
        // 5. Example: level 2 with a count of 5 gives false.
        int get_ava_level = Utils.get_ava_level(getActivity());
        switch (get_ava_level) {
            case 0:
                available = true;//有覆盖
                break;
            case 1:
                int int_value3 = (Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0002", Integer.valueOf(0));
                if (int_value3 < 15) {
                    available = true;//有覆盖
                } else {
                    available = false;//无覆盖
                }
                break;
            case 2:
                int int_value = (Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0002", Integer.valueOf(0));
                if (int_value < 5) {
                    available = true;//有覆盖
                } else {
                    available = false;//无覆盖
                }
                break;
            default:
                available = true;//有覆盖
                break;
        }
        int ad_level = Utils.get_ad_level(getActivity());
        // The banner is hidden when either condition allows. Otherwise it is left as it is, and
        // signalTask shows it on its next tick.
        if (available || ad_level == 0) {
            //层级覆盖
            ll_dong_vip_banner.setVisibility(View.GONE);
        }

        // Counts use of this screen under key0002, the same key the availability check above
        // reads, once per fragment instance.
        if (isDoFirst != true) {
            ToolsServer.addUseCount(getContext(), "key0002");
            isDoFirst = true;
        }
        // Restores texts lost when the view was recreated. Both copies are refreshed every time
        // these views change, so they hold the latest content.
        log_lostgps_tv.setText(lin_log_lostgps_tv);


        tv_ttff_info.setText(lin_ttff);


        ifVisibleGpsFragment = true;

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Logger.i("GpsFragment", "GpsFragment onDestroyView()");

        // Sends the exit event only if the enter event was sent, so enter and exit stay paired
        // across view recreation.
        if (!canTrack) {
            TrackManager.track(ConstTracker.page_GpsFragment, ConstTracker.tracker_Exit);
            canTrack = true;
        }
        super.onDestroyView();
    }

    /**
     * Stops the loops before releasing what they use. Pending ticks and the save follow-up are
     * removed, and the worker thread quits, so later posts to mHandler are dropped. Then the
     * database and the sound pool are released.
     */
    @Override
    public void onDestroy() {
        Logger.i("GpsFragment", "GpsFragment  onDestroy()");
        super.onDestroy();

        handler.removeCallbacks(signalTask);
        handler.removeCallbacks(reTestTask);
        mHandlerThread.quit();
        if (db != null) {
            db.close();
        }
        soundPool.release();
    }


    /**
     * Appends a line prefixed with "-> " to the log view and scrolls to the bottom. Nothing is
     * shown once the fragment has no activity. The scroll is posted so it runs after the TextView
     * lays itself out again with the new text; scrolling at once could stop above the newest line.
     */
    public synchronized void logText(@NonNull final TextView logView, @NonNull final ScrollView scrollView, @NonNull final String text) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append("-> ").append(text);

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                logView.append(builder);
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });
    }



    ArrayList<HashMap<String, Object>> listItems_insert_all = new ArrayList<HashMap<String, Object>>();


    int m = 0;

    /**
     * Averages for the current GNSS update. They are reset to 0 at the start of each update and
     * used only inside the worker runnable.
     */
    private float mCn0UsedAvg = 0;
    private float mCn0InViewAvg = 0;


    /**
     * Builds the two chart lines from the C/N0 histories. Index i maps to x = size - i - 1, so the
     * newest value sits at x 0 and older values move right. With three values, index 2 goes to x
     * 0, index 1 to x 1 and index 0 to x 2. Both lists are sorted by x, the order the chart
     * library expects for line entries.
     */
    private void setData(ArrayList<Float> inViewList, ArrayList<Float> inUSeList) {

        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = inViewList.size() - 1; i >= 0; i--) {
            float val = inViewList.get(i);
            float xVal = (float) (inViewList.size() - i - 1);
            values.add(new Entry(xVal, val));
        }


        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();///必须是ILineDataSet

        ArrayList<Entry> values2 = new ArrayList<Entry>();

        for (int i = inUSeList.size() - 1; i >= 0; i--) {
            float val = inUSeList.get(i);
            float xVal = (float) (inUSeList.size() - i - 1);
            values2.add(new Entry(xVal, val));
        }

        Collections.sort(values, new EntryXComparator());
        Collections.sort(values2, new EntryXComparator());

        LineDataSet inView = new LineDataSet(values, getString(R.string.linechart_linedataset_inview_cn0));
        inView.setLineWidth(2.0f);
        inView.setDrawCircles(false);
        inView.setDrawValues(false);
        inView.setColor(Color.RED);


        LineDataSet inUSe = new LineDataSet(values2, getString(R.string.linechart_linedataset_inused_cn0));
        inUSe.setLineWidth(2.0f);
        inUSe.setDrawCircles(false);
        inUSe.setDrawValues(false);
        inUSe.setColor(Color.BLUE);


        // The in-use set is added first and the in-view set second; the chart draws them and lists
        // them in its legend in this order.
        dataSets.add(inUSe);
        dataSets.add(inView);

        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        // set data
        chart.setData(data);

    }

    /**
     * 创建并初始化GPS测试界面
     * <p>
     * 该方法是GpsFragment的生命周期方法之一，负责:
     * <ul>
     *   <li>加载并设置GPS测试界面布局</li>
     *   <li>初始化各种UI组件和按钮</li>
     *   <li>设置权限检查与相关警告</li>
     *   <li>配置系统GPS开关的启用请求</li>
     *   <li>加载临时地图功能入口</li>
     *   <li>初始化卫星信息显示区域</li>
     *   <li>设置动画效果</li>
     *   <li>加载所需的GNSS卫星图标资源</li>
     *   <li>配置各功能按钮的点击事件监听器</li>
     * </ul>
     *
     * @param inflater           用于创建视图的LayoutInflater
     * @param container          如果非空，则为父视图
     * @param savedInstanceState 如果非空，则此Fragment是从保存状态重建
     * @return 返回此Fragment的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i("GpsFragment", "GpsFragment onCreateView");// 日志记录：界面创建
        view = inflater.inflate(R.layout.fragment_gps, container, false);// 加载GPS测试界面布局文件

        gps_test_switch = view.findViewById(R.id.gps_test_switch);// 初始化主 GPS 开关（系统定位）
        ll_dong_net_permission_location_warn = view.findViewById(R.id.ll_dong_net_permission_location_warn);// 初始化位置权限警告布局

        // 检查是否有所有必要的GPS相关权限
        if (IfTest.gpsTest_checkPermission(getActivity())) {// 如果有权限
            ll_dong_net_permission_location_warn.setVisibility(View.GONE);// 隐藏权限警告布局
        } else {// 如果没有权限
            ll_dong_net_permission_location_warn.setVisibility(View.VISIBLE);// 显示权限警告布局
        }
        gps_test_switch.setChecked(IfTest.gpsTest(getActivity()));// 设置GPS开关状态（根据存储的配置）

        // 初始化系统GPS开关权限提示布局
        ll_dong_net_permission_gps_switcher = view.findViewById(R.id.ll_dong_net_permission_gps_switcher);
        // 如果GPS系统开关被关闭
        if (!Utils.isOPen(getActivity())) {
            ll_dong_net_permission_gps_switcher.setVisibility(View.VISIBLE);// 显示GPS系统开关警告布局
        } else {// 如果GPS系统开关已开启
            ll_dong_net_permission_gps_switcher.setVisibility(View.GONE);// 隐藏GPS系统开关警告布局
        }

        //request location GPS switcher
        String switcherText = getResources().getString(R.string.warn_permission_gpstest_switcher_request_str);// 获取GPS开关请求提示文本
        String switcherLink = getResources().getString(R.string.text_link_key16);// 获取链接文本
        // indexOf finds where the link words start in the full message. The link text must appear
        // inside the message; a start of -1 would make setSpan throw.
        int switcherLinkStart = switcherText.indexOf(switcherLink);// 获取链接开始位置
        SpannableString switcherSpannable = new SpannableString(switcherText);// 创建可富文本字符串
        // The colour span and the clickable span below cover exactly the same range, so the
        // coloured words are the ones that react to a tap.
        switcherSpannable.setSpan(new ForegroundColorSpan(
                        ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)),
                switcherLinkStart,
                switcherLinkStart + switcherLink.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置链接文本颜色

        ClickableSpan clickableSpan2 = new ClickableSpan() {// 创建可点击文本
            @Override
            public void onClick(@NonNull View widget) {// 点击事件处理
                Intent intent2 = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);// 创建相关Intent
                // Started from the activity with request code 1, so the result goes to the
                // activity, not to this fragment. onResume checks the system switch again when the
                // screen comes back.
                getActivity().startActivityForResult(intent2, 1);// 启动系统位置设置界面
                MyApplication.get().setAd_run_time(0);// 设置广告运行时间为0
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {// 更新绘制状态
                // The clickable span keeps its default drawing and only the colour is overridden.
                super.updateDrawState(ds);// 调用父类方法
                // 设置文字颜色
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.purple_700, null));
            }
        };
        TextView warn_permission_gps_switcher_tv = view.findViewById(R.id.warn_permission_gps_switcher_tv);// 获取GPS开关权限提示文本视图
        switcherSpannable.setSpan(clickableSpan2, switcherLinkStart, switcherLinkStart + switcherLink.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置可点击的链接文本
        // LinkMovementMethod is what routes taps on the span to onClick; without it the text would
        // only look like a link.
        warn_permission_gps_switcher_tv.setMovementMethod(LinkMovementMethod.getInstance());// 设置可点击文本
        warn_permission_gps_switcher_tv.setText(switcherSpannable);// 设置文本内容

        //request location permission
        String locationText = getResources().getString(R.string.warn_permission_location_request_gpstest_str);// 获取位置权限请求提示文本
        String locationLink = getResources().getString(R.string.text_link_key15);// 获取链接文本
        int locationLinkStart = locationText.indexOf(locationLink);// 获取链接开始位置
        SpannableString locationSpannable = new SpannableString(locationText);// 创建可富文本字符串
        locationSpannable.setSpan(new ForegroundColorSpan(
                        ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)),
                locationLinkStart,
                locationLinkStart + locationLink.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置链接文本颜色

        ClickableSpan clickableSpan1 = new ClickableSpan() {// 创建可点击文本
            @Override
            public void onClick(@NonNull View widget) {// 点击事件处理
                // Request code 13 identifies this permission request, and the answer goes to the
                // activity. onResume hides the warning once permission is present.
                ActivityCompat.requestPermissions(getActivity(),// 请求位置权限
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION
                        }, 13);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {// 更新绘制状态
                super.updateDrawState(ds);// 调用父类方法
                // 设置文字颜色
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.purple_700, null));
            }
        };
        TextView warn_permission_location_tv = view.findViewById(R.id.warn_permission_location_tv);// 获取位置权限提示文本视图
        locationSpannable.setSpan(clickableSpan1, locationLinkStart, locationLinkStart + locationLink.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置可点击的链接文本
        warn_permission_location_tv.setMovementMethod(LinkMovementMethod.getInstance());// 设置可点击文本
        warn_permission_location_tv.setText(locationSpannable);// 设置文本内容

        datasave_gps_btn_ll = (LinearLayout) view.findViewById(R.id.datasave_gps_btn_ll);//数据保存按钮
        tv_datasave_gps = (TextView) view.findViewById(R.id.datasave_gps_tv);//数据保存数值文本
        viewreport_gps_btn_ll = (LinearLayout) view.findViewById(R.id.viewreport_gps_btn_ll); // 浏览数据按钮

        datalist_gps_btn_ll = (LinearLayout) view.findViewById(R.id.datalist_gps_btn_ll);//数据列表按钮
        sharedata_gps_btn_ll = (LinearLayout) view.findViewById(R.id.sharedata_gps_btn_ll);//数据分享按钮
        nmea_gps_btn_ll = (LinearLayout) view.findViewById(R.id.nmea_gps_btn_ll);//NMEA按钮
        cep_gps_btn_ll = (LinearLayout) view.findViewById(R.id.cep_gps_btn_ll);//CEP按钮
        settings_gps_btn_ll = (LinearLayout) view.findViewById(R.id.settings_gps_btn_ll);//设置按钮

        notes_gps_tv = (TextView) view.findViewById(R.id.notes_gps_tv);   // 初始化使用说明文本视图

        ll_dong_vip_banner = (LinearLayout) view.findViewById(R.id.ll_dong_vip_banner);// 初始化VIP横幅
        // Hidden until signalTask or onResume decide otherwise from the availability and ad level.
        ll_dong_vip_banner.setVisibility(View.GONE);
        notes_gps_ll = (LinearLayout) view.findViewById(R.id.notes_gps_ll);
        // The notes stay visible until dismissed once. Dismissing stores false under the same key,
        // so they stay hidden on later launches.
        if ((boolean) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_notes_gps_ll_key", true)) {
            notes_gps_ll.setVisibility(View.VISIBLE);

            String notesText = getResources().getString(R.string.notes_gps_str);
            String notesLink = getResources().getString(R.string.text_link_key13);
            int notesLinkStart = notesText.indexOf(notesLink);
            SpannableString notesSpannable = new SpannableString(notesText);
            notesSpannable.setSpan(new ForegroundColorSpan(
                            ResourcesCompat.getColor(this.getResources(), R.color.privacy_colorBlue, null)),
                    notesLinkStart,
                    notesLinkStart + notesLink.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置链接文本颜色

            ClickableSpan clickableSpan4 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.viewdata_dialog_title_prompt_close_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_prompt_close_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    notes_gps_ll.setVisibility(View.GONE);

                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_notes_gps_ll_key", false);
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // 设置文字颜色
                    ds.setColor(ResourcesCompat.getColor(getResources(), R.color.notes_gps_color, null));
                }
            };
            notesSpannable.setSpan(clickableSpan4, notesLinkStart, notesLinkStart + notesLink.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            notes_gps_tv.setMovementMethod(LinkMovementMethod.getInstance());
            notes_gps_tv.setText(notesSpannable);
        }

        btn_vip_ll = (LinearLayout) view.findViewById(R.id.btn_vip_ll);// 初始化VIP购买按钮
        btn_vip_ll.setOnClickListener(new android.view.View.OnClickListener() { // 设置VIP按钮点击事件
            @Override
            public void onClick(View v) { // 点击事件处理
                LoadPayOrCheckin.load(getActivity(), "84");     // 加载支付或签到页面
            }
        });

        ll_temp_map_1 = (LinearLayout) view.findViewById(R.id.ll_temp_map_1);
        ll_temp_map_2 = (LinearLayout) view.findViewById(R.id.ll_temp_map_2);
        ll_temp_map_3 = (LinearLayout) view.findViewById(R.id.ll_temp_map_3);
        // Same rule as onResume: only 0 hides the map entries and the CEP button, and the default
        // -1 shows them.
        int temp_map_param = (int) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_map_param", -1);
        if (temp_map_param == 0) {
            ll_temp_map_1.setVisibility(View.GONE);
            ll_temp_map_2.setVisibility(View.GONE);
            ll_temp_map_3.setVisibility(View.GONE);

            cep_gps_btn_ll.setVisibility(View.GONE);
        } else {
            ll_temp_map_1.setVisibility(View.VISIBLE);
            ll_temp_map_2.setVisibility(View.VISIBLE);
            ll_temp_map_3.setVisibility(View.VISIBLE);

            cep_gps_btn_ll.setVisibility(View.VISIBLE);
        }

        //定义TextView
        tv_count_gps = (TextView) view.findViewById(R.id.tv_count_gps);                 //GPS卫星数
        tv_count_eu = (TextView) view.findViewById(R.id.tv_count_eu);                   //Galileo卫星数
        tv_count_ru = (TextView) view.findViewById(R.id.tv_count_ru);                   //Glonass卫星数
        tv_count_cn = (TextView) view.findViewById(R.id.tv_count_cn);                   //Beidou卫星数
        tv_count_jp = (TextView) view.findViewById(R.id.tv_count_jp);                   //Qzss卫星数
        tv_count_in = (TextView) view.findViewById(R.id.tv_count_in);                   //NavIC卫星数

        tv_longitude_info = (TextView) view.findViewById(R.id.tv_longitude_info);       //经度
        tv_latitude_info = (TextView) view.findViewById(R.id.tv_latitude_info);         //纬度
        tv_loctype_info = (TextView) view.findViewById(R.id.tv_loctype_info);           //定位类型
        tv_ttff_info = (TextView) view.findViewById(R.id.tv_ttff_info);                 //ttff
        tv_count_info = (TextView) view.findViewById(R.id.tv_count_info);               //可视数量

        tv_accuracy_info = (TextView) view.findViewById(R.id.tv_accuracy_info);         //精度
        tv_altitude_info = (TextView) view.findViewById(R.id.tv_altitude_info);         //高程
        tv_altitude_msl_info = (TextView) view.findViewById(R.id.tv_altitude_msl_info);            //海拔
        tv_speed_info = (TextView) view.findViewById(R.id.tv_speed_info);               //地面速度
        tv_speedaccuracy_info = (TextView) view.findViewById(R.id.tv_speedaccuracy_info); //地面速度精度
        tv_bearing_info = (TextView) view.findViewById(R.id.tv_bearing_info);            //方位角
        tv_bearingaccuracy_info = (TextView) view.findViewById(R.id.tv_bearingaccuracy_info);  //方位角精度
        tv_pdop_info = (TextView) view.findViewById(R.id.tv_pdop_info);                //PDOP
        tv_hvdop_info = (TextView) view.findViewById(R.id.tv_hvdop_info);               //HVDOP

        tv_address_info = (TextView) view.findViewById(R.id.tv_address_info);           //地址

        tv_cn0_inview_value = (TextView) view.findViewById(R.id.tv_cn0_inview_value);   //C/N0平均值
        tv_cn0_inused_value = (TextView) view.findViewById(R.id.tv_cn0_inused_value);   //C/N0平均值

        log_lostgps_scrollview = (ScrollView) view.findViewById(R.id.log_lostgps_scrollview);
        log_lostgps_tv = (TextView) view.findViewById(R.id.log_lostgps_tv);
        clear_lostgps_ll = (LinearLayout) view.findViewById(R.id.clear_lostgps_ll);

        //初始化卫星录制状态
        mRecordingImage = view.findViewById(R.id.record_gps_iv);
        //初始化卫星列表
        mGnssStatusList = view.findViewById(R.id.gnss_status_list);
        mGnssStatusList.setLayoutManager(new LinearLayoutManager(getContext()));
        mGnssAdapter = new SatelliteStatusAdapter();
        mGnssStatusList.setAdapter(mGnssAdapter);
        // Nested scrolling is turned off so the list moves with the enclosing screen instead of
        // scrolling on its own.
        mGnssStatusList.setNestedScrollingEnabled(false);

        // initChart finds the chart inside view, so it has to run after the layout is inflated and
        // view is assigned.
        initChart();

        //设置闪烁圆点动画
        mRecordingImageAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Fades from opaque to clear in 1250 ms and back in reverse, so one blink cycle takes 2.5
        // s. The pause methods clear it and the resume methods start it again.
        mRecordingImageAnimation.setDuration(1250);
        mRecordingImageAnimation.setInterpolator(new LinearInterpolator());
        mRecordingImageAnimation.setRepeatCount(Animation.INFINITE);
        mRecordingImageAnimation.setRepeatMode(Animation.REVERSE);
        mRecordingImage.startAnimation(mRecordingImageAnimation);

        //添加天空定位图表
        mGpsSkyView = view.findViewById(R.id.GpsSkyView);


        btn_vip_ad_ll = (LinearLayout) view.findViewById(R.id.btn_vip_ad_ll);   // 初始化去广告入口
        btn_vip_ad_ll.setOnClickListener(new android.view.View.OnClickListener() { // 设置去广告点击事件
            @Override
            public void onClick(View v) { // 启动广告展示页面
                ShowAdRequestPage.load(getActivity());
            }
        });

        ll_ad_free_unlock_dong = (LinearLayout) view.findViewById(R.id.ll_ad_free_unlock_dong);


        // The test is switched off in the settings, so the screen is put into the stopped look at
        // once. That also stops the service and the loop.
        if (!IfTest.gpsTest(getActivity())) {
            setPauseRecordingState(); // 设置暂停状态
        }

        // isLoaded lives as long as the fragment, so this first delayed start of signalTask
        // happens once per fragment. Views created later rely on the resume paths to schedule the
        // loop.
        if (!isLoaded) {
            // 启动初始定位检查任务（延迟 3 秒执行）
            if (IfTest.gpsTest(getActivity())) {
                // The 3000 ms delay lets the service and the callbacks fill fields before the
                // first tick reads them.
                handler.postDelayed(signalTask, 3000);
            }
            isLoaded = true;
        }

        //// UI 初始化结束

        // 加载卫星标志的Drawable资源
        mFlagUsa = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_us, null); // 美国卫星图标
        mFlagEU = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_eu, null); // 欧盟卫星图标
        mFlagChina = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_cn, null); // 中国卫星图标
        mFlagRussia = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_ru, null); // 俄罗斯卫星图标
        mFlagJapan = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_jp, null); // 日本卫星图标
        mFlagIndia = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_in, null); // 印度卫星图标
        mFlagOther = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_xx, null); // 其他卫星图标

        isInUsed = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_inuse, null); // 在用卫星图标
        noInUsed = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_inview, null); // 可见卫星图标


        //查看报告 start
        viewreport_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The name is read again from MyApplication, because a save or a new session may
                // have changed it since this view was made.
                DATABASENAME = myApp.getDbNameGps();
                // 首先检查是否在缓存目录中
                String cachePath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + DATABASENAME;
                // The file is looked for in the app's own folder first, then in the stored-history
                // folder. The intent tells ViewReportGPS which of the two it came from and gives
                // the full path.
                if (Utils.fileIsExists(cachePath)) {
                    Intent intent = new Intent(getActivity(), ViewReportGPS.class);
                    intent.putExtra("db_from", "db_from_now");
                    intent.putExtra("db_name", DATABASENAME);
                    intent.putExtra("db_path", cachePath);
                    startActivity(intent);
                } else {
                    // 如果不在缓存目录中，检查历史存储目录
                    String storePath = Const.dbPathInStoreGPS + DATABASENAME;
                    if (Utils.fileIsExists(storePath)) {
                        Intent intent = new Intent(getActivity(), ViewReportGPS.class);
                        intent.putExtra("db_from", "db_from_history");
                        intent.putExtra("db_name", DATABASENAME);
                        intent.putExtra("db_path", storePath);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.NoDB), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        //查看报告 end

        // 设置监听器 start 使用开关直接控制GPS测试功能
        gps_test_switch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isChecked already reflects the tap, so true means the user is turning the test
                // on.
                if (gps_test_switch.isChecked()) {
                    //在开关中启动GPS信号测试
                    if (!Utils.isOPen(getActivity())) {
                        // The tap is undone because system location is off. The shake draws
                        // attention to the warning that explains why.
                        gps_test_switch.setChecked(false);
                        // 系统定位未开启，恢复开关并提示
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_checkbox_shake);
                        ll_dong_net_permission_gps_switcher.startAnimation(shake);

                        Toast.makeText(getActivity(), getString(R.string.toast_premission_gpstest_switcher_str), Toast.LENGTH_LONG).show();
                        return;
                    }

                    //在开关中启动GPS信号测试
                    if (IfTest.gpsTest_checkPermission(getActivity())) {

                        // 使用独立的辅助方法启动GPS信号测试部分
                        setResumeRecordingState();

                        //sp写入数据
                        String useprefKey = getActivity().getResources().getString(R.string.setting_gps_iftest_key);
                        String prefValue = getActivity().getResources().getString(R.string.setting_gpsiftest_on);
                        // The on value is stored under setting_gps_iftest_key, so the choice
                        // outlasts this screen.
                        PrefXML.putPref(getActivity(), Const.mysetting, useprefKey, prefValue);
                        TrackManager.track(ConstTracker.function_GPS_GPSFragment_test_switch, ConstTracker.tracker_Open);
                    } else {
                        gps_test_switch.setChecked(false);
                        // 没有定位权限，恢复开关并提示
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_checkbox_shake);
                        ll_dong_net_permission_location_warn.startAnimation(shake);

                        Toast.makeText(getActivity(), getString(R.string.toast_premission_request_str), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // 停止在开关中启动GPS信号测试
                    Logger.i("GpsFragment", "hahahahaha");

                    // The switch goes back on until the user confirms; only the Yes button really
                    // stops the test, and No sets it on again.
                    gps_test_switch.setChecked(true);

                    new androidx.appcompat.app.AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.dialog_title_if_stop))
                            .setMessage(getString(R.string.dialog_message_gps_if_stop))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Confirmed stop: an optional interstitial, then the stopped
                                    // state, then the pending save follow-up is cancelled so it
                                    // cannot restart the service after the stop; finally the off
                                    // value is stored.
                                    TrackManager.track(ConstTracker.function_GPS_GPSFragment_test_switch, ConstTracker.tracker_Close);

                                    ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                                    if (ifPopAd_temp_P4) {
                                        //插页视频 termination
                                        ShowInsertAd.showInsertVideoStatic(getActivity(), 97, null);
                                    }

                                    // 使用独立的辅助方法暂停GPS信号测试部分
                                    setPauseRecordingState();
                                    // 取消显示的信号测试后续任务
                                    handler.removeCallbacks(reTestTask);//终止信号测试后续任务
                                    //sp写入数据
                                    String useprefKey = getActivity().getResources().getString(R.string.setting_gps_iftest_key);
                                    String prefValue = getActivity().getResources().getString(R.string.setting_gpsiftest_off);
                                    PrefXML.putPref(getActivity(), Const.mysetting, useprefKey, prefValue);
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    gps_test_switch.setChecked(true);
                                }
                            })
                            .show();
                }
            }
        });

        // 按钮查看数据列表

        datalist_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GPSTrackBrowse.class);
                startActivity(intent);
            }
        });

        // 按钮查看NMEA数据
        nmea_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the test permission, the activity starts the screen for a result with
                // code 1 so it learns when the screen closes; with permission it is a plain start.
                // The CEP button below follows the same rule.
                if (!IfTest.gpsTest_checkPermission(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), GpsNmeaData.class);
                    getActivity().startActivityForResult(intent1, 1);
                } else {
                    Intent intent = new Intent(getActivity(), GpsNmeaData.class);
                    startActivity(intent);
                }
            }
        });

        // 按钮查看CEP数据
        cep_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!IfTest.gpsTest_checkPermission(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), CEPTest.class);
                    getActivity().startActivityForResult(intent1, 1);
                } else {
                    Intent intent = new Intent(getActivity(), CEPTest.class);
                    startActivity(intent);
                }
            }
        });

        //清空数据（双击确认）
        clear_lostgps_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Double-tap guard. Example: taps at 10000 and 10300 ms. The first shows the hint
                // and stores 10000; the second comes 300 ms later and clears the log. A third tap
                // at 10900 is 900 ms after the stored time and only shows the hint again.
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 500) {
                    Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    log_lostgps_tv.setText("");
                    // Keeping the copy in step stops onResume from bringing the cleared lines
                    // back.
                    lin_log_lostgps_tv = log_lostgps_tv.getText().toString();
                }
            }
        });

        //数据分享按钮
        sharedata_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the share button is tapped and used by every branch of the dialog
                // below, even if the level changes while the dialog is open.
                int ad_level = Utils.get_ad_level(getActivity());//ad level

                LinearLayout gps_share_data_dialog_ll = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogsharedatagps, null);//分享方式对话框布局
                RadioButton rb_share_gps_via_csv = (RadioButton) gps_share_data_dialog_ll.findViewById(R.id.rb_share_gps_via_csv);
                RadioButton rb_share_satellite_via_csv = (RadioButton) gps_share_data_dialog_ll.findViewById(R.id.rb_share_satellite_via_csv);
                RadioButton rb_share_via_db = (RadioButton) gps_share_data_dialog_ll.findViewById(R.id.rb_share_via_db);
                TextView tv_share_ad_dialog = (TextView) gps_share_data_dialog_ll.findViewById(R.id.tv_share_ad_dialog);
                // A value of 1 hides the ad notice. The reward flow sets it back to 0 when an ad
                // gives no reward, and onCreateView resets it to 0 as well.
                int value_ad_reward = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                // The ad notice is hidden when ads are not allowed, when ifPopAd(4) says no ad, or
                // when the reward flag is 1. Otherwise it depends on the level, the key33 status
                // values 1 to 3 and Utils.is_remove_ad.
                if (ifAllowAd.getValue(MyApplication.get()) != 1 || !ifPopAd_temp_P4 || value_ad_reward == 1) {
                    tv_share_ad_dialog.setVisibility(View.GONE);
                } else {
                    if (Utils.get_ava_level(getActivity()) == 0) {
                        int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                        if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                            tv_share_ad_dialog.setVisibility(View.GONE);
                        } else {
                            if (Utils.is_remove_ad(getActivity())) {
                                tv_share_ad_dialog.setVisibility(View.GONE);
                            } else {
                                tv_share_ad_dialog.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (Utils.is_remove_ad(getActivity())) {
                            tv_share_ad_dialog.setVisibility(View.GONE);
                        } else {
                            tv_share_ad_dialog.setVisibility(View.VISIBLE);
                        }
                    }
                }


                androidx.appcompat.app.AlertDialog.Builder dialogSelectShareMethod = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                dialogSelectShareMethod.setTitle(getString(R.string.dialog_popup_select_share_mothod))
                        .setIcon(android.R.drawable.ic_menu_share);
                dialogSelectShareMethod.setView(gps_share_data_dialog_ll);
                dialogSelectShareMethod.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 免费分享次数是否已用完
                        boolean ifVip;
                        // ifVip is true when the free shares are used up: at level 1 after 15 DB
                        // shares counted under key0012, at level 2 after 3. Level 0 and unknown
                        // levels never run out. Example: level 2 with a count of 3 gives true.
                        int ava_level = Utils.get_ava_level(getActivity());
                        if (ava_level == 0) {
                            ifVip = false;
                        } else if (ava_level == 1) {
                            int pointA = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0012", 0);
                            ifVip = (pointA >= 15);
                        } else if (ava_level == 2) {
                            int pointA = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0012", 0);
                            ifVip = (pointA >= 3);
                        } else {
                            ifVip = false;
                        }

                        // The name is read again so the share picks up a file created by a save
                        // after this view was built.
                        DATABASENAME = myApp.getDbNameGps();
                        // 首先检查是否在缓存目录中
                        String dBPath_inCacheList = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + DATABASENAME;
                        // Cache folder first. The history-folder branch below repeats the same
                        // three share options for a stored file.
                        if (Utils.fileIsExists(dBPath_inCacheList)) {
                            if (rb_share_via_db.isChecked()) {
                                TrackManager.track(ConstTracker.function_GpsFragment_share_via_db, ConstTracker.tracker_Open);

                                //vip判断 和分享使用次数
                                if (ifVip && ad_level != 0) {
                                    // The quota is used up and the ad level is not 0, so instead
                                    // of sharing the user is offered the paid route through
                                    // LoadPayOrCheckin or the ad route through ShowAdRequestPage.
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                                            .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    LoadPayOrCheckin.load(getActivity(), "85");
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    ShowAdRequestPage.load(getActivity());
                                                }
                                            })
                                            .show();
                                } else {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(getString(R.string.sharedbtitle))//提示框标题
                                            .setMessage(getString(R.string.dialog_message_share_db_gps_str))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    // key33 status values 1 to 3 share without any ad;
                                                    // any other value goes through XmlChange.changeAny.
                                                    int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                    if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                                        Utils.shareFile(getActivity(), dBPath_inCacheList, getString(R.string.sharedbtitle));
                                                        ToolsServer.addUseCount(getContext(), "key0012");
                                                    } else {
                                                        // Only results 0 and 1 lead anywhere. 1 shares at
                                                        // once; 0 shares after a reward ad when one is due,
                                                        // or at once when not; any other result does
                                                        // nothing.
                                                        int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);

                                                        if (result == 0) {
                                                            boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                                            if (ifShowAd && ifPopAd_temp_P4) {
                                                                // Arguments 2 and 4 are passed through to
                                                                // AdRewardBack. onReward acts only on adWhat 2: it
                                                                // shares on a reward, and otherwise stores 0 in the
                                                                // reward flag and shows the failure dialog.
                                                                AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                                adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                    @Override
                                                                    public void onReward(int adWhat, boolean value) {
                                                                        if (adWhat == 2) {
                                                                            if (value) {
                                                                                Utils.shareFile(getActivity(), dBPath_inCacheList, getString(R.string.sharedbtitle));
                                                                                ToolsServer.addUseCount(getContext(), "key0012");
                                                                            } else {
                                                                                // Storing 0 lets the ad notice show in the share
                                                                                // dialog the next time it opens.
                                                                                PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                DialogUtils.showDialogMessage(getActivity(),
                                                                                        getString(R.string.toast_share_failed_btn),
                                                                                        getString(R.string.toast_ad_no_reward),
                                                                                        R.drawable.pay_failed,
                                                                                        getString(R.string.payfor_dialog_close_btn),
                                                                                        new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {

                                                                                            }
                                                                                        }
                                                                                );
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                                adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                            } else {
                                                                // No reward ad is due, so the file is shared and the
                                                                // use counted straight away.
                                                                Utils.shareFile(getActivity(), dBPath_inCacheList, getString(R.string.sharedbtitle));
                                                                ToolsServer.addUseCount(getContext(), "key0012");
                                                            }
                                                        } else if (result == 1) {
                                                            Utils.shareFile(getActivity(), dBPath_inCacheList, getString(R.string.sharedbtitle));
                                                            ToolsServer.addUseCount(getContext(), "key0012");
                                                        }
                                                    }
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();
                                }
                            } else if (rb_share_gps_via_csv.isChecked()) {
                                // GPS CSV export uses its own count, key0013, with the same limits
                                // of 15 and 3 as the DB share, and needs no confirmation dialog.
                                TrackManager.track(ConstTracker.function_GpsFragment_share_gps_via_csv, ConstTracker.tracker_Open);

                                boolean ifVipCsv;
                                int ava_levelCsv = Utils.get_ava_level(getActivity());
                                if (ava_levelCsv == 0) {
                                    ifVipCsv = false;
                                } else if (ava_levelCsv == 1) {
                                    int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0);
                                    ifVipCsv = (pointB >= 15);
                                } else if (ava_levelCsv == 2) {
                                    int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0);
                                    ifVipCsv = (pointB >= 3);
                                } else {
                                    ifVipCsv = false;
                                }

                                //vip判断 和分享使用次数
                                if (ifVipCsv && ad_level != 0) {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                                            .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    LoadPayOrCheckin.load(getActivity(), "86");
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    ShowAdRequestPage.load(getActivity());
                                                }
                                            })
                                            .show();
                                } else {
                                    int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                    if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                        // The export runs off the main thread, and the use is
                                        // counted when the task starts, not when sharing
                                        // completes.
                                        new viewDataGPSToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                        ToolsServer.addUseCount(getContext(), "key0013");
                                    } else {
                                        int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);

                                        if (result == 0) {
                                            boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                            if (ifShowAd && ifPopAd_temp_P4) {
                                                AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                    @Override
                                                    public void onReward(int adWhat, boolean value) {
                                                        if (adWhat == 2) {
                                                            if (value) {
                                                                new viewDataGPSToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                                                ToolsServer.addUseCount(getContext(), "key0013");
                                                            } else {
                                                                PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                DialogUtils.showDialogMessage(getActivity(),
                                                                        getString(R.string.toast_share_failed_btn),
                                                                        getString(R.string.toast_ad_no_reward),
                                                                        R.drawable.pay_failed,
                                                                        getString(R.string.payfor_dialog_close_btn),
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {

                                                                            }
                                                                        }
                                                                );
                                                            }
                                                        }
                                                    }
                                                });
                                                adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                            } else {
                                                new viewDataGPSToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                                ToolsServer.addUseCount(getContext(), "key0013");
                                            }
                                        } else if (result == 1) {
                                            new viewDataGPSToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                            ToolsServer.addUseCount(getContext(), "key0013");
                                        }
                                    }
                                }
                            } else if (rb_share_satellite_via_csv.isChecked()) {
                                // Satellite CSV export counts under key0014 and exports the
                                // satellite table instead of geopoint.
                                TrackManager.track(ConstTracker.function_GpsFragment_share_satellite_via_csv, ConstTracker.tracker_Open);


                                boolean ifVipCsv;
                                int ava_levelCsv = Utils.get_ava_level(getActivity());
                                if (ava_levelCsv == 0) {
                                    ifVipCsv = false;
                                } else if (ava_levelCsv == 1) {
                                    int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0);
                                    ifVipCsv = (pointB >= 15);
                                } else if (ava_levelCsv == 2) {
                                    int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0);
                                    ifVipCsv = (pointB >= 3);
                                } else {
                                    ifVipCsv = false;
                                }

                                //vip判断 和分享使用次数
                                if (ifVipCsv && ad_level != 0) {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                                            .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    LoadPayOrCheckin.load(getActivity(), "87");
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    ShowAdRequestPage.load(getActivity());
                                                }
                                            })
                                            .show();
                                } else {
                                    int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                    if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                        new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                        ToolsServer.addUseCount(getContext(), "key0014");
                                    } else {
                                        int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                        if (result == 0) {
                                            boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                            if (ifShowAd && ifPopAd_temp_P4) {
                                                AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                    @Override
                                                    public void onReward(int adWhat, boolean value) {
                                                        if (adWhat == 2) {
                                                            if (value) {
                                                                new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                                                ToolsServer.addUseCount(getContext(), "key0014");
                                                            } else {
                                                                PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                DialogUtils.showDialogMessage(getActivity(),
                                                                        getString(R.string.toast_share_failed_btn),
                                                                        getString(R.string.toast_ad_no_reward),
                                                                        R.drawable.pay_failed,
                                                                        getString(R.string.payfor_dialog_close_btn),
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {

                                                                            }
                                                                        }
                                                                );
                                                            }
                                                        }
                                                    }
                                                });
                                                adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                            } else {
                                                new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                                ToolsServer.addUseCount(getContext(), "key0014");
                                            }
                                        } else if (result == 1) {
                                            new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                            ToolsServer.addUseCount(getContext(), "key0014");
                                        }
                                    }
                                }
                            }
                        } else {
                            //如果缓存中没有，则从保存的历史记录中查找
                            String dBPath_inStoreList = Const.dbPathInStoreGPS + DATABASENAME;
                            // Same flow as the cache branch, pointed at the stored-history copy of
                            // the file, and with the same counters.
                            if (Utils.fileIsExists(dBPath_inStoreList)) {
                                if (rb_share_via_db.isChecked()) {
                                    TrackManager.track(ConstTracker.function_GpsFragment_share_via_db, ConstTracker.tracker_Open);

                                    //vip判断 和分享使用次数
                                    if (ifVip && ad_level != 0) {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        LoadPayOrCheckin.load(getActivity(), "85");
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        ShowAdRequestPage.load(getActivity());
                                                    }
                                                })
                                                .show();
                                    } else {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.sharedbtitle))//提示框标题
                                                .setMessage(getString(R.string.dialog_message_share_db_gps_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                        if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                                            Utils.shareFile(getActivity(), dBPath_inStoreList, getString(R.string.sharedbtitle));
                                                            ToolsServer.addUseCount(getContext(), "key0012");
                                                        } else {
                                                            int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                            if (result == 0) {
                                                                boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                                                if (ifShowAd && ifPopAd_temp_P4) {
                                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                        @Override
                                                                        public void onReward(int adWhat, boolean value) {
                                                                            if (adWhat == 2) {
                                                                                if (value) {
                                                                                    Utils.shareFile(getActivity(), dBPath_inStoreList, getString(R.string.sharedbtitle));
                                                                                    ToolsServer.addUseCount(getContext(), "key0012");
                                                                                } else {
                                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                    DialogUtils.showDialogMessage(getActivity(),
                                                                                            getString(R.string.toast_share_failed_btn),
                                                                                            getString(R.string.toast_ad_no_reward),
                                                                                            R.drawable.pay_failed,
                                                                                            getString(R.string.payfor_dialog_close_btn),
                                                                                            new DialogInterface.OnClickListener() {
                                                                                                @Override
                                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                                }
                                                                                            }
                                                                                    );
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                                } else {
                                                                    Utils.shareFile(getActivity(), dBPath_inStoreList, getString(R.string.sharedbtitle));
                                                                    ToolsServer.addUseCount(getContext(), "key0012");
                                                                }
                                                            } else if (result == 1) {
                                                                Utils.shareFile(getActivity(), dBPath_inStoreList, getString(R.string.sharedbtitle));
                                                                ToolsServer.addUseCount(getContext(), "key0012");
                                                            }
                                                        }
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                })
                                                .show();
                                    }
                                } else if (rb_share_gps_via_csv.isChecked()) {
                                    TrackManager.track(ConstTracker.function_GpsFragment_share_gps_via_csv, ConstTracker.tracker_Open);


                                    boolean ifVipCsv;
                                    int ava_levelCsv = Utils.get_ava_level(getActivity());
                                    if (ava_levelCsv == 0) {
                                        ifVipCsv = false;
                                    } else if (ava_levelCsv == 1) {
                                        int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0);
                                        ifVipCsv = (pointB >= 15);
                                    } else if (ava_levelCsv == 2) {
                                        int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0);
                                        ifVipCsv = (pointB >= 3);
                                    } else {
                                        ifVipCsv = false;
                                    }

                                    //vip判断 和分享使用次数
                                    if (ifVipCsv && ad_level != 0) {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        LoadPayOrCheckin.load(getActivity(), "86");
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        ShowAdRequestPage.load(getActivity());
                                                    }
                                                })
                                                .show();
                                    } else {
                                        int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                        if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                            new viewDataGPSToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                            ToolsServer.addUseCount(getContext(), "key0013");
                                        } else {
                                            int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                            if (result == 0) {
                                                boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                                if (ifShowAd && ifPopAd_temp_P4) {
                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                        @Override
                                                        public void onReward(int adWhat, boolean value) {
                                                            if (adWhat == 2) {
                                                                if (value) {
                                                                    new viewDataGPSToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                                    ToolsServer.addUseCount(getContext(), "key0013");
                                                                } else {
                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                    DialogUtils.showDialogMessage(getActivity(),
                                                                            getString(R.string.toast_share_failed_btn),
                                                                            getString(R.string.toast_ad_no_reward),
                                                                            R.drawable.pay_failed,
                                                                            getString(R.string.payfor_dialog_close_btn),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                }
                                                                            }
                                                                    );
                                                                }
                                                            }
                                                        }
                                                    });
                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                } else {
                                                    new viewDataGPSToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                    ToolsServer.addUseCount(getContext(), "key0013");
                                                }
                                            } else if (result == 1) {
                                                new viewDataGPSToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                ToolsServer.addUseCount(getContext(), "key0013");
                                            }
                                        }
                                    }
                                } else if (rb_share_satellite_via_csv.isChecked()) {
                                    TrackManager.track(ConstTracker.function_GpsFragment_share_satellite_via_csv, ConstTracker.tracker_Open);

                                    boolean ifVipCsv;
                                    int ava_levelCsv = Utils.get_ava_level(getActivity());
                                    if (ava_levelCsv == 0) {
                                        ifVipCsv = false;
                                    } else if (ava_levelCsv == 1) {
                                        int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0);
                                        ifVipCsv = (pointB >= 15);
                                    } else if (ava_levelCsv == 2) {
                                        int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0);
                                        ifVipCsv = (pointB >= 3);
                                    } else {
                                        ifVipCsv = false;
                                    }

                                    //vip判断 和分享使用次数
                                    if (ifVipCsv && ad_level != 0) {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        LoadPayOrCheckin.load(getActivity(), "87");
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        ShowAdRequestPage.load(getActivity());
                                                    }
                                                })
                                                .show();
                                    } else {
                                        int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                        if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                            new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                            ToolsServer.addUseCount(getContext(), "key0014");
                                        } else {
                                            int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                            if (result == 0) {
                                                boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                                if (ifShowAd && ifPopAd_temp_P4) {
                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                        @Override
                                                        public void onReward(int adWhat, boolean value) {
                                                            if (adWhat == 2) {
                                                                if (value) {
                                                                    new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                                    ToolsServer.addUseCount(getContext(), "key0014");
                                                                } else {
                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                    DialogUtils.showDialogMessage(getActivity(),
                                                                            getString(R.string.toast_share_failed_btn),
                                                                            getString(R.string.toast_ad_no_reward),
                                                                            R.drawable.pay_failed,
                                                                            getString(R.string.payfor_dialog_close_btn),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                }
                                                                            }
                                                                    );
                                                                }
                                                            }
                                                        }
                                                    });
                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                } else {
                                                    new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                    ToolsServer.addUseCount(getContext(), "key0014");
                                                }
                                            } else if (result == 1) {
                                                new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                ToolsServer.addUseCount(getContext(), "key0014");
                                            }
                                        }
                                    }
                                }
                            }
                            //缓存中无，历史记录中也无
                            else {
                                // Neither folder holds a file with the current name, so nothing is
                                // shared.
                                Toast.makeText(getActivity(), getResources().getString(R.string.NoDB), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                // Cancelling only shows a toast; nothing is counted.
                dialogSelectShareMethod.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast toast = Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
                Dialog shareMethod = dialogSelectShareMethod.create();
                shareMethod.show();

            }
        });


        // 设置设置信息的点击的监听器
        settings_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingFragmentGps.class);
                startActivity(intent);
            }
        });


        // 设置点击保存数据按钮的监听器
        datasave_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isRecording compares the status text, so saving is refused while stopped and
                // during the 3 s after a save, when the text reads as saving.
                if (isRecording()) {
                    ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                    String dg_message = getString(R.string.dialog_message_if_save);
                    // Picks the save message with or without the ad notice, using the same checks
                    // as the share dialog's ad notice except the reward flag.
                    if (ifAllowAd.getValue(MyApplication.get()) != 1 || !ifPopAd_temp_P4) {
                        dg_message = getString(R.string.dialog_message_if_save);
                    } else {
                        if (Utils.get_ava_level(getActivity()) == 0) {
                            int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                            if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                dg_message = getString(R.string.dialog_message_if_save);
                            } else {
                                if (Utils.is_remove_ad(getActivity())) {
                                    dg_message = getString(R.string.dialog_message_if_save);
                                } else {
                                    dg_message = getString(R.string.dialog_message_if_save_ad);
                                }
                            }
                        } else {
                            if (Utils.is_remove_ad(getActivity())) {
                                dg_message = getString(R.string.dialog_message_if_save);
                            } else {
                                dg_message = getString(R.string.dialog_message_if_save_ad);
                            }
                        }
                    }

                    new androidx.appcompat.app.AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.dialog_title_if_save))
                            .setMessage(dg_message)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.save_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    pd = new ProgressDialog(getActivity()); //初始化ProgressDialog
                                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
                                    pd.setTitle(getString(R.string.refreshDialogTitle)); //设置标题
                                    pd.setMessage(getString(R.string.refresh2DialogDisc));//设置提示文字
                                    pd.setIcon(R.mipmap.ic_launcher); //设置图标
                                    pd.setIndeterminate(false);//设置是否为不精确模式
                                    pd.setCancelable(true);// 设置进度条是否可以按退回键取消
                                    pd.setCanceledOnTouchOutside(false); // 设置点击进度对话框外的区域对话框不消失
                                    pd.show();

                                    // The saving text also makes isRecording false until
                                    // reTestTask puts the recording text back.
                                    tv_datasave_gps.setText(getString(R.string.ing_saving));
                                    TrackManager.track(ConstTracker.function_GPS_GPSFragment_SaveData, ConstTracker.tracker_Open);

                                    if (ifPopAd_temp_P4) {
                                        //插页视频 save
                                        ShowInsertAndFull.showInsertAndFullStatic(getActivity(), 101, getString(R.string.ing_saving_ad_toast));
                                    }

                                    // The stop text makes the next tick log a stop line. That
                                    // tick's lost row gets a lost value only for the lost, Lock
                                    // and success texts, and it lands in the new file opened
                                    // below, because the handle is switched before the tick runs.
                                    lostgps_tempB = getString(R.string.stop_infos);

                                    // 重置信噪比实时值
                                    cn0InViewRealtime = 0;
                                    cn0InUsedRealtime = 0;

                                    // 生成数据库文件名
                                    DATABASENAME = "GPSInfo".concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");
                                    Logger.i("GpsFragment", "DATABASENAME" + DATABASENAME);
                                    // From here on, report, share and export use the new name; the
                                    // closed file stays in the folder under its old name.
                                    myApp.setDbNameGps(DATABASENAME);
                                    myApp.setRecordingGps(true);
                                    String dBpaths = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator;
                                    // The old file is closed before the new helper opens the next
                                    // one.
                                    if (db != null) {
                                        db.close();
                                    }
                                    helper = new DatabaseHelperGPS(getActivity(), dBpaths.concat(DATABASENAME));
                                    db = helper.getWritableDatabase();
                                    // PRAGMA 命令的"journal_mode"参数接口控制 rollback journal 的行为方式
                                    DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);

                                    // reTestTask finishes the save three seconds later and
                                    // dismisses pd.
                                    handler.postDelayed(reTestTask, 3000);

                                }
                            })
                            .setNegativeButton(getString(R.string.save_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.stop_infos_toast), Toast.LENGTH_LONG).show();
                }
            }
        });

        PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);   // 重置广告奖励标志

        return view;// 返回构建好的视图
    }

    /**
     * Runs on the caller's thread, without posting to the worker. Only messages typed
     * gps_count_type, or with no type, are read, and the only effect is to mark the latest result
     * as failed when a loc_failed entry is present.
     */
    @Override
    public void onGpsInfoReceived(HashMap<String, String> content) {

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String type = content.get("message_type");
        if (type != null && !type.equals("gps_count_type")) return;

        if (content.get("loc_failed") != null) {
            loctype = getString(R.string.VALUE_LOCTYPE_GPS_FAILED);
        }

    }

    /**
     * Recording state is read from the status text, not from a flag: true only while
     * tv_datasave_gps shows recording_state, which the resume paths and reTestTask set.
     */
    private boolean isRecording() {
        return getString(R.string.recording_state).equals(tv_datasave_gps.getText().toString());
    }


    /**
     * Starts a fresh recording session from the switch: the recording look, the service start, the
     * one-second loop after 3 s, an empty log and a newly opened session file, closing any open
     * one first.
     */
    private void setResumeRecordingState() {

        gps_test_switch.setChecked(true);
        gps_test_switch.setText(getString(R.string.menu_option_test_switch));
        gps_test_switch.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        tv_datasave_gps.setText(getString(R.string.recording_state));
        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_recording, null));
        tv_datasave_gps.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        mRecordingImage.startAnimation(mRecordingImageAnimation);
        //服务保持后台采集GPS数据
        Intent service = new Intent(getActivity(), GoServiceGPS.class);
        getActivity().startService(service);

        handler.postDelayed(signalTask, 3000);

        log_lostgps_tv.setText("");
        lin_log_lostgps_tv = log_lostgps_tv.getText().toString();

        isHasDb = true;

        // Every switch-on gets its own file, even when one was already open.
        DATABASENAME = "GPSInfo".concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");

        Logger.i("GpsFragment", "DATABASENAME" + DATABASENAME);

        myApp.setDbNameGps(DATABASENAME);
        myApp.setRecordingGps(true);

        String holder = (getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator);
        if (db != null) {
            db.close();
        }
        helper = new DatabaseHelperGPS(getActivity(), holder + DATABASENAME);
        db = helper.getWritableDatabase();
        DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);

    }

    /**
     * Puts the screen into the stopped state. The service and the loop stop, every value view goes
     * back to the NA text, the chart and the satellite list are emptied, and MyApplication is told
     * recording ended. The session file stays open; the next resume closes it before opening a new
     * one.
     */
    private void setPauseRecordingState() {

        // Clearing isHasDb lets the next resume, or a later signalTask tick, open a new file.
        isHasDb = false;

        gps_test_switch.setChecked(false);
        gps_test_switch.setText(getString(R.string.menu_option_test_switch_off));
        gps_test_switch.setTextColor(Color.RED);

        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stop, null));
        tv_datasave_gps.setText(getString(R.string.stop_state));
        tv_datasave_gps.setTextColor(Color.RED);
        mRecordingImage.clearAnimation();

        // Stop logging service.
        Intent service = new Intent(getActivity(), GoServiceGPS.class);
        getActivity().stopService(service);

        // Stop the periodic signal task
        handler.removeCallbacks(signalTask);

        //clear cn UI
        cn0InUsedRealtime = 0f;
        cn0InViewRealtime = 0f;
        cn0InusedListRealtime.clear();
        cn0ListRealtime.clear();
        tv_cn0_inview_value.setText(Const.String_NA_Char);
        tv_cn0_inused_value.setText(Const.String_NA_Char);
        tv_longitude_info.setText(Const.String_NA_Char);
        tv_latitude_info.setText(Const.String_NA_Char);
        tv_loctype_info.setText(Const.String_NA_Char);
        // Resetting TTFF to NA arms the TTFF lookup in signalTask again for the next session.
        tv_ttff_info.setText(Const.String_NA_Char);
        lin_ttff = tv_ttff_info.getText().toString();
        tv_count_info.setText(Const.String_NA_Char);
        tv_accuracy_info.setText(Const.String_NA_Char);
        tv_altitude_info.setText(Const.String_NA_Char);
        tv_altitude_msl_info.setText(Const.String_NA_Char);
        tv_speed_info.setText(Const.String_NA_Char);
        tv_speedaccuracy_info.setText(Const.String_NA_Char);
        tv_bearing_info.setText(Const.String_NA_Char);
        tv_bearingaccuracy_info.setText(Const.String_NA_Char);
        tv_pdop_info.setText(Const.String_NA_Char);
        tv_hvdop_info.setText(Const.String_NA_Char);
        tv_address_info.setText(Const.String_NA_Char);

        tv_count_gps.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_ru.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_eu.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_cn.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_jp.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_in.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);

        mGpsSkyView.setGnssStatusNull(0);
        // chart.clear removes the data, then an empty LineData is installed, the same starting
        // state that initChart sets up.
        chart.clear();
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);

        // The list is emptied in place; the adapter reads this field, so the notify shows an empty
        // list.
        infoGpsList.clear();
        mGnssAdapter.notifyDataSetChanged();

        // The stop text becomes both the log content and its copy, so onResume shows it after
        // recreation.
        log_lostgps_tv.setText(getString(R.string.stop_infos));
        lin_log_lostgps_tv = log_lostgps_tv.getText().toString();

        myApp.setRecordingGps(false);
    }

    /**
     * Resume variant that starts GoServiceGPS and schedules signalTask only when no database is
     * open. It keeps an already open database instead of starting a new file.
     */
    private void setResumeRecordingState_no_service() {

        gps_test_switch.setChecked(true);
        gps_test_switch.setText(getString(R.string.menu_option_test_switch));
        gps_test_switch.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        tv_datasave_gps.setText(getString(R.string.recording_state));
        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_recording, null));
        tv_datasave_gps.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        mRecordingImage.startAnimation(mRecordingImageAnimation);

        // Recording is flagged even when a file is already open, in which case nothing else is
        // started.
        myApp.setRecordingGps(true);

        if (!isHasDb) {
            isHasDb = true;
            Intent service = new Intent(getActivity(), GoServiceGPS.class);
            getActivity().startService(service);
            // Removing first leaves a single pending start of the loop, even if one was already
            // queued.
            handler.removeCallbacks(signalTask);
            handler.postDelayed(signalTask, 3000);
            DATABASENAME = "GPSInfo".concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");
            Logger.i("GpsFragment", "DATABASENAME" + DATABASENAME);
            myApp.setDbNameGps(DATABASENAME);
            String holder = (getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator);
            if (db != null) {
                db.close();
            }
            helper = new DatabaseHelperGPS(getActivity(), holder + DATABASENAME);
            db = helper.getWritableDatabase();
            DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);
        }
    }

    /**
     * Used by onResume. It performs the same steps as setPauseRecordingState, so any change to the
     * stopped state belongs in both.
     */
    private void setPauseRecordingState_no_service() {
        isHasDb = false;

        gps_test_switch.setChecked(false);
        gps_test_switch.setText(getString(R.string.menu_option_test_switch_off));
        gps_test_switch.setTextColor(Color.RED);

        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stop, null));
        tv_datasave_gps.setText(getString(R.string.stop_state));
        tv_datasave_gps.setTextColor(Color.RED);
        mRecordingImage.clearAnimation();
        Intent service = new Intent(getActivity(), GoServiceGPS.class);
        getActivity().stopService(service);
        handler.removeCallbacks(signalTask);

        //清空界面参数
        //clear cn UI
        cn0InUsedRealtime = 0F;
        cn0InViewRealtime = 0F;
        cn0InusedListRealtime.clear();
        cn0ListRealtime.clear();
        tv_cn0_inview_value.setText(Const.String_NA_Char);
        tv_cn0_inused_value.setText(Const.String_NA_Char);
        tv_longitude_info.setText(Const.String_NA_Char);
        tv_latitude_info.setText(Const.String_NA_Char);
        tv_loctype_info.setText(Const.String_NA_Char);
        tv_ttff_info.setText(Const.String_NA_Char);
        lin_ttff = tv_ttff_info.getText().toString();
        tv_count_info.setText(Const.String_NA_Char);
        tv_accuracy_info.setText(Const.String_NA_Char);
        tv_altitude_info.setText(Const.String_NA_Char);
        tv_altitude_msl_info.setText(Const.String_NA_Char);
        tv_speed_info.setText(Const.String_NA_Char);
        tv_speedaccuracy_info.setText(Const.String_NA_Char);
        tv_bearing_info.setText(Const.String_NA_Char);
        tv_bearingaccuracy_info.setText(Const.String_NA_Char);
        tv_pdop_info.setText(Const.String_NA_Char);
        tv_hvdop_info.setText(Const.String_NA_Char);
        tv_address_info.setText(Const.String_NA_Char);
        tv_count_gps.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_ru.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_eu.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_cn.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_jp.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_in.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        mGpsSkyView.setGnssStatusNull(0);
        chart.clear();
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);
        infoGpsList.clear();
        mGnssAdapter.notifyDataSetChanged();
        log_lostgps_tv.setText(getString(R.string.stop_infos));
        lin_log_lostgps_tv = log_lostgps_tv.getText().toString();

        myApp.setRecordingGps(false);
    }

    /**
     * Configures the C/N0 chart once per view: no touch, a light grey background, a left axis
     * fixed to 0..60 with three labels, and an x axis fixed to 0..60 to match the 60 one-second
     * samples signalTask keeps. Three dashed limit lines carry labels taken from resources.
     */
    private void initChart() {

        chart = view.findViewById(R.id.linechart_cn0);

        Description description = chart.getDescription();
        description.setEnabled(false);

        chart.setTouchEnabled(false);

        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(true);

        chart.setBackgroundColor(Color.LTGRAY);

        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        chart.setData(data);

        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextColor(Color.DKGRAY);

        XAxis XAxis = chart.getXAxis();
        XAxis.setTextColor(Color.LTGRAY);
        XAxis.setAxisMaximum(60f);
        XAxis.setAxisMinimum(0f);
        XAxis.setDrawGridLines(false);
        XAxis.setAvoidFirstLastClipping(true);
        XAxis.setEnabled(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.DKGRAY);
        // The range is fixed, so the axis does not rescale to the data.
        leftAxis.setAxisMaximum(60f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(3);
        leftAxis.setDrawGridLines(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // The limit lines are attached to the x axis, so they are vertical lines at sample
        // positions 0, 26 and 59, not C/N0 thresholds.
        LimitLine hz_balence = new LimitLine(0, getString(R.string.linechart_limitline_desc1_gps));
        hz_balence.setLineWidth(2f);
        hz_balence.enableDashedLine(0f, 40f, 0f);
        hz_balence.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        hz_balence.setTextSize(9f);
        hz_balence.setTextColor(Color.DKGRAY);
        XAxis.addLimitLine(hz_balence);

        LimitLine hz_bore = new LimitLine(26f, getString(R.string.linechart_limitline_desc2_gps));
        hz_bore.setLineWidth(2f);
        hz_bore.enableDashedLine(0f, 40f, 0f);
        hz_bore.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        hz_bore.setTextSize(9f);
        hz_bore.setTextColor(Color.DKGRAY);
        XAxis.addLimitLine(hz_bore);

        LimitLine hz_bore2 = new LimitLine(59f, getString(R.string.linechart_limitline_desc3_gps));
        hz_bore2.setLineWidth(2f);
        hz_bore2.enableDashedLine(0f, 40f, 0f);
        hz_bore2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        hz_bore2.setTextSize(9f);
        hz_bore2.setTextColor(Color.DKGRAY);

        XAxis.addLimitLine(hz_bore2);
    }
	/**
	 * Turns one GnssStatus into per-satellite maps on the worker thread, resolves duplicate
	 * entries, counts used and in-view satellites per constellation and computes the C/N0
	 * averages. It then writes an inuseinview row and satellite rows, and posts the sky view and
	 * list refresh to the UI thread. The shared count fields are written last, for signalTask's
	 * next tick.
	 */
	@Override
	public void onGnssStatusReceived(GnssStatus gnssStatus) {
		if (getActivity() == null) return;
		Runnable task = new Runnable() {
			public void run() {

				m++;
				mCn0InViewAvg = 0;
				mCn0UsedAvg = 0;

				// A fresh list for each update. It is handed to the adapter at the end, so the
				// next update must not reuse it.
				ArrayList<HashMap<String, Object>> listItems_insert = new ArrayList<HashMap<String, Object>>();
				// Holds this update's satellites before duplicates are removed, not every update's.
				listItems_insert_all.clear();
				// One timestamp for all satellites of this update, so their rows in the satellite
				// table can be grouped by time.
				long currentTime = System.currentTimeMillis();

				for (int i = 0; i < gnssStatus.getSatelliteCount(); i++) {
					//将数据放入List中,之后将使用loop一个个取出来
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("time", currentTime);
					// IDs and types are stored as strings; the duplicate check, the counting
					// switch and the adapter compare or parse them in that form.
					map.put("satelliteid", "" + gnssStatus.getSvid(i));
					map.put("satellitetypeid", "" + gnssStatus.getConstellationType(i));
					// cn0 is the float's string form, for example 35.0f gives "35.0". A satellite
					// with no signal gives "0.0", which the in-view count and the filter below
					// test for by exact text.
					map.put("cn0", "" + gnssStatus.getCn0DbHz(i));
					// Baseband C/N0 exists only from API 30. Without it the key is absent and
					// insertDataSet leaves the column out.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						map.put("basebandcn0", String.valueOf(Utils.formatFloat(1, gnssStatus.getBasebandCn0DbHz(i))));
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && gnssStatus.hasCarrierFrequencyHz(i)) {
						// Carrier frequency in MHz: Hz divided by 1000 twice, for example
						// 1575420000 Hz gives 1575.42, which is then passed through
						// Utils.formatFloat with 1. When the key is absent, the CF column is left
						// out and the list shows empty text.
						map.put("CF", "" + (Utils.formatFloat(1, gnssStatus.getCarrierFrequencyHz(i) / 1000.0f / 1000.0f)));
					}
					// inused holds 1 or 0 for counting and storage; ifUsedinFix keeps the same
					// fact as a boolean for the sky view.
					if (gnssStatus.usedInFix(i)) {
						map.put("inused", 1);
					} else {
						map.put("inused", 0);
					}
					map.put("Azimuth", Float.valueOf(gnssStatus.getAzimuthDegrees(i)));
					map.put("Elevation", Float.valueOf(gnssStatus.getElevationDegrees(i)));
					if (gnssStatus.hasEphemerisData(i)) {
						map.put("hasEphemerisData", 1);
					} else {
						map.put("hasEphemerisData", 0);
					}
					if (gnssStatus.hasAlmanacData(i)) {
						map.put("hasAlmanacData", 1);
					} else {
						map.put("hasAlmanacData", 0);
					}


					map.put("ifUsedinFix", gnssStatus.usedInFix(i));
					listItems_insert.add(map);
					listItems_insert_all.add(map);

				}

//[S].去除重复的卫星
				// 使用双重循环去重，时间复杂度为 O(n^2)
				for (int i = 0; i < listItems_insert.size(); i++) {
					// Entries with the same svid and constellation count as one satellite; a
					// satellite tracked on two carrier frequencies is reported twice. The used
					// entry wins: an unused inner copy is removed; otherwise the outer one is
					// removed and i steps back. Example: [G1 unused, G1 used] removes the outer
					// entry, i becomes -1, the loop brings it to 0 and [G1 used] remains.
					Map<String, Object> outerSat = listItems_insert.get(i);

					String outerSatelliteId = (String) outerSat.get("satelliteid");
					String outerSatelliteTypeId = (String) outerSat.get("satellitetypeid");

					// 内部循环，用于比较每对卫星信息
					for (int j = i + 1; j < listItems_insert.size(); j++) {
						Map<String, Object> innerSat = listItems_insert.get(j);
						String innerSatelliteId = (String) innerSat.get("satelliteid");
						String innerSatelliteTypeId = (String) innerSat.get("satellitetypeid");
						// The cast works because inused always holds an Integer, set above for
						// every entry.
						int innerSatelliteUsed = (int)innerSat.get("inused");

						// 如果 satelliteid 和 satelliteTypeId 都相同，则移除重复的卫星信息
						if (outerSatelliteId.equals(innerSatelliteId) && outerSatelliteTypeId.equals(innerSatelliteTypeId)) {
							if(innerSatelliteUsed == 0){
								listItems_insert.remove(j);
								// j steps back because the next entry has shifted into the removed
								// slot.
								j--;
							}else{
								listItems_insert.remove(i);
								i--;
								// break leaves the inner loop, since the outer entry it was
								// comparing against is gone.
								break;
							}

						}
					}
				}
//[E].去除重复的卫星

				float cn0sV = 0;   //一次定位卫星总cn0
				float cn0sU = 0;   //一次定位卫星总cn0
				int value_inused = 0;     //一次定位卫星锁定个数
				int value_inused_gps = 0;
				int value_inused_glonass = 0;
				int value_inused_galileo = 0;
				int value_inused_beidou = 0;
				int value_inused_qzss = 0;
				int value_inused_irnss= 0;
				int value_inused_other= 0;

				int value_inview_gps = 0;
				int value_inview_glonass = 0;
				int value_inview_galileo = 0;
				int value_inview_beidou = 0;
				int value_inview_qzss = 0;
				int value_inview_irnss= 0;
				int value_inview_other= 0;

				int value_inview = 0;  //一次定位卫星可视个数

				// Counting pass. In use: every entry with inused 1, whatever its C/N0. In view:
				// entries whose cn0 text is not "0.0". Type ids follow the GnssStatus
				// constellation constants: 1 GPS, 3 GLONASS, 4 QZSS, 5 BeiDou, 6 Galileo, 7 IRNSS;
				// any other id, SBAS included, counts as other.
				for (int i = 0; i < listItems_insert.size(); i++) {
					Map<String,Object> gnsss = (Map<String,Object>)listItems_insert.get(i);
					int intValue = (int) gnsss.get("inused");

					if (intValue == 1) {
						value_inused++;
						String cn0sUsed = (String)gnsss.get("cn0");
						cn0sU = cn0sU + Float.parseFloat(cn0sUsed);

						switch ((String) gnsss.get("satellitetypeid")) {
							case "1":
								value_inused_gps++;
								break;
							case "3":
								value_inused_glonass++;
								break;
							case "5":
								value_inused_beidou++;
								break;
							case "6":
								value_inused_galileo++;
								break;
							case "4":
								value_inused_qzss++;
								break;
							case "7":
								value_inused_irnss++;
								break;
							default:
								value_inused_other++;
								break;
						}

					}

					if(!((String)gnsss.get("cn0")).equals("0.0")){
						switch ((String) gnsss.get("satellitetypeid")) {
							case "1":
								value_inview_gps++;
								break;
							case "3":
								value_inview_glonass++;
								break;
							case "5":
								value_inview_beidou++;
								break;
							case "6":
								value_inview_galileo++;
								break;
							case "4":
								value_inview_qzss++;
								break;
							case "7":
								value_inview_irnss++;
								break;
							default:
								value_inview_other++;
								break;
						}
					}

					// Every entry adds to the in-view sum, but zero entries add nothing, so
					// dividing by the count of non-zero entries still averages only satellites
					// with signal.
					String cn0sView = (String)gnsss.get("cn0");
					cn0sV = cn0sV + Float.parseFloat(cn0sView);

				}

				value_inview = value_inview_gps+value_inview_glonass+value_inview_beidou+value_inview_galileo+value_inview_qzss+value_inview_irnss+value_inview_other;

				// Example: cn0 values 30.0, 40.0 and 0.0 give a sum of 70, 2 in view and an
				// average of 35.0. With none in view, the realtime value falls back to 0 and the
				// text to "0.0" instead of dividing by 0.
				if (value_inview>0){
					mCn0InViewAvg = cn0sV / value_inview;
					cn0InViewRealtime = mCn0InViewAvg;

					value_mCn0InViewAvg = String.valueOf(Utils.formatFloat(1, mCn0InViewAvg));
				}else{
					cn0InViewRealtime = 0;
					value_mCn0InViewAvg ="0.0";
				}


				// The used average divides the used sum by the used count; a used entry whose cn0
				// is 0.0 still counts toward it.
				if (value_inused>0){
					mCn0UsedAvg = cn0sU / value_inused;

					cn0InUsedRealtime = mCn0UsedAvg;

					value_mCn0UsedAvg = String.valueOf(Utils.formatFloat(1, mCn0UsedAvg));
				}else{
					cn0InUsedRealtime = 0;
					value_mCn0UsedAvg ="0.0";
				}

				// One summary row per update, holding the total and per-constellation used and
				// in-view counts.
				ContentValues cv1 = new ContentValues();
				cv1.put("time", currentTime);
				cv1.put("inuse", value_inused);
				cv1.put("inview", value_inview);

				cv1.put("gpsinuse", value_inused_gps);
				cv1.put("gpsinview", value_inview_gps);

				cv1.put("glonassinuse", value_inused_glonass);
				cv1.put("glonassinview", value_inview_glonass);

				cv1.put("beidouinuse", value_inused_beidou);
				cv1.put("beidouinview", value_inview_beidou);

				cv1.put("galileoinuse", value_inused_galileo);
				cv1.put("galileoinview", value_inview_galileo);

				cv1.put("qzssinuse", value_inused_qzss);
				cv1.put("qzssinview", value_inview_qzss);

				cv1.put("irnssinuse", value_inused_irnss);
				cv1.put("irnssinview", value_inview_irnss);

				cv1.put("otherinuse", value_inused_other);
				cv1.put("otherinview", value_inview_other);

				// Failures, such as db still being null before a file is open, are printed and
				// skipped, so the satellite processing goes on.
				try {
					db.insert("inuseinview", null, cv1);

				} catch (Exception e) {
					e.printStackTrace();
				}


//去除0.0的卫星
				for (int i = 0; i < listItems_insert.size();) {
					// Manual index loop: i advances only when nothing was removed, so zero entries
					// in a row are all dropped. From here on only satellites with a signal are
					// stored and shown.
					Map<String,Object> gnss = (Map<String,Object>)listItems_insert.get(i);
					String cn0 = (String)gnss.get("cn0");
					if(cn0.equals("0.0")){
						listItems_insert.remove(i);
						continue;
					}
					i++;
				}


				// Written before the UI step, so the satellite table holds the same filtered list
				// the screen shows.
				insertDataSet(db, listItems_insert);


//卫星图	【S】
				int okListItems= listItems_insert.size();
				// The arrays have five spare slots after the entries; listsizes passes the filled
				// count to the sky view.
				int maxSat = okListItems +5;
				int[] mPrns = new int[maxSat]; // Array for storing unique satellite IDs
				int[] mConstellationType = new int[maxSat]; // Array for storing unique satellite constellation types
				float[] mSnrCn0s = new float[maxSat]; // Array for storing signal-to-noise ratio (SNR) for each satellite
				float[] mElevs = new float[maxSat]; // Array for storing elevation angles of satellites
				float[] mAzims = new float[maxSat]; // Array for storing azimuth angles of satellites
				boolean[] mUsedInFix = new boolean[maxSat]; // Array for storing whether the satellite was used in the fix
				int listsizes = listItems_insert.size();

				for (int i = 0; i < listItems_insert.size(); i++) {
					Map<String,Object> gnsss = (Map<String,Object>)listItems_insert.get(i);
					mPrns[i] = Integer.parseInt((String)gnsss.get("satelliteid"));
					mConstellationType[i] = Integer.parseInt((String)gnsss.get("satellitetypeid")); // GnssStatus constellation type
					mSnrCn0s[i] = Float.parseFloat((String)gnsss.get("cn0"));
					// Elevation and Azimuth were stored as Float objects; the casts unbox them.
					mElevs[i] = (float)gnsss.get("Elevation");
					mAzims[i] = (float)gnsss.get("Azimuth");
					mUsedInFix[i] = (boolean)gnsss.get("ifUsedinFix");
				}

//卫星图	【E】

				if (getActivity() == null) return;

				// Views may only be changed on the UI thread. An empty list leaves the sky view
				// and the list as they are; signalTask clears them when the in-view count is 0.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {

						if(listItems_insert.size() != 0){
//绘制卫星图		【S】
							if (ifVisibleGpsFragment){
								// Drawing is skipped while the screen is hidden; the first update
								// after onResume draws again.
								mGpsSkyView.setGnssStatus(mPrns, mConstellationType, mSnrCn0s, mElevs, mAzims, mUsedInFix, listsizes);
							}
//绘制卫星图		【E】
							infoGpsList.clear();
							// infoGpsList now refers to this update's list, which the adapter
							// reads. The worker builds a new list next time, so the adapter's list
							// is not changed while it is shown.
							infoGpsList = listItems_insert;
							if (ifVisibleGpsFragment){
								mGnssAdapter.notifyDataSetChanged();
							}
						}

					}
				});
				// These fields are written after the UI post and read by signalTask on the main
				// thread at its next tick, so the count texts can trail the sky view by up to a
				// second.
				value_inused_count = value_inused;
				value_inview_count = value_inview;
				value_inused_count_gps =String.valueOf(value_inused_gps);
				value_inview_count_gps = String.valueOf(value_inview_gps);

				value_inused_count_glonass =String.valueOf(value_inused_glonass);
				value_inview_count_glonass = String.valueOf(value_inview_glonass);

				value_inused_count_galileo =String.valueOf(value_inused_galileo);
				value_inview_count_galileo = String.valueOf(value_inview_galileo);

				value_inused_count_beidou =String.valueOf(value_inused_beidou);
				value_inview_count_beidou = String.valueOf(value_inview_beidou);

				value_inused_count_qzss =String.valueOf(value_inused_qzss);
				value_inview_count_qzss = String.valueOf(value_inview_qzss);

				value_inused_count_irnss =String.valueOf(value_inused_irnss);
				value_inview_count_irnss = String.valueOf(value_inview_irnss);

			}

		};
		mHandler.post(task);
	}
	/**
	 * Writes one satellite row per entry inside a single transaction, reusing one ContentValues
	 * cleared before each row. Azimuth and elevation are rounded to whole degrees and stored as
	 * text, for example 123.6 becomes "124". basebandcn0 and CF are written only when present. An
	 * exception leaves the transaction unmarked, so endTransaction rolls back this whole update;
	 * insert itself reports failure by returning -1 rather than throwing.
	 */
	private void insertDataSet(SQLiteDatabase db,ArrayList<HashMap<String, Object>> infoGpsInsertList) {


		ContentValues cv2 = new ContentValues();
		int okListItems = infoGpsInsertList.size();

		final String table = "satellite";
		try {

			db.beginTransaction();
			for (int i = 0; i < okListItems; i++) {
				cv2.clear();

				Map<String,Object> gnss = infoGpsInsertList.get(i);
				long time = (long)gnss.get("time");
				cv2.put("time", time);
				cv2.put("satelliteid", (String)gnss.get("satelliteid"));
				cv2.put("satellitetypeid", (String)gnss.get("satellitetypeid"));
				cv2.put("cn0", (String)gnss.get("cn0"));

				if (gnss.get("basebandcn0") != null) {
					cv2.put("basebandcn0",(String) gnss.get("basebandcn0"));
				}

				if (gnss.get("CF") != null) {
					cv2.put("CF", (String)gnss.get("CF"));
				}

				int inused = (int)gnss.get("inused");
				cv2.put("inused", inused);

				float Azimuth = (float)gnss.get("Azimuth");
				cv2.put("Azimuth", String.valueOf((Math.round(Azimuth))));

				float Elevation = (float)gnss.get("Elevation");
				cv2.put("Elevation", String.valueOf((Math.round(Elevation))));

				int hasEphemerisData = (int)gnss.get("hasEphemerisData");
				cv2.put("hasEphemerisData", hasEphemerisData);

				int hasAlmanacData = (int)gnss.get("hasAlmanacData");
				cv2.put("hasAlmanacData", hasAlmanacData);


				db.insert(table, null, cv2);

			}

			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			cv2.clear();
			try {
				// endTransaction is guarded as well, since it throws when db is null or no
				// transaction was begun.
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Stores a network fix for signalTask on the worker thread: the raw coordinates and accuracy,
	 * the converted coordinate pair, code 161 and the network location type. signalTask turns
	 * these into 161 rows.
	 */
	@Override
	public void onNetLocationReceived(Location location) {
		if (getActivity() == null) return;

		Runnable task = new Runnable() {
			public void run() {
				//[S]收集定位信息的属性
				//定位结果，类型代码：依据sdk，类型定义

				value_address_str = "";
				locTypeSdk = "161";
				accuracy_h_netloc = String.valueOf(location.getAccuracy());
				//定位结果，类型：依据客户定义的统一类型定义
				loctype = getString(R.string.VALUE_LOCTYPE_GPS_WIFI);

				latitude_netloc_android = String.valueOf(location.getLatitude());
				longitude_netloc_android= String.valueOf(location.getLongitude());

				// Index 0 of the returned pair goes to latitude and index 1 to longitude.
				double[] lonlat = Utils.wgs84ToBd09(location.getLatitude(),location.getLongitude());
				latitude_netloc = String.valueOf(lonlat[0]);
				longitude_netloc = String.valueOf(lonlat[1]);

			}
		};
		mHandler.post(task);
	}

    /**
     * LocationReceiver
     */
    @Override
    public void onBDLocationReceived(BDLocation loc) {
        if (getActivity() == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        mHandler.post(runnable);
    }

    /**
     * GpsLocationReceiver
     */
    @Override
    public void onGpsLocationReceived(Location loc) {
        // Each GPS fix is handled on the worker thread. It stamps the first fix time, raises
        // num_GPS for signalTask's lost check and stores every field that the satellite branch
        // displays and records.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isRecordGPSTimer) {
                    firstTimerGPS = System.currentTimeMillis();
                    isRecordGPSTimer = true;
                }
                value_address_str = "";
                locTypeSdk = "61";
                // 全球卫星定位系统坐标系转化百度系别
                double[] latlon = Utils.wgs84ToBd09(loc.getLatitude(), loc.getLongitude());
                latitude_gaode = String.valueOf(latlon[0]);
                longitude_gaode = String.valueOf(latlon[1]);

                // 计数超过 50 后重新开始
                if (num_GPS > 50) {
                    // Wrap example: num_GPS is 51 when a new fix arrives, so both counters reset
                    // to 0 and num_GPS then becomes 1. signalTask sees 1 > 0 and still reports
                    // success. Resetting lin_numGPS at the same time keeps that comparison valid.
                    num_GPS = 0;
                    lin_numGPS = 0;
                    num_GPS += 1;
                } else {
                    num_GPS += 1;
                }
                longitude = String.valueOf(loc.getLongitude());
                latitude = String.valueOf(loc.getLatitude());
                loctype = getString(R.string.VALUE_LOCTYPE_GPS_SATELLITE);
                // Values become strings here, so signalTask can show and store them without
                // further work. Accuracy and altitude go through Utils formatting with the
                // argument 1.
                h_v_accuracy_h = String.valueOf(Utils.formatFloat(1, loc.getAccuracy()));
                altitude = String.valueOf(Utils.formatDouble(1, loc.getAltitude()));

                speed = String.valueOf(loc.getSpeed());
                bearing = String.valueOf(loc.getBearing());
                // Vertical, speed and bearing accuracy need API 26. Below that they stay null, and
                // signalTask leaves their views and columns untouched.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    h_v_accuracy_v = String.valueOf(Utils.formatFloat(1, loc.getVerticalAccuracyMeters()));
                    speedAccuracy = String.valueOf(Utils.formatFloat(1, loc.getSpeedAccuracyMetersPerSecond()));
                    bearingAccuracy = String.valueOf(Utils.formatFloat(1, loc.getBearingAccuracyDegrees()));
                }
            }
        };
        mHandler.post(runnable);
    }

    /**
     * 获取 GPS 的 PDOP HDOP VDOP
     * GPS 海拔高度
     * @param nmea
     */
    @Override
    public void onGpsNmeaReceived(String nmea) {
        if (getActivity() == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // GSA sentences, from either the GN or the GP talker, carry the DOP values. A null
                // result from NmeaUtils keeps the previous values.
                if (nmea.startsWith("$GNGSA") || nmea.startsWith("$GPGSA")) {
                    DilutionOfPrecision dilutionOfPrecision = NmeaUtils.getDop(nmea);
                    if (dilutionOfPrecision != null) {
                        value_pdop = String.valueOf(dilutionOfPrecision.getPositionDop());
                        value_h_pod = String.valueOf(dilutionOfPrecision.getHorizontalDop());
                        value_v_pod = String.valueOf(dilutionOfPrecision.getVerticalDop());
                    }
                }
                //$GPGGA/$GNGNS/$GNGGA // 海拔平均高度获取
                if (nmea.startsWith("$GPGGA") || nmea.startsWith("$GNGNS") ||nmea.startsWith("$GNGGA")) {
                    // GGA and GNS sentences carry mean-sea-level altitude; the value is replaced
                    // only when parsing succeeds.
                    Double value_gga = NmeaUtils.getAltitudeMeanSeaLevel(nmea);
                    if (value_gga!=null){
                        value_altitudeMsl = String.valueOf(NmeaUtils.getAltitudeMeanSeaLevel(nmea));
                    }

                }
            }
        };
        mHandler.post(runnable);
    }

    /**
     * Exports the geopoint table of a session file to CSV in the background, then offers the file
     * for sharing. It is executed with two strings: the file path, and the file name whose
     * extension is replaced to form the CSV name.
     */
    public class viewDataGPSToCVSTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The spinner is shown on the UI thread before the background step and dismissed in
            // onPostExecute.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
            progressDialog.setTitle(getString(R.string.refreshDialogTitle));
            progressDialog.setMessage(getString(R.string.refreshDialogDisc));
            progressDialog.setIcon(R.mipmap.ic_launcher);// 设置提示的title的图标，默认是没有的，如果没有设置title的话只设置Icon是不会显示图标的
            progressDialog.setIndeterminate(false);//设置进度条是否为不明确的
            progressDialog.setCancelable(true);//设置进度条是否可以按退回键取消
            progressDialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {

            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            // Opens the file by path on the background thread, separately from the fragment's own
            // handle.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(param[0], null);
            Cursor mCursor = db.query("geopoint", null, null,
                    null, null, null, null);
            String mName = param[1];
            // CSV name: the part before the last dot, then "_", the current millis and ".csv"; for
            // example GPSInfo_X.db gives GPSInfo_X_<millis>.csv, so repeated exports do not
            // overwrite each other. The name must contain a dot.
            String fileName = mName.substring(0,mName.lastIndexOf("."))
                    + "_" + System.currentTimeMillis() + ".csv";
            Logger.i("GpsFragment", "CSV filename------" + fileName);
            String filePath = MyApplication.get().getFilesDir().getPath() +
                    File.separator + Const.dBholdercsv + File.separator;
            // The cursor, the folder and the name go to ShareUtils.dbGPSToCSV. Only the name is
            // returned, and onPostExecute rebuilds the full path from it.
            ShareUtils.dbGPSToCSV(MyApplication.get(), mCursor, filePath, fileName);
            if (db != null) {
                db.close();
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The screen may be gone by now; the file stays in the CSV folder.
            if (getActivity() == null) {
                return;
            }

            // The folder path is built the same way as in doInBackground, so it points at the file
            // just written.
            String filePath = getActivity().getFilesDir().getPath() +
                    File.separator + Const.dBholdercsv + File.separator;
            String filePaths = filePath + result;
            Utils.shareFile(getActivity(), filePaths,
                    getString(R.string.rb_share_gps_via_csv_str));
        }
    }


    /**
     * Same export flow as viewDataGPSToCVSTask, but it reads the satellite table and hands it to
     * ShareUtils.dbSatelliteToCSV.
     */
    public class viewDataSatelliteToCVSTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
            progressDialog.setTitle(getString(R.string.refreshDialogTitle));
            progressDialog.setMessage(getString(R.string.refreshDialogDisc));
            progressDialog.setIcon(R.mipmap.ic_launcher);// 设置提示的title的图标，默认是没有的，如果没有设置title的话只设置Icon是不会显示图标的
            progressDialog.setIndeterminate(false);//设置进度条是否为不明确的
            progressDialog.setCancelable(true);//设置进度条是否可以按退回键取消
            progressDialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {

            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(param[0], null);
            Cursor mCursor = db.query("satellite", null, null,
                    null, null, null, null);
            String mName = param[1];
            // Same naming rule: base name, an underscore, the current millis, then .csv.
            String fileName = mName.substring(0,mName.lastIndexOf("."))
                    + "_" + System.currentTimeMillis() + ".csv";

            String filePath = MyApplication.get().getFilesDir().getPath() +
                    File.separator + Const.dBholdercsv + File.separator;
            ShareUtils.dbSatelliteToCSV(MyApplication.get(), mCursor, filePath, fileName);
            if (db != null) {
                db.close();
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The screen may be gone by now; the file stays in the CSV folder.
            if (getActivity() == null) {
                return;
            }

            String filePath = getActivity().getFilesDir().getPath() +
                    File.separator + Const.dBholdercsv + File.separator;
            String filePaths = filePath + result;
            Utils.shareFile(getActivity(), filePaths,
                    getString(R.string.rb_share_satellite_via_csv_str));
        }
    }

    /**
     * Converts dp to pixels with the screen density and adds 0.5 before truncating, which rounds
     * to the nearest pixel. Example: 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
     */
    public int Dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 按条目数设置 ListView 的高度，每条 20dp 加分隔线
     */
    public void setHegiht(ListView listView) {
        // Returns without changing anything when the fragment is detached, the list is null or it
        // has no adapter.
        if (getActivity() == null) {
            return;
        }
        if (listView == null) {
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Example: three items, density 2 and a 1 px divider give 3 × (40 + 1) = 123 px.
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            totalHeight += Dp2Px(20) + listView.getDividerHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);

    }

    /**
     * RecyclerView adapter
     */
    public class SatelliteStatusAdapter extends RecyclerView.Adapter<SatelliteStatusAdapter.ViewHolder> {

        /**
         * Inflates one satellite row without attaching it, since RecyclerView attaches rows
         * itself.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
            View mView = mLayoutInflater.inflate(R.layout.listviewsatelliterefresh, parent, false);
            return new ViewHolder(mView);
        }

        /**
         * Fills a row from infoGpsList at the given position: a constellation drawable chosen by
         * GnssStatus type, the svid, the carrier frequency, a used or in-view icon, and C/N0,
         * azimuth and elevation under the same Lock gate as signalTask.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            HashMap<String, Object> map = infoGpsList.get(position);
            // Type and svid come back as strings from the worker's maps and are parsed so they can
            // match the GnssStatus constants.
            int satType = Integer.parseInt((String) map.get("satellitetypeid"));
            holder.getContryValue_iv().setScaleType(ImageView.ScaleType.FIT_START);

            int mSvId = Integer.parseInt((String) map.get("satelliteid"));
            switch (satType) {
                case GnssStatus.CONSTELLATION_GPS: {  // 美国
                    holder.getContryValue_iv().setImageDrawable(mFlagUsa);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                // SBAS and unknown types share the generic drawable.
                case GnssStatus.CONSTELLATION_SBAS: {  // 全球其他区域增强系统
                    holder.getContryValue_iv().setImageDrawable(mFlagOther);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                case GnssStatus.CONSTELLATION_GLONASS: { // 俄罗斯
                    holder.getContryValue_iv().setImageDrawable(mFlagRussia);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                case GnssStatus.CONSTELLATION_QZSS: { // $ 亚洲日本
                    holder.getContryValue_iv().setImageDrawable(mFlagJapan);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                case GnssStatus.CONSTELLATION_BEIDOU: { // 中国
                    holder.getContryValue_iv().setImageDrawable(mFlagChina);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                case GnssStatus.CONSTELLATION_GALILEO: { // 欧洲
                    holder.getContryValue_iv().setImageDrawable(mFlagEU);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                case GnssStatus.CONSTELLATION_IRNSS: { // 印度
                    holder.getContryValue_iv().setImageDrawable(mFlagIndia);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                    break;
                }
                default: {
                    holder.getContryValue_iv().setImageDrawable(mFlagOther);
                    holder.getSvidValue_tv().setText(Integer.toString(mSvId));
                }

            }

            // Read for each bound row, so a change of level shows on the next bind.
            int get_ad_level = Utils.get_ad_level(getActivity());
            // Below API 26 the worker never stores CF, so a dash is shown. From API 26 up, a
            // missing CF leaves the text empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (available){
                    holder.getCf_tv().setText((String) map.get("CF"));
                }else {
                    if (get_ad_level == 0) {
                        holder.getCf_tv().setText((String) map.get("CF"));
                    }else {
                        holder.getCf_tv().setText(getString(R.string.Lock));
                    }
                }

            } else {
                holder.getCf_tv().setText("-");
            }

            // inused is 0 or 1 for every entry, and the icon shows whether the satellite was used
            // in the fix.
            if ((Integer) map.get("inused") == 1) {
                holder.getInUsedValue_iv().setImageDrawable(isInUsed);
            } else if ((Integer) map.get("inused") == 0) {
                holder.getInUsedValue_iv().setImageDrawable(noInUsed);
            }

            if (available){
                holder.getCn0Value_tv().setText((String) map.get("cn0"));
                // Angles are shown in their float form plus a degree sign, unlike the database,
                // which stores them rounded to whole degrees.
                holder.getAzimuthValue_tv().setText(((Float) map.get("Azimuth")).floatValue() + "°");
                holder.getElevationValue_tv().setText(((Float) map.get("Elevation")).floatValue() + "°");
            }else{
                if (get_ad_level == 0) {
                    holder.getCn0Value_tv().setText((String) map.get("cn0"));
                    holder.getAzimuthValue_tv().setText(((Float) map.get("Azimuth")).floatValue() + "°");
                    holder.getElevationValue_tv().setText(((Float) map.get("Elevation")).floatValue() + "°");
                }else {
                    holder.getCn0Value_tv().setText(getString(R.string.Lock));
                    holder.getAzimuthValue_tv().setText(getString(R.string.Lock));
                    holder.getElevationValue_tv().setText(getString(R.string.Lock));
                }
            }
        }

        /**
         * The worker's UI runnable replaces infoGpsList wholesale, so the count comes from
         * whichever list the field points at now.
         */
        @Override
        public int getItemCount() {
            if (null == infoGpsList) {
                return 0;
            }
            return infoGpsList.size();
        }

        /**
         * Looks up each row's views once, so binding does not search the view tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView contryValue_iv;
            private final TextView svidValue_tv, cn0Value_tv, cf_tv, azimuthValue_tv, elevationValue_tv;
            private final ImageView inUsedValue_iv;


            ViewHolder(View itemView) {
                super(itemView);
                contryValue_iv = itemView.findViewById(R.id.type_satellite_contry);
                svidValue_tv = itemView.findViewById(R.id.type_satellite_id);
                cn0Value_tv = itemView.findViewById(R.id.type_satellite_cn0);
                cf_tv = itemView.findViewById(R.id.type_satellite_cf);
                inUsedValue_iv = itemView.findViewById(R.id.type_satellite_used);
                azimuthValue_tv = itemView.findViewById(R.id.type_satellite_azimuth);
                elevationValue_tv = itemView.findViewById(R.id.type_satellite_elevation);
            }

            public ImageView getContryValue_iv() {
                return contryValue_iv;
            }

            public TextView getSvidValue_tv() {
                return svidValue_tv;
            }

            public TextView getCn0Value_tv() {
                return cn0Value_tv;
            }

            public TextView getCf_tv() {
                return cf_tv;
            }

            public ImageView getInUsedValue_iv() {
                return inUsedValue_iv;
            }

            public TextView getAzimuthValue_tv() {
                return azimuthValue_tv;
            }

            public TextView getElevationValue_tv() {
                return elevationValue_tv;
            }
        }
    }
}
