/*
 * Builds an InputFilter that keeps only ASCII digits and letters.
 */
package com.brivino.sdk.core.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤工具
 */
public class InputFilterUtils {

    /**
     * 只保留数字和字母
     */
    public static InputFilter getUserNameFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Only ASCII ranges pass, so letters outside a-z and A-Z, spaces and
                    // punctuation are dropped.
                    if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                        kept.append(c);
                    }
                }
                // Returning null tells the framework to accept the input unchanged. Otherwise the
                // kept characters replace it; for example, pasting a1-b inserts a1b.
                return kept.length() == end - start ? null : kept.toString();
            }
        };
    }
}
