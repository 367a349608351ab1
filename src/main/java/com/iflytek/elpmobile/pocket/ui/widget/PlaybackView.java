/*
 * Builds one row per room attachment of a chapter's lesson, each with a play button and a download
 * control, and keeps those controls in step with the shared PlaybackDownloadManager. For every
 * attachment, setChapterInfo inflates a row and takes the manager's existing download info, or
 * makes a fresh one in status 198. It stores the row's holder under that info in mViewHolderMap.
 * Play clicks open playback, and download clicks start, stop or delete a download depending on the
 * current status. While the view is attached to a window it is registered with the manager, and
 * each manager callback redraws the matching row through setViewHolder.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.ui.widget.banner.WebDetailActivity;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.gensee.PocketPlayBackActivity;
import com.iflytek.elpmobile.pocket.ui.gensee.download.PlaybackDownloadInfo;
import com.iflytek.elpmobile.pocket.ui.gensee.download.PlaybackDownloadManager;
import com.iflytek.elpmobile.pocket.ui.model.ChapterInfo;
import com.iflytek.elpmobile.pocket.ui.model.PocketConstants;
import com.iflytek.elpmobile.pocket.ui.model.RoomAttachment;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.NetworkUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PlaybackView为回放列表view
 */
public class PlaybackView extends LinearLayout implements View.OnClickListener, PlaybackDownloadManager.PlaybackDownloadListener {
    /**
     * Values stored under the R.id.view_playback_see_status tag of the play button: setViewHolder
     * sets LOACL_TAG for a finished download (status 201), so onClick reports a local play, and
     * sets ONLINE_TAG for statuses 197 and 198.
     */
    private static final int LOACL_TAG = 100;
    private static final int ONLINE_TAG = 101;
    /**
     * When false, rows in status 197 or 198 hide the play button, and rows in 198 also hide the
     * download control.
     */
    private boolean isAllowLook;
    /**
     * When true, tapping play on a row that holds an attachment shows the device-limit toast
     * instead of opening playback.
     */
    private boolean isLeftUnboundDeviceUseUp;
    private ChapterInfo mChapterInfo;

    /**
     * Lookups use PlaybackDownloadInfo's equals and hashCode, so a manager callback updates a row
     * only when the info it carries matches a stored key.
     */
    private Map<PlaybackDownloadInfo, ViewHolder> mViewHolderMap;

    public PlaybackView(Context context) {
        this(context, null);
    }

