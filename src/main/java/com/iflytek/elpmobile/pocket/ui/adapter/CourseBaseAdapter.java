/*
 * Splits the positions into one header and the course rows. getItemViewType returns 0 for position
 * 0 and 1 for every other position; onCreateViewHolder and onBindViewHolder dispatch on that.
 * getItemCount adds one for the header. Subclasses supply createCourseView and bindCourseView and
 * index mList with position - 1. refreshData swaps every field and redraws the whole list.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;

import java.util.List;

/**
 * Course list with a header row: position 0 shows the greeting, a text under it and the title of
 * the list; positions 1.. show the courses (subclasses build and bind those rows).
 */
public abstract class CourseBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected String mHeadlierText;
    protected String mHeadlierSubText;
    protected SpannableString mListTitleText;
    /**
     * A raw List, so each subclass can hold its own item type and cast it when binding. A null
     * list is allowed and shows only the header.
     */
    protected List mList;

    public CourseBaseAdapter(Context context, String headlierText, String headlierSubText,
                             SpannableString listTitleText, List list) {
        mContext = context;
        mHeadlierText = headlierText;
        mHeadlierSubText = headlierSubText;
        mListTitleText = listTitleText;
        mList = list;
    }

    /** Replaces the header texts and the courses, and redraws the list. */
    public void refreshData(Context context, String headlierText, String headlierSubText,
                            SpannableString listTitleText, List list) {
        // The context is replaced too, so subclasses that use mContext in click handlers get the
        // new one.
        mContext = context;
        mHeadlierText = headlierText;
        mHeadlierSubText = headlierSubText;
        mListTitleText = listTitleText;
        mList = list;
        // A full redraw, since the header texts and any number of rows may have changed.
        notifyDataSetChanged();
    }

    /**
     * viewType is 1 here, because getItemViewType gives 1 for every position except the header.
     */
    protected abstract RecyclerView.ViewHolder createCourseView(@NonNull ViewGroup parent, int viewType);

    /** position counts the header, so the course is mList.get(position - 1). */
    protected abstract void bindCourseView(RecyclerView.ViewHolder holder, int position);

    /**
     * Can be overridden, but bindHeaderView casts to HeaderViewHolder, so overriding one of the
     * pair means overriding the other.
     */
    protected RecyclerView.ViewHolder createHeaderView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_list_header, parent, false);
        return new HeaderViewHolder(view);
    }

    protected void bindHeaderView(RecyclerView.ViewHolder holder) {
        HeaderViewHolder header = (HeaderViewHolder) holder;
        header.greetingText.setText(mHeadlierText);
        header.subText.setText(mHeadlierSubText);
        // An empty or null sub text or list title hides its view instead of leaving a blank gap.
        // Visibility is set on each bind because the header is rebound after refreshData.
        header.subText.setVisibility(TextUtils.isEmpty(mHeadlierSubText) ? View.GONE : View.VISIBLE);
        header.listTitleText.setText(mListTitleText);
        header.listTitleText.setVisibility(TextUtils.isEmpty(mListTitleText) ? View.GONE : View.VISIBLE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 goes to the subclass.
        return viewType == 0 ? createHeaderView(parent) : createCourseView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            bindHeaderView(holder);
        } else {
            bindCourseView(holder, position);
        }
    }

    /** 0 for the header, 1 for a course row. */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // A null list still gives one item, the header; three courses give four items.
        return mList == null ? 1 : mList.size() + 1;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView greetingText;
        TextView subText;
        TextView listTitleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            greetingText = (TextView) itemView.findViewById(R.id.txt_course_header_greeting);
            subText = (TextView) itemView.findViewById(R.id.txt_course_header_text);
            listTitleText = (TextView) itemView.findViewById(R.id.txt_course_header_list_title);
        }
    }
}
