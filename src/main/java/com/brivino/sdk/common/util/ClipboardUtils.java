/*
 * Writes and reads plain text on the system clipboard. Below HONEYCOMB it uses the old
 * android.text ClipboardManager, and from HONEYCOMB on the ClipData-based manager. The two methods
 * share no state; each looks up the clipboard service on every call.
 */
package com.brivino.sdk.common.util;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

public class ClipboardUtils {
    public static void copy(Context context, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb =
                    (ClipboardManager) context.getSystemService(Context.
                            CLIPBOARD_SERVICE);
            cmb.setText(text);
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets a null label; paste reads back only the text.
            ClipData clip = ClipData.newPlainText(null, text);
            cmb.setPrimaryClip(clip);
        }
    }

    public static String paste(Context context) {
        // Stays empty when there is no clipboard service, no clip or no text.
        String ret = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) context.
                    getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                if (cmb.hasText())
                    ret = cmb.getText().toString();
            }
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                if (cmb.hasPrimaryClip()) {
                    ClipData clip = null;
                    clip = cmb.getPrimaryClip();
                    // Only the first item is read. getText returns null for non-text items, and
                    // TextUtils.isEmpty treats that as empty.
                    ClipData.Item item = clip.getItemAt(0);
                    // Gets the clipboard as text.
                    CharSequence pasteText = item.getText();
                    if (!TextUtils.isEmpty(pasteText))
                        ret = pasteText.toString();
                }
            }
        }
        return ret;
    }
}
