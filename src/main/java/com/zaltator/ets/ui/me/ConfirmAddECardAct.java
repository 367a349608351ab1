/*
 * Shows the card and student details from the server check on the add-card screen, and binds the
 * card when the user confirms. onCreate reads a ResourceCheckRes from the intent extra whose key
 * ECardInfoAddAct defines, and initView fills the views from it. The button runs confirmBind,
 * which posts the account and hashed password held in that object. On success the screen finishes
 * with result code 10, and ECardInfoAddAct passes that code on.
 */
package com.zaltator.ets.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.ResourceAddRequest;
import com.zaltator.ets.request.resource.ResourceAddRes;
import com.zaltator.ets.request.resource.ResourceCheckRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;

/**
 * e卡确定绑定页面
 */
public class ConfirmAddECardAct extends BaseActivity {

    /**
     * Set once in onCreate from the intent; the views and the bind request read all their values
     * from it.
     */
    private ResourceCheckRes resourceCheckRes;
    private Button mBtnConfirmBind;
    private CircleImageView mCivCardIcon;
    private TextView mTvCardName;
    private TextView mTvCardCode;
    private CircleImageView mCivStudentIcon;
    private TextView mTvStudentName;
    private TextView mTvStudentPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_confirm_add_card);
        Intent intent = getIntent();
        if (intent != null) {
            resourceCheckRes = (ResourceCheckRes) intent.getSerializableExtra(ECardInfoAddAct.KEY_RESOURCE_CHECK_RES);
        }
        initView();
    }

    private void initView() {
        initTitle("", "确认添加E卡", "");
        mCivCardIcon = (CircleImageView) findViewById(R.id.civ_card_icon);
        mTvCardName = (TextView) findViewById(R.id.tv_card_name);
        // Without the check result, the card and student views stay unset, but the button below is
        // still wired.
        if (resourceCheckRes != null) {
            mTvCardName.setText(resourceCheckRes.getResource_name());

            mTvCardCode = (TextView) findViewById(R.id.tv_card_code);
            mTvCardCode.setText(resourceCheckRes.getAccount());

            mCivStudentIcon = (CircleImageView) findViewById(R.id.civ_student_avatar);
            // The avatar comes from the logged-in user held in EtsApplication, while the name and
            // phone come from the check result.
            mCivStudentIcon.setImageBitmap(EtsApplication.userLoginInfo.getUserAvatar());

            mTvStudentName = (TextView) findViewById(R.id.tv_student_name);
            mTvStudentName.setText(resourceCheckRes.getUser_name());

            mTvStudentPhone = (TextView) findViewById(R.id.tv_student_phone);
            mTvStudentPhone.setText(resourceCheckRes.getPhone());
        }
        mBtnConfirmBind = (Button) findViewById(R.id.btn_confirm_bind);
        mBtnConfirmBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBind();
            }
        });
    }

    /**
     * Requires resourceCheckRes to be set. Its password already holds the 16-character hash
     * computed in ECardInfoAddAct, so it is sent without hashing it again.
     */
    private void confirmBind() {
        showLoadProgress();
        ResourceAddRequest req = new ResourceAddRequest(ConfirmAddECardAct.this);
        req.setAccount(resourceCheckRes.getAccount());
        req.setMdPassword(resourceCheckRes.getPassword());
        req.setUiDataListener(new UIDataListener<ResourceAddRes>() {
            @Override
            public void onSuccess(ResourceAddRes data) {
                hidenLoadProgress();
                String resoureName = "";
                if (resourceCheckRes != null) {
                    resoureName = resourceCheckRes.getResource_name();
                }
                EtsUtils.setEcardBeanInfo(data, resoureName);
                // Result 10 makes ECardInfoAddAct finish with 10 too, so both screens close after
                // a successful bind.
                setResult(10);
                finish();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                hidenLoadProgress();
                // Concatenating with an empty string turns a null message into the text null
                // instead of throwing.
                UIUtils.showShortToast("" + errorMessage);
            }
        });
        req.sendPostRequest();
    }

}
