/*
 * Lets the user edit a short mood text and sends it back to PocketSunPhotoActivity. launch passes
 * the current text. onCreate sets up the header, installs emoji and special-character filters, and
 * attaches a TextWatcher that trims input to MAX_LENGTH, keeps feeling in sync and updates the
 * counter. The confirm button sends feeling in message 20010 and finishes the screen, while back
 * finishes without sending.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.utils.OSUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.utils.FeelingInputFilters;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

/** 晒心情 */
public class PocketFeelingActivity extends BaseActivity implements View.OnClickListener {

    /** 字数最多140个 */
    private static final int MAX_LENGTH = 140;

    private static final String FEELING_KEY = "feeling";

    /**
     * A null context is ignored and nothing starts.
     */
    public static final void launch(Context context, String feeling){
        if(null != context){
            Intent intent = new Intent();
            intent.putExtra(FEELING_KEY, feeling);
            intent.setClass(context, PocketFeelingActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_feeling);
        findViewById(R.id.img_head_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.txt_head_title)).setText(R.string.str_p_feeling);
        TextView sureTextView = ((TextView)findViewById(R.id.txt_head_right_title));
        sureTextView.setText(R.string.str_p_sure);
        // Text size is given in pixels, scaled by pixelAdaptive for the screen.
        sureTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, OSUtils.pixelAdaptive(26.0f));
        sureTextView.setTextColor(getResources().getColor(R.color.subject_color));
        sureTextView.setOnClickListener(this);
        editText = (EditText)findViewById(R.id.edt_feeling);
        textCount = (TextView)findViewById(R.id.txt_cur_txt_num);

        // 设置限制字符，特殊字符、emoji表情
        InputFilter [] filters={FeelingInputFilters.NO_EMOJI_FILTER, FeelingInputFilters.NO_SPECIAL_FILTER};
        // setFilters replaces any filters set earlier, so the length cap is enforced by the
        // watcher below, not by a filter.
        editText.setFilters(filters);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasting 150 characters keeps the first 140, moves the cursor to the end and
                // shows a toast. setText fires the watcher again, but then the length is 140, so
                // it does not loop.
                if(s.length() > MAX_LENGTH){
                    editText.setText(editText.getText().subSequence(0, MAX_LENGTH));
                    editText.setSelection(editText.getText().length());
                    PocketUiUtils.showToastText(PocketFeelingActivity.this, getString(R.string.str_p_sun_super_scholar_max_input_text, MAX_LENGTH));
                }

                // Runs on every change, so feeling always matches the field when confirm is
                // pressed.
                feeling = editText.getText().toString();
                textCount.setText(String.valueOf(feeling.length()));
            }
        });


        feeling = getIntent().getStringExtra(FEELING_KEY);
        editText.setText(feeling);
        textCount.setText(String.valueOf(feeling.length()));
    }

    private String feeling;
    private EditText editText;
    private TextView textCount;
    /**
     * Delivered only to PocketSunPhotoActivity instances; this screen then closes.
     */
    private void sendFeelingToPhoto(){
        Message message = Message.obtain();
        message.what = 20010;
        message.obj = feeling;
        ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(PocketSunPhotoActivity.class,message);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.img_head_back == id){
            finish();
        }
        else if(R.id.txt_head_right_title == id){
            sendFeelingToPhoto();
        }
    }
}
