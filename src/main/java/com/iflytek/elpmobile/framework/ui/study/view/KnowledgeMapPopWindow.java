/*
 * Shows a full-screen popup that draws a knowledge map in a WebView and lists course units beneath
 * it, along with like/dislike buttons and a collapsible homework-range panel. The constructor
 * inflates the layout, wires the buttons, configures the WebView and starts loading a local chart
 * page. setKnowledgeMapData parses the server JSON and hands the units to the list adapter. It
 * then builds a javascript: call that passes the anchor data and the matched anchor id to the
 * page. That call is kept in mDataUrl and replayed from pageFinished, so data given before the
 * page finishes loading still reaches it.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.ui.study.adapter.KnowledgeMapSectionListAdapter;
import com.iflytek.elpmobile.framework.ui.study.model.ChaptersInfo;
import com.iflytek.elpmobile.framework.ui.study.model.CourseInfo;
import com.iflytek.elpmobile.framework.ui.study.model.KnowledgeMapInfo;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.webview.WebViewEx;
import com.iflytek.elpmobile.framework.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KnowledgeMapPopWindow extends PopupWindow implements View.OnClickListener, WebViewEx.OnLoadPageListener {

    private Context mContext;

    private View mView;

    private TextView mBtnLike;
    private TextView mBtnDislike;
    private TextView mBtnShowHomeworkRange;
    private ListView mListView;

    private WebViewEx mWebView;

    private ArrayList<KnowledgeMapInfo> mKnowledgeMapList;
    private String mCurAnchorPointId;

    private ArrayList<CourseInfo> mCourseInfo;
    private KnowledgeMapSectionListAdapter mAdapter;

    /**
     * Becomes true on the first setKnowledgeMapData call and is never reset here; from then on,
     * every page-finished event re-sends mDataUrl.
     */
    private boolean isSetData = false;
    /**
     * Holds the most recently built javascript: call and stays empty until data arrives.
     */
    private String mDataUrl = "";
    private RelativeLayout mLayoutHomeworkRange;

    /**
     * Anchor view that show() positions the popup against.
     */
    private View mParent;

    public KnowledgeMapPopWindow(Context context, View parent) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.assignment_knowledgemap_pop, null);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mParent = parent;
        this.mContext = context;

        initView();
        initData();
    }

    public void show() {
        // On API 24 and above, the window is placed at screen x 0, just below the anchor's bottom
        // edge: the anchor's on-screen top plus its height. For example, an anchor top at 200 with
        // height 96 gives y 296. Older versions use showAsDropDown on the same anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            mParent.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            showAtLocation(mParent,0,
                    0, mParent.getHeight() + y);
        } else {
            super.showAsDropDown(mParent);
        }
    }

    @Override
    public void dismiss() {
        // Collapses the homework-range panel so that the next show starts collapsed.
        super.dismiss();
        showHomeworkRange(false);
    }

    /**
     * 设置知识图谱数据
     * @param result
     */
    public void setKnowledgeMapData(String result, String curSourceTopicId) {
        // Stays empty when the payload has no studentAnchorData, in which case the page receives
        // an empty data string.
        String mapResult = "";
        try {
            JSONObject jObj = new JSONObject(result);
            if(jObj.has("studentAnchorData")) {
                jObj = jObj.getJSONObject("studentAnchorData");

                // mKnowledgeMapList and mCourseInfo are cleared when parsing fails.
                mKnowledgeMapList = (ArrayList<KnowledgeMapInfo>) new Gson().fromJson(jObj.getString("anchorPointDatas"), new TypeToken<List<KnowledgeMapInfo>>() {
                }.getType());
                mapResult = jObj.getString("anchorPointDatas");

                ArrayList<ChaptersInfo> chaptersList = (ArrayList<ChaptersInfo>) new Gson().fromJson(jObj.getString("bookChapters"), new TypeToken<List<ChaptersInfo>>() {
                }.getType());

                // Only the first chapter's units feed the list; an empty or missing chapter list
                // leaves mCourseInfo as it was.
                if(!ListUtils.isEmpty(chaptersList)) {
                    mCourseInfo = chaptersList.get(0).getUnits();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            mapResult = "";
            mKnowledgeMapList = null;
            mCourseInfo = null;
            mCurAnchorPointId = null;
        }

        // The adapter is created once, on the first data call, and reused afterwards; each call
        // replaces its course info, which is null after a parse failure.
        if(mAdapter == null) {
            mAdapter = new KnowledgeMapSectionListAdapter(mContext);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setCourseInfo(mCourseInfo);

        // escape for the single-quoted JavaScript string literal
        String escapedResult = escapeJsString(mapResult);

        // The first entry whose anchor topic id equals curSourceTopicId supplies the anchor id
        // passed as the second script argument; an empty curSourceTopicId never matches.
        if(!ListUtils.isEmpty(mKnowledgeMapList)) {
            for(int i = 0; i < mKnowledgeMapList.size(); i++) {
                if(!TextUtils.isEmpty(curSourceTopicId) && curSourceTopicId.equals(mKnowledgeMapList.get(i).getAnchorTopicId())) {
                    mCurAnchorPointId = mKnowledgeMapList.get(i).getAnchorPointId();
                    mDataUrl = String.format("javascript:setKnowledgeMapData('%s','%s');", escapedResult, escapeJsString(String.valueOf(mCurAnchorPointId)));
                    isSetData = true;
                    mWebView.loadUrl(mDataUrl);
                    return;
                }
            }
        }

        // Reached when nothing matched or the list is empty or null, so the page gets the data
        // with an empty anchor id.
        mDataUrl = String.format("javascript:setKnowledgeMapData('%s','%s');", escapedResult, "");
        isSetData = true;
        mWebView.loadUrl(mDataUrl);
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    @JavascriptInterface
    public void showToast(String text) {
        // Page scripts reach this through the object registered as API in initData.
        CustomToast.showToast(mContext, text, Toast.LENGTH_LONG);
    }

    @Override
    public void pageStarted(WebViewEx webView, String url) {

    }

    @Override
    public void pageFinished(WebViewEx webView, String url) {
        Log.i("KnowledgeMap","222222");
        // Replays the stored call after a finished page load once data exists, which covers data
        // set before echarts.html finished loading.
        if(isSetData) {
            Log.i("KnowledgeMap","333333");
            mWebView.loadUrl(mDataUrl);
        }
    }

    private void initView() {
        mBtnLike = (TextView) mView.findViewById(R.id.txt_like);
        mBtnDislike = (TextView) mView.findViewById(R.id.txt_dislike);
        mBtnShowHomeworkRange = (TextView) mView.findViewById(R.id.btn_homework_range);
        mLayoutHomeworkRange = (RelativeLayout) mView.findViewById(R.id.layout_homework_range);
        mWebView = (WebViewEx) mView.findViewById(R.id.webview);
        mListView = (ListView) mView.findViewById(R.id.list_view);

        mBtnLike.setOnClickListener(this);
        mBtnDislike.setOnClickListener(this);
        mBtnShowHomeworkRange.setOnClickListener(this);
    }

    private void initData() {

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mWebView.setZoomControlGone();
        mWebView.getSettings().setSupportZoom(false);
        // Exposes this popup to page scripts under the name API; only methods marked
        // @JavascriptInterface, here showToast, are callable from the page.
        mWebView.addJavascriptInterface(this, "API");
        // The listener is registered before loadUrl so that the first page-finished event reaches
        // pageFinished.
        mWebView.setOnLoadPageListener(this);
        mWebView.loadUrl("file:///android_asset/echart/echarts.html");
    }

    private void showHomeworkRange(boolean show) {
        // Toggles the panel's visibility and switches the button label to match.
        if (show) {
            mLayoutHomeworkRange.setVisibility(View.VISIBLE);
            mBtnShowHomeworkRange.setText("收起作业范围");
        } else {
            mLayoutHomeworkRange.setVisibility(View.GONE);
            mBtnShowHomeworkRange.setText("查看作业范围");
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Like and dislike are styled as mutually exclusive, and each reports its own event code
        // to LogInfoClient.
        if (id == R.id.txt_like) {
            mBtnLike.setBackgroundResource(R.drawable.bg_green_conner_6px);
            mBtnDislike.setBackgroundResource(R.drawable.bg_green_line_transparent_6px);
            mBtnLike.setTextColor(mContext.getResources().getColor(R.color.white));
            mBtnDislike.setTextColor(mContext.getResources().getColor(R.color.color_05c1ae));
            LogInfoClient.getInstance().report("zyzx_homework", "1057", null);
        } else if (id == R.id.txt_dislike) {
            mBtnLike.setBackgroundResource(R.drawable.bg_green_line_transparent_6px);
            mBtnDislike.setBackgroundResource(R.drawable.bg_green_conner_6px);
            mBtnLike.setTextColor(mContext.getResources().getColor(R.color.color_05c1ae));
            mBtnDislike.setTextColor(mContext.getResources().getColor(R.color.white));
            LogInfoClient.getInstance().report("zyzx_homework", "1058", null);
        } else if (id == R.id.btn_homework_range) {
            // The decision comes from the panel's current visibility, so the button acts as a
            // toggle.
            if (mLayoutHomeworkRange.getVisibility() == View.VISIBLE) {
                showHomeworkRange(false);
            } else {
                showHomeworkRange(true);
            }
        }
    }
}
