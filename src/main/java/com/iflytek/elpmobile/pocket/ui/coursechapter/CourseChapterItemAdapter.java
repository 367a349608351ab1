/*
 * Rows for one lesson, each built from chapterInfo, the server-time status and the handout
 * download state. The owning activity calls setChapterInfo first; it computes chapterStatus and
 * looks up the handout state. setList then supplies the rows, and getView binds each row by its
 * type. Clicks are routed by the view's tag: a RoomAttachment opens a playback page, a
 * CourseChapterItem acts by its type. updateHandout redraws when this handout's download changes.
 * The first live or playback view marks the chapter seen and broadcasts that once.
 */
package com.iflytek.elpmobile.pocket.ui.coursechapter;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.PocketWebDetailActivity;
import com.iflytek.elpmobile.pocket.ui.handout.download.HandoutDownloadInfo;
import com.iflytek.elpmobile.pocket.ui.handout.download.HandoutDownloadManager;
import com.iflytek.elpmobile.pocket.ui.model.ChapterInfo;
import com.iflytek.elpmobile.pocket.ui.model.CourseChapterItem;
import com.iflytek.elpmobile.pocket.ui.model.LectureInfo;
import com.iflytek.elpmobile.pocket.ui.model.Lession;
import com.iflytek.elpmobile.pocket.ui.model.LessionHomework;
import com.iflytek.elpmobile.pocket.ui.model.LessionReviewLimitDto;
import com.iflytek.elpmobile.pocket.ui.model.RoomAttachment;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.utils.ServerTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一节课页面的各行：直播（101）或回放分段（itemType 1）、作业（102/105）、讲义（100）、评价老师（103）。
 * 章节状态：0 未开始，1 直播中，2 已结束，按设置章节信息时的服务器时间计算。
 */
public class CourseChapterItemAdapter extends BaseAdapter implements View.OnClickListener {

    private final NewCourseChapterActivity activity;
    /**
     * The adapter's own list; setList copies the caller's items into it, so later changes to the
     * caller's list do not show until the next setList.
     */
    private final List<CourseChapterItem> items = new ArrayList<CourseChapterItem>();

    private ChapterInfo chapterInfo;
    private LessionReviewLimitDto reviewLimit;
    private LectureInfo lecture;
    private HandoutDownloadInfo handoutInfo;
    private int chapterStatus = 0;

    public CourseChapterItemAdapter(NewCourseChapterActivity activity) {
        this.activity = activity;
    }

    public void setChapterInfo(ChapterInfo chapterInfo, LessionReviewLimitDto reviewLimit) {
        this.chapterInfo = chapterInfo;
        this.reviewLimit = reviewLimit;
        // Worked example, with a lesson from 10:00 to 11:00: at 9:59 the status is 0; at 10:30,
        // and also at exactly 11:00 (not after the end), it is 1; at 11:01 it is 2. It is computed
        // only here, so it does not advance while the page stays open.
        chapterStatus = 0;
        Lession lesson = chapterInfo == null ? null : chapterInfo.lession;
        if (lesson != null) {
            long now = ServerTimeUtils.getServerTime();
            if (now > lesson.getEndTime()) {
                chapterStatus = 2;
            } else if (now >= lesson.getBeginTime()) {
                chapterStatus = 1;
            }
        }
        // Cleared so a previous chapter's download state does not carry over; the lookup uses the
        // lesson id and the handout URL.
        handoutInfo = null;
        String url = getHandoutUrl();
        if (!TextUtils.isEmpty(url)) {
            handoutInfo = HandoutDownloadManager.getInstance().getDownloadInfo(getLessonId(), url);
        }
    }

    public void setLecture(LectureInfo lecture) {
        this.lecture = lecture;
    }

