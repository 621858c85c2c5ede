/*
 * Builds an email QR code from the address, subject and body fields and lets the user clear, save,
 * share or list such codes. The create button first checks a usage quota and the ad level, then
 * encodes a MATMSG string into a bitmap kept in bm_temp, which the save and share handlers read.
 * Each new code resets both file names, so the next save or share writes a fresh file. onResume
 * and onDestroyView pair up through canTrack so that each view lifetime logs at most one enter and
 * one exit, and they load the bottom feed ad or cancel its retries.
 */
package cn.galdefen.dualsignal.other.qrcode;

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

public class FragmentEmailCreate extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "FragmentEmailCreate";
    private String mParam1;
    private String mParam2;
    private View view;
    private Button btn_create_qrcode;
    private EditText et_email_addr,et_email_content,et_email_title;
    private ImageView img_qrcode;
    /**
     * Last successfully encoded code, or null if none was made yet or the last encode failed; both
     * save and share read it.
     */
    private Bitmap bm_temp;
    private LinearLayout clear_qrcode_ll, save_qrcode_ll, share_qrcode_ll,ll_option_qrcode;
    private LinearLayout viewlist_qrcode;
    /**
     * Time of the last clear tap that did not clear. Starting at 0 makes the first tap always show
     * the hint toast.
     */
    private long firstTime;
    /**
     * Name of the file last written by save. It is null until a save happens and is reset by each
     * new code.
     */
    private String fileName;
    private String shareFileName;
    private ViewGroup mExpressContainer;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;
    /**
     * True while an enter event is still due. It is set false after logging enter and set back
     * true after logging exit.
     */
    private boolean canTrack = true;
    @Override
    public void onDestroyView() {
        Logger.i(TAG, "FragmentEmailCreate onDestroyView()");

        // Exit is logged only if enter was logged. Resetting the flag lets the next onResume after
        // the view is rebuilt log enter again.
        if (!canTrack){
            TrackManager.track(ConstTracker.page_FragmentEmailCreate, ConstTracker.tracker_Exit);
            canTrack =  true;
        }
        if (mShowFeedAdBottomStatic!=null) {
            mShowFeedAdBottomStatic.cancelRetry();
        }
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        // onResume can run many times per view, and the flag keeps enter from being logged on each
        // resume.
        if (canTrack){
            TrackManager.track(ConstTracker.page_FragmentEmailCreate, ConstTracker.tracker_Enter);
            canTrack =  false;
        }

        // The ad helper is created at the end of onCreateView, which runs before onResume, so the
        // guard only matters if the view was never built.
        if (mShowFeedAdBottomStatic!=null){
            mShowFeedAdBottomStatic.loadAd();
        }
        super.onResume();
    }
    public FragmentEmailCreate() {
        // Required empty public constructor
    }

    public static FragmentEmailCreate newInstance(String param1, String param2) {
        FragmentEmailCreate fragment = new FragmentEmailCreate();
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
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_qrcode_email_create, container, false);
        et_email_addr = view.findViewById(R.id.et_email_addr);
        et_email_title = view.findViewById(R.id.et_email_title);
        et_email_content = view.findViewById(R.id.et_email_content);
        img_qrcode = view.findViewById(R.id.img_qrcode);
        clear_qrcode_ll = view.findViewById(R.id.clear_qrcode_ll);
        save_qrcode_ll = view.findViewById(R.id.save_qrcode_ll);
        share_qrcode_ll = view.findViewById(R.id.share_qrcode_ll);
        ll_option_qrcode = view.findViewById(R.id.ll_option_qrcode);
        // The clear, save and share row stays hidden until a code has been generated.
        ll_option_qrcode.setVisibility(View.GONE);

        viewlist_qrcode = (LinearLayout) view.findViewById(R.id.viewlist_qrcode);

        btn_create_qrcode = (Button) view.findViewById(R.id.btn_create_qrcode);

        btn_create_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TrackManager.track(ConstTracker.function_qrcodetest_emailcreate,  ConstTracker.tracker_Open); // 用户点击生成二维码按钮
                final int userRealLevel = Utils.get_ava_level(getActivity());
                // Level 0 is always usable. Level 1 is usable while the key0022 count is below 15,
                // and level 2 while it is below 3. Any other level is usable. For example, level 2
                // with count 3 gives false, but level 1 with count 3 gives true.
                boolean ifUsable = userRealLevel == 0 ? true : userRealLevel == 1 ? (Integer) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0) < 15 : !(userRealLevel == 2 && (Integer) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0) >= 3);

                int get_ad_level = Utils.get_ad_level(getActivity());
                // With ad level 0 the limit dialog never appears, so generation goes ahead even
                // when the quota is used up.
                boolean ifUsableAdLevel = get_ad_level != 0;

                // The dialog offers a paid upgrade, going back, or watching an ad. None of its
                // buttons generate the code.
                if (!ifUsable && ifUsableAdLevel){
                    new android.app.AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.str_vip_banner_probation_end))//标题
                            .setMessage(getString(R.string.dialog_message_test_qrcode_vip_str))//信息
                            .setIcon(android.R.drawable.ic_dialog_info)//设置图标
                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    LoadPayOrCheckin.load(getActivity(),"127");
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ShowAdRequestPage.load(getActivity());
                                }
                            })
                            .show();
                }else{
                    // The count is raised before encoding, so an encode that throws still uses up
                    // one try.
                    ToolsServer.addUseCount(getActivity(),"key0022");// 增加使用次数

                    // Clearing both names makes the next save and share write files for this new
                    // code instead of reusing the previous code's files.
                    fileName=null;
                    shareFileName=null;
                    String content = "MATMSG:TO:" + escapeMatmsg(et_email_addr.getText().toString().trim()) +
                            ";SUB:"
                            + escapeMatmsg(et_email_title.getText().toString().trim()) +
                            ";BODY:"
                            + escapeMatmsg(et_email_content.getText().toString().trim())
                            + ";";
                    Bitmap bitmap = null;
                    try {
                        bitmap = UtilsQrcode.qr_code(getContext(), content, BarcodeFormat.QR_CODE);//生成二维码
                        // Save and share read bm_temp. If encoding throws, it, the image and the
                        // row are cleared.
                        bm_temp = bitmap;

                        img_qrcode.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));
                        img_qrcode.setImageBitmap(bitmap);
                        ll_option_qrcode.setVisibility(View.VISIBLE);
                    } catch (WriterException e) {
                        e.printStackTrace();
                        bm_temp = null;
                        UtilsQrcode.clearCode(getContext(), img_qrcode, ll_option_qrcode);
                    }

                    // The keyboard is hidden whether or not encoding succeeded.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏软键盘。
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        //清除二维码
        clear_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                long secondTime = System.currentTimeMillis();
                // A tap more than 500 ms after the recorded time only shows a hint and records the
                // time. A second tap within 500 ms clears. For example, taps at 1000 and 1300 ms
                // clear on the second tap, while taps at 1000 and 1600 ms only show the hint
                // twice.
                if(secondTime - firstTime > 500) {
                    Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;//更新firstTime
                } else {
                    // Only the display is reset here. bm_temp and the file names keep their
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
            public void onClick(View v) {
                // Without storage permission only the request dialog runs. After granting, the
                // user has to tap save again, because this handler does not retry.
                if (!IfTest.Store_checkPermission(getActivity())){
                    //存储权限没开启
                    new android.app.AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_permission_stored_request_str))//标题
                            .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))//信息
                            .setIcon(android.R.drawable.ic_dialog_info)//设置图标
                            .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The request asks for write access to external storage with
                                    // request code 11.
                                    ActivityCompat.requestPermissions(getActivity(), new
                                            String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 11);
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                            .show();
                } else {

                    //判断并创建必要的文件夹
                    if (IfTest.Store_checkPermission(getActivity())) {
                        // The app folders are created before anything is written into the save
                        // folder.
                        Utils.creatAppFiles(getActivity());
                        Utils.getPathQrcode();
                    }

                    //有存储权限
                    if (bm_temp != null) {
                        String filePath = Const.qrcode_email_Path;
                        // A new file is written only when there is no current name or that file is
                        // gone. Otherwise the same code is not saved twice. Share keeps its own
                        // name for the different folder it checks.
                        if (fileName ==null || !( new File(filePath + fileName).exists())){
                            // The name comes from the email label plus a timestamp down to the
                            // second, so each new code saved later gets a distinct name.
                            fileName = getString(R.string.str_qrcode_email)
                                    + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss")
                                    + ".jpg";

                            UtilsQrcode.saveImageToGallery(getContext(),
                                    bm_temp,
                                    filePath ,
                                    fileName);//保存二维码
                        }else{
                            // The file for the current code is still on disk, so the user is told
                            // it already exists and nothing is written.
                            Toast.makeText(getContext(), getString(R.string.str_qrcode_exist), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // No code has been generated yet, or the last encode failed.
                        Toast.makeText(getContext(), getString(R.string.str_qrcode_error_blank), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        //分享二维码
        share_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shared images go under the app's internal files directory, which is a different
                // folder from the save path.
                String filePath = getActivity().getFilesDir().getPath() + File.separator
                        + Const.dBholderqrcode + File.separator
                        + Const.qrcodeEmailAssetsHolderName + File.separator;

                // A new file is written only when there is no share name or that file is missing.
                // Otherwise the existing file is shared again without rewriting it.
                if (shareFileName ==null || !( new File(filePath + shareFileName).exists())) {
                    shareFileName = getString(R.string.str_qrcode_email)
                            + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss")
                            + ".jpg";

                    UtilsQrcode.saveImageAndShare(getContext(),
                            bm_temp,
                            filePath,
                            shareFileName,
                            getString(R.string.str_qrcode_share_title));//保存并分享二维码
                }else{
                    Utils.shareImg(getContext(), filePath + shareFileName,
                            getString(R.string.str_qrcode_share_title));
                }
            }
        });

        //列表二维码
        viewlist_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list screen is opened with type_qrcode 3 as its only extra.
                Intent intent_ListQrcode = new Intent(getActivity(), ListQrcode.class);
                intent_ListQrcode.putExtra("type_qrcode", 3);
                startActivity(intent_ListQrcode);
            }
        });
        mExpressContainer = view.findViewById(R.id.express_container);
        // The ad helper is bound to the bottom container here. onResume and onDestroyView then
        // load it and cancel its retries.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(), mExpressContainer,66);

        return view;
    }

    /**
     * Escapes the characters that MATMSG uses for structure. Backslash is replaced first, so the
     * backslashes added for colon and semicolon are not doubled again. For example, a\b:c;d
     * becomes a\\b\:c\;d.
     */
    private static String escapeMatmsg(String s) {
        return s.replace("\\", "\\\\").replace(":", "\\:").replace(";", "\\;");
    }
}
