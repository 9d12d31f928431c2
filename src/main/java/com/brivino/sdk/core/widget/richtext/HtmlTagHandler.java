/*
 * Turns custom ajump tags into clickable links, and the color in a span tag's style into a
 * foreground color, while Android's Html parser builds text. Each opening tag leaves a zero-length
 * marker (LinkHolder or CssStyle) at the current end of the output. The closing tag takes the last
 * marker of that type and uses its start as the range start. It then removes the marker and sets
 * the real span up to the current end. Attributes are read through HtmlTagHelper.
 */
package com.brivino.sdk.core.widget.richtext;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * 解析自定义的 ajump 标签（点击时回调 OnTextClickListener）和 span 标签 style 中的 color。
 */

public class HtmlTagHandler implements Html.TagHandler {
    /**
     * An output length is pushed on every opening tag and popped on each closing one, but the
     * ranges set below come from the markers.
     */
    public final Stack<Integer> spanStarts = new Stack<Integer>();
    /**
     * May be null, in which case clicks are only logged.
     */
    public final OnTextClickListener clickListener;

    public static class ATagSpan {
        public ATagSpan(String url) {
        }
    }

    public static class CssStyle {
        /**
         * TRANSPARENT means no usable color was parsed, and then no color span is set at the
         * closing tag.
         */
        public final int color;

        public CssStyle(int size, int color) {
            this.color = color;
        }
    }

    public static class LinkHolder {
        public static final int DEFAULT_COLOR = Color.parseColor("#00ff00");
        public String url;
        public int color;

        public LinkHolder(String url) {
            this(url, DEFAULT_COLOR);
        }

        public LinkHolder(String url, int color) {
            this(url, color, false);
        }

        public LinkHolder(String url, int color, boolean add) {
            this.color = color;
            this.url = url;
        }
    }

    public interface OnTextClickListener {
        void onTextClick(String url);
    }

    public HtmlTagHandler(OnTextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        String url;
        int len;
        if (opening) {
            switch (tag.toLowerCase()) {
                case "ajump":
                    url = HtmlTagHelper.getAttribute(xmlReader, "href");
                    len = output.length();
                    // SPAN_MARK_MARK keeps this zero-length marker before text appended at this
                    // position, so its start stays where the tag opened.
                    output.setSpan(new LinkHolder(url), len, len, Spannable.SPAN_MARK_MARK);
                    break;
                case "span":
                    // 解析属性
                    String style = HtmlTagHelper.getAttribute(xmlReader, "style");
                    int color = Color.TRANSPARENT;
                    len = output.length();
                    if (!TextUtils.isEmpty(style)) {
                        // 解析标签包含的文字颜色
                        // A style such as "color: #ff0000; font-size: 12px" is split into entries;
                        // split drops trailing empty entries.
                        String[] kvs = style.split(";");
                        for (String kv : kvs) {
                            if (TextUtils.isEmpty(kv)) {
                                continue;
                            }
                            // A color entry without a colon throws ArrayIndexOutOfBoundsException
                            // at ss[1]; the key match is case-sensitive.
                            String[] ss = kv.trim().split(":");
                            String key = ss[0].trim();
                            if ("color".equals(key)) {
                                String v = ss[1].trim().replaceAll(" ", "").toLowerCase();
                                if (v.startsWith("rgb") || v.startsWith("rgba")) {
                                    // Spaces are already gone, so "rgb(255,0,0)" is cut from "("
                                    // up to but not including ")", and dropping the "(" leaves
                                    // "255,0,0".
                                    v = v.substring(v.indexOf("("), v.indexOf(")")).replaceAll(" ", "").replaceAll("\\(", "");
                                    String[] rgb = v.split(",");
                                    // Three parts give an opaque color, such as argb(255,255,0,0);
                                    // any other count reads a fourth part, so one or two parts
                                    // throw.
                                    if (rgb.length == 3) {
                                        color = Color.argb(255, Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                                    } else {
                                        // The fourth value is an integer alpha from 0 to 255, or a
                                        // CSS fraction such as "0.5" of 255.
                                        int alpha = rgb[3].contains(".") ? Math.round(Float.parseFloat(rgb[3]) * 255) : Integer.parseInt(rgb[3]);
                                        // For rgba(0,0,255,0.5) the alpha is Math.round(127.5) =
                                        // 128, giving argb(128,0,0,255).
                                        color = Color.argb(alpha, Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                                    }
                                } else if (v.length() == 7) {
                                    color = Color.parseColor(v);
                                }
                            }
                        }
                    }
                    // One mark per span, plain or not, so each closing tag takes its own; of several
                    // color entries the last usable one counts.
                    output.setSpan(new CssStyle(0, color), len, len, Spannable.SPAN_MARK_MARK);
                    break;
                default:
                    break;
            }
            // Pushed for every opening tag, including unhandled ones, so pushes and pops stay
            // paired tag for tag.
            spanStarts.push(output.length());
        } else {
            // With nothing pushed, len is -1; the cases below replace it with the marker's start
            // before using it.
            if (spanStarts.isEmpty()) {
                len = -1;
            } else {
                len = spanStarts.pop();
            }
            int nowLength = output.length();
            switch (tag.toLowerCase()) {
                case "ajump":
                    // If there is no LinkHolder in the text, the closing tag changes nothing.
                    final LinkHolder inspan = HtmlTagHelper.getLast(output, LinkHolder.class);
                    if (null != inspan) {
                        len = output.getSpanStart(inspan);
                        output.removeSpan(inspan);
                        // The link covers [marker start, nowLength); SPAN_EXCLUSIVE_EXCLUSIVE
                        // keeps text later inserted at either edge out of it.
                        output.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (clickListener != null) {
                                    // Gets the href saved in the marker, which is null if the tag
                                    // had none.
                                    clickListener.onTextClick(inspan.url);
                                }
                                Log.i("HtmlTagHandler", "click custom url =" +inspan.url);
                            }
                        }, len, nowLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case "span":
                    CssStyle itemspan = HtmlTagHelper.getLast(output, CssStyle.class);
                    if (null != itemspan) {
                        // The mark is removed; a TRANSPARENT one gets no ForegroundColorSpan.
                        len = output.getSpanStart(itemspan);
                        output.removeSpan(itemspan);
                        if (itemspan.color != Color.TRANSPARENT) {
                            output.setSpan(new ForegroundColorSpan(itemspan.color), len, nowLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
