/*
 * Builds the "me" tab: it inflates its layout, binds the avatar, name, e-card and course rows, and
 * routes each tap to an activity or to PocketCourseHelper. initView looks up every view and
 * attaches the listeners, and it has to run before initData, which reads those fields to fill the
 * profile from EtsApplication.userLoginInfo and to set row visibility and the card label. Each
 * time the fragment resumes while shown, or is shown again, it re-applies the course switches and
 * the card label. It reloads the profile only when the EtsUtils refresh flag is set, and then
 * clears that flag. Every listener disables its own view around the navigation call.
 */
package com.zaltator.ets.ui.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.logic.PocketCourseHelper;
import com.zaltator.ets.ui.ecard.EcardListAct;
import com.zaltator.ets.ui.ecard.EcardMallAct;
import com.zaltator.ets.ui.main.BaseFragment;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.me.PreSetupAct;
import com.zaltator.ets.ui.me.UpdateUserInfoAct;
import com.zaltator.ets.ui.me.UserFeed2Act;
import com.zaltator.ets.ui.me.UserFeedbackAct;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;

/**
 * @desc : 我的主界面
 */
public class TabMeFrg extends BaseFragment {

    /**
     * Avatar and name views; a tap on either, or on the edit icon, opens the profile editor.
     */
    private CircleImageView mCivUserHead;
    private TextView mTvUserName;
    private RelativeLayout mLayoutMyEcard;
    private RelativeLayout mLayoutBuyEcard;
    private RelativeLayout mLayoutMyCourse;
    private RelativeLayout mLayoutBuyCourse;
    private RelativeLayout mLayoutFeedBack;
    private RelativeLayout mLayoutSetting;
    private ImageView mIvEdit;
    /**
     * Label and icon of the card-store row, which updateBuyEcardView switches together between the
     * "get" and "buy" wording.
     */
    private TextView mTvBuyEcard;
    private ImageView mIvBuyEcard;
    @Override
    public View getFrgView() {
        return UIUtils.getViewByLayoutId(R.layout.frg_tab_me);
    }

    @Override
    public void initView() {
        // Every lookup goes through mRootView, so the layout from getFrgView must already be
        // inflated; listeners are attached last because they use these fields.
        mIvEdit = (ImageView) mRootView.findViewById(R.id.iv_me_edit);
        mCivUserHead = (CircleImageView) mRootView.findViewById(R.id.civ_me_userhead);
        mTvUserName = (TextView) mRootView.findViewById(R.id.tv_me_username);
        mLayoutMyEcard = (RelativeLayout) mRootView.findViewById(R.id.layout_me_myecard);
        mLayoutBuyEcard = (RelativeLayout) mRootView.findViewById(R.id.layout_me_buyecard);
        mLayoutMyCourse = (RelativeLayout) mRootView.findViewById(R.id.layout_me_mycourse);
        mLayoutBuyCourse = (RelativeLayout) mRootView.findViewById(R.id.layout_me_buycourse);
        mLayoutFeedBack = (RelativeLayout) mRootView.findViewById(R.id.layout_me_feedback);
        mLayoutSetting = (RelativeLayout) mRootView.findViewById(R.id.layout_me_setting);
        mTvBuyEcard = (TextView) mRootView.findViewById(R.id.tv_buy_ecard);
        mIvBuyEcard = (ImageView) mRootView.findViewById(R.id.iv_buyecard);
        initListener();
    }


