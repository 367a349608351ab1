/*
 * Acts as a home tab container that shows exactly one page view, chosen by PageDispatcher.
 * initView creates a dispatcher, registers this view as its listener and asks it to dispatch. The
 * chosen view comes back through onTargetPage, which replaces every current child with it.
 * onRefresh reruns that dispatch. onResume and onStop pass through only to children that are
 * PocketBaseView instances.
 */
package com.iflytek.elpmobile.pocket.ui.view.homeview;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.iflytek.elpmobile.framework.ui.homeview.HomeHeaderBaseView;

/**
 * 首页底部推荐tab页也
 */
public class PopularView extends HomeHeaderBaseView implements PageDispatcher.IDispatchListener {
    public PopularView(Context context, String source) {
        super(context, source);
    }

    @Override
    public void initView() {
        PageDispatcher pageDispatcher = new PageDispatcher();
        pageDispatcher.setmDispatchListener(this);
        // The dispatcher delivers its result through onTargetPage rather than returning it here.
        pageDispatcher.handleDispatch(mContext);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {
        // A refresh builds a new dispatcher and dispatches again, so the shown page may be
        // swapped.
        initView();
    }

    @Override
    public void onResume() {
        // Children that are not PocketBaseView are skipped; only pocket views receive the resume
        // call.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PocketBaseView) {
                ((PocketBaseView) view).onResume();
            }
        }
    }

    @Override
    public void onStop() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof PocketBaseView) {
                ((PocketBaseView) view).onStop();
            }
        }
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
    }

    @Override
    public void onTargetPage(View targetView) {
        // A null target leaves the current page in place; otherwise the old children are removed
        // first, so only one page is ever shown.
        if (null != targetView) {
            removeAllViews();
            addView(targetView);

        }
    }
}
