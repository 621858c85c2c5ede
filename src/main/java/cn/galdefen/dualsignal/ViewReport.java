/*
 * Shows a report on one recorded network-signal SQLite database, which is opened read-only from
 * the path passed in the starting Intent. onCreate wires the views and starts a set of AsyncTasks.
 * Each task queries the networkinfo table in doInBackground and fills a TextView, ListView or
 * chart in onPostExecute: per-mode counts and average rsrp, a threshold filter, runs of equal
 * netmode and of equal arfcn, a checkbox-driven search, and a pie chart and line chart of rsrp for
 * one mode. When the screen is opened with db_from_now while recording, refreshData reposts itself
 * and reruns most tasks. The tasks share the db handle, cursor fields, isFirst and had_set_lock,
 * and most of them replace shown values with the Lock string depending on ava_level, ad_level and
 * a stored count.
 */
package cn.galdefen.dualsignal;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.AdRewardBack;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.load.ShowFeedSelfHAd;
import cn.galdefen.dualsignal.map.TrackerActivity;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ViewReport extends AppCompatActivity{
	private static final String TAG ="ViewReport";
    /**
     * Search bounds read by guolvSearchInfoTask, plus point_edit, the filter threshold. The
     * threshold is typed as a magnitude without a minus sign and negated by guolvNumNetModeTask,
     * so 100 means -100.
     */
    private  EditText et_search_arfcn_min,et_search_arfcn_max, et_search_signal_min,et_search_signal_max,et_search_sinr_min,et_search_sinr_max,et_search_band,point_edit;

    /**
     * Set first from MyApplication.getDbName() and then replaced in onCreate by the Intent's
     * "db_name" extra. The Intent value is the one passed on to TrackerActivity and ViewData.
     */
    private String DATABASENAME;
    private String dBPath;
    /**
     * The Intent's "db_from" value. "db_from_now" and "db_from_history" choose the tracking events
     * and whether the refresh row shows. onDestroy also reads it, so it has to be set before the
     * activity can be destroyed.
     */
    private String dB_from_menu;
    private ListView lv_netmode;

    private  LinearLayout arfcn_scrollview_ll,networkmode_scrollview_ll;

    private TextView test, search_arfcn, report_netmode,search_netmode,compare_netmode,note_report_search_tv,note_report_networkmode_change_tv,note_report_arfcn_change_tv;

    private RadioButton rb_chart_5g,rb_chart_4g,rb_chart_3g,rb_chart_2g;
    private MyApplication myApp;

    /**
     * Each adapter is built anew every time its task finishes, instead of updating a shared list.
     */
    SimpleAdapter adapter_netmode,adapter_earfcn,adapter_search;

    /**
     * Stays true until a chart task finds rows and checks the radio button of the first mode that
     * has data, in the order 5G, 4G, 3G, 2G. While it is true, the chart tasks choose that mode
     * themselves, because no radio button is checked yet.
     */
    private Boolean isFirst = true;
	/**
	 * Opened once in onCreate, read-only, and shared by every task. onDestroy closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * Each task keeps its cursor in its own field and closes it at the end of doInBackground when
	 * the normal path runs to completion.
	 */
	private  Cursor cursor,cursor_guolvNetmode,cursor_guolvNumNetMode,cursor_guolvEarfcn,cursor_getNumNetMode;

	private RadioButton dayupoint_rb,xiaoyupoint_rb,refresh_10_rb,refresh_30_rb,refresh_stop;
    private LinearLayout search_btn_ll,refresh_ll;

    private CheckBox search_signal_cb,search_sinr_cb,search_arfcn_cb,search_band_cb;

	/**
	 * Built while the activity is constructed on the main thread, so refreshData and the delayed
	 * keyboard close run on the UI thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Static and shared by every task that shows or dismisses the progress dialog. topDailog
	 * replaces it, and each onPostExecute dismisses whichever dialog it holds at that moment.
	 */
	private static ProgressDialog pd;
	
	private ImageView tracker_btn_iv;
    private ImageView data_btn_iv;

    private Context context;

    private  boolean show_vip_require = false;

    private LinearLayout ll_dong_vip_banner,ll_ad_free_unlock_dong,btn_vip_ll,btn_vip_ad_ll;

    /**
     * Periodic reload while a live recording is viewed. onCreate posts it once, and after that it
     * reposts itself on every tick.
     */
    private Runnable refreshData = new Runnable() {
        @Override
        public void run() {

            // The next tick is posted before the tasks are started, so the cadence does not depend
            // on how long the queries take.
            if(!refresh_stop.isChecked()) {
                // 10 s stays in force unless the 30 s button is checked, for example when neither
                // refresh button is selected.
                int reflash_inteval = 10000;

                if (refresh_10_rb.isChecked()) {
                    reflash_inteval = 10000;//10s
                } else if (refresh_30_rb.isChecked()) {
                    reflash_inteval = 30000;
                }
                handler.postDelayed(this, reflash_inteval);

                // execute() puts the task on AsyncTask's serial executor, so the tasks started in
                // this tick run in the background one after another, in this order.
                new getNumNetModeTask().execute(new String[] { "" });

                // An empty threshold field falls back to the default threshold string resource,
                // just as in onCreate.
                String signalPoint = point_edit.getText().toString().trim();
                if (signalPoint.equals("")) {
                    signalPoint = getString(R.string.filter_network_signalpoint_default);
                }

                // The filter direction follows whichever threshold radio button is checked: "2"
                // keeps weaker rows, "1" keeps stronger ones.
                if (xiaoyupoint_rb.isChecked()) {
                    new guolvNumNetModeTask().execute(new String[]{"2", signalPoint});
                } else {
                    new guolvNumNetModeTask().execute(new String[]{"1", signalPoint});
                }

                new guolvNetmodeInfoTask().execute(new String[] { "" });
                new guolvEarfcnInfoTask().execute(new String[] { "" });

                // The chart tasks get an empty mode, so their checks for a specific requested mode
                // are skipped and the checked chart radio button decides the mode.
                new PiechartSignalRangeTask().execute(new String[]{""});

                new lineChartSignalRangeTask().execute(new String[]{""});



            }else
            {
                // While refresh is stopped it still wakes every 10 s without reloading. Choosing
                // 10 s or 30 s again therefore resumes refreshing, because nothing else reposts
                // this runnable after onCreate.
                handler.postDelayed(this, 10000);

            }
        }
    };

	@Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any queued refreshData tick so that no new task starts after the db is closed
        // below. Tasks that have already started are not cancelled here.
        handler.removeCallbacks(refreshData);

        //关闭数据库
        if (db != null) {
			db.close();
		}
        Logger.i(TAG, "onDestroy()");

        // mShowFeedSelfHAd is created at the end of onCreate, so it is null only if onCreate never
        // got that far.
        if(mShowFeedSelfHAd !=null)
        {
            mShowFeedSelfHAd.stop();
            mShowFeedSelfHAd.cancelRetry();
        }

        // The exit event matches the entry event sent in onCreate for the same db_from value.
        if (dB_from_menu.equals("db_from_now")) {
            TrackManager.track(ConstTracker.page_Net_ViewReport_from_now, ConstTracker.tracker_Exit);
        }

        if (dB_from_menu.equals("db_from_history")) {
            TrackManager.track(ConstTracker.page_Net_ViewReport_from_history, ConstTracker.tracker_Exit);
        }

    }

    /**
     * Set to true from the background tasks whenever they replace a value with the Lock string.
     * onResume uses it to decide whether to rerun the list and summary tasks.
     */
    private boolean had_set_lock = false;

    /**
     * Makes sure the delayed keyboard close in guolvNumNetModeTask is scheduled only once per
     * activity instance.
     */
    private Boolean ifKeyPop = false;



    /*
   每次进入
    */
    @Override
    protected void onResume() {

        /*
            如果为0的话更新一下
         */

        int ad_level = Utils.get_ad_level(ViewReport.this);
        // When either level reads 0, the banner is hidden. If values were masked earlier, the two
        // list tasks and the two summary tasks run again so those values are drawn with the
        // current levels. The charts and the search list are not rerun here.
        int ava_level =  Utils.get_ava_level(ViewReport.this);
        if(ava_level == 0 || ad_level == 0) {
            Logger.i(TAG,"OnResume ava_level"+ava_level);
            ll_dong_vip_banner.setVisibility(View.GONE);
            if(had_set_lock)
            {
                new guolvEarfcnInfoTask().execute(new String[]{""});
                new guolvNetmodeInfoTask().execute(new String[]{""});
                new getNumNetModeTask().execute(new String[]{""});
                String signalPoint = point_edit.getText().toString().trim();
                if (signalPoint.equals("")) {
                    signalPoint = getString(R.string.filter_network_signalpoint_default);
                }
                if (xiaoyupoint_rb.isChecked()) {
                    new guolvNumNetModeTask().execute(new String[]{"2", signalPoint});
                } else {
                    new guolvNumNetModeTask().execute(new String[]{"1", signalPoint});
                }
            }
        }

        // The superclass call comes after the checks. Anything launched above only runs in the
        // background, and its results are applied in onPostExecute.
        super.onResume();

    }

    private AlphaAnimation mRecordingImageAnimation;
    private ImageView mRecordingImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up before any task starts because every onPostExecute writes to them.
		// The db is also opened before the first task.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewreport);
		context = this;

        report_netmode = (TextView) findViewById(R.id.num_netmode);
        compare_netmode = (TextView) findViewById(R.id.compare_netmode);
        point_edit = (EditText) findViewById(R.id.signalpoint);

        lv_netmode = (ListView) findViewById(R.id.lv_netmode_report);
        lv_arfcn_report = (ListView) findViewById(R.id.lv_arfcn_report);
        lv_search = (ListView) findViewById(R.id.lv_search);

        search_netmode = (TextView) findViewById(R.id.search_netmode);
        search_arfcn = (TextView) findViewById(R.id.search_arfcn);

        ll_dong_vip_banner = (LinearLayout)findViewById(R.id.ll_dong_vip_banner);
        // The banner starts hidden. Tasks show it when they mask a value and hide it when ad_level
        // is 0.
        ll_dong_vip_banner.setVisibility(View.GONE);
        btn_vip_ll = (LinearLayout)findViewById(R.id.btn_vip_ll);
        btn_vip_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The "96" argument is passed through unchanged to LoadPayOrCheckin.load.
                LoadPayOrCheckin.load(ViewReport.this,"96");

            }
        });

        note_report_search_tv = (TextView) findViewById(R.id.note_report_search_tv);
        note_report_search_tv.setVisibility(View.GONE);

        note_report_networkmode_change_tv = (TextView) findViewById(R.id.note_report_networkmode_change_tv);
        note_report_arfcn_change_tv = (TextView) findViewById(R.id.note_report_arfcn_change_tv);

        myApp = (MyApplication) getApplication();

        emptyView = (TextView) findViewById(R.id.noListData);
        emptyView_arfcn = (TextView) findViewById(R.id.noListData_arfcn);
        emptyView_search = (TextView) findViewById(R.id.noListData_search);



        // Each ListView shows its empty TextView whenever its adapter has no rows, including
        // before the first task finishes.
        lv_netmode.setEmptyView(emptyView);

        lv_arfcn_report.setEmptyView(emptyView_arfcn);

        lv_search.setEmptyView(emptyView_search);

        test = (TextView) findViewById(R.id.test);

        arfcn_scrollview_ll = (LinearLayout) findViewById(R.id.arfcn_scrollview_ll);
        networkmode_scrollview_ll = (LinearLayout) findViewById(R.id.networkmode_scrollview_ll);
        search_btn_ll = (LinearLayout) findViewById(R.id.search_btn_ll);
        refresh_ll = (LinearLayout) findViewById(R.id.refresh_ll);

        /*
        第二个筛选条件
         */
        search_signal_cb = (CheckBox)findViewById(R.id.search_signal_cb);
        search_sinr_cb = (CheckBox)findViewById(R.id.search_sinr_cb);
        search_arfcn_cb = (CheckBox)findViewById(R.id.search_arfcn_cb);
        search_band_cb = (CheckBox)findViewById(R.id.search_band_cb);

        et_search_signal_min = (EditText)findViewById(R.id.et_search_signal_min);
        et_search_signal_max = (EditText)findViewById(R.id.et_search_signal_max);

        et_search_sinr_min = (EditText)findViewById(R.id.et_search_sinr_min);
        et_search_sinr_max = (EditText)findViewById(R.id.et_search_sinr_max);

        et_search_arfcn_min = (EditText)findViewById(R.id.et_search_arfcn_min);
        et_search_arfcn_max = (EditText)findViewById(R.id.et_search_arfcn_max);

        et_search_band = (EditText)findViewById(R.id.et_search_band);


        pieChart_signal_range = (PieChart)findViewById(R.id.piechart_signal_range);
        // This text is shown until a task calls setData on the chart, and again after the chart is
        // cleared.
        pieChart_signal_range.setNoDataText(getResources().getString(R.string.NoDataPieChart));

        linechart_signal = (LineChart) findViewById(R.id.linechart_signal);
        linechart_signal.setNoDataText(getResources().getString(R.string.NoDataPieChart));

        // Only logged here. The value is replaced by the Intent's "db_name" extra a few lines
        // below.
        DATABASENAME = myApp.getDbName();
        Logger.i(TAG,"DATABASENAME--=="+DATABASENAME);
		dayupoint_rb = (RadioButton) findViewById(R.id.dayupoint);
		xiaoyupoint_rb = (RadioButton) findViewById(R.id.xiaoyupoint);

        rb_chart_5g = (RadioButton) findViewById(R.id.rb_chart_5g);
        rb_chart_4g = (RadioButton) findViewById(R.id.rb_chart_4g);
        rb_chart_3g = (RadioButton) findViewById(R.id.rb_chart_3g);
        rb_chart_2g = (RadioButton) findViewById(R.id.rb_chart_2g);

        refresh_10_rb = (RadioButton) findViewById(R.id.refresh_10_rb);
        refresh_30_rb = (RadioButton) findViewById(R.id.refresh_30_rb);
        refresh_stop = (RadioButton) findViewById(R.id.refresh_stop);

        mRecordingImage = (ImageView) findViewById(R.id.record_iv);

		Intent intent = getIntent();
		dBPath = intent.getStringExtra("db_path");
        Logger.i(TAG,"dbbbbbpath==="+dBPath);
        DATABASENAME = intent.getStringExtra("db_name");
		dB_from_menu = intent.getStringExtra("db_from");
        // dBPath must name an existing database file. NO_LOCALIZED_COLLATORS skips setting up the
        // Android localized collator, and OPEN_READONLY means nothing on this screen writes to the
        // recording.
        db = SQLiteDatabase.openDatabase(dBPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        //如果是从菜单进入的DB的话
        if(dB_from_menu.equals("db_from_now"))
        {
            //If database opened from menu,get the recording status
            TrackManager.track(ConstTracker.page_Net_ViewReport_from_now, ConstTracker.tracker_Enter);

            // Only a live, still-recording database schedules refreshData, with the first reload
            // 10 s from now. The record icon fades from alpha 1 to 0 over 1250 ms and then back,
            // repeating forever, so one full pulse takes 2.5 s.
            if(myApp.getRecording()) {
                handler.postDelayed(refreshData, 10000);
                mRecordingImageAnimation = new AlphaAnimation(1,0);
                mRecordingImageAnimation.setDuration(1250);
                mRecordingImageAnimation.setInterpolator(new LinearInterpolator());
                mRecordingImageAnimation.setRepeatCount(Animation.INFINITE);
                mRecordingImageAnimation.setRepeatMode(Animation.REVERSE);
                mRecordingImage.startAnimation(mRecordingImageAnimation);
            }else
            {
                // Not recording means nothing posts refreshData, so the refresh-interval choices
                // are hidden.
                refresh_ll.setVisibility(View.GONE);

            }
        }

        if(dB_from_menu.equals("db_from_history"))
        {
            TrackManager.track(ConstTracker.page_Net_ViewReport_from_history,ConstTracker.tracker_Enter);
            // A history database is never refreshed, so its refresh row is always hidden.
            refresh_ll.setVisibility(View.GONE);
        }

		tracker_btn_iv = (ImageView) findViewById(R.id.tracker_btn_iv);
        ll_ad_free_unlock_dong = (LinearLayout) findViewById(R.id.ll_ad_free_unlock_dong);

        // The preference defaults to -1, so a missing value counts as maps enabled. Only a stored
        // 0 hides the tracker button, and the same test later hides the list notes and disables
        // list-item navigation.
        int map_apikey = (int)PrefXML.getPref(this, "xml_bridge", "xml_bridge_map_param", -1);
        if(map_apikey == 0) {
            tracker_btn_iv.setVisibility(View.GONE);
        }else
        {
            tracker_btn_iv.setVisibility(View.VISIBLE);
        }
        tracker_btn_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// map_open_type 1 opens the tracker for the whole database with no time extra. The
				// list clicks below use 2, 3 and 4 and also pass a timestamp.
				Intent intent = new Intent(ViewReport.this, TrackerActivity.class);
                intent.putExtra("db_name", DATABASENAME);
				intent.putExtra("db_path", dBPath);//传递数据库路径过去
                intent.putExtra("map_open_type",1);
				startActivity(intent);
			}
		});

        data_btn_iv = (ImageView) findViewById(R.id.data_btn_iv);
        data_btn_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ViewData gets the same name and path extras so it can open the same database.
                Intent intent = new Intent(ViewReport.this, ViewData.class);
                intent.putExtra("db_name", DATABASENAME);
                intent.putExtra("db_path", dBPath);//传递数据库路径过去
                startActivity(intent);
            }
        });

		// getNumNetModeTask opens the progress dialog in onPreExecute and closes it when its
		// summary is set. The tasks after it are queued behind it on the serial executor.
		new getNumNetModeTask().execute(new String[]{""});
        String signalPoint = point_edit.getText().toString().trim();
        if(signalPoint.equals(""))
        {
            signalPoint = getString(R.string.filter_network_signalpoint_default);
        }

        //默认筛选-大于
        new guolvNumNetModeTask().execute(new String[]{"1",signalPoint});

        new guolvNetmodeInfoTask().execute(new String[]{""});
        new guolvEarfcnInfoTask().execute(new String[]{""});
        // The first chart run passes an empty mode. Because no chart radio button is checked yet,
        // isFirst selects the first mode with data, and that button is checked in onPostExecute.
        new PiechartSignalRangeTask().execute(new String[]{""});
        new lineChartSignalRangeTask().execute(new String[]{""});

        // Reruns the threshold filter with direction "1", keeping rows stronger than the negated
        // threshold. An empty field again means the default threshold.
        dayupoint_rb.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {

              TrackManager.track(ConstTracker.function_Net_ViewReport_haoyu_rb,ConstTracker.tracker_Open);
              Utils.keyboardClose(ViewReport.this);

              String signalPoint = point_edit.getText().toString().trim();
              if(!signalPoint.equals("") && signalPoint != null)
              {
                  new guolvNumNetModeTask().execute(new String[]{"1", signalPoint});
              }else
              {
                  new guolvNumNetModeTask().execute(new String[]{"1", getString(R.string.filter_network_signalpoint_default)});
              }

              // After each filter or search the user may be offered a reward ad. show_reward_ad
              // decides whether one is actually loaded.
              show_reward_ad();

          }
        });


        //Refresh counter
        refresh_10_rb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The refresh radio buttons only send a tracking event. refreshData reads which
                // one is checked on its next tick, so a change applies after the wait already
                // queued.
                TrackManager.track(ConstTracker.function_Net_ViewReport_refresh_10_rb,ConstTracker.tracker_Open);
            }
        });

        //Refresh counter
        refresh_30_rb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                TrackManager.track(ConstTracker.function_Net_ViewReport_refresh_30_rb,ConstTracker.tracker_Open);
            }
        });

        //Stop Refresh counter
        refresh_stop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                TrackManager.track(ConstTracker.function_Net_ViewReport_refresh_stop_rb,ConstTracker.tracker_Open);

            }
        });

        // The radio button is already checked when onClick runs, so the chart tasks both receive
        // the mode as a parameter and read it from the checked button.
        rb_chart_5g.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackManager.track(ConstTracker.function_Net_ViewReport_chart_5g_rb,ConstTracker.tracker_Open);
                new PiechartSignalRangeTask().execute(new String[]{"5G"});
                new lineChartSignalRangeTask().execute(new String[]{"5G"});
            }
        });

        rb_chart_4g.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackManager.track(ConstTracker.function_Net_ViewReport_chart_4g_rb,ConstTracker.tracker_Open);
                new PiechartSignalRangeTask().execute(new String[]{"4G"});
                new lineChartSignalRangeTask().execute(new String[]{"4G"});

            }
        });

        rb_chart_3g.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackManager.track(ConstTracker.function_Net_ViewReport_chart_3g_rb,ConstTracker.tracker_Open);
                new PiechartSignalRangeTask().execute(new String[]{"3G"});
                new lineChartSignalRangeTask().execute(new String[]{"3G"});
            }
        });

        rb_chart_2g.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackManager.track(ConstTracker.function_Net_ViewReport_chart_2g_rb,ConstTracker.tracker_Open);
                new PiechartSignalRangeTask().execute(new String[]{"2G"});
                new lineChartSignalRangeTask().execute(new String[]{"2G"});
            }
        });

        test.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Validates the search form before anything is queried. Each failure shows a toast and
        // returns without starting the task.
        search_btn_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                Utils.keyboardClose(ViewReport.this);

                // At least one of the four criteria must be checked.
                if(!search_signal_cb.isChecked() && !search_sinr_cb.isChecked() && !search_arfcn_cb.isChecked() && !search_band_cb.isChecked())
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_network_report_search_selectoption), Toast.LENGTH_LONG).show();
                    return;
                }
                // A checked range criterion needs both bounds filled, while band needs only its
                // single value. The text is not parsed here, so non-numeric input reaches the SQL
                // comparison unchanged.
                if(search_signal_cb.isChecked() && (et_search_signal_min.getText().toString().trim().equals("") || et_search_signal_max.getText().toString().trim().equals("") ))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_network_report_search_unabletonull), Toast.LENGTH_LONG).show();
                    return;
                }
                if(search_sinr_cb.isChecked() && (et_search_sinr_min.getText().toString().trim().equals("") ||et_search_sinr_max.getText().toString().trim().equals("") ))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_network_report_search_unabletonull), Toast.LENGTH_LONG).show();
                    return;
                }
                if(search_arfcn_cb.isChecked() && (et_search_arfcn_min.getText().toString().trim().equals("") || et_search_arfcn_max.getText().toString().trim().equals("") ))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_network_report_search_unabletonull), Toast.LENGTH_LONG).show();
                    return;
                }
                if(search_band_cb.isChecked() && et_search_band.getText().toString().trim().equals(""))
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_network_report_search_unabletonull), Toast.LENGTH_LONG).show();
                    return;
                }
                /*
                选中条件组合对应的查询类型
                 */
                String key_for_learn="0";
                // Each of the 15 non-empty combinations of the four boxes matches exactly one
                // branch and one key from 1 to 15, which guolvSearchInfoTask maps to its WHERE
                // clause. For example, signal plus band gives "12". The all-unchecked case has
                // already returned, so "0" never reaches the task.
                if(search_signal_cb.isChecked() && !search_sinr_cb.isChecked() && !search_arfcn_cb.isChecked() && !search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_signal_only,ConstTracker.tracker_Open);
                    key_for_learn="1";
                }
                else if(!search_signal_cb.isChecked() && search_sinr_cb.isChecked() && !search_arfcn_cb.isChecked() && !search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_sinr_only,ConstTracker.tracker_Open);
                    key_for_learn="2";
                }else if(!search_signal_cb.isChecked() && !search_sinr_cb.isChecked()  && search_arfcn_cb.isChecked() && !search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_arfcn_only,ConstTracker.tracker_Open);
                    key_for_learn="3";
                }else if(!search_signal_cb.isChecked() && !search_sinr_cb.isChecked()  && !search_arfcn_cb.isChecked() && search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_band_only,ConstTracker.tracker_Open);
                    key_for_learn="4";
                }else if(search_signal_cb.isChecked() && search_sinr_cb.isChecked()  && !search_arfcn_cb.isChecked() && !search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_signal_and_sinr,ConstTracker.tracker_Open);
                    key_for_learn="5";
                }else if(!search_signal_cb.isChecked() && search_sinr_cb.isChecked()  && search_arfcn_cb.isChecked() && !search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_sinr_and_arfcn,ConstTracker.tracker_Open);
                    key_for_learn="6";
                }else if(!search_signal_cb.isChecked() && !search_sinr_cb.isChecked()  && search_arfcn_cb.isChecked() && search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_arfcn_and_band,ConstTracker.tracker_Open);
                    key_for_learn="7";
                }else if(search_signal_cb.isChecked() && search_sinr_cb.isChecked()  && search_arfcn_cb.isChecked() && !search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_signal_and_sinr_and_arfcn,ConstTracker.tracker_Open);
                    key_for_learn="8";
                }else if(!search_signal_cb.isChecked() && search_sinr_cb.isChecked()  && search_arfcn_cb.isChecked() && search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_sinr_and_arfcn_and_band,ConstTracker.tracker_Open);
                    key_for_learn="9";
                }else if(search_signal_cb.isChecked() && search_sinr_cb.isChecked()  && search_arfcn_cb.isChecked() && search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_signal_sinr_and_arfcn_and_band,ConstTracker.tracker_Open);
                    key_for_learn="10";
                }else if(search_signal_cb.isChecked() && !search_sinr_cb.isChecked()  && search_arfcn_cb.isChecked() && !search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_signal_and_arfcn,ConstTracker.tracker_Open);
                    key_for_learn="11";
                }else if(search_signal_cb.isChecked() && !search_sinr_cb.isChecked()  && !search_arfcn_cb.isChecked() && search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_signal_and_band,ConstTracker.tracker_Open);
                    key_for_learn="12";
                }else if(!search_signal_cb.isChecked() && search_sinr_cb.isChecked()  && !search_arfcn_cb.isChecked() && search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_sinr_and_band,ConstTracker.tracker_Open);
                    key_for_learn="13";
                }else if(search_signal_cb.isChecked() && search_sinr_cb.isChecked()  && !search_arfcn_cb.isChecked() && search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_signal_and_sinr_and_band,ConstTracker.tracker_Open);
                    key_for_learn="14";
                }else if(search_signal_cb.isChecked() && !search_sinr_cb.isChecked()  && search_arfcn_cb.isChecked() && search_band_cb.isChecked())
                {
                    TrackManager.track(ConstTracker.function_Net_ViewReport_Search_signal_and_arfcn_and_band,ConstTracker.tracker_Open);
                    key_for_learn="15";
                }
                // The search task shows the progress dialog and replaces the search list when it
                // finishes.
                new guolvSearchInfoTask().execute(new String[]{key_for_learn});

                show_reward_ad();

            }
        });

        // Same as the greater-than button but with direction "2", keeping rows weaker than the
        // negated threshold.
        xiaoyupoint_rb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackManager.track(ConstTracker.function_Net_ViewReport_chayu_rb,ConstTracker.tracker_Open);
                Utils.keyboardClose(ViewReport.this);

                String signalPoint = point_edit.getText().toString().trim();
                if(!signalPoint.equals("") && signalPoint != null)
                {
                    new guolvNumNetModeTask().execute(new String[]{"2", signalPoint});
                }else
                {
                    new guolvNumNetModeTask().execute(new String[]{"2", getString(R.string.filter_network_signalpoint_default)});
                }

                show_reward_ad();
            }
        });

        // Reported on every onCreate with the key "key0004". That key string also names the stored
        // count that the tasks compare against 15 and 5.
        ToolsServer.addUseCount(getBaseContext(),"key0004");

        btn_vip_ad_ll = (LinearLayout)findViewById(R.id.btn_vip_ad_ll);
        btn_vip_ad_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the ad request page from the banner's ad button. onActivityResult handles
                // request code 101.
                ShowAdRequestPage.load(ViewReport.this);

            }
        });

        mExpressContainer = (ViewGroup) findViewById(R.id.express_container);
        // The feed ad is shown inside express_container. onDestroy stops it and cancels its
        // retries.
        int viewreport_fullandfloat_checked_SelfH = 15;
        mShowFeedSelfHAd = new ShowFeedSelfHAd(this, mExpressContainer, viewreport_fullandfloat_checked_SelfH, true);
        mShowFeedSelfHAd.start();

	}

    private  boolean ifPopAd_temp_P3 = false;
    /**
     * Loads a reward ad only when three gates pass in turn: OldCodeReNormal.ifPopAd(3), a value of
     * exactly 2 from XmlChange.changeAny for this screen's key, and isShowAd.isReWardAdInMenu.
     */
    private  void show_reward_ad(){

        ifPopAd_temp_P3 = OldCodeReNormal.ifPopAd(3);
        if(ifPopAd_temp_P3) {

            int ad_count = XmlChange.changeAny(ViewReport.this,"xml_bridge_xmlchange_ad_Reward_option_viewreport_net",7);
            Logger.i(TAG,"ad_count=搜索按钮===" + ad_count);
            if (ad_count == 2) {
                if (isShowAd.isReWardAdInMenu(context)) {
                    AdRewardBack mAdRewardBack = new AdRewardBack(context, 3, 15);
                    mAdRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                        @Override
                        public void onReward(int position, boolean result) {

                            // A failed reward at position 3 writes 2 under the same key that was
                            // passed to XmlChange.changeAny, then tells the user no reward was
                            // given. The dialog's close button does nothing extra.
                            if (position == 3 && result == false) {
                                PrefXML.putPref(context, "xml_bridge", "xml_bridge_xmlchange_ad_Reward_option_viewreport_net", 2);
                                DialogUtils.showDialogMessage(context,
                                        context.getString(R.string.toast_no_view_reward),
                                        context.getString(R.string.toast_ad_no_reward), R.drawable.pay_failed,
                                        context.getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        });
                            }

                        }
                    });
                    // The loading message passed here is the 30-second ad string resource.
                    mAdRewardBack.loadAd(context.getString(R.string.toast_watch_ad_30s_str));

                }
            }
        }
    }

	
	
	/**
	 * Called from onPreExecute on the main thread and synchronized on the activity. The dialog can
	 * be cancelled with Back but not by touching outside it, and cancelling it does not stop the
	 * task that opened it.
	 */
	public synchronized void  topDailog()
	{
		// Each call dismisses any dialog still showing before replacing the static pd, because the
		// tasks dismiss through pd and only the most recently created dialog is reachable there.
		if(pd!=null && pd.isShowing()) pd.dismiss();
		pd = new ProgressDialog(this); 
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 leads to ShowAdRequestPage.showInsertBack with 15 as its second
        // argument.
        if (requestCode == 101) {
            ShowAdRequestPage.showInsertBack(this,15);
        }
    }

    /**
     * Empty-state view for the netmode list. The two fields below serve the arfcn and search lists
     * in the same way.
     */
    private TextView emptyView;

    private TextView emptyView_arfcn;

    private TextView emptyView_search;

    /*
    算所有的ARFCN
     */
    public class guolvEarfcnInfoTask extends  AsyncTask<String, Void, ArrayList<HashMap<String,String>>>{

        @Override
        protected void onPreExecute() {

        }

        /**
         * Builds the arfcn history: one row per run of consecutive records with the same arfcn,
         * holding the run's start time, how long it lasted, and its mode, operator and band. The
         * last run is closed after the loop using the time of the table's last row.
         */
        @Override
        protected ArrayList<HashMap<String,String>> doInBackground(String... params) {

            // Each map holds the display keys used by the adapter, plus time_long and holdtimemap,
            // which carry raw milliseconds for the tracker.
            ArrayList<HashMap<String,String>> listData = new ArrayList<HashMap<String,String>>();
            try {

                // No ORDER BY is given, so runs follow the order in which SQLite returns the rows.
                cursor_guolvEarfcn = db.query("networkinfo", null, null, null, null, null, null);
                cursor_guolvEarfcn.moveToFirst();
                String msgArfcn ="";
                String preRowArfcn ="a";
                String preOperator ="";
                String preArfcn ="";
                String preTimer= "";
                String preBand ="";
                String preNetworkmode="";
                long preTime =0;
                int i =0;
                // Rows are folded into runs of equal arfcn. A run begins whenever a row's arfcn
                // differs from the row before; preRowArfcn holds that previous arfcn and starts
                // as "a", so the first row always opens a run. A run is written out only when the
                // next run begins, using the pre* values saved at its start.
                while(!cursor_guolvEarfcn.isAfterLast()) {
                    // Worked example with arfcn 100 at t0, 100 at t1, and 200 at t2 as the last
                    // row. Row 0 opens run 100. Row 1 matches and is skipped. Row 2 closes run 100
                    // with holdtime t2 - t0 and opens run 200. After the loop, run 200 is closed
                    // with the last row's time minus t2.
                    String tmpArfcn = cursor_guolvEarfcn.getString(cursor_guolvEarfcn.getColumnIndex("arfcn"));
                    // A row whose arfcn is null makes this equals call throw. The catch below then
                    // returns only the runs closed before that row, and the final run is not
                    // added.
                    if(!tmpArfcn.equals(preRowArfcn)) {
                        long time = cursor_guolvEarfcn.getLong(cursor_guolvEarfcn.getColumnIndex("time"));
                        Date date = new Date(time);
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        String timer = sdf.format(date);
                        String networktype = cursor_guolvEarfcn.getString(cursor_guolvEarfcn.getColumnIndex("nettype"));
                        String operator = cursor_guolvEarfcn.getString(cursor_guolvEarfcn.getColumnIndex("operator"));
                        String arfcn = cursor_guolvEarfcn.getString(cursor_guolvEarfcn.getColumnIndex("arfcn"));
                        String netmode = cursor_guolvEarfcn.getString(cursor_guolvEarfcn.getColumnIndex("netmode"));
                        String band = cursor_guolvEarfcn.getString(cursor_guolvEarfcn.getColumnIndex("band"));
                        HashMap<String, String> item = new HashMap<String, String>();
                        // i counts rows, so only the first row can reach here with i equal to 0.
                        // At that point there is no earlier run to write out.
                        if (i > 0) {


                            item.put("time", preTimer);
                            // holdtime is the difference formatted for display by
                            // Utils.getTimerdiff. holdtimemap keeps the same difference as raw
                            // milliseconds for TrackerActivity.
                            item.put("holdtime", Utils.getTimerdiff(ViewReport.this, time, preTime));

                            //读取待用
                            item.put("holdtimemap", (time - preTime) + "");

                            item.put("nettype", msgArfcn);
                            item.put("netmode", preNetworkmode);
                            item.put("operator", preOperator);
                            item.put("arfcn", preArfcn);
                            item.put("band", preBand);

                            //读取待用
                            item.put("time_long", preTime + "");


                            listData.add(item);
                        }
                        // The mode column combines netmode, a space and nettype. An "OutOfService"
                        // nettype becomes the out-of-service string, and a null nettype becomes
                        // Const.String_NA_Char.
                        if (networktype != null) {//nettype=>netmode
                            if (networktype.equals("OutOfService")) {
                                networktype = getString(R.string.networktpe_value_out_of_service);
                            } else {
                                networktype = netmode + " " + networktype;
                            }
                        } else {
                            networktype = Const.String_NA_Char;
                        }
                        msgArfcn = networktype;

                        if (operator == null) {
                            operator = Const.String_NA_Char;
                        }

                        // The band decision runs only for a non-null band, once per run start.
                        // ava_level 0 keeps the band. Level 1 needs the stored key0004 count to be
                        // at least 15, and level 2 needs at least 5, before ad_level matters.
                        // ad_level 1 masks the band and shows the banner, 0 hides the banner, and
                        // any other value copies the previous run's band, which is an empty string
                        // for the first run.
                        if (band != null) {
                            int ava_level = Utils.get_ava_level(ViewReport.this);
                            switch (ava_level) {
                                case 0:
                                    break;
                                case 1:
                                    if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<15)
                                    {
                                        break;
                                    }
                                    int ad_level = Utils.get_ad_level(ViewReport.this);
                                    switch (ad_level)
                                    {
                                        case 0:
                                            if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                                            {
                                                // doInBackground runs off the main thread, so the
                                                // visibility change is posted to the UI thread. Only
                                                // the current visibility is read here.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ll_dong_vip_banner.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                            break;
                                        case 1:
                                            band = getString(R.string.Lock);
                                            had_set_lock = true;
                                            if(ll_dong_vip_banner.getVisibility()==View.GONE)
                                            {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        ll_dong_vip_banner.setVisibility(View.VISIBLE);
                                                        // ifAllowAd value 1 also shows the button that
                                                        // unlocks the view by watching an ad. Any other
                                                        // value hides it.
                                                        if(ifAllowAd.getValue(context) == 1){
                                                            ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                                        }else
                                                        {
                                                            ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                                        }


                                                    }
                                                });
                                            }
                                            break;
                                        default:
                                            band = preBand;
                                            break;
                                    }
                                    break;
                                case 2:
                                    if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<5)
                                    {
                                        break;
                                    }

                                    ad_level = Utils.get_ad_level(ViewReport.this);
                                    switch (ad_level)
                                    {
                                        case 0:
                                            if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                                            {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ll_dong_vip_banner.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                            break;
                                        case 1:
                                            band = getString(R.string.Lock);
                                            had_set_lock = true;
                                            if(ll_dong_vip_banner.getVisibility()==View.GONE)
                                            {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        ll_dong_vip_banner.setVisibility(View.VISIBLE);
                                                        if(ifAllowAd.getValue(context) == 1){
                                                            ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                                        }else
                                                        {
                                                            ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                                        }

                                                    }
                                                });
                                            }
                                            break;
                                        default:
                                            band = preBand;
                                            break;
                                    }
                                    break;
                                default:
                                    show_vip_require = false;
                                    break;
                            }
                        } else {
                            band = Const.String_NA_Char;
                        }

                        // A null netmode or arfcn leaves the previous run's value in place, so a
                        // run keeps the earlier mode or arfcn, or an empty string for the first
                        // run.
                        if( netmode != null)
                        {
                            if( netmode.equals("OutOfService")) {
                                netmode = getString(R.string.networktpe_value_out_of_service);
                            }
                            preNetworkmode = netmode;
                        }

                        if(arfcn != null)
                        {
                            // "OutOfService" is stored as Const.String_NA_Char. onPostExecute
                            // checks for that value to print the out-of-service text in the chain.
                            if(arfcn.equals("OutOfService")) {
                                arfcn = Const.String_NA_Char;
                            }
                            preArfcn = arfcn;
                        }

                        preOperator = operator;

                        preBand = band;

                        preTimer = timer;
                        preTime = time;

                    }

                    i++;
                    cursor_guolvEarfcn.moveToNext();
                    // Updated on every row, so each row is compared only with the row just before
                    // it. For example, 100, 200, 100 gives three runs, not two.
                    preRowArfcn = tmpArfcn;
                }
                // Reads the time of the last row exactly once, because x stops the loop after one
                // pass. On an empty table moveToLast fails, the loop does not run, and time stays
                // 0.
                cursor_guolvEarfcn.moveToLast();
                long time =0;
                int x=0;
                while(!cursor_guolvEarfcn.isBeforeFirst() && x==0) {
                    time = cursor_guolvEarfcn.getLong(cursor_guolvEarfcn.getColumnIndex("time"));
                    x++;
                    cursor_guolvEarfcn.moveToNext();
                }
                cursor_guolvEarfcn.close();

                //listData.size为0时只会显示一个时间和空
                if(listData.size() == 0 && msgArfcn.equals("") && Utils.getTimerdiff(ViewReport.this,time,preTime).equals(getString(R.string.getTimerdiff_zero)+getString(R.string.utils_getTimerdiff_second))){
                    return listData;
                }

                // The still-open last run is closed here, with the last row's time as its end.
                HashMap<String, String> item = new HashMap<String, String>();

                //读取待用
                item.put("holdtimemap",(time - preTime)+"" );
                item.put("nettype", msgArfcn);
                item.put("operator", preOperator);
                item.put("netmode", preNetworkmode);
                item.put("band", preBand);

                //读取待用
                item.put("time_long", preTime +"");

                // Time, holdtime and arfcn of the final run are masked here under the same gates
                // used for band. The runs closed inside the loop keep these three fields unmasked.
                int ava_level = Utils.get_ava_level(ViewReport.this);
                switch (ava_level) {
                    case 0:

                        item.put("holdtime", Utils.getTimerdiff(ViewReport.this,time, preTime));
                        item.put("time", preTimer);
                        item.put("arfcn", preArfcn);
                        break;
                    case 1:
                        if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<15)
                        {
                            item.put("holdtime", Utils.getTimerdiff(ViewReport.this,time, preTime));
                            item.put("time", preTimer);
                            item.put("arfcn", preArfcn);
                            break;
                        }
                        int ad_level = Utils.get_ad_level(ViewReport.this);
                        switch (ad_level)
                        {
                            case 0:

                                item.put("holdtime", Utils.getTimerdiff(ViewReport.this,time, preTime));
                                item.put("time", preTimer);
                                item.put("arfcn", preArfcn);
                                if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_dong_vip_banner.setVisibility(View.GONE);
                                        }
                                    });
                                }
                                break;
                            case 1:
                                item.put("holdtime", getString(R.string.Lock));
                                item.put("time", getString(R.string.Lock));
                                item.put("arfcn", getString(R.string.Lock));
                                had_set_lock = true;
                                if(ll_dong_vip_banner.getVisibility()==View.GONE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            ll_dong_vip_banner.setVisibility(View.VISIBLE);
                                            if(ifAllowAd.getValue(context) == 1){
                                                ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                            }else
                                            {
                                                ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                            }

                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }

                        break;
                    case 2:
                        if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<5)
                        {
                            item.put("holdtime", Utils.getTimerdiff(ViewReport.this,time, preTime));
                            item.put("time", preTimer);
                            item.put("arfcn", preArfcn);
                            break;
                        }
                        ad_level = Utils.get_ad_level(ViewReport.this);
                        switch (ad_level)
                        {
                            case 0:

                                item.put("holdtime", Utils.getTimerdiff(ViewReport.this,time, preTime));
                                item.put("time", preTimer);
                                item.put("arfcn", preArfcn);
                                if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_dong_vip_banner.setVisibility(View.GONE);
                                        }
                                    });
                                }
                                break;
                            case 1:
                                item.put("holdtime", getString(R.string.Lock));
                                item.put("time", getString(R.string.Lock));
                                item.put("arfcn", getString(R.string.Lock));
                                had_set_lock = true;
                                if(ll_dong_vip_banner.getVisibility()==View.GONE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_dong_vip_banner.setVisibility(View.VISIBLE);

                                            if(ifAllowAd.getValue(context) == 1){
                                                ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                            }else
                                            {
                                                ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                            }

                                        }
                                    });
                                }

                                break;
                            default:
                                break;
                        }

                        break;
                    default:
                        item.put("holdtime", Utils.getTimerdiff(ViewReport.this,time, preTime));
                        item.put("time", preTimer);
                        item.put("arfcn", preArfcn);
                        break;
                }

                listData.add(item);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return listData;

        }

        @Override
        protected void onPostExecute(final ArrayList<HashMap<String,String>> listData) {
            super.onPostExecute(listData);

            // With no rows only the heading text changes. The adapter is not replaced, so rows
            // already shown by an earlier run stay in the list.
            if(listData.size()==0){

                search_arfcn.setText(getString(R.string.filter_network_report_arfcn_change_sub_str)+getString(R.string.filter_network_report_wait_for_data_sub_str));
                search_arfcn.setTextColor(ResourcesCompat.getColor(getResources(),R.color.noData_color,null));
                note_report_arfcn_change_tv.setVisibility(View.GONE);


            }else {
                search_arfcn.setTextColor(ResourcesCompat.getColor(getResources(),R.color.info_color,null));
                // The note explains that list items can be tapped. It is hidden when the map
                // parameter is 0, because tapping then does nothing.
                int map_apikey = (int)PrefXML.getPref(ViewReport.this, "xml_bridge", "xml_bridge_map_param", -1);
                if(map_apikey == 0) {
                    note_report_arfcn_change_tv.setVisibility(View.GONE);
                }else
                {
                    note_report_arfcn_change_tv.setVisibility(View.VISIBLE);
                }
            // The six keys fill the six views of listview_report_arfcn in the same order.
            // time_long and holdtimemap are kept only for the click handler.
            adapter_earfcn = new SimpleAdapter(
                    getBaseContext(),
                    listData,
                    R.layout.listview_report_arfcn,
                    new String[]{"nettype", "operator", "arfcn", "band", "time", "holdtime"},
                    new int[]{R.id.networkmode, R.id.type_operator, R.id.arfcn, R.id.band, R.id.type_starttimer, R.id.holdtimer});

            lv_arfcn_report.setAdapter(adapter_earfcn);
            // Stops the parent from taking the touch, so this list can scroll inside the scrolling
            // page. Returning false still lets the ListView handle the event itself.
            lv_arfcn_report.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //通知父元素不要拦截触摸事件
                    lv_arfcn_report.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            /*
            点击数据后跳转的值 读取待用
             */

            lv_arfcn_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // With maps enabled, a tap opens TrackerActivity with type 3, the run's start
                    // time in ms and its duration in ms. time_long is never masked, so even locked
                    // rows pass it on.
                    int map_apikey = (int)PrefXML.getPref(ViewReport.this, "xml_bridge", "xml_bridge_map_param", -1);
                    if(map_apikey == 0) {


                    }else
                    {
                        //在List当前项的数据值中取得时间戳
                        String timeStamp = listData.get(position).get("time_long");//读取待用
                        String holdtimemap = listData.get(position).get("holdtimemap");//读取待用

                        Intent intent = new Intent((ViewReport.this), TrackerActivity.class);
                        intent.putExtra("time",timeStamp);
                        intent.putExtra("holdtimemap",holdtimemap);
                        intent.putExtra("map_open_type",3);
                        intent.putExtra("db_name", DATABASENAME);
                        intent.putExtra("db_path", dBPath);

                        startActivity(intent);
                    }



                }
            });

            adapter_earfcn.notifyDataSetChanged();

            // The loop walks backwards and prepends each entry, so the chain keeps the list order.
            // With runs A then B: first "B->", then "A->B->", and then the last two characters are
            // cut, giving "A->B".
            String str="";
            for(int i = listData.size()-1;i>-1; i--)
            {
                String arfcn=listData.get(i).get("arfcn");
                String band=listData.get(i).get("band");
                String netmode = listData.get(i).get("netmode");
                Logger.i(TAG,"a"+arfcn);
                if(arfcn.equals(Const.String_NA_Char))
                {
                    str=getString(R.string.networktpe_value_out_of_service)+"->"+str;
                }else
                {
                    // Each link reads arfcn(netmode bandX). A masked band shows the Lock string,
                    // and a masked final arfcn shows the Lock string in place of the number.
                    str=arfcn+"("+netmode+" "+"band"+band+")"+"->"+str;
                }

            }
            if(!str.equals(""))
            {
                str=str.substring(0,str.length()-2);
            }

            search_arfcn.setText(getString(R.string.filter_network_report_arfcn_change_sub_str)+str+"，"+getString(R.string.filter_network_report_detail_below_sub_str));
            // Posted so that getLineCount is read after the new text has been laid out. From five
            // lines on, the container is set to exactly five line heights, for example 5 × 40 px =
            // 200 px.
            search_arfcn.post(new Runnable() {
                @Override
                public void run() {

                    Logger.i(TAG,"getLineCount---"+ search_arfcn.getLineCount());
                    if(search_arfcn.getLineCount()>=5)
                    {
                        int height_in_pixels = search_arfcn.getLineHeight()*5;
                        Logger.i(TAG,"height_in_pixels---"+ height_in_pixels);
                        ViewGroup.LayoutParams layoutParams = arfcn_scrollview_ll.getLayoutParams();
                        layoutParams.height = height_in_pixels;
                        arfcn_scrollview_ll.setLayoutParams(layoutParams);
                    }
                }
            });

            }  //结束else判断

        }
    }

    /*
    算所有的NetMode
     */
    public class guolvNetmodeInfoTask extends  AsyncTask<String, Void, ArrayList<HashMap<String,String>>>{

        @Override
        protected void onPreExecute() {

        }

        /**
         * Builds the netmode history in the same way as the arfcn list, with one row per run of
         * equal netmode. Only the final run's time, holdtime, rsrp and arfcn can be masked. The
         * mode text itself is never masked.
         */
        @Override
        protected ArrayList<HashMap<String,String>> doInBackground(String... params) {

            ArrayList<HashMap<String,String>> listData = new ArrayList<HashMap<String,String>>();
            try {



                cursor_guolvNetmode = db.query("networkinfo", null, null, null, null, null, null);
                cursor_guolvNetmode.moveToFirst();
                String msgNetmode ="";
                String preRowNetmode ="a";
                String preOperator ="";
                String preArfcn ="";
                String preTimer= "";
                String preRssi ="";
                long preTime =0;
                int i =0;
                // This uses the same run folding as the arfcn list, keyed on netmode.
                // preRowNetmode holds the previous row's netmode and starts as "a", so the first
                // row opens a run. The rsrp shown for a run is the value at its first row.
                while(!cursor_guolvNetmode.isAfterLast()) {
                    // A null netmode in any row makes equals throw. The catch then returns only
                    // the runs already closed, without the final one.
                    String tmpNetmode = cursor_guolvNetmode.getString(cursor_guolvNetmode.getColumnIndex("netmode"));
                    if(!tmpNetmode.equals(preRowNetmode)) {
                        long time = cursor_guolvNetmode.getLong(cursor_guolvNetmode.getColumnIndex("time"));
                        Date date = new Date(time);
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        String timer = sdf.format(date);
                        String operator = cursor_guolvNetmode.getString(cursor_guolvNetmode.getColumnIndex("operator"));
                        String networktype = cursor_guolvNetmode.getString(cursor_guolvNetmode.getColumnIndex("nettype"));
                        String netmode = cursor_guolvNetmode.getString(cursor_guolvNetmode.getColumnIndex("netmode"));
                        String rsrp = cursor_guolvNetmode.getString(cursor_guolvNetmode.getColumnIndex("rsrp"));
                        String arfcn = cursor_guolvNetmode.getString(cursor_guolvNetmode.getColumnIndex("arfcn"));
                        HashMap<String,String> item = new HashMap<String,String>();
                        if(i>0) {
                            item.put("time", preTimer);
                            item.put("operator", preOperator);
                            item.put("holdtime", Utils.getTimerdiff(ViewReport.this,time, preTime));
                            item.put("holdtimemap",(time - preTime)+"" );//读取待用
                            item.put("nettype", msgNetmode);
                            item.put("rsrp", preRssi);
                            item.put("arfcn", preArfcn);

                            //读取待用
                            item.put("time_long", preTime +"");
                            listData.add(item);

                        }

                        // msgNetmode is set once per run: netmode, a space and nettype, the
                        // out-of-service text, or Const.String_NA_Char for a null nettype.
                        if( networktype != null)
                        {
                            if( networktype.equals("OutOfService")) {
                                networktype = getString(R.string.networktpe_value_out_of_service);
                            }else
                            {

                                networktype = netmode + " " + networktype;
                            }
                            msgNetmode = networktype;
                        }else
                        {
                            msgNetmode = Const.String_NA_Char;
                        }
                        if( operator != null) {


                            preOperator = operator;
                        }else
                        {
                            preOperator = Const.String_NA_Char;
                        }
                        // The rsrp shown for a run is the value stored at the run's first row,
                        // with Const.String_NA_Char when it is null.
                        if( rsrp != null) {
                            preRssi = rsrp ;
                        }else
                        {
                            preRssi = Const.String_NA_Char;
                        }
                        if(netmode != null)
                        {
                            if(netmode.equals("OutOfService")) {
                                netmode = getString(R.string.networktpe_value_out_of_service);
                            }
                        }else
                        {
                            netmode = Const.String_NA_Char;
                        }

                        // A null arfcn keeps the previous run's arfcn, and "OutOfService" is
                        // stored as Const.String_NA_Char.
                        if(arfcn != null)
                        {
                            if(arfcn.equals("OutOfService")) {
                                arfcn = Const.String_NA_Char;
                            }
                            preArfcn = arfcn;
                        }
                        preTimer = timer;
                        preTime = time;

                    }

                    i++;
                    cursor_guolvNetmode.moveToNext();
                    preRowNetmode = tmpNetmode;
                }
                // Same single read of the last row's time as in the arfcn task. It stays 0 on an
                // empty table.
                cursor_guolvNetmode.moveToLast();
                long time =0;
                int x=0;
                while(!cursor_guolvNetmode.isBeforeFirst() && x==0) {
                    time = cursor_guolvNetmode.getLong(cursor_guolvNetmode.getColumnIndex("time"));
                    x++;
                    cursor_guolvNetmode.moveToNext();
                }
                cursor_guolvNetmode.close();

                //listData.size为0时只会显示一个时间和空
                if(listData.size() == 0 && msgNetmode.equals("") && Utils.getTimerdiff(ViewReport.this,time,preTime).equals(getString(R.string.getTimerdiff_zero)+getString(R.string.utils_getTimerdiff_second))){
                    return listData;
                }

                HashMap<String, String> item = new HashMap<String, String>();
                item.put("holdtimemap",(time - preTime)+"" );//读取待用
                item.put("operator", preOperator);
                item.put("nettype", msgNetmode);
                //读取待用
                item.put("time_long", preTime +"");


                // The final run's fields are masked under the same gates as in the arfcn task:
                // ava_level 1 needs a stored count of at least 15, level 2 needs at least 5, and
                // then ad_level 1 masks.
                int ava_level = Utils.get_ava_level(ViewReport.this);
                switch (ava_level) {
                    case 0:

                        item.put("holdtime",  Utils.getTimerdiff(ViewReport.this,time, preTime));
                        item.put("rsrp", preRssi);
                        item.put("arfcn", preArfcn);
                        item.put("time", preTimer);
                        break;
                    case 1:
                        if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<15)
                        {
                            item.put("holdtime",  Utils.getTimerdiff(ViewReport.this,time, preTime));
                            item.put("rsrp", preRssi);
                            item.put("arfcn", preArfcn);
                            item.put("time", preTimer);
                            break;
                        }
                        int ad_level = Utils.get_ad_level(ViewReport.this);
                        switch (ad_level)
                        {
                            case 0:

                                item.put("holdtime",  Utils.getTimerdiff(ViewReport.this,time, preTime));
                                item.put("rsrp", preRssi);
                                item.put("arfcn", preArfcn);
                                item.put("time", preTimer);
                                if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_dong_vip_banner.setVisibility(View.GONE);
                                        }
                                    });
                                }
                                break;
                            case 1:
                                item.put("holdtime", getString(R.string.Lock));
                                item.put("rsrp", getString(R.string.Lock));
                                item.put("arfcn", getString(R.string.Lock));
                                item.put("time", getString(R.string.Lock));
                                had_set_lock = true;
                                if(ll_dong_vip_banner.getVisibility()==View.GONE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            ll_dong_vip_banner.setVisibility(View.VISIBLE);
                                            if(ifAllowAd.getValue(context) == 1){
                                                ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                            }else
                                            {
                                                ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                            }


                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }

                        break;
                    case 2:
                        if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<5)
                        {
                            item.put("holdtime",  Utils.getTimerdiff(ViewReport.this,time, preTime));
                            item.put("rsrp", preRssi);
                            item.put("arfcn", preArfcn);
                            item.put("time", preTimer);
                            break;
                        }
                        ad_level = Utils.get_ad_level(ViewReport.this);
                        switch (ad_level)
                        {
                            case 0:
                                item.put("holdtime",  Utils.getTimerdiff(ViewReport.this,time, preTime));
                                item.put("rsrp", preRssi);
                                item.put("arfcn", preArfcn);
                                item.put("time", preTimer);
                                if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_dong_vip_banner.setVisibility(View.GONE);
                                        }
                                    });
                                }
                                break;
                            case 1:
                                item.put("holdtime", getString(R.string.Lock));
                                item.put("rsrp", getString(R.string.Lock));
                                item.put("arfcn", getString(R.string.Lock));
                                item.put("time", getString(R.string.Lock));
                                had_set_lock = true;
                                if(ll_dong_vip_banner.getVisibility()==View.GONE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_dong_vip_banner.setVisibility(View.VISIBLE);

                                            if(ifAllowAd.getValue(context) == 1){
                                                ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                            }else
                                            {
                                                ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                            }

                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }

                        break;
                    default:
                        item.put("holdtime",  Utils.getTimerdiff(ViewReport.this,time, preTime));
                        item.put("rsrp", preRssi);
                        item.put("arfcn", preArfcn);
                        item.put("time", preTimer);
                        show_vip_require = false;
                        break;
                }

                listData.add(item);

            } catch (Exception e) {
                e.printStackTrace();

            }

            return listData;

        }
        @Override
        protected void onPostExecute(final ArrayList<HashMap<String,String>> listData) {
            super.onPostExecute(listData);

            // With no rows only the heading changes. Any adapter set by an earlier run is left as
            // it was.
            if(listData.size()==0){

                search_netmode.setText(getString(R.string.filter_network_report_networkmode_change_sub_str)+getString(R.string.filter_network_report_wait_for_data_sub_str));
                search_netmode.setTextColor(ResourcesCompat.getColor(getResources(),R.color.noData_color,null));
                note_report_networkmode_change_tv.setVisibility(View.GONE);
            }else {

                search_netmode.setTextColor(ResourcesCompat.getColor(getResources(),R.color.info_color,null));
                int map_apikey = (int)PrefXML.getPref(ViewReport.this, "xml_bridge", "xml_bridge_map_param", -1);
                if(map_apikey == 0) {
                    note_report_networkmode_change_tv.setVisibility(View.GONE);
                }else
                {
                    note_report_networkmode_change_tv.setVisibility(View.VISIBLE);
                }
            adapter_netmode = new SimpleAdapter(
                    getBaseContext(),
                    listData,
                    R.layout.listview_report,
                    new String[]{"nettype", "operator", "rsrp", "arfcn", "time", "holdtime"},
                    new int[]{R.id.networkmode, R.id.type_operator, R.id.strengthsignal, R.id.arfcn, R.id.type_starttimer, R.id.holdtimer});

            lv_netmode.setAdapter(adapter_netmode);
            lv_netmode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //通知父元素不要拦截触摸事件
                    lv_netmode.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            // With maps enabled, a tap opens TrackerActivity with type 2 and the run's start time
            // and duration in milliseconds.
            lv_netmode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    int map_apikey = (int)PrefXML.getPref(ViewReport.this, "xml_bridge", "xml_bridge_map_param", -1);
                    if(map_apikey == 0) {

                    }else {
                        //在List当前项的数据值中取得时间戳
                        String timeStamp = listData.get(position).get("time_long");
                        String holdtimemap = listData.get(position).get("holdtimemap");//读取待用

                        Intent intent = new Intent((ViewReport.this), TrackerActivity.class);
                        intent.putExtra("time",timeStamp);
                        intent.putExtra("holdtimemap",holdtimemap);
                        intent.putExtra("map_open_type",2);
                        intent.putExtra("db_name", DATABASENAME);
                        intent.putExtra("db_path", dBPath);

                        startActivity(intent);
                    }
                }
            });

            adapter_netmode.notifyDataSetChanged();

            // Same backward prepend and cut of the trailing "->" as the arfcn chain, so the chain
            // lists the mode texts in list order.
            String str="";
            for(int i = listData.size()-1;i>-1; i--)
            {
                String netMode=listData.get(i).get("nettype");
                str=netMode+"->"+str;
            }
            if(!str.equals(""))
            {
                str=str.substring(0,str.length()-2);
            }

            search_netmode.setText(getString(R.string.filter_network_report_networkmode_change_sub_str)+str+"，"+ getString(R.string.filter_network_report_detail_below_sub_str));
            search_netmode.post(new Runnable() {
                @Override
                public void run() {

                    Logger.i(TAG,"getLineCount---"+ search_netmode.getLineCount());
                    // From five lines on, the container is clamped to five line heights, measured
                    // after layout.
                    if(search_netmode.getLineCount()>=5)
                    {
                        int height_in_pixels = search_netmode.getLineHeight()*5;
                        Logger.i(TAG,"height_in_pixels---"+ height_in_pixels);
                        ViewGroup.LayoutParams layoutParams = networkmode_scrollview_ll.getLayoutParams();
                        layoutParams.height = height_in_pixels;
                        networkmode_scrollview_ll.setLayoutParams(layoutParams);
                    }
                }
            });


            }  //结束else判断



        }
    }

    private  ListView lv_arfcn_report;
    private ListView lv_search;

    /*
    总的算出所有的5G4G3G2G的条数
     */
    public class getNumNetModeTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            // The dialog opened here is closed in onPostExecute. Every call site starts this task
            // first, so the dialog covers the tasks queued after it.
            topDailog();

        }

        @Override
        protected String doInBackground(String... arg0) {

            // Running sums and counts per mode. Averages are taken only for modes that have at
            // least one row, so there is never a division by zero.
            int avgRsrp_5G = 0;
            int count_5G = 0;
            String msgsub_5G = null;
            int avgRsrp_4G = 0;
            int count_4G = 0;
            String msgsub_4G = null;
            int avgRsrp_3G = 0;
            int count_3G = 0;
            String msgsub_3G = null;
            int avgRsrp_2G = 0;
            int count_2G = 0;
            String msgsub_2G = null;
            try {
                // Only rows with rsrp below 0 are counted.
                cursor_getNumNetMode = db.query("networkinfo", null, "rsrp<?", new String[]{"0"}, null, null, null);

                cursor_getNumNetMode.moveToFirst();

                while (!cursor_getNumNetMode.isAfterLast()) {
                    String networkMode = cursor_getNumNetMode.getString(cursor_getNumNetMode.getColumnIndex("netmode"));

                    // Rows whose netmode is not one of the four mode strings are ignored. A null
                    // netmode throws and ends the loop in the catch.
                    if (networkMode.equals("5G")) {
                        avgRsrp_5G += Integer.parseInt(cursor_getNumNetMode.getString(cursor_getNumNetMode.getColumnIndex("rsrp")));
                        count_5G++;
                    } else if (networkMode.equals("4G")) {
                        avgRsrp_4G += Integer.parseInt(cursor_getNumNetMode.getString(cursor_getNumNetMode.getColumnIndex("rsrp")));
                        count_4G++;
                    } else if (networkMode.equals("3G")) {
                        avgRsrp_3G += Integer.parseInt(cursor_getNumNetMode.getString(cursor_getNumNetMode.getColumnIndex("rsrp")));
                        count_3G++;
                    } else if (networkMode.equals("2G")) {
                        avgRsrp_2G += Integer.parseInt(cursor_getNumNetMode.getString(cursor_getNumNetMode.getColumnIndex("rsrp")));
                        count_2G++;
                    }
                    cursor_getNumNetMode.moveToNext();
                }

                // Worked example: 4G rows at -90, -100 and -95 give a sum of -285 and a count of
                // 3, so -95.00 is printed, to two decimals.
                if (count_5G != 0) {
                    float avgRsrp_5G_float = ((float) avgRsrp_5G / count_5G);
                    DecimalFormat fnum_5G = new DecimalFormat("0.00");//保留两位小数
                    String avgRsrp_5G_String = fnum_5G.format(avgRsrp_5G_float);

                    msgsub_5G = getString(R.string.filter_network_5G_sub_str)+count_5G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_5G_String+"dbm"+"\n";
                } else {

                    msgsub_5G = getString(R.string.filter_network_5G_sub_str)+ getString(R.string.filter_network_none_sub_str)+"\n";//没有5G，可能没有数据

                }
                if (count_4G != 0) {
                    float avgRsrp_4G_float = ((float) avgRsrp_4G / count_4G);
                    DecimalFormat fnum_4G = new DecimalFormat("0.00");//保留两位小数
                    String avgRsrp_4G_String = fnum_4G.format(avgRsrp_4G_float);

                    msgsub_4G = getString(R.string.filter_network_4G_sub_str)+count_4G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_4G_String+"dbm"+"\n";
                } else {

                    msgsub_4G = getString(R.string.filter_network_4G_sub_str)+ getString(R.string.filter_network_none_sub_str)+"\n";//没有4G，可能没有数据

                }
                if (count_3G != 0) {
                    float avgRsrp_3G_float = ((float) avgRsrp_3G / count_3G);
                    DecimalFormat fnum_3G = new DecimalFormat("0.00");//保留两位小数
                    String avgRsrp_3G_String = fnum_3G.format(avgRsrp_3G_float);

                    msgsub_3G = getString(R.string.filter_network_3G_sub_str)+count_3G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_3G_String+"dbm"+"\n";
                } else {

                    msgsub_3G = getString(R.string.filter_network_3G_sub_str)+ getString(R.string.filter_network_none_sub_str)+"\n";//没有3G，可能没有数据

                }
                if (count_2G != 0) {
                    float avgRsrp_2G_float = ((float) avgRsrp_2G / count_2G);
                    DecimalFormat fnum_2G = new DecimalFormat("0.00");//保留两位小数
                    String avgRsrp_2G_String = fnum_2G.format(avgRsrp_2G_float);

                    // The 2G part has no trailing newline, so the four parts form exactly four
                    // lines.
                    msgsub_2G = getString(R.string.filter_network_2G_sub_str)+count_2G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_2G_String+"dbm";
                } else {

                    msgsub_2G = getString(R.string.filter_network_2G_sub_str)+ getString(R.string.filter_network_none_sub_str);//没有2G，可能没有数据

                }



                cursor_getNumNetMode.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String msgall = msgsub_5G + msgsub_4G + msgsub_3G + msgsub_2G;

            // The gates match the list tasks. When ad_level is 1 after the count check, the whole
            // summary is replaced by three Lock lines for 5G, 4G and 3G, and no 2G line is shown.
            int ava_level = Utils.get_ava_level(ViewReport.this);
            switch (ava_level) {
                case 0:

                    break;
                case 1:
                    if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<15)
                    {

                        break;
                    }
                    int ad_level = Utils.get_ad_level(ViewReport.this);
                    switch (ad_level)
                    {
                        case 0:
                            if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_dong_vip_banner.setVisibility(View.GONE);
                                    }
                                });
                            }
                            break;
                        case 1:
                            msgall = getString(R.string.filter_network_5G_sub_str)+getString(R.string.Lock)+"\n"+
                                    getString(R.string.filter_network_4G_sub_str)+getString(R.string.Lock)+"\n"+
                                    getString(R.string.filter_network_3G_sub_str)+getString(R.string.Lock);
                            had_set_lock = true;
                            if(ll_dong_vip_banner.getVisibility()==View.GONE)
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_dong_vip_banner.setVisibility(View.VISIBLE);
                                        if(ifAllowAd.getValue(context) == 1){
                                            ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                        }else
                                        {
                                            ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                        }

                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<5)
                    {

                        break;
                    }
                    ad_level = Utils.get_ad_level(ViewReport.this);
                    switch (ad_level)
                    {
                        case 0:
                            if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_dong_vip_banner.setVisibility(View.GONE);
                                    }
                                });
                            }
                            break;
                        case 1:
                            msgall = getString(R.string.filter_network_5G_sub_str)+getString(R.string.Lock)+"\n"+
                                    getString(R.string.filter_network_4G_sub_str)+getString(R.string.Lock)+"\n"+
                                    getString(R.string.filter_network_3G_sub_str)+getString(R.string.Lock);
                            had_set_lock = true;
                            if(ll_dong_vip_banner.getVisibility()==View.GONE)
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_dong_vip_banner.setVisibility(View.VISIBLE);

                                        if(ifAllowAd.getValue(context) == 1){
                                            ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                        }else
                                        {
                                            ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                        }

                                    }
                                });
                            }
                            break;
                        default:

                            break;
                    }
                    break;
                default:


                    break;
            }
            return msgall;
        }

        @Override
        protected void onPostExecute(String summary) {
            super.onPostExecute(summary);

            report_netmode.setText(summary);
            // Dismisses whatever dialog pd holds now. If another task has opened a newer dialog in
            // the meantime, that newer one is closed.
            if(pd!=null) pd.dismiss();
        }

    }

    /*
    根据范围内算所有的5G4G3G2G的条数
     */
    public class guolvNumNetModeTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... p) {
            // p[0] chooses the direction, "1" for above and "2" for below. p[1] is the threshold
            // magnitude typed without a minus sign.
            String signalPoint = p[1];
            String rangeTitle=null;
            int avgRsrp_5G = 0;
            int count_5G = 0;
            String msgsub_5G = null;
            int avgRsrp_4G = 0;
            int count_4G = 0;
            String msgsub_4G = null;
            int avgRsrp_3G = 0;
            int count_3G = 0;
            String msgsub_3G = null;
            int avgRsrp_2G = 0;
            int count_2G = 0;
            String msgsub_2G = null;
            int networkRsrp = 0;


            try {
                cursor_guolvNumNetMode = db.query("networkinfo", null, "rsrp<?", new String[]{"0"}, null, null, null);

                cursor_guolvNumNetMode.moveToFirst();

                while (!cursor_guolvNumNetMode.isAfterLast()) {

                    if (p[0].equals("1")) {
                        rangeTitle = getString(R.string.dayupoint_str);
                        // Direction "1" keeps rows with rsrp greater than the negated threshold.
                        // With threshold 100, -95 is counted and -105 is not. A row at exactly
                        // -100 is dropped in both directions. A non-numeric threshold throws here,
                        // and the catch ends the loop.
                        if (cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("netmode")).equals("4G") && (Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")))) > -Integer.parseInt(p[1])) {


                            networkRsrp = Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")));
                            avgRsrp_4G += networkRsrp;
                            count_4G++;

                        } else if (cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("netmode")).equals("5G") && (Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")))) > -Integer.parseInt(p[1])) {

                            networkRsrp = Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")));
                            avgRsrp_5G += networkRsrp;
                            count_5G++;

                        } else if (cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("netmode")).equals("3G") && (Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")))) > -Integer.parseInt(p[1])) {

                            networkRsrp = Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")));
                            avgRsrp_3G += networkRsrp;
                            count_3G++;

                        } else if (cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("netmode")).equals("2G") && (Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")))) > -Integer.parseInt(p[1])) {

                            networkRsrp = Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")));
                            avgRsrp_2G += networkRsrp;
                            count_2G++;

                        }
                    } else if (p[0].equals("2")) {
                        // Direction "2" keeps rows with rsrp below the negated threshold. With
                        // 100, -105 is counted and -95 is not.
                        rangeTitle = getString(R.string.xiaoyupoint_str);
                        if (cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("netmode")).equals("4G") && (Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")))) < -Integer.parseInt(p[1])) {

                            networkRsrp = Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")));
                            avgRsrp_4G += networkRsrp;
                            count_4G++;

                        } else if (cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("netmode")).equals("5G") && (Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")))) < -Integer.parseInt(p[1])) {

                            networkRsrp = Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")));
                            avgRsrp_5G += networkRsrp;
                            count_5G++;

                        } else if (cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("netmode")).equals("3G") && (Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")))) < -Integer.parseInt(p[1])) {

                            networkRsrp = Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")));
                            avgRsrp_3G += networkRsrp;
                            count_3G++;

                        } else if (cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("netmode")).equals("2G") && (Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")))) < -Integer.parseInt(p[1])) {

                            networkRsrp = Integer.parseInt(cursor_guolvNumNetMode.getString(cursor_guolvNumNetMode.getColumnIndex("rsrp")));
                            avgRsrp_2G += networkRsrp;
                            count_2G++;

                        }
                    }

                    cursor_guolvNumNetMode.moveToNext();
                }


                // rangeTitle is set only inside the loop, so it is still null when there are no
                // rows. The above-threshold title is then used.
                if(rangeTitle==null) {

                    rangeTitle = getString(R.string.dayupoint_str);
                }

                // Only the first line, the filter heading, depends on the language: a Chinese
                // heading for zh locales and an English heading otherwise. The per-mode lines use
                // string resources in both cases.
                Locale locale = Utils.getLanguage(getBaseContext());
                if(locale.getLanguage().contains("zh")){

                    if (count_5G != 0) {
                        float avgRsrp_5G_float = ((float) avgRsrp_5G / count_5G);
                        DecimalFormat fnum_5G = new DecimalFormat("0.00");//保留两位小数
                        String avgRsrp_5G_String = fnum_5G.format(avgRsrp_5G_float);

                        msgsub_5G = "过滤"+rangeTitle+"-"+signalPoint+"dBm的信号强度平均值："+"\n"+
                                getString(R.string.filter_network_5G_sub_str)+count_5G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_5G_String+"dbm"+"\n";
                    } else {

                        msgsub_5G = "过滤"+rangeTitle+"-"+signalPoint+"dBm的信号强度平均值："+"\n"+
                                getString(R.string.filter_network_5G_sub_str)+getString(R.string.filter_network_none_sub_str)+"\n";
                        //没有5G，可能没有数据

                    }
                    if (count_4G != 0) {
                        float avgRsrp_4G_float = ((float) avgRsrp_4G / count_4G);
                        DecimalFormat fnum_4G = new DecimalFormat("0.00");//保留两位小数
                        String avgRsrp_4G_String = fnum_4G.format(avgRsrp_4G_float);

                        msgsub_4G = getString(R.string.filter_network_4G_sub_str)+count_4G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_4G_String+"dbm"+"\n";

                    } else {

                        msgsub_4G = getString(R.string.filter_network_4G_sub_str)+ getString(R.string.filter_network_none_sub_str)+"\n";//没有4G，可能没有数据

                    }
                    if (count_3G != 0) {
                        float avgRsrp_3G_float = ((float) avgRsrp_3G / count_3G);
                        DecimalFormat fnum_3G = new DecimalFormat("0.00");//保留两位小数
                        String avgRsrp_3G_String = fnum_3G.format(avgRsrp_3G_float);

                        msgsub_3G = getString(R.string.filter_network_3G_sub_str)+count_3G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_3G_String+"dbm"+"\n";

                    } else {

                        msgsub_3G = getString(R.string.filter_network_3G_sub_str)+getString(R.string.filter_network_none_sub_str)+"\n";//没有3G，可能没有数据

                    }
                    if (count_2G != 0) {
                        float avgRsrp_2G_float = ((float) avgRsrp_2G / count_2G);
                        DecimalFormat fnum_2G = new DecimalFormat("0.00");//保留两位小数
                        String avgRsrp_2G_String = fnum_2G.format(avgRsrp_2G_float);

                        msgsub_2G = getString(R.string.filter_network_2G_sub_str)+count_2G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_2G_String+"dbm";

                    } else {

                        msgsub_2G = getString(R.string.filter_network_2G_sub_str)+getString(R.string.filter_network_none_sub_str);
                    }
                }else
                {

                    if (count_5G != 0) {
                        float avgRsrp_5G_float = ((float) avgRsrp_5G / count_5G);
                        DecimalFormat fnum_5G = new DecimalFormat("0.00");//保留两位小数
                        String avgRsrp_5G_String = fnum_5G.format(avgRsrp_5G_float);

                        msgsub_5G = "Filter strength : "+rangeTitle+"-"+signalPoint+" dBm"+"\n"+
                                getString(R.string.filter_network_5G_sub_str)+count_5G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_5G_String+"dbm"+"\n";
                    } else {

                        msgsub_5G = "Filter strength : "+rangeTitle+"-"+signalPoint+" dBm"+"\n"+
                                getString(R.string.filter_network_5G_sub_str)+getString(R.string.filter_network_none_sub_str)+"\n";
                        //没有5G，可能没有数据

                    }
                    if (count_4G != 0) {
                        float avgRsrp_4G_float = ((float) avgRsrp_4G / count_4G);
                        DecimalFormat fnum_4G = new DecimalFormat("0.00");//保留两位小数
                        String avgRsrp_4G_String = fnum_4G.format(avgRsrp_4G_float);

                        msgsub_4G = getString(R.string.filter_network_4G_sub_str)+count_4G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_4G_String+"dbm"+"\n";

                    } else {

                        msgsub_4G = getString(R.string.filter_network_4G_sub_str)+getString(R.string.filter_network_none_sub_str)+"\n";//没有4G，可能没有数据

                    }
                    if (count_3G != 0) {
                        float avgRsrp_3G_float = ((float) avgRsrp_3G / count_3G);
                        DecimalFormat fnum_3G = new DecimalFormat("0.00");//保留两位小数
                        String avgRsrp_3G_String = fnum_3G.format(avgRsrp_3G_float);

                        msgsub_3G = getString(R.string.filter_network_3G_sub_str)+count_3G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_3G_String+"dbm"+"\n";

                    } else {

                        msgsub_3G = getString(R.string.filter_network_3G_sub_str)+getString(R.string.filter_network_none_sub_str)+"\n";//没有3G，可能没有数据

                    }
                    if (count_2G != 0) {
                        float avgRsrp_2G_float = ((float) avgRsrp_2G / count_2G);
                        DecimalFormat fnum_2G = new DecimalFormat("0.00");//保留两位小数
                        String avgRsrp_2G_String = fnum_2G.format(avgRsrp_2G_float);

                        msgsub_2G = getString(R.string.filter_network_2G_sub_str)+count_2G+getString(R.string.viewreport_unit_str)+"，"+ getString(R.string.filter_network_avg_sub_str)+avgRsrp_2G_String+"dbm";

                    } else {

                        msgsub_2G = getString(R.string.filter_network_2G_sub_str)+getString(R.string.filter_network_none_sub_str);//没有2G，可能没有数据

                    }
                }



                cursor_guolvNumNetMode.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            String msgall = msgsub_5G + msgsub_4G + msgsub_3G + msgsub_2G;

            // The same lock replacement as in getNumNetModeTask, applied to the filtered summary.
            int ava_level = Utils.get_ava_level(ViewReport.this);
            switch (ava_level) {
                case 0:

                    break;
                case 1:
                    if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<15)
                    {

                        break;
                    }
                    int ad_level = Utils.get_ad_level(ViewReport.this);
                    switch (ad_level)
                    {
                        case 0:
                            if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_dong_vip_banner.setVisibility(View.GONE);
                                    }
                                });
                            }
                            break;
                        case 1:
                            msgall = getString(R.string.filter_network_5G_sub_str)+getString(R.string.Lock)+"\n"+
                                    getString(R.string.filter_network_4G_sub_str)+getString(R.string.Lock)+"\n"+
                                    getString(R.string.filter_network_3G_sub_str)+getString(R.string.Lock);
                            had_set_lock = true;
                            if(ll_dong_vip_banner.getVisibility()==View.GONE)
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_dong_vip_banner.setVisibility(View.VISIBLE);
                                        if(ifAllowAd.getValue(context) == 1){
                                            ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                        }else
                                        {
                                            ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                        }

                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<5)
                    {

                        break;
                    }
                    ad_level = Utils.get_ad_level(ViewReport.this);
                    switch (ad_level)
                    {
                        case 0:
                            if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_dong_vip_banner.setVisibility(View.GONE);
                                    }
                                });
                            }
                            break;
                        case 1:
                            msgall = getString(R.string.filter_network_5G_sub_str)+getString(R.string.Lock)+"\n"+
                                    getString(R.string.filter_network_4G_sub_str)+getString(R.string.Lock)+"\n"+
                                    getString(R.string.filter_network_3G_sub_str)+getString(R.string.Lock);
                            had_set_lock = true;
                            if(ll_dong_vip_banner.getVisibility()==View.GONE)
                            {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_dong_vip_banner.setVisibility(View.VISIBLE);
                                        if(ifAllowAd.getValue(context) == 1){
                                            ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                        }else
                                        {
                                            ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                        }

                                    }
                                });
                            }
                            break;
                        default:

                            break;
                    }
                    break;
                default:

                    break;
            }

            return msgall;
        }

        @Override
        protected void onPostExecute(String summary) {
            super.onPostExecute(summary);

            compare_netmode.setText(summary);

            // The first summary posts a keyboard close 2 s later, and ifKeyPop keeps it from being
            // posted again.
            if(!ifKeyPop)
            {
                Logger.i(TAG,"dsfffff-");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.keyboardClose(ViewReport.this);
                    }
                },2000);

                ifKeyPop = true;
            }

        }

    }



