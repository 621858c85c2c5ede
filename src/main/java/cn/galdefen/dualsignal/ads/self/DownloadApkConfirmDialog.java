package cn.galdefen.dualsignal.ads.self;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.php.PhpConst;
import cn.galdefen.dualsignal.tools.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Asks before a self ad's app is downloaded: shows its icon, name, version, size and text. Download
 * fetches self_ad_apkfilename into externalFiles/selfad/download/, where the self-ad screens look
 * for it to offer the install.
 */
public class DownloadApkConfirmDialog extends Dialog {

    private static final String TAG = "DownloadApkConfirmDialog";
    private final JSONObject mAdJson;
    private final Bitmap mIcon;

    public DownloadApkConfirmDialog(Context context, JSONObject adJson, Bitmap icon) {
        super(context);
        mAdJson = adJson;
        mIcon = icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (mIcon != null) {
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(mIcon);
            root.addView(icon);
        }
        TextView info = new TextView(context);
        info.setText(context.getString(R.string.ad_self_download_info, mAdJson.optString("self_ad_title"),
                mAdJson.optString("self_ad_version"), mAdJson.optString("self_ad_apksize"), mAdJson.optString("self_ad_text")));
        root.addView(info);
        Button download = new Button(context);
        download.setText(R.string.ad_download_confirm_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(mAdJson.optString("self_ad_apkfilename", "autotest.apk"));
                dismiss();
            }
        });
        Button cancel = new Button(context);
        cancel.setText(R.string.ad_download_confirm_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(download);
        root.addView(cancel);
        setContentView(root);
    }

    private void download(final String apkFileName) {
        final Context app = getContext().getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        Toast.makeText(app, R.string.ad_self_download_started, Toast.LENGTH_SHORT).show();
        new Thread() {
            @Override
            public void run() {
                File dir = new File(app.getExternalFilesDir(null), "selfad" + File.separator + "download");
                dir.mkdirs();
                File tmp = new File(dir, apkFileName + ".tmp");
                boolean ok = false;
                HttpsURLConnection conn = null;
                try {
                    URL url = new URL(PhpConst.PHP_WEB_URL + "/selfad/download/" + apkFileName);
                    conn = (HttpsURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() == 200) {
                        try (InputStream in = conn.getInputStream(); FileOutputStream os = new FileOutputStream(tmp)) {
                            byte[] buff = new byte[4096];
                            int len;
                            while ((len = in.read(buff)) != -1) {
                                os.write(buff, 0, len);
                            }
                        }
                        ok = tmp.renameTo(new File(dir, apkFileName));
                    }
                } catch (Exception e) {
                    Logger.i(TAG, "download failed " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                if (!ok) {
                    tmp.delete();
                }
                final boolean done = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, done ? R.string.ad_self_download_done : R.string.ad_self_download_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }
}
