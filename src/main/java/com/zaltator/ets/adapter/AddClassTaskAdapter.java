/*
 * Drives a list with exactly one row that offers an "add class" action. getView inflates the row,
 * sizes it to the display width and the height given to the constructor, and wires the click to
 * addClass. addClass reads the current resource id from EtsUtils. It then shows a purchase dialog
 * or opens the teacher-search activity, passing the parent id and resource id as extras.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.ui.addteacher.AddClassSearchTeacherAct;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.UIUtils;

public class AddClassTaskAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Row height handed to AbsListView.LayoutParams. It is set only through the package-private
     * constructor.
     */
    private int mHeight = 0;
    AddClassTaskAdapter(Context context, int height){
        mContext = context;
        mHeight = height;
    }

    @Override
    public int getCount() {
        // Always a single row, whatever the data.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(R.layout.layout_tab_task_addclass);
            // The row spans the full display width and the constructor's height. A list child
            // needs AbsListView.LayoutParams rather than a generic type.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(DisplayUtils.getDisplayWidth(), mHeight);
            convertView.setLayoutParams(layoutParams);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility, background and the listener are set again on every bind, so a reused view
        // ends up in the same state as a fresh one.
        holder.layoutTabTaskAddclass.setVisibility(View.VISIBLE);
        holder.layoutTabTaskAddclass.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_b3));
        holder.tvTitle.setVisibility(View.GONE);
        final ViewHolder finalHolder = holder;
        holder.tvTabTaskAddclass.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                // The text view is disabled while addClass runs synchronously in the click and is
                // enabled again once it returns.
                finalHolder.tvTabTaskAddclass.setEnabled(false);
                addClass();
                finalHolder.tvTabTaskAddclass.setEnabled(true);
            }
        });

        holder.viewLine.setVisibility(View.GONE);
        return convertView;
    }

    protected class ViewHolder {
        private LinearLayout layoutTabTaskAddclass;
        private TextView tvTitle;
        private TextView tvTabTaskAddclass;
        private View viewLine;

        ViewHolder(View view){
            layoutTabTaskAddclass = (LinearLayout) view.findViewById(R.id.layout_tab_task_addclass);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTabTaskAddclass = (TextView) view.findViewById(R.id.tv_tab_task_addclass);
            viewLine = view.findViewById(R.id.view_line);
        }
    }


    private void addClass() {
        int resId = EtsUtils.getResCurrId();
        // A resource id of zero or less does nothing at all.
        if (resId > 0) {
            //弹出提示购买
            if (EtsUtils.isTestEcardType() && !EtsUtils.getResCanAddClass(resId)) {
                DialogUtils.showBuyEcardDialog(mContext, 5, resId, null, null);
                return;
            }
            Intent intent = new Intent(mContext, AddClassSearchTeacherAct.class);
            // The receiving activity gets the parent id and resource id under these two string
            // keys.
            intent.putExtra("key_add_teacher_bind_parentid", EtsUtils.getResEcardParentId());
            intent.putExtra("key_add_teacher_bind_resid", resId);
            mContext.startActivity(intent);
        }

    }

}
