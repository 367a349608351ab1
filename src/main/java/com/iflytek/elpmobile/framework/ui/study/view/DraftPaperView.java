/*
 * Records finger strokes as smoothed paths and keeps them both in a list and burned into an
 * offscreen bitmap. onDraw copies that bitmap to the screen and draws the stroke in progress on
 * top. Touch down starts a new Path, moves extend it with quadratic curves, and lift paints it
 * into the cache, appends it to the saved list and empties the redo list. Undo and redo move the
 * last entry between the two lists and rebuild the bitmap by replaying every saved path. All
 * strokes share one Paint, so changing it restyles every stroke on the next replay.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿纸
 */
public class DraftPaperView extends View
{
    public interface OnTouchDownListener
    {
        void onTouchDown();
    }

    // 画笔
    private Paint mPaint;

    // 画布
    private Canvas mCacheCanvas;

    // 画笔绘图
    private Path mPath;

    /**
     * Strokes still shown, oldest first; undo removes the last one.
     */
    private List<DrawPath> mSavePathList;
    /**
     * Strokes taken off by undo, most recent last, so redo brings them back in reverse order of
     * undoing; a new stroke or a clear empties it.
     */
    private List<DrawPath> mClearPathLis;
    /**
     * Entry for the stroke being drawn; it wraps the same Path object as mPath, so points added to
     * mPath land in this entry.
     */
    private DrawPath mCurrPath;

    // 位图
    private Bitmap mCacheBitmap;

    // 位移
    private float mTempX, mTempY;

    // 移动忍受范围（绘图允许失真）
    private final float TOUCH_TOLERANCE = 12;

    /**
     * Notified after each finished stroke; may be null.
     */
    private OnTouchDownListener mListener;

    public DraftPaperView(Context context)
    {
        super(context);
        initialize();
    }

    public DraftPaperView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    public void setOnTouchDownListener(OnTouchDownListener listener)
    {
        this.mListener = listener;
    }

    private void initialize()
    {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPath = new Path();
        mSavePathList = new ArrayList<DrawPath>();
        mClearPathLis = new ArrayList<DrawPath>();
    }

    private void createCanvas()
    {
        // The bitmap matches the view's current size and starts fully transparent, so each call
        // discards everything painted so far. It must run after layout, because a zero width or
        // height makes createBitmap throw.
        mCacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mCacheCanvas = new Canvas(mCacheBitmap);
    }

    /**
     * 清除
     */
    public void clear()
    {
        // A fresh bitmap wipes the picture, and both lists are emptied so neither undo nor redo
        // can bring strokes back.
        createCanvas();
        mSavePathList.clear();
        mClearPathLis.clear();
        invalidate();
    }

    /**
     * 撤销
     */
    public void undo()
    {
        if (canUndo())
        {
            createCanvas();
            // Example: with saved strokes A, B, C, undo moves C to the redo list and replays A and
            // B onto the new bitmap.
            DrawPath drawPath = mSavePathList.remove(mSavePathList.size() - 1);
            mClearPathLis.add(drawPath);
            for (DrawPath path : mSavePathList)
            {
                mCacheCanvas.drawPath(path.path, path.paint);
            }
            invalidate();
        }
    }

    /**
     * 重做
     */
    public void redo()
    {
        if (canRedo())
        {
            createCanvas();
            // Takes the most recently undone stroke; continuing the example, redo moves C back and
            // replays A, B, C.
            DrawPath drawPath = mClearPathLis.remove(mClearPathLis.size() - 1);
            mSavePathList.add(drawPath);
            for (DrawPath path : mSavePathList)
            {
                mCacheCanvas.drawPath(path.path, path.paint);
            }
            invalidate();
        }
    }

    public boolean canUndo()
    {
        return mSavePathList != null && mSavePathList.size() > 0;
    }

    public boolean canRedo()
    {
        return mClearPathLis != null && mClearPathLis.size() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The cache is built lazily on the first draw, when the view has a size.
        if (null == mCacheCanvas)
            createCanvas();
        canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);
        // mPath is null between strokes, after onTouchUp has painted it into the cache, so only
        // the bitmap is drawn then.
        if (null == mPath)
            return;
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float tx = event.getX();
        float ty = event.getY();
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // Each stroke gets its own Path so saved entries are not altered; the shared mPaint is
            // stored by reference, not copied.
            mPath = new Path();
            mCurrPath = new DrawPath();
            mCurrPath.path = mPath;
            mCurrPath.paint = mPaint;
            onTouchDown(tx, ty);
            break;
        case MotionEvent.ACTION_MOVE:
            onTouchMove(tx, ty);
            break;
        case MotionEvent.ACTION_UP:
            onTouchUp();
            break;
        default:
            break;
        }
        // Redraws on every event so the live stroke follows the finger; returning true keeps the
        // gesture's later move and up events coming here.
        invalidate();
        return true;
    }

    private void onTouchDown(float x, float y)
    {
        mPath.moveTo(x, y);
        mTempX = x;
        mTempY = y;
    }

    private void onTouchMove(float x, float y)
    {
        float dx = Math.abs(x - mTempX);
        float dy = Math.abs(mTempY - y);
        // Example: from (100, 100), a move to (105, 108) is skipped because both offsets are under
        // 12. A move to (120, 100) adds a curve with control point (100, 100) ending at the
        // midpoint (110, 100), and (120, 100) becomes the new anchor.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
        {
            mPath.quadTo(mTempX, mTempY, (x + mTempX) / 2, (y + mTempY) / 2);
            mTempX = x;
            mTempY = y;
        }
    }

    private void onTouchUp()
    {
        // Closes the gap from the last midpoint to the last accepted point, (120, 100) in the
        // example above; later moves that stayed within tolerance are not included.
        mPath.lineTo(mTempX, mTempY);
        // Once the stroke is painted into the cache, onDraw no longer needs the Path; undo and
        // redo later replay it from mSavePathList.
        mCacheCanvas.drawPath(mPath, mPaint);
        mSavePathList.add(mCurrPath);
        // A new stroke ends the redo history.
        mClearPathLis.clear();
        mPath = null;// 重新置空
        if (mListener != null)
            mListener.onTouchDown();
    }

    /**
     * Pairs a stroke with the Paint it was drawn with, for replay.
     */
    private class DrawPath
    {
        private Path path;
        private Paint paint;
    }
}
