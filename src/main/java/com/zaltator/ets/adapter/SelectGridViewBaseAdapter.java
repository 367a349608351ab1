package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.ImageLoaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one folder in LocalPhotoSelectAct's grid: file names relative to the folder
 * (getmDirPath). Tapping a picture chooses it or takes it back, as the subclass decides (one
 * picture or several); getmSelectList gives the chosen names.
 */
public abstract class SelectGridViewBaseAdapter extends BaseAdapter {

    protected final Context mContext;
    private String mDirPath;
    private List<String> mFileNameList;
    protected final ArrayList<String> mSelectList = new ArrayList<String>();

    public SelectGridViewBaseAdapter(Context context, String dirPath, List<String> fileNameList) {
        mContext = context;
        mDirPath = dirPath;
        mFileNameList = fileNameList;
    }

    /** A tap on a picture of the shown folder. */
    protected abstract void onPictClick(String fileName);

    public ArrayList<String> getmSelectList() {
        return mSelectList;
    }

    public String getmDirPath() {
        return mDirPath;
    }

    /** Another folder: the pictures chosen in the earlier one are let go. */
    public void setmDirPath(String dirPath) {
        if (dirPath != null && !dirPath.equals(mDirPath)) {
            mSelectList.clear();
        }
        mDirPath = dirPath;
    }

    public void setmFileNameList(List<String> fileNameList) {
        mFileNameList = fileNameList;
    }

    @Override
    public int getCount() {
        return mFileNameList == null ? 0 : mFileNameList.size();
    }

    @Override
    public String getItem(int position) {
        return mFileNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_select_grid_pict, null);
        }
        final String name = getItem(position);
        ImageView ivPict = (ImageView) convertView.findViewById(R.id.iv_select_pict);
        ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_select_check);
        ImageLoaderUtils.getInstance().loadImageOnLocalFilePath(mDirPath + File.separator + name, ivPict);
        ivCheck.setSelected(mSelectList.contains(name));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPictClick(name);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
