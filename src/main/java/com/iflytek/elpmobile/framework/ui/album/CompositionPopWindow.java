/*
 * Shows a full-screen popup, dropped below an anchor view, whose GridView lists strings and
 * highlights the one at the current index. The constructor fixes the style, then builds the size
 * values in Config, then the grid inside a RelativeLayout root, then the PopupWindow around that
 * root; each step reads what the one before built. show() hands the string array and index to the
 * inner adapter, which draws each row for the chosen style. Item clicks go to the listener passed
 * to show(), and a tap on the root outside the grid closes the window.
 */
package com.iflytek.elpmobile.framework.ui.album;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.utils.DensityUtil;
import com.iflytek.elpmobile.framework.utils.UIUtils;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

public class CompositionPopWindow {
    public static final int STYLE_SINGLE_COLUMN = 0;
    public static final int STYLE_MUTI_COLUMN = 1;

    private static final String TAG = "CompositionPopWindow";

    private PopupWindow mWindow = null;
    private CompositionPopAdapter mAdapter;
    private Config mConfig;
    private Context mContext;
    private RelativeLayout mRootView;
    private GridView mGridView;
    private int mStyle;

    /**
     * The fields are set before Config is built because Config, as an inner class, reads mContext
     * and mStyle while computing its sizes. initGridView then needs mConfig, and initPopWindow
     * needs mRootView.
     */
    public CompositionPopWindow(Context context, int style) {
        mContext = context;
        mStyle = style;
        mConfig = new Config();
        initGridView();
        initPopWindow();
    }

