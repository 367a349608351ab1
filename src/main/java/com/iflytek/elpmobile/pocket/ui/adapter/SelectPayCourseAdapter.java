/*
 * Shows a course with its union courses as a single-choice list, tracking the choice by course id
 * in mSelectedId rather than by position. setSelectPayCourse seeds that id from the main course,
 * and a tap replaces it. getSelectedCourse resolves the id against the current list and falls back
 * to the first row when no row matches. Each row draws its check mark by comparing itself with
 * getSelectedCourse, so the marked row is always the one that method returns.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.SelectPayCourse;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.CourseViewBinder;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;

import java.text.DecimalFormat;

/**
 * A course and its union courses, one of which is chosen for payment (a tap chooses a row). The
 * main course is chosen until the user picks another.
 */
public class SelectPayCourseAdapter extends BaseListAdapter<SpecialCourseInfo> {

    private String mSelectedId;
    /**
     * "##0.00" always prints two decimals and at least one integer digit: 99.9 becomes "99.90" and
     * 0 becomes "0.00".
     */
    private final DecimalFormat mPriceFormat = new DecimalFormat("##0.00");

    public SelectPayCourseAdapter(Context context) {
        super(context);
    }

    /** The server's answer; its main course becomes the chosen one. */
    public void setSelectPayCourse(SelectPayCourse selectPayCourse) {
        // Only the id is stored here. The rows come from setList, and nothing is redrawn.
        SpecialCourseInfo main = selectPayCourse == null ? null : selectPayCourse.getCourse();
        mSelectedId = main == null ? null : main.getId();
    }

    /** The chosen course, else the first one; null for an empty list. */
    public SpecialCourseInfo getSelectedCourse() {
        // A null id matches no row, so the loop falls through to the first row.
        for (SpecialCourseInfo course : mList) {
            if (mSelectedId != null && TextUtils.equals(mSelectedId, course.getId())) {
                return course;
            }
        }
        // getItem returns null for position 0 of an empty list.
        return getItem(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_select_pay_course, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SpecialCourseInfo course = getItem(position);
        CourseViewBinder.bindCourseTitle(holder.titleText, course, true);
        holder.timeText.setText(DateUtils2.formatCourseTime(course.getBeginTime(), course.getEndTime()));
        holder.priceText.setText("￥" + mPriceFormat.format(course.getDiscountPrice()));
        holder.unionTagText.setVisibility(course.isUnionCourse() ? View.VISIBLE : View.GONE);
        // Compared by reference: getSelectedCourse returns an element of mList, so only that row's
        // object matches. When no id matches, the first row shows as chosen.
        holder.checkImage.setSelected(course == getSelectedCourse());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the choice by id, then redraws every row so the old row clears its mark
                // and the new one shows it.
                mSelectedId = course.getId();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView checkImage;
        TextView titleText;
        TextView timeText;
        TextView priceText;
        TextView unionTagText;

        ViewHolder(View view) {
            checkImage = (ImageView) view.findViewById(R.id.img_course_check);
            titleText = (TextView) view.findViewById(R.id.text_title);
            timeText = (TextView) view.findViewById(R.id.text_subtitle);
            priceText = (TextView) view.findViewById(R.id.text_price);
            unionTagText = (TextView) view.findViewById(R.id.txt_union_tag);
        }
    }
}
