/*
 * Lets the user type a phone number and turns it into a QR code holding a tel: URI, which is shown
 * with clear, save, share and list actions. The generate button first checks an availability level
 * and a stored use count to decide whether to generate the code or show a VIP dialog. On success
 * the bitmap is kept in bm_temp, which both save and share read. Save and share each remember the
 * file name they last wrote and reuse it while that file still exists, and generating a new code
 * resets both names. Lifecycle callbacks send one Enter and one Exit tracking event per view and
 * drive the bottom feed ad created in onCreateView.
 */
package cn.galdefen.dualsignal.other.qrcode;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class FragmentDialCreate extends Fragment {
    private static final String TAG = "FragmentDialCreate";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ImageView img_qrcode;
    private Button btn_create_qrcode;
    /**
     * ll_option_qrcode holds the actions for an existing code; it is hidden until generation
     * succeeds and hidden again on clear or failure.
     */
    private LinearLayout clear_qrcode_ll, ll_option_qrcode, share_qrcode_ll, save_qrcode_ll, viewlist_qrcode;
    private EditText et_dial;
    private View view;
    /**
     * Name of the file last written to the save path; it is null until the first save and reset to
     * null by every generation.
     */
    private String fileName;
    /**
     * Name of the file last written to the share folder, kept apart from fileName because the two
     * live in different directories.
     */
    private String shareFileName;
    /**
     * Last successfully generated bitmap, read by save and share; null when encoding failed.
     */
    private Bitmap bm_temp;
    private String mParam1;
    private String mParam2;

    /**
     * True means the next onResume should log Enter. onResume sets it false and onDestroyView sets
     * it back, so Enter and Exit alternate once per view lifetime.
     */
    private boolean canTrack = true;

    private ViewGroup mExpressContainer;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    @Override
    public void onDestroyView() {
        Logger.i(TAG, "FragmentDialCreate onDestroyView()");
        // Exit is logged only if Enter was logged for this view, so a view destroyed before any
        // resume sends no unmatched Exit.
        if (!canTrack) {
            TrackManager.track(ConstTracker.page_FragmentDialCreate, ConstTracker.tracker_Exit);
            canTrack = true;
        }
        if (mShowFeedAdBottomStatic != null) {
            // Stops pending ad retries so they do not run against the container of a destroyed
            // view.
            mShowFeedAdBottomStatic.cancelRetry();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Later resumes of the same view skip tracking, because canTrack stays false until
        // onDestroyView.
        if (canTrack) {
            TrackManager.track(ConstTracker.page_FragmentDialCreate, ConstTracker.tracker_Enter);
            canTrack = false;
        }
        if (mShowFeedAdBottomStatic != null) {
            // The ad is loaded on every resume, including the first, since the object already
            // exists from onCreateView.
            mShowFeedAdBottomStatic.loadAd();
        }
        super.onResume();
    }

    public FragmentDialCreate() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentDialCreate.
     */
    public static FragmentDialCreate newInstance(String param1, String param2) {
        // Parameters travel in the arguments Bundle so that onCreate can read them back after the
        // fragment is recreated.
        FragmentDialCreate fragment = new FragmentDialCreate();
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
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_qrcode_dial_create, container, false);
        img_qrcode = view.findViewById(R.id.img_qrcode);
        clear_qrcode_ll = view.findViewById(R.id.clear_qrcode_ll);
        save_qrcode_ll = view.findViewById(R.id.save_qrcode_ll);
        share_qrcode_ll = view.findViewById(R.id.share_qrcode_ll);
        ll_option_qrcode = view.findViewById(R.id.ll_option_qrcode);
        // Hidden at start because there is no code yet to clear, save or share.
        ll_option_qrcode.setVisibility(View.GONE);
        et_dial = view.findViewById(R.id.et_dial);
        viewlist_qrcode = view.findViewById(R.id.viewlist_qrcode);

        btn_create_qrcode = view.findViewById(R.id.btn_create_qrcode);
        btn_create_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_qrcodetest_dialcreate, ConstTracker.tracker_Open);

                boolean resultLevel = false;
                // Level 0 and unknown levels always allow generation; level 1 allows it while the
                // stored count under "key0022" is below 15, and level 2 while it is below 3. For
                // example, at level 1 a count of 14 allows it and 15 does not; at level 2 a count
                // of 3 already does not.
                switch (Utils.get_ava_level(getActivity())) {
                    case 0:
                        resultLevel = true;
                        break;
                    case 1:
                        int a = (int) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0);
                        if (a < 15) {
                            resultLevel = true;
                        }
                        break;
                    case 2:
                        int b = (int) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0);
                        if (b < 3) {
                            resultLevel = true;
                        }
                        break;
                    default:
                        resultLevel = true;
                        break;
                }

                int isFromTest = Utils.get_ad_level(getActivity());
                // The VIP dialog replaces generation only when resultLevel is false and the ad
                // level is nonzero. With ad level 0, generation always runs.
                if (!resultLevel & (isFromTest != 0)) {
                    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.str_vip_banner_probation_end))//设置对话框标题
                            .setMessage(getString(R.string.dialog_message_test_qrcode_vip_str))//设置显示的内容
                            .setIcon(android.R.drawable.ic_dialog_info)//设置图标

                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {//添加“是”按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                                    // Opens the pay or check-in flow with the code "126"; the
                                    // dialog closes without generating anything.
                                    LoadPayOrCheckin.load(getActivity(), "126");

                                }

                            }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {//添加“否”按钮
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {//取消按钮响应事件
                        }

                    }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {//添加中间按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//中间按钮的响应事件

                            // The neutral button loads the ad request page instead of generating
                            // the code.
                            ShowAdRequestPage.load(getActivity());
                        }

                    }).show();//在按键响应事件中显示此对话框
                } else {
                    // Counts one use under the same key the level check reads, so repeated
                    // generations move the user toward the level limits.
                    ToolsServer.addUseCount(getActivity(), "key0022");
                    // Clearing both names makes the next save and share write new files for the
                    // new bitmap rather than reuse the ones from the previous code.
                    fileName = null;
                    shareFileName = null;
                    String phone = et_dial.getText().toString().trim();
                    // A blank or whitespace-only entry trims to "" and falls back to "10086", so
                    // the content becomes "tel:10086"; an entry of " 123 " becomes "tel:123".
                    if (phone.equals("")) {
                        phone = "10086";
                    }

                    String contentString = "tel:" + phone;
                    try {
                        Bitmap mBitmap = UtilsQrcode.qr_code(getContext(), contentString, BarcodeFormat.QR_CODE);
                        // If qr_code throws, bm_temp, the image and the option row are cleared.
                        bm_temp = mBitmap;
                        // A white background is set under the bitmap; clear restores it to
                        // transparent.
                        img_qrcode.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));
                        img_qrcode.setImageBitmap(mBitmap);
                        ll_option_qrcode.setVisibility(View.VISIBLE);
                    } catch (WriterException e) {
                        e.printStackTrace();
                        bm_temp = null;
                        UtilsQrcode.clearCode(getContext(), img_qrcode, ll_option_qrcode);
                    }
                    // The keyboard is hidden whether encoding succeeded or failed, using the
                    // window token of the activity's decor view.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        clear_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long secondTime = System.currentTimeMillis();
                // Clearing needs two taps no more than 500 ms apart. firstTime starts at 0, so the
                // first tap always shows the hint and records its time; a second tap 300 ms later
                // clears, while one 600 ms later shows the hint again and restarts the window.
                if (secondTime - firstTime > 500) {
                    Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    // 两次点击间隔小于等于0.5s 事件生效
                    img_qrcode.setImageBitmap(null);
                    img_qrcode.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    ll_option_qrcode.setVisibility(View.GONE);
                }
            }
        });
        save_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the handler only offers a dialog, whose positive
                // button requests WRITE_EXTERNAL_STORAGE with request code 11. It returns either
                // way, so the user has to press save again after granting permission.
                if (!IfTest.Store_checkPermission(getActivity())) {
                    new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.dialog_title_permission_stored_request_str))//设置对话框标题
                            .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))//设置显示的内容
                            .setIcon(android.R.drawable.ic_dialog_info)//设置图标

                            .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {//添加“是”按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件

                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                                }

                            }).setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str), new DialogInterface.OnClickListener() {//添加“否”按钮
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {//取消按钮响应事件
                        }

                    }).show();//在按键响应事件中显示此对话框
                    return;
                }

                if (IfTest.Store_checkPermission(getActivity())) {
                    // App folders are prepared before Const.qrcode_dial_Path is read below.
                    Utils.creatAppFiles(getActivity());
                    Utils.getPathQrcode();
                }

                if (bm_temp == null) {
                    Toast.makeText(getContext(), getString(R.string.str_qrcode_error_blank), Toast.LENGTH_LONG).show();
                    return;
                }

                String path = Const.qrcode_dial_Path;

                // A new timestamped name is built when nothing has been saved since the last
                // generation, or when the earlier file is gone. Because fileName is set before
                // saving, a save that wrote no file is retried on the next press, since exists()
                // returns false.
                if (fileName == null || !new File(path + fileName).exists()) {

                    fileName = getString(R.string.str_qrcode_dial) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                    UtilsQrcode.saveImageToGallery(getContext(), bm_temp, path, fileName);

                } else {
                    // Saving the same code again while its file still exists gives only this
                    // notice and writes no duplicate.
                    Toast.makeText(getContext(), getString(R.string.str_qrcode_exist), Toast.LENGTH_LONG).show();
                }
            }
        });


        share_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing uses a folder under the app's internal files dir, not the save path, so
                // it keeps its own name and leaves save's fileName alone.
                String dir = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderqrcode + File.separator + Const.qrcodeDialAssetsHolderName + File.separator;

                // An already written share file is shared directly; otherwise a new timestamped
                // file is written to the folder and then shared.
                if (shareFileName != null && new File(dir + shareFileName).exists()) {
                    Utils.shareImg(getContext(), dir + shareFileName, getString(R.string.str_qrcode_share_title));
                } else {
                    shareFileName = getString(R.string.str_qrcode_dial) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                    UtilsQrcode.saveImageAndShare(getContext(), bm_temp, dir, shareFileName, getString(R.string.str_qrcode_share_title));
                }
            }
        });

        viewlist_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), ListQrcode.class);
                // The value 5 is passed as "type_qrcode" to ListQrcode.
                intent.putExtra("type_qrcode", 5);
                startActivity(intent);
            }
        });
        mExpressContainer = (ViewGroup) view.findViewById(R.id.express_container);
        // The ad helper is created once per view with its container and the value 65; onResume
        // loads it and onDestroyView cancels its retries.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(), mExpressContainer, 65);

        return view;
    }

    /**
     * Time in milliseconds of the last clear tap that showed the hint, compared against each new
     * tap in the clear handler.
     */
    private long firstTime;
}
