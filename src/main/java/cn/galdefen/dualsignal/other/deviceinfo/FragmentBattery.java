/*
 * Shows battery details as a key/value list that refreshes about once a second while the page is
 * current. refreshData gathers the pairs from BatteryViewModel on a ThreadPoolUtils thread, posts
 * them back to the main thread and stores them in the view model, whose observed list is pushed
 * into a DeviceNormalAdapter. onResume starts the self-repeating refresh task after a 2 s delay,
 * and onPause removes it. DeviceInfoTest's pager resumes only the current page, so the loop runs
 * only while this tab is shown. A bottom feed ad is loaded on each resume, and page enter and exit
 * events are tracked once per view.
 */
package cn.galdefen.dualsignal.other.deviceinfo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.other.deviceinfo.utils.ThreadPoolUtils;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class FragmentBattery extends Fragment {
    private static final String TAG = "FragmentBattery";
    private String mParam1;
    private String mParam2;
    private View view;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private DeviceBaseAdapter adapter;
    protected BaseViewModel viewModel;
    /**
     * The handler is static, so one main-thread handler is shared by every instance.
     * removeCallbacks with this instance's reFreshDataTask clears only this fragment's pending
     * ticks.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView tv_battery_title;


    // 广告业务类
    private ViewGroup mExpressContainer;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    public FragmentBattery() {
    }

    /**
     * Packs the two strings into the argument bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static FragmentBattery newInstance(String param1, String param2) {
        FragmentBattery fragment = new FragmentBattery();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays true until the first onResume of a view sends the enter event. onDestroyView sends the
     * exit event and resets it, so resume, pause, resume logs one enter, and a later view logs a
     * new one.
     */
    private boolean canTrack=true;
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
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_battery, container, false);
        // The provider is scoped to this fragment, so the same BatteryViewModel instance comes
        // back across view recreation for as long as the fragment lives.
        viewModel = (BaseViewModel) new ViewModelProvider(this).get(BatteryViewModel.class);
        tv_battery_title = view.findViewById(R.id.tv_battery_title);

        RecyclerView listView = view.findViewById(R.id.device_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                requireActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.list_line_color, null));
        listView.addItemDecoration(dividerItemDecoration);
        adapter = new DeviceNormalAdapter(getContext());
        listView.setAdapter(adapter);
        tv_battery_title.setText(getString(R.string.tv_menu_battery));

        // Observing with the view lifecycle owner stops delivery once the view is destroyed, so a
        // late post from refreshData does not reach a detached list.
        viewModel.getRecyclerView().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List list) {
                adapter.updateData(viewModel.getRecyclerView().getValue());
            }
        });
        // An immediate load fills the list before the delayed loop's first tick, which comes 2 s
        // after resume.
        refreshData();

        // 广告
        mExpressContainer = view.findViewById(R.id.express_container);
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(), mExpressContainer, 38);
        return view;
    }

    /**
     * The task reposts itself before refreshing, so ticks keep coming every 1000 ms until onPause
     * or onDestroy removes it. Each tick queues a new pool job.
     */
    private Runnable reFreshDataTask = new Runnable() {
        public void run() {
            mainHandler.postDelayed(this, 1000);
            refreshData();
            Logger.i(TAG, "reFreshDataTask-----");
        }
    };

    //*********Activity&Fragment********
    @Override
    public void onPause() {
        Logger.i(TAG,"FragmentBattery onPause()");
        mainHandler.removeCallbacks(reFreshDataTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (canTrack){
            TrackManager.track(ConstTracker.page_DeviceBattery,ConstTracker.tracker_Enter);
            canTrack=false;
        }
        // The first tick runs 2000 ms after resume, and later ticks run every 1000 ms.
        mainHandler.postDelayed(reFreshDataTask, 2000L);
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.loadAd();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (!canTrack){
            TrackManager.track(ConstTracker.page_DeviceBattery,ConstTracker.tracker_Exit);
            canTrack=true;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task is removed here as well as in onPause.
        mainHandler.removeCallbacks(reFreshDataTask);
        if (mShowFeedAdBottomStatic != null) {
            // 页面退出的时候调用
            mShowFeedAdBottomStatic.cancelRetry();
        }
    }


    protected void refreshData() {
        // Info is read off the main thread, and the result is posted back through mainHandler, so
        // the view model and adapter are only updated on the main thread.
        ThreadPoolUtils.getInstance().execute(() -> {
            List<Pair<String, String>> normalInfo = getNormalInfo();
            JSONObject jsonObject = new JSONObject();
            for (Pair<String, String> entry : normalInfo) {
                try {
                    jsonObject.put(Objects.requireNonNull(entry.first), entry.second);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mainHandler.post(() -> {
                viewModel.setValue(normalInfo);
            });
        });
    }

    protected List<Pair<String, String>> getNormalInfo() {
        // Runs on a pool thread, by when the fragment may have left its activity.
        Activity activity = getActivity();
        if (activity == null) {
            // refreshData still posts this empty list, which leaves the list empty for that tick.
            return new ArrayList<>();
        }
        // The cast holds because viewModel was obtained as a BatteryViewModel in onCreateView, and
        // this method only runs after that, through refreshData.
        return ((BatteryViewModel) viewModel).getNormalInfo_battery(activity);
    }
}
