/*
 * Shows camera details for each camera the Camera2 service reports, with one radio button per
 * camera. Picking a button runs refreshData, which builds a list of label/value pairs on a worker
 * thread. It then posts that list back to the UI thread into both the ViewModel, whose LiveData
 * observer feeds the RecyclerView adapter, and list_share. The share button reads list_share and
 * shows a confirm dialog whose text and optional interstitial depend on ad settings, then waits
 * behind a spinner before sharing the pairs as text. onResume and onPause start and stop a feed
 * ad, and canTrack pairs page enter and exit events.
 */
package cn.galdefen.dualsignal.other.deviceinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.ShowFeedSelfHAd;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 硬件信息
 */
public class FragmentCameraInfo extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "FragmentCameraInfo";
    /**
     * Static and bound to the main looper, so every instance shares it to move worker-thread
     * results onto the UI thread.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Declared as BaseViewModel but created as Camera2ViewModel in onCreateView, which is why
     * getNormalInfo casts it back.
     */
    protected BaseViewModel viewModel_camera;
    private DeviceBaseAdapter adapter_camera;
    private String mParam1;
    private String mParam2;
    private View view;
    private ViewGroup mExpressContainer;
    private RadioGroup radioGroup;
    /**
     * True means the next onResume records Enter and sets it false; onDestroyView records Exit
     * only while it is false and then resets it, so each Enter gets at most one Exit.
     */
    private boolean canTrack = true;

    private TextView tv_camerainfo_share_btn;
    /**
     * Mirrors the latest list posted by refreshData; while it is empty the share button does
     * nothing.
     */
    private List<Pair<String, String>> list_share = new ArrayList<>();
    private ShowFeedSelfHAd mShowFeedSelfHAd;
    /**
     * Set in the share click handler and read later by the confirm handler to choose the delay.
     */
    private boolean isPopInsertAd;
    private ProgressDialog pd;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * fragment; onDestroyView clears its queue.
     */
    private Handler handler = new Handler();
    /**
     * Overwritten on every confirm with 1000 or 5000 ms before the share runnable is posted.
     */
    private int delaytime = 5000;
    /**
     * The two strings go into the arguments bundle so they survive fragment recreation, and
     * onCreate reads them back.
     */
    public static FragmentCameraInfo newInstance(String param1, String param2) {
        FragmentCameraInfo fragment = new FragmentCameraInfo();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Recomputed on each share click from OldCodeReNormal.ifPopAd(4); when true, confirming shows
     * insert ad 83 before the spinner.
     */
    private boolean ifPopAd_temp_P4 = false;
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
        view = inflater.inflate(R.layout.fragment_camera_info,container,false);
        // Scoped to this fragment, so the same ViewModel and its last list survive a configuration
        // change.
        viewModel_camera = new ViewModelProvider(this).get(Camera2ViewModel.class);
        radioGroup = view.findViewById(R.id.radioGroup);
        tv_camerainfo_share_btn=view.findViewById(R.id.tv_camerainfo_share_btn);
        Logger.i(TAG,"start");
        RecyclerView recyclerView = view.findViewById(R.id.device_list_camera); // 获取 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 设置分隔线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.list_line_color, null)); // 设置分隔线的颜色

        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter_camera = new DeviceNormalAdapter(getContext());
        recyclerView.setAdapter(adapter_camera);
        // Bound to the view lifecycle owner, so updates stop with the view; it passes the
        // LiveData's current value to the adapter.
        viewModel_camera.getRecyclerView().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(List strings) {
                Logger.i(TAG,"start2");
                adapter_camera.updateData(viewModel_camera.getRecyclerView().getValue());
                Logger.i(TAG,"End2");
            }
        });
        Logger.i(TAG,"End");
        tv_camerainfo_share_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (list_share!=null&&!list_share.isEmpty()){
                    ifPopAd_temp_P4= OldCodeReNormal.ifPopAd(4);
                    String shareinfo=getString(R.string.dialog_message_deviceinfo_share);
                    int ifAllowad=ifAllowAd.getValue(MyApplication.get());
                    // The ad message and insert flag are possible only when ifAllowad is 1 and
                    // ifPopAd_temp_P4 is true. For example, ava_level 0 with pref value 2 gives no
                    // ad. ava_level 0 with pref value 0 and ads not removed gives isPopInsertAd
                    // true. Any non-zero ava_level skips the pref and lets is_remove_ad decide
                    // alone.
                    if(ifAllowad==1&&ifPopAd_temp_P4){
                        int ava_level = Utils.get_ava_level(getActivity());
                        if(ava_level==0){
                            // The stored value is cast to Integer, and 0 is used when the key is
                            // absent.
                            int isGooglePHP_temp=(Integer) PrefXML.getPref(getActivity(), "isGooglePHP", "key33",0);
                            if(isGooglePHP_temp==1||isGooglePHP_temp==2||isGooglePHP_temp==3){
                                isPopInsertAd=false;
                                shareinfo=getString(R.string.dialog_message_deviceinfo_share);
                            }else{
                                //防止删除广告后依旧出现广告
                                if(Utils.is_remove_ad(getActivity())){
                                    isPopInsertAd=false;
                                    shareinfo=getString(R.string.dialog_message_deviceinfo_share);
                                }else{
                                    isPopInsertAd=true;
                                    shareinfo=getString(R.string.dialog_message_deviceinfo_share_ad);
                                }

                            }
                        }else{
                            //防止删除广告后依旧出现广告
                            if(Utils.is_remove_ad(getActivity())){
                                isPopInsertAd=false;
                                shareinfo=getString(R.string.dialog_message_deviceinfo_share);
                            }else{
                                isPopInsertAd=true;
                                shareinfo=getString(R.string.dialog_message_deviceinfo_share_ad);
                            }
                        }
                    }else{
                        // shareinfo keeps the plain message set before the checks.
                        isPopInsertAd=false;
                    }

                    AlertDialog.Builder refreshDialog = new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.share_to_str))
                            .setMessage(shareinfo)
                            .setIcon(android.R.drawable.ic_menu_share) //设置标题的图片

                            .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The interstitial depends only on ifPopAd_temp_P4, while the
                                    // delay below depends on isPopInsertAd.
                                    if(ifPopAd_temp_P4){
                                        ShowInsertAd.showInsertVideoStatic(getActivity(), 83, null);
                                    }
                                    // A new dialog is built on every confirm; pd holds the latest
                                    // so onDestroyView and the runnable can dismiss it.
                                    pd=new ProgressDialog(getActivity());
                                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    pd.setTitle(getString(R.string.refreshDialogTitle));
                                    pd.setMessage(getString(R.string.refresh2DialogDisc));
                                    pd.setIcon(R.mipmap.ic_launcher);
                                    pd.setIndeterminate(false);//设置 ProgressDialog 是否使用模糊进度条,为true则不显示百分比
                                    pd.setCancelable(true);//设置对话框是否可以取消
                                    pd.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
                                    pd.show();
                                    // Without an insert ad the share opens after 1000 ms instead
                                    // of waiting out the ad delay. With one it waits 5000 ms.
                                    if(!isPopInsertAd){
                                        delaytime=1000;
                                    }else{
                                        delaytime=5000;
                                    }

                                    // The runnable joins whatever list_share holds when it runs,
                                    // not when the button was pressed, so a camera switched during
                                    // the delay changes the shared text.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(pd!=null){
                                                pd.dismiss();
                                            }

                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (Pair<String, String> pair : list_share) {
                                                // Each pair becomes one line, e.g. ("Facing",
                                                // "Back") gives "Facing: Back\n".
                                                stringBuilder.append(pair.first).append(": ").append(pair.second).append("\n");
                                            }
                                            String result = stringBuilder.toString();
                                            TrackManager.track(ConstTracker.function_CameraInfo_share_btn,ConstTracker.tracker_Open);
                                            Utils.shareText(getActivity(),result);
                                        }
                                    }, delaytime);



                                }
                            })
                            .setNegativeButton(getString(R.string.save_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                }
                            })
                            ;


                    refreshDialog.show();
                }
            }
        });

        // If getCameraIdList throws, cameraIdList stays an empty array, so no buttons are built
        // and the layout's existing radio children remain.
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        if (manager != null) {
            String[] cameraIdList = {};
            try {
                cameraIdList = manager.getCameraIdList();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            // Existing children are removed only when at least one camera id was found.
            if(cameraIdList.length>0){
                // 清除现有的 RadioButton
                radioGroup.removeAllViews();

                // Labels are 1-based, e.g. index 0 shows the cameranum text followed by " 1".
                // refreshData gets the position in the id list, not the id string.
                for(int i=0;i<cameraIdList.length;i++){
                    RadioButton radioButton = new RadioButton(getActivity());
                    radioButton.setText(getActivity().getString(R.string.cameranum)+" "+(i+1));
                    radioButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null) ); // 设置文字颜色
                    radioButton.setButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.pay_success_color));
                    radioButton.setId(View.generateViewId()); // 生成唯一ID
                    radioGroup.addView(radioButton);
                    // The first button is checked and loaded at once, so the list shows data
                    // without a click.
                    if(i==0){
                        radioButton.setChecked(true);
                        Logger.i(TAG,"start3");
                        refreshData(i);
                        Logger.i(TAG,"End3");
                    }
                    // An effectively final copy of i is needed for the anonymous listener to
                    // capture it.
                    int finalI = i;
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.i(TAG,"start3");
                            // Only the second camera (index 1) can trigger an insert ad, and only
                            // if ifPopAd(2) is true and isInsertAd, given a 1,800,000 ms (30
                            // minute) window and three preference keys, returns true.
                            if(finalI ==1 && OldCodeReNormal.ifPopAd(2)){
                                if (isShowAd.isInsertAd(getActivity(), 1800000, 0,
                                        "xml_Key_Insert_1_time", "xml_Key_Insert_1_time_temp", "xml_Key_Insert_1_counts")) {
                                    ShowInsertAd.showInsertVideoStatic(getActivity(), 47, null);
                                }

                            }
                            // The refresh runs whether or not an ad was shown.
                            refreshData(finalI);
                            Logger.i(TAG,"End3");
                        }
                    });
                }

            }
            // Logs 0 when the id lookup failed or found no cameras.
            Logger.i(TAG, "-----cameraIdList大小-----" + cameraIdList.length);
        }


        mExpressContainer = view.findViewById(R.id.express_container);
        // Created once per view; onResume starts it and onPause stops it.
        mShowFeedSelfHAd = new ShowFeedSelfHAd(getActivity(), mExpressContainer, 53, true);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (canTrack==false){
            TrackManager.track(ConstTracker.page_FragmentCameraInfo,ConstTracker.tracker_Exit);
            canTrack = true;
        }
        // Dropping all pending callbacks keeps a queued share runnable from running after the view
        // is gone.
        handler.removeCallbacksAndMessages(null);
        if(pd!=null){
            pd.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Logger.i(TAG, "FragmentCameraInfo onPause()");
        if (mShowFeedSelfHAd != null) {
            mShowFeedSelfHAd.stop();
            mShowFeedSelfHAd.cancelRetry();
            // Clears the container's views while paused; onResume calls start() on the same ad
            // object.
            mExpressContainer.removeAllViews();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (canTrack == true) {
            TrackManager.track(ConstTracker.page_FragmentCameraInfo, ConstTracker.tracker_Enter);
            canTrack = false;
        }
        if (mShowFeedSelfHAd != null) {
            mShowFeedSelfHAd.start();
        }
        super.onResume();
    }

    /**
     * The lookup runs on a new thread and only the result is handed to the UI thread for the
     * ViewModel and list_share. list_share is emptied first, so sharing is refused until
     * getNormalInfo returns.
     */
    protected void refreshData(int index) {
        // Clearing here, before the worker starts, blocks sharing of the previous camera's data
        // during the lookup.
        list_share.clear();
        Thread thread = new Thread() {
            @Override
            public void run() {
                List<Pair<String,String>> list = getNormalInfo(index);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared again on the UI thread so each post replaces the list rather
                        // than appending. If camera 1 and then camera 2 are clicked quickly, each
                        // post clears and refills, and the last post to run decides the content.
                        list_share.clear();
                        list_share.addAll(list);
                        Logger.i(TAG,"start5");
                        // Runs on the main thread, so the observer in onCreateView fires and
                        // updates the adapter.
                        viewModel_camera.setValue(list);
                        Logger.i(TAG,"End5");
                    }
                });


            }
        };
        thread.start();
    }

    protected List<Pair<String, String>> getNormalInfo(int index) {
        // override this
        // Runs on the worker thread, by when the fragment may have left its activity.
        Activity activity = getActivity();
        if (activity == null) {
            return new ArrayList<>();
        }
        // Returns an empty list when the fragment is detached, which refreshData then posts,
        // clearing both the list and list_share.
        return ((Camera2ViewModel)viewModel_camera).getCameraInfo(activity,index);
    }


}
