/*
 * Shows ten fragment pages in a ViewPager under a strip of ten text labels and ten indicator
 * images, and keeps the strip in step with the page on screen. Tapping a label calls
 * setCurrentItem with that label's index. The pager then calls
 * MyOnPageChangeListener.onPageSelected, which recolors every label and swaps every indicator so
 * that only the current index is marked. The fragments list is the shared state: MyPagerAdapter
 * reads it by index, so its order must match the indices in the label listeners and the case
 * numbers in the switch. Two storage-permission callbacks end in the same pair of Utils calls.
 */
package cn.galdefen.dualsignal.other.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 * The layout set in onCreate must supply every id looked up there. Each lookup result is used
 * without a null check, so an id missing from the layout throws at the first call made on that
 * view.
 */
public class QrcodeTest extends AppCompatActivity {
    /**
     * Tag passed to Logger for each log line written by the permission callbacks near the end of
     * the class.
     */
    private static final String TAG = "QrcodeTest";
    /**
     * Its current index decides both which fragment is shown and which label and indicator
     * onPageSelected highlights.
     */
    private ViewPager viewPager;
    /**
     * Filled once in onCreate. A fragment's position in this list is its page index: 0 is
     * FragmentContactCreate and 9 is FragmentTxtCreate. These indices must match the
     * setCurrentItem values in the label listeners and the case numbers in onPageSelected.
     */
    private List<Fragment> fragments;
    /**
     * back_iv closes the activity. The other ten images are one indicator per page, and
     * onPageSelected sets each of them to menu_select or menu_unselect.
     */
    private ImageView back_iv,menu_select_contact_iv,menu_select_sms_iv,menu_select_web_iv
            ,menu_select_email_iv,menu_select_calendar_iv,menu_select_dial_iv,
            menu_select_loc_iv,menu_select_wifi_iv,menu_select_apk_iv,menu_select_txt_iv;
    /**
     * Ten tab labels, one per page. The label of the selected page gets the guidebar_text color
     * and every other label gets white.
     */
    private TextView tv_menu_name_contact,tv_menu_name_sms,tv_menu_name_web
            ,tv_menu_name_email,tv_menu_name_calendar,tv_menu_name_dial,
            tv_menu_name_loc,tv_menu_name_wifi,tv_menu_name_apk,tv_menu_name_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById below, because the lookups search the view tree that
        // this call inflates.
        setContentView(R.layout.qrcodetest);

        back_iv = (ImageView) findViewById(R.id.back_iv);
        // Tapping the back image finishes the activity directly. It does not go through the
        // BackHandlerHelper check that onBackPressed makes.
        back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        // The lookup order here puts loc before dial, which differs from the page order. That does
        // not matter, because each listener below names its page index explicitly.
        tv_menu_name_contact = (TextView) findViewById(R.id.tv_menu_name_contact);
        tv_menu_name_sms = (TextView) findViewById(R.id.tv_menu_name_sms);
        tv_menu_name_web = (TextView) findViewById(R.id.tv_menu_name_web);
        tv_menu_name_email = (TextView) findViewById(R.id.tv_menu_name_email);
        tv_menu_name_calendar = (TextView) findViewById(R.id.tv_menu_name_calendar);
        tv_menu_name_loc = (TextView) findViewById(R.id.tv_menu_name_loc);
        tv_menu_name_dial = (TextView) findViewById(R.id.tv_menu_name_dial);
        tv_menu_name_wifi = (TextView) findViewById(R.id.tv_menu_name_wifi);
        tv_menu_name_apk = (TextView) findViewById(R.id.tv_menu_name_apk);
        tv_menu_name_txt = (TextView) findViewById(R.id.tv_menu_name_txt);

