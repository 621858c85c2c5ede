package cn.galdefen.dualsignal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.TrackManager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GpsFragment extends Fragment implements GpsInfoListener {


    private LineChart chart;
    private TextView log_lostgps_tv;

    private String mParam1;
    private String mParam2;
    private TextView tv_datasave_gps;
    private final Handler handler = new Handler();
    private SharedPreferences prefs;
    private SoundPool soundPool;
    private TextView tv_ttff_info;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private MyApplication myApp;



    private DatabaseHelperGPS helper;
    private SQLiteDatabase db;
    private String DATABASENAME;

    private LinearLayout ll_dong_net_permission_gps_switcher;
    private LinearLayout ll_dong_net_permission_location_warn;
    private LinearLayout ll_dong_vip_banner;
    private LinearLayout ll_temp_map_1;
    private LinearLayout ll_temp_map_2;
    private LinearLayout ll_temp_map_3;
    private LinearLayout cep_gps_btn_ll;


    GoServiceGPS goServiceGPS;
    private String lin_log_lostgps_tv;
    private String lin_ttff = Const.String_NA_Char;
    private boolean ifVisibleGpsFragment = false;


    public static GpsFragment newInstance(String param1, String param2) {
        GpsFragment fragment = new GpsFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("GpsFragment", "GpsFragment onCreate()");
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }

        goServiceGPS = new GoServiceGPS();
        goServiceGPS.setGpsInfoListener(this);

        mHandlerThread = new HandlerThread("myHandlerThread_GpsFragment");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());


        prefs = getActivity().getSharedPreferences(Const.mysetting, 0);
        soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        myApp = (MyApplication) getActivity().getApplication();

        // A database exists only when both the permission check and gpsTest pass. If the
        // permission passes but gpsTest fails, isHasDb stays false and helper and db stay null.
        if (IfTest.gpsTest_checkPermission(getActivity())) {
            if (IfTest.gpsTest(getActivity())) {
                isHasDb = true;
                // The file name carries the time to the second, so every creation of this fragment
                // opens a new database file.
                DATABASENAME = "GPSInfo".concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");
                Logger.i("GpsFragment", "DATABASENAME" + DATABASENAME);
                myApp.setDbNameGps(DATABASENAME);
                myApp.setRecordingGps(true);
                String filePath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator;
                helper = new DatabaseHelperGPS(getActivity(), filePath.concat(DATABASENAME));
                db = helper.getWritableDatabase();
                // journal_mode returns the resulting mode as a row, so it is run as a query.
                // DELETE mode keeps the database as one file, with no -wal or -shm side files next
                // to it.
                DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);

            }
        } else {
            isHasDb = false;
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.i("GpsFragment", "GpsFragment onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Logger.i("GpsFragment", "GpsFragment onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.i("GpsFragment", "GpsFragment onStop()");
        super.onStop();
    }

    @Override
    public void onPause() {
        Logger.i("GpsFragment", "GpsFragment onPause()");
        ifVisibleGpsFragment = false;


        super.onPause();

    }

    private ProgressDialog pd;
    private boolean available = true;
    private boolean isHasDb = false;
    private boolean canTrack = true;
    private Runnable reTestTask = new Runnable() {
        @Override
        public void run() {

            tv_datasave_gps.setText(getString(R.string.recording_state));
            tv_datasave_gps.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
            Intent intent = new Intent(getActivity(), GoServiceGPS.class);
            getActivity().startService(intent);



            log_lostgps_tv.setText("");
            // Caches the cleared log so the next onResume restores it empty.
            lin_log_lostgps_tv = log_lostgps_tv.getText().toString();
            DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_savedata_title), getString(R.string.toast_savedata_message), R.drawable.pay_success, getString(R.string.payfor_dialog_close_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }
            );
            // pd may never have been shown, hence the null check.
            if (pd != null) {
                pd.dismiss();
            }
        }
    };

    @Override
    public void onResume() {
        Logger.i("GpsFragment", "GpsFragment onResume()");
        // canTrack pairs with onDestroyView. Each view lifetime sends one "1" event on the first
        // resume and one "0" event when the view is destroyed, however often it resumes.
        if (canTrack) {
            TrackManager.track("3", "1");
            canTrack = false;
        }

        if (!Utils.isOPen(getActivity())) {
            ll_dong_net_permission_gps_switcher.setVisibility(View.VISIBLE);
        } else {
            ll_dong_net_permission_gps_switcher.setVisibility(View.GONE);
        }


        // Recording is shown as resumed only when GPS is on, the permission passes and gpsTest
        // passes. Every other case shows the paused state.
        if (Utils.isOPen(getActivity())) {
            if (IfTest.gpsTest_checkPermission(getActivity())) {
                ll_dong_net_permission_location_warn.setVisibility(View.GONE);
                if (IfTest.gpsTest(getActivity())) {
                    setResumeRecordingState_no_service();
                } else {
                    setPauseRecordingState_no_service();
                }
            } else {
                ll_dong_net_permission_location_warn.setVisibility(View.VISIBLE);
                setPauseRecordingState_no_service();
            }
        } else {
            setPauseRecordingState_no_service();
            if (!IfTest.checkPermission_location(getActivity())) {
                ll_dong_net_permission_location_warn.setVisibility(View.VISIBLE);
            } else {
                ll_dong_net_permission_location_warn.setVisibility(View.GONE);
            }
        }

        int xml_bridge_map_param = (Integer) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_map_param", Integer.valueOf(-1));
        // Only an explicit 0 hides the map rows. A missing preference reads as -1 and shows them.
        if (xml_bridge_map_param == 0) {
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

        int get_ava_level = Utils.get_ava_level(getActivity());
        // Levels 1 and 2 set a use-count limit on key0002, 15 and 5 respectively. Level 0 and
        // unknown levels always count as available.
        switch (get_ava_level) {
            case 0:
                available = true;//有覆盖
                break;
            case 1:
                int int_value3 = (Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0002", Integer.valueOf(0));
                if (int_value3 < 15) {
                    available = true;//有覆盖
                } else {
                    available = false;//无覆盖
                }
                break;
            case 2:
                int int_value = (Integer) PrefXML.getPref(getContext(), "isGooglePoint", "key0002", Integer.valueOf(0));
                if (int_value < 5) {
                    available = true;//有覆盖
                } else {
                    available = false;//无覆盖
                }
                break;
            default:
                available = true;//有覆盖
                break;
        }
        int ad_level = Utils.get_ad_level(getActivity());
        // The banner is only ever hidden here, never made visible again, so once hidden it stays
        // hidden for this view.
        if (available || ad_level == 0) {
            //层级覆盖
            ll_dong_vip_banner.setVisibility(View.GONE);
        }

        // isDoFirst is not reset in onDestroyView, so the key0002 count read above rises once per
        // fragment instance, not once per resume.
        if (isDoFirst != true) {
            ToolsServer.addUseCount(getContext(), "key0002");
            isDoFirst = true;
        }
        // Restores text cached in fields, so the log and TTFF survive the view being rebuilt.
        log_lostgps_tv.setText(lin_log_lostgps_tv);


        tv_ttff_info.setText(lin_ttff);


        // True only between onResume and onPause.
        ifVisibleGpsFragment = true;

        super.onResume();
    }

    private boolean isDoFirst = false;

    @Override
    public void onDestroyView() {
        Logger.i("GpsFragment", "GpsFragment onDestroyView()");

        if (!canTrack) {
            TrackManager.track("3", "0");
            canTrack = true;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.i("GpsFragment", "GpsFragment  onDestroy()");
        super.onDestroy();

        // Drops pending posts so they cannot run after destroy, when getActivity() would be null
        // inside reTestTask.
        handler.removeCallbacks(signalTask);
        handler.removeCallbacks(reTestTask);
        // Pairs with start() in onCreate and stops the background looper behind mHandler.
        mHandlerThread.quit();
        // db is null whenever the checks in onCreate failed.
        if (db != null) {
            db.close();
        }
    }


    /**
     * Returns silently when detached. No newline is added, so callers supply their own line
     * breaks.
     */
    public synchronized void logText(@NonNull final TextView logView, @NonNull final ScrollView scrollView, @NonNull final String text) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append("-> ").append(text);

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                logView.append(builder);
                // Posted so the scroll runs after the appended text is laid out and reaches the
                // true bottom.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });
    }



    ArrayList<HashMap<String, Object>> listItems_insert_all = new ArrayList<HashMap<String, Object>>();


    int m = 0;

    private float mCn0UsedAvg = 0;
    private float mCn0InViewAvg = 0;


    private void setData(ArrayList<Float> inViewList, ArrayList<Float> inUSeList) {

        ArrayList<Entry> values = new ArrayList<Entry>();

        // The list is reversed onto the x axis. With size 3, index 2 gets x=0 and index 0 gets
        // x=2, so the last element sits at the left edge.
        for (int i = inViewList.size() - 1; i >= 0; i--) {
            float val = inViewList.get(i);
            float xVal = (float) (inViewList.size() - i - 1);
            values.add(new Entry(xVal, val));
        }


        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();///必须是ILineDataSet

        ArrayList<Entry> values2 = new ArrayList<Entry>();

        for (int i = inUSeList.size() - 1; i >= 0; i--) {
            float val = inUSeList.get(i);
            float xVal = (float) (inUSeList.size() - i - 1);
            values2.add(new Entry(xVal, val));
        }

        // MPAndroidChart expects entries in ascending x order. The loops already produce that
        // order, and the sort keeps it true if the mapping changes.
        Collections.sort(values, new EntryXComparator());
        Collections.sort(values2, new EntryXComparator());

        LineDataSet inView = new LineDataSet(values, getString(R.string.linechart_linedataset_inview_cn0));
        inView.setLineWidth(2.0f);
        inView.setDrawCircles(false);
        inView.setDrawValues(false);
        inView.setColor(Color.RED);


        LineDataSet inUSe = new LineDataSet(values2, getString(R.string.linechart_linedataset_inused_cn0));
        inUSe.setLineWidth(2.0f);
        inUSe.setDrawCircles(false);
        inUSe.setDrawValues(false);
        inUSe.setColor(Color.BLUE);


        // The legend and drawing follow this order: used C/N0 first, then in-view on top.
        dataSets.add(inUSe);
        dataSets.add(inView);

        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        // set data
        chart.setData(data);

    }
}
