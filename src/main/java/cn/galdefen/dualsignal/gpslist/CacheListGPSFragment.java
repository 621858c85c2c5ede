/*
 * Lists the GPS recording databases kept in the app's private GPS folder, newest first. From a
 * per-row menu the user can open, map, save to shared storage, share as a database or as CSV,
 * rename or delete a recording; from a selection bar the user can save or delete several at once.
 * refreshListTask rebuilds dataList through getDataListNew, which also sorts old files into
 * delList and delImmedList by the value Utils.getWarnDelStr returns, and then wires the list
 * listeners. Deletion threads report back through FHandler message codes, while save threads post
 * back with runOnUiThread. The static isShow flag marks selection mode, and its exit paths reset
 * it together with selectList, the item flags and the bottom bar.
 */
package cn.galdefen.dualsignal.gpslist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ViewDataGPS;
import cn.galdefen.dualsignal.ViewReportGPS;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.AdRewardBack;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.onAdFeedListener;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;
import cn.galdefen.dualsignal.list.MyAdapterInCache;
import cn.galdefen.dualsignal.map.TrackerActivity;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.ShareUtils;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.fragmentback.BackHandlerHelper;
import cn.galdefen.dualsignal.tools.fragmentback.FragmentBackHandler;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;
import cn.galdefen.dualsignal.view.QuestUpdateAlertDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CacheListGPSFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CacheListGPSFragment extends Fragment implements FragmentBackHandler, MyAdapterInCache.OnShowItemClickListener{
    private static final String TAG = "CacheListGPSFragment";
    /**
     * Fields of the rename dialog. They are bound afresh each time the rename branch of the row
     * menu inflates its layout, and that dialog's OK button reads them.
     */
    private EditText et_dialogrename_city;
    private EditText et_dialogrename_loc;
    private EditText ed_dialogrename_timer;
    private EditText et_dialogrename_operator;
    private EditText et_dialogrename_comment;
    /**
     * Refreshed from OldCodeReNormal.ifPopAd(4) each time the database-share or CSV-share dialog
     * is built. It is one of the conditions that picks the ad-mentioning message or shows the ad
     * label in those dialogs.
     */
    private boolean ifPopAd_temp_P4 = false;
    /**
     * 是否第一次进入获取数据列表
     */
    private boolean isFirstEnter = true;
    private static final int CODE_REQUEST_PERMISSION_READWRITE = 5;
    /**
     * Root of the inflated layout. showOpervate looks up the bottom-bar container through it, so
     * it must be set in onCreateView before selection mode can start.
     */
    private View view;
    /**
     * Container and bar view used by showOpervate and dismissOperate. opreateView stays null until
     * selection mode is first entered, which is why dismissOperate checks it before removing
     * anything.
     */
    private LinearLayout rootView;
    private LinearLayout opreateView;
    /**
     * Rows shown by the adapter, newest file first. Positions the list view reports index straight
     * into this list, so any change to it is followed by notifyDataSetChanged.
     */
    private List<ItemBean> dataList;
    /**
     * Items the user has ticked in selection mode. onShowItemClick and the select-all button add
     * to it, contains() checks keep out duplicates, and the bulk save and delete actions walk it.
     */
    private List<ItemBean> selectList;
    /**
     * Both lists receive every listed file whose Utils.getWarnDelStr value is 15 or more. delList
     * is what the back-press prompt offers to delete; delImmedList is what gets deleted without a
     * prompt on the first load after that prompt was left unanswered.
     */
    private List<ItemBean> delList;
    private List<ItemBean> delImmedList;
    /**
     * Parallel arrays sized to the file count and indexed like the sorted file array in
     * getDataListNew. When a recording is running, the skipped entries stay null.
     */
    private String[] names;//保存的文件名称集合
    private String[] paths;//保存的文件路径集合
    private String[] sizes;//保存的文件大小集合
    private int[] warndeltimers;
    private MyAdapterInCache adapter;
    private TextView emptyView;
    private TextView tv_warn_dong;
    /**
     * Static, so one value is shared by every instance of this fragment. True means checkboxes are
     * showing and the bottom bar is attached; onResume, onDestroy, the back button, the bar and
     * the delete handler all reset it, so a new instance does not start in selection mode.
     */
    private static boolean isShow = false;
    /**
     * Folder path and File for the GPS databases under the app's private files directory, built
     * once in onCreateView and listed by getDataListNew.
     */
    private String dBPath;
    private File dbDir;
    /**
     * Name of the database the application reports for GPS recording. While a recording is
     * running, getDataListNew leaves this file and its side files off the list.
     */
    private String DATABASENAME;
    /**
     * FHandler created in onCreateView on the main thread, so the messages worker threads post to
     * it are handled on the main thread, where the list and adapter may be touched.
     */
    private Handler showhandler;
    private MyApplication myApp;
    /**
     * Host activity cast in onAttach; onResume asks it to show an ad.
     */
    private onAdFeedListener mOnAdFeedListener;

    public CacheListGPSFragment() {
        // Required empty public constructor
    }

    /**
     * Requires the host activity to implement onAdFeedListener. Attaching to any other host throws
     * at once, so onResume can rely on the listener being set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onAdFeedListener) {
            mOnAdFeedListener = (onAdFeedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement onAdFeedListener");
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CacheListGPSFragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    private static final String ARG_PARAM2 = "param2";
    private String mParam2;
    /**
     * Stores the two strings as arguments so they survive re-creation of the fragment; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static CacheListGPSFragment newInstance(String param1, String param2) {
        CacheListGPSFragment fragment = new CacheListGPSFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment came from newInstance; without them both
        // parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_cachelist_gps, container, false);
        // The empty view is shown by the ListView whenever the adapter has no rows, including
        // while refreshListTask has the adapter detached.
        cachelistview = (ListView)view.findViewById(R.id.cachelist_gps);
        emptyView = (TextView) view.findViewById(R.id.noListData_datalist_gps);
        cachelistview.setEmptyView(emptyView);

        // All four lists are created once per view; later refreshes only clear and refill them.
        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        delList = new ArrayList<>();
        delImmedList = new ArrayList<>();

        // The path ends with a separator, so a file name can be appended directly.
        dBPath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator;
        dbDir = new File(dBPath);

        myApp = (MyApplication)getActivity().getApplication();
        DATABASENAME = myApp.getDbNameGps();

        Logger.i(TAG,"getActivity() -----"+getActivity());
        // Receives dataList; every later change to that list is followed by
        // adapter.notifyDataSetChanged.
        adapter = new MyAdapterInCache(dataList, getActivity());
        showhandler = new CacheListGPSFragment.FHandler(getActivity());

        tv_warn_dong = (TextView)view.findViewById(R.id.tv_warn_dong);
        // Visibility of the warning line comes from a stored flag that defaults to true, so it
        // shows until the user turns it off through the link inside it.
        boolean ifshow_delwarntext = (Boolean) PrefXML.getPref(getActivity(), "xml_bridge",
                "xml_bridge_cachelistGPSfragment_del_warn_text_ifshow_key", true);
        Logger.i(TAG,"ifshow_delwarntext-----"+ifshow_delwarntext);
        if(ifshow_delwarntext){
            tv_warn_dong.setVisibility(View.VISIBLE);
        }else{
            tv_warn_dong.setVisibility(View.GONE);
        }
        String str = this.getResources().getString(R.string.network_cachelist_warn_tv);
        String clickTxt = this.getResources().getString(R.string.text_link_key9);
        // Start of the link text inside the warning string. The link text has to occur in the
        // warning string, since both spans below use this index and the link's length.
        int startIndex = str.indexOf(clickTxt);
        SpannableString spStr = new SpannableString(str);
        // 设置文字颜色
        spStr.setSpan(new ForegroundColorSpan(
                        ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)), startIndex,
                startIndex + clickTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Clickable part of the warning line. A click asks for confirmation; only the positive
        // button hides the line.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) { /*响应事件*/
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.cachelist_dialog_title_warn_close_str))
                        .setMessage(getString(R.string.cachelist_dialog_message_warn_close_str))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(getString(R.string.cachelist_dialog_warn_close_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tv_warn_dong.setVisibility(View.GONE);
                                // Stores false under the same key onCreateView reads, so the
                                // warning stays hidden on every later view creation.
                                PrefXML.putPref(getActivity(), "xml_bridge",
                                        "xml_bridge_cachelistGPSfragment_del_warn_text_ifshow_key", false);
                            }
                        })
                        .setNegativeButton(getString(R.string.cachelist_dialog_warn_close_back_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) { /* 改变文字颜色 */
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
            }
        };

        // Applied over the same range as the color span, so the colored text is what responds to
        // taps.
        spStr.setSpan(span, startIndex, startIndex + clickTxt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod a TextView does not pass touches to its ClickableSpan, and
        // the link would do nothing.
        tv_warn_dong.setMovementMethod(LinkMovementMethod.getInstance());
        tv_warn_dong.setText(spStr);

        return view;
    }

    /**
     * Logs page entry, then either leaves selection mode or reloads the list, then requests an ad
     * from the host.
     */
    @Override
    public void onResume() {
        TrackManager.track(ConstTracker.page_CacheListFragment_GPS, ConstTracker.tracker_Enter);
        // Coming back while in selection mode only clears the ticks and hides the bar; the list is
        // not reloaded.
        if (isShow){
            selectList.clear();
            for (ItemBean b : dataList){
                b.setChecked(false);
                b.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
        }else{
            // Otherwise the list is rebuilt. The notify call runs right after the task starts, so
            // the new rows appear only when onPostExecute reattaches the adapter.
            dataList.clear();
            new refreshListTask().execute("");
            adapter.notifyDataSetChanged();
        }
        // 请求广告显示
        if (mOnAdFeedListener != null) {
            mOnAdFeedListener.showAd(0);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Resets selection mode on the way out. Because isShow is static, leaving it true would
        // make the next instance open with checkboxes expected.
        TrackManager.track(ConstTracker.page_CacheListFragment_GPS, ConstTracker.tracker_Exit);
        if (isShow) {
            selectList.clear();
            for (ItemBean b : dataList){
                b.setChecked(false);
                b.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
        }
        super.onDestroy();
    }

    /**
     * Reloads the file list. doInBackground empties the four lists and refills them through
     * getDataListNew; onPostExecute runs the pending expired-file cleanup, reattaches the adapter
     * and wires the click and long-click listeners. It is started from onResume and after each
     * save or rename.
     */
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            // Detached while the lists are rebuilt off the main thread; onPostExecute sets it again.
            cachelistview.setAdapter(null);
        }

        //String... params两个..符号，故可以传递多个参数。
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            // Selection is dropped on every reload, since the rebuilt rows are new ItemBean
            // objects that the old selectList entries would not match.
            selectList.clear();
            dataList.clear();
            delList.clear();
            delImmedList.clear();
            // The returned list stays empty; the results travel through dataList, delList and
            // delImmedList.
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

            getDataListNew();
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
            super.onPostExecute(list);

            //上次退出时弹出了清除提示但未清除，则首次进入时直接删除过期文件
            boolean ifpopup = (Boolean) PrefXML.getPref(getActivity(), "xml_bridge",
                    "xml_bridge_cachelistGpsfragment_del_warn_ifpopup_key", false);
            // The cleanup without a prompt runs only on the first load of this instance, only when
            // that flag is set, and only when there are files at or above the threshold. Example:
            // 3 old files plus the flag set on first entry, and all 3 are deleted without asking.
            if (isFirstEnter && ifpopup && (delImmedList != null && delImmedList.size() > 0)) {
                new Thread() {
                    public void run() {
                        // The flag is reset before deleting, so the next instance does not repeat
                        // the cleanup.
                        PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_cachelistGpsfragment_del_warn_ifpopup_key", false);
                        for (int i = 0; i < delImmedList.size(); i++) {
                            File file1 = new File(delImmedList.get(i).getPath());
                            file1.delete();
                        }
                        Message message = Message.obtain();
                        // Code 5 makes FHandler remove the deleted items from dataList and delList
                        // and empty delImmedList on the main thread.
                        message.what = 5;
                        message.obj = "AA";
                        showhandler.sendMessage(message);
                    }
                }.start();
            }
            // Later refreshes in this instance, such as after a save or rename, skip the cleanup.
            isFirstEnter = false;
            cachelistview.setAdapter(adapter);
            // Registers this fragment with the adapter, so onShowItemClick keeps selectList in
            // step with the ticks.
            adapter.setOnShowItemClickListener(CacheListGPSFragment.this);
            // A long press enters selection mode: every row shows its checkbox, the bottom bar
            // appears and further long presses are turned off. Returning true consumes the press,
            // so no item click follows; while already in selection mode it returns false.
            cachelistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isShow) {
                        return false;
                    } else {
                        isShow = true;
                        for (ItemBean b : dataList) {
                            b.setShow(true);
                        }
                        adapter.notifyDataSetChanged();
                        showOpervate();
                        cachelistview.setLongClickable(false);
                        return true;
                    }
                }
            });
            // In selection mode a tap toggles the row's tick; otherwise it opens a menu of actions
            // for that database file.
            cachelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                    if (isShow) {
                        ItemBean itemBean = dataList.get(position);
                        // Only the item flag changes here; selectList is updated by
                        // onShowItemClick through the adapter.
                        if (itemBean.isChecked()) {
                            itemBean.setChecked(false);
                        } else {
                            itemBean.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        final File file = new File(dataList.get(position).getPath());
                        // Text after the last dot, lowercased. Example: "Trip.DB" gives "db" and
                        // opens the menu, while "trip.csv" gives "csv" and only shows a toast.
                        String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
                        if (!end.equals("db")) {
                            Toast.makeText(getActivity(), getString(R.string.toast_select_file_notsupport_str), Toast.LENGTH_LONG).show();
                        } else {
                            final String db_name = file.getName();
                            // File name without its extension. It is the menu title and the text
                            // the rename dialog starts with.
                            final String nameAll = db_name.substring(0, db_name.lastIndexOf("."));//去除文件后缀的数据库名称
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                            builder.setTitle(db_name.substring(0, db_name.lastIndexOf(".")));
                            builder.setItems(getResources().getStringArray(R.array.ItemArrayInDataListCache), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, final int which) {
                                    // which is the index of the chosen entry in
                                    // ItemArrayInDataListCache: 0 report, 1 track map, 2 data
                                    // view, 3 save to phone, 4 share database, 5 share CSV, 6
                                    // rename, 7 delete.
                                    if (which == 0) {
                                        //查看数据库
                                        String name = new File(dataList.get(position).getPath()).getName();
                                        // Each branch rebuilds the path from the private GPS
                                        // folder and the file name, the same folder getDataListNew
                                        // listed.
                                        String path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + name;
                                        Intent i=new Intent(getActivity(),ViewReportGPS.class);
                                        i.putExtra("db_from", "db_from_history");
                                        // 存放数据
                                        i.putExtra("db_name", name);
                                        i.putExtra("db_path",path);
                                        startActivity(i);
                                    } else if (which == 1) {
                                        //查看轨迹
                                        int if_googlemap_index = (Integer)PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_map_param", -1);
                                        if(if_googlemap_index == 0){
                                            boolean ifUpSwViaMap = (Boolean) PrefXML.getPref(getActivity(), "xml_bridge",
                                                    "xml_bridge_sw_update_ifUpSwViaMap_key", false);
                                            if (ifUpSwViaMap){
                                                QuestUpdateAlertDialog.showAlertDialogViaMap(getActivity());
                                            }else{
                                                Toast.makeText(getActivity(), getString(R.string.toast_no_track_map), Toast.LENGTH_LONG).show();
                                            }
                                        }else{
                                            String name = new File(dataList.get(position).getPath()).getName();
                                            String path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + name;
                                            // Opens the track map for this database; map_open_type
                                            // 5 is the value this screen passes.
                                            Intent i = new Intent(getActivity(), TrackerActivity.class);
                                            // 存放数据
                                            i.putExtra("db_name", name);
                                            i.putExtra("db_path", path);
                                            i.putExtra("map_open_type", 5);
                                            startActivity(i);
                                        }
                                    } else if (which == 2) {
                                        //查看数据
                                        String name = new File(dataList.get(position).getPath()).getName();
                                        String path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + name;
                                        Intent i = new Intent(getActivity(), ViewDataGPS.class);
                                        // 存放数据
                                        i.putExtra("db_name", name);
                                        i.putExtra("db_path", path);
                                        startActivity(i);//传递数据
                                    } else if (which == 3) {
                                        //保存到手机
                                        TrackManager.track(ConstTracker.function_GPS_CacheListGPSFragment_Save, ConstTracker.tracker_Open);
                                        // Save gate. Level 0 always passes, level 1 passes while
                                        // the stored counter under key0011 is below 15, level 2
                                        // while it is below 3, and any other level passes.
                                        // Example: level 2 with a counter of 3 fails, so the
                                        // upgrade dialog appears unless the ad level is 0.
                                        int ava_level = Utils.get_ava_level(getActivity());
                                        boolean if_click = false;
                                        if(ava_level == 0){
                                            if_click = true;
                                        }else if(ava_level == 1){
                                            Integer persistent_number_temp = (Integer) PrefXML.getPref(getContext(), "isGooglePoint",
                                                    "key0011", 0);
                                            if(persistent_number_temp < 15){
                                                if_click = true;
                                            }
                                        }else if(ava_level == 2){
                                            Integer persistent_number_temp = (Integer) PrefXML.getPref(getContext(), "isGooglePoint",
                                                    "key0011", 0);
                                            if(persistent_number_temp < 3){
                                                if_click = true;
                                            }
                                        }else{
                                            if_click = true;
                                        }
                                        int ad_level = Utils.get_ad_level(getActivity());
                                        // A failed gate blocks the action only when the ad level
                                        // is not 0; with ad level 0 the save dialog shows anyway.
                                        if (!if_click && ad_level != 0) {
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                    .setMessage(getString(R.string.dialog_message_savedata_vip_str))
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Opens the payment or check-in page with code 103,
                                                            // the code the bulk save in the bottom bar also
                                                            // uses.
                                                            LoadPayOrCheckin.load(getActivity(), "103");
                                                        }
                                                    }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The neutral button opens the ad request page, with
                                                    // a label supplied by Utils.StrNeutralButton.
                                                    ShowAdRequestPage.load(getActivity());
                                                }
                                            }).show();
                                        } else {
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.dialog_title_stored_str))
                                                    .setMessage(getString(R.string.dialog_message_datalistcache_gps_str))
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.dialog_btn_datalistcache_save_str), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Copying the file runs off the main thread; the
                                                            // result comes back through runOnUiThread.
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Uri resultsUri_db;
                                                                    // Below Android 10 the target is a plain file under
                                                                    // Const.dbPathInStoreGPS. From Android 10 on, a
                                                                    // MediaStore entry is inserted under
                                                                    // Downloads/Const.holder/Const.dBholderGps, and the
                                                                    // copy is written to the Uri the insert returns.
                                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){    //<29,OK
                                                                        // The target name is the item's getMsg() value plus
                                                                        // ".db".
                                                                        File target = new File(Const.dbPathInStoreGPS + dataList.get(position).getMsg() + ".db");
                                                                        resultsUri_db = Uri.fromFile(target);
                                                                    }else {
                                                                        ContentResolver contentResolver = getActivity().getContentResolver();
                                                                        ContentValues values = new ContentValues();
                                                                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, dataList.get(position).getMsg() + ".db");
                                                                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + Const.holder + File.separator + Const.dBholderGps + File.separator);
                                                                        resultsUri_db = contentResolver.insert(MediaStore.Files.getContentUri("external"), values);

                                                                    }
                                                                    // The private copy is deleted only when the copy
                                                                    // reports success, so a failed save leaves the
                                                                    // recording in the list.
                                                                    final boolean if_access = Utils.copyFilesURL(getActivity(),dataList.get(position).getPath(), resultsUri_db);
                                                                    if (if_access)
                                                                    new File(dataList.get(position).getPath()).delete();
                                                                    getActivity().runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The list is reloaded in either case. addUseCount
                                                                            // is passed key0011, the key the save gate reads,
                                                                            // and the success toast appears only when the copy
                                                                            // worked.
                                                                            dataList.clear();
                                                                            new CacheListGPSFragment.refreshListTask().execute("");
                                                                            ToolsServer.addUseCount(getContext(), "key0011");
                                                                            if (if_access)
                                                                                Toast.makeText(getContext(), getString(R.string.toast_saved_successfully), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                                }
                                                            }).start();

                                                        }
                                                    })
                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    }).show();
                                        }
                                    } else if (which == 4) {
                                        //分享数据库
                                        TrackManager.track(ConstTracker.function_CacheListGPSFragment_share_via_db, ConstTracker.tracker_Open);
                                        //分享前分析是否allow_ad
                                        int ad_level = Utils.get_ad_level(getActivity());
                                        boolean if_click_shared = false;
                                        int ava_level = Utils.get_ava_level(getActivity());
                                        if(ava_level == 0){
                                            if_click_shared = true;
                                        }else if(ava_level == 1){
                                            Integer persistent_number_temp = (Integer) PrefXML.getPref(getContext(), "isGooglePoint",
                                                    "key0012", 0);
                                            if(persistent_number_temp < 15){
                                                if_click_shared = true;
                                            }
                                        }else if(ava_level == 2){
                                            Integer persistent_number_temp = (Integer) PrefXML.getPref(getContext(), "isGooglePoint",
                                                    "key0012", 0);
                                            if(persistent_number_temp < 3){
                                                if_click_shared = true;
                                            }
                                        }else{
                                            if_click_shared = true;
                                        }
                                        if (!if_click_shared && ad_level != 0) {
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                    .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            LoadPayOrCheckin.load(getActivity(), "104");
                                                        }
                                                    }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ShowAdRequestPage.load(getActivity());
                                                }
                                            }).show();
                                        } else {
                                            // Picks the confirmation text. The ad-mentioning text
                                            // is used only when ads are allowed, ifPopAd(4) is
                                            // true, the stored reward flag is not 1 and ads are
                                            // not removed; at level 0 a key33 state of 1, 2 or 3
                                            // also keeps the plain text.
                                            String shareNot3P = getString(R.string.dialog_message_share_db_gps_str);
                                            int function_flag3 = (Integer) PrefXML.getPref(MyApplication.get(),"xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not",
                                                    1);
                                            ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                            String shareTo3P;
                                            if(ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4 && function_flag3 != 1){
                                                if(ava_level == 0){
                                                    int state = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                    if (state == 1 || state == 2 || state == 3) {
                                                        shareTo3P = shareNot3P;
                                                    } else {
                                                        shareTo3P = Utils.is_remove_ad(getActivity())
                                                                ? getString(R.string.dialog_message_share_db_gps_str)
                                                                : getString(R.string.dialog_message_share_db_gps_ad_str);
                                                    }
                                                }else{
                                                    shareTo3P = Utils.is_remove_ad(getActivity())
                                                            ? getString(R.string.dialog_message_share_db_gps_str)
                                                            : getString(R.string.dialog_message_share_db_gps_ad_str);
                                                }
                                            }else{
                                                shareTo3P = shareNot3P;
                                            }
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.sharedbtitle))
                                                    .setMessage(shareTo3P)
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // A key33 state of 1, 2 or 3 shares right away with
                                                            // no reward ad.
                                                            int state = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                            if (state == 1 || state == 2 || state == 3) {
                                                                String name = new File(dataList.get(position).getPath()).getName();
                                                                String path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + name;
                                                                Utils.shareFile(getActivity(), path, getString(R.string.sharedbtitle));
                                                                ToolsServer.addUseCount(getContext(), "key0012");
                                                            } else {
                                                                // The flag from XmlChange.changeAny decides the
                                                                // route: 0 may go through a reward ad, 1 shares
                                                                // directly, and any other value does nothing.
                                                                int function_flag = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not",
                                                                        1);
                                                                if (function_flag == 0) {
                                                                    // When no reward ad can be shown, the share goes
                                                                    // ahead without one.
                                                                    boolean canUseAd = isShowAd.isReWardAdInMenu(getActivity());
                                                                    if (canUseAd) {//显示广告
                                                                        final String shareTo30s = getString(R.string.toast_watch_ad_30s_str);
                                                                        // Reward ad built with the arguments 2 and 5 that
                                                                        // every share path here uses; the callback below
                                                                        // decides whether the share happens.
                                                                        final AdRewardBack adRewardBack = new AdRewardBack(
                                                                                getActivity(),
                                                                                2,
                                                                                5);
                                                                        adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                            @Override
                                                                            public void onReward(int rewardResult, boolean if_access) {
                                                                                // Only a result of 2 is handled. With the reward
                                                                                // granted the file is shared; without it, the stored
                                                                                // reward flag is set to 0 and a failure dialog
                                                                                // shows. Other results do nothing.
                                                                                if (rewardResult == 2) {
                                                                                    if (if_access) {
                                                                                        String name = new File(dataList.get(position).getPath()).getName();
                                                                                        String path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + name;
                                                                                        Utils.shareFile(getActivity(), path, getString(R.string.sharedbtitle));
                                                                                        ToolsServer.addUseCount(getContext(), "key0012");
                                                                                    } else {
                                                                                        //未获得奖励
                                                                                        PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                        DialogUtils.showDialogMessage(getActivity(),
                                                                                                getString(R.string.toast_share_failed_btn),
                                                                                                getString(R.string.toast_ad_no_reward),
                                                                                                R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn),
                                                                                                new DialogInterface.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                        //do nothing
                                                                                                    }
                                                                                                });
                                                                                    }
                                                                                }
                                                                            }
                                                                        });
                                                                        adRewardBack.loadAd(shareTo30s);
                                                                    } else {
                                                                        String name = new File(dataList.get(position).getPath()).getName();
                                                                        String path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + name;
                                                                        Utils.shareFile(getActivity(), path, getString(R.string.sharedbtitle));
                                                                        ToolsServer.addUseCount(getContext(), "key0012");

                                                                    }
                                                                } else if (function_flag == 1) {
                                                                    String name = new File(dataList.get(position).getPath()).getName();
                                                                    String path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + name;
                                                                    Utils.shareFile(getActivity(), path, getString(R.string.sharedbtitle));
                                                                    ToolsServer.addUseCount(getContext(), "key0012");

                                                                }
                                                            }
                                                        }
                                                    })
                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    }).show();

                                        }
                                    } else if (which == 5) {
                                        //分享数据CSV
                                        int ad_level = Utils.get_ad_level(getActivity());
                                        // CSV share dialog: two radio buttons choose the geopoint
                                        // table or the satellite table, and a text line says
                                        // whether an ad may be involved.
                                        LinearLayout shareDialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogsharedatagpscsv, null);
                                        RadioButton rb_share_gps_via_csv = (RadioButton) shareDialogView.findViewById(R.id.rb_share_gps_via_csv);
                                        RadioButton rb_share_satellite_via_csv = (RadioButton) shareDialogView.findViewById(R.id.rb_share_satellite_via_csv);
                                        TextView tv_shareDialogAd = (TextView) shareDialogView.findViewById(R.id.tv_share_ad_dialog);
                                        int function_flag3 = (Integer) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not",
                                                1);
                                        ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                        // The ad label follows the same conditions as the
                                        // database-share message: ads allowed, ifPopAd(4) true,
                                        // reward flag not 1, ads not removed, and at level 0 a
                                        // key33 state outside 1 to 3.
                                        if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4 && function_flag3 != 1) {
                                            if (Utils.get_ava_level(getActivity()) == 0) {
                                                int state = (int) PrefXML.getPref(getActivity(), "isGooglePHP",
                                                        "key33", 0);
                                                if (state == 1 || state == 2 || state == 3) {
                                                    tv_shareDialogAd.setVisibility(View.GONE);
                                                } else {
                                                    if (Utils.is_remove_ad(getActivity())) {
                                                        tv_shareDialogAd.setVisibility(View.GONE);
                                                    } else {
                                                        tv_shareDialogAd.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            } else {
                                                if (Utils.is_remove_ad(getActivity())) {
                                                    tv_shareDialogAd.setVisibility(View.GONE);
                                                } else {
                                                    tv_shareDialogAd.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } else {
                                            tv_shareDialogAd.setVisibility(View.GONE);
                                        }

                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                                        builder.setTitle(getString(R.string.dialog_popup_select_share_mothod))
                                                .setIcon(android.R.drawable.ic_menu_share);
                                        builder.setView(shareDialogView);

                                        // 为builder添加响应
                                        builder.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Source database path in the private GPS folder,
                                                // passed with the file name to the CSV export task.
                                                String db_name = new File(dataList.get(position).getPath()).getName();
                                                final String dBPath_inCacheList = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator + db_name;
                                                // GPS-point export. Its gate uses counter key0013
                                                // and payment code 105, then follows the same route
                                                // by key33 state, route flag and reward result as
                                                // the database share.
                                                if (rb_share_gps_via_csv.isChecked()){
                                                    TrackManager.track(ConstTracker.function_CacheListGPSFragment_share_gps_via_csv, ConstTracker.tracker_Open);
                                                    int ava_level = Utils.get_ava_level(getActivity());
                                                    boolean if_click_shared = false;
                                                    if(ava_level == 0){
                                                        if_click_shared = true;
                                                    }else if(ava_level == 1){
                                                        Integer persistent_number_temp = (Integer) PrefXML.getPref(getContext(), "isGooglePoint",
                                                                "key0013", 0);
                                                        if(persistent_number_temp < 15){
                                                            if_click_shared = true;
                                                        }
                                                    }else if(ava_level == 2){
                                                        Integer persistent_number_temp = (Integer) PrefXML.getPref(getContext(), "isGooglePoint",
                                                                "key0013", 0);
                                                        if(persistent_number_temp < 3){
                                                            if_click_shared = true;
                                                        }
                                                    }else{
                                                        if_click_shared = true;
                                                    }
                                                    if (!if_click_shared && ad_level != 0) {
                                                        new AlertDialog.Builder(getContext())
                                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        LoadPayOrCheckin.load(getActivity(), "105");
                                                                    }
                                                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                ShowAdRequestPage.load(getActivity());
                                                            }
                                                        }).show();
                                                    }else{
                                                        int state = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                        if (state == 1 || state == 2 || state == 3) {
                                                            //调用本地表格导出
                                                            new viewDataGPSToCVSTask().execute(dBPath_inCacheList,db_name);
                                                            //do shared
                                                            ToolsServer.addUseCount(getContext(), "key0013");
                                                        } else {
                                                            // 0 may go through a reward ad, 1 exports at once,
                                                            // and any other value does nothing.
                                                            int function_flag = XmlChange.changeAny(getActivity(),"xml_bridge_xmlchange_ad_reward_show_or_not",
                                                                    1);
                                                            if(function_flag == 0){
                                                                boolean canUseAd = isShowAd.isReWardAdInMenu(getActivity());
                                                                if (canUseAd){//显示广告
                                                                    final String shareTo30s = getString(R.string.toast_watch_ad_30s_str);

                                                                    final AdRewardBack adRewardBack = new AdRewardBack(
                                                                            getActivity(),
                                                                            2,
                                                                            5);
                                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                        @Override
                                                                        public void onReward(int rewardResult, boolean if_access) {
                                                                            // Export and count only when result 2 arrives with
                                                                            // the reward granted; otherwise the reward flag is
                                                                            // set to 0 and the failure dialog shows.
                                                                            if(rewardResult == 2){
                                                                                if (if_access){
                                                                                    new viewDataGPSToCVSTask().execute(dBPath_inCacheList,db_name);
                                                                                    //do shared
                                                                                    ToolsServer.addUseCount(getContext(), "key0013");
                                                                                }else{
                                                                                    //未获得奖励
                                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                    DialogUtils.showDialogMessage(getActivity(),
                                                                                            getString(R.string.toast_share_failed_btn),
                                                                                            getString(R.string.toast_ad_no_reward),
                                                                                            R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn),
                                                                                            new DialogInterface.OnClickListener() {
                                                                                                @Override
                                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                                    //do nothing
                                                                                                }
                                                                                            });
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                    adRewardBack.loadAd(shareTo30s);

                                                                }else{
                                                                    new viewDataGPSToCVSTask().execute(dBPath_inCacheList,db_name);
                                                                    //do shared
                                                                    ToolsServer.addUseCount(getContext(), "key0013");
                                                                }
                                                            }else if(function_flag == 1){
                                                                new viewDataGPSToCVSTask().execute(dBPath_inCacheList,db_name);
                                                                //do shared
                                                                ToolsServer.addUseCount(getContext(), "key0013");
                                                            }
                                                        }
                                                    }
                                                }else if (rb_share_satellite_via_csv.isChecked()){
                                                    TrackManager.track(ConstTracker.function_CacheListGPSFragment_share_satellite_via_csv, ConstTracker.tracker_Open);
                                                    int ava_level = Utils.get_ava_level(getActivity());
                                                    boolean if_click_shared = false;
                                                    if(ava_level == 0){
                                                        if_click_shared = true;
                                                    }else if(ava_level == 1){
                                                        Integer persistent_number_temp = (Integer) PrefXML.getPref(getContext(), "isGooglePoint",
                                                                "key0014", 0);
                                                        if(persistent_number_temp < 15){
                                                            if_click_shared = true;
                                                        }
                                                    }else if(ava_level == 2){
                                                        Integer persistent_number_temp = (Integer) PrefXML.getPref(getContext(), "isGooglePoint",
                                                                "key0014", 0);
                                                        if(persistent_number_temp < 3){
                                                            if_click_shared = true;
                                                        }
                                                    }else{
                                                        if_click_shared = true;
                                                    }
                                                    if (!if_click_shared && ad_level != 0) {
                                                        new AlertDialog.Builder(getContext())
                                                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                                .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        LoadPayOrCheckin.load(getActivity(), "106");
                                                                    }
                                                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                ShowAdRequestPage.load(getActivity());
                                                            }
                                                        }).show();
                                                    }else{
                                                        int state = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                        if (state == 1 || state == 2 || state == 3) {
                                                            //调用本地表格导出
                                                            new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList,db_name);
                                                            //do shared
                                                            ToolsServer.addUseCount(getContext(), "key0014");
                                                        } else {
                                                            int function_flag = XmlChange.changeAny(getActivity(),"xml_bridge_xmlchange_ad_reward_show_or_not",
                                                                    1);
                                                            if(function_flag == 0){
                                                                boolean canUseAd = isShowAd.isReWardAdInMenu(getActivity());
                                                                if (canUseAd){//显示广告
                                                                    final String shareTo30s = getString(R.string.toast_watch_ad_30s_str);

                                                                    final AdRewardBack adRewardBack = new AdRewardBack(
                                                                            getActivity(),
                                                                            2,
                                                                            5);
                                                                    adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                        @Override
                                                                        public void onReward(int rewardResult, boolean if_access) {
                                                                            if(rewardResult == 2){
                                                                                if (if_access){
                                                                                    new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList,db_name);
                                                                                    //do shared
                                                                                    ToolsServer.addUseCount(getContext(), "key0014");
                                                                                }else{
                                                                                    //未获得奖励
                                                                                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                    DialogUtils.showDialogMessage(getActivity(),
                                                                                            getString(R.string.toast_share_failed_btn),
                                                                                            getString(R.string.toast_ad_no_reward),
                                                                                            R.drawable.pay_failed, getString(R.string.payfor_dialog_close_btn),
                                                                                            new DialogInterface.OnClickListener() {
                                                                                                @Override
                                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                                    //do nothing
                                                                                                }
                                                                                            });
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                    adRewardBack.loadAd(shareTo30s);

                                                                }else{
                                                                    new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList,db_name);
                                                                    //do shared
                                                                    ToolsServer.addUseCount(getContext(), "key0014");
                                                                }
                                                            }else if(function_flag == 1){
                                                                new viewDataSatelliteToCVSTask().execute(dBPath_inCacheList,db_name);
                                                                //do shared
                                                                ToolsServer.addUseCount(getContext(), "key0014");
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        });
                                        builder.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancel only shows a toast; the dialog closes by
                                                // default.
                                                Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        // 使用builder创建出对话框对象
                                        androidx.appcompat.app.AlertDialog dialog2 = builder.create();

                                        // 显示对话框
                                        dialog2.show();

                                    } else if (which == 6) {
                                        //编辑重命名
                                        TrackManager.track(ConstTracker.function_GPS_CacheListGPSFragment_rename, ConstTracker.tracker_Open);
                                        // Rename. The new file name is the first field followed by
                                        // each non-empty optional field, each with a leading
                                        // underscore.
                                        LinearLayout dialogrename = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogrename, null);
                                        ed_dialogrename_timer = (EditText) dialogrename.findViewById(R.id.ET_dialogrename_timer);
                                        et_dialogrename_operator = (EditText) dialogrename.findViewById(R.id.ET_dialogrename_operator);
                                        et_dialogrename_city = (EditText) dialogrename.findViewById(R.id.ET_dialogrename_city);
                                        et_dialogrename_loc = (EditText) dialogrename.findViewById(R.id.ET_dialogrename_loc);
                                        et_dialogrename_comment = (EditText) dialogrename.findViewById(R.id.ET_dialogrename_comment);

                                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                                        builder.setTitle(getString(R.string.dialog_title_rename_str))
                                                .setIcon(android.R.drawable.ic_dialog_info);
                                        builder.setView(dialogrename);
                                        // The first field starts as the current name without
                                        // extension and is fully selected, so typing replaces it.
                                        ed_dialogrename_timer.setText(nameAll);
                                        ed_dialogrename_timer.selectAll();
                                        // 为builder添加响应
                                        builder.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String newName_timer = ed_dialogrename_timer.getText().toString().trim();
                                                String newName_operator = et_dialogrename_operator.getText().toString().trim();
                                                String newName_city = et_dialogrename_city.getText().toString().trim();
                                                String newName_loc = et_dialogrename_loc.getText().toString().trim();
                                                String newName_comment = et_dialogrename_comment.getText().toString().trim();
                                                // Empty fields add nothing. Example: first field
                                                // "trip", operator "A", everything else empty gives
                                                // "trip_A".
                                                if (!newName_operator.equals("")){
                                                    newName_operator = "_" + newName_operator;
                                                }
                                                if (!newName_city.equals("")){
                                                    newName_city = "_" + newName_city;
                                                }
                                                if (!newName_loc.equals("")){
                                                    newName_loc = "_" + newName_loc;
                                                }
                                                if (!newName_comment.equals("")){
                                                    newName_comment = "_" + newName_comment;
                                                }
                                                String path = getContext().getFilesDir().getPath() + File.separator + Const.dBholderGps + File.separator;

                                                File oldFile = new File(path + db_name);
                                                // Example: "trip_A" becomes "trip_A.db" in the same
                                                // folder. If every field is empty the name is just
                                                // ".db".
                                                File newfile = new File(path + File.separator + newName_timer + newName_operator + newName_city + newName_loc + newName_comment + ".db");
                                                // The rename is tried only when the name is not bare
                                                // ".db" and no file of that name exists, so an
                                                // existing recording is never overwritten. The toast
                                                // confirms success.
                                                if (!newfile.getName().equals(".db") && !newfile.exists() && oldFile.renameTo(newfile))
                                                    Toast.makeText(getContext(), getString(R.string.toast_modify_str), Toast.LENGTH_SHORT).show();
                                                // The list is reloaded whether or not the rename
                                                // worked.
                                                dataList.clear();
                                                new CacheListGPSFragment.refreshListTask().execute("");
                                            }
                                        });
                                        builder.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        // 使用builder创建出对话框对象
                                        android.app.AlertDialog dialog2 = builder.create();

                                        // 显示对话框
                                        dialog2.show();
                                    } else if (which == 7) {
                                        //数据库删除
                                        TrackManager.track(ConstTracker.function_GPS_CacheListGPSFragment_delete, ConstTracker.tracker_Open);
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(getString(R.string.dialog_title_confirm_del_str))
                                                .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Deletion runs on a worker thread. what 2 makes
                                                        // FHandler remove the row, refresh the adapter and
                                                        // show the toast on the main thread.
                                                        new Thread() {
                                                            public void run() {
                                                                // The file is looked up by position when the thread
                                                                // runs, and that position is sent with the message.
                                                                File file1 = new File(dataList.get(position).getPath());
                                                                file1.delete();

                                                                Message message = Message.obtain();
                                                                message.what = 2;
                                                                // FHandler case 2 removes dataList at this index.
                                                                message.arg1 = position;
                                                                message.obj = "AA";
                                                                showhandler.sendMessage(message);
                                                            }
                                                        }.start();
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                }).show();
                                    }

                                    // The action menu is closed after any choice; dialogs opened
                                    // by the branches stay on screen.
                                    dialog.dismiss();
                                }
                            });
                            builder.show();//显示对话框
                        }
                    }
                }
            });
            // Refreshes rows once the adapter is attached again.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs on the refreshListTask worker thread. It removes stray SQLite side files, sorts what is
     * left by modification time, and adds rows newest first to dataList, delList and delImmedList.
     */
    private void getDataListNew() {
        File[] files = dbDir.listFiles();
        Logger.i(TAG,"eis--getPath--"+dbDir.getPath());

        // This calls listFiles again, so the logged count is a fresh listing.
        Logger.i(TAG,"eis----"+dbDir.listFiles().length );

        //[-wal, -shm, -journal]
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            // Text after the last dot, lowercased. Example: "trip.db-wal" gives "db-wal", which
            // the check below matches; "trip.db" gives "db", which it does not.
            String extension = f.getName().substring(f.getName().lastIndexOf(".")+1,f.getName().length()).toLowerCase();
            // Journal, WAL and shared-memory files sit next to a database with names such as
            // "trip.db-wal". They are deleted so only databases are listed. Those of the database
            // being recorded are kept, and left out of the list with it.
            if ((extension.contains("db-journal") || extension.contains("db-wal") || extension.contains("db-shm"))
                    && !(myApp.getRecordingGps() && f.getName().startsWith(DATABASENAME + "-")))
                f.delete();
        }

        // Listed again so that side files deleted above are not counted.
        files = dbDir.listFiles();
        names = new String[files.length];//保存的文件名称
        paths = new String[files.length];//保存的文件路径名称
        sizes = new String[files.length];//保存的文件大小名称
        warndeltimers = new int[files.length];//保存的文件提醒删除倒计时集合
        // Ascending by lastModified. Example: A at 1000, B at 3000 and C at 2000 sort to A, C, B,
        // and the loops below add B, C, A, newest first.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File file, File newFile) {
                // The long difference is mapped to -1, 0 or 1 instead of cast to int, so large
                // gaps cannot overflow the sign.
                long diff = file.lastModified() - newFile.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            public boolean equals(Object obj) {
                return true;
            }
        });
        // One timestamp for the whole pass, so every file's value is computed against the same
        // moment.
        long temp_current_timestamp = System.currentTimeMillis();
        boolean ifrecordinggps = myApp.getRecordingGps();
        if(ifrecordinggps){
            // Walks from the end of the sorted array so the newest file is added first.
            for (int i = files.length - 1; i > -1; i--) {
                Logger.i(TAG, files[i].getName());
                String db_name = files[i].getName();
                // Skips the database being recorded and any file whose name starts with its name
                // plus "-".
                if (db_name.equals(DATABASENAME) || db_name.startsWith(DATABASENAME + "-")) {//跳过正在记录的数据库
                    continue;
                }
                // Name up to the last dot, so "trip_A.db" is listed as "trip_A".
                names[i] = db_name.substring(0, db_name.lastIndexOf("."));
                paths[i] = files[i].getPath();
                sizes[i] = Utils.getAutoFileOrFilesSize(files[i].getPath());
                warndeltimers[i] = Utils.getWarnDelStr(temp_current_timestamp, files[i].lastModified());
                ItemBean i_temp = new ItemBean(names[i], files[i].getPath(), sizes[i], warndeltimers[i], false, false);
                dataList.add(i_temp);
                // Both conditions use the same threshold, so delList and delImmedList receive the
                // same items on each load. Example: a value of 15 is included, 14 is not.
                if(warndeltimers[i]>=15){
                    delList.add(i_temp);
                }
                if(warndeltimers[i]>=15){
                    delImmedList.add(i_temp);
                }
            }
        }else{
            // With no recording running, every remaining file is listed.
            for (int i = files.length - 1; i > -1; i--) {
                Logger.i(TAG, files[i].getName());
                String db_name = files[i].getName();
                names[i] = db_name.substring(0, db_name.lastIndexOf("."));
                paths[i] = files[i].getPath();
                sizes[i] = Utils.getAutoFileOrFilesSize(files[i].getPath());
                warndeltimers[i] = Utils.getWarnDelStr(temp_current_timestamp, files[i].lastModified());
                ItemBean i_temp = new ItemBean(names[i], files[i].getPath(), sizes[i], warndeltimers[i], false, false);
                dataList.add(i_temp);
                if(warndeltimers[i]>=15){
                    delList.add(i_temp);
                }
                if(warndeltimers[i]>=15){
                    delImmedList.add(i_temp);
                }
            }
        }
    }

    /**
     * Applies the results of deletion threads on the main thread. Each code matches one sender: 2
     * single delete, 3 bulk delete, 4 back-press clear, 5 first-load cleanup.
     */
    private class FHandler extends Handler {
        private WeakReference<Activity> reference;

        public FHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        public void handleMessage(Message message) {
            switch (message.what) {  //判断标志位
                // Removes the row at the position sent by the single-delete thread.
                case 2:
                    dataList.remove(message.arg1);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), getString(R.string.toast_del_successfully), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Removes the deleted rows, then leaves selection mode the way the bar's back
                    // button does.
                    dataList.removeAll(selectList);
                    adapter.notifyDataSetChanged();
                    selectList.clear();
                    if (isShow){
                        for (ItemBean b : dataList){
                            b.setChecked(false);
                            b.setShow(false);
                        }
                        isShow = false;
                        cachelistview.setLongClickable(true);
                        dismissOperate();
                    }
                    Toast.makeText(getContext(), getString(R.string.toast_del_successfully), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // The old files were removed during exit, so the list of them and the
                    // pending-prompt flag are both reset.
                    delList.clear();
                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_cachelistGpsfragment_del_warn_ifpopup_key", false);
                    break;
                case 5:
                    // Drops the items deleted on first load from both dataList and delList, so a
                    // later back press does not offer them again.
                    dataList.removeAll(delImmedList);
                    delList.removeAll(delImmedList);
                    delImmedList.clear();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Called by the adapter when a row's checkbox changes. The contains() checks keep selectList
     * free of duplicates and ignore calls that change nothing.
     */
    @Override
    public void onShowItemClick(ItemBean itemBean) {
        if (itemBean.isChecked() && !selectList.contains(itemBean)){
            selectList.add(itemBean);
        }else if (!itemBean.isChecked() && selectList.contains(itemBean)){
            selectList.remove(itemBean);
        }
    }

    private ListView cachelistview;

    /**
     * Removes the bottom bar from its container with the exit animation set on it. Before the
     * first showOpervate it does nothing.
     */
    private void dismissOperate() {
        if (opreateView != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_out);
            opreateView.setAnimation(animation);
            rootView.removeView(opreateView);
        }
    }

    /**
     * Inflates a fresh bottom bar into the container and wires its four buttons. The bar is kept
     * in opreateView so dismissOperate can remove it later.
     */
    private void showOpervate() {
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) view.findViewById(R.id.menu_select_list_ll_gps);
        opreateView = (LinearLayout) mInflater.inflate(R.layout.opreate_view, null);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_in);
        opreateView.setAnimation(animation);
        rootView.addView(opreateView);

        TextView operate_back = (TextView) opreateView.findViewById(R.id.operate_back);
        TextView operate_delete = (TextView) opreateView.findViewById(R.id.operate_delete);
        TextView operate_movetostore = (TextView) opreateView.findViewById(R.id.operate_movetostore);
        final TextView operate_tvSelect = (TextView) opreateView.findViewById(R.id.operate_select);
        // The select button's label holds its state: "check all" means the next tap ticks
        // everything, and the other label means the next tap clears everything.
        operate_tvSelect.setText(getString(R.string.list_operate_checkall_Str));
        // Leaves selection mode: ticks and checkboxes cleared, long press turned back on, bar
        // removed.
        operate_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShow) {
                    selectList.clear();
                    for (ItemBean b : dataList){
                        b.setChecked(false);
                        b.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow = false;
                    cachelistview.setLongClickable(true);
                    dismissOperate();
                }
            }
        });
        operate_tvSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getString(R.string.list_operate_checkall_Str).equals(operate_tvSelect.getText().toString())){
                    // Ticks only unticked rows and adds each to selectList once, then switches the
                    // label.
                    for (ItemBean b : dataList) {
                        if (!b.isChecked()) {
                            b.setChecked(true);
                            if (!selectList.contains(b))
                                selectList.add(b);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    operate_tvSelect.setText(getString(R.string.list_operate_inverse_Str));
                } else if (getString(R.string.list_operate_inverse_Str).equals(operate_tvSelect.getText().toString())){
                    // Unticks every row and empties selectList, then switches the label back.
                    for (ItemBean b : dataList) {
                        b.setChecked(false);
                        selectList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    operate_tvSelect.setText(getString(R.string.list_operate_checkall_Str));
                }
            }
        });
        // Bulk save. It uses the same gate as the single save (counter key0011, payment code 103),
        // then copies each selected file out and deletes the private copy of each one that
        // succeeded.
        operate_movetostore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_GPS_CacheListGPSFragment_Save_from_bottom, ConstTracker.tracker_Open);
                // With nothing selected only a toast is shown.
                if (selectList != null && selectList.size() > 0) {
                    int ava_level = Utils.get_ava_level(getActivity());
                    boolean if_click = false;
                    if(ava_level == 0){
                        if_click = true;
                    }else if(ava_level == 1){
                        Integer persistent_number_temp = (Integer) PrefXML.getPref(getContext(), "isGooglePoint",
                                "key0011", 0);
                        if(persistent_number_temp < 15){
                            if_click = true;
                        }
                    }else if(ava_level == 2){
                        Integer persistent_number_temp = (Integer) PrefXML.getPref(getContext(), "isGooglePoint",
                                "key0011", 0);
                        if(persistent_number_temp < 3){
                            if_click = true;
                        }
                    }else{
                        if_click = true;
                    }
                    int ad_level = Utils.get_ad_level(getActivity());
                    if (!if_click && ad_level != 0) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.str_vip_banner_probation_end))
                                .setMessage(getString(R.string.dialog_message_savedata_vip_str))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LoadPayOrCheckin.load(getActivity(), "103");
                                    }
                                }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ShowAdRequestPage.load(getActivity());
                            }
                        }).show();
                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.dialog_title_stored_str))
                                .setMessage(getString(R.string.dialog_message_datalistcache_gps_str))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Collects the items whose copy worked, so only
                                                // those leave the list; failed ones stay.
                                                final List<ItemBean> savedList = new ArrayList<>();
                                                for (int i = 0; i < selectList.size(); i++) {
                                                    Uri resultsUri_db;
                                                    // Same target choice as the single save: a plain
                                                    // file below Android 10, a MediaStore Downloads
                                                    // entry from Android 10 on.
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {    //<29,OK
                                                        File target = new File(Const.dbPathInStoreGPS + selectList.get(i).getMsg() + ".db");
                                                        resultsUri_db = Uri.fromFile(target);
                                                    } else {
                                                        ContentResolver contentResolver = getActivity().getContentResolver();
                                                        ContentValues values = new ContentValues();
                                                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, selectList.get(i).getMsg() + ".db");
                                                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + Const.holder + File.separator + Const.dBholderGps + File.separator);
                                                        resultsUri_db = contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
                                                    }
                                                    boolean if_access = Utils.copyFilesURL(getActivity(), selectList.get(i).getPath(), resultsUri_db);
                                                    if (if_access) {
                                                        new File(selectList.get(i).getPath()).delete();
                                                        savedList.add(selectList.get(i));
                                                    }
                                                }
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Compared before selectList is cleared. Example: 3
                                                        // selected and 2 copied leaves one row, and no
                                                        // success toast appears.
                                                        boolean allSaved = savedList.size() == selectList.size();
                                                        dataList.removeAll(savedList);
                                                        adapter.notifyDataSetChanged();
                                                        selectList.clear();
                                                        if (isShow) {
                                                            for (ItemBean b : dataList) {
                                                                b.setChecked(false);
                                                                b.setShow(false);
                                                            }
                                                            isShow = false;
                                                            cachelistview.setLongClickable(true);
                                                            dismissOperate();
                                                        }
                                                        // Called once per bulk save, however many files were
                                                        // saved.
                                                        ToolsServer.addUseCount(getContext(), "key0011");
                                                        if (allSaved)
                                                            Toast.makeText(getActivity(), getString(R.string.toast_saved_successfully), Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                            }
                                        }).start();

                                    }
                                })
                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Bulk delete after confirmation. The files are deleted on a worker thread, and FHandler
        // case 3 updates the list and leaves selection mode.
        operate_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_GPS_CacheListGPSFragment_delete_from_bottom, ConstTracker.tracker_Open);
                if (selectList != null && selectList.size() > 0) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_confirm_del_str))
                            .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new Thread() {
                                        public void run() {
                                            for (int i = 0; i < selectList.size(); i++) {
                                                File file = new File(selectList.get(i).getPath());
                                                file.delete();
                                            }
                                            Message message = Message.obtain();
                                            message.what = 3;
                                            message.obj = "AA";
                                            showhandler.sendMessage(message);
                                        }
                                    }.start();
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Back press. It first leaves selection mode; otherwise, the first time only, it offers to
     * delete files at or above the threshold; otherwise it hands the press to BackHandlerHelper.
     * Returning true consumes the press.
     */
    @Override
    public boolean onBackPressed() {
        if (isShow){
            selectList.clear();
            for (ItemBean b : dataList){
                b.setChecked(false);
                b.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
            return true;
        }else if (delpopup) {//退出前有过期文件时提示是否清除
            if (delList != null && delList.size() > 0) {
                new android.app.AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_title_auto_clear_data_str))
                        .setMessage(getString(R.string.dialog_message_auto_clear_data_str))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(getString(R.string.dialog_btn_exist_clear_str), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread() {
                                    public void run() {
                                        for (int i = 0; i < delList.size(); i++) {
                                            File file1 = new File(delList.get(i).getPath());
                                            file1.delete();
                                        }
                                        Message message = Message.obtain();
                                        message.what = 4;
                                        message.obj = "AA";
                                        showhandler.sendMessage(message);
                                    }
                                }.start();
                                // Set before calling the activity's back handling, so the
                                // re-entrant call into this method skips the prompt and the exit
                                // goes ahead.
                                delpopup = false;
                                getActivity().onBackPressed();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_btn_back_save_str), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The keep button exits without deleting; the stored flag written
                                // below then stays true, so the next first load deletes those
                                // files without asking.
                                delpopup = false;
                                getActivity().onBackPressed();
                            }
                        }).show();
                // Written as soon as the prompt shows. Choosing clear resets it through FHandler
                // case 4; keeping the files leaves it set for refreshListTask.
                PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_cachelistGpsfragment_del_warn_ifpopup_key", true);
                return true;
            } else {
                // No old files, so the press goes on as usual.
                return BackHandlerHelper.handleBackPress(this);
            }
        } else {
            return BackHandlerHelper.handleBackPress(this);
        }
    }
    //清除后不再弹出清除提示
    boolean delpopup = true;

    /**
     * Exports the geopoint table of the given database to a CSV file in the private CSV folder,
     * then shares that file. params[0] is the database path and params[1] its file name.
     */
    @SuppressLint("StaticFieldLeak")
    public class viewDataGPSToCVSTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd3;
        @Override
        protected void onPreExecute() {
            // Spinner dialog shown while exporting; the back key can cancel it but a touch outside
            // cannot.
            pd3 = new ProgressDialog(getActivity());
            pd3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd3.setTitle(getString(R.string.refreshDialogTitle));
            pd3.setMessage(getString(R.string.refreshDialogDisc));
            pd3.setIcon(R.mipmap.ic_launcher);
            pd3.setIndeterminate(false);
            pd3.setCancelable(true);
            pd3.setCanceledOnTouchOutside(false);
            pd3.show();
        }
        @Override
        protected String doInBackground(String...params) {
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            // Opens the database at the given path and reads every row and column of geopoint.
            final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(params[0], null);
            final Cursor cursor = db.query("geopoint", null, null, null,
                    null, null, null);
            // CSV name is the database name without extension plus an underscore and the current
            // time in milliseconds, so repeated exports of the same file get different names.
            // Example: "trip_A.db" gives "trip_A_" then the milliseconds then ".csv".
            String csv_name = params[1].substring(0, params[1].lastIndexOf("."))+"_"+System.currentTimeMillis()+".csv";
            Logger.i(TAG,"CSV filename------"+csv_name);
            String csv_path = MyApplication.get().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            // ShareUtils writes the cursor's rows to the CSV folder under that name.
            ShareUtils.dbGPSToCSV(MyApplication.get(),cursor, csv_path,csv_name);
            if (db != null) {
                db.close();
            }
            return csv_name;
        }

        @Override
        protected void onPostExecute(String csv_name) {
            super.onPostExecute(csv_name);
            if (pd3 != null) {
                pd3.dismiss();
            }
            // The screen may be gone by now; the file stays in the CSV folder.
            if (getActivity() == null) {
                return;
            }
            // Rebuilds the same CSV folder path used in doInBackground and shares the file with
            // the GPS-CSV title.
            String csv_path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            String path = csv_path + csv_name;
            Utils.shareFile(getActivity(), path, getString(R.string.rb_share_gps_via_csv_str));
        }
    }

    /**
     * Same as viewDataGPSToCVSTask, but reads the satellite table, writes with
     * ShareUtils.dbSatelliteToCSV and shares under the satellite title.
     */
    @SuppressLint("StaticFieldLeak")
    public class viewDataSatelliteToCVSTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd3;
        @Override
        protected void onPreExecute() {
            pd3 = new ProgressDialog(getActivity());
            pd3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd3.setTitle(getString(R.string.refreshDialogTitle));
            pd3.setMessage(getString(R.string.refreshDialogDisc));
            pd3.setIcon(R.mipmap.ic_launcher);
            pd3.setIndeterminate(false);
            pd3.setCancelable(true);
            pd3.setCanceledOnTouchOutside(false);
            pd3.show();
        }
        @Override
        protected String doInBackground(String...params) {
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(params[0], null);
            final Cursor cursor = db.query("satellite", null, null, null,
                    null, null, null);
            // Same naming as the GPS export: the database name without extension, an underscore,
            // the current milliseconds and ".csv".
            String csv_name = params[1].substring(0, params[1].lastIndexOf("."))+"_"+System.currentTimeMillis()+".csv";
            String csv_path = MyApplication.get().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            ShareUtils.dbSatelliteToCSV(MyApplication.get(),cursor, csv_path,csv_name);
            if (db != null) {
                db.close();
            }
            return csv_name;
        }

        @Override
        protected void onPostExecute(String csv_name) {
            super.onPostExecute(csv_name);
            if (pd3 != null) {
                pd3.dismiss();
            }
            // The screen may be gone by now; the file stays in the CSV folder.
            if (getActivity() == null) {
                return;
            }
            // Shares the exported file from the CSV folder with the satellite-CSV title.
            String csv_path = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdercsv + File.separator;
            String path = csv_path + csv_name;
            Utils.shareFile(getActivity(), path, getString(R.string.rb_share_satellite_via_csv_str));
        }
    }


}
