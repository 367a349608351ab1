package com.iflytek.elpmobile.pocket.manager;

/**
 * State of a list loaded page by page (pages of 10): which page is being loaded (0-based),
 * whether the whole list is being reloaded, and whether a pull-to-refresh is running.
 */
public class PageLoadManager {

    public static final int STATE_IDLE = 0;
    /** The list is loaded again from its first page and replaces what is shown. */
    public static final int STATE_RELOAD = 1;
    /** The next page is loaded and added to what is shown. */
    public static final int STATE_LOAD_MORE = 2;

    private int currentPage = 0;
    private int loadState = STATE_IDLE;
    private boolean refreshing = false;

    /**
     * Marks the start of a load: refresh and reload start again at page 0, otherwise the page
     * after the current one is loaded.
     */
    public void startLoad(boolean refresh, boolean reload) {
        refreshing = refresh;
        if (refresh || reload) {
            currentPage = 0;
            loadState = STATE_RELOAD;
        } else {
            currentPage++;
            loadState = STATE_LOAD_MORE;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLoadState() {
        return loadState;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends the load. A page that failed or brought nothing new is not counted, so the next
     * load asks for it again.
     */
    public void onLoadComplete(boolean success, int newCount) {
        if ((!success || newCount <= 0) && loadState == STATE_LOAD_MORE && currentPage > 0) {
            currentPage--;
        }
        refreshing = false;
        loadState = STATE_IDLE;
    }
}
