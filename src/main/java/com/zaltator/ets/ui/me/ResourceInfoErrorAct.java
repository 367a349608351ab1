/*
 * Explains why adding a resource failed. It picks an icon and a message from an integer error code
 * that the launching intent passes under RES_ERROR_KEY. Its button opens the e-card add screen
 * again.
 */
package com.zaltator.ets.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.UIUtils;

public class ResourceInfoErrorAct extends BaseActivity {
    /**
     * Intent extra key that callers use to pass one of the RES_INFO_* codes below.
     */
    public static final String RES_ERROR_KEY = "res_error_key";

    //资源信息错误
    public static final int RES_INFO_ERROR = 0x1;
    //资源已被添加
    public static final int RES_INFO_ALREADY_ADD = 0x2;
    //已经存在相同资源
    public static final int RES_INFO_ALREADY_EXIST = 0x3;

    /**
     * 重新添加
     */
    private Button mBtnReAddRes;

    /**
     * 资源如果已经添加/资源不存在，这个提示图标
     */
    private ImageView mIvTips;

    /**
     * 同上，这里是错误提示文字
     *
     */
    private TextView mTvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_resource_error);
        initView();
    }

    private void initView(){
        mBtnReAddRes = (Button)findViewById(R.id.btn_readd_res);
        mBtnReAddRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reAddRes();
            }
        });

        // Defaults to RES_INFO_ERROR when the extra is absent. The final else branch therefore
        // covers both that case and any unlisted value, such as 4.
        int errorCode = getIntent().getIntExtra(RES_ERROR_KEY, RES_INFO_ERROR);
        mIvTips = (ImageView)findViewById(R.id.iv_res_err_icon);
        mTvTips = (TextView)findViewById(R.id.tv_res_err_tips);
        if(errorCode == RES_INFO_ALREADY_ADD){
            // All three branches use the same icon, and only the text differs.
            mIvTips.setImageResource(R.mipmap.res_add_erro);
            mTvTips.setText("资源已被添加");
        }else if(errorCode == RES_INFO_ALREADY_EXIST){
            mIvTips.setImageResource(R.mipmap.res_add_erro);
            mTvTips.setText("已经添加过相同资源");
        }else {
            mIvTips.setImageResource(R.mipmap.res_add_erro);
            mTvTips.setText("资源信息错误");
        }
    }

    /**
     * 重新添加资源
     */
    private void reAddRes(){
        UIUtils.showShortToast("重新添加资源");
        // This screen is not finished before the add screen starts.
        Intent intent = new Intent(this, ECardInfoAddAct.class);
        startActivity(intent);
    }
}
