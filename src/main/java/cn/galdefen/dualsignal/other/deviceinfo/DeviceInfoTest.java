/*
 * Hosts four pages (device, battery, storage, camera) in a ViewPager with a row of tab labels
 * above it. Tapping a label moves the pager to that index, and the page-change listener then
 * recolors all four labels and swaps the marker images so one tab shows as current. Tab indexes 0
 * to 3 must stay in step with the order of the fragments list, which the adapter serves by
 * position. Back presses go to the fragments first through BackHandlerHelper. Storage write
 * permission is handled both in the runtime permission result and in the return from another
 * activity, and both paths end in the same Utils calls.
 */
package cn.galdefen.dualsignal.other.deviceinfo;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.tools.IfTest;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.OnSingleClickListener;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.fragmentback.BackHandlerHelper;
import cn.galdefen.dualsignal.tools.permissionUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoTest extends AppCompatActivity {

    /**
     * Log tag for the Logger calls in the permission paths.
     */
    private static final String TAG = "DeviceInfoTest";
    private ImageView back_iv;
    /**
     * The page index is changed both by the tab labels and by swipes, and in either case
     * onPageSelected updates the tab row.
     */
    private ViewPager viewPager;
    /**
     * Filled once in onCreate. Position i here is also page i, tab i and case i in onPageSelected,
     * so adding or reordering a page means updating all three.
     */
    private List<Fragment> fragments;
    private TextView tv_menu_device;
    private TextView tv_menu_battery;
    private TextView tv_menu_store;
    private TextView tv_menu_camera;
    /**
     * Marker images under each tab label, swapped between menu_select and menu_unselect as pages
     * change.
     */
    private ImageView menu_select_device_iv;
    private ImageView menu_select_battery_iv;
    private ImageView menu_select_store_iv;
    private ImageView menu_select_camera_iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deviceinfo);

        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closing through the back icon calls finish directly, so it skips the fragment
                // back handling in onBackPressed.
                finish();
            }
        });

        tv_menu_device = findViewById(R.id.tv_menu_device);
        tv_menu_battery = findViewById(R.id.tv_menu_battery);
        tv_menu_store = findViewById(R.id.tv_menu_store);
        tv_menu_camera = findViewById(R.id.tv_menu_camera);
        viewPager = findViewById(R.id.viewPager_qrcode);

        menu_select_device_iv = findViewById(R.id.menu_select_device_iv);
        menu_select_battery_iv = findViewById(R.id.menu_select_battery_iv);
        menu_select_store_iv = findViewById(R.id.menu_select_store_iv);
        menu_select_camera_iv = findViewById(R.id.menu_select_camera_iv);
        //初始状态：选中“设备”
        tv_menu_device.setTextColor(ContextCompat.getColor(this,R.color.guidebar_text));

        // Each label only moves the pager. Highlighting is left to MyOnPageChangeListener, so taps
        // and swipes share one code path.
        tv_menu_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        tv_menu_battery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        tv_menu_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });
        tv_menu_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(3);
            }
        });
        // FragmentBattery sets its own title from this same string resource.
        tv_menu_battery.setText(getString(R.string.tv_menu_battery));

        FragmentManager fm = getSupportFragmentManager();
        // The fragment instances are created here and kept for the activity's life, and getItem
        // hands back these same objects instead of building new ones.
        fragments = new ArrayList<>();
        fragments.add(new FragmentDeviceInfo());
        fragments.add(new FragmentBattery());
        fragments.add(new FragmentStore());
        fragments.add(new FragmentCameraInfo());
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(fm);
        viewPager.setAdapter(myPagerAdapter);     //给ViewPager设置适配器
        // ViewPager does not call onPageSelected for the starting page, so the device label's
        // highlight color is set by hand above.
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器

        // Both Utils path calls run on every creation, before any permission result arrives. The
        // permission paths below call getPathQrcode again once storage access is granted.
        Utils.getPathQrcodeFromData(this);

        Utils.getPathQrcode();
    }
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置ViewPagerAdapter
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches onResume
            // and off-screen pages stop at started. This is what starts and stops
            // FragmentBattery's refresh loop as the user switches tabs.
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int i) {
            // There is no bounds check here, because ViewPager only asks for positions below
            // getCount, which is the list size of 4.
            return fragments.get(i);
        }

        @Override
        public int getCount() {//ViewPager的长度
            return fragments.size();
        }
    }

    /**
     * ViewPager页面变化监听器，页面改变时切换标题栏颜色和选中标记
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Scroll progress and drag state are not needed here, because only the settled page
         * matters.
         */
        public void onPageScrolled(int i, float v, int i1) {
        }

        /**
         * Gives the chosen tab's label guidebar_text and its marker menu_select, and gives the
         * other three white and menu_unselect. For example, swiping to page 2 highlights only the
         * store tab. An index past 3 falls to default and leaves the row unchanged.
         */
        public void onPageSelected(int i) {
            switch (i) {
                case 0:
                    tv_menu_device.setTextColor(ContextCompat.getColor(DeviceInfoTest.this, R.color.guidebar_text));
                    tv_menu_battery.setTextColor(ContextCompat.getColor(DeviceInfoTest.this,R.color.white));
                    tv_menu_store.setTextColor(ContextCompat.getColor(DeviceInfoTest.this, R.color.white));
                    tv_menu_camera.setTextColor(ContextCompat.getColor(DeviceInfoTest.this, R.color.white));
                    menu_select_device_iv.setImageResource(R.drawable.menu_select);
                    menu_select_battery_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_store_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_camera_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                case 1:
                    tv_menu_device.setTextColor(ContextCompat.getColor(DeviceInfoTest.this,R.color.white));
                    tv_menu_battery.setTextColor(ContextCompat.getColor(DeviceInfoTest.this, R.color.guidebar_text));
                    tv_menu_store.setTextColor(ContextCompat.getColor(DeviceInfoTest.this, R.color.white));
                    tv_menu_camera.setTextColor(ContextCompat.getColor(DeviceInfoTest.this, R.color.white));
                    menu_select_device_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_battery_iv.setImageResource(R.drawable.menu_select);
                    menu_select_store_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_camera_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                case 2:
                    tv_menu_device.setTextColor(ContextCompat.getColor(DeviceInfoTest.this,R.color.white));
                    tv_menu_battery.setTextColor(ContextCompat.getColor(DeviceInfoTest.this,R.color.white));
                    tv_menu_store.setTextColor(ContextCompat.getColor(DeviceInfoTest.this, R.color.guidebar_text));
                    tv_menu_camera.setTextColor(ContextCompat.getColor(DeviceInfoTest.this,R.color.white));
                    menu_select_device_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_battery_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_store_iv.setImageResource(R.drawable.menu_select);
                    menu_select_camera_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                case 3:
                    tv_menu_device.setTextColor(ContextCompat.getColor(DeviceInfoTest.this,R.color.white));
                    tv_menu_battery.setTextColor(ContextCompat.getColor(DeviceInfoTest.this,R.color.white));
                    tv_menu_store.setTextColor(ContextCompat.getColor(DeviceInfoTest.this, R.color.white));
                    tv_menu_camera.setTextColor(ContextCompat.getColor(DeviceInfoTest.this, R.color.guidebar_text));
                    menu_select_device_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_battery_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_store_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_camera_iv.setImageResource(R.drawable.menu_select);
                    break;
                default:
                    break;
            }
        }
        public void onPageScrollStateChanged(int i) {
        }
    }

    @Override
    public void onBackPressed() {
        // Fragment 没有消耗返回事件，则 Activity 自己处理
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 11 is handled, and only the first entry of each array is examined, so
        // that request is expected to ask for WRITE_EXTERNAL_STORAGE alone.
        if (requestCode==11){
            Logger.i(TAG, "-----存储-----");
            // Both arrays come back empty when the request is interrupted before the user answers,
            // and returning here avoids reading index 0.
            if (permissions.length == 0 || grantResults.length == 0) {
                return;
            }
            if(permissions[0].equals(WRITE_EXTERNAL_STORAGE) && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                Logger.i(TAG, "-----STORAGE 同意-----");
                //创建相关数据文件
                Utils.creatAppFiles(getBaseContext());
                Utils.getPathQrcode();
            }else if(!ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)){
                // Reached on denial when the system will no longer show a rationale, for example
                // after the user chose not to be asked again. The user is then sent to the
                // settings screen. If a rationale could still be shown, nothing further happens.
                Logger.i(TAG, "-----STORAGE-不再弹出----");
                permissionUtil.GoToSetting(this);//直接跳转系统设置
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored. The storage permission itself is rechecked with
        // IfTest.Store_checkPermission, and on success the same two Utils calls as the grant path
        // run.
        if(requestCode == 1){
            if(IfTest.Store_checkPermission(this)){
                Logger.i(TAG, "-----STORAGE 同意---onActivityResult--");
                //创建相关数据文件
                Utils.creatAppFiles(getBaseContext());
                Utils.getPathQrcode();
            }
        }
    }
}
