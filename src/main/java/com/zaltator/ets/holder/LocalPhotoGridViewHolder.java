/*
 * Holds the image, selection mark and media-type icon of a photo grid cell; it does not call
 * setTag on the view itself.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.ImageView;

import com.zaltator.ets.R;

public  class LocalPhotoGridViewHolder{
	
		public ImageView mIvImg;
		public ImageView mIvSelectMark;
	    public ImageView mIvMediaTypeIcon;

	public LocalPhotoGridViewHolder(View view) {
		mIvImg = (ImageView) view.findViewById(R.id.iv_img);
		mIvSelectMark = (ImageView) view.findViewById(R.id.iv_img_select);
        mIvMediaTypeIcon = (ImageView) view.findViewById(R.id.iv_multimedia_type);
	}

}
