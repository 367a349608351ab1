/*
 * Shows a title and a list of dialogue items as one continuous text, highlights one item at a time
 * and auto-scrolls so it sits near the vertical middle. setEasayText wraps each item, and
 * refreshText joins their text and records each item's character range. A layout listener then
 * turns those ranges into line top and bottom positions through measureTextPoint. setHightText
 * rebuilds the whole text as HTML with per-item colours and hands scrolling to scrollToIndex,
 * which animates through startScorllAnimator. Touch handling and a polling handler track user
 * dragging, and auto-scrolling is skipped while dragging and for two seconds after dragging
 * settles or after the previous auto-scroll.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.model.bean.TextEssayBean;
import com.zaltator.ets.utils.DisplayUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/********************************************
 * 同步阅读文字的滚动scrollview
 ********************************************/
public class TextScrollView extends ScrollView {


    /**
     * One entry per non-null dialogue item, in order; each holds its character range in mContent,
     * its line bounds and its optional colour HTML.
     */
    private List<TextEssayBean> mData;


    private HtmlTextView mTv;
    private LinearLayout mLinearLayout;
    private Context mContext;

    /**
     * Index of the highlighted item; a negative value means the view was sent to the top, and
     * setHightText skips re-scrolling when this already equals the requested position.
     */
    private int mIndex = 0;
    private Layout mLayout;

    private Rect mBound;
    //获取内容区域的高度
    private int mHalfHeight;
    /**
     * Refreshed on every global layout of the scroll view; the half value is the offset that
     * scrollToIndex subtracts to centre an item.
     */
    private int mScrollViewHeight;
    /**
     * Concatenated plain text of all items; while it is empty, setHightText and scrollToIndex
     * return at once.
     */
    private String mContent = "";

    /**
     * Message id the handler uses to poll whether a scroll has come to rest.
     */
    private final static int SCORLL_MOVING = 273;
    private int mTextDefaultColor = 0xffbbbbbb;

    private int mTextHighColor = 0xff3c3c3c;

    private float mTextSize = 18;
    private float mTitleTextSize = 22;


    private float mTextLineSpacingExtra = 24;

    private int mTextColorflag = 0;

    //当前滚动到的y
    private int lastY = 0;

    //是否在滚动
    private boolean isTouchMoving;
    private ValueAnimator valueAnimator;
    private OnScrollListener onScrollListener;

    private TextView mTvTitle;
    private boolean isScrollEnable = true;
    /**
     * Time of the last accepted auto-scroll or of the moment a user scroll settled; scrollToIndex
     * refuses to run within 2000 ms of it.
     */
    private long mStopScrollTime = 0;


    public TextScrollView(Context context) {
        this(context, null);

    }

