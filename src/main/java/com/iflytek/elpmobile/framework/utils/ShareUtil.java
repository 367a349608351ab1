/*
 * Passes every share request on to the master plugin's rules object, which PlugManager looks up by
 * MASTER_ID. The shorter share overloads fill each missing argument with null and chain down to
 * the five-argument form. The eight-argument form and shareToHelpPay each call the plugin
 * directly, the latter through its shareHelpPay entry. Nothing is shared in this class itself, so
 * the handling of nulls and of each share type is left to the plugin.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.iflytek.elpmobile.framework.entities.EnumContainer;
import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.plugmediator.marster.IMasterPlugRules;

public class ShareUtil {

    /**
     * Shares with no bitmap, attach data or extra text; all three reach the plugin as null.
     */
    public static void share(Context context, EnumContainer.SharedType sharedType) {
        share(context, sharedType, null);
    }

    public static void share(Context context, EnumContainer.SharedType sharedType, Bitmap shareBitmap) {
        share(context, sharedType, shareBitmap, null);
    }

    public static void share(Context context, EnumContainer.SharedType sharedType, Bitmap shareBitmap, String attachData) {
        share(context, sharedType, shareBitmap, attachData, null);
    }

    /**
     * The rules object is fetched on every call rather than cached in this class.
     */
    public static void share(Context context, EnumContainer.SharedType sharedType, Bitmap shareBitmap, String attachData, String otherText) {
        PlugManager.getInstance()
                .getPlugRulesByType(IPlugRules.MASTER_ID, IMasterPlugRules.class)
                .share(context, sharedType, shareBitmap, attachData, otherText);
    }

    public static void share(Context context, EnumContainer.SharedType sharedType, Bitmap shareBitmap,
                             String title, String text, String shareUrl, String attachData, String otherText) {
        PlugManager.getInstance()
                .getPlugRulesByType(IPlugRules.MASTER_ID, IMasterPlugRules.class)
                .share(context, sharedType, shareBitmap, title, text, shareUrl, attachData, otherText);
    }

    public static void shareToHelpPay(Context context, EnumContainer.SharedType sharedType,
                                      String title, String text, String shareUrl, String attachData, String otherText) {
        PlugManager.getInstance()
                .getPlugRulesByType(IPlugRules.MASTER_ID, IMasterPlugRules.class)
                .shareHelpPay(context, sharedType, title, text, shareUrl, attachData, otherText);
    }
}
