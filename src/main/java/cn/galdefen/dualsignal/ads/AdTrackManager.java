/*
 * Collects ad events in memory, writes them to timestamped log files under the app's files
 * directory, and posts each file to a tracking server, deleting the file once the server confirms
 * it was stored. Each track method builds one record of key:value lines, using the prefix
 * constants below, closes it with a "------" separator and adds it to a shared static list.
 * saveAdTracker writes the whole list to a new file and clears the list only after the write
 * succeeds. uploadAdTrack later reads every .log file in that directory and sends each file's text
 * on its own background thread. Records not yet saved to a file are not uploaded, so saveAdTracker
 * must run before uploadAdTrack for them to be sent.
 */
package cn.galdefen.dualsignal.ads;

import android.content.Context;
import android.text.TextUtils;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.php.PhpUpSuggest;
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

public class AdTrackManager {
    /**
     * Each record line is one of these prefixes followed directly by its value, e.g. "adn:3", so
     * the prefixes carry their own colon.
     */
    public static final String key_fromload = "fromload:";
    public static final String key_adclass = "adclass:";
    public static final String key_adtype = "adtype:";
    public static final String key_adn = "adn:";

    private static final String TAG = "AdTrackManager";

    public static final String key_exposure = "exposure:";
    public static final String key_click = "click:";
    public static final String key_NoAd = "NoAd:";
    public static final String key_FailInfo = "FailInfo:";
    public static final String key_ShowFail = "ShowFail:";
    public static final String key_reward = "reward:";
    public static final String key_time = "time:";
    /**
     * Shared buffer of records waiting to be written: every track method adds to it and
     * saveAdTracker empties it; it lives only as long as the process.
     */
    private static List<String> trackingDataList = new ArrayList<>();

    //广告曝光
    public static void trackAdShown(int isFromLoad, int adclass, int img_adn, int imgType) {
        // Builds a record from fromload, adclass, adn and adtype, then an exposure count fixed at
        // 1 and the local time; e.g. trackAdShown(1, 2, 3, 4) gives fromload:1, adclass:2, adn:3,
        // adtype:4, exposure:1, time:..., and then ------.
        StringBuilder builder = new StringBuilder();
        builder.append(key_fromload)
                .append(isFromLoad).append("\n");
        builder.append(key_adclass).append(adclass).append("\n");
        builder.append(key_adn).append(img_adn).append("\n");
        builder.append(key_adtype).append(imgType).append("\n");
        builder.append(key_exposure).append(1).append("\n");
        builder.append(key_time)
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n").append("------");
        trackingDataList.add(builder.toString());
    }

    /**
     * Builds the same record as the four-argument overload, but the exposure value differs when
     * isErrorCall is true.
     */
    public static void trackAdShown(int isFromLoad, int adclass, int img_adn, int adcnType, boolean isErrorCall) {
        StringBuilder builder = new StringBuilder();
        builder.append(key_fromload).append(isFromLoad).append("\n");
        builder.append(key_adclass).append(adclass).append("\n");
        builder.append(key_adn).append(img_adn).append("\n");
        builder.append(key_adtype).append(adcnType).append("\n");
        builder.append(key_exposure);
        if (!isErrorCall) {
            builder.append(1).append("\n");
        } else {
            // Appends the string "1" and then the int 1, so the line reads exposure:11 rather than
            // exposure:1, which keeps error-path exposures apart in the log.
            builder.append("1").append(1).append("\n");
        }
        builder.append(key_time).append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n").append("------");
        trackingDataList.add(builder.toString());
    }

    //点击
    public static void trackAdClick(int isFromLoad, int adclass, int img_adn, int adcnType) {
        // Click record: same key order as an exposure record, with click:1 in place of the
        // exposure line.
        StringBuilder builder = new StringBuilder();
        builder.append(key_fromload).append(isFromLoad).append("\n");
        builder.append(key_adclass).append(adclass).append("\n");
        builder.append(key_adn).append(img_adn).append("\n");
        builder.append(key_adtype).append(adcnType).append("\n");
        builder.append(key_click).append(1).append("\n");
        builder.append(key_time).append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n").append("------");
        trackingDataList.add(builder.toString());
    }

