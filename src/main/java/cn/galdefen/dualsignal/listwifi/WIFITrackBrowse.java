package cn.galdefen.dualsignal.listwifi;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.galdefen.dualsignal.R;
import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.load.ShowFeedAdBottomStatic;
import cn.galdefen.dualsignal.ads.onAdFeedListener;
import cn.galdefen.dualsignal.tools.fragmentback.BackHandlerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi数据列表: the cache tab (files/<dBholderWifi>) and the store tab (phone storage) of the WiFi
 * recordings. Both fragments ask this host for the bottom feed ad and get Back through
 * BackHandlerHelper first.
 */
public class WIFITrackBrowse extends AppCompatActivity implements onAdFeedListener {
    public static final int fragment_cache = 0;
    public static final int fragment_store = 1;

    private ViewPager viewPager;
    private TextView tv_tab_cache_wifi;
    private TextView tv_tab_store_wifi;
    private List<Fragment> fragments;
    private ShowFeedAdBottomStatic mShowFeedAdBottomStatic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifitrackbrowse);
        viewPager = (ViewPager) findViewById(R.id.viewPagerWIFITrackBrowse);
        tv_tab_cache_wifi = (TextView) findViewById(R.id.tv_tab_cache_wifi);
        tv_tab_store_wifi = (TextView) findViewById(R.id.tv_tab_store_wifi);

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_tab_cache_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(fragment_cache);
            }
        });
        tv_tab_store_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(fragment_store);
            }
        });

        fragments = new ArrayList<>();
        // The order of adding fixes the page positions fragment_cache and fragment_store.
        fragments.add(new CacheListWIFIFragment());
        fragments.add(new StoreListWIFIFragment());
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTab(position);
            }
        });
        setTab(fragment_cache);

        mShowFeedAdBottomStatic = new ShowFeedAdBottomStatic(this, (ViewGroup) findViewById(R.id.express_container),
                ConstAds.Ad_page_WIFITrackBrowse);
    }

    private void setTab(int position) {
        tv_tab_cache_wifi.setTextColor(ContextCompat.getColor(this, position == fragment_cache ? R.color.teal_200 : R.color.menu_top_tv_unselect_bg));
        tv_tab_store_wifi.setTextColor(ContextCompat.getColor(this, position == fragment_store ? R.color.teal_200 : R.color.menu_top_tv_unselect_bg));
    }

    /**
     * Called by each tab on resume (0 cache, 1 store); both share the one bottom slot.
     */
    @Override
    public void showAd(int size) {
        if (mShowFeedAdBottomStatic != null) mShowFeedAdBottomStatic.loadAd();
    }

    @Override
    public void onBackPressed() {
        // A tab in selection mode, or with expired files to offer, consumes Back itself.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mShowFeedAdBottomStatic != null) {
            mShowFeedAdBottomStatic.cancelRetry();
            mShowFeedAdBottomStatic.stop();
        }
        super.onDestroy();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
