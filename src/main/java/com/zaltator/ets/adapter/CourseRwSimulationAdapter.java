/*
 * Reuses CourseRwSyncAdapter unchanged, handing it the context and list; only the class differs.
 */
package com.zaltator.ets.adapter;

import android.content.Context;

import com.zaltator.ets.request.resource.SetMockBean;

import java.util.List;

/**
 * 读写模拟卡片：与读写同步卡片（CourseRwSyncAdapter）相同。
 */
public class CourseRwSimulationAdapter extends CourseRwSyncAdapter {

    public CourseRwSimulationAdapter(Context context, List<SetMockBean> list) {
        super(context, list);
    }
}
