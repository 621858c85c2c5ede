package cn.galdefen.dualsignal;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.util.ArrayList;

/**
 * Raw data of one SIM recording (extras db_name, db_path): one line per networkinfo row, in
 * recording order.
 */
public class ViewData extends AppCompatActivity {

    // The columns shown, in the order of the line.
    private static final String[] COLUMNS = {"time", "netmode", "nettype", "operator", "arfcn", "band", "rsrp", "sinr", "latitude", "longitude"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewdata);
        TrackManager.track(ConstTracker.page_ViewData, ConstTracker.tracker_Enter);

        Intent intent = getIntent();
        String dBPath = intent.getStringExtra("db_path");
        ((TextView) findViewById(R.id.tv_viewdata_title)).setText(intent.getStringExtra("db_name"));

        ArrayList<String> rows = new ArrayList<>();
        rows.add(getString(R.string.viewdata_header_str));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dBPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        Cursor cursor = db.query("networkinfo", COLUMNS, null, null, null, null, null);
        while (cursor.moveToNext()) {
            StringBuilder line = new StringBuilder(Utils.formatUTC(cursor.getLong(0), "HH:mm:ss"));
            for (int i = 1; i < COLUMNS.length; i++) {
                String value = cursor.getString(i);
                line.append("  ").append(value == null ? Const.String_NA_Char : value);
            }
            rows.add(line.toString());
        }
        cursor.close();
        db.close();

        ListView lv_viewdata = findViewById(R.id.lv_viewdata);
        lv_viewdata.setEmptyView(findViewById(R.id.noListData_viewdata));
        // Only the header means no rows: the empty text shows instead.
        if (rows.size() == 1) {
            rows.clear();
        }
        lv_viewdata.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onDestroy() {
        TrackManager.track(ConstTracker.page_ViewData, ConstTracker.tracker_Exit);
        super.onDestroy();
    }
}
