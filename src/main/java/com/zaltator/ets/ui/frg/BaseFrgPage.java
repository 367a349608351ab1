package com.zaltator.ets.ui.frg;

import android.support.v4.app.Fragment;

/**
 * Root of com.zaltator.ets.ui.main.BaseFragment, holding the page hooks initView and initData of
 * the tab fragments in this package.
 * The hooks have package access on purpose: the tab fragments here override them, while the older
 * fragments in ui.main, which declare private methods of the same names, stay out of their reach.
 */
public abstract class BaseFrgPage extends Fragment {

    /** 初始化view */
    void initView() {
    }

    /** 初始化数据 */
    void initData() {
    }

    /**
     * Runs initView then initData of the fragment.
     */
    protected final void initPage() {
        initView();
        initData();
    }
}
