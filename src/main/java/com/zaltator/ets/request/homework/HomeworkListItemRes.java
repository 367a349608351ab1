/*
 * Holds one homework as Gson reads it from the list answer, plus a flag the app sets. The status
 * and expire values sort each item into exactly one of three list states: finished, unfinished or
 * expired. The paper's files come in one of two layouts, chosen by whether struct is present.
 * Without struct there is a single zip, unzipped under APP_BASE_USER_DIR. With struct there is a
 * template plus content files, each fetched from base_url joined with its own url. isFileExists,
 * isDownloadIng and getNewStructProgress each branch on that layout, and ask the
 * DownloadFileHelper singleton about queued files.
 */
package com.zaltator.ets.request.homework;

import com.google.gson.annotations.SerializedName;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.resource.SetMockStructBean;
import com.zaltator.ets.request.resource.SetMockStructItemBean;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One homework of HomeworkListRes data:
 * {"id","name","resource_id","set_id","type" (course type),"course_name","set_name",
 *  "first_column_id","column","unit_name","engine_area","end" (unix seconds),"status" (1 done),
 *  "expire" (1 past its end),"exam" (1 = can be done once),"competition","offline","lock",
 *  "show_rank","composition" (1 = read-write composition),"complete" (percent),"point",
 *  "avg_point","total_point","remark","limit_time","show_answer_time","use_time","follow_type",
 *  "instruction","zip_url","size","base_url","struct" (new structure, optional)}
 */
public class HomeworkListItemRes implements Serializable {

    private String id;
    private String name;
    private String resource_id;
    @SerializedName("set_id")
    private String mPaperId;
    @SerializedName("type")
    private String mCourseType;
    @SerializedName("course_name")
    private String mCourseName;
    @SerializedName("set_name")
    private String setName;
    private String first_column_id;
    private String column;
    private String unit_name;
    private String engine_area;
    private long end;
    private int status;
    private int expire;
    private int exam;
    private int competition;
    private int offline;
    private int lock;
    private int show_rank;
    private int composition;
    private int complete;
    private float point;
    private float avg_point;
    private float total_point;
    private String remark;
    private int limit_time;
    private String show_answer_time;
    private int use_time;
    private int follow_type;
    private String instruction;
    private String zip_url;
    private int size;
    @SerializedName("base_url")
    private String mBaseUrl;
    /**
     * Null means the old single-zip layout; isNewStruct and isValidStruct both read only this
     * field.
     */
    private SetMockStructBean struct;

    // set by the app: the detail screen was opened from the score
    private boolean scoreClick;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResource_id() {
        return resource_id;
    }

    public String getmPaperId() {
        return mPaperId;
    }

    public String getmCourseType() {
        return mCourseType;
    }

    public String getmCourseName() {
        return mCourseName;
    }

    public String getSetName() {
        return setName;
    }

    public String getFirst_column_id() {
        return first_column_id;
    }

