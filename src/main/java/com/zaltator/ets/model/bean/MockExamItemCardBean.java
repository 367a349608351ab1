/*
 * Serializable card describing one downloadable paper: id, URL, name, resource link and size, a
 * pending newer link and size, and several flags. The local folder name is derived from the link,
 * and existence is checked under the user base directory. Updates run in two steps. hasUpdateLink
 * reports a pending link whose URL does not contain the current file name, and updateZipUrl moves
 * the pending link and size into place. Several accessors read fields under other names: getmId
 * reads id, getmTitle reads name and getmZipUrl reads link.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;

import java.io.File;
import java.io.Serializable;

public class MockExamItemCardBean implements Serializable{

    private String id;

    private String mUrl;

    private String name;

    private String mFoldName;

    private String link;

    private String type;

    private String column;

    private String cover;

    private int size;

    private int newSize;

    private String unit_name;

    private String module_name;

    private String introduction;

    private String newLink;

    private int mClickCount;

    private boolean isDown;

    private int fresh;

    private int follow_type;

    private int hide;

    private int lock;

    public MockExamItemCardBean() {
    }

    public MockExamItemCardBean(String id, String url, String title, String foldName) {
        this.id = id;
        mUrl = url;
        this.name = title;
        mFoldName = foldName;
    }

    /**
     * The folder name is recomputed on every call from link and overwrites whatever the
     * constructor or setmFoldName stored. An empty link yields "". A non-empty link yields
     * "/resource/" followed by the file name FileUtils takes from that URL.
     */
    public String getmFoldName() {
        if (!StringUtils.strEmpty(link)) {
            mFoldName = "/resource/"+FileUtils.getUrlFileName(link);
        }else {
            mFoldName = "";
        }
        return mFoldName;
    }

    /**
     * An empty link means no local copy. Otherwise the result depends on whether the link-derived
     * folder exists under the base directory. Because this calls getmFoldName, it also rewrites
     * mFoldName.
     */
    public boolean exists() {
        if (StringUtils.strEmpty(link)) {
            return false;
        }else{
            String filePath = getmFoldName();
            File file = new File(SystemConstant.APP_BASE_USER_DIR,filePath);
            return file.exists();
        }
    }

    /**
     * An empty argument falls back to the link-derived name. A non-empty one is stored, but the
     * next getmFoldName call replaces it.
     */
    public void setmFoldName(String mFoldName) {
        if (StringUtils.strEmpty(mFoldName)) {
            this.mFoldName = "/resource/"+FileUtils.getUrlFileName(link);
        }else {
            this.mFoldName = mFoldName;
        }

    }

    /**
     * True exactly when unit_name is non-empty.
     */
    public boolean isNewExam() {
        if (StringUtils.strEmpty(unit_name)) {
          return false;
        }else {
            return true;
        }
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getNewSize() {
        return newSize;
    }

    public void setNewSize(int newSize) {
        this.newSize = newSize;
    }

    public int getmClickCount() {
        return mClickCount;
    }

    public void setmClickCount(int mClickCount) {
        this.mClickCount = mClickCount;
    }

    public String getmId() {
        return id;
    }

    public void setmId(String mId) {
        this.id = mId;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmTitle() {
        return name;
    }

    public void setmTitle(String mTitle) {
        this.name = mTitle;
    }

    public String getmZipUrl() {
        return link;
    }

    public void setmZipUrl(String mZipUrl) {
        this.link = mZipUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * Acts only when both a non-empty newLink and a non-zero newSize are pending. For example,
     * link A with size 100 and newLink B with size 120 becomes link B with size 120, newLink ""
     * and newSize 0. Clearing the pending fields makes a second call do nothing.
     */
    public void updateZipUrl() {
        if (!StringUtils.strEmpty(newLink)&& newSize!=0) {
            this.link = newLink;
            this.size = newSize;
            this.newLink = "";
            this.newSize = 0;
        }

    }

    public String getNewLink() {
        return newLink;
    }

    public void setNewLink(String newLink) {
        this.newLink = newLink;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setIsDown(boolean isDown) {
        this.isDown = isDown;
    }

    public int getFresh() {
        return fresh;
    }


    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public int getFollow_type() {
        return follow_type;
    }

    public void setFollow_type(int follow_type) {
        this.follow_type = follow_type;
    }

    /**
     * Only a hide value of exactly 1 counts; 0, 2 or any other value returns false.
     */
    public boolean isSpecialExam() {
        if (hide == 1) {
            return true;
        }else {
            return false;
        }
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    /**
     * Only a lock value of exactly 1 counts as locked.
     */
    public boolean isLock() {
        if (lock==1) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Logs the id, both sizes and both URLs, then returns newLink only when three things hold:
     * newLink is non-empty, the file name taken from link is non-empty, and newLink does not
     * contain that file name. A pending URL that still contains the old file name therefore counts
     * as no update and returns null. No fields change; updateZipUrl does the swap.
     */
    public String hasUpdateLink() {
        FileLogUtils.i("MockExamItemCardBean","hasUpdateLink " + " set_id = "+id+", old_size = "+size+", newSize = " +newSize+", old_url = "+link+", new_url = "+newLink);
        if (!StringUtils.strEmpty(newLink)) {

            String oldFileName =  FileUtils.getUrlFileName(link);
            if (!StringUtils.strEmpty(oldFileName) && !newLink.contains(oldFileName)){
                return newLink;
            }
        }
        return null;
    }

    /**
     * Prints eight fields: id, mUrl, name, mFoldName, link, type, column and size. mFoldName is
     * read directly, so it shows whatever the last getmFoldName or setter call stored.
     */
    @Override
    public String toString() {
        return "MockExamItemCardBean{" +
                "id='" + id + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", name='" + name + '\'' +
                ", mFoldName='" + mFoldName + '\'' +
                ", link='" + link + '\'' +
                ", type='" + type + '\'' +
                ", column='" + column + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
