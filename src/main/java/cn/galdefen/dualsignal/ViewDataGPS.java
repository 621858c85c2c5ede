package cn.galdefen.dualsignal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查看数据: the geopoint rows of one GPS recording (extras db_name, db_path), in recording order.
 */
public class ViewDataGPS extends AppCompatActivity {

    private String dBPath;
    private ListView lv;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewdatagps);
        TrackManager.track(ConstTracker.page_ViewDataGPS, ConstTracker.tracker_Enter);

        dBPath = getIntent().getStringExtra("db_path");
        ((TextView) findViewById(R.id.tv_viewdata_gps_title)).setText(getIntent().getStringExtra("db_name"));
        lv = (ListView) findViewById(R.id.lv_viewdata_gps);
        tv_empty = (TextView) findViewById(R.id.tv_viewdata_gps_empty);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new refreshListTask().execute(dBPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrackManager.track(ConstTracker.page_ViewDataGPS, ConstTracker.tracker_Exit);
    }

    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            ArrayList<HashMap<String, String>> rows = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = SQLiteDatabase.openDatabase(params[0], null, SQLiteDatabase.OPEN_READONLY);
                cursor = db.query("geopoint", null, null, null, null, null, "_id");
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex("LocType"));
                    String line1 = Utils.formatUTC(cursor.getLong(cursor.getColumnIndex("time")), "yyyy-MM-dd HH:mm:ss")
                            + "  " + locTypeName(type);
                    String line2 = getString(R.string.viewdata_gps_row,
                            cursor.getString(cursor.getColumnIndex("latitude")),
                            cursor.getString(cursor.getColumnIndex("longitude")),
                            cursor.getString(cursor.getColumnIndex("accuracy_h")),
                            cursor.getString(cursor.getColumnIndex("InUsed")),
                            cursor.getString(cursor.getColumnIndex("InView")),
                            cursor.getString(cursor.getColumnIndex("InUsed_cn0")));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("line1", line1);
                    map.put("line2", line2);
                    rows.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
                if (db != null) db.close();
            }
            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> rows) {
            if (isFinishing() || isDestroyed()) return;
            tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            lv.setAdapter(new SimpleAdapter(ViewDataGPS.this, rows, android.R.layout.simple_list_item_2,
                    new String[]{"line1", "line2"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }
    }

    // LocType as GpsFragment writes it: 61 satellite, 161 network, 400 lost, 404 failed.
    String locTypeName(String type) {
        if ("61".equals(type)) return getString(R.string.VALUE_LOCTYPE_GPS_SATELLITE);
        if ("161".equals(type)) return getString(R.string.VALUE_LOCTYPE_GPS_WIFI);
        if ("400".equals(type)) return getString(R.string.VALUE_LOCTYPE_GPS_LOST);
        if ("404".equals(type)) return getString(R.string.VALUE_LOCTYPE_GPS_FAILED);
        return String.valueOf(type);
    }
}
