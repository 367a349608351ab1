/*
 * Adds a header for a special-courses section to a ListView and prepares an adapter that binds
 * course rows into a list item layout. The inflated header layout is wrapped in a FrameLayout, and
 * the wrapper is what the list view receives as its non-selectable header. The adapter and the
 * course list live as fields of the helper.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.adapter.VHBaseAdapter;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;

import java.util.ArrayList;
import java.util.List;

public class HomepageSpecialCourseShowHelper {
    private View headerView;
    private SpecCourseAdapter adapter;
    private final List<SpecialCourseInfo> specialCourses = new ArrayList<>();

    public HomepageSpecialCourseShowHelper(ListView listView) {
        FrameLayout mLayout = new FrameLayout(listView.getContext());
        headerView = View.inflate(listView.getContext(), R.layout.view_pocket_homepage_spec_course_head_title, null);
        mLayout.addView(headerView);
        // The false flag makes the header row not selectable. On older platform versions headers
        // must be added before the list view receives its adapter, so this constructor has to run
        // before setAdapter.
        listView.addHeaderView(mLayout, null, false);
        adapter = new SpecCourseAdapter(listView.getContext());
    }

    /**
     * Uses item_pocket_sys_class_layout for each row. The image view is found in the holder, but
     * bindView does not set it.
     */
    private static class SpecCourseAdapter extends VHBaseAdapter<SpecialCourseInfo, SpecCourseAdapter.SpecCourseViewHolder> {

        public SpecCourseAdapter(Context context) {
            super(context);
            setItemLayout(R.layout.item_pocket_sys_class_layout);
        }

        @Override
        protected void bindView(SpecCourseViewHolder holder, SpecialCourseInfo data, int position) {
            holder.titleView.setText(data.getDensityName());
            holder.subtitleView.setText(data.getName());
            // The price is shown as plain String.valueOf text, with no currency sign or formatting
            // added.
            holder.priceView.setText(String.valueOf(data.getPrice()));
        }

        static class SpecCourseViewHolder extends VHBaseAdapter.ViewHolder {

            ImageView courseImage;
            TextView titleView;
            TextView subtitleView;
            TextView priceView;

            public SpecCourseViewHolder(View view) {
                super(view);
                courseImage = (ImageView) view.findViewById(R.id.img_course);
                titleView = (TextView) view.findViewById(R.id.text_title);
                subtitleView = (TextView) view.findViewById(R.id.text_subtitle);
                priceView = (TextView) view.findViewById(R.id.text_price);
            }
        }
    }
}