    //激励广告的激励回调
    public static void trackAdReward(int isFromLoad, int adclass, int img_adn, int adcnType) {
        StringBuilder builder = new StringBuilder();
        builder.append(key_fromload).append(isFromLoad).append("\n");
        builder.append(key_adclass).append(adclass).append("\n");
        // Here adtype comes before adn, the reverse of the order in the exposure, click and no-ad
        // records.
        builder.append(key_adtype).append(adcnType).append("\n");
        builder.append(key_adn).append(img_adn).append("\n");
        builder.append(key_reward).append(1).append("\n");
        builder.append(key_time).append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n").append("------");
        trackingDataList.add(builder.toString());
    }

    //无广告
    public static void trackNoAd(int isFromLoad, int adclass, int noAd, int img_adn, int adcnType) {
        StringBuilder builder = new StringBuilder();
        builder.append(key_fromload).append(isFromLoad).append("\n");
        builder.append(key_adclass).append(adclass).append("\n");
        builder.append(key_adn).append(img_adn).append("\n");
        builder.append(key_adtype).append(adcnType).append("\n");
        // The noAd value is written as given, with no check on its range.
        builder.append(key_NoAd).append(noAd).append("\n");
        builder.append(key_time).append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n").append("------");
        trackingDataList.add(builder.toString());
    }

    //带失败信息
    public static void trackNoAd(int isFromLoad, int adclass, int noAd, String FailInfo, int img_adn, int adcnType) {
        StringBuilder builder = new StringBuilder();
        builder.append(key_fromload).append(isFromLoad).append("\n");
        builder.append(key_adclass).append(adclass).append("\n");
        builder.append(key_adn).append(img_adn).append("\n");
        builder.append(key_adtype).append(adcnType).append("\n");
        builder.append(key_NoAd).append(noAd).append("\n");
        // FailInfo is appended unchanged: StringBuilder writes a null as "null", and any newline
        // inside the text splits it over several log lines.
        builder.append(key_FailInfo).append(FailInfo).append("\n");
        builder.append(key_time).append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n").append("------");
        trackingDataList.add(builder.toString());
    }

    // 无法显示
    public static void trackAdShowFail(int isFromLoad, int adclass, int showFail, int img_adn, int adcnType) {
        StringBuilder builder = new StringBuilder();
        builder.append(key_fromload).append(isFromLoad).append("\n");
        builder.append(key_adclass).append(adclass).append("\n");
        // As in the reward record, adtype is written before adn here.
        builder.append(key_adtype).append(adcnType).append("\n");
        builder.append(key_adn).append(img_adn).append("\n");
        builder.append(key_ShowFail).append(showFail).append("\n");
        builder.append(key_time).append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n").append("------");
        trackingDataList.add(builder.toString());
    }

    //带失败信息
    public static void trackAdShowFail(int isFromLoad, int adclass, int showFail, String FailInfo, int img_adn, int adcnType) {
        StringBuilder builder = new StringBuilder();
        builder.append(key_fromload).append(isFromLoad).append("\n");
        builder.append(key_adclass).append(adclass).append("\n");
        builder.append(key_adtype).append(adcnType).append("\n");
        builder.append(key_adn).append(img_adn).append("\n");
        builder.append(key_ShowFail).append(showFail).append("\n");
        // Same record as the five-argument overload, plus a FailInfo line placed before the time
        // line.
        builder.append(key_FailInfo).append(FailInfo).append("\n");
        builder.append(key_time).append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("\n").append("------");
        trackingDataList.add(builder.toString());
    }


    /**
     * Does nothing when the buffer is empty; otherwise writes every buffered record, each followed
     * by a newline, into one new file.
     */
    public static void saveAdTracker(Context context) {
        if (trackingDataList == null || trackingDataList.isEmpty()) return;
        // The directory path ends with a separator so a file name can be added directly; the
        // directory is not created here, so if it is absent FileWriter throws and the records stay
        // buffered.
        String path = context.getFilesDir().getPath() + File.separator + Const.dBholderAdTrackLog + File.separator;
        // The file name carries the current millisecond time, and append mode means a second save
        // in the same millisecond adds to that file instead of replacing it.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(path + "Ad_track_" + System.currentTimeMillis() + ".log", true))) {
            for (String str : trackingDataList) {
                writer.append(str).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Returning before clear keeps the records in memory, so a later call can try to write
            // them again.
            return;
        }
        // The list is cleared only after the writer has closed without error.
        trackingDataList.clear();
    }

