/*
 * Hosts three pages (MainFragment, DataListFragment, SettingsFragment) in a ViewPager2 under a
 * three-tab bottom bar, keeping page and tab in step: tab clicks call setCurrentItem and the page
 * callback recolors the tabs. On creation it records entry tracking, registers itself with
 * MyApplication and writes app files, gated by storage permission below Android 11. The first
 * onResume counts one use through ToolsServer and may show PermissionDialog, and returning from
 * the overlay screen opened by openFloat repeats that check. Storage (code 11) and notification
 * (code 234) permission results finish pending work, notify the static listener, or open settings.
 */
package cn.galdefen.dualsignal.other.autotest;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.galdefen.dualsignal.MyApplication;
import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.other.autotest.tools.ifPermission;
import cn.galdefen.dualsignal.other.autotest.ui.dialog.PermissionDialog;
import cn.galdefen.dualsignal.other.autotest.ui.main.DataListFragment;
import cn.galdefen.dualsignal.other.autotest.ui.main.MainFragment;
import cn.galdefen.dualsignal.other.autotest.ui.main.SettingsFragment;
import cn.galdefen.dualsignal.php.ToolsServer;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;
import cn.galdefen.dualsignal.tools.permissionUtil;
import cn.galdefen.dualsignal.tracker.ConstTracker;
import cn.galdefen.dualsignal.tracker.TrackManager;

import java.util.ArrayList;
import java.util.List;

public class AutoTestActivity extends AppCompatActivity {
    private static final String TAG = "AutoTestActivity";


    private ViewPager2 viewPager2;
    /**
     * Template instances only: MyAdapter reads their classes and arguments to create new
     * fragments, so these objects themselves are never displayed.
     */
    private List<Fragment> fragmentlist;
    /**
     * True until the first onResume runs the permission check; onBackPressed sets it back to true.
     */
    private boolean isShown = true;

    private LinearLayout ll_guide_operator;
    private LinearLayout ll_guide_script;
    private LinearLayout ll_guide_settings;
    private LinearLayout ll_guide_operator_bg;
    private LinearLayout ll_guide_script_bg;
    private LinearLayout ll_guide_settings_bg;

    private ImageView iv_guide_operator;
    private ImageView iv_guide_script;
    private ImageView iv_guide_settings;

    private TextView tv_guide_operator;
    private TextView tv_guide_script;
    private TextView tv_guide_settings;


    private ActivityResultLauncher<Intent> launcher;

    /**
     * Static, so a listener set through any instance is shared by all instances; setListener
     * writes this static field, and SettingsFragment clears it when it is destroyed.
     */
    private static MyInterface mListener;


    /**
     * Written through an instance but stored in the static mListener, so it replaces the listener
     * for every AutoTestActivity; onRequestPermissionsResult calls it after a notification grant.
     */
    public void setListener(MyInterface mListener) {
        this.mListener = mListener;

    }

