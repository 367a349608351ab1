/*
 * Shows a lesson's homework items in a grid inside a bottom-anchored dialog. The constructor sets
 * the layout, the slide animation and a full-width window, and wires the close button. show(list)
 * fills or refreshes the grid adapter, then displays the dialog.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.adapter.HomeworkAdapter;
import com.iflytek.elpmobile.pocket.ui.model.LessionHomework;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;

import java.util.List;

/** 课程章节作业的弹出框
 */
public class HomeworkPopupWindow extends Dialog {


    private GridView mHomeworkGV;

    public HomeworkPopupWindow(Context context) {
        super(context, R.style.TransparentAlertDlgStyle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popupwindow_homework_pocket_course_chapter);

        mHomeworkGV = (GridView) findViewById(R.id.gv_homework);

        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomPopAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setCancelable(true);
        // The back key dismisses the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示列表
     * @param list
     */
    public void show(List<LessionHomework> list) {

        // When ListUtils2 reports the list empty, the grid keeps whatever it showed before, and
        // the dialog still opens.
        if (!ListUtils2.isEmpty(list)) {

            // The adapter is created on the first non-empty call and reused afterwards, so the
            // item-click listener that dismisses the dialog is registered only once.
            HomeworkAdapter adapter = (HomeworkAdapter) mHomeworkGV.getAdapter();
            if (adapter == null) {
                adapter = new HomeworkAdapter(getContext());
                adapter.setList(list);
                adapter.setOnItemClickListener(new HomeworkAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        dismiss();
                    }
                });
                mHomeworkGV.setAdapter(adapter);
            } else {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        }

        show();
    }

}
