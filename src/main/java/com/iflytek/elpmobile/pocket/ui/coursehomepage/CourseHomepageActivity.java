/*
 * Shows a purchased course: given a course id in the intent, it requests the course detail and
 * fills the header line and the lesson list from the reply. Tapping a lesson opens
 * NewCourseChapterActivity with the course name taken from that reply, so lesson taps depend on
 * the load finishing first. The list stays empty until then.
 */
package com.iflytek.elpmobile.pocket.ui.coursehomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.coursechapter.NewCourseChapterActivity;
import com.iflytek.elpmobile.pocket.ui.PocketSearchActivity;
import com.iflytek.elpmobile.pocket.ui.model.LectureInfo;
import com.iflytek.elpmobile.pocket.ui.model.Lession;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 已购课程的主页：课程名、年级、上课时间、讲数、主讲和辅导老师，以及各节课，点一节进入该节页面。
 */
public class CourseHomepageActivity extends BaseLoadingActivity implements View.OnClickListener {

    /**
     * The same key is written by start and read by loadCourse.
     */
    private static final String EXTRA_COURSE_ID = "courseId";

    private TextView courseNameText;
    private TextView courseInfoText;
    private LessonAdapter lessonAdapter;
    private String courseName;

    public static void start(Context context, String courseId) {
        Intent intent = new Intent(context, CourseHomepageActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        context.startActivity(intent);
    }

    /**
     * Same as start.
     */
    public static void launch(Context context, String courseId) {
        start(context, courseId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_course_homepage);

        ((TextView) findViewById(R.id.txt_head_title)).setText(R.string.str_p_course_homepage);
        findViewById(R.id.img_head_back).setOnClickListener(this);
        courseNameText = (TextView) findViewById(R.id.txt_course_name);
        courseInfoText = (TextView) findViewById(R.id.txt_course_info);

        ListView listView = (ListView) findViewById(R.id.lv_lessons);
        lessonAdapter = new LessonAdapter(this);
        listView.setAdapter(lessonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Lession lesson = lessonAdapter.getItem(position);
                if (lesson != null) {
                    // courseName comes from the loaded detail; lessons only appear after that
                    // load, so it is set by the time a lesson can be tapped.
                    NewCourseChapterActivity.start(CourseHomepageActivity.this, courseName,
                            lesson.getId(), lesson.getSort(), false);
                }
            }
        });

        showPageLoading();
        loadCourse();
    }

    private void loadCourse() {
        ApiRequests.getCourseDetail(getIntent().getStringExtra(EXTRA_COURSE_ID), this, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                // Loading stops before parsing, so a parse failure shows a toast over the page
                // rather than leaving the spinner.
                stopPageLoading();
                try {
                    SpecialCourseInfo course = new Gson().fromJson(data, SpecialCourseInfo.class);
                    courseName = course.getName();
                    courseNameText.setText(courseName);
                    StringBuilder info = new StringBuilder();
                    // Builds, for example, "Grade 7 Math  <time>  12 lessons  TeacherA
                    // AssistantB"; nullToEmpty keeps a missing grade or subject from showing as
                    // "null".
                    info.append(PocketSearchActivity.nullToEmpty(course.getGradeName())).append(' ')
                            .append(PocketSearchActivity.nullToEmpty(course.getSubjectName())).append("  ")
                            .append(DateUtils2.formatCourseTime(course.getBeginTime(), course.getEndTime())).append("  ")
                            .append(getString(R.string.str_pocket_lesson_num, course.getLessionCount()));
                    appendTeachers(info, course.getLectures());
                    appendTeachers(info, course.getAssistants());
                    // trim removes the leading space left when the grade name is empty.
                    courseInfoText.setText(info.toString().trim());
                    lessonAdapter.setList(course.getLessions());
                    lessonAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    PocketUiUtils.showParseErrorToast(CourseHomepageActivity.this);
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int status, String msg) {
                showNetworkErrorWithRefresh();
            }
        });
    }

    private static void appendTeachers(StringBuilder info, List<LectureInfo> teachers) {
        if (teachers != null) {
            for (LectureInfo teacher : teachers) {
                info.append("  ").append(teacher.getName());
            }
        }
    }

    @Override
    public void onTryRefreshAgain() {
        // Asks for the course again; success fills the page and failure shows the error page
        // again.
        loadCourse();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head_back) {
            finish();
        }
    }

    private static class LessonAdapter extends BaseListAdapter<Lession> {

        /**
         * The trailing '.' makes the decimal separator always show, so sort 3 gives "03." and sort
         * 12 gives "12." (in a locale whose separator is '.').
         */
        private final DecimalFormat sortFormat = new DecimalFormat("00.");

        LessonAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_course_simple, parent, false);
            }
            Lession lesson = getItem(position);
            ((TextView) convertView.findViewById(R.id.txt_course_name)).setText(
                    String.format("%1$s%2$s", sortFormat.format(lesson.getSort()), lesson.getTitle()));
            ((TextView) convertView.findViewById(R.id.txt_course_info)).setText(
                    DateUtils2.formatTimeRange(lesson.getBeginTime(), lesson.getEndTime()));
            return convertView;
        }
    }
}
