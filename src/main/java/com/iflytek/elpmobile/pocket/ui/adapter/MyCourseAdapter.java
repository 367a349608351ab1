/*
 * Flattens three course groups into one row list behind a RecyclerView: updateData copies the
 * groups and rebuilds mRows, and every adapter callback reads rows from mRows by position. Row 0
 * is always the report entry. After it, each group that has courses adds its title and then its
 * courses, in the order today, running, finished. A row's view type comes from the class of the
 * object stored in it, and onBindViewHolder picks its binding by holder class, which
 * onCreateViewHolder chose from that same type. addItems extends the finished group and redraws by
 * itself, while updateData leaves redrawing to the caller.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.PocketWebDetailActivity;
import com.iflytek.elpmobile.pocket.ui.coursehomepage.CourseHomepageActivity;
import com.iflytek.elpmobile.pocket.ui.model.CourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.DoneCourse;
import com.iflytek.elpmobile.pocket.ui.model.MyCourseList;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's courses: the course report entry (with a "new" mark until opened), then today's
 * courses, running courses and finished courses under their titles. Finished courses grow page by
 * page (addItems). Tapping a course opens its homepage.
 */
public class MyCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Server time of the last report the user opened (read by MyCourseMvpModel). */
    private static final String KEY_REPORT_TIME = "KEY_GET_COURSE_REPORT_TIME";

    /**
     * The report row is stored in mRows as this boxed constant. getItemViewType treats any row
     * that is neither a CourseInfo nor a String as the report, so the stored value is never
     * compared.
     */
    private static final int TYPE_REPORT = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_COURSE = 2;

    private final Context mContext;
    private String mShowTitle;
    private String mLinkUrl;
    private long mCurrentTime;
    private boolean mHasNewReport;

    /**
     * The groups are kept apart so buildRows can rebuild mRows from them; addItems appends to
     * mDoneCourses and relies on that rebuild to place new courses after the older ones.
     */
    private final List<CourseInfo> mTodayCourses = new ArrayList<CourseInfo>();
    private final List<CourseInfo> mDoingCourses = new ArrayList<CourseInfo>();
    private final List<CourseInfo> mDoneCourses = new ArrayList<CourseInfo>();
    /** Rows in order: the report, then for each non-empty group its title and courses. */
    private final List<Object> mRows = new ArrayList<Object>();

    public MyCourseAdapter(Context context, MyCourseList list, String showTitle, String linkUrl,
                           long currentTime, boolean hasNewReport) {
        // Must be set before updateData, because buildRows looks up the group titles through it.
        mContext = context;
        updateData(list, showTitle, linkUrl, currentTime, hasNewReport);
    }

    /** Replaces the data; the caller refreshes the list. */
    public void updateData(MyCourseList list, String showTitle, String linkUrl, long currentTime,
                           boolean hasNewReport) {
        mShowTitle = showTitle;
        mLinkUrl = linkUrl;
        mCurrentTime = currentTime;
        mHasNewReport = hasNewReport;
        // The groups are cleared even when list is null, so a null list leaves only the report
        // row.
        mTodayCourses.clear();
        mDoingCourses.clear();
        mDoneCourses.clear();
        if (list != null) {
            addAll(mTodayCourses, list.getTodayCourses());
            addAll(mDoingCourses, list.getDoingCourses());
            addAll(mDoneCourses, list.getDoneCourses());
        }
        buildRows();
    }

    /** Appends a page of finished courses and redraws the list. */
    public void addItems(List<DoneCourse> doneCourses) {
        // A null page adds nothing, yet the rows are still rebuilt and the whole list is redrawn.
        addAll(mDoneCourses, doneCourses);
        buildRows();
        notifyDataSetChanged();
    }

    private static void addAll(List<CourseInfo> to, List<? extends CourseInfo> from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    /**
     * Example: 2 today courses, no running ones and 3 finished ones give 8 rows: report, today's
     * title, 2 courses, the finished title, 3 courses. The empty running group gets no title.
     */
    private void buildRows() {
        mRows.clear();
        mRows.add(TYPE_REPORT);
        addGroup(R.string.str_p_my_course_today, mTodayCourses);
        addGroup(R.string.str_p_my_course_doing, mDoingCourses);
        addGroup(R.string.str_p_my_course_done, mDoneCourses);
    }

    private void addGroup(int titleResId, List<CourseInfo> courses) {
        if (!courses.isEmpty()) {
            // The title is stored as a String, and that class is what marks the row as a title in
            // getItemViewType.
            mRows.add(mContext.getString(titleResId));
            mRows.addAll(courses);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a CourseInfo, a String title or the boxed report constant, so the checks test
        // the two row classes and fall back to the report type.
        Object row = mRows.get(position);
        if (row instanceof CourseInfo) {
            return TYPE_COURSE;
        }
        return row instanceof String ? TYPE_TITLE : TYPE_REPORT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_REPORT) {
            return new ReportViewHolder(inflater.inflate(R.layout.item_pocket_my_course_report, parent, false));
        } else if (viewType == TYPE_TITLE) {
            return new TitleViewHolder(inflater.inflate(R.layout.item_pocket_my_course_title, parent, false));
        }
        return new CourseViewHolder(inflater.inflate(R.layout.item_pocket_my_course, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = mRows.get(position);
        // The holder class picks the branch. It agrees with the row because RecyclerView gives
        // each position a holder created for that position's view type.
        if (holder instanceof ReportViewHolder) {
            bindReport((ReportViewHolder) holder);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleText.setText((String) row);
        } else {
            final CourseInfo course = (CourseInfo) row;
            CourseViewHolder courseHolder = (CourseViewHolder) holder;
            courseHolder.titleText.setText(course.getTitle());
            courseHolder.timeText.setText(DateUtils2.formatCourseTime(course.getBeginTime(), course.getEndTime()));
            // Set on every bind, since a recycled holder still carries the listener of the course
            // it showed before; the captured course makes the tap open the course bound here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseHomepageActivity.launch(mContext, course.getId());
                }
            });
        }
    }

    private void bindReport(ReportViewHolder holder) {
        holder.titleText.setText(mShowTitle);
        // The mark follows mHasNewReport, which the click handler below clears.
        holder.newMark.setVisibility(mHasNewReport ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no link, the tap does nothing and the new mark stays.
                if (TextUtils.isEmpty(mLinkUrl)) {
                    return;
                }
                // Opened: this report is no longer new.
                SharedPrefUtils.putLong(KEY_REPORT_TIME, mCurrentTime);
                // Cleared in memory too, so redrawing row 0 hides the mark without new data. Row 0
                // is always the report, since buildRows adds it first.
                mHasNewReport = false;
                notifyItemChanged(0);
                PocketWebDetailActivity.launch(mContext, mLinkUrl, mShowTitle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        View newMark;

        ReportViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_course_report_title);
            newMark = itemView.findViewById(R.id.img_course_report_new);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_my_course_group_title);
        }
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView timeText;

        CourseViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            timeText = (TextView) itemView.findViewById(R.id.text_subtitle);
        }
    }
}
