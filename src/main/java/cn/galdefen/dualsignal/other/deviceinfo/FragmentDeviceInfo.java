/*
 * Shows device details as two lists, hardware rows and system rows, each in its own RecyclerView
 * fed by its own view model, and lets the user share every row as plain text. refreshData builds
 * both lists on a pool thread, then on the main thread stores the combined share list and pushes
 * each list to its view model, whose observers refresh the adapters. The share button opens a
 * confirm dialog whose text depends on several ad checks. Confirming shows a spinner, waits 1000
 * or 5000 ms on handler, then shares the text. Enter and exit tracking is gated by canTrack, and
 * the feed ad object is started in onResume and stopped in onPause.
 */
package cn.galdefen.dualsignal.other.deviceinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowFeedSelfHAd;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.other.deviceinfo.utils.ThreadPoolUtils;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class FragmentDeviceInfo extends Fragment {
    /**
     * Bundle keys used by newInstance and read back in onCreate.
     */
    private static final String TAG = "FragmentDeviceInfo";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Declared as BaseViewModel, but onCreateView assigns a BaseHWViewModel, and getNormalInfo
     * casts to that type, so it must run after onCreateView.
     */
    protected BaseViewModel viewModel;
    private DeviceBaseAdapter adapter;
    /**
     * Holds a SystemViewModel from onCreateView; getNormalInfo_system casts it the same way.
     */
    protected BaseViewModel viewModel_system;
    private DeviceBaseAdapter adapter_system;
    /**
     * Set when the share button is clicked and read in the confirm callback to choose the spinner
     * delay.
     */
    private boolean isPopInsertAd;
    private TextView tv_deviceinfo_share_btn;
    /**
     * Empty until the first refreshData result arrives; it is then replaced whole on the main
     * thread, never edited in place.
     */
    private List<Pair<String, String>> list_share = new ArrayList<>();
    private View view;
    /**
     * Static and bound to the main looper, so pool-thread work can post its results to the UI
     * thread.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog pd;
    /**
     * Runs the delayed share task; onDestroyView clears it so that task cannot fire after the view
     * is gone.
     */
    private Handler handler = new Handler();

    private int delaytime = 5000;
    private ViewGroup mExpressContainer;
    private ShowFeedSelfHAd mShowFeedSelfHAd;
    /**
     * True means the next onResume logs an enter event; onResume clears it, and onDestroyView logs
     * exit only if enter was logged, then rearms it. Enter is logged at most once per view.
     */
    private boolean canTrack = true;
    /**
     * Snapshot of the ad check taken at click time, reused later by the dialog's confirm callback.
     */
    private boolean ifPopAd_temp_P4 = false;

    public static FragmentDeviceInfo newInstance(String param1, String param2) {
        FragmentDeviceInfo fragment = new FragmentDeviceInfo();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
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
    public void onResume() {
        if (canTrack) {
            TrackManager.track(ConstTracker.page_DeviceInfo, ConstTracker.tracker_Enter);
            canTrack = false;
        }

        //专属广告上屏
        if (mShowFeedSelfHAd != null) {
            mShowFeedSelfHAd.start();
        }

        super.onResume();

    }


    @Override
    public void onDestroyView() {

        if (!canTrack) {
            TrackManager.track(ConstTracker.page_DeviceInfo, ConstTracker.tracker_Exit);
            canTrack = true;
        }
        // Drops the pending share task and dismisses the spinner, so neither outlives the view.
        handler.removeCallbacksAndMessages(null);
        if (pd != null) {
            pd.dismiss();
        }

        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_device_info, container, false);

        // Scoped to the fragment rather than its view, so the same view model instances return
        // when the view is recreated.
        viewModel = new ViewModelProvider(this).get(BaseHWViewModel.class);
        viewModel_system = new ViewModelProvider(this).get(SystemViewModel.class);

        tv_deviceinfo_share_btn = view.findViewById(R.id.tv_deviceinfo_share_btn);

        RecyclerView recyclerView = view.findViewById(R.id.device_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration divider = new DividerItemDecoration(requireActivity(),
                DividerItemDecoration.VERTICAL);
        Drawable lineDrawable = ResourcesCompat.getDrawable(getResources(),
                R.drawable.list_line_color, null);
        divider.setDrawable(lineDrawable);
        recyclerView.addItemDecoration(divider);
        // Both adapters start empty and get their rows only through the view model observers
        // below.
        adapter = new DeviceNormalAdapter(getContext());
        recyclerView.setAdapter(adapter);

        RecyclerView recyclerView_system = view.findViewById(R.id.system_list);
        recyclerView_system.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration divider_system = new DividerItemDecoration(requireActivity(),
                DividerItemDecoration.VERTICAL);
        Drawable lineDrawable_system = ResourcesCompat.getDrawable(getResources(),
                R.drawable.list_line_color, null);
        divider_system.setDrawable(lineDrawable_system);
        recyclerView_system.addItemDecoration(divider_system);
        adapter_system = new DeviceNormalAdapter(getContext());
        recyclerView_system.setAdapter(adapter_system);

        // Observers are tied to the view lifecycle and removed with the view; each one reads the
        // current value, which is the list just emitted.
        viewModel.getRecyclerView().observe(getViewLifecycleOwner(), list -> {
            adapter.updateData(viewModel.getRecyclerView().getValue());
        });
        viewModel_system.getRecyclerView().observe(getViewLifecycleOwner(), list -> {
            adapter_system.updateData(viewModel_system.getRecyclerView().getValue());
        });

        // Called after the observers are registered, so the posted results reach the adapters.
        refreshData();

        //专属广告的AD
        mExpressContainer = (ViewGroup) view.findViewById(R.id.express_container);
        // Created here with the view, so onPause can rely on mExpressContainer being set whenever
        // this object exists.
        mShowFeedSelfHAd = new ShowFeedSelfHAd(getActivity(), mExpressContainer, 54, true);

        tv_deviceinfo_share_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clicks before the first load finishes, or when both lists came back empty, do
                // nothing.
                if (list_share != null && !list_share.isEmpty()) {
                    ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);

                    String str = getString(R.string.dialog_message_deviceinfo_share);

                    // The insert-ad path needs both the global ad switch equal to 1 and the
                    // click-time check. At level 0, a stored skuID of 1, 2 or 3 gives no ad and
                    // the plain message; with any other skuID, or at a non-zero level,
                    // is_remove_ad alone decides. Example: switch 1, check true, level 0, skuID 0,
                    // is_remove_ad false gives isPopInsertAd true and the ad message.
                    if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4) {
                        if (Utils.get_ava_level(getActivity()) == 0) {
                            int skuID = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);

                            if (skuID == 1
                                    || skuID == 2
                                    || skuID == 3) {
                                isPopInsertAd = false;

                                str = getString(R.string.dialog_message_deviceinfo_share);
                            } else {
                                if (Utils.is_remove_ad(getActivity())) {
                                    isPopInsertAd = false;

                                    str = getString(R.string.dialog_message_deviceinfo_share);
                                } else {
                                    isPopInsertAd = true;

                                    str = getString(R.string.dialog_message_deviceinfo_share_ad);
                                }
                            }
                        } else {
                            if (Utils.is_remove_ad(getActivity())) {
                                isPopInsertAd = false;

                                str = getString(R.string.dialog_message_deviceinfo_share);
                            } else {
                                isPopInsertAd = true;

                                str = getString(R.string.dialog_message_deviceinfo_share_ad);
                            }
                        }

                    } else {
                        isPopInsertAd = false;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.share_to_str))
                            .setMessage(str)
                            .setIcon(android.R.drawable.ic_menu_share)
                            .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (ifPopAd_temp_P4) {
                                        ShowInsertAd.showInsertVideoStatic(getActivity(), 82, null);
                                    }

                                    // Kept in a field so that both the delayed task and
                                    // onDestroyView can dismiss it.
                                    pd = new ProgressDialog(getActivity());//这里需要activity的上下文
                                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆形滚动条
                                    pd.setTitle(getString(R.string.refreshDialogTitle));
                                    pd.setMessage(getString(R.string.refresh2DialogDisc));
                                    pd.setIcon(R.mipmap.ic_launcher);
                                    pd.setIndeterminate(false);
                                    pd.setCancelable(true);
                                    pd.setCanceledOnTouchOutside(false);
                                    pd.show();

                                    // With no insert ad, the wait becomes 1000 ms. Otherwise it
                                    // is 5000 ms.
                                    if (!isPopInsertAd) {
                                        delaytime = 1000;
                                    } else {
                                        delaytime = 5000;
                                    }

                                    // The task reads list_share when it runs, so a refresh that
                                    // lands during the wait is what gets shared.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (pd != null) {
                                                pd.dismiss();//数据显示完关闭pd
                                            }

                                            //merge list_share
                                            StringBuilder stringBuilder = new StringBuilder();
                                            // Each pair becomes one line in the form key, colon,
                                            // space, value; for example, ("A","B") gives "A: B"
                                            // plus a newline, in hardware-then-system order.
                                            for (Pair<String, String> pair : list_share) {
                                                stringBuilder.append(pair.first).append(": ").append(pair.second).append("\n");
                                            }


                                            // This local shadows the dialog message str from the
                                            // click handler.
                                            String str = stringBuilder.toString();

                                            TrackManager.track(ConstTracker.function_DeviceInfo_share_btn, ConstTracker.tracker_Open);

                                            Utils.shareText(getActivity(), str);
                                        }
                                    }, delaytime);

                                }
                            }).setNegativeButton(getString(R.string.save_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    builder.show();
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        Logger.i(TAG, "FragmentDeviceInfo onPause()");
        // Stops the feed, cancels its retry and empties the container; onResume restarts the same
        // object.
        if (mShowFeedSelfHAd != null) {
            mShowFeedSelfHAd.stop();
            mShowFeedSelfHAd.cancelRetry();
            mExpressContainer.removeAllViews();
        }

        super.onPause();
    }

    /**
     * Runs on a pool thread. A new share list is filled with hardware rows before system rows and
     * handed to list_share on the main thread, so the shared text follows the on-screen order.
     */
    protected void refreshData() {
        ThreadPoolUtils.getInstance().execute(() -> {

            // Hardware rows are added before system rows, matching the order of the two lists on
            // screen.
            List<Pair<String, String>> shareList = new ArrayList<>();

            List<Pair<String, String>> normalInfo = getNormalInfo();
            shareList.addAll(normalInfo);

            JSONObject baseInfo = new JSONObject();

            for (Pair<String, String> item : normalInfo) {
                try {
                    // A null key makes requireNonNull throw; the catch skips only that pair's JSON
                    // entry, and the pair stays in the lists. A repeated key overwrites its
                    // earlier value in the JSON object.
                    baseInfo.put(Objects.requireNonNull(item.first), item.second);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            List<Pair<String, String>> normalInfo_system = getNormalInfo_system();
            shareList.addAll(normalInfo_system);

            JSONObject baseInfo_system = new JSONObject();

            for (Pair<String, String> item : normalInfo_system) {
                try {
                    baseInfo_system.put(Objects.requireNonNull(item.first), item.second);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // All three assignments happen in one main-thread task, so the share text and the
            // displayed rows come from the same load. The setValue calls trigger the adapter
            // observers.
            mainHandler.post(() -> {
                list_share = shareList;
                viewModel.setValue(normalInfo);
                viewModel_system.setValue(normalInfo_system);
            });
        });
    }

    protected List<Pair<String, String>> getNormalInfo() {
        // Runs on a pool thread, by when the fragment may have left its activity.
        Activity activity = getActivity();
        if (activity == null) {
            return new ArrayList<>();
        }
        // Relies on onCreateView having set viewModel to a BaseHWViewModel; it returns an empty
        // list instead of failing when detached.
        return ((BaseHWViewModel) viewModel).getBaseHWInfo(activity);
    }

    /**
     * Same detached-activity guard as getNormalInfo: an empty list is returned, so that part of
     * the screen and of the share text stays empty.
     */
    protected List<Pair<String, String>> getNormalInfo_system() {
        Activity activity = getActivity();
        if (activity == null) {
            return new ArrayList<>();
        }
        return ((SystemViewModel) viewModel_system).getNormalInfo_system(activity);
    }

}
