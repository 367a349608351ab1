/*
 * Shows one special-training question set. initView sets the title through the inherited initTitle
 * and hides the inherited mTvRight. It then wires two click listeners: the history score view
 * opens SpecialTrainingHistoryScoreAct, and the start button calls startExam.
 */
package com.zaltator.ets.ui.learn.specialtraining;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.widget.TextImgView;

/**
 * 专项题目集
 */
public class SpecialTrainingSubjectListAct extends BaseActivity{

    private TextImgView mTivHistoryScore;

    private Button mBtnStartExam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_special_training_subject_list);

        initView();
    }

    private void initView() {
        initTitle("","7年级(下)期末考试","");

        // Set after initTitle, so invisible is the final state of the right text whatever
        // initTitle did with it.
        mTvRight.setVisibility(View.INVISIBLE);

        mTivHistoryScore = (TextImgView) findViewById(R.id.tv_query_history_score);

        mTivHistoryScore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                queryHistoryScore();
            }
        });

        mBtnStartExam = (Button) findViewById(R.id.btn_start_exam);

        mBtnStartExam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                 startExam();
            }
        });
    }

    private void startExam() {

    }

    private void queryHistoryScore() {

        // Starts the history score screen with no extras, so it receives no data about this
        // question set.
        Intent intent = new Intent(this, SpecialTrainingHistoryScoreAct.class);

        startActivity(intent);
    }

}
