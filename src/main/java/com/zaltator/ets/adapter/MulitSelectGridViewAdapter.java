package com.zaltator.ets.adapter;

import android.content.Context;

import java.util.List;

/**
 * Grid of LocalPhotoSelectAct where several pictures are chosen: a tap adds a picture or takes
 * it back.
 */
public class MulitSelectGridViewAdapter extends SelectGridViewBaseAdapter {

    public MulitSelectGridViewAdapter(Context context, String dirPath, List<String> fileNameList) {
        super(context, dirPath, fileNameList);
    }

    @Override
    protected void onPictClick(String fileName) {
        if (!mSelectList.remove(fileName)) {
            mSelectList.add(fileName);
        }
    }
}
