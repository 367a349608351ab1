/*
 * Builds a home-page block that shows one banner image and a fixed vertical list of courses from
 * one HomeCourseInfo. onCreateView inflates layout c and caches the child views, which
 * onFillPicView and onFillCourseView then fill from mHomeCourseInfo, held by PocketBaseView. The
 * banner uses only the first picture and is hidden unless that picture has both an image URL and a
 * link URL. Taps on the image, on the "more" area and on course items all go to this view as the
 * listener.
 */
package com.iflytek.elpmobile.pocket.ui.view.homeview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.widget.expandrecyclerview.VerticalSpaceItemDecoration;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.framework.utils.ListUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.HomeCourseInfo;

public class PopularPocketViewC extends PocketBaseView {

    private RecyclerView mRecyclerView;
    private PopularPocketCourseAdapter mAdapter;
    private ImageView mPictureImg;
    private TextView mPocketTv;
    private RelativeLayout mPocketCourseLayout;

    public PopularPocketViewC(Context context) {
        super(context);
    }

    public PopularPocketViewC(Context context, HomeCourseInfo homeCourseInfo) {
        super(context, homeCourseInfo);
    }

    @Override
    public void onCreateView() {
        mRootView = mInflate.inflate(R.layout.head_home_pocket_layout_c, this);
        initialize();
    }

    private void initialize() {
        mRootView.findViewById(R.id.pocket_more_layout).setOnClickListener(this);
        mPictureImg = (ImageView) mRootView.findViewById(R.id.pocket_picture_img);
        // Unlike the picture strip in the B layout, the single image is itself clickable and
        // reports to this view.
        mPictureImg.setOnClickListener(this);
        mPocketTv = (TextView) mRootView.findViewById(R.id.pocket_title_tag);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.course_recycler_view);
        mPocketCourseLayout = (RelativeLayout) mRootView.findViewById(R.id.pocket_course_layout);
    }

    @Override
    public void onFillPicView() {
        // The && chain short-circuits, so get(0) is read only after the list is known to be
        // non-empty. For example, one picture with an imageUrl but an empty linkUrl hides the
        // image.
        if (!ListUtils.isEmpty(mHomeCourseInfo.pictures) && !TextUtils.isEmpty(mHomeCourseInfo.pictures.get(0).imageUrl) && !TextUtils.isEmpty(mHomeCourseInfo.pictures.get(0).linkUrl)) {
            mPictureImg.setVisibility(VISIBLE);
            // Only the first picture is ever loaded; the options are built from img_blank_default.
            ImageLoadUtil.displayImage(mHomeCourseInfo.pictures.get(0).imageUrl, mPictureImg, ImageLoadUtil.getOptions(R.drawable.img_blank_default));
        } else {
            mPictureImg.setVisibility(GONE);
        }
    }

    @Override
    public void onFillCourseView() {
        if (!ListUtils.isEmpty(mHomeCourseInfo.courses)) {
            mPocketCourseLayout.setVisibility(VISIBLE);
            // The title is set before the adapter is built, and only when content is non-empty, so
            // otherwise the layout's own text stays.
            if (!TextUtils.isEmpty(mHomeCourseInfo.content)) {
                mPocketTv.setText(mHomeCourseInfo.content);
            }
            mAdapter = new PopularPocketCourseAdapter(getContext(), mHomeCourseInfo.courses);
            // 设置Item的点击观察器
            mAdapter.setOnItemClickListener(this);
            // 让RecyclerView知道Item的变化不会改变RecyclerView的大小
            mRecyclerView.setHasFixedSize(true);
            // 使用线性布局管理器
            LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    //禁止垂直滚动
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    //禁止水平滚动
                    return false;
                }
            };
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(manager);
            // 添加分割线
            mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(1));
            // Item增删的默认动画
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // 设置Adapter
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // With no courses, the whole course section, title included, is removed from layout.
            mPocketCourseLayout.setVisibility(GONE);
        }
    }
}
