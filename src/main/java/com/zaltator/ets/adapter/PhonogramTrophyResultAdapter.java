/*
 * Mixes two row types by mType: header rows that show a group name and question rows that show a
 * title, a star ring or a not-practised label. A question's title comes from the view helper's
 * question content, then the bean's value, then its name. A tap on a question row passes its
 * position, section indices and type to the listener. setData only swaps the list; the rows change
 * when the caller calls notifyDataSetChanged.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.MyPhonogramTrophyResultHolder;
import com.zaltator.ets.model.bean.ChildPaperJsonBean;
import com.zaltator.ets.model.bean.PhonogramTrophyResultBean;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

/**
 * 音标奖杯页的结果列表：分组标题行（音标与技能）后面跟着该组各题的行（题目内容、星级、
 * 是否练过）。点一道题回调它的位置与所在大题、小题。
 */
public class PhonogramTrophyResultAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_PARENT = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private Context mContext;
    private List<PhonogramTrophyResultBean> mData;
    private PhonogramTrophyViewHelper mViewHelper;
    private OnMyDetailItemClickListener mOnMyDetailItemClickListener;

    public PhonogramTrophyResultAdapter(Context context, List<PhonogramTrophyResultBean> data,
                                        PhonogramTrophyViewHelper viewHelper) {
        mContext = context;
        mData = data;
        mViewHelper = viewHelper;
    }

    public void setData(List<PhonogramTrophyResultBean> data) {
        mData = data;
    }

    public void setmOnMyDetailItemClickListener(OnMyDetailItemClickListener listener) {
        mOnMyDetailItemClickListener = listener;
    }

    @Override
    public int getCount() {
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
    public int getViewTypeCount() {
        // Two types make the ListView hand back only views of the same layout, so the cast to the
        // holder always matches the row's kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any mType other than NODE_WAS_PARENT_NAME_TYPE is treated as a question row.
        return mData.get(position).mType == PhonogramTrophyResultBean.NODE_WAS_PARENT_NAME_TYPE
                ? VIEW_TYPE_PARENT : VIEW_TYPE_ITEM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhonogramTrophyResultBean bean = mData.get(position);
        boolean isParent = getItemViewType(position) == VIEW_TYPE_PARENT;
        MyPhonogramTrophyResultHolder holder;
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(isParent ? R.layout.item_phonogram_trophy_parent
                    : R.layout.item_phonogram_trophy_result);
            holder = new MyPhonogramTrophyResultHolder(convertView);
        } else {
            // A recycled view gives back the holder stored as its default tag.
            holder = (MyPhonogramTrophyResultHolder) convertView.getTag();
        }

        if (isParent) {
            holder.mTvParentTitle.setText(bean.mName);
            // Header rows get no click action.
            convertView.setOnClickListener(null);
            return convertView;
        }

        // Each empty step falls through to the next source. An empty helper value uses mValue, and
        // an empty mValue uses mName.
        String title = null;
        if (mViewHelper != null) {
            ChildPaperJsonBean jsonBean = mViewHelper.getChildPaperJsonBean(bean.mSectionIndex, bean.mSectionItemIndex);
            if (jsonBean != null) {
                title = jsonBean.getValue();
            }
        }
        if (StringUtils.strEmpty(title)) {
            title = StringUtils.strEmpty(bean.mValue) ? bean.mName : bean.mValue;
        }
        holder.mTvTitle.setText(title);
        // A practised question shows mCurrScore of mMaxScore on the ring; otherwise the label
        // shows "未练习".
        if (bean.wasExcise) {
            holder.mRbvScoreProg.setVisibility(View.VISIBLE);
            holder.mRbvScoreProg.setProg(bean.mMaxScore, bean.mCurrScore);
            holder.mTvStatus.setVisibility(View.GONE);
        } else {
            holder.mRbvScoreProg.setVisibility(View.GONE);
            holder.mTvStatus.setVisibility(View.VISIBLE);
            holder.mTvStatus.setText("未练习");
        }
        // A new listener on each bind holds this row's position and bean, so a recycled row
        // reports the question it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMyDetailItemClickListener != null) {
                    mOnMyDetailItemClickListener.onDetailItemClick(position, bean.mSectionIndex,
                            bean.mSectionItemIndex, bean.mType);
                }
            }
        });
        return convertView;
    }

    /**
     * Gives the content of a question of the paper.
     */
    public interface PhonogramTrophyViewHelper {
        /**
         * The indices are the bean's mSectionIndex and mSectionItemIndex; returning null falls
         * back to the bean's own text.
         */
        ChildPaperJsonBean getChildPaperJsonBean(int sectionIndex, int sectionItemIndex);
    }

    public interface OnMyDetailItemClickListener {
        /**
         * Receives the list position, the two section indices and the bean's mType.
         */
        void onDetailItemClick(int position, int sectionIndex, int sectionItemIndex, int type);
    }
}
