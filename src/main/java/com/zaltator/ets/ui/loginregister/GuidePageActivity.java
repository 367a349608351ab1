/*
 * Decides on each start whether to show the guide images. A stored flag in the private guide_page
 * preferences skips them and goes straight to goNext. Otherwise a ViewPager shows the pages, and
 * the start button stores the flag before going on. goNext picks the tabs or the login page from
 * EtsApplication.userLoginInfo and finishes this screen, so Back does not return to it.
 */
package com.zaltator.ets.ui.loginregister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseSimpleAct;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.utils.FileLogUtils;

/**
 * <b>引导页</b>
 * On the first start shows the guide pages until the start button is tapped; later starts pass
 * straight through. Then goes to the tabs when a login is stored, else to the login page.
 */
public class GuidePageActivity extends BaseSimpleAct {

    private static final String PREF_NAME = "guide_page";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    private static final int[] GUIDE_PAGES = {
            R.mipmap.bg_guide_page_1, R.mipmap.bg_guide_page_2, R.mipmap.bg_guide_page_3};

    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // On a later start no layout is set, and the screen finishes from goNext inside onCreate.
        if (mPrefs.getBoolean(KEY_GUIDE_SHOWN, false)) {
            goNext();
            return;
        }
        setContentView(R.layout.act_guide_page);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide_page);
        viewPager.setAdapter(new GuidePagerAdapter());
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the start button stores the flag, so paging through every image without
                // tapping it shows the guide again on the next start.
                mPrefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
                goNext();
            }
        });
    }

    /**
     * 已登录进入主界面，否则进入登录页
     */
    private void goNext() {
        boolean isLogined = EtsApplication.userLoginInfo.isLogined();
        FileLogUtils.i(LOG_TAG, "goNext isLogined = " + isLogined);
        Intent intent = new Intent(this, isLogined ? MainTabAct.class : LoginActivity.class);
        startActivity(intent);
        // Finishing here takes the guide out of the back stack.
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per entry in GUIDE_PAGES, so adding an image there adds a page.
            return GUIDE_PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is enough
            // here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(GUIDE_PAGES[position]);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view added in instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}
