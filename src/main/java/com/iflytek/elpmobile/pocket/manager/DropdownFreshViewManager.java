package com.iflytek.elpmobile.pocket.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.widget.DropdownFreshView;
import com.iflytek.elpmobile.framework.ui.widget.ExceptionalSituationPromptView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

/**
 * A paged list on a screen whose layout includes layout_pocket_paging_list: pulling down asks the
 * listener for page 1, pulling up for the next page while the last one was full; when a load ends
 * the list shows its empty or failure text over an empty list.
 */
public class DropdownFreshViewManager implements DropdownFreshView.OnHeaderRefreshListener,
        DropdownFreshView.OnFooterRefreshListener {

    /** The size of a page that PagedRequest asks for. */
    private static final int PAGE_SIZE = 10;

    public interface ListLoadListener {
        void onRefresh(int page);

        void onLoadMore(int page);
    }

    private final Context context;
    private final ExceptionalSituationPromptView promptView;
    private ExceptionalSituationPromptView.OnPromptClickListener promptClickListener;
    private int promptButtonRes;
    private boolean fromOtherModule;
    private final DropdownFreshView freshView;
    private final ListView listView;
    private final TextView tipView;
    private ListLoadListener listener;
    private ListAdapter adapter;
    private int emptyTextRes;
    private int failureTextRes;
    private int page = 1;
    private boolean hasMore = true;

    public DropdownFreshViewManager(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    /** The list of this view's layout (a fragment's, such as the pocket home's). */
    public DropdownFreshViewManager(View root) {
        this(root, false);
    }

    /**
     * The list inside root; with a prompt, root also holds esp_paging_prompt, which stands over
     * an empty list in place of the tip (no data, or the failure, until other texts are set), with
     * its button (setPromptButtonText) when the screen was opened from another module.
     */
    public DropdownFreshViewManager(View root, boolean withPrompt) {
        this.context = root.getContext();
        freshView = (DropdownFreshView) root.findViewById(R.id.dfv_paging);
        listView = (ListView) root.findViewById(R.id.lv_paging);
        tipView = (TextView) root.findViewById(R.id.txt_paging_empty);
        promptView = withPrompt ? (ExceptionalSituationPromptView) root.findViewById(R.id.esp_paging_prompt) : null;
        if (withPrompt) {
            setTipTexts(R.string.str_p_no_data, R.string.str_request_data_failure);
        }
        freshView.setOnHeaderRefreshListener(this);
        freshView.setOnFooterRefreshListener(this);
    }

    public void setListLoadListener(ListLoadListener listener) {
        this.listener = listener;
    }

    public DropdownFreshView getFreshView() {
        return freshView;
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /** The texts shown over an empty list: after a load that found nothing, and after a failure. */
    public void setTipTexts(int emptyTextRes, int failureTextRes) {
        this.emptyTextRes = emptyTextRes;
        this.failureTextRes = failureTextRes;
    }

    public void setMessages(int emptyTextRes, int failureTextRes) {
        setTipTexts(emptyTextRes, failureTextRes);
    }

    public void setPromptTexts(int emptyTextRes, int failureTextRes) {
        setTipTexts(emptyTextRes, failureTextRes);
    }

    public void setPromptButtonText(int buttonTextRes) {
        promptButtonRes = buttonTextRes;
    }

    public void setOnPromptClickListener(ExceptionalSituationPromptView.OnPromptClickListener listener) {
        promptClickListener = listener;
    }

    public void setFromOtherModule(boolean fromOtherModule) {
        this.fromOtherModule = fromOtherModule;
    }

    public void setEmptyImage(int imageRes) {
        tipView.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
    }

    /** The padding of the tip, e.g. to show it below a list header. */
    public void setPadding(int left, int top, int right, int bottom) {
        tipView.setPadding(left, top, right, bottom);
    }

    /** The page being loaded, or last loaded. */
    public int getPage() {
        return page;
    }

    /** Loads page 1, showing the header's refresh. */
    public void startRefresh() {
        freshView.showHeaderRefreshing();
        refreshList();
    }

    public void startLoading() {
        startRefresh();
    }

    public void resetList() {
        page = 1;
        hasMore = true;
        tipView.setVisibility(View.GONE);
    }

    public void refreshList() {
        page = 1;
        if (listener != null) {
            listener.onRefresh(page);
        }
    }

    /** Ends the load of the current page, which brought this many items (none on failure). */
    public void onLoadFinished(boolean success, int count) {
        freshView.onHeaderRefreshComplete();
        freshView.onFooterRefreshComplete();
        if (success) {
            hasMore = count >= PAGE_SIZE;
        } else if (page > 1) {
            page--;
        }
        boolean empty = adapter == null || adapter.getCount() == 0;
        int tip = success ? emptyTextRes : failureTextRes;
        if (promptView != null) {
            promptView.dismiss();
            if (empty && tip != 0) {
                boolean button = fromOtherModule && promptButtonRes != 0;
                promptView.show(context.getString(tip), 0, button ? context.getString(promptButtonRes) : null,
                        button ? promptClickListener : null);
            }
            return;
        }
        tipView.setVisibility(empty && tip != 0 ? View.VISIBLE : View.GONE);
        if (tip != 0) {
            tipView.setText(tip);
        }
    }

    public void finishLoad(boolean success, int count) {
        onLoadFinished(success, count);
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        refreshList();
    }

    @Override
    public void onFooterRefresh(DropdownFreshView view) {
        if (!hasMore) {
            freshView.onFooterRefreshComplete();
            PocketUiUtils.showNoMoreDataToast(context);
        } else if (listener != null) {
            listener.onLoadMore(++page);
        }
    }
}
