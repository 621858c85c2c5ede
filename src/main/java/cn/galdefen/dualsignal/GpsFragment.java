package cn.galdefen.dualsignal;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.GnssStatus;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import cn.galdefen.dualsignal.view.GpsSkyView;
import com.github.mikephil.charting.charts.LineChart;
import java.util.ArrayList;
import java.util.HashMap;

public class GpsFragment extends Fragment implements GpsInfoListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "GpsFragment";
    /**
     * final fixes only the list references. The lists themselves stay mutable and can be cleared
     * and refilled.
     */
    private final ArrayList<Float> cn0ListRealtime = new ArrayList<>();
    private final ArrayList<Float> cn0InusedListRealtime = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this fragment,
     * normally the main thread. Constructing it on a thread without a Looper throws.
     */
    private final Handler handler = new Handler();
    private ScrollView log_lostgps_scrollview;
    private TextView log_lostgps_tv;
    private LineChart chart;
    /**
     * GnssStatus exists only from API level 24, so code touching this field needs that level.
     */
    private GnssStatus mStatus;
    /**
     * Both realtime averages start at 0 until a value is assigned.
     */
    private float cn0InViewRealtime = 0;
    private float cn0InUsedRealtime = 0;
    private String mParam1;
    private String mParam2;
    // GPS点信息Adapter
    private SatelliteStatusAdapter mGnssAdapter;
    private RecyclerView mGnssStatusList;
    private Drawable mFlagUsa;
    private Drawable mFlagRussia;
    private Drawable mFlagJapan;
    private Drawable mFlagChina;
    private Drawable mFlagIndia;
    private Drawable mFlagEU;
    private Drawable mFlagOther;
    private Drawable isInUsed;
    private Drawable noInUsed;
    private TextView tv_loctype_info, tv_accuracy_info;
    private TextView tv_longitude_info;
    private TextView tv_altitude_info;
    private TextView tv_altitude_msl_info;
    private TextView tv_latitude_info;
    private TextView tv_speed_info;
    private ImageView mRecordingImage;
    // 闪烁动画
    private AlphaAnimation mRecordingImageAnimation;
    private TextView tv_bearing_info;
    private TextView tv_speedaccuracy_info;
    private TextView tv_bearingaccuracy_info;
    private TextView tv_ttff_info;
    private TextView tv_count_info;
    private TextView tv_pdop_info;
    private TextView tv_hvdop_info;
    private TextView tv_count_gps;
    private TextView tv_count_jp;
    private TextView tv_count_ru;
    private TextView tv_count_eu;
    private TextView tv_count_cn, tv_count_in, tv_datasave_gps;
    private TextView tv_cn0_inview_value, tv_cn0_inused_value, tv_address_info;
    private LinearLayout settings_gps_btn_ll, nmea_gps_btn_ll, datalist_gps_btn_ll, sharedata_gps_btn_ll, viewreport_gps_btn_ll, datasave_gps_btn_ll, clear_lostgps_ll, cep_gps_btn_ll, ll_temp_map_1, ll_temp_map_2, ll_temp_map_3, btn_vip_ll, btn_vip_ad_ll;
    private ListView lv;
    /**
     * Rows map string keys to Object values, so every read needs a cast back to the stored type.
     */
    private ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> infoGpsList = new ArrayList<>();
    /**
     * Package-private like goServiceGPS, so other classes in this package can reach it directly.
     */
    ArrayList<HashMap<String, Object>> mListItems = new ArrayList<>();
    private SQLiteDatabase db;
    private DatabaseHelperGPS helper;
    private String DATABASENAME;
    private MyApplication myApp;
    GoServiceGPS goServiceGPS;
    private double mlongitude;
    private double mlatitude;
    /**
     * Timer state starts off, with firstTimerGPS at 0.
     */
    private boolean isRecordGPSTimer = false;
    private long firstTimerGPS = 0;
    private long lin_Time;
    private int lin_numGPS = 0;
    private int num_GPS;
    private String lin_log_lostgps_tv;
    private LinearLayout notes_gps_ll;
    private TextView notes_gps_tv;
    private SharedPreferences prefs;
    private View view;
    private GpsSkyView mGpsSkyView;
    private String value_h_pod;
    private String value_v_pod;
    private String value_mCn0InViewAvg;
    private String value_mCn0UsedAvg;
    private String value_pdop;
    private String value_address_str;
    private String value_altitudeMsl;
    private int value_inused_count;
    private int value_inview_count;
    /**
     * Per-constellation counts are kept as text starting at "-" rather than null, so they can be
     * shown before any count is set.
     */
    private String value_inused_count_gps = "-";
    private String value_inview_count_gps = "-";
    private String value_inused_count_glonass = "-";
    private String value_inview_count_glonass = "-";
    private String value_inused_count_galileo = "-";
    private String value_inview_count_galileo = "-";
    private String value_inused_count_beidou = "-";
    private String value_inview_count_beidou = "-";
    private String value_inused_count_qzss = "-";
    private String value_inview_count_qzss = "-";
    private String value_inused_count_irnss = "-";
    private String value_inview_count_irnss = "-";
    private LinearLayout ll_dong_gps;
    private LinearLayout ll_dong_vip_banner;
    private LinearLayout ll_ad_free_unlock_dong;
    private LinearLayout ll_dong_net_permission_gps_switcher;
    private LinearLayout ll_dong_net_permission_location_warn;
    /**
     * Starting as empty strings rather than null lets string operations run before the first
     * assignment.
     */
    private String lostgps_tempB = "";
    private String lostgps_tempA = "";
    // 区分是否已经离开页面，第一次载入，read DB
    private boolean isLoaded = false;

    private String latitude;
    private String longitude;
    private String altitude;
    private String bearing;
    private String speed;
    private String accuracy_h_netloc;
    private String h_v_accuracy_h;
    private String h_v_accuracy_v;
    private String latitude_netloc;
    private String longitude_netloc;
    private String latitude_netloc_android;
    private String longitude_netloc_android;
    private String loctype;
    /**
     * Starts as Const.String_NA_Char rather than null.
     */
    private String lin_ttff = Const.String_NA_Char;
    private String loctype_lin;
    private String speedAccuracy;
    private String bearingAccuracy;
    private String latitude_gaode;
    private String longitude_gaode;
    private String locTypeSdk;
    // 是否能够使用 Boolean.
    private boolean available = true;
    // 是否开启过数据库，如果没有，就应该排除进去。
    private boolean isHasDb = false;
    private boolean ifVisibleGpsFragment = false;
    int soundPool_id;
    private boolean canTrack = true;
    private boolean isDoFirst = false;
    private boolean ifPopAd_temp_P4 = false;
    private ProgressDialog pd;
    private Handler mHandler;
    /**
     * A HandlerThread must be started before its Looper can back a Handler such as mHandler.
     */
    private HandlerThread mHandlerThread;
    private Switch gps_test_switch;
    private boolean ifSet;
    /**
     * Starts at 0.
     */
    int loc_failed = 0;
    private long firstTime;
    private SoundPool soundPool;
}