/*
按所选条件搜索记录
 */
public class guolvSearchInfoTask extends  AsyncTask<String, Void, ArrayList<HashMap<String,String>>>{


    @Override
    protected void onPreExecute() {
        topDailog();
    }

    /**
     * Runs the search chosen by the key from the form and returns one row per matching record. The
     * rsrp, arfcn, band and sinr values may be masked.
     */
    @Override
    protected ArrayList<HashMap<String,String>> doInBackground(String... params) {

        ArrayList<HashMap<String,String>> listData = new ArrayList<HashMap<String,String>>();
        try {

            // The form fields are read when the task runs, not when the button was pressed.
            String signal_min = et_search_signal_min.getText().toString().trim();
            String signal_max = et_search_signal_max.getText().toString().trim();
            String sinr_min = et_search_sinr_min.getText().toString().trim();
            String sinr_max = et_search_sinr_max.getText().toString().trim();
            String arfcn_min = et_search_arfcn_min.getText().toString().trim();
            String arfcn_max = et_search_arfcn_max.getText().toString().trim();
            String band = et_search_band.getText().toString().trim();

            if(params[0].equals("1"))// search_signal_cb
            {
                // Both rsrp bounds get a minus sign in front, so the user types magnitudes. To
                // select -110 to -80, min must be 110 and max 80. Typing min 80 and max 110 asks
                // for rsrp ≥ -80 and ≤ -110, which matches nothing.
                cursor = db.query("networkinfo", null, "rsrp>=? and rsrp<=?", new String[]{"-"+signal_min,"-"+signal_max}, null, null, null);
            }else if(params[0].equals("2"))// search_sinr_cb
            {
                // Only the sinr minimum gets a minus sign, and the maximum is used as typed. For
                // example, min 5 and max 20 select sinr from -5 to 20.
                cursor = db.query("networkinfo", null, "sinr>=? and sinr<=?", new String[]{"-"+sinr_min,sinr_max}, null, null, null);
            }else if(params[0].equals("3"))// search_arfcn_cb
            {
                // The arfcn bounds are used as typed, and band is matched exactly against the text
                // entered.
                cursor = db.query("networkinfo", null, "arfcn>=? and arfcn<=?", new String[]{arfcn_min,arfcn_max}, null, null, null);
            }else if(params[0].equals("4"))// search_band_cb
            {
                cursor = db.query("networkinfo", null, "band=?", new String[]{band}, null, null, null);
            }else if(params[0].equals("5"))// search_signal_cb,search_sinr_cb
            {
                cursor = db.query("networkinfo", null, "rsrp>=? and rsrp<=? and sinr>=? and sinr<=?", new String[]{"-"+signal_min,"-"+signal_max,"-"+sinr_min,sinr_max}, null, null, null);
            }else if(params[0].equals("6"))// search_sinr_cb,search_arfcn_cb
            {
                cursor = db.query("networkinfo", null, "sinr>=? and sinr<=? and arfcn>=? and arfcn<=?", new String[]{"-"+sinr_min,sinr_max,arfcn_min,arfcn_max}, null, null, null);
            }else if(params[0].equals("7"))// search_arfcn_cb,search_band_cb
            {
                cursor = db.query("networkinfo", null, "arfcn>=? and arfcn<=? and band=?", new String[]{arfcn_min,arfcn_max,band}, null, null, null);
            }else if(params[0].equals("8"))// search_signal_cb,search_sinr_cb,search_arfcn_cb
            {
                cursor = db.query("networkinfo", null, "rsrp>=? and rsrp<=? and sinr>=? and sinr<=? and arfcn>=? and arfcn<=?", new String[]{"-"+signal_min,"-"+signal_max,"-"+sinr_min,sinr_max,arfcn_min,arfcn_max}, null, null, null);
            }else if(params[0].equals("9"))// search_sinr_cb,search_arfcn_cb,search_band_cb
            {
                cursor = db.query("networkinfo", null, "sinr>=? and sinr<=? and arfcn>=? and arfcn<=? and band=?", new String[]{"-"+sinr_min,sinr_max,arfcn_min,arfcn_max,band}, null, null, null);
            }else if(params[0].equals("10"))// search_signal_cb,search_sinr_cb,search_arfcn_cb,search_band_cb
            {
                cursor = db.query("networkinfo", null, "rsrp>=? and rsrp<=? and sinr>=? and sinr<=? and arfcn>=? and arfcn<=? and band=?", new String[]{"-"+signal_min,"-"+signal_max,"-"+sinr_min,sinr_max,arfcn_min,arfcn_max,band}, null, null, null);
            }else if(params[0].equals("11"))// search_signal_cb,search_arfcn_cb
            {
                cursor = db.query("networkinfo", null, "rsrp>=? and rsrp<=? and arfcn>=? and arfcn<=?", new String[]{"-"+signal_min,"-"+signal_max,arfcn_min,arfcn_max}, null, null, null);
            }else if(params[0].equals("12"))// search_signal_cb,search_band_cb
            {
                cursor = db.query("networkinfo", null, "rsrp>=? and rsrp<=? and band=?", new String[]{"-"+signal_min,"-"+signal_max,band}, null, null, null);
            }
            else if(params[0].equals("13"))// search_sinr_cb,search_band_cb
            {
                cursor = db.query("networkinfo", null, "sinr>=? and sinr<=? and band=?", new String[]{"-"+sinr_min,sinr_max,band}, null, null, null);
            }else if(params[0].equals("14"))// search_signal_cb,search_sinr_cb,search_band_cb
            {
                cursor = db.query("networkinfo", null, "rsrp>=? and rsrp<=? and sinr>=? and sinr<=? and band=?", new String[]{"-"+signal_min,"-"+signal_max,"-"+sinr_min,sinr_max,band}, null, null, null);
            }else if(params[0].equals("15"))// search_signal_cb,search_arfcn_cb,search_band_cb
            {
                cursor = db.query("networkinfo", null, "rsrp>=? and rsrp<=? and arfcn>=? and arfcn<=? and band=?", new String[]{"-"+signal_min,"-"+signal_max,arfcn_min,arfcn_max,band}, null, null, null);
            }

            // cursor is always set here, because the button sends only keys 1 to 15 and each key
            // assigns it above.
            cursor.moveToFirst();

            while(!cursor.isAfterLast()) {

                long time = cursor.getLong(cursor.getColumnIndex("time"));
                Date date = new Date(time);
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                String timer = sdf.format(date);


                String networktype = cursor.getString(cursor.getColumnIndex("netmode"));
                String rsrp = cursor.getString(cursor.getColumnIndex("rsrp"));
                String arfcn = cursor.getString(cursor.getColumnIndex("arfcn"));
                String banding = cursor.getString(cursor.getColumnIndex("band"));
                String sinr = cursor.getString(cursor.getColumnIndex("sinr"));



                // The masking decision is made per row. ad_level 1 replaces rsrp, arfcn and band
                // with the Lock string, and sinr too unless it is null, in which case it becomes
                // Const.String_NA_Char. Unmasked paths turn a null sinr into Const.String_NA_Char,
                // while an ad_level other than 0 or 1 leaves every value as read.
                int ava_level = Utils.get_ava_level(ViewReport.this);
                switch (ava_level) {
                    case 0:
                        if (sinr == null){
                            sinr = Const.String_NA_Char;
                        }
                        break;
                    case 1:
                        if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<15)
                        {
                            if (sinr == null){
                                sinr = Const.String_NA_Char;
                            }

                            break;
                        }
                        int ad_level = Utils.get_ad_level(ViewReport.this);
                        switch (ad_level)
                        {
                            case 0:
                                if (sinr == null){
                                    sinr = Const.String_NA_Char;
                                }
                                if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_dong_vip_banner.setVisibility(View.GONE);
                                        }
                                    });
                                }
                                break;
                            case 1:
                                rsrp = getString(R.string.Lock);
                                arfcn = getString(R.string.Lock);
                                banding = getString(R.string.Lock);
                                if (sinr != null)
                                    sinr = getString(R.string.Lock);
                                else
                                    sinr = Const.String_NA_Char;
                                had_set_lock = true;
                                if(ll_dong_vip_banner.getVisibility()==View.GONE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            ll_dong_vip_banner.setVisibility(View.VISIBLE);
                                            if(ifAllowAd.getValue(context) == 1){
                                                ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                            }else
                                            {
                                                ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                            }


                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        if((int)PrefXML.getPref(getBaseContext(), "isGooglePoint", "key0004", 0)<5)
                        {
                            if (sinr == null){
                                sinr = Const.String_NA_Char;
                            }
                            break;
                        }
                        ad_level = Utils.get_ad_level(ViewReport.this);
                        switch (ad_level)
                        {
                            case 0:
                                if (sinr == null){
                                    sinr = Const.String_NA_Char;
                                }
                                if(ll_dong_vip_banner.getVisibility()==View.VISIBLE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_dong_vip_banner.setVisibility(View.GONE);
                                        }
                                    });
                                }
                                break;
                            case 1:
                                rsrp = getString(R.string.Lock);
                                arfcn = getString(R.string.Lock);
                                banding = getString(R.string.Lock);
                                if (sinr != null)
                                    sinr = getString(R.string.Lock);
                                else
                                    sinr = Const.String_NA_Char;
                                had_set_lock = true;
                                if(ll_dong_vip_banner.getVisibility()==View.GONE)
                                {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_dong_vip_banner.setVisibility(View.VISIBLE);
                                            if(ifAllowAd.getValue(context) == 1){
                                                ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                                            }else
                                            {
                                                ll_ad_free_unlock_dong.setVisibility(View.GONE);
                                            }

                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        if (sinr == null)
                            sinr = Const.String_NA_Char;

                        break;
                }



                String nettype = cursor.getString(cursor.getColumnIndex("nettype"));
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("time", timer);
                // The nettype key holds the netmode followed by the nettype, shown in the row's
                // mode column.
                item.put("nettype", networktype+" " +nettype);
                item.put("rsrp", rsrp);
                item.put("sinr",sinr);
                item.put("arfcn", arfcn);
                item.put("band", banding);

                //读取待用
                item.put("time_long", time +"");

                listData.add(item);

                cursor.moveToNext();

            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listData;

    }

    @Override
    protected void onPostExecute(final ArrayList<HashMap<String,String>> listData) {
        super.onPostExecute(listData);

        // With no matches the empty view gets the no-results text. The adapter is still replaced
        // with the empty list below, so that text replaces the old results.
        if(listData.size()==0){

            emptyView_search.setText(getString(R.string.network_report_search_emptyView_str));

            note_report_search_tv.setVisibility(View.GONE);

        }else {

            //获取Map配置
            int map_apikey = (int)PrefXML.getPref(ViewReport.this, "xml_bridge", "xml_bridge_map_param", -1);
            // The tap note is hidden when the map parameter is 0, because tapping then does
            // nothing.
            if(map_apikey == 0) {
                note_report_search_tv.setVisibility(View.GONE);
            }else
            {

                note_report_search_tv.setVisibility(View.VISIBLE);
            }
        }
            adapter_search = new SimpleAdapter(
                    getBaseContext(),
                    listData,
                    R.layout.listview_report_search,
                    new String[]{"nettype", "rsrp", "arfcn", "band", "sinr","time"},
                    new int[]{R.id.networkmode, R.id.signal, R.id.arfcn, R.id.band, R.id.sinr,R.id.type_starttimer});

            lv_search.setAdapter(adapter_search);
            lv_search.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //通知父元素不要拦截触摸事件
                    lv_search.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            /*
            点击数据后跳转的值 读取待用
             */

            lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    //获取Map配置
                    int map_apikey = (int)PrefXML.getPref(ViewReport.this, "xml_bridge", "xml_bridge_map_param", -1);
                    // With maps enabled, a tap opens TrackerActivity with type 4 and only the
                    // record's time.
                    if(map_apikey == 0) {

                    }else
                    {
                        //在List当前项的数据值中取得时间戳
                        String timeStamp = listData.get(position).get("time_long");//读取待用

                        Intent intent = new Intent((ViewReport.this), TrackerActivity.class);
                        intent.putExtra("time", timeStamp);
                        intent.putExtra("map_open_type", 4);
                        intent.putExtra("db_name", DATABASENAME);
                        intent.putExtra("db_path", dBPath);

                        startActivity(intent);
                    }


                }
            });

            adapter_search.notifyDataSetChanged();

            // Closes the dialog that topDailog opened for this search.
            if(pd!=null) pd.dismiss();

        }
    }


    private PieChart pieChart_signal_range;

    public class PiechartSignalRangeTask extends AsyncTask<String, Void, HashMap<String,Integer >>{


        /**
         * These counts and lin are written in doInBackground and read in onPostExecute. AsyncTask
         * makes those writes visible to onPostExecute.
         */
        int count_5G=0;
        int count_4G=0;
        int count_3G=0;
        int count_2G=0;
        String lin="";


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected HashMap<String,Integer> doInBackground(String... params) {

            HashMap<String,Integer> listData_signal_range = new HashMap<String,Integer>();

            try {

                // Counts the rows of each of the four modes. The counts decide both the early
                // returns and which mode radio button is checked first.
                Cursor cursor_guolvNumNetMode_5G = db.query("networkinfo", null, "netmode=?", new String[]{"5G"}, null, null, null);
                count_5G = cursor_guolvNumNetMode_5G.getCount();
                cursor_guolvNumNetMode_5G.close();

                Cursor cursor_guolvNumNetMode_4G = db.query("networkinfo", null, "netmode=?", new String[]{"4G"}, null, null, null);
                count_4G = cursor_guolvNumNetMode_4G.getCount();
                cursor_guolvNumNetMode_4G.close();

                Cursor cursor_guolvNumNetMode_3G = db.query("networkinfo", null, "netmode=?", new String[]{"3G"}, null, null, null);
                count_3G = cursor_guolvNumNetMode_3G.getCount();
                cursor_guolvNumNetMode_3G.close();

                Cursor cursor_guolvNumNetMode_2G = db.query("networkinfo", null, "netmode=?", new String[]{"2G"}, null, null, null);
                count_2G= cursor_guolvNumNetMode_2G.getCount();
                cursor_guolvNumNetMode_2G.close();

                lin=params[0];
                // Returning null leaves the chart cleared in onPostExecute, where the no-data text
                // is shown.
                if(count_5G==0 && count_4G==0 && count_3G==0 && count_2G==0) return null;


                int range80_count=0;
                int range80to90_count=0;
                int range90to100_count=0;
                int range100to110_count=0;
                int range110_count=0;

                // A specific requested mode with no rows also returns null, so the chart is
                // cleared.
                if(lin.equals("5G") && count_5G==0) return null;
                if(lin.equals("4G") && count_4G==0) return null;
                if(lin.equals("3G") && count_3G==0) return null;
                if(lin.equals("2G") && count_2G==0) return null;



                // The mode starts at 5G. While isFirst is true and there is no 5G data, the first
                // mode with data is used. A checked radio button always overrides this choice.
                String netMode="5G";
                if(isFirst && count_5G==0)
                {
                    if(count_4G!=0)
                    {
                        netMode = "4G";
                    }else if(count_3G!=0)
                    {
                        netMode = "3G";
                    }else if(count_2G!=0)
                    {
                        netMode = "2G";
                    }
                }

                if(rb_chart_5g.isChecked())
                {
                    netMode = "5G";
                }else  if(rb_chart_4g.isChecked())
                {
                    netMode = "4G";
                }else  if(rb_chart_3g.isChecked())
                {
                    netMode = "3G";
                }
                else  if(rb_chart_2g.isChecked())
                {
                    netMode = "2G";
                }

                // Checks the chosen mode once more. It may differ from lin when a radio button is
                // checked.
                Cursor cursor_range80_everything = db.query("networkinfo", null, "netmode=?", new String[]{netMode}, null, null, null);
                int count_lin = cursor_range80_everything.getCount();
                cursor_range80_everything.close();
                if(count_lin<=0) {
                    Logger.i(TAG,"count_lin----"+count_lin);
                    return null;
                }


                // Five buckets split the chosen mode's rows by rsrp: above -80, (-90, -80], (-100,
                // -90], (-110, -100], and -110 or below. For example, -85 lands in the second
                // bucket.
                Cursor cursor_range80 = db.query("networkinfo", null, "rsrp>? and netmode=?", new String[]{"-80",netMode}, null, null, null);
                range80_count = cursor_range80.getCount();
                cursor_range80.close();

                Cursor cursor_range80to90 = db.query("networkinfo", null, "rsrp>? and rsrp<=? and netmode=?", new String[]{"-90","-80",netMode}, null, null, null);
                range80to90_count = cursor_range80to90.getCount();
                cursor_range80to90.close();

                Cursor cursor_range90to100 = db.query("networkinfo", null, "rsrp>? and rsrp<=? and netmode=?", new String[]{"-100","-90",netMode}, null, null, null);
                range90to100_count = cursor_range90to100.getCount();
                cursor_range90to100.close();

                Cursor cursor_range100to110 = db.query("networkinfo", null, "rsrp>? and rsrp<=? and netmode=?", new String[]{"-110","-100",netMode}, null, null, null);
                range100to110_count = cursor_range100to110.getCount();
                cursor_range100to110.close();

                Cursor cursor_range110 = db.query("networkinfo", null, "rsrp<=? and netmode=?", new String[]{"-110",netMode}, null, null, null);
                range110_count = cursor_range110.getCount();
                cursor_range110.close();


                // The map is filled only when every query succeeded. After an exception it stays
                // empty, and onPostExecute returns early on the missing range80 key.
                listData_signal_range.put("range80", range80_count);
                listData_signal_range.put("range80to90", range80to90_count);
                listData_signal_range.put("range90to100", range90to100_count);
                listData_signal_range.put("range100to110", range100to110_count);
                listData_signal_range.put("range110", range110_count);



            } catch (Exception e) {
                e.printStackTrace();

            }

            return listData_signal_range;

        }

        @Override
        protected void onPostExecute(HashMap<String,Integer> signal_range) {

            super.onPostExecute(signal_range);
            // Clears the chart for every case in which doInBackground returned null for lack of
            // rows.
            if(count_5G==0 && count_4G==0 && count_3G==0 && count_2G==0){
                pieChart_signal_range.clear();
            }
            if(lin.equals("5G")&&count_5G==0){
                pieChart_signal_range.clear();
            }
            if(lin.equals("4G")&&count_4G==0){
                pieChart_signal_range.clear();

            }
            if(lin.equals("3G")&&count_3G==0){
                pieChart_signal_range.clear();

            }
            if(lin.equals("2G")&&count_2G==0){
                pieChart_signal_range.clear();

            }


            // Whichever chart task finishes first checks the radio button of the first mode with
            // data and clears isFirst. setChecked does not fire the button's click listener, so no
            // new task starts.
            if(isFirst){
                if(count_5G!=0)
                {
                    rb_chart_5g.setChecked(true);
                    isFirst = false;
                }else if(count_4G!=0)
                {
                    rb_chart_4g.setChecked(true);
                    isFirst = false;
                }else if(count_3G!=0)
                {
                    rb_chart_3g.setChecked(true);
                    isFirst = false;
                }else if(count_2G!=0)
                {
                    rb_chart_2g.setChecked(true);
                    isFirst = false;
                }

            }
            /*
            没有数据时不绘制
             */
            if(signal_range == null)
            {
                return;
            }

            if(signal_range.get("range80")== null)  return;

            int range80_count = signal_range.get("range80");
            Logger.i(TAG,"range80_count---"+ range80_count);
            int range80to90_count = signal_range.get("range80to90");
            Logger.i(TAG,"range80to90_count---"+ range80to90_count);
            int range90to100_count = signal_range.get("range90to100");
            Logger.i(TAG,"range90to100_count---"+ range90to100_count);
            int range100to110_count = signal_range.get("range100to110");
            Logger.i(TAG,"range100to110_count---"+ range100to110_count);
            int range110_count = signal_range.get("range110");
            Logger.i(TAG,"range110_count---"+ range110_count);

            // Slices show percentages with no labels drawn on them, and the legend is drawn inside
            // the chart at the top right.
            pieChart_signal_range.setDrawHoleEnabled(false);//false不绘制园中间  true 绘制圆中间
            pieChart_signal_range.setDrawCenterText(true);
            pieChart_signal_range.setDrawEntryLabels(false);
            pieChart_signal_range.setUsePercentValues(true);

            //图例
            Legend mLegend = pieChart_signal_range.getLegend();  //设置比例图
            mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP); //上
            mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//右
            mLegend.setOrientation(Legend.LegendOrientation.VERTICAL);

            mLegend.setDrawInside(true);  //设置饼图说明是否出现在内部
            mLegend.setEnabled(true);  // 显示图例

            mLegend.setTextColor(ContextCompat.getColor(ViewReport.this,R.color.white));

            //饼图颜色 颜色列表
            ArrayList<Integer> color_ArrayList = new ArrayList<>();

            //饼图数值
            List<PieEntry> pieEntries = new ArrayList<PieEntry>();

            // Empty buckets are left out, and a color is added only together with its entry, so
            // the two lists stay aligned slice by slice.
            if(range80_count!=0)
            {
                pieEntries.add(new PieEntry(range80_count,"> -80 (dBm)"));
                color_ArrayList.add(Color.parseColor("#675cf2"));
            }

            if(range80to90_count!=0)
            {
                pieEntries.add(new PieEntry(range80to90_count,"-90"+ getString(R.string.str_viewreport_to)+"-80"));
                color_ArrayList.add(Color.parseColor("#ffd08c"));
            }

            if(range90to100_count!=0)
            {
                pieEntries.add(new PieEntry(range90to100_count,"-100"+getString(R.string.str_viewreport_to)+"-90"));
                color_ArrayList.add(Color.parseColor("#c0ff8c"));
            }

            if(range100to110_count!=0)
            {
                pieEntries.add(new PieEntry(range100to110_count,"-110"+getString(R.string.str_viewreport_to)+"-100"));
                color_ArrayList.add(Color.parseColor("#8beafe"));
            }


            if(range110_count!=0)
            {
                pieEntries.add(new PieEntry(range110_count,"< -110"));
                color_ArrayList.add(Color.parseColor("#ff8c9d"));
            }




            PieDataSet mPieDataSet = new PieDataSet(pieEntries,getString(R.string.chart_label_network_strength_section));

            mPieDataSet.setSliceSpace(2f);//设置个饼状图之间的距离
            mPieDataSet.setSelectionShift(5f);//设置饼状Item被选中时变化的距离
            mPieDataSet.setColors(color_ArrayList);

            PieData mPieData = new PieData(mPieDataSet);

            // setUsePercentValues makes each value a share of the total, and PercentFormatter
            // prints it with a percent sign.
            mPieData.setValueFormatter(new PercentFormatter(pieChart_signal_range));

            mPieData.setDrawValues(true);
            mPieData.setValueTextSize(11f);
            mPieData.setValueTextColor(Color.BLACK);

            pieChart_signal_range.setData(mPieData);


            String descText = "";

            // The description names the checked mode. If no mode button is checked it stays empty.
            if(rb_chart_5g.isChecked())
            {
                descText = "5G"+getString(R.string.chart_desc_network_strength_proportion);
            }else  if(rb_chart_4g.isChecked())
            {
                descText = "4G"+getString(R.string.chart_desc_network_strength_proportion);
            }else  if(rb_chart_3g.isChecked())
            {
                descText = "3G"+getString(R.string.chart_desc_network_strength_proportion);
            }
            else  if(rb_chart_2g.isChecked())
            {
                descText = "2G"+getString(R.string.chart_desc_network_strength_proportion);
            }


            Description description = new Description();
            description.setText(descText);
            description.setTextSize(13f);
            description.setTextColor(ContextCompat.getColor(ViewReport.this,R.color.white));
            description.setTextAlign(Paint.Align.CENTER);
            // The description is placed at x 180, y 50 in chart pixels, with its text centred on
            // that point.
            description.setPosition(180f,50f);


            pieChart_signal_range.setDescription(description);

            pieChart_signal_range.invalidate();

        }
    }

