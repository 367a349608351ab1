/*
 * Supplies a RecyclerView with one head per LectureInfo, inflating the layout chosen through
 * setItemLayoutId. The setters only store values: setData does not notify, and the layout id is
 * read only when holders are created. Callers therefore set these before the list is shown, or
 * refresh it themselves. Each bind resizes the head to a square whose side depends on the homepage
 * flag, loads the avatar, and shows or hides the name.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.LectureInfo;
import com.iflytek.elpmobile.pocket.ui.model.PocketConstants;

import java.util.List;

/**
 * Row of lecturer heads (avatar, optionally the name) of a course card. The item layout holds an
 * ImageView img_teacher_head and a TextView txt_teacher_name.
 */
public class TeacherHeadImgAdapter extends RecyclerView.Adapter<TeacherHeadImgAdapter.TeacherViewHolder> {

    private final Context mContext;
    private List<LectureInfo> mData;
    /**
     * Read only in onCreateViewHolder, so holders already made keep the old layout.
     */
    private int mItemLayoutId = R.layout.recycle_item_homepage_course_folder;
    private boolean isHomepageStyle = false;
    private boolean isShowTeacherName = true;

    public TeacherHeadImgAdapter(Context context) {
        mContext = context;
    }

    public void setItemLayoutId(int itemLayoutId) {
        mItemLayoutId = itemLayoutId;
    }

    /** Homepage cards use smaller heads. */
    public void setHomepageStyle(boolean homepageStyle) {
        isHomepageStyle = homepageStyle;
    }

    public void setShowTeacherName(boolean showTeacherName) {
        isShowTeacherName = showTeacherName;
    }

    public void setData(List<LectureInfo> data) {
        // Kept as given, not copied, and no change is announced to the RecyclerView.
        mData = data;
    }

    @NonNull
    @Override
    public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new TeacherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position) {
        LectureInfo lecture = mData.get(position);
        // Takes the side in pixels from px56 in homepage style, otherwise px80. Width and height
        // both get it, so the head stays square.
        int size = mContext.getResources().getDimensionPixelSize(
                isHomepageStyle ? R.dimen.px56 : R.dimen.px80);
        // The head's existing layout params are changed and then set back, because setLayoutParams
        // is what applies the new size.
        ViewGroup.LayoutParams lp = holder.headImage.getLayoutParams();
        lp.width = size;
        lp.height = size;
        holder.headImage.setLayoutParams(lp);
        ImageLoadUtil.displayImage(lecture.getAvatar(), holder.headImage,
                ImageLoadUtil.getOptions(PocketConstants.DEFAULT_HEAD_IMG_RES_ID));
        // Both branches set visibility, since a recycled holder keeps whatever it showed last.
        if (isShowTeacherName) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(lecture.getName());
        } else {
            holder.nameText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be shown before setData.
        return mData == null ? 0 : mData.size();
    }

    public static class TeacherViewHolder extends RecyclerView.ViewHolder {

        ImageView headImage;
        TextView nameText;

        TeacherViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.img_teacher_head);
            nameText = (TextView) itemView.findViewById(R.id.txt_teacher_name);
        }
    }
}
