/*
 * Backs a RecyclerView list in which position 0 is a header and each later position shows one
 * SpecialCourseInfo card. CourseBaseAdapter supplies the header view and its binding. This class
 * inflates the course cards and fills them through CourseViewBinder helpers, reading from its own
 * copy of the course list so that position n shows course n-1. refreshData swaps that list and
 * redraws every row. Clicking a card sends a tracking event and then opens the course detail
 * screen.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.PocketCourseDetailActivity;
import com.iflytek.elpmobile.pocket.ui.model.LectureInfo;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.CourseViewBinder;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.widget.HorizontalInnerRecyclerView;

import java.util.List;

/**
 * 超值课程列表适配器
 *
 * @ClassName:SuperValueCourseAdapter
 */
public class SuperValueCourseAdapter extends CourseBaseAdapter {

    private Context context;
    /**
     * Holds the same list that is handed to the base class, and refreshData replaces both
     * together. A null list still yields one row, the header.
     */
    private List<SpecialCourseInfo> courses;

    public SuperValueCourseAdapter(
            Context context,
            String headlierText,
            String countdownText,
            SpannableString newPriceLabelText,
            List<SpecialCourseInfo> courses) {
        super(context, headlierText, countdownText, newPriceLabelText, courses);
        this.context = context;
        this.courses = courses;
    }

    @Override
    public void refreshData(Context context, String headlierText, String headlierSubText, SpannableString newPriceLabelText, List mList) {
        super.refreshData(context, headlierText, headlierSubText, newPriceLabelText, mList);
        // Assigned after the super call so that this copy and the base copy point at the new list.
        // notifyDataSetChanged then rebinds every row, the header included.
        this.courses = mList;
        this.notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createCourseView(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_super_value_course, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    protected void bindCourseView(final RecyclerView.ViewHolder holder, int position) {

        // Position 0 is the header, so adapter position 3 shows courses.get(2).
        final SpecialCourseInfo course = courses.get(position - 1);

        CourseViewHolder viewHolder = (CourseViewHolder) holder;
        // 课程标题
        CourseViewBinder.bindCourseTitle(viewHolder.titleText, course, true);
        // 时间
        viewHolder.subtitleText.setText(DateUtils2.formatCourseTime(course.getBeginTime(), course.getEndTime()));
        // 年级
        CourseViewBinder.bindGrade(viewHolder.gradeText, course);
        // 共几课
        CourseViewBinder.bindLessonCount(viewHolder.lessonNumText, course);
        // 价格与报名人数
        CourseViewBinder.bindCardStatus(false, null, viewHolder.oriTagText, viewHolder.oriPriceText,
                viewHolder.rmbIcon, viewHolder.priceText, viewHolder.attendedNumText, course);

        // 老师信息
        List<LectureInfo> lecturers = CourseViewBinder.limitLectures(course.getLectures());
        // Card holders are recycled, so the inner teacher list keeps its adapter between binds.
        // The first bind builds and configures a TeacherHeadImgAdapter, and later binds only swap
        // its data and refresh it.
        if (viewHolder.teacherInfoList.getAdapter() == null) {
            TeacherHeadImgAdapter mTeacherAdapter = new TeacherHeadImgAdapter(context);
            mTeacherAdapter.setItemLayoutId(R.layout.recycle_item_homepage_course_folder);
            mTeacherAdapter.setHomepageStyle(true);
            mTeacherAdapter.setShowTeacherName(false);
            mTeacherAdapter.setData(lecturers);
            viewHolder.teacherInfoList.setAdapter(mTeacherAdapter);
        } else {
            RecyclerView.Adapter adapter = viewHolder.teacherInfoList.getAdapter();
            // When some other adapter type is attached, the teacher row is left as it was.
            if (adapter instanceof TeacherHeadImgAdapter) {
                TeacherHeadImgAdapter mTeacherAdapter = (TeacherHeadImgAdapter) adapter;
                mTeacherAdapter.setData(lecturers);
                mTeacherAdapter.notifyDataSetChanged();
            }
        }

        // 点击课程
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course is captured as a final local, so a click always acts on the course
                // bound at that moment, even after the holder is reused. Tracking is sent before
                // the detail screen launches.
                PocketTrackUtils.trackClickEvent("1012", course.getId(), "1");
                PocketCourseDetailActivity.launch(context, course.getId(), null);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Relies on getItemViewType returning the position, so view type 0 can only mean the
        // header and any other type is a course card.
        return (viewType == 0) ? createHeaderView(parent) : createCourseView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (position == 0) {
            bindHeaderView(holder);
        } else {
            bindCourseView(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a card holder only for the
        // same position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header: 5 courses give 6 items, and a null list gives 1.
        return courses == null ? 1 : courses.size() + 1;
    }

    /**
     * Looks up each child view of an inflated card once, so later binds do not search the view
     * tree again.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView subtitleText;
        TextView gradeText;
        TextView lessonNumText;
        HorizontalInnerRecyclerView teacherInfoList;
        TextView oriPriceText;
        TextView priceText;
        TextView oriTagText;
        TextView rmbIcon;
        TextView attendedNumText;

        public CourseViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_title);
            subtitleText = itemView.findViewById(R.id.text_subtitle);
            priceText = itemView.findViewById(R.id.text_price);
            attendedNumText = itemView.findViewById(R.id.course_attended_num_tv);
            rmbIcon = itemView.findViewById(R.id.text_rmb_ic);
            gradeText = itemView.findViewById(R.id.txt_course_grade);
            lessonNumText = itemView.findViewById(R.id.txt_course_lesson_num);
            teacherInfoList = itemView.findViewById(R.id.rv_teacher_info);
            // Guarded so that a layout without a teacher list still binds. The list scrolls
            // horizontally.
            if (teacherInfoList != null) {
                LinearLayoutManager manager = new LinearLayoutManager(teacherInfoList.getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                teacherInfoList.setLayoutManager(manager);
            }
            oriPriceText = itemView.findViewById(R.id.txt_course_oriprice);
            if (oriPriceText != null) {
                // setFlags replaces every paint flag with strike-through, which is why
                // anti-aliasing has to be switched back on in the next line.
                oriPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oriPriceText.getPaint().setAntiAlias(true);// 抗锯齿
            }
            oriTagText = itemView.findViewById(R.id.tv_ori_tag);
        }
    }
}
