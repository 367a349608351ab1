/*
 * Shows a swipeable pager of teacher cards above a row of gray dots, with a red dot that slides
 * along the dots as the pages move. initView inflates three copies of the same card layout into
 * mViews, attaches the pager adapter that serves them and adds one gray dot per page. initEvent
 * then registers two listeners. After layout, one measures the spacing between the first two gray
 * dots into distanceBetweenTwoPoint. The other multiplies that spacing by the scroll position to
 * set the red dot's left margin.
 */
package com.zaltator.ets.ui.addteacher;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

import java.util.ArrayList;

public class MyTeacherActivity extends BaseActivity {
    /**
     * Pages served by the pager; its size also sets the number of gray dots, so pages and dots
     * stay one to one.
     */
    private ArrayList<View> mViews;
    /**
     * 两个点之间的间距
     */
    private int distanceBetweenTwoPoint;
    /**
     * 存放灰色点的LinearLayout
     */
    private LinearLayout ll_point;

    /**
     * Its params are cast to RelativeLayout.LayoutParams in onPageScrolled, so this view must sit
     * directly in a RelativeLayout.
     */
    private View v_red_point;

    private ViewPager vp_teacher_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_teacher_activity);
        initView();
        // Runs after initView because both listeners use ll_point, vp_teacher_info and the filled
        // mViews that initView sets up.
        initEvent();
    }

    private void initView(){
        mViews = new ArrayList<>();
        findViewById(R.id.v_top_line).setVisibility(View.VISIBLE);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的老师");

        vp_teacher_info = (ViewPager) findViewById(R.id.vp_teacher_info);
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null parent the root's layout_ attributes are dropped; the pager gives each page
        // its own params when it adds it.
        View rootView =inflater.inflate(R.layout.item_my_teacher, null);
        mViews.add(rootView);
        View rootView2 =inflater.inflate(R.layout.item_my_teacher, null);
        mViews.add(rootView2);
        View rootView3 =inflater.inflate(R.layout.item_my_teacher, null);
        mViews.add(rootView3);
        vp_teacher_info.setAdapter(new MyPagerAdapter());

        // Must follow the filling of mViews, since the dot count is read from its size.
        addGrayPoints();
    }

    /**
     * 添加mViews.size()个灰色点
     */
    private void addGrayPoints(){
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        int len = mViews.size();
        for(int i = 0; i < len; i++){
            View v_gray = new View(getApplicationContext());
            v_gray.setBackgroundResource(R.drawable.gray_circle);
            // Sizes and margins here are raw pixels, not dp, so the dots look smaller on denser
            // screens.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            //第一个点左边不留间距
            if(i != 0){
                // With three dots: dot 0 has no left margin, dots 1 and 2 get 20, and dot 2 also
                // gets a right margin of 20; with 20-pixel dots their left edges sit 40 pixels
                // apart.
                params.leftMargin = 20;
            }
            //最后一个点右边留间距
            if(i >= len - 1){
                params.rightMargin = 20;
            }
            v_gray.setLayoutParams(params);
            ll_point.addView(v_gray);
        }
    }

    /**
     * Serves the prebuilt views in mViews by position; each page's key object is its own view, so
     * isViewFromObject is a plain identity check.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Removes the view instantiateItem added for this position, so it has no parent and can be
         * added again when the page returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
        }


        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returns null while restoreState ignores its input, so the adapter adds no state of its
         * own when the pager is saved.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    private void initEvent(){

        // The spacing is read in a global layout listener because getLeft is only meaningful after
        // layout. The listener stays registered and recomputes on every layout pass. It reads
        // children 0 and 1, so at least two dots must exist.
        v_red_point = findViewById(R.id.v_red_point);

        //布局完成后计算相邻两个灰色点之间的距离
        v_red_point.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 当Layout状态或者其中的View的可见性发生改变时，回调该方法。
            @Override
            public void onGlobalLayout() {
                // 计算两点间的距离
                distanceBetweenTwoPoint = ll_point.getChildAt(1).getLeft()
                        - ll_point.getChildAt(0).getLeft();
            }
        });


        vp_teacher_info.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /**
             * 随页面滑动移动红色点的位置
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //positionOffsetPixels是当前屏幕滑动像数
                //positionOffset是当前页面滑动比例
                //position是当前页面
                position = position % mViews.size();
                //最后一页不再偏移
                if (position >= mViews.size() - 1) {
                    positionOffset = 0;
                }
                // Example with a spacing of 40: on page 0 scrolled halfway (offset 0.5) the margin
                // is 40 * 0.5 = 20; on page 2, the last, the offset is zeroed and the margin is 40
                // * 2 = 80, the last dot's position.
                float leftMargin = distanceBetweenTwoPoint * (position + positionOffset);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_red_point.getLayoutParams();
                // Rounded to whole pixels, and the params are set back so the new margin takes
                // effect in the next layout.
                params.leftMargin = Math.round(leftMargin);
                v_red_point.setLayoutParams(params);
            }

            // Nothing to do on selection or state change; the red dot follows onPageScrolled
            // alone.
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
