/*
 * Lists the courses of one section, each row showing the course name between top and bottom
 * divider lines chosen by the row's place in the list. The list is fixed in the constructor.
 * KnowledgeMapSectionListAdapter builds one of these per section and calls getView with a null
 * convertView for every course, so rows are inflated fresh there, while the usual holder reuse
 * applies when a convertView is passed.
 */
package com.iflytek.elpmobile.framework.ui.study.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.study.model.CourseInfo;
import com.iflytek.elpmobile.framework.utils.ListUtils;

import java.util.ArrayList;

public class KnowledgeMapSubSectionListAdapter extends BaseAdapter {

	private enum DividerLineType {top, center, bottom, one}
	
	private ArrayList<CourseInfo> mList;
	private Context mContext;
	private LayoutInflater inflater;
	
	
	public KnowledgeMapSubSectionListAdapter(Context mContext, ArrayList<CourseInfo> mList) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		// Stored as given; getCount treats it as empty whenever ListUtils.isEmpty reports so.
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return ListUtils.isEmpty(mList) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.assignment_adapter_sub_section_list_item, null);
			
			holder.txtSection = (TextView)convertView.findViewById(R.id.txt_sub_section);
			holder.imgTopLine = convertView.findViewById(R.id.img_top_line);
			holder.imgBottomLine = convertView.findViewById(R.id.img_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		setViewContext(position, holder);
		return convertView;
	}
	
	private void setViewContext(int position, ViewHolder holder){
		
		holder.txtSection.setText(mList.get(position).getName());
		
		// Read once so all position checks use the same count; e.g. four courses give top, center,
		// center, bottom.
		int count = getCount();
		
		if(count == 1){
			setDividerLine(holder, DividerLineType.one);
		}else{	
			if(position == 0){
				setDividerLine(holder,  DividerLineType.top);
			}else if(position == count - 1 ){
				setDividerLine(holder,  DividerLineType.bottom);
			}else{
				setDividerLine(holder,  DividerLineType.center);
			}
		}
	}
	
	/**
	 * Same mapping as the section list: the first row hides its top line but keeps its space, the
	 * last row removes its bottom line and its space, a sole row does both, and middle rows show
	 * both.
	 */
	private void setDividerLine(ViewHolder holder,  DividerLineType dividerLineType){
		if(dividerLineType == DividerLineType.top){
			holder.imgTopLine.setVisibility(View.INVISIBLE);
			holder.imgBottomLine.setVisibility(View.VISIBLE);
		}else if(dividerLineType == DividerLineType.center){
			holder.imgTopLine.setVisibility(View.VISIBLE);
			holder.imgBottomLine.setVisibility(View.VISIBLE);
		}else if(dividerLineType == DividerLineType.bottom){
			holder.imgTopLine.setVisibility(View.VISIBLE);
			holder.imgBottomLine.setVisibility(View.GONE);
		}else if (dividerLineType == DividerLineType.one){
			holder.imgTopLine.setVisibility(View.INVISIBLE);
			holder.imgBottomLine.setVisibility(View.GONE);
		}
	}
	
	private static class ViewHolder{
		private TextView txtSection;
		private View imgTopLine;
		private View imgBottomLine;
	}
	
	
}
