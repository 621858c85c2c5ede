package cn.galdefen.dualsignal;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.view.GpsSkyView;
import com.github.mikephil.charting.charts.LineChart;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Live satellite status screen. signalTask ticks once a second and reads whatever values currently
 * sit in these fields. Each tick redraws the views and appends rows to a SQLite file made for this
 * session.
 */
public class GpsFragment extends Fragment implements GpsInfoListener {
    private final ArrayList<Float> cn0ListRealtime = new ArrayList<>();//实时Cn0列表数据
    private final ArrayList<Float> cn0InusedListRealtime = new ArrayList<>();//实时被使用的Cn0列表数据
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so signalTask and its
     * view updates run on that thread.
     */
    private final Handler handler = new Handler();
    private int num_GPS;
    private int lin_numGPS = 0;
    private String loctype_lin;
    private int value_inview_count;//可视卫星数
    private int value_inused_count;//使用的卫星数
    private long lin_Time;
    private String value_address_str;//地址信息
    private String value_inused_count_gps = "-";//使用的卫星数
    private String value_inview_count_gps = "-";//可视卫星数
    private String value_inused_count_glonass = "-";//使用的卫星数
    private String value_inview_count_glonass = "-";//可视卫星数
    private String value_inused_count_galileo = "-";//使用的卫星数
    private String value_inview_count_galileo = "-";//可视卫星数
    private String value_inused_count_beidou = "-";//使用的卫星数
    private String value_inview_count_beidou = "-";//可视卫星数
    private String value_inused_count_qzss = "-";//使用的卫星数
    private String value_inview_count_qzss = "-";//可视卫星数
    private String value_inused_count_irnss = "-";//使用的卫星数
    private String value_inview_count_irnss = "-";//可视卫星数
    private float cn0InViewRealtime = 0;
    private float cn0InUsedRealtime = 0;
    private String value_mCn0InViewAvg, value_mCn0UsedAvg;
    /**
     * lostgps_tempB holds the current status text and lostgps_tempA the last one logged. A log
     * line and a "lost" row are written only when the two differ.
     */
    private String lostgps_tempB = "";//记录日志
    private String lostgps_tempA = "";//记录日志
    private String lin_ttff = Const.String_NA_Char;
    private TextView log_lostgps_tv;//卫星状态变化
    private String lin_log_lostgps_tv;//日志最后刷新的log信息
    private TextView tv_latitude_info, tv_longitude_info, tv_altitude_info, tv_speed_info, tv_bearing_info, tv_accuracy_info, tv_pdop_info, tv_hvdop_info, tv_speedaccuracy_info, tv_bearingaccuracy_info, tv_altitude_msl_info, tv_ttff_info, tv_loctype_info, tv_count_info, tv_address_info;//信息列表 ，纬度，经度，海拔，速度，方向，精度，PDOP值，速度精度，方位精度，海拔高，TTFF值，定位结果字符串，可视个数/使用个数
    private GpsSkyView mGpsSkyView;
    private TextView tv_count_gps, tv_count_ru, tv_count_eu, tv_count_cn, tv_count_jp, tv_count_in;//不同卫星状态
    private TextView tv_cn0_inview_value, tv_cn0_inused_value;//全部卫星信号强度平均值，使用卫星信号强度平均值

    private ScrollView log_lostgps_scrollview;
    private MyApplication myApp;
    private ArrayList<HashMap<String, Object>> infoGpsList = new ArrayList<>();
    private String altitude, speed, speedAccuracy, bearing, bearingAccuracy, longitude, latitude, longitude_gaode, latitude_gaode, longitude_netloc, latitude_netloc, accuracy_h_netloc, longitude_netloc_android, latitude_netloc_android, h_v_accuracy_h, h_v_accuracy_v, loctype, locTypeSdk;
    private String value_h_pod, value_v_pod, value_altitudeMsl, value_pdop;
    private boolean ifSet, available = true;
    private LinearLayout ll_dong_vip_banner, ll_ad_free_unlock_dong;

