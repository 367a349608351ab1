/*
 * Renders an exam paper page in a WebView and moves answers between the page and native code.
 * Native calls send history answers, item highlighting, scrolling, template data and layout sizes
 * to page functions through loadUrl or invokeJs, and toJsString escapes the string arguments.
 * Reading answers is a round trip: getAnswerList or getFillInTheBlankAnswer stores a
 * WebAnswerListener in mWebAnswerListener and then asks the page. The page replies through
 * WebInteractionBean (window.webInteraction), whose methods parse the JSON into AnswerBean lists
 * for that stored listener. Only the most recently stored listener receives replies.
 */
package com.zaltator.ets.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.ui.common.BigImgAct;
import com.zaltator.ets.utils.LogUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamWebView extends BaseWebView {
    /**
     * Shared by both answer requests: the request methods set it on the UI thread and the bridge
     * callbacks read it.
     */
    private WebAnswerListener mWebAnswerListener;
    private WebChangeOperListener mWebChangeOperListener;

    public ExamWebView(Context context) {
        this(context, null);
    }

    public ExamWebView(Context context, AttributeSet attrs) {
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"));
    }

    public ExamWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVar();
    }

    public void setWebChangeOperListener(WebChangeOperListener webChangeOperListener) {
        mWebChangeOperListener = webChangeOperListener;
    }

    private void initVar() {
        // JavaScript in the page reaches the bean as window.webInteraction.
        addJavascriptInterface(new WebInteractionBean(), "webInteraction");
    }

    /**
     * 初始化选择题的答案
     *
     * @param answerBeanList
     */
    public void initChooseHistoryAnswer(List<AnswerBean> answerBeanList) {
        if (answerBeanList == null || answerBeanList.isEmpty()) {
            return;
        }
        // Each entry becomes "<id head>_<id tail>_<option index>,". For example, id "q1_s_3" with
        // answer "B" gives "q1_3_2,", and the last comma is cut off before the call. An id with
        // fewer than three parts adds an empty prefix, giving "_2".
        StringBuffer strBuff = new StringBuffer("");
        for (int i = 0; i < answerBeanList.size(); i++) {
            AnswerBean answerBean = answerBeanList.get(i);
            int index = getSelectIndexByStr(answerBean.getmAnswer());
            String preAnswer = getPreAnswer(answerBean.getmId());
            strBuff.append(preAnswer + "_" + index).append(",");
        }
        String answerParams = strBuff.substring(0, strBuff.length() - 1);
        loadUrl("javascript:setChoice(" + toJsString(answerParams) + ");");
    }

    private static String toJsString(String value) {
        String str = String.valueOf(value);
        StringBuilder builder = new StringBuilder(str.length() + 2).append('\'');
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == ',') {
                builder.append(ch);
            } else {
                String hex = Integer.toHexString(ch);
                builder.append("\\u");
                // Left-pads the hex digits to four, so "2d" becomes "002d". A Java char never
                // needs more than four.
                for (int j = hex.length(); j < 4; j++) {
                    builder.append('0');
                }
                builder.append(hex);
            }
        }
        return builder.append('\'').toString();
    }

    /**
     * Keeps the first and third underscore-separated parts, so "10_x_4" becomes "10_4". Empty
     * input or fewer than three parts gives "".
     */
    private String getPreAnswer(String str) {
        String newAnswer = "";
        if (StringUtils.strEmpty(str)) {
            return newAnswer;
        }
        String[] answers = str.split("_");
        if (answers.length < 3) {
            return newAnswer;
        }
        newAnswer = answers[0] + "_" + answers[2];
        return newAnswer;
    }

    /**
     * Maps option letters a to f, in either case, to 1 to 6. Anything else, including empty input,
     * gives -1.
     */
    private int getSelectIndexByStr(String str) {
        int index = -1;
        if (StringUtils.strEmpty(str)) {
            return index;
        }
        if ("a".equals(str.toLowerCase())) {
            index = 1;
        } else if ("b".equals(str.toLowerCase())) {
            index = 2;
        } else if ("c".equals(str.toLowerCase())) {
            index = 3;
        } else if ("d".equals(str.toLowerCase())) {
            index = 4;
        } else if ("e".equals(str.toLowerCase())) {
            index = 5;
        } else if ("f".equals(str.toLowerCase())) {
            index = 6;
        }
        return index;
    }


    /**
     * 获取结果答案列表 ， 异步方法，结果会回调方法传入
     */
    public void getAnswerList(final String mChildPaperId, final WebAnswerListener webAnswerListener) {
        // WebView methods must run on the UI thread, so the listener is stored and the page is
        // asked from there. The reply arrives later through WebInteractionBean.getAnswerList.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mWebAnswerListener = webAnswerListener;
                loadUrl("javascript:getChoice(" + toJsString(mChildPaperId) + ");");
            }
        });
    }

    public void chanageItemBgColor(final String id) {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:setBackgroundColor(" + toJsString(id) + ");");
            }
        });
    }

    public void scrollToItem(final String id) {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:scrollTo(" + toJsString(id) + ")");
            }
        });
    }

    public void chanageText(ChildPaperItemBean childPaperItemBean) {
        String params = "";
        try {
            JSONArray array = new JSONArray(childPaperItemBean.getmFileParams());

            StringBuffer stringBuffer = new StringBuffer("");
            for (int i = 0; i < array.length(); i++) {
                stringBuffer.append(toJsString(array.get(i).
                        toString())).append(",");
            }
            // Drops the trailing comma. An empty array leaves the buffer empty and nothing is
            // removed.
            if (stringBuffer.length() > 1) {
                stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            params = stringBuffer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokeJs(childPaperItemBean.getmFileName(), params);
    }

    /**
     * 获取填词题的结果答案列表 ，异步方法，结果会回调方法传入
     *
     * @param webAnswerListener 结果接收器
     * @param operId            题目id
     */
    public void getFillInTheBlankAnswer(final WebAnswerListener webAnswerListener, final String operId) {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mWebAnswerListener = webAnswerListener;
                loadUrl("javascript:kttb_getAllInputAnswer(" + toJsString(operId) + ");");
            }
        });
    }

    /**
     * 初始化填词题的历史答案
     *
     * @param historyAnswerList 答案列表
     */
    public void initFillBlankHistoryAnswer(List<AnswerBean> historyAnswerList) {
        if (historyAnswerList == null || historyAnswerList.isEmpty()) {
            return;
        }
        // Builds a JSON array of id/answer objects and skips blank answers. An id with exactly
        // three parts is shortened to its first and third, so "3_x_7" with answer "ok" gives
        // [{"id":"3_7","answer":"ok"}]. If every answer is blank, the result is "[]". The whole
        // array is then sent as one quoted string.
        StringBuffer stringBuffer = new StringBuffer("[");
        for (AnswerBean answerBean : historyAnswerList) {// {"id":xxx,"answer":"xxxx"},
            if (StringUtils.strEmpty(answerBean.getmAnswer())) {
                continue;
            }
            String[] answers = answerBean.getmId().split("_");
            String id = answerBean.getmId();
            if (answers.length == 3) {
                id = answers[0] + "_" + answers[2];
            }
            stringBuffer.append("{\"id\":").append(JSONObject.quote(id)).append(",\"answer\":").append(JSONObject.quote(answerBean.getmAnswer())).append("},");

        }
        // 只去掉末尾的逗号，保留开头的 "["
        if (stringBuffer.length() > 1) {
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        stringBuffer = stringBuffer.append("]");
        invokeJs("kttb_setBJInput", toJsString(stringBuffer.toString()));
    }

    /**
     * Puts backslashes before special characters: one before a single quote, two before a double
     * quote and three before a backslash. For example, ab'c becomes ab\'c. Empty input gives "".
     */
    public static String replaceAnswerSpecCharacter(String answer) {
        if (StringUtils.strEmpty(answer)) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < answer.length(); i++) {
            char ch = answer.charAt(i);
            switch (ch) {
                case '\'':
                    if (i < 1) {
                        stringBuffer.append("\\");
                    } else {
                        if ('\\' == answer.charAt(i - 1)) {
                            stringBuffer.append("\\");
                        } else {
                            stringBuffer.append("\\");
                        }
                    }
                    break;
                case '"':
                    if (i < 1) {
                        stringBuffer.append("\\\\");
                    } else {
                        if ('\\' == answer.charAt(i - 1)) {
                            stringBuffer.append("\\\\");
                        } else {
                            stringBuffer.append("\\\\");
                        }
                    }
                    break;
                case '\\':
                    stringBuffer.append("\\\\\\");
                    break;
                default:
                    break;
            }
            stringBuffer.append(ch);
        }
        return stringBuffer.toString();
    }

    public class WebInteractionBean {


        @JavascriptInterface
        public void showBigImg(String imgUrl) {
            // Needs both the image URL and mBaseFilePath. The path is rebuilt from the first
            // "material" in the URL, so ".../material/a.png" opens mBaseFilePath/material/a.png.
            // URLs without "material" are ignored.
            if (StringUtils.strEmpty(imgUrl) || StringUtils.strEmpty(mBaseFilePath)) {
                return;
            }
            int materialIndex = imgUrl.indexOf("material");
            if (materialIndex < 0) {
                return;
            }
            String materialPath = imgUrl.substring(materialIndex);
            final File imgFile = new File(mBaseFilePath, materialPath);
            // Bridge methods do not run on the UI thread, so the activity is started from there.
            // FLAG_ACTIVITY_NEW_TASK is needed when the context used is not an activity.
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(UIUtils.getContext(), BigImgAct.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("big_img_path", imgFile.getAbsolutePath());
                    UIUtils.getContext().startActivity(intent);
                }
            });

        }

        @JavascriptInterface
        public void kttb_getCursorPos(int position, int size) {
        }


        @JavascriptInterface
        public void kttb_blankFocus(int id, int key, float top, float scrollHeight, float documentHeight, float scale) {
            // Page values are multiplied by scale before reaching the listener, so top 120 at
            // scale 2.5 becomes 300. id and key are not used, and scale itself is passed as the
            // last argument.
            if (mWebChangeOperListener != null) {
                mWebChangeOperListener.scrollTop(top * scale, scrollHeight * scale, documentHeight * scale, scale);
            }
        }



        @JavascriptInterface
        public void getAnswerList(String string, String id) {
            LogUtils.e("getAnswerList :", string + " ; " + id);
            // Expects getAnswerList to have stored a listener first, because str2AnswerList calls
            // it directly.
            str2AnswerList(string, id);
        }

        @JavascriptInterface
        public void getAllInputAnswer(String string, int total, int submited, int height) {
            // Replies are dropped when no listener is stored. Each entry's id and answer are
            // copied with score 0, and total and submited pass through unchanged. height is not
            // used. Malformed JSON is printed and no callback is made.
            if (mWebAnswerListener != null) {
                try {
                    JSONArray jsonArray = new JSONArray(string);
                    List<AnswerBean> answerBeanList = new ArrayList<AnswerBean>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AnswerBean answerBean = new AnswerBean();
                        answerBean.setmCurrScore(0f);
                        answerBean.setmId(jsonObject.getString("id"));
                        String answerStr = jsonObject.getString("answer");
                        answerBean.setmAnswer(answerStr);
                        answerBeanList.add(answerBean);
                    }
                    mWebAnswerListener.webAnswer(answerBeanList, total, submited);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        private void str2AnswerList(String string, String id) {
            List<AnswerBean> answerBeanList;
            if (StringUtils.strEmpty(string)) {
                answerBeanList = new ArrayList<AnswerBean>(0);
            } else {
                // An empty reply gives an empty list. When SchemaUtils.isChooseAnswer accepts the
                // id, every "choose_" in the reply is removed before parsing.
                answerBeanList = parseJson(SchemaUtils.isChooseAnswer(id) ? string.replaceAll("choose_", "") : string);
            }
            mWebAnswerListener.webAnswer(answerBeanList);
        }

        private List<AnswerBean> parseJson(String json) {
            List<AnswerBean> answerBeanList;
            try {
                JSONArray array = new JSONArray(json);
                int size = array.length();
                answerBeanList = new ArrayList<AnswerBean>(size);
                for (int i = 0; i < size; i++) {
                    JSONObject jObj = (JSONObject) array.get(i);
                    AnswerBean answerBean = parseAnswerBean(jObj);
                    answerBeanList.add(answerBean);
                }
            } catch (JSONException e) {
                // A parse failure is logged and yields an empty list, so the listener is still
                // called.
                LogUtils.e("ExamWebView", "parseJson[" + json + "]", e);
                answerBeanList = new ArrayList<AnswerBean>();
            }
            return answerBeanList;
        }

        private AnswerBean parseAnswerBean(JSONObject jObj) throws JSONException {
            String idStr = jObj.getString("id");
            String valStr = jObj.getString("answer");
            return new AnswerBean(idStr, valStr);
        }

    }

    /**
     * Callbacks have empty bodies, so a subclass overrides only what it needs. The one-list form
     * receives replies routed through str2AnswerList. The three-argument form is called by
     * getAllInputAnswer with the totals the page reports.
     */
    public static class WebAnswerListener {
        /**
         * 选择答案回调
         *
         * @param answerList
         */

        public void webAnswer(List<AnswerBean> answerList) {
        }

        /**
         * 填词答案回调
         *
         * @param answerList
         */
        public void webAnswer(List<AnswerBean> answerList, int total, int submited) {

        }

    }

    public static class WebChangeOperListener {

        public void scrollTop(float top, float scrollHeight, float documentHeight, float pixel) {

        }

    }


    /**
     * Converts a native pixel height to page units by dividing by scale and rounding: 301 at scale
     * 2 gives 150.5 + 0.5, which truncates to 151.
     */
    public void setDivHeight(int divHeight, float scale) {
        int newDivHeight = (int) ((divHeight / scale) + 0.5f);
        invokeJs("kttb_setDivBotton", "" + newDivHeight);
    }


    /**
     * Same conversion for the scroll offset: 600 at scale 1.5 gives 400.
     */
    public void scrollTop(int scrollTop, float scale) {
        int newScrollTop = (int) ((scrollTop / scale) + 0.5f);
        invokeJs("kttb_scrollTop", "" + newScrollTop);
    }


    /**
     * 给h5传递模板数据
     */
    public void setTemplateData(String templateData) {
        // toJsString quotes the template data, so any characters reach the page as a single string
        // argument.
        invokeJs("etsCommon.setTemplateData", toJsString(templateData));
    }
}
