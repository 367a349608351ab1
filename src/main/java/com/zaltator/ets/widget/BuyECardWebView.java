package com.zaltator.ets.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shop's WebView under the name BuyECardWebViewAct and PlayCashAct use: BuyEcardWebView with
 * the calls these screens add (the chosen school stage and grade, the pay button states).
 */
public class BuyECardWebView extends BuyEcardWebView {

    /**
     * What the shop's pages ask of the screen (same calls as BuyEcardStatusListener).
     */
    public static class BuyECardStatuListener extends BuyEcardStatusListener {
    }

    public BuyECardWebView(Context context) {
        super(context);
    }

    public BuyECardWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuyECardWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tells the page the school stage chosen, the one of the account, and the grade.
     */
    public void setUserCurrentLevel(String schoolYearType, String netSchoolYearType, String gradeId) {
        invokeJs("clientChooseLevel", "'" + schoolYearType + "','" + netSchoolYearType + "','" + gradeId + "'");
    }

    /**
     * The payment's outcome is unknown: the page offers to look at the order.
     */
    public void showCheckModel() {
        invokeJs("showCheckModel", "");
    }

    /**
     * The payment did not go through: the page's pay button can be used again.
     */
    public void resetPayBtnStatus() {
        invokeJs("resetPayBtnStatus", "");
    }
}
