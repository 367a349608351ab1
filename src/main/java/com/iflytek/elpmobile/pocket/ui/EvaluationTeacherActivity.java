/*
 * Collects a star rating and a text review for one lesson, saves them through the NetworkManager
 * from ManagerRegistry and returns them to the launching activity. start sends the teacher and
 * lesson id as extras and launches with REQUEST_EVALUATE; the teacher fills the header, and the
 * lesson id goes with the save. On success, the result intent also carries a Banner parsed from
 * the response when one is present. On failure, the server message is shown and the screen stays
 * open so the user can send again.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.manager.NetworkManager;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.model.Banner;
import com.iflytek.elpmobile.pocket.ui.model.HotTeacher;
import com.iflytek.elpmobile.pocket.ui.model.PocketConstants;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 评价一节课的老师：星级和一句评价。保存成功后以结果码 102 返回 "stars"、"title"，
 * 服务器推荐了课程时还带 "banner"。
 */
public class EvaluationTeacherActivity extends BaseLoadingActivity implements View.OnClickListener {

    /**
     * The caller matches REQUEST_EVALUATE in onActivityResult and checks for RESULT_EVALUATED;
     * leaving by the back button sets no result, so the caller gets the default canceled result.
     */
    public static final int REQUEST_EVALUATE = 101;
    public static final int RESULT_EVALUATED = 102;

    private static final String EXTRA_TEACHER = "teacher";
    private static final String EXTRA_LESSON_ID = "lessonId";

    private RatingBar starsBar;
    private EditText appraiseEdit;

    public static void start(Activity activity, HotTeacher teacher, String lessonId) {
        Intent intent = new Intent(activity, EvaluationTeacherActivity.class);
        intent.putExtra(EXTRA_TEACHER, teacher);
        intent.putExtra(EXTRA_LESSON_ID, lessonId);
        activity.startActivityForResult(intent, REQUEST_EVALUATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_evaluation_teacher);

        ((TextView) findViewById(R.id.txt_head_title)).setText(R.string.str_course_chapter_evaluate);
        findViewById(R.id.img_head_back).setOnClickListener(this);
        findViewById(R.id.txt_submit_appraise).setOnClickListener(this);
        starsBar = (RatingBar) findViewById(R.id.rb_appraise_stars);
        appraiseEdit = (EditText) findViewById(R.id.edit_appraise);

        HotTeacher teacher = (HotTeacher) getIntent().getSerializableExtra(EXTRA_TEACHER);
        // Without a teacher extra, the name, title and avatar keep their layout defaults and
        // saving still works.
        if (teacher != null) {
            ((TextView) findViewById(R.id.txt_teacher_name)).setText(teacher.getName());
            ((TextView) findViewById(R.id.txt_lesson_title)).setText(teacher.getTitle());
            ImageLoader.getInstance().displayImage(teacher.getAvatar(),
                    (ImageView) findViewById(R.id.img_teacher_head),
                    ImageLoadUtil.getOptions(PocketConstants.DEFAULT_HEAD_IMG_RES_ID, true, true));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_head_back) {
            finish();
        } else if (id == R.id.txt_submit_appraise) {
            submit();
        }
    }

    private void submit() {
        // The rating is truncated, e.g. 3.5 stars sends 3, and anything under one star is refused.
        final int stars = (int) starsBar.getRating();
        // Trimmed, so a review of only spaces counts as empty.
        final String title = appraiseEdit.getText().toString().trim();
        if (stars < 1) {
            PocketUiUtils.showToastById(this, R.string.str_p_please_select_stars);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            PocketUiUtils.showToastById(this, R.string.str_p_please_input_appraise);
            return;
        }
        // The loading view stays up until one of the two callbacks stops it.
        showLocalLoading(getString(R.string.str_p_opering_text));
        NetworkManager networkManager = (NetworkManager) ManagerRegistry.getInstance().getManager((byte) 1);
        // stars and title are final, so the callback returns exactly the values that were sent.
        networkManager.saveAppraise(this, stars, title, null, null,
                getIntent().getStringExtra(EXTRA_LESSON_ID), new ResponseHandler.CommanHandler() {
                    @Override
                    public void onSuccess(Object result) {
                        stopLocalLoading();
                        Intent data = new Intent();
                        data.putExtra("stars", stars);
                        data.putExtra("title", title);
                        Banner banner = parseBanner(result);
                        if (banner != null) {
                            data.putExtra("banner", banner);
                        }
                        // Set before finish so the caller receives it.
                        setResult(RESULT_EVALUATED, data);
                        finish();
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        stopLocalLoading();
                        PocketUiUtils.showToastText(EvaluationTeacherActivity.this, message);
                    }
                });
    }

    /** 响应里 "banner" 为评价后推荐的课程，可能没有 */
    private static Banner parseBanner(Object result) {
        // A missing or empty body means no banner rather than an error.
        if (result == null || TextUtils.isEmpty(result.toString())) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result.toString());
            JSONObject banner = json.optJSONObject("banner");
            return banner == null ? null : new Gson().fromJson(banner.toString(), Banner.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
