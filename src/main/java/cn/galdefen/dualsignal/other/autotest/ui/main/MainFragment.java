/*
 * Drives the main screen of a tap-automation feature. It has a start/stop button for AutoService,
 * three tab pages of help content and a bar that offers VIP or ad unlocks. onCreateView inflates
 * the view, sizes the button from the screen height, restores the saved tab through showLayout and
 * wires the click listeners. The recording flag lives in MyApplication, not in the fragment: the
 * start button, the one-second check after starting and the service callback all change it.
 * onResume re-reads it to choose between setResumeState and setPauseState. showLayout and the
 * full-help button share the saved tab number stored under "xml_menu_top_num_key".
 */
package cn.galdefen.dualsignal.other.autotest.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.other.autotest.list.DataItemHelp;
import cn.galdefen.dualsignal.other.autotest.list.MyAdapterHelp;
import cn.galdefen.dualsignal.other.autotest.service.AutoService;
import cn.galdefen.dualsignal.other.autotest.tools.ifPermission;
import cn.galdefen.dualsignal.other.autotest.ui.dialog.PermissionDialog;
import cn.galdefen.dualsignal.other.autotest.ui.my.ActionHelp;
import cn.galdefen.dualsignal.other.autotest.ui.my.FullHelp;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

/**
 * The fragment is created through newInstance with no arguments, so all of its setup comes from
 * stored preferences and from the MyApplication state.
 */
public class MainFragment extends Fragment {

    private MainViewModel mViewModel;
    private static final String TAG = "MainFragment";
    private ImageView start_border_btn;
    private FrameLayout main_container;

    private TextView tv_start;

    public static MainFragment newInstance() {
        return new MainFragment();
    }


    private View view;
    /**
     * Built once in onCreateView and reused. setResumeState starts it on the button border, and
     * setPauseState clears it.
     */
    private AlphaAnimation mRecordingImageAnimation;

    /**
     * Set in onCreateView and read in onResume and in the click handlers. It works because
     * onCreateView always runs before onResume for a fragment that has a view.
     */
    private MyApplication myApp;
    private boolean recording;//判断是否正在录制，true就是正在录制

    private LinearLayout menu_top_ll_1,menu_top_ll_2,menu_top_ll_3;
    private TextView menu_top_tv_1,menu_top_tv_2,menu_top_tv_3, help_full_view;
    private LinearLayout start_btn;
    private Dialog mGuideDialog;
    private TextView tv_unlock_btn,tv_vip_btn,vip_bar_title;
    /**
     * Created only in the first onResume. Its only job here is to carry the callback that reacts
     * to the "multitaphide" text.
     */
    AutoService autoService;
    /**
     * Stays true for the life of this fragment instance, so the AutoService callback is registered
     * once even though onResume runs many times.
     */
    private boolean isLoaded = false;


