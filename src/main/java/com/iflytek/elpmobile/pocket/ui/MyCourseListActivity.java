/*
 * Hosts MyCourseListFragment under a title bar with a back button; the base class's lifecycle and
 * message hooks are left empty or return false.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.base.BaseFragmentActivity;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.fragment.MyCourseListFragment;

/**
 * 我的课程：标题栏下放 MyCourseListFragment。
 */
public class MyCourseListActivity extends BaseFragmentActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyCourseListActivity.class));
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pocket_my_course_list);
        ((TextView) findViewById(R.id.txt_head_title)).setText(R.string.str_p_my_course);
        findViewById(R.id.img_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adds the fragment only on a fresh start; after recreation, the fragment manager restores
        // the one already added, so no second copy appears.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new MyCourseListFragment())
                    .commitAllowingStateLoss();
        }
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
    public boolean onMessage(Message message) {
        return false;
    }

    @Override
    public void onFragmentMessage(int type, Object... args) {
    }
}