    public static void uploadAdTrack(Context context) {
        String path = context.getFilesDir().getPath() + File.separator + Const.dBholderAdTrackLog + File.separator;
        File file = new File(path);
        File[] fileList;
        // listFiles returns null when the directory does not exist or cannot be read, which ends
        // the upload with nothing sent.
        if ((fileList = file.listFiles()) == null) return;
        Logger.i(TAG, "file.length===" + fileList.length);
        if (fileList.length == 0) return;
        for (int i = 0; i < fileList.length; i++) {
            StringBuilder stringBuilder = new StringBuilder();
            String str = fileList[i].getName();
            // contains(".log") accepts the text anywhere in the name, not only as the suffix.
            if (str.contains(".log")) {
                Logger.i(TAG, "str===" + str);
                try (BufferedReader reader = new BufferedReader(new FileReader(path + str))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line).append("\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // break ends the whole loop, so after one read failure the remaining files
                    // wait for a later call.
                    break;
                }
                // An empty file is neither sent nor deleted.
                if (stringBuilder.length() > 0) {
                    // The body is form-style: device id, Android id, a fixed market id and the log
                    // text; only the log text goes through PhpUpSuggest.encode.
                    String sendParamWithImeiAndAndroidid = "imei=" + Utils.getDeviceID_XML(context)
                            + "&androidid=" + Utils.getAndroidID(context)
                            + "&marketid=" + "UserMy"
                            + "&tracklog=" + PhpUpSuggest.encode(stringBuilder.toString());
                    // Sending runs on its own thread and the file is deleted only there, so the
                    // file stays in the directory until the server confirms it.
                    sendDataToServer(sendParamWithImeiAndAndroidid, path + str);
                }

            }
        }
    }

    /**
     * Runs the request on a new thread so the caller never waits on the network; filePath names
     * the log file to delete on success.
     */
    private static void sendDataToServer(String sendParamWithImeiAndAndroidid, String filePath) {
        new Thread() {
            @Override
            public void run() {
                HttpsURLConnection http = null;
                try {
                    // Posts to a fixed HTTPS tracking endpoint.
                    URL mURL = new URL("https://www.signaltrack.example/php/signaltest/ad_track_signal.php");
                    http = (HttpsURLConnection) mURL.openConnection();
                    // Output must be enabled before getOutputStream can write the request body.
                    http.setDoOutput(true);/*默认 false*/
                    http.setRequestMethod("POST"); // 设置访问提交模式，注意大写
                    // Connect and read each time out after 10000 ms, and a timeout is caught
                    // below, which keeps the file.
                    http.setConnectTimeout(10000);// 连接时间
                    http.setReadTimeout(10000);// 读取时间
                    try (OutputStream out = http.getOutputStream()) {/*关闭流对象*/
                        // 向对象输出流写出数据，这些数据将存到内存缓冲区中
                        out.write(sendParamWithImeiAndAndroidid.getBytes());
                        out.flush();/*清空缓冲区,发送数据*/
                    }
                    // Any code other than 200 is only logged, and the file stays for the next
                    // upload.
                    if (http.getResponseCode() == 200) {/*响应码*/
                        Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                        StringBuilder response = new StringBuilder();/*存放从服务器获取到的消息*/
                        String line;
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()))) {/*获取回执消息*/
                            while ((line = reader.readLine()) != null) {/*循环获取服务器响应消息*/
                                response.append(line);
                            }
                        }
                        String returnResultString = response.toString();
                        Logger.i(TAG, "inSert returnResultString in register-------------" + returnResultString);
                        // An empty body leaves the file in place.
                        if (TextUtils.isEmpty(returnResultString)) return;
                        // Invalid JSON or a missing back_ifinsert key throws, the exception is
                        // caught below and the file is kept.
                        JSONObject jsonObject = new JSONObject(returnResultString);
                        int back_ifinsert = jsonObject.getInt("back_ifinsert");/*根据key的名字获取值*/
                        // Only the value 1 counts as stored; any other value keeps the file to be
                        // sent again.
                        if (back_ifinsert == 1) {
                            Logger.i(TAG, "执行了");
                            deleteLogFile(filePath);
                        }
                    } else {
                        Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (http != null) {
                        // Disconnect runs in finally, so the connection is released on success and
                        // on any exception.
                        http.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * A file that is already gone does nothing, and a failed delete is silent.
     */
    private static void deleteLogFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.delete()) {
                Logger.i(TAG, "删除成功");
            }
        }
    }

}
