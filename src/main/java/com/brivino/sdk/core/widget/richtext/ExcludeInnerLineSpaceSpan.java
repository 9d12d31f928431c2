/*
 * Forces each line's height to exactly spacing pixels. It scales descent by spacing over the font
 * height and then sets ascent to descent minus spacing.
 */
package com.brivino.sdk.core.widget.richtext;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * 行间距
 */
public class ExcludeInnerLineSpaceSpan implements LineHeightSpan {
    public final int spacing;

    public ExcludeInnerLineSpaceSpan(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end,
                             int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int height = fm.descent - fm.ascent;
        if (height <= 0)
            return;
        // For example, ascent -30, descent 10 and spacing 60 give per 1.5, descent 15 and ascent
        // -45.
        float per = ((spacing * 1.0f) / (height));
        fm.descent = Math.round(fm.descent * per);
        fm.ascent = fm.descent - spacing;
    }
}