private LineChart linechart_signal;

    public class lineChartSignalRangeTask extends AsyncTask<String, Void, ArrayList<Integer> >{


        int count_5G=0;
        int count_4G=0;
        int count_3G=0;
        int count_2G=0;
        String lin="";


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<Integer> doInBackground(String... params) {

            // Holds the chosen mode's rsrp values, in the order the rows are read.
            ArrayList<Integer> listData_signal_range = new ArrayList<Integer>();

            try {

                Cursor cursor_guolvNumNetMode_5G = db.query("networkinfo", null, "netmode=?", new String[]{"5G"}, null, null, null);
                count_5G = cursor_guolvNumNetMode_5G.getCount();
                cursor_guolvNumNetMode_5G.close();

                Cursor cursor_guolvNumNetMode_4G = db.query("networkinfo", null, "netmode=?", new String[]{"4G"}, null, null, null);
                count_4G = cursor_guolvNumNetMode_4G.getCount();
                cursor_guolvNumNetMode_4G.close();

                Cursor cursor_guolvNumNetMode_3G = db.query("networkinfo", null, "netmode=?", new String[]{"3G"}, null, null, null);
                count_3G = cursor_guolvNumNetMode_3G.getCount();
                cursor_guolvNumNetMode_3G.close();

                Cursor cursor_guolvNumNetMode_2G = db.query("networkinfo", null, "netmode=?", new String[]{"2G"}, null, null, null);
                count_2G= cursor_guolvNumNetMode_2G.getCount();
                cursor_guolvNumNetMode_2G.close();

                // The same early returns as the pie task. A null result lets onPostExecute clear
                // the chart.
                lin=params[0];
                if(count_5G==0 && count_4G==0 && count_3G==0 && count_2G==0) return null;

                if(lin.equals("5G") && count_5G==0) return null;
                if(lin.equals("4G") && count_4G==0) return null;
                if(lin.equals("3G") && count_3G==0) return null;
                if(lin.equals("2G") && count_2G==0) return null;



                // The mode is chosen the same way as in the pie task: the isFirst fallback first,
                // then the checked radio button.
                String netMode="5G";
                if(isFirst && count_5G==0)
                {
                    if(count_4G!=0)
                    {
                        netMode = "4G";
                    }else if(count_3G!=0)
                    {
                        netMode = "3G";
                    }else if(count_2G!=0)
                    {
                        netMode = "2G";
                    }
                }

                if(rb_chart_5g.isChecked())
                {
                    netMode = "5G";
                }else  if(rb_chart_4g.isChecked())
                {
                    netMode = "4G";
                }else  if(rb_chart_3g.isChecked())
                {
                    netMode = "3G";
                }
                else  if(rb_chart_2g.isChecked())
                {
                    netMode = "2G";
                }

                Cursor cursor = db.query("networkinfo", null, "netmode=?", new String[]{netMode}, null, null, null);
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Rows with a null rsrp are skipped, so the x positions count only non-null
                    // values. A non-numeric rsrp throws, and the catch returns the values read so
                    // far.
                    String signal = cursor.getString(cursor.getColumnIndex("rsrp"));
                    if(signal!=null)
                    listData_signal_range.add(Integer.parseInt(signal));
                    cursor.moveToNext();
                }


                cursor.close();


            } catch (Exception e) {
                e.printStackTrace();

            }

            return listData_signal_range;

        }

        @Override
        protected void onPostExecute(ArrayList<Integer> signal_range) {

            super.onPostExecute(signal_range);

            // A cleared chart gets the layout background color again. A drawn chart switches it to
            // light gray below.
            if(count_5G==0 && count_4G==0 && count_3G==0 && count_2G==0){
                linechart_signal.setBackgroundResource(R.color.ll_color_background);
                linechart_signal.clear();
            }
            if(lin.equals("5G")&&count_5G==0){
                linechart_signal.setBackgroundResource(R.color.ll_color_background);
                linechart_signal.clear();
            }
            if(lin.equals("4G")&&count_4G==0){
                linechart_signal.setBackgroundResource(R.color.ll_color_background);
                linechart_signal.clear();

            }
            if(lin.equals("3G")&&count_3G==0){
                linechart_signal.setBackgroundResource(R.color.ll_color_background);
                linechart_signal.clear();

            }
            if(lin.equals("2G")&&count_2G==0){
                linechart_signal.setBackgroundResource(R.color.ll_color_background);
                linechart_signal.clear();

            }

            // Same first-mode selection as the pie task. Whichever task finishes first clears
            // isFirst.
            if(isFirst){
                if(count_5G!=0)
                {
                    rb_chart_5g.setChecked(true);
                    isFirst = false;
                }else if(count_4G!=0)
                {
                    rb_chart_4g.setChecked(true);
                    isFirst = false;
                }else if(count_3G!=0)
                {
                    rb_chart_3g.setChecked(true);
                    isFirst = false;
                }else if(count_2G!=0)
                {
                    rb_chart_2g.setChecked(true);
                    isFirst = false;
                }

            }
            /*
            没有数据时不绘制
             */
            if(signal_range == null)
            {

                return;
            }

            // An empty list, whether from no non-null rsrp values or an early exception, leaves
            // the chart as it was.
            if(signal_range.size()==0)
            {

                return;
            }

            linechart_signal.setExtraOffsets(0, 15, 0, 0);

            // Touch, drag and scale are all off, so the chart is a fixed view.
            linechart_signal.setTouchEnabled(false);

            linechart_signal.setDragEnabled(false);
            linechart_signal.setScaleEnabled(false);

            linechart_signal.setDrawGridBackground(false);

            // if disabled, scaling can be done on x- and y-axis separately
            linechart_signal.setPinchZoom(true);

            linechart_signal.setBackgroundColor(Color.LTGRAY);


        XAxis x = linechart_signal.getXAxis();
        x.setTextColor(Color.LTGRAY);
        x.setDrawGridLines(false);
        x.setAvoidFirstLastClipping(true);
        x.setEnabled(true);
            Logger.i(TAG,"xl.getAxisMaximum()------------------"+x.getAxisMaximum());
        YAxis y = linechart_signal.getAxisLeft();
        y.setTextColor(Color.DKGRAY);
        // The left axis is fixed from -120 to -40 dBm with 4 labels, so charts of different modes
        // share one scale.
        y.setAxisMaximum(-40f);
        y.setAxisMinimum(-120f);
        y.setLabelCount(4);
        y.setDrawGridLines(true);




        linechart_signal.getAxisRight().setEnabled(false);



            Legend l = linechart_signal.getLegend();
            l.setForm(Legend.LegendForm.LINE);
            l.setTextColor(Color.DKGRAY);

            ArrayList<Entry> lineEntries = new ArrayList<Entry>();
            // The value at index i goes to x = size-1-i. With three values, index 2 lands at x 0
            // and index 0 at x 2, so the rows are drawn in reverse order of reading.
            for(int i = signal_range.size()-1;i>=0; i--)
            {
                Integer rsrp = signal_range.get(i);
                //已经是负数的，代表的越接近0越强
                float y1=rsrp;
                float x1=signal_range.size()-i-1;
                lineEntries.add(new Entry(x1, y1));
            }

            // call this after Adding new entries to dataSet to reflect those
            // in graph
            Collections.sort(lineEntries, new EntryXComparator());

            String modeLabel = "";
            String descText = "";

            if(rb_chart_5g.isChecked())
            {
                modeLabel = "(5G"+getString(R.string.chart_label_network_strength_str)+")";
                descText = "5G"+getString(R.string.chart_label_network_strength_curve);
            }else  if(rb_chart_4g.isChecked())
            {
                modeLabel = "(4G"+getString(R.string.chart_label_network_strength_str)+")";
                descText = "4G"+getString(R.string.chart_label_network_strength_curve);
            }else  if(rb_chart_3g.isChecked())
            {
                modeLabel = "(3G"+getString(R.string.chart_label_network_strength_str)+")";
                descText = "3G"+getString(R.string.chart_label_network_strength_curve);
            }
            else  if(rb_chart_2g.isChecked())
            {
                modeLabel = "(2G"+getString(R.string.chart_label_network_strength_str)+")";
                descText = "2G"+getString(R.string.chart_label_network_strength_curve);
            }

            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(lineEntries, "RSRP "+modeLabel);

            // A 2-pixel red line with no point circles and no value labels.
            set1.setLineWidth(2f);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            set1.setColor(Color.RED);

            LineData data = new LineData(set1);

            // set data
            linechart_signal.setData(data);


            Description description = new Description();
            description.setText(descText);
            description.setTextSize(12f);
            description.setTextColor(Color.BLACK);
            description.setTextAlign(Paint.Align.CENTER);
            description.setPosition(220f,40f);


            // Sets the chosen mode's curve title as the description, at x 220, y 40 in chart
            // pixels.
            linechart_signal.setDescription(description);

            linechart_signal.invalidate();

        }
    }

    /**
     * Container passed to ShowFeedSelfHAd in onCreate. The ad object is kept so that onDestroy can
     * stop it and cancel its retries.
     */
    private ViewGroup mExpressContainer;
    private ShowFeedSelfHAd mShowFeedSelfHAd;

}
