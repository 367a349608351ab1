/*
 * Holds one banner ad and builds lists of them from a JSON array; each item carries an image,
 * title, times, a tag, otherInfo and at most one link from the JSON. parserListFormJson walks the
 * array and calls parserInfoFromJson for each object. The result is passed between components
 * through Parcelable. The Parcel constructor and writeToParcel must read and write the fields in
 * the same order, including tag before otherInfo, or values end up in the wrong fields.
 */
package com.iflytek.elpmobile.framework.ui.widget.banner;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo implements Parcelable {

    /** id：广告的唯一标识 */
    private String Id;

    /** image：滚动图片的url */
    private String ImgUri;

    /** externalLink：外部链接 */
    private String ExternalLinkUri;

    /** internalLink：客户端内部链接 */
    private String InnerLinkUri;

    /** 创建者 */
    private String creator;

    /** 创建时间 */
    private long creatTime;

    /** 结束时间 */
    private long endTime;

    /** 标题 */
    private String title;

    /** 类别 */
    private String type;

    /** 更新时间 */
    private long updateTime;

    /** 开始 时间 */
    private long startTime;

    /** 其他信息 */
    private String otherInfo;

    /** 标签 */
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public AdInfo() {
    }

    /**
     * The read order mirrors writeToParcel field by field; any new field must be added at the same
     * position in both.
     */
    public AdInfo(Parcel in) {
        Id = in.readString();
        ImgUri = in.readString();
        ExternalLinkUri = in.readString();
        InnerLinkUri = in.readString();
        creator = in.readString();
        creatTime = in.readLong();
        endTime = in.readLong();
        title = in.readString();
        type = in.readString();
        updateTime = in.readLong();
        startTime = in.readLong();
        tag = in.readString();
        otherInfo = in.readString();
    }

    /**
     * Required by Parcelable so Android can rebuild AdInfo objects and arrays from a Parcel.
     */
    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return new AdInfo(in);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getImgUri()
    {
        return ImgUri;
    }

    public void setImgUri(String imgUri)
    {
        ImgUri = imgUri;
    }

    public String getExternalLinkUri()
    {
        return ExternalLinkUri;
    }

    public void setExternalLinkUri(String externalLinkUri) {
        ExternalLinkUri = externalLinkUri;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }


    public String getInnerLinkUri() {
        return InnerLinkUri;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setInnerLinkUri(String innerLinkUri) {
        InnerLinkUri = innerLinkUri;
    }

    /**
     * Each constant is paired with a string code; VOUCHER's code is "VOUC", not its constant name,
     * so comparisons against a type string should use getType.
     */
    public enum AdInfoType {
        TeacherDay("TeacherDay"),TEA("TEA"),TEACHERDAY("TEACHERDAY"),VOUCHER("VOUC"),BKReport("BKReport");

        private String type;

        AdInfoType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * optString and optLong do not throw on missing keys; they give an empty string and 0. An
     * object without "title" therefore gets title "" rather than null.
     */
    private static AdInfo parserInfoFromJson(JSONObject jObj) {
        if (jObj == null) {
            return null;
        }

        AdInfo info = null;
        try {
            info = new AdInfo();
            String id = jObj.optString("id");
            String imgUrl = jObj.optString("image");
            String externalLink = jObj.optString("externalLink");
            String internalLink = jObj.optString("internalLink");
            long createTime = jObj.optLong("creatTime");
            String creator = jObj.optString("creator");
            long endTime = jObj.optLong("endTime");
            long startTime = jObj.optLong("startTime");
            String title = jObj.optString("title");
            String type = jObj.optString("type");
            long updateTime = jObj.optLong("updateTime");
            String otherInfo = jObj.optString("otherInfo");

            info.setId(id);
            info.setImgUri(imgUrl);
            info.setCreator(creator);
            info.setCreatTime(createTime);
            info.setEndTime(endTime);
            info.setStartTime(startTime);
            info.setTitle(title);
            info.setType(type);
            info.setUpdateTime(updateTime);
            info.setOtherInfo(otherInfo);
            info.setTag(jObj.optString("tag"));

            // Only one link is stored: if "externalLink" and "internalLink" are both non-empty,
            // only the external one is set and InnerLinkUri stays null.
            if (!TextUtils.isEmpty(externalLink)) {
                info.setExternalLinkUri(externalLink);
            }else if (!TextUtils.isEmpty(internalLink)) {
                info.setInnerLinkUri(internalLink);
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Returns null for an empty string, text that fails to parse as a JSON array, or an empty
     * array. Any element that is not a JSON object makes getJSONObject throw, so the whole result
     * becomes null; for example "[1]" returns null.
     */
    public static List<AdInfo> parserListFormJson(String jsonStr) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        List<AdInfo> advList = null;
        try {
            JSONArray jArray = new JSONArray(jsonStr);
            if (jArray == null || jArray.length() == 0) {
                return null;
            }
            // parserInfoFromJson returns null when building an item fails; such items are skipped,
            // so the list can be shorter than the array.
            advList = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                AdInfo advInfo = parserInfoFromJson(jObj);
                if (advInfo != null) {
                    advList.add(advInfo);
                }
            }
        } catch (JSONException e) {
            advList = null;
        }
        return advList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly.
        dest.writeString(Id);
        dest.writeString(ImgUri);
        dest.writeString(ExternalLinkUri);
        dest.writeString(InnerLinkUri);
        dest.writeString(creator);
        dest.writeLong(creatTime);
        dest.writeLong(endTime);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeLong(updateTime);
        dest.writeLong(startTime);
        dest.writeString(tag);
        dest.writeString(otherInfo);
    }
}
