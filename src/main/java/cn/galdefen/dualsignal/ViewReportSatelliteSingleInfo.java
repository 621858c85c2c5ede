/*
 * Shows the stored history of one satellite's readings from a SQLite file, as a list of rows and a
 * line chart of cn0 against row order. onCreate takes the database path, type id and satellite id
 * from the launching intent, normalizes the id and starts refreshListTask. The task opens the
 * database off the main thread and builds one map and one chart entry per row. onPostExecute then
 * binds the maps to a SimpleAdapter, publishes the entries to list and styles the chart through
 * initChartBackground. Depending on levels from Utils and a stored counter, values may be replaced
 * by a lock text; had_set_lock records that, and onResume reruns the task once the levels allow
 * full values.
 */
package cn.galdefen.dualsignal;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.load.ShowInsertOrFullOrReward;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ViewReportSatelliteSingleInfo extends AppCompatActivity {
    private static final String TAG = "ViewReportSatelliteSingleInfo";
    /**
     * Opened lazily by the first refresh run and reused by later runs while it stays open; closed
     * in onDestroy.
     */
    private SQLiteDatabase db;
    private String dBPath;
    private String SAT_TYPEID;
    /**
     * Holds the id in the form stored in the satellite table, after onCreate subtracts the
     * per-type offset; the task adds the offset back for display.
     */
    private String SAT_SATELLITEID;
    private ListView lv;
    private SimpleAdapter adapter;
    /**
     * Shared by every refresh run: each run dismisses the previous dialog before showing its own,
     * and dismisses again in onPostExecute.
     */
    private ProgressDialog pd;
    /**
     * Chart entries of the latest finished refresh run; each run fills its own list and publishes
     * it here in onPostExecute.
     */
    List<Entry> list = new ArrayList<Entry>();
    private LineChart lineChart;
    /**
     * Set from the background task when a run replaces values with the lock text; onResume checks
     * it to decide whether a rerun is needed.
     */
    private boolean had_set_lock = false;

    private Context context;
    private LinearLayout ll_dong_vip_banner;
    private LinearLayout btn_vip_ll;
    private LinearLayout ll_ad_free_unlock_dong;
    private LinearLayout btn_vip_ad_ll;
    private boolean ifPopAd_temp_P2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewreport_satallite_singleinfo);
        TrackManager.track(ConstTracker.page_ViewReportSatelliteSingleInfo,ConstTracker.tracker_Enter);
        context = this;
        lv = findViewById(R.id.viewSatelliteSingleInfo_lv);
        lineChart = findViewById(R.id.lineChart_single);

        ll_dong_vip_banner = findViewById(R.id.ll_dong_vip_banner);
        ll_dong_vip_banner.setVisibility(View.GONE);

        btn_vip_ll = findViewById(R.id.btn_vip_ll);
        btn_vip_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadPayOrCheckin.load(ViewReportSatelliteSingleInfo.this,"100");
            }
        });

        dBPath = getIntent().getStringExtra("db_path");
        SAT_TYPEID = getIntent().getStringExtra("satellitetypeid");
        SAT_SATELLITEID = getIntent().getStringExtra("satelliteid");

        Logger.i(TAG, "dBPath----" + dBPath);
        Logger.i(TAG, "SAT_TYPEID----" + SAT_TYPEID);
        Logger.i(TAG, "SAT_SATELLITEID----" + SAT_SATELLITEID);
        // The intent must carry both ids, and the satellite id must parse as an integer, or this
        // throws. Example: type "5" with id "205" queries satelliteid "5", and case 5 in the task
        // shows it again as 205; type "3" with id "70" queries "6" and shows 70.
        if (SAT_TYPEID.equals("5")) {
            SAT_SATELLITEID = "" + (Integer.parseInt(SAT_SATELLITEID) - 200);
        } else if (SAT_TYPEID.equals("3")) {
            SAT_SATELLITEID = "" + (Integer.parseInt(SAT_SATELLITEID) - 64);
        }
        // Started before the remaining views are looked up; the task's visibility changes are
        // posted to the main thread and run after onCreate returns, so ll_ad_free_unlock_dong is
        // assigned by the time they use it.
        new refreshListTask().execute("");

        ll_ad_free_unlock_dong = findViewById(R.id.ll_ad_free_unlock_dong);

        ifPopAd_temp_P2 = OldCodeReNormal.ifPopAd(2);
        if(ifPopAd_temp_P2)ShowInsertOrFullOrReward.showAdStatic(this,18,getString(R.string.detail_gps_coutry_ad_toast));


        btn_vip_ad_ll = findViewById(R.id.btn_vip_ad_ll);
        btn_vip_ad_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAdRequestPage.load(ViewReportSatelliteSingleInfo.this);
            }
        });

    }

    @Override
    protected void onResume() {
        // Level 0 for either value means locked fields may now be shown in full, so the banner is
        // hidden.
        int ava_level = Utils.get_ava_level(this);
        if (ava_level == 0) {
            Logger.i(TAG, "OnResume ava_level" + ava_level);
            ll_dong_vip_banner.setVisibility(View.GONE);
            // Rerun only if an earlier run locked values, so a first resume does not load the data
            // a second time.
            if (had_set_lock) {
                //重新刷新数据;
                list.clear();
                new refreshListTask().execute("");
            }
        } else {
            int flag_ad_level = Utils.get_ad_level(this);
            if (flag_ad_level == 0) {
                ll_dong_vip_banner.setVisibility(View.GONE);
                if (had_set_lock) {
                    //重新刷新数据;
                    list.clear();
                    new refreshListTask().execute("");
                }
            }
        }
        super.onResume();
    }


    // 设置图表的样式
    private void initChartBackground() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // x 轴在底部
        xAxis.setGranularity(1f);  // 最小刻度粒度
        // Tracks the number of published entries: 10 points span x from 0 to 9, and an empty list
        // keeps the maximum at 0 instead of -1. This relies on list being replaced before this
        // method is called.
        xAxis.setAxisMaximum(Math.max(list.size() - 1, 0));
        xAxis.setAxisMinimum(0f);
        xAxis.setGridColor(Color.TRANSPARENT); // 设置 X 轴网格线的颜色为透明
        xAxis.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white,
                null)); // 设置 X 轴文本的颜色
        xAxis.setAxisLineColor(Color.parseColor("#757575")); // 设置 X 轴线条的颜色
        xAxis.setGridColor(Color.parseColor("#757575")); // 设置 X 轴网格线的颜色


        YAxis axisRight = lineChart.getAxisRight();
        YAxis axisLeft = lineChart.getAxisLeft();

        // Only the left axis carries the cn0 labels.
        axisRight.setEnabled(false); // 关闭右侧的坐标轴


        axisLeft.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white,
                null)); // 设置左侧 Y 轴文本的颜色
        axisLeft.setAxisLineColor(Color.parseColor("#757575"));
        axisLeft.setGridColor(Color.parseColor("#757575"));


        Description description = new Description();
        description.setText(getString(R.string.cn0_curve_chart_str)); // 设置标签文本
        description.setTextSize(13f); // 设置文本大小
        description.setTextColor(ResourcesCompat.getColor(getResources(),
                R.color.white,
                null)); // 设置文本颜色
        description.setTextAlign(Paint.Align.CENTER); // 设置文本对齐方式
        // The position is given in chart pixels as fixed numbers, not derived from the chart's
        // size.
        description.setPosition(350f, 50f); // 设置标签位置

        lineChart.setDescription(description); // 将描述对象设置到图表中
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrackManager.track(ConstTracker.page_ViewReportSatelliteSingleInfo, ConstTracker.tracker_Exit);
        // Stays null if no refresh run has opened the database yet.
        if (db != null) {
            db.close();
        }
    }

    /**
     * 更新列表ListView控件
     */
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String,
            Object>>> {

        /**
         * Filled on the background thread and handed to list only in onPostExecute, so list is not
         * replaced while a run is still adding entries.
         */
        private final List<Entry> entries = new ArrayList<Entry>();

        @Override
        protected void onPreExecute() {
            // A run started while another's dialog is up closes that dialog first, so one dialog
            // is left on screen.
            if (pd != null) pd.dismiss();
            pd = new ProgressDialog(ViewReportSatelliteSingleInfo.this);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setTitle(getString(R.string.refreshDialogTitle));
            pd.setMessage(getString(R.string.refreshDialogDisc));
            pd.setIcon(R.mipmap.ic_launcher);
            pd.setIndeterminate(false);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected ArrayList<HashMap<String, Object>> doInBackground(String... params) {
            boolean flag = false; // 为true时显示完整数据，否则视广告等级加锁

            // Full values when the level is 0 or anything other than 1 and 2; at level 1 the
            // stored counter must be below 15, at level 2 below 5. Example: level 2 with a counter
            // of 7 leaves flag false.
            int ava_level = Utils.get_ava_level(ViewReportSatelliteSingleInfo.this);
            if (ava_level == 0) {
                flag = true;
            } else if (ava_level == 1) {
                if ((int) PrefXML.getPref(ViewReportSatelliteSingleInfo.this.getBaseContext(), "isGooglePoint", "key0009", 0) < 15) {
                    flag = true;
                }
            } else if (ava_level == 2) {
                if ((int) PrefXML.getPref(ViewReportSatelliteSingleInfo.this.getBaseContext(), "isGooglePoint", "key0009", 0) < 5) {
                    flag = true;
                }
            } else {
                flag = true;
            }

            // A false flag locks values only when the ad level is not 0; with ad level 0 the
            // branches below still fill real values.
            int ad_level = Utils.get_ad_level(ViewReportSatelliteSingleInfo.this);
            if (flag == false && ad_level != 0) {
                had_set_lock = true;
                // Visibility is read here on the background thread, while the change itself is
                // posted to the main thread because views may only be altered there.
                if (ll_dong_vip_banner.getVisibility() == View.GONE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_dong_vip_banner.setVisibility(View.VISIBLE);
                            if (ifAllowAd.getValue(context) == 1) {
                                ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                            } else {
                                ll_ad_free_unlock_dong.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            // Opening here keeps disk work off the main thread; openOrCreateDatabase creates the
            // file if dBPath names none.
            if (db == null || !db.isOpen()) db = SQLiteDatabase.openOrCreateDatabase(dBPath, null);
            ArrayList<HashMap<String, Object>> ret = new ArrayList<HashMap<String, Object>>();
            Cursor cursor = null;
            try {
                cursor = db.query("satellite", null,
                        "satellitetypeid=? and satelliteid=?", new String[]{SAT_TYPEID, SAT_SATELLITEID},
                        null, null, null);
                // Rows are walked from last to first, so the list and the chart run in the reverse
                // of the query's order; with no rows the cursor counts as before first, the loop
                // is skipped and an empty list is returned.
                cursor.moveToLast();

                Logger.i(TAG, "count----" + cursor.getCount());
                int index = 0;
                while (!cursor.isBeforeFirst()) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    int asc_satellitetypeid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satellitetypeid")));
                    int asc_satelliteid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satelliteid")));
                    String asc_cn0 = cursor.getString(cursor.getColumnIndex("cn0"));
                    String asc_inused = cursor.getString(cursor.getColumnIndex("inused"));
                    String asc_azimuth = cursor.getString(cursor.getColumnIndex("Azimuth"));
                    String asc_elevation = cursor.getString(cursor.getColumnIndex("Elevation"));

                    // Android 8.0以前不读取CF
                    String str_cf = Const.String_NA_Char;
                    // CF follows the same lock rule as the other values: real text when flag is
                    // true or ad_level is 0, otherwise the lock string.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //兼容Android版本
                        str_cf = flag ? cursor.getString(cursor.getColumnIndex("CF")) :
                                (ad_level == 0 ? cursor.getString(cursor.getColumnIndex("CF")) :
                                        getString(R.string.Lock));
                    }
                    map.put("CF", str_cf);

                    if (flag) {
                        map.put("cn0", asc_cn0);
                        map.put("Azimuth", asc_azimuth + "°");
                        map.put("Elevation", asc_elevation + "°");
                    } else {
                        if(ad_level == 0) {
                            map.put("cn0", asc_cn0);
                            map.put("Azimuth", asc_azimuth + "°");
                            map.put("Elevation", asc_elevation + "°");
                        } else {
                            map.put("cn0", getString(R.string.Lock));
                            map.put("Azimuth", getString(R.string.Lock));
                            map.put("Elevation", getString(R.string.Lock));
                        }
                    }

                    // The entry takes the parsed cn0 whichever branch filled the map; a value that
                    // is not a float throws, the catch ends the loop, and the rows gathered so far
                    // are returned.
                    entries.add(new Entry(index, Float.parseFloat(asc_cn0))); // x 序号 y cn0
                    index++;

                    // Any value other than "1" or "0" adds no inused key to the map.
                    if (asc_inused.equals("1"))
                        map.put("inused", R.drawable.satellite_inuse);
                    else if (asc_inused.equals("0"))
                        map.put("inused", R.drawable.satellite_inview);
                    // Drawable ids are stored as Integer values, which SimpleAdapter binds to
                    // ImageViews as resources; types 3 and 5 add back the offset onCreate removed.
                    switch (asc_satellitetypeid) {
                        case 1:
                            map.put("satellitetypeid", R.drawable.satellite_us);
                            map.put("satelliteid", "" + asc_satelliteid);
                            break;
                        case 3:
                            map.put("satellitetypeid", R.drawable.satellite_ru);
                            map.put("satelliteid", "" + (asc_satelliteid + 64));
                            break;
                        case 4:
                            map.put("satellitetypeid", R.drawable.satellite_jp);
                            map.put("satelliteid", "" + asc_satelliteid);
                            break;
                        case 5:
                            map.put("satellitetypeid", R.drawable.satellite_cn);
                            map.put("satelliteid", "" + (asc_satelliteid + 200));
                            break;
                        case 6:
                            map.put("satellitetypeid", R.drawable.satellite_eu);
                            map.put("satelliteid", "" + asc_satelliteid);
                            break;
                        case 7:
                            map.put("satellitetypeid", R.drawable.satellite_in);
                            map.put("satelliteid", "" + asc_satelliteid);
                            break;
                        default:
                            map.put("satellitetypeid", R.drawable.satellite_xx);
                            map.put("satelliteid", "" + asc_satelliteid);
                            break;
                    }
                    // The time column holds epoch milliseconds; only the time of day is shown, in
                    // the device's default zone, so rows from different days can show the same
                    // text.
                    long asc_time = cursor.getLong(cursor.getColumnIndex("time"));
                    SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
                    Date d = new Date(asc_time);
                    map.put("time", f.format(d));

                    ret.add(map);
                    cursor.moveToPrevious();
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) cursor.close();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
            super.onPostExecute(result);
            // The from keys and the to ids pair by position, so both arrays must keep the same
            // order and length.
            adapter = new SimpleAdapter(ViewReportSatelliteSingleInfo.this,
                    result,
                    R.layout.listviewsatelliterefreshsingle,
                    new String[]{"satellitetypeid", "satelliteid", "cn0", "CF", "inused", "Azimuth", "Elevation", "time"},
                    new int[]{R.id.type_satellite_contry, R.id.type_satellite_id, R.id.type_satellite_cn0, R.id.type_satellite_cf, R.id.type_satellite_used, R.id.type_satellite_azimuth, R.id.type_satellite_elevation, R.id.type_satellite_timer}
            );
            lv.setAdapter(adapter); // ListView显示
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            adapter.notifyDataSetChanged();

            // Built from this run's entries, published to list here on the main thread.
            list = entries;
            // Entries keep x from the row index, so x 0 is the first row shown in the list.
            LineDataSet lineDataSet = new LineDataSet(list, "CN0");
            lineDataSet.setDrawValues(false); // 不显示坐标点的数据
            lineDataSet.setDrawCircles(false); // 不显示坐标点的小圆点
            lineDataSet.setColor(ResourcesCompat.getColor(getResources(),
                    R.color.gps_color_line_chart, null));

            LineData lineData = new LineData();
            lineData.addDataSet(lineDataSet);
            // With no entries the data is cleared, so the chart shows the no-data text set below
            // instead of an empty line.
            lineChart.setData(list.isEmpty() ? null : lineData);

            lineChart.setNoDataText(getString(R.string.no_data_str));
            Legend legend = lineChart.getLegend();
            legend.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));//设置图例字体颜色
            // Called after list is replaced, so the x-axis maximum matches this run's entry count.
            initChartBackground();
            lineChart.invalidate();

            if (pd != null)
                pd.dismiss();
        }
    }
}
