/*
 * Shows the "me" tab, a header with the user's avatar and name and four menu entries. Each entry's
 * click passes one constant to funItemClick, which opens the matching screen. The header is filled
 * from EtsApplication.userLoginInfo when the views are built. On resume it is refilled only while
 * a flush flag from EtsUtils is set, and the refill clears that flag.
 */
package com.zaltator.ets.ui.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.addteacher.BuyECardWebViewAct;
import com.zaltator.ets.ui.addteacher.MyStudyResourceAct;
import com.zaltator.ets.ui.me.PreSetupAct;
import com.zaltator.ets.ui.me.UpdateUserInfoAct;
import com.zaltator.ets.ui.me.UserFeedbackAct;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;

public class MeFragment extends BaseFragment {

    private TextView mTvStudyResource, mTvSetup, mTvFeedBack;/*我的资源，设置，建议反馈*/

    /**
     * Tags passed to funItemClick; they are compared only there.
     */
    public static final int STUDY_RES = 1; /*学习资源*/
    public static final int SETUP = 3; /*设置*/
    public static final int FEEDBACK = 4; /*建议反馈*/
    public static final int BUYECARD = 5; /*购买ecard*/
    private CircleImageView mCivUserAvatar; /*用户头像*/
    private TextView mTvUserName; /*用户名*/

    @Override
    public View getView() {
        return UIUtils.getViewByLayoutId(R.layout.act_burying_point);
    }


    @Override
    public void initTaskView() {
        // getHeadView runs before the menu views so mCivUserAvatar and mTvUserName exist before
        // any refresh.
        super.initTaskView();
        getHeadView();
        mTvStudyResource = (TextView) mRootView.findViewById(R.id.tv_my_study_resource);
        mTvSetup = (TextView) mRootView.findViewById(R.id.tv_setup);
        mTvFeedBack = (TextView) mRootView.findViewById(R.id.tv_feed_back);


        mTvStudyResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                funItemClick(STUDY_RES);
            }
        });

        mTvSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                funItemClick(SETUP);
            }
        });

        mTvFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                funItemClick(FEEDBACK);
            }
        });

        mRootView.findViewById(R.id.tv_buyecard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                funItemClick(BUYECARD);
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible the host's loading view is hidden; the cast requires the host to be
        // MainActivity.
        if (!hidden) {
            Context context = getContext();
            if (context != null) {
                ((MainActivity) context).hideLoadingView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment refreshes on resume; onHiddenChanged does not refresh the
        // header.
        if (!isHidden()) {
            updatePersonInfo();
        }

    }

    private void updatePersonInfo() {
        boolean flushPersonData = EtsUtils.getMeTabFlushFlag();
        if (flushPersonData) {
            // The flag is cleared only when both views exist, so a resume before the header is
            // built keeps it set for a later refresh.
            if (null != mCivUserAvatar && null != mTvUserName) {
                EtsUtils.setMeTabFlushFlag(false);
                mCivUserAvatar.updateBitmap(EtsApplication.userLoginInfo.getUserAvatar());
                mTvUserName.setText(EtsApplication.userLoginInfo.getUserName());
            }
        }
    }


    /*
       "我的资源"，"购买ecard"，"基础设置"，"建议反馈"
    */

    private void funItemClick(int type) {
        switch (type) {
            case STUDY_RES:
                //我的资源
                if (NetworkUtils.isNetworkConnected()) {
                    Intent jumpIntent = new Intent(getContext(), MyStudyResourceAct.class);
                    jumpIntent.putExtra("key_jumpType", 5);
                    startActivityForResult(jumpIntent, 0);
                } else {
                    UIUtils.showShortToast("网络异常，请检查！");
                }
                break;
            case BUYECARD:
                //购买ecard
                if (NetworkUtils.isNetworkConnected()) {
                    Intent jumpIntent = new Intent(getContext(), BuyECardWebViewAct.class);
                    startActivityForResult(jumpIntent, 0);
                } else {
                    UIUtils.showShortToast("网络异常，请检查！");
                }

                break;
            case SETUP:
                //基本设置
                Intent jumIntent = new Intent(getContext(), PreSetupAct.class);
                startActivityForResult(jumIntent, 0);
                break;
            case FEEDBACK:
                //建议反馈
                Intent jumpIntent = new Intent(getContext(), UserFeedbackAct.class);
                startActivity(jumpIntent);
                break;
        }
    }


    /**
     * 获取头部区域的控件,个人信息区域
     */
    public View getHeadView() {

        View mHeadView = mRootView.findViewById(R.id.item_my_info_head);
        ImageView mIvEditPersonInfo = (ImageView) mHeadView.findViewById(R.id.iv_edit_person_info);
        mCivUserAvatar = (CircleImageView) mHeadView.findViewById(R.id.civ_person_avatar);
        mTvUserName = (TextView) mHeadView.findViewById(R.id.tv_user_name);

        mIvEditPersonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPersonInfo();
            }
        });
        mTvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPersonInfo();
            }
        });
        mCivUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPersonInfo();
            }
        });

        // Initial header fill, done whatever the flush flag is.
        mCivUserAvatar.updateBitmap(EtsApplication.userLoginInfo.getUserAvatar());
        mTvUserName.setText(EtsApplication.userLoginInfo.getUserName());
        return mHeadView;
    }

    private void editPersonInfo() {
        Intent jumpIntent = new Intent(getContext(), UpdateUserInfoAct.class);
        // Started through the context, not the fragment, and no result comes back here; the
        // refreshed data shows on a later resume while the flush flag is set.
        getContext().startActivity(jumpIntent);
    }


}
