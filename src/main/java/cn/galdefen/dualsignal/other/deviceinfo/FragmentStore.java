/*
 * Shows internal storage and RAM usage as two pie charts with matching text lines, plus a button
 * that opens Inflatorbigfile and a feed ad container. Every figure is read on a ThreadPoolUtils
 * worker and handed to the static main-thread handler, whose callbacks return early once
 * getActivity() is null. From API 29 the storage numbers come from StorageStatsManager for the
 * default volume; below that they come from StatFs on the external storage directory. onResume
 * configures both charts, loads their data and schedules reFreshDataTask, which then redraws only
 * the RAM text and chart every 3 seconds until onPause or onDestroy removes it.
 */
package cn.galdefen.dualsignal.other.deviceinfo;

import android.app.ActivityManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.other.deviceinfo.utils.ThreadPoolUtils;
import cn.galdefen.dualsignal.other.inflatorbigfiles.Inflatorbigfile;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

public class FragmentStore extends Fragment {
    private static final String TAG = "FragmentStore";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read back in onCreate from the keys newInstance writes; they stay null when the fragment is
     * created without arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Root view from onCreateView; onResume looks both charts up in it, so onResume relies on
     * onCreateView having run first.
     */
    private View view;

    private TextView tv_inflatorbigfile_btn;
    private TextView freesize_tv;
    private TextView freesize_memory_tv;
    /**
     * Storage and RAM charts are null until onResume assigns them, and the callbacks posted by
     * setData and setDataMemory draw into them, so those methods must only run after that
     * assignment.
     */
    private PieChart chart;
    private PieChart chart_memory;
    private TextView path_str;
    private Context context;
    /**
     * Pairs the Enter and Exit tracking events: onResume sends Enter only while this is true and
     * clears it, onDestroyView sends Exit only while it is false and sets it back, so repeated
     * resumes of one view send a single Enter.
     */
    private boolean canTrack = true;

