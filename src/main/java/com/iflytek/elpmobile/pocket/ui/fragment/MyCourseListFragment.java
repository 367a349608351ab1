package com.iflytek.elpmobile.pocket.ui.fragment;

import com.iflytek.elpmobile.pocket.ui.mycourse.MyCourseMvpFragment;

/**
 * "My course" page of the pocket home: the MVP course list (report entry, today's and running
 * courses, then finished ones page by page).
 */
public class MyCourseListFragment extends MyCourseMvpFragment {
}
