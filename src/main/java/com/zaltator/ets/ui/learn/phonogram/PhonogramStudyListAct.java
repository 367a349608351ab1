/*
 * Menu for phonetic-symbol study with two tappable panels. One opens BasePhonogramAct for the
 * basics, and the other opens PhonogramEasyConfusedListAct for confusable sounds. Both panels use
 * startActivity, so this screen gets no result back and stays under the opened screen.
 */
package com.zaltator.ets.ui.learn.phonogram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

public class PhonogramStudyListAct extends BaseActivity {
	private FrameLayout mLayoutBasics;
	private FrameLayout mLayoutEasyConfused;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phonogram_list);
		initView();
	}
	
	public void initView(){
		initTitle("", "音标学习", "");

		// Both ids must name FrameLayouts in act_phonogram_list, or these casts throw
		// ClassCastException.
		mLayoutBasics = (FrameLayout) findViewById(R.id.layout_phonegram_basics);
		mLayoutEasyConfused = (FrameLayout) findViewById(R.id.layout_phonegram_easyconfused);

		mLayoutBasics.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhonogramStudyListAct.this, BasePhonogramAct.class);
				startActivity(intent);
			}
		});
		
		mLayoutEasyConfused.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhonogramStudyListAct.this,PhonogramEasyConfusedListAct.class));
			}
		});
	}
}
