/*
 * Shows the composition guide as pages in a ViewPagerWithPoint. The pages get a
 * CompositionGuideHelper from this screen, and through it they hide or show the pager's point
 * indicator and close the screen.
 */
package com.zaltator.ets.ui.learn.composition;

import android.os.Bundle;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CompositionGuideAdapter;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.widget.ViewPagerWithPoint;

/**
 * The composition guide: its pages (CompositionGuideAdapter); the last page's button closes it.
 */
public class CompositionGuideAct extends BaseActivity {

    /** What the guide's pages ask of the screen. */
    public interface CompositionGuideHelper {
        void hideFlPoint();

        void showFlPoint();

        void finishAct();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_composition_guide);
        setPageTitle("写作指导");
        final ViewPagerWithPoint viewPager = (ViewPagerWithPoint) findViewById(R.id.vpp_composition_guide);
        // The helper is an anonymous class that keeps the final viewPager. The adapter reaches the
        // pager's points and the activity's finish() only through its three calls.
        viewPager.setAdapter(new CompositionGuideAdapter(new CompositionGuideHelper() {
            @Override
            public void hideFlPoint() {
                viewPager.setPointVisible(false);
            }

            @Override
            public void showFlPoint() {
                viewPager.setPointVisible(true);
            }

            @Override
            public void finishAct() {
                finish();
            }
        }));
    }
}
