/*
 * Lists the Wi-Fi database files kept in the app's private folder and lets the user open, export,
 * share, rename or delete one file, or select several files to export or delete together. onResume
 * starts refreshListTask. Its background step calls getDataListNew, which removes leftover SQLite
 * side files, sorts the folder by modification time and builds ItemBean entries plus two lists of
 * aged files; onPostExecute then copies the entries into dataList and binds the adapter and click
 * listeners. Slow file work runs on plain threads that report back through FHandler message codes
 * 2 to 5 or through runOnUiThread, where dataList and the adapter are updated. The static isShow
 * flag marks multi-select mode, and the back key first leaves that mode, then may offer to delete
 * aged files.
 */
package cn.galdefen.dualsignal.listwifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.Const;
import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ViewReportWifi;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.ifAllowAd;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.load.AdRewardBack;
import cn.galdefen.dualsignal.ads.load.ShowAdRequestPage;
import cn.galdefen.dualsignal.ads.onAdFeedListener;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;
import cn.galdefen.dualsignal.list.MyAdapterInCache;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.fragmentback.BackHandlerHelper;
import cn.galdefen.dualsignal.tools.fragmentback.FragmentBackHandler;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Two callbacks tie it to its surroundings: the host routes back presses to onBackPressed through
 * FragmentBackHandler, and the adapter reports checkbox changes through onShowItemClick, which
 * keeps selectList in step with each item's checked state.
 */
public class CacheListWIFIFragment extends Fragment implements FragmentBackHandler, MyAdapterInCache.OnShowItemClickListener {

    private static final String TAG = "CacheListWIFIFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int CODE_REQUEST_PERMISSION_READWRITE = 5;
    private String mParam1;
    private String mParam2;
    private ListView cachelistview;
    /**
     * Backs the adapter. It is filled from loadedList in onPostExecute and then changed in place
     * by handler messages, save callbacks and refreshes, never replaced by a new list object.
     */
    private List<ItemBean> dataList;
    /**
     * Items checked in multi-select mode. onShowItemClick and the select-all button keep it
     * matched to ItemBean.isChecked, and it is the work list for bulk export and bulk delete.
     */
    private List<ItemBean> selectList;
    /**
     * Built on the worker thread by getDataListNew. A new instance is made for each refresh, so
     * the scan does not touch dataList while the main thread may be drawing it.
     */
    private List<ItemBean> loadedList;
    /**
     * Per-file scratch arrays sized to the full folder listing; slots for files skipped as the
     * live database stay null.
     */
    private String[] names;
    private String[] paths;
    private String[] sizes;
    /**
     * Value from Utils.getWarnDelStr for each file; 15 or more puts the file on both deletion
     * lists.
     */
    private int[] warndeltimers;
    /**
     * Filled by getDataListNew with files whose warn value is at least 15; the back-press prompt
     * deletes these, and message 4 empties the list afterwards.
     */
    private List<ItemBean> delList;//保存自动删除的暂存文件
    /**
     * Same items as delList at scan time; used by the one-time immediate delete in onPostExecute
     * and emptied by message 5.
     */
    private List<ItemBean> delImmedList;//保存立即删除的暂存文件
    /**
     * Cleared once the user accepts the aged-file prompt, so a back press that reaches
     * onBackPressed again skips the prompt and goes on to BackHandlerHelper.
     */
    boolean delpopup = true;//是否弹出过期数据操作框

    /**
     * Ends with a separator, so callers append a file name directly.
     */
    private String dBPath;//wifi数据库存放路径
    private MyAdapterInCache adapter;
    private LinearLayout opreateView;
    private LinearLayout rootView;
    /**
     * Created in onCreateView on the main thread, so messages posted by worker threads are handled
     * on the main thread, where views and the adapter may be touched.
     */
    private Handler showhandler;
    private TextView emptyView;
    /**
     * Static, so the select-mode flag is shared by every instance of this fragment and outlives
     * any one of them; onResume reads it to decide between leaving select mode and rescanning the
     * folder.
     */
    private static boolean isShow;
    private File dbDir;
    private EditText et_dialogrename_loc;
    private EditText et_dialogrename_city;
    private EditText et_dialogrename_operator;
    private EditText ed_dialogrename_timer;
    private EditText et_dialogrename_comment;
    /**
     * Warning line under the list; onCreateView sets its visibility and turns part of its text
     * into a link.
     */
    private TextView tv_warn_dong;
    private View view;
    /**
     * Name of the database currently being recorded, read from MyApplication; while recording,
     * files named exactly this or starting with it plus "-" are treated as live and left alone.
     */
    private String DATABASENAME;
    private MyApplication myApp;
    /**
     * The host activity, stored in onAttach and asked to show an ad on each resume.
     */
    private onAdFeedListener mOnAdFeedListener;
    /**
     * Result of OldCodeReNormal.ifPopAd(4), taken when the share dialog is built and read again in
     * the share confirmation to decide on a reward ad.
     */
    private boolean ifPopAd_temp_P4 = false;
    /**
     * True only until the first onPostExecute of this instance, so the immediate delete of aged
     * files can run at most once per instance.
     */
    private boolean isFirstEnter = true;

