package com.zaltator.ets.ui.learn.booksync;

import com.zaltator.ets.ui.learn.syncpractice.SyncPracticeAct;

/**
 * One unit of textbook sync reading ("key_set_mock_bean" or "key_homework_item_bean"): the same
 * page as SyncPracticeAct.
 */
public class BookSyncAct extends SyncPracticeAct {

    @Override
    protected String getPageName() {
        return "课本同步";
    }
}