    public void setList(List<CourseChapterItem> list) {
        items.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getChapterStatus() {
        return chapterStatus;
    }

    /** 讲义下载状态变化 */
    public void updateHandout(HandoutDownloadInfo info) {
        // Only info for this chapter's handout URL is taken; downloads of other handouts are
        // ignored.
        if (info != null && TextUtils.equals(info.getDownloadUrl(), getHandoutUrl())) {
            handoutInfo = info;
            notifyDataSetChanged();
        }
    }

    private String getHandoutUrl() {
        return chapterInfo == null ? null : chapterInfo.handoutUrl;
    }

    private String getLessonId() {
        return chapterInfo == null || chapterInfo.lession == null ? null : chapterInfo.lession.getId();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CourseChapterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts are used, so recycled views of the playback layout are never handed to an
        // ordinary row or the other way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).itemType == 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseChapterItem item = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // itemType 1 means the playback-parts layout, whatever the item's type.
        if (item.itemType == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pocket_course_chapter_playback, parent, false);
            }
            bindPlayback(convertView, inflater);
            return convertView;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pocket_course_chapter_item, parent, false);
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.txt_item_title);
        TextView statusText = (TextView) convertView.findViewById(R.id.txt_item_status);
        TextView button = (TextView) convertView.findViewById(R.id.txt_item_button);
        if (item.resTxtId != 0) {
            titleText.setText(item.resTxtId);
        }
        // Recycled views may carry an earlier row's state, so the status text, visibility and
        // enabled state are reset; the bind methods change only what differs.
        statusText.setText("");
        button.setVisibility(View.VISIBLE);
        button.setEnabled(true);
        if (item.resBtnId != 0) {
            button.setText(item.resBtnId);
        }
        // The tag carries the item to onClick, which picks the action from its type.
        button.setTag(item);
        button.setOnClickListener(this);

        // Types not listed keep the default row: empty status and an enabled button.
        switch (item.type) {
            case 101:
                bindLive(statusText, button);
                break;
            case 102:
            case 105:
                bindHomework(statusText, button);
                break;
            case 100:
                bindHandout(statusText, button);
                break;
            case 103:
                bindAppraise(statusText, button);
                break;
            default:
                break;
        }
        return convertView;
    }

    private void bindLive(TextView statusText, TextView button) {
        // Not started means the button is disabled; live means it is enabled; ended means it is
        // hidden.
        if (chapterStatus == 0) {
            statusText.setText(R.string.str_p_chapter_not_started);
            button.setEnabled(false);
        } else if (chapterStatus == 1) {
            statusText.setText(R.string.str_p_chapter_living);
        } else {
            // 已结束但还没有回放分段
            statusText.setText(R.string.str_p_chapter_playback_making);
            button.setVisibility(View.GONE);
        }
    }

    private void bindHomework(TextView statusText, TextView button) {
        LessionHomework homework = getHomework();
        if (homework == null) {
            statusText.setText(R.string.str_p_chapter_no_homework);
            button.setVisibility(View.GONE);
        } else if (homework.getStatus() == 2) {
            statusText.setText(R.string.str_p_chapter_homework_done);
        } else {
            statusText.setText(R.string.str_p_chapter_homework_undone);
        }
    }

    private void bindHandout(TextView statusText, TextView button) {
        if (TextUtils.isEmpty(getHandoutUrl())) {
            statusText.setText(R.string.str_p_chapter_no_handout);
            button.setVisibility(View.GONE);
            return;
        }
        // No download info counts as status 0: the button keeps its label, and a tap starts a
        // download. 1 or 2 shows progress and disables the button; 5 offers to open the file; 4
        // shows the failure with the button still enabled, so a tap downloads again.
        int status = handoutInfo == null ? 0 : handoutInfo.getDownStatus();
        if (status == 1 || status == 2) {
            statusText.setText(activity.getString(R.string.str_p_chapter_handout_downloading, handoutInfo.getProgress()));
            button.setEnabled(false);
        } else if (status == 5) {
            statusText.setText(R.string.str_p_chapter_handout_downloaded);
            button.setText(R.string.str_p_chapter_open_handout);
        } else if (status == 4) {
            statusText.setText(R.string.str_pocket_download_file_failure);
        }
    }

    private void bindAppraise(TextView statusText, TextView button) {
        // An existing appraisal shows its level and text and hides the button; without one, the
        // button is disabled only before the lesson starts.
        if (chapterInfo != null && chapterInfo.appraise != null) {
            statusText.setText(activity.getString(R.string.str_p_chapter_appraised,
                    chapterInfo.appraise.getLevel(), chapterInfo.appraise.getText()));
            button.setVisibility(View.GONE);
        } else if (chapterStatus == 0) {
            button.setEnabled(false);
        }
    }

    private void bindPlayback(View view, LayoutInflater inflater) {
        LinearLayout parts = (LinearLayout) view.findViewById(R.id.ll_playback_parts);
        parts.removeAllViews();
        // Expects setChapterInfo to have supplied a lesson with room info; each attachment becomes
        // one part, numbered from 1.
        List<RoomAttachment> attachments = chapterInfo.lession.getRoomInfo().getRoomAttachment();
        for (int i = 0; i < attachments.size(); i++) {
            View part = inflater.inflate(R.layout.item_pocket_chapter_playback_part, parts, false);
            ((TextView) part.findViewById(R.id.txt_part_title)).setText(activity.getString(R.string.str_p_part_txt, i + 1));
            View see = part.findViewById(R.id.txt_part_see);
            // The tag lets onClick tell a playback part from a row button.
            see.setTag(attachments.get(i));
            see.setOnClickListener(this);
            parts.addView(part);
        }
    }

    private LessionHomework getHomework() {
        // Null when there is no chapter or its homework list is empty; otherwise the first entry.
        if (chapterInfo == null || ListUtils2.isEmpty(chapterInfo.lessionHomeworks)) {
            return null;
        }
        return chapterInfo.lessionHomeworks.get(0);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof RoomAttachment) {
            seePlayback((RoomAttachment) tag);
            return;
        }
        if (!(tag instanceof CourseChapterItem)) {
            return;
        }
        switch (((CourseChapterItem) tag).type) {
            case 101:
                enterLive();
                break;
            case 102:
            case 105:
                LessionHomework homework = getHomework();
                if (homework != null) {
                    PocketUiUtils.openHomeworkStudy(activity, homework.getHomeworkId());
                }
                break;
            case 100:
                onHandoutClick();
                break;
            case 103:
                // NewCourseChapterActivity 收到 20030 后打开评价页
                Message msg = Message.obtain();
                msg.what = 20030;
                ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(NewCourseChapterActivity.class, msg);
                break;
            default:
                break;
        }
    }

    private void onHandoutClick() {
        String url = getHandoutUrl();
        // A finished download (status 5) is opened; any other state, including none or failed,
        // starts the download again.
        if (handoutInfo != null && handoutInfo.getDownStatus() == 5) {
            PocketUiUtils.openCourseChapterFile(activity, url);
        } else {
            HandoutDownloadManager.getInstance().startDownload(getLessonId(), url);
        }
    }

    /** 直播间网页 */
    private void enterLive() {
        // The live page needs roomViewUrl; the lesson id is appended only when present.
        if (chapterInfo == null || TextUtils.isEmpty(chapterInfo.roomViewUrl)) {
            PocketUiUtils.showToastById(activity, R.string.str_p_chapter_room_unavailable);
            return;
        }
        String url = withParam(chapterInfo.roomViewUrl, "lessionId", getLessonId());
        PocketWebDetailActivity.launch(activity, url, activity.getString(R.string.str_pocket_chapter_live_play_title));
        notifySeen();
    }

    /** 回放网页：roomViewUrl?attachId=..&lessionId=.. */
    private void seePlayback(RoomAttachment attachment) {
        // A null limit means no restriction is checked.
        if (reviewLimit != null && !reviewLimit.isAllowed()) {
            PocketUiUtils.showToastById(activity, R.string.str_p_chapter_review_not_allowed);
            return;
        }
        if (TextUtils.isEmpty(chapterInfo.roomViewUrl)) {
            PocketUiUtils.showToastById(activity, R.string.str_p_chapter_room_unavailable);
            return;
        }
        // For example, attachId 7 and lesson "L1" give roomViewUrl with attachId=7 and then
        // lessionId=L1 added by appendUrlParam.
        String url = withParam(chapterInfo.roomViewUrl, "attachId", String.valueOf(attachment.getAttachId()));
        url = withParam(url, "lessionId", getLessonId());
        PocketWebDetailActivity.launch(activity, url, activity.getString(R.string.str_p_course_play_back));
        notifySeen();
    }

    /** 加上一个参数；值为空时不加 */
    private static String withParam(String url, String key, String value) {
        // An empty or null value leaves the URL unchanged.
        return TextUtils.isEmpty(value) ? url : PocketUiUtils.appendUrlParam(url, key, value);
    }

    /** 第一次观看时通知各页面这节课已看过（20002） */
    private void notifySeen() {
        // The flag lives on the shared chapterInfo, so the 20002 broadcast with the lesson id goes
        // out only once per ChapterInfo object.
        if (!chapterInfo.isSeen) {
            chapterInfo.isSeen = true;
            Message message = Message.obtain();
            message.what = 20002;
            message.obj = getLessonId();
            ManagerRegistry.getInstance().getActivityManager2().sendMessageToAll(message);
        }
    }
}
