/*
 * Looks up the four child views of one function row once and tags the row with itself.
 * MyInfoFunAdapter reuses these lookups when rows are recycled, and fills only the icon and the
 * name.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;

public class MyInfoFunHolder {
    public ImageView mIvFunIcon;
    public TextView mTvFunName;
    public ImageView mIvFunSelect;
    public LinearLayout mLlContentLine;
    public MyInfoFunHolder(View itemView){
        mIvFunIcon = itemView.findViewById(R.id.iv_fun_icon);
        mTvFunName = itemView.findViewById(R.id.tv_fun_name);
        mIvFunSelect = itemView.findViewById(R.id.iv_fun_select);
        mLlContentLine = itemView.findViewById(R.id.ll_content_line);
        itemView.setTag(this);
    }
}
