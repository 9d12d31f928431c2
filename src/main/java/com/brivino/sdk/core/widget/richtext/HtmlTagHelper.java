/*
 * Reads attributes of the tag being parsed by reaching into the XMLReader's private fields through
 * reflection. It also finds the last span of a given type in parsed text.
 */
package com.brivino.sdk.core.widget.richtext;

import android.text.Spanned;
import android.util.Log;

import java.lang.reflect.Field;

import org.xml.sax.XMLReader;

public final class HtmlTagHelper {
    public static final String TAG = "HtmlTagHelper";

    public static String getAttribute(XMLReader xmlReader, String key) {
        return getAttribute(xmlReader, key, null);
    }

    /**
     * Follows theNewElement, then theAtts, then its data array and length count. data holds five
     * strings per attribute, with the name at slot 1 and the value at slot 4, so the second
     * attribute (i = 1) is matched on data[6] and returns data[9]. A reflection failure, a null
     * element or a null key is logged and yields defaultValue, as does no match.
     */
    public static String getAttribute(XMLReader xmlReader, String key, String defaultValue) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            for (int i = 0; i < len; ++i) {
                if (key.equals(data[i * 5 + 1])) {
                    return data[i * 5 + 4];
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "handleTag: ", e);
        }

        return defaultValue;
    }

    /**
     * Returns null when no span of that type lies in the text, otherwise the last one getSpans
     * returns.
     */
    public static <T> T getLast(Spanned text, Class<T> kind) {
        T[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            return objs[objs.length - 1];
        }
    }
}
