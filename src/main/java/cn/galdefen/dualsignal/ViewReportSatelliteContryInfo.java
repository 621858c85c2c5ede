/*
 * Loads the stored records of one satellite system from a SQLite file and shows them as a list
 * plus a cn0 line chart. onCreate reads the database path and system type id from the launching
 * intent and starts refreshListTask. The task queries the satellite table on a worker thread,
 * builds one adapter map and one chart point per row, and may swap values for a Lock string
 * depending on the availability level, ad level and a stored counter. onPostExecute binds the
 * list, hands its points to list and styles the chart. onResume reloads only after a run has
 * locked data, and onDestroy closes the database handle the task opened.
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

public class ViewReportSatelliteContryInfo extends AppCompatActivity {

    private static final String TAG = "ViewReportSatelliteContryInfo";
    /**
     * Each task run builds a new dialog and stores it here; the task also keeps its own copy in
     * taskPd, so it dismisses the dialog it showed even if a later run has replaced this field.
     */
    private ProgressDialog pd;

    // 保存数据库路径
    private String dBPath;

    // 保存卫星系统类型ID
    private String SAT_TYPEID;

    // 保存卫星ID
    private String SAT_SATELLITEID;

    private LineChart lineChart;

    // 数据库对象
    private SQLiteDatabase db;

    private Context context;

    private SimpleAdapter adapter;
    private ListView lv;
    /**
     * Chart points handed over by refreshListTask when it finishes; each run collects its own
     * points and replaces this list with them.
     */
    List<Entry> list = new ArrayList<>();



    private LinearLayout ll_dong_vip_banner;


    private LinearLayout ll_ad_free_unlock_dong;
    private LinearLayout btn_vip_ll;
    private LinearLayout btn_vip_ad_ll;

    /**
     * Set to true by refreshListTask only when a run locked the values (ifLock false with a
     * non-zero ad_level); nothing shown sets it back, so onResume keeps reloading on every resume
     * where either level reads zero.
     */
    private boolean had_set_lock = false;
    /**
     * Holds the result of OldCodeReNormal.ifPopAd(2), which decides whether showAdStatic is called
     * once in onCreate.
     */
    private boolean ifPopAd_temp_P2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viewreport_satallite_singleinfo);
        TrackManager.track(ConstTracker.page_ViewReportSatelliteContryInfo, ConstTracker.tracker_Enter);

        context = this;

        lv = (ListView) findViewById(R.id.viewSatelliteSingleInfo_lv);

        lineChart = (LineChart) findViewById(R.id.lineChart_single);

        ll_dong_vip_banner = findViewById(R.id.ll_dong_vip_banner);
        ll_dong_vip_banner.setVisibility(View.GONE);

        btn_vip_ll = findViewById(R.id.btn_vip_ll);

        btn_vip_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadPayOrCheckin.load(ViewReportSatelliteContryInfo.this, "99");
            }
        });




        // Both extras feed the task: dBPath is the file it opens and SAT_TYPEID is bound as the
        // single query argument, so they must be read before the task is started below.
        dBPath = getIntent().getStringExtra("db_path");
        SAT_TYPEID = getIntent().getStringExtra("satellitetypeid");

        Logger.i(TAG, "dBPath----" + dBPath);
        Logger.i(TAG, "SAT_TYPEID----" + SAT_TYPEID);

        // The list is filled once per launch from here; onResume only starts another run in the
        // lock case.
        new refreshListTask().execute("");

        ll_ad_free_unlock_dong = (LinearLayout) findViewById(R.id.ll_ad_free_unlock_dong);
        // 随机广告显示
        ifPopAd_temp_P2 = OldCodeReNormal.ifPopAd(2);
        if(ifPopAd_temp_P2){
            ShowInsertOrFullOrReward.showAdStatic(this, 17, getString(R.string.detail_gps_coutry_ad_toast));
        }


        btn_vip_ad_ll = (LinearLayout) findViewById(R.id.btn_vip_ad_ll);

        btn_vip_ad_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAdRequestPage.load(ViewReportSatelliteContryInfo.this);
            }
        });
    }


    @Override
    protected void onResume() {
        // Reloads only when the data can now be shown. If ava_level is 0, the banner is hidden
        // whatever ad_level is; if ava_level is non-zero but ad_level is 0, the same happens. When
        // both are non-zero, nothing changes. For example, after a run with ava_level 2 and
        // ad_level 1 locked the values, dropping ad_level to 0 hides the banner and reloads.
        int ava_level = Utils.get_ava_level(this);
        if(ava_level == 0 ){
            Logger.i(TAG, "OnResume ava_level" + ava_level);
            ll_dong_vip_banner.setVisibility(View.GONE);

            if(had_set_lock){
                // Empties the old chart points before the new run; the run replaces list with its
                // own points when it finishes.
                list.clear();
                new refreshListTask().execute("");
            }
        }else{
            int ad_level = Utils.get_ad_level(this);
            if(ad_level == 0 ){
                ll_dong_vip_banner.setVisibility(View.GONE);

                if(had_set_lock){
                    list.clear();
                    new refreshListTask().execute("");
                }
            }
        }
        super.onResume();
    }

    // 初始化图表背景的方法
    private void initChartBackground() {
        XAxis xAxis = lineChart.getXAxis();// x轴样式
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置x轴显示的位置
        xAxis.setGranularity(1);// 设置间隔单位为1

        // The x axis ends at the last point index, so 5 points give a maximum of 4; with no points
        // Math.max keeps it at 0 instead of -1.
        xAxis.setAxisMaximum(Math.max(list.size()-1, 0));// 设置x轴的最大值
        xAxis.setAxisMinimum(0);// 设置x轴的最小值
        xAxis.setGridColor(Color.TRANSPARENT);//设置竖线的颜色为透明


        xAxis.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));     //x轴字体颜色
        xAxis.setAxisLineColor(Color.parseColor("#757575"));

        /*坐标轴刻度线*/
        xAxis.setGridColor(Color.parseColor("#757575"));

        YAxis rightAxis = lineChart.getAxisRight();// 获取y轴右边的样式
        YAxis leftAxis = lineChart.getAxisLeft();// 获取y轴左边的样式

        rightAxis.setEnabled(false);// 设置y轴右边不可见

        leftAxis.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        leftAxis.setAxisLineColor(Color.parseColor("#757575"));
        /*坐标轴刻度线*/
        leftAxis.setGridColor(Color.parseColor("#757575"));

        Description description = new Description();
        description.setText(getString(R.string.cn0_curve_chart_str));
        description.setTextSize(13);
        description.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        description.setTextAlign(Paint.Align.CENTER);//设置Description文字的对齐方式
        // The position is a fixed pixel point on the chart view, not relative to its size.
        description.setPosition(350,50);//手动设置Description的位置点
        lineChart.setDescription(description);//设置Description



    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrackManager.track(ConstTracker.page_ViewReportSatelliteContryInfo, ConstTracker.tracker_Exit);

        // Closes the handle opened by the first load; later loads reuse it.
        if (null != db) {
            db.close();
        }
    }


    /**
     * Runs whenever the list is loaded. It collects its own chart points, hands them to list when
     * done, and writes db and had_set_lock on the worker thread.
     */
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, Object>>> {

        /**
         * Each run gathers points in its own list, so two runs started one after another never
         * write into the same list.
         */
        private final List<Entry> points = new ArrayList<>();
        private ProgressDialog taskPd;


        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(ViewReportSatelliteContryInfo.this);

            //	设置pd样式  @1
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            //  设置pd标题					@2
            pd.setTitle(getString(R.string.refreshDialogTitle));
            //	设置pd信息					@3
            pd.setMessage(getString(R.string.refreshDialogDisc));
            //	设置pd图标					@4
            pd.setIcon(R.mipmap.ic_launcher);
            // 设置pd动画			    	@5
            pd.setIndeterminate(false);
            //  	设置pd可否手动关闭			@6
            pd.setCancelable(true);

            //  	设置pd点击外部可否关闭			@7
            pd.setCanceledOnTouchOutside(false);
            //  显示pd							@8
            pd.show();
            // The task remembers the dialog it created, since pd is shared with every other run.
            taskPd = pd;
        }


        @Override
        protected ArrayList<HashMap<String, Object>> doInBackground(String... params) {

            // true: 数据不锁定; false: 数据需要锁定
            boolean ifLock = true;

            // Works out ifLock from the level and the integer stored under key0009 in the
            // isGooglePoint preferences (default 0). Level 1 needs at least 15 and level 2 at
            // least 5 to set ifLock to false; level 0 and any other level keep it true. For
            // example, level 2 with a stored 7 gives false, while level 1 with the same 7 gives
            // true.
            int ava_level = Utils.get_ava_level(ViewReportSatelliteContryInfo.this);
            if (ava_level == 0) {
                // CF NO
                ifLock = true;
            }
            else if (ava_level == 1) {
                if ((int) PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0009", 0) >= 15) {
                    // CF YES
                    ifLock = false;
                } else {
                    // CF NO
                    ifLock = true;
                }
            }
            else if (ava_level == 2) {
                if ((int) PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0009", 0) >= 5) {
                    // CF YES
                    ifLock = false;
                } else {
                    // CF NO
                    ifLock = true;
                }
            }


            int ad_level = Utils.get_ad_level(ViewReportSatelliteContryInfo.this);
            // Locking needs both conditions: ifLock false and a non-zero ad_level. The banner's
            // visibility is read here on the worker thread, but it is changed only inside
            // runOnUiThread.
            if((!ifLock)&&(ad_level!=0)){
                had_set_lock = true;
                if(ll_dong_vip_banner.getVisibility() == View.GONE){
                    ViewReportSatelliteContryInfo.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_dong_vip_banner.setVisibility(View.VISIBLE);
                            // The unlock layout inside the banner is shown only when ifAllowAd
                            // returns 1; any other value hides it.
                            if (ifAllowAd.getValue(context) == 1)//允许广告
                            {

                                ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                ll_ad_free_unlock_dong.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }


            // The handle is opened by the first run and reused by later ones; it is reopened only
            // if it was closed.
            if (db == null || !db.isOpen()) {
                db = SQLiteDatabase.openOrCreateDatabase(dBPath, null);
            }

            ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

            Cursor cursor = null;

            try {
                // Selects every column of the rows whose satellitetypeid equals SAT_TYPEID. No
                // order is given, so the row order is the one SQLite returns.
                cursor = db.query("satellite", null, "satellitetypeid=?",
                        new String[] { SAT_TYPEID }, null, null, null);

                // Rows are read from the last one back to the first. With an empty result,
                // moveToLast leaves the cursor before the first row, so the loop body never runs
                // and an empty list is returned.
                cursor.moveToLast();

                int count = cursor.getCount();
                Logger.i(TAG, "count----" + count);
                int index = 0;
                while (!(cursor.isBeforeFirst())) {
                    HashMap<String, Object> map = new HashMap<String, Object>();

                    // The type and id columns are parsed as integers. A null or non-numeric value
                    // throws, and the catch below returns the rows built up to that point.
                    int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satellitetypeid")));
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("satelliteid")));
                    String cn0 = cursor.getString(cursor.getColumnIndex("cn0"));
                    String used = cursor.getString(cursor.getColumnIndex("inused"));
                    String azimuth = cursor.getString(cursor.getColumnIndex("Azimuth"));
                    String elevation = cursor.getString(cursor.getColumnIndex("Elevation"));
                    // Below Android 8.0 the CF column is never read and every row shows this
                    // placeholder.
                    String cf = Const.String_NA_Char;

                    // Android 8.0 及以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // CF follows the same three-way rule as the other values: the real column
                        // when ifLock is true or ad_level is 0, otherwise the Lock string.
                        if (ifLock) {
                            cf = cursor.getString(cursor.getColumnIndex("CF"));
                        } else {
                            // CF YES
                            if(ad_level==0){
                                cf = cursor.getString(cursor.getColumnIndex("CF"));
                            }else{
                                cf = getString(R.string.Lock);
                            }
                        }
                    }
                    map.put("CF", cf);

                    if (ifLock) {
                        map.put("cn0", cn0);
                        map.put("Azimuth", azimuth + "°");
                        map.put("Elevation", elevation + "°");
                    } else {
                        // CF YES
                        if(ad_level==0){
                            map.put("cn0", cn0);
                            map.put("Azimuth", azimuth + "°");
                            map.put("Elevation", elevation + "°");
                        }
                        else {
                            map.put("cn0", getString(R.string.Lock));
                            map.put("Azimuth", getString(R.string.Lock));
                            map.put("Elevation", getString(R.string.Lock));
                        }
                    }


                    // The point uses the raw cn0 even when the list shows Lock, so the chart
                    // always plots real values. Because rows are read in reverse, x = 0 is the
                    // last row of the cursor, x = 1 the one before it, and so on.
                    Entry entry = new Entry(index,Float.parseFloat(cn0));
                    index++;
                    points.add(entry);

                    // A used value other than "1" or "0" leaves the inused key out of the map, and
                    // a null value throws into the catch.
                    if (used.equals("1")) {
                        map.put("inused", R.drawable.satellite_inuse);
                    } else if (used.equals("0")) {
                        map.put("inused", R.drawable.satellite_inview);
                    }

                    // The drawable is chosen by the system type, and the shown id is shifted for
                    // two of the types. For example, type 3 with id 5 shows "69", and type 5 with
                    // id 5 shows "205". Other types, including unknown ones, show the id
                    // unchanged.
                    switch (type) {
                        case 1:
                            // US
                            map.put("satellitetypeid", R.drawable.satellite_us);
                            map.put("satelliteid", id + "");
                            break;
                        case 3:
                            // RU
                            map.put("satellitetypeid", R.drawable.satellite_ru);
                            map.put("satelliteid", (id + 64) + "");
                            break;
                        case 4:
                            // JP
                            map.put("satellitetypeid", R.drawable.satellite_jp);
                            map.put("satelliteid", id + "");
                            break;
                        case 5:
                            // CN
                            map.put("satellitetypeid", R.drawable.satellite_cn);
                            map.put("satelliteid", (id + 200) + "");
                            break;
                        case 6:
                            // EU
                            map.put("satellitetypeid", R.drawable.satellite_eu);
                            map.put("satelliteid", id + "");
                            break;
                        case 7:
                            // IN
                            map.put("satellitetypeid", R.drawable.satellite_in);
                            map.put("satelliteid", id + "");
                            break;
                        default:
                            // XX
                            map.put("satellitetypeid", R.drawable.satellite_xx);
                            map.put("satelliteid", id + "");
                            break;
                    }

                    // The time column is read as epoch milliseconds and shown as HH:mm:ss in the
                    // device's default time zone, so the date part is dropped.
                    long datatimer = cursor.getLong(cursor.getColumnIndex("time"));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    Date date = new Date(datatimer);
                    map.put("time", simpleDateFormat.format(date));

                    data.add(map);

                    cursor.moveToPrevious();
                }
            } catch (Exception e) {
                // Any failure in the loop ends the run with the rows already added; the finally
                // block still closes the cursor.
                return data;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return data;
        }


        // 执行完毕后的更新用这个
        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
            super.onPostExecute(result);


            // The from keys and to ids are paired by position, so the two arrays must keep the
            // same order and length.
            adapter = new SimpleAdapter(ViewReportSatelliteContryInfo.this, result, R.layout.listviewsatelliterefreshsingle,
                    new String[] { "satellitetypeid", "satelliteid", "cn0", "CF", "inused", "Azimuth", "Elevation",
                            "time" },
                    new int[] { R.id.type_satellite_contry, R.id.type_satellite_id, R.id.type_satellite_cn0,
                            R.id.type_satellite_cf, R.id.type_satellite_used, R.id.type_satellite_azimuth,
                            R.id.type_satellite_elevation, R.id.type_satellite_timer });
            lv.setAdapter(adapter);

            // 给ListView添加点击事件
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                }
            });

            // Called on the adapter that was just created and set, after it has been bound to the
            // list view.
            adapter.notifyDataSetChanged();

            // 创建一个数据集，并给它一个标签
            list = points;
            // The run's own points become the shared list here, before the data set is built from
            // them and before initChartBackground reads list.size().
            LineDataSet lineDataSet = new LineDataSet(list, "CN0");
            lineDataSet.setDrawValues(false);// 不显示数据点的值
            lineDataSet.setDrawCircles(false);// 不显示圆点
            lineDataSet.setColor(ResourcesCompat.getColor(getResources(), R.color.gps_color_line_chart, null));// 设置折线的颜色

            LineData data = new LineData();
            data.addDataSet(lineDataSet);

            // With no points the chart gets null data, so it shows the no-data text set on the
            // next line instead of an empty line.
            lineChart.setData(list.isEmpty() ? null : data);// 为图表设置数据
            lineChart.setNoDataText(getString(R.string.NoDataPieChart));
            lineChart.getLegend().setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));


            // Must run after list has been replaced, since the x axis maximum is taken from its
            // size.
            initChartBackground();
            lineChart.invalidate();


            // Closes only the dialog this run created, leaving any dialog from a later run open.
            if (taskPd != null) {
                taskPd.dismiss();
            }

        }
    }

}
