package cn.galdefen.dualsignal;

import android.app.Notification;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.AccessNetworkConstants;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.galdefen.dualsignal.other.autotest.tools.ifPermission;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The SIM test: once a second it reads the serving cell of both SIM slots (TelephonyManager per
 * subscription) and the last location, writes one networkinfo row per SIM into the current
 * recording of that slot, raises the alarms of SettingFragment / SettingFragmentSIM2 and pushes
 * the reading to NetWorkFragment / NetWork2Fragment. A start with extra "save_slot" closes that
 * slot's file; the next reading opens a new one.
 */
public class GoService extends Service {
    private static final String TAG = "GoService";
    public static final String OUT_OF_SERVICE = "OutOfService";

    private MyApplication myApp;
    private SharedPreferences prefs;
    private TelephonyManager telephonyManager;
    private SubscriptionManager subscriptionManager;
    private LocationManager locationManager;
    private Location mLocation;
    private SoundPool soundPool;
    private int soundPool_id;

    // Index 1 and 2 are the SIM slots; index 0 is unused.
    private final DatabaseHelper[] helper = new DatabaseHelper[3];
    private final SQLiteDatabase[] db = new SQLiteDatabase[3];
    private final HashMap<String, String>[] lastInfo = new HashMap[3];

    private WindowManager windowManager;
    private View floatView;

    private final Handler handler = new Handler(Looper.getMainLooper());

    static NetInfoListener netInfoListener;
    static NetInfoListener2 netInfoListener2;

