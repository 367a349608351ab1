package com.iflytek.elpmobile.pocket.ui.base.adapter;

import android.content.Context;

/**
 * A list adapter filled page by page: PocketUiUtils.setPagedList replaces its list on the first
 * page and appends (addList) the pages after it.
 */
public abstract class BasePagedAdapter<T> extends BaseListAdapter<T> {

    public BasePagedAdapter() {
    }

    public BasePagedAdapter(Context context) {
        super(context);
    }
}
