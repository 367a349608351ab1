/*
 * Hosts the module's home screen: onCreateActivity puts a PocketMainTabFragment into the content
 * container and hands it the optional "from" tag that launch stored as an intent extra. The
 * activity also gives its page identifier to analytics through getPageID, and when a global flag
 * is set it closes the log client on destroy.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.analytics.IPageActionListener;
import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.ui.base.BaseFragmentActivity;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.main.PocketMainTabFragment;

import java.util.Map;

/**
 * 口袋课堂模块首页,父类为BaseFragmentActivity
 */
public class PocketMainActivity extends BaseFragmentActivity implements IPageActionListener {

    // 启动Activity
    public static void launch(Context context) {
        // Passes null, so no "from" extra is added and the tab fragment later receives null as its
        // source.
        launch(context, null);
    }

    public static void launch(Context context, String intentFrom) {
        Intent intent = new Intent(context, PocketMainActivity.class);
        if(!TextUtils.isEmpty(intentFrom)) {
            intent.putExtra("from", intentFrom);
        }
        context.startActivity(intent);
    }


    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pocket_main3);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second copy in the same container.
        if (savedInstanceState == null) {
            addTabFragment();
        }
    }


    /**
     * 添加PocketMainTabFragment
     */
    private void addTabFragment(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        PocketMainTabFragment pocketMainTabFragment = PocketMainTabFragment.newInstanceFromSource(true, getIntent().getStringExtra("from"));
        fragmentTransaction.add(R.id.fl_content,pocketMainTabFragment);
        // Unlike commit, this does not throw if the activity state was already saved. The cost is
        // that the add can be lost when that state is restored later.
        fragmentTransaction.commitAllowingStateLoss();
    }



    @Override
    public void onResumeActivity() {

    }

    @Override
    public void onPauseActivity() {

    }

    @Override
    public void onDestroyActivity() {
        // Exit is signalled only while eListenAndSpeaking is true; otherwise destroying this
        // screen leaves the log client alone.
        if (BaseApplicationLike.eListenAndSpeaking) {
            // 退出时调用
            LogInfoClient.getInstance().exit();
        }
    }

    @Override
    public boolean onMessage(Message message) {
        return false;
    }

    @Override
    public void onFragmentMessage(int type, Object... args) {

    }

    @Override
    public String getPageID() {
        return "kdkt_home";
    }

    @Override
    public Map<String, String> getOtherInfo() {
        return null;
    }

}
