/*
 * Builds a location QR code from longitude, latitude and marker text typed by the user, encoding
 * them as a geo: URI and showing the resulting bitmap. Pressing the create button first passes a
 * gate based on the user's level and a stored use count; then it encodes the text, keeps the
 * bitmap in bm_temp and reveals the options row. The save, share and clear handlers all work on
 * that bitmap, and each new code resets the remembered file names so it gets fresh files. The
 * canTrack flag pairs one enter event with one exit event per view, and the bottom feed ad is
 * loaded on resume and its retry cancelled when the view is destroyed.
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

public class FragmentLocCreate extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "FragmentLocCreate";
    private String mParam1;
    private String mParam2;

    private Button btn_create_qrcode;
    private EditText et_loc_longitude, et_loc_latitude, et_loc_mark;
    private ImageView img_qrcode;
    private LinearLayout clear_qrcode_ll, save_qrcode_ll, share_qrcode_ll, ll_option_qrcode;
    private LinearLayout viewlist_qrcode;
    /**
     * Last successfully encoded bitmap, shared by the save and share handlers; set to null when
     * encoding fails so save shows the blank-code toast.
     */
    private Bitmap bm_temp;

    private View view;
    /**
     * Time of the previous clear tap in milliseconds, used to require a double tap within 500 ms.
     */
    private long firstTime;
    /**
     * File name of the current code in the gallery folder; null until the first save after each
     * new generation.
     */
    private String fileName;
    /**
     * File name of the current code in the internal share folder; null until the first share after
     * each new generation.
     */
    private String shareFileName;
    /**
     * True means the next onResume logs an enter event; cleared after logging so further resumes
     * do not log again, and re-armed by onDestroyView after it logs the exit.
     */
    private boolean canTrack = true;
    private ViewGroup mExpressContainer;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    @Override
    public void onDestroyView() {
        Logger.i(TAG, "FragmentLocCreate onDestroyView()");
        // Exit is logged only when a matching enter was logged, then the flag is re-armed for the
        // next view.
        if (!canTrack) {
            TrackManager.track(ConstTracker.page_FragmentLocCreate, ConstTracker.tracker_Exit);
            canTrack = true;
        }
        // The ad helper is created in onCreateView, so it may be null if that never ran.
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.cancelRetry();
        }
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        if (canTrack) {
            TrackManager.track(ConstTracker.page_FragmentLocCreate, ConstTracker.tracker_Enter);
            canTrack = false;
        }
        // Loads the ad on every resume, not just the first, so a returning user sees a fresh
        // attempt.
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.loadAd();
        }
        super.onResume();
    }

    public FragmentLocCreate() {
        // Required empty public constructor
    }
    /**
     * Arguments go into the Bundle so the framework can restore them when it recreates the
     * fragment; onCreate reads them back.
     */
    public static FragmentLocCreate newInstance(String param1, String param2) {
        FragmentLocCreate fragment = new FragmentLocCreate();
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
        view = inflater.inflate(R.layout.fragment_qrcode_loc_create, container, false);
        et_loc_longitude = view.findViewById(R.id.et_loc_longitude);
        et_loc_latitude =  view.findViewById(R.id.et_loc_latitude);
        et_loc_mark = view.findViewById(R.id.et_loc_mark);
        img_qrcode = view.findViewById(R.id.img_qrcode);
        clear_qrcode_ll = view.findViewById(R.id.clear_qrcode_ll);
        save_qrcode_ll = view.findViewById(R.id.save_qrcode_ll);
        share_qrcode_ll = view.findViewById(R.id.share_qrcode_ll);
        ll_option_qrcode = view.findViewById(R.id.ll_option_qrcode);
        // The save, share and clear row stays hidden until a code has been generated.
        ll_option_qrcode.setVisibility(View.GONE);
        viewlist_qrcode = view.findViewById(R.id.viewlist_qrcode);
        btn_create_qrcode = (Button) view.findViewById(R.id.btn_create_qrcode);
        btn_create_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_qrcodetest_loccreate, ConstTracker.tracker_Open);
                int mVip = Utils.get_ava_level(getActivity());
                int perTime = 0;
                // Reads the stored use count for this feature under key0022, defaulting to 0 when
                // none is stored.
                int getTime = (int) PrefXML.getPref( getActivity(), "isGooglePoint", "key0022", 0);
                // perTime 1 means generation is allowed. Level 0 and any unknown level are always
                // allowed; level 1 is allowed while the count is below 15 and level 2 while it is
                // below 3. For example, level 2 with a stored count of 3 leaves perTime at 0.
                switch (mVip) {
                    case 0:
                        perTime = 1;
                        break;
                    case 1:
                        if (getTime < 15) {
                            perTime = 1;
                        }
                        break;
                    case 2:
                        if (getTime < 3) {
                            perTime = 1;
                        }
                        break;
                    default:
                        perTime = 1;
                        break;
                }
                int isAdRemoved = Utils.get_ad_level(getActivity());
                // Blocking needs both a used-up allowance and a nonzero ad level; with ad level 0
                // the code is generated even when perTime is 0.
                if (perTime == 0 && isAdRemoved != 0) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                            .setMessage(getString(R.string.dialog_message_test_qrcode_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 点击“确定”后的操作
                                    LoadPayOrCheckin.load(getActivity(), "128"); //charge
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 点击“返回”后的操作,这里不设置没有任何操作
                                }
                            })
                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The neutral button opens the ad request page.
                                    ShowAdRequestPage.load(getActivity());
                                }
                            })
                            .show();
                } else {
                    // The use is counted before encoding, so a failed encoding still counts toward
                    // the limit.
                    ToolsServer.addUseCount(getActivity(), "key0022");
                    // Clearing both names makes the next save and share write new files for this
                    // new bitmap instead of reusing the previous code's files.
                    fileName = null;
                    shareFileName = null;
                    String longitude = et_loc_longitude.getText().toString().trim();
                    String latitude =  et_loc_latitude.getText().toString().trim();
                    String marker = et_loc_mark.getText().toString().trim();
                    // Blank fields fall back to string resource defaults, so a code is produced
                    // even with empty input.
                    longitude = longitude.equals("") ? getString(R.string.str_loc_longitude_default) : longitude;
                    latitude = latitude.equals("") ? getString(R.string.str_loc_latitude_default) : latitude;
                    marker = marker.equals("") ? getString(R.string.str_mark_default) : marker;
                    // The geo URI puts latitude before longitude, for example latitude 39.9,
                    // longitude 116.4 and marker Home give "geo:39.9,116.4?q=Home".
                    String content = "geo:" +latitude+","+longitude+"?q="+marker;
                    try {
                        Bitmap qrCode = UtilsQrcode.qr_code(getContext(), content, BarcodeFormat.QR_CODE);
                        bm_temp = qrCode;
                        // A white background is set behind the image so the code stays readable
                        // whatever the theme colour is.
                        img_qrcode.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));
                        img_qrcode.setImageBitmap(qrCode);
                        ll_option_qrcode.setVisibility(View.VISIBLE);
                    } catch (WriterException e) {
                        e.printStackTrace();
                        bm_temp = null;
                        // On failure the image and options row are reset, so neither the old code
                        // nor its options stay on screen.
                        UtilsQrcode.clearCode(getContext(), img_qrcode, ll_option_qrcode);
                    }
                    // 收起软键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The decor view's window token is used so the keyboard hides whichever field
                    // had focus.
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        clear_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long secondTime = System.currentTimeMillis();
                // The first tap shows a hint and records its time, and a second tap within 500 ms
                // clears. For example, taps at 1000 and 1300 ms clear the code, but a second tap
                // at 1700 ms is 700 ms later, so it shows the hint again and restarts the timer.
                if (secondTime - firstTime > 500) {
                    Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    // Only the displayed image and options row are reset here.
                    img_qrcode.setImageBitmap(null);
                    img_qrcode.setBackgroundColor(Color.TRANSPARENT);
                    ll_option_qrcode.setVisibility(View.GONE);
                }
            }
        });

        save_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IfTest.Store_checkPermission(getActivity())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                            .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The storage permission is requested with request code 11;
                                    // this handler does not save afterwards, so the user must tap
                                    // save again.
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } else {
                    if (IfTest.Store_checkPermission(getActivity())) {
                        // Creates the app folders and the QR code path before any write into
                        // Const.qrcode_loc_Path.
                        Utils.creatAppFiles(getActivity());
                        Utils.getPathQrcode();
                    }
                    if (bm_temp != null) {
                        String path = Const.qrcode_loc_Path;
                        // If this code was already saved and the file still exists, only a toast
                        // is shown; if the file was deleted, it is saved again under a new name.
                        if (fileName != null) {
                            if (new File(path + fileName).exists()) {
                                Toast.makeText(getContext(), getString(R.string.str_qrcode_exist), Toast.LENGTH_LONG).show();
                            } else {
                                // Names are a string resource prefix plus the time formatted as
                                // yyyyMMdd_HH_mm_ss and ".jpg", so saves in different seconds get
                                // distinct names.
                                fileName = getString(R.string.str_qrcode_loc) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                                UtilsQrcode.saveImageToGallery(getContext(), bm_temp, path, fileName);
                            }
                        } else {
                            fileName = getString(R.string.str_qrcode_loc) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                            UtilsQrcode.saveImageToGallery(getContext(), bm_temp, path, fileName);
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
                // Shared images live under the app's internal files directory, in the
                // dBholderqrcode folder and then the location subfolder, not in the gallery folder
                // used by save.
                String path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderqrcode + File.separator + Const.qrcodeLocAssetsHolderName + File.separator;
                // An existing share file for this code is reused as is; otherwise the bitmap is
                // written under a new timestamped name and shared in the same call.
                if (shareFileName != null) {
                    if (new File(path + shareFileName).exists()) {
                        Utils.shareImg(getContext(), path + shareFileName, getString(R.string.str_qrcode_share_title));
                    } else {
                        shareFileName = getString(R.string.str_qrcode_loc) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                        UtilsQrcode.saveImageAndShare(getContext(), bm_temp, path, shareFileName, getString(R.string.str_qrcode_share_title));
                    }
                } else {
                    shareFileName = getString(R.string.str_qrcode_loc) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                    UtilsQrcode.saveImageAndShare(getContext(), bm_temp, path, shareFileName, getString(R.string.str_qrcode_share_title));
                }
            }
        });

        viewlist_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ListQrcode.class);
                // Passes the value 6 under "type_qrcode" to the list screen.
                intent.putExtra("type_qrcode", 6);
                startActivity(intent);
            }
        });
        mExpressContainer = view.findViewById(R.id.express_container);
        // The helper is only built here; onResume, which runs after onCreateView, triggers its
        // first load.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(), mExpressContainer, 67);

        return view;
    }
}
