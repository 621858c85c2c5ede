/*
 * Builds an SMS QR code from a phone number and message field, shows it, and lets the user clear,
 * save, share or browse saved codes. onCreateView finds the views and attaches all click
 * listeners. The create listener checks a usage counter against the level from Utils, then either
 * shows a membership dialog or encodes the text through UtilsQrcode. The resulting bitmap is kept
 * in bm_temp for the save and share listeners, and each of them remembers its own file name per
 * code so repeated taps reuse the file. canTrack pairs one enter event in onResume with one exit
 * event in onDestroyView, and the feed-ad helper is created in onCreateView, loaded on resume and
 * has its retry cancelled when the view is destroyed.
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
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentSmsCreate#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentSmsCreate extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private static final String TAG = "FragmentSmsCreate";

    private EditText et_number,et_content;
    private Button btn_create_qrcode;
    private LinearLayout clear_qrcode_ll, save_qrcode_ll, share_qrcode_ll , viewlist_qrcode, ll_option_qrcode;
    private ImageView img_qrcode;


    /**
     * Time of the last clear tap that showed the hint toast. A tap within 500 ms of it clears the
     * code. For example, a tap at t=1000 shows the toast and stores 1000, and a tap at t=1300 (300
     * ≤ 500) clears. Clearing does not update this value, so another tap at t=1400 also clears.
     */
    private long firstTime = 0;

    /**
     * Last bitmap that encoded successfully. It is null before the first create and after a failed
     * one. The clear listener does not reset it.
     */
    private Bitmap bm_temp;

    /**
     * Names of the last files written for the current code by save (fileName) and by share
     * (shareFileName). Both are reset on each new code.
     */
    private String fileName;
    private String shareFileName;


    public FragmentSmsCreate() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentSmsCreate.
     */
    public static FragmentSmsCreate newInstance(String param1, String param2) {
        FragmentSmsCreate fragment = new FragmentSmsCreate();
        // The arguments bundle is kept by the fragment framework across recreation and is read
        // back in onCreate.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is built with the empty constructor instead of newInstance there are
        // no arguments, so both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
   }

    /**
     * 页面进入打点标识
     */
    private boolean canTrack = true;


    /**
     * An exit event is sent only if onResume already sent an enter event (canTrack false).
     * Resetting the flag to true lets the next view lifetime track its own enter. The ad retry is
     * cancelled before super so it stops with the view.
     */
    @Override
    public void onDestroyView() {
        Logger.i(TAG, "FragmentSmsCreate onDestroyView()");
        if (!canTrack) {
            TrackManager.track(ConstTracker.page_FragmentSmsCreate, ConstTracker.tracker_Exit);
            canTrack = true;
        }
        //广告
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.cancelRetry();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // An enter event is tracked once per view lifetime. Later resumes, such as returning from
        // ListQrcode, skip it because canTrack stays false until onDestroyView.
        if (canTrack) {
            TrackManager.track(ConstTracker.page_FragmentSmsCreate, ConstTracker.tracker_Enter);
            canTrack = false;
        }
        // 加载广告
        if (mShowFeedAdBottomStatic != null) mShowFeedAdBottomStatic.loadAd();
        super.onResume();
    }

    /**
     * Container for the bottom feed ad. The helper that fills it is built at the end of
     * onCreateView.
     */
    private  ViewGroup mExpressContainer;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.i(TAG, "onCreateView()");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_qrcode_sms_create, container, false);


        et_number = view.findViewById(R.id.et_number);
        et_content = view.findViewById(R.id.et_content);
        img_qrcode = view.findViewById(R.id.img_qrcode);
        clear_qrcode_ll = view.findViewById(R.id.clear_qrcode_ll);
        save_qrcode_ll = view.findViewById(R.id.save_qrcode_ll);
        share_qrcode_ll = view.findViewById(R.id.share_qrcode_ll);
        ll_option_qrcode = view.findViewById(R.id.ll_option_qrcode);
        // The option bar (clear, save, share) stays hidden until a code has been generated.
        ll_option_qrcode.setVisibility(View.GONE);
        viewlist_qrcode = view.findViewById(R.id.viewlist_qrcode);

        btn_create_qrcode = view.findViewById(R.id.btn_create_qrcode);

        btn_create_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tap is tracked before the limit check, so it is counted even when the
                // dialog blocks creation.
                TrackManager.track(ConstTracker.function_qrcodetest_smscreate, ConstTracker.tracker_Open);
                int ava_level, ad_level;
                // 使用次数达到上限时需要开通会员
                boolean ifVIPdd = false;
                // Level 0 never blocks. Level 1 blocks once the counter stored under key0022
                // reaches 15, and level 2 once it reaches 3. Any other level falls through
                // unblocked. For example, level 2 with a stored count of 3 sets ifVIPdd to true.
                ava_level = Utils.get_ava_level(getActivity());
                switch (ava_level) {
                    case 0:
                        break;
                    case 1:
                        if (((int)PrefXML.getPref(getActivity(), "isGooglePoint",
                        "key0022", 0)) >= 15) {
                            ifVIPdd = true;
                        }else{
                            ifVIPdd = false;
                        }
                        break;
                    case 2:
                        if (((int)PrefXML.getPref(getActivity(), "isGooglePoint",
                                "key0022", 0)) >= 3) {
                            ifVIPdd = true;
                        }else{
                            ifVIPdd = false;
                        }
                        break;
                    default:
                }
                ad_level = Utils.get_ad_level(getActivity());

                // Creation is blocked only when the limit is reached and the ad level is non-zero,
                // so ad level 0 always proceeds. In the dialog, the positive button opens the
                // pay/check-in page with "129", the neutral button opens the ad request page, and
                // the negative button only dismisses it.
                if (ifVIPdd && ad_level != 0) {
                    AlertDialog.Builder builder_test = new AlertDialog.Builder(getActivity());
                    builder_test.setTitle(getString(R.string.str_vip_banner_probation_end))
                            .setMessage(getString(R.string.dialog_message_test_qrcode_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    LoadPayOrCheckin.load(getActivity(),"129");
                                }
                            }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShowAdRequestPage.load(getActivity());
                        }
                    }).show();
                } else {
                    // The use count is added with the same key0022 before encoding, so a failed
                    // encode is still counted.
                    ToolsServer.addUseCount(getActivity(), "key0022");
                    //创建空白时候 清空可能存在的名字
                    fileName = null;
                    shareFileName = null;
                    // Both fields are trimmed. For example, number " 12345 " and content "hi" give
                    // "smsto:12345:hi", and two empty fields give "smsto::".
                    String qrcodeText_temp = "smsto:" + et_number.getText().toString().trim() + ":" + et_content.getText().toString().trim();
                    Bitmap bitmap;
                    try {
                        //生成二维码
                        bitmap = UtilsQrcode.qr_code(getContext(), qrcodeText_temp, BarcodeFormat.QR_CODE);

                        // Save and share read this bitmap, not the ImageView. It is cleared when
                        // encoding fails.
                        bm_temp = bitmap;

                        //背景颜色
                        img_qrcode.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));

                        //显示二维码
                        img_qrcode.setImageBitmap(bitmap);

                        // The options are shown only after a successful encode, so save and share
                        // are reachable only once a code is displayed.
                        ll_option_qrcode.setVisibility(View.VISIBLE);

                    } catch (WriterException e) {
                        // On failure the image, bm_temp and option bar are cleared, and the
                        // keyboard is still hidden below.
                        e.printStackTrace();
                        bm_temp = null;
                        UtilsQrcode.clearCode(getContext(), img_qrcode, ll_option_qrcode);
                    }

                    //隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // This runs on both the success and the failure path because it follows the
                    // try/catch.
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }

            }
        });

        clear_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    //设置双击
                    long secondTime = System.currentTimeMillis();
                    // Clearing removes only the displayed image, its background and the option
                    // bar. bm_temp and both file names are kept.
                    if (secondTime - firstTime > 500) {
                        Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                        firstTime = secondTime;
                    }else {
                        img_qrcode.setImageBitmap(null);
                        img_qrcode.setBackgroundColor(Color.TRANSPARENT);
                        ll_option_qrcode.setVisibility(View.GONE);
                    }

                }

        });


        save_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without storage permission, a dialog is shown whose positive button requests
                // WRITE_EXTERNAL_STORAGE with request code 11. This tap then ends without saving.
                if (!IfTest.Store_checkPermission(getActivity()))//检查手机是否拥有sd卡访问权限
                {
                    AlertDialog.Builder builder_RequiredPermissionStore = new AlertDialog.Builder(getActivity());
                    builder_RequiredPermissionStore.setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                            .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                                }
                            }).setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                } else {

                    //获得存储卡的路径
                    if (IfTest.Store_checkPermission(getActivity())){
                        // The app folders and the QR code path are prepared before the write into
                        // Const.qrcode_sms_Path.
                        Utils.creatAppFiles(getActivity());
                        Utils.getPathQrcode();
                    }

                            // A null bm_temp means no successful code yet, or a failed last
                            // encode, so a blank-code toast is shown instead.
                            if (bm_temp != null) {

                                String path_temp = Const.qrcode_sms_Path;
                               //文件名
                                 if (fileName != null && (new File(path_temp + fileName).exists())){
                                    Toast.makeText(getContext(), getString(R.string.str_qrcode_exist),Toast.LENGTH_LONG).show();
                                 }else {
                                     // The name is the SMS label plus a timestamp in
                                     // yyyyMMdd_HH_mm_ss, with one-second resolution, and a .jpg
                                     // suffix.
                                     fileName = getString(R.string.str_qrcode_sms) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                                     UtilsQrcode.saveImageToGallery(getContext(), bm_temp, path_temp, fileName);
                                 }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.str_qrcode_error_blank),Toast.LENGTH_LONG).show();
                            }
                }
            }
        });

        share_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing uses a folder under the app's internal files directory, not the gallery
                // folder used by save, so it keeps its own name.
                String   path_temp = getActivity().getFilesDir().getPath()
                        + File.separator + Const.dBholderqrcode + File.separator
                        + Const.qrcodeSmsAssetsHolderName + File.separator;
                // If the share file for this code still exists it is shared directly. Otherwise a
                // new timestamped name is stored, and UtilsQrcode writes bm_temp to it and then
                // shares it.
                if (shareFileName != null && (new File(path_temp + shareFileName).exists())){
                    Utils.shareImg(getContext(), path_temp + shareFileName, getString(R.string.str_qrcode_share_title));
                }else {
                    shareFileName = getString(R.string.str_qrcode_sms) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                    UtilsQrcode.saveImageAndShare(getContext(),bm_temp, path_temp, shareFileName, getString(R.string.str_qrcode_share_title));
                }
            }
        });


        viewlist_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the saved-code list, passing 1 as type_qrcode.
                Intent intent = new Intent();
                intent.setClass(getActivity(), ListQrcode.class);
                intent.putExtra("type_qrcode", 1);
                startActivity(intent);
            }
        });

        //广告
        mExpressContainer = view.findViewById(R.id.express_container);
        // The helper is only constructed here. Loading happens in onResume, which runs after
        // onCreateView.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(), mExpressContainer, 62);
        return view;
    }
}
