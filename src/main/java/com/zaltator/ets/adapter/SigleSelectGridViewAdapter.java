package com.zaltator.ets.adapter;

import android.content.Context;

import java.util.List;

/**
 * Grid of LocalPhotoSelectAct where one picture is chosen: a tap chooses it in place of the one
 * before, a second tap takes it back.
 */
public class SigleSelectGridViewAdapter extends SelectGridViewBaseAdapter {

    public SigleSelectGridViewAdapter(Context context, String dirPath, List<String> fileNameList) {
        super(context, dirPath, fileNameList);
    }

    @Override
    protected void onPictClick(String fileName) {
        boolean wasChosen = mSelectList.contains(fileName);
        mSelectList.clear();
        if (!wasChosen) {
            mSelectList.add(fileName);
        }
    }
}
