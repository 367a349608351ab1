/*
 * Hooks for a fragment base class, matching the fragment lifecycle from creation and view
 * inflation through resume and pause to destroy.
 */
package com.iflytek.elpmobile.framework.ui.interfaces;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IBaseFragment {

	void onFragmentCreate(Bundle savedInstanceState);

	View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

    void onFragmentResume();

    void onFragmentPause();

    void onFragmentDestroy();

    View onFragmentDestroyView();

}
