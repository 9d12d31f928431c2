/*
 * A ClickableSpan whose onClick throws NullPointerException on every click.
 */
package com.brivino.sdk.core.widget.richtext;

import android.text.style.ClickableSpan;
import android.view.View;

class ThrowingClickableSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        throw new NullPointerException();
    }
}
