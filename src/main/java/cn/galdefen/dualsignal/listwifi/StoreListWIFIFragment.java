/*
 * Lists the stored Wi-Fi test database files and lets the user view, share, rename or delete them,
 * one at a time or in a multi-select batch. On Android R and later, once the fixed document tree
 * is granted, onResume reads the folder through the Storage Access Framework with
 * refreshListTask_SAF. Otherwise it reads the folder under Const.dbPathInStoreWifi by file path
 * with refreshListTask. Each loader builds its rows on a worker thread and posts them into
 * dataList on the main thread. Its onPostExecute then binds the adapter and the click handlers,
 * which store either document URIs or file paths in each row. Deletes run on threads and report
 * through FHandler, which edits dataList and selectList on the UI thread.
 */
package cn.galdefen.dualsignal.listwifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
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
import cn.galdefen.dualsignal.list.CacheListFragment;
import cn.galdefen.dualsignal.other.autotest.list.ItemBean;
import cn.galdefen.dualsignal.list.MyAdapter;
import cn.galdefen.dualsignal.my.LoadPayOrCheckin;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.DialogUtils;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OldCodeReNormal;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.fragmentback.BackHandlerHelper;
import cn.galdefen.dualsignal.tools.fragmentback.FragmentBackHandler;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：无线存储文件的list
 */
public class StoreListWIFIFragment extends Fragment implements FragmentBackHandler, MyAdapter.OnShowItemClickListener {
    private static final String TAG = "StoreListWIFIFragment";//通用TAG标签
    /**
     * Set in onAttach from the host activity, and used in onResume to ask the host for ad slot 1
     * each time the page resumes.
     */
    private onAdFeedListener mOnAdFeedListener;
    /**
     * Bundle keys shared by newInstance, which writes the two strings, and onCreate, which reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Root view inflated in onCreateView. Besides the views found there, showOpervate later looks
     * up the bottom-bar container in it, so it must be set before any long press.
     */
    private View view;
    private ListView cachelistview;
    private TextView emptyView;
    /**
     * Folder path copied from Const.dbPathInStoreWifi in onCreateView. It is the base both for
     * storeDirectory and for the view and share paths of the file-based loader.
     */
    private String dBPath;
    private MyAdapter adapter;
    /**
     * Rows behind the adapter, which was built on this same list object, so loaders replace its
     * contents in place and never reassign it. Click positions and FHandler's what 2 use indexes
     * into it, so it must not change between a click and the message that follows.
     */
    private List<ItemBean> dataList;
    /**
     * Items checked in multi-select mode. onShowItemClick and the select-all toggle add to it
     * without duplicates, and FHandler's what 3 removes its entries from dataList before clearing
     * it.
     */
    private List<ItemBean> selectList;
    /**
     * 是否处于多选操作模式
     */
    private static boolean isShow = false;
    private Handler showhandler;
    /**
     * Pairs the enter and exit tracking events. onResume sends enter only while it is true and
     * then clears it, and onDestroy sends exit and sets it back. Repeated resumes of one instance
     * therefore log a single enter.
     */
    private boolean canTrack = true;
    /**
     * Set when the share dialog is built and read again in that dialog's confirm handler. The
     * reward-ad decision there therefore uses the same value that chose the dialog text.
     */
    private boolean ifPopAd_temp_P4 = false;
    /**
     * 重命名操作的控件
     */
    private EditText ed_dialogrename_timer, et_dialogrename_operator, et_dialogrename_city, et_dialogrename_loc, et_dialogrename_comment;
    /**
     * Folder object for dBPath, used only by the file-based loader, which creates it if it is
     * missing and lists it.
     */
    private File storeDirectory;
    /**
     * Scratch arrays, rebuilt on each load with one slot per folder entry and used only while the
     * ItemBean rows are being built. In the SAF loader, slots for skipped sidecar files stay null.
     */
    private String[] names;
    private String[] paths;
    private String[] sizes;
    /**
     * The bottom action bar and its parent. showOpervate inflates a new bar into the parent on
     * each long press, and dismissOperate removes it. The bar is null until the first long press,
     * which dismissOperate checks.
     */
    private LinearLayout opreateView;
    private LinearLayout rootView;
    private TextView pathinfo_tv;//文件夹路径提示
    private TextView tv_store_permission_prompt_dong;//获取SAF权限提示
    /**
     * Request code of the folder-picker intent started from the tree-access prompt link, matched
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_DIR = 43;
    /**
     * Banner shown while IfTest.Store_checkPermission reports no storage permission. onCreateView
     * and onResume both sync it.
     */
    private LinearLayout ll_dong_permission_store_warn;
    private static final int CODE_REQUEST_PERMISSION_READWRITE = 5;

