/*
 * A base activity for screens with a header. It inflates a fixed layout with a HeadView and a
 * content area, places the subclass's view into that content area, and gives empty defaults for
 * the lifecycle and message hooks.
 */
package com.iflytek.elpmobile.framework.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.widget.HeadView;

public abstract class BaseFragmentActivitywithTitle extends BaseFragmentActivity {

    protected HeadView headView;

    private RelativeLayout contentView;

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        // Data loading runs before initViews, so loadContentView can build its view from data that
        // is already loaded.
        loadDataBeforeView();
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.base_with_title_activity);
        headView = (HeadView) findViewById(R.id.base_header);
        contentView = (RelativeLayout) findViewById(R.id.base_content);
        View view = loadContentView();
        // A null view leaves the content area empty. Otherwise the view fills the area in both
        // directions.
        if (view != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            contentView.addView(view, params);
        }
    }

    protected abstract void loadDataBeforeView();

    // 用来加载内容区的view
    protected abstract View loadContentView();

    /**
     * These empty defaults let subclasses override only the hooks they need. onMessage returns
     * false, meaning no message is handled.
     */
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
    public void onFragmentMessage(int what, Object... objects) {

    }

    @Override
    public boolean onMessage(Message message) {
        return false;
    }
}
