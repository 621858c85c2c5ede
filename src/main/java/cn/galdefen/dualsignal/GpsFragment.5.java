package cn.galdefen.dualsignal;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.view.GpsSkyView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that shows GNSS signal data: satellite counts per constellation, a C/N0 line chart, a
 * sky view and position fields. It starts and stops recording to a per-session SQLite file.
 */
public class GpsFragment extends Fragment implements GpsInfoListener {

    private LineChart chart;
    private AlphaAnimation mRecordingImageAnimation;

    private ImageView mRecordingImage;
    private TextView tv_datasave_gps, tv_longitude_info, tv_latitude_info
            , tv_loctype_info, tv_ttff_info, tv_altitude_info, tv_altitude_msl_info
            , tv_speed_info, tv_speedaccuracy_info, tv_accuracy_info, tv_bearing_info, tv_bearingaccuracy_info
            , tv_address_info, tv_count_info, tv_pdop_info, tv_hvdop_info;

    private TextView log_lostgps_tv, tv_count_gps, tv_count_ru, tv_count_eu, tv_count_cn, tv_count_jp, tv_count_in;
    private TextView tv_cn0_inview_value, tv_cn0_inused_value;
    private String lin_log_lostgps_tv;
    private Switch gps_test_switch;
    private final ArrayList<Float> cn0ListRealtime = new ArrayList<>();
    private final ArrayList<Float> cn0InusedListRealtime = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * signalTask runs on that thread.
     */
    private final Handler handler = new Handler();
    private View view;
    /**
     * Latest C/N0 values for satellites in view and in use. Both pause methods reset them to 0
     * along with their lists.
     */
    private float cn0InViewRealtime = 0f, cn0InUsedRealtime = 0f;
    private DatabaseHelperGPS helper;
    private SQLiteDatabase db;
    private String DATABASENAME;
    private String loctype;

    @Override
    public void onGpsInfoReceived(HashMap<String, String> content) {

        // When the fragment is detached, getActivity() returns null and getString() below would
        // throw, so callbacks that arrive then are dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String type = content.get("message_type");
        // Only messages with no "message_type" or with "gps_count_type" get past here.
        if (type != null && !type.equals("gps_count_type")) return;

        // Only the presence of the key matters, not its value. This only stores loctype and does
        // not touch the UI.
        if (content.get("loc_failed") != null) {
            loctype = getString(R.string.VALUE_LOCTYPE_GPS_FAILED);
        }

    }

    private boolean isRecording() {
        // Recording state is read back from the label text, so the resume methods must set
        // tv_datasave_gps to exactly R.string.recording_state.
        return getString(R.string.recording_state).equals(tv_datasave_gps.getText().toString());
    }

    private ArrayList<HashMap<String, Object>> infoGpsList = new ArrayList<>();

    private GpsSkyView mGpsSkyView;
    private SatelliteStatusAdapter mGnssAdapter;

    private String lin_ttff = Const.String_NA_Char;
    /**
     * True while a database file is open for the current session.
     * setResumeRecordingState_no_service opens a new file only when this is false.
     */
    private boolean isHasDb = false;
    private MyApplication myApp;


