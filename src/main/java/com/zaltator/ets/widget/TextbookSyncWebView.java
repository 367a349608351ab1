/*
 * Hosts a textbook-sync web page and carries data both ways through a JavaScript bridge. Java
 * builds JS argument text from answer lists, words and scroll or cursor values and passes it to
 * invokeJs. The page calls back through the WebInteractionBean exposed as window.webInteraction.
 * Answer requests are one-shot: a getter stores its listener in the static map under a prefixed
 * key, and the matching bridge callback looks it up, calls it and removes it. Page-driven
 * navigation and focus events go to the single operator listener set by initOperListener.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.zaltator.ets.model.bean.AnswerBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教材同步页面的webView，通过 webInteraction 与 js 交互
 */

public class TextbookSyncWebView extends BaseWebView {

    private int mPosition;
    /**
     * Shared by every instance and keyed "fitb_<id>" or "ca_<position>", so a second request with
     * the same key replaces the waiting listener. Bridge methods run on a WebView background
     * thread, so puts, gets and removes go through this synchronized map.
     */
    static Map<String,GetAnswerListener> answerListenerMap = Collections.synchronizedMap(new HashMap<String,GetAnswerListener>());
    /**
     * Null until initOperListener runs; every bridge event that uses it checks for null first, so
     * such events are dropped until then.
     */
    private GetOperatorListener mGetOperatorListener;

    public TextbookSyncWebView(Context context) {
        this(context, null);
    }

    public TextbookSyncWebView(Context context, AttributeSet attrs) {
        // Resolves the platform's webViewStyle attribute so views built from XML get the default
        // WebView style.
        this(context, attrs, Resources.getSystem().getIdentifier("webViewStyle",
                "attr", "android"));
    }