    private SatelliteStatusAdapter mGnssAdapter;
    int soundPool_id;
    /**
     * Per-second tick. The order matters: loctype_lin is read near the top but updated further
     * down, so each branch acts on the state from the previous tick.
     */
    private Runnable signalTask = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first, so the loop keeps running even if a later statement
            // outside the try throws.
            handler.postDelayed(this, 1000);
            // The database is opened once, and only after both checks pass. Until then isHasDb
            // stays false, and the check repeats every tick.
            if (!isHasDb) {
                if (IfTest.gpsTest_checkPermission(getActivity())) {
                    if (IfTest.gpsTest(getActivity())) {
                        isHasDb = true;
                        // The name carries the start time to the second, so each session writes
                        // its own file, e.g. GPSInfo_20240101_08_30_05.db.
                        DATABASENAME = "GPSInfo".concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");

                        Logger.i("GpsFragment", "DATABASENAME" + DATABASENAME);

                        myApp.setDbNameGps(DATABASENAME);

                        String DB_PATH = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator;
                        helper = new DatabaseHelperGPS(getActivity(), DB_PATH + DATABASENAME);
                        db = helper.getWritableDatabase();
                        DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);

                    }
                } else {
                    isHasDb = false;
                }
            }

            int adLevel = Utils.get_ad_level(getActivity());
            // The GONE check makes this run once per hide. Without it the banner and unlock views
            // would be reset every second.
            if (!available && adLevel != 0 && ll_dong_vip_banner.getVisibility() == View.GONE) {
                ll_dong_vip_banner.setVisibility(View.VISIBLE);
                if (ifAllowAd.getValue(getActivity()) == 1) {
                    ll_ad_free_unlock_dong.setVisibility(View.VISIBLE);
                } else {
                    ll_ad_free_unlock_dong.setVisibility(View.GONE);
                }
            }
            // Both lists act as a 60-sample window, about one minute at one sample per tick. The
            // 61st add drops the oldest entry at index 0, so the size stays at 60.
            cn0ListRealtime.add(cn0InViewRealtime);
            cn0InusedListRealtime.add(cn0InUsedRealtime);

            if (cn0ListRealtime.size() > 60)
                cn0ListRealtime.remove(0);
            if (cn0InusedListRealtime.size() > 60)
                cn0InusedListRealtime.remove(0);

            setData(cn0ListRealtime, cn0InusedListRealtime);
            chart.invalidate();

            try {


                // loctype_lin becomes the lost label when the fix count has not grown for over 10
                // s. While it stays that way, satellite rows are never written.
                if (loctype_lin != null && loctype_lin.equals(getString(R.string.VALUE_LOCTYPE_GPS_LOST))) {
                    if (loctype != null && loctype.equals(getString(R.string.VALUE_LOCTYPE_GPS_WIFI))) {
                        tv_loctype_info.setText(loctype);
                        if (longitude_netloc_android != null)
                            tv_longitude_info.setText(longitude_netloc_android);
                        if (latitude_netloc_android != null)
                            tv_latitude_info.setText(latitude_netloc_android);
                        tv_count_info.setText(value_inused_count + "/" + value_inview_count);
                        ContentValues values = new ContentValues();
                        values.put("latitude", latitude_netloc_android);
                        values.put("longitude", longitude_netloc_android);
                        values.put("latitude_sdk", latitude_netloc);
                        values.put("longitude_sdk", longitude_netloc);
                        // LocType is stored as a string code that tells the row kinds apart. Keep
                        // these codes in step with the duplicate branch below and with whatever
                        // reads the geopoint table.
                        values.put("LocType", "161");
                        if (locTypeSdk != null)
                            values.put("LocTypeSDK", locTypeSdk);
                        if (accuracy_h_netloc != null)
                            values.put("accuracy_h", accuracy_h_netloc);
                        values.put("InUsed", value_inused_count);
                        values.put("InView", value_inview_count);
                        values.put("InUsed_cn0", value_mCn0UsedAvg);
                        values.put("InView_cn0", value_mCn0InViewAvg);
                        values.put("time", System.currentTimeMillis());
                        db.insert("geopoint", null, values);

                        // After a satellite fix, the satellite-only fields still show old numbers.
                        // They are reset to a hyphen once, and clearing ifSet stops the reset from
                        // repeating each tick.
                        if (ifSet) {
                            tv_accuracy_info.setText(getString(R.string.hyphen));
                            tv_altitude_info.setText(getString(R.string.hyphen));
                            tv_speed_info.setText(getString(R.string.hyphen));
                            tv_speedaccuracy_info.setText(getString(R.string.hyphen));
                            tv_bearing_info.setText(getString(R.string.hyphen));
                            tv_bearingaccuracy_info.setText(getString(R.string.hyphen));
                            tv_pdop_info.setText(getString(R.string.hyphen));
                            tv_hvdop_info.setText(getString(R.string.hyphen));
                            tv_altitude_msl_info.setText(getString(R.string.hyphen));
                        }
                        ifSet = false;
                    } else if (loctype != null && loctype.equals(getString(R.string.VALUE_LOCTYPE_GPS_FAILED))) {
                        // 定位失败时，计数超过20次才写入一次数据库
                        if (loc_failed > 20) {
                            tv_loctype_info.setText(loctype);
                            ContentValues values = new ContentValues();
                            values.put("LocType", "404");
                            values.put("time", System.currentTimeMillis());
                            values.put("InUsed", value_inused_count);
                            values.put("InView", value_inview_count);
                            values.put("InUsed_cn0", value_mCn0UsedAvg);
                            values.put("InView_cn0", value_mCn0InViewAvg);
                            db.insert("geopoint", null, values);
                            loc_failed = 0;
                        }
                        loc_failed++;
                    } else {
                        // In the lost state with any other location type, the lost label is shown
                        // and a bare row with counts and averages is stored.
                        tv_loctype_info.setText(loctype_lin);
                        ContentValues values = new ContentValues();
                        values.put("LocType", "400");
                        values.put("time", System.currentTimeMillis());
                        values.put("InUsed", value_inused_count);
                        values.put("InView", value_inview_count);
                        values.put("InUsed_cn0", value_mCn0UsedAvg);
                        values.put("InView_cn0", value_mCn0InViewAvg);
                        db.insert("geopoint", null, values);
                    }
                } else {
                    // This check and the one below test the same field against different strings,
                    // so at most one of them writes a row per tick. Any other type writes nothing
                    // here.
                    if (loctype != null && loctype.equals(getString(R.string.VALUE_LOCTYPE_GPS_SATELLITE))) {
                        tv_loctype_info.setText(loctype);
                        ContentValues values = new ContentValues();
                        if (longitude != null) {
                            tv_longitude_info.setText(longitude);
                            values.put("longitude", longitude);
                        }
                        if (latitude != null) {
                            tv_latitude_info.setText(latitude);
                            values.put("latitude", latitude);
                        }

                        if (longitude_gaode != null) {
                            values.put("longitude_sdk", longitude_gaode);

                        }
                        if (latitude_gaode != null) {
                            values.put("latitude_sdk", latitude_gaode);

                        }


                        tv_count_info.setText(value_inused_count + "/" + value_inview_count);
                        values.put("InUsed", value_inused_count);
                        values.put("InView", value_inview_count);
                        // Each value is stored in the row whatever is shown. When available is
                        // false and adLevel is non-zero, the view shows the Lock text instead of
                        // the number.
                        if (h_v_accuracy_h != null) {
                            if (available) {
                                tv_accuracy_info.setText(h_v_accuracy_h + "/" + h_v_accuracy_v + " m");
                            } else {
                                if (adLevel == 0)
                                    tv_accuracy_info.setText(h_v_accuracy_h + "/" + h_v_accuracy_v + " m");
                                else
                                    tv_accuracy_info.setText(getString(R.string.Lock));
                            }
                            values.put("accuracy_h", h_v_accuracy_h);
                            // Vertical accuracy only exists on Location from API 26 on. On older
                            // systems the accuracy_v column stays unset.
                            if (Build.VERSION.SDK_INT >= 26)
                                values.put("accuracy_v", h_v_accuracy_v);
                        }
                        if (altitude != null) {

                            if (available) {
                                tv_altitude_info.setText(altitude + " m");
                            } else {
                                if (adLevel == 0)
                                    tv_altitude_info.setText(altitude + " m");
                                else
                                    tv_altitude_info.setText(getString(R.string.Lock));
                            }
                            values.put("altitude", altitude);

                        }
                        if (speed != null) {
                            if (available) {
                                tv_speed_info.setText(speed + " m/s");
                            } else {
                                if (adLevel == 0)
                                    tv_speed_info.setText(speed + " m/s");
                                else
                                    tv_speed_info.setText(getString(R.string.Lock));
                            }
                            values.put("speed", speed);

                        }
                        if (speedAccuracy != null) {
                            if (available) {
                                tv_speedaccuracy_info.setText(speedAccuracy + " m/s");
                            } else {
                                if (adLevel == 0)
                                    tv_speedaccuracy_info.setText(speedAccuracy + " m/s");
                                else
                                    tv_speedaccuracy_info.setText(getString(R.string.Lock));
                            }
                            values.put("speedAccuracy", speedAccuracy);

                        }
                        if (bearing != null) {
                            if (available) {
                                tv_bearing_info.setText(bearing + "\u00B0");
                            } else {
                                if (adLevel == 0)
                                    tv_bearing_info.setText(bearing + "\u00B0");
                                else
                                    tv_bearing_info.setText(getString(R.string.Lock));
                            }
                            values.put("bearing", bearing);

                        }
                        if (bearingAccuracy != null) {
                            if (available) {
                                tv_bearingaccuracy_info.setText(bearingAccuracy + "\u00B0");
                            } else {
                                if (adLevel == 0)
                                    tv_bearingaccuracy_info.setText(bearingAccuracy + "\u00B0");
                                else
                                    tv_bearingaccuracy_info.setText(getString(R.string.Lock));
                            }
                            values.put("bearingAccuracy", bearingAccuracy);

                        }
                        if (value_pdop != null) {
                            if (available) {
                                tv_pdop_info.setText(value_pdop);
                            } else {
                                if (adLevel == 0)
                                    tv_pdop_info.setText(value_pdop);
                                else
                                    tv_pdop_info.setText(getString(R.string.Lock));
                            }
                            values.put("PDOP", value_pdop);

                        }

                        // The HDOP/VDOP pair is shown when either part is present. HDOP is stored
                        // here, while VDOP is stored on its own just below.
                        if (value_h_pod != null) {
                            if (available) {
                                tv_hvdop_info.setText(value_h_pod + "/" + value_v_pod);
                            } else {
                                if (adLevel == 0)
                                    tv_hvdop_info.setText(value_h_pod + "/" + value_v_pod);
                                else
                                    tv_hvdop_info.setText(getString(R.string.Lock));
                            }
                            values.put("HDOP", value_h_pod);
                        } else {
                            if (value_v_pod != null) {
                                if (available) {
                                    tv_hvdop_info.setText(value_h_pod + "/" + value_v_pod);
                                } else {
                                    if (adLevel == 0)
                                        tv_hvdop_info.setText(value_h_pod + "/" + value_v_pod);
                                    else
                                        tv_hvdop_info.setText(getString(R.string.Lock));
                                }
                            }
                        }
                        if (value_v_pod != null) {
                            values.put("VDOP", value_v_pod);

                        }
                        if (value_altitudeMsl != null) {
                            if (available) {
                                tv_altitude_msl_info.setText(value_altitudeMsl + " m");
                            } else {
                                if (adLevel == 0)
                                    tv_altitude_msl_info.setText(value_altitudeMsl + " m");
                                else
                                    tv_altitude_msl_info.setText(getString(R.string.Lock));
                            }
                            values.put("altitude_msl", value_altitudeMsl);

                        }
                        if (locTypeSdk != null) {
                            values.put("LocTypeSDK", locTypeSdk);
                        }
                        values.put("LocType", "61");
                        values.put("InUsed_cn0", value_mCn0UsedAvg);
                        values.put("InView_cn0", value_mCn0InViewAvg);
                        values.put("time", System.currentTimeMillis());
                        db.insert("geopoint", null, values);
                        // Marks that satellite-only fields now hold values, so the next network
                        // fix clears them.
                        ifSet = true;
                    }
                    if (loctype != null && loctype.equals(getString(R.string.VALUE_LOCTYPE_GPS_WIFI))) {
                        tv_loctype_info.setText(loctype);
                        if (longitude_netloc_android != null)
                            tv_longitude_info.setText(longitude_netloc_android);
                        if (latitude_netloc_android != null)
                            tv_latitude_info.setText(latitude_netloc_android);
                        tv_count_info.setText(value_inused_count + "/" + value_inview_count);
                        ContentValues values = new ContentValues();
                        values.put("latitude", latitude_netloc_android);
                        values.put("longitude", longitude_netloc_android);
                        values.put("latitude_sdk", latitude_netloc);
                        values.put("longitude_sdk", longitude_netloc);
                        values.put("LocType", "161");
                        if (locTypeSdk != null)
                            values.put("LocTypeSDK", locTypeSdk);
                        if (accuracy_h_netloc != null)
                            values.put("accuracy_h", accuracy_h_netloc);
                        values.put("InUsed", value_inused_count);
                        values.put("InView", value_inview_count);
                        values.put("InUsed_cn0", value_mCn0UsedAvg);
                        values.put("InView_cn0", value_mCn0InViewAvg);
                        values.put("time", System.currentTimeMillis());
                        db.insert("geopoint", null, values);

                        if (ifSet) {
                            tv_accuracy_info.setText(getString(R.string.hyphen));
                            tv_altitude_info.setText(getString(R.string.hyphen));
                            tv_speed_info.setText(getString(R.string.hyphen));
                            tv_speedaccuracy_info.setText(getString(R.string.hyphen));
                            tv_bearing_info.setText(getString(R.string.hyphen));
                            tv_bearingaccuracy_info.setText(getString(R.string.hyphen));
                            tv_pdop_info.setText(getString(R.string.hyphen));
                            tv_hvdop_info.setText(getString(R.string.hyphen));
                            tv_altitude_msl_info.setText(getString(R.string.hyphen));
                        }
                        ifSet = false;
                    } else if (loctype != null && loctype.equals(getString(R.string.VALUE_LOCTYPE_GPS_FAILED))) {
                        // 定位失败时，计数超过20次才写入一次数据库
                        if (loc_failed > 20) {
                            tv_loctype_info.setText(loctype);
                            ContentValues values = new ContentValues();
                            values.put("LocType", "404");
                            values.put("time", System.currentTimeMillis());
                            values.put("InUsed", value_inused_count);
                            values.put("InView", value_inview_count);
                            values.put("InUsed_cn0", value_mCn0UsedAvg);
                            values.put("InView_cn0", value_mCn0InViewAvg);
                            db.insert("geopoint", null, values);
                            loc_failed = 0;
                        }
                        loc_failed++;
                    }
                }
                // A null address keeps the last shown text instead of blanking it.
                if (value_address_str != null)//地址信息不为空时显示
                    tv_address_info.setText(value_address_str);
                // A null average shows as "0.0", but the row written above still carries the null
                // value.
                if (value_mCn0InViewAvg != null) {
                    tv_cn0_inview_value.setText(value_mCn0InViewAvg);
                } else {
                    tv_cn0_inview_value.setText("0.0");
                }
                if (value_mCn0UsedAvg != null) {
                    tv_cn0_inused_value.setText(value_mCn0UsedAvg);
                } else {
                    tv_cn0_inused_value.setText("0.0");
                }
                tv_count_gps.setText(value_inused_count_gps + "/" + value_inview_count_gps);

                // GLONASS, Galileo and BeiDou counts are gated like the location values. The GPS,
                // QZSS and IRNSS counts are always shown.
                if (available) {
                    tv_count_ru.setText(value_inused_count_glonass + "/" + value_inview_count_glonass);
                    tv_count_eu.setText(value_inused_count_galileo + "/" + value_inview_count_galileo);
                    tv_count_cn.setText(value_inused_count_beidou + "/" + value_inview_count_beidou);

                } else {
                    if (adLevel == 0) {
                        tv_count_ru.setText(value_inused_count_glonass + "/" + value_inview_count_glonass);
                        tv_count_eu.setText(value_inused_count_galileo + "/" + value_inview_count_galileo);
                        tv_count_cn.setText(value_inused_count_beidou + "/" + value_inview_count_beidou);
                    } else {
                        tv_count_ru.setText(getString(R.string.Lock));
                        tv_count_eu.setText(getString(R.string.Lock));
                        tv_count_cn.setText(getString(R.string.Lock));

                    }
                }


                tv_count_jp.setText(value_inused_count_qzss + "/" + value_inview_count_qzss);
                tv_count_in.setText(value_inused_count_irnss + "/" + value_inview_count_irnss);

                // Success means num_GPS rose above the highest value seen. lin_Time records when
                // that happened, and lin_numGPS is only ever raised here.
                if (num_GPS > 0 && num_GPS > lin_numGPS) {
                    lin_Time = System.currentTimeMillis();
                    lin_numGPS = num_GPS;
                    lostgps_tempB = getString(R.string.loc_success);
                    loctype_lin = getString(R.string.VALUE_LOCTYPE_GPS_SATELLITE);

                } else {
                    // Lost means num_GPS has been positive and unchanged for over 10000 ms. The
                    // condition stays true on every later tick until the count grows again.
                    if (num_GPS > 0 && num_GPS == lin_numGPS && System.currentTimeMillis() - lin_Time > 10000) {
                        if (available) {
                            lostgps_tempB = getString(R.string.loc_lost);
                        } else {
                            if (adLevel == 0)
                                lostgps_tempB = getString(R.string.loc_lost);
                            else
                                lostgps_tempB = getString(R.string.Lock);
                        }
                        loctype_lin = getString(R.string.VALUE_LOCTYPE_GPS_LOST);
                        // This runs on every tick that meets the lost condition. While the alarm
                        // setting is on, the sound and toast repeat each second.
                        if (prefs
                                .getString(getResources().getString(R.string.setting_lostgps_alarm_key), "")
                                .equals(getResources()
                                        .getString(R.string.setting_lostgps_alarm_on_value))) {
                            soundPool.load(getActivity(),
                                    R.raw.max, 1);
                            // SoundPool.play arguments are sound id 1, full left and right volume,
                            // priority 0, loop 1 (played twice in total) and rate 2 (double
                            // speed).
                            soundPool_id = soundPool.play(1, 1,
                                    1, 0, 1, 2);

                            Toast toast = Toast.makeText(getActivity(), getResources()
                                    .getString(R.string.lostgps_toast_str), Toast.LENGTH_LONG);
                            toast.show();
                        }

                    }
                }

                // 记录上一次log和这次log记录的信息，实时更新（目前固定1秒一次更新）
                if (!lostgps_tempA.equals(lostgps_tempB)) {
                    lostgps_tempA = lostgps_tempB;
                    long currentMillis = System.currentTimeMillis();
                    final String date = Utils.formatUTC(currentMillis, "HH:mm:ss");
                    logText(log_lostgps_tv, log_lostgps_scrollview, date + " " + lostgps_tempB);


                    lin_log_lostgps_tv = log_lostgps_tv.getText().toString();
                    // 数据库插入
                    ContentValues values = new ContentValues();
                    values.put("time", currentMillis);
                    // The Lock text counts as a loss, so "lost" is 0 in both cases and 1 on
                    // success.
                    if (lostgps_tempB.equals(getString(R.string.loc_lost)) || lostgps_tempB.equals(getString(R.string.Lock))) {
                        values.put("lost", 0);
                    } else if (lostgps_tempB.equals(getString(R.string.loc_success))) {
                        values.put("lost", 1);
                    }
                    db.insert("lost", null, values);
                }
                // With nothing in view, the sky view and the satellite list are emptied so old
                // satellites do not linger.
                if (value_inview_count == 0) {
                    mGpsSkyView.setGnssStatusNull(0);
                    infoGpsList.clear();

                    mGnssAdapter.notifyDataSetChanged();

                }
            } catch (Exception e) {

            }
            // TTFF is shown and stored in "track" once. After the text leaves the N/A marker, this
            // block is skipped. A value parseInt cannot read is caught and tried again next tick.
            if (tv_ttff_info.getText().toString().equals(Const.String_NA_Char)) {
                String str_ttff = myApp.getStr_ttff();
                Logger.i("GpsFragment","首次定位---Fragment接收TTFF"+str_ttff);
                if (str_ttff != null && !Const.String_NA_Char.equals(str_ttff)) {
                    try {
                        Logger.i("GpsFragment","首次定位---Fragment显示"+ Utils.getTimerdiff(getActivity(), Integer.parseInt(str_ttff)));
                        tv_ttff_info.setText(Utils.getTimerdiff(getActivity(), Integer.parseInt(str_ttff)));
                        lin_ttff = tv_ttff_info.getText().toString();
                        ContentValues values = new ContentValues();
                        values.put("TTFF", Integer.parseInt(str_ttff));
                        db.insert("track", null, values);
                        Logger.i("GpsFragment","首次定位---插入db成功");
                    } catch (Exception e) {
                    }
                }

            }
        }
    };
    private LineChart chart;
    private boolean isHasDb = false;
    private SoundPool soundPool;
    private SQLiteDatabase db;
    private DatabaseHelperGPS helper;
    private String DATABASENAME;
    /**
     * Shared by both failure branches, so the 21-tick spacing counts failed ticks from either one.
     */
    int loc_failed = 0;
    private SharedPreferences prefs;

}
