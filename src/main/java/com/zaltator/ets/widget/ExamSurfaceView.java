/*
 * A SurfaceView under its own name; the three constructors only hand their arguments to
 * SurfaceView, so surface creation and the holder callbacks are SurfaceView's own.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 试题视频的播放画面（视频步骤把画面放在当前试题页上）
 */
public class ExamSurfaceView extends SurfaceView {

    public ExamSurfaceView(Context context) {
        super(context);
    }

    public ExamSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