        // The pager gets its adapter and listener only after the fragments list is filled further
        // down.
        viewPager = (ViewPager) findViewById(R.id.viewPager_qrcode);
        // The indicator images are looked up in the same order as the labels. Nothing depends on
        // that order.
        menu_select_contact_iv = (ImageView) findViewById(R.id.menu_select_contact_iv);
        menu_select_sms_iv = (ImageView) findViewById(R.id.menu_select_sms_iv);
        menu_select_web_iv = (ImageView) findViewById(R.id.menu_select_web_iv);
        menu_select_email_iv = (ImageView) findViewById(R.id.menu_select_email_iv);
        menu_select_calendar_iv = (ImageView) findViewById(R.id.menu_select_calendar_iv);
        menu_select_loc_iv = (ImageView) findViewById(R.id.menu_select_loc_iv);
        menu_select_dial_iv = (ImageView) findViewById(R.id.menu_select_dial_iv);
        menu_select_wifi_iv = (ImageView) findViewById(R.id.menu_select_wifi_iv);
        menu_select_apk_iv = (ImageView) findViewById(R.id.menu_select_apk_iv);
        menu_select_txt_iv = (ImageView) findViewById(R.id.menu_select_txt_iv);

        // The page-change listener is added after setAdapter, and ViewPager does not report the
        // starting page to onPageSelected. So the first label's selected color is set here by
        // hand. The indicator images keep their inflated state until the first page change.
        tv_menu_name_contact.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.guidebar_text));
        // Each label listener only moves the pager, and the highlight is changed later by
        // onPageSelected. For example, tapping the SMS label while on page 0 calls
        // setCurrentItem(1). The pager scrolls to page 1 and onPageSelected(1) marks SMS. Tapping
        // the label of the page already shown changes nothing, because the pager reports a
        // selection only when the index changes.
        tv_menu_name_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        tv_menu_name_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        tv_menu_name_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });
        tv_menu_name_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(3);
            }
        });
        tv_menu_name_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(4);
            }
        });
        // Index 5 is the dial page, matching FragmentDialCreate's position in fragments, even
        // though its views were looked up after loc's.
        tv_menu_name_dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(5);
            }
        });
        // Index 6 is the loc page, matching FragmentLocCreate's position in fragments.
        tv_menu_name_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(6);
            }
        });
        tv_menu_name_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(7);
            }
        });
        tv_menu_name_apk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(8);
            }
        });
        // Index 9 is the last page. Any value at or past getCount() is clamped by the pager to the
        // last index.
        tv_menu_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(9);
            }
        });

        // The support FragmentManager keeps the fragments that the adapter adds, so they survive
        // configuration changes together with the activity.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The list must be complete before setAdapter runs, because the pager asks the adapter for
        // getCount and the first pages at once.
        fragments = new ArrayList<>();
        // Each add fixes a page index by its order: contact 0, sms 1, web 2, email 3, calendar 4,
        // dial 5, loc 6, wifi 7, apk 8, txt 9.
        fragments.add(new FragmentContactCreate());
        fragments.add(new FragmentSmsCreate());
        fragments.add(new FragmentWebCreate());
        fragments.add(new FragmentEmailCreate());
        fragments.add(new FragmentCalendarCreate());
        fragments.add(new FragmentDialCreate());
        fragments.add(new FragmentLocCreate());
        fragments.add(new FragmentWifiCreate());
        fragments.add(new FragmentApkCreate());
        fragments.add(new FragmentTxtCreate());

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(fragmentManager);
        // Setting the adapter makes the pager build page 0 and its offscreen neighbour through
        // getItem.
        viewPager.setAdapter(myPagerAdapter);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Both Utils calls run on every onCreate, after the pager is set up. getPathQrcode is
        // called again after creatAppFiles in each of the two permission paths below.
        Utils.getPathQrcodeFromData(this);
        Utils.getPathQrcode();
    }

    /**
     * Inner, non-static class, so it reads the enclosing activity's fragments field directly. It
     * therefore depends on that list being filled before the adapter is attached.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter{
        public MyPagerAdapter(@NonNull FragmentManager fm) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches RESUMED,
            // and its neighbours are held at STARTED. A page fragment's onResume therefore runs
            // when that page becomes current, not when it is first built.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * The index runs from 0 to getCount() - 1. FragmentPagerAdapter calls this only when the
         * FragmentManager has no fragment tagged for that position. After the activity is
         * recreated, the manager restores the earlier fragments, and the fresh instances in
         * fragments are not used for those positions.
         */
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // Always 10, because onCreate adds exactly ten fragments and nothing removes any.
            return fragments.size();
        }
    }

    /**
     * Keeps the label colors and indicator images in step with the pager's current index.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        /**
         * Required by the interface. Scroll offsets are not used.
         */
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        /**
         * Called with the new index after a swipe or a setCurrentItem that changes the page. Each
         * case writes all ten labels and all ten images, so the result does not depend on which
         * page was marked before. For example, swiping from page 2 to 3 runs case 3: the email
         * label becomes guidebar_text and the web label goes back to white. An index outside 0 to
         * 9 matches no case and leaves the strip as it was.
         */
        @Override
        public void onPageSelected(int i) {
            // Adding a page means adding a case here and adding a line for the new label and image
            // to every existing case.
            switch (i){
                // Page 0, contact: its label is colored and every other label is set to white.
                case 0: {
                    tv_menu_name_contact.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.guidebar_text));
                    tv_menu_name_sms.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_web.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_email.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_calendar.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_dial.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_loc.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_apk.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_txt.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));

                    // The indicators follow the same pattern as the labels: menu_select on the
                    // current page and menu_unselect on the other nine.
                    menu_select_contact_iv.setImageResource(R.drawable.menu_select);
                    menu_select_sms_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_web_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_email_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_calendar_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_dial_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_loc_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_wifi_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_apk_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_txt_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                }
                // Page 1, SMS: the same ten-label, ten-image rewrite, with the marked position
                // moved to sms.
                case 1: {
                    tv_menu_name_contact.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_sms.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.guidebar_text));
                    tv_menu_name_web.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_email.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_calendar.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_dial.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_loc.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_apk.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_txt.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));

                    menu_select_contact_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_sms_iv.setImageResource(R.drawable.menu_select);
                    menu_select_web_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_email_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_calendar_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_dial_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_loc_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_wifi_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_apk_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_txt_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                }
                case 2: {
                    tv_menu_name_contact.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_sms.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_web.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.guidebar_text));
                    tv_menu_name_email.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_calendar.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_dial.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_loc.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_apk.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_txt.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));

                    menu_select_contact_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_sms_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_web_iv.setImageResource(R.drawable.menu_select);
                    menu_select_email_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_calendar_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_dial_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_loc_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_wifi_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_apk_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_txt_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                }
                case 3: {
                    tv_menu_name_contact.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_sms.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_web.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_email.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.guidebar_text));
                    tv_menu_name_calendar.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_dial.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_loc.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_apk.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_txt.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));

                    menu_select_contact_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_sms_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_web_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_email_iv.setImageResource(R.drawable.menu_select);
                    menu_select_calendar_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_dial_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_loc_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_wifi_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_apk_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_txt_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                }
                case 4: {
                    tv_menu_name_contact.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_sms.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_web.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_email.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_calendar.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.guidebar_text));
                    tv_menu_name_dial.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_loc.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_apk.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_txt.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));

                    menu_select_contact_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_sms_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_web_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_email_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_calendar_iv.setImageResource(R.drawable.menu_select);
                    menu_select_dial_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_loc_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_wifi_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_apk_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_txt_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                }
                // Page 5 is dial, matching index 5 in fragments and in the dial label's listener.
                case 5: {
                    tv_menu_name_contact.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_sms.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_web.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_email.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_calendar.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_dial.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.guidebar_text));
                    tv_menu_name_loc.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_apk.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_txt.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));

                    menu_select_contact_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_sms_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_web_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_email_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_calendar_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_dial_iv.setImageResource(R.drawable.menu_select);
                    menu_select_loc_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_wifi_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_apk_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_txt_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                }
                // Page 6 is loc, matching index 6 in fragments and in the loc label's listener.
                case 6: {
                    tv_menu_name_contact.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_sms.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_web.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_email.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_calendar.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_dial.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_loc.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.guidebar_text));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_apk.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_txt.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));

                    menu_select_contact_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_sms_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_web_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_email_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_calendar_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_dial_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_loc_iv.setImageResource(R.drawable.menu_select);
                    menu_select_wifi_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_apk_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_txt_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                }
                case 7: {
                    tv_menu_name_contact.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_sms.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_web.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_email.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_calendar.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_dial.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_loc.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.guidebar_text));
                    tv_menu_name_apk.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_txt.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));

                    menu_select_contact_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_sms_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_web_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_email_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_calendar_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_dial_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_loc_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_wifi_iv.setImageResource(R.drawable.menu_select);
                    menu_select_apk_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_txt_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                }
                case 8: {
                    tv_menu_name_contact.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_sms.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_web.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_email.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_calendar.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_dial.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_loc.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_apk.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.guidebar_text));
                    tv_menu_name_txt.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));

                    menu_select_contact_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_sms_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_web_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_email_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_calendar_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_dial_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_loc_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_wifi_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_apk_iv.setImageResource(R.drawable.menu_select);
                    menu_select_txt_iv.setImageResource(R.drawable.menu_unselect);
                    break;
                }
                // Page 9, txt, is the last index that getCount allows.
                case 9: {
                    tv_menu_name_contact.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_sms.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_web.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_email.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_calendar.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_dial.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_loc.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_wifi.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_apk.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.white));
                    tv_menu_name_txt.setTextColor(ContextCompat.getColor(QrcodeTest.this, R.color.guidebar_text));

                    menu_select_contact_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_sms_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_web_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_email_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_calendar_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_dial_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_loc_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_wifi_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_apk_iv.setImageResource(R.drawable.menu_unselect);
                    menu_select_txt_iv.setImageResource(R.drawable.menu_select);
                    break;
                }
            }
        }

        /**
         * Required by the interface. The scroll state (idle, dragging or settling) is not used.
         */
        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Adds nothing beyond the superclass behavior.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back press is first offered to BackHandlerHelper. If it returns true, the press
        // counts as handled and the activity stays open. If it returns false, the default behavior
        // runs, which finishes the activity.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Only the first entry of each array is checked, so when code 11 covers several permissions,
     * the results for the others are not looked at here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 11 is handled here, and only when its arrays are not empty (an
        // interrupted request delivers empty ones). Other cases go no further than the super call.
        if(requestCode == 11 && permissions.length > 0 && grantResults.length > 0) {
            // Logged for every non-empty result with code 11, before the outcome is checked.
            Logger.i(TAG, "-----存储-----");
            // The grant branch requires the first permission to be WRITE_EXTERNAL_STORAGE and the
            // first result to be granted. The else branch therefore covers both a denial and the
            // case where a different permission comes first.
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "-----STORAGE 同意-----");
                // creatAppFiles runs with the base context, and then getPathQrcode runs. The same
                // pair in the same order follows the check in onActivityResult.
                Utils.creatAppFiles(getBaseContext());
                Utils.getPathQrcode();
            } else {
                // The rationale check always names WRITE_EXTERNAL_STORAGE, whatever permissions[0]
                // was. It returns false after the user has denied the permission and asked not to
                // be asked again. It returns true after a plain denial, and in that case nothing
                // more happens here.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Logger.i(TAG, "-----STORAGE-不再弹出----");
                    // Reached only when the rationale check is false. For example, a denial with
                    // "don't ask again" leads here, while a first plain denial does not.
                    permissionUtil.GoToSetting(this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is acted on. resultCode and data are never read, so the outcome
        // depends on the permission check alone. The setup below runs even when the returning
        // screen reports a cancel, as long as the check passes.
        if(requestCode == 1) {
            if (IfTest.Store_checkPermission(this)) {
                Logger.i(TAG, "-----STORAGE 同意---onActivityResult--");
                // This is the same two-call sequence as the grant branch of
                // onRequestPermissionsResult, also using the base context, in the same order.
                Utils.creatAppFiles(getBaseContext());
                Utils.getPathQrcode();
            }
        }
    }
}
