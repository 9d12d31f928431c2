/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * not part of it. The data its servers would answer with (gift codes, code dialog texts, billboard notices,
 * DLC SKU list), read from hykb_data.json beside this file.
 */
package com.m3839.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import okio.Okio;

public final class StandInData {
    private static JSONObject data;

    private StandInData() {
    }

    public static synchronized JSONObject get() {
        if (data == null) {
            try (InputStream in = StandInData.class.getResourceAsStream("hykb_data.json")) {
                data = new JSONObject(Okio.buffer(Okio.source(in)).readUtf8());
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("hykb_data.json", e);
            }
        }
        return data;
    }
}
