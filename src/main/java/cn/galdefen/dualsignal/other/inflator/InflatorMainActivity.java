package cn.galdefen.dualsignal.other.inflator;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.ToolsQuota;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * "添砖加瓦": fills the storage with small sample files of the kinds chosen (image, video, music,
 * document, archive, other), count of each, in the inflator folder beside the big files; lists
 * them and deletes them.
 */
public class InflatorMainActivity extends AppCompatActivity {
    private static final String[] KINDS = {"image", "video", "music", "document", "archive", "other"};
    private static final String[] EXTENSIONS = {".jpg", ".mp4", ".wav", ".txt", ".zip", ".dat"};
    /**
     * Start tracker codes per kind; the archive kind has none.
     */
    private static final String[] TRACK_KIND = {"268", "269", "270", "271", null, "272"};
    private final CheckBox[] checkBoxes = new CheckBox[KINDS.length];
    private EditText et_inflator_num;
    private Button start_btn;
    private final List<String> fileNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String dirPath;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile IOException writeError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inflatormainactivity);
        TrackManager.track(ConstTracker.page_InflatorMainActivity, ConstTracker.tracker_Enter);
        dirPath = new File(Const.otherPath_inflator_bigfile).getParent() + File.separator + "inflator" + File.separator;
        ImageView back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        int[] ids = {R.id.cb_inflator_image, R.id.cb_inflator_video, R.id.cb_inflator_music,
                R.id.cb_inflator_document, R.id.cb_inflator_archive, R.id.cb_inflator_other};
        for (int i = 0; i < ids.length; i++) {
            checkBoxes[i] = findViewById(ids[i]);
        }
        et_inflator_num = findViewById(R.id.et_inflator_num);
        ListView listView = findViewById(R.id.inflator_lv);
        listView.setEmptyView(findViewById(R.id.noListData_datalist));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fileNames);
        listView.setAdapter(adapter);
        findViewById(R.id.all_check_tv).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                TrackManager.track(ConstTracker.function_InflatorSettingFragment_all_check, ConstTracker.tracker_Open);
                setAllChecked(true);
            }
        });
        findViewById(R.id.all_uncheck_tv).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                TrackManager.track(ConstTracker.function_InflatorSettingFragment_all_uncheck, ConstTracker.tracker_Open);
                setAllChecked(false);
            }
        });
        et_inflator_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TrackManager.track(ConstTracker.function_InflatorSettingFragment_setNum, ConstTracker.tracker_Open);
                }
            }
        });
        findViewById(R.id.delete_tv).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                TrackManager.track(ConstTracker.function_InflatorSettingFragment_delete, ConstTracker.tracker_Open);
                new AlertDialog.Builder(InflatorMainActivity.this).setTitle(getString(R.string.str_inflator_delete))
                        .setMessage(getString(R.string.dialog_message_inflator_delete))
                        .setPositiveButton(getString(R.string.str_inflator_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                File[] files = new File(dirPath).listFiles();
                                if (files != null) {
                                    for (File f : files) {
                                        f.delete();
                                    }
                                }
                                loadFiles();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_confirm_btn_back), null)
                        .show();
            }
        });
        findViewById(R.id.about_tv).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                TrackManager.track(ConstTracker.function_InflatorSettingFragment_about, ConstTracker.tracker_Open);
                new AlertDialog.Builder(InflatorMainActivity.this).setTitle(getString(R.string.str_inflator_about))
                        .setMessage(getString(R.string.dialog_message_inflator_about, dirPath))
                        .setPositiveButton(getString(R.string.dialog_confirm_btn_back), null)
                        .show();
            }
        });
        start_btn = findViewById(R.id.start_btn);
        start_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                TrackManager.track(ConstTracker.function_InflatorMain_start_btn, ConstTracker.tracker_Open);
                if (!IfTest.Store_checkPermission(InflatorMainActivity.this)) {
                    ActivityCompat.requestPermissions(InflatorMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                    return;
                }
                final boolean[] chosen = new boolean[KINDS.length];
                boolean any = false;
                for (int i = 0; i < KINDS.length; i++) {
                    chosen[i] = checkBoxes[i].isChecked();
                    any |= chosen[i];
                }
                String num_str = et_inflator_num.getText().toString().trim();
                final int count = num_str.equals("") ? 0 : Integer.parseInt(num_str);
                if (!any || count <= 0) {
                    Toast.makeText(InflatorMainActivity.this, getString(R.string.toast_inflator_choose), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!ToolsQuota.canUse(InflatorMainActivity.this, "key0023", "116", getString(R.string.dialog_message_test_inflator_vip_str))) {
                    return;
                }
                ToolsServer.addUseCount(InflatorMainActivity.this, "key0023");
                start_btn.setEnabled(false);
                new Thread() {
                    @Override
                    public void run() {
                        writeFiles(chosen, count);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                start_btn.setEnabled(true);
                                loadFiles();
                                if (writeError != null) {
                                    Toast.makeText(InflatorMainActivity.this, writeError.toString(), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(InflatorMainActivity.this, getString(R.string.toast_inflator_done), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }.start();
            }
        });
        loadFiles();
    }

    private void setAllChecked(boolean checked) {
        for (CheckBox cb : checkBoxes) {
            cb.setChecked(checked);
        }
    }

    private void writeFiles(boolean[] chosen, int count) {
        File dir = new File(dirPath);
        writeError = null;
        dir.mkdirs();
        String stamp = Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss");
        for (int k = 0; k < KINDS.length; k++) {
            if (!chosen[k]) {
                continue;
            }
            if (TRACK_KIND[k] != null) {
                TrackManager.track(TRACK_KIND[k], "3");
            }
            for (int i = 1; i <= count; i++) {
                File file = new File(dir, KINDS[k] + "_" + stamp + "_" + i + EXTENSIONS[k]);
                try (OutputStream out = new FileOutputStream(file)) {
                    writeSample(k, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    writeError = e;
                    return;
                }
            }
        }
    }

    /**
     * The image is a real JPEG, the music a second of silent WAV, the document text and the
     * archive a zip holding it; video and other are 16 KB of filler.
     */
    private void writeSample(int kind, OutputStream out) throws IOException {
        switch (kind) {
            case 0:
                Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                bmp.eraseColor(Color.rgb(0x2d, 0xcc, 0x70));
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                break;
            case 2:
                int samples = 8000;
                ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                h.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                        .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                        .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
                out.write(h.array());
                byte[] silence = new byte[samples];
                Arrays.fill(silence, (byte) 128);
                out.write(silence);
                break;
            case 3:
                out.write(getString(R.string.str_inflator_sample_text).getBytes("UTF-8"));
                break;
            case 4:
                ZipOutputStream zip = new ZipOutputStream(out);
                zip.putNextEntry(new ZipEntry("sample.txt"));
                zip.write(getString(R.string.str_inflator_sample_text).getBytes("UTF-8"));
                zip.closeEntry();
                zip.finish();
                break;
            default:
                out.write(new byte[16 * 1024]);
                break;
        }
    }

    private void loadFiles() {
        fileNames.clear();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                fileNames.add(f.getName() + "  " + Utils.FormetFileSize(f.length()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        TrackManager.track(ConstTracker.page_InflatorMainActivity, ConstTracker.tracker_Exit);
        super.onDestroy();
    }
}
