/*
 * Builds a three-entry statistics panel for the course module: a course calendar, a homework
 * entry, and a growth entry that is either a growth record or a course report. The constructor
 * inflates the layout, picks the growth mode from the title, resolves the report URL and hides
 * entries for the listening-and-speaking build. This view is the click listener for all three
 * entries, and onClick routes each one to its screen. In course-report mode a growth click also
 * stores a report timestamp in shared preferences and hides the report tag.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.MyCourseActivity;
import com.iflytek.elpmobile.pocket.ui.PocketCourseDetailActivity;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.utils.SharedPrefUtils;

/**
 * 课程模块的统计模块
 */
public class CourseStatisticsView extends LinearLayout implements View.OnClickListener {

    private MyCourseStatisticsView mSvCourseCalendar;

    private MyCourseStatisticsView mSvHomework;

    private MyCourseStatisticsView mSvGrowth;

    private TextView mTvReportTag;


    private String mUrl;//课程报告地址
    /**
     * Holds courseReportTime as passed in; onClick derives the stored report time from it.
     */
    private long mTime;//获取课程的时间

    /**
     * 是否是包年版本
     */
    private boolean isGroupUp = true;

    public CourseStatisticsView(Context context, String title, String url, long courseReportTime,boolean showCourseReport,
                                @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_pocket_statistic_views, this);
        mSvCourseCalendar = (MyCourseStatisticsView) findViewById(R.id.mcsv_course_calendar);
        mSvCourseCalendar.setStatisticsType(MyCourseStatisticsView
                .StatisticsType.COURSECALENDAR);
        mSvCourseCalendar.setOnClickListener(this);

        mSvHomework = (MyCourseStatisticsView) findViewById(R.id.mcsv_homework);
        mSvHomework.setStatisticsType(MyCourseStatisticsView.StatisticsType.HOMEWORK);
        mSvHomework.setOnClickListener(this);

        mSvGrowth = (MyCourseStatisticsView) findViewById(R.id.mcsv_growth);
        mTvReportTag = (TextView) findViewById(R.id.tv_report_tag);
        // An empty title, or one equal to the growth-record string, selects growth-record mode.
        // Any other title selects course-report mode, where showCourseReport alone controls the
        // tag.
        if (TextUtils.isEmpty(title) || title.equals(getContext().getString(R.string.str_p_growth_record))) {
            isGroupUp = true;
            //进入到了包年版本,报告入口去掉
            mTvReportTag.setVisibility(GONE);
            mSvGrowth.setStatisticsType(MyCourseStatisticsView.StatisticsType.RECORD);
        } else {
            isGroupUp = false;
            mSvGrowth.setStatisticsType(MyCourseStatisticsView.StatisticsType.COURSEREPORT);
            if (showCourseReport) {
                mTvReportTag.setVisibility(VISIBLE);
            } else {
                mTvReportTag.setVisibility(GONE);
            }
        }

        if (!TextUtils.isEmpty(url)) {

            try {
                String[] arr = "http://www.school.example/apppocket/".split("/apppocket");
                this.mUrl = arr[0] + url;
            } catch (Exception e) {
                //解析失败时使用默认地址
                e.printStackTrace();
                this.mUrl = "http://www.school.example/apppocket/course/growUp";
            }

        } else {
            this.mUrl = "http://www.school.example/apppocket/course/growUp";
        }


        this.mTime = courseReportTime;
        mSvGrowth.setOnClickListener(this);

        // In the listening-and-speaking build the homework entry is always hidden, but the growth
        // entry is hidden only in growth-record mode, so a course-report entry stays visible.
        if (BaseApplicationLike.eListenAndSpeaking) { //英语听说模块，屏蔽该入口
            if (isGroupUp) mSvGrowth.setVisibility(GONE);
            mSvHomework.setVisibility(GONE);
        }
    }

    public CourseStatisticsView(Context context, String title, String courseReportUrl,long courseReportTime,boolean showCourseReport) {
        this(context, title, courseReportUrl,courseReportTime,showCourseReport,null);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == mSvCourseCalendar.getId()) { // 我的课程表
            PocketTrackUtils.trackCourseCalendarClick();
            MyCourseActivity.launch(getContext(), false, false);

        } else if (id == mSvHomework.getId()) { // 我的作业
            PocketUiUtils.openHomeworkCenter(getContext());

        } else if (id == mSvGrowth.getId()) { // 我的成长册/我的课程报告
            if (isGroupUp) {
                //点击成长册的点击统计
                PocketTrackUtils.trackGrowthClick("1");
            } else {
                //点击成长报告的点击统计
                PocketTrackUtils.trackGrowthClick("2");
                // Formatting mTime with the short date format and parsing it back drops whatever
                // that format does not keep; a fixed offset is then added to give date.
                String time = DateUtils2.formatDate(getContext().getString(R.string.str_short_date_format),mTime);

                try {
                    long date = DateUtils2.parseDate(time, getContext().getString(R.string.str_short_date_format)) + 28800000;

                    // If mTime is before date, date is stored; otherwise one day (24 * 3600 * 1000
                    // = 86,400,000 ms) is added. For example, mTime = date - 1 stores date, while
                    // mTime = date stores date + 86,400,000.
                    if(mTime < date){
                        SharedPrefUtils.putLong("KEY_GET_COURSE_REPORT_TIME",date);
                    }else{

                        SharedPrefUtils.putLong("KEY_GET_COURSE_REPORT_TIME",date+ 24 * 3600 * 1000);

                    }
                } catch (Exception e) {
                    // A format or parse failure only skips storing the time; the detail page still
                    // opens below.
                    e.printStackTrace();
                }

            }
            // Both growth modes hide the report tag and open mUrl in the course detail screen,
            // with null as the second argument.
            mTvReportTag.setVisibility(GONE);
            PocketCourseDetailActivity.launch(getContext(), null,mUrl);

        }

    }

}
