/*
 * Confirmation screen for topping up a previously activated personal E-card with a new card's
 * validity. onCreate takes an EcardCheckChargeInfoRes from the intent extra "ResourceCheckRes" and
 * copies its name, account and expiry before initView fills the texts and highlights the name.
 * Pressing the button sends an EcardReAddRequest with the new account and password. Success
 * returns result code 10 and closes the screen, and an error shows a toast.
 */
package com.zaltator.ets.ui.addsrc;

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
import com.zaltator.ets.utils.UIUtils;

public class ConfirmReAddECardAct extends BaseActivity {

	private Button mBtnConfirmBind;
	private TextView mTvTips;
	private TextView mTvEcarNo;
	private TextView mTvEcarDate;
	private String resName = "";
	private String resNo = "";
	private String resDate = "";
	/**
	 * ARGB color given to the ForegroundColorSpan that marks the resource name.
	 */
	private int hightColor = 0xFF51B0E6;
	private EcardCheckChargeInfoRes resourceCheckRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_confirm_readd_ecard);
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is missing, the three strings stay empty and confirmBind does nothing.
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
		initTitle("", "确认续订", "");

		mBtnConfirmBind = (Button)findViewById(R.id.btn_confirm_rebind);
		mTvTips = (TextView)findViewById(R.id.tv_readd_ecard_tips);
		mTvEcarNo = (TextView)findViewById(R.id.tv_readd_ecard_no);
		mTvEcarDate = (TextView)findViewById(R.id.tv_readd_ecard_date);

		// Null becomes empty here, so String.format below prints nothing instead of "null", and
		// resName.length() in getHighLightText cannot throw.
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
		String content = "您已激活过%s的个人版E卡\n将新E卡的有效期充至原E卡";
		content = String.format(content, resName);

		SpannableString spannable = new SpannableString(content);
		// The span starts after the five-character prefix; for example, a 4-character name is
		// colored over indexes 5 to 9, and an empty name gives a zero-length span.
		int start = "您已激活过".length();
		spannable.setSpan(new ForegroundColorSpan(hightColor),
				start, start + resName.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public void confirmBind() {
		if (resourceCheckRes != null) {
			//执行内部绑定请求
			EcardReAddRequest req = new EcardReAddRequest(this);
			req.setAccount(resourceCheckRes.getNew_account());
			req.setPassword(resourceCheckRes.getPassword());
			req.setUiDataListener(new UIDataListener() {

				@Override
				public void onSuccess(BaseRespone data) {
					hidenLoadProgress();
					// Result code 10 tells the caller that the re-add succeeded.
					setResult(10);
					finish();
				}

				@Override
				public void onError(String errorCode, String errorMessage) {
					hidenLoadProgress();
					UIUtils.showShortToast(errorMessage + "");
				}
			});
			// Progress shows before sending, and both callbacks hide it.
			showLoadProgress();
			req.sendPostRequest();
		}
	}
}
