/*
 * Lays out a list of units, each a list of lesson cards, as rows of three cards, showing for each
 * unit its lock state, title and averaged progress or score. getView maps a row to up to three
 * unit indexes (row*3, row*3+1, row*3+2). It binds each one through initCard and wires each to
 * examCardItemClick, which opens the purchase dialog for a locked unit or starts the unit's lesson
 * list. The inner holder class builds one holder per card slot and tags that slot's root view with
 * it, so recycled rows can recover it. Card size is computed once in the constructor from the
 * display width.
 */
package com.zaltator.ets.adapter;

import java.util.ArrayList;
import com.zaltator.ets.request.resource.SetMockBean;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.holder.SubjectCardHolder;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.request.resource.ResourceDetailResScoreBean;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatSelectUnitAct;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleProgressView;
import com.zaltator.ets.widget.RatingbarView;

import java.util.List;

public class BookRepeatCardAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<MockExamItemCardBean>> mData;
    /**
     * Offset into main_card_bgs that depends on the row, recomputed on each getView call.
     */
    private int main_card_bg_index = 0;
    /**
     * Row count captured once at construction by getCount(). Together with item_count it decides
     * how many cards the last row shows. Both are snapshots of mData's size at construction, not
     * of later changes to the list.
     */
    private int list_item_count = 0;
    private int item_count = 0;
    /**
     * Five entries, so an offset of 0..2 plus a slot of 0..2 stays in range. The last two repeat
     * the first two, so the backgrounds rotate per row: row 0 uses bg0, bg1, bg2; row 1 uses bg1,
     * bg2, bg0; row 2 uses bg2, bg0, bg1.
     */
    private int[] main_card_bgs = {R.mipmap.main_card_bg0, R.mipmap.main_card_bg1,
            R.mipmap.main_card_bg2, R.mipmap.main_card_bg0, R.mipmap.main_card_bg1};
    private int card_width = 0;
    private int card_height = 0;
    private boolean isTestEcard;
    private boolean isExpiredEcard;
    private String mExamType = "";

    /**
     * mData must be assigned before getCount() runs, because list_item_count is read from it.
     */
    public BookRepeatCardAdapter(Context context, List<List<MockExamItemCardBean>> data) {
        mContext = context;
        mData = data;
        list_item_count = getCount();
        item_count = null == mData ? 0 : mData.size();
        // three cards per row
        card_width = (DisplayUtils.getDisplayWidth() - DisplayUtils.dp2Px(27)) / 3;
        // Cards are portrait, five quarters as tall as wide, using integer arithmetic: a card 333
        // px wide gets (333*5)/4 = 416 px of height.
        card_height = (card_width * 5) / 4;
    }

    public void setTestEcard(boolean testEcard) {
        isTestEcard = testEcard;
    }

    public void setExpiredEcard(boolean expiredEcard) {
        isExpiredEcard = expiredEcard;
    }

    public void setmExamType(String mExamType) {
        this.mExamType = mExamType;
    }

    @Override
    public int getCount() {
        // Rounds the unit count up to whole rows of three: 7 units give 7/3 + 1 = 3 rows, and 6
        // units give exactly 2.
        return mData == null ? 0 : mData.size() / 3 + (mData.size() % 3 != 0 ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View item_0, item_1, item_2;
        final SubjectCardHolderByTag holder_0, holder_1, holder_2;
        // A new row inflates the three-card layout and builds one holder per slot. The holder
        // constructor tags each slot root with itself, which is what the else branch reads back.
        if (null == convertView) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_sync_practice3);
            item_0 = convertView.findViewById(R.id.fl_card_root);
            item_1 = convertView.findViewById(R.id.fl_card_root1);
            item_2 = convertView.findViewById(R.id.fl_card_root2);

            holder_0 = new SubjectCardHolderByTag(item_0, 0);
            holder_1 = new SubjectCardHolderByTag(item_1, 1);
            holder_2 = new SubjectCardHolderByTag(item_2, 2);
        } else {
            item_0 = convertView.findViewById(R.id.fl_card_root);
            item_1 = convertView.findViewById(R.id.fl_card_root1);
            item_2 = convertView.findViewById(R.id.fl_card_root2);
            holder_0 = (SubjectCardHolderByTag) item_0.getTag();
            holder_1 = (SubjectCardHolderByTag) item_1.getTag();
            holder_2 = (SubjectCardHolderByTag) item_2.getTag();
        }
        // Hide all three slots first, so a recycled row that once held three cards does not keep
        // showing stale cards in slots this row leaves empty.
        item_0.setVisibility(View.INVISIBLE);
        item_1.setVisibility(View.INVISIBLE);
        item_2.setVisibility(View.INVISIBLE);

        main_card_bg_index = position % 3;
        item_0.setBackgroundResource(main_card_bgs[main_card_bg_index]);
        item_1.setBackgroundResource(main_card_bgs[main_card_bg_index + 1]);
        item_2.setBackgroundResource(main_card_bgs[main_card_bg_index + 2]);
        // Highest visible slot index. It is 2 for full rows; on the last row it becomes
        // (item_count - 1) % 3, so 7 units give 0 (one card) and 6 units give 2 (three cards).
        int item_index = 2;
        if (position >= (list_item_count - 1)) {
            item_index = (item_count - 1) % 3;
        }
        if (item_index >= 0) {
            // Units are laid out row by row, so slot k of row position holds unit position*3 + k.
            initCard(position * 3, holder_0);
            item_0.setVisibility(View.VISIBLE);
            item_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examCardItemClick(v, position * 3);
                }
            });
        }
        if (item_index >= 1) {
            initCard(position * 3 + 1, holder_1);
            item_1.setVisibility(View.VISIBLE);
            item_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examCardItemClick(v, position * 3 + 1);
                }
            });
        }
        if (item_index >= 2) {
            initCard(position * 3 + 2, holder_2);
            item_2.setVisibility(View.VISIBLE);
            item_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examCardItemClick(v, position * 3 + 2);
                }
            });
        }
        // Sizes are written into the slots' existing layout params, and are skipped when the
        // display width left no positive size.
        if (card_width > 0 && card_height > 0) {
            item_0.getLayoutParams().width = card_width;
            item_0.getLayoutParams().height = card_height;
            item_1.getLayoutParams().width = card_width;
            item_1.getLayoutParams().height = card_height;
            item_2.getLayoutParams().width = card_width;
            item_2.getLayoutParams().height = card_height;
        }
        return convertView;
    }

    /**
     * An out-of-range index or an empty unit returns early and leaves the holder untouched, so its
     * views keep whatever an earlier bind set.
     */
    public void initCard(int position, SubjectCardHolder holder) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        List<MockExamItemCardBean> mockExamItemCardBeen = mData.get(position);
        int practiceSize = mockExamItemCardBeen.size();
        if (0 == practiceSize) {
            return;
        }
        // The lock state and the title both come from the unit's first lesson.
        if (mockExamItemCardBeen.get(0).isLock()) {
            holder.mIvLock.setVisibility(View.VISIBLE);
        } else {
            holder.mIvLock.setVisibility(View.GONE);
        }
        holder.mTvTitle.setText(mockExamItemCardBeen.get(0).getUnit_name());

        // The download progress, percent text and icon are hidden on every card this adapter
        // binds.
        holder.mCpvDownload.setVisibility(View.GONE);
        holder.tv_download_progress.setVisibility(View.INVISIBLE);
        holder.mIvDownload.setVisibility(View.INVISIBLE);

        float mTotalScoreRate = 0;
        float mTotalSubjectRate = 0;
        int mAvgScoreRate = 0;
        int mAvgComplete = 0;
        // Sums the cached average score and completion over the unit's lessons. A lesson with no
        // cached score adds nothing but still counts in the divisor, so four lessons with
        // completions 100, 100 and two uncached average to 200/4 = 50.
        for (MockExamItemCardBean mockExamItemCardBean : mockExamItemCardBeen) {
            ResourceDetailResScoreBean scoreBean = ResourceDataCache.getInstance().getPaperScore(mockExamItemCardBean.getmId());
            if (null != scoreBean) {
                mTotalScoreRate = mTotalScoreRate + StringUtils.parseFloat(scoreBean.getAvg_point());
                mTotalSubjectRate = mTotalSubjectRate + StringUtils.parseFloat(scoreBean.getComplete());
            }
        }
        if (practiceSize > 0) {
            mAvgComplete = StringUtils.parseInt5(mTotalSubjectRate / practiceSize);
            mAvgScoreRate = StringUtils.parseInt5(mTotalScoreRate / practiceSize);
        }

        // A fully completed unit shows its averaged score with colour and background bands: below
        // 60 is red with card_bad_bg, 60 to 79 is orange with card_normal_bg, and 80 and above is
        // green with card_better_bg. A partly done unit shows its completion percent; any other
        // unit shows the not-practised text.
        if (mAvgComplete >= 100) {
            holder.mRbvScoreProg.setVisibility(View.VISIBLE);
            holder.mRbvScoreProg.setProg(100, mAvgScoreRate);
            holder.mTvSubjectProg.setText(mAvgScoreRate + "分");
            if (mAvgScoreRate < 60) {
                holder.mTvGetScore.setTextColor(0xffdc3e3e);
                holder.mFlCardView.setBackgroundResource(R.mipmap.card_bad_bg);
            } else if (mAvgScoreRate < 80) {
                holder.mTvGetScore.setTextColor(0xffe08927);
                holder.mFlCardView.setBackgroundResource(R.mipmap.card_normal_bg);
            } else {
                holder.mTvGetScore.setTextColor(0xff2ab75d);
                holder.mFlCardView.setBackgroundResource(R.mipmap.card_better_bg);
            }
        } else if (mAvgComplete > 0) {
            holder.mRbvScoreProg.setVisibility(View.GONE);
            holder.mTvSubjectProg.setText("已完成 " + mAvgComplete + "%");
        } else {
            holder.mRbvScoreProg.setVisibility(View.GONE);
            holder.mTvSubjectProg.setText("未练习");
        }
    }

    /**
     * Uses the same flat unit index as initCard and ignores an out-of-range or empty unit.
     */
    public void examCardItemClick(View v, int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        List<MockExamItemCardBean> mList = mData.get(position);
        if (0 == mList.size()) {
            return;
        }
        // The lock is read from the first lesson, matching what initCard displayed. The dialog's
        // first argument is 3 for a test ecard and 4 otherwise.
        if (mList.get(0).isLock()) {
            DialogUtils.showBuyEcardDialog(mContext, (isTestEcard ? 3 : 4), 4, EtsUtils.getResCurrId(), null, null);
        } else {
            Intent intent = new Intent(mContext, BookRepeatSelectUnitAct.class);
            // The unit's lessons as the sets the lesson list reads; it is titled by their unit.
            ArrayList<SetMockBean> unit = new ArrayList<>();
            for (MockExamItemCardBean card : mList) {
                unit.add(EtsUtils.toSetMockBean(card));
            }
            intent.putExtra("key_set_mock_bean_list", unit);
            // mContext must be an Activity here, because it is cast to one to call
            // startActivityForResult with request code 0.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((Activity) mContext).startActivityForResult(intent, 0);
        }
    }

    /**
     * Binds one of the three card slots of a row layout, each slot having its own set of view ids.
     * Tags 0 and 1 select the first two sets; any other value selects the third.
     */
    public class SubjectCardHolderByTag extends SubjectCardHolder {

        public SubjectCardHolderByTag(View rootView, int tag) {
            if (tag == 0) {
                subjectCardHolder0(rootView);
            } else if (tag == 1) {
                subjectCardHolder1(rootView);
            } else {
                subjectCardHolder2(rootView);
            }
        }

        public void subjectCardHolder0(View rootView) {
            mFlCardView = (FrameLayout) rootView;
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_exam_title);
            mCpvDownload = (CircleProgressView) rootView.findViewById(R.id.cpv_download_prog);
            mIvDownload = (ImageView) rootView.findViewById(R.id.iv_download_icon);
            mRbvScoreProg = (RatingbarView) rootView.findViewById(R.id.rbv_score_prog);
            mTvSubjectProg = (TextView) rootView.findViewById(R.id.tv_finshed_subject_prog);
            tv_download_progress = (TextView) rootView.findViewById(R.id.tv_download_progress);

            mFlCardStatu = (FrameLayout) rootView.findViewById(R.id.fl_card_statu1);
            mTvGetScore = (TextView) rootView.findViewById(R.id.tv_get_score1);
            mTvCardStatu = (TextView) rootView.findViewById(R.id.tv_card_statu1);
            mIvLock = (ImageView) rootView.findViewById(R.id.iv_lock1);

            // Storing the holder as the slot root's tag is what lets getView reuse it for recycled
            // rows.
            rootView.setTag(this);
        }

        public void subjectCardHolder1(View rootView) {
            mFlCardView = (FrameLayout) rootView;
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_exam_title1);
            mCpvDownload = (CircleProgressView) rootView.findViewById(R.id.cpv_download_prog1);
            mIvDownload = (ImageView) rootView.findViewById(R.id.iv_download_icon1);
            mRbvScoreProg = (RatingbarView) rootView.findViewById(R.id.rbv_score_prog1);
            mTvSubjectProg = (TextView) rootView.findViewById(R.id.tv_finshed_subject_prog1);
            tv_download_progress = (TextView) rootView.findViewById(R.id.tv_download_progress1);

            mFlCardStatu = (FrameLayout) rootView.findViewById(R.id.fl_card_statu2);
            mTvGetScore = (TextView) rootView.findViewById(R.id.tv_get_score2);
            mTvCardStatu = (TextView) rootView.findViewById(R.id.tv_card_statu2);
            mIvLock = (ImageView) rootView.findViewById(R.id.iv_lock2);

            rootView.setTag(this);
        }

        public void subjectCardHolder2(View rootView) {
            mFlCardView = (FrameLayout) rootView;
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_exam_title2);
            mCpvDownload = (CircleProgressView) rootView.findViewById(R.id.cpv_download_prog2);
            mIvDownload = (ImageView) rootView.findViewById(R.id.iv_download_icon2);
            mRbvScoreProg = (RatingbarView) rootView.findViewById(R.id.rbv_score_prog2);
            mTvSubjectProg = (TextView) rootView.findViewById(R.id.tv_finshed_subject_prog2);
            tv_download_progress = (TextView) rootView.findViewById(R.id.tv_download_progress2);

            mFlCardStatu = (FrameLayout) rootView.findViewById(R.id.fl_card_statu3);
            mTvGetScore = (TextView) rootView.findViewById(R.id.tv_get_score3);
            mTvCardStatu = (TextView) rootView.findViewById(R.id.tv_card_statu3);
            mIvLock = (ImageView) rootView.findViewById(R.id.iv_lock3);

            rootView.setTag(this);
        }
    }
}
