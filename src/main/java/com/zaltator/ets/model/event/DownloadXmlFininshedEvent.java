/*
 * Event carrying a download URL and a section item id, and taking the file name from the URL.
 */
package com.zaltator.ets.model.event;

import com.zaltator.ets.utils.StringUtils;

public class DownloadXmlFininshedEvent {
    public String mSectionItemId; //二级item的id
    public String mDownUrl; //下载地址

    public DownloadXmlFininshedEvent(String downUrl) {
        mDownUrl = downUrl;
    }

    /**
     * Returns the text after the last '/', so "a/b/c.xml" gives "c.xml". A URL with no '/' is
     * returned whole, because lastIndexOf gives -1. A trailing '/' gives "". When
     * StringUtils.strEmpty reports the URL empty, null is returned.
     */
    public String getUrlName() {
        String name = null;
        try {
            if (!StringUtils.strEmpty(mDownUrl)) {
                name = mDownUrl.substring(mDownUrl.lastIndexOf("/") + 1);
            }
        } catch (Exception e) {

        }
        return name;
    }

}
