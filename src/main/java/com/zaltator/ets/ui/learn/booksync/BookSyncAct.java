/*
 * Adapts the sync-practice screen to textbook units. loadItems flattens the unit's parts into one
 * list, pages show in a TextbookSyncWebView, and recordings are scored through the book-sync
 * commit. On top of that, a continuous-play mode steps through the items from the current one:
 * show the page, play its audio or wait its play time, then post the next step on mMainHandler.
 * isPlayAll gates each step. stopPlay clears it and removes the pending step, so a stop between
 * items ends the chain.
 */
package com.zaltator.ets.ui.learn.booksync;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnAudioPlayStateChanageListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.logic.AudioPlayHelper;
import com.zaltator.ets.model.bean.BookSyncPracticeContentBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SyncPracticeContentBean;
import com.zaltator.ets.request.report.PointTimeInfo;
import com.zaltator.ets.ui.learn.syncpractice.SyncPracticeAct;
import com.zaltator.ets.utils.PaperUtils;
import com.zaltator.ets.utils.PointUtils;
import com.zaltator.ets.widget.BaseWebView;
import com.zaltator.ets.widget.TextbookSyncWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One unit of textbook sync reading ("key_set_mock_bean" or "key_homework_item_bean"): the
 * practice of SyncPracticeAct over the unit's words and texts by part (PaperUtils.getBookSyncData),
 * in the textbook page view, and "连续播放": each item's page and audio in order (WordsBean).
 */
public class BookSyncAct extends SyncPracticeAct {

    /**
     * One entry per item of mItems, in the same order, so an index here is also the index passed
     * to showItem.
     */
    private List<WordsBean> mWords;
    /**
     * True while continuous play runs; each step checks it before doing anything.
     */
    private boolean isPlayAll;
    private TextView mTvPlayAll;
    /**
     * The step posted for the current item, kept so stopPlay can remove it from the handler.
     */
    private Runnable mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent's onCreate may have closed the screen or loaded nothing; there is then
        // nothing to play.
        if (mItems == null || isFinishing()) {
            return;
        }
        mWords = new ArrayList<>();
        for (SyncPracticeContentBean item : mItems) {
            WordsBean words = new WordsBean();
            words.setmHtmlPath(item.getViewAbsolutePath());
            words.setmAudioPath(item.getAudioAbsolutePath());
            words.setmPlayTime(item.getPlaytime());
            mWords.add(words);
        }
        mTvPlayAll = (TextView) findViewById(R.id.tv_sync_practice_play_all);
        mTvPlayAll.setVisibility(View.VISIBLE);
        mTvPlayAll.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                if (isPlayAll) {
                    stopPlay();
                } else {
                    isPlayAll = true;
                    mTvPlayAll.setText("停止播放");
                    // Starts from the item on screen (the parent's mIndex), not from the first
                    // one.
                    playWords(mIndex);
                }
            }
        });
    }

    @Override
    protected List<? extends SyncPracticeContentBean> loadItems(PaperBean paperBean) {
        List<BookSyncPracticeContentBean> items = new ArrayList<>();
        // Parts are joined in order: parts of 3 and 2 items give 5 items, with the second part at
        // indices 3 and 4.
        for (List<BookSyncPracticeContentBean> part : PaperUtils.getInstance().getBookSyncData(paperBean)) {
            items.addAll(part);
        }
        return items;
    }

    @Override
    protected BaseWebView createWebView() {
        return new TextbookSyncWebView(this);
    }

    @Override
    protected void commitRecord(File file, SyncPracticeContentBean item, boolean hasOggFile, PointTimeInfo pointTimeInfo,
                                PointUtils.IPointStatuListener listener) {
        mPointUtils.commitBookSyncRecordGetScore(file, (BookSyncPracticeContentBean) item, hasOggFile, pointTimeInfo, listener);
    }

    @Override
    protected String getPageName() {
        return "课本同步";
    }

    /** Shows the page of words index and plays its audio (or waits its play time), then the next. */
    private void playWords(final int index) {
        // Drops a step that arrives after a stop, such as a completion callback still on its way.
        if (!isPlayAll) {
            return;
        }
        // Past the last item the mode ends and the button text is reset.
        if (index >= mWords.size()) {
            stopPlay();
            return;
        }
        // The showItem override keeps isPlayAll, so moving to the next page does not end the mode.
        showItem(index);
        WordsBean words = mWords.get(index);
        mWebView.loadHtmlFile(new File(words.getmHtmlPath()));
        final Runnable next = new Runnable() {
            @Override
            public void run() {
                playWords(index + 1);
            }
        };
        mNext = next;
        File audio = new File(words.getmAudioPath());
        // With no audio file, the item's play time in seconds sets the wait: a play time of 4
        // waits 4000 ms before the next item.
        if (audio.isFile()) {
            AudioPlayHelper.getInstance().play(audio, new OnAudioPlayStateChanageListener() {
                @Override
                public void onCompleteListener() {
                    // Goes through mMainHandler, so the next step runs as a handler post like the
                    // timed case.
                    mMainHandler.post(next);
                }

                @Override
                public void onMediaPlayError(int what, int extra) {
                    // A playback error moves on to the next item instead of ending the mode.
                    mMainHandler.post(next);
                }
            });
        } else {
            mMainHandler.postDelayed(next, words.getmPlayTime() * 1000L);
        }
    }

    @Override
    protected void showItem(int index) {
        // Whatever super.showItem does to isPlayAll is undone here, so the chain survives the page
        // change.
        boolean playAll = isPlayAll;
        super.showItem(index);
        isPlayAll = playAll;
        // Guards calls that come before onCreate has found the button.
        if (mTvPlayAll != null) {
            mTvPlayAll.setText(isPlayAll ? "停止播放" : "连续播放");
        }
    }

    @Override
    protected void stopPlay() {
        // Cleared first, so a step that runs during super.stopPlay is dropped.
        isPlayAll = false;
        if (mNext != null) {
            mMainHandler.removeCallbacks(mNext);
        }
        super.stopPlay();
        if (mTvPlayAll != null) {
            mTvPlayAll.setText("连续播放");
        }
    }
}
