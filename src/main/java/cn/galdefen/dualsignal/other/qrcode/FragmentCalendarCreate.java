/*
 * Builds a calendar-event QR code. The user types a title, address and note, and picks start and
 * end times in dialogs. The create button joins these with the stored dtstart and dtend strings
 * into a VEVENT text and encodes it into a bitmap. That bitmap is kept in bm_temp and shown in
 * img_qrcode. The clear, save and share handlers then act on the image, on bm_temp and on the last
 * fileName or shareFileName. onCreateView must run first: it sets the default times, finds every
 * view, attaches all listeners and builds the bottom feed ad, which onResume loads and
 * onDestroyView stops retrying.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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
import java.util.Calendar;
import java.util.TimeZone;

/**
 * All listeners are anonymous inner classes that read and write this fragment's fields directly,
 * so a value set in one handler, such as dtstart or bm_temp, is exactly what the next handler
 * sees.
 */
public class FragmentCalendarCreate extends Fragment {

    private static final String TAG = "FragmentCalendarCreate";//TAG 名
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ViewGroup mExpressContainer;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    /**
     * Pairs the enter and exit tracking events. onResume tracks entry only while this is true,
     * then flips it to false. onDestroyView tracks exit only while it is false, then flips it
     * back. Repeated resumes within one view lifetime therefore report a single entry.
     */
    private boolean canTrack = true;

    /**
     * Time of the last clear tap that showed the double-tap hint. It starts at 0, so the first tap
     * is always more than 500 ms later and only shows the hint.
     */
    private long firstTime;

    private View view;
    private String mParam1;
    private String mParam2;
    private EditText et_title;
    private EditText et_addr;
    private EditText et_note;

    /**
     * Timestamps for the DTSTART and DTEND lines, built as a yyyyMMdd date, a T, six time digits
     * and a trailing Z. onCreateView sets the defaults, and each time dialog's OK button replaces
     * its own value.
     */
    private String dtstart = "";
    private String dtend = "";
    //事件开始的时候
    private long timeLongStart;
    //事件结束的时候
    private long timeLongEnd;

    private ImageView img_qrcode;
    private TextView tv_start_time;
    private TextView tv_end_time;

    //判断是否打开过时间选择对话框
    private boolean isHadClick_start = false;
    private boolean isHadClick_end = false;

    private LinearLayout start_time_ll;
    private LinearLayout end_time_ll;
    private Button btn_create_qrcode;

    private LinearLayout clear_qrcode_ll;
    private LinearLayout save_qrcode_ll;
    private LinearLayout share_qrcode_ll;

    private LinearLayout ll_option_qrcode;
    private LinearLayout viewlist_qrcode;

    /**
     * Last successfully encoded bitmap, read by save and share. It is set to null when encoding
     * throws, and save then shows the blank-code toast instead of writing a file.
     */
    private Bitmap bm_temp;

    //自定义二维码名称
    private String fileName;
    /**
     * Names of the last saved file and the last shared file. Both are reset to null whenever a new
     * code is created, so the next save or share writes a fresh file instead of finding one made
     * for an older code.
     */
    private String shareFileName;

    public FragmentCalendarCreate() {
        // Required empty public constructor
    }

