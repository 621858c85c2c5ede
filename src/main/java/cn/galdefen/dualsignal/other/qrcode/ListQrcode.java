package cn.galdefen.dualsignal.other.qrcode;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved images of one QR kind (extra type_qrcode, 0 contact ... 9 text, in the tab order),
 * newest first. A tap opens the image; each row can be shared or deleted.
 */
public class ListQrcode extends AppCompatActivity {
    private final List<File> files = new ArrayList<>();
    private String dir;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listqrcode);
        TrackManager.track(ConstTracker.page_ListQrcode, ConstTracker.tracker_Enter);
        Utils.getPathQrcode();
        String[] dirs = {Const.qrcode_contact_Path, Const.qrcode_sms_Path, Const.qrcode_web_Path, Const.qrcode_email_Path,
                Const.qrcode_calendar_Path, Const.qrcode_dial_Path, Const.qrcode_loc_Path, Const.qrcode_wifi_Path,
                Const.qrcode_apk_Path, Const.qrcode_txt_Path};
        int[] titles = {R.string.str_qrcode_contact, R.string.str_qrcode_sms, R.string.str_qrcode_web, R.string.str_qrcode_email,
                R.string.str_qrcode_calendar, R.string.str_qrcode_dial, R.string.str_qrcode_loc, R.string.str_qrcode_wifi,
                R.string.str_qrcode_apk, R.string.str_qrcode_txt};
        int type = getIntent().getIntExtra("type_qrcode", 0);
        dir = dirs[type];
        ((TextView) findViewById(R.id.tv_listqrcode_title)).setText(getString(titles[type]));
        findViewById(R.id.back_iv).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.listqrcode_lv);
        listView.setEmptyView(findViewById(R.id.noListData_datalist));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ListQrcode.this).inflate(R.layout.item_listqrcode, parent, false);
                }
                final File file = files.get(position);
                ((ImageView) convertView.findViewById(R.id.item_qrcode_iv)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                ((TextView) convertView.findViewById(R.id.item_qrcode_name_tv)).setText(file.getName());
                convertView.findViewById(R.id.item_qrcode_iv).setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ImageView big = new ImageView(ListQrcode.this);
                        big.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                        new AlertDialog.Builder(ListQrcode.this).setTitle(file.getName()).setView(big).show();
                    }
                });
                convertView.findViewById(R.id.item_qrcode_share_tv).setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Utils.shareImg(ListQrcode.this, file.getPath(), getString(R.string.str_qrcode_share_title));
                    }
                });
                convertView.findViewById(R.id.item_qrcode_del_tv).setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (file.delete()) {
                            Toast.makeText(ListQrcode.this, getString(R.string.toast_del_successfully), Toast.LENGTH_SHORT).show();
                        }
                        loadFiles();
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        loadFiles();
    }

    private void loadFiles() {
        files.clear();
        File[] list = new File(dir).listFiles();
        if (list != null) {
            Arrays.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            files.addAll(Arrays.asList(list));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        TrackManager.track(ConstTracker.page_ListQrcode, ConstTracker.tracker_Exit);
        super.onDestroy();
    }
}
