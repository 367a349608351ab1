/*
 * Draws a TableInfo into a bitmap: equal-width columns, equal-height rows, grey cell frames and
 * black text cut short with an ellipsis to fit each cell. The column width comes from the width
 * passed in, or otherwise from the widest cell text. The result is a BitmapDrawable with its
 * bounds already set, ready for a span.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.List;

/** Draws an html table as a grid of equal columns with each cell's text, to show as a picture. */
public class GridTableView {

    /**
     * In raw pixels, not scaled by density, and applied on each side of a cell.
     */
    private static final int CELL_PADDING = 8;

    private final Context mContext;
    private final TableInfo mInfo;

    public GridTableView(Context context, TableInfo info) {
        mContext = context;
        mInfo = info;
    }

    /** A table with at least one cell can be drawn. */
    public static boolean canCanvasTable(TableInfo info) {
        // The column count is the longest row's size, so rows with no cells cannot be drawn.
        return info != null && info.getColumnCount() > 0;
    }

    /** The table drawn at the given width (the text's width; 0 draws it at its cells' width). */
    public Drawable getViewDrawable(int width) {
        if (!canCanvasTable(mInfo)) {
            return null;
        }
        Resources res = mContext.getResources();
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // scaledDensity makes 14 follow the user's font size setting.
        paint.setTextSize(14 * res.getDisplayMetrics().scaledDensity);
        paint.setColor(Color.BLACK);
        List<List<String>> rows = mInfo.getRows();
        int columns = mInfo.getColumnCount();
        int cellWidth;
        if (width > 0) {
            // Integer division: 1000 px over 3 columns gives 333 px cells and a 999 px bitmap.
            cellWidth = width / columns;
        } else {
            float widest = 0;
            for (List<String> row : rows) {
                for (String cell : row) {
                    widest = Math.max(widest, paint.measureText(cell));
                }
            }
            // The widest cell in any row sets every column; text 120.6 px wide gives 120 + 16 =
            // 136.
            cellWidth = (int) widest + 2 * CELL_PADDING;
        }
        int rowHeight = (int) (paint.getFontSpacing() + 2 * CELL_PADDING);
        // Bitmaps cannot be 0 px wide; cellWidth is 0 when the width is smaller than the column
        // count, for example 2 px over 3 columns.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, cellWidth * columns), Math.max(1, rowHeight * rows.size()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint line = new Paint();
        line.setColor(Color.GRAY);
        line.setStyle(Paint.Style.STROKE);
        for (int r = 0; r < rows.size(); r++) {
            for (int c = 0; c < columns; c++) {
                int left = c * cellWidth;
                int top = r * rowHeight;
                // The -1 keeps each frame's right and bottom edges inside its own cell.
                canvas.drawRect(left, top, left + cellWidth - 1, top + rowHeight - 1, line);
                // A cell missing from a short row is framed but left empty.
                if (c < rows.get(r).size()) {
                    CharSequence text = TextUtils.ellipsize(rows.get(r).get(c), paint,
                            cellWidth - 2 * CELL_PADDING, TextUtils.TruncateAt.END);
                    // ascent is negative, so top + padding - ascent puts the baseline where the
                    // text's top sits one padding below the frame.
                    canvas.drawText(text, 0, text.length(), left + CELL_PADDING,
                            top + CELL_PADDING - paint.ascent(), paint);
                }
            }
        }
        BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
        // Bounds are set so the span can size the picture.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }
}
