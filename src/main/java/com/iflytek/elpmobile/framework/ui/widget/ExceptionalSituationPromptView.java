/*
 * Shows a loading or load-failed prompt (image, text and an optional button) layered inside a
 * FrameLayout alongside any children the layout already holds. The constructor inflates the prompt
 * root without attaching it, then builds a PromptModel from the XML attributes. Each show overload
 * hides the current prompt, builds a new model through createPromptModel and renders it through
 * updateViewData. The visibility step in updateViewData attaches the root through
 * setPromptViewTop, where mIsTop and mIsAttached (the latter set by the addView override) decide
 * whether the root goes above or below the other children. A LOADING prompt starts the image's
 * frame animation, and dismiss stops it.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;

/**
 * Implements OnClickListener only to receive taps on the prompt button; see onClick.
 */
public class ExceptionalSituationPromptView extends FrameLayout implements View.OnClickListener{

    /**
     * Prompt kinds. The int values are the ones read from the promptType XML attribute, where 0,
     * the default, means LOADING.
     */
    public  enum ExceptionType{
        LOADING(0), LOAD_FAILED(1);
        private int value;
        ExceptionType(int value){
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }

        /**
         * Maps an attribute value back to a type. Any value other than 0 or 1 gives null, which
         * createPromptModel treats as having no type, so no default text or image is filled in.
         */
        public static ExceptionType getType(int value){
            if(value == LOADING.getValue()){
                return LOADING;
            }else if(value == LOAD_FAILED.getValue()){
                return LOAD_FAILED;
            }else{
                return null;
            }
        }
    }

    /**
     * Square image edge for untyped and LOAD_FAILED prompts; LOAD_SIZE is used only for LOADING.
     * Both are read in field initialisers, which run after the FrameLayout constructor and before
     * initView, so createPromptModel can use them during construction.
     */
    private final int DEFAULT_SIZE = getResources().getDimensionPixelSize(R.dimen.px240);
    private final int LOAD_SIZE = getResources().getDimensionPixelSize(R.dimen.px168);

    public interface OnPromptClickListener{
        public void promptClick();
    }

    /**
     * Type of the last built model, which updateViewData uses to pick the background and start the
     * animation. It becomes null after the untyped show overloads.
     */
    private ExceptionType mExceptionType = ExceptionType.LOADING;

    /**
     * Marks the prompt root so the addView override can tell it apart from other children.
     */
    private final String PROMPT_VIEW_TAG = "PROMPT_VIEW";

