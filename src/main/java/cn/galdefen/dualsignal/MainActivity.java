/*
 * Hosts the main screen: a ViewPager with five pages (NetWorkFragment, NetWork2Fragment,
 * GpsFragment, WifiFragment, OtherFragment), driven by a bottom menu whose underline image slides
 * to the selected tab. onCreate applies the stored theme, sets up the map SDK when the stored map
 * flag is 1, builds the pages, and then either runs the start-up server calls in calibrateViaNet
 * or first asks for privacy consent, which runs them once the user agrees. Permission requests are
 * chained through onRequestPermissionsResult and onActivityResult: each step asks for the next
 * permission, and once location is held, startTestService starts the test services. The state
 * these parts share is the three service-started flags, the tab geometry (offset, one, mark) and
 * the last back-press time. onDestroy stops the services and empties the temporary folders.
 */
package cn.galdefen.dualsignal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.galdefen.dualsignal.ads.AdTrackManager;
import cn.galdefen.dualsignal.ads.load.AdRewardBack;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.my.MyAgreement;
import cn.galdefen.dualsignal.my.MySuggest;
import cn.galdefen.dualsignal.other.autotest.service.AutoService;
import cn.galdefen.dualsignal.other.mock.LocationTestManager;
import cn.galdefen.dualsignal.php.PhpAds;
import cn.galdefen.dualsignal.php.PhpAdsConfig;
import cn.galdefen.dualsignal.php.PhpCheck;
import cn.galdefen.dualsignal.php.PhpDoWithParam;
import cn.galdefen.dualsignal.php.PhpSelfAds;
import cn.galdefen.dualsignal.php.PhpUpCheckIMEI;
import cn.galdefen.dualsignal.php.PhpUpUDesc;
import cn.galdefen.dualsignal.php.PhpUpUseCount;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.permissionUtil;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;
import cn.galdefen.dualsignal.view.PerDailog;
import cn.galdefen.dualsignal.view.QuestUpdateAlertDialog;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页 Activity
 */

@SuppressLint({"StringFormatInvalid", "ResourceType"})
public class MainActivity extends AppCompatActivity {
    // Underline image under the bottom menu. onCreate sets its start position through the image
    // matrix, and onPageSelected then moves it with a TranslateAnimation.
    private ImageView scrollbar;
    // Left margin of the underline inside the first tab, computed in onCreate as (screenWidth / 5
    // - bmpW) / 5 with integer division. It is also the animation start when leaving page 0,
    // because that is where the matrix places the underline.
    private int offset = 0;

    // Index of the last selected page, written by onPageSelected. The animation start positions
    // are taken from mark, not from this field.
    private int currIndex = 0;

    // Pixel width of the scrollbar drawable, decoded once in onCreate to size the tab geometry.
    private int bmpW;
    // Distance between two adjacent tabs, equal to offset * 5 + bmpW. The underline target for
    // page n is one * n.
    private int one;   // 偏移量

    // Time of the last back press that showed the exit hint, in System.currentTimeMillis units. It
    // starts at 0, so the first press always shows the hint.
    private long firstTime;

    // Activity-result codes that onActivityResult dispatches on. REQUEST_CODE_LOCATION_SETTINGS
    // and REQUEST_CODE_NET_SETTINGS are the ones passed to startActivityForResult in this class.
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 5;
    private static final int REQUEST_CODE_BACKGROUNDLOCATION_PERMISSION = 6;
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 7;
    private static final int REQUEST_CODE_STORE_PERMISSION = 8;
    private static final int REQUEST_CODE_READPHONE_PERMISSION = 9;
    private static final int REQUEST_CODE_NET_SETTINGS = 10;

    // Codes given to ActivityCompat.requestPermissions. onRequestPermissionsResult matches on them
    // to choose the next step of the permission chain.
    private static final int CODE_FOR_BACKGROUNDLOCATION_PERMISSION = 4;
    private static final int CODE_FOR_LOCATION_PERMISSION = 3;
    private static final int CODE_FOR_PHONE_PERMISSION = 2;
    private static final int CODE_FOR_STORAGE_PERMISSION = 1;
    private static final int CODE_REQUEST_PERMISSION_READWRITE = 5;

    // The page-0 fragment is held in a field so that its permission listener can be attached
    // before the pager receives it; see onCreate.
    NetWorkFragment fragment;

    // Each flag is set once the matching service has been started by this activity instance, so
    // repeated calls to startTestService or the permission callbacks start each service at most
    // once. onDestroy stops the services but does not reset these flags.
    private boolean isGoService = false;
    private boolean isGoServiceGPS = false;
    private boolean isGoServiceWifi = false;

    public static final String TAG = "MainActivity";

    // Click targets that open MyActivity and the MyAgreement page of type 3.
    private LinearLayout ll_my_tv;
    private LinearLayout ll_helpdoc_tv;

    // Bottom-menu labels, containers and indicator images, one of each per page in pager order.
    // onPageSelected recolours and re-weights the labels and swaps the indicator images.
    private TextView tv_menu_name_sim;
    private TextView tv_menu_name_sim2;
    private TextView tv_menu_name_gps;
    private TextView tv_menu_name_wifi;
    private TextView tv_menu_name_other;

    private LinearLayout ll_menu_sim;
    private LinearLayout ll_menu_sim2;
    private LinearLayout ll_menu_gps;
    private LinearLayout ll_menu_wifi;
    private LinearLayout ll_menu_other;

    private ImageView iv_menu_list_sim;
    private ImageView iv_menu_list_sim2;
    private ImageView iv_menu_list_gps;
    private ImageView iv_menu_list_wifi;
    private ImageView iv_menu_list_other;

    // 当前选中的底部 item标记
    private int mark;

    private ViewPager viewPager; // 页卡内容
    private List<Fragment> fragments; // Tab页面列表

    // Builds the screen in a fixed order: entry tracking, theme, layout, server calls (only if
    // consent is already stored), map SDK, file preparation, page-0 fragment, early service start,
    // views and pager, tab geometry, ad clearing, and finally the consent dialog if consent is
    // still missing.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records the entry event for this page; onDestroy records the matching exit event.
        TrackManager.track(ConstTracker.page_MainActivity,ConstTracker.tracker_Enter);

        //主题样式设置
       boolean theme_dark = (Boolean) PrefXML.getPref(this,"xml_bridge","key_themes_is_dark_xml",false);
        // The night mode is set before setContentView so the layout inflates with the chosen
        // theme. applyDayNight makes the delegate apply the mode to this activity straight away.
        if(theme_dark){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            getDelegate().applyDayNight();
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            getDelegate().applyDayNight();
        }

