/*
 * init reads screen size, density, status-bar height and a vendor UI version once and caches them;
 * the getters and conversions use those cached values. init must run before any getter or
 * dip2px/px2dip, because until then every cached number is 0 and the version is null. The rest are
 * stateless helpers for touch hit-testing and for styling text pieces.
 */
package com.iflytek.elpmobile.framework.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UIUtils {
    private static final String TAG = "UIUtils";

    private static float sDensity;
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sScreenHeightExcludeSoftKeyboard;
    private static Context mContext;
    private static String sMiuiVersion;
    private static int sStatusBarHeight;

    @TargetApi(17)
    public static void init(Context context) {
        mContext = context.getApplicationContext();
        sDensity = context.getResources().getDisplayMetrics().density;

        Display display = getDisplay(context);
        Point size = new Point();
        int sdkVersion = Build.VERSION.SDK_INT;
        // From API 17, getRealSize gives the full panel size, including system bars. The values
        // reflect the orientation in effect when init ran.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
            sScreenWidth = size.x;
            sScreenHeight = size.y;

        } else {
            sScreenWidth = display.getWidth();
            sScreenHeight = display.getHeight();
        }

        size = new Point();
        // getSize leaves out system decor such as the navigation bar, so this can be smaller than
        // sScreenHeight.
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            sScreenHeightExcludeSoftKeyboard = size.y;
        } else {
            sScreenHeightExcludeSoftKeyboard = display.getHeight();
        }
        sMiuiVersion = buildGetVersion("ro.miui.ui.version.name");
        initStatusBarHeight(context);
    }

    private static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /**
     * 获取屏幕宽度,横竖屏都返回屏幕的短边
     */
    public static int getScreenWidth() {
        // min and max remove the dependence on the orientation at init: a 1080x1920 capture gives
        // 1080 here and 1920 from getScreenHeight.
        return Math.min(sScreenWidth, sScreenHeight);
    }

    /**
     * 获取屏幕长度,横竖屏都返回屏幕的长边
     */
    public static int getScreenHeight() {
        return Math.max(sScreenWidth, sScreenHeight);
    }

    public static int getScreenHeightExcludeSoftKeyboard() {
        return sScreenHeightExcludeSoftKeyboard;
    }

    /**
     * 利用反射实现获取版本
     */
    @SuppressWarnings("rawtypes")
	private static String buildGetVersion(String str){
		// Reflectively calls the first declared method named getString on Build, passing the
		// property name. It returns null, not the empty initial value, when no such method exists
		// or every call throws.
		String value = "";
		Class cls = Build.class;
		Method[] methods = cls.getDeclaredMethods();
		for (Method method : methods) {
			if ("getString".equals(method.getName())){
				Log.d(TAG, "get the getString method");
				method.setAccessible(true);
				try {
					value=(String) method.invoke(cls.newInstance(), str);
					Log.d(TAG, "result is "+value);
					return value;
				} catch (Exception e) {
					Log.w(TAG, e);
				}
			}
		}
		return null;
	}

    private static void initStatusBarHeight(Context context) {
        try {
            // Looks up the internal status_bar_height resource id and converts it to pixels; on
            // any failure sStatusBarHeight stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sStatusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

	/**
	 * 判断是否为MIUIV6版本
	 */
	public static boolean judgeMiuiV6(){
        return !TextUtils.isEmpty(sMiuiVersion) && sMiuiVersion.equalsIgnoreCase("V6");
	}

    public static boolean isAllowHideStatusBar() { return !judgeMiuiV6(); }

    public static int getStatausHeight() {
        return sStatusBarHeight;
    }

    /**
     * 判断是否为小米手机
     */
    public static boolean isXiaomiPhone() {
        boolean isXiaomiPhone = false;
        String model = Build.MODEL;
        String manufacture = Build.MANUFACTURER;
        String brand = Build.BRAND;
        // Any one check is enough: the manufacturer or brand, compared case-insensitively, or a
        // model name starting with "Mi", which is case-sensitive.
        if (!TextUtils.isEmpty(manufacture) && manufacture.equalsIgnoreCase("Xiaomi")) {
            isXiaomiPhone = true;
        } else if (!TextUtils.isEmpty(model) && model.startsWith("Mi")) {
            isXiaomiPhone = true;
        } else if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase("xiaomi")) {
            isXiaomiPhone = true;
        }
        return isXiaomiPhone;
    }

    // 判断出触碰点是否在View的范围内
    public static boolean isInMyView(MotionEvent event, View target, int[] locationOfViewOnScreen) {
        boolean isInMyView = false;
        // A GONE view never counts as hit and its location is not written, but INVISIBLE views are
        // still tested.
        if (target.getVisibility() == View.GONE) {
            return isInMyView;
        } else {
            // Writes the view's screen position into the caller's array, which needs at least two
            // elements. The raw event coordinates are also screen-based, so both use the same
            // space.
            target.getLocationOnScreen(locationOfViewOnScreen);
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            Log.d(TAG, "isInMyView rawX = " + rawX + " rawY = " + rawY
                    + " locx = " + locationOfViewOnScreen[0] + " locy = "
                    + locationOfViewOnScreen[1] + " width = " + target.getWidth() + " height = "
                    + target.getHeight());
            // Both edges are inclusive, so a touch exactly at left + width still counts.
            if (rawX >= locationOfViewOnScreen[0] && rawX <= locationOfViewOnScreen[0] + target.getWidth()
                    && rawY >= locationOfViewOnScreen[1] && rawY <= locationOfViewOnScreen[1] + target.getHeight()) {
                isInMyView = true;
            }
            return isInMyView;
        }
    }

    /**
     * 依据dp得到对应的像素值
     *
     * @param dpValue
     * @return
     */
    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * sDensity + 0.5f);
    }

    /**
     * 依据像素值得到对应的dp(四舍五入)
     *
     * @param pxValue
     * @return
     */
    public static int px2dip(float pxValue) {
        return (int) (pxValue / sDensity + 0.5f);
    }

    /**
     * 设置由多种textappearance组合成的内容
     */
    public static void setSpannableText(TextView textView, String[] textViewStrs, int textAppearanceStyles[]) {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        // The arrays are parallel, with piece i getting style i, so textAppearanceStyles must be
        // at least as long as textViewStrs.
        for (int seqNo = 0; seqNo < textViewStrs.length; seqNo++) {
            String curStr = textViewStrs[seqNo];
            SpannableString sString = new SpannableString(curStr);
            TextAppearanceSpan textAppSpan = new TextAppearanceSpan(textView.getContext(), textAppearanceStyles[seqNo]);
            sString.setSpan(textAppSpan, 0, curStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentBuilder.append(sString);
        }
        textView.setText(contentBuilder);
    }
}