    public TextScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TextScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initVar(attrs);

    }


    /**
     * Reads five styled attributes by index with fallback values, then builds the single
     * LinearLayout child holding the title above the content text.
     */
    public void initVar(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs,
                R.styleable.TextScrollView);
        // Dimension fallbacks are raw pixel values, because the text views below take sizes in
        // COMPLEX_UNIT_PX.
        mTextSize = a.getDimension(0, 18);
        mTitleTextSize = a.getDimension(1, 22);
        mTextDefaultColor = a.getColor(2, 0xffbbbbbb);
        mTextHighColor = a.getColor(3, 0xff3c3c3c);
        mTextLineSpacingExtra = a.getDimension(4, 24);

        a.recycle();

        // ScrollView allows only one direct child, so any existing child is removed before the
        // LinearLayout is added.
        removeAllViews();
        //充斥正个scrollview的内容区域

        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        addView(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        //标题
        mTvTitle = new TextView(mContext);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
        mTvTitle.setTextColor(mTextDefaultColor);
        mTvTitle.setLineSpacing(mTextLineSpacingExtra, 1f);
        mTvTitle.setMinHeight(DisplayUtils.dp2Px(30));
        mTvTitle.setGravity(Gravity.CENTER_HORIZONTAL);

        //内容
        mTv = new HtmlTextView(mContext);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTv.setTextColor(mTextDefaultColor);
        mTv.setLineSpacing(mTextLineSpacingExtra, 1f);


        mLinearLayout.addView(mTvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mLinearLayout.addView(mTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        //监听 view 的高度
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs after every layout pass, so the half height follows size changes such as
            // rotation.
            @Override
            public void onGlobalLayout() {
                //得到scrollView的可变区域
                mScrollViewHeight = getHeight();
                mHalfHeight = mScrollViewHeight / 2;

            }
        });


        // Line positions depend on the laid-out text, so they are recomputed each time the content
        // view lays out again, for example after setText or setHtml.
        mTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //实现动态获取text的坐标
                measureTextPoint();
            }
        });
        isScrollEnable = true;
        // Stamping the time here means scrollToIndex does nothing during the first two seconds
        // after construction.
        mStopScrollTime = System.currentTimeMillis();

    }

    public void setScrollEnable(boolean scrollEnable) {
        isScrollEnable = scrollEnable;
    }

    /**
     * 手动适应每一段落的高度，统计每一段落的高低位置，这里的高度是逻辑即算法高度，不是真是高度
     */
    public void measureTextPoint() {
        // Does nothing until text is set and the TextView has a Layout; otherwise each item's top
        // and bottom are taken from the line holding the character just after its start offset.
        if (mData != null && mData.size() != 0) {
            mLayout = mTv.getLayout();
            if (mLayout != null) {
                try {
                    int count = mData.size();
                    for (int i = 0; i < count; i++) {
                        TextEssayBean textBean = mData.get(i);
                        //Returns the bounding rectangle of the specified line
                        mBound = new Rect();

                        //获取包含该字符串的某一个offset（字符串长度）的行号，从0开始
                        int tmp = textBean.getmTextStartIndex();

                        // For an item starting at offset 10, this reads the line of offset 11;
                        // empty items have start 0, so they get the line of offset 1.
                        textBean.setmLine(mLayout.getLineForOffset(tmp + 1));
                        //设置边框
                        mLayout.getLineBounds(textBean.getmLine(), mBound);

                        textBean.setmTop(mBound.top);
                        textBean.setmBottom(mBound.bottom);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /*
     * 1 一个textview
     * 2 由于textview的坐标动态实时去获取，里面的截断从开始的0开始
     */

    public void setEasayText(List<DialoguePaperItemBean> list) {

        // Reuses the same list, so the old entries are dropped before the new items are wrapped.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();

        if (list != null) {

            for (DialoguePaperItemBean bean : list) {
                if (bean != null) {
                    mData.add(new TextEssayBean(bean));
                }
            }
        }

        refreshText();
    }


    /**
     * Builds mContent and gives each item its inclusive range. For items "ab", "" and "cde" the
     * ranges are 0..1, 0..-1 and 2..4, and the text is "abcde".
     */
    public void refreshText() {
        mIndex = 0;
        StringBuffer sb = new StringBuffer("");
        if (mData != null && mData.size() != 0) {
            //获取到数组的长度
            int count = mData.size();

            for (int j = 0; j < count; j++) {
                TextEssayBean textBean = mData.get(j);
                String itemContentText = textBean.getDialoguePaperItemBean().getmTextContent();

                // An end index of -1 marks an empty item, and scrollToIndex uses it to skip
                // scrolling for that item.
                if (TextUtils.isEmpty(itemContentText)) {
                    textBean.setmTextStartIndex(0);
                    textBean.setmTextEndIndex(-1);
                } else {
                    //获得当前sb长度
                    int startIndex = sb.length();
                    sb.append(itemContentText);
                    // The end index is inclusive: the last character that was appended.
                    int endIndex = sb.length() - 1;

                    textBean.setmTextStartIndex(startIndex);
                    textBean.setmTextEndIndex(endIndex);
                }
            }
            mContent = sb.toString();
            mTv.setText(mContent);
        } else {
            mTv.setText("");
        }

    }

    /*
     * 设置想要高亮的文字index
     * 1 截取字符串对位
     * 2 滑动坐标的联系
     */
    public void setHightText(int position) {
        setHightText(position, false);


    }

    /*
     * position < 0 时滚动到顶部，isForce 为 true 时强制滚动到该位置
     */
    public void setHightText(int position, boolean isForce) {

        // Positions at or beyond the item count are ignored without changing anything.
        if (TextUtils.isEmpty(mContent) || mData == null) {
            return;
        }

        if (position < mData.size()) {

            StringBuffer colorStringBuff = new StringBuffer();

            //设置字体 颜色
            for (int ix = 0; ix < mData.size(); ix++) {
                colorStringBuff.append(getColorText(ix, position));
            }

            //设置text html
            mTv.setHtml(colorStringBuff.toString());

            // A negative position leaves every item in the default gray, because each index is
            // greater than it, and animates back to the top.
            if (position < 0) {
                mIndex = position;
                startScorllAnimator(getScrollY(), 0);
            } else if (isForce) {
                mIndex = position;
                //强制跳转到那个位置
                scrollToIndex(position);

            } else if (mIndex != position) {
                //相同位置 不刷新
                mIndex = position;
                scrollToIndex(position);
            }

        }
    }


    /*
     * 获得特定索引的字符串颜色
     */
    public String getColorText(int position, int itemIndex) {
        // Here position is the item being rendered and itemIndex is the highlighted one, because
        // setHightText passes them in that order.
        String tmp = "";

        if (position < mData.size()) {

            TextEssayBean textBean = mData.get(position);
            String textColorContent = textBean.getmTextColorContent();
            String itemContentText = textBean.getDialoguePaperItemBean().getmTextContent();
            if (itemContentText == null) {
                itemContentText = "";
            }
            // Items with no colour HTML are dark only when highlighted and gray otherwise.
            if (TextUtils.isEmpty(textColorContent)) {
                if (position < itemIndex) {
                    tmp = "<span style='color:#bbbbbb'>" + itemContentText + "</span>";
                } else if (position == itemIndex) {
                    tmp = "<span style='color:#3c3c3c'>" + itemContentText + "</span>";
                } else {
                    tmp = "<span style='color:#bbbbbb'>" + itemContentText + "</span>";
                }
            } else {
                // Items with colour HTML use the faded variant before the highlight, the full
                // colour HTML when highlighted, and plain gray after it.
                if (position < itemIndex) {
                    tmp = textBean.getmTextAlphaColorContent();
                } else if (position == itemIndex) {
                    tmp = textColorContent;
                } else {
                    tmp = "<span style='color:#bbbbbb'>" + itemContentText + "</span>";
                }
            }

            // HTML collapses whitespace and ignores newlines, so runs of four spaces and line
            // breaks are turned into entities and tags to keep the layout.
            tmp = tmp.replaceAll("    ", "&nbsp;&nbsp;&nbsp;&nbsp;");

            tmp = tmp.replaceAll("\n", "<br>");
        }
        return tmp;
    }

    /**
     * 清除所有文本色彩
     */
    public void clearAllColorText() {

        // Clears only the full colour HTML and does not redraw; with it empty, getColorText
        // ignores the faded variant. It needs mData to have been set.
        for (int ix = 0; ix < mData.size(); ix++) {

            TextEssayBean textBean = mData.get(ix);

            textBean.setmTextColorContent("");
        }
    }

    /**
     * 清除某个字段的颜色
     */
    public void clearColorTextByIndex(int index) {
        // Out-of-range indexes are ignored, and the view is not redrawn until the next
        // setHightText.
        if (index >= 0 && index < mData.size()) {
            TextEssayBean textEssayBean = mData.get(index);
            textEssayBean.setmTextColorContent("");
            textEssayBean.setmTextAlphaColorContent("");

        }
    }

    /**
     * 设置部分文字的颜色
     */
    public void setColorText(int index, String color) {
        // The faded variant is stored only for a non-empty colour, so an empty colour keeps the
        // previous faded HTML while the full colour is cleared.
        if (index < mData.size()) {
            if (!TextUtils.isEmpty(color)) {
                TextEssayBean textEssayBean = mData.get(index);
                textEssayBean.setmTextAlphaColorContent(getAlphaColorContent(color));
            }

            TextEssayBean textEssayBean = mData.get(index);
            textEssayBean.setmTextColorContent(color);

            // Redraws with this item highlighted, which may also trigger an auto-scroll.
            setHightText(index);
        }
    }

    public String getAlphaColorContent(String color) {
        if (TextUtils.isEmpty(color)) {
            return "";
        }

        // Swaps each of three fixed colour values in the HTML for a paired value; any other colour
        // is left unchanged.
        color = color.replaceAll("color:#FF6268", "color:#FFC0C3")
                .replaceAll("color:#FEA600", "color:#FFDB99")
                .replaceAll("color:#43CB75", "color:#B4EAC8");
        return color;
    }


    //滑动到指定坐标
    public void scrollToIndex(int position) {

        //在滑动过程中 2S 内不滑动
        if (isTouchMoving || TextUtils.isEmpty(mContent) || mData == null) {
            return;
        }
        // The throttle is checked before the item, so an accepted call restarts the two-second
        // window even for an empty item that then does not scroll.
        if (position < mData.size()) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - mStopScrollTime < 2000) {
                return;
            }
            mStopScrollTime = nowTime;
            TextEssayBean textBean = mData.get(position);
            if (textBean.getmTextEndIndex() >= 0) {
                // 当前view+当前高度=固定高度的一半
                int top = getScrollY();
                //理论上需要滑动的坐标
                int lastIndex = 0;
                //转化为当前的高度

                int heigth = textBean.getmTop() + mTvTitle.getHeight();

                // The target puts the item's top line at mid-height, clamped at 0. With top 900,
                // title height 60 and half 400 the target is 560; with top 300 it stays 0.
                if (heigth > mHalfHeight) {
                    lastIndex = heigth - mHalfHeight;
                }

                startScorllAnimator(top, lastIndex);
            }
        }
    }

    public void startScorllAnimator(int statr, int lastIndex) {

        // Cancelling first stops two animations from fighting over the scroll position when
        // highlights change quickly.
        if (valueAnimator != null && valueAnimator.isRunning()) {

            valueAnimator.cancel();
        }

        // Animates the scroll position from the start value to the target over 500 ms, scrolling
        // to each frame's value.
        valueAnimator = ValueAnimator.ofInt(statr, lastIndex);
        valueAnimator.setDuration(500);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentY = (Integer) animation.getAnimatedValue();
                smoothScrollTo(0, currentY);
            }
        });

        valueAnimator.start();

    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The last child is the content LinearLayout; its bottom equals the viewport height plus
        // scrollY only when scrolled to the end.
        if (onScrollListener != null && getChildCount() > 0) {
            View view = getChildAt(getChildCount() - 1);
            // At the very top showBottom is called, at the very end showTop, and anywhere between
            // showTopAndBottom.
            if (getScrollY() == 0) {
                onScrollListener.showBottom();
            } else if (view.getBottom() == getHeight() + getScrollY()) {
                onScrollListener.showTop();
            } else {
                onScrollListener.showTopAndBottom();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // While scrolling is disabled every touch is consumed without reaching ScrollView, so the
        // user cannot drag.
        if (isScrollEnable) {

            switch (ev.getAction()) {
                // Marks the user as dragging, which blocks scrollToIndex until the handler sees
                // the scroll settle.
                case MotionEvent.ACTION_MOVE:
                    if (!isTouchMoving) {
                        isTouchMoving = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = getScrollY();
                    if (isTouchMoving) {
                        // A fling can keep moving after the finger lifts, so the end of the scroll
                        // is detected by polling rather than here.
                        mHandler.sendEmptyMessageDelayed(SCORLL_MOVING, 100);
                    }

                    break;
                default:
                    break;
            }

            return super.onTouchEvent(ev);
        }
        return true;
    }

    //平滑滑动到俩端监听
    private Handler mHandler = new Handler() {
        // Checks every 100 ms whether scrollY is unchanged since the last check. Once it is, it
        // clears the dragging flag and stamps the time, starting the two-second wait before
        // auto-scroll.
        @Override
        public void dispatchMessage(Message msg) {
            // Dropping pending copies keeps at most one poll queued when UP and CANCEL both post.
            mHandler.removeMessages(SCORLL_MOVING);
            switch (msg.what) {

                case SCORLL_MOVING:
                    if (lastY == getScrollY()) {
                        isTouchMoving = false;
                        mStopScrollTime = System.currentTimeMillis();
                    } else {
                        mHandler.sendEmptyMessageDelayed(SCORLL_MOVING, 100);
                        lastY = getScrollY();
                    }
                    break;
            }
        }
    };


    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }


    public interface OnScrollListener {

        void showTop();

        void showTopAndBottom();

        void showBottom();

    }
}
