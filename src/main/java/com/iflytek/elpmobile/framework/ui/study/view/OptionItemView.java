/*
 * Draws one choice option: a button that shows the option id and an HTML text view for its
 * description, both inflated from option_item_view into this layout. showOption stores the
 * OptionInfo and then calls setSelectedStatus. That method picks the button's background drawable,
 * text colour and background alpha from the mode constant and the day/night preference. The
 * day/night preference is read from PreferencesUtil on every call. handleModeSwitch repaints only
 * the root background. getIndex returns -1 until showOption has supplied an OptionInfo.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.model.OptionInfo;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;

/**
 * 单选选项布局
 *
 */
public class OptionItemView extends LinearLayout {

    /**
     * 正常的
     */
    public static final int MODE_NORMAL = 0;
    /**
     * 正确的
     */
    public static final int MODE_RIGHT = 1;
    /**
     * 错误的
     */
    public static final int MODE_WRONG = 2;
    /**
     * 未知
     */
    public static final int MODE_UNKNOW = 3;


    private Button  mBtnOptionId; //选项
    private FontModeHtmlTextView mTxtDesc;     //描述
    private LinearLayout mOptionRootLayout; //选择项

    /**
     * This stays null until showOption is called, and getIndex returns -1 while it is null.
     */
    private OptionInfo mOptionInfo;
    /**
     * Callers implement this to receive an option index and whether that option is now selected.
     */
    public interface OnOptionSelectedListener{

        /**
         * 选项被选择时候调用
         *
         * @param option :选项
         * @param isSelected
         */
        public void onOptionSelected(int option, boolean isSelected);
    }

    /**
     * 构造函数
     *
     * @param context:Context
     */
    public OptionItemView(Context context) {
        super(context);
        initialize();
    }

    /**
     * 构造函数
     *
     * @param context:Context
     * @param attrs:AttributeSet
     */
    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /***
     * 设置选项文字
     *
     * @param optionInfo:选项信息
     * @param mode:状态
     */
    public void showOption(OptionInfo optionInfo, int mode){
        //选项内容
        mOptionInfo = optionInfo;
        //选项状态
        setSelectedStatus(mode);
        // optionInfo must be non-null, because its id and description are read right after the
        // mode is applied.
        mBtnOptionId.setText(mOptionInfo.getId());
        mTxtDesc.setHtmlText(mOptionInfo.getDesc());
    }

    /**
     * 设置选项按钮
     *
     * @param width
     * @param height
     * @param textSize
     */
    public void setOptionSize(int width,int height,float textSize){

        if (mBtnOptionId != null){

            // Width and height replace the inflated layout params, and the text size is taken as
            // raw pixels. Callers must convert dp or sp values themselves.
            ViewGroup.LayoutParams params = mBtnOptionId.getLayoutParams();
            params.width = width;
            params.height = height;
            mBtnOptionId.setLayoutParams(params);
            mBtnOptionId.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * 初始化
     */
    @SuppressLint("NewApi")
    private void initialize(){
        LayoutInflater.from(getContext()).inflate(R.layout.option_item_view, this);
        mOptionRootLayout = (LinearLayout) findViewById(R.id.opiton_item_root);
        mBtnOptionId = (Button) findViewById(R.id.btn_option_id);
        mTxtDesc = (FontModeHtmlTextView) findViewById(R.id.txt_option_desc);
        mTxtDesc.setHasNightMode();

        // If the preference is missing, it defaults to true, so the view starts in day mode.
        if (PreferencesUtil.getBoolean("key_current_question_mode_is_day_mode",true)) {
            mOptionRootLayout.setBackgroundResource(R.drawable.choice_option_color_selector);
        }else{
            mOptionRootLayout.setBackgroundResource(R.drawable.choice_option_color_night_mode_selector);
        }
    }

    /**
     * 设置选项状态
     *
     * @param mode
     */
    @SuppressLint("NewApi")
    public void  setSelectedStatus(int mode){

        // These initial values remain for any mode other than the four constants, in either day or
        // night mode.
        int imgId = R.drawable.option_btn_single_normal;
        int color = Color.argb(255, 86, 208, 186);
        int alpha = 255;

        if (PreferencesUtil.getBoolean("key_current_question_mode_is_day_mode",true)) {

            switch (mode) {

                case MODE_NORMAL: {
                    imgId = R.drawable.icon_assignment_option_normal;
                    color = getResources().getColor(R.color.assignment_homework_str_color);
                    alpha = 255;
                    break;
                }
                case MODE_RIGHT: {
                    imgId = R.drawable.icon_assignment_option_right;
                    color = Color.argb(255, 255, 255, 255);
                    alpha = 255;
                    break;
                }
                case MODE_WRONG: {
                    imgId = R.drawable.icon_assignment_option_wrong;
                    color = Color.argb(255, 255, 255, 255);
                    alpha = 255;
                    break;
                }
                case MODE_UNKNOW: {
                    imgId = R.drawable.option_btn_single_unknown;
                    color = Color.argb(255, 255, 255, 255);
                    alpha = 255;
                    break;
                }

                default:break;
            }

        } else {

            // Night mode uses lower background alpha for some states. Example: MODE_WRONG uses
            // alpha 102 of 255, about 40% opacity, while MODE_UNKNOW keeps full opacity.
            switch (mode) {
                case MODE_NORMAL: {
                    imgId = R.drawable.icon_assignment_option_normal;
                    color = Color.argb(77, 86, 208, 186);
                    alpha = 51;
                    break;

                }
                case MODE_RIGHT: {
                    imgId = R.drawable.icon_assignment_option_right;
                    color = Color.argb(255, 255, 255, 255);
                    alpha = 102;
                    break;

                }
                case MODE_WRONG: {
                    imgId = R.drawable.icon_assignment_option_wrong;
                    color = Color.argb(255, 255, 255, 255);
                    alpha = 102;

                    break;
                }
                case MODE_UNKNOW: {
                    imgId = R.drawable.option_btn_single_unknown;
                    color = Color.argb(255, 255, 255, 255);
                    alpha = 255;
                    break;
                }
                default:break;
            }

        }

        // The alpha is applied after the background resource is set, because setting the resource
        // replaces the drawable and the new drawable must carry the chosen alpha.
        mBtnOptionId.setBackgroundResource(imgId);
        mBtnOptionId.setTextColor(color);
        mBtnOptionId.getBackground().setAlpha(alpha);
        mBtnOptionId.invalidate();
    }

    public int getIndex() {

        int index = -1;
        if (mOptionInfo != null) {
            index = mOptionInfo.getIndex();
        }

        return index;
    }


    @SuppressLint("NewApi")
    public void handleModeSwitch(boolean isDayMode) {
        // Only the root background follows the argument. The button keeps its current styling
        // until setSelectedStatus runs again, and that method reads the stored preference rather
        // than this flag.
        if (isDayMode) {
            mOptionRootLayout.setBackgroundResource(R.drawable.choice_option_color_selector);
        } else {
            mOptionRootLayout.setBackgroundResource(R.drawable.choice_option_color_night_mode_selector);
        }
    }

}
