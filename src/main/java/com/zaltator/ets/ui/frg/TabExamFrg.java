/*
 * Draws the exam tab for the current e-card: a predicted score, plus one row for each mock-exam
 * column found in the card's cached home data. flushView does all the drawing. It runs from
 * initData, from onResume and onHiddenChanged while the tab is visible, and from updateUIData.
 * Each pass shows the cached forecast at once, asks the server for a fresh one, and rebuilds the
 * rows. A row tap goes through checkCommon, which may first wait for the shared files, and then
 * jumpModule opens CourseActivity. The load-fail view does not load anything itself; it asks the
 * host MainTabAct to reload the learn tab.
 */
package com.zaltator.ets.ui.frg;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.EcardCacheData;
import com.zaltator.ets.listener.OnCommonDownloadListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.bean.ForecastAccountTrailBean;
import com.zaltator.ets.model.bean.LearnModuleBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.forecast.ForecastAccountTrailRequest;
import com.zaltator.ets.request.resource.ResourceHomeRes;
import com.zaltator.ets.ui.learn.page.CourseActivity;
import com.zaltator.ets.ui.main.BaseFragment;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.utils.DownloadCommonUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Exam tab: the mock exams of the current e-card (模拟考试, 听力模拟, 读写模拟, as far as the card's
 * home data has them) and the predicted score. A row opens the exam list of that column in
 * CourseActivity. Reads the home data the learn tab has loaded for the card.
 */
public class TabExamFrg extends BaseFragment {

    private TextView mTvForecastScore;
    /**
     * Stays null until initView runs, which is why flushView uses it as the sign that the views
     * exist.
     */
    private LinearLayout mLayoutExamModule;
    private TextView mTvExamEmpty;

    @Override
    public View getFrgView() {
        return UIUtils.getViewByLayoutId(R.layout.frg_tab_exam);
    }