        setContentView(R.layout.activity_main);

        // The server calls run here only when consent was stored on an earlier launch. On a first
        // launch they run from the consent dialog instead, so nothing is sent before the user
        // agrees.
        if ((Boolean) PrefXML.getPref(this, "xml_bridge", "xml_bridge_privacy", false)) {
            calibrateViaNet();
        }

        // The stored map flag defaults to -1. Only the value 1 sets the privacy agreement and
        // initializes the SDK with BD09LL coordinates; 0, -1 and any other value skip this. An
        // exception from initialization is only printed, so start-up continues.
        int map_is_agree_injoin =  (Integer) PrefXML.getPref(this, "xml_bridge", "xml_bridge_map_param", -1);
        if (map_is_agree_injoin != 0){
            if (map_is_agree_injoin == 1) {
                // 百度地图
                LocationClient.setAgreePrivacy(true);
                SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
                try {
                    SDKInitializer.initialize(getApplicationContext());
                    SDKInitializer.setCoordType(CoordType.BD09LL);
                    Logger.i(TAG, "SDK LAD 初始化 from MainActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs on every creation, before any permission has been checked.
        Utils.createFileFromData(this);

        // App folders are created here only below Android 11 (R), and only when IfTest reports the
        // storage permission. RequiredPermissionPhone also creates them whenever the second
        // permission chain passes through it.
        if (IfTest.Store_checkPermission(this) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            Utils.creatAppFiles(this);
        }

        // Created, or taken from the restored pager state, before the pager so the permission
        // listener is attached to the very instance placed at page 0. The listener opens the
        // permission dialog.
        fragment = (NetWorkFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // On a fresh start nothing is registered under that tag, so a new fragment is built. After
        // a restore, the fragment already restored by the manager is reused.
        if (fragment == null) {
            fragment = new NetWorkFragment();
        }
        // The listener calls requestPermissionDailog on the activity; this is how the page-0
        // fragment starts the permission chain.
        fragment.setOnPermListener(() -> {
            requestPermissionDailog();
        });

        // Starts whichever test services the current permissions and checks already allow, so a
        // user who granted permissions on an earlier run gets the services without going through
        // the dialog again.
        startTestService();
        requestGPSOpen();

        ll_my_tv = (LinearLayout) this.findViewById(R.id.ll_my_tv);
        ll_helpdoc_tv = (LinearLayout) this.findViewById(R.id.ll_helpdoc_tv);
        tv_menu_name_sim = (TextView) this.findViewById(R.id.tv_menu_name_sim);
        tv_menu_name_sim2 = (TextView) this.findViewById(R.id.tv_menu_name_sim2);
        tv_menu_name_gps = (TextView) this.findViewById(R.id.tv_menu_name_gps);
        tv_menu_name_wifi = (TextView) this.findViewById(R.id.tv_menu_name_wifi);
        tv_menu_name_other = (TextView) this.findViewById(R.id.tv_menu_name_other);

        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        scrollbar = (ImageView) this.findViewById(R.id.scrollbar);

        iv_menu_list_sim = (ImageView) this.findViewById(R.id.menu_list_sim_iv);
        iv_menu_list_sim2 = (ImageView) this.findViewById(R.id.menu_list_sim2_iv);
        iv_menu_list_gps = (ImageView) this.findViewById(R.id.menu_list_gps_iv);
        iv_menu_list_wifi = (ImageView) this.findViewById(R.id.menu_list_wifi_iv);
        iv_menu_list_other = (ImageView) this.findViewById(R.id.menu_list_other_iv);

        ll_menu_sim = (LinearLayout) this.findViewById(R.id.ll_SIM);
        ll_menu_sim2 = (LinearLayout) this.findViewById(R.id.ll_SIM2);
        ll_menu_gps = (LinearLayout) this.findViewById(R.id.ll_GPS);
        ll_menu_wifi = (LinearLayout) this.findViewById(R.id.ll_WIFI);
        ll_menu_other = (LinearLayout) this.findViewById(R.id.ll_other);

        // Each menu container selects its page. The resulting page change reaches
        // MyOnPageChangeListener, which updates the menu look and moves the underline.
        ll_menu_sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        ll_menu_sim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);

            }
        });
        ll_menu_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);

            }
        });
        ll_menu_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);

            }
        });
        ll_menu_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(4);

            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The order of this list fixes the page indices: 0 is the page-0 fragment from above,
        // followed by NetWork2Fragment, GpsFragment, WifiFragment and OtherFragment. The click
        // handlers and the cases in onPageSelected rely on this order.
        fragments = new ArrayList<Fragment>();
        fragments.add(fragment);
        fragments.add(new NetWork2Fragment());
        fragments.add(new GpsFragment());

        tv_menu_name_wifi.setText(this.getString(R.string.tv_menu_name_wifi));

        fragments.add(new WifiFragment());
        fragments.add(new OtherFragment());

        // FragmentPagerAdapter calls getItem only for a page that has no fragment in the manager
        // under its tag. After a restore, the restored fragments are shown and the new list
        // entries for pages 1 to 4 are not used.
        MyPagerAdapter adapter = new MyPagerAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // Worked example of the tab geometry, for a screen 1080 pixels wide and a drawable 100
        // pixels wide: 1080 / 5 = 216, then (216 - 100) / 5 = 23 gives offset, and one = 23 * 5 +
        // 100 = 215. The page targets are therefore 0, 215, 430, 645 and 860. If the drawable is
        // wider than a fifth of the screen, offset becomes negative.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.scrollbar).getWidth();//获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        offset = (screenW / 5 - bmpW) / 5;// 计算偏移量
        one = offset * 5 + bmpW;// 单个水平平移量
        Matrix matrix = new Matrix();
        // Only the initial position goes through the matrix. Later moves are fill-after
        // animations, which leave the matrix at offset.
        matrix.postTranslate(offset, 0);
        scrollbar.setImageMatrix(matrix);// 设置滚动条初始位置
        // Page 0 starts selected with mark at 0, but onPageSelected is not called for the initial
        // page, so its label is highlighted and made bold here.
        tv_menu_name_sim.setTextColor(ContextCompat.getColor(this, R.color.guidebar_text));
        tv_menu_name_sim.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        ll_my_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                    Intent intent = new Intent(MainActivity.this, MyActivity.class);
                    startActivity(intent);
            }
        });

        ll_helpdoc_tv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(MainActivity.this, MyAgreement.class);
                // Type 3 opens the help document; the consent dialog uses types 1 and 2 for its
                // links.
                intent.putExtra("TYPE_Agreement", 3);
                startActivity(intent);
            }
        });

        // Runs on every creation, whether or not consent has been given.
        clear_ad();

        // 记录更新时间
        PrefXML.putPref(MainActivity.this, "xml_bridge", "xml_bridge_sw_up_normal_Realtime_key", SystemClock.elapsedRealtime());

        // The ad SDKs, the return splash and the start-up server calls wait for this consent
        // (xml_bridge_privacy).
        if (!(Boolean) PrefXML.getPref(this, "xml_bridge", "xml_bridge_privacy", false)) {
            showPrivacyConsent();
        }
    }

    /**
     * First-start consent: the message links to the user agreement (MyAgreement type 1) and the
     * privacy policy (type 2). Agreeing stores the flag, starts the ad SDKs and makes the start-up
     * server calls; declining closes the app.
     */
    private void showPrivacyConsent() {
        String agreement = getString(R.string.consent_link_agreement);
        String privacy = getString(R.string.consent_link_privacy);
        // consent_message must contain both link texts exactly as written, because indexOf locates
        // each link to place its span and matches only the first occurrence.
        String message = getString(R.string.consent_message, agreement, privacy);
        SpannableString text = new SpannableString(message);
        // Parallel arrays: tapping links[i] opens MyAgreement with type types[i].
        int[] types = {1, 2};
        String[] links = {agreement, privacy};
        for (int i = 0; i < links.length; i++) {
            // Copied into a final local so that the anonymous span captures this iteration's
            // value.
            final int type = types[i];
            int start = message.indexOf(links[i]);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(MainActivity.this, MyAgreement.class);
                    intent.putExtra("TYPE_Agreement", type);
                    startActivity(intent);
                }
            }, start, start + links[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The dialog cannot be cancelled, so back presses and outside taps do not dismiss it; the
        // user must agree or leave. The message TextView exists only after show(), which is why
        // LinkMovementMethod is attached after the builder chain. Without it the spans would not
        // respond to taps.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.consent_title))
                .setMessage(text)
                .setPositiveButton(getString(R.string.consent_agree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored first, so on the next launch this dialog is skipped
                        // and onCreate runs calibrateViaNet directly.
                        PrefXML.putPref(MainActivity.this, "xml_bridge", "xml_bridge_privacy", true);
                        ((MyApplication) getApplication()).initAds();
                        calibrateViaNet();
                    }
                })
                .setNegativeButton(getString(R.string.consent_disagree), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only finishes this activity. The consent flag stays false, so
                        // the dialog appears again on the next launch.
                        MainActivity.this.finish();
                    }
                }).show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 更新
     */
    @Override
    protected void onResume() {
        // The update prompt shows when the stored flag is set and the installed version code is
        // below the stored required code. With the default code of 1, an app with version code 1
        // or higher does not see it. Example: stored 20 and installed 18 shows the dialog;
        // installed 20 does not. The check runs on every resume, so returning to the screen shows
        // the prompt again.
        boolean if_update_quest = (boolean) PrefXML.getPref(this, "xml_bridge", "xml_bridge_sw_update_quest_key", false);
        if (if_update_quest) {
            int update_quest_code = (Integer) PrefXML.getPref(this, "xml_bridge", "xml_bridge_sw_up_quest_code_key", 1);
            int code = Utils.getAppVersionCode(this);
            if (code < update_quest_code) {
                QuestUpdateAlertDialog.showAlertDialog(this);
            }
        }

        super.onResume();
    }

    // Shows the PerDailog that explains the permissions. Yes starts the phone-then-location chain
    // through RequiredPermission_Phone; No only dismisses, leaving the services as they are.
    public void requestPermissionDailog() {
        PerDailog myDialog = new PerDailog(this, 1);
        myDialog.setTitle(this.getString(R.string.dialog_perDailog_title));
        myDialog.setMessage(this.getString(R.string.dialog_perDailog_message));
        myDialog.setYesOnclickListener(this.getString(R.string.dialog_perDailog_ok), new PerDailog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                RequiredPermission_Phone();
                myDialog.dismiss();
            }
        });
        myDialog.setNoOnclickListener(this.getString(R.string.dialog_perDailog_no), new PerDailog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * 联网获取配置并上报设备信息
     */
    private void calibrateViaNet() {
        Logger.i(TAG,"calibrateViaNet--");

        // With no network, the blocking prompt appears only as long as isGooglePHP/key38 is still
        // false; otherwise the method carries on without it. The prompt does not stop the method,
        // so the server calls below are issued immediately either way.
        if (!Utils.isNet(this)) {

            // 取SharedPreferences保存的是否安装后第一次有网络
            boolean if_had_net = (Boolean) PrefXML.getPref(this, "isGooglePHP", "key38", false);

            Logger.i(TAG,"if_had_net-----------:"+if_had_net);
            if (!if_had_net) {

                // 没有网络的话显示弹窗，关闭程序去开启网络
                new AlertDialog.Builder(MainActivity.this)
                        .setCancelable(false)
                        .setTitle(getString(R.string.dialog_title_net_unavailable_str))
                        .setMessage(getString(R.string.dialog_message_net_unavailable_str))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(getString(R.string.dialog_confirm_btn_set_net), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 跳转到连接网络页面
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                // The return from the settings screen arrives in onActivityResult
                                // with REQUEST_CODE_NET_SETTINGS, which runs calibrateViaNet
                                // again.
                                startActivityForResult(intent, REQUEST_CODE_NET_SETTINGS);
                            }
                        })
                        .setNegativeButton(getString(R.string.Vialog_exist_app), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                MainActivity.this.finish();
                            }
                        }).show();
            }
        }

        //发送广告的PhpUrl
        PhpAdsConfig.phpGetADConfig(this, "id=39");

        //发送地图的PhpUrl 地图Key在这里
        String mapPValue = "id=" + Const.getMapPhpLineId();
        // The map parameters and ad requests take their ids from Const.getMapPhpLineId and
        // Const.getAdsPhpLineId. The self-ad and config requests use the fixed ids 17 and 39.
        PhpCheck.getMapParam(this,getApplicationContext(), mapPValue);

        //发送广告的PhpUrl 广告Key在这里
        String adsPValue = "id=" + Const.getAdsPhpLineId();
        PhpAds.phpGetAD(this, adsPValue);

        //发送广告的PhpUrl 自身广告在这里
        String pSelfAdsValue = "id=17";
        PhpSelfAds.phpGetAD(this, pSelfAdsValue);

        // 存imei
        int imeiCount = (Integer) PrefXML.getPref(this, "isGooglePHP", "key35", 0);
        int imeiDescUD = (Integer) PrefXML.getPref(this, "isGooglePHP", "key37", 0);
        // The device check is posted only while both stored counters, key35 and key37, are still
        // at their default of 0.
        if (imeiCount == 0 && imeiDescUD == 0) {
            new PhpUpCheckIMEI(this).upPost();
        }

        // 上传描述
        if (!((String) PrefXML.getPref(this, "isGooglePHP", "key41", "")).equals("UserMy")) {
            // The description is uploaded whenever key41 does not hold "UserMy"; the empty default
            // counts as not yet uploaded.
            new PhpUpUDesc(this).upUserDesc();
            Logger.i(TAG,"上传了User");
        }

        // 取上次上传使用次数的时间
        String time = (String) PrefXML.getPref(this, "isGooglePHP", "key32", "");
        TextUtils.isEmpty(time);
        // 取IMEI计数
        int imeiCountUseC = (Integer) PrefXML.getPref(this, "isGooglePHP", "key35", 0);
        // key35 is read again here rather than reusing imeiCount. The use count is posted only
        // when a network is present and that counter is still 0.
        if (Utils.isNet(this) && imeiCountUseC == 0) {
            new PhpUpUseCount(this).upPost();
        }

        long getCurrent_From_PHP = (long)PrefXML.getPref(this,"xml_bridge","xml_bridge_first_current_from_php_key",(long)0);
        // dotype=1 is sent while the first-time value under xml_bridge_first_current_from_php_key
        // is still 0, its default, meaning until a value has been stored there.
        if(getCurrent_From_PHP==0){
            Logger.i(TAG,"执行PhpDoWithParam.doWithParam");
            PhpDoWithParam.doWithParam(this,"dotype=1");
        }
        Logger.i(TAG,"getCurrent_From_PHP---"+getCurrent_From_PHP);

        boolean if_mark_numOfEnter = (boolean) PrefXML.getPref(this, "xml_bridge", "xml_bridge_ifmark_numOfEnter_key", false);
        // Every run reports the device ID and Android ID with marketid UserMy. The stored
        // xml_bridge_ifmark_numOfEnter_key flag selects dotype=2 when set and dotype=3 otherwise.
        if (if_mark_numOfEnter) {
                PhpDoWithParam.doWithParam(this,"imei="+Utils.getDeviceID(this)+"&androidid="+Utils.getAndroidID(this)+"&marketid=UserMy&dotype=2");
        } else {
                PhpDoWithParam.doWithParam(this,"imei="+ Utils.getDeviceID(this)+"&androidid="+Utils.getAndroidID(this)+"&marketid=UserMy&dotype=3");
        }
    }

    /**
     * 双击退出
     *
     * @param keyCode
     * @param event
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Two back releases within 2000 ms are needed to reach the exit dialog. The first shows a
        // hint and stores its time; a second one inside the window saves and uploads tracking data
        // and opens the dialog. Example: presses at 10000 and 11500 ms open the dialog, while
        // presses at 10000 and 12500 ms show the hint twice. Both branches return true, so
        // super.onKeyUp is not reached for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, this.getString(R.string.str_exist_app_info), Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                // 退出前上传一次埋点数据
                Logger.i(TAG,"埋点方法MainActivity");

                // 保存埋点数据
                AdTrackManager.saveAdTracker(this);
                // Each tracker saves its data before uploading, the ad tracker before the page
                // tracker.
                TrackManager.saveAdTracker(this);

                // 上传埋点的数据
                AdTrackManager.uploadAdTrack(this);
                TrackManager.uploadAdTrack(this);

                final String finalDialogTitle = this.getString(R.string.dialog_exit_title);
                String finalDialogMessage = this.getString(R.string.dialog_exit_message_feedback);
                final String finalDialogConfirm = this.getString(R.string.dialog_exit_btn);
                String finalDialogBack = this.getString(R.string.dialog_exit_backapp);
                final String finalDialogNeutral = this.getString(R.string.dialog_exit_info_feedback_btn);
                // Confirm finishes the activity, the back-to-app button only closes the dialog,
                // and the neutral button opens MySuggest.
                DialogUtils.showDialogMessage(this, finalDialogTitle, finalDialogMessage, android.R.drawable.ic_dialog_info, finalDialogConfirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                            }
                        }, finalDialogBack, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, finalDialogNeutral, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (finalDialogNeutral.equals(MainActivity.this.getString(R.string.dialog_exit_info_feedback_btn))) {
                                    Intent intent = new Intent(MainActivity.this, MySuggest.class);
                                    MainActivity.this.startActivity(intent);
                                }
                            }
                        });
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    // Compares stored ad points with a threshold. When the points are below it, ad state is
    // cleared if the last stored update time is 0 or older than the window. ad_level_check_type
    // chooses one of three point sources: 1 is adbase below 10, 2 is adsec below 5, 3 is adfor
    // below 5, and 0 checks none of them. The adrm check (below 10) and the check-in check run in
    // every case. All windows are measured with SystemClock.elapsedRealtime, which counts from
    // boot.
    private void clear_ad() {

        // 广告清除方式 0 不清除 1 adbase 2 adsec 3 adfor
        int ad_level_check_type = (Integer) PrefXML.getPref(this, "xml_bridge", "xml_bridge_ad_level_check_type_key", 0);


        /**
         * 基础广告
         */
        if (ad_level_check_type == 0) {

            /*no clear*/

        } else if (ad_level_check_type == 1) {

            // 获取积分
            int points = Utils.get_adbase_ad_point(this);
            Logger.i(TAG,"MainActivity 获取points====="+points);

            // Example for type 1: 7 points, stored time 1,000,000 ms and a current value of
            // 4,700,000 ms give an offset of 3,700,000, above the one-hour 3,600,000, so ads are
            // cleared. At 4,000,000 the offset is 3,000,000 and nothing happens. With 10 or more
            // points the time is not checked at all.
            if (points < 10) {

                // 取adbase上次更新的时间
                long adbase_time_update = (Long) PrefXML.getPref(this, "xml_bridge", "xml_bridge_ad_adbase_time_update_key", Long.valueOf("0"));
                long current_time = SystemClock.elapsedRealtime();
                long offset_time = current_time - adbase_time_update;

                /**
                 * 时间校正
                 */
                // 负数的情况就是，放入adbase_time_update在adbase_time_update获取的时候正确，如果被修改了的话current_time为负数，所以直接重置adbase_time_update为0
                if (offset_time < 0) {
                    PrefXML.putPref(this, "xml_bridge", "xml_bridge_ad_adbase_time_update_key", Long.valueOf("0"));
                    adbase_time_update = (Long) PrefXML.getPref(this, "xml_bridge", "xml_bridge_ad_adbase_time_update_key", Long.valueOf("0"));
                }

                // A stored time of 0 means no update has been recorded, or one was just reset;
                // this also triggers the clear.
                if (adbase_time_update == 0 || offset_time > 3600000L) {
                    // clear
                    Utils.ad_clear(MainActivity.this);
                }
            }
        } else if (ad_level_check_type == 2) {

            // 获取积分
            int points = Utils.get_adsec_ad_point(this);
            Logger.i(TAG,"MainActivity 获取points====="+points);

            // Same logic as the adbase branch, but with the adsec points, a threshold of 5 and its
            // own time key. The window is still one hour.
            if (points < 5) {

                // 取adsec上次更新的时间
                long adsec_time_update = (Long) PrefXML.getPref(this, "xml_bridge", "xml_bridge_ad_adsec_time_update_key", Long.valueOf("0"));
                long current_time = SystemClock.elapsedRealtime();
                long offset_time = current_time - adsec_time_update;

                // 时间校正
                if (offset_time < 0) {
                    PrefXML.putPref(this, "xml_bridge", "xml_bridge_ad_adsec_time_update_key", Long.valueOf("0"));
                    adsec_time_update = (Long) PrefXML.getPref(this, "xml_bridge", "xml_bridge_ad_adsec_time_update_key", Long.valueOf("0"));
                }

                if (adsec_time_update == 0 || offset_time > 3600000L) {
                    // clear
                    Utils.ad_clear(MainActivity.this);
                }
            }

        } else if (ad_level_check_type == 3) {

            // 获取积分
            int points = Utils.get_adfor_ad_point(this);
            Logger.i(TAG,"MainActivity 获取points====="+points);

            // Same logic again with the adfor points, a threshold of 5 and the adfor time key.
            if (points < 5) {

                // 取adfor上次更新的时间
                long adfor_time_update = (Long) PrefXML.getPref(this, "xml_bridge", "xml_bridge_ad_adfor_time_update_key", Long.valueOf("0"));
                long current_time = SystemClock.elapsedRealtime();
                long offset_time = current_time - adfor_time_update;

                // 时间校正
                if (offset_time < 0) {
                    PrefXML.putPref(this, "xml_bridge", "xml_bridge_ad_adfor_time_update_key", Long.valueOf("0"));
                    adfor_time_update = (Long) PrefXML.getPref(this, "xml_bridge", "xml_bridge_ad_adfor_time_update_key", Long.valueOf("0"));
                }

                if (adfor_time_update == 0 || offset_time > 3600000L) {
                    // clear
                    Utils.ad_clear(MainActivity.this);
                }
            }

        }


        // 获取积分
        int points = Utils.get_adrm_ad_point(this);
        Logger.i(TAG,"MainActivity"+"获取points=====" + points);

        // Runs whatever ad_level_check_type is: with fewer than 10 adrm points and an adrm time
        // that is 0 or more than an hour old, Utils.ad_adrm_clear is called instead of ad_clear.
        if (points < 10) {

            // 取adrm上次更新的时间
            long adbase_time_update = (Long) PrefXML.getPref(MainActivity.this, "xml_bridge", "xml_bridge_ad_adrm_time_update_key", Long.valueOf("0"));
            long current_time = SystemClock.elapsedRealtime();
            long offset_time = current_time - adbase_time_update;

            /**
             * 时间校正
             */
            // 负数的情况就是，放入adbase_time_update在adbase_time_update获取的时候正确，如果被修改了的话current_time为负数，所以直接重置adbase_time_update为0
            if (offset_time < 0) {
                PrefXML.putPref(MainActivity.this, "xml_bridge", "xml_bridge_ad_adrm_time_update_key", Long.valueOf("0"));
                adbase_time_update = (Long) PrefXML.getPref(MainActivity.this, "xml_bridge", "xml_bridge_ad_adrm_time_update_key", Long.valueOf("0"));
            }

            if (adbase_time_update == 0 || offset_time > 3600000L) {
                // clear
                Utils.ad_adrm_clear(MainActivity.this);
                Logger.i("AdBaseAdBase", "ddd");
            }
        }


        // The check-in state has no point threshold and a 15-minute window (900,000 ms). It is
        // cleared on every creation where its stored time is 0, later than the current elapsed
        // time, or more than 15 minutes old.
        long checkin_time_update = (Long) PrefXML.getPref(this, "xml_bridge", "xml_bridge_checkin_time_update_key", Long.valueOf("0"));
        long current_time = SystemClock.elapsedRealtime();
        long offset_time = current_time - checkin_time_update;
        /**
         * 时间校正
         */
        // 负数的情况就是，放入adbase_time_update在adbase_time_update获取的时候正确，如果被修改了的话current_time为负数，所以直接重置adbase_time_update为0
        if (offset_time < 0) {
            PrefXML.putPref(MainActivity.this, "xml_bridge", "xml_bridge_checkin_time_update_key", Long.valueOf("0"));
            checkin_time_update = (Long) PrefXML.getPref(MainActivity.this, "xml_bridge", "xml_bridge_checkin_time_update_key", Long.valueOf("0"));
        }

        if (checkin_time_update == 0 || offset_time > 900000L) {
            // clear
            Utils.ad_check_clear(MainActivity.this);
        }
    }

    /**
     * 退出时停止测试服务并清理临时文件
     */
    @Override
    protected void onDestroy() {

        // super.onDestroy runs first. Everything after it works only with application-level
        // objects, services, broadcasts and files, not with this activity's views.
        super.onDestroy();

        TrackManager.track(ConstTracker.page_MainActivity,ConstTracker.tracker_Exit);

        // Resets application-level state shared with other screens: the background flag becomes
        // false and the ad run time 0.
        MyApplication myapp = (MyApplication) this.getApplication();
        myapp.setInBackground(false);

        myapp.setAd_run_time(0);

        // Destroys the insert-ad and reward-ad holders.
        ShowInsertAd.destroy();
        AdRewardBack.destroy();

        // All three test services are stopped, even ones this instance did not start; stopService
        // does nothing for a service that is not running.
        Intent i = new Intent(MainActivity.this, GoService.class);
        stopService(i);

        Intent iGPS = new Intent(MainActivity.this, GoServiceGPS.class);
        stopService(iGPS);

        Intent iWifi = new Intent(MainActivity.this, GoServiceWifi.class);
        stopService(iWifi);

        // Stops any mock location started through LocationTestManager.
        LocationTestManager.getInstance(this).stopMockLocation();

        // The dBholdertemp, dBholdercsv and dBholderqrcode folders under the files directory are
        // each emptied on their own thread. Destruction does not wait for them, so the deletions
        // may finish after the activity is gone.
        new Thread() {
            public void run() {
                Utils.delAllFile(getBaseContext().getFilesDir().getPath() + File.separator + Const.dBholdertemp + File.separator);
            }
        }.start();

        new Thread() {
            public void run() {
                Utils.delAllFile(getBaseContext().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator);
            }
        }.start();

        new Thread() {
            public void run() {
                Utils.delAllFile(getFilesDir().getPath() + File.separator + Const.dBholderqrcode + File.separator);
            }
        }.start();

        TrackManager.setIsMethodCalled(false);

        // Broadcasts broadcast_close_autoservice, sends AutoService the multitaphide action, and
        // then marks auto-test recording as stopped on the application.
        Intent intent = new Intent();
        intent.setAction("broadcast_close_autoservice");
        this.sendBroadcast(intent);
        Intent intentAutoService = new Intent(this, AutoService.class);
        intentAutoService.putExtra("action", "multitaphide");
        intentAutoService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intentAutoService);
        myapp.setRecordingAutoTest(false);

        Logger.i(TAG, "MainActivity onDestroy()--:");

    }

    // Storage step of the first chain: asks for WRITE_EXTERNAL_STORAGE with code 1 when it is
    // missing, otherwise moves to the phone step. The code-1 result also continues with
    // RequiredPermission_Phone.
    private void RequiredPermission_Storage() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_STORAGE_PERMISSION);
        } else {
            RequiredPermission_Phone();
        }

    }

    // From Android 10 (Q) on, the phone step is skipped and the chain goes straight to location;
    // below Q it starts with the phone permission.
    private void RequiredPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            RequiredPermission_Phone();
        } else {
            RequiredPermission_Location();
        }

    }

    // Phone step: asks for READ_PHONE_STATE with code 2 when it is missing. The code-2 result
    // moves on to RequiredPermission_Location whether or not the user granted it; if the
    // permission is already held, the method moves on directly.
    private void RequiredPermission_Phone() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, CODE_FOR_PHONE_PERMISSION);
        } else {
            RequiredPermission_Location();
        }

    }

    // Last step of the first chain: asks for fine location with code 3. The test services start
    // once it is held, either here or in the code-3 result when the user grants it.
    private void RequiredPermission_Location() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有授权，申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,}, CODE_FOR_LOCATION_PERMISSION);
        } else {

            startTestService();
            requestGPSOpen();

        }

    }

    // Second chain, entered from onActivityResult: storage, then RequiredPermissionPhone, then
    // RequiredPermissionLocation, and from Q on the background-location step. Its storage request
    // reuses code 1, whose result continues with RequiredPermission_Phone in the first chain.
    private void RequiredPermissionStorage() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_STORAGE_PERMISSION);
        } else {
            RequiredPermissionPhone();
        }

    }

    // The app folders are created before READ_PHONE_STATE is checked, so every pass through this
    // step creates them, whatever the phone permission state.
    private void RequiredPermissionPhone() {

        Utils.creatAppFiles(getBaseContext());

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, CODE_FOR_PHONE_PERMISSION);
        } else {
            RequiredPermissionLocation();
        }

    }

    // With fine location held, Q and later continue to the background-location request, while
    // older versions start the services directly. The two version checks are complementary, so
    // exactly one of the branches runs.
    private void RequiredPermissionLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有授权，申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,}, CODE_FOR_LOCATION_PERMISSION);
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RequiredPermissionBACKGROUNDLocation();
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                startTestService();
                requestGPSOpen();

            }

        }

    }

    private void requestGPSOpen(){

    }

    // Opens the system location settings. The return arrives in onActivityResult as
    // REQUEST_CODE_LOCATION_SETTINGS.
    private void openGPS() {

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);

    }

    // Dispatches on the request code with separate ifs, not else-ifs, so one code can trigger more
    // than one block; REQUEST_CODE_LOCATION_SETTINGS reaches both of the first two.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {

            requestGPSOpen();

        }

        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            Environment.isExternalStorageManager();

        }

        // Returns with codes 6 to 9 all restart the second permission chain at its storage step,
        // which then moves through whatever permissions are still missing.
        if (requestCode == REQUEST_CODE_BACKGROUNDLOCATION_PERMISSION) {

            // 如果在全部权限申请过程中，弹出的窗口，选择了GO TO setting
            RequiredPermissionStorage();

        }

        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {

            // 如果在全部权限申请过程中，弹出的窗口，选择了GO TO setting

            RequiredPermissionStorage();

        }

        if (requestCode == REQUEST_CODE_STORE_PERMISSION) {

            // 如果在全部权限申请过程中，弹出的窗口，选择了GO TO setting

            RequiredPermissionStorage();

        }

        if (requestCode == REQUEST_CODE_READPHONE_PERMISSION) {

            // 如果在全部权限申请过程中，弹出的窗口，选择了GO TO setting

            RequiredPermissionStorage();

        }

        // 如果在calibrateViaNet中，有无网络的情况下跳转到设置网络界面，回到APP重新校正
        if (requestCode == REQUEST_CODE_NET_SETTINGS) {

            calibrateViaNet();

        }


        // Results for code 43 are passed on to the instance that OtherFragment.getInstance()
        // returns.
        if (requestCode == 43) {

            OtherFragment otherFragment = OtherFragment.getInstance();

            otherFragment.onActivityResult(requestCode, resultCode, data);

        }

        // Code 1 repeats the three checks from startTestService inline, using the same started
        // flags, so a service that has already been started is not started again.
        if (requestCode == 1) {

            if (Utils.isOPen(this) && IfTest.networkTest_checkPermission(this) && IfTest.networkTest(this)) {

                // Start GoService service only in network connection
                if (!isGoService) {

                    Logger.i(TAG, "zhixing dao: onActivityResult  ---GoService");
                    Intent intent = new Intent(this, GoService.class);
                    startService(intent);

                    isGoService = true;

                }

            }

            if (Utils.isOPen(this) && IfTest.gpsTest_checkPermission(this) && IfTest.gpsTest(this)) {

                // Start GoServiceGPS service only in GPS connection
                if (!isGoServiceGPS) {
                    Logger.i(TAG, "zhixing dao: onActivityResult  ---GoServiceGPS");
                    Intent intentGPS = new Intent(this, GoServiceGPS.class);
                    startService(intentGPS);
                    isGoServiceGPS = true;
                }

            }

            if (Utils.isOPen(this) && IfTest.wifiTest_checkPermission(this) && IfTest.wifiTest(this)) {

                // Start GoServiceWifi service only in wifi connection
                if (!isGoServiceWifi) {
                    Logger.i(TAG, "zhixing dao: onActivityResult  ---GoServiceWifi");
                    Intent intentWifi = new Intent(this, GoServiceWifi.class);
                    startService(intentWifi);
                    isGoServiceWifi = true;
                }

            }

        }

        if (requestCode == 101) {
            ShowAdRequestPage.showInsertBack(this,1);
        }

    }

    // Starts each of GoService, GoServiceGPS and GoServiceWifi whose Utils.isOPen and IfTest
    // checks pass and whose started flag is still false. The three checks are independent, so any
    // subset may start. It is called from onCreate and after each successful location step;
    // repeated calls do not start the same service again.
    private void startTestService() {

        if (Utils.isOPen(this) && IfTest.networkTest_checkPermission(this) && IfTest.networkTest(this)) {

            // Start GoService service only in network connection
            if (!isGoService) {

                Logger.i(TAG, "zhixing dao: startTestService  ---GoService");
                Intent intent = new Intent(this, GoService.class);
                startService(intent);

                isGoService = true;

            }

        }

        if (Utils.isOPen(this) && IfTest.gpsTest_checkPermission(this) && IfTest.gpsTest(this)) {

            // Start GoServiceGPS service only in GPS connection
            if (!isGoServiceGPS) {
                Logger.i(TAG, "zhixing dao: startTestService  ---GoServiceGPS");
                Intent intentGPS = new Intent(this, GoServiceGPS.class);
                startService(intentGPS);
                isGoServiceGPS = true;
            }

        }

        if (Utils.isOPen(this) && IfTest.wifiTest_checkPermission(this) && IfTest.wifiTest(this)) {

            // Start GoServiceWifi service only in wifi connection
            if (!isGoServiceWifi) {
                Logger.i(TAG, "zhixing dao: startTestService  ---GoServiceWifi");
                Intent intentWifi = new Intent(this, GoServiceWifi.class);
                startService(intentWifi);
                isGoServiceWifi = true;
            }

        }

    }

    // Step used on Q and later: asks for ACCESS_BACKGROUND_LOCATION with code 4. The services
    // start here if it is already held, or in the code-4 result if the user grants it; a denial
    // leaves them as they were.
    private void RequiredPermissionBACKGROUNDLocation() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有授权，申请权限
            ActivityCompat.requestPermissions(this
                    , new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}
                    , CODE_FOR_BACKGROUNDLOCATION_PERMISSION);
        } else {

            startTestService();
            requestGPSOpen();

        }
    }

    // Builds an intent for this app's details page in system settings, addressed by a package URI
    // for getPackageName(), and returns it without starting it.
    private Intent launchPermissionSettingUI() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        return intent;
    }


    // Continues the chain from the request code. As in onActivityResult, each code is checked
    // independently.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 (storage) moves on to the phone step whatever the user chose.
        if (requestCode == CODE_FOR_STORAGE_PERMISSION) {
            RequiredPermission_Phone();
        }

        if (requestCode == CODE_FOR_PHONE_PERMISSION) {

            // Location is requested next before the phone grant result is read. The checks below
            // only log when READ_PHONE_STATE was denied and no rationale should be shown.
            RequiredPermission_Location();

            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {

                Logger.i(TAG, "-----phone-2----");

            }

        }

        // Only a grant of the first entry in the result starts the services. An empty result
        // array, which happens when the request is interrupted, is skipped by the length check.
        if (requestCode == CODE_FOR_LOCATION_PERMISSION && grantResults.length > 0) {

            if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startTestService();
                requestGPSOpen();

            }

        }

        if (requestCode == CODE_FOR_BACKGROUNDLOCATION_PERMISSION && grantResults.length > 0) {

            if (permissions[0].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startTestService();
                requestGPSOpen();

            }

        }

        // Codes 12 and 13 follow their own path. A granted phone permission starts only GoService,
        // while a granted fine location starts all three services. A denial with no rationale to
        // show opens settings through permissionUtil.GoToSetting.
        if (requestCode == 12 && grantResults.length > 0) {
            //刚才申请的是READ_PHONE_STATE权限
            if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (Utils.isOPen(this) && IfTest.networkTest_checkPermission(this) && IfTest.networkTest(this)) {

                    // Start GoService service only in network connection
                    if (!isGoService) {

                        Logger.i(TAG, "zhixing dao:" + " Phone permission " + " ---GoService");
                        Intent intent = new Intent(this, GoService.class);
                        startService(intent);

                        isGoService = true;

                    }

                }

            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                Logger.i(TAG, "-----phone-2----");
                permissionUtil.GoToSetting(this);
            }
        }

        if (requestCode == 13 && grantResults.length > 0) {
            //刚才申请的是ACCESS_FINE_LOCATION权限
            if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (Utils.isOPen(this) && IfTest.networkTest_checkPermission(this) && IfTest.networkTest(this)) {

                    // Start GoService service only in network connection
                    if (!isGoService) {

                        Logger.i(TAG, "zhixing dao:" + " Location Permission " + " ---GoService");
                        Intent intent = new Intent(this, GoService.class);
                        startService(intent);

                        isGoService = true;

                    }

                }

                if (Utils.isOPen(this) && IfTest.gpsTest_checkPermission(this) && IfTest.gpsTest(this)) {

                    // Start GoServiceGPS service only in GPS connection
                    if (!isGoServiceGPS) {
                        Logger.i(TAG, "zhixing dao:" + " Location Permission " + " ---GoServiceGPS");
                        Intent intentGPS = new Intent(this, GoServiceGPS.class);
                        startService(intentGPS);
                        isGoServiceGPS = true;
                    }

                }

                if (Utils.isOPen(this) && IfTest.wifiTest_checkPermission(this) && IfTest.wifiTest(this)) {

                    // Start GoServiceWifi service only in wifi connection
                    if (!isGoServiceWifi) {
                        Logger.i(TAG, "zhixing dao:" + " Location Permission " + " ---GoServiceWifi");
                        Intent intentWifi = new Intent(this, GoServiceWifi.class);
                        startService(intentWifi);
                        isGoServiceWifi = true;
                    }

                }

            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Logger.i(TAG, "-----phone-2----");
                permissionUtil.GoToSetting(this);
            }
        }
    }

    // Serves the prebuilt fragments list. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
    // visible page reaches the resumed state; pages off screen stay started but not resumed.
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        // 每次更换的时候更新内容
        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in onCreate for this position, not a new one.
            return fragments.get(position);
        }

        // 返回Item的个数
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Scroll progress is ignored; the underline moves only after a page is selected.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * Moves the underline from the previous page's position, held in mark, to the new page,
         * and restyles the menu. The selected tab gets the guidebar_text colour, a bold face and
         * menu_select; every other tab gets white, normal and menu_unselect. mark is updated at
         * the end of each case so that the next change knows where the underline came from.
         */
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0: // 跳转到第一页
                    // Returning to page 0 animates from one * mark back to 0. Example with one =
                    // 215: from page 3 the underline slides from 645 to 0.
                    animation = new TranslateAnimation(one * mark, 0, 0, 0);
                    tv_menu_name_sim.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.guidebar_text));
                    tv_menu_name_sim2.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_gps.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_other.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));

                    tv_menu_name_sim.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_menu_name_sim2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_gps.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_wifi.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_other.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    iv_menu_list_sim.setImageResource(R.drawable.menu_select);
                    iv_menu_list_sim2.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_gps.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_wifi.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_other.setImageResource(R.drawable.menu_unselect);

                    mark = 0;
                    break;
                case 1:
                    // Leaving page 0 starts from offset, the initial matrix position; the other
                    // pages start from one * mark. Example with offset 23 and one 215: 0 to 1
                    // animates from 23 to 215, and 3 to 1 from 645 to 215.
                    if (mark == 0) {
                        animation = new TranslateAnimation(offset, one ,
                                0, 0);
                    } else if (mark == 2) {
                        animation = new TranslateAnimation(one * 2, one, 0,
                                0);
                    } else if (mark == 3) {
                        animation = new TranslateAnimation(one * 3, one, 0,
                                0);
                    } else if (mark == 4) {
                        animation = new TranslateAnimation(one * 4, one, 0,
                                0);
                    }
                    tv_menu_name_sim.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_sim2.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.guidebar_text));
                    tv_menu_name_gps.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_other.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));

                    tv_menu_name_sim.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_sim2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_menu_name_gps.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_wifi.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_other.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    iv_menu_list_sim.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_sim2.setImageResource(R.drawable.menu_select);
                    iv_menu_list_gps.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_wifi.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_other.setImageResource(R.drawable.menu_unselect);
                    mark = 1;
                    break;
                case 2:
                    // Some start positions add offset to one * mark, as for a move from page 1
                    // here. With offset 23 and one 215, 1 to 2 slides from 238 to 430.
                    if (mark == 1) {
                        animation = new TranslateAnimation(offset + one, one * 2
                                , 0, 0);
                    } else if (mark == 3) {
                        animation = new TranslateAnimation(one * 3,
                                one * 2, 0, 0);
                    } else if (mark == 0) {
                        animation = new TranslateAnimation(offset, one * 2,
                                0, 0);
                    } else if (mark == 4) {
                        animation = new TranslateAnimation(one * 4,
                                one * 2, 0, 0);
                    }
                    tv_menu_name_sim.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_sim2.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_gps.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.guidebar_text));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_other.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));

                    tv_menu_name_sim.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_sim2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_gps.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_menu_name_wifi.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_other.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    iv_menu_list_sim.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_sim2.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_gps.setImageResource(R.drawable.menu_select);
                    iv_menu_list_wifi.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_other.setImageResource(R.drawable.menu_unselect);
                    mark = 2;
                    break;
                case 3:
                    if (mark == 0) {
                        animation = new TranslateAnimation(offset, one * 3,
                                0, 0);
                    } else if (mark == 2) {
                        animation = new TranslateAnimation(offset + one * 2,
                                one * 3, 0, 0);
                    } else if (mark == 4) {
                        animation = new TranslateAnimation(one * 4,
                                one * 3, 0, 0);
                    } else if (mark == 1) {
                        animation = new TranslateAnimation(offset + one, one * 3
                                , 0, 0);
                    }

                    tv_menu_name_sim.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_sim2.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_gps.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.guidebar_text));
                    tv_menu_name_other.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));

                    tv_menu_name_sim.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_sim2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_gps.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_wifi.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv_menu_name_other.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    iv_menu_list_sim.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_sim2.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_gps.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_wifi.setImageResource(R.drawable.menu_select);
                    iv_menu_list_other.setImageResource(R.drawable.menu_unselect);
                    mark = 3;
                    break;
                case 4:
                    // Page 4 uses a single expression: offset when coming from page 0, otherwise
                    // one * mark. Example: from page 2 the slide goes from 430 to 860.
                    animation = new TranslateAnimation(mark == 0 ? offset : one * mark, one * 4
                            , 0, 0);
                    tv_menu_name_sim.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_sim2.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_gps.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.white));
                    tv_menu_name_other.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.guidebar_text));

                    tv_menu_name_sim.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_sim2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_gps.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_wifi.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tv_menu_name_other.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    iv_menu_list_sim.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_sim2.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_gps.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_wifi.setImageResource(R.drawable.menu_unselect);
                    iv_menu_list_other.setImageResource(R.drawable.menu_select);
                    mark = 4;
                    break;
            }
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            // fillAfter keeps the end position only as a drawing transform, and the view's matrix
            // stays at the offset set in onCreate. That is why each new animation needs an
            // explicit start value, which the cases above derive from mark.
            scrollbar.startAnimation(animation);
        }
    }

}