    @Override
    public IBinder onBind(Intent intent) {
        // Only startService can run this service. Any bind request throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Writes the static field, as GoServiceGPS.setGpsInfoListener does: the tab that registers
     * last receives the SIM1 readings.
     */
    public void setNetInfoListener(NetInfoListener listener) {
        netInfoListener = listener;
        Logger.i(TAG, "callback register successfully");
    }

    public void setNetInfoListener2(NetInfoListener2 listener) {
        netInfoListener2 = listener;
        Logger.i(TAG, "callback2 register successfully");
    }

    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundNetwork";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public void onCreate() {
        Logger.i(TAG, "network service onCreate");
        super.onCreate();
        myApp = (MyApplication) getApplication();
        prefs = getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        soundPool_id = soundPool.load(this, R.raw.max, 1);

        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, locationListener);
            mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.i(TAG, "location updates not available: " + e.getMessage());
        }

        // Keep-alive row: with the notification permission the test runs as a foreground service.
        if (Utils.checkNotificationPermission(this)) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        // Float window row: with the overlay permission the readings float over other apps.
        if (ifPermission.isFloatPermEnabled()) {
            showFloatWindow();
        }

        handler.post(signalTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // "save_slot" closes the slot's recording; the next tick opens a new file for it.
        int saveSlot = intent == null ? 0 : intent.getIntExtra("save_slot", 0);
        if (saveSlot == 1 || saveSlot == 2) {
            closeDb(saveSlot);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private final Runnable signalTask = new Runnable() {
        @Override
        public void run() {
            long time = System.currentTimeMillis();
            for (int slot = 1; slot <= 2; slot++) {
                HashMap<String, String> info = readSlot(slot, time);
                if (info.get("netmode") != null) {
                    insertRow(slot, info);
                    checkAlarms(slot, lastInfo[slot], info);
                    lastInfo[slot] = info;
                } else {
                    lastInfo[slot] = null;
                }
                if (slot == 1 && netInfoListener != null) {
                    netInfoListener.onNetInfoReceived(info);
                } else if (slot == 2 && netInfoListener2 != null) {
                    netInfoListener2.onNetInfoReceived_sim2(info);
                }
            }
            updateFloatWindow();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * One reading of a slot: the keys are networkinfo's column names. A slot without a SIM gives
     * only "slot" and "nosim".
     */
    HashMap<String, String> readSlot(int slot, long time) {
        HashMap<String, String> info = new HashMap<>();
        info.put("slot", String.valueOf(slot));
        SubscriptionInfo sub = null;
        try {
            sub = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot - 1);
        } catch (SecurityException e) {
            Logger.i(TAG, "no phone permission: " + e.getMessage());
        }
        if (sub == null) {
            info.put("nosim", "1");
            return info;
        }
        TelephonyManager tm = telephonyManager.createForSubscriptionId(sub.getSubscriptionId());
        info.put("time", String.valueOf(time));
        info.put("subid", String.valueOf(sub.getSubscriptionId()));
        info.put("simstate", String.valueOf(tm.getSimState()));
        String operator = tm.getNetworkOperatorName();
        if (operator == null || operator.equals("")) {
            operator = sub.getCarrierName() == null ? null : sub.getCarrierName().toString();
        }
        info.put("operator", operator);

        // Neighbours: the cells the modem sees besides the registered ones.
        int neighbors = 0;
        try {
            List<CellInfo> cells = tm.getAllCellInfo();
            if (cells != null) {
                for (CellInfo cell : cells) {
                    if (!cell.isRegistered()) {
                        neighbors++;
                    }
                }
            }
        } catch (SecurityException e) {
            Logger.i(TAG, "no location permission: " + e.getMessage());
        }
        info.put("neighbors", String.valueOf(neighbors));
        putLocation(info);

        // The serving cell of this subscription: its registration in the service state, its
        // strength in the signal strength.
        CellIdentity identity = null;
        SignalStrength signal = null;
        try {
            ServiceState serviceState = tm.getServiceState();
            if (serviceState != null) {
                for (NetworkRegistrationInfo nri : serviceState.getNetworkRegistrationInfoList()) {
                    if (nri.getTransportType() == AccessNetworkConstants.TRANSPORT_TYPE_WWAN && nri.isRegistered() && nri.getCellIdentity() != null) {
                        identity = nri.getCellIdentity();
                        break;
                    }
                }
            }
            signal = tm.getSignalStrength();
        } catch (SecurityException e) {
            Logger.i(TAG, "no phone permission: " + e.getMessage());
        }

        if (identity == null) {
            info.put("netmode", OUT_OF_SERVICE);
            info.put("nettype", OUT_OF_SERVICE);
            info.put("arfcn", OUT_OF_SERVICE);
            return info;
        }

        if (identity instanceof CellIdentityNr) {
            CellIdentityNr id = (CellIdentityNr) identity;
            CellSignalStrengthNr ss = strength(signal, CellSignalStrengthNr.class);
            info.put("netmode", "5G");
            putIdentity(info, id.getMccString(), id.getMncString(), value(id.getTac()), valueLong(id.getNci()), value(id.getPci()), value(id.getNrarfcn()));
            info.put("band", band("n", id.getBands()));
            if (ss != null) {
                putLevel(info, ss);
                info.put("rsrp", value(ss.getSsRsrp()));
                info.put("rsrq", value(ss.getSsRsrq()));
                info.put("sinr", value(ss.getSsSinr()));
            }
        } else if (identity instanceof CellIdentityLte) {
            CellIdentityLte id = (CellIdentityLte) identity;
            CellSignalStrengthLte ss = strength(signal, CellSignalStrengthLte.class);
            info.put("netmode", "4G");
            putIdentity(info, id.getMccString(), id.getMncString(), value(id.getTac()), value(id.getCi()), value(id.getPci()), value(id.getEarfcn()));
            info.put("band", band("B", id.getBands()));
            info.put("bandwidth", value(id.getBandwidth()));
            if (ss != null) {
                putLevel(info, ss);
                info.put("rsrp", value(ss.getRsrp()));
                info.put("rsrq", value(ss.getRsrq()));
                info.put("sinr", value(ss.getRssnr()));
                info.put("rssi", value(ss.getRssi()));
                info.put("cqi", value(ss.getCqi()));
                info.put("ta", value(ss.getTimingAdvance()));
            }
        } else if (identity instanceof CellIdentityWcdma) {
            CellIdentityWcdma id = (CellIdentityWcdma) identity;
            CellSignalStrengthWcdma ss = strength(signal, CellSignalStrengthWcdma.class);
            info.put("netmode", "3G");
            putIdentity(info, id.getMccString(), id.getMncString(), value(id.getLac()), value(id.getCid()), value(id.getPsc()), value(id.getUarfcn()));
            if (ss != null) {
                putLevel(info, ss);
                info.put("rsrp", value(ss.getDbm()));
            }
        } else if (identity instanceof CellIdentityGsm) {
            CellIdentityGsm id = (CellIdentityGsm) identity;
            CellSignalStrengthGsm ss = strength(signal, CellSignalStrengthGsm.class);
            info.put("netmode", "2G");
            putIdentity(info, id.getMccString(), id.getMncString(), value(id.getLac()), value(id.getCid()), value(id.getBsic()), value(id.getArfcn()));
            if (ss != null) {
                putLevel(info, ss);
                info.put("rsrp", value(ss.getDbm()));
                info.put("ta", value(ss.getTimingAdvance()));
            }
        } else {
            // CDMA and TD-SCDMA carry no ARFCN the readers use.
            info.put("netmode", identity instanceof CellIdentityCdma ? "2G" : "3G");
            info.put("arfcn", Const.String_NA_Char);
        }
        info.put("nettype", netType(tm, info.get("netmode")));
        info.put("voicetype", networkTypeName(tm.getVoiceNetworkType()));
        info.put("roaming", String.valueOf(tm.isNetworkRoaming()));
        return info;
    }

    /** The signal strength of the serving cell's technology, if the modem reports one. */
    private static <T extends CellSignalStrength> T strength(SignalStrength signal, Class<T> type) {
        if (signal != null) {
            for (CellSignalStrength ss : signal.getCellSignalStrengths()) {
                if (type.isInstance(ss)) {
                    return type.cast(ss);
                }
            }
        }
        return null;
    }

    private static void putLevel(HashMap<String, String> info, CellSignalStrength ss) {
        info.put("level", String.valueOf(ss.getLevel()));
        info.put("asulevel", value(ss.getAsuLevel()));
    }

    private static void putIdentity(HashMap<String, String> info, String mcc, String mnc, String tac, String ci, String pci, String arfcn) {
        info.put("mcc", mcc);
        info.put("mnc", mnc);
        info.put("tac", tac);
        info.put("ci", ci);
        info.put("pci", pci);
        info.put("arfcn", arfcn == null ? Const.String_NA_Char : arfcn);
    }

    /** CellInfo.UNAVAILABLE (and the long form for NR cell ids) become null: no value stored. */
    private static String value(int v) {
        return v == CellInfo.UNAVAILABLE ? null : String.valueOf(v);
    }

    private static String valueLong(long v) {
        return v == CellInfo.UNAVAILABLE_LONG ? null : String.valueOf(v);
    }

    private static String band(String prefix, int[] bands) {
        return (bands == null || bands.length == 0) ? null : prefix + bands[0];
    }

    /** The data network type's name; when the modem reports none, the serving cell's mode says it. */
    private static String netType(TelephonyManager tm, String netmode) {
        String name = networkTypeName(tm.getDataNetworkType());
        if (name != null) {
            return name;
        }
        switch (netmode) {
            case "5G": return "NR";
            case "4G": return "LTE";
            case "3G": return "WCDMA";
            default: return "GSM";
        }
    }

    private static String networkTypeName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_NR: return "NR";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_IWLAN: return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return "TD-SCDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_GSM: return "GSM";
            default: return null;
        }
    }

    private void putLocation(HashMap<String, String> info) {
        if (mLocation == null) {
            return;
        }
        info.put("latitude", String.valueOf(mLocation.getLatitude()));
        info.put("longitude", String.valueOf(mLocation.getLongitude()));
        info.put("Radius", String.valueOf(mLocation.getAccuracy()));
        info.put("altitude", String.valueOf(mLocation.getAltitude()));
        info.put("speed", String.valueOf(mLocation.getSpeed()));
        info.put("bearing", String.valueOf(mLocation.getBearing()));
        double[] bd = Utils.wgs84ToBd09(mLocation.getLatitude(), mLocation.getLongitude());
        info.put("latitude_sdk", String.valueOf(bd[0]));
        info.put("longitude_sdk", String.valueOf(bd[1]));
        info.put("loctype", mLocation.getProvider());
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A GPS fix is kept over a network one until it is older than 10 s.
            if (location != null && (mLocation == null || LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    || !LocationManager.GPS_PROVIDER.equals(mLocation.getProvider())
                    || location.getTime() - mLocation.getTime() > 10000)) {
                mLocation = location;
            }
        }
    };

    /**
     * Opens a new file for the slot on its first reading: filesDir/<dBholder or dBholderSIM2>/
     * NetworkInfo(SIM2)_yyyyMMdd_HH_mm_ss.db, published to MyApplication with the recording flag.
     */
    private void insertRow(int slot, HashMap<String, String> info) {
        if (db[slot] == null) {
            String name = (slot == 1 ? "NetworkInfo" : "NetworkInfoSIM2").concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");
            String holder = getFilesDir().getPath() + File.separator + (slot == 1 ? Const.dBholder : Const.dBholderSIM2) + File.separator;
            helper[slot] = new DatabaseHelper(this, holder + name);
            db[slot] = helper[slot].getWritableDatabase();
            DatabaseUtils.stringForQuery(db[slot], "PRAGMA journal_mode=DELETE", null);
            if (slot == 1) {
                myApp.setDbName(name);
                myApp.setRecording(true);
            } else {
                myApp.setDbNameSIM2(name);
                myApp.setRecordingSIM2(true);
            }
            Logger.i(TAG, "DATABASENAME" + name);
        }
        ContentValues values = new ContentValues();
        for (String key : info.keySet()) {
            values.put(key, info.get(key));
        }
        db[slot].insert("networkinfo", null, values);
    }

    private void closeDb(int slot) {
        if (db[slot] != null) {
            db[slot].close();
            db[slot] = null;
        }
    }

    /**
     * Each alarm fires once when its condition begins (the reading before did not meet it), with
     * the alarm sound and a toast, as the GPS lost alarm does. Keys are SIM2's for slot 2.
     */
    void checkAlarms(int slot, HashMap<String, String> prev, HashMap<String, String> cur) {
        String sim = String.valueOf(slot);
        String netmode = cur.get("netmode");
        String prevNetmode = prev == null ? null : prev.get("netmode");
        boolean inService = !OUT_OF_SERVICE.equals(netmode);
        boolean prevInService = prevNetmode != null && !OUT_OF_SERVICE.equals(prevNetmode);

        // Lost network: on when never set, as SettingFragment shows it.
        String lost = prefs.getString(getString(slot == 1 ? R.string.setting_lostnetwork_alarm_key : R.string.sim2_setting_lostnetwork_alarm_key), "");
        if (!inService && (prev == null || prevInService)
                && ("".equals(lost) || lost.equals(getString(R.string.setting_lostnetwork_alarm_on_value)))) {
            alarm(getString(R.string.toast_lostnetwork_alarm_str, sim));
        }
        if (!inService || !prevInService) {
            return;
        }
        if (!netmode.equals(prevNetmode) && prefs.getString(getString(slot == 1 ? R.string.setting_networktype_alarm_key : R.string.sim2_setting_networktype_alarm_key), "")
                .equals(getString(R.string.setting_networktype_alarm_on_value))) {
            alarm(getString(R.string.toast_networktype_alarm_str, sim, prevNetmode, netmode));
        }
        String arfcn = cur.get("arfcn");
        String prevArfcn = prev.get("arfcn");
        if (!arfcn.equals(prevArfcn) && prefs.getString(getString(slot == 1 ? R.string.setting_arfcn_alarm_key : R.string.sim2_setting_arfcn_alarm_key), "")
                .equals(getString(R.string.setting_arfcn_alarm_on_value))) {
            alarm(getString(R.string.toast_arfcn_alarm_str, sim, prevArfcn, arfcn));
        }
        // Band filter: the bands listed (comma or space separated, "3" or "B3") raise the alarm
        // when the serving cell moves onto one of them.
        String bands = prefs.getString(getString(slot == 1 ? R.string.setting_band_key : R.string.sim2_setting_band_key), "");
        String band = cur.get("band");
        if (band != null && !band.equals(prev.get("band")) && inBands(bands, band)) {
            alarm(getString(R.string.toast_band_alarm_str, sim, band));
        }
        // ARFCN value alarm: the preference holds the close value or the ARFCN to watch.
        String watch = prefs.getString(getString(slot == 1 ? R.string.arfcnValuealarm_preference_key : R.string.sim2_arfcnValuealarm_preference_key), "");
        if (!"".equals(watch) && !watch.equals(getString(R.string.pref_arfcnValuealarm_alarm_close_value))
                && arfcn.equals(watch.trim()) && !arfcn.equals(prevArfcn)) {
            alarm(getString(R.string.toast_arfcnvalue_alarm_str, sim, arfcn));
        }
    }

    private static boolean inBands(String filter, String band) {
        for (String entry : filter.split("[,;\\s]+")) {
            if (!entry.equals("") && (entry.equalsIgnoreCase(band) || entry.equals(band.substring(1)))) {
                return true;
            }
        }
        return false;
    }

    private void alarm(String text) {
        // Arguments: full left and right volume, priority 0, loop 1 (played twice), rate 2.
        soundPool.play(soundPool_id, 1, 1, 0, 1, 2);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    /** The keep-alive notification of the running SIM test, on its own channel. */
    private Notification buildNotification() {
        String channelId = getPackageName() + ".network";
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(channelId,
                NotificationManagerCompat.IMPORTANCE_LOW).setName(NOTIFICATION_CHANNEL_NAME).build());
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(Utils.getAppName(this))
                .setContentText(getString(R.string.notification_network_infos))
                .setOngoing(true)
                .build();
    }

    private void showFloatWindow() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        floatView = LayoutInflater.from(this).inflate(R.layout.float_window_network, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(floatView, params);
    }

    private void updateFloatWindow() {
        if (floatView == null) {
            return;
        }
        ((TextView) floatView.findViewById(R.id.float_sim1_tv)).setText(floatText(1));
        ((TextView) floatView.findViewById(R.id.float_sim2_tv)).setText(floatText(2));
    }

    private String floatText(int slot) {
        HashMap<String, String> info = lastInfo[slot];
        if (info == null) {
            return getString(R.string.float_network_sim_str, slot, Const.String_NA_Char, Const.String_NA_Char);
        }
        String rsrp = info.get("rsrp");
        return getString(R.string.float_network_sim_str, slot, info.get("netmode"), rsrp == null ? Const.String_NA_Char : rsrp);
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "network service onDestroy");
        handler.removeCallbacks(signalTask);
        locationManager.removeUpdates(locationListener);
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
        closeDb(1);
        closeDb(2);
        soundPool.release();
        myApp.setRecording(false);
        myApp.setRecordingSIM2(false);
        super.onDestroy();
    }
}
