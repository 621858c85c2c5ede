package cn.galdefen.dualsignal;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.location.GnssStatus;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.view.GpsSkyView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives GNSS status and network fixes, keeps per-constellation counts and average signal
 * strength, writes them to the database and feeds the sky view and satellite list. All work runs
 * on mHandler's thread, and the UI is updated by posting back to the activity.
 */
public class GpsFragment extends Fragment implements GpsInfoListener {
	private SQLiteDatabase db;
	private Handler mHandler;

	private GpsSkyView mGpsSkyView; //自定义的卫星图控件
	private SatelliteStatusAdapter mGnssAdapter;
	private int value_inused_count;
	private int value_inview_count;

	private float cn0InViewRealtime = 0;
	private float cn0InUsedRealtime = 0;

	private ArrayList<HashMap<String, Object>> infoGpsList = new ArrayList<HashMap<String, Object>>();

	//实时更新数据到 GpsFragment
	private String value_inused_count_gps       = "-";
	private String value_inview_count_gps  	    = "-";

	private String value_inused_count_glonass   = "-";
	private String value_inview_count_glonass   = "-";

	private String value_inused_count_galileo   = "-";
	private String value_inview_count_galileo   = "-";

	private String value_inused_count_beidou    = "-";
	private String value_inview_count_beidou    = "-";

	private String value_inused_count_qzss      = "-";
	private String value_inview_count_qzss      = "-";

	private String value_inused_count_irnss     = "-";
	private String value_inview_count_irnss     = "-";

	ArrayList<HashMap<String, Object>> listItems_insert_all = new ArrayList<HashMap<String, Object>>();

	private String latitude_netloc;
	private String longitude_netloc;
	private String value_address_str;
	private String locTypeSdk;
	private String loctype;
	private String latitude_netloc_android;
	private String longitude_netloc_android;

	private String accuracy_h_netloc;

	private boolean ifVisibleGpsFragment = false;
	int m = 0;

	private float mCn0UsedAvg = 0;
	private float mCn0InViewAvg = 0;

