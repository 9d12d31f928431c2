/*
 * A TextView whose setCustomText attaches an ExcludeInnerLineSpaceSpan across the whole text
 * before showing it.
 */
package com.brivino.sdk.core.widget.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineSpaceExtraTextView extends TextView {

    public LineSpaceExtraTextView(Context context) {
        super(context);
    }

    public LineSpaceExtraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineSpaceExtraTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null text is ignored and the view keeps its current text. The span gets the current text
     * size in pixels, truncated to int. A SpannableStringBuilder argument gets the span added in
     * place, so the caller's object changes; any other CharSequence is first copied into a new
     * builder.
     */
    public void setCustomText(CharSequence text) {
        if (text == null) {
            return;
        }
        SpannableStringBuilder spannable;
        final int extra = (int) getTextSize();
        if (text instanceof SpannableStringBuilder) {
            spannable = (SpannableStringBuilder) text;
            spannable.setSpan(new ExcludeInnerLineSpaceSpan(extra), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable = new SpannableStringBuilder(text);
            spannable.setSpan(new ExcludeInnerLineSpaceSpan(extra), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }
}
