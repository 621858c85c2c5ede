package cn.galdefen.dualsignal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galdefen.dualsignal.ads.load.ShowFeedSelfHAd;
import cn.galdefen.dualsignal.other.deviceinfo.BaseHWViewModel;
import cn.galdefen.dualsignal.other.deviceinfo.BaseViewModel;
import cn.galdefen.dualsignal.other.deviceinfo.Camera2ViewModel;
import cn.galdefen.dualsignal.other.deviceinfo.DeviceBaseAdapter;
import cn.galdefen.dualsignal.other.deviceinfo.DeviceNormalAdapter;
import cn.galdefen.dualsignal.other.deviceinfo.SystemViewModel;
import cn.galdefen.dualsignal.other.deviceinfo.utils.ThreadPoolUtils;
import cn.galdefen.dualsignal.other.inflatorbigfiles.Inflatorbigfile;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.Utils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DeviceInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DeviceInfoFragment extends Fragment {

    private static final String TAG="DeviceInfoFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View view;

    protected BaseViewModel viewModel;
    private DeviceBaseAdapter adapter;

    protected BaseViewModel viewModel_system;
    private DeviceBaseAdapter adapter_system;

    protected BaseViewModel viewModel_camera;
    private DeviceBaseAdapter adapter_camera;

    private TextView freesize_tv;
    private TextView freesize_memory_tv;
    private TextView path_str;
    private TextView tv_inflatorbigfile_btn;
    private ShowFeedSelfHAd mShowFeedSelfHAd;
    private ViewGroup mExpressContainer;
    private PieChart chart,chart_memory;
    private RadioGroup radioGroup;

    /**
     * The system recreates fragments through this constructor, so it must stay public and take no
     * arguments.
     */
    public DeviceInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DeviceInfoFragment.
     */
    public static DeviceInfoFragment newInstance(String param1, String param2) {
        // Arguments go into the Bundle so they survive when the system recreates the fragment
        // through the empty constructor.
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built without newInstance, and both fields
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_deviceinfo, container, false);
        // ViewModelProvider(this) scopes these view models to this fragment, so the same instances
        // are returned while the fragment lives, including across configuration changes.
        viewModel = new ViewModelProvider(this).get(BaseHWViewModel.class);
        viewModel_system = new ViewModelProvider(this).get(SystemViewModel.class);
        RecyclerView recyclerView = view.findViewById(R.id.device_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                requireActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.list_line_color,null));
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new DeviceNormalAdapter(getContext());
        recyclerView.setAdapter(adapter);

        RecyclerView recyclerView_system = view.findViewById(R.id.system_list);
        recyclerView_system.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration dividerItemDecoration_system = new DividerItemDecoration(
                requireActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration_system.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.list_line_color,null));
        recyclerView_system.addItemDecoration(dividerItemDecoration_system);

        adapter_system = new DeviceNormalAdapter(getContext());
        recyclerView_system.setAdapter(adapter_system);
        // Observers are bound to the view lifecycle owner, so updates stop when this view is
        // destroyed and do not reach the old adapters.
        viewModel.getRecyclerView().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List objects) {
                adapter.updateData(viewModel.getRecyclerView().getValue());
            }
        });
        viewModel_system.getRecyclerView().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List objects) {
                adapter_system.updateData(viewModel_system.getRecyclerView().getValue());
            }
        });
        refreshData();

        freesize_tv = view.findViewById(R.id.freesize_tv);
        freesize_memory_tv = view.findViewById(R.id.freesize_memory_tv);
        // freesize_memory_tv is assigned just above, before the posted update writes to it.
        refreshDataMemory();

        path_str = view.findViewById(R.id.path_str);
        tv_inflatorbigfile_btn = view.findViewById(R.id.tv_inflatorbigfile_btn);
        tv_inflatorbigfile_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(getActivity(), Inflatorbigfile.class);
                startActivity(intent);
            }
        });
        // Writes to freesize_tv, which must already be assigned when the posted text update runs.
        setStoreInfo();

        String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        path_str.setText(sdpath);

        chart = view.findViewById(R.id.pie_chart_inflatorbigfile);
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setDrawHoleEnabled(false);
        chart.setDrawCenterText(true);
        // The data block is posted to the main thread and runs after onCreateView returns. So the
        // legend settings below are already applied when the data arrives, and chart must be
        // assigned before this call.
        setData();
        chart.animateY(1400, Easing.EaseInOutQuad);
        Legend l = chart.getLegend();
        // The legend is drawn inside the chart at the top left, in white, listing the free and
        // used slices.
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);
        l.setEnabled(true);
        l.setTextColor(Color.WHITE);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(10f);
        l.setYOffset(10f);

        chart_memory = view.findViewById(R.id.pie_chart_memory);
        chart_memory.setUsePercentValues(true);
        chart_memory.getDescription().setEnabled(false);
        chart_memory.setDrawHoleEnabled(false);
        chart_memory.setDrawCenterText(true);
        // Same posting order as setData: chart_memory is assigned first and configured before the
        // posted data arrives.
        setDataMemory();
        chart_memory.animateY(1400, Easing.EaseInOutQuad);
        Legend l_memory = chart_memory.getLegend();
        l_memory.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l_memory.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l_memory.setOrientation(Legend.LegendOrientation.VERTICAL);
        l_memory.setDrawInside(true);
        l_memory.setEnabled(true);
        l_memory.setTextColor(Color.WHITE);
        l_memory.setXEntrySpace(7f);
        l_memory.setYEntrySpace(10f);
        l_memory.setYOffset(10f);
        Logger.i(TAG,"end2");
        mExpressContainer = (ViewGroup) view.findViewById(R.id.express_container);
        mShowFeedSelfHAd = new ShowFeedSelfHAd(getActivity(), mExpressContainer, 46, true);

        viewModel_camera = new ViewModelProvider(this).get(Camera2ViewModel.class);
        radioGroup = view.findViewById(R.id.radioGroup);

        Logger.i(TAG,"start");
        RecyclerView recyclerView_camera = view.findViewById(R.id.device_list_camera);
        recyclerView_camera.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration dividerItemDecoration_camera = new DividerItemDecoration(
                requireActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration_camera.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.list_line_color,null));
        recyclerView_camera.addItemDecoration(dividerItemDecoration_camera);

        adapter_camera = new DeviceNormalAdapter(getContext());
        recyclerView_camera.setAdapter(adapter_camera);
        viewModel_camera.getRecyclerView().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List objects) {
                Logger.i(TAG,"start2");
                adapter_camera.updateData(viewModel_camera.getRecyclerView().getValue());
                Logger.i(TAG,"End2");
            }
        });
        Logger.i(TAG,"End");
        return view;
    }

    protected void refreshData() {
        // Both lists are gathered on pool threads and handed to their view models through
        // mainHandler, so the view models are set only on the main thread.
        ThreadPoolUtils.getInstance().execute(() -> {
            List Values = getNormalInfo();
            JSONObject jsonObject = new JSONObject();
            for (Pair p : (List<Pair>) Values) {
                try {
                    jsonObject.put(Objects.requireNonNull((String) p.first), p.second);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mainHandler.post(() -> viewModel.setValue(Values));
        });

        ThreadPoolUtils.getInstance().execute(() -> {
            List Values = getNormalInfo_system();
            JSONObject jsonObject = new JSONObject();
            for (Pair p : (List<Pair>) Values) {
                try {
                    jsonObject.put(Objects.requireNonNull((String) p.first), p.second);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mainHandler.post(() -> viewModel_system.setValue(Values));
        });
    }

    protected List<Pair<String, String>> getNormalInfo() {
        // Runs on a pool thread, by when the fragment may have left its activity.
        Activity activity = getActivity();
        if (activity == null) {
            return new ArrayList<>();
        }
        return  ((BaseHWViewModel) viewModel).getBaseHWInfo(activity);
    }
    protected List<Pair<String, String>> getNormalInfo_system() {
        Activity activity = getActivity();
        if (activity == null) {
            return new ArrayList<>();
        }
        return  ((SystemViewModel) viewModel_system).getNormalInfo_system(activity);
    }
    private void setData() {

        ThreadPoolUtils.getInstance().execute(() -> {
            long availableSize = getSystemAvailableSize();
            long totalSize = getSystemTotalSize();
            long sd_availableSize = getSdAvailableSize();
            long sd_totalSize = getSdTotalSize();
            mainHandler.post(() -> {
                if (getActivity() == null) {
                    return;
                }
                long shownAvailableSize = availableSize;
                long shownTotalSize = totalSize;
                ArrayList<PieEntry> entries = new ArrayList<>();
                ArrayList<Integer> colors = new ArrayList<>();
                // 低于 Android O 时使用 SD 卡容量
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    shownAvailableSize = sd_availableSize;
                    shownTotalSize = sd_totalSize;
                }

                entries.add(new PieEntry(shownAvailableSize, getString(R.string.str_inflatorbigfile_free_store)));
                colors.add(Color.parseColor("#2dcc70"));
                // The used slice is total minus free. With setUsePercentValues and
                // PercentFormatter each slice is labelled by its share, so 32 GB free of 128 GB
                // shows 25 % and 75 %.
                entries.add(new PieEntry(shownTotalSize - shownAvailableSize, getString(R.string.str_inflatorbigfile_used_store)));
                colors.add(Color.parseColor("#f1c40f"));

                PieDataSet dataSet = new PieDataSet(entries, "");
                dataSet.setSliceSpace(3f);
                dataSet.setSelectionShift(5f);
                dataSet.setColors(colors);

                PieData data = new PieData(dataSet);
                data.setValueFormatter(new PercentFormatter(chart));
                data.setValueTextSize(11f);
                data.setValueTextColor(Color.WHITE);
                chart.setData(data);

                chart.invalidate();
            });
        });
    }

    public void setStoreInfo() {
        ThreadPoolUtils.getInstance().execute(() -> {
        String availableSize = getSystemAvailableSize_unit();
        String UsedSize = getSystemUsedSize_unit();
        String totalSize = getSystemTotalSize_unit();
        String sd_availableSize = getSdAvaiableSize_unit();
        String sd_UsedSize = getSdUsedSize_unit();
        String sd_totalSize = getSdTotalSize_unit();
        mainHandler.post(() -> {
        if (getActivity() == null) {
            return;
        }
        // The threshold here is Android Q, not O as in setData. On O and P the text shows SD-card
        // figures while the storage chart shows StorageStatsManager figures.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            freesize_tv.setText(getString(R.string.str_inflatorbigfile_free_store_sub) + availableSize + " | " + getString(R.string.str_inflatorbigfile_used_store_sub) + UsedSize + " |  " + getString(R.string.str_inflatorbigfile_total_store_sub) + totalSize);
        } else {
            freesize_tv.setText(getString(R.string.str_inflatorbigfile_free_store_sub) + sd_availableSize + " | " + getString(R.string.str_inflatorbigfile_used_store_sub) + sd_UsedSize + " |  " + getString(R.string.str_inflatorbigfile_total_store_sub) + sd_totalSize);
        }
        });
        });
    }

    @Override
    public void onPause() {
        Logger.i(TAG, "DeviceInfoFragment onPause()");
        // Stops the repeating memory refresh while paused. onResume posts it again, so without
        // this removal every resume would add another repeating chain.
        mainHandler.removeCallbacks(reFreshDataTask);
        if (mShowFeedSelfHAd != null) {
            // Stops the ad, cancels pending retries and empties the container. onResume starts the
            // ad again.
            mShowFeedSelfHAd.stop();
            mShowFeedSelfHAd.cancelRetry();
            mExpressContainer.removeAllViews();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        // Returning here also skips posting the memory refresh task and starting the ad.
        if (manager == null) {
            return;
        }
        try {
            String[] cameraList = manager.getCameraIdList();

            if (cameraList.length > 0) {
                // onResume runs on every return to the fragment, so old buttons are cleared first
                // to keep exactly one button per camera id.
                radioGroup.removeAllViews();
                for (int i = 0; i < cameraList.length; i++) {
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setText(getActivity().getString(R.string.cameranum) + " " + (i + 1));
                    // Copy of the loop variable for the click listener. The button label is
                    // 1-based, while the index passed to refreshData_camera is 0-based.
                    int index = i;
                    radioButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                    radioButton.setButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.pay_success_color));
                    // A RadioGroup needs distinct view ids to keep only one button checked at a
                    // time.
                    radioButton.setId(View.generateViewId());
                    radioGroup.addView(radioButton);
                    // The first camera is checked and loaded on every resume, whatever was chosen
                    // before.
                    if (i == 0) {
                        radioButton.setChecked(true);
                        Logger.i(TAG,"start3");
                        refreshData_camera(i);
                        Logger.i(TAG,"End3");
                    }
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Logger.i(TAG,"start3");
                            refreshData_camera(index);
                            Logger.i(TAG,"End3");
                        }
                    });
                }
            }
            Logger.i(TAG, "-----cameraIdList大小-----" + cameraList.length);
        } catch (CameraAccessException e) {
            // A camera that can't be reached leaves the camera list as it is; the refresh task is
            // still posted and the ad started.
            e.printStackTrace();
        }
        mainHandler.postDelayed(reFreshDataTask, 2000);
        if (mShowFeedSelfHAd != null) {
            mShowFeedSelfHAd.start();
        }
    }

    protected void refreshData_camera(int camera){
        // Each call starts its own thread, so several lookups can run at once. The result is
        // handed to viewModel_camera on the UI thread.
        new Thread() {
            @Override
            public void run() {
                List Values = getNormalInfo_camera(camera);
                mainHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        Logger.i(TAG,"start5");
                        viewModel_camera.setValue(Values);
                        Logger.i(TAG,"End5");
                    }
                });
            }
        }.start();
    }
    protected List<Pair<String, String>> getNormalInfo_camera(int camera) {
        Activity activity = getActivity();
        if (activity == null) {
            return new ArrayList<>();
        }
        return  ((Camera2ViewModel) viewModel_camera).getCameraInfo(activity,camera);
    }
    /**
     * The handler is static and shared by all instances. removeCallbacks matches the runnable
     * object, so each fragment cancels only its own reFreshDataTask.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacks(reFreshDataTask);
    }

    private Runnable reFreshDataTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself before doing the work, so memory figures refresh every 3
            // seconds until onPause or onDestroy removes it. The first run comes 2 seconds after
            // onResume.
            mainHandler.postDelayed(this, 3 * 1000);
            refreshDataMemory();
            setDataMemory();
            Logger.i(TAG, "reFreshDataTask-----");
        }

    };
    private void setDataMemory() {
        // Taken on the main thread while attached, so the pool thread never calls getActivity.
        Activity activity = getActivity();
        ThreadPoolUtils.getInstance().execute(() -> {
            ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mMemoryInfo);

            final long totalSize = mMemoryInfo.totalMem;
            final long availableSize = mMemoryInfo.availMem;

            mainHandler.post(() -> {
                if (getActivity() == null) {
                    return;
                }
                ArrayList<PieEntry> entries = new ArrayList<>();
                ArrayList<Integer> colors = new ArrayList<>();

                entries.add(new PieEntry(availableSize, getString(R.string.str_inflatorbigfile_free_store)));
                colors.add(Color.parseColor("#2dcc70"));
                entries.add(new PieEntry(totalSize - availableSize, getString(R.string.str_inflatorbigfile_used_store)));
                colors.add(Color.parseColor("#f1c40f"));

                PieDataSet dataSet = new PieDataSet(entries, "");
                dataSet.setSliceSpace(3f);
                dataSet.setSelectionShift(5f);
                dataSet.setColors(colors);

                PieData data = new PieData(dataSet);
                data.setValueFormatter(new PercentFormatter(chart_memory));
                data.setValueTextSize(11f);
                data.setValueTextColor(Color.WHITE);
                chart_memory.setData(data);

                chart_memory.invalidate();
            });
        });
    }

    protected void refreshDataMemory() {
        Activity activity = getActivity();
        ThreadPoolUtils.getInstance().execute(() -> {
            ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mMemoryInfo);
            long totalSize = mMemoryInfo.totalMem;
            long availableSize = mMemoryInfo.availMem;
            // Used memory is total minus available. For example, 8,000,000,000 total with
            // 3,000,000,000 available gives "5.00GB" and "5000MB".
            long UsedSize = totalSize - availableSize;
            final String fmtotalSize = formatSizeToG(totalSize);
            final String fmUsedSize = formatSizeToG(UsedSize);
            final String fmavailableSize = formatSizeToG(availableSize);
            final String fmtotalSize_sub = formatSizeToM(totalSize);
            final String fmUsedSize_sub = formatSizeToM(UsedSize);
            final String fmavailableSize_sub = formatSizeToM(availableSize);

            mainHandler.post(() -> {
                if (getActivity() == null) {
                    return;
                }
                // Each figure appears twice: with two decimals in the largest 1000-based unit,
                // then in brackets truncated to whole MB.
                freesize_memory_tv.setText(getString(R.string.str_inflatorbigfile_free_store_sub) + fmavailableSize + "("+fmavailableSize_sub + ") | " + getString(R.string.str_inflatorbigfile_used_store_sub) + fmUsedSize + "("+fmUsedSize_sub + ")\n" + getString(R.string.str_inflatorbigfile_total_store_sub) + fmtotalSize + "("+fmtotalSize_sub+")");
            });
        });
    }

    private String formatSizeToG(long size) {
        String unitDesc = "B";
        DecimalFormat df = new DecimalFormat("0.00");
        double t_size = (double) size;
        // Steps by 1000, keeps two decimals and stops at GB, so 3,500,000,000 bytes becomes
        // "3.50GB".
        if (t_size >= 1000) {
            t_size = t_size / 1000;
            unitDesc = "KB";
            if (t_size >= 1000) {
                t_size = t_size / 1000;
                unitDesc = "MB";
                if (t_size >= 1000) {
                    t_size = t_size / 1000;
                    unitDesc = "GB";
                }
            }
        }
        return df.format(t_size) + unitDesc;
    }

    private String formatSizeToM(long size) {
        String unitDesc = "B";
        long t_size = size;
        // Long division truncates at each step and stops at MB. 3,500,000,000 bytes gives
        // 3,500,000 KB, then "3500MB", and 999 bytes stays "999B".
        if (t_size >= 1000) {
            t_size = t_size / 1000;
            unitDesc = "KB";
            if (t_size >= 1000) {
                t_size = t_size / 1000;
                unitDesc = "MB";
            }
        }
        return t_size + unitDesc;
    }

    /**
     *  获取系统总容量 单位:B
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public long getSystemTotalSize() {
    try {
        StorageStatsManager storageStatsManager = this.getActivity().getSystemService(StorageStatsManager.class);
        UUID uuid;
        uuid = StorageManager.UUID_DEFAULT;

        return storageStatsManager.getTotalBytes(uuid);
    } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
        e.printStackTrace();
    }
        return 0;
    }
    /**
     *  获取系统总容量（带单位的字符串）
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String getSystemTotalSize_unit() {
        try {
            StorageStatsManager storageStatsManager = this.getActivity().getSystemService(StorageStatsManager.class);
            UUID uuid;
            uuid = StorageManager.UUID_DEFAULT;

            long single = storageStatsManager.getTotalBytes(uuid);
            // Units step by 1000 here, unlike the SD-card helpers, which step by 1024. The long
            // checks pick the unit and the double division keeps the fraction. So 128,000,000,000
            // bytes gives kb 128,000,000 and M 128,000, which fails the MB check and is shown as
            // 128 with one decimal and "GB".
            if (single < 1000) {
                return single + "" + "B";
            }
            long kb = single / 1000;
            if (kb < 1000) {
                return Utils.formatDouble(1, (double) single / 1000.0)  + "" + "KB";
            }
            long M = kb / 1000;
            if (M < 1000) {
                return Utils.formatDouble(1, (double) single / 1000.0 / 1000.0) + "" + "MB";
            }
            return Utils.formatDouble(1, (double) single / 1000.0 / 1000.0 / 1000.0) + "" + "GB";
        }  catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();}

        return "null";
    }
    /**
     *  获取系统已使用容量（带单位的字符串）
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String getSystemUsedSize_unit() {
        try {
            StorageStatsManager storageStatsManager = this.getActivity().getSystemService(StorageStatsManager.class);
            UUID uuid;
            uuid = StorageManager.UUID_DEFAULT;

            long totalBytes = storageStatsManager.getTotalBytes(uuid);
            long availableBytes = storageStatsManager.getFreeBytes(uuid);
            // Used space is total minus free, both taken from StorageStatsManager for the default
            // volume.
            long single = totalBytes - availableBytes;

            if (single < 1000) {
                return single + "" + "B";
            }
            long kb = single / 1000;
            if (kb < 1000) {
                return Utils.formatDouble(1, (double) single / 1000.0)  + "" + "KB";
            }
            long M = kb / 1000;
            if (M < 1000) {
                return Utils.formatDouble(1, (double) single / 1000.0 / 1000.0) + "" + "MB";
            }
            return Utils.formatDouble(1, (double) single / 1000.0 / 1000.0 / 1000.0) + "" + "GB";
        }  catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();}

        return "null";
    }
    /**
     * 获取系统剩余容量 单位:B
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public long getSystemAvailableSize() {
        try {
            StorageStatsManager storageStatsManager = this.getActivity().getSystemService(StorageStatsManager.class);
            UUID uuid;
            uuid = StorageManager.UUID_DEFAULT;

            return storageStatsManager.getFreeBytes(uuid);
        }  catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();}
        return 0;
    }
    /**
     *  获取系统剩余容量（带单位的字符串）
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String getSystemAvailableSize_unit() {
        try {
            StorageStatsManager storageStatsManager = this.getActivity().getSystemService(StorageStatsManager.class);
            UUID uuid;
            uuid = StorageManager.UUID_DEFAULT;

            long single = storageStatsManager.getFreeBytes(uuid);
            if (single < 1000) {
                return single + "" + "B";
            }
            long kb = single / 1000;
            if (kb < 1000) {
                return Utils.formatDouble(1, (double) single / 1000.0)  + "" + "KB";
            }
            long M = kb / 1000;
            if (M < 1000) {
                return Utils.formatDouble(1, (double) single / 1000.0 / 1000.0) + "" + "MB";
            }
            return Utils.formatDouble(1, (double) single / 1000.0 / 1000.0 / 1000.0) + "" + "GB";
        }  catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();}

        return "null";
    }



    /**
     *  获取SD卡总容量 单位:B
     */
    public long getSdTotalSize()
    {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Capacity is block size times block count, computed in long.
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return (blockSize*totalBlocks);
    }
    /**
     *  获取SD卡总容量（带单位的字符串）
     */
    public String getSdTotalSize_unit()
    {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long b = (blockSize*totalBlocks);

        // Units step by 1024 here, so the same byte count reads smaller than in the
        // getSystem*_unit helpers. 68,719,476,736 bytes is 64 after three divisions by 1024 and
        // gets "GB".
        if (b < 1024) {
            return b + "" + "B";
        }
        long kb = b / 1024;
        if (kb < 1024) {
            return Utils.formatDouble(1, (double) b / 1024.0)  + "" + "KB";
        }
        long M = kb / 1024;
        if (M < 1024) {
            return Utils.formatDouble(1, (double) b / 1024.0 / 1024.0) + "" + "MB";
        }
        return Utils.formatDouble(1, (double) b / 1024.0 / 1024.0 / 1024.0) + "" + "GB";

    }
    /**
     *  获取SD卡已使用容量（带单位的字符串）
     */
    public String getSdUsedSize_unit()
    {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long totalBytes = (blockSize*totalBlocks);
        long availableBytes = (blockSize*availableBlocks);
        // Used space is all blocks minus available blocks, both multiplied by the block size.
        long b = totalBytes - availableBytes;

        if (b < 1024) {
            return b + "" + "B";
        }
        long kb = b / 1024;
        if (kb < 1024) {
            return Utils.formatDouble(1, (double) b / 1024.0)  + "" + "KB";
        }
        long M = kb / 1024;
        if (M < 1024) {
            return Utils.formatDouble(1, (double) b / 1024.0 / 1024.0) + "" + "MB";
        }
        return Utils.formatDouble(1, (double) b / 1024.0 / 1024.0 / 1024.0) + "" + "GB";
    }
    /**
     * 获取SD卡剩余容量 单位:B
     */
    public long getSdAvailableSize()
    {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        // Counts only the blocks available to the app, as used by getSdAvailableSize for the free
        // slice below Android O.
        long availableBlocks = stat.getAvailableBlocksLong();
        return (blockSize*availableBlocks);
    }
    /**
     *  获取SD卡剩余容量（带单位的字符串）
     */
    public String getSdAvaiableSize_unit()
    {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long b = (blockSize*availableBlocks);

        if (b < 1024) {
            return b + "" + "B";
        }
        long kb = b / 1024;
        if (kb < 1024) {
            return Utils.formatDouble(1, (double) b / 1024.0)  + "" + "KB";
        }
        long M = kb / 1024;
        if (M < 1024) {
            return Utils.formatDouble(1, (double) b / 1024.0 / 1024.0) + "" + "MB";
        }
        return Utils.formatDouble(1, (double) b / 1024.0 / 1024.0 / 1024.0) + "" + "GB";
    }
}
