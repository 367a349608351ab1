/*
 * Builds and binds the lesson rows for CourseBaseAdapter, which supplies the header at position 0.
 * Each row shows the lesson title, its begin-to-end time as formatted by DateUtils2, and the
 * teacher name when there is one. Tapping a row opens PocketCourseDetailActivity for the lesson's
 * course.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.PocketCourseDetailActivity;
import com.iflytek.elpmobile.pocket.ui.model.AuditionLessions;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;

import java.util.List;

/**
 * "My course" list for a user who has bought nothing: a header, then the free trial lessons.
 * Tapping a lesson opens its course's detail page.
 */
public class AuditionLessonAdapter extends CourseBaseAdapter {

    public AuditionLessonAdapter(Context context, String headlierText, String headlierSubText,
                                 SpannableString listTitleText, List<AuditionLessions> lessons) {
        // lessons becomes mList in the base class, and bindCourseView reads the lessons from
        // there.
        super(context, headlierText, headlierSubText, listTitleText, lessons);
    }

    @Override
    protected RecyclerView.ViewHolder createCourseView(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audition_lesson, parent, false);
        return new LessonViewHolder(view);
    }

    @Override
    protected void bindCourseView(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header, so position 1 holds lesson 0. The cast relies on mList holding
        // only AuditionLessions.
        final AuditionLessions lesson = (AuditionLessions) mList.get(position - 1);
        LessonViewHolder viewHolder = (LessonViewHolder) holder;
        viewHolder.titleText.setText(lesson.getTitle());
        viewHolder.timeText.setText(DateUtils2.formatCourseTime(lesson.getBeginTime(), lesson.getEndTime()));
        // An empty or null teacher name hides the view. The else branch makes it visible again
        // because a recycled holder may have been hidden.
        if (TextUtils.isEmpty(lesson.getTeacherName())) {
            viewHolder.teacherText.setVisibility(View.GONE);
        } else {
            viewHolder.teacherText.setVisibility(View.VISIBLE);
            viewHolder.teacherText.setText(lesson.getTeacherName());
        }
        // A new listener is set on every bind, so a recycled row opens the course of the lesson it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the course id is passed; the third argument is null.
                PocketCourseDetailActivity.launch(mContext, lesson.getCourseId(), null);
            }
        });
    }

    static class LessonViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView timeText;
        TextView teacherText;

        LessonViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            timeText = (TextView) itemView.findViewById(R.id.text_subtitle);
            teacherText = (TextView) itemView.findViewById(R.id.txt_teacher_name);
        }
    }
}
