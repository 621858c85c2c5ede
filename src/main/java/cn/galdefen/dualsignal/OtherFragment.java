/*
 * Shows a menu of tool entries in which each row opens its own activity, and hides the
 * mock-location, QR-code and auto-test rows according to flags stored in the "xml_bridge"
 * preferences. onCreateView builds the views and the bottom ad; onResume logs a page-enter event,
 * runs the user check on the first resume and refreshes both ad slots. onDestroyView logs the
 * matching exit event, and onDestroy stops the handler task and the ad retries. A static helper
 * turns a shared-storage path into a DocumentFile under the Android/data tree, and
 * onActivityResult keeps persistent access to document URIs returned under request codes 42 and
 * 43.
 */
package cn.galdefen.dualsignal;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.ads.load.ShowFeedSelfOneAdBottomRP;
import cn.galdefen.dualsignal.other.autotest.AutoTestActivity;
import cn.galdefen.dualsignal.other.deviceinfo.DeviceInfoTest;
import cn.galdefen.dualsignal.other.inflator.InflatorMainActivity;
import cn.galdefen.dualsignal.other.inflatorbigfiles.Inflatorbigfile;
import cn.galdefen.dualsignal.other.mock.MockLocationMain;
import cn.galdefen.dualsignal.other.ping.PingTest;
import cn.galdefen.dualsignal.other.qrcode.QrcodeTest;
import cn.galdefen.dualsignal.other.speedtest.SpeedTestMain;
import cn.galdefen.dualsignal.php.PhpUpCheckUser;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

public class OtherFragment extends Fragment {
    private static final String TAG = "OtherFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Never reset, so the user check runs at most once for each fragment instance, even when its
     * view is rebuilt.
     */
    private boolean isLoaded = false;

    private View view;
    private Context context;
    /**
     * Created in onCreateView, so it stays null until the view exists; onResume and onDestroy
     * check for that.
     */
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;
    private LinearLayout inflatorbigfile_ll; //大文件打底工具
    private LinearLayout autotest_ll; //自动测试工具
    private LinearLayout inflator_ll;//添砖加瓦
    private LinearLayout pingtest_ll;//ping测试
    private LinearLayout qrcodetest_ll;//二维码测试
    private LinearLayout logcatfilter_ll;//网速测试
    private LinearLayout deviceinfo_ll;//设备详情
    private LinearLayout mockloc_ll;//模拟定位
    private TextView tv_speedtest_title;//网速测试标题
    private Handler handler = new Handler();

    /**
     * Pairs the tracking events: true means the next onResume logs an enter; onDestroyView logs
     * the exit and sets it back to true, so repeated resumes within one view lifetime log a single
     * enter.
     */
    private boolean canTrack = true;

    public OtherFragment() {
    }

