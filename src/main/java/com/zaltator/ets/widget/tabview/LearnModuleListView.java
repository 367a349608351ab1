/*
 * Inflates a title, a more link and a row container into this vertical LinearLayout. setModuleData
 * copies the entries, takes the title from the first one and inflates up to getMaxItemCount rows,
 * showing the more link only when entries are left over. Subclasses supply the tap handling
 * through onItemClick; they can cap the rows with getMaxItemCount and handle the more link with
 * onMoreClick.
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
 * Common part of the learn tab's module blocks: a title (the module name of the first entry), one
 * row per entry (icon, column name, sets done / sets) and an optional "more" link. The block is
 * gone while it has no entries.
 */
public abstract class LearnModuleListView extends LinearLayout {

    /**
     * Copy of the last list passed to setModuleData, readable by subclasses.
     */
    protected final ArrayList<LearnModuleBean> mModuleData = new ArrayList<>();
    private TextView mTvTitle;
    private TextView mTvMore;
    private LinearLayout mLayoutItems;

    public LearnModuleListView(Context context) {
        this(context, null);
    }

    public LearnModuleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_learn_module_list, this, true);
        mTvTitle = (TextView) findViewById(R.id.tv_learn_module_title);
        mTvMore = (TextView) findViewById(R.id.tv_learn_module_more);
        mLayoutItems = (LinearLayout) findViewById(R.id.ll_learn_module_items);
        mTvMore.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                // A fresh copy is handed over, so the receiver can keep or change it without
                // touching mModuleData.
                onMoreClick(new ArrayList<>(mModuleData));
            }
        });
        setVisibility(GONE);
    }

    public void setModuleData(ArrayList<LearnModuleBean> moduleData) {
        mModuleData.clear();
        // A null list is treated as empty and hides the block.
        if (moduleData != null) {
            mModuleData.addAll(moduleData);
        }
        // Old rows are removed before the empty check, so an empty list leaves no stale rows
        // behind.
        mLayoutItems.removeAllViews();
        if (mModuleData.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTvTitle.setText(mModuleData.get(0).getModule_name());
        // For example, 6 entries with a max of 4 shows 4 rows and the more link; 3 entries shows 3
        // rows and hides it.
        int shown = Math.min(mModuleData.size(), getMaxItemCount());
        for (int i = 0; i < shown; i++) {
            mLayoutItems.addView(createItemView(mModuleData.get(i)));
        }
        mTvMore.setVisibility(mModuleData.size() > shown ? VISIBLE : GONE);
    }

    private View createItemView(final LearnModuleBean module) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_learn_module, mLayoutItems, false);
        ImageView ivIcon = (ImageView) item.findViewById(R.id.iv_learn_module_icon);
        TextView tvName = (TextView) item.findViewById(R.id.tv_learn_module_name);
        TextView tvProg = (TextView) item.findViewById(R.id.tv_learn_module_prog);
        // An icon id of 0 or less leaves the layout's own image in place.
        if (module.getmIconId() > 0) {
            ivIcon.setImageResource(module.getmIconId());
        }
        tvName.setText(module.getColumn_name());
        // Progress shows only when the column has sets: 2 done out of 5 reads "2/5".
        if (module.getTotal_set_count() > 0) {
            tvProg.setText(module.getComplete() + "/" + module.getTotal_set_count());
            tvProg.setVisibility(VISIBLE);
        } else {
            tvProg.setVisibility(GONE);
        }
        item.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                onItemClick(module);
            }
        });
        return item;
    }

    /**
     * How many rows are shown; the rest are reached through "more".
     */
    protected int getMaxItemCount() {
        // By default every entry gets a row, so the more link never shows.
        return Integer.MAX_VALUE;
    }

    protected abstract void onItemClick(LearnModuleBean module);

    /**
     * Does nothing by default; a subclass that caps the rows overrides it to handle the more link.
     */
    protected void onMoreClick(ArrayList<LearnModuleBean> moduleData) {
    }
}
