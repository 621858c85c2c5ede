/*
 * Turns the text typed into a field into a QR code bitmap, shows it, and offers clear, save, share
 * and history actions on the result. Each generate tap first checks a usage quota built from
 * Utils.get_ava_level and a stored counter. If the quota is used up and ads are enabled, it offers
 * purchase, check-in or an ad page instead of a code. bm_temp holds the latest generated bitmap
 * for Save and Share, and fileName and shareFileName remember the files already written for it.
 * onResume and onDestroyView pair page Enter and Exit tracking and start or stop the bottom feed
 * ad that onCreateView builds.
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
 *
 */
public class FragmentWebCreate extends Fragment {
    /**
     * Log tag passed to Logger.
     */
    private static final String TAG = FragmentWebCreate.class.getSimpleName();

    private View view;

    private EditText et_web;

    private ImageView img_qrcode;
    //清除二维码
    private  LinearLayout clear_qrcode_ll;
    //保存二维码
    private LinearLayout save_qrcode_ll;
    //分享二维码
    private LinearLayout share_qrcode_ll;
    //选项二维码
    private LinearLayout ll_option_qrcode;
    //历史二维码
    private  LinearLayout viewlist_qrcode;

    /**
     * Latest successfully generated bitmap; set by the generate button, set to null when
     * generation throws, and read by both Save and Share.
     */
    private Bitmap bm_temp;


    /**
     * Name of the file Save last wrote for the current code; reset to null on every generate, so a
     * new code always gets a new file.
     */
    private String fileName;
    /**
     * Name of the file Share last wrote in the internal share folder; also reset to null on every
     * generate.
     */
    private String shareFileName;


    /**
     * Bundle keys used by newInstance to store the two arguments and by onCreate to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments bundle in onCreate; they stay null when the fragment was built
     * without arguments.
     */
    private String mParam1;
    private String mParam2;

    private Button btn_create_qrcode;

    /**
     * Starts at 0, so the first tap on Clear always shows the toast, because the current time
     * minus 0 is far above 500. Example: taps at t and t+300 ms clear the code; taps at t and
     * t+600 ms only show the toast again and move firstTime to t+600.
     */
    private long firstTime; //第一次记录的系统时间，以后如果超出下面的time,就重写记录
    /**
     * True means the next onResume records Enter. onResume sets it to false and onDestroyView sets
     * it back, so repeated resumes log one Enter and each Exit follows exactly one Enter.
     */
    private boolean canTrack = true;

