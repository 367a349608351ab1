/*
 * Supplies the item count and row tap handling for course lists, while subclasses create and bind
 * the views. Each ItemViewHolder listens for clicks on its own row. It passes the course last
 * given to setCourseInfo to the listener it was built with.
 */
package com.iflytek.elpmobile.pocket.ui.view.homeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.elpmobile.pocket.ui.model.HomeCourseInfo;

import java.util.List;

/**
 * Base of the popular-pocket course lists: holds the courses and hands a tapped one to
 * OnPopularItemListener.
 */
public abstract class PopularPocketBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnPopularItemListener {
        void onCourserClick(HomeCourseInfo.Course course);
    }

    protected LayoutInflater mInflater;
    /**
     * The list handed to the constructor is kept, not copied; null counts as no items.
     */
    protected List<HomeCourseInfo.Course> mList;
    protected OnPopularItemListener mOnItemClickListener;

    public PopularPocketBaseAdapter(Context context, List<HomeCourseInfo.Course> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setOnItemClickListener(OnPopularItemListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Fixed at construction, so a later setOnItemClickListener on the adapter does not reach
         * holders already built.
         */
        private final OnPopularItemListener listener;
        private HomeCourseInfo.Course course;

        public ItemViewHolder(View itemView, OnPopularItemListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        public void setCourseInfo(HomeCourseInfo.Course course) {
            this.course = course;
        }

        @Override
        public void onClick(View v) {
            // With no listener the tap does nothing, and before setCourseInfo runs the course
            // passed is null.
            if (listener != null) {
                listener.onCourserClick(course);
            }
        }
    }
}
