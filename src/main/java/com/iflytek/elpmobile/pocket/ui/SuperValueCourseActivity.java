/*
 * Shows one of two course lists, chosen by the "type" extra. Type 1 fetches super-value courses
 * for the user's grade, and type 2 fetches unpaid-course audition lessons. onCreate reads the
 * extras, builds the views and an adapter that matches the type, resolves the grade code, and
 * starts one network request. On success the handler parses the JSON with Gson and pushes the
 * greeting, copywriting, coloured list title and items into the adapter; on failure it shows a
 * prompt whose button repeats the request. A footer link, made visible by message 20027, opens
 * either a course detail page or the main page.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.entities.user.ChildInfo;
import com.iflytek.elpmobile.framework.entities.user.ParentInfo;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.ui.widget.ExceptionalSituationPromptView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.UserNickNameHelper;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.adapter.AuditionLessonAdapter;
import com.iflytek.elpmobile.pocket.ui.adapter.SuperValueCourseAdapter;
import com.iflytek.elpmobile.pocket.ui.model.AuditionLessions;
import com.iflytek.elpmobile.pocket.ui.model.MyCourseNotPayInfo;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.SuperValueCourse;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.iflytek.elpmobile.pocket.ui.widget.NoScrollGridLayoutManager;

import java.util.ArrayList;

/**
 * 超值课程和我的课程下的课程列表
 */
