/*
 * Builds a contact vCard from eight text fields, draws it as a QR code bitmap, and lets the user
 * clear, save or share that code, or open the saved-code list. The create button first applies a
 * usage gate based on Utils levels and a stored use count. When the gate blocks, a dialog offers
 * an upgrade page, a way back or an ad page instead of a code. A generated bitmap stays in bm_temp
 * for the save and share handlers, while fileName and shareFileName remember the last written
 * files so repeat taps reuse them; both names are reset on each new generation. Enter and exit
 * tracking is paired through canTrack, and the bottom feed ad made in onCreateView is loaded on
 * resume only while no code is shown.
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

import androidx.annotation.Nullable;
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

public class FragmentContactCreate extends Fragment {

    private static final String TAG = "FragmentContactCreate";
    /**
     * True means the next onResume records an enter event; onResume then sets it false, and
     * onDestroyView records the matching exit and sets it back, so each enter is followed by one
     * exit.
     */
    private boolean canTrack = true;
    /**
     * Name of the last gallery save of the current bitmap; null means it has not been saved since
     * it was generated.
     */
    private String fileName;
    /**
     * Name of the last share copy written under the app files folder; kept apart from fileName
     * because share uses its own folder.
     */
    private String shareFileName;
    private EditText et_name, et_company, et_position, et_phone, et_email,
            et_website, et_addr, et_note;
    private LinearLayout ll_option_qrcode, share_qrcode_ll, save_qrcode_ll,clear_qrcode_ll,viewlist_qrcode;
    private Button btn_create_qrcode;
    private ImageView img_qrcode;
    /**
     * Last generated QR bitmap, read by save and share; set to null when generation throws.
     */
    private Bitmap bm_temp;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Time in ms of the last clear tap that showed the hint; it starts at 0, so the first tap
     * always only shows the toast.
     */
    private long firstTime;
    private String mParam1;
    private String mParam2;
    private View view;

    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;
    private ViewGroup mExpressContainer;

    /**
     * The two strings go into the argument bundle so they survive fragment recreation; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static FragmentContactCreate newInstance(String param1, String param2) {
        FragmentContactCreate fragment = new FragmentContactCreate();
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
    public void onDestroyView() {
        Logger.i(TAG,"FragmentContactCreate onDestroyView()");
        // The exit event is sent only when onResume already sent an enter event for this visit.
        if (!canTrack) {
            TrackManager.track(ConstTracker.page_FragmentContactCreate, ConstTracker.tracker_Exit);
            canTrack = true;
        }
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ad retries once the fragment is destroyed.
        if (mShowFeedAdBottomStatic != null){
            mShowFeedAdBottomStatic.cancelRetry();
        }

        Logger.i(TAG, "onDestroy()");
    }
    /**
     * 刷新banner广告
     **/
    @Override
    public void onResume() {
        if (canTrack) {
            TrackManager.track(ConstTracker.page_FragmentContactCreate, ConstTracker.tracker_Enter);
            canTrack = false;
        }
        if (mShowFeedAdBottomStatic != null) {
            // The ad reloads only while the option row is hidden, that is before any code is made
            // or after a clear.
            if (ll_option_qrcode.getVisibility() == View.GONE){
                Logger.i(TAG,"xsdfsdf");
                mShowFeedAdBottomStatic.loadAd();
            }
        }
        super.onResume();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_qrcode_contact_create, container, false);
        // Setup any handles to view objects here
        et_name = view.findViewById(R.id.et_name);
        et_company = view.findViewById(R.id.et_company);
        et_position = view.findViewById(R.id.et_position);
        et_phone = view.findViewById(R.id.et_phone);
        et_email = view.findViewById(R.id.et_email);
        et_website = view.findViewById(R.id.et_website);
        et_addr = view.findViewById(R.id.et_addr);
        et_note = view.findViewById(R.id.et_note);
        img_qrcode = view.findViewById(R.id.img_qrcode);
        clear_qrcode_ll = view.findViewById(R.id.clear_qrcode_ll);
        save_qrcode_ll = view.findViewById(R.id.save_qrcode_ll);
        share_qrcode_ll = view.findViewById(R.id.share_qrcode_ll);
        ll_option_qrcode = view.findViewById(R.id.ll_option_qrcode);
        ll_option_qrcode.setVisibility(View.GONE);// 默认不显示
        viewlist_qrcode = view.findViewById(R.id.viewlist_qrcode);
        btn_create_qrcode = view.findViewById(R.id.btn_create_qrcode);
        btn_create_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_qrcodetest_contactcreate, ConstTracker.tracker_Open);
                // The level picks a threshold for the stored count of key0022: level 0 and unknown
                // levels never block, level 1 blocks at 15 or more, and level 2 at 3 or more. For
                // example, level 2 with a count of 3 gives end = true.
                int ava_level = Utils.get_ava_level(getActivity());
                boolean end = false;
                switch (ava_level) {
                    case 0:
                        end = false;
                        break;
                    case 1:
                        int x = (int) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0);
                        if (x >= 15){
                            end = true;
                        } else {
                            end = false;
                        }
                        break;
                    case 2:
                        int y = (int) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0);
                        if (y >= 3){
                            end = true;
                        } else {
                            end = false;
                        }
                        break;
                    default:
                        end = false;
                        break;
                }
                int ad_level = Utils.get_ad_level(getActivity());
                // The dialog shows only when end is true and ad_level is not 0; with ad_level 0 a
                // code is always generated, whatever the count.
                if (end && ad_level != 0) {
                    String isVipIntro = getString(R.string.str_vip_banner_probation_end);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(isVipIntro)
                            .setMessage(getString(R.string.dialog_message_test_qrcode_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    LoadPayOrCheckin.load(getActivity(), "125");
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
                            }).show();
                } else {
                    // 增加一次使用次数统计,此处做了判断,超出次数dialog不会加次数。
                    ToolsServer.addUseCount(getActivity(), "key0022");
                    // Clearing both names makes the new bitmap count as unsaved and unshared, so
                    // save and share write new files instead of reusing the last ones.
                    fileName = null;
                    shareFileName = null;
                    // 获取文本框的值
                    String name = et_name.getText().toString().trim();
                    String company = et_company.getText().toString().trim();
                    String position = et_position.getText().toString().trim();
                    String phone = et_phone.getText().toString().trim();
                    String email = et_email.getText().toString().trim();
                    String website = et_website.getText().toString().trim();
                    String addr = et_addr.getText().toString().trim();
                    String note = et_note.getText().toString().trim();
                    // vCard
                    String contract_show = "BEGIN:VCARD\n" +
                            "VERSION:3.0\n" +
                            "N:" + UtilsQrcode.escapeText(name) +"\n" +
                            "ORG:" + UtilsQrcode.escapeText(company) + "\n" +
                            "TITLE:" + UtilsQrcode.escapeText(position) + "\n" +
                            "NOTE:" + UtilsQrcode.escapeText(note) + "\n" +
                            "TEL:" + phone + "\n" +
                            "ADR:" + UtilsQrcode.escapeText(addr) + "\n" +
                            "URL:" + website + "\n" +
                            "EMAIL:" + email + "\n" +
                            "END:VCARD";
                    // Every vCard property is written even when its field is empty, for example
                    // "ORG:" with nothing after it. Each value is the trimmed field text, with text
                    // values escaped for vCard.
                    try {
                        // On WriterException the bitmap is dropped and clearCode resets the image
                        // and option row, so a later save reports a blank code instead of writing
                        // an old bitmap.
                        Bitmap bitmap = UtilsQrcode.qr_code(getContext(), contract_show, BarcodeFormat.QR_CODE);
                        bm_temp = bitmap;
                        // 二维码默认白色背景
                        img_qrcode.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));
                        img_qrcode.setImageBitmap(bitmap);
                        // Showing the option row also stops onResume from reloading the bottom ad
                        // while a code is on screen.
                        ll_option_qrcode.setVisibility(View.VISIBLE);
                    } catch (WriterException e) {
                        e.printStackTrace();
                        bm_temp = null;
                        UtilsQrcode.clearCode(getContext(), img_qrcode, ll_option_qrcode);
                    }
                    // The keyboard is hidden after both success and failure, so the result is not
                    // covered.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        clear_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 500ms内双击才清除二维码
                long secondTime = System.currentTimeMillis();
                // Only a second tap within 500 ms clears. For example, a tap at 1000 stores
                // firstTime and shows the hint; a tap at 1300 (gap 300) clears; a tap at 1600 (gap
                // 600 from 1000, since clearing does not update firstTime) shows the hint again.
                if(secondTime  - firstTime > 500){
                    Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    // Hiding the option row here makes the next onResume load the ad again.
                    img_qrcode.setImageBitmap(null);
                    img_qrcode.setBackgroundColor(Color.TRANSPARENT);
                    ll_option_qrcode.setVisibility(View.GONE);
                }
            }
        });
        // 保存二维码到本地
        save_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission nothing is saved on this tap; the dialog's positive
                // button requests WRITE_EXTERNAL_STORAGE with request code 11, and the user must
                // tap save again afterwards.
                boolean isHasPermission = IfTest.Store_checkPermission(getActivity());
                if (!isHasPermission) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                            .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                } else {
                    // 内外存操作
                    boolean isStore = IfTest.Store_checkPermission(getActivity());
                    if (isStore){
                        // Both calls run before Const.qrcode_contact_Path is used for the save.
                        Utils.creatAppFiles(getActivity());
                        Utils.getPathQrcode();
                    }
                    // A null bitmap means no code was generated or generation failed, so a
                    // blank-code toast is shown.
                    if (bm_temp != null) {
                        String pathname = Const.qrcode_contact_Path;
                        // 判断文件是否存在，如存在不弹保存失败提示，只显示已保存过

                        // 先判断之前是否已保存过,不考虑被手动删除的情况
                        if (fileName != null && new File(pathname + fileName).exists()) {
                            // 这里判断此文件名是否存在
                            Toast.makeText(getContext(),getString(R.string.str_qrcode_exist), Toast.LENGTH_LONG).show();
                            // Returning here keeps a repeat tap from writing a second copy of the
                            // same bitmap; if the file is gone, a new name is made and the bitmap
                            // is written again.
                            return;
                        }
                        // The name is the localized contact prefix, a timestamp at second
                        // resolution from Utils.formatUTC, and ".jpg"; it is stored so the next
                        // tap can find the file.
                        fileName = getString(R.string.str_qrcode_contact) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg" ;
                        // The name is set before saveImageToGallery runs, so a later tap tests for
                        // this file whether or not the write succeeded.
                        UtilsQrcode.saveImageToGallery(getContext(), bm_temp, pathname, fileName);
                    } else {
                        Toast.makeText(getContext(),getString(R.string.str_qrcode_error_blank), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // 保存二维码并分享
        share_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否已保存，如果存在则分享，不存在则先保存后分享
                // 分享文件也在files下面
                String filePath = getActivity().getFilesDir().getPath()+ File.separator + Const.dBholderqrcode + File.separator + Const.qrcodeContactAssetsHolderName + File.separator ;
                // Share keeps its own name for this folder, so save's fileName is left alone.
                if (shareFileName != null && new File(filePath + shareFileName).exists()) {
                    // 这里判断此文件名是否存在
                    Utils.shareImg(getContext(), filePath + shareFileName, getString(R.string.str_qrcode_share_title));
                    return;
                }
                shareFileName = getString(R.string.str_qrcode_contact) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg" ;
                // saveImageAndShare writes bm_temp under the new name and then opens the share
                // with the given title.
                UtilsQrcode.saveImageAndShare(getContext(), bm_temp, filePath, shareFileName, getString(R.string.str_qrcode_share_title));
            }
        });
        viewlist_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ListQrcode.class);
                intent.putExtra("type_qrcode",0);
                startActivity(intent);
            }
        });

        mExpressContainer = (ViewGroup) view.findViewById(R.id.express_container);
        // The ad object is built here but only loaded from onResume, which runs after this view
        // exists, so the first resume can load it.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(),mExpressContainer,61);

        return view;
    }
}
