/*
 * Checks the prompt view's two states on a view built against the Robolectric application. A load
 * failure shows the network-error text and a visible reload button that calls the caller's
 * listener. Loading shows the caller's own text, hides the button, and is cleared by dismiss.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The load and load-failed prompt that the screens show over their content. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionalSituationPromptViewTest {

    private ExceptionalSituationPromptView view;

    @Before
    public void setUp() {
        view = new ExceptionalSituationPromptView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadFailedShowsNetworkErrorAndReloadButtonThatCallsBack() {
        // A one-element array, because the anonymous listener can change a final variable's
        // contents but not reassign it; it counts reload clicks.
        final int[] clicks = {0};
        // The null text and null button label leave the view to supply its own error message and
        // button text, which the asserts below check.
        view.show(ExceptionalSituationPromptView.ExceptionType.LOAD_FAILED, null, null,
                new ExceptionalSituationPromptView.OnPromptClickListener() {
                    @Override
                    public void promptClick() {
                        clicks[0]++;
                    }
                });

        assertTrue(view.isPromptViewShown());
        assertFalse(view.isLoading());
        assertEquals(view.getResources().getString(R.string.exception_network_error),
                ((TextView) view.findViewById(R.id.prompt_text)).getText().toString());
        Button reload = (Button) view.findViewById(R.id.prompt_btn);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals("重新加载", reload.getText().toString());
        reload.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void loadingDropsTheCallersButtonAndDismissHides() {
        // The button label "Retry" is passed on purpose: for LOADING the button stays GONE
        // whatever the caller gives.
        view.show(ExceptionalSituationPromptView.ExceptionType.LOADING, "Wait", "Retry", null);

        assertTrue(view.isLoading());
        assertEquals("Wait", ((TextView) view.findViewById(R.id.prompt_text)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.prompt_btn).getVisibility());
        view.dismiss();
        assertFalse(view.isPromptViewShown());
    }
}
