/*
 * Builds one CompositionScoreDetailRequest from whichever of three serializable extras is present
 * and posts it. When the reply arrives, it fills the score, the comments, the marked text and the
 * history list. Both callbacks post to the UI thread before they touch any view. On failure a
 * toast appears and the fail view replaces the loading view. mHistory is the adapter's backing
 * list, and showScore refills it in place.
 */
package com.zaltator.ets.ui.learn.composition;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CompositionHistoryAdapter;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.composition.CompositionHistoryDetailItem;
import com.zaltator.ets.request.composition.CompositionScoreDetailRequest;
import com.zaltator.ets.request.composition.CompositionScoreDetailRes;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks of a composition, as the server gave them: of a composition set ("key_set_mock_bean", the
 * learn tab's path), of a writing part of a read-write paper ("key_rw_combination_bean") or of a
 * homework ("key_homework_item_bean"). Shows the points, the comments, the text marked and the
 * earlier marks (CompositionHistoryAdapter). Opened from the composition after a hand-in, "rewrite"
 * returns RESULT_COMPOSITION_DETAIL_ACT so the user writes on.
 */
public class CompositionScoreDetailAct extends BaseActivity {

    /**
     * showScore clears and refills this same list and then notifies mHistoryAdapter, so the list
     * object itself is never replaced.
     */
    private final List<CompositionHistoryDetailItem> mHistory = new ArrayList<>();
    private CompositionHistoryAdapter mHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_composition_score_detail);
        SetMockBean setMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        WorkCombinationBean combinationBean = (WorkCombinationBean) getIntent().getSerializableExtra("key_rw_combination_bean");
        HomeworkListItemRes itemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        CompositionScoreDetailRequest request = new CompositionScoreDetailRequest(this);
        String name;
        // When several extras are set, the read-write combination wins, then the set mock bean,
        // then the homework item; the first one found gives the name and the ids.
        if (combinationBean != null) {
            name = combinationBean.getName();
            request.setExam_id(combinationBean.getmExamId());
            request.setResource_id(combinationBean.getmResId());
            request.setComposition_id(combinationBean.getId());
        } else if (setMockBean != null) {
            name = setMockBean.getName();
            // For a set, its single id serves as both the exam id and the composition id. Its
            // resource id becomes a string by appending an empty string.
            request.setExam_id(setMockBean.getId());
            request.setResource_id(setMockBean.getResId() + "");
            request.setComposition_id(setMockBean.getId());
        } else if (itemRes != null) {
            name = itemRes.getName();
            request.setComposition_id(itemRes.getmPaperId());
        } else {
            finish();
            return;
        }
        // This runs even when a combination or set bean won above. A homework item present
        // alongside them still adds its homework id and overwrites the resource id chosen earlier.
        if (itemRes != null) {
            request.setHomework_id(itemRes.getId());
            request.setResource_id(itemRes.getResource_id());
        }
        setPageTitle("作文成绩");
        initTopBarView("", "作文详情", "");
        initDuckLoadView();
        initDuckFailView();
        ((TextView) findViewById(R.id.tv_composition_score_name)).setText(name);
        mHistoryAdapter = new CompositionHistoryAdapter(this, mHistory);
        ((ListView) findViewById(R.id.lv_composition_history)).setAdapter(mHistoryAdapter);
        View rewrite = findViewById(R.id.btn_composition_rewrite);
        // getCallingActivity() is non-null only when the screen was started for a result, so the
        // rewrite button shows only when a caller can receive the result code.
        rewrite.setVisibility(getCallingActivity() != null ? View.VISIBLE : View.GONE);
        rewrite.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                setResult(EtsConstant.RESULT_COMPOSITION_DETAIL_ACT);
                finish();
            }
        });
        // The loading view stays up until one of the two callbacks hides it.
        showDuckLoadView();
        request.setUiDataListener(new UIDataListener<CompositionScoreDetailRes>() {
            @Override
            public void onSuccess(final CompositionScoreDetailRes data) {
                // Views are touched only after posting to the UI thread with UIUtils.runUiThread.
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showScore(data);
                    }
                });
            }

            @Override
            public void onError(String errorCode, final String errorMessage) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.showShortToast(errorMessage);
                        // The loading view is hidden first and then the fail view is shown.
                        // Nothing here gives the fail view a retry action, so the score views stay
                        // empty.
                        hideDuckLoadView(0, null);
                        showDuckLoadFailView();
                    }
                });
            }
        });
        request.sendPostRequest();
    }

    /**
     * Runs on the UI thread. The score reads point/total, each passed through
     * StringUtils.removeLastZero with 1, followed by "分".
     */
    private void showScore(CompositionScoreDetailRes data) {
        ((TextView) findViewById(R.id.tv_composition_score)).setText(
                StringUtils.removeLastZero(data.getPoint(), 1) + "/" + StringUtils.removeLastZero(data.getTotal_point(), 1) + "分");
        StringBuilder comments = new StringBuilder();
        for (String comment : data.getComment()) {
            // A newline goes before a comment only once the builder holds text, so ["A", "B"]
            // gives "A\nB" with no trailing break. An empty first comment leaves the builder
            // empty, so the next comment gets no leading newline.
            comments.append(comments.length() > 0 ? "\n" : "").append(comment);
        }
        ((TextView) findViewById(R.id.tv_composition_comment)).setText(comments.toString());
        ((TextView) findViewById(R.id.tv_composition_text)).setText(data.getText());
        // Clearing first keeps a repeated reply from adding the history twice.
        mHistory.clear();
        mHistory.addAll(data.getHistory());
        mHistoryAdapter.notifyDataSetChanged();
        // The loading view is dropped only after every view and the list have been filled.
        hideDuckLoadView(0, null);
    }
}