    /**
     * Inflation must come before initData because the model built there is later rendered into
     * these views. Nothing is shown here; the prompt root is added only on the first show.
     */
    public ExceptionalSituationPromptView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
        initData(attrs);
    }

    public ExceptionalSituationPromptView(Context context){
        this(context, null);
    }

    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false, so the root is not yet a child; setPromptViewTop decides where it
        // is added.
        mPromptRootView = (LinearLayout)inflater.inflate(R.layout.exception_situation_prompt_view, this, false);
        mPromptRootView.setTag(PROMPT_VIEW_TAG);
        mPromptContentView = (LinearLayout)mPromptRootView.findViewById(R.id.prompt_content_view);
        mPromptImageView = (ImageView)mPromptRootView.findViewById(R.id.prompt_image);
        mPromptTextView = (TextView)mPromptRootView.findViewById(R.id.prompt_text);
        mPromptBtn = (Button)mPromptRootView.findViewById(R.id.prompt_btn);
        mPromptBtn.setOnClickListener(this);

        // Returns false, so this listener consumes nothing and the root's own touch handling still
        // runs.
        mPromptRootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void initData(AttributeSet attrs){
        // With no attributes the defaults apply: type 0 (LOADING), null texts and image 0, which
        // yields the default loading text and image.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExceptionalSituationPromptView);
        int promptType = a.getInt(R.styleable.ExceptionalSituationPromptView_promptType, 0);
        String promptText = a.getString(R.styleable.ExceptionalSituationPromptView_promptTextString);
        String promptBtnText = a.getString(R.styleable.ExceptionalSituationPromptView_promptBtnString);
        int promptImageSrc = a.getResourceId(R.styleable.ExceptionalSituationPromptView_promptImageSrc, 0);
        a.recycle();
        createPromptModel(ExceptionType.getType(promptType), promptText, promptBtnText, promptImageSrc);
    }


    /**
     * The gravity positions the content block inside the root; the margins are then applied by the
     * four-argument overload.
     */
    public void updatePromptViewLayout(int gravity,int marginLeft, int marginTop, int marginRight, int marginBottom){
        mPromptRootView.setGravity(gravity);
        updatePromptViewLayout(marginLeft, marginTop, marginRight, marginBottom);
    }

    public void updatePromptViewLayout(int marginLeft, int marginTop, int marginRight, int marginBottom){
        // A null params object is silently skipped, leaving the margins unchanged.
        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)mPromptContentView.getLayoutParams();
        if(lp != null){
            lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        }
    }

    /**
     * Only rebuilds the model with that type's defaults; nothing is redrawn until show() is
     * called.
     */
    public void setExceptionType(ExceptionType type){
        createPromptModel(type, null, null, 0);
    }

    /**
     * Re-renders the current model without changing it, for example the one built from the XML
     * attributes or by setExceptionType.
     */
    public void show() {
        dismiss();
        updateViewData();
    }

    /**
     *
     * @param ect 类型
     */
    public void show(ExceptionType ect) {
        show(ect , null);
    }

    /**
     *
     * @param ect 类型
     * @param promptText 提示文字
     */
    public void show(ExceptionType ect, String promptText) {
        show(ect , promptText, null, null);
    }


    /**
     *
     * @param ect 类型
     * @param promptResID 提示文字资源id
     */
    public void show(ExceptionType ect, int promptResID) {
        // The resource id is resolved here, so an unknown id throws Resources.NotFoundException.
        show(ect , getResources().getString(promptResID));
    }

    /**
     *
     * @param ect 类型
     * @param promptResID 提示文字资源id
     * @param btnResID 按钮资源id
     * @param opcl 按钮点击事件listener
     */
    public void show(ExceptionType ect, int promptResID, int btnResID, OnPromptClickListener opcl) {
        show(ect , getResources().getString(promptResID), getResources().getString(btnResID), opcl);
    }

    /**
     *
     * @param ect 类型
     * @param promptText 提示文字
     * @param btnText 按钮文字
     * @param opcl 按钮点击事件listener
     */
    public void show(ExceptionType ect, String promptText, String btnText, OnPromptClickListener opcl) {
        // Image id 0 is passed because both types replace it; with a null type the image is
        // hidden. A null opcl keeps the previous listener.
        dismiss();
        setOnClickRefreshListener(opcl);
        createPromptModel(ect , promptText, btnText, 0);
        updateViewData();
    }

    public void show(String promptText) {
        show(promptText, 0);
    }

    public void show(int promptResID) {
        show(getResources().getString(promptResID));
    }

    public void show(String promptText, int imgSrcID) {
        show(promptText,imgSrcID,null,null);
    }

    public void show(int promptResID, int imgSrcID) {
        show(getResources().getString(promptResID), imgSrcID);
    }

    public void show(int promptResID, int imgSrcID, int buttonResID,OnPromptClickListener opcl) {
        show(getResources().getString(promptResID), imgSrcID, getResources().getString(buttonResID),opcl);
    }

    /**
     * Untyped prompt: the texts and image are used exactly as given, at DEFAULT_SIZE, on a
     * transparent background and without animation.
     */
    public void show(String promptText, int imgSrcID, String buttonText, OnPromptClickListener opcl) {
        dismiss();
        setOnClickRefreshListener(opcl);
        createPromptModel(null,promptText, buttonText,imgSrcID);
        updateViewData();
    }

    /**
     * Hides the root rather than removing it, so its position among the children is kept for the
     * next show.
     */
    public void dismiss() {
        if(mPromptRootView != null){
            setPromptViewVisibility(ViewGroup.GONE);
        }
        stopAnim();
    }

    /**
     * A null listener is ignored. Setting one forces the prompt above the other children: at once
     * if the root is already added, otherwise on the next show through mIsTop.
     */
    public void setOnClickRefreshListener(OnPromptClickListener opcl){
        if(opcl != null){
            mOnPromptClickListener = opcl;
            if(mIsAttached){
                setPromptViewTop(true);
            }else{
                mIsTop = true;
            }
        }
    }

    /**
     * Requested layer of the prompt root: true means last child, which a FrameLayout draws on top.
     * mIsAttached is set once the root has gone through addView and is not cleared by removeView.
     */
    private boolean mIsTop = true;
    private boolean mIsAttached = false;
    /**
     * 该方法可动态设置位于父容器的最上边还是最底层
     */
    public void setPromptViewTop(boolean isTop){
        // Skips the re-add when the root is in place and the requested layer is unchanged. Before
        // the first attach this check never returns, so the root gets added.
        if(mIsAttached && isTop == mIsTop){
            return;
        }
        mIsTop = isTop;
        // 若容器中已有子view
        if(getChildCount() > 0 && mPromptRootView != null){
            // Removed first because addView throws for a view that still has a parent.
            removeView(mPromptRootView);
            // A registered click listener overrides isTop=false, keeping the button above the
            // other children. mIsTop is then set from where the root actually went.
            if(isTop || mOnPromptClickListener != null){
                if(getChildCount() > 0){
                    addView(mPromptRootView,getChildCount());
                }else{
                    addView(mPromptRootView);
                }
                mIsTop = true;
            }else{
                addView(mPromptRootView,0);
                mIsTop = false;
            }
        }else{
            // With no children yet, the root is appended and counts as top.
            addView(mPromptRootView);
            mIsTop = true;
        }
    }

    /**
     * Builds the model that show renders. Example: (LOAD_FAILED, null, null, 0) gives the
     * network-error text, the reload button text and the network-error image at DEFAULT_SIZE.
     * (LOADING, "x", "y", 5) keeps "x" but replaces the image with loading_big, drops the button
     * text and uses LOAD_SIZE.
     */
    private void createPromptModel(ExceptionType type,String promptText,String btnText,int imgSrcID){
        PromptModel pm = new PromptModel();
        pm.setImgSize(DEFAULT_SIZE, DEFAULT_SIZE);
        if(type != null){
            switch (type){
                case LOADING:
                    pm.setImgSize(LOAD_SIZE, LOAD_SIZE);
                    if(TextUtils.isEmpty(promptText)){
                        promptText = getResources().getString(R.string.exception_loading);
                    }
                    imgSrcID = R.drawable.loading_big;
                    // Loading prompts never show a button, whatever the caller passed.
                    btnText = null;
                    break;
                case LOAD_FAILED:
                    if(TextUtils.isEmpty(promptText)){
                        promptText = getResources().getString(R.string.exception_network_error);
                    }
                    if(TextUtils.isEmpty(btnText)){
                        btnText = getResources().getString(R.string.exception_btn_text_reload) ;
                    }
                    imgSrcID = R.drawable.excepion_network_error;
                    break;
            }
        }
        pm.setImgSrcId(imgSrcID);
        pm.setPromptText(promptText);
        pm.setPromptBtnText(btnText);
        mPromptModel = pm;
        mExceptionType = type;
    }

    /**
     * Does nothing while no model exists. Each part is hidden when empty, so an untyped prompt
     * with only text shows just the text.
     */
    private void updateViewData(){
        if(mPromptModel != null){
            // Making the root visible also attaches it, or restores its layer, through
            // setPromptViewTop.
            setPromptViewVisibility(ViewGroup.VISIBLE);

            mPromptTextView.setText(mPromptModel.getPromptText());
            mPromptImageView.setImageResource(mPromptModel.getImgSrcId());

            mPromptBtn.setText(mPromptModel.getPromptBtnText());

            if(TextUtils.isEmpty(mPromptModel.getPromptText())){
                mPromptTextView.setVisibility(GONE);
            }else{
                mPromptTextView.setVisibility(VISIBLE);
            }
            if(mPromptModel.getImgSrcId() == 0){
                mPromptImageView.setVisibility(GONE);
            }else{
                // The image box takes the model's size: LOAD_SIZE for loading, DEFAULT_SIZE
                // otherwise.
                ViewGroup.LayoutParams parmas = mPromptImageView.getLayoutParams();
                parmas.width = mPromptModel.getImgWidth();
                parmas.height = mPromptModel.getImgHeight();
                mPromptImageView.setLayoutParams(parmas);
                mPromptImageView.setVisibility(VISIBLE);
            }
            if(TextUtils.isEmpty(mPromptModel.getPromptBtnText())){
                mPromptBtn.setVisibility(GONE);
            }else{
                mPromptBtn.setVisibility(VISIBLE);
            }

            // Only loading prompts get an opaque background and the animation. Others become
            // transparent, which also overwrites any colour set through setBackgroundColor.
            if(mExceptionType != null && mExceptionType == ExceptionType.LOADING){
                mPromptRootView.setBackgroundColor(getResources().getColor(R.color.color_f4f5f7));
                startAnim();
            }else{
                mPromptRootView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * The running loading animation, kept so dismiss can stop it and isLoading can query it.
     */
    private AnimationDrawable mImgAnim;
    private void startAnim(){
        // Clears any view Animation first. Only the drawable itself is animated, and only when the
        // loaded image is an AnimationDrawable.
        mPromptImageView.clearAnimation();
        Drawable d = mPromptImageView.getDrawable();
        if(d instanceof AnimationDrawable){
            mImgAnim = (AnimationDrawable)d;
            if(mImgAnim != null){
                mImgAnim.start();
            }
        }
    }

    private void stopAnim(){
        // The reference is dropped only after stopping a running animation. One that is not
        // running stays referenced, but isLoading still reports false for it.
        if(mImgAnim != null){
            if(mImgAnim.isRunning()){
                mImgAnim.stop();
                mImgAnim = null;
            }
        }
    }

    /**
     * Only the VISIBLE path touches layering; hiding just changes the visibility.
     */
    private void setPromptViewVisibility(int visibility){
        if(visibility == VISIBLE){
            setPromptViewTop(mIsTop);
        }
        mPromptRootView.setVisibility(visibility);
    }

    /**
     * Holder of what updateViewData renders; its image size is always set by createPromptModel
     * before use.
     */
    private class PromptModel{
        private int imgSrcId;
        private String promptText;
        private String promptBtnText;
        private int imgWidth;
        private int imgHeight;

        public PromptModel(){
            super();
        }

        public PromptModel(int imgSrcId, String promptText){
            super();
            this.imgSrcId = imgSrcId;
            this.promptText = promptText;
        }

        public PromptModel(int imgSrcId, String promptText, String btnText){
            super();
            this.imgSrcId = imgSrcId;
            this.promptText = promptText;
            this.promptBtnText = btnText;
        }

        public String getPromptBtnText() {
            return promptBtnText;
        }

        public void setPromptBtnText(String promptBtnText) {
            this.promptBtnText = promptBtnText;
        }

        public int getImgSrcId() {
            return imgSrcId;
        }

        public void setImgSrcId(int imgSrcId) {
            this.imgSrcId = imgSrcId;
        }

        public String getPromptText() {
            return promptText;
        }

        public void setPromptText(String promptText) {
            this.promptText = promptText;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public void setImgSize(int imgWidth, int imgHeight) {
            this.imgWidth = imgWidth;
            this.imgHeight = imgHeight;
        }
    }

    /**
     * Prompt views, each filled in initView from the inflated layout.
     */
    private PromptModel mPromptModel;
    private LinearLayout mPromptRootView;
    private ImageView mPromptImageView;
    private TextView mPromptTextView;
    private Button mPromptBtn;
    private LinearLayout mPromptContentView;

    /**
     * Callback for the prompt button, replaced only by a non-null listener.
     */
    private OnPromptClickListener mOnPromptClickListener;

    @Override
    public void onClick(View view) {
        // Only the button forwards clicks; taps elsewhere on the prompt do nothing here.
        if(view == mPromptBtn && mOnPromptClickListener != null){
            mOnPromptClickListener.promptClick();
        }
    }

    /**
     * The ViewGroup addView overloads all end here, so this is where adding the tagged prompt root
     * is detected.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if(child.getTag() != null && child.getTag().equals(PROMPT_VIEW_TAG)){
            mIsAttached = true;
        }
    }

    /**
     * Checks the root's own visibility, not whether this FrameLayout itself is visible.
     */
    public boolean isPromptViewShown(){
        return mPromptRootView != null && mPromptRootView.getVisibility() == ViewGroup.VISIBLE;
    }

    public boolean isLoading(){
        // Loading means the prompt is shown and its frame animation is still running.
        return isPromptViewShown() && mImgAnim != null && mImgAnim.isRunning();
    }

    @Override
    public void setBackgroundColor(int color) {
        mPromptRootView.setBackgroundColor(color);
    }
}
