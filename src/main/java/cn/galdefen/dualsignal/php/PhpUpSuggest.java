/*
 * Submits feedback text and a contact email, together with device identifiers, to a server, and
 * shows the outcome in a toast. upPost waits for a usable device id, retrying up to three times 10
 * s apart. It then builds a form body in which encode escapes the user-typed fields. dopost posts
 * that body on a new thread and parses back_ifinsert. Code 1 shows a success toast and closes the
 * Activity, code 0 shows a failure toast, and any exception also shows the failure toast. The
 * connection is disconnected in finally on every path.
 */
package cn.galdefen.dualsignal.php;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class PhpUpSuggest {
	private static final String TAG = "PhpUpSuggest";
	private final Activity activity;
	private String suggestContent;
	private String mailContent;
	private final Handler handler = new Handler();

	public PhpUpSuggest(Activity activity, String suggestContent, String mailContent) {
		this.activity = activity;
		this.suggestContent = suggestContent;
		this.mailContent = mailContent;
	}

	Runnable repeat_do_task = new Runnable() {
		@Override
		public void run() {
			upPost();
		}
	};

	public void upPost() {
		String imei = Utils.getDeviceID(activity);
		mHandler = new FHandler(activity);
		String androidid = Utils.getAndroidID(activity);
		// The string "getException" from getDeviceID means the id could not be read. retryCount 0,
		// 1 and 2 each post one delayed retry, and after that nothing is submitted.
		if (imei.equals("getException")) {
			if (retryCount < 3) {
				handler.postDelayed(repeat_do_task, 10 * 1000);
				retryCount++;
			}
		} else {
			// Only the two user-typed fields pass through encode. Example: "a&b=c" becomes
			// "a%26b%3Dc", so it stays one form value. imei and androidid go in as they are.
			String postStr = "imei=" + imei + "&androidid=" + androidid + "&suggestcontent=" + encode(suggestContent) + "&suggestmail=" + encode(mailContent);
			dopost(postStr);
		}

	}

	// 表单参数按 UTF-8 编码，避免内容中的 & = + 破坏请求
	public static String encode(String value) {
		// String.valueOf turns null into the text "null", so a null field is sent as that word
		// rather than throwing.
		String str = String.valueOf(value);
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch only satisfies the checked
			// exception and returns the text unescaped.
			return str;
		}
	}

	public void dopost(final String postStr) {
		new Thread() {
			@Override
			public void run() {
				HttpsURLConnection http = null;
				try {
					String suggestUrl = "https://www.signal-server.example/php/signaltest/insertsuggest_signal.php";


					URL url;
					url = new URL(suggestUrl);
					// 将url 以 open方法返回的urlConnection 连接强转为HttpsURLConnection连接。
					http = (HttpsURLConnection) url.openConnection();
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
					if (http.getResponseCode() == 200) {
						Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

					} else {
						Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

					}
					// The body is read for any status. For status 400 and above, getInputStream
					// throws, and the catch shows the failure toast.
					BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					String returnResultString = sb.toString();
					Log.i(TAG, "inSert returnResultString in register-------------" + returnResultString);


					// An empty body, or any back_ifinsert other than 1 or 0, shows no toast and
					// leaves the screen open.
					if (!TextUtils.isEmpty(returnResultString)) {
						JSONObject obj;
						obj = new JSONObject(returnResultString);
						int result = obj.getInt("back_ifinsert");

						if (result == 1) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, activity.getString(R.string.suggest_submit_success_str), Toast.LENGTH_SHORT).show();
									// The Activity is finished only after a confirmed success, so
									// on failure the user's typed text stays on screen.
									activity.finish();
								}
							});

						} else if (result == 0) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, activity.getString(R.string.suggest_submit_fail_str), Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, activity.getString(R.string.suggest_submit_fail_str), Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// The null check is needed because openConnection or the URL constructor can
					// fail before http is assigned.
					if (http != null) {
						http.disconnect();
					}
				}
			}
		}.start();
	}

	private Handler mHandler;

	/**
	 * Same resend logic as in PhpUpCheckUser: what 2 with obj "1" calls upPost again, at most five
	 * times per instance through sendCount.
	 */
	private class FHandler extends Handler {
		private WeakReference<Activity> reference;

		public FHandler(Activity activity) {
			reference = new WeakReference<Activity>(activity);
		}

		public void handleMessage(Message msg) {
			String result = "";
			if (msg.what == 2) {
				result = (String) msg.obj;
				if (result != null) {
					if (result.equals("1")) {
						if (sendCount < 5) {
							upPost();
							sendCount++;
						}
					}
				}
			}
		}
	}

	int retryCount = 0;
	int sendCount = 0;
}
