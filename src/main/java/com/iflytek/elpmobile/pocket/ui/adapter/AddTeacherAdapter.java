/*
 * Keeps its own reference to the list it hands to TeacherHeadImgAdapter, so callers can read the
 * teachers back with getData and test isEmpty. setData swaps a null list for an empty one, so data
 * is never null.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;

import com.iflytek.elpmobile.pocket.ui.model.LectureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The teachers chosen for a top-student post, a row of heads with names.
 */
public class AddTeacherAdapter extends TeacherHeadImgAdapter {

    private List<LectureInfo> data = new ArrayList<LectureInfo>();

    public AddTeacherAdapter(Context context) {
        super(context);
        super.setData(data);
    }

    @Override
    public void setData(List<LectureInfo> data) {
        this.data = data == null ? new ArrayList<LectureInfo>() : data;
        super.setData(this.data);
    }

    public List<LectureInfo> getData() {
        return data;
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }
}
