/*
 * Reads the course type, name and column id from the intent with fallbacks, picks a PageBase by
 * type and embeds its view. It then posts a SetListRequest for the current resource and the first
 * column id. On success the reply is cached, and the column bean for the course type is locked if
 * the e-card has expired. The bean is then shown as a row of clickable titles, and the page gets
 * the bean with the selected title's name. Choosing a title only recolors the row and makes the
 * page refresh its grid. Event handlers pass score and set updates on to the page.
 */
package com.zaltator.ets.ui.learn.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.EcardCacheData;
import com.zaltator.ets.model.bean.CourseColumnBean;
import com.zaltator.ets.model.event.SyncClearScoreEvent;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.SetListRequest;
import com.zaltator.ets.request.resource.SetListRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

/**
 * A course (first-level column) of the current e-card: its sets, by column when it has several,
 * in the page of the course's type (Course*Page). Opened with course_type, course_name and
 * course_column_id (older callers: course_title_type / course_title_name, or type).
 */
public class CourseActivity extends BaseActivity {

    private String mCourseType;
    private String mCourseName;
    private String mCourseColumnId;

    /**
     * Created once in onCreate. Every reload reuses it and its view.
     */
    private PageBase mPage;
    private LinearLayout mLayoutColumn;
    private HorizontalScrollView mHsvColumn;
    /**
     * Null until the first successful load; selectColumn checks for that.
     */
    private List<String> mColumnNames;
    /**
     * Index of the selected title in mColumnNames. It survives reloads, and showData resets it to
     * 0 when a new list is shorter.
     */
    private int mCurrentColumn = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_course_column);
        initIntent();
        setPageTitle("课程_" + mCourseName);
        initTopBarView("", mCourseName, "");
        initDuckLoadView();
        initDuckFailView();
        mHsvColumn = (HorizontalScrollView) findViewById(R.id.hsv_course_column);
        mLayoutColumn = (LinearLayout) findViewById(R.id.ll_course_column);
        FrameLayout content = (FrameLayout) findViewById(R.id.fl_course_content);
        // createPage needs mCourseType, so initIntent must run before it.
        mPage = createPage(mCourseType);
        content.addView(mPage.getView());
        // The fail view doubles as a retry button. loadData runs only when
        // UIUtils.showNetErrorToast() returns false.
        mLayoutDuckLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIUtils.showNetErrorToast()) {
                    loadData();
                }
            }
        });
        loadData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        mCourseType = intent.getStringExtra(EtsConstant.COURSE_TYPE);
        mCourseName = intent.getStringExtra(EtsConstant.COURSE_NAME);
        mCourseColumnId = intent.getStringExtra(EtsConstant.COURSE_COLUMN_ID);
        // The type comes from course_type, then course_title_type, then type, and each fallback
        // applies only while the value is still null or empty. For example, an intent with only
        // type "x" gives mCourseType "x" and, having no column id, mCourseColumnId "x".
        if (TextUtils.isEmpty(mCourseType)) {
            mCourseType = intent.getStringExtra("course_title_type");
        }
        if (TextUtils.isEmpty(mCourseType)) {
            mCourseType = intent.getStringExtra("type");
        }
        if (TextUtils.isEmpty(mCourseName)) {
            mCourseName = intent.getStringExtra("course_title_name");
        }
        // Nulls become empty strings, so later string building and the StringUtils checks always
        // receive a string.
        if (mCourseType == null) {
            mCourseType = "";
        }
        if (mCourseName == null) {
            mCourseName = "";
        }
        // A first-level column's id is its type.
        if (TextUtils.isEmpty(mCourseColumnId)) {
            mCourseColumnId = mCourseType;
        }
        FileLogUtils.i(LOG_TAG, "initIntent type = " + mCourseType + ", name = " + mCourseName
                + ", columnId = " + mCourseColumnId);
    }

    /**
     * The checks run in this order and the first match wins. A type that matches none of them gets
     * CourseSpecialPage.
     */
    private PageBase createPage(String type) {
        if (StringUtils.isSyncPractice(type)) {
            return new CourseSyncPage(this);
        } else if (StringUtils.isBookSync(type)) {
            return new CourseBookSyncPage(this);
        } else if (StringUtils.isBookRepeat(type)) {
            return new CourseBookRepeatPage(this);
        } else if (StringUtils.isComposition(type)) {
            return new CourseCompositionPage(this);
        } else if (StringUtils.isReadWrite(type)) {
            return new CourseRwSyncPage(this);
        } else if (StringUtils.isRwSimulation(type)) {
            return new CourseRwSimulationPage(this);
        } else if (StringUtils.isParcticeExam(type) || StringUtils.isHearSimulation(type)) {
            return new CourseExamPage(this);
        }
        // Special training (听说特训, 听力特训) and the rest: all sets of the course.
        return new CourseSpecialPage(this);
    }

    /**
     * Hides the fail view and shows the loading view, so a retry starts from the same state as the
     * first load.
     */
    private void loadData() {
        hideDuckLoadFialView();
        showDuckLoadView();
        SetListRequest request = new SetListRequest(this);
        // The resource is the current one from EtsUtils.getResCurrId(), and the column is
        // mCourseColumnId, which falls back to the type.
        request.setResource_id(EtsUtils.getResCurrId());
        request.setFirst_column_id(mCourseColumnId);
        request.setUiDataListener(new UIDataListener<SetListRes>() {
            @Override
            public void onSuccess(final SetListRes res) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showData(res);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // showErrorMsg is called on the callback's own thread; only the view changes are
                // posted to the UI thread.
                UIUtils.showErrorMsg(errorCode);
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDuckLoadView(0, null);
                        showDuckLoadFailView();
                    }
                });
            }
        });
        request.sendPostRequest();
    }

    private void showData(SetListRes res) {
        // The set scores are cached before anything is shown.
        EcardCacheData.getInstance().putSetScore(res);
        // Looked up by mCourseType, not by the mCourseColumnId that the request used.
        CourseColumnBean courseColumnBean = res.getCourseColumnBean(mCourseType);
        // The sets of an expired card stay visible but locked.
        if (EtsUtils.eCardWasExpaire()) {
            // The bean is locked before the page receives it, so every set the page shows comes
            // from the locked bean.
            courseColumnBean.setLock();
        }
        mColumnNames = courseColumnBean.getColumnNameData();
        // For example, a saved selection of 3 with a new list of 2 names resets to 0.
        if (mCurrentColumn >= mColumnNames.size()) {
            mCurrentColumn = 0;
        }
        initColumnView();
        // With no column names the page gets an empty column name.
        mPage.setCourseColumn(courseColumnBean, mColumnNames.isEmpty() ? "" : mColumnNames.get(mCurrentColumn));
        mPage.initData();
        hideDuckLoadView(0, null);
    }

    /**
     * One title per column; with a single column there is nothing to choose.
     */
    private void initColumnView() {
        mLayoutColumn.removeAllViews();
        // The row is hidden for zero or one names, though a single title is still created for one
        // column.
        mHsvColumn.setVisibility(mColumnNames.size() > 1 ? View.VISIBLE : View.GONE);
        int padding = DisplayUtils.dp2Px(10);
        for (int i = 0; i < mColumnNames.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(mColumnNames.get(i));
            textView.setTextSize(15f);
            textView.setPadding(padding, padding, padding, padding);
            // Copied to a final local so each listener keeps its own index rather than the loop
            // variable.
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectColumn(index);
                }
            });
            mLayoutColumn.addView(textView);
        }
        // Colors are set after all titles exist, because updateColumnColor works over the
        // children.
        updateColumnColor();
    }

    private void selectColumn(int index) {
        // Ignores taps on the current title, taps before the first load and indexes beyond the
        // list.
        if (index == mCurrentColumn || mColumnNames == null || index >= mColumnNames.size()) {
            return;
        }
        mCurrentColumn = index;
        updateColumnColor();
        // Switching only sets the name and refreshes the grid from data the page already has; no
        // new request is sent.
        mPage.setColumnName(mColumnNames.get(index));
        mPage.flushGridView();
    }

    /**
     * Colors children by position, which matches the column index because initColumnView adds one
     * TextView per name in order.
     */
    private void updateColumnColor() {
        for (int i = 0; i < mLayoutColumn.getChildCount(); i++) {
            ((TextView) mLayoutColumn.getChildAt(i)).setTextColor(ContextCompat.getColor(this,
                    i == mCurrentColumn ? R.color.text_selected_color : R.color.text_9));
        }
    }

    /**
     * Handler in EventBus's onEventMainThread style, run on the main thread. The checks drop
     * events that come before mPage exists.
     */
    public void onEventMainThread(SyncScoreFinishedEvent event) {
        if (event != null && mPage != null) {
            mPage.updateScoreData(event);
        }
    }

    /**
     * Passes a score clear on to the page, with the same checks as the score handler.
     */
    public void onEventMainThread(SyncClearScoreEvent event) {
        if (event != null && mPage != null) {
            mPage.updateClearScore(event);
        }
    }

    /**
     * A SetMockBean posted as an event updates that one set on the page without reloading the
     * list.
     */
    public void onEventMainThread(SetMockBean mockBean) {
        if (mockBean != null && mPage != null) {
            mPage.updateMockBean(mockBean);
        }
    }
}
