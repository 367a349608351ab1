/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which can't be had here.
 */
package com.sobot.chat.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