	private String value_mCn0InViewAvg;
	private String value_mCn0UsedAvg;
	@Override
	public void onGnssStatusReceived(GnssStatus gnssStatus) {
		// A detached fragment has no activity to post UI updates to, so the update is dropped.
		if (getActivity() == null) return;
		Runnable task = new Runnable() {
			public void run() {

				m++;
				mCn0InViewAvg = 0;
				mCn0UsedAvg = 0;

				ArrayList<HashMap<String, Object>> listItems_insert = new ArrayList<HashMap<String, Object>>();
				// All satellites from one status update share this timestamp, which ties rows in
				// the satellite table to the matching inuseinview row.
				long currentTime = System.currentTimeMillis();

				for (int i = 0; i < gnssStatus.getSatelliteCount(); i++) {
					//将数据放入List中,之后将使用loop一个个取出来
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("time", currentTime);
					map.put("satelliteid", "" + gnssStatus.getSvid(i));
					map.put("satellitetypeid", "" + gnssStatus.getConstellationType(i));
					map.put("cn0", "" + gnssStatus.getCn0DbHz(i));
					if (Build.VERSION.SDK_INT >= 30) {
						// The baseband value exists only from API 30, so older devices leave the
						// key out and insertDataSet skips that column.
						map.put("basebandcn0", String.valueOf(Utils.formatFloat(1, gnssStatus.getBasebandCn0DbHz(i))));
					}

					if (Build.VERSION.SDK_INT >= 26 && gnssStatus.hasCarrierFrequencyHz(i)) {
						// Hz is converted to MHz, e.g. 1575420000 Hz / 1000 / 1000 = 1575.42
						// before formatting.
						map.put("CF", "" + (Utils.formatFloat(1, gnssStatus.getCarrierFrequencyHz(i) / 1000.0f / 1000.0f)));
					}
					if (gnssStatus.usedInFix(i)) {
						map.put("inused", 1);
					} else {
						map.put("inused", 0);
					}
					map.put("Azimuth", Float.valueOf(gnssStatus.getAzimuthDegrees(i)));
					map.put("Elevation", Float.valueOf(gnssStatus.getElevationDegrees(i)));
					if (gnssStatus.hasEphemerisData(i)) {
						map.put("hasEphemerisData", 1);
					} else {
						map.put("hasEphemerisData", 0);
					}
					if (gnssStatus.hasAlmanacData(i)) {
						map.put("hasAlmanacData", 1);
					} else {
						map.put("hasAlmanacData", 0);
					}


					// The int "inused" is used for counting and storage, and this boolean copy
					// feeds the sky view.
					map.put("ifUsedinFix", gnssStatus.usedInFix(i));
					listItems_insert.add(map);
					listItems_insert_all.add(map);

				}

//[S].去除重复的卫星
				// 使用双重循环去重，时间复杂度为 O(n^2)
				for (int i = 0; i < listItems_insert.size(); i++) {
					Map<String, Object> outerSat = listItems_insert.get(i);

					String outerSatelliteId = (String) outerSat.get("satelliteid");
					String outerSatelliteTypeId = (String) outerSat.get("satellitetypeid");

					// 内部循环，用于比较每对卫星信息
					for (int j = i + 1; j < listItems_insert.size(); j++) {
						Map<String, Object> innerSat = listItems_insert.get(j);
						String innerSatelliteId = (String) innerSat.get("satelliteid");
						String innerSatelliteTypeId = (String) innerSat.get("satellitetypeid");
						int innerSatelliteUsed = (int)innerSat.get("inused");

						// 如果 satelliteid 和 satelliteTypeId 都相同，则移除重复的卫星信息
						if (outerSatelliteId.equals(innerSatelliteId) && outerSatelliteTypeId.equals(innerSatelliteTypeId)) {
							if(innerSatelliteUsed == 0){
								listItems_insert.remove(j);
							}else{
								listItems_insert.remove(i);
							}

						}
					}
				}
//[E].去除重复的卫星

				float cn0sV = 0;   //一次定位卫星总cn0
				float cn0sU = 0;   //一次定位卫星总cn0
				int value_inused = 0;     //一次定位卫星锁定个数
				int value_inused_gps = 0;
				int value_inused_glonass = 0;
				int value_inused_galileo = 0;
				int value_inused_beidou = 0;
				int value_inused_qzss = 0;
				int value_inused_irnss= 0;
				int value_inused_other= 0;

				int value_inview_gps = 0;
				int value_inview_glonass = 0;
				int value_inview_galileo = 0;
				int value_inview_beidou = 0;
				int value_inview_qzss = 0;
				int value_inview_irnss= 0;
				int value_inview_other= 0;

				int value_inview = 0;  //一次定位卫星可视个数

				for (int i = 0; i < listItems_insert.size(); i++) {
					Map<String,Object> gnsss = (Map<String,Object>)listItems_insert.get(i);
					int intValue = (int) gnsss.get("inused");

					if (intValue == 1) {
						value_inused++;
						String cn0sUsed = (String)gnsss.get("cn0");
						cn0sU = cn0sU + Float.parseFloat(cn0sUsed);

						// These strings are the GnssStatus constellation constants, so GPS is 1,
						// GLONASS 3, QZSS 4, BeiDou 5, Galileo 6 and IRNSS 7. Any other type is
						// counted as other.
						switch ((String) gnsss.get("satellitetypeid")) {
							case "1":
								value_inused_gps++;
								break;
							case "3":
								value_inused_glonass++;
								break;
							case "5":
								value_inused_beidou++;
								break;
							case "6":
								value_inused_galileo++;
								break;
							case "4":
								value_inused_qzss++;
								break;
							case "7":
								value_inused_irnss++;
								break;
							default:
								value_inused_other++;
								break;
						}

					}

					// A satellite reporting exactly 0.0 is listed but not heard, so it is not
					// counted as in view.
					if(!((String)gnsss.get("cn0")).equals("0.0")){
						switch ((String) gnsss.get("satellitetypeid")) {
							case "1":
								value_inview_gps++;
								break;
							case "3":
								value_inview_glonass++;
								break;
							case "5":
								value_inview_beidou++;
								break;
							case "6":
								value_inview_galileo++;
								break;
							case "4":
								value_inview_qzss++;
								break;
							case "7":
								value_inview_irnss++;
								break;
							default:
								value_inview_other++;
								break;
						}
					}

					String cn0sView = (String)gnsss.get("cn0");
					// Zero readings add nothing to the sum, so the average covers only heard
					// satellites, e.g. 30 + 40 + 0 over 2 = 35.
					cn0sV = cn0sV + Float.parseFloat(cn0sView);

				}

				value_inview = value_inview_gps+value_inview_glonass+value_inview_beidou+value_inview_galileo+value_inview_qzss+value_inview_irnss+value_inview_other;

				// With nothing in view the average is set to 0 and "0.0" instead of dividing by
				// zero.
				if (value_inview>0){
					mCn0InViewAvg = cn0sV / value_inview;
					cn0InViewRealtime = mCn0InViewAvg;

					value_mCn0InViewAvg = String.valueOf(Utils.formatFloat(1, mCn0InViewAvg));
				}else{
					cn0InViewRealtime = 0;
					value_mCn0InViewAvg ="0.0";
				}


				if (value_inused>0){
					mCn0UsedAvg = cn0sU / value_inused;

					cn0InUsedRealtime = mCn0UsedAvg;

					value_mCn0UsedAvg = String.valueOf(Utils.formatFloat(1, mCn0UsedAvg));
				}else{
					cn0InUsedRealtime = 0;
					value_mCn0UsedAvg ="0.0";
				}

				// One summary row is written per status update, using the same time as the
				// satellite rows.
				ContentValues cv1 = new ContentValues();
				cv1.put("time", currentTime);
				cv1.put("inuse", value_inused);
				cv1.put("inview", value_inview);

				cv1.put("gpsinuse", value_inused_gps);
				cv1.put("gpsinview", value_inview_gps);

				cv1.put("glonassinuse", value_inused_glonass);
				cv1.put("glonassinview", value_inview_glonass);

				cv1.put("beidouinuse", value_inused_beidou);
				cv1.put("beidouinview", value_inview_beidou);

				cv1.put("galileoinuse", value_inused_galileo);
				cv1.put("galileoinview", value_inview_galileo);

				cv1.put("qzssinuse", value_inused_qzss);
				cv1.put("qzssinview", value_inview_qzss);

				cv1.put("irnssinuse", value_inused_irnss);
				cv1.put("irnssinview", value_inview_irnss);

				cv1.put("otherinuse", value_inused_other);
				cv1.put("otherinview", value_inview_other);

				// A failed summary insert is only logged, and the update still goes on to the
				// satellite rows and the UI.
				try {
					db.insert("inuseinview", null, cv1);

				} catch (Exception e) {
					e.printStackTrace();
				}


//去除0.0的卫星
				for (int i = 0; i < listItems_insert.size();) {
					Map<String,Object> gnss = (Map<String,Object>)listItems_insert.get(i);
					String cn0 = (String)gnss.get("cn0");
					if(cn0.equals("0.0")){
						listItems_insert.remove(i);
						continue;
					}
					i++;
				}


				insertDataSet(db, listItems_insert);


//卫星图	【S】
				int okListItems= listItems_insert.size();
				// The arrays have five spare slots. listsizes tells the view how many entries are
				// filled.
				int maxSat = okListItems +5;
				int[] mPrns = new int[maxSat]; // Array for storing unique satellite IDs
				int[] mConstellationType = new int[maxSat]; // Array for storing unique satellite constellation types
				float[] mSnrCn0s = new float[maxSat]; // Array for storing signal-to-noise ratio (SNR) for each satellite
				float[] mElevs = new float[maxSat]; // Array for storing elevation angles of satellites
				float[] mAzims = new float[maxSat]; // Array for storing azimuth angles of satellites
				boolean[] mUsedInFix = new boolean[maxSat]; // Array for storing whether the satellite was used in the fix
				int listsizes = listItems_insert.size();

				for (int i = 0; i < listItems_insert.size(); i++) {
					Map<String,Object> gnsss = (Map<String,Object>)listItems_insert.get(i);
					mPrns[i] = Integer.parseInt((String)gnsss.get("satelliteid"));
					mConstellationType[i] = Integer.parseInt((String)gnsss.get("satellitetypeid")); // GnssStatus constellation type
					mSnrCn0s[i] = Float.parseFloat((String)gnsss.get("cn0"));
					// Azimuth and Elevation were stored boxed as Float, so these casts depend on
					// that type.
					mElevs[i] = (float)gnsss.get("Elevation");
					mAzims[i] = (float)gnsss.get("Azimuth");
					mUsedInFix[i] = (boolean)gnsss.get("ifUsedinFix");
				}

//卫星图	【E】

				if (getActivity() == null) return;

				getActivity().runOnUiThread(new Runnable() {
					public void run() {

						// An empty list leaves the previous sky view and list on screen.
						if(listItems_insert.size() != 0){
//绘制卫星图		【S】
							if (ifVisibleGpsFragment){
								mGpsSkyView.setGnssStatus(mPrns, mConstellationType, mSnrCn0s, mElevs, mAzims, mUsedInFix, listsizes);
							}
//绘制卫星图		【E】
							infoGpsList.clear();
							infoGpsList = listItems_insert;
							if (ifVisibleGpsFragment){
								mGnssAdapter.notifyDataSetChanged();
							}
						}

					}
				});
				// These summary fields are written on the handler thread after the UI task has
				// been posted.
				value_inused_count = value_inused;
				value_inview_count = value_inview;
				value_inused_count_gps =String.valueOf(value_inused_gps);
				value_inview_count_gps = String.valueOf(value_inview_gps);

				value_inused_count_glonass =String.valueOf(value_inused_glonass);
				value_inview_count_glonass = String.valueOf(value_inview_glonass);

				value_inused_count_galileo =String.valueOf(value_inused_galileo);
				value_inview_count_galileo = String.valueOf(value_inview_galileo);

				value_inused_count_beidou =String.valueOf(value_inused_beidou);
				value_inview_count_beidou = String.valueOf(value_inview_beidou);

				value_inused_count_qzss =String.valueOf(value_inused_qzss);
				value_inview_count_qzss = String.valueOf(value_inview_qzss);

				value_inused_count_irnss =String.valueOf(value_inused_irnss);
				value_inview_count_irnss = String.valueOf(value_inview_irnss);

			}

		};
		// The listener only posts the work, so the counting and database writes run on mHandler's
		// thread rather than the caller's.
		mHandler.post(task);
	}
	/**
	 * Writes one satellite row per entry inside a single transaction.
	 */
	private void insertDataSet(SQLiteDatabase db,ArrayList<HashMap<String, Object>> infoGpsInsertList) {


		ContentValues cv2 = new ContentValues();
		int okListItems = infoGpsInsertList.size();

		final String table = "satellite";
		try {

			db.beginTransaction();
			for (int i = 0; i < okListItems; i++) {
				// cv2 is reused across rows, so it is cleared to keep optional columns from
				// carrying over from the previous satellite.
				cv2.clear();

				Map<String,Object> gnss = infoGpsInsertList.get(i);
				long time = (long)gnss.get("time");
				cv2.put("time", time);
				cv2.put("satelliteid", (String)gnss.get("satelliteid"));
				cv2.put("satellitetypeid", (String)gnss.get("satellitetypeid"));
				cv2.put("cn0", (String)gnss.get("cn0"));

				if (gnss.get("basebandcn0") != null) {
					cv2.put("basebandcn0",(String) gnss.get("basebandcn0"));
				}

				if (gnss.get("CF") != null) {
					cv2.put("CF", (String)gnss.get("CF"));
				}

				int inused = (int)gnss.get("inused");
				cv2.put("inused", inused);

				float Azimuth = (float)gnss.get("Azimuth");
				// Angles are rounded to whole degrees and stored as text, e.g. 123.6 becomes
				// "124".
				cv2.put("Azimuth", String.valueOf((Math.round(Azimuth))));

				float Elevation = (float)gnss.get("Elevation");
				cv2.put("Elevation", String.valueOf((Math.round(Elevation))));

				int hasEphemerisData = (int)gnss.get("hasEphemerisData");
				cv2.put("hasEphemerisData", hasEphemerisData);

				int hasAlmanacData = (int)gnss.get("hasAlmanacData");
				cv2.put("hasAlmanacData", hasAlmanacData);


				db.insert(table, null, cv2);

			}

			// If an exception is thrown first, this is skipped and endTransaction rolls back the
			// whole batch.
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			cv2.clear();
			try {
				// endTransaction always runs so the transaction never stays open, and its own
				// failure is only logged.
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void onNetLocationReceived(Location location) {
		if (getActivity() == null) return;

		Runnable task = new Runnable() {
			public void run() {
				//[S]收集定位信息的属性
				//定位结果，类型代码：依据sdk，类型定义

				value_address_str = "";
				locTypeSdk = "161";
				accuracy_h_netloc = String.valueOf(location.getAccuracy());
				//定位结果，类型：依据客户定义的统一类型定义
				loctype = getString(R.string.VALUE_LOCTYPE_GPS_WIFI);

				// The device coordinates are kept unconverted alongside the converted pair.
				latitude_netloc_android = String.valueOf(location.getLatitude());
				longitude_netloc_android= String.valueOf(location.getLongitude());

				double[] lonlat = Utils.wgs84ToBd09(location.getLatitude(),location.getLongitude());
				// Index 0 of the converted result is stored as latitude and index 1 as longitude.
				latitude_netloc = String.valueOf(lonlat[0]);
				longitude_netloc = String.valueOf(lonlat[1]);

			}
		};
		mHandler.post(task);
	}

}
