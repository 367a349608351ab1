/*
 * Keeps a row of TextView tabs, held in a LinearLayout inside this horizontal scroll view, in step
 * with a ViewPager. setViewPager must come first: it registers a page listener and calls
 * notifyDataSetChanged, which builds one tab per adapter page. The listener copies the pager's
 * scroll position and offset into currentPosition and currentPositionOffset, which onDraw uses to
 * slide the indicator. It copies the selected page into selectedPosition, which updateTabStyles
 * uses to colour the tabs. Each style setter stores its value and then restyles the tabs or
 * redraws.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one text tab per page title, an indicator line under the selected tab
 * and dividers between tabs. Tapping a tab shows its page; swiping moves the indicator and keeps
 * the selected tab in view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Child index equals page position, and onDraw, scrollToChild and updateTabStyles all rely on
     * that.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager pager;
    private int tabCount;
    /**
     * currentPosition is the page at the left of the pager's scroll, and currentPositionOffset is
     * how far (0 to 1) the pager has moved towards the next page. selectedPosition can differ from
     * currentPosition during a swipe.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    private int indicatorHeight;
    private int dividerWidth;
    private int dividerPadding;
    private int tabPadding;
    private int textSize;
    /**
     * ARGB colours. The selected text colour also paints the indicator.
     */
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF333333;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.BOLD;
    /**
     * A value of 0 means no resource; updateTabStyles handles that case.
     */
    private int tabBackgroundResId;
    private int selectedTabBackgroundResId;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches the tab row to the strip's width when the tabs are narrower.
        // Clearing will-not-draw is needed because a ViewGroup otherwise skips onDraw, where the
        // indicator and dividers are painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Sizes are given in dp and scaled by density, dropping any fraction. At density 3, for
        // example, the indicator is 6 px and the tab padding 72 px.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        dividerWidth = (int) (1 * density);
        dividerPadding = (int) (12 * density);
        tabPadding = (int) (24 * density);
        // The sp conversion also applies the user's font scale.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        dividerPaint.setColor(0x1A000000);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Each call adds another listener. The pager must already have its adapter when this is
        // called.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, so a changed title or page count shows after this call.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
        // Posted because the new tabs have no positions until they are laid out; scrolling at once
        // would read a left edge of 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        // The captured position ties tab i to page i until the tabs are rebuilt.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            int bg = selected ? selectedTabBackgroundResId : tabBackgroundResId;
            // A background is set only when at least one of the two resources is non-zero. With
            // neither set, tabs keep their default background. With only a selected background,
            // the other tabs get resource 0, which clears theirs.
            if (bg != 0 || selectedTabBackgroundResId != 0) {
                v.setBackgroundResource(bg);
            }
            v.setPadding(tabPadding, 0, tabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // textSize is already in pixels, so the unit must be PX to avoid scaling it a
                // second time.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                tab.setTextColor(selected ? selectedTextColor : textColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // Covers calls that come before any tab exists or after the tab count has shrunk.
        if (tabCount == 0 || position >= tabCount) {
            return;
        }
        View child = tabsContainer.getChildAt(position);
        // Keeps the selected tab near the middle of the strip.
        int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        // Example: a 400 px strip and a 100 px tab at left 500 with offset 0 give 500 - 150 = 350.
        // A negative result near the start becomes 0, and the scroll view's scrollTo stops at the
        // end of its content.
        scrollTo(Math.max(0, newScrollX), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Edit mode is the layout preview. With no tabs there is no child to read positions from.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // Indicator under the current tab, sliding towards the next one while swiping.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: offset 0.25 between a tab at 0–100 and a next tab at 100–300 gives a line from
        // 25 to 150.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        indicatorPaint.setColor(selectedTextColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);

        // Dividers sit on the right edge of every tab except the last, inset by dividerPadding at
        // top and bottom. A width of 0 turns them off.
        if (dividerWidth > 0) {
            dividerPaint.setStrokeWidth(dividerWidth);
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly during a swipe. position is the left page and positionOffset its
            // fraction towards the next page.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabCount > 0 && position < tabCount) {
                // The fraction times the tab's width keeps the strip scrolling in step with the
                // indicator; for example, 0.5 on a 120 px tab adds 60 px.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            // onDraw reads the new position and offset on this redraw.
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Only colours and backgrounds change here; the indicator follows onPageScrolled.
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the pager settles, the strip snaps to the final page with no offset, so it
                // is never left partway between tabs.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    }

    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        textColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
        // The indicator is drawn in this colour too, hence the redraw.
        invalidate();
    }

    /** In pixels. */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    public void setDividerWidth(int dividerWidthPx) {
        dividerWidth = dividerWidthPx;
        // Only onDraw reads the divider values, so a redraw is enough.
        invalidate();
    }

    public void setDividerPadding(int dividerPaddingPx) {
        dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        tabPadding = paddingPx;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        tabBackgroundResId = resId;
        updateTabStyles();
    }

    public void setSelectedTabBackground(int resId) {
        selectedTabBackgroundResId = resId;
        updateTabStyles();
    }
}