    /**
     * Static, so one handler on the main looper is shared by every instance of this fragment; all
     * UI updates from worker threads go through it.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());  //主线程

    private ViewGroup mExpressContainer;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    /**
     * Periodic RAM refresh; the storage chart and storage text are not touched by it and are only
     * loaded in onResume.
     */
    private Runnable reFreshDataTask = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before the work keeps the 3-second cycle alive even if a refresh call
            // below throws; only removeCallbacks in onPause or onDestroy stops it.
            mainHandler.postDelayed(this, 3000); // 3s后再次执行当前任务
            refreshData();
            setDataMemory();
            Logger.i(TAG, "reFreshDataTask-----");
        }
    };

    public FragmentStore() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentStore.
     */
    public static FragmentStore newInstance(String param1, String param2) {
        FragmentStore fragment = new FragmentStore();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments are kept by the framework when it re-creates the fragment through the empty
        // constructor, unlike constructor parameters.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container only supplies layout params; the fragment
        // manager adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_store, container, false);

        Logger.i(TAG,"start");
        freesize_tv = view.findViewById(R.id.freesize_tv);
        freesize_memory_tv = view.findViewById(R.id.freesize_memory_tv);
        path_str = view.findViewById(R.id.path_str);
        tv_inflatorbigfile_btn = view.findViewById(R.id.tv_inflatorbigfile_btn);
        tv_inflatorbigfile_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getActivity(), Inflatorbigfile.class);
                startActivity(intent);
            }
        });

        mExpressContainer = view.findViewById(R.id.express_container);
        // Created once per view; loadAd runs on every onResume and cancelRetry runs in onDestroy.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(), mExpressContainer, 39);
        Logger.i(TAG,"End");
        return view;
    }

    private void setData() {
        // Both the StorageStatsManager and the StatFs figures are read here regardless of API
        // level; the choice between them is made on the main thread below.
        ThreadPoolUtils.getInstance().execute(() -> {
            long systemAvailableSize = getSystemAvailableSize();
            long systemTotalSize = getSystemTotalSize();
            long sdcaAvailableSize = getSdAvailableSize();
            long sdcaTotalSize = getSdTotalSize();

            mainHandler.post(() -> {
                long availableSize = systemAvailableSize;
                long totalSize = systemTotalSize;
                ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
                ArrayList<Integer> colors = new ArrayList<>();
                // Matches the text line: below API 29 (Q) the chart uses the StatFs figures of
                // external storage instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    availableSize = sdcaAvailableSize;
                    totalSize = sdcaTotalSize;
                }
                // Checked before any getString call, which needs the fragment attached to a
                // context; a detached fragment simply drops this update.
                if (getActivity() == null) {
                    return;
                }
                yVals1.add(new PieEntry(availableSize, getString(R.string.str_inflatorbigfile_free_store)));
                colors.add(Color.parseColor("#2dcc70"));
                // Example: total 64,000,000,000 and available 16,000,000,000 give a 16e9 free
                // slice and a 48e9 used slice, which the percent-mode chart labels 25% and 75%. If
                // both reads failed and returned 0, both slices are zero.
                yVals1.add(new PieEntry(totalSize - availableSize, getString(R.string.str_inflatorbigfile_used_store)));
                colors.add(Color.parseColor("#f1c40f"));
                PieDataSet dataSet = new PieDataSet(yVals1, "");
                dataSet.setSliceSpace(3f);
                dataSet.setSelectionShift(5f);
                // Colors are applied in entry order, so index 0 (green) goes with the free slice
                // and index 1 (yellow) with the used slice.
                dataSet.setColors(colors);

                PieData data = new PieData(dataSet);
                data.setValueFormatter(new PercentFormatter(chart));
                // 设置字体大小
                data.setValueTextSize(11f);
                data.setValueTextColor(Color.WHITE);
                chart.setData(data);
                chart.invalidate();
            });
        });
    }

    public void setStoreInfo() {
        // All six strings are computed on the worker whichever API level applies; the
        // StorageStatsManager ones come back as the text "null" on a caught error, while the
        // StatFs ones have no catch.
        ThreadPoolUtils.getInstance().execute(() -> {
            String available = getSystemAvailableSize_unit();
            String use = getSystemUsedSize_unit();
            String total = getSystemTotalSize_unit();
            String sdAvailable = getSdAvaiableSize_unit();
            String sdUse = getSdUsedSize_unit();
            String sdTotal = getSdTotalSize_unit();
            mainHandler.post(() -> {
                // Same API 29 split as setData, so the text line and the storage chart describe
                // the same source.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (getActivity() == null) {
                        return;
                    }
                    freesize_tv.setText(getString(R.string.str_inflatorbigfile_free_store_sub) + available + " | "
                            + getString(R.string.str_inflatorbigfile_used_store_sub) + use + " |  "
                            + getString(R.string.str_inflatorbigfile_total_store_sub) + total);
                } else {
                    if (getActivity() == null) {
                        return;
                    }
                    freesize_tv.setText(getString(R.string.str_inflatorbigfile_free_store_sub) + sdAvailable + " | "
                            + getString(R.string.str_inflatorbigfile_used_store_sub) + sdUse + " |  "
                            + getString(R.string.str_inflatorbigfile_total_store_sub) + sdTotal);
                }

            });

        });
    }

    @Override
    public void onPause() {
        Logger.i(TAG,"FragmentStore onPause()");
        mainHandler.removeCallbacks(reFreshDataTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These two only touch text views found in onCreateView, so they can run before the charts
        // are looked up below.
        refreshData();
        setStoreInfo();

        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        path_str.setText(absolutePath);

        // Must be assigned before setData, whose posted callback draws into it; percent mode makes
        // the PercentFormatter set in setData show each slice's share instead of byte counts.
        chart = (PieChart) view.findViewById(R.id.pie_chart_inflatorbigfile);

        // 隐藏描述
        chart.setUsePercentValues(true);
        Description description = chart.getDescription();
        description.setEnabled(false);

        chart.setDrawHoleEnabled(false);

        // 显示文字
        chart.setDrawCenterText(true);

        // 设置数据
        setData();
        // The data from setData arrives through a posted callback, so it is applied after onResume
        // returns, when this animation and the legend settings below are already in place.
        chart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);
        l.setEnabled(true);
        // Legend is drawn inside the chart, top left, as a vertical white list.
        l.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

        l.setXEntrySpace(7f);
        l.setYEntrySpace(10f);
        l.setYOffset(10f);

        // Same configuration as the storage chart, applied to the RAM chart.
        chart_memory = (PieChart) view.findViewById(R.id.pie_chart_memory);

        chart_memory.setUsePercentValues(true);
        Description description_memory = chart_memory.getDescription();
        description_memory.setEnabled(false);

        chart_memory.setDrawHoleEnabled(false);

        // 显示文字
        chart_memory.setDrawCenterText(true);

        // 设置数据
        setDataMemory();
        chart_memory.animateY(1400, Easing.EaseInOutQuad);

        Legend l_memory = chart_memory.getLegend();
        l_memory.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l_memory.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l_memory.setOrientation(Legend.LegendOrientation.VERTICAL);
        l_memory.setDrawInside(true);
        l_memory.setEnabled(true);
        l_memory.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

        l_memory.setXEntrySpace(7f);
        l_memory.setYEntrySpace(10f);
        l_memory.setYOffset(10f);

        Logger.i(TAG,"end2");
        if (canTrack) {
            TrackManager.track(ConstTracker.page_FragmentStore, ConstTracker.tracker_Enter);
            canTrack = false;
        }
        // First periodic run after 2 s, then every 3 s from the task itself; the direct
        // setDataMemory call above covers the first draw.
        mainHandler.postDelayed(reFreshDataTask, 2000);

        if (mShowFeedAdBottomStatic != null) mShowFeedAdBottomStatic.loadAd();
    }

    @Override
    public void onDestroyView() {

        // Sends Exit only if an Enter was sent since the last Exit.
        if (!canTrack) {
            TrackManager.track(ConstTracker.page_FragmentStore, ConstTracker.tracker_Exit);
            canTrack = true;
        }

        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG,"FragmentStore onDestroy()");

        mainHandler.removeCallbacks(reFreshDataTask);
        // Clears every pending callback on the shared static handler, including queued chart and
        // text updates, so none of them runs after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        // Shuts down the executor returned by ThreadPoolUtils.getInstance(), the same one every
        // reader in this class submits to.
        ThreadPoolUtils.getInstance().shutdown();

        if (mShowFeedAdBottomStatic != null) mShowFeedAdBottomStatic.cancelRetry();

    }

    private void setDataMemory() {
        if (getActivity() == null) {
            return;
        }
        // The ActivityManager is obtained on the main thread while getActivity() is known to be
        // non-null; the worker uses only this reference.
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ThreadPoolUtils.getInstance().execute(() -> {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            long total_memory, available_memory, user_memory;
            total_memory = info.totalMem;
            available_memory = info.availMem;
            // Example: totalMem 8,000,000,000 and availMem 3,000,000,000 give a 5,000,000,000 used
            // slice, shown as 37.5% free and 62.5% used.
            user_memory = total_memory - available_memory;
            mainHandler.post(() -> {
                ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
                ArrayList<Integer> colors = new ArrayList<>();
                if (getActivity() == null) {
                    return;
                }
                yVals1.add(new PieEntry(available_memory, getString(R.string.str_inflatorbigfile_free_store)));
                colors.add(Color.parseColor("#2dcc70"));
                yVals1.add(new PieEntry(user_memory, getString(R.string.str_inflatorbigfile_used_store)));
                colors.add(Color.parseColor("#f1c40f"));

                PieDataSet dataSet = new PieDataSet(yVals1, "");
                dataSet.setSliceSpace(3f);
                dataSet.setSelectionShift(5f);
                dataSet.setColors(colors);

                PieData data = new PieData(dataSet);
                data.setValueFormatter(new PercentFormatter(chart_memory));
                // 设置字体大小
                data.setValueTextSize(11f);
                data.setValueTextColor(Color.WHITE);
                chart_memory.setData(data);
                chart_memory.invalidate();
            });
        });
    }


    /**
     * Same MemoryInfo read as setDataMemory, turned into text: free, used and total are each shown
     * by formatSizeToG with the formatSizeToM value in parentheses.
     */
    protected void refreshData() {
        if (getActivity() == null) {
            return;
        }
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        ThreadPoolUtils.getInstance().execute(() -> {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            long total_memory, available_memory, user_memory;
            total_memory = info.totalMem;
            available_memory = info.availMem;
            user_memory = total_memory - available_memory;
            String total_memory_unit, user_memory_unit, available_memory_unit;
            total_memory_unit = formatSizeToG(total_memory);
            user_memory_unit = formatSizeToG(user_memory);
            available_memory_unit = formatSizeToG(available_memory);

            String total_memory_unit_m, user_memory_unit_m, available_memory_unit_m;
            total_memory_unit_m = formatSizeToM(total_memory);
            user_memory_unit_m = formatSizeToM(user_memory);
            // Example: availMem 3,456,789,012 becomes "3.46GB" from formatSizeToG and "3456MB"
            // from formatSizeToM.
            available_memory_unit_m = formatSizeToM(available_memory);

            mainHandler.post(() -> {
                if (getActivity() == null) {
                    return;
                }
                // Free and used share the first line; total goes on a second line after the
                // newline.
                freesize_memory_tv.setText(getString(R.string.str_inflatorbigfile_free_store_sub) + available_memory_unit
                        + "(" + available_memory_unit_m + ")" + " | " + getString(R.string.str_inflatorbigfile_used_store_sub)
                        + user_memory_unit + "(" + user_memory_unit_m + ")" + "\n"
                        + getString(R.string.str_inflatorbigfile_total_store_sub) + total_memory_unit + "(" + total_memory_unit_m + ")");
            });
        });
    }

    /**
     * Divides by 1000 at most three times, stopping once below 1000 or on reaching GB. Example:
     * 3,456,789,012 becomes 3,456,789.012, then 3,456.789, then 3.456789 with i = 3 hitting the
     * break, giving "3.46GB". Sizes of 1000 GB or more stay in GB, such as "1500.00GB", and sizes
     * below 1000, including negatives, skip the loop and keep "B". DecimalFormat without a locale
     * uses the default locale's decimal separator.
     */
    private String formatSizeToG(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        double doubleValue = size;
        String[] unit = new String[]{"B", "KB", "MB", "GB"};
        int i = 0;
        while (doubleValue >= 1000) {
            doubleValue /= 1000;
            i++;
            if (i == unit.length - 1) {
                break;
            }
        }
        return df.format(doubleValue) + unit[i];
    }

    /**
     * Same steps with integer division and MB as the largest unit, so fractions are dropped:
     * 3,456,789,012 gives 3,456,789, then 3,456, then "3456MB", and 1,999,999 gives "1MB".
     */
    private String formatSizeToM(long size) {
        String[] unit = new String[]{"B", "KB", "MB"};
        int i = 0;
        while (size >= 1000) {
            size /= 1000;
            i++;
            if (i == unit.length - 1) {
                break;
            }
        }
        return size + unit[i];
    }

    /**
     * Total bytes of the default volume; any caught error (the class or field absent on older
     * platforms, a null activity after detach, an IOException) leaves the result at 0. Called from
     * the worker thread.
     */
    public long getSystemTotalSize() {
        long totalSize = 0;
        try {
            UUID uuid = StorageManager.UUID_DEFAULT;
            StorageStatsManager storageStatsManager = getActivity().getSystemService(StorageStatsManager.class);
            totalSize = storageStatsManager.getTotalBytes(uuid);
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return totalSize;
    }

    public String getSystemTotalSize_unit() {
        // The literal text "null" is what freesize_tv shows when the lookup fails.
        String totalSize_unit = "null";
        try {
            UUID uuid = StorageManager.UUID_DEFAULT;
            StorageStatsManager storageStatsManager = getActivity().getSystemService(StorageStatsManager.class);
            long totalSize = storageStatsManager.getTotalBytes(uuid);
            // Thresholds are tested with integer division while the printed value uses double
            // division: 999,999 bytes gives 999,999 / 1000 = 999, so it takes the KB branch with
            // 999.999 passed on, and 128,000,000,000 bytes falls through to the GB branch with
            // 128.
            if (totalSize < 1000) {
                totalSize_unit = totalSize + "B";
            } else if (totalSize / 1000 < 1000) {
                totalSize_unit = Utils.formatDouble(1, (double) totalSize / 1000) + "KB";
            } else if (totalSize / 1000 / 1000 < 1000) {
                totalSize_unit = Utils.formatDouble(1, (double) totalSize / 1000 / 1000) + "MB";
            } else {
                totalSize_unit = Utils.formatDouble(1, (double) totalSize / 1000 / 1000 / 1000) + "GB";
            }
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return totalSize_unit;
    }

    public String getSystemUsedSize_unit() {
        String usedSize_unit = "null";
        try {
            UUID uuid = StorageManager.UUID_DEFAULT;
            StorageStatsManager storageStatsManager = getActivity().getSystemService(StorageStatsManager.class);
            // Used is total minus free, read from the same StorageStatsManager in two separate
            // calls.
            long usedSize = storageStatsManager.getTotalBytes(uuid) - storageStatsManager.getFreeBytes(uuid);
            if (usedSize < 1000) {
                usedSize_unit = usedSize + "B";
            } else if (usedSize / 1000 < 1000) {
                usedSize_unit = Utils.formatDouble(1, (double) usedSize / 1000) + "KB";
            } else if (usedSize / 1000 / 1000 < 1000) {
                usedSize_unit = Utils.formatDouble(1, (double) usedSize / 1000 / 1000) + "MB";
            } else {
                usedSize_unit = Utils.formatDouble(1, (double) usedSize / 1000 / 1000 / 1000) + "GB";
            }
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return usedSize_unit;
    }

    /**
     * Free bytes of the default volume, falling back to 0 on the same caught errors as
     * getSystemTotalSize.
     */
    public long getSystemAvailableSize() {
        long availableSize = 0;
        try {
            UUID uuid = StorageManager.UUID_DEFAULT;
            StorageStatsManager storageStatsManager = getActivity().getSystemService(StorageStatsManager.class);
            availableSize = storageStatsManager.getFreeBytes(uuid);
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return availableSize;
    }

    public String getSystemAvailableSize_unit() {
        String availableSize_unit = "null";
        try {
            UUID uuid = StorageManager.UUID_DEFAULT;
            StorageStatsManager storageStatsManager = getActivity().getSystemService(StorageStatsManager.class);
            long availableSize = storageStatsManager.getFreeBytes(uuid);
            if (availableSize < 1000) {
                availableSize_unit = availableSize + "B";
            } else if (availableSize / 1000 < 1000) {
                availableSize_unit = Utils.formatDouble(1, (double) availableSize / 1000) + "KB";
            } else if (availableSize / 1000 / 1000 < 1000) {
                availableSize_unit = Utils.formatDouble(1, (double) availableSize / 1000 / 1000) + "MB";
            } else {
                availableSize_unit = Utils.formatDouble(1, (double) availableSize / 1000 / 1000 / 1000) + "GB";
            }
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return availableSize_unit;
    }

    public long getSdTotalSize() {
        long totalSize;
        // StatFs is not wrapped in a try block, so an error here propagates out on the worker
        // thread; the size is block count times block size.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalBlocks = statFs.getBlockCountLong();

        totalSize = totalBlocks * blockSize;
        return totalSize;
    }

    public String getSdTotalSize_unit() {
        String totalSize_unit;
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalBlocks = statFs.getBlockCountLong();

        long totalSize = totalBlocks * blockSize;
        // Binary thresholds, unlike the StorageStatsManager strings: 68,719,476,736 bytes divides
        // to 65,536 in the MB test, which fails, so it takes the GB branch with 64.
        if (totalSize < 1024) {
            totalSize_unit = totalSize + "B";
        } else if (totalSize / 1024 < 1024) {
            totalSize_unit = Utils.formatDouble(1, (double) totalSize / 1024) + "KB";
        } else if (totalSize / 1024 / 1024 < 1024) {
            totalSize_unit = Utils.formatDouble(1, (double) totalSize / 1024 / 1024) + "MB";
        } else {
            totalSize_unit = Utils.formatDouble(1, (double) totalSize / 1024 / 1024 / 1024) + "GB";
        }
        return totalSize_unit;
    }

    public String getSdUsedSize_unit() {
        String usedSize_unit;
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalBlocks = statFs.getBlockCountLong();
        long availableBlocks = statFs.getAvailableBlocksLong();

        // Available blocks are the free blocks usable by apps, so this used figure also counts
        // free blocks reserved from apps.
        long usedSize = (totalBlocks * blockSize) - (availableBlocks * blockSize);
        if (usedSize < 1024) {
            usedSize_unit = usedSize + "B";
        } else if (usedSize / 1024 < 1024) {
            usedSize_unit = Utils.formatDouble(1, (double) usedSize / 1024) + "KB";
        } else if (usedSize / 1024 / 1024 < 1024) {
            usedSize_unit = Utils.formatDouble(1, (double) usedSize / 1024 / 1024) + "MB";
        } else {
            usedSize_unit = Utils.formatDouble(1, (double) usedSize / 1024 / 1024 / 1024) + "GB";
        }
        return usedSize_unit;
    }

    /**
     * Paired with getSdTotalSize as the storage chart's source below API 29.
     */
    public long getSdAvailableSize() {
        long availableSize;
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();

        availableSize = availableBlocks * blockSize;
        return availableSize;
    }

    /**
     * Same 1024-based steps as getSdTotalSize_unit, applied to free blocks times block size.
     */
    public String getSdAvaiableSize_unit() {
        String availableSize_unit;
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();

        long availableSize = availableBlocks * blockSize;
        if (availableSize < 1024) {
            availableSize_unit = availableSize + "B";
        } else if (availableSize / 1024 < 1024) {
            availableSize_unit = Utils.formatDouble(1, (double) availableSize / 1024) + "KB";
        } else if (availableSize / 1024 / 1024 < 1024) {
            availableSize_unit = Utils.formatDouble(1, (double) availableSize / 1024 / 1024) + "MB";
        } else {
            availableSize_unit = Utils.formatDouble(1, (double) availableSize / 1024 / 1024 / 1024) + "GB";
        }
        return availableSize_unit;
    }

}
