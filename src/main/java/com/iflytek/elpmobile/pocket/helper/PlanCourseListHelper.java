/*
 * Shared binding logic for a study-plan course list backed by a BaseAdapter: it fills title rows
 * and course rows, turns each course's live status into a coloured label, and opens the chapter
 * screen when a row is tapped. Views cache a ViewHolder in their tag, and course rows carry their
 * child position so the shared click listener can fetch the course from the adapter.
 * refreshIfExpired and markCourseViewed both invalidate the adapter so rows are rebound with fresh
 * state.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.PocketCourseChapterActivity;
import com.iflytek.elpmobile.pocket.ui.model.CourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;
import com.iflytek.elpmobile.pocket.ui.widget.TextSelectorTextView;

/**
 * 学习方案课程列表助手
 */
public class PlanCourseListHelper {
    /**
     * Cached per row view; bindCourse rewrites position on every bind, so a recycled course row
     * points at its current item.
     */
    public static class ViewHolder {
        int position;
        TextView titleView;
        TextView chapterView;
        TextView nameView;
        TextView timeView;
        TextView stateView;
        TextSelectorTextView seeStatusView;
    }

    private Context context;
    private BaseAdapter adapter;
    private OnCourseClickListener listener;
    /**
     * Milliseconds of the last forced redraw; while it is 0, the first refreshIfExpired call with
     * a current clock time passes the one-minute check.
     */
    private long lastRefreshTime = 0;
    private boolean showChapter = false;
    private String customTitle;

    public PlanCourseListHelper(Context context, BaseAdapter adapter, boolean showChapter, String title) {
        this.context = context;
        this.adapter = adapter;
        this.showChapter = showChapter;
        this.customTitle = title;
    }

    public void setOnCourseClickListener(OnCourseClickListener l) {
        this.listener = l;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    /**
     * 更新章节状态
     * @param time
     */
    public void refreshIfExpired(long time) {
        // Example: last refresh at 100000 and time 150000 gives 50000, under 60000, so nothing
        // happens; at 160000 the difference reaches 60000, the time is stored and the adapter is
        // invalidated.
        if (time - this.lastRefreshTime >= 60 * 1000) {
            // 一分钟
            this.lastRefreshTime = time;
            this.adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 更新已观看标志
     * @param courseId
     */
    public void markCourseViewed(String courseId) {
        // Casts every adapter item to CourseInfo and marks only the first whose id matches;
        // TextUtils.equals treats two nulls as equal, and when no id matches nothing is
        // invalidated.
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CourseInfo courseInfo = (CourseInfo) adapter.getItem(i);;
            if (TextUtils.equals(courseInfo.getId(), courseId)) {
                courseInfo.setViewed(true);
                adapter.notifyDataSetInvalidated();
                break;
            }
        }
    }

    /**
     * 绑定标题
     * @param groupPosition
     * @param convertView
     * @param title
     */
    public void bindTitle(int groupPosition, View convertView, String title) {
        // Reuses the holder stored on the view, creating one with only titleView on first use.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_plan_course_title);
            convertView.setTag(holder);
        }
        holder.titleView.setText(title);
    }

    /**
     * 绑定课程
     * @param groupPosition
     * @param childPosition
     * @param convertView
     * @param courseInfo
     */
    public <T extends CourseInfo> void bindCourse(int groupPosition, int childPosition, View convertView, T courseInfo) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Lookups and the click listener are set up once per view; chapterView is looked up only
        // when showChapter is true, matching the later check before it is used.
        if (holder == null) {
            holder = new ViewHolder();
            if (showChapter) {
                holder.chapterView = (TextView) convertView.findViewById(R.id.txt_course_chapter);
            }
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_plan_course_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.txt_plan_course_time);
            holder.stateView = (TextView) convertView.findViewById(R.id.txt_plan_course_state);
            holder.seeStatusView = (TextSelectorTextView) convertView.findViewById(R.id.txt_plan_course_see_status);
            holder.seeStatusView.setSelectorText(R.string.str_pocket_course_not_see, R.string.str_pocket_course_already_see);
            convertView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        }
        holder.position = childPosition;
        if (showChapter) {
            // Chapter numbers are 1-based, so groupPosition 0 is shown as chapter 1.
            holder.chapterView.setText(context.getString(R.string.str_pocket_chapter_des, groupPosition + 1));
        }
        holder.nameView.setText(courseInfo.getTitle());
        holder.timeView.setText(DateUtils2.formatRange(courseInfo.getBeginTime(), courseInfo.getEndTime()));
        // Live status 2 picks a label by viewed state, 3 and 1 each have a fixed label, and any
        // other value falls to the not-updated label; every branch hides seeStatusView.
        if (courseInfo.getLiveStatus() == 2) {
            // 已直播
            if (courseInfo.isViewed()) {
                holder.stateView.setTextColor(context.getResources().getColor(R.color.subject2_color));
                holder.stateView.setText(context.getString(R.string.str_pocket_see_play_back));
            } else {
                holder.stateView.setTextColor(context.getResources().getColor(R.color.pocket_class_is_having_color));
                holder.stateView.setText(context.getString(R.string.str_pocket_course_not_see));
            }
            holder.seeStatusView.setSelected(courseInfo.isViewed());
            holder.seeStatusView.setVisibility(View.GONE);
        } else if (courseInfo.getLiveStatus() == 3) {
            // 即将直播
            holder.stateView.setTextColor(context.getResources().getColor(R.color.subject2_color));
            holder.stateView.setText(context.getString(R.string.str_pocket_course_is_about_to_start));
            holder.seeStatusView.setVisibility(View.GONE);
        } else if (courseInfo.getLiveStatus() == 1) {
            // 正在直播
            holder.stateView.setTextColor(context.getResources().getColor(R.color.subject2_color));
            holder.stateView.setText(context.getString(R.string.str_pocket_course_is_live));
            holder.seeStatusView.setVisibility(View.GONE);
        } else {
            // 未直播
            holder.stateView.setTextColor(context.getResources().getColor(R.color.pocket_class_not_live_color));
            holder.stateView.setText(context.getString(R.string.str_pocket_course_not_updated));
            holder.seeStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned as a field initializer, so it exists before any bindCourse call attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the two container ids react; the row's holder supplies the position used to
            // read the course from the adapter.
            if (R.id.item_plan_course_container == id ||
                    R.id.item_plan_course_main_container == id) {
                ViewHolder holder = (ViewHolder) v.getTag();
                CourseInfo temp = (CourseInfo) adapter.getItem(holder.position);
                if (temp != null) {
                    // A non-empty customTitle from the constructor replaces each course's own
                    // title on the chapter screen.
                    String title = TextUtils.isEmpty(customTitle)
                            ? temp.getTitle()
                            : customTitle;
                    // The last argument is true only when seeStatusView is visible and selected;
                    // bindCourse hides it in every branch, so rows bound there pass false.
                    PocketCourseChapterActivity.launch(context, title, temp.getId(),
                            holder.position, holder.seeStatusView.getVisibility() == View.VISIBLE && holder.seeStatusView.isSelected());
                    if (listener != null) {
                        listener.onCourseClick(holder.position);
                    }
                }
            }
        }
    };

    public interface OnCourseClickListener {
        void onCourseClick(int position);
    }
}
