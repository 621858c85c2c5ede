/*
 * Posts params to a caller-given HTTPS URL on a background thread. When the JSON reply has
 * back_ifinsert equal to 1 and first_key is "key01", it records in the "isGooglePHP" preferences
 * that the insert succeeded, together with androidID. Any other reply is only logged. The outer
 * finally disconnects the connection on every path, including errors and early returns.
 */
package cn.galdefen.dualsignal.php;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class PhpPostParams {

	/**
	 * params is written unchanged as the body; first_key picks which preference set to write and
	 * must not be null, or equals throws and nothing is stored.
	 */
	public static void dopost(final Context context, final String urlstr, final String params, final String androidID, final String first_key) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpsURLConnection httpsURLConnection = null;
				try {
					URL url = new URL(urlstr);
					httpsURLConnection = (HttpsURLConnection) url
							.openConnection();
					// 设置允许输出
					httpsURLConnection.setDoOutput(true);
					httpsURLConnection.setRequestMethod("POST");
					httpsURLConnection.setConnectTimeout(10 * 1000);
					httpsURLConnection.setReadTimeout(10 * 1000);

					// 获取输出流
					OutputStream out = httpsURLConnection.getOutputStream();
					// The body is written before logging, so a write failure skips the log line
					// and goes straight to the catch.
					out.write(params.getBytes());
					out.flush();
					out.close();
					Logger.i("jjj",
							"params in PhpPostParams------------------"
									+ params);
					// Only status 200 is read; any other status is logged and the reply is left
					// unread.
					if (httpsURLConnection.getResponseCode() == 200) {

						Logger.i("test",
								"PhpPostParams http.getResponseCode()------------------"
										+ httpsURLConnection.getResponseCode());
						BufferedReader br = new BufferedReader(
								new InputStreamReader(
										httpsURLConnection.getInputStream()));
						String temp;
						StringBuilder sb = new StringBuilder();
						try {
							while ((temp = br.readLine()) != null) {
								sb.append(temp);
							}
						} finally {
							// Only the reader is closed here; the connection itself is closed in
							// the outer finally.
							br.close();
						}
						String resultString = sb.toString();
						Log.i("jjj",
								"inSert returnResultString in PhpPostParams-------------"
										+ resultString);
						if (TextUtils.isEmpty(resultString)) {
							// Returning here still runs the outer finally, which disconnects the
							// connection.
							return;
						}
						JSONObject jsonObject = new JSONObject(resultString);
						int result = jsonObject.getInt("back_ifinsert");
						// Any back_ifinsert value other than 1 stores nothing.
						if (result == 1) {

							if (first_key.equals("key01")) {
								// key01 stores the string "1" as a marker, key31 the device id
								// passed in, and key41 a fixed label.
								PrefXML.putPref(context, "isGooglePHP", "key01",
										"1");
								PrefXML.putPref(context, "isGooglePHP", "key31",
										androidID);
								PrefXML.putPref(context, "isGooglePHP", "key41",
										"UserMy");

								Log.i(
										"jjj",
										"Desc Insert returnResult in PhpPostParams-------------"
												+ result + "----key-----"
												+ first_key);

							}

						}

					} else {

						Logger.i("test",
								"PhpPostParams http.getResponseCode()------------------"
										+ httpsURLConnection.getResponseCode());
					}
				} catch (Exception e) {
					// Exceptions are only printed, and the finally block still disconnects a
					// connection that was opened.
					e.printStackTrace();
				} finally {
					if (httpsURLConnection != null) {
						httpsURLConnection.disconnect();
					}
				}

			}
		}).start();
	}



}
