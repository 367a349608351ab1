/*
 * Shows the chapter page for one lesson. It requests the lesson by the intent's lessonId, parses
 * it into ChapterInfo and, for a first load in the appraisal window, fetches the appraise before
 * building the screen. The screen is a header (title, teacher, time), a recommendation footer and
 * four action rows served by CourseChapterItemAdapter. The fields chapterInfo, lesson, lecture and
 * reviewLimit are filled by loadChapter and read by every later step, so showContent and
 * bindTeacher must only run after a successful load. Resume checks, handout download callbacks and
 * bus messages then refresh or quietly reload that state.
 */
package com.iflytek.elpmobile.pocket.ui.coursechapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.EvaluationTeacherActivity;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.handout.download.HandoutDownloadInfo;
import com.iflytek.elpmobile.pocket.ui.handout.download.HandoutDownloadManager;
import com.iflytek.elpmobile.pocket.ui.model.Appraise;
import com.iflytek.elpmobile.pocket.ui.model.Banner;
import com.iflytek.elpmobile.pocket.ui.model.ChapterInfo;
import com.iflytek.elpmobile.pocket.ui.model.CourseChapterItem;
import com.iflytek.elpmobile.pocket.ui.model.CourseType;
import com.iflytek.elpmobile.pocket.ui.model.HotTeacher;
import com.iflytek.elpmobile.pocket.ui.model.LectureInfo;
import com.iflytek.elpmobile.pocket.ui.model.Lession;
import com.iflytek.elpmobile.pocket.ui.model.LessionHomework;
import com.iflytek.elpmobile.pocket.ui.model.LessionReviewLimitDto;
import com.iflytek.elpmobile.pocket.ui.model.PocketConstants;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.CoinUtils;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.utils.ServerTimeUtils;
import com.iflytek.elpmobile.pocket.ui.widget.JoinQQGroupDialog;
import com.iflytek.elpmobile.pocket.ui.widget.RecommendCourseView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 课程节(第二版本)
 */
public class NewCourseChapterActivity extends BaseLoadingActivity implements View.OnClickListener {

    private ListView chapterList;
    private View headerView;
    private TextView courseTitleView;
    private TextView teacherNameView;
    private ImageView teacherHeadView;
    // 课程时间
    private TextView courseTimeView;
    private RecommendCourseView recommendView;
    private CourseChapterItemAdapter chapterAdapter;
    private ChapterInfo chapterInfo;
    private Lession lesson;
    private SpecialCourseInfo specialCourse;
    private LectureInfo lecture;
    private LessionReviewLimitDto reviewLimit;
    private ImageView rightImageView;
    private boolean resumed = false;