    /**
     * Ad container and its helper, both created in onCreateView and null before that, which is why
     * the lifecycle methods check for null.
     */
    private ViewGroup mExpressContainer;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    @Override
    public void onDestroyView() {
        Logger.i(TAG, "FragmentWebCreate onDestroyView()");

        // Records Exit only when an Enter was recorded and not yet closed, then re-arms Enter for
        // the next view.
        if(!canTrack) {TrackManager.track(ConstTracker.page_FragmentWebCreate, ConstTracker.tracker_Exit);  canTrack = true;}

        if (mShowFeedAdBottomStatic!=null) {
            // Stops pending ad reload attempts so they don't keep working on a view that is being
            // torn down.
            mShowFeedAdBottomStatic.cancelRetry();
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        if(canTrack)   {TrackManager.track(ConstTracker.page_FragmentWebCreate, ConstTracker.tracker_Enter); canTrack = false;}

        if (mShowFeedAdBottomStatic!=null) {
            // Reloads the feed ad on every resume; onCreateView runs before the first onResume, so
            // the helper exists by then.
            mShowFeedAdBottomStatic.loadAd();
        }

        super.onResume();
    }

    public FragmentWebCreate() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentWebCreate.
     */
    public static FragmentWebCreate newInstance(String param1, String param2) {
        // Arguments go in a Bundle through setArguments, which the fragment framework keeps when
        // it recreates the fragment.
        FragmentWebCreate fragment = new FragmentWebCreate();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was made with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =inflater.inflate(R.layout.fragment_qrcode_web_create, container, false);

        et_web = view.findViewById(R.id.et_web);
        img_qrcode = view.findViewById(R.id.img_qrcode);
        clear_qrcode_ll = view.findViewById(R.id.clear_qrcode_ll);
        save_qrcode_ll = view.findViewById(R.id.save_qrcode_ll);
        share_qrcode_ll = view.findViewById(R.id.share_qrcode_ll);
        ll_option_qrcode = view.findViewById(R.id.ll_option_qrcode);
        // The option row stays hidden until a code has been generated.
        ll_option_qrcode.setVisibility(View.GONE);
        viewlist_qrcode = view.findViewById(R.id.viewlist_qrcode);

        btn_create_qrcode = view.findViewById(R.id.btn_create_qrcode);
        btn_create_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackManager.track(ConstTracker.function_qrcodetest_webcreate, ConstTracker.tracker_Open);
                // Level 0 always allows use. Level 1 allows use while the stored counter is below
                // 15, and level 2 while it is below 3. Any other level keeps the default ava = 1.
                // Example: level 2 with a counter of 3 gives ava = 0.
                int ava_level = Utils.get_ava_level(getActivity());
                // 1: 可用  0: 不可用
                int ava = 1;
                switch (ava_level){
                    case 0:
                        ava = 1;
                        break;
                    case 1:
                        // The counter is read from preference file "isGooglePoint" under key
                        // "key0022", defaulting to 0. The generate path below increments the same
                        // key through ToolsServer.addUseCount.
                        if ((int) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", Integer.valueOf(0)) < 15) {
                            //未超过体验限制次数就可以用
                            ava = 1;
                        } else {
                            //让用户升级了
                            ava = 0;
                        }
                        break;
                    case 2:
                        if ((int) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", Integer.valueOf(0)) < 3) {
                            //未超过体验限制次数就可以用
                            ava = 1;
                        } else {
                            //让用户升级了
                            ava = 0;
                        }
                        break;
                }
                int ad_level = Utils.get_ad_level(getActivity());

                // Use is blocked only when the quota is spent and the ad level is non-zero; with
                // ad level 0 generation goes ahead even past the quota.
                if (ava == 0 && ad_level != 0){ //没用次数就请购买或签到
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                            .setMessage(getString(R.string.dialog_message_test_qrcode_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the pay or check-in flow with the code "131", passed
                                    // as-is.
                                    LoadPayOrCheckin.load(getActivity(), "131");
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setNeutralButton(cn.galdefen.dualsignal.tools.Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The neutral button opens the ad request page, labelled by
                                    // Utils.StrNeutralButton().
                                    ShowAdRequestPage.load(getActivity());
                                }
                            })
                            .show();
                    // Returning here skips both the use-count increment and generation.
                    return;
                }

                //使用计数
                ToolsServer.addUseCount(getActivity(), "key0022");
                // Clearing both names makes the next Save and Share write fresh files for the new
                // code instead of finding the old ones.
                fileName = null;
                shareFileName = null;
                Bitmap bm;

                // Blank or whitespace-only input falls back to a fixed default address, so a code
                // is always encoded.
                String web = et_web.getText().toString().trim();
                if (web.equals("")){
                    web = "www.baidu.com";
                }
                try {
                    // qr_code throws WriterException when the text can't be encoded; the catch
                    // block then clears the stored bitmap and the view.
                    bm = UtilsQrcode.qr_code(getContext(),web, BarcodeFormat.QR_CODE);
                    // On WriterException bm_temp and the image are cleared, so nothing old is
                    // left for Save and Share.
                    bm_temp = bm;
                    // The white background sits behind the code so it is visible against the page.
                    img_qrcode.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));
                    img_qrcode.setImageBitmap(bm);
                    ll_option_qrcode.setVisibility(View.VISIBLE);
                } catch (WriterException e) {
                    e.printStackTrace();
                    bm_temp = null;
                    UtilsQrcode.clearCode(getContext(), img_qrcode, ll_option_qrcode);
                }

