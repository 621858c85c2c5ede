/*
 * Turns typed text into a QR code image and lets the user clear it, save it to shared storage,
 * share it from app-private storage, or open the saved list. The create button first checks a
 * usage level and a use count stored in preferences under "key0022". It blocks only when the trial
 * is used up and the ad level is nonzero; otherwise it increments the count and draws the code.
 * The bitmap kept in bm_temp is what save and share later write out. A canTrack flag pairs one
 * enter event in onResume with one exit event in onDestroyView, and the feed ad helper is loaded
 * on resume and told to cancel retries when the view is destroyed.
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

public class FragmentTxtCreate extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "FragmentTxtCreate";

    /**
     * Filled from the arguments bundle in onCreate; left null when the fragment has no arguments.
     */
    private String mParam1;
    private String mParam2;
    private View view;
    private EditText et_txt;
    private ImageView img_qrcode;
    private LinearLayout ll_option_qrcode;
    private LinearLayout clear_qrcode_ll;
    private LinearLayout save_qrcode_ll;
    private LinearLayout share_qrcode_ll;
    private LinearLayout viewlist_qrcode;
    private Button btn_create_qrcode;
    /**
     * Time in milliseconds of the last clear tap that showed the toast; it starts at 0, so the
     * first tap always shows the toast.
     */
    private long firstTime;
    /**
     * Last successfully generated bitmap, read by save and share; null until a create succeeds,
     * and reset to null after a WriterException.
     */
    private Bitmap bm_temp;
    /**
     * Names of the last saved and shared files; both are reset to null on each create so that a
     * new code is written under a fresh name.
     */
    private String fileName;
    private String shareFileName;

    /**
     * True means the next onResume sends the enter event. onResume sets it false, and
     * onDestroyView sends exit only while it is false, then sets it back, so enters and exits
     * alternate.
     */
    private boolean canTrack=true;
    private ViewGroup mExpressContainer;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    @Override
    public void onDestroyView() {
        Logger.i(TAG,"FragmentTxtCreate onDestroyView()");
        if (!canTrack){
            TrackManager.track(ConstTracker.page_FragmentTxtCreate,ConstTracker.tracker_Exit);
            canTrack=true;
        }
        // The helper holds mExpressContainer, which belongs to this view, so cancelRetry is called
        // before the view goes away.
        if (mShowFeedAdBottomStatic!=null){
            mShowFeedAdBottomStatic.cancelRetry();
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        if (canTrack){
            TrackManager.track(ConstTracker.page_FragmentTxtCreate,ConstTracker.tracker_Enter);
            canTrack=false;
        }
        // Requests the feed ad again on every resume, not only the first.
        if (mShowFeedAdBottomStatic!=null){
            mShowFeedAdBottomStatic.loadAd();
         }
        super.onResume();
    }

    /**
     * Arguments are stored in a Bundle rather than fields so the framework can restore them when
     * it recreates the fragment.
     */
    public static FragmentTxtCreate newInstance(String param1, String param2) {
        FragmentTxtCreate fragment = new FragmentTxtCreate();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_qrcode_txt_create, container, false);
        et_txt = (EditText) view.findViewById(R.id.et_txt);
        img_qrcode = (ImageView) view.findViewById(R.id.img_qrcode);
        clear_qrcode_ll = (LinearLayout) view.findViewById(R.id.clear_qrcode_ll);
        save_qrcode_ll = (LinearLayout) view.findViewById(R.id.save_qrcode_ll);
        share_qrcode_ll = (LinearLayout) view.findViewById(R.id.share_qrcode_ll);
        ll_option_qrcode = (LinearLayout) view.findViewById(R.id.ll_option_qrcode);
        // The save, share and clear bar stays hidden until a code has been drawn.
        ll_option_qrcode.setVisibility(View.GONE);
        viewlist_qrcode= (LinearLayout) view.findViewById(R.id.viewlist_qrcode);
        btn_create_qrcode = (Button) view.findViewById(R.id.btn_create_qrcode);
        btn_create_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_qrcodetest_txtcreate,ConstTracker.tracker_Open);
                int level=Utils.get_ava_level(getActivity());

                // true: still allowed to use this function
                boolean isInstalledLevel;
                // Level 0 and unknown levels are unlimited. For level 1, a stored count of 14
                // gives 14 < 15, so use is allowed; at 15 it is blocked. Level 2 blocks once the
                // count reaches 3.
                switch (level){
                    case 0:
                        isInstalledLevel=true;break;
                    case 1:
                        isInstalledLevel= ((int) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0)) < 15; //int 15次试用
                        break;
                    case 2:
                        isInstalledLevel= ((int) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0)) < 3;//int 3天试用（3天=3次）
                        break;
                    default:isInstalledLevel=true;
                }
                // Nonzero means the ad level applies, and only then can an expired trial block
                // generation.
                boolean isLevelAd=Utils.get_ad_level(getActivity())!=0;
                //权限验证
                if (!isInstalledLevel && isLevelAd){

                    // The dialog offers the VIP page via LoadPayOrCheckin with "130", a back
                    // button, or the ad request page. The return below skips generation whichever
                    // button is chosen.
                    new android.app.AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                            .setMessage(getString(R.string.dialog_message_test_qrcode_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichBtn) {
                                    LoadPayOrCheckin.load(getActivity(),"130");
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichBtn) {
                                }
                            })
                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichBtn) {
                                    ShowAdRequestPage.load(getActivity());
                                }
                            })
                            .show();
                            return;
                }else{
                        // Each allowed click adds one use before the code is drawn, at every
                        // level, so a click that later fails with a WriterException is still
                        // counted.
                        ToolsServer.addUseCount(getActivity(),"key0022");
               }


                //开始二维码
                fileName=null;
                // Clearing both names makes the next save and share create new files for the new
                // code instead of reusing the old ones.
                shareFileName=null;
                String qr_txt = et_txt.getText().toString().trim();
                // Because the input was trimmed, whitespace-only text also falls back to the
                // default string.
                if (qr_txt.equals("")) {//友善的更改为默认内容
                    qr_txt = getString(R.string.str_qrcode_txt_default);
                }
                try {
                    Bitmap qr_code = UtilsQrcode.qr_code(getContext(), qr_txt, BarcodeFormat.QR_CODE);
                    // After a WriterException bm_temp, the image and the option bar are cleared.
                    bm_temp = qr_code;
                    //设置白色背景
                    img_qrcode.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));
                    img_qrcode.setImageBitmap(qr_code);
                    ll_option_qrcode.setVisibility(View.VISIBLE);
                } catch (WriterException e) {
                    e.printStackTrace();
                    bm_temp = null;
                    UtilsQrcode.clearCode(getContext(), img_qrcode, ll_option_qrcode);
                }
                //点击后关闭键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the decor view's window token, so the keyboard is hidden after both success
                // and failure.
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        clear_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防抖动双击计算时间差
                long secondTime = System.currentTimeMillis();
                // Worked case: firstTime 0 and a tap at 10000 gives a difference over 500, so the
                // toast shows and firstTime becomes 10000. A tap at 10300 gives 300, so the image
                // is cleared.
                if (secondTime - firstTime > 500) {                                         //如果两次按键时间间隔大于500毫秒，则提示再点一次
                    Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;//更新firstTime
                } else {
                    img_qrcode.setImageBitmap(null);
                    img_qrcode.setBackgroundColor(Color.TRANSPARENT);//清除背景色
                    ll_option_qrcode.setVisibility(View.GONE);
                }
            }
        });
        save_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存到本地
                if (!IfTest.Store_checkPermission(getActivity())) {
                    // Without storage permission, the dialog can start the system request with
                    // code 11. Save then returns, and the user must tap save again after granting.
                    new android.app.AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                            .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichBtn) {
                                    //系统弹窗获取权限
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichBtn) {
                                }
                            })
                            .show();
                    return;
                }
                if (IfTest.Store_checkPermission(getActivity())) {
                    // Folders are created before writing because the save path below must already
                    // exist.
                    Utils.creatAppFiles(getActivity());//建立File文件夹
                    Utils.getPathQrcode();//需要在读取权限下工作
                }
                if (bm_temp != null) {
                    String path = Const.qrcode_txt_Path;
                    // Share writes to a different folder under its own name, so fileName is only
                    // set by save.
                    if (fileName != null && new File(path + fileName).exists()) {
                        Toast.makeText(getContext(), getString(R.string.str_qrcode_exist), Toast.LENGTH_LONG).show();
                    } else {
                        // The name is a resource prefix, a timestamp down to the second, and
                        // ".jpg". fileName is set before writing, so saving the same code again
                        // hits the exists check and shows a toast instead of writing a second
                        // copy.
                        fileName = getString(R.string.str_qrcode_txt) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                        UtilsQrcode.saveImageToGallery(getContext(), bm_temp, path, fileName);
                    }
                } else
                    Toast.makeText(getContext(), getString(R.string.str_qrcode_error_blank), Toast.LENGTH_LONG).show();

            }
        });
        share_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享图片到社媒
                String path = getActivity().getFilesDir().getPath()+ File.separator + Const.dBholderqrcode+File.separator + Const.qrcodeTxtAssetsHolderName+File.separator;//私有目录
                // A file already written for this code is shared directly instead of being encoded
                // and written again.
                if (shareFileName != null && new File(path + shareFileName).exists()) {//文件已存在则直接分享
                    Utils.shareImg(getContext(), path + shareFileName, getString(R.string.str_qrcode_share_title));
                } else {
                    // Same naming scheme as save, but kept in shareFileName so saving and sharing
                    // do not affect each other's exists checks.
                    shareFileName = getString(R.string.str_qrcode_txt) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";//自动命名
                    UtilsQrcode.saveImageAndShare(getContext(), bm_temp, path, shareFileName, getString(R.string.str_qrcode_share_title));
                }
            }
        });
        viewlist_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看本地列表
                Intent intent = new Intent(getActivity(), ListQrcode.class);
                intent.putExtra("type_qrcode", 9);
                startActivity(intent);
            }
        });
        mExpressContainer = (ViewGroup)view. findViewById(R.id.express_container);
        // Built only after the container is found, so onResume and onDestroyView have a helper to
        // call.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(), mExpressContainer, 68);

        return view;
    }


}
