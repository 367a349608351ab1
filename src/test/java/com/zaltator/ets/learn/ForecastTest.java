/*
 * Signs in the seed user and switches the main TabHost to the exam tab, waiting until it shows the
 * forecast. It then switches to the learn tab, waits until that tab's score field is visible and
 * reads "21", and checks the field's colour and visibility. Both waits poll through
 * AppDriver.until with a time limit.
 */
package com.zaltator.ets.learn;

import static org.junit.Assert.assertEquals;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zaltator.ets.AppDriver;
import com.zaltator.ets.R;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.main.MainTabAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The predicted score: the exam tab fetches it (the seed user's two mock exams, 24 and 19 of 30,
 * give 21.5 of 30) and keeps it, and the learn tab shows it again, coloured as a good rate.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void theExamTabFetchesThePredictedScoreAndTheLearnTabShowsIt() throws Exception {
        AppDriver app = LearnSteps.signIn("13800000017");
        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_EXAM);
        // The class comment's 21.5 is expected as "预估分 21" on this tab.
        app.until("the exam tab's forecast", 15000, () -> LearnSteps.shows(app.current(), "预估分 21"));

        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_LEARN);
        app.until("the learn tab's forecast", 15000, () -> {
            TextView score = app.current().findViewById(R.id.tv_tab_learn_forecast_score);
            // isShown is checked as well as the text, because the field can hold the text while it
            // or a parent is hidden.
            return score.isShown() && "21".contentEquals(score.getText());
        });
        TextView score = app.current().findViewById(R.id.tv_tab_learn_forecast_score);
        // Both colours are compared as resolved ARGB ints.
        assertEquals(ContextCompat.getColor(app.current(), R.color.color_score_good), score.getCurrentTextColor());
        assertEquals(View.VISIBLE, score.getVisibility());
    }
}
