/*
 * Builds styled text for TextViews: a clickable span in a fixed color with no underline, and a
 * pass over HTML-derived text that recolors its link spans and removes their underline.
 * ColorClickableSpan carries the listener and color that getClickableSpan and
 * getClickableSpannableString attach.
 */
package com.brivino.sdk.core.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

public class SpanUtils {

    public static ClickableSpan getClickableSpan(View.OnClickListener listener, int color) {
        return new ColorClickableSpan(listener, color);
    }

    /**
     * Marks only the first occurrence of linkText. For "Read the terms" and "terms", first is 9
     * and end is 14. If linkText does not occur, first is -1 and setSpan throws for the invalid
     * range.
     */
    public static SpannableString getClickableSpannableString(String allText, String linkText, int color, View.OnClickListener listener) {
        int first = allText.indexOf(linkText);
        int end = first + linkText.length();

        SpannableString spannableString = new SpannableString(allText);
        ClickableSpan colorClickableSpan = getClickableSpan(listener, color);

        spannableString.setSpan(colorClickableSpan, first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableStringBuilder getHtmlUrlSpanStyle(Spanned spanned, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);

        int length = spanned.length();

        URLSpan[] urls = ssb.getSpans(0, length, URLSpan.class);

        // The URLSpans stay attached; the added span covers the same range and changes only the
        // color and the underline.
        for (URLSpan urlSpan : urls) {

            // 获取 span 开始的索引
            final int spanStart = ssb.getSpanStart(urlSpan);

            // 获取 span 结束索引
            final int spanEnd = ssb.getSpanEnd(urlSpan);

            // 设置 ForegroundColorSpan，去掉下划线
            ssb.setSpan(new ForegroundColorSpan(color) {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                },
                spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            );
        }

        return ssb;
    }

    public static class ColorClickableSpan extends ClickableSpan {
        public final View.OnClickListener listener;
        public final int color;

        public ColorClickableSpan(View.OnClickListener listener, int color) {
            this.listener = listener;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link color and underline, so both are overridden after the
            // call.
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

    }


}
