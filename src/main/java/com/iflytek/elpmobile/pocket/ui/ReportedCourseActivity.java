/*
 * Shows the user's reported courses as tabs in a pager: two fixed tabs typed 0 and 1, and a third
 * typed 2 only when PocketConfigManager says the package tab should show. launchFromOther sets a
 * flag that each tab copies, and ReportedCoursePagerAdapter builds the pages from the tab list.
 * onMessage forwards message 3004 to ReportedCourseFragment through MessageDispatcher.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.base.BaseFragmentActivity;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.manager.MessageDispatcher;
import com.iflytek.elpmobile.pocket.manager.PocketConfigManager;
import com.iflytek.elpmobile.pocket.ui.adapter.ReportedCoursePagerAdapter;
import com.iflytek.elpmobile.pocket.ui.fragment.ReportedCourseFragment;
import com.iflytek.elpmobile.pocket.ui.model.ReportedCourseTab;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ReportedCourseActivity extends BaseFragmentActivity{

    /**
     * Set to true only by launchFromOther; an Intent from launch lacks it, and it reads as false.
     */
    public static final String KEY_FROM_OTHER ="from_other";

    public static final String KEY_TYPE = "type_key";

    public static final String KEY_IS_ATTEND = "is_attend";

    public static final String KEY_POSITION_TYPE = "position_type";

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ReportedCoursePagerAdapter pagerAdapter;

    /**
     * A null context starts nothing.
     */
    public static final void launch(Context context){
        if(context != null){
            Intent intent = new Intent();
            intent.setClass(context,ReportedCourseActivity.class);
            context.startActivity(intent);
        }
    }

    public static final void launchFromOther(Context context){
        if(context != null){
            Intent intent = new Intent();
            intent.putExtra(KEY_FROM_OTHER,true);
            intent.setClass(context,ReportedCourseActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pocket_new_reported_course);
        initViews();
    }

    @Override
    public void onFragmentMessage(int msgId, Object... args) {

    }

    @Override
    public void onResumeActivity() {
    }

    @Override
    public void onPauseActivity() {

    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public boolean onMessage(Message msg) {
        // Returns true only for message 3004; a null message or any other code returns false.
        boolean isProcessed = false;
        if(msg != null){
            switch (msg.what){
                case 3004:
                    MessageDispatcher.getInstance().sendTo(msg, ReportedCourseFragment.class);
                    isProcessed = true;
                    break;
                default:
                    break;
            }
        }
        return isProcessed;
    }

    private void initViews(){
        ((TextView) findViewById(R.id.txt_head_title)).setText(R.string.str_pocket_my_course_already_entered);
        findViewById(R.id.img_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_tab);
        PocketUiUtils.styleTabStrip(tabStrip);
        viewPager = (ViewPager) findViewById(R.id.vp_sub_content);
        List<ReportedCourseTab> datas = new ArrayList<>();
        ReportedCourseTab stayOnCourse = new ReportedCourseTab();
        // Every tab gets the same from-other flag from the Intent.
        stayOnCourse.setFromOther(getIntent().getBooleanExtra(KEY_FROM_OTHER,false));
        stayOnCourse.setTitle(getString(R.string.str_pocket_tab_stay_on_course));
        // The tabs are typed 0, 1 and 2 in the order they are added, which is also their order in
        // the strip.
        stayOnCourse.setType(0);
        datas.add(stayOnCourse);
        ReportedCourseTab atttendedCourse = new ReportedCourseTab();
        atttendedCourse.setFromOther(getIntent().getBooleanExtra(KEY_FROM_OTHER,false));
        atttendedCourse.setTitle(getString(R.string.str_pocket_tab_already_attended_course));
        atttendedCourse.setType(1);
        datas.add(atttendedCourse);
        // 打包购买课
        if(PocketConfigManager.getInstance().needShowCoursePackageTab()){
            ReportedCourseTab packageCourse = new ReportedCourseTab();
            packageCourse.setFromOther(getIntent().getBooleanExtra(KEY_FROM_OTHER,false));
            packageCourse.setTitle(getString(R.string.str_p_package_course_txt));
            packageCourse.setType(2);
            datas.add(packageCourse);
        }
        // The list is given to the adapter before the adapter is set on the pager, and the strip
        // is bound only after that, so the strip sees the adapter's tabs.
        pagerAdapter = new ReportedCoursePagerAdapter(this,getSupportFragmentManager());
        pagerAdapter.setTabs(datas);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The limit equals the tab count, 2 or 3, so every page is kept in memory when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(datas.size());
    }
}