public class SuperValueCourseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value of the "type" extra that selects the super-value list, its adapter and its request; 2
     * selects the unpaid-course list, and any other value loads nothing.
     */
    public static final int superValueType = 1; // 超值课程
    public static final int myCourseType = 2; // 我的课程

    private RelativeLayout headLeftView;
    private TextView headTitle;
    private RelativeLayout contentView;
    private RecyclerView courseListView;

    private ExceptionalSituationPromptView promptView; // 异常提示界面
    private TextView messageView;
    private LinearLayout footMessageLayout;
    private TextView footMessageText;

    private String pageTitle;  // 页面的toolbar的标题
    private String listTitle;  // 列表栏目的标题
    private String gradeCode; // 年级

    private String greeting;  // 问候语
    /**
     * Set from the response text with two full-width spaces in front; both list types use it.
     */
    private String copywriting;  // 文案

    /**
     * Stays null until a super-value response parses, and its emptiness decides whether the
     * content or the empty prompt is shown.
     */
    private ArrayList<SpecialCourseInfo> courseList;
    /**
     * Either a SuperValueCourseAdapter or an AuditionLessonAdapter, picked by courseType. It is
     * null for any other type, so both refresh steps are skipped.
     */
    private RecyclerView.Adapter adapter;
    private int courseType;

    private MyCourseNotPayInfo myCourseNotPay;
    private ArrayList<AuditionLessions> auditionLessons;
    /**
     * Course id from the unpaid-course response; when it is empty, the footer opens the main page
     * instead of a course detail.
     */
    private String superValueCid;

    private SuperValueCourse superValueCourse;

    /**
     * The extra keys must match the ones read in readIntentExtras exactly.
     */
    public static void launch(Context context, String pageTitle, String listTitle, int type) {
        Intent intent = new Intent(context, SuperValueCourseActivity.class);
        intent.putExtra("pageTittle", pageTitle);
        intent.putExtra("listTittle", listTitle);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_value_course);

        // The extras must be read first, because initViews uses pageTitle for the toolbar and
        // courseType to pick the adapter. Its call to resolveGradeCode also sets the gradeCode
        // that both requests send.
        readIntentExtras();
        initViews();
        // A type that is neither 1 nor 2, such as the -1 default for a missing extra, tracks no
        // page and starts no request.
        if (courseType == superValueType) {
            PocketTrackUtils.trackPageShow("1011");
            loadSuperValueCourse();
        } else if (courseType == myCourseType) {
            PocketTrackUtils.trackPageShow("1015");
            loadMyCourseNotPay();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null)
        {
            pageTitle = intent.getStringExtra("pageTittle");
            listTitle = intent.getStringExtra("listTittle");
            // Defaults to -1 when absent, which matches no list type.
            courseType = intent.getIntExtra("type", -1);
        }
    }

    private void initViews() {

        headLeftView = (RelativeLayout) findViewById(R.id.head_left_view);
        headLeftView.setOnClickListener(this);

        promptView = (ExceptionalSituationPromptView) findViewById(R.id.prompt_view);
        promptView.setPromptViewTop(true);

        contentView = (RelativeLayout) findViewById(R.id.content_view);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(pageTitle);

        footMessageLayout = (LinearLayout) findViewById(R.id.foot_message_ll);
        // The footer stays hidden until onMessage receives 20027, even after its text has been
        // set.
        footMessageLayout.setVisibility(View.GONE);
        footMessageLayout.setOnClickListener(this);
        footMessageText = (TextView) findViewById(R.id.foot_message_tv);

        initRecyclerView();

        greeting = "Hi, " + UserNickNameHelper.getDisplayName(false);

        resolveGradeCode();
    }


    private void initRecyclerView() {
        courseListView = (RecyclerView) findViewById(R.id.course_list_rv);
        if (courseType == superValueType) {
            // Both adapters start with empty strings and a null list because nothing is loaded
            // yet; the parse methods refresh them later.
            adapter = new SuperValueCourseAdapter(this, "", "", null, courseList);
        } else if (courseType == myCourseType) {
            adapter = new AuditionLessonAdapter(this, "", "", null, auditionLessons);
        }
        NoScrollGridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(this, 1);
        gridLayoutManager.setScrollEnabled(true);
        courseListView.setLayoutManager(gridLayoutManager);
        courseListView.setAdapter(adapter);
    }


    private SpannableString buildListTitle() {
        // Needs a listTitle of at least two characters, since the span starts at index 2. The
        // first two characters keep the default colour and the rest get #363636, so a
        // four-character title colours only its last two.
        SpannableString str = new SpannableString(listTitle);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#363636"));
        str.setSpan(span, 2, str.length(),  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return str;
    }

    private void loadSuperValueCourse() {
        // The loading prompt shows first and onSuccess dismisses it; a non-string result then
        // leaves the screen with neither content nor the empty prompt.
        promptView.show(ExceptionalSituationPromptView.ExceptionType.LOADING);
        ManagerRegistry.getInstance().getNetworkManager().
                requestSuperValueCourse(this, gradeCode, new ResponseHandler.CommanHandler() {
                    @Override
                    public void onSuccess(Object result) {
                        promptView.dismiss();
                        if (result != null && result instanceof String) {
                            parseSuperValueCourse(result.toString());
                        }
                    }

                    @Override
                    public void onFailed(int error, String message) {
                        // Marks the prompt as a load failure before showing the network-error
                        // message, whose 刷新 button reruns this same request.
                        promptView.setExceptionType(ExceptionalSituationPromptView.ExceptionType.LOAD_FAILED);
                        promptView.show(
                                getResources().getString(R.string.exception_network_error),
                                R.drawable.excepion_network_error,
                                "刷新", new ExceptionalSituationPromptView.OnPromptClickListener() {

                            @Override
                            public void promptClick() {
                                loadSuperValueCourse();
                            }
                        });
                    }
                });
    }


    private void resolveGradeCode() {
        // Exceptions from the user lookup are printed and swallowed, so the fallback below still
        // applies.
        try {
            if (UserManager.getInstance().isParent()) {
                ParentInfo parentInfo = UserManager.getInstance().getParentInfo();
                // For a parent, the grade comes from the current child, and only when the child
                // list is non-empty.
                if (parentInfo != null && !ListUtils2.isEmpty(parentInfo.getChildrens())) {
                    ChildInfo child = parentInfo.getCurrChild();
                    if (child != null) {
                        gradeCode = child.getGradeCode();
                    }
                }
            } else if (UserManager.getInstance().isStudent()) {
                ChildInfo info = UserManager.getInstance().getStudentInfo();
                if (info != null) {
                    gradeCode = info.getGradeCode();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Covers every path that left the grade null or empty: no matching user kind, no children,
        // no child or info, or an exception.
        if (TextUtils.isEmpty(gradeCode)) {
            gradeCode = "07";
        }

    }



    private void parseSuperValueCourse(String jsonData) {
        // Empty JSON returns without touching the UI, so neither the content nor the empty prompt
        // appears.
        if (!TextUtils.isEmpty(jsonData)) {
            Gson gson = new Gson();
            try {
                superValueCourse = gson.fromJson(jsonData, new TypeToken<SuperValueCourse>(){}.getType());
                if (superValueCourse != null) {
                    copywriting = "　　" + superValueCourse.getCopywriting();
                    courseList = superValueCourse.getCourseList();
                    // The adapter is refreshed only when it is the super-value adapter, but the
                    // text and list fields are updated either way.
                    if (adapter != null && adapter instanceof SuperValueCourseAdapter) {
                        SuperValueCourseAdapter superValueCourseAdapter = (SuperValueCourseAdapter) adapter;
                        superValueCourseAdapter.refreshData(this, greeting, copywriting, buildListTitle(), courseList);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs even after a parse exception. Because courseList starts null, a failed
                // first parse shows the empty prompt and hides the content.
                showContent(!ListUtils2.isEmpty(courseList));
            }
        }
    }


    private void loadMyCourseNotPay() {
        promptView.show(ExceptionalSituationPromptView.ExceptionType.LOADING);
        ManagerRegistry.getInstance().getNetworkManager().requestMyCourseNotPay(this, gradeCode, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object result) {
                promptView.dismiss();
                if (result != null && result instanceof String) {
                    parseMyCourseNotPay(result.toString());
                }
            }

            @Override
            public void onFailed(int error, String message) {
                // Unlike the super-value failure path, this does not set the LOAD_FAILED type
                // before showing the retry prompt.
                promptView.show(getResources().getString(R.string.exception_network_error),
                        R.drawable.excepion_network_error, "刷新",
                        new ExceptionalSituationPromptView.OnPromptClickListener() {
                            @Override
                            public void promptClick() {
                                loadMyCourseNotPay();
                            }
                        });
            }
        });
    }


    private void parseMyCourseNotPay(String jsonData) {
        // Unlike the super-value path, there is no emptiness check here, and the finally block
        // shows the content whatever the outcome, so a failed parse leaves the unrefreshed list
        // visible.
        try {
            Gson gson = new Gson();
            myCourseNotPay = gson.fromJson(jsonData, new TypeToken<MyCourseNotPayInfo>(){}.getType());
            if (myCourseNotPay != null) {
                copywriting = "　　" + myCourseNotPay.getCopywritingHead();
                superValueCid = myCourseNotPay.getSuperValuCid();
                // The footer text is set here, but the footer becomes visible only through
                // onMessage.
                footMessageText.setText(myCourseNotPay.getCopywritingFoot());

                auditionLessons = myCourseNotPay.getAuditionLessions();
                if (adapter != null
                        && adapter instanceof AuditionLessonAdapter){
                    AuditionLessonAdapter auditionAdapter = (AuditionLessonAdapter) adapter;
                    auditionAdapter.refreshData(this, greeting, copywriting, buildListTitle(), auditionLessons);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            showContent(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMessage(Message msg) {
        // Message 20027 reveals the footer link; every message, handled or not, returns true.
        switch (msg.what) {
            case 20027:
                footMessageLayout.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.head_left_view) {
            finish();
        } else if (view.getId() == R.id.foot_message_ll) {
            // When the unpaid-course response gave a course id, this tracks a click ending in "0"
            // and opens that course's detail page with an empty second argument; otherwise it
            // tracks "1" and opens the main page.
            if (!TextUtils.isEmpty(superValueCid)) {
                PocketTrackUtils.trackClick("1017","2", "0");
                PocketCourseDetailActivity.launch(this, superValueCid,"");


            } else {
                PocketTrackUtils.trackClick("1017","2", "1");
                PocketMainActivity.launch(this);
            }
        }
    }


    private void showContent(boolean show) {
        // Showing only makes the content visible, because onSuccess already dismissed the loading
        // prompt. Hiding switches the prompt to the empty-message state.
        if (show) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            promptView.show(getResources().getString(R.string.exception_empty_message),
                    R.drawable.excepion_empty_message);
            contentView.setVisibility(View.GONE);
        }
    }

}
