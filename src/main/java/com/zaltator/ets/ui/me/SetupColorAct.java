/*
 * Persists the user's choice between two clickable rows, 1 or 2, in private shared preferences,
 * and shows a check image beside the chosen row. onCreate reads the stored choice, then wires the
 * click listeners and shows the matching check image. Each click updates the field, swaps the two
 * check images and writes the new value back. It also colours fixed character ranges of two layout
 * texts with three foreground colours.
 */
package com.zaltator.ets.ui.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

/**
 * 设置色标模块
 *
 */
public class SetupColorAct extends BaseActivity {
    private LinearLayout mLlColorLine1;
    private LinearLayout mLlColorLine2;
    private ImageView mIvLine1Select;
    private ImageView mIvLine2Select;
    private TextView mTvColorName;
    /**
     * Holds 1 or 2 and mirrors the stored preference. It decides which check image is visible at
     * startup.
     */
    private int mCurrSelectLine = 1;
    private SharedPreferences mSharePref;
    private TextView mTvDemoEn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setup_color);
        // initData must come first, because initView reads mCurrSelectLine to choose which check
        // image to show.
        initData();
        initView();
    }

    private void initData() {
        mSharePref = getSharedPreferences("sys_common_setup_key",
                Context.MODE_PRIVATE);
        // Falls back to 1 when the key has never been written, so row 1 is checked on first
        // launch.
        mCurrSelectLine = mSharePref.getInt("sound_tips_line_num_on_share_pref",
                1);
    }

    private void initView() {
        initTitle("", "设置", "");
        mLlColorLine1 = (LinearLayout) findViewById(R.id.ll_color_line1);
        mIvLine1Select = (ImageView) findViewById(R.id.iv_line1_select);
        mLlColorLine1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                line1Select();
            }
        });
        mLlColorLine2 = (LinearLayout) findViewById(R.id.ll_color_line2);
        mIvLine2Select = (ImageView) findViewById(R.id.iv_line2_select);
        mLlColorLine2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin2Select();
            }
        });
        // Any stored value other than 1 takes the else branch and marks row 2.
        if (mCurrSelectLine == 1) {
            mIvLine1Select.setVisibility(View.VISIBLE);
            mIvLine2Select.setVisibility(View.INVISIBLE);
        } else {
            mIvLine1Select.setVisibility(View.INVISIBLE);
            mIvLine2Select.setVisibility(View.VISIBLE);
        }
        mTvDemoEn = (TextView) findViewById(R.id.tv_demo_en);
        // The span ranges are fixed character indexes, so the tv_demo_en text must be at least 26
        // characters long or setSpan throws IndexOutOfBoundsException. Character 14 keeps the
        // default colour.
        SpannableStringBuilder stdEn = new SpannableStringBuilder(mTvDemoEn.getText()
                .toString());
        ForegroundColorSpan spanBlue = new ForegroundColorSpan(Color.parseColor("#12B2EB"));
        // A separate span with the same colour covers characters 0 to 13 here. spanBlue is used
        // only on the colour-name text below.
        stdEn.setSpan(new ForegroundColorSpan(Color.parseColor("#12B2EB")), 0, 14,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan spanOrange = new ForegroundColorSpan(Color.parseColor("#FF9D12"));
        stdEn.setSpan(spanOrange, 15,
                26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan spanRed = new ForegroundColorSpan(Color.parseColor("#FF6268"));
        stdEn.setSpan(spanRed, 26, mTvDemoEn.getText().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvDemoEn.setText(stdEn);
        mTvColorName = (TextView) findViewById(R.id.tv_color_name);
        SpannableStringBuilder colorName = new SpannableStringBuilder(mTvColorName.getText()
                .toString());
        // The tv_color_name text must be at least 29 characters long for these ranges. Characters
        // 4 to 14 keep the default colour.
        colorName.setSpan(spanBlue, 0, 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorName.setSpan(spanOrange, 15,
                29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorName.setSpan(spanRed, 29,
                mTvColorName.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvColorName.setText(colorName);
    }

    /**
     * commit writes synchronously, so the stored value is on disk before the click returns and the
     * next onCreate reads it.
     */
    private void lin2Select() {
        mCurrSelectLine = 2;
        mIvLine2Select.setVisibility(View.VISIBLE);
        mIvLine1Select.setVisibility(View.INVISIBLE);
        mSharePref.edit().putInt("sound_tips_line_num_on_share_pref",
                2).commit();
    }

    private void line1Select() {
        mCurrSelectLine = 1;
        mIvLine1Select.setVisibility(View.VISIBLE);
        mIvLine2Select.setVisibility(View.INVISIBLE);
        mSharePref.edit().putInt("sound_tips_line_num_on_share_pref",
                1).commit();
    }
}
