package cn.galdefen.dualsignal;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.AdRewardBack;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.load.ShowInsertAd;
import cn.galdefen.dualsignal.ads.load.ShowInsertAndFull;
import cn.galdefen.dualsignal.list.NetWorkTrackBrowse;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.ShareUtils;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.File;
import java.util.HashMap;

/**
 * SIM1 tab (MainActivity page 0): the serving cell GoService reads each second, the SIM test
 * switch, save, report, data list, share and settings. NetWork2Fragment is the same page for SIM2.
 */
public class NetWorkFragment extends Fragment implements NetInfoListener {

    /**
     * MainActivity opens its permission dialog through this when the phone or location permission
     * is missing.
     */
    public interface OnPermListener {
        void onPerm();
    }

    private OnPermListener mOnPermListener;

    public void setOnPermListener(OnPermListener listener) {
        this.mOnPermListener = listener;
    }

    /** 1 for this tab, 2 for NetWork2Fragment. */
    protected int sim_slot = 1;

    private View view;
    private Switch network_test_switch;
    private final Handler handler = new Handler();
    private MyApplication myApp;
    private String DATABASENAME;
    private ProgressDialog pd;
    private ImageView mRecordingImage;
    private AlphaAnimation mRecordingImageAnimation;
    private TextView tv_datasave_network;
    private LinearLayout ll_dong_net_permission_phone_warn;
    private LinearLayout ll_dong_net_permission_location_warn;
    private LinearLayout ll_dong_net_permission_gps_switcher;
    private boolean canTrack = true;
    private boolean isPermAsked = false;
    private boolean ifPopAd_temp_P4 = false;
    GoService goService;

    // 实时信息文本，键为 networkinfo 的列名
    private static final String[] INFO_KEYS = {"netmode", "nettype", "operator", "arfcn", "band", "rsrp", "sinr",
            "rsrq", "pci", "ci", "tac", "latitude", "longitude"};
    private static final int[] INFO_IDS = {R.id.tv_netmode_info, R.id.tv_nettype_info, R.id.tv_operator_info,
            R.id.tv_arfcn_info, R.id.tv_band_info, R.id.tv_rsrp_info, R.id.tv_sinr_info, R.id.tv_rsrq_info,
            R.id.tv_pci_info, R.id.tv_ci_info, R.id.tv_tac_info, R.id.tv_latitude_info, R.id.tv_longitude_info};
    private final TextView[] infoViews = new TextView[INFO_IDS.length];

    // 各卡的追踪与广告编号：页面、暂停、保存、开关、分享库、分享CSV、会员、会员分享库、会员分享CSV
    private String trackPage() { return sim_slot == 1 ? ConstTracker.page_NetWorkFragment : ConstTracker.page_NetWork2Fragment; }
    private int adStopTest() { return sim_slot == 1 ? 96 : 98; }
    private int adSaveData() { return sim_slot == 1 ? 100 : 102; }
    private String trackSave() { return sim_slot == 1 ? ConstTracker.function_Net_NetWorkFragment_SaveData : ConstTracker.function_Net_NetWork2Fragment_SaveData; }
    private String trackSwitch() { return sim_slot == 1 ? ConstTracker.function_Net_NetworkFragment_test_switch : ConstTracker.function_Net_Network2Fragment_test_switch; }
    private String trackShareDb() { return sim_slot == 1 ? ConstTracker.function_NetWorkFragment_share_via_db : ConstTracker.function_NetWork2Fragment_share_via_db; }
    private String trackShareCsv() { return sim_slot == 1 ? ConstTracker.function_NetWorkFragment_share_via_csv : ConstTracker.function_NetWork2Fragment_share_via_csv; }
    private String payPage() { return sim_slot == 1 ? "89" : "140"; }
    private String payShareDb() { return sim_slot == 1 ? "90" : "141"; }
    private String payShareCsv() { return sim_slot == 1 ? "91" : "142"; }

    private String dbName() {
        return sim_slot == 1 ? myApp.getDbName() : myApp.getDbNameSIM2();
    }

    private String cacheHolder() {
        return getActivity().getFilesDir().getPath() + File.separator + (sim_slot == 1 ? Const.dBholder : Const.dBholderSIM2) + File.separator;
    }

