/*
 * A tile for a homework picture that starts as an add button and, once given an image, shows it
 * with a delete icon. The image view's tag records the state. Null means nothing is loaded, so a
 * tap asks the listener to add a picture. The loading-failed drawable id means a tap retries the
 * URL load, and 1 means loaded, so a tap reports a picture click. Image loader callbacks set that
 * tag, and the creation time in milliseconds identifies the tile when it asks to be deleted.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 添加图片组件
 */

public class HomeworkAddPicView extends RelativeLayout implements View.OnClickListener, ImageLoadingListener
{
    public interface IAddPicClickListener
    {
        void onAddPic(HomeworkAddPicView view);

        void onDeletePic(long curTime);

        void onPicClick(HomeworkAddPicView view);
    }

    private Context mContext;
    private ImageView mImgShow;
    private ImageView mImgDelete;
    private IAddPicClickListener mListener;
    private long mCurTime;
    private String mUrl;

    /**
     * Set true by either setImg; no code in this class sets it back to false.
     */
    private boolean isPic = false;

    public HomeworkAddPicView(Context context)
    {
        super(context);
        initView(context);
    }

    public HomeworkAddPicView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public HomeworkAddPicView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setAddPicClickListener(IAddPicClickListener listener)
    {
        this.mListener = listener;
    }

    public long getCurTime()
    {
        return mCurTime;
    }

    private void initView(final Context context)
    {
        mContext = context;
        View.inflate(context, R.layout.homework_add_pic_view, this);

        mImgShow = (ImageView) findViewById(R.id.img_show);
        mImgDelete = (ImageView) findViewById(R.id.img_delete);
        mImgDelete.setOnClickListener(this);
        // Stamped once at construction and passed to onDeletePic so the listener can tell tiles
        // apart; two tiles made in the same millisecond share a value.
        mCurTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        // The tag makes the next tap on the image retry the same URL instead of starting an add.
        CustomToast.showToast(getContext(), "图片加载失败，请点击图片区域重试", 2000);
        mImgShow.setOnClickListener(this);
        mImgShow.setTag(R.drawable.photo_loading_failed);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        // 1 marks a usable picture; the click handler is attached again because
        // setImgShowClickListener may have replaced it.
        mImgShow.setTag(1);
        mImgShow.setOnClickListener(this);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
        // A cancelled load is handled like a failure, so a tap retries it.
        CustomToast.showToast(getContext(), "图片加载失败，请点击图片区域重试", 2000);
        mImgShow.setOnClickListener(this);
        mImgShow.setTag(R.drawable.photo_loading_failed);
    }

    /**
     * Replaces this class's own handler, so the tag-based add, retry and open logic stops until a
     * load callback, setImg(Bitmap) or setAddEnable attaches it again.
     */
    public void setImgShowClickListener(View.OnClickListener onClickListener)
    {
        mImgShow.setOnClickListener(onClickListener);
    }

    @Override
    public void onClick(View view)
    {
        if (view == mImgShow)
        {
            Object tag = mImgShow.getTag();
            // A non-null tag must be an Integer, since it is cast; the failed drawable id is
            // checked before the loaded marker 1.
            if (tag != null && ((Integer) tag).equals(R.drawable.photo_loading_failed))
            {
                ImageLoadUtil.displayImage(mUrl, mImgShow, getDisplayOptions(), this);
            }
            else if (tag != null && ((Integer) tag).equals(1))
            {
                // A tile filled only by setImg(Bitmap) has no URL unless one was set earlier, so
                // taps on it are ignored.
                if (!TextUtils.isEmpty(mUrl) && mListener != null)
                {
                    mListener.onPicClick(this);
                }
            }
            else
            {
                if (mListener != null)
                    mListener.onAddPic(this);
            }
        }
        else if (view == mImgDelete)
        {
            if (mListener != null)
                mListener.onDeletePic(mCurTime);
            // Clearing the tag sends later taps to the add branch; the displayed image is not
            // changed here.
            mImgShow.setTag(null);
        }
    }

    public boolean isPic()
    {
        return isPic;
    }

    public void setImg(String path, boolean isParse)
    {
        mUrl = path;
        // The loader reports back through this view's callbacks, which set the tag and the click
        // handler.
        ImageLoadUtil.displayImage(path, mImgShow, getDisplayOptions(), this);
        // When isParse is true the delete icon is hidden, so the picture can be opened but not
        // removed from this tile.
        if (isParse)
        {
            mImgDelete.setVisibility(View.GONE);
        }
        else
            mImgDelete.setVisibility(View.VISIBLE);
        isPic = true;
    }

    public void setImg(Bitmap bitmap)
    {
        mImgShow.setImageBitmap(bitmap);
        // A local bitmap needs no loading, so it is marked loaded at once.
        mImgShow.setTag(1);
        mImgShow.setOnClickListener(this);
        mImgDelete.setVisibility(View.VISIBLE);
        isPic = true;
    }

    public void setAddEnable(boolean isEnable)
    {

        // A disabled tile gets the grey icon and loses its click handler, so taps do nothing.
        if (isEnable)
        {
            mImgShow.setImageResource(R.drawable.btn_assignment_add);
            mImgShow.setOnClickListener(this);
        }
        else
        {
            mImgShow.setImageResource(R.drawable.btn_assignment_add_disable);
            mImgShow.setOnClickListener(null);
        }
    }

    private DisplayImageOptions getDisplayOptions()
    {
        // Empty or failed URIs show the failed drawable. RGB_565 uses two bytes per pixel instead
        // of the four of ARGB_8888, and EXIF orientation is honoured.
        return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_loading_failed)
                .showImageOnFail(R.drawable.photo_loading_failed).showImageOnLoading(R.drawable.photo_loading)
                .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
