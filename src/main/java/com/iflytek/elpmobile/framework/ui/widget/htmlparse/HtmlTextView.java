/*
 * TextView that shows html through the HtmlLoader singleton. Loading is deferred until the view
 * has a width, using a one-shot global layout listener. The first view constructed initializes the
 * loader with its own text color. Taps on ImageSpanEx spans are handled by a shared
 * LinkMovementMethodEx, which tells the view through the linkHit field whether an image span was
 * under the touch. onTouchEvent returns that flag. Images open either in PhotoViewActivity or
 * through a zoom listener.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.widget.PhotoViewActivity;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.config.FormulaDisplayOptions;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview.ImageSpanEx;
import com.iflytek.elpmobile.framework.utils.OSUtils;

public class HtmlTextView extends TextView {

    private String mHtmlContent;
    private boolean  linkHit = true;

    private Context mContext;

    /**
     * Measured width recorded the first time html is loaded directly. While it is still 0, the
     * deferred layout callback may load html.
     */
    private int mViewWidth = 0;

    private OnImgZoomInListener mZoomInListener;

    private boolean mIsHasNightMode = false;

    private ViewTreeObserver.OnGlobalLayoutListener mOnPreDrawListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so it runs at most once per registration. If the
            // measured width is still 0 at that moment, nothing is loaded and the listener is not
            // added again.
            getViewTreeObserver().removeGlobalOnLayoutListener(mOnPreDrawListener);
            if(mViewWidth == 0 && getMeasuredWidth() > 0)
            {
                HtmlLoader.getInstance().showHtml(mHtmlContent, HtmlTextView.this);
            }
        }
    };

    public HtmlTextView(Context context) {
        super(context);
        initialize();
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void setHtmlForceLoad() {
        HtmlLoader.getInstance().showHtml(mHtmlContent, this);
    }

    public void setOnImgZoomInListener(OnImgZoomInListener mListener) {
        this.mZoomInListener = mListener;
    }

    /**
     * Null or empty input is ignored and the previous content is kept. Without a width yet,
     * loading waits for the next global layout.
     */
    public void setHtmlText(String htmlText)
    {
        if(htmlText == null || htmlText.isEmpty()) {
            return;
        }

        mHtmlContent = htmlText;

        if(getWidth() > 0)
        {
            if(mViewWidth == 0)
            {
                mViewWidth = getMeasuredWidth();
            }
            HtmlLoader.getInstance().showHtml(htmlText, this);
        }
        else
        {
            getViewTreeObserver().addOnGlobalLayoutListener(mOnPreDrawListener);
        }
    }

    public void setLinkHit(boolean flag) {
        this.linkHit = flag;
    }

    /**
     * linkHit is cleared before delegating. The movement method, called from super, sets it again
     * only when an ImageSpanEx lies under the touch. Returning false otherwise reports the event
     * as not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        super.onTouchEvent(event);
        return linkHit;
    }

    public void initialize() {
        mContext = getContext();
        // The loader is configured only once per process, so views created later keep the first
        // view's text color for formulas.
        if(!HtmlLoader.getInstance().prepared())
        {
            HtmlLoader.getInstance().init(
                mContext,
                new FormulaDisplayOptions(getCurrentTextColor(), OSUtils.getDeviceDensity()));
        }

        // A highlight color of 0 is fully transparent, so selecting an image span on ACTION_DOWN
        // leaves no visible highlight.
        setHighlightColor(0);
        setLineSpacing(5f, 1.0f);
        setMovementMethod(LinkMovementMethodEx.getInstance());
        // Returning false lets touches still reach onTouchEvent and the movement method.
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * The context is cast to Activity, so this requires the view to be created with an Activity
     * context. The photo opens with the zoomin enter animation and no exit animation.
     */
    public void showPhoto(String fileUri) 
    {

        if(!TextUtils.isEmpty(fileUri)) {
            Intent intent = new Intent(getContext(), PhotoViewActivity.class);
            intent.putExtra("img", fileUri);
            intent.putExtra("cache", true);

            ((Activity)getContext()).startActivity(intent);
            ((Activity)getContext()).overridePendingTransition(R.anim.zoomin,0);
        }
    }

    /**
     * Null drawables are ignored. Without a listener, the tap has no effect.
     */
    public void showPhoto(Drawable d)
    {
        if(d == null) {
            return;
        }

        if(mZoomInListener != null) {
            mZoomInListener.onDrawableZoomIn(d);
        }
    }

    public void setHasNightMode()
    {
        mIsHasNightMode = true;
    }

    public static class LinkMovementMethodEx extends LinkMovementMethod {
        private static LinkMovementMethodEx sInstance;

        /**
         * One lazily created instance is shared by every view that uses it.
         */
        public static LinkMovementMethodEx getInstance() {
            if (sInstance == null)
                sInstance = new LinkMovementMethodEx();

            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
            MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
                // The touch point is converted into layout coordinates. With a touch at x=50,
                // total left padding 10 and scrollX 0, x becomes 40, and the character offset at
                // that point is looked up.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ImageSpanEx[] link = buffer.getSpans(off, off, ImageSpanEx.class);
                if(widget instanceof HtmlTextView)
                    ((HtmlTextView) widget).linkHit = true;

                // ACTION_DOWN selects the span's text range and ACTION_UP fires its click. Both
                // are consumed.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof HtmlTextView)
                        ((HtmlTextView) widget).linkHit = true;
                    return true;
                } else {
                    if (widget instanceof HtmlTextView)
                        ((HtmlTextView) widget).linkHit = false;
                    // With no image span hit, the selection is cleared and ordinary link handling
                    // runs in the superclass, but false is returned either way.
                    Selection.removeSelection(buffer);
                    super.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            // Events other than ACTION_DOWN and ACTION_UP, such as moves, are never consumed here.
            if (widget instanceof HtmlTextView)
                ((HtmlTextView) widget).linkHit = false;
            return false;
        }
    }

    public interface OnImgZoomInListener{
        void onImgZoomIn(String origSrc);
        void onDrawableZoomIn(Drawable drawable);
    }
}
