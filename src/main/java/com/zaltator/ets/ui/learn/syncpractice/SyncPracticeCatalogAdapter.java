/*
 * Flattens the sync-practice tab of ResourceDataCache into one list of rows for a ListView. The
 * constructor walks each sub column's cards in order and inserts a unit name before each card
 * whose unit differs from the card before it, so the list holds two kinds of row. getItemViewType
 * tells the kinds apart by the row's class, and getView inflates the matching layout and fills its
 * single text view. The rows are read only at construction, so later cache changes are not seen.
 */
package com.zaltator.ets.ui.learn.syncpractice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.cache.ResourceDataSubColumnBean;
import com.zaltator.ets.cache.ResourceDataTabBean;
import com.zaltator.ets.model.bean.MockExamItemCardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog that SyncPracticeCatalogActivity lists: the sync-practice sets of the resource in
 * use (its sync-practice tab in ResourceDataCache), each unit's name in a title row before its
 * sets, with the row layouts of the unit catalog (UnitCatalogActivity).
 */
public class SyncPracticeCatalogAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /** A unit's name (a title row) or one of its sets, in the tab's order. */
    private List<Object> mRows = new ArrayList<>();

    public SyncPracticeCatalogAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        ResourceDataTabBean tabBean = ResourceDataCache.getInstance().getSyncPracticeTypeTabBean();
        // With no tab the adapter stays empty, and getCount returns 0.
        if (tabBean == null) {
            return;
        }
        // Starts as null, so the first card opens a title row unless its unit name is null too.
        String unitName = null;
        for (ResourceDataSubColumnBean columnBean : tabBean.getSubColumnBeanList()) {
            for (MockExamItemCardBean cardBean : columnBean.getItemCardBeanList()) {
                // A unit name is compared only with the one before it, across column boundaries
                // too. Units A, A, B, A give rows A, card, card, B, card, A, card, so a unit that
                // comes back gets a second title.
                if (!TextUtils.equals(unitName, cardBean.getUnit_name())) {
                    unitName = cardBean.getUnit_name();
                    mRows.add(unitName);
                }
                mRows.add(cardBean);
            }
        }
    }

    //单元名是标题，其余是练习
    @Override
    public int getItemViewType(int position) {
        // Type 0 is a title (a String row) and 1 is a set. Both must stay below getViewTypeCount
        // so the ListView recycles a convertView only into a row of the same type.
        return mRows.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled convertView has the same type as this position, so the tv_title or tv_word
        // lookup finds its view.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_unit_catalog_title, parent, false);
            }
            textView = (TextView) convertView.findViewById(R.id.tv_title);
            textView.setText((String) mRows.get(position));
        } else {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_unit_catalog_question, parent, false);
            }
            textView = (TextView) convertView.findViewById(R.id.tv_word);
            textView.setText(((MockExamItemCardBean) mRows.get(position)).getmTitle());
        }
        return convertView;
    }
}
