/*
 * Text field that restricts input and marks its content valid or invalid with a right-side icon.
 * Typing while focused drives onTextChanged, which shows no icon for empty text and the invalid
 * icon below six characters; otherwise it shows the result of matches against a static pattern
 * shared by all instances. Each result shown is also reported to the listener, and clearing the
 * text reports false through afterTextChanged. setForbadeAutoRightIcon stops the automatic check
 * so that callers set the icon through setRightIconVisible.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.iflytek.elpmobile.framework.R;

/**
 * 自带验证的输入框。
 */
@SuppressLint("AppCompatCustomView")
public class CheckEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    public interface OnValidateEditTextListener {
        void OnValidate(View view, boolean isValidate);
    }

    // 外界设置正则表达式
    private static String REGEX_WEAK = "";

    /**
     * Static, so setting it changes validation for every instance at once.
     */
    public static void setRegex(String regex) {
        REGEX_WEAK = regex;
    }

    public static String getRegex() {
        return REGEX_WEAK;
    }

    private Drawable mWeakDrawable;
    private Drawable mStrongDrawable;
    private boolean hasFoucs;
    private int[] srcId = {R.drawable.input_error, R.drawable.input_yeah};

    private OnValidateEditTextListener mListener;

    public void setListener(OnValidateEditTextListener listener) {
        mListener = listener;
    }

    public CheckEditText(Context context) {
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CheckEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A right drawable set in XML, if any, serves as the invalid icon; otherwise the built-in
        // one is used.
        mWeakDrawable = getCompoundDrawables()[2];
        mStrongDrawable = getResources().getDrawable(srcId[1]);
        if (mWeakDrawable == null) {
            mWeakDrawable = getResources().getDrawable(srcId[0]);
        }

        // setCompoundDrawables draws nothing for a drawable without bounds, so both icons get
        // square bounds of the px36 size.
        int margin = getResources().getDimensionPixelSize(R.dimen.px36);
        mWeakDrawable.setBounds(0, 0, margin, margin);
        mStrongDrawable.setBounds(0, 0, margin, margin);

        // Starts with no right icon until the user types.
        setNullIconVisible();
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                String regoStr = "[\u4e00-\u9fa5]|\t";// 汉字 制表符
                String tempSource = source.toString();
                char[] tempChar = tempSource.toCharArray();

                // Returning null keeps the input as typed. Returning "" drops the whole inserted
                // chunk, so pasting "ab\tc" inserts nothing.
                CharSequence returnStr = null;
                for (char aTempChar : tempChar) {
                    if (String.valueOf(aTempChar).matches(regoStr)) {
                        returnStr = "";
                        break;
                    }
                }
                // An input that is a single asterisk, space or newline is also dropped.
                if (source.equals("*") || source.equals("*") || source.equals(" ") || source.toString().contentEquals("\n")) {
                    returnStr = "";
                }

                return returnStr;
            }
        };

        // Replaces any filters set in XML. Filters run in order, so the 16-character cap applies
        // after the character filter.
        setFilters(new InputFilter[]{inputFilter
                , new InputFilter.LengthFilter(16)});
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        hasFoucs = hasFocus;
    }

    public void setRightIconVisible(boolean visible) {
        Drawable right = visible ? mStrongDrawable : mWeakDrawable;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

        if (mListener != null)
            mListener.OnValidate(this, visible);
    }

    protected void setNullIconVisible() {

        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
    }

    private boolean isForbade = false;

    /**
     * 关闭自动对错显示功能，通过外部调用setRightIconVisible设置正确与否图标
     *
     * @param isForbade 是否关闭自动对错显示
     */
    public void setForbadeAutoRightIcon(boolean isForbade) {
        this.isForbade = isForbade;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With no focus, text set from code leaves the icon and listener untouched.
        if (!hasFoucs || isForbade) {
            return;
        }

        if (s == null || s.length() <= 0) {
            setNullIconVisible();
        } else {
            // For example, "abc" (length 3) is shown as invalid without consulting the pattern,
            // while "abcdef" is checked by matches.
            if (s.length() >= 6) {
                setRightIconVisible(matches(s.toString()));
            } else {
                setRightIconVisible(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            setNullIconVisible();
            if (mListener != null)
                mListener.OnValidate(CheckEditText.this, false);
        }
    }

    public void setShakeAnimation() {
        setAnimation(shakeAnimation(CYCLETIMES));
    }

    private static final int CYCLETIMES = 5;

    /**
     * Moves 10 px right and back, and CycleInterpolator(5) over 1000 ms gives five swings of 200
     * ms each.
     */
    public static Animation shakeAnimation(int CycleTimes) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 提供给外部做验证
     *
     * @param text 输入文本
     * @return true是符合要求
     */
    public boolean matches(String text) {
        // Returns true when no pattern is set or the text does not match it, so the pattern
        // describes rejected input. For example, with "\\d+" the input "123456" is rejected and
        // "abc123" is accepted.
        return TextUtils.isEmpty(REGEX_WEAK) || !text.matches(REGEX_WEAK);
    }
}