    /**
     * Nothing is started when the context is null. The lessonId extra keys both server requests,
     * courseTitle is the fallback title in showContent, and isSeen is copied into ChapterInfo
     * after each load.
     */
    public static void start(Context c, String courseTitle, String lessonId, int sort, boolean isSeen) {
        if (c != null) {
            Intent intent = new Intent();
            intent.putExtra("courseTitle", courseTitle);
            intent.putExtra("lessonId", lessonId);
            intent.putExtra("sort", sort);
            intent.putExtra("isSeen", isSeen);
            intent.setClass(c, NewCourseChapterActivity.class);
            c.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_course_chapter_2);
        findViewById(R.id.img_head_back).setOnClickListener(this);
        rightImageView = (ImageView) findViewById(R.id.img_head_right_img);
        rightImageView.setImageResource(R.drawable.p_photograph);
        rightImageView.setOnClickListener(this);
        // The photo button stays hidden until showContent reads isShowPhoto from the loaded
        // chapter.
        rightImageView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_head_title)).setText(R.string.str_pocket_course_chapter_title);
        chapterList = (ListView) findViewById(R.id.lv_list);
        // The first load is non-quiet, so a network failure shows the refresh screen and a parse
        // failure closes the page.
        showPageLoading();
        loadChapter(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The observer is added on each resume and removed in onDestroy, so download events reach
        // the handout row while the page is visible.
        HandoutDownloadManager.getInstance().addObserver(downloadListener);
        // 如果状态变化, 刷新状态
        if (lesson != null && chapterAdapter != null) {
            long currentTime = ServerTimeUtils.getServerTime();
            boolean needLoadInfo = false;
            // The adapter status is compared with the lesson window using 0 before start, 1 during
            // and 2 after, with both bounds inclusive. With begin 1000, end 2000, now 2500 and
            // status 1, the end-time test sets needLoadInfo and a quiet reload follows.
            if (lesson.getBeginTime() > currentTime) {
                if (chapterAdapter.getChapterStatus() != 0) {
                    needLoadInfo = true;
                }
            }
            if (lesson.getEndTime() < currentTime) {
                if (chapterAdapter.getChapterStatus() != 2) {
                    needLoadInfo = true;
                }
            }
            if (currentTime >= lesson.getBeginTime() && currentTime <= lesson.getEndTime()) {
                if (chapterAdapter.getChapterStatus() != 1) {
                    needLoadInfo = true;
                }
            }
            // Once the room has attachments, an ended status of 2 also forces a reload, so each
            // resume of an ended lesson with attachments fetches the lesson again.
            if (lesson.getRoomInfo() != null && lesson.getRoomInfo().getRoomAttachment() != null
                    && lesson.getRoomInfo().getRoomAttachment().size() != 0) {
                if (chapterAdapter.getChapterStatus() == 2) {
                    needLoadInfo = true;
                }
            }
            if (needLoadInfo) {
                loadChapter(true);
            }
        }
    }

    private void addHeaderView() {
        // Guarded because showContent runs again on every quiet reload, and adding a second header
        // would duplicate it in the list.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.item_pocket_course_chapter_top_view, null);
            // The view is inflated without a parent, so list-item layout params are set
            // explicitly.
            headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            courseTitleView = (TextView) headerView.findViewById(R.id.txt_course_title);
            teacherNameView = (TextView) headerView.findViewById(R.id.txt_course_teacher);
            teacherHeadView = (ImageView) headerView.findViewById(R.id.img_chapter_teacher_head);
            courseTimeView = (TextView) headerView.findViewById(R.id.course_time);
            chapterList.addHeaderView(headerView);
        }
    }

    private void addFooterView() {
        // Guarded like the header so reloads reuse one footer. The recommendation view sits inside
        // a FrameLayout that the list holds as its footer.
        if (recommendView == null) {
            FrameLayout fr = new FrameLayout(this);
            fr.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            recommendView = new RecommendCourseView(this);
            recommendView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            fr.addView(recommendView);
            chapterList.addFooterView(fr);
        }
    }

    private void setupChapterList() {
        // A fresh adapter is built on each call, which resets any per-row state held by the
        // previous one.
        chapterAdapter = new CourseChapterItemAdapter(NewCourseChapterActivity.this);
        // 移除状态为 0 的作业
        if (chapterInfo != null && !ListUtils2.isEmpty(chapterInfo.homeworkIds)
                && !ListUtils2.isEmpty(chapterInfo.lessionHomeworks)) {
            Iterator<LessionHomework> it = chapterInfo.lessionHomeworks.iterator();
            while (it.hasNext()) {
                if (it.next().getStatus() == 0) {
                    it.remove();
                }
            }
        }
        chapterAdapter.setChapterInfo(chapterInfo, reviewLimit);
        chapterAdapter.setLecture(lecture);
        List<CourseChapterItem> items = new ArrayList<>();

        // 直播
        CourseChapterItem liveItem = null;
        // A live status of 2 with room attachments gives a row of itemType 1 with no text or
        // button. Any other case gives a standard row of type 101 with the enter-live button.
        // lesson must be non-null here, which loadChapter guarantees before calling showContent.
        if (lesson.getLiveStatus() == 2 && chapterInfo != null
                && chapterInfo.lession != null && chapterInfo.lession.getRoomInfo() != null
                && !ListUtils2.isEmpty(chapterInfo.lession.getRoomInfo().getRoomAttachment())) {
            liveItem = new CourseChapterItem();
            liveItem.itemType = 1;
            items.add(liveItem);
        } else {
            liveItem = new CourseChapterItem();
            liveItem.type = 101;
            liveItem.itemType = 0;
            liveItem.resTxtId = R.string.str_pocket_chapter_live_play_title;
            liveItem.resBtnId = R.string.str_pocket_course_chapter_enter_live;
            items.add(liveItem);
        }

        CourseChapterItem handoutItem = null;

        // 根据“新作业”标识设置作业的类型
        if (BaseApplicationLike.eListenAndSpeaking) {
            CourseChapterItem item = new CourseChapterItem();
            item.type = 105;
            item.itemType = 0;
            item.resTxtId = R.string.str_pre_homework;
            item.resBtnId = R.string.str_p_go_to_homework;
            items.add(item);
        } else {// 作业
            CourseChapterItem item = new CourseChapterItem();
            item.type = 102;
            item.itemType = 0;
            item.resTxtId = R.string.str_course_chapter_homework_txt;
            item.resBtnId = R.string.str_p_go_to_homework;
            items.add(item);
        }
        // The list always holds four rows in this order: live, homework, handout (100) and
        // evaluate (103).
        handoutItem = new CourseChapterItem();
        handoutItem.type = 100;
        handoutItem.itemType = 0;
        handoutItem.resTxtId = R.string.str_chapter_course_handout_txt;
        // 下载按钮
        handoutItem.resBtnId = R.string.str_pocket_download_text;
        items.add(handoutItem);

        // 评价老师
        CourseChapterItem teacherItem = new CourseChapterItem();
        teacherItem.type = 103;
        teacherItem.itemType = 0;
        teacherItem.resTxtId = R.string.str_course_chapter_evaluate_txt;
        teacherItem.resBtnId = R.string.str_course_chapter_evaluate;
        items.add(teacherItem);

        chapterAdapter.setList(items);
        chapterList.setAdapter(chapterAdapter);
    }

    private void bindTeacher() {
        // The course time is only written when a lecturer was matched. Without one, the avatar is
        // hidden and the time view keeps its layout text.
        if (lecture != null) {
            DisplayImageOptions options = ImageLoadUtil.getOptions(PocketConstants.DEFAULT_HEAD_IMG_RES_ID, true, true);
            ImageLoader.getInstance().displayImage(lecture.getAvatar(), teacherHeadView, options);
            teacherNameView.setText(lecture.getName());
            courseTimeView.setText(DateUtils2.formatTimeRange(lesson.getBeginTime(), lesson.getEndTime()));
            teacherHeadView.setOnClickListener(this);
            // The matched lecturer's name is copied into chapterInfo.
            chapterInfo.teacherName = lecture.getName();
        } else {
            teacherHeadView.setVisibility(View.GONE);
            teacherNameView.setText("");
        }
    }

    private void showContent() {
        stopPageLoading();
        // A missing chapterInfo hides the photo button here, but the title code below dereferences
        // chapterInfo, so callers must have loaded it.
        if (chapterInfo != null && chapterInfo.isShowPhoto) {
            rightImageView.setVisibility(View.VISIBLE);
        } else {
            rightImageView.setVisibility(View.GONE);
        }
        addHeaderView();
        addFooterView();
        setupChapterList();
        // The pattern pads to two digits and always shows the separator, so sort 3 becomes "03."
        // and 12 becomes "12.", giving titles like "03.Title".
        DecimalFormat df = new DecimalFormat("00.");
        // If the course name is empty, the title passed in the intent is used. Otherwise the
        // lesson's own title follows the number.
        if (TextUtils.isEmpty(chapterInfo.courseName)) {
            courseTitleView.setText(String
                    .format("%1$s%2$s", df.format(lesson.getSort()), getIntent().getStringExtra("courseTitle")));
        } else {
            courseTitleView.setText(String.format("%1$s%2$s", df.format(lesson.getSort()), lesson.getTitle()));
        }
        bindTeacher();
    }

    private void loadChapter(final boolean quiet) {
        ApiRequests.getCourseLesson(getIntent().getStringExtra("lessonId"), this, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String result) {
                // A parse exception leaves info null, which the else branch below treats as a
                // failed load.
                ChapterInfo info = null;
                try {
                    info = new Gson().fromJson(result, ChapterInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    PocketUiUtils.showParseErrorToast(NewCourseChapterActivity.this);
                }
                if (info != null) {
                    // The appraise comes from a separate request that quiet reloads skip. So a
                    // quiet reload keeps the earlier appraise when the new response has none.
                    if (quiet && chapterInfo != null && info.appraise == null) {
                        info.appraise = chapterInfo.appraise;
                    }
                    chapterInfo = info;
                    reviewLimit = info.lessionReviewLimitDto;
                    // Without server limits, a permissive default is attached: allowed, -2 for
                    // play count and valid time, and one unbound device. The adapter then always
                    // receives a non-null limit.
                    if (reviewLimit == null) {
                        reviewLimit = new LessionReviewLimitDto();
                        reviewLimit.setAllowed(true);
                        reviewLimit.setLeftPlayCount(-2);
                        reviewLimit.setLeftValidTime(-2);
                        reviewLimit.setLeftUnboundDeviceCount(1);
                        chapterInfo.setLessionReviewLimitDto(reviewLimit);
                    }
                    lesson = chapterInfo.lession;
                    // A response without a lesson closes the page, even on a quiet reload.
                    if (lesson == null) {
                        finish();
                        return;
                    }
                    chapterInfo.isSeen = getIntent().getBooleanExtra("isSeen", false);
                    // 设置genseeRootUrl
                    String genseeRootUrl = chapterInfo.genseeRootUrl;
                    if (!TextUtils.isEmpty(genseeRootUrl) && genseeRootUrl.startsWith("http://")) {
                        chapterInfo.genseeRootUrl = genseeRootUrl.substring("http://".length(), genseeRootUrl.length());
                    }
                    List<LectureInfo> lectures = chapterInfo.lectures;
                    // The lecturer is the entry whose id equals the lesson's teacher id. If none
                    // matches, the field keeps its earlier value, which is null on first load.
                    if (!ListUtils2.isEmpty(lectures)) {
                        for (LectureInfo li : lectures) {
                            if (TextUtils.equals(li.getId(), lesson.getTeacherId())) {
                                lecture = li;
                                break;
                            }
                        }
                    }
                    // 设置刷新间距
                    PocketConstants.CHECK_SINGLE_LOGIN_INTERVAL_TIME = chapterInfo.refreshTimeout;
                    // Only a non-quiet load in the appraisal window goes through loadAppraise,
                    // which calls showContent itself. Every other success rebuilds the screen
                    // directly.
                    if (!quiet && PocketUiUtils.shouldLoadAppraise(lesson.getBeginTime(), lesson.getEndTime())) {
                        loadAppraise();
                    } else {
                        showContent();
                    }
                    // Lesson-open tracking fires once per user-visible load, not on
                    // resume-triggered reloads.
                    if (!quiet) {
                        PocketTrackUtils.trackLessonOpen(lesson.getCourseId());
                    }
                } else {
                    if (!quiet) {
                        finish();
                    }
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int statusCode, String reason) {
                // Quiet failures are ignored, leaving the current screen and data as they were.
                if (!quiet) {
                    showNetworkErrorWithRefresh();
                }
            }
        });
    }

    private void loadAppraise() {
        ApiRequests.getCourseAppraise(getIntent().getStringExtra("lessonId"), this, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String result) {
                // An empty body means no appraise yet, so content is shown without one.
                if (TextUtils.isEmpty(result)) {
                    showContent();
                } else {
                    try {
                        Gson gson = new Gson();
                        Appraise appraise = gson.fromJson(result, Appraise.class);
                        chapterInfo.appraise = appraise;
                        showContent();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        PocketUiUtils.showParseErrorToast(NewCourseChapterActivity.this);
                        // A malformed appraise closes the page rather than showing partial
                        // content.
                        finish();
                    }
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int statusCode, String reason) {
                // This path is only reached from non-quiet loads. The refresh screen's retry runs
                // loadChapter(false) through onTryRefreshAgain.
                showNetworkErrorWithRefresh();
            }
        });
    }

    private void loadSpecialCourse(boolean showRecommend, final boolean quiet) {
        // When showRecommend is false, no request is made and the footer is hidden.
        if (showRecommend) {
            // The loading indicator is shown only when quiet is false.
            ApiRequests.getRecommendCourses(chapterInfo.subjectCode, this, !quiet,
                    new BaseRequest2.ResultListener() {
                        @Override
                        public void onRequestSuccess(BaseRequest2 request, String result) {
                            try {
                                Gson gson = new Gson();
                                specialCourse = gson.fromJson(result, SpecialCourseInfo.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                if (!quiet) {
                                    PocketUiUtils.showParseErrorToast(NewCourseChapterActivity.this);
                                }
                            } finally {
                                // The footer's visibility is decided in finally, so it is set
                                // whether or not parsing threw. After an exception the field keeps
                                // whatever value it held before.
                                if (specialCourse != null) {
                                    recommendView.setSpecialCourseInfo(specialCourse);
                                    recommendView.setVisibility(View.VISIBLE);
                                } else {
                                    recommendView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onRequestFailure(BaseRequest2 request, int statusCode, String reason) {
                        }
                    });
        } else {
            recommendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_head_back) {
            finish();
        } else if (id == R.id.txt_qq_group) {
            JoinQQGroupDialog.showJoinQQGroupDialog(this, chapterInfo.qqInfo);
            if (lesson != null) {
                PocketTrackUtils.trackJoinQQGroup(lesson.getCourseId());
            }
        } else if (id == R.id.img_chapter_teacher_head) {
            // The lecturer may be null here if no teacher id matched.
            PocketUiUtils.openTeacherDetail(this, lecture);
        } else if (id == R.id.img_head_right_img) {
            PocketUiUtils.launchPhotoMarking2(this);
        }
    }

    /**
     * True between onResume and onPause, for code outside this class to check the page is in the
     * foreground.
     */
    public boolean isPageResumed() {
        return resumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // The observer is removed before super so no download callback reaches an adapter of a
        // destroyed page.
        HandoutDownloadManager.getInstance().removeObserver(downloadListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a finished evaluation is handled. data is read without a null check, so that result
        // must carry an intent.
        if (requestCode == EvaluationTeacherActivity.REQUEST_EVALUATE && resultCode == EvaluationTeacherActivity.RESULT_EVALUATED) {
            int score = data.getIntExtra("stars", 0);
            String text = data.getStringExtra("title");

            // A local Appraise built from the returned stars and title lets the evaluate row
            // update without a server reload.
            Appraise appraise = new Appraise();
            appraise.setLevel(score);
            appraise.setText(text);
            chapterInfo.appraise = appraise;
            // chapterInfo and chapterAdapter are used unguarded, so this assumes the page had
            // loaded before the evaluation was opened.
            chapterAdapter.notifyDataSetInvalidated();
            // 获取推荐课程信息
            final Banner banner = (Banner) data.getSerializableExtra("banner");
            String courseType = chapterInfo.courseType;
            // The recommendation dialog appears only for special or predict courses whose result
            // carried a banner.
            if ((TextUtils.equals(courseType, CourseType.SPECIAL.getTypeStr()) || TextUtils.equals(courseType,
                    CourseType.PREDICT.getTypeStr()))
                    && banner != null) {
                PocketUiUtils.showRecommendCourseDialog(this, banner);
            }

            // 增加铜板
            CoinUtils.addCoin(CoinUtils.AddCoinType.EVALUATION_TEACHER);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onMessage(Message message) {
        switch (message.what) {
            // The message carries a homework id. The first matching homework is marked status 2
            // and the list redrawn. If obj, chapterInfo or the homework list is missing, false is
            // returned. Every other case, unknown codes included, returns true.
            case 20013:
                if (message.obj != null && chapterInfo != null && !ListUtils2.isEmpty(chapterInfo.lessionHomeworks)) {
                    String mark = message.obj.toString();
                    for (LessionHomework lh : chapterInfo.lessionHomeworks) {
                        if (TextUtils.equals(mark, lh.getHomeworkId())) {
                            lh.setStatus(2);
                            refreshChapterList();
                            break;
                        }
                    }
                } else {
                    return false;
                }
                break;
            case 20030:
                // The evaluation screen opens only when the lesson has no appraise yet. The
                // teacher fields stay unset when no lecturer was matched, and an empty lesson id
                // is passed when lesson is null.
                if (chapterInfo != null && chapterInfo.appraise == null) {
                    HotTeacher teacher = new HotTeacher();
                    teacher.setTitle(lesson != null ? lesson.getTitle() : "");
                    if (lecture != null) {
                        teacher.setAvatar(lecture.getAvatar());
                        teacher.setId(lecture.getId());
                        teacher.setName(lecture.getName());
                        teacher.setType(lecture.getType());
                    }
                    EvaluationTeacherActivity.start(this, teacher, lesson == null ? "" : lesson.getId());
                }
                break;

            default:
                break;
        }
        return true;
    }

    public void refreshChapterList() {
        // The adapter exists only after the first showContent, so earlier calls do nothing.
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Start, progress, error and finish all forward to the handout row. Reset events are ignored.
     */
    private HandoutDownloadManager.DownloadObserver downloadListener =
            new HandoutDownloadManager.DownloadObserver() {
        @Override
        public void onStart(HandoutDownloadInfo info) {
            onHandoutChanged(info);
        }

        @Override
        public void onProgress(HandoutDownloadInfo info) {
            onHandoutChanged(info);
        }

        @Override
        public void onReset(HandoutDownloadInfo info) {
        }

        @Override
        public void onError(HandoutDownloadInfo info, int errorCode) {
            onHandoutChanged(info);
        }

        @Override
        public void onFinish(HandoutDownloadInfo info) {
            onHandoutChanged(info);
        }
    };

    private void onHandoutChanged(HandoutDownloadInfo info) {
        // Events that arrive before the list is built, or without info, are dropped.
        if (chapterAdapter == null || info == null) {
            return;
        }
        chapterAdapter.updateHandout(info);
    }

    @Override
    public void onTryRefreshAgain() {
        loadChapter(false);
    }
}
