/*
 * Renders a mixed list in which CourseGroupInfo items stand for group titles or group gaps and any
 * other item is a course card. getItemViewType sorts the rows, and getViewTypeCount lets the
 * ListView keep a separate recycle pool for each kind. getView builds either a plain text row or a
 * card bound through CourseViewBinder. The constructor takes no context or card layout; both come
 * from setContext.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.PocketCourseDetailActivity;
import com.iflytek.elpmobile.pocket.ui.model.CourseGroupInfo;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.CourseViewBinder;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;

/**
 * Course cards of a ListView: title (with the subject tag when asked), time, grade, lesson count
 * and price, with a title over each group of cards and a gap after it; a recommended course also carries the "recommended" mark. Tapping a card opens the
 * course's detail page. setContext must be called before the list is shown.
 */
public class SpecialCourseAdapter extends BaseListAdapter<SpecialCourseInfo> {

    private final boolean isShowSubjectTag;
    /**
     * Applies to the whole adapter, so every card shows or hides the mark together, whatever the
     * course.
     */
    private boolean isRecommend = false;
    /**
     * Replaced by setContext. It is read only when a card view is inflated, so a change reaches
     * new views only.
     */
    private int mItemLayoutId = R.layout.item_pocket_special_course;

    public SpecialCourseAdapter(boolean showSubjectTag) {
        isShowSubjectTag = showSubjectTag;
    }

    /** The context, and the card layout (ids as in item_pocket_special_course). */
    public void setContext(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    /** 0 a course card, 1 a group's title, 2 the gap after a group. */
    @Override
    public int getItemViewType(int position) {
        // getItem gives null outside the list. Null is not a CourseGroupInfo, so such a position
        // counts as a card, which getView then hides.
        SpecialCourseInfo item = getItem(position);
        if (item instanceof CourseGroupInfo) {
            return ((CourseGroupInfo) item).isSplit ? 2 : 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover all three values of getItemViewType. ListView reuses a convertView only for a
        // position of the same type, which keeps the TextView cast and the ViewHolder tag below
        // valid.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Title and gap rows share one layout whose root is a TextView. A title row shows the
        // group's name and a gap row shows the empty string.
        if (type != 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_course_group, parent, false);
            }
            ((TextView) convertView).setText(type == 1 ? getItem(position).getName() : "");
            return convertView;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SpecialCourseInfo course = getItem(position);
        // Visibility is set both ways because a recycled card hidden for a null item must show
        // again for a real course.
        if (course == null) {
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        convertView.setVisibility(View.VISIBLE);
        CourseViewBinder.bindCourseTitle(holder.titleText, course, isShowSubjectTag);
        holder.timeText.setText(DateUtils2.formatCourseTime(course.getBeginTime(), course.getEndTime()));
        CourseViewBinder.bindGrade(holder.gradeText, course);
        CourseViewBinder.bindLessonCount(holder.lessonNumText, course);
        CourseViewBinder.bindPrice(holder.priceText, holder.bottomPriceText, course);
        holder.recommendText.setVisibility(isRecommend ? View.VISIBLE : View.GONE);
        // Replaced on each bind so a reused card opens the course it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PocketCourseDetailActivity.launch(mContext, course.getId(), null);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView titleText;
        TextView timeText;
        TextView gradeText;
        TextView lessonNumText;
        TextView priceText;
        TextView bottomPriceText;
        TextView recommendText;

        ViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.text_title);
            timeText = (TextView) view.findViewById(R.id.text_subtitle);
            gradeText = (TextView) view.findViewById(R.id.txt_course_grade);
            lessonNumText = (TextView) view.findViewById(R.id.txt_course_lesson_num);
            priceText = (TextView) view.findViewById(R.id.text_price_label);
            bottomPriceText = (TextView) view.findViewById(R.id.text_price);
            recommendText = (TextView) view.findViewById(R.id.txt_recommend_tag);
        }
    }
}