    /**
     * Bound to the main looper so the delayed check after a start runs on the UI thread. onDestroy
     * removes every pending runnable from it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The only action on this icon is a toast. It starts no state change.
     */
    private ImageView updown_iv;
    //悬浮窗权限页面返回后，再检查一次是否需要显示权限对话框
    ActivityResultLauncher<Intent> floatForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Runs the same permission check as the start button. If a permission is still
                    // missing, it shows the dialog again with this same launcher, so the user
                    // returns here after each visit to the settings page.
                    ifShowDialogPerm();
                }
            }
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment through ViewModelProvider(this), so it survives
        // configuration changes together with the fragment.
        mViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        Logger.i(TAG,"MainFragment onCreate()");

    }

    @Override
    public void onResume(){
        Logger.i(TAG,"MainFragment onResume()");
        // The guard keeps the callback from being replaced on every resume.
        if (!isLoaded){
            autoService = new AutoService();
            autoService.setCallback(new AutoService.Callback() {
                @Override
                public void onDataChange(String text) {
                    // "multitaphide" is the same action this fragment sends to stop the service.
                    // When the callback reports it, the app flag is cleared and the button returns
                    // to its start look, even if the stop came from outside this fragment.
                    if ("multitaphide".equals(text)){
                        myApp.setRecordingAutoTest(false);
                        setPauseState();
                    }
                }
            });
            isLoaded = true;
        }
        // The button look is rebuilt from the app-wide flag on each resume, because the service
        // may have started or stopped while the fragment was paused.
        if (myApp.isRecordingAutoTest()){
            setResumeState();
        }else{
            setPauseState();
        }
        // The VIP bar is re-evaluated on each resume because Utils.getIsShownVipBar and ifAllowAd
        // are read again on every call.
        ShowOrHideVipBar();
        super.onResume();
    }



    /**
     * Shows a one-time full-screen guide. The views are built in code inside rl_guide: the first
     * hand image is placed with absolute margins, and each later view is anchored BELOW the one
     * before it and centered horizontally.
     */
    private void showGuideDialog() {
        boolean isShowFirst=(boolean) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_guidedialog1_key", false);
        if (isShowFirst) return;
        // The flag is stored before the dialog is built or shown, so the guide appears at most
        // once for the stored preferences, even if it is closed at once.
        PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_guidedialog1_key", true);

        mGuideDialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
        mGuideDialog.setContentView(R.layout.layout_guide_dialog);
        RelativeLayout rl_guide = mGuideDialog.findViewById(R.id.rl_guide);


        ImageView hand1 = new ImageView(getActivity());
        hand1.setImageResource(R.drawable.guide_hand_1);
        // A generated id is needed because the next TextView anchors itself with
        // RelativeLayout.BELOW, and that rule refers to a view id.
        hand1.setId(View.generateViewId());


        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,  // 宽度与内容一致
                ViewGroup.LayoutParams.WRAP_CONTENT   // 高度与内容一致
        );

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The bitmap is decoded only to read the image's pixel size, so the hand can be centered
        // by margins.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_hand_1);
        // For example, with a 1080x2340 screen and a 200x200 bitmap: centerX = 540 - 100 = 440 and
        // centerY = 585 - 100 = 485. The image is centered horizontally, with its middle a quarter
        // of the way down the screen.
        int centerX = (screenWidth / 2) - (bitmap.getWidth() / 2);
        int centerY = (screenHeight / 4) - (bitmap.getHeight() / 2);

