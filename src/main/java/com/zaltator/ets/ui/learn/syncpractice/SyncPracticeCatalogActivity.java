/*
 * Shows a unit's sync-practice catalog. onCreate runs initData before initView. initView then
 * restyles the title bar: it hides the top line and right text, puts a back icon on the left and
 * sets a fixed title. Finally it attaches a SyncPracticeCatalogAdapter, kept in a field, to the
 * list.
 */
package com.zaltator.ets.ui.learn.syncpractice;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.ui.main.BaseActivity;

public class SyncPracticeCatalogActivity extends BaseActivity {

    /**
     * Public key for passing a MockExamItemCardBean in an Intent, so callers in other classes can
     * use the same string.
     */
    public static final String MOCK_EXAM_CARD_BEAN = "mock_exam_card_bean";


    private View v_top_line;

    private TextView tv_right, tv_left, tv_title;

    private ListView lv_preview_question;

    private SyncPracticeCatalogAdapter mSyncPracticeCatalogAdapter;

    private MockExamItemCardBean mMockExamItemCardBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sync_practice_activity);

        // Runs before initView, so anything read from the intent is ready when the views are set
        // up.
        initData();
        initView();
    }

    private void initData() {
        initIntent();
    }

    private void initIntent() {
    }

    private void initView(){
        v_top_line = findViewById(R.id.v_top_line);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);

        // INVISIBLE rather than GONE, so the top line and right text keep their space in the title
        // bar.
        v_top_line.setVisibility(View.INVISIBLE);
        tv_right.setVisibility(View.INVISIBLE);

        //左边设置返回图标
        tv_left.setText("");
        // With the text cleared, the left view shows only this back icon, sized by its intrinsic
        // bounds.
        Drawable topBackDraw = ContextCompat.getDrawable(this, R.mipmap.top_back);
        tv_left.setCompoundDrawablesWithIntrinsicBounds(topBackDraw, null, null, null);

        tv_title.setText("Unit1 同步练习");

        lv_preview_question = (ListView) findViewById(R.id.lv_preview_question);
        mSyncPracticeCatalogAdapter = new SyncPracticeCatalogAdapter(this);
        lv_preview_question.setAdapter(mSyncPracticeCatalogAdapter);
    }
}