    @Override
    public void onDestroyView() {
        // Reports the page exit only if an entry was reported, then stops the feed ad's pending
        // retries, since its container belongs to the view being destroyed.
        Logger.i(TAG, "FragmentCalendarCreate onDestroyView()");

        if(canTrack == false) {
            TrackManager.track(ConstTracker.page_FragmentCalendarCreate,ConstTracker.tracker_Exit);
            canTrack = true;
        }

        if(mShowFeedAdBottomStatic!=null) {
            mShowFeedAdBottomStatic.cancelRetry();;
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        ///埋点
        if(canTrack == true) {
            // Entry is reported once per view lifetime. The ad object already exists here because
            // onCreateView, which builds it, runs before onResume.
            TrackManager.track(ConstTracker.page_FragmentCalendarCreate,ConstTracker.tracker_Enter);
            canTrack = false;
        }

        if(mShowFeedAdBottomStatic!=null) {
            mShowFeedAdBottomStatic.loadAd();;
        }

        super.onResume();
    }

    public static FragmentCalendarCreate newInstance(String param1, String param2) {
        // Stores the two strings in the argument Bundle so they survive fragment re-creation;
        // onCreate reads them back under the same keys.
        FragmentCalendarCreate fragment = new FragmentCalendarCreate();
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
        // Both flags are reset with each new view, so the first opening of each time dialog again
        // snaps the minute to 0.
        isHadClick_start = false;
        isHadClick_end = false;
        view = inflater.inflate(R.layout.fragment_qrcode_calendar_create, container, false);

        //文字信息
        et_title = view.findViewById(R.id.et_title);
        et_addr = view.findViewById(R.id.et_addr);
        et_note = view.findViewById(R.id.et_note);

        //生成二维码后的界面
        img_qrcode = view.findViewById(R.id.img_qrcode);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);

        clear_qrcode_ll = view.findViewById(R.id.clear_qrcode_ll);
        save_qrcode_ll = view.findViewById(R.id.save_qrcode_ll);
        share_qrcode_ll = view.findViewById(R.id.share_qrcode_ll);

        ll_option_qrcode = view.findViewById(R.id.ll_option_qrcode);
        // The save, share and clear bar stays hidden until a code has been created.
        ll_option_qrcode.setVisibility(View.GONE);

        viewlist_qrcode = view.findViewById(R.id.viewlist_qrcode);

        long currentTimeMillis = System.currentTimeMillis();
        // The default event runs from one hour to two hours after now: 60*60*1000 is 3,600,000 ms,
        // and the end adds 7,200,000 ms.
        timeLongStart = currentTimeMillis+(60*60*1000);
        timeLongEnd = currentTimeMillis+(2*60*60*1000);

        tv_start_time.setText(Utils.formatUTC(timeLongStart, getString(R.string.timer_format_1_str)));
        tv_end_time.setText(Utils.formatUTC(timeLongEnd, getString(R.string.timer_format_1_str)));

        /////////////转换时间//////////////
        int timeZone = TimeZone.getDefault().getOffset(timeLongStart);
        Logger.i(TAG,"timeZone-----"+timeZone);
        //zulu时间=本地时间-时区
        long start_timer_set_z = timeLongStart - timeZone;
        Logger.i(TAG,"start_timer_set_z-----"+start_timer_set_z);
        String start_date_str_set = Utils.formatUTC(start_timer_set_z,"yyyyMMdd");
        Logger.i(TAG,"start_date_str_set-----"+start_date_str_set);
        // HH0000 keeps only the hour digits and writes minutes and seconds as zeros. This matches
        // the minute that the first opening of the start dialog shows.
        String start_timer_str_set = Utils.formatUTC(start_timer_set_z,"HH0000");
        Logger.i(TAG,"start_timer_str_set-----"+start_timer_str_set);
        dtstart = start_date_str_set+"T"+start_timer_str_set+"Z";
        Logger.i(TAG,"dtstart----"+dtstart);

        //zulu时间=本地时间-时区
        long end_timer_set_z = timeLongEnd - TimeZone.getDefault().getOffset(timeLongEnd);
        Logger.i(TAG,"end_timer_set_z-----"+end_timer_set_z);
        String end_date_str_set = Utils.formatUTC(end_timer_set_z,"yyyyMMdd");
        Logger.i(TAG,"end_date_str_set-----"+end_date_str_set);
        String end_timer_str_set = Utils.formatUTC(end_timer_set_z,"HH0000");
        Logger.i(TAG,"end_timer_str_set-----"+end_timer_str_set);
        dtend = end_date_str_set+"T"+end_timer_str_set+"Z";
        Logger.i(TAG,"dtend----"+dtend);

        //开始时间
        start_time_ll = view.findViewById(R.id.start_time_ll);

        //结束时间
        end_time_ll = view.findViewById(R.id.end_time_ll);

        //确定创建按钮
        btn_create_qrcode = view.findViewById(R.id.btn_create_qrcode);


        //点击创建二维码按钮
        btn_create_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open event is tracked before the usage check, so it is recorded even when
                // the limit dialog appears instead of a code.
                TrackManager.track(ConstTracker.function_qrcodetest_calendarcreate, ConstTracker.tracker_Open);

                // Decides isForbiddenFeatures from the level and the stored key0022 count. Level 1
                // blocks at 15 or more, level 2 blocks at 3 or more, and level 0 or any other
                // value never blocks. For example, level 2 with a stored count of 3 is blocked,
                // while a count of 2 is not.
                int ava_level = Utils.get_ava_level(getActivity());
                boolean isForbiddenFeatures = false;
                switch (ava_level){
                    case 0:
                        isForbiddenFeatures = false;
                        break;
                    case 1:
                        // The default of 0 means a missing preference counts as no uses yet.
                        int int_point_ad = (int) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0);
                        if(int_point_ad>=15){
                            isForbiddenFeatures = true;
                        }else{
                            isForbiddenFeatures = false;
                        }
                        break;
                    case 2:
                        int int_point_vip = (int) PrefXML.getPref(getActivity(), "isGooglePoint", "key0022", 0);
                        if(int_point_vip >= 3) {
                            isForbiddenFeatures = true;
                        }else {
                            isForbiddenFeatures = false;
                        }
                        break;
                    default:
                        isForbiddenFeatures = false;
                        break;
                }

