/*
 * Lists function entries for the personal-info page, one recycled row per bean. Each bean's image
 * resource id and title are bound through the row's holder, and the item id is simply the
 * position. The holder's other two views are left untouched here.
 */
package com.zaltator.ets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.MyInfoFunHolder;
import com.zaltator.ets.model.bean.MyInfoItemFunBean;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

public class MyInfoFunAdapter extends BaseAdapter {
    private List<MyInfoItemFunBean> mMyInfoItemFunBeanList;

    public MyInfoFunAdapter(List<MyInfoItemFunBean> myInfoItemFunBeanList){
        this.mMyInfoItemFunBeanList = myInfoItemFunBeanList;
    }
    @Override
    public int getCount() {
        return mMyInfoItemFunBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMyInfoItemFunBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is a local variable. For a recycled row it is found again from the view tag,
        // which the holder's constructor set.
        MyInfoFunHolder holder;
        if(convertView==null){
            //未创建过视图
            convertView = UIUtils.getViewByLayoutId(R.layout.item_my_info);
            holder = new MyInfoFunHolder(convertView);
        }else{
            holder = (MyInfoFunHolder) convertView.getTag();
        }
        //更新每个item
        MyInfoItemFunBean funBean = mMyInfoItemFunBeanList.get(position);
        // Both fields are rewritten on every bind, since a recycled row still shows the previous
        // entry's icon and title.
        holder.mIvFunIcon.setImageResource(funBean.getmImgId());
        holder.mTvFunName.setText(funBean.getmFunTitle());
        return convertView;
    }
}
