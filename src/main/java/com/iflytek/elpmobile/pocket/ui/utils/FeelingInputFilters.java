package com.iflytek.elpmobile.pocket.ui.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The input filters of a top student's words: no emoji, and no special signs (only letters,
 * digits, Chinese, spaces and common punctuation stay).
 */
public class FeelingInputFilters {

    /** Drops emoji: characters outside the basic plane and the symbol blocks they live in. */
    public static final InputFilter NO_EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL && c != '\uFE0F' && c != '\u200D') {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept;
        }
    };

    /** Drops the special signs. */
    public static final InputFilter NO_SPECIAL_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String text = source.subSequence(start, end).toString();
            String kept = text.replaceAll("[`~@#$%^&*+=|{}\\[\\]<>/\\\\_]", "");
            return kept.length() == text.length() ? null : kept;
        }
    };
}
