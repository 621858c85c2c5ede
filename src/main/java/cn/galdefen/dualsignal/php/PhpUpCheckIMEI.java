/*
 * Sends this device's identifier to a server check endpoint on a background thread and records the
 * outcome in the "isGooglePHP" preferences. upPost reads the id through Utils.getDeviceID and
 * passes an "imei=" form body to dopost. dopost makes an HTTPS POST and reads the reply only on
 * HTTP 200. It then marks key38 and maps the JSON field back_ifinsert onto key37. Both preference
 * writes for the result are sent to the UI thread with runOnUiThread, so the Context given must be
 * an Activity.
 */
package cn.galdefen.dualsignal.php;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class PhpUpCheckIMEI {
	private static final String TAG = "PhpUpCheckIMEI";

	private final Context context;
	/**
	 * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000. It is public and static, so a
	 * change here affects every instance of this class.
	 */
	public static long timer = 2 * 60 * 60 * 1000;
	/**
	 * Static and shared by all instances and threads. The start value 4 matches neither handled
	 * code (1 or 0), and each parsed reply overwrites it.
	 */
	static int returnResult = 4;

	public PhpUpCheckIMEI(Context context) {
		this.context = context;
	}

	public void upPost() {
		// The cast runs on the caller's thread before any network work starts, so a non-Activity
		// Context fails here with a ClassCastException.
		String imei = Utils.getDeviceID((Activity) context);
		String postStr = "imei=" + imei;
		dopost(postStr);
	}

	public void dopost(final String postStr) {
		new Thread() {
			@Override
			public void run() {
				try {
					String registerurl = "https://www.signal-server.example/php/signaltest/check_imei_signal.php";
					URL url;
					url = new URL(registerurl);
					// 将url 以 open方法返回的urlConnection 连接强转为HttpsURLConnection连接。
					HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
					// 设置向HttpUrlConnection输出
					// 设置请求方式为 "POST"
					// 设置连接主机超时 （单位：毫秒）
					// 设置从主机读取数据超时 （单位：毫秒）
					http.setDoOutput(true);
					http.setRequestMethod("POST");
					http.setConnectTimeout(10000);
					http.setReadTimeout(10000);
					OutputStream os = http.getOutputStream();
					os.write(postStr.getBytes());
					os.flush();
					os.close();
					// The body is read only on a 200 status. Any other status is logged and leaves
					// all preferences unchanged.
					if (http.getResponseCode() == 200) {
						Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
						BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream()));
						StringBuilder sb = new StringBuilder();
						String line;
						while ((line = in.readLine()) != null) {
							sb.append(line);
						}
						in.close();
						http.disconnect();
						String returnResultString = sb.toString();
						Log.i(TAG, "inSert returnResultString in register-------------" + returnResultString);
						// key38 is set true after any 200 reply, before the body is parsed, so an
						// empty or malformed body still sets it.
						PrefXML.putPref(context, "isGooglePHP", "key38", true);

						if (!TextUtils.isEmpty(returnResultString)) {
							JSONObject obj;
							obj = new JSONObject(returnResultString);
							returnResult = obj.getInt("back_ifinsert");

							if (returnResult == 1) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Logger.i(TAG, "Timer--"+timer);
										// elapsedRealtime counts milliseconds since boot. One hour
										// after boot, 3,600,000 < 7,200,000, so key37 becomes 2.
										// Three hours after boot, key37 becomes 1.
										if (SystemClock.elapsedRealtime()<timer){
											PrefXML.putPref(context, "isGooglePHP", "key37", 2);
										}else {
											PrefXML.putPref(context, "isGooglePHP", "key37", 1);
										}
									}
								});

							} else if (returnResult == 0) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PrefXML.putPref(context, "isGooglePHP", "key37", 1);
									}
								});
							}
						}
					} else {
						Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());
					}
				} catch (Exception e1) {
					// Network failures and JSON errors, such as a missing back_ifinsert, end here.
					// They are only printed, and nothing is retried.
					e1.printStackTrace();
				}
			}
		}.start();
	}
}
