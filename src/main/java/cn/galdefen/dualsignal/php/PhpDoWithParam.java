/*
 * Sends a caller-built POST body to one fixed HTTPS endpoint on a new background thread, then
 * copies parts of the JSON reply into the "xml_bridge" preferences. The reply's back_ifinsert
 * value picks the branch. A value of 1 saves the server's current time. A value of 3 saves the
 * daily entry count and sets a mark flag. A value of 2 saves the count only. Nothing is returned
 * to the caller, so results are read later from preferences, and any failure leaves them
 * unchanged.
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

/**
 * 每次从PHP获取时间或者是尝试更新次数的PHP页面
 *
 */
public class PhpDoWithParam {
	private static final String TAG = "PhpDoWithParam";

	/**
	 * The constants below are the values compared against back_ifinsert in the server reply.
	 */
	public static final String dotype="dotype";
	public static final int dotype_getCurrent_From_PHP=1;//表示进行了首次从网站获取时间
	public static final int dotype_try_update_usetimes=2;//尝试用次数进行了更新。
	public static final int dotype_reset_numofEnter=3;//重置今日登录次数。
	
	
	/**
	 * Returns at once, because the request runs on its own thread and Android does not allow
	 * network access on the main thread; params is written verbatim, so it must already be encoded
	 * as the server expects.
	 */
	public static void doWithParam(final Context context,final String params) {
		new Thread() {

			@Override
			public void run() {

				try {

					URL url = new URL("https://www.app-backend.example/php/signaltest/do_with_param_signal.php");
					HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url
							.openConnection();
					// 设置允许输出
					httpsURLConnection.setDoOutput(true);
					httpsURLConnection.setRequestMethod("POST");
					httpsURLConnection.setConnectTimeout(10 * 1000);
					httpsURLConnection.setReadTimeout(10 * 1000);

					// 获取输出流
					OutputStream out = httpsURLConnection.getOutputStream();
					// The body is sent exactly as given, with no added encoding or separators.
					out.write(params.getBytes());
					out.flush();
					out.close();

					// Calling getResponseCode sends the request and waits for the status; only a
					// 200 reply is read and parsed.
					if (httpsURLConnection.getResponseCode() == 200) {

						Log.i(TAG,
								"register http.getResponseCode()------------------"
										+ httpsURLConnection.getResponseCode());
						BufferedReader br = new BufferedReader(
								new InputStreamReader(
										httpsURLConnection.getInputStream()));
						String temp;
						StringBuilder sb = new StringBuilder();
						try {
							// readLine drops line breaks, so a reply spread over several lines is
							// joined into one string before JSON parsing.
							while ((temp = br.readLine()) != null) {
								sb.append(temp);
							}
						} finally {
							// The nested finally still disconnects the connection even if closing
							// the reader throws.
							try {
								br.close();
							} finally {
								httpsURLConnection.disconnect();
							}
						}
						String resultString = sb.toString();
						Log.i(TAG, "inSert returnResultString in register-------------"
								+ resultString);
						// An empty reply ends the thread quietly and writes no preferences.
						if (TextUtils.isEmpty(resultString)) {
							return;
						}
						
						JSONObject jsonObject=new JSONObject(resultString);
						// getInt throws if back_ifinsert is missing, and the catch below swallows
						// it, so nothing is stored.
						int result=jsonObject.getInt("back_ifinsert");
						//首次从网站获取时间点的返回结果
						if(result==dotype_getCurrent_From_PHP){
							// The has() checks let the server omit fields; a missing field keeps
							// the old preference value.
							if(jsonObject.has("back_current_time")){
								long timePoint=jsonObject.getLong("back_current_time");
								PrefXML.putPref(context, "xml_bridge", "xml_bridge_first_current_from_php_key", timePoint);
							}
						}
						//重置了每天进入应用的次数
						else if(result==dotype_reset_numofEnter){
							if(jsonObject.has("back_NumOfEnter")){
								int numOfEnter=jsonObject.getInt("back_NumOfEnter");
								PrefXML.putPref(context, "xml_bridge", "xml_bridge_NumOfEnter_everyday_key", numOfEnter);
								// Only this reset branch sets the mark flag; branch 2 below
								// updates the count without it.
								PrefXML.putPref(context, "xml_bridge", "xml_bridge_ifmark_numOfEnter_key", true);
								Logger.i(TAG, "dotype_reset_numofEnter-每天进入应用的次数NumOfEnter--(首次进入或被重置了)--"+numOfEnter);
							}
							
							if(jsonObject.has("back_ifinsertOk")){
								int signal_dowithparam_insert_back=jsonObject.getInt("back_ifinsertOk");
								// Only 1 and 0 are logged; any other value is ignored.
								if (signal_dowithparam_insert_back == 1) {
									Logger.i(TAG, "dotype_reset_numofEnter-"+"在signal_dowithparam表里插入记录成功----次数是1次");
								} else if (signal_dowithparam_insert_back == 0) {
									Logger.i(TAG, "dotype_reset_numofEnter-"+"在signal_dowithparam表里插入记录失败----");
								}
							}
							if(jsonObject.has("back_ifUpdateTimeOk")){
								int if_signal_dowithparam_update_back=jsonObject.getInt("back_ifUpdateTimeOk");
								if (if_signal_dowithparam_update_back == 1) {
									Logger.i(TAG, "dotype_reset_numofEnter-signal_dowithparam表里有记录，更新次数成功----");
								} else if (if_signal_dowithparam_update_back == 0) {
									Logger.i(TAG, "dotype_reset_numofEnter-signal_dowithparam表里有记录，更新次数失败----");
								}
							}
						}
						//尝试更新次数的返回结果
						else if(result==dotype_try_update_usetimes){
							// Same count handling as the reset branch, but without setting the
							// mark flag.
							if(jsonObject.has("back_NumOfEnter")){
								int numOfEnter=jsonObject.getInt("back_NumOfEnter");
								PrefXML.putPref(context, "xml_bridge", "xml_bridge_NumOfEnter_everyday_key", numOfEnter);
								Logger.i(TAG, "每天进入应用的次数NumOfEnter----"+numOfEnter);
							}
							
							if(jsonObject.has("back_ifinsertOk")){
								int signal_dowithparam_insert_back=jsonObject.getInt("back_ifinsertOk");
								if (signal_dowithparam_insert_back == 1) {
									Logger.i(TAG, "在signal_dowithparam表里插入记录成功----次数是1次");
								} else if (signal_dowithparam_insert_back == 0) {
									Logger.i(TAG, "在signal_dowithparam表里插入记录失败----");
								}
							}
							if(jsonObject.has("back_ifUpdateTimeOk")){
								int if_signal_dowithparam_update_back=jsonObject.getInt("back_ifUpdateTimeOk");
								if (if_signal_dowithparam_update_back == 1) {
									Logger.i(TAG, "signal_dowithparam表里有记录，更新次数成功----");
								} else if (if_signal_dowithparam_update_back == 0) {
									Logger.i(TAG, "signal_dowithparam表里有记录，更新次数失败----");
								}
							}
						}
						
					} else {
						Log.i(TAG,
								"register http.getResponseCode()------------------"
										+ httpsURLConnection.getResponseCode());
					}
				} catch (Exception e) {
					// A timeout of 10 s, a bad reply or a JSON error all end here, with the trace
					// printed and no retry.
					e.printStackTrace();
				}

			}
		}.start();
	}

}
