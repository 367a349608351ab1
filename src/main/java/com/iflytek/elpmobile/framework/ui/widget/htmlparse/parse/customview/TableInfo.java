package com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview;

import java.util.ArrayList;
import java.util.List;

/** An html table's rows of cell texts, as HtmlSax read them. */
public class TableInfo {

    private final List<List<String>> mRows = new ArrayList<List<String>>();

    public void addRow() {
        mRows.add(new ArrayList<String>());
    }

    /** Adds a cell to the last row (a first row when there is none). */
    public void addCell(String text) {
        if (mRows.isEmpty()) {
            addRow();
        }
        mRows.get(mRows.size() - 1).add(text);
    }

    public List<List<String>> getRows() {
        return mRows;
    }

    public int getColumnCount() {
        int n = 0;
        for (List<String> row : mRows) {
            n = Math.max(n, row.size());
        }
        return n;
    }
}