                // Hides the keyboard using the decor view's window token, whichever view held
                // focus.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘

            }
        });

        //清除二维码按钮
        clear_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing needs two taps no more than 500 ms apart; a slower tap only shows the
                // hint and restarts the window.
                long secondTime=System.currentTimeMillis();

                if ((secondTime-firstTime)>500){
                    Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime=secondTime;
                }else {
                    // Only the view is cleared; bm_temp, fileName and shareFileName keep their
                    // values.
                    img_qrcode.setImageBitmap(null);
                    img_qrcode.setBackgroundColor(Color.TRANSPARENT);
                    ll_option_qrcode.setVisibility(View.GONE);
                }
            }
        });

        //保存二维码
        save_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without storage permission a dialog explains the need. Its positive button
                // requests WRITE_EXTERNAL_STORAGE with request code 11, and the result goes to the
                // host activity's permission callback.
                if (!IfTest.Store_checkPermission(getActivity())) {
                    //没有权限
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                            .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);

                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    // Save stops here, so after granting the user taps Save again.
                    return;
                }


                // Reached only with permission granted, so the app folders and the QR code folder
                // are created before anything is written into them.
                if (IfTest.Store_checkPermission(getActivity())){
                    //有权限,创建文件夹
                    Utils.creatAppFiles(getActivity());
                    // 创建二维码保存文件夹
                    Utils.getPathQrcode();
                }

                if (bm_temp != null){
                    // Saved web QR codes go under the directory in Const.qrcode_web_Path.
                    String qrcode_Path = Const.qrcode_web_Path;

                    File file;
                    // fileName is non-null only after this code was saved. If that file
                    // already exists here, the same code is not saved twice.
                    if (fileName != null) {
                        file = new File(qrcode_Path + fileName);
                        if (file.exists()) {
                            Toast.makeText(getContext(), getString(R.string.str_qrcode_exist), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // Name = localized prefix + UTC time with pattern yyyyMMdd_HH_mm_ss + ".jpg",
                    // giving second-level resolution. It is stored before saving so the next tap
                    // can find the file.
                    fileName = getString(R.string.str_qrcode_web) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                    UtilsQrcode.saveImageToGallery(getContext(), bm_temp, qrcode_Path, fileName);
                }else {
                    // No code has been generated, or the last attempt failed, so there is nothing
                    // to save.
                    Toast.makeText(getContext(), getString(R.string.str_qrcode_error_blank), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });

        //分享二维码
        share_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //优先存在逻辑
                String path = getActivity().getFilesDir().getPath()
                        + File.separator
                        + Const.dBholderqrcode
                        + File.separator
                        + Const.qrcodeWebAssetsHolderName
                        + File.separator;

                File file;
                // Share keeps its own name, apart from Save's. It is reused only if a file with
                // that name still exists in this directory; otherwise a new name replaces it.
                if (shareFileName != null) {
                    file = new File(path + shareFileName);
                    if (file.exists()) {
                        // Shares the file already written for this code instead of writing it
                        // again.
                        Utils.shareImg(getContext(), path + shareFileName, getString(R.string.str_qrcode_share_title));
                        return;
                    }
                }

                //再执行保存并转发
                shareFileName = getString(R.string.str_qrcode_web) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                // Writes bm_temp into the share folder under the new name and then opens the share
                // sheet with the localized title.
                UtilsQrcode.saveImageAndShare(getContext(), bm_temp, path, shareFileName, getString(R.string.str_qrcode_share_title));
            }
        });


        viewlist_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the history list; the extra "type_qrcode" = 2 is passed unchanged to
                // ListQrcode.
                Intent intent = new Intent(getActivity(), ListQrcode.class);

                intent.putExtra("type_qrcode", 2);

                startActivity(intent);
            }
        });

        mExpressContainer = view.findViewById(R.id.express_container);
        // The helper is given the activity, the container and the value 61 as-is; its ad loads in
        // onResume.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(), mExpressContainer, 61);

        return view;
    }
}
