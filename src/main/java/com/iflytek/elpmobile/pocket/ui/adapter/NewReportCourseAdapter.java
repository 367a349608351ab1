/*
 * Lists reported courses in a ListView, reusing the my-course row layout, and a tap opens the
 * course's homepage. setCourseType chooses how the subtitle is worded for the whole list.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.coursehomepage.CourseHomepageActivity;
import com.iflytek.elpmobile.pocket.ui.model.ReportedCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;

/**
 * The reported courses of one type: title and time (an attended course's marked as finished);
 * a tap opens the course's homepage.
 */
public class NewReportCourseAdapter extends BaseListAdapter<ReportedCourseInfo> {

    /**
     * Defaults to 0. Only the value 1 changes the output, by wrapping the time in the finished
     * text.
     */
    private int courseType;

    public NewReportCourseAdapter(Context context) {
        super(context);
    }

    /** 0 on course, 1 attended, 2 bought in a package. */
    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept, so both text views are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_my_course, parent, false);
        }
        final ReportedCourseInfo course = getItem(position);
        ((TextView) convertView.findViewById(R.id.text_title)).setText(course.getTitle());
        // For type 1 the formatted time fills the argument of str_p_course_finished; every other
        // type shows the time as it is.
        String time = DateUtils2.formatCourseTime(course.getBeginTime(), course.getEndTime());
        ((TextView) convertView.findViewById(R.id.text_subtitle))
                .setText(courseType == 1 ? mContext.getString(R.string.str_p_course_finished, time) : time);
        // Replaced on each call, because a reused row still holds the click of the course it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseHomepageActivity.launch(mContext, course.getId());
            }
        });
        return convertView;
    }
}
