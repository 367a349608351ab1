/*
 * Lists knowledge-map sections, each row showing the section name between top and bottom divider
 * lines, with the section's courses stacked inside the row as sub-rows. setCourseInfo swaps in the
 * list and notifies; getView binds through setViewContext, which picks the dividers from the row's
 * position and then rebuilds the sub-rows by taking every view from a
 * KnowledgeMapSubSectionListAdapter. getCount returns 0 whenever ListUtils.isEmpty reports the
 * list empty, so no rows are requested then.
 */
package com.iflytek.elpmobile.framework.ui.study.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.study.model.CourseInfo;
import com.iflytek.elpmobile.framework.utils.ListUtils;

import java.util.ArrayList;

public class KnowledgeMapSectionListAdapter extends BaseAdapter {
	
	/**
	 * Which divider lines a row shows: first, middle, last or sole row.
	 */
	private enum DividerLineType{ 
		top, center, bottom, one
	}
	
	private ArrayList<CourseInfo> mList;
	private Context mContext;
	private LayoutInflater inflater;
	
	public KnowledgeMapSectionListAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setCourseInfo(ArrayList<CourseInfo> courseInfos){
		// Keeps the caller's list reference, so later changes to it show after the next notify.
		mList = courseInfos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return ListUtils.isEmpty(mList)? 0:mList.size();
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
			convertView = inflater.inflate(R.layout.assignment_adapter_section_list_item, null);
			
			holder.txtSection = (TextView)convertView.findViewById(R.id.txt_section);
			holder.imgTopLine = convertView.findViewById(R.id.img_top_line);
			holder.imgBottomLine = convertView.findViewById(R.id.img_bottom_line);
			holder.layoutSection = (LinearLayout)convertView.findViewById(R.id.layout_section);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		setViewContext(position, holder);
		
		return convertView;
	}
	
	private void setViewContext(int position, ViewHolder holder){
		
		holder.txtSection.setText(mList.get(position).getName());
		// Example with three sections: position 0 gets top, 1 center, 2 bottom; a single section
		// gets one.
		if(getCount() == 1){
			setDividerLine(holder, DividerLineType.one);
		}else{	
			if(position == 0){
				setDividerLine(holder,  DividerLineType.top);
			}else if(position == getCount() - 1 ){
				setDividerLine(holder,  DividerLineType.bottom);
			}else{
				setDividerLine(holder,  DividerLineType.center);
			}
		}
		
		addSubSection(position, holder);
	}
	
	private void addSubSection(int position, ViewHolder holder){
		// Clears sub-rows left from a recycled row, also when the new section has no courses.
		holder.layoutSection.removeAllViews();
		if(!ListUtils.isEmpty(mList.get(position).getCourses())){
			KnowledgeMapSubSectionListAdapter sectionListAdapter = new KnowledgeMapSubSectionListAdapter(mContext, mList.get(position).getCourses());
			for(int i = 0; i < sectionListAdapter.getCount(); i++){
				// Passing a null convertView makes the sub adapter inflate a new view for each
				// course, which is added straight into this row rather than shown in a nested
				// list.
				View v = sectionListAdapter.getView(i, null, null);
				holder.layoutSection.addView(v);
			}
		}
	}
	/**
	 * The top line is made INVISIBLE, keeping its space, while the bottom line is made GONE,
	 * removing its space; so the first row keeps the gap above it but draws no line, and the last
	 * row closes up below.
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
		private LinearLayout layoutSection;
	}

}