    /**
     * Both launchers are registered as field initializers, before the activity reaches STARTED,
     * which registerForActivityResult requires; registering later would throw. This one's callback
     * ignores the result.
     */
    ActivityResultLauncher<Intent> ForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {


        }
    });
    /**
     * Used by openFloat; whatever the overlay settings screen returns, the permission check runs
     * again, so PermissionDialog is shown once more if ifPermission still asks for it.
     */
    ActivityResultLauncher<Intent> floatForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            ifShowDialogPerm();

        }
    });

    @Override
    protected void onResume() {
        // The flag lives in MyApplication, so the use count is sent once per application session
        // rather than on every resume; onBackPressed clears it so the next visit counts again.
        if (!MyApplication.get().isUpService()) {
            ToolsServer.addUseCount(this, "my_key0001");
            MyApplication.get().setUpService(true);
            Logger.i(TAG, "z执行了");
        }

        // Coming back from the overlay settings screen also resumes the activity, but by then
        // isShown is false and the re-check is driven by floatForResult instead.
        if (isShown) {//防止每次onResume都出现窗口
            isShown = false;
            ifShowDialogPerm();//申请权限


        }

        super.onResume();

    }

    /**
     * Shows a new PermissionDialog each time ifPermission reports one is needed, handing it this
     * activity and the floatForResult launcher.
     */
    private void ifShowDialogPerm() {
        if (ifPermission.ifShowDialogPermission()) {
            PermissionDialog mPermissionDialog = new PermissionDialog();

            mPermissionDialog.setmActivityResult(this, floatForResult);
            mPermissionDialog.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing it, so the bottom
        // tab bar is not pushed up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.autotest);
        // Paired with the Exit event sent from onDestroy.
        TrackManager.track(ConstTracker.page_autotest_AutoTestActivity, ConstTracker.tracker_Enter);
        MyApplication.setCurrentAutoTestActivity(this);
        MyApplication.get().setInForeground(true);
        Utils.createFileFromData(this); //文件写入
        // From Android 11 (API 30) files are created without a storage check; below it only when
        // storage permission is already held, otherwise a later grant for request code 11 creates
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Utils.creatAppFiles(this);

        } else {
            //小于安卓11检查储存权限，有权限则写入文件
            if (ifPermission.Store_checkPermission(this)) {
                Utils.creatAppFiles(this);
            }
        }
        ll_guide_operator = findViewById(R.id.ll_guide_operator);
        ll_guide_script = findViewById(R.id.ll_guide_script);
        ll_guide_settings = findViewById(R.id.ll_guide_settings);
        ll_guide_operator_bg = findViewById(R.id.ll_guide_operator_bg);
        ll_guide_script_bg = findViewById(R.id.ll_guide_script_bg);
        ll_guide_settings_bg = findViewById(R.id.ll_guide_settings_bg);
        iv_guide_operator = findViewById(R.id.iv_guide_operator);
        iv_guide_script = findViewById(R.id.iv_guide_script);
        iv_guide_settings = findViewById(R.id.iv_guide_settings);
        tv_guide_operator = findViewById(R.id.tv_guide_operator);
        tv_guide_script = findViewById(R.id.tv_guide_script);
        tv_guide_settings = findViewById(R.id.tv_guide_settings);

        // Initial tab state: page 0 is shown first, so only the script and settings tabs are
        // dimmed here; the operator tab keeps its layout-defined look until onPageSelected runs.
        ll_guide_script_bg.getBackground().setAlpha(0);
        ll_guide_settings_bg.getBackground().setAlpha(0);
        iv_guide_script.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));
        iv_guide_settings.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));
        tv_guide_script.setTextColor(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));
        tv_guide_settings.setTextColor(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));

        // List order fixes positions: 0 MainFragment, 1 DataListFragment, 2 SettingsFragment,
        // matching the tab indices used in onPageSelected and the click listeners.
        fragmentlist = new ArrayList<>();
        fragmentlist.add(new MainFragment());
        fragmentlist.add(new DataListFragment());
        fragmentlist.add(new SettingsFragment());
        viewPager2 = findViewById(R.id.viewpaper2);


        // The adapter builds a fresh instance of each listed fragment's class by position; the
        // item count is the list size.
        viewPager2.setAdapter(new MyAdapter(getSupportFragmentManager(), getLifecycle(), fragmentlist));


        //viewpager滑动监听
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // The scroll callbacks only defer to the base class; all tab updates happen in
            // onPageSelected.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            // The selected tab gets background alpha 255 and guide_check_color on icon and text,
            // the other two alpha 0 and guide_uncheck_color. Example: swiping to position 1 shows
            // the script background and dims operator and settings. Positions outside 0..2 change
            // nothing.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        ll_guide_operator_bg.getBackground().setAlpha(255);
                        ll_guide_script_bg.getBackground().setAlpha(0);
                        ll_guide_settings_bg.getBackground().setAlpha(0);

                        iv_guide_operator.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.guide_check_color, null));
                        tv_guide_operator.setTextColor(ResourcesCompat.getColor(getResources(), R.color.guide_check_color, null));

                        iv_guide_script.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));
                        tv_guide_script.setTextColor(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));

                        iv_guide_settings.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));
                        tv_guide_settings.setTextColor(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));

                        break;
                    case 1:
                        ll_guide_operator_bg.getBackground().setAlpha(0);
                        ll_guide_script_bg.getBackground().setAlpha(255);
                        ll_guide_settings_bg.getBackground().setAlpha(0);

                        iv_guide_operator.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));
                        tv_guide_operator.setTextColor(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));

                        iv_guide_script.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.guide_check_color, null));
                        tv_guide_script.setTextColor(ResourcesCompat.getColor(getResources(), R.color.guide_check_color, null));

                        iv_guide_settings.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));
                        tv_guide_settings.setTextColor(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));
                        break;
                    case 2:
                        ll_guide_operator_bg.getBackground().setAlpha(0);
                        ll_guide_script_bg.getBackground().setAlpha(0);
                        ll_guide_settings_bg.getBackground().setAlpha(255);

                        iv_guide_operator.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));
                        tv_guide_operator.setTextColor(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));

                        iv_guide_script.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));
                        tv_guide_script.setTextColor(ResourcesCompat.getColor(getResources(), R.color.guide_uncheck_color, null));

                        iv_guide_settings.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.guide_check_color, null));
                        tv_guide_settings.setTextColor(ResourcesCompat.getColor(getResources(), R.color.guide_check_color, null));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

            }
        });

        //底部导航栏监听
        ll_guide_operator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setCurrentItem scrolls smoothly and fires onPageSelected, which updates the
                // highlight, so each tab listener only has to pick the index.
                viewPager2.setCurrentItem(0);

            }
        });
        ll_guide_script.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager2.setCurrentItem(1);

            }
        });
        ll_guide_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager2.setCurrentItem(2);

            }
        });

    }

    /**
     * Opens the system screen for drawing over other apps, scoped to this package by the package:
     * URI; floatForResult handles the return. The ad run time reset happens at launch, not when
     * the screen returns.
     */
    public void openFloat() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        floatForResult.launch(intent);
        MyApplication.get().setAd_run_time(0);
    }

    /**
     * Static nested class, so it holds no reference to the enclosing activity.
     */
    public static class MyAdapter extends FragmentStateAdapter {
        List<Fragment> fragmentlist;

        public MyAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragmentlist) {
            super(fragmentManager, lifecycle);
            this.fragmentlist = fragmentlist;
            Logger.i(TAG, "----" + fragmentlist.size());
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // FragmentStateAdapter may call this again for a position after destroying its
            // fragment, so each call returns a new instance, never the template. Reflection needs
            // a no-argument constructor on each fragment class; a missing or failing one is
            // rethrown as IllegalStateException. Arguments are copied into a new Bundle, so the
            // template's Bundle is never shared.
            Fragment template = fragmentlist.get(position);
            try {
                Fragment fragment = template.getClass().getDeclaredConstructor().newInstance();
                if (template.getArguments() != null) {
                    fragment.setArguments(new Bundle(template.getArguments()));
                }
                return fragment;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int getItemCount() {
            // Three pages with the list built in onCreate, one per bottom tab; extra entries would
            // add pages that no tab highlights.
            return fragmentlist.size();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrackManager.track(ConstTracker.page_autotest_AutoTestActivity, ConstTracker.tracker_Exit);
        Logger.i(TAG, "AutoTestActivity onDestroy()--:");
    }

    @Override
    public void onBackPressed() {
        // Clears the application flag so the next visit counts a new use, and re-arms the
        // permission dialog for this instance.
        MyApplication.get().setUpService(false);
        isShown = true;
        super.onBackPressed();
    }



    //获取权限结果返回
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays arrive when the request is cancelled or interrupted; returning early avoids
        // indexing element 0.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Only the first permission and result are examined, so each request is expected to ask
        // for a single permission. When rationale is not to be shown after a denial, the user is
        // treated as having chosen not to be asked again and is sent to settings.
        if (requestCode == 11) {//储存权限
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This is the deferred file creation that onCreate skips below Android 11 when
                // storage permission was missing.
                Utils.creatAppFiles(getBaseContext());
            } else {
                // 拒绝
                boolean isRefuse = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!isRefuse) {//选择拒绝并不再询问
                    permissionUtil.GoToSetting(this);
                }
            }
        } else if (requestCode == 234) {//通知权限
            // On grant, the static listener, if one is set, gets onNotify; with no listener the
            // grant is only logged.
            if (permissions[0].equals(Manifest.permission.POST_NOTIFICATIONS) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //通知监听，做对应操作
                Logger.i(TAG, "---- 同意-----");
                if (mListener != null) {
                    mListener.onNotify();
                    Logger.i(TAG, "---- mListener 不为null-----");
                } else {
                    Logger.i(TAG, "---- mListener 为null-----");
                }
            } else {
                // 拒绝
                boolean isRefuse = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS);
                if (!isRefuse) {//选择拒绝并不再询问
                    Logger.i(TAG, "-----拒绝并不再询问----");
                    permissionUtil.jumpNotificationSetting(this);
                } else {//选择拒绝但不选择不再询问
                    Logger.i(TAG, "-----拒绝但不选择不再询问----");
                }


            }
        }

    }

    //回调函数
    public interface MyInterface {
        /**
         * Called with no arguments from onRequestPermissionsResult after POST_NOTIFICATIONS is
         * granted.
         */
        void onNotify();
    }
}
