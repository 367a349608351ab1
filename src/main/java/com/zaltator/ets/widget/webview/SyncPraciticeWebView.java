/*
 * A WebView for practice pages loaded from local HTML files, driven from Java by running
 * JavaScript and answered by the page through the WebInteract bridge. Simple commands go through
 * invokeJs, which calls a function the page already defines. Longer jQuery helpers are built as
 * source strings here and handed to loadJsMethodAndInvoke with their name and argument. Queries
 * store a listener, run script, and the page returns the result by calling a matching webInteract
 * method that forwards it to that listener. mBaseFile must be set before the page's image
 * callbacks can open anything.
 */
package com.zaltator.ets.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.zaltator.ets.ui.common.BigImgAct;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;

public class SyncPraciticeWebView extends BaseWebView {

    /**
     * Each listener field holds one slot. A new request replaces the previous listener, so only
     * the latest caller gets the answer to overlapping requests.
     */
    private GetHtmlText1Listener mGetHtmlText1Listener ;
    private GetHtmlText2Listener mGetHtmlText2Listener ;
    private GetHtmlChapterText1Listener mGetHtmlChapterText1Listener ;
    private WasContainerNoteListener mWasContainerNoteListener ;

    /**
     * Root directory that image paths from the page are resolved against. While it is null,
     * showBigImg does nothing.
     */
    protected File mBaseFile ;

    @Override
    public void setmBaseFile(File mBaseFile) {
        this.mBaseFile = mBaseFile;
    }

    /**
     * Both shorter constructors chain to the three-argument one, so init runs exactly once per
     * instance.
     */
    public SyncPraciticeWebView(Context context) {
        this(context,null);
    }

    public SyncPraciticeWebView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SyncPraciticeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setWasContainerNoteListener(WasContainerNoteListener wasContainerNoteListener) {
        this.mWasContainerNoteListener = wasContainerNoteListener;
    }

    private void init(){
        initParams();
        initJsFun();
    }

    /**
     * A wide viewport with NARROW_COLUMNS lets the page's viewport settings apply while text
     * columns fit the screen width.
     */
    private void initParams(){
        WebSettings settings = getSettings() ;

        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

    }

    @Override
    public void loadHtmlFile(File htmlFile){

        if(htmlFile != null && htmlFile.exists()){
            String fullPath = "file://"+htmlFile.getAbsolutePath() ;
            loadUrl(fullPath);
        }else{
            if(htmlFile != null)
                FileLogUtils.i(LOG_TAG,"loadHtmlFile["+htmlFile.getAbsolutePath()+"]");
            else
                FileLogUtils.i(LOG_TAG,"loadHtmlFile[null]");
        }

    }

