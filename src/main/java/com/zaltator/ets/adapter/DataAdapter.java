/*
 * Shows exam paper cards in a list, three cards per row, and moves each card through its download,
 * unzip and practice states. getView splits a row into three card frames and calls initCard for
 * each filled slot. initCard picks one display state from the card bean, its entry in the paperId
 * status map, the cached score and the download helper's queues. Tapping a card runs
 * startDownloadZipFile, which opens the exam, offers an update or starts a download through a
 * listener kept in a static map keyed by paper id and folder name. That listener holds the current
 * holder and position and calls back into the adapter through DataAdapterOperView.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.holder.SubjectCardHolder;
import com.zaltator.ets.listener.MyDownloadListener;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.point.PointRequestHelper;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.resource.ResourceDetailResScoreBean;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.ExamFileUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleProgressView;
import com.zaltator.ets.widget.RatingbarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each list row is one three-card strip, so row positions and card indexes differ: a card's index
 * is row * 3 plus its slot 0, 1 or 2.
 */
public class DataAdapter<T> extends BaseAdapter {

    private Context mContext;
    private PageBase mPageBase;

    private List<MockExamItemCardBean> mMockExamItemCardBeanList; // 试题列表
    /**
     * Looked up by the card's id. A card with no entry keeps its recycled look past the title in
     * initCard, and downloadResourceFile skips its download request.
     */
    private Map<String, MockExamItemCardStatuBean> mMockExamItemCardStatuBeanMap; // 试题paperId和状态对应
    /**
     * Static, so entries outlive this adapter and are shared by every instance. A listener found
     * here is reused on later binds, so its callbacks go to whichever holder was bound to that
     * paper last.
     */
    public static Map<String, MyDownloadListener> mMockExamDownloadListenerMap = new HashMap<>(); // 不同试题下载回调信息存储

    /**
     * Compared with "1" in initCardStatu, together with the homework check, to decide whether
     * scoring status labels are shown.
     */
    private String mExamType; // 作业类型

    // 视图
    private int main_card_bg_index = 0;
    /**
     * Five entries so that a start index of 0, 1 or 2 plus the offsets 1 and 2 stays in range. For
     * example, row 4 starts at entry 4 % 3 = 1 and uses entries 1, 2 and 3, which are bg1, bg2 and
     * bg0.
     */
    private int[] main_card_bgs = {R.mipmap.main_card_bg0, R.mipmap.main_card_bg1, R.mipmap.main_card_bg2, R.mipmap.main_card_bg0, R.mipmap.main_card_bg1};
    /**
     * Number of rows, which is the card count divided by three and rounded up; getView uses it to
     * spot the last row. Only the constructor and setData refresh it.
     */
    private int list_item_count = 0;
    /**
     * Number of cards; the last row shows (item_count - 1) % 3 + 1 of them.
     */
    private int item_count = 0;

    /**
     * Pixel size given to every card frame in getView; when either value is zero the layout sizes
     * are left as they are.
     */
    private int card_width = 0;
    private int card_height = 0;

    /**
     * Picks the first type argument of the buy dialog for a locked card: 3 when set, otherwise 4.
     */
    private boolean isTestEcard; //是否是试用ecard
    private boolean isExpiredEcard; //是否是过期ecard

    /**
     * The width fits three cards per row after 27 dp of spacing. For example, with a 1080 px
     * screen and 81 px for 27 dp, each card is (1080 - 81) / 3 = 333 px wide and 333 * 5 / 4 = 416
     * px high after integer division.
     */
    public DataAdapter(List<MockExamItemCardBean> extra, Map<String, MockExamItemCardStatuBean> mExamStatuMap, Context pContext, PageBase pageBase, String examType) {
        // 动态计算
        card_width = (DisplayUtils.getDisplayWidth() - DisplayUtils.dp2Px(27)) / 3;
        card_height = card_width * 5 / 4; // 宽高比4:5

        mMockExamItemCardBeanList = extra;

        mMockExamItemCardStatuBeanMap = mExamStatuMap;
        // getCount reads the list field, so it has to run after the list is assigned above.
        list_item_count = getCount();
        item_count = mMockExamItemCardBeanList != null ? mMockExamItemCardBeanList.size() : 0;
        this.mContext = pContext;
        this.mPageBase = pageBase;
        this.mExamType = examType;
    }

    /**
     * 有数据需要替换使用setData
     * @param extra 试题列表
     * @param mPaperId_MockExamItemCardStatuBeanMap 试题paperId和状态对应，为null时保留原有
     */
    public void setData(List<MockExamItemCardBean> extra, Map<String, MockExamItemCardStatuBean> mPaperId_MockExamItemCardStatuBeanMap) {
        // Recomputes the row and card counts in the same order as the constructor. It does not
        // notify the list, so the view refreshes only once notifyDataSetChanged is called. A null
        // list gives zero rows and zero cards.
        this.mMockExamItemCardBeanList = extra;
        this.list_item_count = getCount();
        this.item_count = mMockExamItemCardBeanList == null ? 0 : mMockExamItemCardBeanList.size();
        if (mPaperId_MockExamItemCardStatuBeanMap != null)
            this.mMockExamItemCardStatuBeanMap = mPaperId_MockExamItemCardStatuBeanMap;
    }

