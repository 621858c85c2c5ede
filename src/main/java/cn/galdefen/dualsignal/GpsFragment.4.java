package cn.galdefen.dualsignal;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.AdRewardBack;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.ads.load.ShowInsertAndFull;
import cn.galdefen.dualsignal.gpslist.GPSTrackBrowse;
import cn.galdefen.dualsignal.map.CEPTest;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.TrackManager;
import cn.galdefen.dualsignal.view.GpsSkyView;

import java.io.File;

/**
 * GPS功能的主界面Fragment，负责UI展示与核心业务逻辑处理。
 * <p>
 * 主要功能包括：
 * <ul>
 *   <li>实时显示 GPS 定位信息（经纬度、高度、卫星数、信噪比等）</li>
 *   <li>启动/暂停/恢复 GPS 定位测试</li>
 *   <li>将 GPS 数据保存到 SQLite 数据库，并以数据库或 CSV 格式分享</li>
 *   <li>提供与其他页面的跳转入口（数据列表、分享、设置、地图等）</li>
 *   <li>管理广告的加载与展示</li>
 * </ul>
 */
public class GpsFragment extends Fragment implements GpsInfoListener {

    private View view;                          // Fragment 布局的根视图
    private Switch gps_test_switch;             // GPS 测试开关

    private String DATABASENAME;                // 当前 GPS 数据库的文件名
    private SQLiteDatabase db;                  // GPS 数据库读写实例
    private DatabaseHelperGPS helper;           // GPS 数据库管理助手类

    private final Handler handler = new Handler();                        // 主线程 Handler，用于延时任务的调度
    private float cn0InViewRealtime = 0;        // 可视卫星信噪比（CN0/C/N0）平均值的实时缓存
    private float cn0InUsedRealtime = 0;        // 已用卫星信噪比（CN0/C/N0）平均值的实时缓存

    private LinearLayout ll_dong_net_permission_location_warn;      // GPS 定位测试的权限提示卡片
    private LinearLayout ll_dong_net_permission_gps_switcher;       // GPS 系统开关状态提示卡片
    private LinearLayout ll_dong_vip_banner;                        // VIP 横幅（隐藏）
    private LinearLayout notes_gps_ll;                              // 使用说明折叠卡片
    private TextView notes_gps_tv;                                  // 使用说明文本（含可点击立即关闭链接）
    private LinearLayout ll_ad_free_unlock_dong;                    // 去广告解锁布局
    private ScrollView log_lostgps_scrollview;                      // 丢失日志滚动容器
    private TextView log_lostgps_tv;                                // 丢失日志内容
    private LinearLayout ll_temp_map_1;                             // 临时地图功能入口1
    private LinearLayout ll_temp_map_2;                             // 临时地图功能入口2
    private LinearLayout ll_temp_map_3;                             // 临时地图功能入口3
    private LinearLayout clear_lostgps_ll;                          // 清空丢失日志按钮

    private String lin_log_lostgps_tv;      // 丢失日志内容拷贝
    private String lostgps_tempB = "";      // 丢失日志暂存字符串
    /**
     * Starting at 0 means the first tap on the clear button always shows the double-tap prompt.
     */
    private long firstTime = 0;             // 记录第一次点击时间

    private ProgressDialog pd;              // 数据保存中的进度对话框
    private TextView tv_datasave_gps;       // 数据保存中的文字提示
    private LinearLayout btn_vip_ll;        // VIP 购买入口

    //定义TextView
    private TextView tv_count_gps;          //GPS卫星数文本
    private TextView tv_count_eu;           //Galileo卫星数文本
    private TextView tv_count_ru;           //Glonass卫星数文本
    private TextView tv_count_cn;           //Beidou卫星数文本
    private TextView tv_count_jp;           //Qzss卫星数文本
    private TextView tv_count_in;           //NavIC卫星数文本

    private TextView tv_longitude_info;     //经度文本
    private TextView tv_latitude_info;      //纬度文本
    private TextView tv_loctype_info;       //定位类型文本
    private TextView tv_ttff_info;          //ttff文本
    private TextView tv_count_info;         //可视数量文本

    private TextView tv_accuracy_info;      //精度文本
    private TextView tv_altitude_info;      //高程文本
    private TextView tv_altitude_msl_info;  //海拔文本
    private TextView tv_speed_info;         //地面速度文本
    private TextView tv_speedaccuracy_info; //地面速度精度文本
    private TextView tv_bearing_info;       //方位角文本
    private TextView tv_bearingaccuracy_info;//方位角精度文本
    private TextView tv_pdop_info;          //PDOP文本
    private TextView tv_hvdop_info;         //HVDOP文本

    private TextView tv_address_info;       //地址文本

    private TextView tv_cn0_inview_value;       //C/N0平均值
    private TextView tv_cn0_inused_value;       //C/N0平均值

    private LinearLayout viewreport_gps_btn_ll; // 查看报告按钮
    private LinearLayout datalist_gps_btn_ll;   //数据列表按钮
    private LinearLayout datasave_gps_btn_ll;   //数据保存按钮
    private LinearLayout sharedata_gps_btn_ll;  //数据分享按钮
    private LinearLayout nmea_gps_btn_ll;       //NMEA按钮
    private LinearLayout cep_gps_btn_ll;        //CEP按钮
    private LinearLayout settings_gps_btn_ll;   //设置数据按钮

    //定义ImageView 录制红点动画
    private ImageView mRecordingImage;
    private AlphaAnimation mRecordingImageAnimation;
    private RecyclerView mGnssStatusList;
    private SatelliteStatusAdapter mGnssAdapter;

    private GpsSkyView mGpsSkyView;

    private LinearLayout btn_vip_ad_ll;

    private Drawable mFlagUsa;
    private Drawable mFlagEU;
    private Drawable mFlagChina;
    private Drawable mFlagRussia;
    private Drawable mFlagJapan;
    private Drawable mFlagIndia;
    private Drawable mFlagOther;
    private Drawable isInUsed;
    private Drawable noInUsed;

    private MyApplication myApp;
    /**
     * This flag lives as long as the fragment instance, which is longer than its view, so the
     * delayed start task is posted only once.
     */
    private boolean isLoaded = false;
    /**
     * This field is shared by the stop, share and save handlers. Each one recomputes it when its
     * dialog opens or is confirmed, and the latest value is the one in effect.
     */
    private boolean ifPopAd_temp_P4 = false;