    /**
     * The two strings are stored in the arguments and read back into mParam1 and mParam2 in
     * onCreate.
     */
    public static OtherFragment newInstance(String param1, String param2) {
        OtherFragment fragment = new OtherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment without arguments, so mParam1 and mParam2 stay null.
     */
    public static OtherFragment getInstance() {
        return new OtherFragment();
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
    public void onResume() {
        Logger.i(TAG,"OtherFragment onResume()");
        if (canTrack){
            TrackManager.track(ConstTracker.page_OtherFragment,ConstTracker.tracker_Enter);
            canTrack = false;
        }

        //首次显示时检查用户状态
        if (!isLoaded) {
            isLoaded = true;
            // A stored key is needed; the default "" fails the isEmpty check, and the request is
            // also skipped when there is no network.
            String xf = (String) PrefXML.getPref(getActivity(), "isGooglePHP", "key32", "");
            if (!TextUtils.isEmpty(xf) && Utils.isNet(getActivity())) {
                PhpUpCheckUser php = new PhpUpCheckUser(getActivity(), xf);
                php.upPost();
            }
        }
        if (mShowFeedAdBottomStatic != null){
            // Reloads the bottom ad on every resume, not just the first.
            mShowFeedAdBottomStatic.loadAd();
        }
        // This ad uses the same container as mShowFeedAdBottomStatic, so both slots render into
        // one ViewGroup.
        ShowFeedSelfOneAdBottomRP.showAd(getActivity(),mExpressContainer,36);
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroyView() {
        Logger.i(TAG,"OtherFragment onDestroyView()");
        if (!canTrack){
            TrackManager.track(ConstTracker.page_OtherFragment,ConstTracker.tracker_Exit);
            canTrack = true;
        }
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        // Removes the self-reposting task if it was ever posted, so it does not keep running after
        // the fragment is gone.
        handler.removeCallbacks(requestCellInfoTask);
        if (mShowFeedAdBottomStatic != null){
            // Stops pending ad-load retries so they do not fire after the fragment is destroyed.
            mShowFeedAdBottomStatic.cancelRetry();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_other, container, false);
        inflatorbigfile_ll = (LinearLayout) view.findViewById(R.id.inflatorbigfile_ll);
        inflator_ll = (LinearLayout) view.findViewById(R.id.inflator_ll);
        pingtest_ll = (LinearLayout) view.findViewById(R.id.pingtest_ll);
        qrcodetest_ll = (LinearLayout) view.findViewById(R.id.qrcodetest_ll);
        logcatfilter_ll = (LinearLayout) view.findViewById(R.id.logcatfilter_ll);
        autotest_ll = (LinearLayout) view.findViewById(R.id.autotest_ll);

        tv_speedtest_title = (TextView)view.findViewById(R.id.tv_speedtest_title);
        tv_speedtest_title.setText(getString(R.string.other_speedtest_title));

        deviceinfo_ll = (LinearLayout) view.findViewById(R.id.deviceinfo_ll);//设备详情
        deviceinfo_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceInfoTest.class);
                startActivity(intent);
            }
        });

        mockloc_ll = (LinearLayout) view.findViewById(R.id.mockloc_ll);
        //通过进阶,判断是否显示模拟定位 ==0 表示都不显示吧
        Integer map_param = (Integer) PrefXML.getPref(getActivity(),
                "xml_bridge", "xml_bridge_map_param",-1);
        // A value of 0 hides the row whatever the mock flag says; any other value, including the
        // default -1 when the key is missing, leaves the choice to xml_bridge_ifMock_key.
        if (map_param == 0){
            mockloc_ll.setVisibility(View.GONE);
        }else{
            //看地图工具是否显示
            Boolean judgeifMock = (Boolean) PrefXML.getPref(getActivity(),
                    "xml_bridge", "xml_bridge_ifMock_key",false);
            if (judgeifMock){
                mockloc_ll.setVisibility(View.VISIBLE);
            }else{
                mockloc_ll.setVisibility(View.GONE);
            }
        }
        //判断是否显示二维码扫描工具
        Boolean judgeIfQrCode = (Boolean) PrefXML.getPref(getActivity(),
                "xml_bridge", "xml_bridge_ifQrCode_key",false);
        if (judgeIfQrCode){
            qrcodetest_ll.setVisibility(View.VISIBLE);
        }else{
            qrcodetest_ll.setVisibility(View.GONE);
        }
        //看自动测试工具是否显示
        Boolean judgeifAutoTest = (Boolean) PrefXML.getPref(getActivity(),
                "xml_bridge", "xml_bridge_ifAutoTest_key",false);
        if (judgeifAutoTest){
            autotest_ll.setVisibility(View.VISIBLE);
        }else{
            autotest_ll.setVisibility(View.GONE);
        }

