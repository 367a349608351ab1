/*
 * Carries a text color that round-trips through a one-key JSON object, falling back to #666666
 * whenever the input is empty, lacks textColor or fails to parse.
 */
package com.iflytek.elpmobile.framework.entities;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FontStyle implements Serializable {

    private static final String TAG = "FontStyle";

    // 字体颜色
    private String mTextColor = "#666666";

    public FontStyle() {
    }

    public FontStyle(String textColor) {
        this.mTextColor = textColor;
    }

    public static FontStyle fromJson(String json) {
        FontStyle fontStyle = new FontStyle();
        if (TextUtils.isEmpty(json)) return fontStyle;

        try {
            JSONObject jo = new JSONObject(json);
            String textColor = jo.optString("textColor", "#666666");
            fontStyle.mTextColor = textColor;
        } catch (JSONException e) {
            // A malformed string is only logged, and the returned object keeps the default color.
            Log.e(TAG, "fromJson exception: " + e);
        }
        return fontStyle;
    }

    public String toJson() {
        // Builds the JSON by string concatenation, so mTextColor is written exactly as stored,
        // with no escaping.
        return "{\"textColor\":\"" +  mTextColor + "\"}";
    }

    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String textColor) {
        this.mTextColor = textColor;
    }
}
