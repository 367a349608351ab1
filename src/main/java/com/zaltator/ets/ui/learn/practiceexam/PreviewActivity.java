/*
 * Shows a practice-exam preview screen. initView restyles the shared title bar: it hides the top
 * line and right text, turns the left text into a back icon and sets a fixed title. It then fills
 * the question list from a PreviewAdapter built with this activity as context.
 */
package com.zaltator.ets.ui.learn.practiceexam;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

public class PreviewActivity extends BaseActivity {

    private View v_top_line;

    private TextView tv_right, tv_left, tv_title;

    private ListView lv_preview_question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preview_activity);
        initView();
    }

    private void initView(){
        v_top_line = findViewById(R.id.v_top_line);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);

        // INVISIBLE rather than GONE, so the hidden line and right text keep their space in the
        // layout.
        v_top_line.setVisibility(View.INVISIBLE);
        tv_right.setVisibility(View.INVISIBLE);

        //左边设置返回图标
        tv_left.setText("");
        // The text was cleared so only the icon shows; the intrinsic-bounds setter sizes the
        // drawable to its own width and height, which plain setCompoundDrawables would leave
        // unset.
        Drawable topBackDraw = ContextCompat.getDrawable(this, R.mipmap.top_back);
        tv_left.setCompoundDrawablesWithIntrinsicBounds(topBackDraw, null, null, null);

        tv_title.setText("全真练习01");

        lv_preview_question = (ListView) findViewById(R.id.lv_preview_question);
        PreviewAdapter previewAdapter = new PreviewAdapter(this);
        lv_preview_question.setAdapter(previewAdapter);
    }
}
