package com.iflytek.elpmobile.pocket.ui.view.homeview;

/**
 * The steps PocketBaseView runs, in this order, to build a popular-pocket home layout.
 */
public interface PocketViewTemplate {

    void onCreateView();

    void onFillPicView();

    void onFillCourseView();
}
