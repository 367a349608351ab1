/*
 * Reuses CourseBookSyncAdapter unchanged, handing it the context and the list of unit lists.
 */
package com.zaltator.ets.adapter;

import android.content.Context;

import com.zaltator.ets.request.resource.SetMockBean;

import java.util.List;

/**
 * 课内同步的单元卡片：与同步练习单元卡片（CourseBookSyncAdapter）相同。
 */
public class CourseSyncAdapter extends CourseBookSyncAdapter {

    public CourseSyncAdapter(Context context, List<List<SetMockBean>> list) {
        super(context, list);
    }
}
