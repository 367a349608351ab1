/*
 * Feeds feedback tags to a flow-tag layout, each item a newly inflated TextView showing the tag
 * name and sized so four fit across the screen. The adapter owns its data list; callers append
 * with onlyAddAll or replace with clearAndAddAll, and both notify. isSelectedPosition reports each
 * tag's own selected flag.
 */
package com.iflytek.elpmobile.framework.ui.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.study.view.flowtag.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTagAdapter extends BaseAdapter implements OnInitSelectedPosition{

	private final Context mContext;
	private final List<CommonTopic.TopicFeedback> mDataList;

	public FeedbackTagAdapter(Context context) {
		super();
		this.mContext = context;
		this.mDataList = new ArrayList<CommonTopic.TopicFeedback>();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No view reuse: every call inflates a new item.
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.feedback_tag_item, null);
		TextView tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
		//单行显示4个标签
		int itemWidth = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - mContext.getResources().getDimension(R.dimen.px53))/4f);
		// Each tag gets a quarter of the screen width less the px53 dimension, then less its right
		// margin; e.g. with a 1080 px screen, the dimension at 40 px and a 10 px margin, (1080 -
		// 40) / 4 = 260 and the tag is 250 px wide.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_tag.getLayoutParams();
		params.width = itemWidth - params.rightMargin;
		tv_tag.setLayoutParams(params);

		CommonTopic.TopicFeedback tag = mDataList.get(position);
		tv_tag.setText(tag.getName());
		return itemView;
	}

	public void onlyAddAll(List<CommonTopic.TopicFeedback> datas){
		// addAll copies the elements into the adapter's own list; a null list throws.
		mDataList.addAll(datas);
		notifyDataSetChanged();
	}

	public void clearAndAddAll(List<CommonTopic.TopicFeedback> datas){
		this.mDataList.clear();
		// Clearing first turns the append into a replace.
		onlyAddAll(datas);
	}

	@Override
	public boolean isSelectedPosition(int position) {
		// Reads the selection straight from the model item at that position.
		return ((CommonTopic.TopicFeedback)getItem(position)).isIsSelected();

	}
}