    public void setTestEcard(boolean isTestEcard) {
        this.isTestEcard = isTestEcard;
    }

    public void setExpiredEcard(boolean isOverTimeEcard) {
        this.isExpiredEcard = isOverTimeEcard;
    }

    @Override
    public int getCount() {
        // Counts rows, not cards: the size divided by 3, plus one for a partly filled row. So 7
        // cards give 2 + 1 = 3 rows, 9 cards give 3 rows, and an empty or null list gives 0.
        return mMockExamItemCardBeanList == null ? 0 : (mMockExamItemCardBeanList.size() / 3 + (mMockExamItemCardBeanList.size() % 3 == 0 ? 0 : 1));
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat card list directly by the position passed in.
        return mMockExamItemCardBeanList == null ? null : mMockExamItemCardBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView, itemView1, itemView2;
        SubjectCardHolder0 view0;
        SubjectCardHolder1 view1;
        SubjectCardHolder2 view2;

        // A fresh row inflates the three-card layout. Each holder constructor tags its card frame
        // with itself, and the recycled branch reads those tags back.
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_sync_practice3);
            itemView = convertView.findViewById(R.id.fl_card_root);
            itemView1 = convertView.findViewById(R.id.fl_card_root1);
            itemView2 = convertView.findViewById(R.id.fl_card_root2);

