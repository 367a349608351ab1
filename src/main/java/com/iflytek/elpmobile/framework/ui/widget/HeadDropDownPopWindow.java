/*
 * Drops a full-size popup below an anchor view, listing string values with the current value
 * highlighted. Callers feed the values through setDataList, which builds the list adapter, then
 * call show with the current value, which scrolls to it. Picking a different row reports its
 * position to the listener and closes the popup. The adapter, the selection index and the
 * highlight all read the shared mDataList and mCurrentData fields, so setDataList must be called
 * with a non-empty list before the first show.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 在当前界面头部向下弹出下拉框
 *
 */
public class HeadDropDownPopWindow<T extends HeadDropDownPopWindow.IPopValue> implements
        AdapterView.OnItemClickListener {

    /**
     * Supplies the text shown and matched for each item. Matching is by string equality, so items
     * with equal text count as the same item.
     */
    public static interface IPopValue {
        public String getPopValue();
    }

    /** 下拉项点击回调接口 */
    public static interface OnHeadDropDownPopWindowListener {
        public void onHeadDropDownItemClick(int position);
    }

    /**
     * Row appearance. textSize goes to TextView.setTextSize, so it is in scaled pixels;
     * paddingLeft is in pixels and is 0 in every preset.
     */
    public static class Style {

        public int textColor;
        public int textSize;
        public int gravity;
        public int backgroundColor;
        public int paddingLeft;

        /**
         * Presets for normal and selected rows in day and night variants; they differ only in
         * colours.
         */
        public static Style getDefaultStyle() {
            Style style = new Style();
            style.textColor = Color.parseColor("#666666");
            style.textSize = 14;
            style.gravity = Gravity.CENTER;
            style.backgroundColor = Color.parseColor("#f6f6f6");
            return style;
        }

        public static Style getNightDefaultStyle() {
            Style style = new Style();
            style.textColor = Color.parseColor("#999999");
            style.textSize = 14;
            style.gravity = Gravity.CENTER;
            style.backgroundColor = Color.parseColor("#222222");
            return style;
        }

        public static Style getDefaultSelectedStyle() {
            Style style = new Style();
            style.textColor = Color.WHITE;
            style.textSize = 14;
            style.gravity = Gravity.CENTER;
            style.backgroundColor = Color.parseColor("#06c1ae");
            return style;
        }

        public static Style getDefaultNightSelectedStyle() {
            Style style = new Style();
            style.textColor = Color.WHITE;
            style.textSize = 14;
            style.gravity = Gravity.CENTER;
            style.backgroundColor = Color.parseColor("#8006c1ae");
            return style;
        }
    }

    private PopupWindow mWindow = null;
    private View mParent;
    private Context mContext;
    private ViewGroup mView;
    private ListView mListView;
    private List<String> mDataList = new ArrayList<String>();
    private OnHeadDropDownPopWindowListener mListener;
    /**
     * Position of the row treated as current; clicking that row again just closes the popup.
     */
    private int mCurrIndex = 0;
    private Style mNorStyle = Style.getDefaultStyle();
    private Style mSelectedStyle = Style.getDefaultSelectedStyle();
    /**
     * Value highlighted in the list and searched for when showing.
     */
    private String mCurrentData;

    public HeadDropDownPopWindow(Context context, View view) {
        mContext = context;
        mParent = view;
        initPopWindow();
    }

    private void initPopWindow() {
        // Full width and height with outside touches enabled; it is focusable so the popup
        // receives key events.
        mWindow = new PopupWindow(mContext);
        mView = (ViewGroup)View.inflate(mContext, R.layout.head_drop_down_pop_window, null);
        mWindow.setContentView(mView);
        mWindow.setBackgroundDrawable(mView.getResources().getDrawable(
                R.color.video_play_control_and_changegrade_bg));
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setAnimationStyle(R.style.sel_popupwindow_animation);
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);

        // 点击弹窗内容区域关闭
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Converts each item to its pop value. currentV must be non-null because its value is read
     * directly.
     */
    public void setDataList(List<T> list, IPopValue currentV) {
        List<String> tmpList = new ArrayList<String>();
        for (T t : list) {
            tmpList.add(t.getPopValue());
        }
        setDataList(tmpList, currentV.getPopValue());
    }

    /**
     * Keeps the given list by reference rather than copying it, then rebuilds the adapter.
     */
    public void setDataList(List<String> list, String currentV) {
        this.mCurrentData = currentV;
        this.mDataList = list;
        initListView();
    }

    private DropDownListAdapter mAdapter;

    private void initListView() {
        // A non-empty list gets a fresh adapter scrolled to the current value. An empty list only
        // refreshes an existing adapter, which then shows no rows. With no earlier adapter, an
        // empty list leaves mAdapter null, and show would then fail.
        if (mDataList.size() > 0) {
            mListView = (ListView)mView.findViewById(R.id.list_view);
            mListView.setOnItemClickListener(this);
            mAdapter = new DropDownListAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setSelection(mAdapter.getSelectPostion());
        } else if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void show(IPopValue currentV) {
        show(currentV.getPopValue());
    }

    /**
     * Does nothing while already showing. The y offset of -12 pixels pulls the popup up over the
     * anchor's bottom edge. mCurrIndex is recomputed from the new value, so a value not in the
     * list maps to row 0.
     */
    public void show(String currentV) {
        this.mCurrentData = currentV;
        if (mWindow != null && !mWindow.isShowing()) {
            mWindow.showAsDropDown(mParent, 0, -12);
            mCurrIndex = mAdapter.getSelectPostion();
            mListView.setSelection(mCurrIndex);
        }
    }

    public void setHeadDropDownPopWindowListener(OnHeadDropDownPopWindowListener listener) {
        this.mListener = listener;
    }

    public void close() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    private class ViewHolder {

        TextView txtName;
    }

    private class DropDownListAdapter extends BaseAdapter {

        /**
         * Holder of the row being bound; it is reassigned in every getView call and read right
         * after by setViewContext.
         */
        private ViewHolder mHolder;

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public String getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; clicks are handled by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its holder when one is given.
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.head_drop_down_list_item,
                        parent, false);
                mHolder = new ViewHolder();
                mHolder.txtName = (TextView)view
                        .findViewById(R.id.head_drop_down_list_item_text);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder)convertView.getTag();
            }
            setViewContext(position);
            return view;
        }

        /**
         * Example: with rows "A" and "B" and current value "B", row 1 gets the selected style and
         * row 0 the normal one.
         */
        private void setViewContext(int position) {
            TextView textView = mHolder.txtName;
            String data = getItem(position);
            textView.setText(data);
            Style style;
            if (TextUtils.equals(mCurrentData, data)) {
                style = mSelectedStyle;
            } else {
                style = mNorStyle;
            }
            textView.setBackgroundColor(style.backgroundColor);
            textView.setTextColor(style.textColor);
            textView.setTextSize(style.textSize);
            textView.setGravity(style.gravity);
            textView.setPadding(style.paddingLeft, 0, 0, 0);
        }

        /**
         * Returns the first row equal to mCurrentData, logging each comparison. No match, or an
         * empty list, gives 0.
         */
        public int getSelectPostion() {
            for (int i = 0; i < mDataList.size(); i++) {
                Logger.d("HeadDropDownPopWindow", "getSelectPostion value = " + mDataList.get(i)
                        + " mCurrentData = " + mCurrentData);
                if (TextUtils.equals(mDataList.get(i), mCurrentData)) {
                    return i;
                }
            }
            return 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking the current row again just closes. A new row updates mCurrIndex, but the popup
        // closes only when a listener is set.
        if (mCurrIndex == position) {
            close();
        } else {
            mCurrIndex = position;
            if (mListener != null) {
                mListener.onHeadDropDownItemClick(mCurrIndex);
                close();
            }
        }
    }

    /**
     * New styles apply when rows are next bound; the list is not refreshed here.
     */
    public void setNorStyle(Style norStyle) {
        this.mNorStyle = norStyle;
    }

    public void setSelectedStyle(Style selectedStyle) {
        this.mSelectedStyle = selectedStyle;
    }
}
