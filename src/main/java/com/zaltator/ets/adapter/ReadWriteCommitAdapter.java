/*
 * Renders one row per question part, each with the part name, its total score and a grid of
 * numbered cells marked only as answered or unanswered. Each row's first WorkQuestionBean supplies
 * the part-level fields. initView flattens all beans' info into cells, using sub-questions in
 * place of their parent, and binds a new inner grid adapter. Cell taps forward the cell's ids to
 * the outer OnAnswerClickListener whenever one is set, with no answer-publication check.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnAnswerClickListener;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.request.homework.struct.WorkQuestionBean;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @package com.zaltator.ets.adapter
 */
public class ReadWriteCommitAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * One element per row; every inner list must be non-empty, because initView reads its element
	 * 0.
	 */
	private List<List<WorkQuestionBean>> mData;
	private OnAnswerClickListener mOnAnswerClickListener;

	public ReadWriteCommitAdapter(Context context,
			List<List<WorkQuestionBean>> data) {
		this.mContext = context;
		this.mData = data;

	}

	@Override
	public int getCount() {
		// A null list gives an empty list rather than an exception.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommitHolder holder;
		View rootView = convertView;
		// Tagging a new row with its holder lets recycled views skip the findViewById lookups.
		if (convertView == null) {
			rootView = UIUtils
					.getView(R.layout.item_readwrite_commit_select_grid);
			holder = new CommitHolder(rootView);
			rootView.setTag(holder);
		} else {
			holder = (CommitHolder) rootView.getTag();
		}
		initView(position, holder);
		return rootView;
	}

	public void initView(int position, CommitHolder holder) {
		List<WorkQuestionBean> contentData = mData.get(position);
		// Name, total score and start index come only from this first bean; an empty inner list
		// throws here.
		WorkQuestionBean commitBean = contentData.get(0);
		holder.mPartTitle.setText(commitBean.getCombinationName());
		String totalPoint = StringUtils.removeLastZero(
				"" + commitBean.getCombinationTotalPoint(), 2) + "分";
		holder.mPartScore.setText(totalPoint);

		List<WorkInfoBean> gridData = new ArrayList<WorkInfoBean>();
		// Example: info beans A with 2 sub-questions and B with none yield the cells A1, A2, B;
		// each sub-question list must be non-null.
		for (WorkQuestionBean questionData : contentData) {
			List<WorkInfoBean> examData = questionData.getInfo();
			for (WorkInfoBean examBean : examData) {
				List<WorkInfoBean> subQuestionData = examBean
						.getSub_question_info();
				if (subQuestionData.size() > 0) {
					gridData.addAll(subQuestionData);
				} else {
					gridData.add(examBean);
				}

			}
		}
		// A new grid adapter is built on every bind, recycled rows included.
		MyGridAdapter adapter = new MyGridAdapter(gridData);
		adapter.setmCurrentStart(commitBean.getCurStartIndex());
		holder.mGridView.setAdapter(adapter);

	}

	public class CommitHolder {
		public TextView mPartTitle;
		public TextView mPartScore;
		public CustomGridView mGridView;

		public CommitHolder(View rootView) {
			mPartTitle = (TextView) rootView.findViewById(R.id.tv_parttitle);
			mPartScore = (TextView) rootView.findViewById(R.id.tv_partscore);
			mGridView = (CustomGridView) rootView.findViewById(R.id.customgrid);
		}
	}

	private class MyGridAdapter extends BaseAdapter {
		/**
		 * Added to each position so numbering continues across parts; a start of 3 makes position
		 * 0 show "4".
		 */
		private int mCurrentStart;

		public void setmCurrentStart(int mCurrentStart) {
			this.mCurrentStart = mCurrentStart;
		}

		private List<WorkInfoBean> mGridData;

		public MyGridAdapter(List<WorkInfoBean> data) {
			this.mGridData = data;
		}

		@Override
		public int getCount() {
			return mGridData == null ? 0 : mGridData.size();

		}

		@Override
		public Object getItem(int position) {
			return mGridData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyGridHolder holder;
			View rootView = convertView;
			if (convertView == null) {
				rootView = UIUtils
						.getViewByLayoutId(R.layout.item_readwrite_commit_select_grid_item);
				holder = new MyGridHolder(rootView);
				rootView.setTag(holder);
			} else {
				holder = (MyGridHolder) rootView.getTag();
			}
			initGridView(position, holder);
			return rootView;
		}

		public void initGridView(int position, MyGridHolder holder) {
			final WorkInfoBean itemData = mGridData.get(position);
			int statusId;
			// Only the presence of an answer is shown; scores are never read here.
			if (StringUtils.strEmpty(itemData.getExamAnswer())) {
				statusId = R.drawable.selector_readwrite_answerstatus_no_bg;
			} else {
				statusId = R.drawable.selector_readwrite_answerstatus_yes_bg;
			}
			holder.mTvNumStatus.setImageResource(statusId);
			holder.mTvNumText.setText(mCurrentStart + position + 1 + "");

			// The listener is looked up at tap time, so one set after binding still receives taps.
			holder.mTvNumStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnAnswerClickListener != null) {
						mOnAnswerClickListener.onClickPosition(
								itemData.getmCombinationId(),
								itemData.getmQuestionId(),
								itemData.getOrder());
					}
				}
			});
		}
	}

	private class MyGridHolder {
		private ImageView mTvNumStatus;
		private TextView mTvNumText;

		public MyGridHolder(View rootView) {
			mTvNumStatus = (ImageView) rootView
					.findViewById(R.id.tv_num_status);
			mTvNumText = (TextView) rootView.findViewById(R.id.tv_num_text);
		}
	}

	/**
	 * Stored for every inner grid adapter; a null value makes cell taps do nothing.
	 */
	public void setOnAnswerClickListener(
			OnAnswerClickListener onAnswerClickListener) {
		this.mOnAnswerClickListener = onAnswerClickListener;
	}
}