    public PlaybackView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackView(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewHolderMap = new HashMap<>();
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 设置回放列表数据
     *
     * @param chapterInfo 课程章节
     * @param isAllowLook 是否允许预览
     */
    public void setChapterInfo(ChapterInfo chapterInfo, boolean isAllowLook, boolean isLeftUnboundDeviceUseUp) {
        // The views and the map are cleared together, so old keys cannot point at detached rows
        // when the view is reused for another chapter.
        if (getChildCount() > 0) {
            removeAllViews();
            mViewHolderMap.clear();
        }
        mChapterInfo = chapterInfo;
        this.isAllowLook = isAllowLook;
        this.isLeftUnboundDeviceUseUp = isLeftUnboundDeviceUseUp;
        // With no chapter, lesson or room info, the list is left empty.
        if (mChapterInfo != null && mChapterInfo.lession != null
                && mChapterInfo.lession.getRoomInfo() != null) {
            List<RoomAttachment> roomAttachments = mChapterInfo.lession.getRoomInfo().getRoomAttachment();
            for (int i = 0; i < roomAttachments.size(); i++) {
                RoomAttachment attachment = roomAttachments.get(i);
                // Rows are numbered from 1, so the first attachment shows part 1 in its title.
                View itemView = getItemView(attachment, i + 1);
                addView(itemView);
            }
        }
    }

    /**
     * Inflates one row, routes its clicks to this view's onClick and binds the row to download
     * info for the attachment.
     */
    private View getItemView(RoomAttachment attachment, int number) {
        View view = View.inflate(getContext(), R.layout.item_p_playback_layout, null);

        ViewHolder holder = new ViewHolder(view);
        holder.title.setText(getResources().getString(R.string.str_p_part_txt, number));
        holder.seeBtn.setOnClickListener(this);
        holder.downloadStatus.setOnClickListener(this);
        holder.waitingProgressBar.setOnClickListener(PlaybackView.this);
        holder.progressBar.setOnClickListener(PlaybackView.this);
        // The play button's default tag carries the attachment that onClick hands to seePlayback.
        holder.seeBtn.setTag(attachment);

        // The manager is asked by root URL, token and room number, and a null answer means it
        // knows no download for this attachment.
        PlaybackDownloadInfo tag = PlaybackDownloadManager.getInstance().getPlaybackDownloadInfo(mChapterInfo.genseeRootUrl, attachment.getToken(), attachment.getNumber());
        if (tag == null) {
            tag = new PlaybackDownloadInfo();
            // 198 is the default state: setViewHolder draws it as a plain download button, and
            // onClickStatusButton treats a tap on it as a request to start downloading.
            tag.setDownStatus(198);
            tag.setUserId(UserManager.getInstance().getUserId());
            tag.setRoomNumber(attachment.getNumber());
            tag.setJoinPwd(attachment.getToken());
            tag.setDomain(mChapterInfo.genseeRootUrl);
        }
        holder.progressBar.setTag(tag);
        holder.waitingProgressBar.setTag(tag);
        holder.downloadStatus.setTag(tag);
        // The holder must be in the map before setViewHolder runs, because setViewHolder finds the
        // row by this key and returns without drawing when the key is missing.
        mViewHolderMap.put(tag, holder);
        setViewHolder(tag);

        return view;
    }

    /**
     * Opens a web page when the chapter has a room view URL and a lesson, and otherwise starts
     * native playback with the lesson's begin and end times.
     */
    private void seePlayback(RoomAttachment attachment) {
        if (mChapterInfo != null && !TextUtils.isEmpty(mChapterInfo.roomViewUrl) && mChapterInfo.lession != null) {
            StringBuilder sb = new StringBuilder(mChapterInfo.roomViewUrl);
            // For example, attachId 7 and lesson id 12 append "?attachId=7&lessionId=12" to the
            // room view URL.
            sb.append("?").append("attachId=").append(attachment.getAttachId());
            sb.append("&").append("lessionId=").append(mChapterInfo.lession.getId());
            WebDetailActivity.launch(getContext(), sb.toString(), getContext().getString(R.string.str_p_course_play_back));
        } else {
            // The begin and end times fall back to 0 when the chapter or the lesson is missing.
            long startPos = mChapterInfo != null && mChapterInfo.lession != null ?
                    mChapterInfo.lession.getBeginTime() : 0;

            long endPos = mChapterInfo != null && mChapterInfo.lession != null ?
                    mChapterInfo.lession.getEndTime() : 0;

            String courseId = mChapterInfo.lession != null && !TextUtils.isEmpty(mChapterInfo.lession.getId()) ?
                    mChapterInfo.lession.getId() : "";

            String roomTitle = mChapterInfo.lession == null ? "" : mChapterInfo.lession.getTitle();

            PocketPlayBackActivity.startPlayback(getContext(), roomTitle, attachment.getNumber(),
                    mChapterInfo.genseeRootUrl, attachment.getToken(), PocketConstants.CHECK_SINGLE_LOGIN_INTERVAL_TIME,
                    courseId, startPos, endPos, mChapterInfo.teacherName);
        }
        // isSeen is set before the message is sent, so only the first play of this chapter info
        // broadcasts the attachment's lesson id through sendMessageToAll, and later taps on any
        // row of the same chapter send nothing.
        if (!mChapterInfo.isSeen) {
            mChapterInfo.isSeen = true;
            // 通知课程已看过
            Message message = Message.obtain();
            message.what = 20002;
            message.obj = attachment.getLessionId();
            ManagerRegistry.getInstance().getActivityManager2().sendMessageToAll(message);
        }
    }

    @Override
    public void onClick(View view) {
        // Play and download controls are told apart by view id, and any other id is ignored.
        int i = view.getId();
        if (R.id.txt_see == i) {// 播放
            RoomAttachment attachment = (RoomAttachment) view.getTag();
            // The device-limit check applies only when the button holds an attachment.
            if (attachment != null && isLeftUnboundDeviceUseUp) {
                showLimitDeviceToast(getContext());
            } else {
                seePlayback(attachment);
                try {
                    // The status tag is read after playback has started, and only LOACL_TAG, which
                    // is set for finished downloads, is reported as a local play.
                    Integer tag = (Integer) view.getTag(R.id.view_playback_see_status);
                    if (tag != null && tag == LOACL_TAG) { // 播本地 则上报
                        PocketTrackUtils.trackPlayLocalPlayback();
                    } else if (tag == ONLINE_TAG) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (R.id.txt_download_status == i || R.id.waiting_prb == i || R.id.prb == i) {// 下载
            // All three download controls of a row carry the same download info tag, so a tap on
            // any of them acts on that download.
            PlaybackDownloadInfo tag = (PlaybackDownloadInfo) view.getTag();
            onClickStatusButton(tag);
        }
    }

    /**
     * Maps the row's status to an action: 197 and 200 stop the download, 198, 202 and 400 ask to
     * start it, and 201 asks to delete the file; 195, 196, 199 and any other status do nothing.
     */
    private void onClickStatusButton(final PlaybackDownloadInfo playbackDownloadInfo) {
        switch (playbackDownloadInfo.getDownStatus()) {
            case 197:// 等待下载中
            case 200: // 正在下载中
                PlaybackDownloadManager.getInstance().stopDownload(playbackDownloadInfo.getVodId(), playbackDownloadInfo.getJoinPwd(), playbackDownloadInfo.getRoomNumber());
                break;
            case 198: // 默认
            case 202:
            case 400: // 下载失败
                sureDownloadPlayback(playbackDownloadInfo);
                break;
            case 201: // 下载完成 点击删除
                sureDeletePlayback(playbackDownloadInfo);
                // Tracking is recorded when the delete dialog opens, before the user confirms.
                PocketTrackUtils.trackDeleteDownloadedPlayback();
                break;
        }
    }

    /**
     * Checks the network type before queuing the download: -1 shows a toast, 0 may ask for
     * confirmation first, 1 queues the download at once, and any other type does nothing.
     */
    private void sureDownloadPlayback(final PlaybackDownloadInfo playbackDownloadInfo) {
        if (playbackDownloadInfo == null) {
            return;
        }
        switch (NetworkUtils2.getNetworkType(getContext())) {

            case -1: // 无网络
                PocketUiUtils.showToastById(getContext(), R.string.str_p_has_no_network_connect);
                break;
            case 0: // 移动网络
                // When the manager needs no confirmation, the task is queued directly, the same as
                // for type 1.
                if (PlaybackDownloadManager.getInstance().isNeedMobileConfirm()) {
                    MessageBox.showInfo(getContext(), getContext().getString(R.string.str_p_kindly_reminder), getContext().getString(R.string.str_p_sure), getContext().getString(R.string.str_p_cancel), getContext().getString(R.string.str_p_operation_mobile_network_connect), new MessageBox.MessageBoxHandler() {
                        @Override
                        public void commandHandler() {
                            // The download is queued only from the confirm handler, after
                            // the user's consent is kept with setAllowMobileDownload(true).
                            PlaybackDownloadManager.getInstance().setAllowMobileDownload(true);
                            PlaybackDownloadManager.getInstance().addDownloadTask(mChapterInfo.genseeRootUrl, playbackDownloadInfo.getJoinPwd(), playbackDownloadInfo.getRoomNumber());
                            PocketTrackUtils.trackDownloadPlayback();
                        }
                    }, null);
                } else {
                    PlaybackDownloadManager.getInstance().addDownloadTask(this.mChapterInfo.genseeRootUrl, playbackDownloadInfo.getJoinPwd(), playbackDownloadInfo.getRoomNumber());
                    PocketTrackUtils.trackDownloadPlayback();
                }
                break;
            case 1:
                PlaybackDownloadManager.getInstance().addDownloadTask(this.mChapterInfo.genseeRootUrl, playbackDownloadInfo.getJoinPwd(), playbackDownloadInfo.getRoomNumber());
                PocketTrackUtils.trackDownloadPlayback();
                break;
        }
    }

    /**
     * Deletes the downloaded file only after the user confirms in a dialog, and no handler is
     * given for cancel.
     */
    private void sureDeletePlayback(final PlaybackDownloadInfo playbackDownloadInfo) {
        if (playbackDownloadInfo == null) {
            return;
        }
        MessageBox.showInfo(getContext(), getContext().getString(R.string.str_p_kindly_reminder), getContext().getString(R.string.str_p_sure), getContext().getString(R.string.str_p_cancel), getContext().getString(R.string.str_p_sure_delete), new MessageBox.MessageBoxHandler() {
            @Override
            public void commandHandler() {
                PlaybackDownloadManager.getInstance().deleteDownload(mChapterInfo.genseeRootUrl, playbackDownloadInfo.getJoinPwd(), playbackDownloadInfo.getRoomNumber());
            }
        }, null);
    }

    /**
     * Redraws the row for this info from its status, and re-tags the controls so later clicks act
     * on the newest info object the manager passed in.
     */
    private void setViewHolder(PlaybackDownloadInfo playbackDownloadInfo) {
        ViewHolder viewHolder = mViewHolderMap.get(playbackDownloadInfo);
        if (viewHolder == null) {
            return;
        }
        mViewHolderMap.put(playbackDownloadInfo, viewHolder);
        viewHolder.waitingProgressBar.setTag(playbackDownloadInfo);
        viewHolder.downloadStatus.setTag(playbackDownloadInfo);
        viewHolder.progressBar.setTag(playbackDownloadInfo);
        // Only statuses 197 and 198 apply this visibility.
        int seeVisibility = isAllowLook ? View.VISIBLE : View.GONE;
        // Each case sets only some views, and a view a case leaves alone keeps what an earlier
        // status drew; for example, only 197, 198 and 201 set the play button's text and tag.
        switch (playbackDownloadInfo.getDownStatus()) {
            case 195:
                viewHolder.downloadStatus.setVisibility(View.GONE);
                viewHolder.waitingProgressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                break;
            case 196:
                viewHolder.downloadStatus.setVisibility(View.GONE);
                viewHolder.waitingProgressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                break;
            case 197:
                viewHolder.waitingProgressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.seeBtn.setText(R.string.str_p_online_see);
                viewHolder.seeBtn.setTag(R.id.view_playback_see_status, ONLINE_TAG);
                viewHolder.downloadStatus.setVisibility(View.GONE);
                viewHolder.downloadStatus.setText(R.string.str_p_waiting_download_txt);
                viewHolder.seeBtn.setVisibility(seeVisibility);
                break;
            case 198:
                viewHolder.waitingProgressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.seeBtn.setText(R.string.str_p_online_see);
                viewHolder.seeBtn.setTag(R.id.view_playback_see_status, ONLINE_TAG);
                viewHolder.downloadStatus.setVisibility(View.VISIBLE);
                viewHolder.downloadStatus.setSelected(false);
                viewHolder.downloadStatus.setText(R.string.str_p_download_txt);
                viewHolder.seeBtn.setVisibility(seeVisibility);
                // In 198 the download control is first made visible and then overridden by
                // seeVisibility, so it shows only when preview is allowed.
                viewHolder.downloadStatus.setVisibility(seeVisibility);
                break;
            case 199:
                viewHolder.waitingProgressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.downloadStatus.setVisibility(View.GONE);
                break;
            case 200:
                viewHolder.waitingProgressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                // Progress is read from the info object, and only status 200 sets it.
                viewHolder.progressBar.setProgress(playbackDownloadInfo.getProgress());
                viewHolder.downloadStatus.setVisibility(View.GONE);
                viewHolder.downloadStatus.setText(R.string.str_p_downloading_txt);
                viewHolder.downloadStatus.setSelected(false);
                break;
            case 202:
                viewHolder.waitingProgressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.downloadStatus.setVisibility(View.VISIBLE);
                viewHolder.downloadStatus.setText(R.string.str_p_download_txt);
                viewHolder.downloadStatus.setSelected(false);
                break;
            case 400:
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.downloadStatus.setVisibility(View.VISIBLE);
                // The selected state marks failed (400) and finished (201) rows, and 198, 200 and
                // 202 clear it.
                viewHolder.downloadStatus.setSelected(true);
                viewHolder.downloadStatus.setText(R.string.str_p_download_error_txt);
                break;
            case 201:
                // A finished download switches the play button to local playback and the status
                // control to deleting the cache.
                viewHolder.seeBtn.setText(R.string.str_p_local_see);
                viewHolder.seeBtn.setTag(R.id.view_playback_see_status, LOACL_TAG);
                viewHolder.waitingProgressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.downloadStatus.setVisibility(View.VISIBLE);
                viewHolder.downloadStatus.setSelected(true);
                viewHolder.downloadStatus.setText(R.string.str_p_delete_cache_txt);
                break;
        }
    }

    /**
     * Holds the five views of one row, looked up once when the row is inflated.
     */
    private static class ViewHolder {
        public TextView title;
        public TextView seeBtn;
        public CircleProgress progressBar;
        public ProgressBar waitingProgressBar;
        public TextView downloadStatus;

        public ViewHolder(View itemView) {
            title = (TextView) itemView.findViewById(R.id.txt_title);
            seeBtn = (TextView) itemView.findViewById(R.id.txt_see);
            progressBar = (CircleProgress) itemView.findViewById(R.id.prb);
            waitingProgressBar = (ProgressBar) itemView.findViewById(R.id.waiting_prb);
            downloadStatus = (TextView) itemView.findViewById(R.id.txt_download_status);
        }
    }

    @Override
    public void onPlaybackDelete(PlaybackDownloadInfo playbackDownloadInfo) {
        // Every manager callback below only redraws the matching row from the info it receives,
        // and the extra progress and message arguments are not used.
        setViewHolder(playbackDownloadInfo);
    }

    @Override
    public void onPlaybackFileExist(PlaybackDownloadInfo playbackDownloadInfo) {
        setViewHolder(playbackDownloadInfo);
    }

    @Override
    public void onPlaybackTaskDownloading(PlaybackDownloadInfo playbackDownloadInfo) {
        setViewHolder(playbackDownloadInfo);
    }

    @Override
    public void onPlaybackAddToWaitingList(PlaybackDownloadInfo playbackDownloadInfo) {
        setViewHolder(playbackDownloadInfo);
    }

    @Override
    public void onPlaybackStartAddTask(PlaybackDownloadInfo playbackDownloadInfo) {
        setViewHolder(playbackDownloadInfo);
    }

    @Override
    public void onPlaybackEndAddTask(PlaybackDownloadInfo tag) {
        setViewHolder(tag);
    }

    @Override
    public void onPlaybackDownloadStart(PlaybackDownloadInfo playbackDownloadInfo) {
        setViewHolder(playbackDownloadInfo);
    }

    @Override
    public void onPlaybackDownloadStop(PlaybackDownloadInfo playbackDownloadInfo) {
        setViewHolder(playbackDownloadInfo);
    }

    @Override
    public void onPlaybackDownloadProcess(PlaybackDownloadInfo playbackDownloadInfo, int progress) {
        setViewHolder(playbackDownloadInfo);
    }

    @Override
    public void onPlaybackDownloadError(PlaybackDownloadInfo playbackDownloadInfo, String msg) {
        setViewHolder(playbackDownloadInfo);
    }

    @Override
    public void onPlaybackDownloadFinish(PlaybackDownloadInfo playbackDownloadInfo) {
        setViewHolder(playbackDownloadInfo);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is registered on attach and removed on detach, so the manager stops calling it
        // after it leaves the window; updates missed while detached show only after setChapterInfo
        // rebuilds the rows.
        PlaybackDownloadManager.getInstance().registerListener(this);
        Log.e("PlaybackView", "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlaybackDownloadManager.getInstance().removeListener(this);
        Log.e("PlaybackView", "onDetachedFromWindow");
    }

    /**
     * Shows a fixed device-limit message with a duration of 3000 through the application context.
     * A null context shows nothing, and any exception or NoClassDefFoundError is swallowed.
     */
    private void showLimitDeviceToast(Context context) {
        if (context != null) {
            try {
                String text = "您登录的设备已达上限！";
                int duration = 3000;
                CustomToast.showToast(context.getApplicationContext(), text, duration);
            } catch (NoClassDefFoundError e) {
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

}
