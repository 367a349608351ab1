/*
 * Lets a newly logged-in student pick a school stage and then a grade before entering the app.
 * onCreate marks the user as logged in and initView wires the radio group and the bottom button.
 * initData then loads three stage entries and preselects one through selectorGradePart, which
 * rebuilds the grade grid and plays the avatar animation in startAnimal. A grid click stores the
 * grade and enables the button, and the button passes all four stage and grade values to
 * updateGradeInfo. Non-pupil stages go on to ChooseGoalAct; a pupil stage is saved by a server
 * request, after which startMainActivity writes the values globally and opens MainActivity.
 */
package com.zaltator.ets.ui.addteacher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.ChooseIdentityAdapter;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.bean.GradeNameBean;
import com.zaltator.ets.model.event.ChooseIdentityFinishedEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.loginregister.UserChangeInfoRequest;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.main.MainActivity;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CustomGridView;

import java.util.List;

/**
 * Holds the current choice in four public string fields, which start empty and must all be
 * non-empty before the bottom button does anything.
 */
public class ChooseIdentityAct extends BaseActivity{

    private RadioGroup mRgIdentity;
    private RadioButton mRbStudentPupil, mRbStudentHigh, mRbStudentMiddle;

    private CustomGridView mGridView;
    private ChooseIdentityAdapter mAdapter;
    private Button mBtnBottom;
    private ImageView mIvIdentityBoy;
    private ImageView mIvIdentityGirl;
    private RelativeLayout mLayoutBoy;
    private RelativeLayout mLayoutGirl;
    private View mVIdentityBg;

