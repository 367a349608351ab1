/*
 * Caches the progress number, tip text, progress bar, cancel icon, background image and download
 * button of a phonogram download screen.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.widget.LineProgressOnText;

public class PhonogramDownloadHolder {
        public TextView mTvProgress;
        public TextView mTvDownloadTip;
        public LineProgressOnText mProgressView;
        public ImageView mIvCancel;
        public ImageView mIvDownloadBg;
        public Button mBtnDownload;

        /**
         * Each lookup searches only the given view; an id absent from it leaves that field null,
         * and no tag is set on the view.
         */
        public PhonogramDownloadHolder(View view) {
            mTvProgress = (TextView) view.findViewById(R.id.tv_progress_num);
            mTvDownloadTip = (TextView) view.findViewById(R.id.tv_download_tip);
            mProgressView = (LineProgressOnText) view.findViewById(R.id.v_progress);
            mIvCancel = (ImageView) view.findViewById(R.id.iv_cancel);
            mIvDownloadBg= (ImageView) view.findViewById(R.id.iv_download_bg);
            mBtnDownload= (Button) view.findViewById(R.id.btn_download);
        }
    }