    /**
     * 创建并初始化GPS测试界面
     * <p>
     * 该方法是GpsFragment的生命周期方法之一，负责:
     * <ul>
     *   <li>加载并设置GPS测试界面布局</li>
     *   <li>初始化各种UI组件和按钮</li>
     *   <li>设置权限检查与相关警告</li>
     *   <li>配置系统GPS开关的启用请求</li>
     *   <li>加载临时地图功能入口</li>
     *   <li>初始化卫星信息显示区域</li>
     *   <li>设置动画效果</li>
     *   <li>加载所需的GNSS卫星图标资源</li>
     *   <li>配置各功能按钮的点击事件监听器</li>
     * </ul>
     *
     * @param inflater           用于创建视图的LayoutInflater
     * @param container          如果非空，则为父视图
     * @param savedInstanceState 如果非空，则此Fragment是从保存状态重建
     * @return 返回此Fragment的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i("GpsFragment", "GpsFragment onCreateView");// 日志记录：界面创建
        view = inflater.inflate(R.layout.fragment_gps, container, false);// 加载GPS测试界面布局文件

        gps_test_switch = view.findViewById(R.id.gps_test_switch);// 初始化主 GPS 开关（系统定位）
        // Both warning cards are decided only here. Granting permission or turning on location
        // later does not hide them until the view is created again.
        ll_dong_net_permission_location_warn = view.findViewById(R.id.ll_dong_net_permission_location_warn);// 初始化位置权限警告布局

        // 检查是否有所有必要的GPS相关权限
        if (IfTest.gpsTest_checkPermission(getActivity())) {// 如果有权限
            ll_dong_net_permission_location_warn.setVisibility(View.GONE);// 隐藏权限警告布局
        } else {// 如果没有权限
            ll_dong_net_permission_location_warn.setVisibility(View.VISIBLE);// 显示权限警告布局
        }
        // The switch starts from the stored test setting only, not from permission or system
        // location state, so it can show as checked while a warning card is visible. Calling
        // setChecked from code does not fire an OnClickListener, so this line and every later
        // revert never re-enter the switch handler.
        gps_test_switch.setChecked(IfTest.gpsTest(getActivity()));// 设置GPS开关状态（根据存储的配置）

        // 初始化系统GPS开关权限提示布局
        ll_dong_net_permission_gps_switcher = view.findViewById(R.id.ll_dong_net_permission_gps_switcher);
        // 如果GPS系统开关被关闭
        if (!Utils.isOPen(getActivity())) {
            ll_dong_net_permission_gps_switcher.setVisibility(View.VISIBLE);// 显示GPS系统开关警告布局
        } else {// 如果GPS系统开关已开启
            ll_dong_net_permission_gps_switcher.setVisibility(View.GONE);// 隐藏GPS系统开关警告布局
        }

        //request location GPS switcher
        String text3 = getResources().getString(R.string.warn_permission_gpstest_switcher_request_str);// 获取GPS开关请求提示文本
        String text4 = getResources().getString(R.string.text_link_key16);// 获取链接文本
        // The link text must appear inside the full string. If it does not, indexOf returns -1 and
        // setSpan throws IndexOutOfBoundsException for the negative start.
        int text4_startIndex = text3.indexOf(text4);// 获取链接开始位置
        SpannableString ss42 = new SpannableString(text3);// 创建可富文本字符串
        ss42.setSpan(new ForegroundColorSpan(
                        ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)),
                text4_startIndex,
                text4_startIndex + text4.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置链接文本颜色

        ClickableSpan clickableSpan2 = new ClickableSpan() {// 创建可点击文本
            @Override
            public void onClick(@NonNull View widget) {// 点击事件处理
                Intent intent2 = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);// 创建相关Intent
                // The settings screen is started through the activity with request code 1, so any
                // result is delivered to the activity, not to this fragment.
                getActivity().startActivityForResult(intent2, 1);// 启动系统位置设置界面
                // The ad run time is reset on every tap of the link, whether or not location is
                // turned on in settings.
                MyApplication.get().setAd_run_time(0);// 设置广告运行时间为0
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {// 更新绘制状态
                // super keeps the default link drawing, such as the underline. The color set after
                // it replaces the default link color.
                super.updateDrawState(ds);// 调用父类方法
                // 设置文字颜色
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.purple_700, null));
            }
        };
        TextView warn_permission_gps_switcher_tv = view.findViewById(R.id.warn_permission_gps_switcher_tv);// 获取GPS开关权限提示文本视图
        // The clickable range is the same range as the color span, so the colored text and the
        // tappable text always match.
        ss42.setSpan(clickableSpan2, text4_startIndex, text4_startIndex + text4.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置可点击的链接文本
        // Without LinkMovementMethod a ClickableSpan receives no taps and the text behaves as
        // plain text.
        warn_permission_gps_switcher_tv.setMovementMethod(LinkMovementMethod.getInstance());// 设置可点击文本
        warn_permission_gps_switcher_tv.setText(ss42);// 设置文本内容

        //request location permission
        String text2 = getResources().getString(R.string.warn_permission_location_request_gpstest_str);// 获取位置权限请求提示文本
        String text3_1 = getResources().getString(R.string.text_link_key15);// 获取链接文本
        // The same rule applies here: text_link_key15 must occur inside the warning string, or the
        // setSpan calls below throw.
        int text3_1_startIndex = text2.indexOf(text3_1);// 获取链接开始位置
        SpannableString ss41 = new SpannableString(text2);// 创建可富文本字符串
        ss41.setSpan(new ForegroundColorSpan(
                        ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)),
                text3_1_startIndex,
                text3_1_startIndex + text3_1.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置链接文本颜色

        ClickableSpan clickableSpan1 = new ClickableSpan() {// 创建可点击文本
            @Override
            public void onClick(@NonNull View widget) {// 点击事件处理
                // Only fine location is requested. The permission result goes to the activity with
                // request code 13, and the warning card here is not updated by this call.
                ActivityCompat.requestPermissions(getActivity(),// 请求位置权限
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION
                        }, 13);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {// 更新绘制状态
                super.updateDrawState(ds);// 调用父类方法
                // 设置文字颜色
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.purple_700, null));
            }
        };
        TextView warn_permission_location_tv = view.findViewById(R.id.warn_permission_location_tv);// 获取位置权限提示文本视图
        ss41.setSpan(clickableSpan1, text3_1_startIndex, text3_1_startIndex + text3_1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置可点击的链接文本
        warn_permission_location_tv.setMovementMethod(LinkMovementMethod.getInstance());// 设置可点击文本
        warn_permission_location_tv.setText(ss41);// 设置文本内容

        datasave_gps_btn_ll = (LinearLayout) view.findViewById(R.id.datasave_gps_btn_ll);//数据保存按钮
        tv_datasave_gps = (TextView) view.findViewById(R.id.datasave_gps_tv);//数据保存数值文本
        viewreport_gps_btn_ll = (LinearLayout) view.findViewById(R.id.viewreport_gps_btn_ll); // 浏览数据按钮

        datalist_gps_btn_ll = (LinearLayout) view.findViewById(R.id.datalist_gps_btn_ll);//数据列表按钮
        sharedata_gps_btn_ll = (LinearLayout) view.findViewById(R.id.sharedata_gps_btn_ll);//数据分享按钮
        nmea_gps_btn_ll = (LinearLayout) view.findViewById(R.id.nmea_gps_btn_ll);//NMEA按钮
        cep_gps_btn_ll = (LinearLayout) view.findViewById(R.id.cep_gps_btn_ll);//CEP按钮
        settings_gps_btn_ll = (LinearLayout) view.findViewById(R.id.settings_gps_btn_ll);//设置按钮

        notes_gps_tv = (TextView) view.findViewById(R.id.notes_gps_tv);   // 初始化使用说明文本视图

        ll_dong_vip_banner = (LinearLayout) view.findViewById(R.id.ll_dong_vip_banner);// 初始化VIP横幅
        ll_dong_vip_banner.setVisibility(View.GONE);
        notes_gps_ll = (LinearLayout) view.findViewById(R.id.notes_gps_ll);
        // The default is true, so the notes card shows until the user closes it. When the pref is
        // false, the card keeps whatever visibility the layout gives it, and the link text is
        // never set.
        if ((boolean) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_notes_gps_ll_key", true)) {
            notes_gps_ll.setVisibility(View.VISIBLE);

            String text1 = getResources().getString(R.string.notes_gps_str);
            String text2_1 = getResources().getString(R.string.text_link_key13);
            // The same rule applies here: text_link_key13 must occur inside notes_gps_str, or the
            // setSpan calls below throw.
            int text2_1_startIndex = text1.indexOf(text2_1);
            SpannableString ss4 = new SpannableString(text1);
            ss4.setSpan(new ForegroundColorSpan(
                            ResourcesCompat.getColor(this.getResources(), R.color.privacy_colorBlue, null)),
                    text2_1_startIndex,
                    text2_1_startIndex + text2_1.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置链接文本颜色

            ClickableSpan clickableSpan4 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.viewdata_dialog_title_prompt_close_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_prompt_close_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    notes_gps_ll.setVisibility(View.GONE);

                                    // The closed state is saved, so the card stays hidden on later
                                    // view creations until the pref is reset.
                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_notes_gps_ll_key", false);
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // 设置文字颜色
                    ds.setColor(ResourcesCompat.getColor(getResources(), R.color.notes_gps_color, null));
                }
            };
            ss4.setSpan(clickableSpan4, text2_1_startIndex, text2_1_startIndex + text2_1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            notes_gps_tv.setMovementMethod(LinkMovementMethod.getInstance());
            notes_gps_tv.setText(ss4);
        }

        btn_vip_ll = (LinearLayout) view.findViewById(R.id.btn_vip_ll);// 初始化VIP购买按钮
        btn_vip_ll.setOnClickListener(new android.view.View.OnClickListener() { // 设置VIP按钮点击事件
            @Override
            public void onClick(View v) { // 点击事件处理
                // Each purchase entry passes its own code as it is: 84 here, and 85, 86 and 87 in
                // the share paywalls.
                LoadPayOrCheckin.load(getActivity(), "84");     // 加载支付或签到页面
            }
        });

        ll_temp_map_1 = (LinearLayout) view.findViewById(R.id.ll_temp_map_1);
        ll_temp_map_2 = (LinearLayout) view.findViewById(R.id.ll_temp_map_2);
        ll_temp_map_3 = (LinearLayout) view.findViewById(R.id.ll_temp_map_3);
        int temp_map_param = (int) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_map_param", -1);
        // Only a stored value of exactly 0 hides the three map entries and the CEP button. The
        // default -1, or any other value, shows them.
        if (temp_map_param == 0) {
            ll_temp_map_1.setVisibility(View.GONE);
            ll_temp_map_2.setVisibility(View.GONE);
            ll_temp_map_3.setVisibility(View.GONE);

            cep_gps_btn_ll.setVisibility(View.GONE);
        } else {
            ll_temp_map_1.setVisibility(View.VISIBLE);
            ll_temp_map_2.setVisibility(View.VISIBLE);
            ll_temp_map_3.setVisibility(View.VISIBLE);

            cep_gps_btn_ll.setVisibility(View.VISIBLE);
        }

        //定义TextView
        tv_count_gps = (TextView) view.findViewById(R.id.tv_count_gps);                 //GPS卫星数
        tv_count_eu = (TextView) view.findViewById(R.id.tv_count_eu);                   //Galileo卫星数
        tv_count_ru = (TextView) view.findViewById(R.id.tv_count_ru);                   //Glonass卫星数
        tv_count_cn = (TextView) view.findViewById(R.id.tv_count_cn);                   //Beidou卫星数
        tv_count_jp = (TextView) view.findViewById(R.id.tv_count_jp);                   //Qzss卫星数
        tv_count_in = (TextView) view.findViewById(R.id.tv_count_in);                   //NavIC卫星数

        tv_longitude_info = (TextView) view.findViewById(R.id.tv_longitude_info);       //经度
        tv_latitude_info = (TextView) view.findViewById(R.id.tv_latitude_info);         //纬度
        tv_loctype_info = (TextView) view.findViewById(R.id.tv_loctype_info);           //定位类型
        tv_ttff_info = (TextView) view.findViewById(R.id.tv_ttff_info);                 //ttff
        tv_count_info = (TextView) view.findViewById(R.id.tv_count_info);               //可视数量

        tv_accuracy_info = (TextView) view.findViewById(R.id.tv_accuracy_info);         //精度
        tv_altitude_info = (TextView) view.findViewById(R.id.tv_altitude_info);         //高程
        tv_altitude_msl_info = (TextView) view.findViewById(R.id.tv_altitude_msl_info);            //海拔
        tv_speed_info = (TextView) view.findViewById(R.id.tv_speed_info);               //地面速度
        tv_speedaccuracy_info = (TextView) view.findViewById(R.id.tv_speedaccuracy_info); //地面速度精度
        tv_bearing_info = (TextView) view.findViewById(R.id.tv_bearing_info);            //方位角
        tv_bearingaccuracy_info = (TextView) view.findViewById(R.id.tv_bearingaccuracy_info);  //方位角精度
        tv_pdop_info = (TextView) view.findViewById(R.id.tv_pdop_info);                //PDOP
        tv_hvdop_info = (TextView) view.findViewById(R.id.tv_hvdop_info);               //HVDOP

        tv_address_info = (TextView) view.findViewById(R.id.tv_address_info);           //地址

        tv_cn0_inview_value = (TextView) view.findViewById(R.id.tv_cn0_inview_value);   //C/N0平均值
        tv_cn0_inused_value = (TextView) view.findViewById(R.id.tv_cn0_inused_value);   //C/N0平均值

        log_lostgps_scrollview = (ScrollView) view.findViewById(R.id.log_lostgps_scrollview);
        log_lostgps_tv = (TextView) view.findViewById(R.id.log_lostgps_tv);
        clear_lostgps_ll = (LinearLayout) view.findViewById(R.id.clear_lostgps_ll);

        //初始化卫星录制状态
        mRecordingImage = view.findViewById(R.id.record_gps_iv);
        //初始化卫星列表
        mGnssStatusList = view.findViewById(R.id.gnss_status_list);
        mGnssStatusList.setLayoutManager(new LinearLayoutManager(getContext()));
        mGnssAdapter = new SatelliteStatusAdapter();
        mGnssStatusList.setAdapter(mGnssAdapter);
        // The list does not scroll by itself, so scrolling is left to the outer scroll container.
        mGnssStatusList.setNestedScrollingEnabled(false);

        initChart();

        //设置闪烁圆点动画
        mRecordingImageAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Alpha goes from 1 to 0 over 1250 ms and then reverses without end, so one full blink
        // lasts 2500 ms. The animation starts on every view creation, whatever the test state.
        mRecordingImageAnimation.setDuration(1250);
        mRecordingImageAnimation.setInterpolator(new LinearInterpolator());
        mRecordingImageAnimation.setRepeatCount(Animation.INFINITE);
        mRecordingImageAnimation.setRepeatMode(Animation.REVERSE);
        mRecordingImage.startAnimation(mRecordingImageAnimation);

        //添加天空定位图表
        mGpsSkyView = view.findViewById(R.id.GpsSkyView);


        btn_vip_ad_ll = (LinearLayout) view.findViewById(R.id.btn_vip_ad_ll);   // 初始化去广告入口
        btn_vip_ad_ll.setOnClickListener(new android.view.View.OnClickListener() { // 设置去广告点击事件
            @Override
            public void onClick(View v) { // 启动广告展示页面
                ShowAdRequestPage.load(getActivity());
            }
        });

        ll_ad_free_unlock_dong = (LinearLayout) view.findViewById(R.id.ll_ad_free_unlock_dong);


        // When the stored setting is off, the paused state is applied here on every view creation,
        // before any delayed task is considered.
        if (!IfTest.gpsTest(getActivity())) {
            setPauseRecordingState(); // 设置暂停状态
        }

        // isLoaded is a field of the fragment, not of the view. onCreateView may run again on the
        // same instance, but signalTask is posted at most once per instance.
        if (!isLoaded) {
            // 启动初始定位检查任务（延迟 3 秒执行）
            if (IfTest.gpsTest(getActivity())) {
                // signalTask is posted only if the stored setting says the test is on, and runs
                // 3000 ms after the first view creation.
                handler.postDelayed(signalTask, 3000);
            }
            isLoaded = true;
        }

        //// UI 初始化结束

        // 加载卫星标志的Drawable资源
        mFlagUsa = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_us, null); // 美国卫星图标
        mFlagEU = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_eu, null); // 欧盟卫星图标
        mFlagChina = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_cn, null); // 中国卫星图标
        mFlagRussia = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_ru, null); // 俄罗斯卫星图标
        mFlagJapan = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_jp, null); // 日本卫星图标
        mFlagIndia = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_in, null); // 印度卫星图标
        mFlagOther = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_xx, null); // 其他卫星图标

        isInUsed = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_inuse, null); // 在用卫星图标
        noInUsed = ResourcesCompat.getDrawable(getResources(), R.drawable.satellite_inview, null); // 可见卫星图标


        //查看报告 start
        viewreport_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The name is re-read on every click, so the report opens the database most
                // recently named by the save handler.
                DATABASENAME = myApp.getDbNameGps();
                // 首先检查是否在缓存目录中
                String cachePath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + DATABASENAME;
                // The in-app copy is tried first and is marked db_from_now. The store copy is used
                // only when it is missing and is marked db_from_history.
                if (Utils.fileIsExists(cachePath)) {
                    Intent intent = new Intent(getActivity(), ViewReportGPS.class);
                    intent.putExtra("db_from", "db_from_now");
                    intent.putExtra("db_name", DATABASENAME);
                    intent.putExtra("db_path", cachePath);
                    startActivity(intent);
                } else {
                    // 如果不在缓存目录中，检查历史存储目录
                    String storePath = Const.dbPathInStoreGPS + DATABASENAME;
                    // No separator is added between the store prefix and the name. The prefix is
                    // used exactly as Const gives it.
                    if (Utils.fileIsExists(storePath)) {
                        Intent intent = new Intent(getActivity(), ViewReportGPS.class);
                        intent.putExtra("db_from", "db_from_history");
                        intent.putExtra("db_name", DATABASENAME);
                        intent.putExtra("db_path", storePath);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.NoDB), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        //查看报告 end

        // 设置监听器 start 使用开关直接控制GPS测试功能
        gps_test_switch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // By the time this OnClickListener runs, the Switch has already toggled itself, so
                // isChecked() is the state the user just asked for, not the state before the tap.
                if (gps_test_switch.isChecked()) {
                    //在开关中启动GPS信号测试
                    if (!Utils.isOPen(getActivity())) {
                        // The switch is set back to off because system location is disabled. The
                        // shake points the user to the card that explains why.
                        gps_test_switch.setChecked(false);
                        // 系统定位未开启，恢复开关并提示
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_checkbox_shake);
                        ll_dong_net_permission_gps_switcher.startAnimation(shake);

                        Toast.makeText(getActivity(), getString(R.string.toast_premission_gpstest_switcher_str), Toast.LENGTH_LONG).show();
                        // Returning here skips both the permission check and the pref write, so
                        // the stored setting stays as it was.
                        return;
                    }

                    //在开关中启动GPS信号测试
                    if (IfTest.gpsTest_checkPermission(getActivity())) {

                        // 使用独立的辅助方法启动GPS信号测试部分
                        setResumeRecordingState();

                        //sp写入数据
                        String useprefKey = getActivity().getResources().getString(R.string.setting_gps_iftest_key);
                        // The on value is stored only after a successful start. A start refused
                        // for location or permission leaves the stored setting unchanged.
                        String prefValue = getActivity().getResources().getString(R.string.setting_gpsiftest_on);
                        PrefXML.putPref(getActivity(), Const.mysetting, useprefKey, prefValue);
                        TrackManager.track("223", "3");
                    } else {
                        // Without permission the switch is set back to off and nothing is stored.
                        // Tracking also happens only on a successful start.
                        gps_test_switch.setChecked(false);
                        // 没有定位权限，恢复开关并提示
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_checkbox_shake);
                        ll_dong_net_permission_location_warn.startAnimation(shake);

                        Toast.makeText(getActivity(), getString(R.string.toast_premission_request_str), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // 停止在开关中启动GPS信号测试
                    Logger.i("GpsFragment", "hahahahaha");

                    // Turning the test off is not applied directly. The switch is forced back on
                    // while the dialog asks for confirmation. Dismissing the dialog with Back or a
                    // tap outside leaves it on, and only the Yes button goes on to the pause
                    // steps.
                    gps_test_switch.setChecked(true);

                    new androidx.appcompat.app.AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.dialog_title_if_stop))
                            .setMessage(getString(R.string.dialog_message_gps_if_stop))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    TrackManager.track("223", "4");

                                    // The pop-ad check is recomputed when Yes is pressed. Other
                                    // handlers read this same field, so it affects them too.
                                    ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                                    // The insert ad is requested before the pause steps. The
                                    // number 97 is passed as it is.
                                    if (ifPopAd_temp_P4) {
                                        //插页视频 termination
                                        ShowInsertAd.showInsertVideoStatic(getActivity(), 97, null);
                                    }

                                    // 使用独立的辅助方法暂停GPS信号测试部分
                                    setPauseRecordingState();
                                    // 取消显示的信号测试后续任务
                                    handler.removeCallbacks(reTestTask);//终止信号测试后续任务
                                    //sp写入数据
                                    String useprefKey = getActivity().getResources().getString(R.string.setting_gps_iftest_key);
                                    // The off value is stored only after the user confirms with
                                    // Yes, so the next view creation starts paused.
                                    String prefValue = getActivity().getResources().getString(R.string.setting_gpsiftest_off);
                                    PrefXML.putPref(getActivity(), Const.mysetting, useprefKey, prefValue);
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // This keeps the switch on, the same state it was set to
                                    // before the dialog opened.
                                    gps_test_switch.setChecked(true);
                                }
                            })
                            .show();
                }
            }
        });

        // 按钮查看数据列表

        datalist_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GPSTrackBrowse.class);
                startActivity(intent);
            }
        });

        // 按钮查看NMEA数据
        nmea_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission the screen is opened through the activity with request code
                // 1, so its result goes to the activity. With permission it is a plain start. The
                // target screen is the same either way.
                if (!IfTest.gpsTest_checkPermission(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), GpsNmeaData.class);
                    getActivity().startActivityForResult(intent1, 1);
                } else {
                    Intent intent = new Intent(getActivity(), GpsNmeaData.class);
                    startActivity(intent);
                }
            }
        });

        // 按钮查看CEP数据
        cep_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CEP follows the same rule as NMEA: request code 1 through the activity when
                // permission is missing, a plain start otherwise.
                if (!IfTest.gpsTest_checkPermission(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), CEPTest.class);
                    getActivity().startActivityForResult(intent1, 1);
                } else {
                    Intent intent = new Intent(getActivity(), CEPTest.class);
                    startActivity(intent);
                }
            }
        });

        //清空数据（双击确认）
        clear_lostgps_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long secondTime = System.currentTimeMillis();
                // Only a second tap within 500 ms of the last prompted tap clears the log. Taps at
                // 1000 and 1300 ms clear it; taps at 1000 and 1600 ms only prompt again. Since
                // firstTime starts at 0, the first tap always prompts.
                if (secondTime - firstTime > 500) {
                    Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    log_lostgps_tv.setText("");
                    // The stored copy is taken from the view right after clearing, so it also
                    // becomes empty.
                    lin_log_lostgps_tv = log_lostgps_tv.getText().toString();
                }
            }
        });

        //数据分享按钮
        sharedata_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ad_level is read once, when the format dialog opens, and every confirm branch
                // uses that value.
                int ad_level = Utils.get_ad_level(getActivity());//ad level

                LinearLayout gps_share_data_dialog_ll = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogsharedatagps, null);//分享方式对话框布局
                RadioButton rb_share_gps_via_csv = (RadioButton) gps_share_data_dialog_ll.findViewById(R.id.rb_share_gps_via_csv);
                RadioButton rb_share_satellite_via_csv = (RadioButton) gps_share_data_dialog_ll.findViewById(R.id.rb_share_satellite_via_csv);
                RadioButton rb_share_via_db = (RadioButton) gps_share_data_dialog_ll.findViewById(R.id.rb_share_via_db);
                TextView tv_share_ad_dialog = (TextView) gps_share_data_dialog_ll.findViewById(R.id.tv_share_ad_dialog);
                // The default is 1, so if the flag was never written the ad hint stays hidden.
                // Each creation of this view writes 0 at the end of onCreateView, and changeAny or
                // a missing reward can change it again before this dialog opens.
                int value_ad_reward = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                // This value is computed when the share dialog opens. All confirm paths below test
                // this same field, so a later stop or save dialog that recomputes it also changes
                // what a pending share confirm sees.
                ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                // The ad hint line is hidden when ads are not allowed, when the pop-ad check is
                // false, or when the reward flag is 1. Only when none of these hold do the level,
                // paid status and removed-ad checks below decide.
                if (ifAllowAd.getValue(MyApplication.get()) != 1 || !ifPopAd_temp_P4 || value_ad_reward == 1) {
                    tv_share_ad_dialog.setVisibility(View.GONE);
                } else {
                    if (Utils.get_ava_level(getActivity()) == 0) {
                        // Stored values 1, 2 and 3 count as paid and skip every ad. The default 0
                        // and any other value follow the ad rules.
                        int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                        if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                            tv_share_ad_dialog.setVisibility(View.GONE);
                        } else {
                            if (Utils.is_remove_ad(getActivity())) {
                                tv_share_ad_dialog.setVisibility(View.GONE);
                            } else {
                                tv_share_ad_dialog.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (Utils.is_remove_ad(getActivity())) {
                            tv_share_ad_dialog.setVisibility(View.GONE);
                        } else {
                            tv_share_ad_dialog.setVisibility(View.VISIBLE);
                        }
                    }
                }


                androidx.appcompat.app.AlertDialog.Builder dialogSelectShareMethod = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                dialogSelectShareMethod.setTitle(getString(R.string.dialog_popup_select_share_mothod))
                        .setIcon(android.R.drawable.ic_menu_share);
                dialogSelectShareMethod.setView(gps_share_data_dialog_ll);
                dialogSelectShareMethod.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 免费分享次数是否已用完
                        boolean ifVip;
                        // ifVip true means the share is blocked and the paywall dialog is shown
                        // instead. For ava_level 1 the count under key0012 must reach 15; for
                        // ava_level 2 it must reach 3. Level 0 and any other level never block.
                        // For example, level 2 with a count of 2 proceeds and a count of 3 blocks.
                        int ava_level = Utils.get_ava_level(getActivity());
                        if (ava_level == 0) {
                            ifVip = false;
                        } else if (ava_level == 1) {
                            int pointA = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0012", 0);
                            ifVip = (pointA >= 15);
                        } else if (ava_level == 2) {
                            int pointA = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0012", 0);
                            ifVip = (pointA >= 3);
                        } else {
                            ifVip = false;
                        }

                        // The name is read from the application at confirm time, so the database
                        // most recently named by the save handler is the one shared.
                        DATABASENAME = myApp.getDbNameGps();
                        // 首先检查是否在缓存目录中
                        String dBPath_inCacheList = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + DATABASENAME;
                        // The in-app copy under the files directory is tried first. If a file with
                        // this name exists both there and in the store path, the in-app copy is
                        // the one shared.
                        if (Utils.fileIsExists(dBPath_inCacheList)) {
                            // Exactly one branch runs, chosen by the checked radio button. If none
                            // is checked, confirming does nothing: no tracking, no share and no
                            // message.
                            if (rb_share_via_db.isChecked()) {
                                TrackManager.track("371", "3");

                                //vip判断 和分享使用次数
                                if (ifVip && ad_level != 0) {
                                    // The paywall appears only when both the use limit is reached
                                    // and ad_level, read when the share dialog opened, is nonzero.
                                    // With ad_level 0 the share always proceeds, whatever the
                                    // count.
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                                            .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    LoadPayOrCheckin.load(getActivity(), "85");
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    ShowAdRequestPage.load(getActivity());
                                                }
                                            })
                                            .show();
                                } else {
                                    // The database format asks for a second confirmation before
                                    // sharing. The two CSV formats below start their export as
                                    // soon as the format dialog is confirmed.
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(getString(R.string.sharedbtitle))//提示框标题
                                            .setMessage(getString(R.string.dialog_message_share_db_gps_str))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    // Paid status is read again when Share is pressed,
                                                    // not reused from when the dialog opened, so a
                                                    // change made in between takes effect.
                                                    int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                    if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                                        Utils.shareFile(getActivity(), dBPath_inCacheList, getString(R.string.sharedbtitle));
                                                        ToolsServer.addUseCount(getContext(), "key0012");
                                                    } else {
                                                        // The result of changeAny picks the path. 0 goes
                                                        // through the reward-ad check, 1 shares straight
                                                        // away, and any other value does nothing, with no
                                                        // share and no use count.
                                                        int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);

                                                        if (result == 0) {
                                                            boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                                            // The reward ad is shown only if the menu allows
                                                            // reward ads and the pop-ad value from dialog open
                                                            // is true. Otherwise the share happens at once with
                                                            // no ad.
                                                            if (ifShowAd && ifPopAd_temp_P4) {
                                                                // Both constructor numbers are passed as they are.
                                                                // The listener acts only on adWhat 2 and ignores
                                                                // every other value.
                                                                AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                                adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                    @Override
                                                                    public void onReward(int adWhat, boolean value) {
                                                                        if (adWhat == 2) {
                                                                            if (value) {
                                                                                Utils.shareFile(getActivity(), dBPath_inCacheList, getString(R.string.sharedbtitle));
                                                                                ToolsServer.addUseCount(getContext(), "key0012");
                                                                            } else {
                                                                                // When the ad ends without a reward, nothing is
                                                                                // shared and no use is counted. The reward flag goes
                                                                                // back to 0 and a failure dialog is shown.
                                                                                PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                DialogUtils.showDialogMessage(getActivity(),
                                                                                        getString(R.string.toast_share_failed_btn),
                                                                                        getString(R.string.toast_ad_no_reward),
                                                                                        R.drawable.pay_failed,
                                                                                        getString(R.string.payfor_dialog_close_btn),
                                                                                        new DialogInterface.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(DialogInterface dialog, int which) {

                                                                                            }
                                                                                        }
                                                                                );
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                                // The reward listener is registered before loadAd,
                                                                // so the callback is already in place whenever the
                                                                // ad reports its outcome.
                                                                adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                            } else {
                                                                Utils.shareFile(getActivity(), dBPath_inCacheList, getString(R.string.sharedbtitle));
                                                                ToolsServer.addUseCount(getContext(), "key0012");
                                                            }
                                                        } else if (result == 1) {
                                                            Utils.shareFile(getActivity(), dBPath_inCacheList, getString(R.string.sharedbtitle));
                                                            ToolsServer.addUseCount(getContext(), "key0012");
                                                        }
                                                    }
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();
                                }
                            } else if (rb_share_gps_via_csv.isChecked()) {
                                TrackManager.track("372", "3");

                                // This uses the same thresholds as the database share (15 for
                                // level 1, 3 for level 2) but counts on its own key, key0013. A
                                // limit reached on one share type therefore does not block the
                                // others.
                                boolean ifVipCsv;
                                int ava_levelCsv = Utils.get_ava_level(getActivity());
                                if (ava_levelCsv == 0) {
                                    ifVipCsv = false;
                                } else if (ava_levelCsv == 1) {
                                    int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0);
                                    ifVipCsv = (pointB >= 15);
                                } else if (ava_levelCsv == 2) {
                                    int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0);
                                    ifVipCsv = (pointB >= 3);
                                } else {
                                    ifVipCsv = false;
                                }

                                //vip判断 和分享使用次数
                                if (ifVipCsv && ad_level != 0) {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                                            .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    LoadPayOrCheckin.load(getActivity(), "86");
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    ShowAdRequestPage.load(getActivity());
                                                }
                                            })
                                            .show();
                                } else {
                                    int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                    if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                        // The export runs as an async task. The use count under
                                        // key0013 is recorded right after execute(), before the
                                        // export has finished, and whether or not it succeeds.
                                        new viewDataGPSToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                        ToolsServer.addUseCount(getContext(), "key0013");
                                    } else {
                                        int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);

                                        if (result == 0) {
                                            boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                            if (ifShowAd && ifPopAd_temp_P4) {
                                                AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                    @Override
                                                    public void onReward(int adWhat, boolean value) {
                                                        if (adWhat == 2) {
                                                            if (value) {
                                                                new viewDataGPSToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                                                ToolsServer.addUseCount(getContext(), "key0013");
                                                            } else {
                                                                PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                DialogUtils.showDialogMessage(getActivity(),
                                                                        getString(R.string.toast_share_failed_btn),
                                                                        getString(R.string.toast_ad_no_reward),
                                                                        R.drawable.pay_failed,
                                                                        getString(R.string.payfor_dialog_close_btn),
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {

                                                                            }
                                                                        }
                                                                );
                                                            }
                                                        }
                                                    }
                                                });
                                                adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                            } else {
                                                new viewDataGPSToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                                ToolsServer.addUseCount(getContext(), "key0013");
                                            }
                                        } else if (result == 1) {
                                            new viewDataGPSToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                            ToolsServer.addUseCount(getContext(), "key0013");
                                        }
                                    }
                                }
                            } else if (rb_share_satellite_via_csv.isChecked()) {
                                TrackManager.track("373", "3");


                                // The satellite CSV export keeps its own count under key0014, with
                                // the same 15 and 3 thresholds.
                                boolean ifVipCsv;
                                int ava_levelCsv = Utils.get_ava_level(getActivity());
                                if (ava_levelCsv == 0) {
                                    ifVipCsv = false;
                                } else if (ava_levelCsv == 1) {
                                    int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0);
                                    ifVipCsv = (pointB >= 15);
                                } else if (ava_levelCsv == 2) {
                                    int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0);
                                    ifVipCsv = (pointB >= 3);
                                } else {
                                    ifVipCsv = false;
                                }

                                //vip判断 和分享使用次数
                                if (ifVipCsv && ad_level != 0) {
                                    new AlertDialog.Builder(getContext())
                                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                                            .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                            .setIcon(android.R.drawable.ic_dialog_info)
                                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    LoadPayOrCheckin.load(getActivity(), "87");
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    ShowAdRequestPage.load(getActivity());
                                                }
                                            })
                                            .show();
                                } else {
                                    int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                    if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                        new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                        ToolsServer.addUseCount(getContext(), "key0014");
                                    } else {
                                        int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                        if (result == 0) {
                                            boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                            if (ifShowAd && ifPopAd_temp_P4) {
                                                AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                    @Override
                                                    public void onReward(int adWhat, boolean value) {
                                                        if (adWhat == 2) {
                                                            if (value) {
                                                                new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                                                ToolsServer.addUseCount(getContext(), "key0014");
                                                            } else {
                                                                PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                DialogUtils.showDialogMessage(getActivity(),
                                                                        getString(R.string.toast_share_failed_btn),
                                                                        getString(R.string.toast_ad_no_reward),
                                                                        R.drawable.pay_failed,
                                                                        getString(R.string.payfor_dialog_close_btn),
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {

                                                                            }
                                                                        }
                                                                );
                                                            }
                                                        }
                                                    }
                                                });
                                                adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                            } else {
                                                new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                                ToolsServer.addUseCount(getContext(), "key0014");
                                            }
                                        } else if (result == 1) {
                                            new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList, DATABASENAME);
                                            ToolsServer.addUseCount(getContext(), "key0014");
                                        }
                                    }
                                }
                            }
                        } else {
                            //如果缓存中没有，则从保存的历史记录中查找
                            String dBPath_inStoreList = Const.dbPathInStoreGPS + DATABASENAME;
                            // The store path is tried only when the in-app copy is missing. Each
                            // branch here matches its in-app counterpart, differing only in the
                            // path passed on.
                            if (Utils.fileIsExists(dBPath_inStoreList)) {
                                if (rb_share_via_db.isChecked()) {
                                    TrackManager.track("371", "3");

                                    //vip判断 和分享使用次数
                                    if (ifVip && ad_level != 0) {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        LoadPayOrCheckin.load(getActivity(), "85");
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        ShowAdRequestPage.load(getActivity());
                                                    }
                                                })
                                                .show();
                                    } else {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.sharedbtitle))//提示框标题
                                                .setMessage(getString(R.string.dialog_message_share_db_gps_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                        if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                                            Utils.shareFile(getActivity(), dBPath_inStoreList, getString(R.string.sharedbtitle));
                                                            ToolsServer.addUseCount(getContext(), "key0012");
                                                        } else {
                                                            int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                            if (result == 0) {
                                                                boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                                                if (ifShowAd && ifPopAd_temp_P4) {
                                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                        @Override
                                                                        public void onReward(int adWhat, boolean value) {
                                                                            if (adWhat == 2) {
                                                                                if (value) {
                                                                                    Utils.shareFile(getActivity(), dBPath_inStoreList, getString(R.string.sharedbtitle));
                                                                                    ToolsServer.addUseCount(getContext(), "key0012");
                                                                                } else {
                                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                    DialogUtils.showDialogMessage(getActivity(),
                                                                                            getString(R.string.toast_share_failed_btn),
                                                                                            getString(R.string.toast_ad_no_reward),
                                                                                            R.drawable.pay_failed,
                                                                                            getString(R.string.payfor_dialog_close_btn),
                                                                                            new DialogInterface.OnClickListener() {
                                                                                                @Override
                                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                                }
                                                                                            }
                                                                                    );
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                                } else {
                                                                    Utils.shareFile(getActivity(), dBPath_inStoreList, getString(R.string.sharedbtitle));
                                                                    ToolsServer.addUseCount(getContext(), "key0012");
                                                                }
                                                            } else if (result == 1) {
                                                                Utils.shareFile(getActivity(), dBPath_inStoreList, getString(R.string.sharedbtitle));
                                                                ToolsServer.addUseCount(getContext(), "key0012");
                                                            }
                                                        }
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                })
                                                .show();
                                    }
                                } else if (rb_share_gps_via_csv.isChecked()) {
                                    TrackManager.track("372", "3");


                                    boolean ifVipCsv;
                                    int ava_levelCsv = Utils.get_ava_level(getActivity());
                                    if (ava_levelCsv == 0) {
                                        ifVipCsv = false;
                                    } else if (ava_levelCsv == 1) {
                                        int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0);
                                        ifVipCsv = (pointB >= 15);
                                    } else if (ava_levelCsv == 2) {
                                        int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0013", 0);
                                        ifVipCsv = (pointB >= 3);
                                    } else {
                                        ifVipCsv = false;
                                    }

                                    //vip判断 和分享使用次数
                                    if (ifVipCsv && ad_level != 0) {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        LoadPayOrCheckin.load(getActivity(), "86");
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        ShowAdRequestPage.load(getActivity());
                                                    }
                                                })
                                                .show();
                                    } else {
                                        int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                        if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                            new viewDataGPSToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                            ToolsServer.addUseCount(getContext(), "key0013");
                                        } else {
                                            int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                            if (result == 0) {
                                                boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                                if (ifShowAd && ifPopAd_temp_P4) {
                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                        @Override
                                                        public void onReward(int adWhat, boolean value) {
                                                            if (adWhat == 2) {
                                                                if (value) {
                                                                    new viewDataGPSToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                                    ToolsServer.addUseCount(getContext(), "key0013");
                                                                } else {
                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                    DialogUtils.showDialogMessage(getActivity(),
                                                                            getString(R.string.toast_share_failed_btn),
                                                                            getString(R.string.toast_ad_no_reward),
                                                                            R.drawable.pay_failed,
                                                                            getString(R.string.payfor_dialog_close_btn),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                }
                                                                            }
                                                                    );
                                                                }
                                                            }
                                                        }
                                                    });
                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                } else {
                                                    new viewDataGPSToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                    ToolsServer.addUseCount(getContext(), "key0013");
                                                }
                                            } else if (result == 1) {
                                                new viewDataGPSToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                ToolsServer.addUseCount(getContext(), "key0013");
                                            }
                                        }
                                    }
                                } else if (rb_share_satellite_via_csv.isChecked()) {
                                    TrackManager.track("373", "3");

                                    boolean ifVipCsv;
                                    int ava_levelCsv = Utils.get_ava_level(getActivity());
                                    if (ava_levelCsv == 0) {
                                        ifVipCsv = false;
                                    } else if (ava_levelCsv == 1) {
                                        int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0);
                                        ifVipCsv = (pointB >= 15);
                                    } else if (ava_levelCsv == 2) {
                                        int pointB = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0014", 0);
                                        ifVipCsv = (pointB >= 3);
                                    } else {
                                        ifVipCsv = false;
                                    }

                                    //vip判断 和分享使用次数
                                    if (ifVipCsv && ad_level != 0) {
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        LoadPayOrCheckin.load(getActivity(), "87");
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        ShowAdRequestPage.load(getActivity());
                                                    }
                                                })
                                                .show();
                                    } else {
                                        int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                        if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                            new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                            ToolsServer.addUseCount(getContext(), "key0014");
                                        } else {
                                            int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                            if (result == 0) {
                                                boolean ifShowAd = isShowAd.isReWardAdInMenu(getActivity());
                                                if (ifShowAd && ifPopAd_temp_P4) {
                                                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                        @Override
                                                        public void onReward(int adWhat, boolean value) {
                                                            if (adWhat == 2) {
                                                                if (value) {
                                                                    new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                                    ToolsServer.addUseCount(getContext(), "key0014");
                                                                } else {
                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                    DialogUtils.showDialogMessage(getActivity(),
                                                                            getString(R.string.toast_share_failed_btn),
                                                                            getString(R.string.toast_ad_no_reward),
                                                                            R.drawable.pay_failed,
                                                                            getString(R.string.payfor_dialog_close_btn),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                }
                                                                            }
                                                                    );
                                                                }
                                                            }
                                                        }
                                                    });
                                                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                } else {
                                                    new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                    ToolsServer.addUseCount(getContext(), "key0014");
                                                }
                                            } else if (result == 1) {
                                                new viewDataSatelliteToCVSTask().execute(dBPath_inStoreList, DATABASENAME);
                                                ToolsServer.addUseCount(getContext(), "key0014");
                                            }
                                        }
                                    }
                                }
                            }
                            //缓存中无，历史记录中也无
                            else {
                                // This message appears only when the file is in neither location.
                                Toast.makeText(getActivity(), getResources().getString(R.string.NoDB), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                dialogSelectShareMethod.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel toast appears only for the Cancel button. Dismissing the
                        // dialog with Back or a tap outside shows nothing.
                        Toast toast = Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
                Dialog shareMethod = dialogSelectShareMethod.create();
                shareMethod.show();

            }
        });


        // 设置设置信息的点击的监听器
        settings_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingFragmentGps.class);
                startActivity(intent);
            }
        });


        // 设置点击保存数据按钮的监听器
        datasave_gps_btn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is offered only while isRecording() is true. Otherwise a toast is shown
                // and no dialog opens.
                if (isRecording()) {
                    // This is recomputed on every save tap. It decides both the message below and
                    // whether the insert ad is shown after Yes.
                    ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                    String dg_message = getString(R.string.dialog_message_if_save);
                    // The save message with the ad notice is chosen under the same conditions as
                    // the share-dialog ad hint, except that the reward flag is not consulted here.
                    if (ifAllowAd.getValue(MyApplication.get()) != 1 || !ifPopAd_temp_P4) {
                        dg_message = getString(R.string.dialog_message_if_save);
                    } else {
                        if (Utils.get_ava_level(getActivity()) == 0) {
                            int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                            if (isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3) {
                                dg_message = getString(R.string.dialog_message_if_save);
                            } else {
                                if (Utils.is_remove_ad(getActivity())) {
                                    dg_message = getString(R.string.dialog_message_if_save);
                                } else {
                                    dg_message = getString(R.string.dialog_message_if_save_ad);
                                }
                            }
                        } else {
                            if (Utils.is_remove_ad(getActivity())) {
                                dg_message = getString(R.string.dialog_message_if_save);
                            } else {
                                dg_message = getString(R.string.dialog_message_if_save_ad);
                            }
                        }
                    }

                    new androidx.appcompat.app.AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.dialog_title_if_save))
                            .setMessage(dg_message)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.save_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // A new progress dialog is created on each confirmed save and
                                    // replaces the previous one in pd. It can be cancelled with
                                    // Back but not by touching outside.
                                    pd = new ProgressDialog(getActivity()); //初始化ProgressDialog
                                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
                                    pd.setTitle(getString(R.string.refreshDialogTitle)); //设置标题
                                    pd.setMessage(getString(R.string.refresh2DialogDisc));//设置提示文字
                                    pd.setIcon(R.mipmap.ic_launcher); //设置图标
                                    pd.setIndeterminate(false);//设置是否为不精确模式
                                    pd.setCancelable(true);// 设置进度条是否可以按退回键取消
                                    pd.setCanceledOnTouchOutside(false); // 设置点击进度对话框外的区域对话框不消失
                                    pd.show();

                                    tv_datasave_gps.setText(getString(R.string.ing_saving));
                                    TrackManager.track("222", "3");

                                    // The insert ad is requested after the progress dialog is
                                    // already showing, using the pop-ad value computed when Save
                                    // was tapped.
                                    if (ifPopAd_temp_P4) {
                                        //插页视频 save
                                        ShowInsertAndFull.showInsertAndFullStatic(getActivity(), 101, getString(R.string.ing_saving_ad_toast));
                                    }

                                    // The pending lost-signal text is replaced with the stop
                                    // message when a save is confirmed.
                                    lostgps_tempB = getString(R.string.stop_infos);

                                    // 重置信噪比实时值
                                    cn0InViewRealtime = 0;
                                    // Both C/N0 caches are reset to 0 before the new database is
                                    // opened.
                                    cn0InUsedRealtime = 0;

                                    // 生成数据库文件名
                                    DATABASENAME = "GPSInfo".concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");
                                    // The name follows the pattern GPSInfo_yyyyMMdd_HH_mm_ss.db,
                                    // which resolves only to the second. Two saves confirmed
                                    // within the same second get the same name and open the same
                                    // file.
                                    Logger.i("GpsFragment", "DATABASENAME" + DATABASENAME);
                                    // The new name is published to the application before the
                                    // database is opened. The report and share handlers read it
                                    // from there and look for it in the same in-app folder built
                                    // below.
                                    myApp.setDbNameGps(DATABASENAME);
                                    myApp.setRecordingGps(true);
                                    String dBpaths = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator;
                                    // The path is files dir, then dBholderGps, then the name. This
                                    // is the same location the report and share handlers check
                                    // first.
                                    helper = new DatabaseHelperGPS(getActivity(), dBpaths.concat(DATABASENAME));
                                    db = helper.getWritableDatabase();
                                    // PRAGMA 命令的"journal_mode"参数接口控制 rollback journal 的行为方式
                                    DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);

                                    // reTestTask starts 3000 ms after the new database is opened.
                                    // The Yes branch of the stop dialog removes it from this
                                    // handler.
                                    handler.postDelayed(reTestTask, 3000);

                                }
                            })
                            .setNegativeButton(getString(R.string.save_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.stop_infos_toast), Toast.LENGTH_LONG).show();
                }
            }
        });

        // This runs once each time the view is created, not when anything is clicked. It resets
        // the reward flag to 0 that the share dialog and changeAny read later.
        PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);   // 重置广告奖励标志

        return view;// 返回构建好的视图
    }

}
