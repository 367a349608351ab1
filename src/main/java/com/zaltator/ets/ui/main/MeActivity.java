/*
 * Shows the personal-center layout and relays the result code from any screen it started back to
 * its own caller.
 */
package com.zaltator.ets.ui.main;

import android.content.Intent;
import android.os.Bundle;

import com.zaltator.ets.R;

/**
 * 个人中心界面
 * @FileName [文件名]:  MeActivity.java
 * @Description [文件内容的描述]: 点击Me返回结果.
 */
public class MeActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_me_activity);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		//把结果码传回上一个界面
		setResult(resultCode, new Intent());
		//结果码不为0时关闭当前界面
		if(resultCode != RESULT_CANCELED) {
			// Any result other than a cancel, such as RESULT_OK, also closes this screen, while a
			// cancel leaves it open.
			finish();
		}
	}

	
}