    public String getColumn() {
        return column;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public String getEngine_area() {
        // A missing engine_area reads as "", never null.
        return engine_area == null ? "" : engine_area;
    }

    public long getEnd() {
        return end;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getExam() {
        return exam;
    }

    public boolean isExam() {
        return exam == 1;
    }

    /** An exam homework already done: it cannot be done again. */
    public boolean isExamComplete() {
        // Reads status only, so an exam that is done counts as complete whether or not it has
        // expired.
        return isExam() && isFinishedList();
    }

    public boolean isCompetition() {
        return competition == 1;
    }

    public boolean isOffline() {
        return offline == 1;
    }

    public boolean isLock() {
        return lock == 1;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public boolean isShowRank() {
        return show_rank == 1;
    }

    public boolean isRwComposition() {
        return composition == 1;
    }

    public boolean isExpired() {
        return expire == 1;
    }

    /** Done (whether or not past its end). */
    public boolean isFinishedList() {
        // Only status 1 counts as done; any other value, including 0, counts as not done.
        return status == 1;
    }

    /** Not done and not yet past its end. */
    public boolean isUnFinishedList() {
        // With isFinishedList and isExpireList this splits items with no overlap: status 1 is
        // finished; otherwise expire 1 means expired and any other expire means unfinished.
        return status != 1 && !isExpired();
    }

    /** Not done and past its end. */
    public boolean isExpireList() {
        return status != 1 && isExpired();
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public float getAvg_point() {
        return avg_point;
    }

    public void setAvg_point(float avg_point) {
        this.avg_point = avg_point;
    }

    public float getTotal_point() {
        return total_point;
    }

    public void setTotal_point(float total_point) {
        this.total_point = total_point;
    }

    public String getRemark() {
        return remark;
    }

    public int getLimit_time() {
        return limit_time;
    }

    public String getShow_answer_time() {
        return show_answer_time;
    }

    public int getUse_time() {
        return use_time;
    }

    public void setUse_time(int use_time) {
        this.use_time = use_time;
    }

    public int getFollow_type() {
        return follow_type;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getZip_url() {
        return zip_url;
    }

    public int getSize() {
        return size;
    }

    public String getmBaseUrl() {
        // Used as the prefix of every new-structure file URL; a missing base_url leaves just the
        // item's own url.
        return mBaseUrl == null ? "" : mBaseUrl;
    }

    public SetMockStructBean getStruct() {
        return struct;
    }

    public boolean isNewStruct() {
        return struct != null;
    }

    public boolean isValidStruct() {
        // A struct with a template but no contents is new but not valid. For it isFileExists
        // returns false, while isDownloadIng falls back to zip_url.
        return struct != null && struct.getTemplate() != null && struct.getContents().size() > 0;
    }

    /** File name of the zip, from zip_url. */
    public String getFileName() {
        // A zip_url that strEmpty rejects yields "" without calling FileUtils.
        return StringUtils.strEmpty(zip_url) ? "" : FileUtils.getUrlFileName(zip_url);
    }

    /** Folder of the unzipped paper under APP_BASE_USER_DIR, "" without a zip. */
    public String getFoldName() {
        String fileName = getFileName();
        // For a file name "p1.zip" this gives "/resource/p1.zip", a path relative to
        // APP_BASE_USER_DIR.
        return StringUtils.strEmpty(fileName) ? "" : "/resource/" + fileName;
    }

    /** The paper's files are on the device (for a new structure: template and every content). */
    public boolean isFileExists() {
        if (isNewStruct()) {
            // An invalid new structure counts as missing; it does not fall back to the zip folder.
            if (!isValidStruct() || !struct.getTemplate().isFileExits()) {
                return false;
            }
            for (SetMockStructItemBean item : struct.getContents()) {
                if (!item.isFileExits()) {
                    return false;
                }
            }
            return true;
        }
        String foldName = getFoldName();
        // Only the folder's existence is checked, not what is inside it.
        return !StringUtils.strEmpty(foldName) && new File(SystemConstant.APP_BASE_USER_DIR, foldName).exists();
    }

    /** The file at url is downloading or waiting for its turn. */
    public boolean isDownloadOrWait(String url) {
        DownloadFileHelper helper = DownloadFileHelper.getInstance();
        // A file that is queued but not yet started counts the same as one being fetched.
        return helper.isDownloading(url) || helper.isWaitDownload(url);
    }

    /** Some file of the paper is still downloading or waiting. */
    public boolean isDownloadIng() {
        if (isValidStruct()) {
            String baseUrl = getmBaseUrl();
            // Each file is checked under baseUrl plus its own url, template first; the first hit
            // returns true.
            if (isDownloadOrWait(baseUrl + struct.getTemplate().getUrl())) {
                return true;
            }
            for (SetMockStructItemBean item : struct.getContents()) {
                if (isDownloadOrWait(baseUrl + item.getUrl())) {
                    return true;
                }
            }
            return false;
        }
        // Covers both the old layout and a new structure that is not valid.
        return isDownloadOrWait(zip_url);
    }

    /**
     * Download progress (0-100) of a new-structure paper while its file fileName has read bytes:
     * the files already on the device count whole, by their size.
     */
    public int getNewStructProgress(String fileName, long read) {
        if (!isValidStruct()) {
            return 0;
        }
        // The template goes into the same list as the contents, so it counts toward both totals.
        List<SetMockStructItemBean> items = new ArrayList<>();
        items.add(struct.getTemplate());
        items.addAll(struct.getContents());
        long total = 0;
        long done = 0;
        for (SetMockStructItemBean item : items) {
            total += item.getSize();
            if (StringUtils.equals2Str(item.getFileName(), fileName)) {
                // Math.min caps the read bytes at the file's size, so this file can never add more
                // than its own share.
                done += Math.min(read, item.getSize());
            } else if (item.isFileExits()) {
                done += item.getSize();
            }
        }
        // A total of 0 or less gives 100 before dividing, so there is no division by zero; done
        // past total is also clamped to 100.
        if (total <= 0 || done >= total) {
            return 100;
        }
        // Example: sizes are template 100 (on the device), content 200 (downloading, read 100) and
        // content 700 (missing). That gives total 1000 and done 200, so 200*100/1000 = 20; the
        // long product is cut down to an int.
        return (int) (done * 100 / total);
    }

    public void setScoreClick(boolean scoreClick) {
        // Not transient, so it travels with the object when it is serialized.
        this.scoreClick = scoreClick;
    }

    /** Opened from the homework's score rather than its start button. */
    public boolean isScoreClick() {
        return scoreClick;
    }
}