    private String storeHolder() {
        return sim_slot == 1 ? Const.dbPathInStore : Const.dbPathInStoreSIM2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("NetWorkFragment", "NetWorkFragment onCreate() slot " + sim_slot);
        myApp = (MyApplication) getActivity().getApplication();
        goService = new GoService();
        if (sim_slot == 1) {
            goService.setNetInfoListener(this);
        } else {
            goService.setNetInfoListener2((NetInfoListener2) this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_network, container, false);

        ((TextView) view.findViewById(R.id.tv_network_sim_title)).setText(getString(R.string.network_sim_title_str, sim_slot));
        for (int i = 0; i < INFO_IDS.length; i++) {
            infoViews[i] = view.findViewById(INFO_IDS[i]);
        }

        network_test_switch = view.findViewById(R.id.network_test_switch);
        network_test_switch.setChecked(IfTest.networkTest(getActivity()));
        tv_datasave_network = view.findViewById(R.id.datasave_network_tv);
        mRecordingImage = view.findViewById(R.id.record_network_iv);

        // 权限与定位开关提示卡片
        ll_dong_net_permission_phone_warn = view.findViewById(R.id.ll_dong_net_permission_phone_warn);
        ll_dong_net_permission_location_warn = view.findViewById(R.id.ll_dong_net_permission_location_warn);
        ll_dong_net_permission_gps_switcher = view.findViewById(R.id.ll_dong_net_permission_gps_switcher);
        setLinkText(view.findViewById(R.id.warn_permission_phone_tv), R.string.warn_permission_phone_request_network_str,
                R.string.text_link_network_phone, new Runnable() {
                    @Override
                    public void run() {
                        // The result reaches MainActivity with request code 12.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 12);
                    }
                });
        setLinkText(view.findViewById(R.id.warn_permission_location_tv), R.string.warn_permission_location_request_network_str,
                R.string.text_link_network_location, new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 13);
                    }
                });
        setLinkText(view.findViewById(R.id.warn_permission_gps_switcher_tv), R.string.warn_permission_network_switcher_request_str,
                R.string.text_link_network_switcher, new Runnable() {
                    @Override
                    public void run() {
                        getActivity().startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
                        MyApplication.get().setAd_run_time(0);
                    }
                });

        view.findViewById(R.id.ll_dong_vip_banner).setVisibility(View.GONE);
        view.findViewById(R.id.btn_vip_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadPayOrCheckin.load(getActivity(), payPage());
            }
        });
        view.findViewById(R.id.btn_vip_ad_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAdRequestPage.load(getActivity());
            }
        });

        //设置闪烁圆点动画
        mRecordingImageAnimation = new AlphaAnimation(1.0f, 0.0f);
        mRecordingImageAnimation.setDuration(1250);
        mRecordingImageAnimation.setInterpolator(new LinearInterpolator());
        mRecordingImageAnimation.setRepeatCount(Animation.INFINITE);
        mRecordingImageAnimation.setRepeatMode(Animation.REVERSE);

        if (!IfTest.networkTest(getActivity())) {
            setPauseRecordingState();
        }

        //查看报告
        view.findViewById(R.id.viewreport_network_btn_ll).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DATABASENAME = dbName();
                String cachePath = cacheHolder() + DATABASENAME;
                String storePath = storeHolder() + DATABASENAME;
                if (DATABASENAME != null && Utils.fileIsExists(cachePath)) {
                    openReport("db_from_now", cachePath);
                } else if (DATABASENAME != null && Utils.fileIsExists(storePath)) {
                    openReport("db_from_history", storePath);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.NoDB), Toast.LENGTH_LONG).show();
                }
            }
        });

        // 测试开关
        network_test_switch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (network_test_switch.isChecked()) {
                    if (!Utils.isOPen(getActivity())) {
                        network_test_switch.setChecked(false);
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_checkbox_shake);
                        ll_dong_net_permission_gps_switcher.startAnimation(shake);
                        Toast.makeText(getActivity(), getString(R.string.toast_premission_network_switcher_str), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (IfTest.networkTest_checkPermission(getActivity())) {
                        setResumeRecordingState();
                        PrefXML.putPref(getActivity(), Const.mysetting, getString(R.string.setting_network_iftest_key), getString(R.string.setting_networkiftest_on));
                        TrackManager.track(trackSwitch(), ConstTracker.tracker_Open);
                    } else {
                        network_test_switch.setChecked(false);
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_checkbox_shake);
                        ll_dong_net_permission_phone_warn.startAnimation(shake);
                        Toast.makeText(getActivity(), getString(R.string.toast_premission_request_network_str), Toast.LENGTH_LONG).show();
                        if (mOnPermListener != null) {
                            mOnPermListener.onPerm();
                        }
                    }
                } else {
                    // Stopping asks first; only Yes stops the test.
                    network_test_switch.setChecked(true);
                    new androidx.appcompat.app.AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.dialog_title_if_stop))
                            .setMessage(getString(R.string.dialog_message_network_if_stop))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    TrackManager.track(trackSwitch(), ConstTracker.tracker_Close);
                                    ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                    if (ifPopAd_temp_P4) {
                                        ShowInsertAd.showInsertVideoStatic(getActivity(), adStopTest(), null);
                                    }
                                    setPauseRecordingState();
                                    handler.removeCallbacks(reTestTask);
                                    PrefXML.putPref(getActivity(), Const.mysetting, getString(R.string.setting_network_iftest_key), getString(R.string.setting_networkiftest_off));
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    network_test_switch.setChecked(true);
                                }
                            })
                            .show();
                }
            }
        });

        // 数据列表
        view.findViewById(R.id.datalist_network_btn_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NetWorkTrackBrowse.class);
                intent.putExtra("sim_slot", sim_slot);
                startActivity(intent);
            }
        });

        // 设置
        view.findViewById(R.id.settings_network_btn_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), sim_slot == 1 ? SettingFragment.class : SettingFragmentSIM2.class));
            }
        });

        // 保存数据：结束当前文件，开始新文件
        view.findViewById(R.id.datasave_network_btn_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecording()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.stop_infos_toast), Toast.LENGTH_LONG).show();
                    return;
                }
                ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                String dg_message = getString(R.string.dialog_message_if_save);
                if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4 && !isPaid() && !Utils.is_remove_ad(getActivity())) {
                    dg_message = getString(R.string.dialog_message_if_save_ad);
                }
                new androidx.appcompat.app.AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.dialog_title_if_save))
                        .setMessage(dg_message)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(getString(R.string.save_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                pd = new ProgressDialog(getActivity());
                                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                pd.setTitle(getString(R.string.refreshDialogTitle));
                                pd.setMessage(getString(R.string.refresh2DialogDisc));
                                pd.setIcon(R.mipmap.ic_launcher);
                                pd.setCancelable(true);
                                pd.setCanceledOnTouchOutside(false);
                                pd.show();
                                tv_datasave_network.setText(getString(R.string.ing_saving));
                                TrackManager.track(trackSave(), ConstTracker.tracker_Open);
                                if (ifPopAd_temp_P4) {
                                    ShowInsertAndFull.showInsertAndFullStatic(getActivity(), adSaveData(), getString(R.string.ing_saving_ad_toast));
                                }
                                // GoService closes this slot's file; its next reading opens a new one.
                                Intent intent = new Intent(getActivity(), GoService.class);
                                intent.putExtra("save_slot", sim_slot);
                                getActivity().startService(intent);
                                handler.postDelayed(reTestTask, 3000);
                            }
                        })
                        .setNegativeButton(getString(R.string.save_no), null)
                        .show();
            }
        });

        // 分享数据：数据库或CSV
        view.findViewById(R.id.sharedata_network_btn_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout share_dialog_ll = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogsharedatanetwork, null);
                RadioButton rb_share_via_db = share_dialog_ll.findViewById(R.id.rb_share_network_via_db);
                RadioButton rb_share_via_csv = share_dialog_ll.findViewById(R.id.rb_share_network_via_csv);
                TextView tv_share_ad_dialog = share_dialog_ll.findViewById(R.id.tv_share_ad_dialog);
                int value_ad_reward = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                boolean showAdHint = ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4 && value_ad_reward != 1
                        && !isPaid() && !Utils.is_remove_ad(getActivity());
                tv_share_ad_dialog.setVisibility(showAdHint ? View.VISIBLE : View.GONE);

                new androidx.appcompat.app.AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.dialog_popup_select_share_mothod))
                        .setIcon(android.R.drawable.ic_menu_share)
                        .setView(share_dialog_ll)
                        .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DATABASENAME = dbName();
                                String path = cacheHolder() + DATABASENAME;
                                if (DATABASENAME == null || !Utils.fileIsExists(path)) {
                                    path = storeHolder() + DATABASENAME;
                                }
                                if (DATABASENAME == null || !Utils.fileIsExists(path)) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.NoDB), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                final String dbPath = path;
                                if (rb_share_via_db.isChecked()) {
                                    TrackManager.track(trackShareDb(), ConstTracker.tracker_Open);
                                    shareStep("key0007", payShareDb(), true, new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.shareFile(getActivity(), dbPath, getString(R.string.sharedbtitle));
                                        }
                                    });
                                } else if (rb_share_via_csv.isChecked()) {
                                    TrackManager.track(trackShareCsv(), ConstTracker.tracker_Open);
                                    shareStep("key0008", payShareCsv(), false, new Runnable() {
                                        @Override
                                        public void run() {
                                            new viewDataToCVSTask().execute(dbPath, DATABASENAME);
                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
            }
        });

        // Resets the reward flag the share dialog and changeAny read, as the GPS tab does.
        PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
        return view;
    }

    private boolean isPaid() {
        int isGooglePHP_vip = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
        return isGooglePHP_vip == 1 || isGooglePHP_vip == 2 || isGooglePHP_vip == 3;
    }

    /**
     * The share's gates, as on the GPS tab: the free count under quotaKey (15 for level 1, 3 for
     * level 2) opens the paywall; paid members share at once; otherwise changeAny decides whether a
     * reward ad comes first. A database share asks once more before sharing.
     */
    private void shareStep(final String quotaKey, final String payCode, boolean confirm, final Runnable share) {
        int ad_level = Utils.get_ad_level(getActivity());
        int ava_level = Utils.get_ava_level(getActivity());
        int point = (int) PrefXML.getPref(getContext(), "isGooglePoint", quotaKey, 0);
        boolean ifVip = (ava_level == 1 && point >= 15) || (ava_level == 2 && point >= 3);
        if (ifVip && ad_level != 0) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.str_vip_banner_probation_end))
                    .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            LoadPayOrCheckin.load(getActivity(), payCode);
                        }
                    })
                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back), null)
                    .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            ShowAdRequestPage.load(getActivity());
                        }
                    })
                    .show();
            return;
        }
        final Runnable shareCounted = new Runnable() {
            @Override
            public void run() {
                if (isPaid()) {
                    share.run();
                    ToolsServer.addUseCount(getContext(), quotaKey);
                    return;
                }
                int result = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                if (result == 0 && isShowAd.isReWardAdInMenu(getActivity()) && ifPopAd_temp_P4) {
                    AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 4);
                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                        @Override
                        public void onReward(int adWhat, boolean value) {
                            if (adWhat == 2) {
                                if (value) {
                                    share.run();
                                    ToolsServer.addUseCount(getContext(), quotaKey);
                                } else {
                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                    DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_share_failed_btn),
                                            getString(R.string.toast_ad_no_reward), R.drawable.pay_failed,
                                            getString(R.string.payfor_dialog_close_btn), null);
                                }
                            }
                        }
                    });
                    adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                } else if (result == 0 || result == 1) {
                    share.run();
                    ToolsServer.addUseCount(getContext(), quotaKey);
                }
            }
        };
        if (!confirm) {
            shareCounted.run();
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.sharedbtitle))
                .setMessage(getString(sim_slot == 1 ? R.string.dialog_share_db_network : R.string.dialog_share_db_network_sim2))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        shareCounted.run();
                    }
                })
                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), null)
                .show();
    }

    private void openReport(String from, String path) {
        Intent intent = new Intent(getActivity(), ViewReport.class);
        intent.putExtra("db_from", from);
        intent.putExtra("db_name", DATABASENAME);
        intent.putExtra("db_path", path);
        startActivity(intent);
    }

    /** Colours the link text inside the warning and makes it run onClick. */
    private void setLinkText(TextView textView, int textRes, int linkRes, final Runnable onClick) {
        String text = getString(textRes);
        String link = getString(linkRes);
        int start = text.indexOf(link);
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)),
                start, start + link.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.purple_700, null));
            }
        }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ss);
    }

    private final Runnable reTestTask = new Runnable() {
        @Override
        public void run() {
            tv_datasave_network.setText(getString(R.string.recording_state));
            tv_datasave_network.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
            DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_savedata_title), getString(R.string.toast_savedata_message),
                    R.drawable.pay_success, getString(R.string.payfor_dialog_close_btn), null);
            if (pd != null) {
                pd.dismiss();
            }
        }
    };

    private boolean isRecording() {
        return getString(R.string.recording_state).equals(tv_datasave_network.getText().toString());
    }

    private void showRecording() {
        network_test_switch.setChecked(true);
        network_test_switch.setText(getString(R.string.menu_option_test_switch));
        network_test_switch.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_datasave_network.setText(getString(R.string.recording_state));
        tv_datasave_network.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_record_color, null));
        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_recording, null));
        mRecordingImage.startAnimation(mRecordingImageAnimation);
    }

    /** Starts the SIM test: GoService records both SIMs and pushes each reading here. */
    private void setResumeRecordingState() {
        showRecording();
        getActivity().startService(new Intent(getActivity(), GoService.class));
    }

    /** Stops GoService and shows every value as not available. */
    private void setPauseRecordingState() {
        network_test_switch.setChecked(false);
        network_test_switch.setText(getString(R.string.menu_option_test_switch_off));
        network_test_switch.setTextColor(Color.RED);
        mRecordingImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stop, null));
        tv_datasave_network.setText(getString(R.string.stop_state));
        tv_datasave_network.setTextColor(Color.RED);
        mRecordingImage.clearAnimation();
        getActivity().stopService(new Intent(getActivity(), GoService.class));
        for (TextView tv : infoViews) {
            tv.setText(Const.String_NA_Char);
        }
    }

    @Override
    public void onNetInfoReceived(HashMap<String, String> netinfoList) {
        if (getActivity() == null || view == null) {
            return;
        }
        if (netinfoList.get("nosim") != null) {
            for (TextView tv : infoViews) {
                tv.setText(Const.String_NA_Char);
            }
            infoViews[0].setText(getString(R.string.network_no_sim_str));
            return;
        }
        for (int i = 0; i < INFO_KEYS.length; i++) {
            String value = netinfoList.get(INFO_KEYS[i]);
            if (value == null || value.equals(GoService.OUT_OF_SERVICE)) {
                value = i == 0 && value != null ? getString(R.string.networktpe_value_out_of_service) : Const.String_NA_Char;
            } else if (INFO_KEYS[i].equals("rsrp")) {
                value = value + " dBm";
            } else if (INFO_KEYS[i].equals("sinr") || INFO_KEYS[i].equals("rsrq")) {
                value = value + " dB";
            }
            infoViews[i].setText(value);
        }
    }

    @Override
    public void onResume() {
        if (canTrack) {
            TrackManager.track(trackPage(), ConstTracker.tracker_Enter);
            canTrack = false;
        }
        boolean hasPerm = IfTest.networkTest_checkPermission(getActivity());
        ll_dong_net_permission_gps_switcher.setVisibility(Utils.isOPen(getActivity()) ? View.GONE : View.VISIBLE);
        ll_dong_net_permission_phone_warn.setVisibility(IfTest.checkPermission_phone(getActivity()) ? View.GONE : View.VISIBLE);
        ll_dong_net_permission_location_warn.setVisibility(IfTest.checkPermission_location(getActivity()) ? View.GONE : View.VISIBLE);
        if (Utils.isOPen(getActivity()) && hasPerm && IfTest.networkTest(getActivity())) {
            showRecording();
        } else {
            setPauseRecordingState();
        }
        // The permission flow starts once per tab instance.
        if (!hasPerm && !isPermAsked && mOnPermListener != null) {
            isPermAsked = true;
            mOnPermListener.onPerm();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (!canTrack) {
            TrackManager.track(trackPage(), ConstTracker.tracker_Exit);
            canTrack = true;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(reTestTask);
        super.onDestroy();
    }

    /** Writes the recording's networkinfo rows to a CSV under Const.dBholdercsv, then shares it. */
    private class viewDataToCVSTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(strings[0], null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.query("networkinfo", null, null, null, null, null, null);
            String csv_name = strings[1].substring(0, strings[1].lastIndexOf(".")) + "_" + System.currentTimeMillis() + ".csv";
            String csv_path = MyApplication.get().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            new File(csv_path).mkdirs();
            ShareUtils.dbNetToCSV(MyApplication.get(), cursor, csv_path, csv_name);
            db.close();
            return csv_path + csv_name;
        }

        @Override
        protected void onPostExecute(String csvFile) {
            // The screen may be gone by now; the file stays in the CSV folder.
            if (getActivity() == null) {
                return;
            }
            Utils.shareFile(getActivity(), csvFile, getString(R.string.sharecsvtitle));
        }
    }
}
