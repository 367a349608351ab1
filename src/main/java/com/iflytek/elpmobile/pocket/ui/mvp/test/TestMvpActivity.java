/*
 * A demo screen built on MvpActivity. One button asks the presenter for data, and another opens
 * TestMvp2Activity. The presenter answers through showLoading, showData, showError and
 * hideLoading. createPresenter supplies a new TestMvpPresenterImpl, and the click handler casts
 * getPresenter() back to TestMvpPresenterBase. The loading calls use mLoadingDialog, which comes
 * from MvpActivity.
 */
package com.iflytek.elpmobile.pocket.ui.mvp.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.mvp.MvpActivity;
import com.iflytek.elpmobile.framework.mvp.MvpPresenter;
import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

public class TestMvpActivity extends MvpActivity implements TestMvpContract.TestMvpView {

    private TextView textView;

    public static void start(Context context) {

        Intent intent = new Intent(context, TestMvpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_mvp_layout);
        textView = (TextView) findViewById(R.id.txt_show_data);
        // The cast holds as long as createPresenter returns a TestMvpPresenterBase subtype. The
        // key string goes to TestMvpModel, which ignores it.
        findViewById(R.id.txt_get_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((TestMvpContract.TestMvpPresenterBase)getPresenter()).requestData2(TestMvpActivity.this, "112212");
            }
        });

        findViewById(R.id.txt_go_to_test2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TestMvp2Activity.start(TestMvpActivity.this);
            }
        });

    }

    /**
     * Keeps no field, so later access to the presenter goes through getPresenter().
     */
    @NonNull
    public TestMvpContract.TestMvpPresenterBase createTestPresenter() {
        return new TestMvpPresenterImpl();
    }



    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createTestPresenter();
    }

    @Override
    public void showLoading() {
        mLoadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.SPECIALSTYLE);
        mLoadingDialog.showDialog("数据获取中...");
    }

    @Override
    public void showData(String data) {
        // Called from the presenter on the main thread, because TestMvpModel posts its result to
        // the main looper.
        textView.setText(data);
        textView.setTextColor(getResources().getColor(R.color.subject_color));
    }

    @Override
    public void showError(int code, String errorInfo) {
        textView.setText(errorInfo);
        textView.setTextColor(Color.RED);
        PocketUiUtils.showToastText(getBaseContext(), errorInfo);
    }

    @Override
    public void hideLoading() {

        mLoadingDialog.dismissDialog();
    }

    /**
     * This and the remaining lifecycle overrides only delegate to MvpActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();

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
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
