/*
 * Shows courses with a check icon and tracks the chosen ones by course id rather than by position,
 * so a selection survives a list refresh. toggle flips an id and redraws the list. getSelectedIds
 * and getSelectedTotal then read only the ids still present in mList, in list order.
 */
package com.iflytek.elpmobile.pocket.ui.shopping.trolley;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.TrolleyInfo;

import java.text.DecimalFormat;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 可多选的课程列表（购物车和简单选课共用），按课程 id 记录选中项。
 */
class CourseCheckAdapter extends BaseListAdapter<SpecialCourseInfo> {

    /**
     * Ids can outlive their rows: an id selected before the list is replaced stays in this set and
     * counts again if a course with that id returns.
     */
    private final Set<String> selectedIds = new LinkedHashSet<String>();
    /**
     * Always gives two decimals: 5 becomes "5.00" and 1234.567 becomes "1234.57".
     */
    private final DecimalFormat priceFormat = new DecimalFormat("##0.00");

    CourseCheckAdapter(Context context) {
        super(context);
    }

    /** 购物车条目用 courseId，其余用 id */
    static String idOf(SpecialCourseInfo course) {
        return course instanceof TrolleyInfo.CourseGood ? ((TrolleyInfo.CourseGood) course).getCourseId() : course.getId();
    }

    static String nameOf(SpecialCourseInfo course) {
        return course instanceof TrolleyInfo.CourseGood ? ((TrolleyInfo.CourseGood) course).getCourseName() : course.getName();
    }

    void toggle(SpecialCourseInfo course) {
        String id = idOf(course);
        // Courses without an id cannot be selected, since they would all share the empty key.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Set.remove reports whether the id was present, so one call either deselects it or, on
        // false, selects it. Courses that share an id toggle together.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
    }

    /** 选中且仍在列表中的课程 id，以逗号分隔 */
    String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        // A course listed twice under one id is appended twice.
        for (SpecialCourseInfo course : mList) {
            if (selectedIds.contains(idOf(course))) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(idOf(course));
            }
        }
        return ids.toString();
    }

    String getSelectedTotal() {
        // Prices are summed as a double and formatted only at the end, so 99.9 plus 0.1 shows as
        // "100.00".
        double total = 0;
        for (SpecialCourseInfo course : mList) {
            if (selectedIds.contains(idOf(course))) {
                total += course.getDiscountPrice();
            }
        }
        return priceFormat.format(total);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row field is set on each call, so a recycled view never keeps another course's
        // check state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_check_course, parent, false);
        }
        SpecialCourseInfo course = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_course_name)).setText(nameOf(course));
        ((TextView) convertView.findViewById(R.id.txt_course_price)).setText("￥" + priceFormat.format(course.getDiscountPrice()));
        ((ImageView) convertView.findViewById(R.id.img_course_check)).setImageResource(
                selectedIds.contains(idOf(course)) ? R.drawable.p_icon_selected : R.drawable.p_icon_unselected);
        return convertView;
    }
}
