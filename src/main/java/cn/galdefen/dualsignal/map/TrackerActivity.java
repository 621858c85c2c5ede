/*
 * Draws a recorded track from a SQLite survey database on a Baidu map, using the map_open_type
 * extra to choose which of seven loaders runs. onCreate reads the database path, a time and a
 * duration from the launching intent, opens the database read-only and starts one AsyncTask. Each
 * task reads latitude and longitude rows from the networkinfo or geopoint table in doInBackground,
 * and its onPostExecute adds icons at the first and last point and a polyline, or a failure text
 * when nothing matched. All tasks share the db field and the map. Because execute() runs them on
 * AsyncTask's serial executor, no two of them query at once. onDestroy sets the destroyed flag
 * that every onPostExecute checks, and it queues the database close behind any running task.
 */
package cn.galdefen.dualsignal.map;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.load.LoadAdTime;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class TrackerActivity extends AppCompatActivity {
    private static final String TAG = "TrackerActivity";
    /**
     * Map controller taken from mapView in onCreate. The tasks move its camera with
     * animateMapStatus from doInBackground and add overlays to it from onPostExecute; clear() in
     * the click handlers removes all of them.
     */
    private BaiduMap aMap;// 地图
    private MapView mapView = null;
    /**
     * Shared by every task. It is opened read-only in onCreate. The network and GPS track tasks
     * close it, reopen it at the start of doInBackground and close it again at the end. The
     * time-window and single-point tasks query it as onCreate left it and never close it, so
     * onDestroy does that.
     */
    private SQLiteDatabase db;
    List<LatLng> points;
    Polyline mPolyline;
    private String DATABASENAME;
    /**
     * File path from the db_path extra; every openDatabase call in this activity uses it.
     */
    private String dBPath;
    /**
     * These two choices are shown only for map_open_type 1. A click on either one clears the map
     * and reruns the matching network task.
     */
    private RadioButton tracker_color_default_rb, tracker_color_by_signal_rb;
    /**
     * ll_map_color_setting holds the two radio buttons. ll_map_color_show is made visible only
     * while the signal-colored track is the one drawn.
     */
    private LinearLayout ll_map_color_setting, ll_map_color_show;
    /**
     * This icon and bdZhongdian mark the first and the last point of every drawn track. Both are
     * recycled in onDestroy, so no onPostExecute may use them after that, which the destroyed
     * check guarantees.
     */
    BitmapDescriptor bdQidian = BitmapDescriptorFactory
            .fromResource(R.drawable.v3_icon_qidian);

    BitmapDescriptor bdZhongdian = BitmapDescriptorFactory
            .fromResource(R.drawable.v3_icon_zhongdian);
    private Marker mMarkerQidian;
    private Marker mMarkerZhongdian;

    /**
     * Time_DB and TimeLong hold the time and holdtimemap extras as raw strings. The time-based
     * tasks parse them with Long.parseLong, which throws on null or non-numeric text, so those
     * extras must hold whole numbers for map types 2, 3, 4, 6 and 7.
     */
    private String Time_DB;
    private String TimeLong;
    /**
     * Main-looper handler used only for the delayed ad. onDestroy removes all of its callbacks, so
     * the ad runnable cannot fire after the activity is finished.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written in onDestroy and read by each onPostExecute. Both run on the main thread, so a
     * result delivered after destruction always sees true and draws nothing.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // getStringExtra returns null for an absent extra. These nulls are stored as they are and
        // only fail later, where a task opens or parses them.
        dBPath = intent.getStringExtra("db_path");
        DATABASENAME = intent.getStringExtra("db_name");
        Time_DB = intent.getStringExtra("time");

        TimeLong = intent.getStringExtra("holdtimemap");

        // Opened before setContentView so db already exists for the tasks that do not reopen it.
        // NO_LOCALIZED_COLLATORS means the open does not have to set up the localized collator,
        // which a read-only handle could not write.
        db = SQLiteDatabase.openDatabase(dBPath, null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        setContentView(R.layout.trackgaode);
        mapView = (MapView) findViewById(R.id.mvgaode);
        // aMap is usable only after setContentView has inflated the layout and the MapView is
        // found, so every map call has to stay below this point.
        aMap = mapView.getMap();

        // 地图显示当前位置
        aMap.setMyLocationEnabled(true);

        tracker_color_default_rb = (RadioButton) findViewById(R.id.tracker_color_default_rb);
        tracker_color_by_signal_rb = (RadioButton) findViewById(R.id.tracker_color_by_signal_rb);
        ll_map_color_setting = (LinearLayout) findViewById(R.id.ll_map_color_setting);
        ll_map_color_show = (LinearLayout) findViewById(R.id.ll_map_color_show);

        // Clearing first removes the previous polyline and the two icons before the new task
        // draws. If another task is still running, the new one waits behind it on the serial
        // executor.
        tracker_color_default_rb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_TrackerActivity_Map_tracker_color_default_rb, ConstTracker.tracker_Open);

                ll_map_color_show.setVisibility(View.GONE);
                aMap.clear();
                // The empty-string argument is never read; doInBackground ignores its params.
                new viewTrackerNetworkOnMapTask().execute("");
            }
        });

        tracker_color_by_signal_rb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_TrackerActivity_Map_tracker_color_by_signal_rb, ConstTracker.tracker_Open);

                ll_map_color_show.setVisibility(View.VISIBLE);
                aMap.clear();
                new viewTrackerNetworkViaColorOnMapTask().execute("");
            }
        });

        // The default of 0 matches none of the branches below, so an intent without this extra
        // shows a bare map.
        int type_number = intent.getIntExtra("map_open_type", 0);

        if (type_number == 1) {// 轨迹_功能：通过网络，可选择“默认”和“信号着色”两种方式显示
            TrackManager.track(ConstTracker.page_TrackerActivity_CACHELIST_NET, ConstTracker.tracker_Enter);

            // 选项条目显示
            ll_map_color_setting.setVisibility(View.VISIBLE);

            // The checked state comes from the layout, so that state decides the first drawing. If
            // neither button is checked, only the choices are shown and nothing is drawn until the
            // user clicks one.
            if (tracker_color_default_rb.isChecked()) {
                ll_map_color_show.setVisibility(View.GONE);
                aMap.clear();

                new viewTrackerNetworkOnMapTask().execute("");
            } else {
                if (tracker_color_by_signal_rb.isChecked()) {
                    ll_map_color_show.setVisibility(View.VISIBLE);
                    aMap.clear();

                    new viewTrackerNetworkViaColorOnMapTask().execute("");
                }
            }
        } else if (type_number == 2) {
            // Types 2 and 3 run the same network time-window task and differ only in the event
            // name they track.
            TrackManager.track(ConstTracker.page_TrackerActivity_VIEWREPORT_guolvNetmode, ConstTracker.tracker_Enter);

            new viewTimelongPointOnMapTask().execute("");
        } else if (type_number == 3) {
            TrackManager.track(ConstTracker.page_TrackerActivity_VIEWREPORT_guolvEarfcn, ConstTracker.tracker_Enter);

            new viewTimelongPointOnMapTask().execute("");
        } else if (type_number == 4) {
            TrackManager.track(ConstTracker.page_TrackerActivity_VIEWREPORT_guolvSearch, ConstTracker.tracker_Enter);

            // Type 4 runs the exact-timestamp network task rather than a window around that time.
            new viewTimelongSinglePointOnMapTask().execute("");
        } else if (type_number == 5) {
            TrackManager.track(ConstTracker.page_TrackerActivity_CACHELIST_GPS, ConstTracker.tracker_Enter);

            new viewTrackerGPSOnMapTask().execute("");
        } else if (type_number == 6) {
            TrackManager.track(ConstTracker.page_TrackerActivity_VIEWREPORTGPS_lostgps, ConstTracker.tracker_Enter);

            new viewTimelongPointLostGPSOnMapTask().execute("");
        } else if (type_number == 7) {
            TrackManager.track(ConstTracker.page_TrackerActivity_VIEWREPORTGPS_viewData, ConstTracker.tracker_Enter);

            new viewTimelongSinglePointGPSOnMapTask().execute("");
        }
        // The ad is shown 1500 ms after creation, and only when ifPopAd(2) returns true. The key
        // and the 20 are passed through unchanged to showInsert1.
        if (OldCodeReNormal.ifPopAd(2)){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadAdTime.showInsert1(TrackerActivity.this, "xmlchange_key_map_insert_ad", 20, null);
                }
            }, 1500);
        }
    }

    // 通过网络_默认显示_轨迹
    public class viewTrackerNetworkOnMapTask extends
            AsyncTask<String, Void, List<LatLng>> {
        /**
         * p ends up holding the last parsed point, which re-centres the camera after the loop. i
         * turns to 1 after the first point, so the camera jumps to the start only once.
         */
        LatLng p;
        int i = 0;

        @Override
        protected List<LatLng> doInBackground(String... params) {
            List<LatLng> point = new ArrayList<>();
            // An earlier run may already have closed db; isOpen keeps the close from running on a
            // closed handle.
            if (db != null && db.isOpen()) {
                db.close();
            }
            db = SQLiteDatabase.openDatabase(dBPath, null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            Cursor cursor = null;
            try {
                String str = "2000";
                cursor = db.query("networkinfo", null,
                        "Radius<?", new String[]{str}, null,
                        null, null);
                db.query("networkinfo", null,
                        null, null, null, null, null).close();
                Logger.i(TAG, "cursor-getCount--" + cursor.getCount());
                Logger.i(TAG, "mmmmd--");
                cursor.getCount();
                points = new ArrayList<LatLng>();
                // On an empty cursor isAfterLast reports true straight away, so the loop body
                // never runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String latString;
                    String lonString;
                    // Rows with a null latitude or longitude are skipped. A non-numeric string
                    // passes this check, and parseDouble then throws into the outer catch.
                    if (cursor.getString(cursor
                            .getColumnIndex("latitude")) != null
                            && cursor
                            .getString(cursor
                                    .getColumnIndex("longitude")) != null) {
                        latString = cursor.getString(cursor
                                .getColumnIndex("latitude"));
                        lonString = cursor.getString(cursor
                                .getColumnIndex("longitude"));
                        double lat = Double.parseDouble(latString);
                        double lon = Double.parseDouble(lonString);
                        p = new LatLng(lat, lon);
                        // Centres the camera on the first kept point at zoom 16. The call after
                        // the loop then moves it to the last point, so the view ends on the end of
                        // the track.
                        if (i == 0) {
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(p).zoom(16.0f);
                            aMap.animateMapStatus(MapStatusUpdateFactory
                                    .newMapStatus(builder.build()));
                            i = 1;
                        }
                        try {
                            point.add(p);
                        } catch (Exception e) {
                        }
                    }
                    cursor.moveToNext();
                }
                // p is still null when no row had both coordinates, so the camera stays where it
                // was.
                if (p != null) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(p).zoom(16.0f);
                    aMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }
                cursor.close();
                // Closing db here is why both network track tasks begin by reopening it.
                db.close();

            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return point;

        }

        @Override
        protected void onPostExecute(List<LatLng> result) {
            super.onPostExecute(result);
            if (destroyed) {
                return;
            }
            // The icons are added only for a non-empty list, because get(0) and get(size - 1)
            // would throw on an empty one.
            if (!result.isEmpty()) {
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions().position(result.get(0))
                        .icon(bdQidian).zIndex(9).draggable(true);

                // 在地图上添加Marker，并显示
                mMarkerQidian = (Marker) (aMap.addOverlay(option));

                // 在地图上添加Marker，并显示
                MarkerOptions option2 = new MarkerOptions().position(result.get(result.size() - 1)).icon(bdZhongdian)
                        .zIndex(9).draggable(true);
                mMarkerZhongdian = (Marker) (aMap.addOverlay(option2));
            }
            // 0xAA0000FF is ARGB: alpha 0xAA over pure blue, so the line is partly see-through.
            try {
                // 添加折线
                PolylineOptions options = new PolylineOptions().width(5).color(0xAA0000FF).points(result);
                mPolyline = (Polyline) aMap.addOverlay(options);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /*
     * 通过网络_按颜色显示_轨迹
     */
    public class viewTrackerNetworkViaColorOnMapTask extends
            AsyncTask<String, Void, List<LatLng>> {
        /**
         * Same first-point flag and last-point holder as the default task. Each row that yields a
         * point also appends one entry to colors, right after the point is added. onPostExecute
         * reads the list after doInBackground has finished filling it.
         */
        LatLng p;
        int i = 0;
        List<Integer> colors = new ArrayList<Integer>();

        @Override
        protected List<LatLng> doInBackground(String... params) {
            List<LatLng> point = new ArrayList<>();
            if (db != null && db.isOpen()) {
                db.close();
            }
            db = SQLiteDatabase.openDatabase(dBPath, null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            Cursor cursor = null;
            try {
                String str = "2000";
                cursor = db.query("networkinfo", null,
                        "Radius<?", new String[]{str}, null,
                        null, null);
                db.query("networkinfo", null,
                        null, null, null, null, null).close();
                Logger.i(TAG, "cursor-getCount--" + cursor.getCount());
                Logger.i(TAG, "mmmmd--");
                cursor.getCount();
                points = new ArrayList<LatLng>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String latString;
                    String lonString;
                    if (cursor.getString(cursor
                            .getColumnIndex("latitude")) != null
                            && cursor
                            .getString(cursor
                                    .getColumnIndex("longitude")) != null) {
                        latString = cursor
                                .getString(cursor
                                        .getColumnIndex("latitude"));
                        lonString = cursor
                                .getString(cursor
                                        .getColumnIndex("longitude"));
                        double lat = Double.parseDouble(latString);
                        double lon = Double.parseDouble(lonString);
                        p = new LatLng(lat, lon);
                        if (i == 0) {
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(p).zoom(16.0f);
                            aMap.animateMapStatus(MapStatusUpdateFactory
                                    .newMapStatus(builder.build()));
                            i = 1;
                        }
                        try {
                            point.add(p);
                        } catch (Exception e) {
                        }

                        // A null rsrp still appends one entry, black, so points and colors advance
                        // together row by row.
                        if (cursor.getString(cursor
                                .getColumnIndex("rsrp")) != null) {
                            int rsrp = Integer
                                    .parseInt(cursor.getString(cursor
                                            .getColumnIndex("rsrp")));
                            // Bands by rsrp: above -80 is green, -80 down to just above -90 is
                            // blue, -90 down to just above -100 is yellow, -100 down to just above
                            // -110 is magenta, and -110 and below is red. For example, -95 fails
                            // the first two tests and lands in yellow, and exactly -80 is blue.
                            // The chain ends on rsrp <= -110, so every integer gets a color.
                            if (rsrp > -80) {
                                colors.add(Color.GREEN);
                            } else if (rsrp <= -80 && rsrp > -90) {
                                colors.add(Color.BLUE);
                            } else if (rsrp <= -90 && rsrp > -100) {
                                colors.add(Color.YELLOW);
                            } else if (rsrp <= -100 && rsrp > -110) {
                                colors.add(Color.MAGENTA);
                            } else if (rsrp <= -110) {
                                colors.add(Color.RED);
                            }

                        } else {
                            colors.add(Color.BLACK);
                        }
                    }
                    cursor.moveToNext();
                }
                if (p != null) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(p).zoom(16.0f);
                    aMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }
                cursor.close();
                db.close();

            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return point;

        }

        @Override
        protected void onPostExecute(List<LatLng> result) {
            super.onPostExecute(result);
            if (destroyed) {
                return;
            }
            if (!result.isEmpty()) {
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions().position(result.get(0))
                        .icon(bdQidian).zIndex(9).draggable(true);

                // 在地图上添加Marker，并显示
                mMarkerQidian = (Marker) (aMap.addOverlay(option));

                // 在地图上添加Marker，并显示
                MarkerOptions option2 = new MarkerOptions().position(result.get(result.size() - 1)).icon(bdZhongdian)
                        .zIndex(9).draggable(true);
                mMarkerZhongdian = (Marker) (aMap.addOverlay(option2));
            }
            // colorsValues supplies the per-point colors built in doInBackground; the base color
            // 0xAA000000 is set next to them.
            try {
                // 添加折线,设置颜色和宽度
                PolylineOptions options = new PolylineOptions().width(5)
                        .color(0xAA000000).points(result).colorsValues(colors);
                mPolyline = (Polyline) aMap.addOverlay(options);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    // 通过网络_时间范围_轨迹
    public class viewTimelongPointOnMapTask extends
            AsyncTask<String, Void, List<LatLng>> {
        /**
         * Same first-point flag and last-point holder as the track tasks.
         */
        LatLng p;
        int i = 0;

        @Override
        protected List<LatLng> doInBackground(String... params) {
            long timeInset = Long.parseLong(Time_DB);
            long timeLongInset = Long.parseLong(TimeLong);
            Logger.i(TAG, "timeInset====1@@" + timeInset);
            Logger.i(TAG, "timeLongInset====@@@" + timeLongInset);
            List<LatLng> pointlist = new ArrayList<>();
            // Worked example: a time of 1000000 with a duration of 5000 takes this branch and
            // queries 991000 to 1009000. A duration of 60000 skips it and queries 1000000 to
            // 1060000.
            if (timeLongInset < 10000) {
                String timeStart = Long.toString(timeInset - 9000);
                String timeEnd = Long.toString(timeInset + 9000);
                Logger.i(TAG, "timeStart====@@" + timeStart);
                Logger.i(TAG, "timeEnd====@@" + timeEnd);
                // The bounds are bound as strings into an inclusive range on the time column.
                Cursor cursor = db.query("networkinfo", null,
                        "time>=? and time<=?", new String[]{timeStart, timeEnd},
                        null, null, null);
                Logger.i(TAG, "===count====" + cursor.getCount());
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String latString;
                    String lonString;
                    if (cursor.getString(cursor
                            .getColumnIndex("latitude")) != null
                            && cursor
                            .getString(cursor
                                    .getColumnIndex("longitude")) != null) {
                        latString = cursor
                                .getString(cursor
                                        .getColumnIndex("latitude"));
                        lonString = cursor
                                .getString(cursor
                                        .getColumnIndex("longitude"));
                        double lat = Double.parseDouble(latString);
                        double lon = Double.parseDouble(lonString);
                        p = new LatLng(lat, lon);
                        if (i == 0) {
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(p).zoom(16.0f);
                            aMap.animateMapStatus(MapStatusUpdateFactory
                                    .newMapStatus(builder.build()));
                            i = 1;
                        }
                        try {
                            pointlist.add(p);
                        } catch (Exception e) {
                        }
                    }
                    cursor.moveToNext();
                }
                if (p != null) {

                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(p).zoom(16.0f);
                    aMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }

                // Only the cursor is closed; db stays open, and onDestroy closes it.
                cursor.close();
            } else {
                // The lower bound is the extra's text exactly as parseLong accepted it above; only
                // the upper bound is computed.
                String timeStart = Time_DB;
                String timeEnd = Long.toString(timeInset + timeLongInset);
                Logger.i(TAG, "timeStart====" + timeStart);
                Logger.i(TAG, "timeEnd====" + timeEnd);
                Cursor cursor = db.query("networkinfo", null,
                        "time>=? and time<=?", new String[]{timeStart, timeEnd},
                        null, null, null);
                cursor.getCount();
                Logger.i(TAG, "cursor====" + cursor.getCount());

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String latString;
                    String lonString;
                    if (cursor.getString(cursor
                            .getColumnIndex("latitude")) != null
                            && cursor
                            .getString(cursor
                                    .getColumnIndex("longitude")) != null) {
                        latString = cursor
                                .getString(cursor
                                        .getColumnIndex("latitude"));
                        lonString = cursor
                                .getString(cursor
                                        .getColumnIndex("longitude"));
                        double lat = Double.parseDouble(latString);
                        double lon = Double.parseDouble(lonString);
                        p = new LatLng(lat, lon);
                        if (i == 0) {
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(p).zoom(16.0f);
                            aMap.animateMapStatus(MapStatusUpdateFactory
                                    .newMapStatus(builder.build()));
                            i = 1;
                        }
                        try {
                            pointlist.add(p);
                        } catch (Exception e) {
                        }
                    }
                    cursor.moveToNext();
                }
                // Ends on the last matching point at zoom 16, the same as the first-point move.
                if (p != null) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(p).zoom(16.0f);
                    aMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }
                cursor.close();
            }

            return pointlist;

        }

        @Override
        protected void onPostExecute(List<LatLng> result) {
            super.onPostExecute(result);
            if (destroyed) {
                return;
            }

            if (result.size() != 0) {
                try {
                    MarkerOptions option = new MarkerOptions().position(result.get(0))
                            .icon(bdQidian).zIndex(9).draggable(true);

                    // 在地图上添加Marker，并显示
                    mMarkerQidian = (Marker) (aMap.addOverlay(option));

                    // 在地图上添加Marker，并显示
                    MarkerOptions option2 = new MarkerOptions().position(result.get(result.size() - 1)).icon(bdZhongdian)
                            .zIndex(9).draggable(true);
                    mMarkerZhongdian = (Marker) (aMap.addOverlay(option2));
                    // 添加折线
                    PolylineOptions options = new PolylineOptions().width(5)
                            .color(0xAA0000FF).points(result);
                    mPolyline = (Polyline) aMap.addOverlay(options);

                } catch (Exception e) {
                }
            } else {
                // The text is pinned to this fixed point. With no rows, doInBackground never moved
                // the camera, so whether the text is on screen depends on where the map already
                // was.
                LatLng llText = new LatLng(39.939961, 116.394585);
                // 0xAA00FF00 gives a translucent green background, and 0xFFFF00ff gives an opaque
                // magenta font.
                try {
                    // TextOptions是在地图上显示文字的option类
                    TextOptions textOption = new TextOptions()
                            .bgColor(0xAA00FF00)
                            .fontSize(20)
                            .fontColor(0xFFFF00ff)
                            .text(getString(R.string.map_search_fail_str))
                            .rotate(0).position(llText);
                    // 添加文字
                    aMap.addOverlay(textOption);
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    // 通过网络_单点
    public class viewTimelongSinglePointOnMapTask extends
            AsyncTask<String, Void, List<LatLng>> {
        LatLng p;
        int i = 0;

        @Override
        protected List<LatLng> doInBackground(String... params) {
            // 时间值格式不对时抛出异常
            Long.parseLong(Time_DB);
            List<LatLng> pointlist = new ArrayList<>();

            String timeStart = Time_DB;

            // Equality on the bound string, not a window, so a time with no row stored for it
            // gives an empty list and the failure text.
            Cursor cursor = db.query("networkinfo", null,
                    "time=?", new String[]{timeStart}, null,
                    null, null);
            Logger.i(TAG, "cursor====timeStart" + timeStart);
            Logger.i(TAG, "cursor====count" + cursor.getCount());
            cursor.moveToFirst();
            String latString;
            String lonString;
            while (!cursor.isAfterLast()) {
                if (cursor.getString(cursor
                        .getColumnIndex("latitude")) != null
                        && cursor.getString(cursor
                        .getColumnIndex("longitude")) != null) {
                    latString = cursor
                            .getString(cursor
                                    .getColumnIndex("latitude"));
                    lonString = cursor
                            .getString(cursor
                                    .getColumnIndex("longitude"));
                    double lat = Double.parseDouble(latString);
                    double lon = Double.parseDouble(lonString);
                    Logger.i(TAG,
                            "cursor====latitude" + lat);
                    Logger.i(TAG,
                            "cursor====longitude" + lon);
                    p = new LatLng(lat, lon);
                    // The first kept row moves the camera at zoom 16; the final move below
                    // overrides it.
                    if (i == 0) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(p).zoom(16.0f);
                        aMap.animateMapStatus(MapStatusUpdateFactory
                                .newMapStatus(builder.build()));
                        i = 1;
                    }
                    try {
                        pointlist.add(p);
                    } catch (Exception e) {
                    }
                }
                cursor.moveToNext();
            }
            // Ends at zoom 18, closer in than the 16 used for the first point.
            if (p != null) {

                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(p).zoom(18.0f);
                aMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }

            cursor.close();
            return pointlist;

        }

        @Override
        protected void onPostExecute(List<LatLng> result) {
            super.onPostExecute(result);
            if (destroyed) {
                return;
            }
            // The same drawing as the time-window task, including the fixed-position failure text
            // when nothing matched.
            if (result.size() != 0) {
                try {
                    MarkerOptions option = new MarkerOptions().position(result.get(0))
                            .icon(bdQidian).zIndex(9).draggable(true);

                    // 在地图上添加Marker，并显示
                    mMarkerQidian = (Marker) (aMap.addOverlay(option));

                    // 在地图上添加Marker，并显示
                    MarkerOptions option2 = new MarkerOptions().position(result.get(result.size() - 1)).icon(bdZhongdian)
                            .zIndex(9).draggable(true);
                    mMarkerZhongdian = (Marker) (aMap.addOverlay(option2));
                    // 添加折线
                    PolylineOptions options = new PolylineOptions().width(5)
                            .color(0xAA0000FF).points(result);
                    mPolyline = (Polyline) aMap.addOverlay(options);

                } catch (Exception e) {
                }
            } else {
                LatLng llText = new LatLng(39.939961, 116.394585);
                try {
                    // TextOptions是在地图上显示文字的option类
                    TextOptions textOption = new TextOptions()
                            .bgColor(0xAA00FF00)
                            .fontSize(20)
                            .fontColor(0xFFFF00ff)
                            .text(getString(R.string.map_search_fail_str))
                            .rotate(0).position(llText);
                    // 添加文字
                    aMap.addOverlay(textOption);
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Draws the GPS track for map_open_type 5. It follows the network default task, but reads the
     * geopoint table, keeps rows whose accuracy_h is below 2000, and takes coordinates from
     * latitude_sdk and longitude_sdk.
     */
    public class viewTrackerGPSOnMapTask extends
            AsyncTask<String, Void, List<LatLng>> {
        /**
         * p keeps the last parsed point; i marks that the camera has already jumped to the first
         * one.
         */
        LatLng p;
        int i = 0;

        @Override
        protected List<LatLng> doInBackground(String... params) {
            List<LatLng> point = new ArrayList<>();
            if (db != null && db.isOpen()) {
                db.close();
            }
            db = SQLiteDatabase.openDatabase(dBPath, null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            Cursor cursor = null;
            try {
                String str = "2000";
                // Only accuracy_h is filtered; rows of any accuracy that lack latitude_sdk or
                // longitude_sdk are dropped by the null check below.
                cursor = db.query("geopoint", null,
                        "accuracy_h<?", new String[]{str}, null, null, null);
                db.query("geopoint", null,
                        null, null, null, null, null).close();
                Logger.i(TAG, "cursor-getCount--" + cursor.getCount());
                cursor.getCount();
                points = new ArrayList<LatLng>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String latString;
                    String lonString;
                    if (cursor.getString(cursor
                            .getColumnIndex("latitude_sdk")) != null
                            && cursor
                            .getString(cursor
                                    .getColumnIndex("longitude_sdk")) != null) {
                        latString = cursor
                                .getString(cursor
                                        .getColumnIndex("latitude_sdk"));
                        lonString = cursor
                                .getString(cursor
                                        .getColumnIndex("longitude_sdk"));
                        double lat = Double.parseDouble(latString);
                        double lon = Double.parseDouble(lonString);

                        p = new LatLng(lat, lon);
                        // The camera goes to the first point at zoom 16, and after the loop to the
                        // last one at the same zoom.
                        if (i == 0) {
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(p).zoom(16.0f);
                            aMap.animateMapStatus(MapStatusUpdateFactory
                                    .newMapStatus(builder.build()));
                            i = 1;
                        }
                        try {
                            point.add(p);
                        } catch (Exception e) {
                        }
                    }
                    cursor.moveToNext();
                }

                if (p != null) {

                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(p).zoom(16.0f);
                    aMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }
                cursor.close();
                db.close();

            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return point;

        }

        @Override
        protected void onPostExecute(List<LatLng> result) {
            super.onPostExecute(result);
            if (destroyed) {
                return;
            }

            if (!result.isEmpty()) {
                // 构建Marker

                MarkerOptions option = new MarkerOptions().position(result.get(0))
                        .icon(bdQidian).zIndex(9).draggable(true);

                // 在地图上添加Marker，并显示
                mMarkerQidian = (Marker) (aMap.addOverlay(option));

                // 在地图上添加Marker，并显示
                MarkerOptions option2 = new MarkerOptions().position(result.get(result.size() - 1)).icon(bdZhongdian)
                        .zIndex(9).draggable(true);
                mMarkerZhongdian = (Marker) (aMap.addOverlay(option2));
            }
            try {
                // 添加折线
                PolylineOptions options = new PolylineOptions().width(5).color(0xAA0000FF).points(result);
                mPolyline = (Polyline) aMap.addOverlay(options);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    // GPS_时间范围_轨迹
    public class viewTimelongPointLostGPSOnMapTask extends
            AsyncTask<String, Void, List<LatLng>> {
        /**
         * Same first-point flag and last-point holder as the other tasks.
         */
        LatLng p;
        int i = 0;

        @Override
        protected List<LatLng> doInBackground(String... params) {
            long timeInset = Long.parseLong(Time_DB);
            long timeLongInset = Long.parseLong(TimeLong);
            Logger.i(TAG, "timeInset====" + timeInset);
            Logger.i(TAG, "timeLongInset====" + timeLongInset);
            Logger.i(TAG, "mmmm====");
            List<LatLng> point = new ArrayList<>();
            // Durations below 10000 get the fixed 9000-either-side window; larger ones run from
            // the time to the time plus the duration.
            if (timeLongInset < 10000) {
                String timeStart = Long.toString(timeInset - 9000);
                String timeEnd = Long.toString(timeInset + 9000);
                Logger.i(TAG, "timeStart====" + timeStart);
                Logger.i(TAG, "timeEnd====" + timeEnd);
                Cursor cursor = db.query("geopoint", null,
                        "time>=? and time<=?", new String[]{timeStart, timeEnd},
                        null, null, null);
                Logger.i(TAG, "count===count111===" + cursor.getCount());
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String latString;
                    String lonString;
                    if (cursor.getString(cursor
                            .getColumnIndex("latitude_sdk")) != null
                            && cursor
                            .getString(cursor
                                    .getColumnIndex("longitude_sdk")) != null) {
                        latString = cursor
                                .getString(cursor
                                        .getColumnIndex("latitude_sdk"));
                        lonString = cursor
                                .getString(cursor
                                        .getColumnIndex("longitude_sdk"));
                        double lat = Double.parseDouble(latString);
                        double lon = Double.parseDouble(lonString);
                        p = new LatLng(lat, lon);
                        if (i == 0) {
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(p).zoom(16.0f);
                            aMap.animateMapStatus(MapStatusUpdateFactory
                                    .newMapStatus(builder.build()));
                            i = 1;
                        }
                        try {
                            point.add(p);
                        } catch (Exception e) {
                        }
                    }
                    cursor.moveToNext();
                }
                // The final camera move uses zoom 17 here, one step closer than the first-point
                // move.
                if (p != null) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(p).zoom(17.0f);
                    aMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }
                Logger.i(TAG, "point===point===" + point.size());
                cursor.close();
            } else {
                // As in the network variant, the lower bound is the raw extra text and only the
                // upper bound is computed.
                String timeStart = Time_DB;
                String timeEnd = Long.toString(timeInset + timeLongInset);
                Logger.i(TAG, "timeStart====" + timeStart);
                Logger.i(TAG, "timeEnd====" + timeEnd);
                Cursor cursor = db.query("geopoint", null,
                        "time>=? and time<=?", new String[]{timeStart, timeEnd},
                        null, null, null);
                cursor.getCount();
                Logger.i(TAG, "cursor====" + cursor.getCount());

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String latString;
                    String lonString;
                    if (cursor.getString(cursor
                            .getColumnIndex("latitude_sdk")) != null
                            && cursor
                            .getString(cursor
                                    .getColumnIndex("longitude_sdk")) != null) {
                        latString = cursor
                                .getString(cursor
                                        .getColumnIndex("latitude_sdk"));
                        lonString = cursor
                                .getString(cursor
                                        .getColumnIndex("longitude_sdk"));
                        double lat = Double.parseDouble(latString);
                        double lon = Double.parseDouble(lonString);
                        p = new LatLng(lat, lon);
                        if (i == 0) {
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(p).zoom(16.0f);
                            aMap.animateMapStatus(MapStatusUpdateFactory
                                    .newMapStatus(builder.build()));
                            i = 1;
                        }
                        try {
                            point.add(p);
                        } catch (Exception e) {
                        }
                    }
                    cursor.moveToNext();
                }

                if (p != null) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(p).zoom(17.0f);
                    aMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                }
                cursor.close();

            }

            return point;

        }

        @Override
        protected void onPostExecute(List<LatLng> result) {
            super.onPostExecute(result);
            if (destroyed) {
                return;
            }

            if (result.size() != 0) {
                try {
                    MarkerOptions option = new MarkerOptions().position(result.get(0))
                            .icon(bdQidian).zIndex(9).draggable(true);

                    // 在地图上添加Marker，并显示
                    mMarkerQidian = (Marker) (aMap.addOverlay(option));

                    // 在地图上添加Marker，并显示
                    MarkerOptions option2 = new MarkerOptions().position(result.get(result.size() - 1)).icon(bdZhongdian)
                            .zIndex(9).draggable(true);
                    mMarkerZhongdian = (Marker) (aMap.addOverlay(option2));

                    // 添加折线
                    PolylineOptions options = new PolylineOptions().width(5)
                            .color(0xAA0000FF).points(result);
                    mPolyline = (Polyline) aMap.addOverlay(options);
                } catch (Exception e) {
                }
            } else {
                LatLng llText = new LatLng(39.939961, 116.394585);
                try {
                    // TextOptions是在地图上显示文字的option类
                    TextOptions textOption = new TextOptions()
                            .bgColor(0xAA00FF00)
                            .fontSize(20)
                            .fontColor(0xFFFF00ff)
                            .text(getString(R.string.map_search_fail_str))
                            .rotate(0).position(llText);
                    // 添加文字
                    aMap.addOverlay(textOption);
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    // 根据GPS_单点
    public class viewTimelongSinglePointGPSOnMapTask extends
            AsyncTask<String, Void, List<LatLng>> {

        @Override
        protected List<LatLng> doInBackground(String... params) {
            // 时间值格式不对时抛出异常
            Long.parseLong(Time_DB);
            List<LatLng> point = new ArrayList<>();

            String timeStart = Time_DB;

            // Exact match on the time column; db is used as onCreate opened it and is not closed
            // here.
            Cursor cursor = db.query("geopoint", null,
                    "time=?", new String[]{timeStart}, null,
                    null, null);
            Logger.i(TAG, "cursor====timeStart" + timeStart);
            cursor.moveToFirst();
            String latString;
            String lonString;
            while (!cursor.isAfterLast()) {
                if (cursor.getString(cursor
                        .getColumnIndex("latitude_sdk")) != null
                        && cursor.getString(cursor
                        .getColumnIndex("longitude_sdk")) != null) {
                    latString = cursor
                            .getString(cursor
                                    .getColumnIndex("latitude_sdk"));
                    lonString = cursor
                            .getString(cursor
                                    .getColumnIndex("longitude_sdk"));
                    double lat = Double.parseDouble(latString);
                    double lon = Double.parseDouble(lonString);
                    Logger.i(TAG,
                            "cursor====latitude" + lat);
                    Logger.i(TAG,
                            "cursor====longitude" + lon);
                    LatLng p = new LatLng(lat, lon);
                    // Each matching row re-targets the camera, so with several rows only the last
                    // move decides the final view.
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(p).zoom(18.0f);
                    aMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                    try {
                        point.add(p);
                    } catch (Exception e) {
                    }
                }
                cursor.moveToNext();
            }

            cursor.close();
            return point;

        }

        @Override
        protected void onPostExecute(List<LatLng> result) {
            super.onPostExecute(result);
            if (destroyed) {
                return;
            }
            if (result.size() != 0) {
                try {
                    MarkerOptions option = new MarkerOptions().position(result.get(0))
                            .icon(bdQidian).zIndex(9).draggable(true);

                    // 在地图上添加Marker，并显示
                    mMarkerQidian = (Marker) (aMap.addOverlay(option));

                    // 在地图上添加Marker，并显示
                    MarkerOptions option2 = new MarkerOptions().position(result.get(result.size() - 1)).icon(bdZhongdian)
                            .zIndex(9).draggable(true);
                    mMarkerZhongdian = (Marker) (aMap.addOverlay(option2));
                    // 添加折线
                    PolylineOptions options = new PolylineOptions().width(5)
                            .color(0xAA0000FF).points(result);
                    mPolyline = (Polyline) aMap.addOverlay(options);
                } catch (Exception e) {
                }
            } else {
                LatLng llText = new LatLng(39.939961, 116.394585);
                try {
                    // TextOptions是在地图上显示文字的option类
                    TextOptions textOption = new TextOptions()
                            .bgColor(0xAA00FF00)
                            .fontSize(20)
                            .fontColor(0xFFFF00ff)
                            .text(getString(R.string.map_search_fail_str))
                            .rotate(0).position(llText);
                    // 添加文字
                    aMap.addOverlay(textOption);
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrackManager.track(ConstTracker.page_TrackerActivity, ConstTracker.tracker_Exit);

        destroyed = true;
        bdQidian.recycle();
        bdZhongdian.recycle();
        mapView.onDestroy();
        // Drops the pending delayed ad runnable, so it cannot run against this finished activity.
        handler.removeCallbacksAndMessages(null);
        // A task may still be querying db on the serial executor; the close is queued behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // db is read when the runnable runs, not when it is queued. It therefore closes
                // whichever instance the last task left, including one that a track task reopened.
                if (db != null) {
                    db.close();
                }
            }
        });
    }

    private void openTracker() {
    }

}
