/*
 * Runs in the background to collect GPS fixes, NMEA sentences and GNSS satellite status from the
 * LocationManager, passing each to the shared static GpsInfoListener. A repeating main-thread task
 * watches the time since the last GPS fix. When more than 6 seconds pass, it starts
 * network-provider updates as a fallback, and every GPS fix stops them again. The isWifiLocDoing
 * flag makes sure only one network registration is active, whether it was started by the timeout,
 * by service creation or by the location broadcast. onCreate registers all listeners, the watchdog
 * and the receiver, and onDestroy removes them and resets the application's TTFF text and
 * recording flag.
 */
package cn.galdefen.dualsignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Criteria;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoServiceGPS extends Service {
    private static final String TAG = "GoServiceGPS";
    private DatabaseHelperGPS helper;
    private MyApplication myApp;
    private SQLiteDatabase db;
    private String DATABASENAME;
    private LocationManager locationManager;
    private int num_GPS;
    private long lin_Time;
    /**
     * Static, so all instances share it; onCreate replaces it with a new empty list each time the
     * service is created.
     */
    private static List<LatLng> list;
    private double mlatitude;
    private double mlongitude;
    private long createTime = 0;
    private int timerLocation = 3;
    private boolean isRecordGPSTimer = false;
    private long firstTimerGPS = 0;
    private int lin_numGPS = 0;
    private float mCn0UsedAvg = 0;
    private float mCn0InViewAvg = 0;
    private ArrayList<GnssStatus> GnssStatusList = new ArrayList<GnssStatus>();

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Static, so a listener set through any instance is the one every callback below uses; each
     * callback checks it for null before calling it.
     */
    static GpsInfoListener gpsInfoListener;

    public void setGpsInfoListener(GpsInfoListener listener) {
        this.gpsInfoListener = listener;
        Logger.i(TAG, "callback register successfully");
    }


    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundGPS";
    private NotificationManager notificationManager = null;
    /**
     * Per-instance flag, so buildNotification creates the channel on its first call only and
     * reuses the package-name channel id afterwards.
     */
    boolean isCreateChannel = false;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.i(TAG, "Gps service onStartCommand");
        createTime = System.currentTimeMillis();
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Runs once on the main looper 5000 ms after each start command, not on the handler thread
        // created in onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 读取配置值，结果未使用
                int data = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_map_param", -1);
            }
        }, 5000);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Time of the most recent GPS fix, starting at 0, so the first watchdog run already counts as
     * a timeout; with network updates already active from onCreate, that call does nothing.
     */
    private long firstTime;
    private boolean isGPSLoc; // 是否存在GPS定位

    @Override
    public void onCreate() {
        Logger.i(TAG, "Gps service onCreate");
        myApp = (MyApplication) getApplication();
        // Holds the not-available marker until onFirstFix stores the real time-to-first-fix in
        // milliseconds.
        myApp.setStr_ttff(Const.String_NA_Char);
        myApp.setRecordingGps(true);
        this.list = new ArrayList<>();
        int bagNum = (int) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_map_param", -1);


        //获取位置管理服务
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        //查找服务信息
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE); //低精度
        criteria.setAltitudeRequired(false);//无海拔要求
        criteria.setBearingRequired(false);//无方位要求
        criteria.setCostAllowed(true); //允许产生资费
        criteria.setPowerRequirement(Criteria.POWER_HIGH);//高耗电
        criteria.setSpeedRequired(false);

        // With enabledOnly true, this picks only among enabled providers; the registrations below
        // name GPS_PROVIDER and NETWORK_PROVIDER explicitly.
        String provider = locationManager.getBestProvider(criteria, true);

        //注册GPS定位
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, gpslocationListener);
        // Network updates run from the start, so positions arrive before the first GPS fix; that
        // fix removes them through stopNetworkLocation.
        requestNetworkLocation(LOCATION_SERVICE_INIT);
        // The handler was built with the no-argument constructor while the service was being
        // constructed, so the watchdog runs on that thread's looper, first after timer_loc (2000
        // ms).
        handler.postDelayed(locTask, timer_loc);
        locationManager.addNmeaListener(nmeaListener);

        // Second reference to the same system service, used only by the GNSS register and
        // unregister methods.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        RegisterMeasurements();
        RegisterGnssStatus();


        // Its looper backs mHandler; onDestroy quits it.
        mHandlerThread = new HandlerThread("myHandlerThreadGoServiceGPS");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        IntentFilter filter = new IntentFilter();

        filter.addAction(BroadcastReceiver_Action_Location);

        // The receiver must be unregistered in onDestroy, which it is before the network updates
        // are stopped.
        registerReceiver(receiver_do, filter);// 注册接收器

        super.onCreate();
    }


    private static final String BroadcastReceiver_Action_Location = "BroadcastReceiver_Action_Location";

    private BroadcastReceiver receiver_do = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastReceiver_Action_Location.equals(action)) {
                requestNetworkLocation(LOCATION_RECEIVED);
                Logger.i(TAG, "接收广播后执行执行WIFI定位");
            }
        }
    };

    /**
     * Forwards nothing: both overrides only call super, so registering it just keeps measurement
     * delivery active.
     */
    private GnssMeasurementsEvent.Callback gnssMeasurementEventListener = new GnssMeasurementsEvent.Callback() {
        @Override
        public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
            super.onGnssMeasurementsReceived(event);

        }

        @Override
        public void onStatusChanged(int status) {
            super.onStatusChanged(status);
        }

    };

    private LocationManager mLocationManager;

    private HandlerThread mHandlerThread;

    private Handler mHandler;

    public void RegisterMeasurements() {
        mLocationManager.registerGnssMeasurementsCallback(gnssMeasurementEventListener);
    }

    public void RegisterGnssStatus() {
        mLocationManager.registerGnssStatusCallback(gnssStatusEventListener);
    }

    public void unRegisterMeasurements() {
        mLocationManager.unregisterGnssMeasurementsCallback(gnssMeasurementEventListener);
    }

    public void unRegisterGnssStatus() {
        mLocationManager.unregisterGnssStatusCallback(gnssStatusEventListener);
    }

    /**
     * These state codes only choose the log message in requestNetworkLocation; they do not change
     * behaviour.
     */
    private static final int LOCATION_TIME_OUT = 1;
    private static final int LOCATION_RECEIVED = 2;
    private static final int LOCATION_SERVICE_INIT = 3;
    private boolean isWifiLocDoing;

    /**
     * Registers network updates every 3000 ms with no distance limit, but only when none are
     * active. For example, if the timeout calls this while the startup registration is still live,
     * nothing happens, not even a log line.
     */
    private void requestNetworkLocation(int state) {
        if (!isWifiLocDoing) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, networkLocationListener);
            isWifiLocDoing = true;

            if (state == LOCATION_TIME_OUT) {
                Logger.i(TAG, "监测6秒没有GPS信息了，启用WIFI定位");
            } else if (state == LOCATION_RECEIVED) {
                Logger.i(TAG, "接收广播后执行执行WIFI定位");
            } else if (state == LOCATION_SERVICE_INIT) {
                Logger.i(TAG, "服务开启时执行WIFI定位");
            }
        }


    }

    /**
     * Clearing the flag lets the next timeout or broadcast register again. Every GPS fix calls
     * this, even when no network updates are active.
     */
    private void stopNetworkLocation() {
        locationManager.removeUpdates(networkLocationListener);
        isWifiLocDoing = false;

    }

    /**
     * On API 26 and above, a notification needs a channel, so one is created with the package name
     * as its id and default importance; older versions use the builder without a channel.
     */
    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = getPackageName();
            // 通知渠道只创建一次
            if (!isCreateChannel) {
                NotificationChannel channel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(Utils.getAppName(this))
                .setContentText(getString(R.string.notification_gps_infos))
                .setWhen(System.currentTimeMillis());
        return builder.build();
    }

    private GnssStatus.Callback gnssStatusEventListener = new GnssStatus.Callback() {
        @Override
        public void onStarted() {
            Logger.i(TAG, "GnssStatus.Callback====isGpsEnabled = true");
            super.onStarted();
        }

        @Override
        public void onStopped() {
            super.onStopped();
        }

        @Override
        public void onFirstFix(int ttffMillis) {
            // 记录首次定位时间（毫秒）
            Logger.i(TAG, "首次定位---已触发");
            // The value stays as a string of milliseconds until onDestroy resets it to the
            // not-available marker.
            myApp.setStr_ttff(String.valueOf(ttffMillis));
            super.onFirstFix(ttffMillis);
        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);

            if (gpsInfoListener != null) {
                // Delivered on the main looper because the callback was registered without a
                // handler.
                gpsInfoListener.onGnssStatusReceived(status);
            }
        }
    };

    OnNmeaMessageListener nmeaListener = new OnNmeaMessageListener() {
        @Override
        public void onNmeaMessage(String message, long timestamp) {
            if (gpsInfoListener != null) {
                // Each raw sentence goes straight to the listener; nothing is parsed or buffered
                // here.
                gpsInfoListener.onGpsNmeaReceived(message);
            }
        }
    };

    LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Only non-null fixes are logged and forwarded; the other callbacks of this listener
            // do nothing.
            if (location != null) {
                Logger.i(TAG, "WIFI原始定位：" + "location.getProvider()类型：" + location.getProvider());
                if (gpsInfoListener != null) {
                    gpsInfoListener.onNetLocationReceived(location);
                }
            }
        }

        @Override
        public void onStatusChanged(String providers, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String arg0) {
        }

        @Override
        public void onProviderDisabled(String arg0) {
        }
    };

    /**
     * The check runs every 2000 ms against a 6000 ms threshold, so the fallback starts roughly 6
     * to 8 seconds after the last GPS fix, depending on where the check falls.
     */
    private long timer_loc = 2000;
    private Handler handler = new Handler();
    private Runnable locTask = new Runnable() {
        @Override
        public void run() {
            // 超过6秒没有收到GPS定位
            if ((System.currentTimeMillis() - firstTime) > 6000) {
                isGPSLoc = false;
                //启动WIFI定位
                requestNetworkLocation(LOCATION_TIME_OUT);

            }
            // Reposts itself without a stop condition, so it keeps running until onDestroy removes
            // it.
            handler.postDelayed(this, timer_loc);
        }
    };

    LocationListener gpslocationListener = new LocationListener() {

        //当地理位置发生改变的时候
        @Override
        public void onLocationChanged(Location location) {
            //停止WIFI定位
            stopNetworkLocation();
            // The timestamp is updated before the null check, so even a null location resets the
            // 6-second watchdog.
            isGPSLoc = true;
            firstTime = System.currentTimeMillis();

            if (null != location) {
                if (gpsInfoListener != null) {
                    gpsInfoListener.onGpsLocationReceived(location);
                }
                Logger.i(TAG, "GPS原始定位：" + "location.getProvider()类型：" + location.getProvider());
            }
        }

        //当地理位置状态改变
        @Override
        public void onStatusChanged(String provider, int status, Bundle bundle) {
            Logger.i(TAG, "GPS-NMEA" + provider + "---" + status);
            // Only logs; no status changes the fallback logic.
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    Logger.i(TAG, "GPS-NMEA" + "OUT_OF_SERVICE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Logger.i(TAG, "GPS-NMEA" + "TEMPORARILY_UNAVAILABLE");
                    break;
                case LocationProvider.AVAILABLE:
                    Logger.i(TAG, "GPS-NMEA" + provider);
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

            Logger.i(TAG, "执行 onProviderEnabled==定位provider=" + provider);

        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.i(TAG, "执行 onProviderDisabled==定位provider=" + provider);
        }
    };

    ArrayList<HashMap<String, Object>> listItems_insert_all = new ArrayList<HashMap<String, Object>>();

    int m = 0;


    @Override
    public void onDestroy() {
        Logger.i(TAG, "Gps service onDestroy");
        myApp.setStr_ttff(Const.String_NA_Char);
        //定义结束时间
        endTime = System.currentTimeMillis();

        // The watchdog and receiver are removed before stopNetworkLocation; otherwise either could
        // register network updates again after they were stopped.
        handler.removeCallbacks(locTask);
        unregisterReceiver(receiver_do);
        stopNetworkLocation();
        unRegisterMeasurements();
        unRegisterGnssStatus();
        locationManager.removeUpdates(gpslocationListener);
        locationManager.removeNmeaListener(nmeaListener);

        // Ends the background looper started in onCreate; mHandler cannot run tasks after this.
        mHandlerThread.quit();

        if (db != null) {
            db.close();
        }
        // Clears the flag that onCreate set on the application.
        myApp.setRecordingGps(false);

        super.onDestroy();
    }


    private long endTime;
}