    public TextbookSyncWebView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initVar();
    }


    /**
     * 初始化变量
     */
    private void initVar() {
        // Only methods marked @JavascriptInterface on this bean can be called from the page.
        addJavascriptInterface(new WebInteractionBean(), "webInteraction");
    }

    /**
     * @param answerBeanList
     * java通知网页批改填空
     */
    public void setFillInTheBlanksAnswer(List<AnswerBean> answerBeanList) {
        if (answerBeanList == null || answerBeanList.isEmpty()) {
            return;
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        for (int i = 0; i < answerBeanList.size(); i++) {
            AnswerBean answerBean = answerBeanList.get(i);
            buffer.append("{");
            // Each field is escaped for its single-quoted literal; getmId and getmAnswer values
            // pass through String.valueOf, so a null becomes the text null.
            buffer.append("'id':" + "'" + escapeJs(answerBean.getmId()) + "',");
            buffer.append("'answer':" + "'" + escapeJs(answerBean.getmAnswer()) + "',");
            // isCorrect is true only for full marks, e.g. 3 of 3 gives true and 2 of 3 gives
            // false.
            buffer.append("'isCorrect':" + (answerBean.getmCurrScore() == answerBean.getmMaxScore()));
            buffer.append("}");
            if (i < answerBeanList.size() - 1) {
                buffer.append(",");
            }
        }
        buffer.append("]");
        // The whole array text is escaped again and wrapped in double quotes, so the page receives
        // one string rather than an object literal.
        invokeJs("kttb_setAllInputAnswer","\"" + escapeJs(buffer.toString()) + "\"");
    }

    /**
     * 转义字符串，使其可放入 js 字符串字面量中
     */
    private static String escapeJs(Object value) {
        // A null value becomes the four characters null, not an empty string.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * 获取答案接口回调
     */
    public static class GetAnswerListener {
        /**
         * Every callback has an empty body, so a subclass overrides only the ones it needs.
         */
        public GetAnswerListener() {
        }

        /**
         * 获取填空题的答案
         *
         * @param answerStr
         * 回答序列
         */
        public void getFillInTheBlanksAnswer(int posi, String answerStr, int count, int finishedCount) {}

        /**
         * 获取选择题答案
         *
         * @param answerStr
         * 回答序列
         */
        public void getChooseAnswer(String answerStr, String id, int answerCount, int currCount, int position) {}

        public int mCurrChildIndex;
    }

    /**
     * 操作网页的接口
     */
    public static class GetOperatorListener {
        /**
         * Every callback is a no-op by default; subclasses override what they handle.
         */
        public GetOperatorListener() {
        }

        /**
         * 当前光标位置（百分比）
         *
         * @param prog
         */
        public void getCusorPosi(int prog) {
        }

        /**
         * 无法再继续前往上一个空
         */
        public void noPreBlank(int posi) {
        }

        /**
         * 无法再继续前往下一个空
         */
        public void noNextBlank(int posi) {
        }

        /**
         * 第posi个孩子的某个空得到焦点
         *
         * @param childnumb
         * @param posi
         */
        public void blankFocus(int childnumb, int textnumb, int posi) {
        }


        public void scrollTop(float scroll_height, float div_height, float document_height, int posi, float density) {
        }


    }

    public void initOperListener(int position, GetOperatorListener listener) {
        // This position is reported back in blankFocus and scrollTop; it stays 0 until this is
        // called.
        this.mPosition = position;
        this.mGetOperatorListener = listener;
    }

    /**
     * 调至前一个空
     */
    public void preBlank(int posi) {
        // The blank position goes to the page as plain number text.
        invokeJs("kttb_preSubject1",posi+"");
    }

    /**
     * 调至后一个空
     */
    public void nextBlank(int posi) {
        invokeJs("kttb_nextSubject1",posi+"");
    }

    /**
     * @param answerBeanList  批改选择题
     * 其中，"number"表示第几小题；"score"表示每一小题的得分；"all_score"表示每一小题的满分；"stander_ans"表示每一小题的标准答案；"user_ans"表示每一小题用户的答案;
     */
    public void setChooseAnswer(List<AnswerBean> answerBeanList) {
        if (answerBeanList == null || answerBeanList.isEmpty()) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (AnswerBean answerBean : answerBeanList) {
            buffer.append("{");
            buffer.append("'number':").append("'" + escapeJs(answerBean.getmId()) + "',");
            // Negative scores are sent as 0, e.g. -1 becomes '0'.
            buffer.append("'score':").append("'" + (answerBean.getmCurrScore() < 0 ? 0 : answerBean.getmCurrScore()) + "',");
            buffer.append("'all_score':").append("'" + answerBean.getmMaxScore() + "',");
            buffer.append("'stander_ans':").append("'" + escapeJs(answerBean.getmExamAnswer()) + "',");
            buffer.append("'user_ans':").append("'" + escapeJs(answerBean.getmAnswer()) + "'");
            // Every element ends with a comma; the one after the last element is deleted below.
            buffer.append("},");
        }
        // Only safe because the empty-list return above guarantees at least one element.
        buffer = buffer.deleteCharAt(buffer.length() - 1);
        buffer.append("]");
        invokeJs("kttb_setChooseAnswer","\""+escapeJs(buffer.toString())+"\"");
    }

    /**
     * 通知js 输入框的高度（像素换算为dp）
     *
     * @param scroll_height
     */
    public void setDivHeight(int scroll_height, float density) {
        // Adds 0.5 before truncating, so it rounds to the nearest dp, e.g. 301 px at density 2.0
        // gives 150.5 + 0.5, which is 151.
        int dp = (int) (scroll_height / density + 0.5f);
        invokeJs("kttb_setDivBotton",dp+"");
    }


    /**
     * 参考文本、上次上传答案 scrollTop
     *
     * @param scroll_height
     */
    public void scrollTop(int scroll_height, float density) {
        int dp = (int) (scroll_height / density + 0.5f);
        invokeJs("kttb_scrollTop",dp+"");
    }

    /**
     * 进度条调节
     *
     * @param prog
     */
    public void kttb_setCursorPos(int prog) {
        // Turns a percentage into a fraction, e.g. 45 becomes "0.45".
        float pro = prog * 1.0f / 100;
        invokeJs("kttb_setCursorPos",pro + "");
    }

    /**
     * @param answerListener 回调填空题答案
     *                       java主动获取文本输入题 信息
     */
    public void getFillInTheBlanksAnswerList(String id, GetAnswerListener answerListener) {
        if (answerListener != null) {
            // The answer comes back through getAllInputAnswer, which looks the listener up by
            // currposi, so the page must return the same value as this id.
            answerListenerMap.put("fitb_"+id,answerListener);
            invokeJs("kttb_getAllInputAnswer", id);
        }
    }

    /**
     * @param answerListener 回调选择题答案
     *                       java主动获取 选择题
     */
    public void getChooseAnswer(int position, GetAnswerListener answerListener) {
        if (answerListener != null) {
            answerListenerMap.put("ca_"+position,answerListener);
            // The position is sent twice; kttb_getChoice finds the listener by the currposi it is
            // given.
            invokeJs("kttb_getChoice", position + "," + position);
        }
    }

    /**
     * 设置单词资源以及是否下载完成
     *
     * @param word
     * @param isDownloaded
     */
    public void setWord(String word, boolean isDownloaded) {
        // The word is escaped into a single-quoted literal; isDownloaded is written as true or
        // false.
        invokeJs("kttb_setWord", "'" + escapeJs(word) + "'," + isDownloaded);
        // One click handler at a time, and it hands on the word that was set.
        String js = "$(\".next_icon\").unbind(\"click\").click(function(){window.webInteraction.getWord('111','"
                + escapeJs(word) + "');})";
        // Runs the jQuery snippet in the page; the first argument it passes to getWord is not read
        // there.
        loadUrl("javascript:" + js);

    }

    /**
     * 与js交互的bean
     */
    public class WebInteractionBean {
        /**
         * 用户点击全文中的单词
         *
         * @param word
         */
        @JavascriptInterface
        public void getWord(String prObj, final String word) {
            // Words longer than five characters are sent with true, shorter ones with false.
            if (word.length() > 5) {
                invokeJs("kttb_setWord", "'" + escapeJs(word) + "',true");
            } else {
                invokeJs("kttb_setWord", "'" + escapeJs(word) + "',false");
            }
        }

        /**
         * js返回选择题答案
         *
         * @param answerStr
         */
        @JavascriptInterface
        public void kttb_getChoice(String answerStr, String id, int answerCount, int currCount, int currposi) {
            // Returns without doing anything if no listener is waiting under this position.
            GetAnswerListener getAnswerListener = answerListenerMap.get("ca_"+currposi);
            if (getAnswerListener != null) {
                getAnswerListener.getChooseAnswer(answerStr, id, answerCount, currCount, currposi);
                // Removal after the call makes each registration fire at most once.
                answerListenerMap.remove("ca_"+currposi);
            }
        }

        /**
         * js返回填空题答案
         *
         * @param answerStr
         */
        @JavascriptInterface
        public void getAllInputAnswer(String answerStr, int answerCount, int currCount, int currposi) {
            GetAnswerListener getAnswerListener = answerListenerMap.get("fitb_"+currposi);
            if (getAnswerListener != null) {
                getAnswerListener.getFillInTheBlanksAnswer(currposi, answerStr, answerCount, currCount);
                // Clears the entry so a later answer for this position needs a new request.
                answerListenerMap.remove("fitb_"+currposi);
            }
        }

        /**
         * 填空无法再前往上一个空
         */
        @JavascriptInterface
        public void notPre(int posi) {
            if (mGetOperatorListener != null) {
                mGetOperatorListener.noPreBlank(posi);
            }
        }

        /**
         * 填空无法再前往下一个空
         */
        @JavascriptInterface
        public void notNext(int posi) {
            if (mGetOperatorListener != null) {
                mGetOperatorListener.noNextBlank(posi);
            }
        }

        /**
         * 切换第i孩子（从0开始） 的第j个空(从0开始) 处于焦点  特指滚动条
         */
        @JavascriptInterface
        public void kttb_blankFocus(int i
                , int j, float scroll_height, float div_height, float document_height, float density) {
            if (mGetOperatorListener != null) {
                // Reports the position from initOperListener, not one from the page.
                mGetOperatorListener.blankFocus(i, j, mPosition);
                // The page sends sizes in dp; multiplying by density turns them back into pixels.
                mGetOperatorListener.scrollTop(scroll_height * density, div_height * density, document_height * density, mPosition, density);
            }
        }


        @JavascriptInterface
        public void kttb_getCursorPos(int step, int sum) {
            if (mGetOperatorListener != null) {
                // Integer percentage, e.g. step 3 of sum 8 gives 300 / 8 = 37; a sum below 1 gives
                // 0, which avoids division by zero.
                int newsum = sum < 1 ? 0 : step * 100 / sum;
                mGetOperatorListener.getCusorPosi(newsum);
            }
        }

    }
}