        inflatorbigfile_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //大文件打底
                Intent intent = new Intent(getActivity(), Inflatorbigfile.class);
                startActivity(intent);
            }
        });

        inflator_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添砖加瓦
                Intent intent = new Intent(getActivity(), InflatorMainActivity.class);
                startActivity(intent);
            }
        });
        autotest_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自动测试 autotest_ll
                Intent intent = new Intent(getActivity(), AutoTestActivity.class);
                startActivity(intent);
            }
        });
        pingtest_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ping测试
                Intent intent = new Intent(getActivity(), PingTest.class);
                startActivity(intent);
            }
        });
        qrcodetest_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //二维码测试
                Intent intent = new Intent(getActivity(), QrcodeTest.class);
                startActivity(intent);
            }
        });
        logcatfilter_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //网速测试
                Intent speedtest_main = new Intent(getActivity(), SpeedTestMain.class);
                startActivity(speedtest_main);
            }
        });

        mockloc_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //模拟定位: 先检查定位权限,再进入地图工具
                boolean ifCheck = IfTest.gpsTest_checkPermission(getActivity());
                if (!ifCheck) {
                    Intent intent = new Intent(getActivity(), MockLocationMain.class);
                    //跳转到子Activity
                    getActivity().startActivityForResult(intent,1);
                }else {
                    Intent intent = new Intent(getActivity(), MockLocationMain.class);
                    startActivity(intent);
                }
            }
        });

        mExpressContainer = (ViewGroup) view.findViewById(R.id.express_container);
        // The container must be looked up before this line, because the ad object is built around
        // it and onResume reuses the same container.
        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(getActivity(),mExpressContainer,27);

        return view;
    }

    /**
     * Once posted, it reposts itself every second and does nothing else; onDestroy removes it.
     */
    private Runnable requestCellInfoTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1 * 1000L);
        }
    };

    private ViewGroup mExpressContainer;

    /**
     * 将 /storage/emulated/0/ 下的路径转换为 Android/data 树下的 DocumentFile。
     *
     * @param anyPath 文件的路径
     */
    public static DocumentFile getDoucmentFile(Context context, String anyPath) {
        // Example: "/storage/emulated/0/Android/data/pkg/" loses its trailing slash, then its
        // prefix, giving "Android/data/pkg" and then "Android%2Fdata%2Fpkg". The result is
        // ".../tree/primary%3AAndroid%2Fdata/document/primary%3AAndroid%2Fdata%2Fpkg". A path
        // without the prefix keeps its leading slash, encoded as %2F.
        String suffix;
        if (anyPath.endsWith("/")) {
            suffix = anyPath.substring(0,anyPath.length() - 1);
        } else {
            suffix = anyPath;
        }
        String extSdPath = suffix.replace("/storage/emulated/0/",
                "").replace("/","%2F");

        // The tree part is always Android/data, whatever path is passed in; only the document part
        // follows the input.
        String uriPath = "content://com.android.externalstorage.documents/tree/primary%3A"
                + "Android%2Fdata"
                + "/document/primary%3A" + extSdPath;
        // fromSingleUri wraps the URI as one document without checking that it exists or that
        // access has been granted.
        return DocumentFile.fromSingleUri(context, Uri.parse(uriPath));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers may return no Intent, so the method stops before getData() is used.
        if (data == null) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 43) {
                Logger.i(TAG,"READ_REQUEST_CODE uri : " + data.getData());
                Logger.i(TAG,"READ_REQUEST_CODE uri getPath: " + data.getData().getPath());
                // Counts the children of the returned tree and only logs the number.
                int length = DocumentFile.fromTreeUri(getActivity(), data.getData()).listFiles().length;
                Logger.i(TAG,"READ_REQUEST_CODE uri list: " + length );
                ContentResolver contentResolver = getActivity().getContentResolver();
                // Keeps only the read and write bits that the picker actually granted, since
                // takePersistableUriPermission takes just those flags.
                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // A persisted permission lets the app reach this URI again after a restart without
                // asking the user a second time.
                contentResolver.takePersistableUriPermission(data.getData(), takeFlags);
            }else if (requestCode == 42){
                Logger.i(TAG,"WRITE_REQUEST_CODE uri : " + data.getData());
                ContentResolver contentResolver = getActivity().getContentResolver();
                // For request code 42 only read access is persisted, whatever the returned flags
                // contain.
                contentResolver.takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }
}