// 设置水平和垂直边距
        imageViewParams.leftMargin = centerX;
        imageViewParams.topMargin = centerY;
        hand1.setLayoutParams(imageViewParams);

        Logger.i(TAG,"widdd=="+ bitmap.getWidth());


        rl_guide.addView(hand1);

        // 创建第一个 TextView
        TextView textView1 = new TextView(getActivity());
        textView1.setText(getString(R.string.str_guide_tvB));
        textView1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));
        textView1.setTextSize(14);
        textView1.setId(View.generateViewId());

        RelativeLayout.LayoutParams textViewParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The chain runs hand1, textView1, tap, hand2, textView3. Each view's top follows the
        // bottom of the previous one plus a 25dp margin, so the order of these addRule calls
        // defines the vertical layout.
        textViewParams1.addRule(RelativeLayout.BELOW, hand1.getId());
        textViewParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textViewParams1.topMargin = Utils.dpToPx(getActivity(),25);
        // The start margin of 65dp and end margin of 10dp narrow the room the text can wrap in,
        // more on the start side.
        textViewParams1.setMarginStart(Utils.dpToPx(getActivity(),65));
        textViewParams1.setMarginEnd(Utils.dpToPx(getActivity(),10));

        textView1.setLayoutParams(textViewParams1);
        rl_guide.addView(textView1);

        ImageView tap = new ImageView(getActivity());
        tap.setImageResource(R.drawable.guide_tap_setting);
        tap.setId(View.generateViewId());

        // Unlike the other guide views, the tap illustration has a fixed 180x130dp size instead of
        // wrap_content.
        RelativeLayout.LayoutParams imageViewParams2 = new RelativeLayout.LayoutParams(
                Utils.dpToPx(getActivity(),180),
                Utils.dpToPx(getActivity(),130)
        );
        imageViewParams2.addRule(RelativeLayout.BELOW, textView1.getId());
        imageViewParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageViewParams2.topMargin = Utils.dpToPx(getActivity(),25);
        tap.setLayoutParams(imageViewParams2);
        rl_guide.addView(tap);


        ImageView hand2 = new ImageView(getActivity());
        hand2.setImageResource(R.drawable.guide_hand_2);
        hand2.setId(View.generateViewId());

        RelativeLayout.LayoutParams imageViewParams3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,  // 宽度与内容一致
                ViewGroup.LayoutParams.WRAP_CONTENT   // 高度与内容一致
        );
        imageViewParams3.addRule(RelativeLayout.BELOW, tap.getId());
        imageViewParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageViewParams3.topMargin = Utils.dpToPx(getActivity(),25);
        hand2.setLayoutParams(imageViewParams3);
        rl_guide.addView(hand2);


        // 创建第二个 TextView
        TextView textView3 = new TextView(getActivity());
        textView3.setText(getString(R.string.str_guide_tvD));
        textView3.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));
        textView3.setTextSize(14);
        textView3.setId(View.generateViewId());

        RelativeLayout.LayoutParams textViewParams3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textViewParams3.addRule(RelativeLayout.BELOW, hand2.getId());
        textViewParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textViewParams3.topMargin = Utils.dpToPx(getActivity(),25);
        textViewParams3.setMarginStart(Utils.dpToPx(getActivity(),65));
        textViewParams3.setMarginEnd(Utils.dpToPx(getActivity(),10));

        textView3.setLayoutParams(textViewParams3);
        rl_guide.addView(textView3);


        // btnGotIt comes from the dialog's layout file. Clicking it only dismisses the dialog,
        // because the shown flag was already stored.
        ImageView btnGotIt = mGuideDialog.findViewById(R.id.btnGotIt);
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGuideDialog.dismiss();
            }
        });
        mGuideDialog.show();
    }


    @Override
    public void onDestroy(){
        Logger.i(TAG,"onDestroy()");
        TrackManager.track(ConstTracker.page_autotest_MainFragment,ConstTracker.tracker_Exit);
        // A guide dialog still showing is dismissed so it does not outlive the fragment that owns
        // it.
        if (mGuideDialog!=null && mGuideDialog.isShowing()){
            mGuideDialog.dismiss();
        }
        // This cancels a pending one-second check after a start. Otherwise it could run after
        // destruction, when getActivity() would return null.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.i(TAG,"MainFragment onCreateView()");
        // Paired with the tracker_Exit event sent in onDestroy.
        TrackManager.track(ConstTracker.page_autotest_MainFragment,ConstTracker.tracker_Enter);
        view = inflater.inflate(R.layout.fragment_main, container, false);
        start_btn = view.findViewById(R.id.start_btn);

        // getActivity() is cast to MyApplication's owner here, and the result is reused for the
        // recording flag.
        myApp = (MyApplication) getActivity().getApplication();

        start_border_btn = view.findViewById(R.id.start_border_btn);
        tv_start = view.findViewById(R.id.tv_start);

        updown_iv = view.findViewById(R.id.updown_iv);

        //当前设备高度
        int height = Utils.getHeight(getActivity());
        Logger.i(TAG,"getHeight---"+height);
        // The button size scales with the screen height. For height 2000: border 400x400 px, inner
        // button 360x360 px (0.9 of the border), text 60 px. If the height is 0 or less, the XML
        // sizes are kept.
        if (height>0){
            int w = height/5;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,w);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);  // 在父容器中水平居中
            params.addRule(RelativeLayout.CENTER_VERTICAL);  // 在父容器中垂直居中
            start_border_btn.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    (int)(params.height*0.9),(int)(params.height*0.9));
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);  // 在父容器中水平居中
            params2.addRule(RelativeLayout.CENTER_VERTICAL);  // 在父容器中垂直居中
            start_btn.setLayoutParams(params2);
            int size = params2.height/6;
            // COMPLEX_UNIT_PX makes the size raw pixels, so the text tracks the pixel-sized button
            // instead of being scaled as sp.
            tv_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        main_container = view.findViewById(R.id.main_container);
        menu_top_ll_1= view.findViewById(R.id.menu_top_ll_1);
        menu_top_ll_2= view.findViewById(R.id.menu_top_ll_2);
        menu_top_ll_3= view.findViewById(R.id.menu_top_ll_3);
        menu_top_tv_1= view.findViewById(R.id.menu_top_tv_1);
        menu_top_tv_2= view.findViewById(R.id.menu_top_tv_2);
        menu_top_tv_3= view.findViewById(R.id.menu_top_tv_3);

        help_full_view= view.findViewById(R.id.help_full_view);

        tv_unlock_btn = view.findViewById(R.id.tv_unlock_btn);

        vip_bar_title = view.findViewById(R.id.vip_bar_title);
        vip_bar_title.setSelected(true);//选中后文字才能滚动显示
        tv_vip_btn = view.findViewById(R.id.tv_vip_btn);

        // The saved tab number defaults to 1. Any value other than 1, 2 or 3 leaves main_container
        // empty and no tab highlighted.
        int mMenu_top_num = (int)PrefXML.getPref(getContext(),Const.mysetting,"xml_menu_top_num_key",1);
        if (mMenu_top_num==1){
            showLayout(R.layout.fragment_main_sub1);
        }else if (mMenu_top_num==2){
            showLayout(R.layout.fragment_main_sub2);
        }else if (mMenu_top_num==3){
            showLayout(R.layout.fragment_main_sub3_02);
        }

        // The alpha goes from 1 to 0 over 1250 ms. REVERSE with INFINITE repeat makes the border
        // fade out and back in, a 2500 ms cycle, until clearAnimation is called.
        if (mRecordingImageAnimation == null) {
            mRecordingImageAnimation = new AlphaAnimation(1.0f, 0.0f);
            mRecordingImageAnimation.setDuration(1250);
            mRecordingImageAnimation.setInterpolator(new LinearInterpolator());
            mRecordingImageAnimation.setRepeatCount(Animation.INFINITE);
            mRecordingImageAnimation.setRepeatMode(Animation.REVERSE);
        }

        start_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A missing permission takes priority: the dialog is shown and the service is not
                // started or stopped on this click.
                if(ifPermission.ifShowDialogPermission()){//是否显示权限申请对话框
                    PermissionDialog dialog=new PermissionDialog();
                    dialog.setmActivityResult(getActivity(),floatForResult);
                    dialog.show();
                    ShowOrHideVipBar();
                }else {
                    // The start or stop choice comes from the app-wide flag, not from the button
                    // text, so it stays right after the fragment is recreated.
                    if (!myApp.isRecordingAutoTest()) {
                        Intent intent = new Intent().setClass(getActivity(), AutoService.class);
                        intent.putExtra("action", "multitap");
                        intent.putExtra("mode", "tap");
                        // From Android 8 the service must be started with startForegroundService;
                        // older versions use plain startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getActivity().startForegroundService(intent);
                        } else {
                            getActivity().startService(intent);
                        }
                        myApp.setRecordingAutoTest(true);//录制中，按钮就变成停止图标的样子
                        setResumeState();
                        // After 1000 ms, this checks whether the service's floating view actually
                        // appeared. If it did not, it rolls back the button, the service and the
                        // flag, then shows PermissionDialog(true). If it did, it shows the
                        // one-time guide.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ShowOrHideVipBar();
                                //悬浮窗没有显示出来时，恢复按钮状态并再次提示权限
                                if (!MyApplication.get().isShownViewFloat()) {
                                    setPauseState();
                                    //把启动的服务关闭掉
                                    if (MyApplication.get().isRecordingAutoTest()) {
                                        Intent intent = new Intent(getActivity(), AutoService.class);
                                        intent.putExtra("action", "multitaphide");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getActivity().startService(intent);
                                        MyApplication.get().setRecordingAutoTest(false);//录制结束
                                    }
                                    PermissionDialog dialog=new PermissionDialog(true);
                                    dialog.setmActivityResult(getActivity(),floatForResult);
                                    dialog.show();
                                } else {
                                    showGuideDialog();
                                }
                            }
                        }, 1000);
                    }else{//录制停止按钮
                        // Stopping sends two signals: a broadcast with action
                        // "broadcast_close_autoservice", then a "multitaphide" start intent to the
                        // service. After both, the flag and the visuals are reset.
                        Intent intent=new Intent();
                        intent.setAction("broadcast_close_autoservice");
                        getActivity().sendBroadcast(intent);

                        Intent hideIntent = new Intent(getContext(), AutoService.class);
                        hideIntent.putExtra("action", "multitaphide");
                        hideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startService(hideIntent);

                        myApp.setRecordingAutoTest(false);
                        setPauseState();
                        ShowOrHideVipBar();
                    }
                }

            }
        });


        // Each tab header goes through showLayout, which also stores the choice. The same tab
        // comes back the next time onCreateView runs.
        menu_top_ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout(R.layout.fragment_main_sub1);
            }
        });
        menu_top_ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout(R.layout.fragment_main_sub2);
            }
        });
        menu_top_ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout(R.layout.fragment_main_sub3_02);
            }
        });

        help_full_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help page is chosen from the stored tab number, not a field, so it matches
                // the last showLayout call. Tabs 1, 2 and 3 open FullHelp with the same key value.
                int mMenu_top_num = (int)PrefXML.getPref(getActivity(),Const.mysetting,"xml_menu_top_num_key",1);
                if (mMenu_top_num==1){
                    Intent intent =new Intent(getActivity(),FullHelp.class);
                    intent.putExtra("full_help_key",1);
                    startActivity(intent);
                }else if (mMenu_top_num==2){
                    Intent intent =new Intent(getActivity(),FullHelp.class);
                    intent.putExtra("full_help_key",2);
                    startActivity(intent);
                }else if (mMenu_top_num==3){
                    Intent intent =new Intent(getActivity(),FullHelp.class);
                    intent.putExtra("full_help_key",3);
                    startActivity(intent);
                }
            }
        });

        tv_unlock_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the ad request page. This button is only visible when ShowOrHideVipBar
                // found ads allowed.
                ShowAdRequestPage.load(getActivity());
            }
        });

        tv_vip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadPayOrCheckin.load(getActivity(),"295");
            }
        });

        updown_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),getString(R.string.toast_updown_pop),Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }


    /**
     * When the unlock bar applies, it shows locked text in the locked color and always shows the
     * VIP button. The ad button is shown only when ifAllowAd.getValue returns 1. Otherwise both
     * buttons are hidden and the bar shows the start-service text.
     */
    private void ShowOrHideVipBar() {
        Logger.i(TAG,"ShowOrHideVipBar()执行了");
        if (Utils.getIsShownVipBar(getActivity())){//显示Vip解锁条
            vip_bar_title.setText(getString(R.string.shown_vip_str));
            vip_bar_title.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_locked_str, null));//解锁条字体的颜色
            //显示vip页按钮，有广告时显示看广告按钮
            tv_vip_btn.setVisibility(View.VISIBLE);
            if (ifAllowAd.getValue(getActivity())==1){
                tv_unlock_btn.setVisibility(View.VISIBLE);
            }else{
                tv_unlock_btn.setVisibility(View.GONE);
            }
        }else{//隐藏Vip解锁条
            vip_bar_title.setText(getString(R.string.start_service_str));
            vip_bar_title.setTextColor(ResourcesCompat.getColor(getResources(), R.color.menu_text_btn_font, null));//解锁条字体的颜色
            tv_vip_btn.setVisibility(View.GONE);
            tv_unlock_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the container's contents with one of three tab layouts, stores the tab number,
     * highlights the matching header and wires the views inside that layout. The tab is identified
     * only by comparing resourceId against the three layout ids.
     */
    private void showLayout(int resourceId) {
        main_container.removeAllViews();//清除之前的所有子视图

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflating with the container as parent but attachToRoot false applies the container's
        // layout params to the root. The explicit addView then attaches it exactly once.
        View layout = inflater.inflate(resourceId, main_container, false);
        main_container.addView(layout);//添加当前的布局视图

        // Every branch writes the tab number, and onCreateView and the help button read it.
        // Changing tab numbers here means changing them there too.
        if (resourceId==R.layout.fragment_main_sub1){
            PrefXML.putPref(getActivity(),Const.mysetting,"xml_menu_top_num_key",1);
            menu_top_ll_1.setBackgroundResource(R.drawable.menu_top_select_shape_corner_btn);
            menu_top_ll_2.setBackgroundResource(R.drawable.menu_shape_corner_btn);
            menu_top_ll_3.setBackgroundResource(R.drawable.menu_shape_corner_btn);
            menu_top_tv_1.setTextColor(ResourcesCompat.getColor(getResources(),
                    R.color.white_always, null));
            menu_top_tv_2.setTextColor(ResourcesCompat.getColor(getResources(),
                    R.color.menu_top_tv_unselect_bg, null));
            menu_top_tv_3.setTextColor(ResourcesCompat.getColor(getResources(),
                    R.color.menu_top_tv_unselect_bg, null));


            // Tab 1 has ten rows. Each opens ActionHelp with "action_help_key" set to its
            // position, 1 for tap through 10 for assert.
            LinearLayout ll_tap = layout.findViewById(R.id.ll_tap);
            LinearLayout ll_swipe = layout.findViewById(R.id.ll_swipe);
            LinearLayout ll_longpress = layout.findViewById(R.id.ll_longpress);
            LinearLayout ll_doubleclick = layout.findViewById(R.id.ll_doubleclick);
            LinearLayout ll_back = layout.findViewById(R.id.ll_back);
            LinearLayout ll_home = layout.findViewById(R.id.ll_home);
            LinearLayout ll_recent = layout.findViewById(R.id.ll_recent);
            LinearLayout ll_notification = layout.findViewById(R.id.ll_notification);
            LinearLayout ll_input = layout.findViewById(R.id.ll_input);
            LinearLayout ll_assert = layout.findViewById(R.id.ll_assert);

            ll_tap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActionHelp.class);
                    intent.putExtra("action_help_key",1);
                    // These ActionHelp intents add FLAG_ACTIVITY_NEW_TASK, but the FullHelp
                    // intents in onCreateView do not.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            });
            ll_swipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActionHelp.class);
                    intent.putExtra("action_help_key",2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            });
            ll_longpress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActionHelp.class);
                    intent.putExtra("action_help_key",3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            });
            ll_doubleclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActionHelp.class);
                    intent.putExtra("action_help_key",4);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            });
            ll_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActionHelp.class);
                    intent.putExtra("action_help_key",5);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            });
            ll_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActionHelp.class);
                    intent.putExtra("action_help_key",6);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            });
            ll_recent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActionHelp.class);
                    intent.putExtra("action_help_key",7);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            });
            ll_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActionHelp.class);
                    intent.putExtra("action_help_key",8);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            });
            ll_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActionHelp.class);
                    intent.putExtra("action_help_key",9);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            });
            ll_assert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActionHelp.class);
                    intent.putExtra("action_help_key",10);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                }
            });

        }else if (resourceId==R.layout.fragment_main_sub2) {
            PrefXML.putPref(getActivity(),Const.mysetting,"xml_menu_top_num_key",2);
            menu_top_ll_2.setBackgroundResource(R.drawable.menu_top_select_shape_corner_btn);
            menu_top_ll_1.setBackgroundResource(R.drawable.menu_shape_corner_btn);
            menu_top_ll_3.setBackgroundResource(R.drawable.menu_shape_corner_btn);
            menu_top_tv_2.setTextColor(ResourcesCompat.getColor(getResources(),R.color.white_always, null));
            menu_top_tv_1.setTextColor(ResourcesCompat.getColor(getResources(),R.color.menu_top_tv_unselect_bg, null));
            menu_top_tv_3.setTextColor(ResourcesCompat.getColor(getResources(),R.color.menu_top_tv_unselect_bg, null));

        }else if (resourceId==R.layout.fragment_main_sub3_02){
            PrefXML.putPref(getActivity(),Const.mysetting,"xml_menu_top_num_key",3);
            menu_top_ll_3.setBackgroundResource(R.drawable.menu_top_select_shape_corner_btn);
            menu_top_ll_1.setBackgroundResource(R.drawable.menu_shape_corner_btn);
            menu_top_ll_2.setBackgroundResource(R.drawable.menu_shape_corner_btn);
            menu_top_tv_3.setTextColor(ResourcesCompat.getColor(getResources(),R.color.white_always, null));
            menu_top_tv_2.setTextColor(ResourcesCompat.getColor(getResources(),R.color.menu_top_tv_unselect_bg, null));
            menu_top_tv_1.setTextColor(ResourcesCompat.getColor(getResources(),R.color.menu_top_tv_unselect_bg, null));

            // The list and its adapter are rebuilt each time tab 3 is shown, because
            // removeAllViews discarded the previous RecyclerView.
            RecyclerView recyclerView =(RecyclerView) layout.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The rows come from DataItemHelp.getDataListInHelpPage3 and are read again on each
            // build.
            MyAdapterHelp adapter = new MyAdapterHelp(getActivity(), DataItemHelp.getDataListInHelpPage3(getActivity()));
            recyclerView.setAdapter(adapter);

        }
    }
    /**
     * Shows the permission dialog only when ifPermission still reports that one is needed. It does
     * nothing otherwise.
     */
    private void ifShowDialogPerm() {
        if(ifPermission.ifShowDialogPermission()){//是否显示权限申请对话框
            PermissionDialog dialog=new PermissionDialog();
            dialog.setmActivityResult(getActivity(),floatForResult);
            dialog.show();
        }
    }


    /**
     * Gives the button its recording look: the pulsing border, the stop text and the end
     * background. The null check covers a call made before onCreateView built the animation.
     */
    private void setResumeState() {
        if (mRecordingImageAnimation != null) {
            start_border_btn.startAnimation(mRecordingImageAnimation);
        }
        tv_start.setText(getString(R.string.stop_service_str));
        start_btn.setBackgroundResource(R.drawable.end_shape_corner_btn);
    }


    /**
     * Gives the button its idle look: no border animation, the start text and the start
     * background. It can be called repeatedly with no further effect.
     */
    private void setPauseState() {
        if (mRecordingImageAnimation != null) {
            start_border_btn.clearAnimation();
        }
        tv_start.setText(getString(R.string.start_service_str));
        start_btn.setBackgroundResource(R.drawable.start_shape_corner_btn);
    }


}
