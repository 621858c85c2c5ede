package cn.galdefen.dualsignal.tracker;

import android.content.Context;
import android.text.TextUtils;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * 页面/功能埋点：先存内存，再写入日志文件，最后上传。
 * Works like ads.AdTrackManager: each record is a set of "key:value" lines closed by "------".
 * The files go to the same folder (Const.dBholderAdTrackLog) but end in ".trk", so
 * AdTrackManager, which takes the ".log" files, does not send them a second time.
 */
public class TrackManager {
    private static final String TAG = "TrackManager";

    public static final String key_code = "code:";
    public static final String key_action = "action:";
    public static final String key_time = "time:";
    private static final String FILE_END = ".trk";

    private static final List<String> trackingDataList = new ArrayList<>();

    /**
     * Set once an upload has been started; MainActivity clears it when it is destroyed, so the
     * files are sent at most once per run.
     */
    private static boolean isMethodCalled = false;

    /**
     * @param code   page or function code (ConstTracker)
     * @param action "1" enter, "0" leave, "3" click/on, "4" off
     */
    public static void track(String code, String action) {
        String record = key_code + code + "\n"
                + key_action + action + "\n"
                + key_time + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n"
                + "------";
        synchronized (trackingDataList) {
            trackingDataList.add(record);
        }
    }

    public static void setIsMethodCalled(boolean called) {
        isMethodCalled = called;
    }

    /**
     * Writes the pending records to a new file and empties the list. Nothing is written when no
     * record is pending.
     */
    public static void saveAdTracker(Context context) {
        synchronized (trackingDataList) {
            if (trackingDataList.isEmpty()) return;
            File folder = new File(context.getFilesDir(), Const.dBholderAdTrackLog);
            folder.mkdirs();
            File file = new File(folder, "Track_" + System.currentTimeMillis() + FILE_END);
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {
                for (String str : trackingDataList) {
                    writer.append(str).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            trackingDataList.clear();
        }
    }

    /**
     * Sends each saved file in its own request; a file is deleted once the server confirms it.
     */
    public static void uploadAdTrack(Context context) {
        if (isMethodCalled) return;
        File[] fileList = new File(context.getFilesDir(), Const.dBholderAdTrackLog).listFiles();
        if (fileList == null || fileList.length == 0) return;
        isMethodCalled = true;
        for (File f : fileList) {
            if (!f.getName().endsWith(FILE_END)) continue;
            StringBuilder stringBuilder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            if (stringBuilder.length() > 0) {
                String params = "imei=" + Utils.getDeviceID_XML(context)
                        + "&androidid=" + Utils.getAndroidID(context)
                        + "&marketid=" + "UserMy"
                        + "&tracklog=" + stringBuilder;
                sendDataToServer(params, f);
            }
        }
    }

    private static void sendDataToServer(final String params, final File file) {
        new Thread() {
            @Override
            public void run() {
                HttpsURLConnection http = null;
                try {
                    URL mURL = new URL("https://www.signaltrack.example/php/signaltest/ad_track_signal.php");
                    http = (HttpsURLConnection) mURL.openConnection();
                    http.setDoOutput(true);
                    http.setRequestMethod("POST");
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);
                    OutputStream out = http.getOutputStream();
                    out.write(params.getBytes());
                    out.flush();
                    out.close();
                    Logger.i(TAG, "http.getResponseCode()---" + http.getResponseCode());
                    if (http.getResponseCode() == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        reader.close();
                        String result = response.toString();
                        if (TextUtils.isEmpty(result)) return;
                        if (new JSONObject(result).getInt("back_ifinsert") == 1) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (http != null) {
                        http.disconnect();
                    }
                }
            }
        }.start();
    }
}
