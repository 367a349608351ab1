/*
 * Builds one equal-width item, icon above name, for each recommended module and places them side
 * by side in this horizontal LinearLayout. setModuleData rebuilds the whole row on each call and
 * hides it when the list is null or empty. Item taps go to OnModuleClickListenenr with the tapped
 * module and are dropped while none is set.
 */
package com.zaltator.ets.widget.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.bean.LearnModuleBean;

import java.util.ArrayList;

/**
 * Row of the recommended first-level columns of the learn tab (icon above name, equal widths).
 * Gone while there are none.
 */
public class LearnRecommendView extends LinearLayout {

    private OnModuleClickListenenr mOnModuleClickListenenr;

    public interface OnModuleClickListenenr {
        void itemClick(LearnModuleBean module);
    }

    public LearnRecommendView(Context context) {
        this(context, null);
    }

    public LearnRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setVisibility(GONE);
    }

    public void setOnModuleClickListenenr(OnModuleClickListenenr listener) {
        mOnModuleClickListenenr = listener;
    }

    public void setModuleData(ArrayList<LearnModuleBean> moduleData) {
        // Clearing first makes each call replace the row rather than add to it.
        removeAllViews();
        if (moduleData == null || moduleData.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final LearnModuleBean module : moduleData) {
            View item = inflater.inflate(R.layout.item_learn_recommend, this, false);
            // A width of 0 with weight 1 gives each item an equal share of the row: 4 items get a
            // quarter each.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            item.setLayoutParams(lp);
            ImageView ivIcon = (ImageView) item.findViewById(R.id.iv_learn_recommend_icon);
            TextView tvName = (TextView) item.findViewById(R.id.tv_learn_recommend_name);
            // An icon id of 0 or less keeps the layout's own image.
            if (module.getmIconId() > 0) {
                ivIcon.setImageResource(module.getmIconId());
            }
            // Shows the module name, unlike the list rows, which show the column name.
            tvName.setText(module.getModule_name());
            item.setOnClickListener(new OnViolentClickListener() {
                @Override
                public void onClick(View v, String param) {
                    // The listener is read at tap time, so it can be set after the data.
                    if (mOnModuleClickListenenr != null) {
                        mOnModuleClickListenenr.itemClick(module);
                    }
                }
            });
            addView(item);
        }
    }
}
