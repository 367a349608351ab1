/*
 * Shows a screen that confirms renewing an E-card. onCreate reads the check result passed in the
 * "ResourceCheckRes" intent extra before initView, so initView can fill the highlighted tip, the
 * card number and the new expiry date from it. Tapping the button sends an EcardReAddRequest with
 * the new account and password. On success the screen sets RESULT_ECARD_ADD_RENEW and closes; on
 * error it shows a toast.
 */
package com.zaltator.ets.ui.ecard;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.EcardCheckChargeInfoRes;
import com.zaltator.ets.request.resource.EcardReAddRequest;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.SystemBarUtils;
import com.zaltator.ets.utils.UIUtils;

/**
 * 续订E卡
 */
public class EcardAddRenewAct extends BaseActivity {

    private TextView mTvTips;
    private TextView mTvEcarNo;
    private TextView mTvEcarDate;

    /**
     * 确认绑定
     */
    private Button mBtnConfirmBind;
    /**
     * 服务器返回的E卡信息
     */
    private EcardCheckChargeInfoRes resourceCheckRes;

    /**
     * 原绑定的E卡信息名字 高亮部分
     */
    private String resName = "";

    /**
     * 本次激活的卡
     */
    private String resNo = "";
    /**
     * Expiry date from the check result, shown as the date the validity is extended to.
     */
    private String resDate = "";

    /**
     * ARGB value with alpha 0xFF, so the highlight colour is fully opaque.
     */
    private int hightColor = 0xFF51B0E6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ecard_add_renew);
        SystemBarUtils.getInstance().setStatusBarLightMode(this);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing or resourceCheckRes is null, the three text fields keep
            // their "" defaults and the button does nothing.
            resourceCheckRes = (EcardCheckChargeInfoRes) intent.getSerializableExtra("ResourceCheckRes");
            if (resourceCheckRes != null) {
                resName = resourceCheckRes.getName();
                resNo = resourceCheckRes.getAccount();
                resDate = resourceCheckRes.getExpire();
            }
        }
        initView();
    }

    public void initView() {
        initTopBarView("", "确认续订", "");
        mBtnConfirmBind = findViewById(R.id.btn_confirm_rebind);
        mTvTips = findViewById(R.id.tv_readd_ecard_tips);
        mTvEcarNo = findViewById(R.id.tv_readd_ecard_no);
        mTvEcarDate = findViewById(R.id.tv_readd_ecard_date);
        // TextUtils.isEmpty also treats null as empty, so a null getter result becomes "". Without
        // this, String.format would print "null" and resName.length() in getHighLightText would
        // throw.
        if (TextUtils.isEmpty(resName)) {
            resName = "";
        }
        if (TextUtils.isEmpty(resNo)) {
            resNo = "";
        }
        if (TextUtils.isEmpty(resDate)) {
            resDate = "";
        }
        mTvTips.setText(getHighLightText());
        mTvEcarNo.setText(resNo);
        mTvEcarDate.setText(String.format("有效期延长至%s", resDate));
        mBtnConfirmBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBind();
            }
        });
    }

    public CharSequence getHighLightText() {
        String template = "您已激活过%s的个人版E卡\n将新E卡的有效期充至原E卡";
        String content = String.format(template, resName);
        SpannableString spannable = new SpannableString(content);
        // The span starts right after the fixed 5-character prefix and spans resName. For a name
        // "ABC" it covers 5 to 8; an empty name gives a zero-length span.
        int start = "您已激活过".length();
        spannable.setSpan(new ForegroundColorSpan(hightColor), start, start + resName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 确认绑定
     */
    public void confirmBind() {
        if (resourceCheckRes != null) {

            EcardReAddRequest request = new EcardReAddRequest(this);
            // Uses the new card's account rather than resNo, which holds the account of the card
            // already activated.
            request.setAccount(resourceCheckRes.getNew_account());
            request.setPassword(resourceCheckRes.getPassword());
            request.setUiDataListener(new UIDataListener() {
                @Override
                public void onSuccess(BaseRespone data) {
                    hidenLoadProgress();
                    // This result is set only on success. On error the page stays open and
                    // shows a toast.
                    setResult(EtsConstant.RESULT_ECARD_ADD_RENEW);
                    finish();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    hidenLoadProgress();
                    // Concatenating with "" shows "null" when errorMessage is null instead of
                    // passing null to the toast.
                    UIUtils.showShortToast("" + errorMessage);
                }
            });
            request.sendPostRequest();
        }
    }
}
