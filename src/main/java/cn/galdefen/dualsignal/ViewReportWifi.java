package cn.galdefen.dualsignal;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * WiFi report over one recording (extras db_from, db_name, db_path): the access points seen with
 * their signal over the recording, and one chosen AP's strength over time ("select AP
 * strength"). Opened on the file being recorded (db_from_now) it refreshes every 10 s or 30 s
 * until stopped.
 */
public class ViewReportWifi extends AppCompatActivity {
    private SQLiteDatabase db;
    private String dB_from_menu;
    private TextView tv_viewreport_wifi_summary, tv_viewreport_wifi_ap_title;
    private ListView lv_viewreport_wifi_ap;
    private LineChart linechart_wifi_ap;
    private RadioButton refresh_10_rb, refresh_30_rb, refresh_stop;
    private final List<HashMap<String, String>> apList = new ArrayList<>();
    private SimpleAdapter apAdapter;
    /** The BSSID whose strength the chart shows, or null. */
    private String selectedBssid;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable refreshData = new Runnable() {
        @Override
        public void run() {
            // With stop selected it still wakes every 10 s, so picking an interval resumes.
            handler.postDelayed(this, refresh_30_rb.isChecked() ? 30000 : 10000);
            if (!refresh_stop.isChecked()) {
                loadApList();
                if (selectedBssid != null) {
                    loadApStrength(selectedBssid);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewreport_wifi);
        Intent intent = getIntent();
        String dBPath = intent.getStringExtra("db_path");
        dB_from_menu = intent.getStringExtra("db_from");
        ((TextView) findViewById(R.id.tv_viewreport_wifi_name)).setText(intent.getStringExtra("db_name"));
        db = SQLiteDatabase.openDatabase(dBPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        tv_viewreport_wifi_summary = findViewById(R.id.tv_viewreport_wifi_summary);
        tv_viewreport_wifi_ap_title = findViewById(R.id.tv_viewreport_wifi_ap_title);
        lv_viewreport_wifi_ap = findViewById(R.id.lv_viewreport_wifi_ap);
        linechart_wifi_ap = findViewById(R.id.linechart_wifi_ap);
        refresh_10_rb = findViewById(R.id.refresh_10_rb);
        refresh_30_rb = findViewById(R.id.refresh_30_rb);
        refresh_stop = findViewById(R.id.refresh_stop);
        LinearLayout refresh_ll = findViewById(R.id.refresh_ll);

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        apAdapter = new SimpleAdapter(this, apList, R.layout.listviewwifiap,
                new String[]{"ssid", "bssid", "count", "level"},
                new int[]{R.id.tv_item_wifiap_ssid, R.id.tv_item_wifiap_bssid, R.id.tv_item_wifiap_count,
                        R.id.tv_item_wifiap_level});
        lv_viewreport_wifi_ap.setAdapter(apAdapter);
        initChart();

        MyApplication myApp = (MyApplication) getApplication();
        if ("db_from_now".equals(dB_from_menu)) {
            TrackManager.track(ConstTracker.page_WIFI_ViewReport_from_now, ConstTracker.tracker_Enter);
            // Live refresh applies only while the file is being recorded.
            if (Boolean.TRUE.equals(myApp.getRecordingWifi())) {
                handler.postDelayed(refreshData, 10000);
            } else {
                refresh_ll.setVisibility(View.GONE);
            }
        } else {
            TrackManager.track(ConstTracker.page_WIFI_ViewReport_from_history, ConstTracker.tracker_Enter);
            refresh_ll.setVisibility(View.GONE);
        }
        refresh_10_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_WIFI_ViewReportWifi_refresh_10_rb, ConstTracker.tracker_Open);
            }
        });
        refresh_30_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_WIFI_ViewReportWifi_refresh_30_rb, ConstTracker.tracker_Open);
            }
        });
        refresh_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_WIFI_ViewReportWifi_refresh_stop_rb, ConstTracker.tracker_Open);
            }
        });

        findViewById(R.id.select_ap_strength_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_WIFI_ViewReportWifi_select_ap_strength, ConstTracker.tracker_Open);
                selectAp();
            }
        });

        loadApList();
    }

    /**
     * Every AP of the recording, strongest average first, with its number of samples and
     * average / best / worst level.
     */
    private void loadApList() {
        apList.clear();
        Cursor cursor = db.rawQuery("SELECT ssid, bssid, COUNT(*), AVG(level), MAX(level), MIN(level), "
                + "MIN(time), MAX(time) FROM wifiscan GROUP BY bssid ORDER BY AVG(level) DESC", null);
        long first = Long.MAX_VALUE, last = 0;
        int samples = 0;
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("ssid", cursor.getString(0));
            map.put("bssid", cursor.getString(1));
            map.put("count", getString(R.string.viewreport_wifi_samples, cursor.getInt(2)));
            map.put("level", getString(R.string.viewreport_wifi_level, Utils.formatDouble(1, cursor.getDouble(3)),
                    cursor.getInt(4), cursor.getInt(5)));
            apList.add(map);
            samples += cursor.getInt(2);
            first = Math.min(first, cursor.getLong(6));
            last = Math.max(last, cursor.getLong(7));
        }
        cursor.close();
        apAdapter.notifyDataSetChanged();
        if (apList.isEmpty()) {
            tv_viewreport_wifi_summary.setText(getString(R.string.no_data_str));
        } else {
            tv_viewreport_wifi_summary.setText(getString(R.string.viewreport_wifi_summary, apList.size(), samples,
                    Utils.formatUTC(first, "yyyy-MM-dd HH:mm:ss"), Utils.formatUTC(last, "yyyy-MM-dd HH:mm:ss")));
        }
    }

    private void selectAp() {
        if (apList.isEmpty()) {
            return;
        }
        String[] items = new String[apList.size()];
        String[] bssids = new String[apList.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = apList.get(i).get("ssid") + " (" + apList.get(i).get("bssid") + ")";
            bssids[i] = apList.get(i).get("bssid");
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.viewreport_wifi_select_ap))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedBssid = bssids[which];
                        tv_viewreport_wifi_ap_title.setText(items[which]);
                        loadApStrength(selectedBssid);
                    }
                })
                .show();
    }

    private void initChart() {
        linechart_wifi_ap.setNoDataText(getString(R.string.NoDataPieChart));
        linechart_wifi_ap.setTouchEnabled(false);
        linechart_wifi_ap.setBackgroundColor(Color.LTGRAY);
        linechart_wifi_ap.getAxisRight().setEnabled(false);
        linechart_wifi_ap.getAxisLeft().setTextColor(Color.DKGRAY);
        linechart_wifi_ap.getXAxis().setTextColor(Color.DKGRAY);
        linechart_wifi_ap.getXAxis().setAvoidFirstLastClipping(true);
        linechart_wifi_ap.getDescription().setEnabled(false);
        linechart_wifi_ap.getLegend().setTextColor(Color.DKGRAY);
    }

    /**
     * One AP's level over the recording: x is seconds from the recording's first scan.
     */
    private void loadApStrength(String bssid) {
        List<Entry> entries = new ArrayList<>();
        Cursor start = db.rawQuery("SELECT MIN(time) FROM wifiscan", null);
        start.moveToFirst();
        long t0 = start.getLong(0);
        start.close();
        Cursor cursor = db.rawQuery("SELECT time, level FROM wifiscan WHERE bssid=? ORDER BY time",
                new String[]{bssid});
        while (cursor.moveToNext()) {
            entries.add(new Entry((cursor.getLong(0) - t0) / 1000f, cursor.getInt(1)));
        }
        cursor.close();
        linechart_wifi_ap.clear();
        LineDataSet set = new LineDataSet(entries, getString(R.string.viewreport_wifi_strength_label));
        set.setLineWidth(2f);
        set.setDrawCircles(entries.size() == 1);
        set.setDrawValues(false);
        set.setColor(Color.BLUE);
        linechart_wifi_ap.setData(new LineData(set));
        linechart_wifi_ap.invalidate();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(refreshData);
        db.close();
        super.onDestroy();
    }
}
