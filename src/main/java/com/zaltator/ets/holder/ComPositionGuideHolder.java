/*
 * Looks up the read button and guide image in an inflated view once, keeping them in public fields
 * for the caller.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltator.ets.R;

public  class ComPositionGuideHolder{

         public Button mBtnRead;
         public ImageView mIvGuide;

    public ComPositionGuideHolder(View view) {
        mBtnRead = (Button) view.findViewById(R.id.btn_composition_guide_read);
        mIvGuide = (ImageView) view.findViewById(R.id.iv_composition_guide);
    }
 }
