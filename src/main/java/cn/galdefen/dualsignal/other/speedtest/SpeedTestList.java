package cn.galdefen.dualsignal.other.speedtest;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.DatabaseHelperBridge;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * History of the speed tests SpeedTestMain saved in dbBridge.db, newest first. A long press shows
 * the checkboxes; delete removes the checked rows.
 */
public class SpeedTestList extends AppCompatActivity {
    private final List<ItemBean> dataList = new ArrayList<>();
    private MyAdapter adapter;
    private SQLiteDatabase db;
    private TextView delete_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedtestlist);
        String databaseDirPath = getFilesDir().getPath() + File.separator;
        db = new DatabaseHelperBridge(getBaseContext(), databaseDirPath + "dbBridge.db").getWritableDatabase();
        ImageView back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.speedtest_lv);
        listView.setEmptyView(findViewById(R.id.noListData_datalist));
        adapter = new MyAdapter(dataList, this);
        adapter.setOnShowItemClickListener(new MyAdapter.OnShowItemClickListener() {
            @Override
            public void onShowItemClick(ItemBean bean) {
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                for (ItemBean bean : dataList) {
                    bean.setShow(true);
                }
                dataList.get(position).setChecked(true);
                delete_tv.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        delete_tv = findViewById(R.id.speedtest_delete_tv);
        delete_tv.setVisibility(View.GONE);
        delete_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                for (ItemBean bean : dataList) {
                    if (bean.isChecked()) {
                        db.delete("speedtest", "id=?", new String[]{bean.getId()});
                    }
                }
                delete_tv.setVisibility(View.GONE);
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        dataList.clear();
        Cursor c = db.query("speedtest", null, null, null, null, null, "time DESC, id DESC");
        while (c.moveToNext()) {
            dataList.add(new ItemBean(c.getLong(c.getColumnIndexOrThrow("time")),
                    c.getString(c.getColumnIndexOrThrow("id")),
                    c.getInt(c.getColumnIndexOrThrow("testtype")),
                    c.getString(c.getColumnIndexOrThrow("download_mbps")),
                    c.getString(c.getColumnIndexOrThrow("upload_mbps")),
                    c.getString(c.getColumnIndexOrThrow("download_mbs")),
                    c.getString(c.getColumnIndexOrThrow("upload_mbs")),
                    c.getString(c.getColumnIndexOrThrow("download_kbs")),
                    c.getString(c.getColumnIndexOrThrow("upload_kbs")),
                    false, false));
        }
        c.close();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }
}
