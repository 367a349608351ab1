package com.zaltator.ets.ui.main;

/**
 * The main screen under its older name: screens that go back "home" open it. It is the tabbed
 * main screen (MainTabAct).
 */
public class MainActivity extends MainTabAct {

    /** Shows the loading view over the screen while a tab loads. */
    public void showLoadingView() {
        showLoadProgress();
    }

    /** Hides the loading view that a tab's load shows over the screen. */
    public void hideLoadingView() {
        hidenLoadProgress();
    }
}
