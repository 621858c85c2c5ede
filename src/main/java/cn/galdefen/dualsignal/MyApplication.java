/*
 * Keeps process-wide app state and counts visible activities to tell when the app moves between
 * foreground and background. The constructor stores the instance and onCreate stores it again for
 * getContext, so both static accessors work from anywhere once the application exists. In onCreate
 * the ad SDKs start only in the main process, and other processes on Android P+ get their own
 * WebView data directory. A lifecycle callback raises and lowers a started-activity count. Each
 * return from the background may show a splash ad after privacy consent, and some entries into the
 * background save and upload tracking data two seconds later. The remaining recording flags and
 * database names are plain shared fields for other screens.
 */
package cn.galdefen.dualsignal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.AdsInit;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.ShowSplashAd;
import cn.galdefen.dualsignal.ads.tt.InitAdTT;
import cn.galdefen.dualsignal.other.autotest.AutoTestActivity;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tracker.TrackManager;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    /**
     * Set in the constructor, so get() works even before onCreate runs, unlike getContext().
     */
    private static MyApplication instance;
    // 是否实在运行中
    private boolean isRunning;

    // 是否记录gps nmea
    public  Boolean isRecordGpsNmea;

    // 是否在后台
    private boolean isInBackground;
    // 已启动的Activity数量
    private int count = 0;
    // 进入后台的次数,用于控制后台打点上传
    private int trackCount = 0;

    // 文件app名字
    public String dbNameGps;

    // 文件app名字
    public String dbNameWifi;

    // 文件app是否记录Gps的nema 是否记录
    public  Boolean isRecordingGps = false;

    //文件app是否记录wifi列表 是否记录
    public  Boolean isRecordingWifi = false;

    // 文件app名字  wifi/gps
    public String dbName;

    // 文件app二卡名字
    public String dbNameSIM2;

    // 文件app是否记录二卡 是否记录
    public  Boolean isRecordingSIM2 = false;

    // 是否记录  执行中
    public Boolean isRecording = false;

    private boolean isRecordingAutoTest;

    // 用户类型
    public int isAvailableUser =4;

    // TTFF
    private String str_ttff;

    // 从后台回到前台的次数,用于开屏广告
    private int ad_run_time = 0;

    private boolean isUpService;
    // 是否展示了悬浮窗
    private boolean isShownViewFloat;

    // 是否在前台
    private boolean inForeground;

    public MyApplication() {
        instance = this;
    }

    public int getIsAvailableUser() {
        return isAvailableUser;
    }

    public void setIsAvailableUser(int isAvailableUser) {
        this.isAvailableUser = isAvailableUser;
    }

    public Boolean getRecordGpsNmea() {
        return isRecordGpsNmea;
    }

    public void setRecordGpsNmea(Boolean recordGpsNmea) {
        isRecordGpsNmea = recordGpsNmea;
    }

    public String getDbNameGps() {
        return dbNameGps;
    }

    public void setDbNameGps(String dbNameGps) {
        this.dbNameGps = dbNameGps;
    }

    public String getDbNameWifi() {
        return dbNameWifi;
    }

    public void setDbNameWifi(String dbNameWifi) {
        this.dbNameWifi = dbNameWifi;
    }

    public void setRecordingGps(Boolean recordingGps) {
        isRecordingGps = recordingGps;
    }

    public Boolean getRecordingGps() {
        return isRecordingGps;
    }

    public void setRecordingWifi(Boolean recordingWifi) {
        isRecordingWifi = recordingWifi;
    }

    public Boolean getRecordingWifi() {
        return isRecordingWifi;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDbNameSIM2() {
        return dbNameSIM2;
    }

    public void setDbNameSIM2(String dbNameSIM2) {
        this.dbNameSIM2 = dbNameSIM2;
    }

    public Boolean getRecordingSIM2() {
        return isRecordingSIM2;
    }

    public void setRecordingSIM2(Boolean recordingSIM2) {
        isRecordingSIM2 = recordingSIM2;
    }

    public Boolean getRecording() {
        return isRecording;
    }

    public void setRecording(Boolean recording) {
        isRecording = recording;
    }

    public boolean isRecordingAutoTest() {
        return isRecordingAutoTest;
    }

    public void setRecordingAutoTest(boolean recordingAutoTest) {
        isRecordingAutoTest = recordingAutoTest;
    }

    public String getStr_ttff() {
        return str_ttff;
    }

    public void setStr_ttff(String str_ttff) {
        this.str_ttff = str_ttff;
    }

    /**
     * Returns the instance typed as MyApplication; getContext() returns the same object typed only
     * as Application, and only after onCreate.
     */
    public static MyApplication get() {
        return instance;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public boolean isUpService() {
        return isUpService;
    }

    public void setUpService(boolean upService) {
        isUpService = upService;
    }

    public int getAd_run_time() {
        return ad_run_time;
    }

    public void setAd_run_time(int ad_run_time) {
        this.ad_run_time = ad_run_time;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }
    /**
     * The lifecycle callback only ever sets isInBackground to true; this setter is the only way
     * shown here to set it back.
     */
    public void setInBackground(boolean inBackground) {
        isInBackground = inBackground;
    }

    public static AutoTestActivity getCurrentAutoTestActivity() {
        return currentAutoTestActivity;
    }

    public static void setCurrentAutoTestActivity(AutoTestActivity currentAutoTestActivity) {
        MyApplication.currentAutoTestActivity = currentAutoTestActivity;
    }

    // 当前自动测试的界面
    private static AutoTestActivity currentAutoTestActivity;


    public boolean isShownViewFloat() {
        return isShownViewFloat;
    }

    public void setShownViewFloat(boolean shownViewFloat) {
        isShownViewFloat = shownViewFloat;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns null until this line runs.
        sInstance=this;

        // Null when the current pid is not found among the running processes; the check below then
        // skips ad setup.
        String processName = getProcessName(this);
        // Ad SDKs are set up only in the default process, whose name equals the package name, so
        // secondary processes do not start them again.
        if(null != processName && processName.equals("cn.galdefen.dualsignal")){
            initAds();
        }
        // From Android P on, processes of one app may not share a WebView data directory, so each
        // non-default process gets its own suffix before it uses a WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!"cn.galdefen.dualsignal".equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
        Application.ActivityLifecycleCallbacks acb = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Counts started activities; 0 means nothing is visible, and isBackground()
                // reports exactly that.
                count++;
                Logger.i(TAG, "count" + count);
                // isInBackground stays false until the first time count drops to 0, so the first
                // launch never counts as a return from the background; after that, each change of
                // count from 0 to 1 goes through the splash-ad checks.
                if (isInBackground) {
                    if (count == 1) {
                        //应用从后台回到前台需要执行的操作
                        Logger.i(TAG, "从后台回到前台了");
                        // 先看是否同意了隐私,同意以后才考虑显示开屏广告

                        Boolean ifShowAdUser = (Boolean) PrefXML.getPref(getApplicationContext(),
                                "xml_bridge", "xml_bridge_privacy",false);
                        // Consent is read from preferences, and a missing key counts as false, so
                        // nothing below runs before consent.
                        if (!ifShowAdUser) {
                            return;
                        }

                        // 广告等级达不到显示条件的也不显示
                        if (!isShowAd.ifShowSplashAd(activity)) {
                            return;
                        }
                        // Counts only the returns that passed both checks. Trace from 0: the ad
                        // shows at 3 and at 9; at 13 the counter is set to 2 and nothing shows;
                        // the next pass reaches 3 again. From then on the ad shows twice in every
                        // 11 qualifying returns.
                        ad_run_time++;
                        Logger.i(TAG, "ad_run_time----" + ad_run_time);
                        // 每13次重置计数,本次不显示
                        if (ad_run_time % 13 == 0) {
                            // Setting the counter to 2 rather than 0 makes the next qualifying
                            // return hit the == 3 branch at once.
                            ad_run_time = 2;
                            return;
                        }
                        // 每9次显示一次
                        if (ad_run_time % 9 == 0) {
                            try {
                                // Exceptions from the ad load are caught and printed so that a
                                // failing ad never interrupts the activity start.
                                ShowSplashAd.load(getApplicationContext(), 1, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (ad_run_time == 3) {
                            try {
                                ShowSplashAd.load(getApplicationContext(), 1, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // The guard keeps count at 0 or above, even if a stop arrives without a matching
                // start.
                if(count > 0){
                    count--;
                }
                Logger.i(TAG, "count" + count);
                if (count == 0) {
                    isInBackground = true;
                    Logger.i(TAG, "在后台---trackCount==" + trackCount);
                    // Tracking data is saved and uploaded only on the 1st, 12th, 23rd … entry to
                    // the background, once the user has agreed to the privacy terms. trackCount
                    // cycles 0 to 10 and wraps after 11 entries.
                    if (trackCount == 0 && (Boolean) PrefXML.getPref(getApplicationContext(), "xml_bridge", "xml_bridge_privacy", false)) {
                        // Runs on the main looper two seconds after the app went to the
                        // background; ad tracking is saved before it is uploaded, and page
                        // tracking is handled the same way.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AdTrackManager.saveAdTracker(getApplicationContext());
                                AdTrackManager.uploadAdTrack(getApplicationContext());

                                Logger.i(TAG, "埋点方法MyApplication");
                                TrackManager.saveAdTracker(getApplicationContext());
                                TrackManager.uploadAdTrack(getApplicationContext());
                                Logger.i(TAG, "后台 埋点 一次  延迟2秒执行");
                            }
                        }, 2 * 1000L);
                    }
                    // Advances on every entry into the background, including entries that were
                    // skipped for lack of consent.
                    trackCount++;
                    if (trackCount > 10) {
                        trackCount = 0;
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        };
        // Only activities started after registration are counted, so count depends on this
        // happening inside onCreate.
        registerActivityLifecycleCallbacks(acb);
    }
    /**
     * Initialises both ad SDKs; each init does nothing until the user has agreed to the privacy
     * terms (xml_bridge_privacy), so MainActivity calls this again right after the consent.
     */
    public void initAds() {
        Logger.i(TAG, "Application--初始化--优量汇广告SDK-");
        AdsInit.init_ylh_ads(this);
        Logger.i(TAG, "Application--初始化--穿山甲广告SDK-");
        InitAdTT.init(this, 0);
        // 初始化激励变现广告需要的sdk  两个联盟
        AdsInit.init_ylh_ads_RP(this);
        InitAdTT.init_RP(this, 0);
    }

    /**
     * Also true before any activity has started, since count starts at 0.
     */
    public boolean isBackground() {
        return count <= 0;
    }

    /**
     * Finds this process's name by matching its pid in the ActivityManager's list of running
     * processes.
     */
    private String getProcessName(Context cxt) {
        if (cxt == null) return null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            if (procInfo.pid == android.os.Process.myPid())
                return procInfo.processName;
        }
        return null;
    }

    private static Application sInstance;

    public static Application getContext() {
        return sInstance;
    }
}
