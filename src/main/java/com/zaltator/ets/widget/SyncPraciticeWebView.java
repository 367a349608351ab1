/*
 * Drives a local practice page: loads an HTML file by file URI, calls page functions by building
 * javascript: URLs, and defines extra jQuery-based functions on the fly through
 * loadJsMethodAndInvoke. Results come back asynchronously through the WebInteract bridge
 * registered as webInteract: each getter stores its listener in a field, then runs script that
 * calls a bridge method, which hands the value to whichever listener is stored at that moment. The
 * chapter methods keep a second, switchable copy of the original container, and showBigImg
 * resolves page image URLs against mBaseFile, which must be set before any image can open.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.zaltator.ets.ui.common.BigImgAct;
import com.zaltator.ets.utils.LogUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;

public class SyncPraciticeWebView extends BaseWebView {
    /**
     * Root folder for resolving image paths in showBigImg; while it is null, image taps are
     * ignored.
     */
    protected File mBaseFile;

    @Override
    public void setmBaseFile(File mBaseFile) {
        this.mBaseFile = mBaseFile;
    }

    public SyncPraciticeWebView(Context context){
        this(context,null);
    }

    public SyncPraciticeWebView(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    public SyncPraciticeWebView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);

        init();
    }
    private WasContainerNoteListener mWasContainerNoteListener;
    /**
     * Receives the answer produced by wasContainerContent via the bridge method wasContainNote.
     */
    public void setWasContainerNoteListener(WasContainerNoteListener wasContainerNoteListener){
        this.mWasContainerNoteListener = wasContainerNoteListener;
    }

    public interface WasContainerNoteListener {
        void wasContainerText(int position,boolean wasContainer);
    }

    private void init() {
        initParams();
        initJsFun();
    }

    private void initParams() {
        WebSettings webSettings = getSettings();
        //让WebView按比例显示所有的内容
        webSettings.setUseWideViewPort(true);
        // A wide viewport makes the page's own viewport width apply, and NARROW_COLUMNS fits text
        // columns to the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

    }

    /**
     * 加载指定HTML文件
     *
     * @param file HTML文件对象
     */
    @Override
    public void loadHtmlFile(File file) {

        // A null or nonexistent file is only logged; nothing is loaded.
        if (file == null || !file.exists()) {
            LogUtils.e(BaseWebView.class.getSimpleName(), "loadHtmlFile["
                    + (file != null ? file.getAbsolutePath() : null) + "]");
            return;
        }

        String uri = null;
        uri = "file://" + file.getAbsolutePath();
        loadUrl(uri);

    }

    /**
     * 调用当前页面javascript
     *
     * @param functionName javascript函数名
     * @param param        javascript函数参数
     */
    @Override
    public void invokeJs(String functionName, String param) {

        // param is pasted in verbatim, so it must already be valid script: an empty string gives
        // javascript:showNote(); and a text value needs its own quotes.
        final String methodInvoke = "javascript:" + functionName + "(" + param
                + ");";
        // Posted through UIUtils.runUiThread so this can be called from any thread, including the
        // bridge callbacks.
        UIUtils.runUiThread(new Runnable() {

            @Override
            public void run() {
                loadUrl(methodInvoke);
            }
        });

    }
    private void initJsFun() {
        addJavascriptInterface(new WebInteract(), "webInteract");
    }

    /**
     * Sentence pages toggle the note with showNote and hidenNote; other pages switch between
     * showOriginal_w_symbol and showOriginal.
     */
    public void showTranslate(boolean showTranslate,String orgType) {
        if(showTranslate){
            if(SchemaUtils.isReadSentence(orgType)){
                invokeJs("showNote","");
            }else{
                invokeJs("showOriginal_w_symbol","");
            }
        }else{
            if(SchemaUtils.isReadSentence(orgType)){
                invokeJs("hidenNote","");
            }else{
                invokeJs("showOriginal","");
            }
        }
    }

    /**
     * Same as showTranslate, except that non-sentence pages show the translation through
     * showTranslate when checked.
     */
    public void showNote(boolean isChecked, String orgType) {
        if(isChecked){
            if(SchemaUtils.isReadSentence(orgType)){
                invokeJs("showNote", "");
            }else{
                invokeJs("showTranslate", "");
            }
        }else{
            if(SchemaUtils.isReadSentence(orgType)){
                invokeJs("hidenNote", "");
            }else{
                invokeJs("showOriginal", "");
            }
        }
    }

    public void setWordText(String wordText) {
        invokeJs("setWordText",wordText);
        // setEvent is sent right after the text call, as in the other two text setters.
        invokeJs("setEvent","");
    }

    public void setWordText1(String setSentenceText1) {
        invokeJs("setSentenceText1",setSentenceText1);
        invokeJs("setEvent","");
    }

    public void setWordText2(String s) {
        invokeJs("setSentenceText2",s);
        invokeJs("setEvent","");
    }

    public void getSentenceText1(GetHtmlText1Listener getHtmlText1Listener) {
        // The listener is stored before the script runs so setHtmlText1 finds it when the page
        // answers; a newer call replaces the pending listener.
        this.mGetHtmlText1Listener = getHtmlText1Listener;
        invokeJs("getSentenceText1","");
    }

    private GetHtmlText2Listener mGetHtmlText2Listener;
    private GetHtmlText1Listener mGetHtmlText1Listener;
    private GetHtmlChapterText1Listener mGetHtmlChapterText1Listener;

    /**
     * Same pattern as getSentenceText1, answered through setHtmlText2.
     */
    public void getSentenceText2(GetHtmlText2Listener htmlText2Listener) {
        this.mGetHtmlText2Listener = htmlText2Listener;
        invokeJs("getSentenceText2","");
    }

    public void getChapterText1(GetHtmlChapterText1Listener chapterText1Listener){
        this.mGetHtmlChapterText1Listener = chapterText1Listener;
        StringBuilder jsBuilder = new StringBuilder();

        // The defined getOrgContent sends the inner HTML of the first .original_con, or of the
        // first .test_con when there is none, to setHtmlChapterText1.
        jsBuilder.append("function getOrgContent(){") ;

        jsBuilder.append("if($('.original_con:first').length > 0){");
        jsBuilder.append("var content = $('.original_con:first').html() ;") ;

        jsBuilder.append("window.webInteract.setHtmlChapterText1(content);") ;

        jsBuilder.append("}else { ") ;
        jsBuilder.append(" var content = $('.test_con:first').html() ;  window.webInteract.setHtmlChapterText1(content);");
        jsBuilder.append("}");

        jsBuilder.append("}");

        loadJsMethodAndInvoke(jsBuilder.toString(),"getOrgContent","");
    }

    public void showChapterBottomDiv(){
        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append("function addBottomPadding(bottomDivHeight) {") ;
        jsBuilder.append("  if($('.original_con').length > 0 ){") ;

        // The dp values are converted to pixels in Java and baked into the script as numbers.
        // Padding is added only when content height plus padding plus 7 dp exceeds the window: a
        // 1000 px window, 960 px content, 66 px padding and a 21 px margin give 1047 > 1000, so
        // the div is added.
        jsBuilder.append("    if($(window).height() < $('.original_con:first').height() + bottomDivHeight + "+ UIUtils.dip2px(7)+"){") ;
        // Checking for an existing .bottom_div keeps repeated calls from stacking more padding.
        jsBuilder.append("        if($('.bottom_div').length < 1){") ;
        jsBuilder.append("           $('.original_con:first').append('<div class=\"bottom_div\" style=\"height:'+bottomDivHeight+'px;\"></div>') ;") ;
        jsBuilder.append("        }") ;
        jsBuilder.append("      }") ;
        jsBuilder.append("   }else if($('.test_con').length > 0){") ;
        jsBuilder.append("      if($(window).height() < $('.test_con:first').height() + bottomDivHeight + "+ UIUtils.dip2px(7) +"){") ;
        jsBuilder.append("        if($('.test_con .bottom_div').length < 1){") ;
        jsBuilder.append("           $('.test_con').append('<div class=\"bottom_div\" style=\"height:'+bottomDivHeight+'px;\"></div>') ;") ;
        jsBuilder.append("        }") ;
        jsBuilder.append("       }") ;
        jsBuilder.append("       }") ;
        jsBuilder.append("   if($('.original_w_symbol_con').length > 0 && ($(window).height()  < $('.original_w_symbol_con').height() + bottomDivHeight + " + UIUtils.dip2px(7) +")){") ;
        jsBuilder.append("     if($('.original_w_symbol_con .bottom_div').length < 1){") ;
        jsBuilder.append("       $('.original_w_symbol_con').append('<div class=\"bottom_div\" style=\"height:'+bottomDivHeight+'px;\"></div>') ;") ;
        jsBuilder.append("     }") ;
        jsBuilder.append("      }") ;
        jsBuilder.append("   if($('.translate_con').length > 0 &&($(window).height()  < $('.translate_con').height() + bottomDivHeight + "+ UIUtils.dip2px(7)+")){") ;
        jsBuilder.append("     if($('.translate_con .bottom_div').length < 1){") ;
        jsBuilder.append("       $('.translate_con').append('<div class=\"bottom_div\" style=\"height:'+bottomDivHeight+'px;\"></div>') ;") ;
        jsBuilder.append("     }") ;
        jsBuilder.append("     }") ;
        jsBuilder.append("}") ;

        // The padding height, 22 dp in pixels, is the single argument passed to addBottomPadding.
        loadJsMethodAndInvoke(jsBuilder.toString(), "addBottomPadding", "" + UIUtils.dip2px(22)) ;
    }

    public void setChapterText1(String text){
        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append("function setOrgText(content){") ;

        jsBuilder.append("  if($('.original_con').length > 0){") ;
        // The first container is cloned only while there are fewer than two, so the first keeps
        // the original markup and the last receives new content. First call: one element, clone,
        // two; later calls reuse the second.
        jsBuilder.append("    if($('.original_con').length < 2){") ;//动态的添加的第二个标签
        jsBuilder.append("      var contHtml = $('.original_con:first').clone(true) ;") ;
        jsBuilder.append("      $('.original_con:first').after(contHtml) ;") ;
        jsBuilder.append("    }") ;
        jsBuilder.append("    $('.original_con:last').empty() ;") ;//清空标签
        jsBuilder.append("    $('.original_con:last').append(content) ;") ;
        // Hiding all siblings and showing the last copy leaves the new content as the only visible
        // section; showOrgText reverses this by showing the first.
        jsBuilder.append("    $('.original_con:last').siblings().hide() ;") ;//隐藏其它标签
        jsBuilder.append("    $('.original_con:last').show() ;") ;

        jsBuilder.append("  }else if($('.test_con').length > 0){") ;
        jsBuilder.append("    if($('.test_con').length < 2){") ;//动态的添加的第二个标签
        jsBuilder.append("      var contHtml = $('.test_con:first').clone(true) ;") ;
        jsBuilder.append("      $('.test_con:first').after(contHtml) ;") ;
        jsBuilder.append("    }") ;
        jsBuilder.append("    $('.test_con:last').empty() ;") ;//清空标签
        jsBuilder.append("    $('.test_con:last').append(content) ;") ;
        jsBuilder.append("    $('.test_con:last').siblings().hide() ;") ;//隐藏其它标签

        jsBuilder.append("    $('.test_con:last').show() ;") ;
        jsBuilder.append("    }") ;

        jsBuilder.append("  }") ;
        // text goes unquoted into setOrgText(...), so it must be a script expression such as a
        // quoted string.
        loadJsMethodAndInvoke(jsBuilder.toString(),"setOrgText",text);
    }

    /**
     * 显示单词错误
     * @param wordTxt
     */
    public void showWordError(String wordTxt){
        invokeJs("showWordError",wordTxt);
    }

    /**
     * 显示原始文本
     */
    public void showOrgText(){
        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append("function showOrgText() {") ;
        jsBuilder.append("  if($('.original_con').length > 0){") ;
        // Shows the first container, which setChapterText1 leaves untouched, and hides its
        // siblings, including the added copy.
        jsBuilder.append("    $('.original_con:first').siblings().hide() ;") ;
        jsBuilder.append("    $('.original_con:first').show() ;") ;
        jsBuilder.append("  }else if($('.test_con').length > 0){");
        jsBuilder.append("    $('.test_con:first').siblings().hide() ;");
        jsBuilder.append("    $('.test_con:first').show() ;") ;
        jsBuilder.append("  }");
        jsBuilder.append("}") ;
        loadJsMethodAndInvoke(jsBuilder.toString(),"showOrgText","");
    }

    /**
     * 显示大白话/注释
     */
    public void showDetailText(){
        StringBuilder jsBuilder = new StringBuilder();

        jsBuilder.append("function showDetailText(){") ;
        // The translation is shown only if it has non-blank text; otherwise the symbol version is
        // shown if present, and if neither applies the page is left as it is.
        jsBuilder.append("    if($('.translate_con').length > 0 && $.trim($('.translate_con').text()).length>0){") ;
        jsBuilder.append("      $('.translate_con').siblings().hide() ;") ;
        jsBuilder.append("      $('.translate_con').show() ;") ;
        jsBuilder.append("    }else if($('.original_w_symbol_con').length > 0){") ;
        jsBuilder.append("      $('.original_w_symbol_con').siblings().hide() ;") ;
        jsBuilder.append("      $('.original_w_symbol_con').show() ;") ;
        jsBuilder.append("    }") ;
        jsBuilder.append("    }") ;

        loadJsMethodAndInvoke(jsBuilder.toString(),"showDetailText","");
    }

    /**
     * 判断是否包含与原文不同的翻译或注释内容
     * @param position
     */
    public void wasContainerContent(int position){
        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append("function wasContainNote(position) { ") ;
        jsBuilder.append("console.log('wasContainNote invoke 1 : '+position) ;") ;
        jsBuilder.append("var noteText = $.trim($('.original_w_symbol_con').text()) ;") ;
        jsBuilder.append("var srcText = $.trim($('.original_con').text()) ;") ;
        jsBuilder.append("var translateText = $.trim($('.translate_con').text()) ;") ;
        jsBuilder.append("var retVal = false ;") ;
        // True when the translation, or failing that the note, is non-empty and differs from the
        // trimmed original. Example: translation empty, note 'Hello.' and original 'Hello' give
        // true; both empty give false.
        jsBuilder.append("if(translateText.length > 0 && translateText != srcText ){") ;
        jsBuilder.append("   retVal = true ;") ;
        jsBuilder.append("}else if(noteText.length > 0 && noteText != srcText ){") ;
        jsBuilder.append("   retVal = true ;") ;
        jsBuilder.append("}") ;
        jsBuilder.append(" console.log('wasContainNote invoke 2 : '+position+' ;; '+retVal) ;") ;
        // The position is echoed back so the listener can tell which page the answer belongs to.
        jsBuilder.append(" window.webInteract.wasContainNote(position,retVal) ;") ;
        jsBuilder.append("}") ;

        // The int becomes script text: position 3 yields wasContainNote(3).
        loadJsMethodAndInvoke(jsBuilder.toString(),"wasContainNote",""+position);
    }

    public interface GetHtmlText1Listener {
        void getHtmlText(String text);
    }
    public interface GetHtmlText2Listener {
        void getHtmlText(String text);
    }

    public interface GetHtmlChapterText1Listener {
        void getHtmlChapterText(String text);
    }

    public interface GetHtmlChapterText2Listener {
        void getHtmlChapterText(String text);
    }

    public class WebInteract{
        @JavascriptInterface
        public void showPopWindow(String word,float posiX,float posiY){

        }

        @JavascriptInterface
        public void setHtmlText1(String text){
            // Called from page script on a background thread; the listener stored at that moment
            // receives the text there.
            if(mGetHtmlText1Listener != null){
                mGetHtmlText1Listener.getHtmlText(text);
            }
        }
        @JavascriptInterface
        public void setHtmlText2(String text){
            if(mGetHtmlText2Listener != null){
                mGetHtmlText2Listener.getHtmlText(text);
            }
        }

        @JavascriptInterface
        public void setHtmlChapterText1(String text){

            if(mGetHtmlChapterText1Listener != null){
                mGetHtmlChapterText1Listener.getHtmlChapterText(text);
            }
        }

        @JavascriptInterface
        public void setHtmlChapterText2(String text){

        }

        @JavascriptInterface
        public void transAndNoteExits(boolean wasExits){

        }
        @JavascriptInterface
        public void showBigImg(String url){

            if(!StringUtils.strEmpty(url) && mBaseFile != null){
                // Everything from the first occurrence of material onward is taken as a path under
                // mBaseFile: .../book/material/img/a.png gives mBaseFile/material/img/a.png. URLs
                // without material are ignored.
                int index = url.indexOf("material");
                if(index >= 0){
                    String relativePath = url.substring(index);
                    final File imgFile = new File(mBaseFile,relativePath);
                    //在主线程中打开大图页面
                    UIUtils.runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(UIUtils.getContext(), BigImgAct.class);
                            // Starting an activity from a context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("big_img_path",imgFile.getAbsolutePath() );
                            UIUtils.getContext().startActivity(intent);
                        }
                    });

                }
            }
        }

        /**
         * 回传页面是否包含翻译或注释内容
         *
         * @param wasContainer
         */
        @JavascriptInterface
        public void wasContainNote(int position,boolean wasContainer){
            // Forwards the result of wasContainerContent; nothing happens if no listener is set.
            if(mWasContainerNoteListener != null){
                mWasContainerNoteListener.wasContainerText(position,wasContainer);
            }
        }
    }
}