                int ad_level = Utils.get_ad_level(getActivity());

                // A block only applies when the ad level is not 0. With ad level 0, the code is
                // created whatever the count is.
                if(isForbiddenFeatures && ad_level!=0){
                    // The positive button opens LoadPayOrCheckin with 124, the neutral one opens
                    // the ad request page, and the negative one only closes the dialog. None of
                    // them creates a code.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.str_vip_banner_probation_end))
                            .setMessage(getString(R.string.dialog_message_test_qrcode_vip_str))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoadPayOrCheckin.load(getActivity(), "124");
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ShowAdRequestPage.load(getActivity());
                                }
                            })
                            .show();
                }else{

                    // Counted under the same key0022 that the limit above reads. It is counted
                    // before encoding, so a use is recorded even if encoding then fails.
                    ToolsServer.addUseCount(getActivity(), "key0022");

                    // Clearing both names ties them to the new bitmap. Save and share will then
                    // pick fresh timestamped names, rather than treating a file written for an
                    // older code as already present.
                    fileName = null;
                    shareFileName = null;

                    String title = et_title.getText().toString().trim();

                    String addr = et_addr.getText().toString().trim();

                    String note = et_note.getText().toString().trim();

                    // Fields are joined with "\n" in a fixed order. Empty title, address or note
                    // still produce their key lines, and only leading and trailing spaces are
                    // trimmed. Their text is escaped for iCalendar.
                    String strCalendarQrcode = "BEGIN:VEVENT"+"\n"+"SUMMARY:"+UtilsQrcode.escapeText(title)+"\n"
                            +"DTSTART:"+dtstart+"\n"+"DTEND:"+dtend+"\n"+"LOCATION:"+UtilsQrcode.escapeText(addr)+"\n"
                            +"DESCRIPTION:"+UtilsQrcode.escapeText(note)+"\n"+"END:VEVENT";
                    // If encoding throws, bm_temp, the image and the option bar are cleared.
                    // The keyboard is still hidden afterwards.
                    try {
                        Bitmap bitmap = UtilsQrcode.qr_code(getContext(), strCalendarQrcode, BarcodeFormat.QR_CODE);

                        bm_temp = bitmap;
                        // The white_always background is set here and reset to transparent by the
                        // clear handler.
                        img_qrcode.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white_always, null));
                        img_qrcode.setImageBitmap(bitmap);

                        //显示二维码操作按钮
                        ll_option_qrcode.setVisibility(View.VISIBLE);

                    } catch (WriterException e) {
                        e.printStackTrace();
                        bm_temp = null;
                        UtilsQrcode.clearCode(getContext(), img_qrcode, ll_option_qrcode);
                    }

                    //强制隐藏Android输入法窗口
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard through the window's decor view token, so it closes
                    // whichever field had focus.
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        //二维码按钮栏
        //点击清空二维码按钮
        clear_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Double-tap guard. A tap more than 500 ms after the recorded time only shows the
                // hint and records itself; a second tap within 500 ms clears the image. For
                // example, taps at 1,000 and 1,300 ms first show the hint (1,000 minus 0 is over
                // 500), then clear (300 is not). bm_temp and the saved names are left as they are.
                long secondTime = System.currentTimeMillis();

                if (secondTime - firstTime > 500) {
                    Toast.makeText(getActivity(), getString(R.string.toast_doubleclick_str), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                }else {
                    img_qrcode.setImageBitmap(null);
                    img_qrcode.setBackgroundColor(Color.TRANSPARENT);
                    //隐藏二维码操作按钮
                    ll_option_qrcode.setVisibility(View.GONE);
                }

            }
        });

        //点击保存二维码按钮
        save_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without storage permission, a dialog offers to request WRITE_EXTERNAL_STORAGE
                // with request code 11, and the handler returns. Nothing is saved on this tap, so
                // the user presses save again after granting.
                if (!IfTest.Store_checkPermission(getActivity())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_permission_stored_request_str))
                            .setMessage(getString(R.string.dialog_message_RequiredPermissionStore))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_btn_permission_stored_open_str), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(),new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},11);
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_btn_permission_stored_back_str), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                    return;
                }else {
                    if (IfTest.Store_checkPermission(getActivity())) {
                        // Runs only when permission is held, before any file is written, on every
                        // save press.
                        Utils.creatAppFiles(getActivity());
                        Utils.getPathQrcode();
                    }
                }


                // A null bm_temp means either no encoding has succeeded since the view was made,
                // or the last one threw.
                if(bm_temp != null) {

                    String qrcodeDir_1 = Const.qrcode_calendar_Path;
                    // fileName is non-null only after a save made since the last create. If that
                    // file still exists, the same code is not saved twice and a toast says so. If
                    // it was removed or never written, a new timestamped name is used.
                    if (fileName != null && new File(qrcodeDir_1+fileName).exists()) {
                        Toast.makeText(getContext(), getString(R.string.str_qrcode_exist), Toast.LENGTH_LONG).show();
                    }else {
                        //自定义二维码名称
                        fileName = getString(R.string.str_qrcode_calendar) + Utils.formatUTC(System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss") + ".jpg";
                        UtilsQrcode.saveImageToGallery(getContext(), bm_temp, qrcodeDir_1, fileName);
                    }
                 }else {
                    Toast.makeText(getContext(), getString(R.string.str_qrcode_error_blank), Toast.LENGTH_LONG).show();
                 }

            }
        });

        //点击分享二维码按钮
        share_qrcode_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Share files go under the app's internal files directory, which needs no storage
                // permission, so this handler skips the permission check. The trailing separator
                // lets names be appended directly.
                String qrcodeDir_2 = getActivity().getFilesDir().getPath() + File.separator
                        + Const.dBholderqrcode + File.separator + Const.qrcodeCalendarAssetsHolderName + File.separator;

                // An existing file with the current name is shared directly. Otherwise a new
                // stamped name replaces shareFileName; save keeps its own fileName.
                if (shareFileName != null && new File(qrcodeDir_2+shareFileName).exists()) {

                    // The cached file is reused, so repeated shares of one code write no new
                    // image.
                    String imgPath = qrcodeDir_2+shareFileName;
                    String title = getString(R.string.str_qrcode_share_title);
                    Utils.shareImg(getContext(), imgPath, title);


                }else{

                    //自定义二维码名称
                    shareFileName = getString(R.string.str_qrcode_calendar)+Utils.formatUTC(System.currentTimeMillis(),"yyyyMMdd_HH_mm_ss")+".jpg";
                    UtilsQrcode.saveImageAndShare(getContext(), bm_temp, qrcodeDir_2, shareFileName, getString(R.string.str_qrcode_share_title));
                }

            }
        });

        //////////////通过show对话框///////////////////

        //点击开始时间
        start_time_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker fields come from the current start value, formatted with one pattern
                // each and parsed back to ints. The dialog therefore opens at the last chosen or
                // default start.
                final String year = Utils.formatUTC(timeLongStart, "yyyy");
                final String mount = Utils.formatUTC(timeLongStart, "MM");
                final String date = Utils.formatUTC(timeLongStart, "dd");
                final String hour = Utils.formatUTC(timeLongStart, "HH");
                final String minute = Utils.formatUTC(timeLongStart, "mm");


                Logger.i(TAG,"year-----"+year);
                Logger.i(TAG,"mount-----"+mount);
                Logger.i(TAG,"date-----"+date);
                Logger.i(TAG,"hour-----"+hour);
                Logger.i(TAG,"minute-----"+minute);
                //对话框View
                View timerView = getLayoutInflater().inflate(R.layout.dialog_qrcode_timer, null);

                //对话框日期选择器
                final DatePicker datePicker = (DatePicker) timerView.findViewById(R.id.calendar_data);
                //对话框时间选择器
                final TimePicker timePicker = (TimePicker) timerView.findViewById(R.id.calendar_timer);

                // DatePicker months are zero-based, so the MM text is lowered by one; for example,
                // 03 becomes 2. With a null listener, values are only read when OK is pressed.
                datePicker.init(Integer.parseInt(year),(Integer.parseInt(mount)-1),Integer.parseInt(date),null);

                timePicker.setIs24HourView(true);//设置24小时制

                timePicker.setHour(Integer.parseInt(hour));
                // The first opening shows minute 0 to match the whole-hour default; later openings
                // show the stored minute. The flag is set before the dialog appears, so a
                // cancelled opening also counts.
                if(isHadClick_start == false){
                    timePicker.setMinute(0);//显示整数时间
                } else {
                    timePicker.setMinute(Integer.parseInt(minute));
                }
                isHadClick_start = true;


                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(getString(R.string.dialog_title_qrcode_calendar_time_setting)).setIcon(android.R.drawable.ic_menu_recent_history);
                dialog.setView(timerView);
                dialog.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        int timeZone = TimeZone.getDefault().getRawOffset();
                        Logger.i(TAG,"timeZone-----"+timeZone);
                        int year_set = datePicker.getYear();
                        int month_set = datePicker.getMonth();
                        int day_set = datePicker.getDayOfMonth();

                        int hour_set =  timePicker.getHour();
                        int minute_set = timePicker.getMinute();
                        Logger.i(TAG,"year_set-----"+year_set);
                        Logger.i(TAG,"month_set-----"+month_set);
                        Logger.i(TAG,"day_set-----"+day_set);
                        Logger.i(TAG,"hour-----"+hour_set);
                        Logger.i(TAG,"minute-----"+minute_set);

                        //获取long的时间
                        Calendar c = Calendar.getInstance();
                        c.set(year_set, month_set, day_set, hour_set, minute_set, 0);

                        long longtime = c.getTimeInMillis();
                        Logger.i(TAG,"long timer-----"+longtime);
                        //zulu时间=本地时间-时区
                        long timer_set_z = longtime - TimeZone.getDefault().getOffset(longtime);
                        Logger.i(TAG,"timer_set_z-----"+timer_set_z);
                        String data_str_set = Utils.formatUTC(timer_set_z,"yyyyMMdd");
                        Logger.i(TAG,"data_str_set-----"+data_str_set);
                        String timer_str_set = Utils.formatUTC(timer_set_z,"HHmmss");
                        Logger.i(TAG,"timer_str_set-----"+timer_str_set);
                        dtstart = data_str_set+"T"+timer_str_set+"Z";
                        Logger.i(TAG,"dtstart----"+dtstart);

                        //更新时间
                        timeLongStart = longtime;
                        tv_start_time.setText(Utils.formatUTC(timeLongStart, getString(R.string.timer_format_1_str)));

                    }
                });
                // Cancel leaves dtstart, timeLongStart and the label unchanged.
                dialog.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                    }
                });

                dialog.create().show();
            }
        });



        //点击结束时间
        end_time_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Mirrors the start dialog but reads and writes timeLongEnd, dtend, tv_end_time
                // and isHadClick_end.
                final String year = Utils.formatUTC(timeLongEnd, "yyyy");
                final String mount = Utils.formatUTC(timeLongEnd, "MM");
                final String date = Utils.formatUTC(timeLongEnd, "dd");
                final String hour = Utils.formatUTC(timeLongEnd, "HH");
                final String minute = Utils.formatUTC(timeLongEnd, "mm");
                Logger.i(TAG,"year-----"+year);
                Logger.i(TAG,"mount-----"+mount);
                Logger.i(TAG,"date-----"+date);
                Logger.i(TAG,"hour-----"+hour);
                Logger.i(TAG,"minute-----"+minute);
                //对话框View
                View timerView = getLayoutInflater().inflate(R.layout.dialog_qrcode_timer, null);

                //对话框日期选择器
                final DatePicker datePicker = (DatePicker) timerView.findViewById(R.id.calendar_data);
                //对话框时间选择器
                final TimePicker timePicker = (TimePicker) timerView.findViewById(R.id.calendar_timer);

                datePicker.init(Integer.parseInt(year),(Integer.parseInt(mount)-1),Integer.parseInt(date),null);

                timePicker.setIs24HourView(true);//设置24小时制

                timePicker.setHour(Integer.parseInt(hour));//设置时
                // Minute 0 on the first opening of this view, the stored minute afterwards,
                // exactly as for the start time.
                if(isHadClick_end == false){
                    timePicker.setMinute(0);//显示整数时间
                } else {
                    timePicker.setMinute(Integer.parseInt(minute));
                }
                isHadClick_end = true;

                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(getString(R.string.dialog_title_qrcode_calendar_time_setting)).setIcon(android.R.drawable.ic_menu_recent_history);
                dialog.setView(timerView);
                dialog.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int timeZone = TimeZone.getDefault().getRawOffset();
                        Logger.i(TAG,"timeZone-----"+timeZone);
                        int year_set = datePicker.getYear();
                        int month_set = datePicker.getMonth();
                        int day_set = datePicker.getDayOfMonth();

                        int hour_set = timePicker.getHour();
                        int minute_set = timePicker.getMinute();
                        Logger.i(TAG,"year_set-----"+year_set);
                        Logger.i(TAG,"month_set-----"+month_set);
                        Logger.i(TAG,"day_set-----"+day_set);
                        Logger.i(TAG,"hour-----"+hour_set);
                        Logger.i(TAG,"minute-----"+minute_set);

                        //获取long的时间
                        Calendar c = Calendar.getInstance();
                        c.set(year_set, month_set, day_set, hour_set, minute_set, 0);
                        long longtime = c.getTimeInMillis();
                        Logger.i(TAG,"long timer-----"+longtime);
                        //zulu时间=本地时间-时区
                        long timer_set_z = longtime - TimeZone.getDefault().getOffset(longtime);
                        Logger.i(TAG,"timer_set_z-----"+timer_set_z);
                        String data_str_set = Utils.formatUTC(timer_set_z,"yyyyMMdd");
                        Logger.i(TAG,"data_str_set-----"+data_str_set);
                        String timer_str_set = Utils.formatUTC(timer_set_z,"HHmmss");
                        Logger.i(TAG,"timer_str_set-----"+timer_str_set);
                        // The new dtend is only used by the next create; a code already shown
                        // keeps the times it was encoded with.
                        dtend = data_str_set+"T"+timer_str_set+"Z";
                        Logger.i(TAG,"dtend----"+dtend);

                        //更新时间
                        timeLongEnd = longtime;
                        tv_end_time.setText(Utils.formatUTC(timeLongEnd, getString(R.string.timer_format_1_str)));
                    }
                });
                // Cancel leaves dtend, timeLongEnd and the end label unchanged.
                dialog.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                    }
                });
                dialog.create().show();

            }
        });

        viewlist_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the saved-code list, passing 4 as type_qrcode for ListQrcode to read.
                Intent open = new Intent(getActivity(), ListQrcode.class);
                open.putExtra("type_qrcode", 4);
                startActivity(open);
            }
        });

        mExpressContainer = view.findViewById(R.id.express_container);
        // The feed ad is built last, after all listeners are attached, and is only loaded in
        // onResume; 64 is passed through to it as given.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(), mExpressContainer, 64);

        return view;
    }



}
