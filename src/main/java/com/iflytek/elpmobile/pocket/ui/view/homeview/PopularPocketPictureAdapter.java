/*
 * RecyclerView adapter for the picture strip. Each HomeCourseInfo.Picture becomes an image cell,
 * and a tap is forwarded to an OnPictureItemListener with the picture bound to that cell. Each
 * holder reads the listener when it is created, so setOnItemClickListener must be called before
 * the first cells are created to reach them all. Only the last cell shows its right divider.
 */
package com.iflytek.elpmobile.pocket.ui.view.homeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.HomeCourseInfo;

import java.util.List;

public class PopularPocketPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater = null;
    /**
     * A null list is allowed; getItemCount then reports zero and nothing is bound.
     */
    private List<HomeCourseInfo.Picture> mList = null;

    public static interface OnPictureItemListener{
        void onPictureClick(HomeCourseInfo.Picture picture);
    }

    /**
     * Copied into each holder when the holder is created, so changing it later does not reach
     * holders that already exist.
     */
    private OnPictureItemListener onItemClickListener;

    public void setOnItemClickListener(OnPictureItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PopularPocketPictureAdapter(Context context, List<HomeCourseInfo.Picture> list){
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.home_pupular_pocket_picture_item, parent, false);
        ItemViewHolder itemHolder = new ItemViewHolder(view, onItemClickListener);
        itemHolder.mPictureIcon = (ImageView) view.findViewById(R.id.picture_icon_img);
        itemHolder.mRightLine = view.findViewById(R.id.right_line);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        HomeCourseInfo.Picture picture = mList.get(position);
        itemHolder.setPicture(picture);
        // Visibility is set both ways because holders are recycled. With three pictures only
        // position 2 shows the line, and a holder moved from position 2 to position 0 hides it
        // again.
        if(position == mList.size() - 1){
            itemHolder.mRightLine.setVisibility(View.VISIBLE);
        }else{
            itemHolder.mRightLine.setVisibility(View.GONE);
        }
        // An empty imageUrl shows the blank picture and drops a load still running for this
        // recycled view.
        ImageLoadUtil.displayImage(picture.imageUrl, itemHolder.mPictureIcon, ImageLoadUtil.getOptions(R.drawable.img_blank_default));
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Replaced on each bind, so a click reports the picture now shown, not the one the holder
         * first held.
         */
        private HomeCourseInfo.Picture picture;

        private OnPictureItemListener onItemClickListener;

        ImageView mPictureIcon;
        View mRightLine;

        public ItemViewHolder(View itemView, final OnPictureItemListener onItemClickListener) {
            super(itemView);
            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener the tap is ignored.
            if(onItemClickListener != null){
                onItemClickListener.onPictureClick(picture);
            }
        }

        public void setPicture(HomeCourseInfo.Picture picture) {
            this.picture = picture;
        }
    }

}