    public StoreListWIFIFragment() {
        //need a empty constructor
    }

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
     * Returns a new CacheListFragment with the two strings placed in its arguments under
     * ARG_PARAM1 and ARG_PARAM2.
     */
    public static CacheListFragment newInstance(String param1, String param2) {
        CacheListFragment fragment = new CacheListFragment();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_DIR) {
            Logger.i(TAG, "执行了");
            ContentResolver contentResolver = getActivity().getContentResolver();
            Uri uri = data.getData();
            int takeFlags = data.getFlags();
            // Keeps only the read and write grant bits from the returned intent's flags, because
            // takePersistableUriPermission accepts only those. For example, read, write and
            // persistable bits together reduce to read and write.
            takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//读写
            // Persisting the grant lets it survive process restarts. Utils.isGrantSAF checks it
            // next, as do later onResume calls that pick the loader.
            contentResolver.takePersistableUriPermission(uri, takeFlags);
            Logger.i(TAG, "执行了uri---" + uri);
            // Re-evaluates the tree-access prompt against the fixed tree URI. If the picked folder
            // does not yield that grant, the prompt stays visible. Below R the prompt is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Utils.isGrantSAF(getContext(), "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest"))
                    tv_store_permission_prompt_dong.setVisibility(View.VISIBLE);
                else tv_store_permission_prompt_dong.setVisibility(View.GONE);
            } else tv_store_permission_prompt_dong.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_storelist, container, false);
        ll_dong_permission_store_warn = view.findViewById(R.id.ll_dong_permission_store_warn);
        // The storage warning banner is visible exactly when the storage permission check fails.
        if (!IfTest.Store_checkPermission(getActivity())) {
            ll_dong_permission_store_warn.setVisibility(View.VISIBLE);
        } else ll_dong_permission_store_warn.setVisibility(View.GONE);
        String warn_permission_store_request_str = getResources().getString(R.string.warn_permission_store_request_str);//加#1，后面对#1变色
        String text_link_key15 = getResources().getString(R.string.text_link_key15);//加#1，后面对#1变色
        // Both spans start where the link key first occurs in the warning text. For example, a key
        // of length 4 found at index 10 is coloured and made clickable over characters 10 to 14,
        // so the key must be part of the text.
        int text_link_key15pos = warn_permission_store_request_str.indexOf(text_link_key15);
        SpannableString warn_str_sp = new SpannableString(warn_permission_store_request_str);
        ForegroundColorSpan storagetextforeColorSpan_contact = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null));
        // With EXCLUSIVE_INCLUSIVE, text inserted at the end of the range joins the span, while
        // text inserted at its start does not.
        warn_str_sp.setSpan(storagetextforeColorSpan_contact, text_link_key15pos, text_link_key15pos + text_link_key15.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan storagecontact_clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Asks for WRITE_EXTERNAL_STORAGE with request code 11. The banners reflect the
                // outcome the next time onResume re-reads the permission state.
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // After super applies the default link style, this replaces the link colour with
                // purple_700 while keeping the underline.
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.purple_700, null));
            }
        };
        TextView warn_permission_store_tv = view.findViewById(R.id.warn_permission_store_tv);
        warn_str_sp.setSpan(storagecontact_clickableSpan, text_link_key15pos, text_link_key15pos + text_link_key15.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpan. Without it the coloured phrase
        // would show but not respond.
        warn_permission_store_tv.setMovementMethod(LinkMovementMethod.getInstance());
        warn_permission_store_tv.setText(warn_str_sp);
        cachelistview = view.findViewById(R.id.cachelist);
        emptyView = view.findViewById(R.id.noListData_datalist);
        // The empty-state text shows whenever the adapter has no rows, for example before the
        // first load finishes or while permission is missing and nothing is loaded.
        cachelistview.setEmptyView(emptyView);
        dataList = new ArrayList<ItemBean>();
        selectList = new ArrayList<ItemBean>();
        dBPath = Const.dbPathInStoreWifi;
        storeDirectory = new File(dBPath);
        adapter = new MyAdapter(dataList, getActivity());
        // Created here on the main thread with no Looper argument, so it binds to the main looper.
        // The loaders' posted runnables and the delete messages therefore run on the UI thread.
        showhandler = new FHandler(getActivity());
        pathinfo_tv = view.findViewById(R.id.pathinfo_tv);
        pathinfo_tv.setText(getString(R.string.tv_path_str) + getString(R.string.path_wifi_test_info));
        tv_store_permission_prompt_dong = view.findViewById(R.id.tv_store_permission_prompt_dong);
        // The tree-access prompt appears only on R and later when storage permission is held but
        // the fixed tree is not granted. With permission and no grant it shows. Without permission
        // it is hidden and the other banner asks first. With the grant, or below R, it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Utils.isGrantSAF(getContext(), "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")) {
                if (IfTest.Store_checkPermission(getActivity())) {
                    tv_store_permission_prompt_dong.setVisibility(View.VISIBLE);
                } else tv_store_permission_prompt_dong.setVisibility(View.GONE);
            } else tv_store_permission_prompt_dong.setVisibility(View.GONE);
        } else tv_store_permission_prompt_dong.setVisibility(View.GONE);
        String network_storelist_saf_prompt_tv = getResources().getString(R.string.network_storelist_saf_prompt_tv);//加#1，后面对#1变色
        String text_link_key10 = getResources().getString(R.string.text_link_key10);//加#1，后面对#1变色
        // Same span setup as the warning text, so the link key must appear in the prompt string
        // for its range to be valid.
        int text_link_key10pos = network_storelist_saf_prompt_tv.indexOf(text_link_key10);
        SpannableString prompt_str_sp = new SpannableString(network_storelist_saf_prompt_tv);
        ForegroundColorSpan storagetextforeColorSpan_contact_tv = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.privacy_colorBlue, null));
        prompt_str_sp.setSpan(storagetextforeColorSpan_contact_tv, text_link_key10pos, text_link_key10pos + text_link_key10.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan storagecontact_clickableSpan_tv = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Document URI of the starting folder for the picker. The folder the user actually
                // picks comes back in onActivityResult, where its grant is persisted.
                Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2FmySignalTest");
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // The persistable flag lets the returned grant be kept with
                // takePersistableUriPermission, and the prefix flag lets it extend to documents
                // below the picked folder.
                int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION |
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;//设置为可持久化的URI权限
                intent.addFlags(flags);
                // EXTRA_INITIAL_URI is honoured only from API 26, so older devices open the picker
                // at its default location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //在Android 8.0 (API级别 26)或更高版本的设备上，可以指定一个初始位置。使用EXTRA_INITIAL_URI将初始位置指定为DocumentsContract 定义的URI
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                }
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult under REQUEST_CODE_FOR_DIR.
                startActivityForResult(intent, REQUEST_CODE_FOR_DIR);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Sets the link text colour to close_prompt_color after super applies the default
                // link style.
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.close_prompt_color, null));//这里是字体颜色
            }
        };
        prompt_str_sp.setSpan(storagecontact_clickableSpan_tv, text_link_key10pos, text_link_key10pos + text_link_key10.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_store_permission_prompt_dong.setMovementMethod(LinkMovementMethod.getInstance());
        tv_store_permission_prompt_dong.setText(prompt_str_sp);
        return view;
    }

    @Override
    public void onResume() {
        // Only the first resume after creation, or after onDestroy resets the flag, records the
        // enter event.
        if (canTrack) {
            TrackManager.track(ConstTracker.page_StoreListFragment_WIFI, ConstTracker.tracker_Enter);
            canTrack = false;
        }
        if (IfTest.Store_checkPermission(getActivity())) {
            ll_dong_permission_store_warn.setVisibility(View.GONE);
        } else ll_dong_permission_store_warn.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Utils.isGrantSAF(getContext(), "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")) {
                if (IfTest.Store_checkPermission(getActivity())) {
                    tv_store_permission_prompt_dong.setVisibility(View.VISIBLE);
                } else tv_store_permission_prompt_dong.setVisibility(View.GONE);
            } else tv_store_permission_prompt_dong.setVisibility(View.GONE);
        } else tv_store_permission_prompt_dong.setVisibility(View.GONE);
        if (mOnAdFeedListener != null) {
            mOnAdFeedListener.showAd(1);
        }
        // Exits multi-select by unchecking and hiding the checkbox on every row, emptying
        // selectList and removing the bar, so the rows already shown are kept.
        if (isShow) {
            selectList.clear();
            for (ItemBean item : dataList) {
                item.setChecked(false);
                item.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
        } else {
            // Picks the loader. On R and later with the tree granted it uses refreshListTask_SAF
            // and stores document URIs. On R and later without the grant, or below R, it uses
            // refreshListTask and stores file paths. Without storage permission nothing loads and
            // the list stays empty.
            dataList.clear();
            if (IfTest.Store_checkPermission(getActivity())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!Utils.isGrantSAF(getContext(), "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")) {
                        new refreshListTask().execute("");
                    } else new refreshListTask_SAF().execute("");
                } else new refreshListTask().execute("");
            }
            // Redraws the emptied list at once. The loaded rows arrive later through the handler
            // post from the worker.
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Sends the exit event only if an enter was recorded, then re-arms canTrack for the next
        // enter.
        if (!canTrack) {
            TrackManager.track(ConstTracker.page_StoreListFragment_WIFI, ConstTracker.tracker_Exit);
            canTrack = true;
        }
        // isShow is static, so it is reset here. Otherwise the next instance of this fragment
        // would start in multi-select mode.
        if (isShow) {
            selectList.clear();
            for (ItemBean item : dataList) {
                item.setChecked(false);
                item.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
        }
        super.onDestroy();
    }

    /**
     * 可指定目录的saf方式获取文件和权限
     */
    private void getDataListNewSAF() {
        // Lists database files in the Const.dBholderWifi subfolder of the granted tree and fills
        // dataList, on the main thread, with document URIs rather than file paths. It also deletes
        // sidecar documents it finds there. It runs on the refreshListTask_SAF worker thread.
        final List<ItemBean> loaded = new ArrayList<ItemBean>();
        // Needs the fragment to still be attached while this worker runs, since the content
        // resolver comes from the activity.
        ContentResolver cr = getActivity().getContentResolver();
        // Tree URI with its own root document appended, so getDocumentId on the next line returns
        // the root folder's ID, whose children are then listed.
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest/document/primary%3ADownload%2FmySignalTest");
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        Logger.i(TAG, "childrenUri---" + childrenUri);
        // Column order sets the indexes read below: 0 is the document ID, 1 the display name, 2
        // the size, 3 the last-modified time and 4 the MIME type.
        Cursor cursor3 = cr.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED, DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null);
        try {
            // Scans the root's children for one entry named Const.dBholderWifi that is also a
            // directory. Only that folder's contents are listed, and the break below ends the scan
            // once it is handled.
            while (cursor3.moveToNext()) {
                String name3 = cursor3.getString(1);
                Logger.i(TAG, "222=name3==" + name3);
                String document_id = cursor3.getString(0);
                String mime_type = cursor3.getString(4);//文件夹获取到的返回结果为：vnd.android.document/directory
                if (name3.equals(Const.dBholderWifi)) {
                    if ("vnd.android.document/directory".equals(mime_type)) {
                        // Lists the children of the matched subfolder by passing its own document
                        // ID, rather than the root's, to buildChildDocumentsUriUsingTree.
                        Uri childrenUri2 = DocumentsContract.buildChildDocumentsUriUsingTree(childrenUri, document_id);
                        Logger.i(TAG, "childrenUri2---" + childrenUri2);
                        //这里继续查询该文件夹下面的数据
                        Cursor cursor = cr.query(childrenUri2, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED}, null, null, null);
                        try {
                            // A null cursor is only logged. The empty loaded list is then still
                            // sorted and posted, which leaves dataList empty.
                            if (cursor == null) {
                                Logger.i(TAG, "cursor == null");
                            } else if (cursor.getCount() == 0) {
                                Logger.i(TAG, "cursor.getCount == 0");
                                return;
                            } else {
                                // The arrays are sized to every child, including sidecar files,
                                // and i follows the cursor position, so a skipped entry leaves its
                                // slot null.
                                int count = cursor.getCount();
                                names = new String[count];
                                paths = new String[count];
                                sizes = new String[count];
                                long[] lasts = new long[count];
                                for (int i = 0; cursor.moveToNext(); i++) {
                                    String name = cursor.getString(1);//旧名称用于显示
                                    Logger.i(TAG, "222=name==" + name);
                                    // 查询和显示文件的名称和类型
                                    if (!name.contains("db-journal") && !name.contains("db-wal") && !name.contains("db-shm")) {//这里可以根据自己的需要获取指定类型文件等,方便最后操作uri
                                        // A kept name without a dot is shown whole. For
                                        // example, "run1.db" is shown as "run1".
                                        names[i] = Utils.stripExtension(name);
                                        Logger.i(TAG, "333=name==" + names[i]);
                                        //这里的document_id,如果使用之前childrenUri,那就是上一级的uri,因此改为使用当前的uri
                                        Uri uri2 = DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0));
                                        // The row keeps the document URI as a string. The SAF
                                        // click and delete handlers turn it back into a Uri with
                                        // Uri.parse.
                                        paths[i] = uri2.toString();
                                        Logger.i(TAG, "333=uri2==" + paths[i]);
                                        //获取最后修改的时间
                                        lasts[i] = cursor.getLong(3);
                                        Logger.i(TAG, "333=last==" + lasts[i]);
                                        // If reading or formatting the size throws, the row shows
                                        // "unknow" instead of being dropped.
                                        try {
                                            //获取文件大小
                                            long size = cursor.getLong(2);
                                            sizes[i] = Utils.FormetFileSize(size);
                                            Logger.i(TAG, "333=size==" + sizes[i]);
                                        } catch (Exception e) {
                                            sizes[i] = "unknow";
                                        }
                                        loaded.add(new ItemBean(names[i], paths[i], sizes[i], lasts[i], false, false));
                                    } else {//使用该方法删除对应文件夹内的文件,注意是uri
                                        // Sidecar documents are deleted through their tree
                                        // document URIs, because this loader has tree access
                                        // rather than file paths.
                                        Uri uri3 = DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0));
                                        Utils.deleteFileSAF(getContext(), uri3);
                                    }

                                }
                            }
                        } finally {
                            if (cursor != null) cursor.close();
                            Logger.i(TAG, "cursor.close()执行了");
                        }
                        Logger.i(TAG, "start");
                        // Orders the rows by ItemBean's natural ordering before they are handed to
                        // the UI.
                        Collections.sort(loaded);
                        Logger.i(TAG, "end");
                        break;
                    }

                }
            }
        } finally {
            cursor3.close();//注意结束关闭cursor，否则出错
            Logger.i(TAG, "cursor3.close()执行了");
        }
        // The rows replace the list on the main thread, where the adapter reads it.
        showhandler.post(() -> {
            // Clears and refills the same list object the adapter holds, then notifies it, all on
            // the main thread.
            dataList.clear();
            dataList.addAll(loaded);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Lists the database folder by file path, deletes sidecar files, and fills dataList, on the
     * main thread, with absolute paths, newest first. onResume uses it below Android R, or when
     * the SAF tree is not granted. It runs on the refreshListTask worker thread.
     */
    private void getDataListNew() {
        final List<ItemBean> loaded = new ArrayList<ItemBean>();
        // Creates the folder if it is missing, so listFiles returns an array rather than null for
        // a creatable path.
        storeDirectory.mkdirs();
        File[] files = storeDirectory.listFiles();
        Logger.i(TAG, "eis--getPath--" + storeDirectory.getPath());
        Logger.i(TAG, "eis----" + storeDirectory.listFiles().length);
        // 删除数据库的临时文件
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String name = file.getName();
            // Takes the text after the last dot, lowercased. A name without a dot yields the whole
            // name, because lastIndexOf gives -1 and the substring starts at 0. For example,
            // "run1.db-wal" gives "db-wal" and is deleted, while "run1.DB" gives "db" and is kept.
            String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
            if (extension.contains("db-journal") || extension.contains("db-wal") || extension.contains("db-shm")) {
                file.delete();
            }
        }
        // Lists the folder again after the deletes, so removed sidecar files do not become rows.
        File[] newfiles = storeDirectory.listFiles();
        names = new String[newfiles.length];
        paths = new String[newfiles.length];
        sizes = new String[newfiles.length];
        // 创建比较器,按文件修改时间排序
        Comparator<File> comparator = new Comparator<File>() {
            @Override
            public boolean equals(Object object) {
                return true;
            }

            @Override
            public int compare(File o1, File o2) {
                long tmp = o1.lastModified() - o2.lastModified();
                if (tmp > 0) {
                    return 1;
                } else if (tmp == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        };
        Arrays.sort(newfiles, comparator);
        // Walks the ascending array from its last index down, so rows enter loaded newest first.
        // The scratch arrays are filled at the same index i.
        for (int i = newfiles.length - 1; i > -1; i--) {
            Logger.i(TAG, newfiles[i].getName());
            String name = newfiles[i].getName();
            // The same dot rule applies here: a file name without a dot is listed whole.
            // "run1.db" is listed as "run1".
            names[i] = Utils.stripExtension(name);
            paths[i] = newfiles[i].getPath();
            sizes[i] = Utils.getAutoFileOrFilesSize(newfiles[i].getPath());
            // Uses the five-argument ItemBean, without the modified time, and keeps the file path
            // that the click handlers later wrap in a File.
            loaded.add(new ItemBean(names[i], newfiles[i].getPath(), sizes[i], false, false));
        }
        // The rows replace the list on the main thread, where the adapter reads it.
        showhandler.post(() -> {
            dataList.clear();
            dataList.addAll(loaded);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * 获取列表存储的哪些数据库文件
     */
    public class refreshListTask_SAF extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... paths) {
            ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
            getDataListNewSAF();
            return listItem;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            //添加到ListView显示
            cachelistview.setAdapter(adapter);
            // Registers this fragment with the adapter, so the adapter can report checkbox changes
            // to onShowItemClick, which maintains selectList.
            adapter.setOnShowItemClickListener(StoreListWIFIFragment.this);
            cachelistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isShow) {
                        return false;
                    } else {
                        isShow = true;
                        for (ItemBean item : dataList) {
                            item.setShow(true);
                        }
                        adapter.notifyDataSetChanged();
                        showOpervate();
                        // Turns off long clicks so further long presses do nothing until
                        // multi-select ends, and every exit path turns them back on.
                        cachelistview.setLongClickable(false);
                        return true;
                    }
                }
            });

            cachelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    if (isShow) {
                        ItemBean itemBean = dataList.get(position);
                        if (itemBean.isChecked()) {
                            itemBean.setChecked(false);
                        } else {
                            itemBean.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Rows from this loader hold document URIs, so the display name comes from
                        // the URI. A null name makes the tap do nothing.
                        Uri fileUri = Uri.parse(dataList.get(position).getPath());
                        String db_name = Utils.getFileNameFromUri(getActivity(), fileUri);
                        if (null == db_name) return;
                        Logger.i(TAG, "file--------file------gaga--file name=====" + db_name);
                        //如果是非.db文件不操作
                        if (!db_name.substring(db_name.lastIndexOf(".") + 1, db_name.length()).toLowerCase().equals("db")) {
                            Toast.makeText(getActivity(), getString(R.string.toast_select_file_notsupport_str), Toast.LENGTH_LONG).show();
                        } else {
                            // The name without its extension, for example "run1" from "run1.db",
                            // is used as the dialog title and to pre-fill the rename field.
                            final String nameAll = db_name.substring(0, db_name.lastIndexOf("."));
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setTitle(db_name.substring(0, db_name.lastIndexOf(".")));
                            // Menu indexes map to actions in the branches below: 0 views, 1
                            // shares, 2 renames and 3 deletes.
                            String[] items = getResources().getStringArray(R.array.ItemArrayInDataListStoreWifi);
                            dialog.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    // The document is first copied to a temp folder in internal
                                    // storage on a worker thread. The report screen is then opened
                                    // on the UI thread with that copy's file path.
                                    if (item == 0) {//查看
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                String dBPathTemp = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdertemp + File.separator;
                                                File file = new File(dBPathTemp + db_name);
                                                // Any earlier copy with the same name is deleted
                                                // first, so the copy is written to a fresh file.
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                                Utils.copyFileUriToInStorage(getActivity(), Uri.parse(dataList.get(position).getPath()), dBPathTemp + db_name);
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //查看
                                                        Intent intent_dialog = new Intent(getActivity(), ViewReportWifi.class);
                                                        // ViewReportWifi receives the source tag, the file
                                                        // name and the path of the internal copy, not the
                                                        // document URI.
                                                        intent_dialog.putExtra("db_from", "db_from_history");
                                                        intent_dialog.putExtra("db_name", db_name);
                                                        intent_dialog.putExtra("db_path", dBPathTemp + db_name);
                                                        startActivity(intent_dialog);
                                                    }
                                                });
                                            }

                                        }.start();
                                    } else if (item == 1) {//分享（需要内部存储进行中转操作）
                                        // Records the share request before any limit check, so
                                        // blocked attempts are counted too.
                                        TrackManager.track(ConstTracker.function_StoreListWIFIFragment_share_satellite_via_db, ConstTracker.tracker_Open);//个数统计
                                        int ad_level = Utils.get_ad_level(getActivity());
                                        int ava_level = Utils.get_ava_level(getActivity());
                                        //1.查看使用次数是否已达上限
                                        boolean isUseThis = false;
                                        if (ava_level != 0) {
                                            if (ava_level == 1) {
                                                isUseThis = ((int) PrefXML.getPref(getContext(), "isGooglePoint", "key0019", 0) >= 15);
                                            } else if (ava_level == 2) {
                                                isUseThis = ((int) PrefXML.getPref(getContext(), "isGooglePoint", "key0019", 0) >= 3);
                                            }
                                        }
                                        //2.达到上限时提示开通VIP
                                        if (isUseThis && ad_level != 0) {
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                    .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            LoadPayOrCheckin.load(getActivity(), "139");
                                                        }
                                                    })
                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                        }
                                                    })
                                                    .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            ShowAdRequestPage.load(getActivity());
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            String mainText = getString(R.string.dialog_message_share_db_wifi_str);//正文显示
                                            // Reads the stored reward-ad setting, with 1 as the
                                            // default when nothing is saved. A value of 1 always
                                            // selects the plain dialog text.
                                            int xmlChange = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                            ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                            //给出提示
                                            if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4 && xmlChange != 1) {
                                                if (ava_level == 0) {
                                                    int isGooglePHP = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                    if (isGooglePHP == 1 || isGooglePHP == 2 || isGooglePHP == 3) {
                                                        mainText = getString(R.string.dialog_message_share_db_wifi_str);
                                                    } else {
                                                        mainText = Utils.is_remove_ad(getActivity()) ? getString(R.string.dialog_message_share_db_wifi_str) : getString(R.string.dialog_message_share_db_wifi_ad_str);
                                                    }
                                                } else {
                                                    mainText = Utils.is_remove_ad(getActivity()) ? getString(R.string.dialog_message_share_db_wifi_str) : getString(R.string.dialog_message_share_db_wifi_ad_str);
                                                }
                                            } else mainText = getString(R.string.dialog_message_share_db_wifi_str);
                                            //弹出可否的选项窗
                                            AlertDialog.Builder shareDialog = new AlertDialog.Builder(getContext());
                                            shareDialog.setTitle(getString(R.string.sharedbtitle))
                                                    .setMessage(mainText)
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            //先复制到内部存储,再分享
                                                            new Thread() {
                                                                @Override
                                                                public void run() {
                                                                    Logger.i(TAG, "start");
                                                                    String dBPathTemp = getActivity().getFilesDir().getPath() + File.separator + Const.dBholdertemp + File.separator;
                                                                    File file = new File(dBPathTemp + db_name);
                                                                    if (file.exists()) {
                                                                        file.delete();
                                                                    }
                                                                    Utils.copyFileUriToInStorage(getActivity(), Uri.parse(dataList.get(position).getPath()), dBPathTemp + db_name);
                                                                    Logger.i(TAG, "end");
                                                                    getActivity().runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // For isGooglePHP values 1 to 3, the file is shared
                                                                            // at once and key0019 is incremented. Otherwise the
                                                                            // reward-ad setting decides.
                                                                            int isGooglePHP = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                                            if (isGooglePHP == 1 || isGooglePHP == 2 || isGooglePHP == 3) {
                                                                                Utils.shareFile(getActivity(), dBPathTemp + db_name, getString(R.string.sharedbtitle));
                                                                                //个数统计
                                                                                ToolsServer.addUseCount(getContext(), "key0019");
                                                                            } else {
                                                                                int xmlChange = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                                                // A value of 0 may require a reward ad, and 1 shares
                                                                                // directly. Any other value neither shares nor
                                                                                // counts.
                                                                                switch (xmlChange) {
                                                                                    case 0:
                                                                                        //1.查看是否可以弹窗
                                                                                        if (isShowAd.isReWardAdInMenu(getActivity()) && ifPopAd_temp_P4) {
                                                                                            AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 10);
                                                                                            adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                                                @Override
                                                                                                public void onReward(int Type, boolean compete) {
                                                                                                    if (Type == 2) {
                                                                                                        // Sharing and counting happen only when the ad is
                                                                                                        // completed. Otherwise 0 is stored under the
                                                                                                        // reward-ad key and a failure dialog is shown.
                                                                                                        if (compete) {
                                                                                                            Utils.shareFile(getActivity(), dBPathTemp + db_name, getString(R.string.sharedbtitle));
                                                                                                            //个数统计
                                                                                                            ToolsServer.addUseCount(getContext(), "key0019");
                                                                                                        } else {
                                                                                                            PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                                            DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_share_failed_btn), getString(R.string.toast_ad_no_reward), R.drawable.pay_failed,
                                                                                                                    getString(R.string.payfor_dialog_close_btn),
                                                                                                                    new DialogInterface.OnClickListener() {
                                                                                                                        @Override
                                                                                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                                                                                        }
                                                                                                                    });
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            });
                                                                                            //加载激励广告
                                                                                            adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                                                        } else {
                                                                                            Utils.shareFile(getActivity(), dBPathTemp + db_name, getString(R.string.sharedbtitle));
                                                                                            //个数统计
                                                                                            ToolsServer.addUseCount(getContext(), "key0019");
                                                                                        }
                                                                                        break;
                                                                                    case 1:
                                                                                        Utils.shareFile(getActivity(), dBPathTemp + db_name, getString(R.string.sharedbtitle));
                                                                                        //个数统计
                                                                                        ToolsServer.addUseCount(getContext(), "key0019");
                                                                                        break;
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }.start();
                                                        }
                                                    })
                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                        }
                                                    })
                                                    .show();
                                        }
                                    } else if (item == 2) {//重命名
                                        // Records the rename request, then builds the rename
                                        // dialog from its own layout. The edit fields are stored
                                        // in fragment fields so the confirm handler can read them.
                                        TrackManager.track(ConstTracker.function_WIFI_StoreListWIFIFragment_rename, ConstTracker.tracker_Open);//个数统计
                                        //使用dialog布局文件
                                        // 这个是对话框的布局界面
                                        final LinearLayout datalayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogrename, null);
                                        // 获得组件
                                        ed_dialogrename_timer = datalayout.findViewById(R.id.ET_dialogrename_timer);
                                        et_dialogrename_operator = datalayout.findViewById(R.id.ET_dialogrename_operator);
                                        et_dialogrename_city = datalayout.findViewById(R.id.ET_dialogrename_city);
                                        et_dialogrename_loc = datalayout.findViewById(R.id.ET_dialogrename_loc);
                                        et_dialogrename_comment = datalayout.findViewById(R.id.ET_dialogrename_comment);
                                        // 弹出一个对话框
                                        AlertDialog.Builder build = new AlertDialog.Builder(getContext());
                                        build.setTitle(getString(R.string.dialog_title_rename_str)).setIcon(android.R.drawable.ic_dialog_info);
                                        // 往对话框设置自己的界面
                                        build.setView(datalayout);
                                        // The current name without its extension is pre-filled and
                                        // fully selected, so typing replaces it.
                                        ed_dialogrename_timer.setText(nameAll);
                                        ed_dialogrename_timer.selectAll();
                                        // 为对话框设置两个按钮 + 监听
                                        build.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The first field is used as it is, and each other
                                                // field gets a "_" prefix only if it is not empty.
                                                // For example, "run1", "opA", "", "L2" and "" give
                                                // "run1_opA_L2.db".
                                                String timer = ed_dialogrename_timer.getText().toString().trim();
                                                String operator = et_dialogrename_operator.getText().toString().trim();
                                                String city = et_dialogrename_city.getText().toString().trim();
                                                String loc = et_dialogrename_loc.getText().toString().trim();
                                                String comment = et_dialogrename_comment.getText().toString().trim();
                                                if (!operator.equals("")) operator = "_" + operator;
                                                if (!city.equals("")) city = "_" + city;
                                                if (!loc.equals("")) loc = "_" + loc;
                                                if (!comment.equals("")) comment = "_" + comment;
                                                Uri uri = Uri.parse(dataList.get(position).getPath());
                                                try {
                                                    // Renames through the document provider using the
                                                    // row's document URI. A FileNotFoundException is
                                                    // only printed, and the list is reloaded in either
                                                    // case.
                                                    DocumentsContract.renameDocument(getActivity().getContentResolver(), uri, timer + operator + city + loc + comment + ".db");
                                                    Toast.makeText(getContext(), getString(R.string.toast_modify_str), Toast.LENGTH_SHORT).show();
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                                // Empties dataList and reloads through the SAF task,
                                                // which rebuilds every row from the provider.
                                                dataList.clear();
                                                refreshListTask_SAF loadlistTask = new refreshListTask_SAF();
                                                loadlistTask.execute("");
                                            }

                                        });

                                        build.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        AlertDialog alertDialog = build.create();
                                        alertDialog.show();
                                    } else if (item == 3) {//删除
                                        // Records the delete request, then asks for confirmation.
                                        // The delete itself runs on a thread so the provider call
                                        // does not block the UI.
                                        TrackManager.track(ConstTracker.function_WIFI_StoreListWIFIFragment_delete, ConstTracker.tracker_Open);//个数统计
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(getString(R.string.dialog_title_confirm_del_str))
                                                .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        // 在子线程中删除
                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    // If deleteDocument throws FileNotFoundException,
                                                                    // only a failure toast is shown and the row stays in
                                                                    // dataList.
                                                                    Uri uri = Uri.parse(dataList.get(position).getPath());
                                                                    DocumentsContract.deleteDocument(getActivity().getContentResolver(), uri);
                                                                    Message hmsg = Message.obtain();
                                                                    hmsg.what = 2;
                                                                    hmsg.arg1 = position;
                                                                    hmsg.obj = "AA";
                                                                    // what 2 removes the entry at arg1 on the UI thread
                                                                    // and redraws.
                                                                    showhandler.sendMessage(hmsg);
                                                                } catch (FileNotFoundException e) {
                                                                    getActivity().runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            Toast.makeText(getActivity(), getActivity().getString(R.string.toast_saf_del_failed), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }.start();
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .show();
                                    }
                                    dialog.dismiss();
                                }

                            });
                            dialog.show();
                        }
                    }
                }
            });

        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * 获取列表存储的哪些数据库文件
     */
    public class refreshListTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... paths) {
            ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
            getDataListNew();
            return listItem;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            //添加到ListView显示
            cachelistview.setAdapter(adapter);
            adapter.setOnShowItemClickListener(StoreListWIFIFragment.this);
            cachelistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (isShow) {
                        return false;
                    } else {
                        isShow = true;
                        for (ItemBean item : dataList) {
                            item.setShow(true);
                        }
                        adapter.notifyDataSetChanged();
                        showOpervate();
                        cachelistview.setLongClickable(false);
                        return true;
                    }
                }
            });

            cachelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    if (isShow) {
                        ItemBean itemBean = dataList.get(position);
                        if (itemBean.isChecked()) {
                            itemBean.setChecked(false);
                        } else {
                            itemBean.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Rows from this loader hold file paths, so the name comes from the File.
                        // The same "db" extension rule as in the SAF task decides whether the menu
                        // opens.
                        final File file = new File(dataList.get(position).getPath());
                        String db_name = file.getName();
                        //如果是非.db文件不操作
                        if (!file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase().equals("db")) {
                            Toast.makeText(getActivity(), getString(R.string.toast_select_file_notsupport_str), Toast.LENGTH_LONG).show();
                        } else {
                            final String nameAll = db_name.substring(0, db_name.lastIndexOf("."));
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setTitle(db_name.substring(0, db_name.lastIndexOf(".")));
                            String[] items = getResources().getStringArray(R.array.ItemArrayInDataListStoreWifi);
                            dialog.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    // Viewing needs no copy here. The report screen gets the file
                                    // in the store folder, built from Const.dbPathInStoreWifi and
                                    // the file name.
                                    if (item == 0) {//查看
                                        File file = new File(dataList.get(position).getPath());
                                        String db_name = file.getName();
                                        //查看
                                        Intent intent_dialog = new Intent(getActivity(), ViewReportWifi.class);
                                        intent_dialog.putExtra("db_from", "db_from_history");
                                        intent_dialog.putExtra("db_name", db_name);
                                        intent_dialog.putExtra("db_path", Const.dbPathInStoreWifi + db_name);
                                        startActivity(intent_dialog);
                                    } else if (item == 1) {//分享
                                        TrackManager.track(ConstTracker.function_StoreListWIFIFragment_share_satellite_via_db, ConstTracker.tracker_Open);//个数统计
                                        int ad_level = Utils.get_ad_level(getActivity());
                                        int ava_level = Utils.get_ava_level(getActivity());
                                        //1.查看使用次数是否已达上限
                                        boolean isUseThis = false;
                                        // Same limit rule as the SAF task: 15 shares for ava_level
                                        // 1, 3 for level 2, and none otherwise, counted under
                                        // key0019.
                                        if (ava_level != 0) {
                                            if (ava_level == 1) {
                                                isUseThis = ((int) PrefXML.getPref(getContext(), "isGooglePoint", "key0019", 0) >= 15);
                                            } else if (ava_level == 2) {
                                                isUseThis = ((int) PrefXML.getPref(getContext(), "isGooglePoint", "key0019", 0) >= 3);
                                            }
                                        }
                                        //2.达到上限时提示开通VIP
                                        if (isUseThis && ad_level != 0) {
                                            new AlertDialog.Builder(getContext())
                                                    .setTitle(getString(R.string.str_vip_banner_probation_end))
                                                    .setMessage(getString(R.string.dialog_message_sharedbdata_vip_str))
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.str_vip), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            LoadPayOrCheckin.load(getActivity(), "139");
                                                        }
                                                    })
                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                        }
                                                    })
                                                    .setNeutralButton(Utils.StrNeutralButton(), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            ShowAdRequestPage.load(getActivity());
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            String mainText = getString(R.string.dialog_message_share_db_wifi_str);//正文显示
                                            int xmlChange = (int) PrefXML.getPref(MyApplication.get(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                            ifPopAd_temp_P4 = OldCodeReNormal.ifPopAd(4);
                                            //给出提示
                                            if (ifAllowAd.getValue(MyApplication.get()) == 1 && ifPopAd_temp_P4 && xmlChange != 1) {
                                                if (ava_level == 0) {
                                                    int isGooglePHP = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                    if (isGooglePHP == 1 || isGooglePHP == 2 || isGooglePHP == 3) {
                                                        mainText = getString(R.string.dialog_message_share_db_wifi_str);
                                                    } else {
                                                        mainText = Utils.is_remove_ad(getActivity()) ? getString(R.string.dialog_message_share_db_wifi_str) : getString(R.string.dialog_message_share_db_wifi_ad_str);
                                                    }
                                                } else {
                                                    mainText = Utils.is_remove_ad(getActivity()) ? getString(R.string.dialog_message_share_db_wifi_str) : getString(R.string.dialog_message_share_db_wifi_ad_str);
                                                }
                                            } else mainText = getString(R.string.dialog_message_share_db_wifi_str);
                                            //弹出可否的选项窗

                                            AlertDialog.Builder shareDialog = new AlertDialog.Builder(getContext());
                                            shareDialog.setTitle(getString(R.string.sharedbtitle))
                                                    .setMessage(mainText)
                                                    .setIcon(android.R.drawable.ic_dialog_info)
                                                    .setPositiveButton(getString(R.string.dialog_confirm_btn_share), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            // For isGooglePHP values 1 to 3, the file in the
                                                            // store folder is shared directly. The path is
                                                            // rebuilt from Const.dbPathInStoreWifi and the row's
                                                            // file name.
                                                            int isGooglePHP = (int) PrefXML.getPref(getActivity(), "isGooglePHP", "key33", 0);
                                                            if (isGooglePHP == 1 || isGooglePHP == 2 || isGooglePHP == 3) {
                                                                String db_path = Const.dbPathInStoreWifi + new File(dataList.get(position).getPath()).getName();
                                                                Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                //个数统计
                                                                ToolsServer.addUseCount(getContext(), "key0019");
                                                            } else {
                                                                int xmlChange = XmlChange.changeAny(getActivity(), "xml_bridge_xmlchange_ad_reward_show_or_not", 1);
                                                                // A value of 0 may require a reward ad, and 1 shares
                                                                // directly. Any other value does nothing, as in the
                                                                // SAF task.
                                                                switch (xmlChange) {
                                                                    case 0:
                                                                        //1.查看是否可以弹窗
                                                                        if (isShowAd.isReWardAdInMenu(getActivity()) && ifPopAd_temp_P4) {
                                                                            AdRewardBack adRewardBack = new AdRewardBack(getActivity(), 2, 10);
                                                                            adRewardBack.setOnRewardBack(new AdRewardBack.OnRewardBack() {
                                                                                @Override
                                                                                public void onReward(int Type, boolean compete) {
                                                                                    if (Type == 2) {
                                                                                        if (compete) {
                                                                                            String db_path = Const.dbPathInStoreWifi + new File(dataList.get(position).getPath()).getName();
                                                                                            Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                                            //个数统计
                                                                                            ToolsServer.addUseCount(getContext(), "key0019");
                                                                                        } else {
                                                                                            PrefXML.putPref(getActivity(), "xml_bridge", "xml_bridge_xmlchange_ad_reward_show_or_not", 0);
                                                                                            DialogUtils.showDialogMessage(getActivity(), getString(R.string.toast_share_failed_btn), getString(R.string.toast_ad_no_reward), R.drawable.pay_failed,
                                                                                                    getString(R.string.payfor_dialog_close_btn),
                                                                                                    new DialogInterface.OnClickListener() {
                                                                                                        @Override
                                                                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                                                                        }
                                                                                                    });
                                                                                        }
                                                                                    }
                                                                                }
                                                                            });
                                                                            //加载激励广告
                                                                            adRewardBack.loadAd(getString(R.string.toast_watch_ad_30s_str));
                                                                        } else {
                                                                            String db_path = Const.dbPathInStoreWifi + new File(dataList.get(position).getPath()).getName();
                                                                            Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                            //个数统计
                                                                            ToolsServer.addUseCount(getContext(), "key0019");
                                                                        }
                                                                        break;
                                                                    case 1:
                                                                        String db_path = Const.dbPathInStoreWifi + new File(dataList.get(position).getPath()).getName();
                                                                        Utils.shareFile(getActivity(), db_path, getString(R.string.sharedbtitle));
                                                                        //个数统计
                                                                        ToolsServer.addUseCount(getContext(), "key0019");
                                                                        break;
                                                                }
                                                            }
                                                        }
                                                    })
                                                    .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                        }
                                                    })
                                                    .show();
                                        }
                                    } else if (item == 2) {//重命名
                                        //使用dialog布局文件
                                        // 这个是对话框的布局界面
                                        final LinearLayout datalayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogrename, null);
                                        // 获得组件
                                        ed_dialogrename_timer = datalayout.findViewById(R.id.ET_dialogrename_timer);
                                        et_dialogrename_operator = datalayout.findViewById(R.id.ET_dialogrename_operator);
                                        et_dialogrename_city = datalayout.findViewById(R.id.ET_dialogrename_city);
                                        et_dialogrename_loc = datalayout.findViewById(R.id.ET_dialogrename_loc);
                                        et_dialogrename_comment = datalayout.findViewById(R.id.ET_dialogrename_comment);
                                        // 弹出一个对话框
                                        AlertDialog.Builder build = new AlertDialog.Builder(getContext());
                                        build.setTitle(getString(R.string.dialog_title_rename_str)).setIcon(android.R.drawable.ic_dialog_info);
                                        // 往对话框设置自己的界面
                                        build.setView(datalayout);
                                        ed_dialogrename_timer.setText(nameAll);
                                        ed_dialogrename_timer.selectAll();
                                        // 为对话框设置两个按钮 + 监听
                                        build.setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The new name is built with the same "_" rule as
                                                // the SAF rename. For example, "run1", "opA", "",
                                                // "L2" and "" give "run1_opA_L2.db".
                                                String timer = ed_dialogrename_timer.getText().toString().trim();
                                                String operator = et_dialogrename_operator.getText().toString().trim();
                                                String city = et_dialogrename_city.getText().toString().trim();
                                                String loc = et_dialogrename_loc.getText().toString().trim();
                                                String comment = et_dialogrename_comment.getText().toString().trim();
                                                if (!operator.equals("")) operator = "_" + operator;
                                                if (!city.equals("")) city = "_" + city;
                                                if (!loc.equals("")) loc = "_" + loc;
                                                if (!comment.equals("")) comment = "_" + comment;
                                                String dBPathTemp3 = Const.dbPathInStoreWifi;
                                                File oldFile = new File(dBPathTemp3 + db_name);
                                                File newFile = new File(dBPathTemp3 + File.separator + timer + operator + city + loc + comment + ".db");
                                                // Renames only when no file with the new name
                                                // exists, and shows the toast only on success. A
                                                // failed or skipped rename is silent, and the list
                                                // is reloaded either way.
                                                if (!newFile.exists() && oldFile.renameTo(new File(newFile.getPath())))
                                                    Toast.makeText(getContext(), getString(R.string.toast_modify_str), Toast.LENGTH_SHORT).show();
                                                // Empties dataList and reloads through the
                                                // file-based task.
                                                dataList.clear();
                                                refreshListTask loadlistTask = new refreshListTask();
                                                loadlistTask.execute("");
                                            }

                                        });

                                        build.setNegativeButton(getString(R.string.dialog_confirm_btn_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(getContext(), getString(R.string.toast_dialog_cancel), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        AlertDialog alertDialog = build.create();
                                        alertDialog.show();
                                    } else if (item == 3) {//删除
                                        TrackManager.track(ConstTracker.function_WIFI_StoreListWIFIFragment_delete, ConstTracker.tracker_Open);//个数统计
                                        // Asks for confirmation, then deletes on a thread. The
                                        // result of File.delete is not checked before the row is
                                        // removed.
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle(getString(R.string.dialog_title_confirm_del_str))
                                                .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                                                .setIcon(android.R.drawable.ic_dialog_info)
                                                .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        // 在子线程中删除
                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                // Runs on a worker thread. what 2 makes the handler
                                                                // remove the entry at arg1, redraw and toast on the
                                                                // UI thread.
                                                                new File(dataList.get(position).getPath()).delete();
                                                                // arg1 carries the tapped position, which FHandler
                                                                // uses as the index into dataList.
                                                                Message hmsg = Message.obtain();
                                                                hmsg.what = 2;
                                                                hmsg.arg1 = position;
                                                                hmsg.obj = "AA";
                                                                showhandler.sendMessage(hmsg);
                                                            }
                                                        }.start();
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .show();
                                    }
                                    dialog.dismiss();
                                }

                            });
                            dialog.show();
                        }
                    }
                }
            });

        }

        @Override
        protected void onPreExecute() {
        }
    }

    @Override
    public void onShowItemClick(ItemBean itemBean) {
        if (itemBean.isChecked()) {
            if (!selectList.contains(itemBean)) {
                selectList.add(itemBean);
            }
        } else {
            if (selectList.contains(itemBean)) {
                selectList.remove(itemBean);
            }
        }
    }

    private void dismissOperate() {
        // Does nothing if the bar was never shown. Otherwise it sets the exit animation and
        // removes the bar from its parent.
        if (opreateView != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_out);
            opreateView.setAnimation(animation);
            rootView.removeView(opreateView);
        }
    }

    private void showOpervate() {
        // Inflates a new bar into menu_select_list_ll on each call, hides the move button, and
        // resets the select button's label to check-all.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) view.findViewById(R.id.menu_select_list_ll);
        opreateView = (LinearLayout) inflater.inflate(R.layout.opreate_view, null);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_in);
        opreateView.setAnimation(animation);
        rootView.addView(opreateView);
        final TextView backView = opreateView.findViewById(R.id.operate_back);
        final TextView deleteView = opreateView.findViewById(R.id.operate_delete);
        final TextView moveView = opreateView.findViewById(R.id.operate_movetostore);
        moveView.setVisibility(View.GONE);
        final TextView tvSelect = opreateView.findViewById(R.id.operate_select);
        tvSelect.setText(getString(R.string.list_operate_checkall_Str));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves multi-select the same way onBackPressed does: it unchecks and hides the
                // checkbox on every row, empties selectList, restores long clicks and removes the
                // bar.
                if (isShow) {
                    selectList.clear();
                    for (ItemBean item : dataList) {
                        item.setChecked(false);
                        item.setShow(false);
                    }
                    adapter.notifyDataSetChanged();
                    isShow = false;
                    cachelistview.setLongClickable(true);
                    dismissOperate();
                }
            }
        });
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在全选与取消全选之间切换
                if (getString(R.string.list_operate_checkall_Str).equals(tvSelect.getText().toString())) {
                    for (ItemBean item : dataList) {
                        if (!item.isChecked()) {
                            item.setChecked(true);
                            if (!selectList.contains(item)) selectList.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    tvSelect.setText(getString(R.string.list_operate_inverse_Str));
                } else if (getString(R.string.list_operate_inverse_Str).equals(tvSelect.getText().toString())) {
                    for (ItemBean item : dataList) {
                        item.setChecked(false);
                        selectList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    tvSelect.setText(getString(R.string.list_operate_checkall_Str));
                }
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackManager.track(ConstTracker.function_WIFI_StoreListWIFIFragment_delete_from_bottom, ConstTracker.tracker_Open);
                // Asks for confirmation only when at least one item is selected. Otherwise a toast
                // asks the user to select an item.
                if (selectList != null && selectList.size() > 0) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_confirm_del_str))
                            .setMessage(getString(R.string.dialog_message_datalistcache_if_del))
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton(getString(R.string.dialog_confirm_btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // 在子线程中删除
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // Uses the same test as onResume to decide how the
                                            // selected paths are deleted. On R and later with the
                                            // tree granted they are treated as document URIs and
                                            // deleted through the provider. Otherwise they are
                                            // treated as file paths.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Utils.isGrantSAF(getContext(), "content://com.android.externalstorage.documents/tree/primary%3ADownload%2FmySignalTest")) {
                                                // Items whose delete throws FileNotFoundException
                                                // are collected, so FHandler can keep them in
                                                // dataList. Each failure also shows a toast.
                                                final List<ItemBean> failedList = new ArrayList<ItemBean>();
                                                for (int i = 0; i < selectList.size(); i++) {
                                                    try {
                                                        Uri fileUri = Uri.parse(selectList.get(i).getPath());
                                                        DocumentsContract.deleteDocument(getActivity().getContentResolver(), fileUri);
                                                    } catch (FileNotFoundException e) {
                                                        failedList.add(selectList.get(i));
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(getActivity(), getActivity().getString(R.string.toast_saf_del_failed), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }
                                                }
                                                Message msg = Message.obtain();
                                                msg.what = 3;
                                                msg.obj = failedList;
                                                // arg1 carries the number of failures, and FHandler
                                                // shows the success toast only when it is 0.
                                                msg.arg1 = failedList.size();
                                                showhandler.sendMessage(msg);//这里发出消息到UI线程
                                            } else {
                                                for (int i = 0; i < selectList.size(); i++) {
                                                    new File(selectList.get(i).getPath()).delete();
                                                }
                                                Message msg = Message.obtain();
                                                msg.what = 3;
                                                // obj is not a List here and arg1 stays 0, so
                                                // FHandler removes every selected row and shows the
                                                // success toast.
                                                msg.obj = "AA";
                                                showhandler.sendMessage(msg);//这里发出消息到UI线程
                                            }
                                        }
                                    }.start();
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_confirm_btn_back), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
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
            for (ItemBean item : dataList) {
                item.setChecked(false);
                item.setShow(false);
            }
            adapter.notifyDataSetChanged();
            isShow = false;
            cachelistview.setLongClickable(true);
            dismissOperate();
            return true;
        }
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * An inner class, so it can reach the fragment's lists, adapter and views. The activity is
     * held only through a weak reference.
     */
    private class FHandler extends Handler {
        // 以弱引用持有Activity
        private WeakReference<Activity> reference;
        public FHandler(Activity reference) {
            this.reference = new WeakReference<>(reference);
        }

        // 删除操作结束后，调用此方法来更新UI
        @Override
        public void handleMessage(Message msg) {
            // what 2 follows a single delete and removes the item at arg1 from dataList, then
            // redraws and shows the toast. what 3 follows a batch
            // delete and removes every entry of selectList here, except failed ones passed in
            // msg.obj, so senders must leave selectList
            // untouched until this message runs. Any other code is ignored.
            switch (msg.what) {
                case 2:
                    // Removes by index. For example, arg1 2 removes the third row, so the position
                    // must still refer to the same row when this runs.
                    dataList.remove(msg.arg1);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), getString(R.string.toast_del_successfully), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Failed items are dropped from selectList first, so they stay in dataList.
                    // For example, if three are selected and one fails, two rows are removed, arg1
                    // is 1, and no success toast appears.
                    if (msg.obj instanceof List) selectList.removeAll((List<?>) msg.obj);
                    dataList.removeAll(selectList);
                    adapter.notifyDataSetChanged();
                    selectList.clear();
                    // Ends multi-select after the batch: it unchecks and hides the checkbox on
                    // every remaining row, restores long clicks and removes the bar.
                    if (isShow) {
                        for (ItemBean item : dataList) {
                            item.setChecked(false);
                            item.setShow(false);
                        }
                        isShow = false;
                        cachelistview.setLongClickable(true);
                        dismissOperate();
                    }
                    if (msg.arg1 == 0) Toast.makeText(getContext(), getString(R.string.toast_del_successfully), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