    @Override
    public void initView() {
        initDuckLoadView();
        initDuckFailView();
        mTvForecastScore = (TextView) mRootView.findViewById(R.id.tv_tab_exam_forecast_score);
        mLayoutExamModule = (LinearLayout) mRootView.findViewById(R.id.ll_tab_exam_module);
        mTvExamEmpty = (TextView) mRootView.findViewById(R.id.tv_tab_exam_empty);
        mLayoutDuckLoadFail.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String noDoubleClickTag) {
                // The e-card's data is loaded by the learn tab; a reload goes through it.
                Context context = getContext();
                // The reload goes ahead only when showNetErrorToast returns false and the host is
                // MainTabAct; with any other host the tap does nothing.
                if (context instanceof MainTabAct && !UIUtils.showNetErrorToast()) {
                    ((MainTabAct) context).reloadLearnTab();
                }
            }
        });
    }

    @Override
    public void initData() {
        flushView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also arrives while this fragment is hidden behind another tab, so only a
        // visible tab redraws; onHiddenChanged covers the moment it is shown.
        if (!isHidden()) {
            flushView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            flushView();
        }
    }

    /**
     * Redraws from the card's cached data while the tab is shown (a hidden tab redraws when it is
     * shown).
     */
    public void updateUIData() {
        if (!isHidden()) {
            FileLogUtils.i(LOG_TAG, "updateUIData");
            flushView();
        }
    }

    private void flushView() {
        if (mLayoutExamModule == null) {
            return;
        }
        int resId = EtsUtils.getResCurrId();
        // The cached forecast is drawn first so a value appears at once; loadForecast then sends a
        // request on every flush and redraws when a newer value arrives.
        showForecast(resId);
        loadForecast(resId);
        // The forecast shown here is the one the learn tab may show again.
        EtsUtils.setExamTabFlushFlag(false);

        List<LearnModuleBean> modules = new ArrayList<>();
        // With no cached home data for the card, no rows are added and the empty text is shown
        // instead.
        ResourceHomeRes homeRes = EcardCacheData.getInstance().getLocalHomeRes(resId);
        if (homeRes != null) {
            // Rows always appear in this order: practice exam, listening mock, reading-writing
            // mock. addModule skips any column the card does not have.
            addModule(modules, homeRes.getPracticeExamModule(), R.mipmap.ic_exam_practice);
            addModule(modules, homeRes.getHearSimulationModule(), R.mipmap.ic_exam_hear_simulation);
            addModule(modules, homeRes.getSimulationModule(), R.mipmap.ic_exam_rw_simulation);
        }
        // Old rows are removed first so that repeated flushes do not stack duplicate rows.
        mLayoutExamModule.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mLayoutExamModule.getContext());
        for (final LearnModuleBean module : modules) {
            View item = inflater.inflate(R.layout.item_learn_module, mLayoutExamModule, false);
            ((ImageView) item.findViewById(R.id.iv_learn_module_icon)).setImageResource(module.getmIconId());
            ((TextView) item.findViewById(R.id.tv_learn_module_name)).setText(module.getColumn_name());
            // The row layout is shared with the learn tab's modules; the exam tab hides its
            // progress text.
            item.findViewById(R.id.tv_learn_module_prog).setVisibility(View.GONE);
            item.setOnClickListener(new OnViolentClickListener() {
                @Override
                public void onClick(View v, String noDoubleClickTag) {
                    checkCommon(module);
                }
            });
            mLayoutExamModule.addView(item);
        }
        mTvExamEmpty.setVisibility(modules.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void addModule(List<LearnModuleBean> modules, LearnModuleBean module, int iconId) {
        if (module != null) {
            // The icon is stored on the module bean itself, and the click handler later reads the
            // same bean's column and type.
            module.setmIconId(iconId);
            modules.add(module);
        }
    }

    /**
     * Fetches the card's forecast, keeps it for both tabs and shows it.
     */
    private void loadForecast(final int resId) {
        // Nothing is sent when there is no card (id 0 or below) or when the fragment has no
        // context.
        if (resId <= 0 || getContext() == null) {
            return;
        }
        ForecastAccountTrailRequest request = new ForecastAccountTrailRequest(getContext());
        request.setResource_id(resId);
        request.setUiDataListener(new UIDataListener<ForecastAccountTrailBean>() {
            @Override
            public void onSuccess(ForecastAccountTrailBean trailBean) {
                // The result is stored per card before the isAdded check, so a reply that arrives
                // after the fragment leaves still updates the shared forecast.
                EtsUtils.setForecastInfoData(resId, trailBean);
                if (isAdded()) {
                    showForecast(resId);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                FileLogUtils.i(LOG_TAG, "loadForecast " + errorCode + " " + errorMessage);
            }
        });
        request.sendPostRequest();
    }

    /**
     * Predicted score of the card, coloured by its rate like on the learn tab; hidden without one.
     */
    private void showForecast(int resId) {
        float score = 0.0f;
        float totalScore = 0.0f;
        ForecastAccountTrailBean trailBean = resId > 0 ? EtsUtils.getForecastInfoData(resId) : null;
        // Only the first data entry's predict_score is used, and only when the list is non-empty
        // and ext is present; otherwise the score stays 0.
        if (trailBean != null && trailBean.getData().size() > 0 && trailBean.getExt() != null) {
            score = trailBean.getData().get(0).getPredict_score();
            totalScore = trailBean.getExt().getTotal_point();
        }
        // A score of 0 or below, including the no-data case, hides the line.
        if (score <= 0) {
            mTvForecastScore.setVisibility(View.GONE);
            return;
        }
        // The rate is a percentage of the total points. For example, 96 of 120 gives 80, which is
        // excellent; 75 of 120 gives 62.5, which is good; 70 of 120 gives about 58.3, which is
        // bad. A total of 0 gives a rate of 0 and the bad colour.
        float scoreRate = totalScore > 0 ? score * 100 / totalScore : 0;
        int colorId = R.color.color_score_bad;
        if (scoreRate >= 80.0f) {
            colorId = R.color.color_score_excellent;
        } else if (scoreRate >= 60.0f) {
            colorId = R.color.color_score_good;
        }
        Context context = getContext();
        if (context != null) {
            mTvForecastScore.setTextColor(ContextCompat.getColor(context, colorId));
        }
        // The score is cast to int, which truncates it, so 79.6 shows as 79.
        mTvForecastScore.setText(getString(R.string.str_tab_exam_forecast, (int) score));
        mTvForecastScore.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the learn tab: with a network, the common files are checked (and fetched) first.
     */
    private void checkCommon(final LearnModuleBean module) {
        // Offline, the row opens straight away without checking the shared files.
        if (!NetworkUtils.isNetworkConnected()) {
            jumpModule(module);
        } else {
            DownloadCommonUtils.getInstance().clickCheckCommonFile(getContext(), new OnCommonDownloadListener() {
                @Override
                public void onDownloadStart() {
                    showAllLoadDuckView();
                }

                @Override
                public void onFinish() {
                    // The end of the check is posted to the UI thread because it hides the loading
                    // view and starts an activity.
                    UIUtils.runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideAllDuckView();
                            jumpModule(module);
                        }
                    });
                }
            });
        }
    }

    private void jumpModule(LearnModuleBean module) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CourseActivity.class);
        // CourseActivity reads these three extras to pick the column whose exam list it shows.
        intent.putExtra("course_type", module.getModule_type());
        intent.putExtra("course_name", module.getColumn_name());
        intent.putExtra("course_column_id", module.getColumn_id());
        startActivityForResult(intent, 0);
    }
}