    /**
     * Fails fast with a RuntimeException when the host does not implement onAdFeedListener, before
     * onResume tries to use it.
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

    public CacheListWIFIFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CacheListWIFIFragment.
     */
    public static CacheListWIFIFragment newInstance(String param1, String param2) {
        CacheListWIFIFragment fragment = new CacheListWIFIFragment();
        // Parameters travel in the arguments Bundle, which the framework restores when it
        // recreates the fragment through the empty constructor.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both parameters stay null.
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
        // Inflated without attaching, since the framework adds the returned view to the container.
        view = inflater.inflate(R.layout.fragment_cachelist_wifi, container, false);
        cachelistview = (ListView) view.findViewById(R.id.cachelist_wifi);
        emptyView = (TextView) view.findViewById(R.id.noListData_datalist_wifi);
        // The ListView shows this text whenever its adapter is missing or empty, which covers the
        // time before the first setAdapter in onPostExecute and the gap after onResume clears the
        // list.
        cachelistview.setEmptyView(emptyView);
        // The lists are created here, so each new view starts empty; refreshListTask, FHandler and
        // all click listeners expect them to be non-null.
        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        delList = new ArrayList<>();
        delImmedList = new ArrayList<>();
        // Private folder under getFilesDir that holds the Wi-Fi database files; the rename and
        // open actions rebuild the same path from the file name.
        dBPath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderWifi + File.separator;
        dbDir = new File(dBPath);
        // DATABASENAME is read once per view; the scan compares file names against it to find the
        // database being recorded.
        myApp = (MyApplication) getActivity().getApplication();
        DATABASENAME = myApp.getDbNameWifi();
        Logger.i(TAG, "getActivity() -----" + getActivity());
        // The adapter is built on dataList; later code changes dataList in place and calls
        // notifyDataSetChanged instead of creating a new adapter.
        adapter = new MyAdapterInCache(dataList, getActivity());
        showhandler = new FHandler(getActivity());
        tv_warn_dong = (TextView) view.findViewById(R.id.tv_warn_dong);
        // Defaults to true, so the warning shows until the user closes it through the link dialog,
        // which stores false under this same key.
        boolean ifshow_delwarntext = (boolean) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_cachelistWififragment_del_warn_text_ifshow_key", true);//警告暂存文件自动删除文本
        Logger.i(TAG, "ifshow_delwarntext-----" + ifshow_delwarntext);
        if (ifshow_delwarntext) {
            tv_warn_dong.setVisibility(View.VISIBLE);
        } else {
            tv_warn_dong.setVisibility(View.GONE);
        }

        // Both spans cover the range from key_start to key_start plus the key's length, so the
        // link phrase must occur inside the base text.
        String base = getResources().getString(R.string.network_cachelist_warn_tv);
        String key = getResources().getString(R.string.text_link_key9);
        int key_start = base.indexOf(key);
        SpannableString span = new SpannableString(base);
        // 设置前景色为蓝色
        span.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null)), key_start, key_start + key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Tapping the link opens a confirmation; only the positive button hides the warning and
        // stores the choice, the negative button just closes the dialog.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new AlertDialog.Builder(CacheListWIFIFragment.this.getActivity())
                        .setTitle(getString(R.string.cachelist_dialog_title_warn_close_str))
                        .setMessage(getString(R.string.cachelist_dialog_message_warn_close_str))
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(getString(R.string.cachelist_dialog_warn_close_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hides the warning at once and persists false, so later views
                                // start with it hidden.
                                tv_warn_dong.setVisibility(View.GONE);
                                PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_cachelistWififragment_del_warn_text_ifshow_key", false);//警告暂存文件自动删除文本

                            }
                        })
                        .setNegativeButton(getString(R.string.cachelist_dialog_warn_close_back_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null)); // set text color
            }
        }, key_start, key_start + key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would be drawn but do nothing.
        tv_warn_dong.setMovementMethod(LinkMovementMethod.getInstance());
        tv_warn_dong.setText(span);

        return view;
    }

    @Override
    public void onResume() {
        // Logged on each resume, paired with the exit event in onDestroy.
        TrackManager.track(ConstTracker.page_CacheListFragment_WIFI, ConstTracker.tracker_Enter);
        // Coming back while select mode is on only resets the selection and removes the bottom
        // bar; the current list is kept and no rescan starts.
        if (isShow) {
            selectList.clear();
            for (ItemBean i : dataList) {
                // Every item loses both its check and its checkbox, so the rows show in normal
                // mode again.
                i.setChecked(false);
                i.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            // Long clicks were disabled when select mode began and are turned back on here.
            cachelistview.setLongClickable(true);
            dismissOperate();
        } else {
            // The old rows disappear at once and the empty text shows until onPostExecute installs
            // the new scan.
            dataList.clear();
            new refreshListTask().execute("");
            adapter.notifyDataSetChanged();
        }

        // Read into a local before the null check; showAd(0) is called on each resume that has a
        // listener.
        onAdFeedListener naListener = mOnAdFeedListener;
        if (naListener != null) {//MainActivity传过来的监听
            naListener.showAd(0);
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Logged on destroy, paired with the enter event in onResume.
        TrackManager.track(ConstTracker.page_CacheListFragment_WIFI, ConstTracker.tracker_Exit);
        // isShow is static, so leaving select mode here keeps a later instance's onResume from
        // taking the reset branch and skipping its first scan.
        if (isShow) {
            selectList.clear();
            for (ItemBean i : dataList) {
                i.setChecked(false);
                i.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
        }
        super.onDestroy();
    }

    /**
     * Runs on the AsyncTask worker thread via doInBackground. It fills loadedList, delList and
     * delImmedList, which the caller has already created or cleared.
     */
    private void getDataListNew() {
        // dbDir must be an existing directory, because listFiles returns null for a path that is not
        // one.
        File[] tempFiles = dbDir.listFiles();
        Logger.i(TAG, "eis--getPath--" + dbDir.getPath());
        Logger.i(TAG, "eis----" + dbDir.listFiles().length);

        // 删除数据库的临时文件 (those of the database being recorded are kept and not listed)
        for (int i = 0; i < tempFiles.length; i++) {
            File f = tempFiles[i];
            String name = f.getName();
            // Takes the text after the last dot, lowercased: for a file named home.db-journal this
            // gives db-journal. With no dot, lastIndexOf returns -1 and the whole lowercased name
            // is checked.
            String exstr = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
            // SQLite side files are removed unless recording is on and the file belongs to the
            // live database, such as DATABASENAME followed by -wal, which the open database may
            // still be using.
            if ((exstr.contains("db-journal") || exstr.contains("db-wal") || exstr.contains("db-shm"))
                    && !(myApp.getRecordingWifi() && name.startsWith(DATABASENAME + "-"))) {
                f.delete();
            }
        }


        // Listed again after the deletions, so the arrays and items cover only files that remain.
        File[] files = dbDir.listFiles();
        // Arrays take the full listing length; in recording mode skipped files leave their slots
        // null.
        names = new String[files.length];
        paths = new String[files.length];
        sizes = new String[files.length];
        warndeltimers = new int[files.length];
        // 按日期排序
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0L)
                    return 1;
                else if (diff == 0L)
                    return 0;
                return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });
        // One timestamp for the whole scan, so every file is aged against the same instant.
        long currenttimer = System.currentTimeMillis();
        // Both branches walk from the end of the sorted array to the start, which makes
        // loadedList, and so the shown list, newest first.
        if (myApp.getRecordingWifi()) {
            for (int i = files.length - 1; i > -1; i--) {
                Logger.i(TAG, files[i].getName());
                String fileName = files[i].getName();

                //防止删掉当前的数据库文件
                if (fileName.equals(DATABASENAME) || fileName.startsWith(DATABASENAME + "-")) {
                    continue;
                }

                // Drops the last extension for the display name: home_test.db shows as home_test.
                names[i] = fileName.substring(0, fileName.lastIndexOf("."));
                paths[i] = files[i].getPath();
                // Size text comes from Utils.getAutoFileOrFilesSize for the file's path.
                sizes[i] = Utils.getAutoFileOrFilesSize(files[i].getPath());//获取文件或文件夹的大小（自动调用）
                warndeltimers[i] = Utils.getWarnDelStr(currenttimer, files[i].lastModified());// 获取 防止自动删除 提示字段
                ItemBean item = new ItemBean(names[i], files[i].getPath(), sizes[i], warndeltimers[i], false, false);
                loadedList.add(item);
                // A warn value of 15 or more puts the same item on both lists: delList for the
                // back-press prompt and delImmedList for the one-time immediate delete.
                if (warndeltimers[i] >= 15) delList.add(item);
                if (warndeltimers[i] >= 15) delImmedList.add(item);
            }
        } else {
            // With no recording running no file is protected, so every remaining file is listed.
            for (int i = files.length - 1; i > -1; i--) {
                Logger.i(TAG, files[i].getName());
                String fileName = files[i].getName();
                names[i] = fileName.substring(0, fileName.lastIndexOf("."));
                paths[i] = files[i].getPath();
                sizes[i] = Utils.getAutoFileOrFilesSize(files[i].getPath());//获取文件或文件夹的大小（自动调用）
                warndeltimers[i] = Utils.getWarnDelStr(currenttimer, files[i].lastModified());// 获取 防止自动删除 提示字段
                ItemBean item = new ItemBean(names[i], files[i].getPath(), sizes[i], warndeltimers[i], false, false);
                loadedList.add(item);
                if (warndeltimers[i] >= 15) delList.add(item);
                if (warndeltimers[i] >= 15) delImmedList.add(item);
            }
        }

    }

    /**
     * Loads the folder off the main thread and installs the result on it. The declared result is a
     * map list that stays empty; the data travels through the items field and the shared lists
     * instead.
     */
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that
         * order, so the main thread sees the finished list.
         */
        private List<ItemBean> items;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            // The deletion lists are cleared here and the shown lists in onPostExecute, so a stale
            // selection or stale deletion candidate never survives a refresh.
            loadedList = new ArrayList<>();
            delList.clear();
            delImmedList.clear();

            ArrayList<HashMap<String, String>> value = new ArrayList<HashMap<String, String>>();
            // Fills the fresh loadedList and the two emptied deletion lists from the folder.
            getDataListNew();
            items = loadedList;

            return value;

        }

        @Override
        protected void onPostExecute(final ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            // selectList is emptied before the new items go in, so it keeps no item from the
            // previous scan.
            selectList.clear();
            dataList.clear();
            // The whole shown list is replaced by the new scan, newest first.
            dataList.addAll(items);

            //符合立即删除必须满足
            //1，isFirstEnter标志必须为true；
            //2，弹出防止自动删除标志位必须为true；
            //3，delImmedList.size()大于0
            boolean isPopImmed = (boolean) PrefXML.getPref(getActivity(), "xml_bridge", "xml_bridge_cachelistWififragment_del_warn_ifpopup_key", false);//防止自动删除，警告暂存文件自动删除
            if (isFirstEnter && isPopImmed && delImmedList != null && delImmedList.size() > 0) {
                // Deletion runs on a plain thread, and the flag is cleared first so one prompt
                // leads to at most one immediate delete; message 5 then removes the same items
                // from dataList and delList on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_cachelistWififragment_del_warn_ifpopup_key", false);//防止自动删除，警告暂存文件自动删除
                        for (int i = 0; i < delImmedList.size(); i++) {
                            File file = new File(delImmedList.get(i).getPath());
                            file.delete();
                        }
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.obj = "AA";
                        showhandler.sendMessage(msg);
                    }
                }.start();
            }
            // Cleared after the first scan, so refreshes after a rename, a save or a resume on
            // this instance do not trigger the immediate delete.
            isFirstEnter = false;
            // The adapter and both listeners are set again on every refresh; each set replaces the
            // previous listener.
            cachelistview.setAdapter(adapter);
            adapter.setOnShowItemClickListener(CacheListWIFIFragment.this);
            //绑定下面的长按listener
            cachelistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    // Already in select mode, the press is not consumed.
                    if (isShow) {
                        return false;
                    }
                    isShow = true;
                    for (ItemBean i : dataList) {
                        i.setShow(true);
                    }
                    adapter.notifyDataSetChanged();
                    showOpervate();
                    cachelistview.setLongClickable(false);
                    return true;
                }
            });
            cachelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    // In select mode a tap only flips the item's check state and redraws;
                    // selectList is not changed in this branch.
                    if (isShow) {
                        ItemBean itemBean = dataList.get(position);
                        if (itemBean.isChecked()) {
                            itemBean.setChecked(false);
                        } else {
                            itemBean.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Outside select mode the tap acts on one file at a time, looked up by
                        // position in dataList.
                        File f = new File(dataList.get(position).getPath());
                        String name = f.getName();
                        String exstr = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
                        //选中某个选项时候，不管是删除、导入到电脑、或者改名字一次只针对一个item有效。
                        if (!exstr.equals("db")) {
                            Toast.makeText(getActivity(), getString(R.string.toast_select_file_notsupport_str), Toast.LENGTH_LONG).show();
                        } else {
                            final String db_name = f.getName();
                            // The name without .db goes into the rename dialog's first field.
                            String tempDBName = db_name.substring(0, db_name.lastIndexOf("."));
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setTitle(db_name.substring(0, db_name.lastIndexOf(".")));
                            // Menu positions 0 to 4 of ItemArrayInDataListCacheWifi are handled
                            // below as open report, save, share, rename and delete, so the array
                            // order decides which action each entry runs.
                            dialog.setItems(getResources().getStringArray(R.array.ItemArrayInDataListCacheWifi), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 每个条项目所对应的事件
                                    if (which == 0) {
                                        // The path is rebuilt from the private folder and the file
                                        // name and sent to ViewReportWifi as extras, together with
                                        // the db_from_history tag.
                                        String filename = new File(dataList.get(position).getPath()).getName();
                                        String storePath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderWifi + File.separator + filename;
                                        Intent i = new Intent(getActivity(), ViewReportWifi.class);
                                        i.putExtra("db_from", "db_from_history");
                                        i.putExtra("db_name", filename);
                                        i.putExtra("db_path", storePath);
                                        startActivity(i);
                                    } else if (which == 1) {
                                        TrackManager.track(ConstTracker.function_WIFI_CacheListWIFIFragment_Save, ConstTracker.tracker_Open);
                                        // ifpay ends up true only when a usage limit applies: at
                                        // ava_level 1 once the key0018 count reaches 15, at
                                        // ava_level 2 once it reaches 3; level 0 and every other
                                        // level give false. Example: level 2 with a count of 3
                                        // gives true.
                                        boolean ifpay = false;

                                        int ava_level;
                                        boolean isLimit = false;
                                        int lt;
                                        ava_level = Utils.get_ava_level(getActivity());
                                        switch (ava_level) {
                                            default:
                                            case 0:
                                                isLimit = false;
                                                break;
                                            case 1:
                                                lt = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0018", 0);
                                                if (lt < 15) isLimit = false;
                                                else isLimit = true;
                                                break;
                                            case 2:
                                                lt = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0018", 0);
                                                if (lt < 3) isLimit = false;
                                                else isLimit = true;
                                                break;
                                        }
                                        ifpay = isLimit;

                                        int ad_val = Utils.get_ad_level(getActivity());
                                        //只有除了永久会员之外，其他人员才弹出广告。
                                        if (!ifpay || ad_val == 0) {
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.dialog_title_stored_str))
                                                    .setMessage(getString(R.string.dialog_message_datalistcache_wifi_str))
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.dialog_btn_datalistcache_save_str), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Copying runs off the main thread. Below Android 10
                                                            // the target is a plain file under
                                                            // dbPathInStoreWifi; from Android 10 a new
                                                            // MediaStore entry is inserted under Downloads in
                                                            // the app's folder and its Uri is used.
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Uri uri;
                                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                                        File f = new File(Const.dbPathInStoreWifi + dataList.get(position).getMsg() + ".db");
                                                                        uri = Uri.fromFile(f);
                                                                    } else {
                                                                        ContentResolver resolver = getActivity().getContentResolver();
                                                                        ContentValues newContent = new ContentValues();
                                                                        newContent.put(MediaStore.MediaColumns.DISPLAY_NAME, dataList.get(position).getMsg() + ".db");
                                                                        newContent.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + Const.holder + File.separator + Const.dBholderWifi + File.separator);
                                                                        uri = resolver.insert(MediaStore.Files.getContentUri("external"), newContent);
                                                                    }
                                                                    // The file is copied from its private path to the
                                                                    // target Uri; the result decides deletion and the
                                                                    // toast.
                                                                    final boolean saved = Utils.copyFilesURL(getActivity(), dataList.get(position).getPath(), uri);

                                                                    // The private file is deleted only after a
                                                                    // successful copy, so a failed copy leaves it in
                                                                    // place and listed.
                                                                    if (saved) {
                                                                        File delF = new File(dataList.get(position).getPath());
                                                                        delF.delete();
                                                                    }
                                                                    // Back on the main thread the list is reloaded and
                                                                    // the key0018 count goes up whether or not the copy
                                                                    // worked; only the success toast depends on it.
                                                                    getActivity().runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            //刷新界面
                                                                            dataList.clear();
                                                                            new refreshListTask().execute("");
                                                                            ToolsServer.addUseCount(getContext(), "key0018");

                                                                            if (saved) {
                                                                                Toast.makeText(getContext(), getString(R.string.toast_saved_successfully), Toast.LENGTH_SHORT).show();
                                                                            }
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
                                        } else {
                                            // Shown when the limit applies and the ad level is not
                                            // 0: the positive button opens LoadPayOrCheckin with
                                            // "134", the neutral one opens ShowAdRequestPage, the
                                            // negative one just closes.
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.str_vip_banner_probation_end))

                                                    .setMessage(getString(R.string.dialog_message_savedata_vip_str))
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            LoadPayOrCheckin.load(getActivity(), "134");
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
                                                    }).show();

                                        }

                                    } else if (which == 2) {
                                        // Same limit rule as saving, counted under key0019 instead
                                        // of key0018.
                                        TrackManager.track(ConstTracker.function_CacheListWIFIFragment_share_satellite_via_db, ConstTracker.tracker_Open);//分享数据库
                                        int ad_val = Utils.get_ad_level(getActivity());
                                        boolean ifpay = false;

                                        boolean isLimit = false;
                                        int lt;
                                        int ava_level = Utils.get_ava_level(getActivity());
                                        switch (ava_level) {
                                            default:
                                            case 0:
                                                isLimit = false;
                                                break;
                                            case 1:
                                                lt = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0019", 0);
                                                if (lt < 15) isLimit = false;
                                                else isLimit = true;
                                                break;
                                            case 2:
                                                lt = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0019", 0);
                                                if (lt < 3) isLimit = false;
                                                else isLimit = true;
                                                break;
                                        }
                                        ifpay = isLimit;

                                        //只有除了永久会员之外，其他人员才弹出广告。
                                        if (ifpay && ad_val != 0) {
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.str_vip_banner_probation_end))

                                                    .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            LoadPayOrCheckin.load(getActivity(), "138");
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
                                                    }).show();

                                        } else {
                                            // warnStr starts as the plain share text. It switches
                                            // to the ad version only when ads are allowed,
                                            // ifPopAd(4) is true, the reward setting is not 1 and
                                            // the remove-ad option is off; at ava_level 0 a key33
                                            // value of 1, 2 or 3 also keeps the plain text.
                                            String warnStr = getString(R.string.dialog_message_share_db_wifi_str);
                                            int which_reward = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                            // Kept in a field because the confirm handler reads it
                                            // again when it decides on a reward ad.
                                            ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                            if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4 && which_reward != 1) {
                                                int googlePHP;
                                                if (ava_level == 0) {
                                                    googlePHP = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                    switch (googlePHP) {
                                                        case 1:
                                                        case 2:
                                                        case 3:
                                                            warnStr = getString(R.string.dialog_message_share_db_wifi_str);
                                                            break;
                                                        default:
                                                            //是否无广版
                                                            boolean ifrmad = Utils.is_remove_ad(getActivity());
                                                            if (ifrmad) {
                                                                warnStr = getString(R.string.dialog_message_share_db_wifi_str);
                                                            } else {
                                                                warnStr = getString(R.string.dialog_message_share_db_wifi_ad_str);
                                                            }
                                                            break;
                                                    }
                                                } else {
                                                    //是否无广版
                                                    boolean ifrmad = Utils.is_remove_ad(getActivity());
                                                    if (ifrmad) {
                                                        warnStr = getString(R.string.dialog_message_share_db_wifi_str);
                                                    } else {
                                                        warnStr = getString(R.string.dialog_message_share_db_wifi_ad_str);
                                                    }
                                                }
                                            }

                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.sharedbtitle))

                                                    .setMessage(warnStr)
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // key33 is read again at click time: 1, 2 or 3 share
                                                            // straight away. Any other value asks
                                                            // XmlChange.changeAny for the reward setting: 1
                                                            // shares directly, 0 may require a rewarded ad, and
                                                            // any other result does nothing.
                                                            int googlePHP = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                            switch (googlePHP) {
                                                                case 1:
                                                                case 2:
                                                                case 3: {
                                                                    //如果是普通订单，直接分享
                                                                    String filename = new File(dataList.get(position).getPath()).getName();
                                                                    String storePath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderWifi + File.separator + filename;
                                                                    Utils.shareFile(getActivity(), storePath, getString(R.string.sharedbtitle));
                                                                    ToolsServer.addUseCount(getContext(), "key0019");
                                                                    break;
                                                                }
                                                                default: {
                                                                    int which_reward = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                                    switch (which_reward) {
                                                                        case 1: {
                                                                            String filename = new File(dataList.get(position).getPath()).getName();
                                                                            String storePath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderWifi + File.separator + filename;
                                                                            Utils.shareFile(getActivity(), storePath, getString(R.string.sharedbtitle));
                                                                            ToolsServer.addUseCount(getContext(), "key0019");
                                                                            break;
                                                                        }
                                                                        case 0:
                                                                            //是否有奖励
                                                                            if (isShowAd.isReWardAdInMenu(getActivity()) && ifPopAd_temp_P4) {

                                                                                // Only callbacks with adType 2 are handled. A
                                                                                // granted reward shares and counts; a refused one
                                                                                // stores 0 as the reward setting and shows a failure
                                                                                // dialog.
                                                                                AdRewardBack adreward = new AdRewardBack(getActivity(), 2, 9);
                                                                                adreward.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                                    @Override
                                                                                    public void onReward(int adType, boolean ifReward) {
                                                                                        if (adType == 2) {

                                                                                            if (ifReward) {

                                                                                                String filename = new File(dataList.get(position).getPath()).getName();
                                                                                                String storePath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderWifi + File.separator + filename;
                                                                                                Utils.shareFile(getActivity(), storePath, getString(R.string.sharedbtitle));
                                                                                                ToolsServer.addUseCount(getContext(), "key0019");
                                                                                            } else {
                                                                                                PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                                DialogUtils.showDialogMessage(getActivity(),
                                                                                                        getString(R.string.toast_share_failed_btn),
                                                                                                        getString(R.string.toast_ad_no_reward),
                                                                                                        R.drawable.pay_failed,
                                                                                                        getString(R.string.payfor_dialog_close_btn), new DialogInterface.OnClickListener() {

                                                                                                            @Override
                                                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                                            }
                                                                                                        });
                                                                                            }
                                                                                        }
                                                                                    }

                                                                                });
                                                                                adreward.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                                            } else {
                                                                                String filename = new File(dataList.get(position).getPath()).getName();
                                                                                String storePath = getActivity().getFilesDir().getPath() + File.separator + Const.dBholderWifi + File.separator + filename;
                                                                                Utils.shareFile(getActivity(), storePath, getString(R.string.sharedbtitle));
                                                                                ToolsServer.addUseCount(getContext(), "key0019");
                                                                            }
                                                                            break;
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }).setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).show();
                                        }

                                    } else if (which == 3) {
                                        TrackManager.track(ConstTracker.function_WIFI_CacheListWIFIFragment_rename, ConstTracker.tracker_Open);//重命名数据库

                                        // The dialog's fields are kept in fields of the fragment,
                                        // so the positive handler can read them after the user
                                        // edits them.
                                        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogrename, null);
                                        ed_dialogrename_timer = (EditText) linearLayout.findViewById(R.id.ET_dialogrename_timer);
                                        et_dialogrename_operator = (EditText) linearLayout.findViewById(R.id.ET_dialogrename_operator);
                                        et_dialogrename_city = (EditText) linearLayout.findViewById(R.id.ET_dialogrename_city);
                                        et_dialogrename_loc = (EditText) linearLayout.findViewById(R.id.ET_dialogrename_loc);
                                        et_dialogrename_comment = (EditText) linearLayout.findViewById(R.id.ET_dialogrename_comment);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                        builder.setTitle(getString(R.string.dialog_title_rename_str)).setIcon(android.R.drawable.ic_dialog_info);
                                        builder.setView(linearLayout);

                                        // Prefilled with the current name without .db and fully
                                        // selected, so typing replaces it.
                                        ed_dialogrename_timer.setText(tempDBName);
                                        ed_dialogrename_timer.selectAll();

                                        //positive：
                                        builder.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String timer = ed_dialogrename_timer.getText().toString().trim();
                                                String operator = et_dialogrename_operator.getText().toString().trim();
                                                String city = et_dialogrename_city.getText().toString().trim();
                                                String loc = et_dialogrename_loc.getText().toString().trim();
                                                String comment = et_dialogrename_comment.getText().toString().trim();

                                                // 非空的字段前加下划线
                                                operator = !operator.equals("") ? "_" + operator : operator;
                                                city = !city.equals("") ? "_" + city : city;
                                                loc = !loc.equals("") ? "_" + loc : loc;
                                                comment = !comment.equals("") ? "_" + comment : comment;


                                                String dBPath_finl = CacheListWIFIFragment.this.getContext().getFilesDir().getPath() + File.separator + Const.dBholderWifi + File.separator;

                                                File datafile = new File(dBPath_finl + db_name);

                                                // The folder path already ends in a separator, so
                                                // one more is added; java.io.File folds the doubled
                                                // separator when it normalizes the path.
                                                File target = new File(dBPath_finl + File.separator + timer + operator + city + loc + comment + ".db");
                                                // Renames only when no file with the target name
                                                // exists, so an existing database is never
                                                // overwritten; if the target exists or the rename
                                                // fails, nothing changes and no toast shows.
                                                if (!target.exists() && datafile.renameTo(target)) {
                                                    Toast.makeText(getContext(), getString(R.string.toast_modify_str), Toast.LENGTH_SHORT).show();
                                                }

                                                //刷新界面
                                                dataList.clear();
                                                // The list is reloaded in every case, including a
                                                // failed rename.
                                                new refreshListTask().execute("");

                                            }
                                        });
                                        //negative：
                                        builder.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    } else if (which == 4) {
                                        TrackManager.track(ConstTracker.function_WIFI_CacheListWIFIFragment_delete, ConstTracker.tracker_Open);//删除数据库
                                        // Message 2 carries the row's position in arg1 and the
                                        // handler removes that index, so dataList must keep the
                                        // same order between the tap and the message.
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(getString(R.string.dialog_title_confirm_del_str))
                                                .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                // The file is deleted on the worker thread. Message 2
                                                                // then removes the item from dataList and refreshes
                                                                // the adapter on the main thread.
                                                                File file = new File(dataList.get(position).getPath());
                                                                file.delete();
                                                                Message msg = Message.obtain();
                                                                msg.what = 2;
                                                                msg.arg1 = position;
                                                                msg.obj = "AA";
                                                                showhandler.sendMessage(msg);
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
                                    // The menu dialog closes after any choice; the follow-up
                                    // dialogs are separate and stay open.
                                    dialog.dismiss();
                                }

                            });
                            dialog.show();


                        }
                    }
                }
            });

            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Handles list changes that worker threads request, on the main thread: 2 removes one row by
     * index, 3 removes the selected rows and ends select mode, 4 empties delList and clears the
     * immediate-delete flag, 5 removes the immediately deleted items from dataList and delList.
     */
    private class FHandler extends Handler {
        private WeakReference<Activity> reference;

        public FHandler(Activity activity) {
            reference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // msg.arg1 is the position captured when the row was tapped.
                    dataList.remove(msg.arg1);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), getString(R.string.toast_del_successfully), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Removes every selected row in one call, then empties selectList after the
                    // redraw.
                    dataList.removeAll(selectList);
                    adapter.notifyDataSetChanged();
                    selectList.clear();
                    // Leaving select mode after a bulk delete mirrors the back button: checkboxes
                    // hidden, long clicks back on, bottom bar removed.
                    if (isShow) {
                        for (ItemBean i : dataList) {
                            i.setChecked(false);
                            i.setShow(false);
                        }
                        isShow = false;
                        cachelistview.setLongClickable(true);
                        dismissOperate();

                    }
                    Toast.makeText(getContext(), getString(R.string.toast_del_successfully), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // dataList is not changed here; the aged files are deleted on disk but their
                    // rows stay until the next scan.
                    delList.clear();

                    // Clears the flag onBackPressed set, so a later first scan does not delete at
                    // once.
                    PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_cachelistWififragment_del_warn_ifpopup_key", false);//防止自动删除，警告暂存文件自动删除

                    break;
                case 5:
                    // The items in delImmedList come from the same scan as dataList and delList,
                    // so removeAll finds them in both.
                    dataList.removeAll(delImmedList);
                    delList.removeAll(delImmedList);
                    delImmedList.clear();
                    adapter.notifyDataSetChanged();

                default:
                    break;
            }
        }
    }


    @Override
    public void onShowItemClick(ItemBean item) {
        // Adds or removes the item so selectList mirrors isChecked without holding an item twice.
        if (item.isChecked() && !selectList.contains(item)) {
            selectList.add(item);
        } else if (!item.isChecked() && selectList.contains(item)) {
            selectList.remove(item);
        }
    }

    /**
     * Removes the bottom bar added by showOpervate; the null check lets it run before any bar
     * exists, as onResume and onDestroy may do.
     */
    private void dismissOperate() {
        if (opreateView != null) {
            Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.operate_out);
            opreateView.setAnimation(translateAnimation);
            rootView.removeView(opreateView);
        }
    }

    /**
     * Inflates a new bottom bar each time select mode starts and adds it to
     * menu_select_list_ll_wifi, then wires its back, select-all, save and delete buttons.
     * opreateView keeps the latest bar for dismissOperate.
     */
    private void showOpervate() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) view.findViewById(R.id.menu_select_list_ll_wifi);
        opreateView = (LinearLayout) layoutInflater.inflate(R.layout.opreate_view, null);
        Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.operate_in);
        opreateView.setAnimation(translateAnimation);
        rootView.addView(opreateView);
        TextView back = (TextView) opreateView.findViewById(R.id.operate_back);
        TextView delete = (TextView) opreateView.findViewById(R.id.operate_delete);
        TextView copy2Store = (TextView) opreateView.findViewById(R.id.operate_movetostore);
        final TextView sel = (TextView) opreateView.findViewById(R.id.operate_select);
        // The select button's text holds its state: the check-all text means the next tap checks
        // every item, the inverse text means it clears them all.
        sel.setText(getString(R.string.list_operate_checkall_Str));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same reset as onBackPressed in select mode.
                if (isShow) {
                    selectList.clear();
                    for (ItemBean i : dataList) {
                        i.setChecked(false);
                        i.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow = false;
                    cachelistview.setLongClickable(true);
                    dismissOperate();
                }
            }
        });
        sel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (getString(R.string.list_operate_checkall_Str).equals(sel.getText().toString())) {
                    // Checks every unchecked item and adds it to selectList unless it is already
                    // there.
                    for (ItemBean item : dataList) {
                        if (!item.isChecked()) {
                            item.setChecked(true);
                            if (!selectList.contains(item)) {
                                selectList.add(item);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    sel.setText(getString(R.string.list_operate_inverse_Str));
                } else if (getString(R.string.list_operate_inverse_Str).equals(sel.getText().toString())) {
                    // The inverse branch unchecks every item and empties selectList.
                    for (ItemBean item : dataList) {
                        item.setChecked(false);
                        selectList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    sel.setText(getString(R.string.list_operate_checkall_Str));
                }

            }
        });
        copy2Store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_WIFI_CacheListWIFIFragment_Save_from_bottom, ConstTracker.tracker_Open);//复制到目标处
                // With nothing selected, only a toast asks for a selection.
                if (selectList != null && selectList.size() > 0) {

                    boolean ifpay = false;

                    int ava_level;
                    boolean isLimit = false;
                    int lt;
                    // Same key0018 limit as the single-file save: ava_level 1 limits from a count
                    // of 15, level 2 from 3, all other levels never.
                    ava_level = Utils.get_ava_level(getActivity());
                    switch (ava_level) {
                        default:
                        case 0:
                            isLimit = false;
                            break;
                        case 1:
                            lt = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0018", 0);
                            if (lt < 15) isLimit = false;
                            else isLimit = true;
                            break;
                        case 2:
                            lt = (int) PrefXML.getPref(getContext(), "isGooglePoint", "key0018", 0);
                            if (lt < 3) isLimit = false;
                            else isLimit = true;
                            break;
                    }
                    ifpay = isLimit;


                    //保存数据库
                    int ad_val = Utils.get_ad_level(getActivity());
                    //只有除了永久会员之外，其他人员才弹出广告。
                    if (!ifpay || ad_val == 0) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.dialog_title_stored_str))
                                .setMessage(getString(R.string.dialog_message_datalistcache_wifi_str))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Copies each selected file in turn with the same target
                                        // rules as the single save; only files whose copy
                                        // succeeded are deleted from private storage and recorded
                                        // in savedList.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Uri uri;
                                                final List<ItemBean> savedList = new ArrayList<>();
                                                for (int i = 0; i < selectList.size(); i++) {
                                                    //保存到目标地点
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                        File f = new File(Const.dbPathInStoreWifi + selectList.get(i).getMsg() + ".db");
                                                        uri = Uri.fromFile(f);
                                                    } else {
                                                        ContentResolver resolver = getActivity().getContentResolver();
                                                        ContentValues newContent = new ContentValues();
                                                        newContent.put(MediaStore.MediaColumns.DISPLAY_NAME, selectList.get(i).getMsg() + ".db");
                                                        newContent.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + Const.holder + File.separator + Const.dBholderWifi + File.separator);
                                                        uri = resolver.insert(MediaStore.Files.getContentUri("external"), newContent);
                                                    }
                                                    boolean saved = Utils.copyFilesURL(getActivity(), selectList.get(i).getPath(), uri);

                                                    if (saved) {
                                                        File delF = new File(selectList.get(i).getPath());
                                                        delF.delete();
                                                        savedList.add(selectList.get(i));
                                                    }
                                                }

                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //刷新界面
                                                        boolean allSaved = savedList.size() == selectList.size();
                                                        dataList.removeAll(savedList);
                                                        adapter.notifyDataSetChanged();
                                                        selectList.clear();

                                                        // Ends select mode after the save, as the back
                                                        // button does.
                                                        if (isShow) {
                                                            for (ItemBean i : dataList) {
                                                                i.setChecked(false);
                                                                i.setShow(false);
                                                            }
                                                            isShow = false;
                                                            cachelistview.setLongClickable(true);
                                                            dismissOperate();
                                                        }
                                                        // The key0018 count goes up once per bulk save, not
                                                        // once per file.
                                                        ToolsServer.addUseCount(getContext(), "key0018");

                                                        if (allSaved) {
                                                            Toast.makeText(getActivity(), getString(R.string.toast_saved_successfully), Toast.LENGTH_SHORT).show();
                                                        }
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
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.str_vip_banner_probation_end))

                                .setMessage(getString(R.string.dialog_message_savedata_vip_str))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LoadPayOrCheckin.load(getActivity(), "134");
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
                                }).show();

                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.toast_select_item_str), Toast.LENGTH_SHORT).show();
                }

            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_WIFI_CacheListWIFIFragment_delete_from_bottom, ConstTracker.tracker_Open);//批量删除选中项
                // With nothing selected, only a toast asks for a selection.
                if (selectList != null && selectList.size() > 0) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_confirm_del_str))
                            .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // Files are deleted on a worker thread; message 3 then
                                            // removes the selected rows and ends select mode on
                                            // the main thread.
                                            for (int i = 0; i < selectList.size(); i++) {

                                                File file = new File(selectList.get(i).getPath());
                                                file.delete();

                                            }
                                            Message msg = Message.obtain();
                                            msg.what = 3;
                                            msg.obj = "AA";
                                            showhandler.sendMessage(msg);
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

    @Override
    public boolean onBackPressed() {
        if (isShow) {
            selectList.clear();
            for (ItemBean i : dataList) {
                i.setChecked(false);
                i.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
            return true;
        }
        // The prompt shows while delpopup is true and the last scan found at least one aged file.
        if (delpopup && delList != null && delList.size() > 0) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.dialog_title_auto_clear_data_str))
                    .setMessage(getString(R.string.dialog_message_auto_clear_data_str))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton(getString(R.string.dialog_btn_exist_clear_str), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Deletes every file in delList on a worker thread; message 4 then
                            // empties delList and clears the flag.
                            new Thread() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < delList.size(); i++) {
                                        File file = new File(delList.get(i).getPath());
                                        file.delete();
                                    }
                                    Message msg = Message.obtain();
                                    msg.what = 4;
                                    msg.obj = "AA";
                                    showhandler.sendMessage(msg);
                                }
                            }.start();

                            // delpopup is cleared before the back press is issued again, so if
                            // that press reaches this method it skips the prompt and goes on to
                            // BackHandlerHelper.
                            delpopup = false;
                            getActivity().onBackPressed();
                        }
                    })
                    .setNegativeButton(getString(R.string.dialog_btn_back_save_str), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

            // Set as soon as the prompt shows, before the user answers; message 4 resets it after
            // a clear.
            PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_cachelistWififragment_del_warn_ifpopup_key", true);//警告暂存文件自动删除
            return true;
        }
        return BackHandlerHelper.handleBackPress(this);
    }

}
