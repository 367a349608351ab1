/*
 * Shows a password field under a custom title bar and checks its length when the submit button is
 * pressed; either outcome only shows a toast.
 */
package com.zaltator.ets.ui.loginregister;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.UIUtils;

/**
 * 输入密码
 */
public class InputPasswordAct extends BaseActivity {
    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvRight;
    private View mVTopLine;
    private EditText mEtUserPassword;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_input_password);
        // initTitle binds and styles the bar before initView wires up the form: it hides the top
        // line, shows the back icon and hides the right slot.
        initTitle();
        initView();

    }

    private void initView() {
        mEtUserPassword = (EditText) findViewById(R.id.et_user_password);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String password = mEtUserPassword.getText().toString();
        // Length is measured after trimming surrounding whitespace, so "  abc12 " counts as 5 and
        // is rejected while "abc123" passes.
        if (password.trim().length() < 6) {
            UIUtils.showShortToast("密码长度小于6");
        } else {
            UIUtils.showShortToast("正常提交密码");
        }
    }

    private void initTitle() {
        mVTopLine = (findViewById(R.id.v_top_line));
        mVTopLine.setVisibility(View.GONE);

        mTvBack = (TextView) findViewById(R.id.tv_left);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() is inherited from BaseActivity.
                back();
            }
        });
        // The text is cleared so only the top_back image shows.
        mTvBack.setText("");
        mTvBack.setBackgroundResource(R.mipmap.top_back);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("输入密码");

        mTvRight = (TextView) findViewById(R.id.tv_right);
        // INVISIBLE rather than GONE keeps the slot's layout space.
        mTvRight.setVisibility(View.INVISIBLE);
    }
}