    /**
     * @see:设置按钮监听
     */
    private void initListener() {
        // Each listener disables its view, navigates and re-enables it at once; starting an
        // activity returns without waiting, so the disabled window covers only the synchronous
        // call.
        mIvEdit.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mIvEdit.setEnabled(false);
                editUserInfo();
                mIvEdit.setEnabled(true);
            }
        });
        mCivUserHead.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mCivUserHead.setEnabled(false);
                editUserInfo();
                mCivUserHead.setEnabled(true);
            }
        });
        mTvUserName.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mTvUserName.setEnabled(false);
                editUserInfo();
                mTvUserName.setEnabled(true);
            }
        });
        /**点击我的易卡*/
        mLayoutMyEcard.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mLayoutMyEcard.setEnabled(false);
                jumpEcradListAct();
                mLayoutMyEcard.setEnabled(true);
            }
        });

        /**点击易卡商城*/
        mLayoutBuyEcard.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mLayoutBuyEcard.setEnabled(false);
                jumpEcardMallAct();
                mLayoutBuyEcard.setEnabled(true);
            }
        });
        mLayoutMyCourse.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mLayoutMyCourse.setEnabled(false);
                jumpCourseListAct();
                mLayoutMyCourse.setEnabled(true);
            }
        });
        /**点击购买课程*/
        mLayoutBuyCourse.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mLayoutBuyCourse.setEnabled(false);
                jumpCourseMallAct();
                mLayoutBuyCourse.setEnabled(true);
            }
        });

        mLayoutFeedBack.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mLayoutFeedBack.setEnabled(false);
                jumpFeedBackAct();
                mLayoutFeedBack.setEnabled(true);
            }
        });
        mLayoutSetting.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mLayoutSetting.setEnabled(false);
                jumSettingAct();
                mLayoutSetting.setEnabled(true);
            }
        });

    }



    /**
     * userLoginInfo is read without a null check, so it must be set before the tab is built; this
     * first fill ignores the refresh flag that updatePersonInfo checks.
     */
    @Override
    public void initData() {
        mCivUserHead.updateBitmap(EtsApplication.userLoginInfo.getUserAvatar());
        mTvUserName.setText(EtsApplication.userLoginInfo.getUserName());
        updateCourseView();
        updateBuyEcardView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires while the tab is hidden behind another tab, so refreshes run only
        // when it is visible.
        if(!isHidden()) {
            updateCourseView();
            updatePersonInfo();
            updateBuyEcardView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // By the time this callback runs, isHidden() already holds the new state, so the check
        // matches testing !hidden.
        if(!isHidden()) {
            updateCourseView();
            updatePersonInfo();
            updateBuyEcardView();
        }
    }

    /**
     * 编辑个人信息
     */
    public void editUserInfo(){
        // The activity is started through the context rather than the fragment, and the start is
        // skipped when getContext() returns null.
        Intent intent = new Intent(getContext(), UpdateUserInfoAct.class);
        Context context = getContext();
        if(context != null) {
            context.startActivity(intent);
        }

    }

    /**
     * 我的易卡跳转到易卡列表
     */
    public void jumpEcradListAct() {
        // When showNetErrorToast() returns true, the method stops and the list is not opened; the
        // mall and settings screens reuse request code 0.
        if(UIUtils.showNetErrorToast()) {
            return;
        }
        Intent intent = new Intent(getContext(), EcardListAct.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 跳转到课程列表界面
     */
    private void jumpCourseListAct() {
        // Course navigation is left to the PocketCourseHelper singleton, which is given the
        // current context.
        PocketCourseHelper.getInstance().jumpPocketMyCourseFormMeTab(getContext());
    }

    /**
     * 点击易卡商城，跳转至易卡商城列表
     */
    public void jumpEcardMallAct() {
        if(UIUtils.showNetErrorToast()) {
            return;
        }
        Intent intent = new Intent(getContext(), EcardMallAct.class);
        startActivityForResult(intent, 0);
    }
    /**
     * 跳转至购买课程页面
     */
    private void jumpCourseMallAct() {
        PocketCourseHelper.getInstance().jumpPocketMainFormMeTab(getContext());
    }


    /**
     * 跳转至意见反馈页面
     */
    public void jumpFeedBackAct(){
        //5.0及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Devices at API 21 or higher get UserFeedbackAct; both branches start without a
            // request code.
            Intent intent = new Intent(getContext(), UserFeedbackAct.class);
            startActivity(intent);
        }else{
            //5.0以下版本
            Intent intent = new Intent(getContext(), UserFeed2Act.class);
            startActivity(intent);
        }
    }

    /**
     * 跳转至设置页面
     */
    public void jumSettingAct(){
        Intent intent = new Intent(getContext(), PreSetupAct.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 实时更新个人信息
     */
    private void updatePersonInfo() {
        // The flag is one-shot: it is cleared only when both views exist and the profile is
        // reloaded, so with null views it stays set for the next visible refresh.
        boolean meFlushPersonData = EtsUtils.getMeTabFlushFlag();
        if(meFlushPersonData && mCivUserHead != null && mTvUserName != null) {
            EtsUtils.setMeTabFlushFlag(false);
            mCivUserHead.updateBitmap(EtsApplication.userLoginInfo.getUserAvatar());
            mTvUserName.setText(EtsApplication.userLoginInfo.getUserName());
        }
    }

    /**
     * 根据后台配置的课程相关的开关信息，是否显示课程板块
     */
    public void updateCourseView() {
        if(mLayoutMyCourse != null && mLayoutBuyCourse != null ) {
            // Both rows need getResCurrId() > 0; for example, with isOpenPocket() true but an id
            // of 0, the buy-course row is hidden.
            boolean isTargetDataValid = EtsUtils.isOpenPocket() && EtsUtils.getResCurrId() > 0;
            boolean isCoursedataValid = EtsUtils.isOpenPocketMyCourse() && EtsUtils.getResCurrId() > 0;
            mLayoutBuyCourse.setVisibility(isTargetDataValid ? View.VISIBLE : View.GONE);
            // The my-course row is shown only when isOpenPocketMyCourse(), isOpenMyCourse() and a
            // positive id all hold; GONE removes it from the layout, so no gap is left.
            boolean isShow = isCoursedataValid && EtsUtils.isOpenMyCourse();
            mLayoutMyCourse.setVisibility(!isShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 根据后台配置的易卡开关，决定，我的页面是显示购买易卡，还是获取易卡
     */
    private void updateBuyEcardView() {
        if(mTvBuyEcard != null) {
            boolean isPolicy = EtsUtils.isOpenPolicyControl();
            // With policy control on, the row offers getting a card instead of buying one; the
            // text and icon are set in the same branch so they always match.
            if(isPolicy) {
                mTvBuyEcard.setText(getString(R.string.str_me_getecard));
                mIvBuyEcard.setImageResource(R.mipmap.ic_me_getecard);
            }else {
                mTvBuyEcard.setText(getString(R.string.str_me_buyecard));
                mIvBuyEcard.setImageResource(R.mipmap.ic_me_buyecard);
            }

        }
    }
}
