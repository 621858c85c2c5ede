/*
 * Hosts two pages, a VIP lifetime page and a check-in page, in a ViewPager, with two tappable tab
 * headers and a row of dot indicators. The starting page comes from the intent extra fragment_key.
 * Two page-change listeners run side by side: MyOnPageChangeListener restyles the tab headers, and
 * the listener added in setupIndicators lights the matching dot. The page positions have to agree
 * with the order of the fragment list, the constants fragment_vip and fragment_checkin, and
 * numPages.
 */
package cn.galdefen.dualsignal.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.galdefen.dualsignal.R;

import java.util.ArrayList;
import java.util.List;

public class MyMember extends AppCompatActivity {
    private Context context;
    private ImageView iv_menu_select_lifetime;
    private ImageView iv_menu_select_checkin;
    private TextView tv_menu_name_lifetime;
    private TextView tv_menu_name_checkin;
    private LinearLayout ll_menu_select_lifetime;
    private LinearLayout ll_menu_select_checkin;
    private LinearLayout ll_menu_select_lifetime_bg;
    private LinearLayout ll_menu_select_checkin_bg;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    /**
     * This must equal the number of fragments added in onCreate, because updateIndicators indexes
     * the indicators array by page position.
     */
    private int numPages = 2;
    private int fragment_int;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    public static final String fragment_key = "fragment_key";
    /**
     * These values double as ViewPager positions, so they must match the order in which the
     * fragments are added to the list.
     */
    public static final int fragment_vip = 0;
    public static final int fragment_checkin = 1;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymember);
        context = this;
        Intent intent = getIntent();
        // A missing extra falls back to the VIP page. A value other than 0 or 1 leaves the pager
        // on its default first page and, in setupIndicators, lights no dot.
        fragment_int = intent.getIntExtra(fragment_key, fragment_vip);
        tv_menu_name_lifetime = (TextView) findViewById(R.id.tv_menu_name_lifetime);
        tv_menu_name_checkin = (TextView) findViewById(R.id.tv_menu_name_checkin);
        viewPager = (ViewPager) findViewById(R.id.viewPagerNetWorkTrackBrowse);
        iv_menu_select_lifetime = (ImageView) findViewById(R.id.menu_select_lifetime_iv);
        iv_menu_select_checkin = (ImageView) findViewById(R.id.menu_select_checkin_iv);
        ll_menu_select_lifetime = findViewById(R.id.ll_menu_select_lifetime);
        ll_menu_select_checkin = findViewById(R.id.ll_menu_select_checkin);
        ll_menu_select_lifetime_bg = findViewById(R.id.ll_menu_select_lifetime_bg);
        ll_menu_select_checkin_bg = findViewById(R.id.ll_menu_select_checkin_bg);
        indicatorLayout = findViewById(R.id.indicatorLayout);

        ll_menu_select_lifetime_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping either header only changes the page; the header styling itself is
                // updated by MyOnPageChangeListener when the pager reports the new selection.
                viewPager.setCurrentItem(0);
            }
        });

        ll_menu_select_checkin_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();

        // 将 Fragment 实例添加到集合中
        fragments.add(new VipLifeTimeFragment());
        // The list order fixes the positions: the VIP fragment is at 0 and the check-in fragment
        // at 1, matching fragment_vip and fragment_checkin.
        fragments.add(new CheckInFragment());
        viewPager.setAdapter(new MyPagerAdapter(fragmentManager));
        // The header listener is registered before the starting page is set, while the indicator
        // listener is only added later in setupIndicators.
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        if (fragment_int == fragment_vip) {
            viewPager.setCurrentItem(fragment_vip);
        } else if (fragment_int == fragment_checkin) {
            viewPager.setCurrentItem(fragment_checkin);
        }

        // Indicators are built after the starting page is chosen, so their first state is set
        // directly from fragment_int and not from a page-selected callback.
        setupIndicators();
    }

    private void setupIndicators() {
        // One dot is created per page, each starting inactive, with 8-pixel horizontal margins
        // separating them.
        indicators = new ImageView[numPages];
        for (int i = 0; i < numPages; i++) {
            indicators[i] = new ImageView(this);
            indicators[i].setImageResource(R.drawable.indicator_inactive);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(8, 0, 8, 0);
            indicatorLayout.addView(indicators[i], params);
        }
        // The initial active dot mirrors the starting page; for example, fragment_int 1 lights
        // indicators[1] and leaves indicators[0] inactive.
        if (fragment_int == fragment_vip) {
            indicators[0].setImageResource(R.drawable.indicator_active);
        } else if (fragment_int == fragment_checkin) {
            indicators[1].setImageResource(R.drawable.indicator_active);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Exactly one dot is active after each call. For example, position 1 sets indicators[0]
     * inactive and indicators[1] active.
     */
    private void updateIndicators(int position) {
        for (int i = 0; i < numPages; i++) {
            if (i == position) {
                indicators[i].setImageResource(R.drawable.indicator_active);
            } else {
                indicators[i].setImageResource(R.drawable.indicator_inactive);
            }
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page currently shown reaches
            // the resumed state, and the other page is held at started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // The same fragment instances from the activity's list are returned on every call, so
            // the adapter does not create new ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @SuppressLint({"UseCompatLoadingForDrawables", "RestrictedApi"})
        @Override
        public void onPageSelected(int position) {
            // The selected header gets the select text colour, the selected icon and the rounded
            // background, and the other header is reset, with background resource 0 clearing its
            // background.
            if (position == fragment_vip) {
                tv_menu_name_lifetime.setTextColor(ContextCompat.getColor(context, R.color.vip_menu_select_text_color_always));
                tv_menu_name_checkin.setTextColor(ContextCompat.getColor(context, R.color.vip_menu_text_color_always));
                iv_menu_select_lifetime.setImageResource(R.drawable.menu_select_always);
                iv_menu_select_checkin.setImageResource(R.drawable.menu_unselect_always);
                ll_menu_select_lifetime_bg.setBackgroundResource(R.drawable.vip_menu_shape_corner_btn);
                ll_menu_select_checkin_bg.setBackgroundResource(0);
            } else if (position == fragment_checkin) {
                tv_menu_name_lifetime.setTextColor(ContextCompat.getColor(context, R.color.vip_menu_text_color_always));
                tv_menu_name_checkin.setTextColor(ContextCompat.getColor(context, R.color.vip_menu_select_text_color_always));
                iv_menu_select_lifetime.setImageResource(R.drawable.menu_unselect_always);
                iv_menu_select_checkin.setImageResource(R.drawable.menu_select_always);
                ll_menu_select_lifetime_bg.setBackgroundResource(0);
                ll_menu_select_checkin_bg.setBackgroundResource(R.drawable.vip_menu_shape_corner_btn);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }
}
