package cn.galdefen.dualsignal;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.map.TrackerActivity;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * GPS报告 over one GPSInfo_*.db (extras db_from, db_name, db_path): the recording's figures, C/N0
 * by system (ViewReportSatelliteContryInfo) and by satellite (ViewReportSatelliteSingleInfo), and
 * the lost-signal episodes and the least accurate fix on the track map (TrackerActivity types 6 and
 * 7). A report on the recording in progress (db_from_now) refreshes every 10 or 30 s.
 */
public class ViewReportGPS extends AppCompatActivity {

    private String dBPath;
    private String dBName;
    private boolean fromNow;
    private String pageTrack;
    private long refreshMillis = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TextView tv_report_gps_points, tv_report_gps_fixes, tv_report_gps_accuracy, tv_report_gps_ttff,
            tv_report_gps_duration, tv_report_gps_lost, tv_report_gps_worst;
    private LinearLayout ll_report_gps_systems, ll_report_gps_satellites, ll_report_gps_lostlist;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            new refreshReportTask().execute(dBPath);
            if (refreshMillis > 0) handler.postDelayed(this, refreshMillis);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewreportgps);
        Intent intent = getIntent();
        dBPath = intent.getStringExtra("db_path");
        dBName = intent.getStringExtra("db_name");
        fromNow = "db_from_now".equals(intent.getStringExtra("db_from"));
        pageTrack = fromNow ? ConstTracker.page_GPS_ViewReport_from_now : ConstTracker.page_GPS_ViewReport_from_history;
        TrackManager.track(pageTrack, ConstTracker.tracker_Enter);

        ((TextView) findViewById(R.id.tv_report_gps_title)).setText(dBName);
        tv_report_gps_points = (TextView) findViewById(R.id.tv_report_gps_points);
        tv_report_gps_fixes = (TextView) findViewById(R.id.tv_report_gps_fixes);
        tv_report_gps_accuracy = (TextView) findViewById(R.id.tv_report_gps_accuracy);
        tv_report_gps_ttff = (TextView) findViewById(R.id.tv_report_gps_ttff);
        tv_report_gps_duration = (TextView) findViewById(R.id.tv_report_gps_duration);
        tv_report_gps_lost = (TextView) findViewById(R.id.tv_report_gps_lost);
        tv_report_gps_worst = (TextView) findViewById(R.id.tv_report_gps_worst);
        ll_report_gps_systems = (LinearLayout) findViewById(R.id.ll_report_gps_systems);
        ll_report_gps_satellites = (LinearLayout) findViewById(R.id.ll_report_gps_satellites);
        ll_report_gps_lostlist = (LinearLayout) findViewById(R.id.ll_report_gps_lostlist);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_report_gps_refresh);
        // Only the recording in progress changes, so only its report offers the refresh choice.
        rg.setVisibility(fromNow ? View.VISIBLE : View.GONE);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.report_gps_refresh_10_rb) {
                    TrackManager.track(ConstTracker.function_GPS_ViewReportGPS_refresh_10_rb, ConstTracker.tracker_Open);
                    refreshMillis = 10000;
                } else if (checkedId == R.id.report_gps_refresh_30_rb) {
                    TrackManager.track(ConstTracker.function_GPS_ViewReportGPS_refresh_30_rb, ConstTracker.tracker_Open);
                    refreshMillis = 30000;
                } else {
                    TrackManager.track(ConstTracker.function_GPS_ViewReportGPS_refresh_stop_rb, ConstTracker.tracker_Open);
                    refreshMillis = 0;
                }
                handler.removeCallbacks(refreshTask);
                if (refreshMillis > 0) handler.postDelayed(refreshTask, refreshMillis);
            }
        });
        if (fromNow) {
            rg.check(R.id.report_gps_refresh_10_rb);
        }
        ToolsServer.addUseCount(getBaseContext(), "key0009");
        new refreshReportTask().execute(dBPath);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
        TrackManager.track(pageTrack, ConstTracker.tracker_Exit);
    }

    /**
     * The figures of one recording, read from its tables.
     */
    static class Report {
        int points, satellite, network, lost, failed;
        double accAvg, accMin, accMax;
        int ttff = -1;
        long firstTime, lastTime;
        long worstTime = -1;
        double worstAccuracy;
        // {lost time, duration ms}; an episode not yet regained lasts to the last point.
        List<long[]> lostEpisodes = new ArrayList<>();
        // {typeid, satellites, avg cn0}
        List<String[]> systems = new ArrayList<>();
        // {typeid, svid, samples, avg cn0}
        List<String[]> satellites = new ArrayList<>();
    }

    static Report readReport(SQLiteDatabase db) {
        Report r = new Report();
        Cursor c = db.rawQuery("SELECT COUNT(*), SUM(LocType='61'), SUM(LocType='161'), SUM(LocType='400'), SUM(LocType='404'),"
                + " MIN(time), MAX(time) FROM geopoint", null);
        if (c.moveToFirst()) {
            r.points = c.getInt(0);
            r.satellite = c.getInt(1);
            r.network = c.getInt(2);
            r.lost = c.getInt(3);
            r.failed = c.getInt(4);
            r.firstTime = c.getLong(5);
            r.lastTime = c.getLong(6);
        }
        c.close();
        c = db.rawQuery("SELECT AVG(accuracy_h), MIN(accuracy_h), MAX(accuracy_h) FROM geopoint"
                + " WHERE LocType=? AND accuracy_h IS NOT NULL", new String[]{"61"});
        if (c.moveToFirst()) {
            r.accAvg = c.getDouble(0);
            r.accMin = c.getDouble(1);
            r.accMax = c.getDouble(2);
        }
        c.close();
        c = db.rawQuery("SELECT time, accuracy_h FROM geopoint WHERE LocType=? AND accuracy_h IS NOT NULL"
                + " ORDER BY accuracy_h DESC LIMIT 1", new String[]{"61"});
        if (c.moveToFirst()) {
            r.worstTime = c.getLong(0);
            r.worstAccuracy = c.getDouble(1);
        }
        c.close();
        c = db.rawQuery("SELECT TTFF FROM track LIMIT 1", null);
        if (c.moveToFirst()) r.ttff = c.getInt(0);
        c.close();
        c = db.rawQuery("SELECT time, lost FROM lost ORDER BY time", null);
        long lostAt = -1;
        while (c.moveToNext()) {
            if (c.getInt(1) == 0 && lostAt < 0) {
                lostAt = c.getLong(0);
            } else if (c.getInt(1) == 1 && lostAt >= 0) {
                r.lostEpisodes.add(new long[]{lostAt, c.getLong(0) - lostAt});
                lostAt = -1;
            }
        }
        c.close();
        if (lostAt >= 0) r.lostEpisodes.add(new long[]{lostAt, Math.max(0, r.lastTime - lostAt)});
        c = db.rawQuery("SELECT satellitetypeid, COUNT(DISTINCT satelliteid), AVG(cn0) FROM satellite"
                + " GROUP BY satellitetypeid ORDER BY CAST(satellitetypeid AS INTEGER)", null);
        while (c.moveToNext()) r.systems.add(new String[]{c.getString(0), c.getString(1), String.valueOf(Utils.formatDouble(1, c.getDouble(2)))});
        c.close();
        c = db.rawQuery("SELECT satellitetypeid, satelliteid, COUNT(*), AVG(cn0) FROM satellite"
                + " GROUP BY satellitetypeid, satelliteid ORDER BY CAST(satellitetypeid AS INTEGER), CAST(satelliteid AS INTEGER)", null);
        while (c.moveToNext()) r.satellites.add(new String[]{c.getString(0), c.getString(1), c.getString(2), String.valueOf(Utils.formatDouble(1, c.getDouble(3)))});
        c.close();
        return r;
    }

    public class refreshReportTask extends AsyncTask<String, Void, Report> {
        @Override
        protected Report doInBackground(String... params) {
            try {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(params[0], null, SQLiteDatabase.OPEN_READONLY);
                try {
                    return readReport(db);
                } finally {
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Report r) {
            if (isFinishing() || isDestroyed()) return;
            if (r == null) {
                Toast.makeText(ViewReportGPS.this, getString(R.string.NoDB), Toast.LENGTH_LONG).show();
                return;
            }
            showReport(r);
        }
    }

    private void showReport(final Report r) {
        tv_report_gps_points.setText(getString(R.string.report_gps_points, r.points));
        tv_report_gps_fixes.setText(getString(R.string.report_gps_fixes, r.satellite, r.network, r.lost, r.failed));
        tv_report_gps_accuracy.setText(r.satellite == 0 ? getString(R.string.report_gps_accuracy_none)
                : getString(R.string.report_gps_accuracy, Utils.formatDouble(1, r.accAvg),
                Utils.formatDouble(1, r.accMin), Utils.formatDouble(1, r.accMax)));
        tv_report_gps_ttff.setText(getString(R.string.report_gps_ttff,
                r.ttff < 0 ? Const.String_NA_Char : Utils.getTimerdiff(this, r.ttff)));
        tv_report_gps_duration.setText(getString(R.string.report_gps_duration, r.points == 0 ? Const.String_NA_Char
                : Utils.formatUTC(r.firstTime, "yyyy-MM-dd HH:mm:ss"),
                r.points == 0 ? Const.String_NA_Char : Utils.formatUTC(r.lastTime, "HH:mm:ss")));
        tv_report_gps_lost.setText(getString(R.string.report_gps_lost, r.lostEpisodes.size()));

        if (r.worstTime >= 0) {
            tv_report_gps_worst.setVisibility(View.VISIBLE);
            tv_report_gps_worst.setText(getString(R.string.report_gps_worst, Utils.formatDouble(1, r.worstAccuracy),
                    Utils.formatUTC(r.worstTime, "HH:mm:ss")));
            tv_report_gps_worst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMap(7, r.worstTime, 0);
                }
            });
        } else {
            tv_report_gps_worst.setVisibility(View.GONE);
        }

        ll_report_gps_systems.removeAllViews();
        for (final String[] s : r.systems) {
            addRow(ll_report_gps_systems, getString(R.string.report_gps_system, systemName(s[0]), s[1], s[2]),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(ViewReportGPS.this, ViewReportSatelliteContryInfo.class);
                            i.putExtra("db_path", dBPath);
                            i.putExtra("satellitetypeid", s[0]);
                            startActivity(i);
                        }
                    });
        }
        ll_report_gps_satellites.removeAllViews();
        for (final String[] s : r.satellites) {
            addRow(ll_report_gps_satellites, getString(R.string.report_gps_satellite, systemName(s[0]), s[1], s[2], s[3]),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(ViewReportGPS.this, ViewReportSatelliteSingleInfo.class);
                            i.putExtra("db_path", dBPath);
                            i.putExtra("satellitetypeid", s[0]);
                            i.putExtra("satelliteid", s[1]);
                            startActivity(i);
                        }
                    });
        }
        ll_report_gps_lostlist.removeAllViews();
        for (final long[] e : r.lostEpisodes) {
            addRow(ll_report_gps_lostlist, getString(R.string.report_gps_lost_row,
                    Utils.formatUTC(e[0], "HH:mm:ss"), e[1] / 1000), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMap(6, e[0], e[1]);
                }
            });
        }
    }

    private void addRow(LinearLayout parent, String text, View.OnClickListener l) {
        TextView tv = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        tv.setText(text);
        tv.setOnClickListener(l);
        parent.addView(tv);
    }

    // Types 6 (a time window: time plus holdtimemap) and 7 (the point at time) of TrackerActivity.
    private void openMap(int type, long time, long hold) {
        int if_googlemap_index = (Integer) PrefXML.getPref(this, "xml_bridge", "xml_bridge_map_param", -1);
        if (if_googlemap_index == 0) {
            Toast.makeText(this, getString(R.string.toast_no_track_map), Toast.LENGTH_LONG).show();
            return;
        }
        Intent i = new Intent(this, TrackerActivity.class);
        i.putExtra("db_name", dBName);
        i.putExtra("db_path", dBPath);
        i.putExtra("map_open_type", type);
        i.putExtra("time", String.valueOf(time));
        i.putExtra("holdtimemap", String.valueOf(hold));
        startActivity(i);
    }

    // GnssStatus constellation types as the satellite table stores them.
    private String systemName(String typeId) {
        switch (typeId == null ? "" : typeId) {
            case "1": return getString(R.string.str_share_satellite_type_us);
            case "3": return getString(R.string.str_share_satellite_type_ru);
            case "4": return getString(R.string.str_share_satellite_type_jp);
            case "5": return getString(R.string.str_share_satellite_type_cn);
            case "6": return getString(R.string.str_share_satellite_type_eu);
            case "7": return getString(R.string.str_share_satellite_type_in);
            default: return getString(R.string.str_share_satellite_type_xx);
        }
    }
}
