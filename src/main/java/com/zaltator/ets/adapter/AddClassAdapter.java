/*
 * Lists a teacher's classes in a ListView, one TextView row per ClassBean, and reuses recycled
 * rows through the view's tag.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.teacher.ClassBean;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

/**
 * 老师的班级列表：每行一个班级（学年 年级 班级）。
 */
public class AddClassAdapter extends BaseAdapter {

    private Context mContext;
    private List<ClassBean> mData;

    public AddClassAdapter(Context context, List<ClassBean> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvClassName;
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_add_class);
            tvClassName = (TextView) convertView.findViewById(R.id.tv_add_class_name);
            // The tag holds the TextView itself, so a recycled row skips findViewById.
            convertView.setTag(tvClassName);
        } else {
            tvClassName = (TextView) convertView.getTag();
        }
        ClassBean classBean = mData.get(position);
        // Writes the year, a space, then grade and class joined directly: "2019", "三年级" and "1班"
        // give "2019 三年级1班".
        tvClassName.setText(classBean.getYear_name() + " " + classBean.getGrade_name() + classBean.getClass_name());
        return convertView;
    }
}
