/*
 * Gives subclasses a screen with a HeadView title bar above a content area. onCreate first asks
 * the subclass to prepare data, then inflates the base layout and adds the subclass's content
 * view.
 */
package com.iflytek.elpmobile.framework.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.widget.HeadView;

/**
 * Activity基础类
 *  
 */
public abstract class BaseActivitywithTitle extends BaseActivity {

    protected HeadView headView;

    private RelativeLayout contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before loadContentView, so the content view can use the prepared data.
        loadDataBeforeView();
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.base_with_title_activity);
        headView = (HeadView) findViewById(R.id.base_header);
        contentView = (RelativeLayout) findViewById(R.id.base_content);
        View target = loadContentView();
        // A null content view leaves the area empty; otherwise the view fills the area in both
        // directions.
        if (target != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            contentView.addView(target, params);
        }
    }
    
    /**
     * 加载视图前准备所需数据
     */
    protected abstract void loadDataBeforeView();

    /**
     * 加载填充内容布局
     */
    protected abstract View loadContentView();

}
