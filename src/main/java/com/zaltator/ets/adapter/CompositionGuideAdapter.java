/*
 * Supplies the pages of a ViewPagerWithPoint, one for each image id in mGuideImgIds. getItemView
 * inflates a new view on each call, tags it with its position and fills it through initView. Only
 * the last page shows the read button, which asks the helper to finish the activity.
 * onPageSelected hides the point indicator on the last page and shows it on the others. With a
 * null helper, both callbacks do nothing.
 */
package com.zaltator.ets.adapter;

import android.view.View;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.ComPositionGuideHolder;
import com.zaltator.ets.ui.learn.composition.CompositionGuideAct;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.ViewPagerWithPoint;

/**
 * 教程预览Adapter
 */
public class CompositionGuideAdapter implements ViewPagerWithPoint.IViewPagerAdapter {
    /**
     * The array order is the page order, and its length is the page count.
     */
    private int[] mGuideImgIds = new int[]{R.mipmap.ic_composition_guid_1
            , R.mipmap.ic_composition_guid_2
            , R.mipmap.ic_composition_guid_3
            , R.mipmap.ic_composition_guid_4};

    private CompositionGuideAct.CompositionGuideHelper mHelper;

    public CompositionGuideAdapter(CompositionGuideAct.CompositionGuideHelper helper) {
        mHelper = helper;
    }

    @Override
    public View getItemView(int position) {
        View view = UIUtils.getViewByLayoutId(R.layout.item_composition_guide);
        // The keyed setTag needs a resource id as its key, so the layout id serves as the key for
        // the stored position.
        view.setTag(R.layout.item_composition_guide, position);
        initView(position, view);
        return view;
    }

    @Override
    public int getItemCount() {
        return mGuideImgIds.length;
    }

    @Override
    public void onPageSelected(int position) {
        if (mHelper != null) {
            // With four images, position 3 is the last page and hides the points, while positions
            // 0 to 2 show them.
            if (position == getItemCount() - 1) {
                mHelper.hideFlPoint();
            } else {
                mHelper.showFlPoint();
            }
        }
    }

    /**
     * 初始化展示
     */
    public void initView(int position, View contentView) {
        // A new holder is built on each call because getItemView never reuses a view.
        ComPositionGuideHolder holder = new ComPositionGuideHolder(contentView);
        holder.mIvGuide.setImageResource(mGuideImgIds[position]);
        if (position == getItemCount() - 1) {
            holder.mBtnRead.setVisibility(View.VISIBLE);
        } else {
            holder.mBtnRead.setVisibility(View.GONE);
        }
        // The listener is attached on every page, but the button is visible only on the last one.
        holder.mBtnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHelper != null) {
                    mHelper.finishAct();
                }
            }
        });
    }
}
