package cn.galdefen.dualsignal;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

import java.io.File;
import java.util.List;

/**
 * WiFi test service: scans every few seconds, reads the connection, and passes scans, scan state,
 * connection and link state to the tab through WifiInfoListener (as GoServiceGPS does for the GPS
 * tab). Each start records a new session file WifiInfo_yyyyMMdd_HH_mm_ss.db under
 * files/<dBholderWifi>; losing the WiFi connection raises the alarm set in SettingFragmentWifi.
 */
public class GoServiceWifi extends Service {
    private static final String TAG = "GoServiceWifi";
    public static final int LINK_DISCONNECTED = 0;
    public static final int LINK_CONNECTED = 1;
    /** Sent by the tab's save button: closes the session file and starts the next one. */
    public static final String ACTION_SAVE = "cn.galdefen.dualsignal.GoServiceWifi.SAVE";

    private MyApplication myApp;
    private WifiManager wifiManager;
    private DatabaseHelperWifi helper;
    private SQLiteDatabase db;
    private String DATABASENAME;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long timer_scan = 5000;
    private int linkState = -1;
    private SoundPool soundPool;
    private int soundPool_id;

    static WifiInfoListener wifiInfoListener;

    /**
     * This writes the static field, so the last listener set is shared by every instance. Each
     * callback checks it for null before forwarding.
     */
    public void setWifiInfoListener(WifiInfoListener listener) {
        wifiInfoListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApp = (MyApplication) getApplication();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        openSession();

        soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        soundPool_id = soundPool.load(this, R.raw.max, 1);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(receiver, filter);

        handler.post(scanTask);
    }

    /**
     * Opens a new session file and publishes its name. Two sessions started within the same second
     * share one file.
     */
    private void openSession() {
        DATABASENAME = "WifiInfo".concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");
        String holder = getFilesDir().getPath() + File.separator + Const.dBholderWifi + File.separator;
        helper = new DatabaseHelperWifi(this, holder + DATABASENAME);
        db = helper.getWritableDatabase();
        myApp.setDbNameWifi(DATABASENAME);
        myApp.setRecordingWifi(true);
        Logger.i(TAG, "DATABASENAME" + DATABASENAME);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SAVE.equals(intent.getAction())) {
            db.close();
            openSession();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Asks for a scan and reads the connection every timer_scan ms; the results arrive through
     * the receiver.
     */
    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            boolean started = wifiManager.startScan();
            if (!started && wifiInfoListener != null) {
                wifiInfoListener.onScanStateReceived(false);
            }
            readConnection();
            handler.postDelayed(this, timer_scan);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                boolean success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, true);
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (wifiInfoListener != null) {
                    wifiInfoListener.onWifiscanReceived(scanResults);
                    wifiInfoListener.onScanStateReceived(success);
                }
                if (success) {
                    insertScan(scanResults);
                }
            } else {
                readConnection();
            }
        }
    };

    private void insertScan(List<ScanResult> scanResults) {
        long time = System.currentTimeMillis();
        db.beginTransaction();
        try {
            for (ScanResult result : scanResults) {
                ContentValues values = new ContentValues();
                values.put("time", time);
                values.put("ssid", result.SSID);
                values.put("bssid", result.BSSID);
                values.put("level", result.level);
                values.put("frequency", result.frequency);
                db.insert("wifiscan", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Passes the connection and link state on; a change from connected to disconnected raises the
     * lost-WiFi alarm when it is on.
     */
    private void readConnection() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int state = wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED
                ? LINK_CONNECTED : LINK_DISCONNECTED;
        if (wifiInfoListener != null) {
            wifiInfoListener.onWifiInfoReceived(wifiInfo);
            wifiInfoListener.onNetworkStateReceived(state);
        }
        if (linkState == LINK_CONNECTED && state == LINK_DISCONNECTED) {
            String alarm = getSharedPreferences(Const.mysetting, Context.MODE_PRIVATE)
                    .getString(getString(R.string.setting_lostwifi_alarm_key), "");
            if (alarm.equals(getString(R.string.setting_lostwifi_alarm_on_value))) {
                soundPool.play(soundPool_id, 1, 1, 0, 1, 2);
                Toast.makeText(this, getString(R.string.lostwifi_toast_str), Toast.LENGTH_LONG).show();
            }
        }
        linkState = state;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(scanTask);
        unregisterReceiver(receiver);
        soundPool.release();
        db.close();
        myApp.setRecordingWifi(false);
        super.onDestroy();
    }
}
