/*
 * Hooks that a base activity calls from its create, resume, pause and destroy callbacks.
 */
package com.iflytek.elpmobile.framework.ui.interfaces;

import android.os.Bundle;

public interface IBaseActivity {

    void onCreateActivity(Bundle savedInstanceState);

    void onResumeActivity();

    void onPauseActivity();

    void onDestroyActivity();
}
