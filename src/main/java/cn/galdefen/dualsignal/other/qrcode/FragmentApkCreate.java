/*
 * Builds a QR code that links to an app's store page from a package name the user types, then lets
 * the user clear, save, share or list saved codes. The generate button first checks the user's
 * level and use count, and may show an upgrade and ad dialog instead. A successful generation
 * stores the bitmap in bm_temp and resets both remembered file names. Save and share each write
 * bm_temp under their own remembered name, so repeated taps reuse one file. canTrack pairs one
 * enter event in onResume with one exit event in onDestroyView. The feed ad helper is created in
 * onCreateView, loaded in onResume and has its retry cancelled in onDestroyView.
 */
package cn.galdefen.dualsignal.other.qrcode;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.io.File;

/**
 * apk应用下载-二维码
 */
public class FragmentApkCreate extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "FragmentApkCreate";
    private String mParam1;
    private String mParam2;

    private View view;

    private Button btn_create_qrcode;
    private EditText et_package;
    private ImageView img_qrcode;
    private LinearLayout ll_option_qrcode;
    private LinearLayout clear_qrcode_ll, save_qrcode_ll, share_qrcode_ll, viewlist_qrcode;

    //保存二维码，避免重复保存
    private String fileName;
    /**
     * Name of the last file written for sharing in the internal files directory; it is reset to
     * null on each new generation, so the next share writes a fresh file.
     */
    private String shareFileName;
    //保存二维码
    private Bitmap bm_temp;
    /**
     * Time of the previous tap on clear; a second tap within 500 ms of it performs the clear.
     */
    private long firstTime;



    private ViewGroup mExpressContainer;//广告容器



    //打开活动到关闭活动统计
    private boolean canTrack =true;
    /**
     * The exit event is sent only when onResume has already sent an enter event and set canTrack
     * to false. Resetting it to true lets the next onResume record a new visit, so each enter gets
     * at most one exit.
     */
    @Override
    public void onDestroyView() {
        Logger.i(TAG,"FragmentApkCreate onDestroyView()");
        if (!canTrack){
            TrackManager.track(ConstTracker.page_FragmentApkCreate,ConstTracker.tracker_Exit);
            canTrack=true;
        }
        if (mShowFeedAdBottomStatic!=null){
            mShowFeedAdBottomStatic.cancelRetry();
        }
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        // Once canTrack is false, later resumes without a destroyed view, such as returning from
        // another screen, send no second enter event.
        if (canTrack){
            TrackManager.track(ConstTracker.page_FragmentApkCreate,ConstTracker.tracker_Enter);
            canTrack=false;
        }

        // The helper is null until onCreateView has run; this check keeps onResume from failing if
        // no view was created.
        if (mShowFeedAdBottomStatic!=null){
            mShowFeedAdBottomStatic.loadAd();
        }

        super.onResume();
    }




    /**
     * Created in onCreateView with the ad container; onResume loads it and onDestroyView cancels
     * its retries.
     */
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    public FragmentApkCreate() {
    }


    /**
     * The arguments bundle is kept by the fragment framework across recreation, and onCreate reads
     * both values from it.
     */
    public static FragmentApkCreate newInstance(String param1, String param2) {
        FragmentApkCreate fragment = new FragmentApkCreate();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qrcode_apk_create, container, false);
        et_package=(EditText)view.findViewById(R.id.et_package);

        img_qrcode=(ImageView)view.findViewById(R.id.img_qrcode);
        clear_qrcode_ll=(LinearLayout)view.findViewById(R.id.clear_qrcode_ll);
        save_qrcode_ll=(LinearLayout)view.findViewById(R.id.save_qrcode_ll);
        share_qrcode_ll=(LinearLayout)view.findViewById(R.id.share_qrcode_ll);

        ll_option_qrcode=(LinearLayout)view.findViewById(R.id.ll_option_qrcode);
        // The save, share and clear options stay hidden until a code has been generated.
        ll_option_qrcode.setVisibility(View.GONE);

        viewlist_qrcode=(LinearLayout)view.findViewById(R.id.viewlist_qrcode);

        //生成二维码
        btn_create_qrcode = (Button)view. findViewById(R.id.btn_create_qrcode);
        btn_create_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackManager.track(ConstTracker.function_qrcodetest_apkcreate,ConstTracker.tracker_Open);

                // check_ava is true when generation is allowed. Level 0 and unknown levels are
                // always allowed. Level 1 is allowed while the key0022 use count is below 15, and
                // level 2 while it is below 3. For example, level 2 with a count of 3 gives false.
                int ava= Utils.get_ava_level(getActivity());//获取用户等级
                boolean check_ava;
                switch (ava){
                    case 0:
                        check_ava=true;
                        break;
                    case 1:
                        check_ava=((int)PrefXML.getPref(getActivity(),"isGooglePoint","key0022",0))>=15?false:true;
                        break;
                    case 2:
                        check_ava=((int)PrefXML.getPref(getActivity(),"isGooglePoint","key0022",0))>=3?false:true;
                        break;
                    default:check_ava=true;break;
                }
                // Ad level 0 gives check_ad false. The dialog is shown only when check_ava is
                // false and check_ad is true. With the limit reached and ad level 0, the code
                // falls through to the else branch and generates anyway.
                int ad= Utils.get_ad_level(getActivity());//获取用户等级
                boolean check_ad;
                switch (ad){
                    case 0:check_ad=false;break;
                    default:check_ad=true;break;
                }

                //检测
                if (!check_ava&&check_ad){//vip等级不够，广告等级足够
                    //广告
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                            .setMessage(getString(R.string.dialog_message_test_qrcode_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the pay or check-in flow from the dialog's positive
                                    // button.
                                    LoadPayOrCheckin.load(getActivity(),"123");
                                }
                            }).
                            setNegativeButton(getString(R.string.dialog_confirm_btn_back),new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            } )
                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The neutral button opens the ad request page instead.
                                    ShowAdRequestPage.load(getActivity());
                                }
                            })
                            .show();
                }else {

                    //等级足够
                    //统计，加1
                    ToolsServer.addUseCount(getActivity(), "key0022");
                    //生成新的条码，文件名设置为空
                    fileName=null;
                    // Clearing both names ensures that save and share write the new bitmap, not a
                    // file from an earlier code.
                    shareFileName=null;
                    String string = et_package.getText().toString().trim();
                    // An empty or whitespace-only field falls back to a fixed default package id.
                    string = string.length() != 0 ? string : "com.tencent.mm";
                    string="market://details?id="+string;


                    try {
                        // bm_temp is the single source for the save and share handlers. The
                        // white_always background set next is what clear later resets to
                        // transparent.
                        Bitmap bitmap = UtilsQrcode.qr_code(getContext(),string, BarcodeFormat.QR_CODE);
                        bm_temp=bitmap;
                        img_qrcode.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));
                        img_qrcode.setImageBitmap(bitmap);
                        ll_option_qrcode.setVisibility(View.VISIBLE);
                    } catch (WriterException e) {
                        // On failure the previous code is cleared so it cannot be saved or shared as new.
                        e.printStackTrace();
                        bm_temp = null;
                        UtilsQrcode.clearCode(getContext(), img_qrcode, ll_option_qrcode);
                    }

                    //点击生成二维码，关闭软键盘
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),
                            0);
                }

            }
        });

        clear_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //双击
                long secondTime = System.currentTimeMillis();
                // The first tap only shows a hint and records the time. A tap within 500 ms clears
                // the image and background and hides the options. A slower second tap counts as a
                // new first tap.
                if (secondTime - firstTime > 500) {
                    Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;// 更新firstTime
                } else {
                    img_qrcode.setImageBitmap(null);
                    img_qrcode.setBackgroundColor(Color.TRANSPARENT);
                    ll_option_qrcode.setVisibility(View.GONE);//布局隐藏
                }
            }
        });

        //保存二维码
        save_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检测权限是否开启
                if (!IfTest.Store_checkPermission(getActivity())) {
                    //判断是否需要 向用户解释，为什么要申请该权限
                    //AlertDialog提示框
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                            .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //请求权限
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                                }
                            }).
                            setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str),new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            } )
                            .show();
                    // After the permission dialog the handler stops; it does not retry on its own,
                    // so the user taps save again once permission is granted.
                    return;
                }
                // Creates the app's folders before anything is written to the save directory.
                if (IfTest.Store_checkPermission(getActivity())) {
                    //检测目录
                    Utils.creatAppFiles(getActivity());
                    Utils.getPathQrcode();
                }
                //保存二维码
                if (bm_temp!=null){
                    // fileName is only set after a save has written a file. If it still exists
                    // in this directory, the same code is not saved twice.
                    String path= Const.qrcode_apk_Path;

                    //如果二维码以保存，提示
                    if (fileName!=null&&new File(path+fileName).exists()){
                        Toast.makeText(getContext(),getString(R.string.str_qrcode_exist),Toast.LENGTH_LONG).show();
                    }else {
                        //二维码文件命名，避免重复,格式：time+后缀
                        fileName=getString(R.string.str_qrcode_apk)+Utils.formatUTC(System.currentTimeMillis(),"yyyyMMdd_HH_mm_ss")+".jpg";
                        // The name is a prefix from a string resource plus the current time
                        // formatted yyyyMMdd_HH_mm_ss plus ".jpg". Setting fileName here makes the
                        // next tap report the code as already saved while the file still exists.
                        UtilsQrcode.saveImageToGallery(getContext(),bm_temp, path,fileName);
                    }

                }else {
                    // bm_temp is null before the first generation and after a failed one, so a
                    // blank toast is shown instead of writing a file.
                    Toast.makeText(getContext(),getString(R.string.str_qrcode_error_blank),Toast.LENGTH_LONG).show();
                }
            }
        });


        //分享
        share_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            // Sharing writes into the app's internal files directory, not the save directory used
            // above, so it keeps its own name and leaves save's fileName alone.
            @Override
            public void onClick(View v) {
                //检测目录
                String path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderqrcode + File.separator + Const.qrcodeApkAssetsHolderName + File.separator;
                //保存二维码
                if (shareFileName!=null&&new File(path+shareFileName).exists()){
                    // The file from the previous share still exists, so it is shared again without
                    // being rewritten.
                    String imgPath=path+shareFileName;
                    Utils.shareImg(getContext(),imgPath,getString(R.string.str_qrcode_share_title));
                }else {
                    //二维码文件命名，避免重复,格式：time+后缀
                    shareFileName = getString(R.string.str_qrcode_apk)+ Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                    // The file is written and then shared under the new name. Because
                    // shareFileName is remembered, later taps for the same code take the branch
                    // above.
                    UtilsQrcode.saveImageAndShare(getContext(),bm_temp,path,shareFileName,getString(R.string.str_qrcode_share_title));
                }
            }
        });

        //我的二维码列表
        viewlist_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the saved code list with the type_qrcode extra set to 8.
                Intent intent=new Intent(getActivity(), ListQrcode.class);
                intent.putExtra("type_qrcode",8);
                startActivity(intent);
            }
        });


        //广告
        mExpressContainer=(ViewGroup)view.findViewById(R.id.express_container);
        // Created here so that it already exists when onResume first calls loadAd.
        mShowFeedAdBottomStatic=new ShowFeedAdBottomStatic(getActivity(),mExpressContainer,
                63);

        // The root view inflated at the start of this method, with every listener already
        // attached.
        return  view;
    }

}
