/*
 * Builds a Wi-Fi QR code from a typed network name and password, shows it, and lets the user
 * clear, save, share or list such codes. The create button first decides from Utils.get_ava_level
 * and a stored use count whether to generate or to show a dialog offering VIP, going back or a
 * rewarded ad. When generation is allowed it records a use, builds the WIFI payload and renders it
 * through UtilsQrcode. The bitmap is kept in bm_temp for the save and share handlers, while
 * fileName and shareFileName remember the last written files so repeated taps reuse them until a
 * new code resets both. Lifecycle callbacks pair enter and exit tracking through canTrack and
 * start or stop the bottom feed ad.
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

/**
 * wifi二维码生成
 */
public class FragmentWifiCreate extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "FragmentWifiCreate";

    private String mParam1;
    private String mParam2;

    private View view;
    private EditText et_apname, et_appwd;
    private Button btn_create_qrcode;
    private ImageView img_qrcode;
    private LinearLayout clear_qrcode_ll, save_qrcode_ll, share_qrcode_ll, ll_option_qrcode, viewlist_qrcode;
    /**
     * Name of the last image written to the gallery folder by save; reset to null after each
     * allowed creation so the next save writes a new file.
     */
    private String fileName;
    /**
     * Name of the last image written to the private share folder; reset together with fileName
     * when a new code is created.
     */
    private String shareFileName;
    /**
     * Last successfully encoded bitmap; null before any creation or after an encoding failure,
     * which save reports with a blank-code toast.
     */
    private Bitmap bm_temp;
    /**
     * Time in milliseconds of the last clear tap that only showed the hint toast; a second tap
     * within 500 ms of it performs the clear.
     */
    private long firstTime;

    private ViewGroup mExpressContainer;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;
    /**
     * True while an enter event is due: onResume sends enter and sets it false, onDestroyView
     * sends exit only after an enter and sets it true again, so the two events alternate.
     */
    private boolean canTrack = true;

    @Override
    public void onDestroyView() {
        Logger.i(TAG, "FragmentWifiCreate onDestroyView()");
        if (!canTrack) {
            TrackManager.track(ConstTracker.page_FragmentWifiCreate, ConstTracker.tracker_Exit);
            canTrack = true;
        }

        // Stops pending ad retries before the view is torn down; the ad object is created in
        // onCreateView, so it is null only if no view was ever built.
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.cancelRetry();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        if (canTrack) {
            TrackManager.track(ConstTracker.page_FragmentWifiCreate, ConstTracker.tracker_Enter);
            canTrack = false;
        }

        // Reloads the feed ad on every resume, including returns from other activities opened by
        // this fragment.
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.loadAd();
        }
        super.onResume();
    }

    public FragmentWifiCreate() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle rather than in fields, so Android can restore
     * them when it recreates the fragment through the empty constructor.
     */
    public static FragmentWifiCreate newInstance(String param1, String param2) {
        FragmentWifiCreate fragment = new FragmentWifiCreate();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_qrcode_wifi_create, container, false);
        et_apname = view.findViewById(R.id.et_apname);
        et_appwd = view.findViewById(R.id.et_appwd);
        img_qrcode = view.findViewById(R.id.img_qrcode);
        clear_qrcode_ll = view.findViewById(R.id.clear_qrcode_ll);
        save_qrcode_ll = view.findViewById(R.id.save_qrcode_ll);
        share_qrcode_ll = view.findViewById(R.id.share_qrcode_ll);
        ll_option_qrcode = view.findViewById(R.id.ll_option_qrcode);
        ll_option_qrcode.setVisibility(View.GONE);
        viewlist_qrcode = view.findViewById(R.id.viewlist_qrcode);

        btn_create_qrcode = view.findViewById(R.id.btn_create_qrcode);
        btn_create_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_qrcodetest_wificreate, ConstTracker.tracker_Open);
                // Gate: int_exist_vip ends as 1 to allow creation or 0 to block. Levels 0 and any
                // unlisted level always allow; level 1 allows while the stored count under key0022
                // is below 15, level 2 while it is below 3. For example, level 2 with a count of 3
                // gives 0.
                int get_ava_level = Utils.get_ava_level(getActivity());
                int int_exist_vip = 0;
                int int_google_fragments;
                switch (get_ava_level) {
                    case 0:
                        int_exist_vip = 1;
                        break;
                    case 1:
                        // Count stored under key0022, defaulting to 0; the same key is passed to
                        // ToolsServer.addUseCount after each allowed creation.
                        int_google_fragments = (Integer) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0);
                        // When the count is 15 or more, the empty branch leaves int_exist_vip at
                        // its initial 0.
                        if (int_google_fragments < 15) {
                            int_exist_vip = 1;
                        } else {
                        }
                        break;
                    case 2:
                        int_google_fragments = (Integer) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0);
                        if (int_google_fragments < 3) {
                            int_exist_vip = 1;
                        } else {
                            int_exist_vip = 0;
                        }
                        break;
                    default:
                        int_exist_vip = 1;
                        break;
                }

                int get_ad_level = Utils.get_ad_level(getActivity());
                // Blocking needs both a 0 from the gate and a non-zero ad level, so an ad level of
                // 0 always lets creation through.
                if (int_exist_vip == 0 && get_ad_level != 0) {
                    // No code is created on this path: the positive button opens LoadPayOrCheckin
                    // with "132", the negative one only closes the dialog, and the neutral one
                    // loads ShowAdRequestPage.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                            .setMessage(getString(R.string.dialog_message_test_qrcode_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            /*添加登录 按钮*/
                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoadPayOrCheckin.load(getActivity(), "132");
                                }
                            })
                            /*添加取消 按钮*/
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })

                            /**获取免费试用次数按钮 */
                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    /**点击激励视频广告*/
                                    ShowAdRequestPage.load(getActivity());
                                }
                            })
                            /*创建按钮弹框*/
                            .show();
                } else {
                    /**记录使用次数*/
                    ToolsServer.addUseCount(getActivity(), "key0022");
                    // Clearing both names makes the next save and share write fresh files for the
                    // new code instead of reusing images of the previous one.
                    fileName = null;
                    shareFileName = null;
                    // The security type is always WPA. The SSID is trimmed, the password is kept
                    // as typed, and both are inserted with \ ; , : " escaped. For example, "Home"
                    // and "abc123" give "WIFI:T:WPA;S:Home;P:abc123;".
                    String qrCode = "WIFI:T:WPA;S:" + escapeWifi(et_apname.getText().toString().trim()) + ";P:" + escapeWifi(et_appwd.getText().toString()) + ";";
                    Bitmap bitmap = null;
                    try {
                        // Encodes the payload string as a QR_CODE bitmap; a WriterException skips
                        // to the catch block.
                        bitmap = UtilsQrcode.qr_code(getContext(), qrCode, BarcodeFormat.QR_CODE);
                        // Save and share read the bitmap from here. If encoding throws, the
                        // bitmap, image and option row are cleared.
                        bm_temp = bitmap;
                        // Gives the image view a white background behind the code while it is
                        // shown; clear sets it back to transparent.
                        img_qrcode.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));
                        img_qrcode.setImageBitmap(bitmap);
                        ll_option_qrcode.setVisibility(View.VISIBLE);
                    } catch (WriterException e) {
                        e.printStackTrace();
                        bm_temp = null;
                        UtilsQrcode.clearCode(getContext(), img_qrcode, ll_option_qrcode);
                    }
                    // Hides the keyboard using the decor view's window token, so it closes
                    // whichever of the two text fields has focus.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        clear_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long secondTime = System.currentTimeMillis();//再次点击时的系统时间
                // A first tap, or one more than 500 ms after the last hint, only shows the toast
                // and restarts the window. For example, taps at 1000 and 1300 ms clear, while taps
                // at 1000 and 1600 ms show the toast twice.
                if (secondTime - firstTime > 500L) {//判断两次点击的时间间隔：500毫秒
                    Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;//重置第一次点击的时间
                } else {//两次点击的间隔时间较短
                    //清除屏幕
                    img_qrcode.setImageBitmap(null);
                    img_qrcode.setBackgroundColor(Color.TRANSPARENT);
                    ll_option_qrcode.setVisibility(View.GONE);
                }
            }
        });
        save_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission, nothing is saved on this tap; the positive button
                // requests WRITE_EXTERNAL_STORAGE with request code 11 and the user has to tap
                // save again.
                if (!IfTest.Store_checkPermission(getActivity())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                            .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            /*添加开启 按钮*/
                            .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 11);

                                }
                            })
                            /*添加退出 按钮*/
                            .setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            /*创建按钮弹框*/
                            .show();
                } else {
                    // Makes sure the app folders exist before writing into Const.qrcode_wifi_Path.
                    if (IfTest.Store_checkPermission(getActivity())) {
                        Utils.creatAppFiles(getActivity());
                        Utils.getPathQrcode();
                    }
                    if (bm_temp != null) {
                        String dirPath = Const.qrcode_wifi_Path;
                        // If this code was already saved and the file still exists, only a toast
                        // is shown; if that file was deleted, a new timestamped name is made and
                        // the image is written again.
                        if (fileName != null && new File(dirPath + fileName).exists()) {
                            Toast.makeText(getContext(), getString(R.string.str_qrcode_exist), Toast.LENGTH_LONG).show();
                        } else {
                            // The name is the Wi-Fi label plus the current time formatted as
                            // yyyyMMdd_HH_mm_ss with a .jpg extension, so saves in different
                            // seconds get different names.
                            fileName = getString(R.string.str_qrcode_wifi) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                            UtilsQrcode.saveImageToGallery(getContext(), bm_temp, dirPath, fileName);
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.str_qrcode_error_blank), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        share_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing uses a folder under the app's private files directory, not the gallery
                // folder used by save, so share keeps its own name, and reuse happens only when a
                // file with that name exists here.
                String dirPath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderqrcode + File.separator + Const.qrcodeWifiAssetsHolderName + File.separator;
                // Reuses the image already written for this code when it still exists and shares
                // it directly without writing again.
                if (shareFileName != null && new File(dirPath + shareFileName).exists()) {
                    Utils.shareImg(getContext(), dirPath + shareFileName, getString(R.string.str_qrcode_share_title));
                } else {
                    // Builds a timestamped name in the same pattern as save, then writes bm_temp
                    // into the share folder and opens the share sheet.
                    shareFileName = getString(R.string.str_qrcode_wifi) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                    UtilsQrcode.saveImageAndShare(getContext(), bm_temp, dirPath, shareFileName, getString(R.string.str_qrcode_share_title));
                }
            }
        });
        viewlist_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of saved codes, filtered by the type value passed in the extra.
                Intent intent = new Intent(getActivity(), ListQrcode.class);
                intent.putExtra("type_qrcode", 7);//wifi二维码
                startActivity(intent);
            }
        });

        // The bottom feed ad is built once per view here; onResume loads it and onDestroyView
        // cancels its retries.
        mExpressContainer = view.findViewById(R.id.express_container);
        /**加载广告*/
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(), mExpressContainer, 69);

        return view;
    }

    /**
     * Backslashes are escaped first so the backslashes added by the later replacements are not
     * doubled. For example, a;b\c first becomes a;b\\c and then a\;b\\c.
     */
    private static String escapeWifi(String s) {
        return s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
                .replace(":", "\\:").replace("\"", "\\\"");
    }
}
