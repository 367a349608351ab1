/*
 * RecyclerView adapter that renders each HomeCourseInfo.Course as a row. Each row shows the first
 * available teacher avatar, the course name, and a line joining the formatted date range with the
 * grade name. The list, the inflater and the item listener come from PopularPocketBaseAdapter.
 * Each holder is handed its course on every bind, so a recycled row refers to the course at its
 * current position.
 */
package com.iflytek.elpmobile.pocket.ui.view.homeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.framework.utils.ListUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.HomeCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;

import java.util.List;

public class PopularPocketCourseAdapter extends PopularPocketBaseAdapter {

    public PopularPocketCourseAdapter(Context context, List<HomeCourseInfo.Course> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.home_pupular_pocket_course_item, parent, false);
        // The row widgets are looked up once per holder, so binding only sets values on cached
        // views.
        ItemViewHolderCourse courseHolder = new ItemViewHolderCourse(view, mOnItemClickListener);
        courseHolder.mTeacherLogo = (ImageView) view.findViewById(R.id.teacher_icon_img);
        courseHolder.mCourseName = (TextView) view.findViewById(R.id.course_name_tv);
        courseHolder.mCourseTime = (TextView) view.findViewById(R.id.course_date_tv);
        return courseHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolderCourse courseHolder = (ItemViewHolderCourse) holder;
        HomeCourseInfo.Course course = mList.get(position);
        // Set on every bind because holders are reused across positions.
        courseHolder.setCourseInfo(course);
        String dateStr = DateUtils2.formatDateRange(course.beginTime, course.endTime);
        // The date range and the grade name are separated by three spaces on one line.
        courseHolder.mCourseTime.setText(dateStr + "   " + course.gradeName);
        courseHolder.mCourseName.setText(course.name);
        String url = filterTeacherIcon(course.lectures);
        // With no avatar the loader shows the default picture and drops a load still running for
        // this recycled view.
        ImageLoadUtil.displayImage(url, courseHolder.mTeacherLogo, ImageLoadUtil.getOptions(R.drawable.pic_pocket_default));
    }

    /**
     * Returns the avatar of the first lecture that has a non-empty one. For example, avatars "",
     * "a.png", "b.png" yield "a.png". When ListUtils reports the list empty, or every avatar is
     * empty, the result is null.
     */
    private String filterTeacherIcon(List<HomeCourseInfo.Lecture> lectureList){
        String teacherIcon = null;
        if(!ListUtils.isEmpty(lectureList)){
            for(HomeCourseInfo.Lecture lecture : lectureList){
                if(!TextUtils.isEmpty(lecture.avatar)){
                    teacherIcon = lecture.avatar;
                    break;
                }
            }
        }
        return teacherIcon;
    }


    /**
     * Adds the three row widgets to the base holder. They are package-private so the adapter can
     * fill them right after construction.
     */
    public static class ItemViewHolderCourse extends PopularPocketBaseAdapter.ItemViewHolder {

        ImageView mTeacherLogo;
        TextView mCourseTime;
        TextView mCourseName;

        public ItemViewHolderCourse(View itemView, OnPopularItemListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

    }

}
