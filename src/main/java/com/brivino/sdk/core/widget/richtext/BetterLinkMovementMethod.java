/*
 * Lets the host intercept taps on URLSpan links in a TextView. linkifyHtml installs a new instance
 * as the view's movement method, and setOnLinkClickListener supplies the handler. onTouchEvent
 * maps each finger lift to a text offset and passes the first link there to the listener. It falls
 * back to LinkMovementMethod's own handling when there is no link, no listener, or the listener
 * returns false.
 */
package com.brivino.sdk.core.widget.richtext;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that hands a tapped link's url to an {@link OnLinkClickListener}; when the
 * listener returns true the link is not opened by the default handling.
 */
public class BetterLinkMovementMethod extends LinkMovementMethod {

    public interface OnLinkClickListener {
        boolean onClick(TextView textView, String url);
    }

    private OnLinkClickListener onLinkClickListener;

    /**
     * Attaches a new instance to a TextView whose text carries html links.
     */
    public static BetterLinkMovementMethod linkifyHtml(TextView textView) {
        BetterLinkMovementMethod method = new BetterLinkMovementMethod();
        textView.setMovementMethod(method);
        return method;
    }

    public BetterLinkMovementMethod setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
        return this;
    }

    public void removeUrlHighlightColor(TextView textView) {
        if (textView.getText() instanceof Spannable) {
            Selection.removeSelection((Spannable) textView.getText());
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the lift is intercepted; down and move events always reach LinkMovementMethod.
        if (event.getAction() == MotionEvent.ACTION_UP && onLinkClickListener != null) {
            Layout layout = widget.getLayout();
            // Touch points are relative to the view, so the padding is subtracted and the scroll
            // added to get layout coordinates.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // Uses a zero-width range at the offset, so only spans covering that character are
            // found.
            URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
            if (spans.length > 0 && onLinkClickListener.onClick(widget, spans[0].getURL())) {
                // Clears the selection so the tapped link does not stay highlighted after the
                // listener has taken the click.
                removeUrlHighlightColor(widget);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
