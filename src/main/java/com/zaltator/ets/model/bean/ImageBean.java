package com.zaltator.ets.model.bean;

/**
 * A folder of pictures on the device for the photo picker: its path and name, the first
 * picture's file name and the number of pictures; selected = the folder now shown.
 */
public class ImageBean {

    private String mFolderPath;
    private String mFolderName;
    private String mFirstImgName;
    private int mImgCounts;
    private boolean selected;

    public String getmFolderPath() {
        return mFolderPath;
    }

    public void setmFolderPath(String mFolderPath) {
        this.mFolderPath = mFolderPath;
    }

    public String getmFolderName() {
        return mFolderName;
    }

    public void setmFolderName(String mFolderName) {
        this.mFolderName = mFolderName;
    }

    public String getmFirstImgName() {
        return mFirstImgName;
    }

    public void setmFirstImgName(String mFirstImgName) {
        this.mFirstImgName = mFirstImgName;
    }

    public int getmImgCounts() {
        return mImgCounts;
    }

    public void setmImgCounts(int mImgCounts) {
        this.mImgCounts = mImgCounts;
    }

    public boolean isSelected() {
        return selected;
    }
}