    /**
     * Stage list from local storage; initData uses it only when it has exactly three entries, with
     * index 0, 1 and 2 matching the pupil, middle and high radio buttons.
     */
    public List<GradeNameBean> mGradeBeenData;
    /**
     * Stage name and id are set from the chosen stage in selectorGradePart and reset to empty on
     * every stage change.
     */
    public String mSchoolYearName = "";
    public String mSchoolYearId = "";
    /**
     * Grade name and id are set only by a grade click in the grid, so a stage change clears them
     * until the user picks again.
     */
    public String mGradeName = "";
    public String mGradeId = "";
    /**
     * Kept so that a new startAnimal call can cancel a set that is still running.
     */
    private AnimatorSet mAnimatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_identity);
        setStatusBarColor(getResources().getColor(R.color.top_bar_background_1));
        // Set before the views load, so it is already true even when initData skips straight to
        // MainActivity.
        EtsApplication.userLoginInfo.setIsLogined(true);
        initView();
        initData();
    }

    public void initView() {
        initTitle("", "请选择你的身份", "");
        mTvTitle.setTextColor(0xff3c3c3c);
        mRlTopBar.setBackgroundColor(0xffffffff);
        mTvLeft.setVisibility(View.GONE);

        mVIdentityBg = findViewById(R.id.v_cicle_identity_bg);
        mIvIdentityBoy = (ImageView) findViewById(R.id.iv_identity_boy);
        mIvIdentityGirl = (ImageView) findViewById(R.id.iv_identity_girl);
        mLayoutBoy = (RelativeLayout) findViewById(R.id.layout_boy);
        mLayoutGirl = (RelativeLayout) findViewById(R.id.layout_gril);

        mRgIdentity = (RadioGroup) findViewById(R.id.rg_identity);
        mRbStudentPupil = (RadioButton) findViewById(R.id.rb_student_pupil);
        mRbStudentMiddle = (RadioButton) findViewById(R.id.rb_student_middle);
        mRbStudentHigh = (RadioButton) findViewById(R.id.rb_student_high);


        mGridView = (CustomGridView) findViewById(R.id.gridview);
        mBtnBottom = (Button) findViewById(R.id.btn_bottom);
        mBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled until a grade is clicked, but this check still blocks the
                // call if any of the four values is empty.
                if (StringUtils.strEmpty(mGradeName) || StringUtils.strEmpty(mGradeId)
                        || StringUtils.strEmpty(mSchoolYearName) || StringUtils.strEmpty(mSchoolYearId)) {
                    return ;
                }
                updateGradeInfo(mSchoolYearName, mSchoolYearId, mGradeName, mGradeId);
            }
        });

        mRgIdentity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps each radio id to its index into mGradeBeenData for selectorGradePart; other
                // ids are ignored.
                switch (checkedId) {
                    case R.id.rb_student_pupil:
                        selectorGradePart(0);
                        break;
                    case R.id.rb_student_middle:
                        selectorGradePart(1);
                        break;
                    case R.id.rb_student_high:
                        selectorGradePart(2);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    public void initData() {
        mGradeBeenData = EtsUtils.getLocalGradeNameData();
        // Anything other than exactly three stages skips the screen: startMainActivity gets four
        // empty strings, so the global stage and grade become empty and this activity finishes.
        if (mGradeBeenData == null
                || mGradeBeenData.size() == 0
                || mGradeBeenData.size() != 3) {
            startMainActivity("", "", "", "");
        } else {
            mRbStudentPupil.setText(mGradeBeenData.get(0).getName());
            mRbStudentMiddle.setText(mGradeBeenData.get(1).getName());
            mRbStudentHigh.setText(mGradeBeenData.get(2).getName());
            // The saved school type picks the starting stage: "2" gives 0, "1" gives 1, "3" gives
            // 2, and any other value, null included, keeps the middle stage at 1. For example,
            // type "3" preselects the third button.
            int position = 1;
            String schoolYealType = EtsUtils.getSchoolYealType();
            if (TextUtils.equals("2", schoolYealType)) {
                position = 0;
            } else if (TextUtils.equals("1", schoolYealType)) {
                position = 1;
            } else if (TextUtils.equals("3", schoolYealType)) {
                position = 2;
            }
            selectorGradePart(position);
        }
    }

    public void selectorGradePart(int position) {
        // Stage and grade are both cleared first, so an out-of-range position leaves nothing
        // selected and skips the grid and the animation.
        mSchoolYearName = "";
        mSchoolYearId = "";
        mGradeName = "";
        mGradeId = "";
        if (position < mGradeBeenData.size()) {
            GradeNameBean gradeNameBean = mGradeBeenData.get(position);
            mSchoolYearName = gradeNameBean.getName();
            mSchoolYearId = gradeNameBean.getId();
            List<GradeNameBean> grade = gradeNameBean.getGrade();
            // Keeps the radio buttons in step when the call comes from initData; when the user
            // tapped a button, that button is already checked.
            if (position == 0) {
                mRbStudentPupil.setChecked(true);
            } else if (position == 1) {
                mRbStudentMiddle.setChecked(true);
            } else if (position == 2) {
                mRbStudentHigh.setChecked(true);
            }
            // Each stage gets a fresh adapter over its own grade list, and its click callback is
            // the only place that fills mGradeName and mGradeId.
            mAdapter = new ChooseIdentityAdapter(ChooseIdentityAct.this, grade);
            mAdapter.setOnBtnClickListener(new ChooseIdentityAdapter.OnBtnGradeClickListener() {
                @Override
                public void clickBean(GradeNameBean gradeNameBean) {
                    mBtnBottom.setEnabled(true);
                    mGradeName = gradeNameBean.getName();
                    mGradeId = gradeNameBean.getId();
                }
            });
            mGridView.setAdapter(mAdapter);
            // Disabled after the new adapter is set, so a new stage needs a new grade click before
            // the button works.
            mBtnBottom.setEnabled(false);

            startAnimal(position);
        }
    }

    public void startAnimal(int position) {
        // Cancelling a running set runs its cancel listener, which snaps the views to the end
        // layout before this call resets them.
        if (null != mAnimatorSet
            && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }

        final int duration = 150;
        // Avatars are hidden while the images and background are swapped, and onAnimationStart
        // shows them again.
        mIvIdentityGirl.setVisibility(View.GONE);
        mIvIdentityBoy.setVisibility(View.GONE);
        mVIdentityBg.setAlpha(1.0f);

        // Positions other than 0, 1 or 2 keep the previous images and background.
        if (position == 0) {
            mIvIdentityGirl.setImageResource(R.mipmap.ic_identity_girl_pupil);
            mIvIdentityBoy.setImageResource(R.mipmap.ic_identity_boy_pupil);
            mVIdentityBg.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_identity_pupil_bg));
        } else if (position == 1) {
            mIvIdentityGirl.setImageResource(R.mipmap.ic_identity_girl_middle);
            mIvIdentityBoy.setImageResource(R.mipmap.ic_identity_boy_middle);
            mVIdentityBg.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_identity_middle_bg));
        } else if (position == 2) {
            mIvIdentityGirl.setImageResource(R.mipmap.ic_identity_girl_high);
            mIvIdentityBoy.setImageResource(R.mipmap.ic_identity_boy_high);
            mVIdentityBg.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_identity_high_bg));
        }

        mLayoutBoy.setPadding(0, 0, 0,0);
        // The boy layout starts 89 dp in, the same value the first frame of valueAnimator1 gives
        // it.
        mLayoutBoy.setPadding(DisplayUtils.dp2Px(89), 0, 0,0);
        mAnimatorSet = new AnimatorSet();
        // 150 ms with linear timing, applied to both child animators.
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.setInterpolator(new LinearInterpolator());

        // 左右移动
        ValueAnimator valueAnimator1 = ValueAnimator.ofInt(0, 89);
        // Moves the two layouts in opposite directions: at value v the girl gets v dp of left
        // padding and the boy 89 - v dp. At v = 30 that is 30 dp and 59 dp, so the two paddings
        // always add up to 89 dp.
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int vaule = (Integer) animation.getAnimatedValue();
                mLayoutGirl.setPadding(DisplayUtils.dp2Px(vaule), 0, 0, 0);
                mLayoutBoy.setPadding(DisplayUtils.dp2Px(89 - vaule), 0, 0,0);
            }
        });

        // 背景透明度
        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0f, 1f);
        // Fades the stage background from transparent to opaque while the layouts slide.
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float vaule =  (Float) animation.getAnimatedValue();
                mVIdentityBg.setAlpha(vaule);
                mVIdentityBg.postInvalidate();
            }
        });

        // Both animators run at once, so the slide and the fade end together after 150 ms.
        mAnimatorSet.playTogether(valueAnimator1, valueAnimator2);

        mAnimatorSet.addListener(new AnimatorSet.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel applies the same final layout as onAnimationEnd, so an interrupted run
                // never leaves the avatars hidden or part-way.
                mIvIdentityGirl.setVisibility(View.VISIBLE);
                mIvIdentityBoy.setVisibility(View.VISIBLE);
                mLayoutGirl.setPadding(DisplayUtils.dp2Px(89), 0, 0, 0);
                mLayoutBoy.setPadding(0, 0, 0,0);
                mVIdentityBg.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                mIvIdentityGirl.setVisibility(View.VISIBLE);
                mIvIdentityBoy.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                mIvIdentityGirl.setVisibility(View.VISIBLE);
                mIvIdentityBoy.setVisibility(View.VISIBLE);
                // Final layout: girl 89 dp in, boy at 0, and the background fully opaque.
                mLayoutGirl.setPadding(DisplayUtils.dp2Px(89), 0, 0, 0);
                mLayoutBoy.setPadding(0, 0, 0,0);
                mVIdentityBg.setAlpha(1.0f);
            }
        });
        mAnimatorSet.start();
    }

    /**
     * 更新gradeid 跳转
     * @param schoolYearName
     * @param schoolYearId
     * @param gradeName
     * @param gradeId
     */
    public void updateGradeInfo(final String schoolYearName, final String schoolYearId, final String gradeName, final String gradeId) {
        // The school type comes from the chosen stage id; if it is empty the click does nothing
        // and shows no message.
        final String schoolType = EtsUtils.getSchoolYealType(schoolYearId);
        if (TextUtils.isEmpty(schoolType)) {
            return;
        }

        // Non-pupil stages save nothing here; the four values go to ChooseGoalAct as extras, and
        // this activity stays open behind it.
        if (!EtsUtils.isPupilGrade(schoolType)) {
            // 是中学 进设置目标activity
            Intent intent = new Intent(this, ChooseGoalAct.class);
            intent.putExtra("key_userinfo_school_name_key", schoolYearName);
            intent.putExtra("key_userinfo_school_id_key", schoolYearId);
            intent.putExtra("key_userinfo_grade_name_key", gradeName);
            intent.putExtra("key_userinfo_grade_id_key", gradeId);
            startActivity(intent);
        } else {
            // Pupil stages are saved on the server first, and the progress indicator is hidden on
            // both success and error.
            showLoadProgress();
            UserChangeInfoRequest req = new UserChangeInfoRequest(this);
            req.setGrade_id(gradeId);
            req.setSchool_year_id(schoolYearId);
            req.setUiDataListener(new com.zaltator.ets.request.baserequest.UIDataListener() {
                @Override
                public void onSuccess(BaseRespone data) {
                    hidenLoadProgress();
                    // The values are stored globally and the main screen is opened only after the
                    // server accepts the grade.
                    startMainActivity(schoolYearName, schoolYearId, gradeName, gradeId);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    hidenLoadProgress();
                    // On error the user stays on this screen with the selection kept and can press
                    // the button again.
                    UIUtils.showErrorMsg(errorCode);
                }
            });
            req.sendPostRequest();

        }
    }

    /**
     * Writes all four values to the shared login info before starting MainActivity, then finishes
     * so that Back does not return here.
     */
    public void startMainActivity(String scoolYearName, String scoolYearId, String gradeName, String gradeId) {
        // 最后初始化 全局变量。
        EtsApplication.userLoginInfo.setUserSchoolYearName(scoolYearName);
        EtsApplication.userLoginInfo.setUserSchoolYearId(scoolYearId);
        EtsApplication.userLoginInfo.setUserGradeName(gradeName);
        EtsApplication.userLoginInfo.setUserGradeId(gradeId);

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        finish();
    }

    /**
     * Event handler that finishes this activity, which the ChooseGoalAct path otherwise leaves
     * open.
     */
    public void onEventMainThread(ChooseIdentityFinishedEvent event) {
        finish();
    }
}
