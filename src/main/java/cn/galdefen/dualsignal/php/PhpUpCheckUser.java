/*
 * Checks a username with the server and copies the reply's account fields (email, username, VIP
 * type) into the "isGooglePHP" preferences. It then makes at most one follow-up request, chosen by
 * VIP type. upPost waits for a usable device id, retrying through a Handler, and then calls dopost
 * with the username. On back_ifinsert 1, the UI thread chooses the next step: VIP types 1 and 2
 * upload VIP details through up_vip_info2, type 3 sets key35, and type 0 calls checkin_checkuser.
 * up_vip_info2 may itself call checkin_checkuser when it gets -3. Each request runs on its own new
 * Thread and hands preference writes back through runOnUiThread. The static returnResult, vip_type
 * and vip_phoneNum are shared across instances and threads.
 */
package cn.galdefen.dualsignal.php;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class PhpUpCheckUser {
	private static final String TAG = "PhpUpCheckUser";

	private final Activity activity;
	/**
	 * new Handler() takes the Looper of the thread that builds this object, so construction must
	 * happen on a thread with a Looper, such as the UI thread. The delayed retries in upPost run
	 * on that thread.
	 */
	private final Handler handler = new Handler();
	static int returnResult = 4;
	/**
	 * Static, so when a reply lacks vip_type or vip_phonenum, the value left by an earlier reply
	 * (or 0) is used.
	 */
	static int vip_type;
	static int vip_phoneNum;


	/**
	 * email_str is written by the worker thread in dopost and read later by the UI runnable that
	 * stores key39.
	 */
	private String username, email_str;

	public PhpUpCheckUser(Activity activity, String username) {
		this.activity = activity;
		this.username = username;
	}

	public static long timer = 2 * 60 * 60 * 1000;
	/**
	 * Posting this runnable re-enters upPost, which closes the retry loop for a missing device id.
	 */
	Runnable repeat_do_task = new Runnable() {
		@Override
		public void run() {
			upPost();
		}
	};

	/**
	 * Utils.getDeviceID returns "getException" when it cannot read the id. Retries are posted 10 s
	 * apart while retryCount is 0, 1 or 2. Once it reaches 3, nothing more is posted, so there are
	 * at most four attempts. The request body carries only the username, not the device id.
	 */
	public void upPost() {
		String imei = Utils.getDeviceID(activity);
		// mHandler is replaced with a new FHandler on every call, including each retry.
		mHandler = new FHandler(activity);
		Utils.getAndroidID(activity);
		if (imei.equals("getException")) {
			if (retryCount < 3) {
				handler.postDelayed(repeat_do_task, 10 * 1000);
				retryCount++;
			}
		} else {
			String postStr = "username=" + username;
			dopost(postStr);
		}

	}


	public void dopost(final String postStr) {
		new Thread() {
			@Override
			public void run() {
				try {
					String registerurl = "https://www.signal-server.example/php/signaltest/check_user_signal.php";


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
					// Unlike the 200-only read in checkin_checkuser, the body is read for every
					// status. For status 400 and above, getInputStream throws and control goes to
					// the catch.
					if (http.getResponseCode() == 200) {
						Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

					} else {
						Log.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

					}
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


					if (!TextUtils.isEmpty(returnResultString)) {
						JSONObject obj = new JSONObject(returnResultString);
						// getInt throws when back_ifinsert is missing, which skips every
						// preference write. The three optional fields below are read only when
						// present.
						returnResult = obj.getInt("back_ifinsert");
						if (obj.has("vip_type")) {
							vip_type = obj.getInt("vip_type");
							Log.i(TAG, "vip_type-------------" + vip_type);
						}
						if (obj.has("vip_phonenum")) {
							vip_phoneNum = obj.getInt("vip_phonenum");
							Log.i(TAG, "vip_phoneNum-------------" + vip_phoneNum);
						}
						if (obj.has("email")) {
							email_str = obj.getString("email");
							Log.i(TAG, "email_str-------------" + email_str);
						}


						// All UI work here is queued from the worker thread. key39, key32 and
						// key33 are written first, and then vip_type picks at most one follow-up.
						if (returnResult == 1) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String imeistr = "";
									PrefXML.putPref(activity, "isGooglePHP", "key39", email_str);
									PrefXML.putPref(activity, "isGooglePHP", "key32", username);
									PrefXML.putPref(activity, "isGooglePHP", "key33", vip_type);
									if(vip_type==2){
										// Example: with vip_type 2 and vip_phoneNum 3 the body
										// ends "&viptype=2&vipphonenum=3". Type 1 leaves out the
										// vipphonenum field.
										imeistr="imei="+Utils.getDeviceID(activity)+"&androidid="+Utils.getAndroidID(activity)+"&username="+username+"&viptype="+vip_type+"&vipphonenum="+vip_phoneNum;
										up_vip_info2(imeistr);
									}
									if(vip_type==1){
										imeistr="imei="+Utils.getDeviceID(activity)+"&androidid="+Utils.getAndroidID(activity)+"&username="+username+"&viptype="+vip_type;
										up_vip_info2(imeistr);
									}
									if(vip_type==3){
										PrefXML.putPref(activity, "isGooglePHP", "key35", 1);
									}
									if(vip_type==0){
										// This body uses getDeviceID_XML instead of getDeviceID
										// and adds the fixed marketid and action fields expected
										// by the check-in endpoint.
										imeistr="imei="+Utils.getDeviceID_XML(activity)+"&androidid="+Utils.getAndroidID(activity)+"&marketid=UserMy&username="+username+"&action=checkin_checkuser";
										checkin_checkuser(imeistr);
									}
								}
							});
						} else if (returnResult == -1) {
							// back_ifinsert -1 clears the stored account: key35 and key33 become
							// 0, and key32 and key39 become empty. Other codes besides 1 and -1
							// change nothing.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									PrefXML.putPref(activity, "isGooglePHP", "key35", 0);
									PrefXML.putPref(activity, "isGooglePHP", "key32", "");
									PrefXML.putPref(activity, "isGooglePHP", "key39", "");
									PrefXML.putPref(activity, "isGooglePHP", "key33", 0);
								}
							});

						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Posts postStr to the check-in endpoint and reads the reply only on HTTP 200. Codes 1 and -1
	 * both set key33 to -1, set key35 to 1 or 0 respectively, and copy back_expiryTime into key40
	 * when it is present. Code -3 sets key35 to 0 and clears key40. Any other code changes
	 * nothing.
	 */
	public void checkin_checkuser(final String postStr) {
		new Thread() {
			@Override
			public void run() {
				try {
					String registerurl = "https://www.signal-server.example/php/signaltest/checkin_version2_signal.php";


					URL url;
					url = new URL(registerurl);


					// 将url 以 open方法返回的urlConnection 连接强转为HttpsURLConnection连接。
					final HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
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
						Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

						BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream()));
						StringBuilder sb = new StringBuilder();
						String line;
						while ((line = in.readLine()) != null) {
							sb.append(line);
						}
						in.close();
						http.disconnect();
						String returnResultString = sb.toString();
						Logger.i(TAG, "inSert returnResultString in register-------------" + returnResultString);


						// There is no empty-body check here, unlike dopost. An empty reply makes
						// the JSONObject constructor throw, and control goes to the catch. obj is
						// effectively final, so the UI runnables can read it.
						JSONObject obj = new JSONObject(returnResultString);
						int back_result = obj.getInt("back_ifinsert");
						if (back_result == 1) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Writing -1 overwrites the vip_type that dopost stored in
									// key33 just before calling this method.
									PrefXML.putPref(activity, "isGooglePHP", "key33", (-1));
									PrefXML.putPref(activity, "isGooglePHP", "key35", 1);
									if (obj.has("back_expiryTime")) {
										try {
											String back_expiryTime = obj.getString("back_expiryTime");
											PrefXML.putPref(activity, "isGooglePHP", "key40", back_expiryTime);

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								}
							});
						} else if (back_result == -1) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									PrefXML.putPref(activity, "isGooglePHP", "key33", (-1));
									PrefXML.putPref(activity, "isGooglePHP", "key35", 0);

									if (obj.has("back_expiryTime")) {
										try {
											String back_expiryTime = obj.getString("back_expiryTime");
											PrefXML.putPref(activity, "isGooglePHP", "key40", back_expiryTime);

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								}
							});
						} else if (back_result == -3) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									PrefXML.putPref(activity, "isGooglePHP", "key35", 0);
									PrefXML.putPref(activity, "isGooglePHP", "key40", "");

								}
							});
						}
					} else {
						Logger.i(TAG, "register http.getResponseCode()------------------" + http.getResponseCode());

					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Uploads VIP details after login and sets key35 from the reply. Codes 1, 0, -1 and -2 all set
	 * it to 1. Code -3 sets it to 0 and starts checkin_checkuser from the UI thread, which opens
	 * its own worker thread. It also overwrites the shared static returnResult.
	 */
	public void up_vip_info2(final String postStr) {
		new Thread() {
			@Override
			public void run() {
				try {
					String registerurl = "https://www.signal-server.example/php/signaltest/up_vip_info_when_login_signal.php";

					URL url;
					url = new URL(registerurl);

					// 将url 以 open方法返回的urlConnection 连接强转为HttpsURLConnection连接。
					final HttpsURLConnection http = (HttpsURLConnection) url.openConnection();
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


					JSONObject obj = new JSONObject(returnResultString);
					returnResult = obj.getInt("back_ifinsert");
					if (returnResult == 1 || returnResult == 0 || returnResult == -1 || returnResult == -2) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PrefXML.putPref(activity, "isGooglePHP", "key35", 1);

							}
						});
					} else if (returnResult == -3) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PrefXML.putPref(activity, "isGooglePHP", "key35", 0);
								String imeistr = "imei="+Utils.getDeviceID_XML(activity)+"&androidid="+Utils.getAndroidID(activity)+"&marketid=UserMy&username="+username+"&action=checkin_checkuser";
								checkin_checkuser(imeistr);
							}
						});
					}

					if (returnResult == 1) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					} else if (returnResult == 0) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					} else if (returnResult == -1) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					} else if (returnResult == -2) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					} else if (returnResult == -3) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}.start();
	}

	private Handler mHandler;

	/**
	 * Handles a message whose what is 2 and whose obj is the string "1" by calling upPost again.
	 * sendCount allows five such resends, for counts 0 through 4.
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

	/**
	 * Both counters belong to the instance and are never reset, so the three retries and five
	 * resends cover this object's whole lifetime.
	 */
	int retryCount = 0;
	int sendCount = 0;
}