    /**
     * Starts a session: switch and label go to recording, GoServiceGPS starts, signalTask is
     * scheduled and a new database file is opened.
     */
    private void setResumeRecordingState() {

        gps_test_switch.setChecked(true);
        gps_test_switch.setText(getString(R.string.menu_option_test_switch));
        gps_test_switch.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        tv_datasave_gps.setText(getString(R.string.recording_state));
        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_recording, null));
        tv_datasave_gps.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        mRecordingImage.startAnimation(mRecordingImageAnimation);
        //服务保持后台采集GPS数据
        Intent service = new Intent(getActivity(), GoServiceGPS.class);
        getActivity().startService(service);

        // The first signalTask runs 3000 ms after start. setPauseRecordingState removes it.
        handler.postDelayed(signalTask, 3000);

        log_lostgps_tv.setText("");
        // Keeps the cached log text in step with the view, here an empty string.
        lin_log_lostgps_tv = log_lostgps_tv.getText().toString();

        isHasDb = true;

        // The name has one-second resolution, for example "GPSInfo_yyyyMMdd_HH_mm_ss.db" with real
        // digits. Two starts in the same second get the same file name.
        DATABASENAME = "GPSInfo".concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");

        Logger.i("GpsFragment", "DATABASENAME" + DATABASENAME);

        myApp.setDbNameGps(DATABASENAME);
        myApp.setRecordingGps(true);

        // The files go under <filesDir>/<Const.dBholderGps>/.
        String holder = (getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator);
        helper = new DatabaseHelperGPS(getActivity(), holder + DATABASENAME);
        db = helper.getWritableDatabase();
        DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);

    }

    /**
     * Ends a session: stops the service and signalTask, resets every field to Const.String_NA_Char
     * and clears the chart, sky view and satellite list.
     */
    private void setPauseRecordingState() {

        // Cleared first, so the next resume opens a fresh database file.
        isHasDb = false;

        gps_test_switch.setChecked(false);
        gps_test_switch.setText(getString(R.string.menu_option_test_switch_off));
        gps_test_switch.setTextColor(Color.RED);

        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stop, null));
        tv_datasave_gps.setText(getString(R.string.stop_state));
        tv_datasave_gps.setTextColor(Color.RED);
        mRecordingImage.clearAnimation();

        // Stop logging service.
        Intent service = new Intent(getActivity(), GoServiceGPS.class);
        getActivity().stopService(service);

        // Stop the periodic signal task
        handler.removeCallbacks(signalTask);

        //clear cn UI
        cn0InUsedRealtime = 0f;
        cn0InViewRealtime = 0f;
        cn0InusedListRealtime.clear();
        cn0ListRealtime.clear();
        tv_cn0_inview_value.setText(Const.String_NA_Char);
        tv_cn0_inused_value.setText(Const.String_NA_Char);
        tv_longitude_info.setText(Const.String_NA_Char);
        tv_latitude_info.setText(Const.String_NA_Char);
        tv_loctype_info.setText(Const.String_NA_Char);
        tv_ttff_info.setText(Const.String_NA_Char);
        // lin_ttff mirrors the displayed TTFF text, which is now the N/A marker.
        lin_ttff = tv_ttff_info.getText().toString();
        tv_count_info.setText(Const.String_NA_Char);
        tv_accuracy_info.setText(Const.String_NA_Char);
        tv_altitude_info.setText(Const.String_NA_Char);
        tv_altitude_msl_info.setText(Const.String_NA_Char);
        tv_speed_info.setText(Const.String_NA_Char);
        tv_speedaccuracy_info.setText(Const.String_NA_Char);
        tv_bearing_info.setText(Const.String_NA_Char);
        tv_bearingaccuracy_info.setText(Const.String_NA_Char);
        tv_pdop_info.setText(Const.String_NA_Char);
        tv_hvdop_info.setText(Const.String_NA_Char);
        tv_address_info.setText(Const.String_NA_Char);

        tv_count_gps.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_ru.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_eu.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_cn.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_jp.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_in.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);

        mGpsSkyView.setGnssStatusNull(0);
        chart.clear();
        // chart.clear() drops the chart's data. An empty LineData is set again so the chart has a
        // data object afterwards, matching initChart.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);

        infoGpsList.clear();
        mGnssAdapter.notifyDataSetChanged();

        log_lostgps_tv.setText(getString(R.string.stop_infos));
        lin_log_lostgps_tv = log_lostgps_tv.getText().toString();

        myApp.setRecordingGps(false);
    }

    /**
     * Resume variant that neither starts GoServiceGPS nor schedules signalTask. It keeps an
     * already open database instead of starting a new file.
     */
    private void setResumeRecordingState_no_service() {

        gps_test_switch.setChecked(true);
        gps_test_switch.setText(getString(R.string.menu_option_test_switch));
        gps_test_switch.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        tv_datasave_gps.setText(getString(R.string.recording_state));
        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_recording, null));
        tv_datasave_gps.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        mRecordingImage.startAnimation(mRecordingImageAnimation);

        myApp.setRecordingGps(true);

        if (!isHasDb) {
            isHasDb = true;
            DATABASENAME = "GPSInfo".concat("_").concat(Utils.getTime("yyyyMMdd_HH_mm_ss")).concat(".db");
            Logger.i("GpsFragment", "DATABASENAME" + DATABASENAME);
            myApp.setDbNameGps(DATABASENAME);
            String holder = (getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator);
            helper = new DatabaseHelperGPS(getActivity(), holder + DATABASENAME);
            db = helper.getWritableDatabase();
            DatabaseUtils.stringForQuery(db, "PRAGMA journal_mode=DELETE", null);
        }
    }

    /**
     * Pause variant that stops GoServiceGPS and resets the same UI fields as
     * setPauseRecordingState.
     */
    private void setPauseRecordingState_no_service() {
        isHasDb = false;

        gps_test_switch.setChecked(false);
        gps_test_switch.setText(getString(R.string.menu_option_test_switch_off));
        gps_test_switch.setTextColor(Color.RED);

        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stop, null));
        tv_datasave_gps.setText(getString(R.string.stop_state));
        tv_datasave_gps.setTextColor(Color.RED);
        mRecordingImage.clearAnimation();
        Intent service = new Intent(getActivity(), GoServiceGPS.class);
        getActivity().stopService(service);

        //清空界面参数
        //clear cn UI
        cn0InUsedRealtime = 0F;
        cn0InViewRealtime = 0F;
        cn0InusedListRealtime.clear();
        cn0ListRealtime.clear();
        tv_cn0_inview_value.setText(Const.String_NA_Char);
        tv_cn0_inused_value.setText(Const.String_NA_Char);
        tv_longitude_info.setText(Const.String_NA_Char);
        tv_latitude_info.setText(Const.String_NA_Char);
        tv_loctype_info.setText(Const.String_NA_Char);
        tv_ttff_info.setText(Const.String_NA_Char);
        lin_ttff = tv_ttff_info.getText().toString();
        tv_count_info.setText(Const.String_NA_Char);
        tv_accuracy_info.setText(Const.String_NA_Char);
        tv_altitude_info.setText(Const.String_NA_Char);
        tv_altitude_msl_info.setText(Const.String_NA_Char);
        tv_speed_info.setText(Const.String_NA_Char);
        tv_speedaccuracy_info.setText(Const.String_NA_Char);
        tv_bearing_info.setText(Const.String_NA_Char);
        tv_bearingaccuracy_info.setText(Const.String_NA_Char);
        tv_pdop_info.setText(Const.String_NA_Char);
        tv_hvdop_info.setText(Const.String_NA_Char);
        tv_address_info.setText(Const.String_NA_Char);
        tv_count_gps.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_ru.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_eu.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_cn.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_jp.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        tv_count_in.setText(Const.String_NA_Char + "/" + Const.String_NA_Char);
        mGpsSkyView.setGnssStatusNull(0);
        chart.clear();
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);
        infoGpsList.clear();
        mGnssAdapter.notifyDataSetChanged();
        log_lostgps_tv.setText(getString(R.string.stop_infos));
        lin_log_lostgps_tv = log_lostgps_tv.getText().toString();

        myApp.setRecordingGps(false);
    }

    /**
     * Must run after `view` is set, because the chart is looked up from it. Touch, drag and scale
     * are all turned off.
     */
    private void initChart() {

        chart = view.findViewById(R.id.linechart_cn0);

        Description description = chart.getDescription();
        description.setEnabled(false);

        chart.setTouchEnabled(false);

        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(true);

        chart.setBackgroundColor(Color.LTGRAY);

        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        chart.setData(data);

        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextColor(Color.DKGRAY);

        XAxis XAxis = chart.getXAxis();
        XAxis.setTextColor(Color.LTGRAY);
        // The X range is fixed at 0–60, and the limit lines at 0, 26 and 59 are placed inside it.
        XAxis.setAxisMaximum(60f);
        XAxis.setAxisMinimum(0f);
        XAxis.setDrawGridLines(false);
        XAxis.setAvoidFirstLastClipping(true);
        XAxis.setEnabled(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.DKGRAY);
        // The Y axis is fixed at 0–60. With three labels they fall at 0, 30 and 60.
        leftAxis.setAxisMaximum(60f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(3);
        leftAxis.setDrawGridLines(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        LimitLine hz_balence = new LimitLine(0, getString(R.string.linechart_limitline_desc1_gps));
        hz_balence.setLineWidth(2f);
        hz_balence.enableDashedLine(0f, 40f, 0f);
        hz_balence.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        hz_balence.setTextSize(9f);
        hz_balence.setTextColor(Color.DKGRAY);
        XAxis.addLimitLine(hz_balence);

        LimitLine hz_bore = new LimitLine(26f, getString(R.string.linechart_limitline_desc2_gps));
        hz_bore.setLineWidth(2f);
        hz_bore.enableDashedLine(0f, 40f, 0f);
        hz_bore.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        hz_bore.setTextSize(9f);
        hz_bore.setTextColor(Color.DKGRAY);
        XAxis.addLimitLine(hz_bore);

        LimitLine hz_bore2 = new LimitLine(59f, getString(R.string.linechart_limitline_desc3_gps));
        hz_bore2.setLineWidth(2f);
        hz_bore2.enableDashedLine(0f, 40f, 0f);
        // This line sits at x=59, next to the axis maximum of 60, so its label goes on the left to
        // stay inside the chart.
        hz_bore2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
        hz_bore2.setTextSize(9f);
        hz_bore2.setTextColor(Color.DKGRAY);

        XAxis.addLimitLine(hz_bore2);
    }



}