            view0 = new SubjectCardHolder0(itemView);
            view1 = new SubjectCardHolder1(itemView1);
            view2 = new SubjectCardHolder2(itemView2);
        } else {
            itemView = convertView.findViewById(R.id.fl_card_root);
            itemView1 = convertView.findViewById(R.id.fl_card_root1);
            itemView2 = convertView.findViewById(R.id.fl_card_root2);

            // These casts rely on each frame's tag having been set by its matching holder class
            // when the row was inflated.
            view0 = (SubjectCardHolder0) itemView.getTag();
            view1 = (SubjectCardHolder1) itemView1.getTag();
            view2 = (SubjectCardHolder2) itemView2.getTag();
        }

        // All three frames start hidden so a recycled row does not keep cards from its previous
        // position. Only the filled slots are shown again below.
        itemView.setVisibility(View.INVISIBLE);
        itemView1.setVisibility(View.INVISIBLE);
        itemView2.setVisibility(View.INVISIBLE);

        // card_bg
        main_card_bg_index = position % 3;
        // position % 3 picks the start entry, so the background order repeats every three rows.
        itemView.setBackgroundResource(main_card_bgs[main_card_bg_index]);
        itemView1.setBackgroundResource(main_card_bgs[main_card_bg_index + 1]);
        itemView2.setBackgroundResource(main_card_bgs[main_card_bg_index + 2]);

        // 后几位数处理
        int item_index = position >= list_item_count - 1 ? (item_count - 1) % 3 : 2;
        // item_index is the highest filled slot: 2 for any row before the last, and (item_count -
        // 1) % 3 on the last row. With 7 cards in 3 rows, row 2 gets 6 % 3 = 0, so only slot 0
        // (card 6) is shown. With 9 cards the last row gets 8 % 3 = 2 and shows all three.
        if (item_index >= 0) {
            initCard(position * 3, view0);
            itemView.setVisibility(View.VISIBLE);
            // A new click listener is attached on every bind, so a recycled frame always acts on
            // the card index it now shows. That index, row * 3 + slot, is the same one given to
            // initCard.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examCardItemClick(v, position * 3);
                }
            });
        }
        if (item_index >= 1) {
            initCard(position * 3 + 1, view1);
            itemView1.setVisibility(View.VISIBLE);
            itemView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examCardItemClick(v, position * 3 + 1);
                }
            });
        }
        if (item_index >= 2) {
            initCard(position * 3 + 2, view2);
            itemView2.setVisibility(View.VISIBLE);
            itemView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    examCardItemClick(v, position * 3 + 2);
                }
            });
        }

        // Writes the computed size into each frame's existing layout params on every bind,
        // including hidden slots.
        if (card_width > 0 && card_height > 0) {
            (itemView.getLayoutParams()).width = card_width;
            (itemView.getLayoutParams()).height = card_height;
            (itemView1.getLayoutParams()).width = card_width;
            (itemView1.getLayoutParams()).height = card_height;
            (itemView2.getLayoutParams()).width = card_width;
            (itemView2.getLayoutParams()).height = card_height;
        }

        return convertView;
    }


    /**
     * 获取其中的下载监听器
     * @param mockExamItemCardBean 卡片信息
     * @param position 当前条目位置
     * @param holder 当前item holder
     * @return 绑定当前卡片的下载监听器
     */
    public MyDownloadListener getMyDownListener(MockExamItemCardBean mockExamItemCardBean, int position, SubjectCardHolder holder) {
        // Finds this paper's listener by its id-and-folder key. On first use it creates one,
        // stores it and wires it with a new DataAdapterOperView. It then points the listener at
        // the given position, holder and beans so later callbacks update this card. The status
        // bean may be null when the map has no entry for the id.
        MyDownloadListener myDownloadFileListener = mMockExamDownloadListenerMap.get(getDownloadListenerKey(mockExamItemCardBean));
        if (myDownloadFileListener == null) {
            myDownloadFileListener = new MyDownloadListener();
            mMockExamDownloadListenerMap.put(getDownloadListenerKey(mockExamItemCardBean), myDownloadFileListener);
            myDownloadFileListener.setmDataAdapterOperView(new DataAdapterOperView());
        }
        MockExamItemCardStatuBean mockExamItemCardStatuBean = mMockExamItemCardStatuBeanMap.get(mockExamItemCardBean.getmId());
        myDownloadFileListener.setCardPosition(position);
        myDownloadFileListener.setmSubjectCardHolder(holder);
        myDownloadFileListener.setmMockExamItemCardStatuBean(mockExamItemCardStatuBean);
        myDownloadFileListener.setmMockExamItemCardBean(mockExamItemCardBean);
        return myDownloadFileListener;
    }


    // 设置各种状态下样式
    public void initCard(int position, SubjectCardHolder holder) {
        // position is a flat card index. Out-of-range values, such as the index of an empty slot,
        // leave the holder untouched.
        if (position < 0 || position >= mMockExamItemCardBeanList.size()) {
            return;
        }
        // The status frame starts hidden; only the branches in initCardStatu show it again.
        holder.mFlCardStatu.setVisibility(View.GONE);

        MockExamItemCardBean mockExamItemCardBean = mMockExamItemCardBeanList.get(position);
        // This runs before the flag is read further down, so a card whose isDown is false is
        // judged on a cleared flag.
        if (!mockExamItemCardBean.isDown()) {
            //先清除僵尸解压状态
            EtsUtils.setZipFlagClear(mockExamItemCardBean.getmFoldName());
        }
        if (mockExamItemCardBean.isLock()) {
            holder.mIvLock.setVisibility(View.VISIBLE);
        } else {
            holder.mIvLock.setVisibility(View.GONE);
        }
        holder.mTvTitle.setTag(mockExamItemCardBean.getmId()); // 业务id保存数据
        holder.mTvTitle.setText(mockExamItemCardBean.getmTitle());

        // 正在解压，显示解压中
        // 等待下载，显示待下载
        // 正在下载，显示下载中
        // 本地无试题包，显示未下载
        // 本地试题包存在，显示分数及进度
        final String paperId = mockExamItemCardBean.getmId();

        // A card with no status entry stops here. Its lock, title and hidden status frame are
        // updated, but its progress, icon and listener keep whatever the recycled holder showed.
        final MockExamItemCardStatuBean mockExamItemCardStatuBean = mMockExamItemCardStatuBeanMap.get(paperId);
        if (mockExamItemCardStatuBean == null) {
            return; // 没有试题状态信息的情况
        }

        //下载监听器绑定当前卡片
        MyDownloadListener myDownloadFileListener = mMockExamDownloadListenerMap.get(getDownloadListenerKey(mockExamItemCardBean));
        // The shared listener is rebound to this holder and position on every bind, because a
        // recycled holder may now show a different paper.
        if (myDownloadFileListener ==  null) {
            myDownloadFileListener = new MyDownloadListener();
            mMockExamDownloadListenerMap.put(getDownloadListenerKey(mockExamItemCardBean), myDownloadFileListener);
        }
        myDownloadFileListener.setCardPosition(position);
        myDownloadFileListener.setmSubjectCardHolder(holder);
        myDownloadFileListener.setmMockExamItemCardStatuBean(mockExamItemCardStatuBean);
        myDownloadFileListener.setmMockExamItemCardBean(mockExamItemCardBean);
        myDownloadFileListener.setmDataAdapterOperView(new DataAdapterOperView());

        // Applies the same binding again through the lookup helper, which also puts a listener
        // under the key if none is there.
        getMyDownListener(mockExamItemCardBean, position, holder);

        // Resets the icon to the download image so a recycled holder does not keep a score-band
        // icon; initCardStatu may replace it.
        holder.mIvDownload.setImageResource(R.mipmap.download_icon);

        ResourceDetailResScoreBean scoreBean = null;
        if (mockExamItemCardStatuBean != null) {
            scoreBean = ResourceDataCache.getInstance().getPaperScore(mockExamItemCardStatuBean.getmPaperId());
        }
        // Caches the total point under the key card_total_point_ followed by the paper id.
        if (scoreBean != null) {
            ETSCache.getDataCache().put("card_total_point_" + paperId, scoreBean.getTotal_point());
        }

        // The checks run in a fixed order. An unzip flag of 0 wins over the wait queue, and the
        // wait queue wins over an active download. Only after that do the local file and the flag
        // decide between not downloaded, practised without a local package, and downloaded.
        int status = EtsUtils.getZipFlag(mockExamItemCardBean.getmFoldName());
        //是否正在解压该卡
        if (status == 0) {
            initZiping(holder);
        } else if (DownloadFileHelper.getInstance().isWaitDownload(mockExamItemCardBean.getmZipUrl())) { // 试题zip是否在下载等待链
            initWaitDownload(holder);
        } else if (DownloadFileHelper.getInstance().isDownloading(mockExamItemCardBean.getmZipUrl())) { //试题zip
            initDownloading(holder);
        } else if (!mockExamItemCardBean.exists() && status == 1) {
            initNoneDownload(holder);
            //有缓存之前未下载完成练习过
        } else if (!mockExamItemCardBean.exists() && status != 1) {
            // No local package and a flag other than 1: a completion value above zero, such as
            // "40", shows the practice view from cached scores. Zero, or no score bean, falls back
            // to not downloaded. A non-numeric completion string makes parseFloat throw
            // NumberFormatException.
            float subjectRation = 0.0f;
            if (scoreBean != null) {
                subjectRation = Float.parseFloat(scoreBean.getComplete());
            }
            if (subjectRation > 0.00001f) {
                initCardExercise(holder, mockExamItemCardStatuBean, position);
            } else {
                initNoneDownload(holder);
            }
        } else {
            // 显示成绩，下载成功--初始化，移除下载回调中持有相关资源
            float score = -1;
            // score stays -1 when there is no score bean, which selects the not-practised view.
            // Any parsed average of zero or more shows the practice view.
            if (scoreBean != null) {
                score = Float.parseFloat(scoreBean.getAvg_point());
            }
            if (score < -0.00001f) { // -1
                initNonePractice(holder, mockExamItemCardStatuBean, scoreBean, score, position);
                holder.mCpvDownload.setVisibility(View.GONE);
                holder.mIvDownload.setVisibility(View.INVISIBLE);
                holder.tv_download_progress.setVisibility(View.INVISIBLE);
                holder.mRbvScoreProg.setProg(100f, 0f);
            } else {
                initCardExercise(holder, mockExamItemCardStatuBean, position);
            }
            // Once the package exists, the status bean drops its listener reference; the entry in
            // the static map stays.
            mockExamItemCardStatuBean.setDownloadFileListener(null);
        }
    }

    /**
     * 卡片练习
     * @param holder 卡片布局持有
     * @param mockExamItemCardStatuBean 试题统计
     * @param posi 位置
     */
    private void initCardExercise(SubjectCardHolder holder, MockExamItemCardStatuBean mockExamItemCardStatuBean, int posi) {
        // Turns the average point into a rate: values of 1 or more are treated as percentages, so
        // 85 becomes 0.85, while 0.7 stays 0.7. Without a score bean, both the rate and the
        // completion are 0.
        ResourceDetailResScoreBean scoreBean = ResourceDataCache.getInstance().getPaperScore(mockExamItemCardStatuBean.getmPaperId());
        float scoreRate = 0.0f;
        if (scoreBean != null) {
            scoreRate = Float.parseFloat(scoreBean.getAvg_point());
        }
        if (scoreRate >= 1) {
            scoreRate = scoreRate / 100.0f;
        }

        holder.mIvDownload.setVisibility(View.VISIBLE);

        float subjectRate = 0.0f;
        if (scoreBean != null) {
            subjectRate = Float.parseFloat(scoreBean.getComplete());
        }

        holder.mRbvScoreProg.setProg(1, scoreRate);

        // Rounds completion half up into a percent label: 66.6 gives (int) 67.1 = 67, shown as
        // "67%".
        String complete = (int)(subjectRate + 0.5f) + "%";

        holder.mTvSubjectProg.setText(complete);
        holder.mCpvDownload.setVisibility(View.GONE);
        holder.tv_download_progress.setVisibility(View.INVISIBLE);

        initCardStatu(holder, mockExamItemCardStatuBean, scoreBean, scoreRate, posi);
    }

    /**
     * 卡片类型
     * @param holder 卡片布局
     * @param mockExamItemCardStatuBean 试题信息
     * @param scoreBean 作答情况详情
     * @param scoreRate 作答分数
     * @param posi 卡片位置
     */
    private void initCardStatu(SubjectCardHolder holder, MockExamItemCardStatuBean mockExamItemCardStatuBean, ResourceDetailResScoreBean scoreBean, float scoreRate, int posi) {
        // The scoring labels apply only when the exam type is "1" and the helper reports no
        // homework; otherwise only the band background and icon change. The bands are below 0.6,
        // below 0.8, and the rest, so a rate of 0.75 takes the middle band. A negative rate, such
        // as the -1 passed from initNonePractice, skips banding.
        if (TextUtils.equals(mExamType, "1") && !PointRequestHelper.getInstance().isHomeWork()) {
            holder.mFlCardStatu.setVisibility(View.VISIBLE);
            // A paper being scored takes precedence over a failed-scoring mark. Both cases hide
            // the score and the icon and give the status frame its background.
            if (StringUtils.wasGetScore(mockExamItemCardStatuBean.getmPaperId())) {
                holder.mTvCardStatu.setCompoundDrawables(null, null, null, null);
                holder.mTvCardStatu.setTextColor(0xffed5353);
                holder.mTvCardStatu.setText("正在评分");
                holder.mTvCardStatu.setVisibility(View.VISIBLE);
                holder.mTvGetScore.setVisibility(View.INVISIBLE);
                holder.mIvDownload.setVisibility(View.INVISIBLE);
                holder.mFlCardStatu.setBackgroundResource(R.mipmap.card_statu_bg);
            } else if (StringUtils.wasExistScoreFail(mockExamItemCardStatuBean.getmPaperId())) {
                // setCompoundDrawables draws a drawable only after its bounds are set; here they
                // make a 12 dp square, with 4 dp of left padding on the text.
                Drawable leftDraw = ContextCompat.getDrawable(mContext, R.mipmap.fail_score_icon);
                leftDraw.setBounds(0, 0, UIUtils.dip2px(12), UIUtils.dip2px(12));
                holder.mTvCardStatu.setCompoundDrawables(leftDraw, null, null, null);
                holder.mTvCardStatu.setPadding(UIUtils.dip2px(4), 0, 0, 0);
                holder.mTvCardStatu.setTextColor(0xffed5353);
                holder.mTvCardStatu.setText("评分失败");
                holder.mTvCardStatu.setVisibility(View.VISIBLE);
                holder.mTvGetScore.setVisibility(View.INVISIBLE);
                holder.mIvDownload.setVisibility(View.INVISIBLE);
                holder.mFlCardStatu.setBackgroundResource(R.mipmap.card_statu_bg);
            } else {
                if (scoreRate >= 0) {
                    if (scoreRate < 0.6) {
                        holder.mTvGetScore.setTextColor(0xffdc3e3e);
                        holder.mFlCardView.setBackgroundResource(R.mipmap.card_bad_bg);
                        holder.mIvDownload.setImageResource(R.mipmap.card_bad_icon);
                    } else if (scoreRate < 0.8) {
                        holder.mFlCardView.setBackgroundResource(R.mipmap.card_normal_bg);
                        holder.mIvDownload.setImageResource(R.mipmap.card_normal_icon);
                        holder.mTvGetScore.setTextColor(0xffe08927);
                    } else { // 良好
                        holder.mFlCardView.setBackgroundResource(R.mipmap.card_better_bg);
                        holder.mIvDownload.setImageResource(R.mipmap.card_better_icon);
                        holder.mTvGetScore.setTextColor(0xff2ab75d);
                    }
                }
                // Without a score bean the whole status frame is hidden. With one, the point text
                // is written but kept invisible and the frame background is cleared.
                if (scoreBean == null) {
                    holder.mTvGetScore.setVisibility(View.INVISIBLE); // 隐藏分数
                    holder.mIvDownload.setVisibility(View.VISIBLE);//显示模块
                    holder.mTvCardStatu.setVisibility(View.INVISIBLE);
                    holder.mFlCardStatu.setVisibility(View.INVISIBLE);
                } else {
                    holder.mTvGetScore.setText(scoreBean.getPoint()+"分");
                    holder.mTvGetScore.setVisibility(View.INVISIBLE); // 隐藏分数
                    holder.mIvDownload.setVisibility(View.VISIBLE);//显示模块
                    holder.mFlCardStatu.setBackgroundDrawable(null);
                    holder.mTvCardStatu.setVisibility(View.INVISIBLE); // 隐藏状态
                }
            }
        } else {
            // Outside that mode the same thresholds set only the background and icon; no text
            // colour is applied.
            if (scoreRate >= 0) {
                if (scoreRate < 0.6) {
                    holder.mFlCardView.setBackgroundResource(R.mipmap.card_bad_bg);
                    holder.mIvDownload.setImageResource(R.mipmap.card_bad_icon);
                } else if (scoreRate < 0.8) {
                    holder.mFlCardView.setBackgroundResource(R.mipmap.card_normal_bg);
                    holder.mIvDownload.setImageResource(R.mipmap.card_normal_icon);
                } else { // 良好
                    holder.mFlCardView.setBackgroundResource(R.mipmap.card_better_bg);
                    holder.mIvDownload.setImageResource(R.mipmap.card_better_icon);
                }

            }
        }
    }


    //试题下载  试题待下载
    public void initWaitDownload(SubjectCardHolder holder){
        // Queued state: an empty rating bar, the download icon visible, and the progress circle
        // and its number hidden.
        holder.mRbvScoreProg.setProg(100f, 0f);
        holder.mTvSubjectProg.setText("待下载");
        holder.mIvDownload.setImageResource(R.mipmap.download_icon);
        holder.mCpvDownload.setVisibility(View.INVISIBLE);
        holder.mIvDownload.setVisibility(View.VISIBLE);
        holder.tv_download_progress.setVisibility(View.INVISIBLE );
    }

    //试题下载  试题下载中
    public void initDownloading(SubjectCardHolder holder){
        // Downloading state: the progress circle and its number are shown in place of the icon.
        holder.mRbvScoreProg.setProg(100f, 0f);
        holder.mTvSubjectProg.setText("下载中");
        holder.mCpvDownload.setVisibility(View.VISIBLE);
        holder.mIvDownload.setVisibility(View.INVISIBLE);
        holder.tv_download_progress.setVisibility(View.VISIBLE);
    }

    //试题下载  试题未下载
    public void initNoneDownload(SubjectCardHolder holder){
        // Not-downloaded state: the download icon is shown and the progress circle is removed from
        // layout with GONE.
        holder.mRbvScoreProg.setProg(100f, 0f);
        holder.mTvSubjectProg.setText("未下载");
        holder.mIvDownload.setImageResource(R.mipmap.download_icon);
        holder.mCpvDownload.setVisibility(View.GONE);
        holder.mIvDownload.setVisibility(View.VISIBLE);
        holder.tv_download_progress.setVisibility(View.INVISIBLE);
    }

    //试题下载  试题解压中
    public void initZiping(SubjectCardHolder holder){
        // Unzipping state: the progress circle is drawn full and its number reads 100.
        holder.mRbvScoreProg.setProg(100f, 0f);
        holder.mTvSubjectProg.setText("解压中");
        holder.mCpvDownload.setProg(100f, 100f);
        holder.mCpvDownload.setVisibility(View.VISIBLE);
        holder.mIvDownload.setVisibility(View.INVISIBLE);
        holder.tv_download_progress.setText("100");
        holder.tv_download_progress.setVisibility(View.VISIBLE);
    }

    //试题下载  试题未练习
    public void initNonePractice(SubjectCardHolder holder, MockExamItemCardStatuBean mockExamItemCardStatuBean, ResourceDetailResScoreBean scoreBean, float scoreRatio, int posi) {
        // Used for a downloaded package with no average score. The rate passed on is negative, so
        // initCardStatu adds no colour band.
        holder.mRbvScoreProg.setProg(100f, 0f);
        holder.mTvSubjectProg.setText("未练习");
        holder.mCpvDownload.setVisibility(View.GONE);
        holder.mIvDownload.setVisibility(View.INVISIBLE);
        holder.tv_download_progress.setVisibility(View.INVISIBLE);

        initCardStatu(holder, mockExamItemCardStatuBean, scoreBean, scoreRatio, posi);
    }

    /**
     * 卡片点击动作
     * @param view 卡片布局
     * @param position 卡片在列表中的位置
     */
    private void examCardItemClick(View view, int position) {
        // Every tap goes straight to the download-or-open logic, using the flat card index.
        startDownloadZipFile(view, position);
    }


    /**
     * 重置下载次数，重新下载
     * @param subjectCardHolder ui Holder
     * @param mockExamItemCardBean 卡片详情信息
     * @param position 卡片位置信息
     */
    public void startDownloadResourceFileOnClick(SubjectCardHolder subjectCardHolder, MockExamItemCardBean mockExamItemCardBean, int position) {
        // A missing status entry skips the reset, and the download is attempted either way.
        MockExamItemCardStatuBean statuBean = mMockExamItemCardStatuBeanMap.get(mockExamItemCardBean.getmId());
        if (statuBean != null) {
            statuBean.setmDownloadCount(0); // 用户点击时重置下载次数
        }
        startDownloadResourceFile(subjectCardHolder, mockExamItemCardBean, position);
    }


    /**
     * 下载试题包
     * @param view View
     * @param position position
     */
    private void startDownloadZipFile(View view, int position) {
        // A locked card only opens the buy dialog. Otherwise the card is marked as tapped and
        // given a listener, and then checked in order: no URL and no update link, unzip in
        // progress, package present (offer the update or open it), already downloading, and
        // finally a new download.
        MockExamItemCardBean examBean = mMockExamItemCardBeanList.get(position);

        if(examBean.isLock()){
            DialogUtils.showBuyEcardDialog(mContext, isTestEcard ? 3 : 4, 4, EtsUtils.getResCurrId(), null, null);
        }else {
            //清除压缩包僵尸解压状态
            if (!examBean.isDown() && !DownloadFileHelper.getInstance().isDownloading(examBean.getmZipUrl())) {
                // Skipped while the URL is downloading, so an active transfer keeps its flag.
                EtsUtils.setZipFlagClear(examBean.getmFoldName());
            }
            // Set after the check above, so initCard stops clearing this card's flag on later
            // binds.
            examBean.setIsDown(true);

            // The clicked frame carries its holder as its tag, set by the holder constructors.
            SubjectCardHolder subjectCardHolder = (SubjectCardHolder) view.getTag();
            MockExamItemCardStatuBean examItemCardStatuBean = mMockExamItemCardStatuBeanMap.get(examBean.getmId());

            // Reuses the listener already in the static map. A new one is created only when none
            // exists and the paper has a status entry.
            MyDownloadListener myDownloadFileListener = getDownloadListener(examBean);
            if (myDownloadFileListener == null && examItemCardStatuBean != null) {
                myDownloadFileListener = new MyDownloadListener(position, subjectCardHolder,
                        examBean,examItemCardStatuBean, new DataAdapterOperView());
                DataAdapter.putDownloadListener(examBean, myDownloadFileListener);
            }
            // Cards without a status entry keep no listener reference here.
            if (examItemCardStatuBean != null) {
                examItemCardStatuBean.setDownloadFileListener(myDownloadFileListener);
            }

            // A non-null newLink is an updated package address; it also lets a card with an empty
            // URL go past the first check.
            String newLink = examBean.hasUpdateLink();
            if (StringUtils.strEmpty(examBean.getmZipUrl()) && newLink == null) { // 数据异常
                UIUtils.showShortToast("服务端文件不存在");
            } else if (EtsUtils.getZipFlag(examBean.getmFoldName()) == 0) {
                UIUtils.showShortToast("压缩包处理中");
            } else if (examBean.exists()) {
                // A present package with an update asks first. Without an update, the package is
                // checked on disk and opened, and a toast appears when the open call returns
                // false.
                if (newLink != null) {
                    // 已下载且有更新，提示更新
                    updateSetDlg(subjectCardHolder, examBean, newLink, position);
                } else {
                    // 本地试题包有效则进入试题
                    if (ExamFileUtils.checkExamFile(mContext, examBean.getmFoldName())) {
                        boolean wasNotFailToast = mPageBase.startExamSubjectListAct(examBean);
                        if (!wasNotFailToast) {
                            UIUtils.showShortToast("试题包解析失败,请重试..");
                        }
                    }
                }
            } else if (!examBean.exists() && DownloadFileHelper.getInstance().isDownloading(examBean.getmZipUrl())) {
                UIUtils.showShortToast( "正在下载");
            } else if (!examBean.exists() && !DownloadFileHelper.getInstance().isDownloading(examBean.getmZipUrl())) {
                // Removes the URL from the helper's records and checks isDownloading again before
                // a new request; if it still reports downloading, only a toast is shown.
                DownloadFileHelper.getInstance().removeDownloadUrl(examBean.getmZipUrl());
                if (DownloadFileHelper.getInstance().isDownloading(examBean.getmZipUrl())) {
                    UIUtils.showShortToast( "正在下载");
                } else {
                    // With no network the tap stops here. Otherwise an update link first switches
                    // the card to its new URL; on mobile data tipDlg asks for confirmation, while
                    // on WiFi the download starts at once.
                    if (!NetworkUtils.isNetworkConnected()) {
                        UIUtils.showShortToast("网络异常，请检查！");
                    } else {
                        if (newLink != null) {
                            examBean.updateZipUrl();
                        }

                        if (!NetworkUtils.isWifi()) {
                            tipDlg(subjectCardHolder, examBean, position);
                        } else {
                            UIUtils.showShortToast("开始下载试题包....");
                            startDownloadResourceFileOnClick(subjectCardHolder, examBean, position);
                        }
                    }
                }
            }
        }
    }


    /**
     * 用于重新下载试题
     * @param subjectCardHolder ui holder
     * @param mockExamItemCardBean 下载试题项
     * @param position 下载试题项位置
     */
    public void startDownloadResourceFile(SubjectCardHolder subjectCardHolder, MockExamItemCardBean mockExamItemCardBean, int position) {
        // Hands the request to the download helper first, then gives the card the queued look with
        // an empty progress circle and a blank number.
        downloadResourceFile(mockExamItemCardBean, subjectCardHolder, position);
        subjectCardHolder.mCpvDownload.setProg(100f, 0f);
        subjectCardHolder.mIvDownload.setVisibility(View.VISIBLE);//显示模块
        subjectCardHolder.mCpvDownload.setVisibility(View.VISIBLE);
        subjectCardHolder.tv_download_progress.setText("" );
        subjectCardHolder.tv_download_progress.setVisibility(View.VISIBLE);
        subjectCardHolder.mTvSubjectProg.setText("待下载");
    }

    /**
     * 下载试题包
     * @param mockExamItemCardBean 试题包详情
     * @param subjectCardHolder 卡片布局
     * @param position 卡片的位置
     */
    private void downloadResourceFile(MockExamItemCardBean mockExamItemCardBean, SubjectCardHolder subjectCardHolder, int position) {
        // Sends a click report before anything else, even when the download below is skipped.
        // Packages go to the download/zip folder under the user directory, the same folder
        // updateSetDlg deletes from.
        String res_id = EtsUtils.getResCurrId() + "";
        LogCollectorReportRequest
                .init()
                .setResIdAndSetId(res_id, mockExamItemCardBean.getmId())
                .setType("download_zip_on_click")
                .sendReport();

        String destPath = SystemConstant.APP_BASE_USER_DIR + "/download/zip/";
        String zipUrl = mockExamItemCardBean.getmZipUrl();
        String paperId = mockExamItemCardBean.getmId();

        MockExamItemCardStatuBean mockExamItemCardStatuBean = mMockExamItemCardStatuBeanMap.get(paperId);

        // Only a paper with a status entry is downloaded, through the listener bound to this
        // holder and position.
        if (mockExamItemCardBean != null && mockExamItemCardStatuBean != null) {
            DownloadFileHelper.DownloadFileListener downloadFileListener = getMyDownListener(mockExamItemCardBean, position, subjectCardHolder);
            DownloadFileHelper.getInstance().downloadZipFile(zipUrl, destPath, downloadFileListener);
        }
    }


    /**
     * Returns null when the map is null or the id is unknown.
     */
    public MockExamItemCardStatuBean getMockItemCardStatuBean(String paperId) {
        return mMockExamItemCardStatuBeanMap != null ? mMockExamItemCardStatuBeanMap.get(paperId) : null;
    }


    /**
     * Joins the id and folder name with an underscore, so id 12 with folder unit3 gives
     * "12_unit3"; a null bean gets an empty key.
     */
    public static String getDownloadListenerKey(MockExamItemCardBean examItemCardBean) {
        return examItemCardBean == null ? "" : (examItemCardBean.getmId() + "_" + examItemCardBean.getmFoldName());
    }

    /**
     * Holder for slot 0. It looks up slot 0's views inside the given frame and tags the frame with
     * itself, and both getView's recycled branch and startDownloadZipFile read that tag back.
     */
    private class SubjectCardHolder0 extends SubjectCardHolder {
        public SubjectCardHolder0(View rootView) {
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

            rootView.setTag(this);
        }
    }

    /**
     * Holder for slot 1, built and tagged the same way from slot 1's view ids.
     */
    private class SubjectCardHolder1 extends SubjectCardHolder {
        public SubjectCardHolder1(View rootView) {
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
    }

    /**
     * Holder for slot 2, built and tagged the same way from slot 2's view ids.
     */
    private class SubjectCardHolder2 extends SubjectCardHolder {
        public SubjectCardHolder2(View rootView) {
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


    /**
     * Confirmation for mobile data. Confirming runs the same reset-and-download path as a tap on
     * WiFi; cancelling does nothing.
     */
    private void tipDlg(final SubjectCardHolder subjectCardHolder, final MockExamItemCardBean examBean, final int pos) {
        DialogUtils.showOkCancelDlg(
                mContext,
                "非WiFi下将耗费流量下载试题包，确定要下载吗？",
                "下载",
                "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownloadResourceFileOnClick(subjectCardHolder, examBean, pos);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }
        );
    }

    /**
     * Static lookup by the id-and-folder key; returns null when no listener has been stored for
     * that paper.
     */
    public static MyDownloadListener getDownloadListener(MockExamItemCardBean mockExamItemCardBean) {
        if (mMockExamDownloadListenerMap == null) {
            return null;
        }
        String key = getDownloadListenerKey(mockExamItemCardBean);
        return mMockExamDownloadListenerMap.get(key);
    }

    /**
     * Stores under the same key, replacing any listener already kept for that paper.
     */
    public static void putDownloadListener(MockExamItemCardBean mockExamItemCardBean, MyDownloadListener myDownloadListener) {
        mMockExamDownloadListenerMap.put(getDownloadListenerKey(mockExamItemCardBean), myDownloadListener);
    }

    /**
     * 更新提示
     * @param subjectCardHolder UI holder
     * @param _ecardBean 试题卡片信息
     * @param _zipPath 更新后地址str
     * @param _pos 在列表中的位置
     */
    private void updateSetDlg(final SubjectCardHolder subjectCardHolder, final MockExamItemCardBean _ecardBean,
                              final String _zipPath, final int _pos) {
        // The dialog is posted to the UI thread, with a different message when not on WiFi.
        // Continuing deletes the old package, switches the card's URL and downloads again;
        // cancelling opens the package already on disk.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showOkCancelDlg(
                        mContext,
                        NetworkUtils.isWifi() ? "试题内容有更新，需要更新吗？" : "试题内容有更新，当前没有连接WiFi，更新试题将消耗流量。",
                        "继续更新",
                        "取消更新",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The old path is built before the URL is switched, so the file
                                // deleted is named after the previous URL.
                                String oldResPath = SystemConstant.APP_BASE_USER_DIR + "/download/zip/" + FileUtils.getUrlFileName(_ecardBean.getmZipUrl());
                                _ecardBean.updateZipUrl();
                                FileUtils.deleteFile(oldResPath);
                                startDownloadResourceFileOnClick(subjectCardHolder, _ecardBean, _pos);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPageBase.startExamSubjectListAct(_ecardBean);
                            }
                        }
                );
            }
        });
    }

    /**
     * Callback handle given to download listeners so they can restart a download, rebind a card or
     * read a status entry through this adapter. As an inner class it keeps a reference to the
     * adapter that created it.
     */
    public class DataAdapterOperView {
        public void startDownloadResourceFileOnHelper(SubjectCardHolder mSubjectCardHolder, MockExamItemCardBean mMockExamItemCardBean, int position) {
            startDownloadResourceFile(mSubjectCardHolder, mMockExamItemCardBean, position);
        }

        public void initCardOnHelper(int position, SubjectCardHolder mSubjectCardHolder) {
            initCard(position, mSubjectCardHolder);
        }

        public MockExamItemCardStatuBean getMockItemCardStatuBeanOnHelper(String paperId) {
            return getMockItemCardStatuBean(paperId);
        }
    }
}
