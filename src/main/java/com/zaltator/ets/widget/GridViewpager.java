/*
 * Shows a caller's item views as pages of fixed-size grids in a ViewPager, with a row of static
 * page dots and one dot that slides as pages scroll. The constructor reads attributes and inflates
 * the layout; setAdapter computes the page count, and flushView installs MyPagerAdapter and builds
 * the dots. Each page is a GridView made when the pager asks for it. Its local positions are
 * shifted by page index times items per page to reach the caller's adapter, and clicks are
 * reported with that same global index.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.DisplayUtils;

public class GridViewpager extends LinearLayout {

    // 表示ViewPager中,每个page的列数和行数
    // 总数 即为mPageItemCount = mPageColumsCount * mPageLineCount
    private int mPageColumsCount;
    private int mPageLineCount;
    /**
     * Items per page is rows times columns; with the default 2 rows and 3 columns it is 6, and it
     * divides the total count in setAdapter and getCurrPageItemCount.
     */
    private int mPageItemCount;


    // item元素的上内边距
    private float mTopPadding;
    // item元素的下内边距
    private float mBottomPadding;
    // item之间的垂直距离
    private float mVertialPadding;

    // 指示点之间 的水平间隔
    private float mPointPadding;

    // 指示点, 没有被选中 的 图片 资源id
    private int mPointNotSelectDrawId;
    // 指示点, 被选中 的 图片 资源id
    private int mPointSelectedDrawId;

    // 表示 表示停留位置的 小圆点的大小
    private float mPointWidth;

    // 指示点到底部的间隔
    private float mPointBottomPadding;

    /**
     * The caller's source of the item total and of per-index views; null or empty means no pages
     * are shown.
     */
    private IGridViewPagerAdapter mGridViewPagerAdapter;

    private int mLayoutId ;

    private View mRootView ;

    // ViewPager容器
    private ViewPager mViewPager ;

    // 指示点容器
    private LinearLayout mLlPoint ;
    // 指示点初始化位置
    private int mInitMovePointPosi;

    // 移动的指示点
    private View mMovePointView ;
    // 包含 指示点容器 和 移动指示点的容器
    private FrameLayout mFlPoint ;

    // gridview中的item个数
    private int mSumItemCount ;

    // viewpager的page的总数
    private int mPagerCount ;

    // childitem 点击 事件监听接口
    private ChildItemClickListener mChildItemClickListener ;

    public GridViewpager(Context context) {
        this(context, null);
    }

    public GridViewpager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridViewpager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle) ;

        initVar(context, attrs) ;
    }

    /**
     * 初始化变量
     * @param context   上下文
     * @param attrs 属性
     */
    private void initVar(Context context, AttributeSet attrs) {

        // 按 R.styleable.GridViewpager 中的属性下标读取
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.GridViewpager);
        // Each dimension default is given in dp and converted with dip2px; values set as
        // attributes arrive already in pixels.
        mPointWidth = t.getDimension(0, dip2px(8, context)) ;
        mPointPadding = t.getDimension(1, dip2px(12, context));
        mVertialPadding = t.getDimension(2, dip2px(36, context)) ;
        mTopPadding = t.getDimension(3, dip2px(50, context)) ;
        mBottomPadding = t.getDimension(4, dip2px(50, context)) ;
        mPointBottomPadding = t.getDimension(5, dip2px(20, context)) ;

        mPageLineCount = t.getInt(6, 2) ;

        mPageColumsCount = t.getInt(7, 3) ;

        mPointNotSelectDrawId = t.getResourceId(8, R.drawable.shape_green_point) ;

        mPointSelectedDrawId = t.getResourceId(9, R.drawable.shape_green_stroke_point) ;

        // Computed once from the attribute values, before any adapter is set.
        mPageItemCount = mPageLineCount * mPageColumsCount ;

        t.recycle();

        mLayoutId = R.layout.item_viewpager ;

        // The layout-param casts below assume that in this layout v_move_point has a FrameLayout
        // parent and fl_point a LinearLayout parent.
        mRootView = LayoutInflater.from(context).inflate(mLayoutId, null) ;

        addView(mRootView) ;

        mViewPager = (ViewPager)mRootView.findViewById(R.id.vp_content) ;

        mLlPoint = (LinearLayout)mRootView.findViewById(R.id.ll_point) ;

        mMovePointView = mRootView.findViewById(R.id.v_move_point) ;

        mFlPoint = (FrameLayout)mRootView.findViewById(R.id.fl_point) ;


        // 设置viewpager两边显示部分item
        mViewPager.setPadding(DisplayUtils.dp2Px(7), 0, DisplayUtils.dp2Px(7), 0);
        // 设置viewpager中page的间距
        mViewPager.setPageMargin(DisplayUtils.dp2Px(14));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFlPoint
                .getLayoutParams();
        // Changes the params object in place; the margin lifts the dot strip off the bottom edge.
        layoutParams.bottomMargin = (int)mPointBottomPadding ;


        // 设置指示点的选中样式
        mMovePointView.setBackgroundResource(mPointSelectedDrawId);

        // 设置 指示点 的大小
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMovePointView
                .getLayoutParams();
        params.width = (int) mPointWidth;
        params.height = (int) mPointWidth;
        // Left gravity makes leftMargin the dot's x offset, which initMovePointPosi and the scroll
        // listener set.
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL ;
        mMovePointView.setLayoutParams(params);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 8 dp at density 1.5 gives 12.0
        // + 0.5, so 12; at density 2.75 it gives 22.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置适配器
     * @param gridViewPagerAdapter viewpager适配器
     */
    public void setAdapter(IGridViewPagerAdapter gridViewPagerAdapter) {
        mGridViewPagerAdapter = gridViewPagerAdapter ;
        // 当适配器有值式初始化构造viewpager的 page数量
        if (gridViewPagerAdapter != null && gridViewPagerAdapter.count() > 0) {
            mSumItemCount = gridViewPagerAdapter.count() ;
            mPagerCount = mSumItemCount / mPageItemCount ;
            if (mSumItemCount % mPageItemCount > 0) mPagerCount ++ ;
        }
        // 刷新视图
        flushView() ;
    }

    /**
     * 刷新视图
     */
    private void flushView() {
        // 设置viewpager适配器
        if (mGridViewPagerAdapter == null || mGridViewPagerAdapter.count() < 1) {
            // With nothing to show, the pager is emptied and the dots are left as they were.
            mViewPager.setAdapter(null);
            return ;
        }
        mViewPager.setAdapter(new MyPagerAdapter()) ;

        // 初始化指示点
        initPoint() ;

    }

    /**
     * 初始化指示点
     */
    private void initPoint() {

        // One page needs no indicator, so the strip is hidden and no scroll listener is added.
        if (mPagerCount > 1) {
            // 初始化移动指示点的位置
            initMovePointPosi() ;
            mFlPoint.setVisibility(VISIBLE);
        } else {
            mFlPoint.setVisibility(GONE);
            return ;
        }

        // 初始化没有被选中的 指示点
        initNotSelectPoint() ;

        // 初始化被选中的 指示点
        initSelectPoint() ;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // setAdapter may run before the first layout, while the width is still 0, so the moving
        // dot is placed again once the width is known.
        if (mPagerCount > 1) {
            initMovePointPosi();
        }
    }

    /**
     * 初始化移动指示点位置
     */
    public void initMovePointPosi() {
        // 设置mMovePointView左边界
        // 指示点居中
        if (mMovePointView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMovePointView
                    .getLayoutParams();
            // Width of the dot row is n dots plus n-1 gaps: 3 dots of 22 px with 33 px gaps give
            // 66 + 66 = 132, so in a 1080 px wide view the first dot starts at (1080 - 132) / 2 =
            // 474.
            int pointswidth = (int) (mPagerCount * mPointWidth + (mPagerCount - 1)
                    * mPointPadding);
            mInitMovePointPosi = (getWidth() - pointswidth) / 2;

            params.leftMargin = mInitMovePointPosi ;
        }
    }

    /**
     * 移动指示点到相应位置
     */
    private void initSelectPoint() {
        // 监听viewpager切页, 从而移动指示点的位置
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves one dot pitch per page: position 0 with offset 0.5 and a pitch of 22 + 33
                // puts the dot 27.5 px past the start, rounded to 28 below.
                float leftMargin = mInitMovePointPosi + (position + positionOffset) * (mPointWidth + mPointPadding);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMovePointView.getLayoutParams();
                params.leftMargin = (int)(0.5f + leftMargin);
                mMovePointView.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * 初始化没有被选中的 指示点
     */
    private void initNotSelectPoint() {

        mLlPoint.removeAllViews();
        // Static dots are rebuilt from scratch, so repeated setAdapter calls don't stack them.
        for (int m = 0; m < mPagerCount; m++) {
            LinearLayout.LayoutParams pointParams = new LayoutParams(
                    (int) mPointWidth, (int) mPointWidth);
            View view = new View(getContext());

            // Only the gaps between dots get a margin, keeping the row exactly the width used to
            // center the moving dot.
            if (m < mPagerCount - 1) {
                pointParams.rightMargin = (int) mPointPadding ;
            }
            view.setLayoutParams(pointParams);
            view.setBackgroundResource(mPointNotSelectDrawId);
            mLlPoint.addView(view);
        }
    }

    /**
     * 获取当前page的childitem 个数
     * @return 当前page的childitem个数
     */
    private int getCurrPageItemCount(int currPosi) {
        int currCount = 0 ;
        // Pages are consecutive ranges of mPageItemCount. With 14 items and 6 per page, page 1
        // spans 6 to 12 and is full; page 2 spans 12 to 18, which passes the count, so it holds 14
        // - 12 = 2.
        int curStartPosi = mPageItemCount * currPosi ;
        int curEndPosi = mPageItemCount * (currPosi + 1) ;
        // 最后一页
        if (curEndPosi >= mGridViewPagerAdapter.count()) {
            currCount = mGridViewPagerAdapter.count() - curStartPosi ;
        } else {
            currCount = mPageItemCount ;
        }
        return currCount ;
    }

    /**
     * 初始化gridview
     * @param count gridview的childitem个数
     * @param outPosition page的位置
     * @return gridview ,用于在viewpager中播放childitem
     */
    private GridView initGridView(final int count, final int outPosition) {
        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(mPageColumsCount);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        gridView.setVerticalSpacing((int)mVertialPadding);
        gridView.setPadding(0, (int)mTopPadding, 0, (int)mBottomPadding);
        // Lets the top and bottom padding scroll with the items instead of clipping them.
        gridView.setClipToPadding(false);

        // A fully transparent selector hides the press highlight.
        gridView.setSelector(new ColorDrawable(0));

        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Maps a local grid position to the caller's index: position 1 on page 2 with 6
                // per page becomes 13.
                int playPosi = position + outPosition * mPageItemCount ;
                // convertView is not passed on, so the caller's getItemView decides whether views
                // are reused.
                return mGridViewPagerAdapter.getItemView(playPosi) ;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (mChildItemClickListener != null) {
                    // Uses the same mapping as getView, so listeners receive the caller's index,
                    // not the grid slot.
                    int playPosi = position + outPosition * mPageItemCount ;
                    mChildItemClickListener.click(playPosi, view);
                }

            }
        });

        return gridView;
    }

    /**
     * The listener is read at click time, so it can be set before or after setAdapter.
     */
    public void setmChildItemClickListener(ChildItemClickListener childItemClickListener) {
        this.mChildItemClickListener = childItemClickListener ;
    }


    /**
     * Pages are built when the pager asks for a position and removed when it discards them; each
     * page's object is its GridView.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPagerCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The last page may be short, so its grid gets only the remaining items.
            int currPageItemCount = getCurrPageItemCount(position) ;
            GridView gridView = initGridView(currPageItemCount, position);

            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * viewpager的适配器
     */
    public interface IGridViewPagerAdapter {
        /**
         * 获取childitem的总个数
         * @return childitem的总个数
         */
        public int count() ;

        /**
         * 获取当前位置childitem的view
         * @param position childitem的位置
         * @return childitem的view
         */
        public View getItemView(int position) ;
    }

    /**
     * childitem的 点击事件 监听接口
     */
    public interface ChildItemClickListener {
        /**
         * position is the index in IGridViewPagerAdapter, counted across all pages.
         */
        public void click(int position, View childitem) ;
    }
}
