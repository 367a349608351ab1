/*
 * Drives a shared empty/error prompt inside a layout by finding the v_pocket_empty_root container
 * and its prompt view, then mapping a state code to the container's visibility and the prompt's
 * text and image. showState switches states, hide removes the whole block, and setOnRetryListener
 * forwards retry clicks from the prompt.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.iflytek.elpmobile.framework.ui.widget.ExceptionalSituationPromptView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.PocketConstants;

/**
 * 空数据 助手
 */
public class EmptyViewHelper {
    public static final int STATE_NORMAL = 100;
    public static final int STATE_EMPTY = 200;
    public static final int STATE_LOAD_FAILED = 400;
    public static final int STATE_FILE_ERROR = 401;
    private Context context;
    private View rootView;
    private ExceptionalSituationPromptView promptView;

    public EmptyViewHelper(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public EmptyViewHelper(View rootView) {
        this.context = rootView.getContext();
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        // The field holds the found container, not the view passed in; both lookups assume the
        // layout includes these ids.
        this.rootView = rootView.findViewById(R.id.v_pocket_empty_root);
        this.promptView = (ExceptionalSituationPromptView) this.rootView.findViewById(R.id.espv);
    }

    public void showState(int state) {
        // The code is stored on the tag whatever its value. The three error states make the
        // container visible, configure the prompt and reach promptView.show(); STATE_NORMAL only
        // dismisses the prompt and leaves container visibility unchanged; an unknown code matches
        // no case and just calls show().
        rootView.setTag(state);
        switch (state) {
        case STATE_FILE_ERROR:
            rootView.setVisibility(View.VISIBLE);
            promptView.show(R.string.str_pocket_show_file_error,
                    PocketConstants.SHOW_FILE_ERROR_RES_IMG_ID);
            break;
        case STATE_EMPTY:
            rootView.setVisibility(View.VISIBLE);
            promptView.show(R.string.str_p_has_no_relative_datas,
                    PocketConstants.EMPTYME_RES_IMG_ID);
            break;
        case STATE_LOAD_FAILED:
            rootView.setVisibility(View.VISIBLE);
            promptView.show(ExceptionalSituationPromptView.ExceptionType.LOAD_FAILED);
            break;
        case STATE_NORMAL:
            promptView.dismiss();
            return;
        }
        promptView.show();
    }

    public void setOnRetryListener(ExceptionalSituationPromptView.OnPromptClickListener l) {
        promptView.setOnClickRefreshListener(l);
    }

    public void hide() {
        promptView.dismiss();
        rootView.setVisibility(View.GONE);
    }
}