    /**
     * Builds "javascript:name(params);" and loads it through UIUtils.runUiThread. params is pasted
     * in verbatim, so it must already be valid JavaScript. For example,
     * invokeJs("setSentenceText1", "'abc'") yields javascript:setSentenceText1('abc');, and an
     * empty params gives name();.
     */
    @Override
    public void invokeJs(String methodName,String params){

        String jsStr ="javascript:" + methodName +"(" + params + ");" ;
         UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(jsStr);
            }
        });
    }

    /**
     * Registers the bridge under "webInteract", which the injected scripts reach as
     * window.webInteract. It is registered in the constructor, so it already exists when the first
     * page loads.
     */
    private void initJsFun() {
        WebInteract webInteract = new WebInteract() ;
        addJavascriptInterface(webInteract,"webInteract") ;
    }

    /**
     * Read-sentence categories toggle between the page's showNote and hidenNote. Other categories
     * switch between the symbol-annotated original and the plain original.
     */
    public void showTranslate(boolean show,String catigory){

        if(show){

            if(SchemaUtils.isReadSentence(catigory)){
                invokeJs("showNote","") ;
            }else {
                invokeJs("showOriginal_w_symbol","") ;
            }
        }else{

            if(SchemaUtils.isReadSentence(catigory)){
                invokeJs("hidenNote","") ;
            }else {
                invokeJs("showOriginal","") ;
            }
        }

    }

    /**
     * Same pattern as showTranslate, except that a non-read-sentence category is shown through the
     * page's showTranslate function.
     */
    public void showNote(boolean show,String catigory) {

        if(show){
            if(SchemaUtils.isReadSentence(catigory)){
                invokeJs("showNote","") ;
            }else{
                invokeJs("showTranslate","") ;
            }
        }else{

            if(SchemaUtils.isReadSentence(catigory)){
                invokeJs("hidenNote","") ;
            }else{
                invokeJs("showOriginal","") ;
            }
        }

    }

    /**
     * Each setter is followed by setEvent, presumably so the page can bind its handlers to the new
     * content. The text is inserted raw into the call, so the caller must quote it as a JavaScript
     * string.
     */
    public void setWordText(String text){
        invokeJs("setWordText",text) ;
        invokeJs("setEvent","") ;
    }

    public void setWordText1(String text){
        invokeJs("setSentenceText1",text) ;
        invokeJs("setEvent","") ;
    }

    public void setWordText2(String text){
        invokeJs("setSentenceText2",text) ;
        invokeJs("setEvent","") ;
    }

    /**
     * The answer arrives asynchronously when the page calls webInteract.setHtmlText1. It is not a
     * return value.
     */
    public void getSentenceText1(GetHtmlText1Listener listener){
        this.mGetHtmlText1Listener = listener ;
        invokeJs("getSentenceText1","") ;
    }

    public void getSentenceText2(GetHtmlText2Listener listener){
        this.mGetHtmlText2Listener = listener ;
        invokeJs("getSentenceText2","") ;
    }

    /**
     * Returns the inner HTML of the first .original_con, or of the first .test_con when no
     * .original_con exists, through setHtmlChapterText1.
     */
    public void getChapterText1(GetHtmlChapterText1Listener listener){
        this.mGetHtmlChapterText1Listener = listener ;
        String jsStr = "function getOrgContent(){" +
                "if($('.original_con:first').length > 0){" +
                "var content = $('.original_con:first').html() ;" +
                "window.webInteract.setHtmlChapterText1(content);" +
                "}else {  " +
                "var content = $('.test_con:first').html() ;  " +
                "window.webInteract.setHtmlChapterText1(content);" +
                "}}";
        loadJsMethodAndInvoke(jsStr,"getOrgContent","");
    }


    /**
     * Appends a spacer div of bottomDivHeight pixels to each content block that would not fit the
     * window. For example, at density 2 the argument is 22dp = 44px and the margin is 7dp = 14px,
     * so a 760px block in an 800px window gives 760+44+14 = 818 > 800 and gets a spacer. Each
     * block is checked for an existing .bottom_div first, so repeated calls add no more spacers.
     */
    public void showChapterBottomDiv(){

        String jsStr = "function addBottomPadding(bottomDivHeight) {" +
                "  if($('.original_con').length > 0 ){" +
                "    if($(window).height() < $('.original_con:first').height() + bottomDivHeight + "+ UIUtils.dip2px(7) + "){" +
                "        if($('.bottom_div').length < 1){" +
                "           $('.original_con:first').append('<div class=\"bottom_div\" style=\"height:'+bottomDivHeight+'px;\"></div>') ;" +
                "        }" +
                "      }" +
                "   }else if($('.test_con').length > 0){" +
                "      if($(window).height() < $('.test_con:first').height() + bottomDivHeight + "+ UIUtils.dip2px(7) + "){" +
                "        if($('.test_con .bottom_div').length < 1){" +
                "           $('.test_con').append('<div class=\"bottom_div\" style=\"height:'+bottomDivHeight+'px;\"></div>') ;" +
                "        }" +
                "       }" +
                "       }" +
                "   if($('.original_w_symbol_con').length > 0 && " +
                "($(window).height()  < $('.original_w_symbol_con').height() + bottomDivHeight + "+ UIUtils.dip2px(7) + "))" +
                "{" +
                "     if($('.original_w_symbol_con .bottom_div').length < 1){" +
                "       $('.original_w_symbol_con').append('<div class=\"bottom_div\" style=\"height:'+bottomDivHeight+'px;\"></div>') ;" +
                "     }" +
                "      }" +
                "   if($('.translate_con').length > 0 &&" +
                "($(window).height()  < $('.translate_con').height() + bottomDivHeight + "+ UIUtils.dip2px(7) + "))" +
                "{" +
                "     if($('.translate_con .bottom_div').length < 1){" +
                "       $('.translate_con').append('<div class=\"bottom_div\" style=\"height:'+bottomDivHeight+'px;\"></div>') ;" +
                "     }" +
                "     }" +
                "}" ;
        loadJsMethodAndInvoke(jsStr,"addBottomPadding",""+UIUtils.dip2px(22));
    }

    /**
     * Keeps the first .original_con (or .test_con) as the untouched original. The script clones it
     * only while a single copy exists, then refills the last copy with content, shows it and hides
     * its siblings. Repeated calls therefore reuse the second copy, and showOrgText can bring the
     * first one back.
     */
    public void setChapterText1(String text){
        String jsStr = "function setOrgText(content){" +
                "  if($('.original_con').length > 0){" +
                "    if($('.original_con').length < 2){" +
                "      var contHtml = $('.original_con:first').clone(true) ;" +
                "      $('.original_con:first').after(contHtml) ;" +
                "    }" +
                "    $('.original_con:last').empty() ;" +
                "    $('.original_con:last').append(content) ;" +
                "    $('.original_con:last').siblings().hide() ;" +
                "    $('.original_con:last').show() ;" +
                "  }else if($('.test_con').length > 0){" +
                "    if($('.test_con').length < 2){" +
                "      var contHtml = $('.test_con:first').clone(true) ;" +
                "      $('.test_con:first').after(contHtml) ;" +
                "    }" +
                "    $('.test_con:last').empty() ;" +
                "    $('.test_con:last').append(content) ;" +
                "    $('.test_con:last').siblings().hide() ;" +
                "    $('.test_con:last').show() ;" +
                "    }" +
                "  }" ;
        loadJsMethodAndInvoke(jsStr, "setOrgText", text) ;
    }

    public void showWordError(String text){
        invokeJs("showWordError",text);
    }

    public void showOrgText(){
        String fun2Str = "function showOrgText() {" +
                "  if($('.original_con').length > 0){" +
                "    $('.original_con:first').siblings().hide() ;" +
                "    $('.original_con:first').show() ;" +
                "  }else if($('.test_con').length > 0){" +
                "    $('.test_con:first').siblings().hide() ;" +
                "    $('.test_con:first').show() ;" +
                "  }" +
                "}" ;
        loadJsMethodAndInvoke(fun2Str, "showOrgText", "") ;
    }

    /**
     * Prefers .translate_con when it has non-blank text. Otherwise it falls back to
     * .original_w_symbol_con, and with neither present the view is left unchanged.
     */
    public void showDetailText(){
        String showDetalJsStr = "function showDetailText(){" +
                "    if($('.translate_con').length > 0 && $.trim($('.translate_con').text()).length>0){" +
                "      $('.translate_con').siblings().hide() ;" +
                "      $('.translate_con').show() ;" +
                "    }else if($('.original_w_symbol_con').length > 0){" +
                "      $('.original_w_symbol_con').siblings().hide() ;" +
                "      $('.original_w_symbol_con').show() ;" +
                "    }" +
                "    }" ;
        loadJsMethodAndInvoke(showDetalJsStr, "showDetailText", "") ;
    }

    public interface GetHtmlText1Listener{
        abstract void getHtmlText(String html) ;
    }

    public interface GetHtmlText2Listener{
        abstract void getHtmlText(String html) ;
    }

    public interface GetHtmlChapterText1Listener{
        abstract void getHtmlChapterText(String html) ;
    }

    public interface WasContainerNoteListener{
        void wasContainerText(int position, boolean wasContainNote) ;
    }

    /**
     * The page reports true when the trimmed translation is non-empty and differs from the source
     * text. Otherwise it reports true when the trimmed symbol note is non-empty and differs from
     * the source. position is passed through unchanged to the listener, so the caller can match
     * the answer to its request.
     */
    public void wasContainerContent(int position) {

        String wasContainNoteFun = "function wasContainNote(position) {" +
                " console.log('wasContainNote invoke 1 : '+position) ;" +
                "var noteText = $.trim($('.original_w_symbol_con').text()) ;" +
                "var srcText = $.trim($('.original_con').text()) ;" +
                "var translateText = $.trim($('.translate_con').text()) ;" +
                "var retVal = false ;" +
                "if(translateText.length > 0 && translateText != srcText ){" +
                "   retVal = true ;" +
                "}else if(noteText.length > 0 && noteText != srcText ){" +
                "   retVal = true ;" +
                "} " +
                "console.log('wasContainNote invoke 2 : '+position+' ;; '+retVal) ;" +
                " window.webInteract.wasContainNote(position,retVal) ;" +
                "}" ;
        loadJsMethodAndInvoke(wasContainNoteFun,"wasContainNote",""+position);
    }

    public class WebInteract{

        @JavascriptInterface
        public void showPopWindow(String word,float posiX,float posiY){
        }

        @JavascriptInterface
        public void setHtmlText1(String text){
            if(mGetHtmlText1Listener != null)
                mGetHtmlText1Listener.getHtmlText(text);
        }

        @JavascriptInterface
        public void setHtmlText2(String text){
            if(mGetHtmlText2Listener != null)
                mGetHtmlText2Listener.getHtmlText(text);
        }

        @JavascriptInterface
        public void setHtmlChapterText1(String text){
            if(mGetHtmlChapterText1Listener != null)
                mGetHtmlChapterText1Listener.getHtmlChapterText(text);
        }

        @JavascriptInterface
        public void setHtmlChapterText2(String text){
        }

        @JavascriptInterface
        public void wasContainNote(int position, boolean wasContain) {
             if(mWasContainerNoteListener != null){
                 mWasContainerNoteListener.wasContainerText(position,wasContain);
             }
        }

        @JavascriptInterface
        public void transAndNoteExits(boolean exits){
        }

        @JavascriptInterface
        public void showBigImg(String imgPath){
            if(StringUtils.strEmpty(imgPath) || mBaseFile == null){
                return;
            }

            final int index = imgPath.indexOf("material");
            if(index >= 0){
                String path = imgPath.substring(index);
                final File imgFile = new File(mBaseFile,path) ;

                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(UIUtils.getContext(), BigImgAct.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not
                        // an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("big_img_path",imgFile.getAbsolutePath()) ;
                        UIUtils.getContext().startActivity(intent);
                    }
                });

            }

        }

    }

}