    private void initGridView() {
        mRootView = new RelativeLayout(mContext);
        mGridView = new GridView(mContext);
        mGridView.setVerticalScrollBarEnabled(false);

        mAdapter = new CompositionPopAdapter();
        mGridView.setAdapter(mAdapter);
        // initGridView treats any style other than STYLE_SINGLE_COLUMN as multi-column, while
        // getView colours rows only for the two named constants.
        if (mStyle == STYLE_SINGLE_COLUMN) {
            mGridView.setNumColumns(1);
            // The list height is fixed at four rows of the px70 dimension, so longer lists scroll
            // inside that space.
            mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    4 * mContext.getResources().getDimensionPixelSize(R.dimen.px70)));
        } else { // STYLE_MUTI_COLUMN
            mGridView.setBackgroundColor(Color.WHITE);
            mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mGridView.setNumColumns(Config.MUTI_COLUMN_NUM);
            mGridView.setColumnWidth(mConfig.getItemWidth());
            int horSpacing = mConfig.getHorSpacing();
            mGridView.setHorizontalSpacing(horSpacing);
            // Padding on every side equals the horizontal spacing, which gives five gaps across
            // four columns; this matches the five gaps Config subtracts when it sizes each column.
            mGridView.setPadding(horSpacing, horSpacing, horSpacing, horSpacing);
            mGridView.setVerticalSpacing(mConfig.getVerSpacing());
        }
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The root fills the popup while the grid keeps its own height, so taps on the uncovered
        // part of the root reach its click listener and close the window.
        mRootView.addView(mGridView);
    }

    private void initPopWindow() {
        mWindow = new PopupWindow(mContext);
        mWindow.setContentView(mRootView);
        mWindow.setBackgroundDrawable(new ColorDrawable(
                mContext.getResources().getColor(R.color.study_navigate_pop_cover)));
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setAnimationStyle(R.style.sel_popupwindow_animation);
        // Focusable and outside-touchable let the window take the back key and dismiss on touches
        // outside it.
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public GridView getGridView() {
        return mGridView;
    }

    public boolean isShowing() {
        return mWindow != null && mWindow.isShowing();
    }

    /**
     * Does nothing while the window is already showing, so content passed at that time is not
     * applied. Otherwise the adapter gets the array and index first, the grid scrolls to the
     * current index, and the window opens under the anchor with no offset.
     */
    public void show(View view, String[] contentList, int currentIndex, AdapterView.OnItemClickListener listener) {
        if (mWindow != null && !mWindow.isShowing()) {
            mAdapter.setContentList(contentList, currentIndex);
            mGridView.setOnItemClickListener(listener);
            mGridView.setSelection(currentIndex);
            mWindow.showAsDropDown(view, 0, 0);
        }
    }

    public void close() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    /**
     * Redraws the rows after the caller changes elements of the array it passed to show(), since
     * the adapter holds that same array.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pixel sizes are computed once at construction from the screen width and dp values. The
     * getters pick the single- or multi-column value from the outer mStyle, and spacing is zero
     * for the single-column style.
     */
    class Config {
        static final int MUTI_COLUMN_NUM = 4;

        private int mSingleColumnWidth;

        private int mSingleColumnHeight;

        private int mHorSpacing;

        private int mVerSpacing;

        private int mMutiColumnWidth;

        private int mMutiColumnHeight;

        public Config() {
            mSingleColumnWidth = UIUtils.getScreenWidth();
            mSingleColumnHeight = DensityUtil.dip2px(mContext, 60);
            mHorSpacing = DensityUtil.dip2px(mContext, 15);
            mVerSpacing = DensityUtil.dip2px(mContext, 10);
            // Four columns share the screen width minus five gaps. Example: on a 1080 px screen
            // where 15 dp converts to 45 px, (1080 - 45 * 5) / 4 = 855 / 4 = 213 px after integer
            // division.
            mMutiColumnWidth = (UIUtils.getScreenWidth() - mHorSpacing * (MUTI_COLUMN_NUM + 1)) / MUTI_COLUMN_NUM;
            mMutiColumnHeight = DensityUtil.dip2px(mContext, 35);
        }

        public int getItemWidth() {
            return mStyle == STYLE_SINGLE_COLUMN ? mSingleColumnWidth : mMutiColumnWidth;
        }

        public int getItemHeight() {
            return mStyle == STYLE_SINGLE_COLUMN ? mSingleColumnHeight : mMutiColumnHeight;
        }

        public int getHorSpacing() {
            return mStyle == STYLE_SINGLE_COLUMN ? 0 : mHorSpacing;
        }

        public int getVerSpacing() {
            return mStyle == STYLE_SINGLE_COLUMN ? 0 : mVerSpacing;
        }
    }

    /**
     * Caches the text view found when a row is inflated; it is stored as the row's tag so that
     * recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView mContentText;
    }

    private class CompositionPopAdapter extends BaseAdapter {
        private int mCurrentIndex;
        private String[] mContentList;

        @Override
        public int getCount() {
            return mContentList == null ? 0 : mContentList.length;
        }

        @Override
        public String getItem(int position) {
            return mContentList == null ? null : mContentList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Logger.d(TAG, "getView position = " + position + " mCurrentIndex = " + mCurrentIndex);
            if (mContentList != null) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    if (mStyle == STYLE_SINGLE_COLUMN) {
                        convertView = LayoutInflater.from(mContext)
                                .inflate(R.layout.sel_subject_list_item, parent, false);
                        viewHolder.mContentText = (TextView) convertView.findViewById(R.id.txt_subject_name);
                    } else { // STYLE_MUTI_COLUMN
                        convertView = LayoutInflater.from(mContext)
                                .inflate(R.layout.composition_muti_pop, parent, false);
                        viewHolder.mContentText = (TextView) convertView
                                .findViewById(R.id.composition_pop_muti_text);
                    }
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Both branches set the text colour and background on every bind, because a
                // recycled row keeps whatever its previous position set. An index outside the
                // array, such as -1, matches no position, so no row is highlighted.
                if (position == mCurrentIndex) {
                    if (mStyle == STYLE_SINGLE_COLUMN) {
                        viewHolder.mContentText.setTextColor(0xffffffff);
                        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.video_green));
                    } else if (mStyle == STYLE_MUTI_COLUMN) {
                        viewHolder.mContentText.setTextColor(0xffffffff);
                        convertView.setBackgroundResource(R.drawable.studynavigate_blue_round_fill_rectangle_bg);
                    }
                } else {
                    if (mStyle == STYLE_SINGLE_COLUMN) {
                        viewHolder.mContentText.setTextColor(mContext.getResources()
                                .getColor(R.color.video_lesson_text_color));
                        convertView.setBackgroundColor(0xffffffff);
                    } else if (mStyle == STYLE_MUTI_COLUMN) {
                        viewHolder.mContentText.setTextColor(Color.parseColor("#999999"));
                        convertView.setBackgroundResource(R.drawable.btn_choice_subject_selector);
                    }
                }
                viewHolder.mContentText.setText(getItem(position));
                ImageView spiltView = (ImageView) convertView.findViewById(R.id.txt_subject_divider);
                // Only layouts with this id have a divider. It is reset to hidden first because a
                // recycled row may carry either state, then shown for every row but the last.
                // Example: with 5 items, positions 0 to 3 show it and position 4 hides it.
                if (spiltView != null) {
                    spiltView.setVisibility(View.GONE);
                    if (position != this.getCount() - 1) {
                        spiltView.setVisibility(View.VISIBLE);
                    }
                }
            }
            return convertView;
        }

        /**
         * Keeps the caller's array itself and triggers a redraw, so the highlight follows the new
         * index.
         */
        public void setContentList(String[] contentList, int currentIndex) {
            mContentList = contentList;
            mCurrentIndex = currentIndex;
            notifyDataSetChanged();
        }
    }
}
