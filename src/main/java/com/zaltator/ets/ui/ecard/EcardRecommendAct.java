package com.zaltator.ets.ui.ecard;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.AddResourcePage;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;

/**
 * Shown when the account has no usable e-card: the "add a study resource" page (AddResourcePage:
 * the card list, or buying or adding a card). Once a card is in use it returns
 * RESULT_ECARD_RECOMMEND_SUCCESS (the learn tab reloads); leaving without one returns
 * RESULT_ECARD_RECOMMEND_FINISH (the main screen closes, as it cannot work without a card).
 */
public class EcardRecommendAct extends BaseActivity {

    /** The card in use when this page opened (the one that could not be loaded). */
    private int mStartResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ecard_recommend);
        mStartResId = EtsUtils.getResCurrId();
        setPageTitle("E卡推荐");
        initTopBarView("", getString(R.string.str_ecard_recommend_title), "");
        FrameLayout content = (FrameLayout) findViewById(R.id.fl_ecard_recommend_content);
        content.addView(new AddResourcePage(this).getView());
    }

    /**
     * Back from the card list, the shop or adding a card: done once a card is in use.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (hasNewEcard()) {
            EtsUtils.setLearnTabFlushFlag(true);
            EtsUtils.setWorkTabFlushFlag(true);
            setResult(EtsConstant.RESULT_ECARD_RECOMMEND_SUCCESS);
            finish();
        }
    }

    @Override
    public void back() {
        setResult(hasNewEcard() ? EtsConstant.RESULT_ECARD_RECOMMEND_SUCCESS
                : EtsConstant.RESULT_ECARD_RECOMMEND_FINISH);
        finish();
    }

    private boolean hasNewEcard() {
        int resId = EtsUtils.getResCurrId();
        return resId > 0 && resId != mStartResId;
    }
}
