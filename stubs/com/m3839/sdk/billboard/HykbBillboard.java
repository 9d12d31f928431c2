/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the billboard. The notices come from hykb_data.json; they are unread until the panel has shown them. The
 * panel is a plain dialog with the notices' titles and texts, closed by its button.
 */
package com.m3839.sdk.billboard;

import android.app.Activity;
import android.app.AlertDialog;

import com.m3839.sdk.StandInData;
import com.m3839.sdk.billboard.listener.BillBoardInitListener;
import com.m3839.sdk.billboard.listener.BillBoardPanelListener;
import com.m3839.sdk.billboard.listener.BillBoardUnreadListener;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HykbBillboard {
    private static boolean read;

    private HykbBillboard() {
    }

    public static void init(Activity activity, String gameId, int orientation, BillBoardInitListener listener) {
        listener.onSucceed();
    }

    public static void openBillBoardPanel(Activity activity, final BillBoardPanelListener listener) {
        JSONArray notices = StandInData.get().optJSONArray("notices");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < notices.length(); i++) {
            JSONObject notice = notices.optJSONObject(i);
            text.append(notice.optString("title")).append('\n').append(notice.optString("text")).append("\n\n");
        }
        new AlertDialog.Builder(activity)
                .setTitle("公告")
                .setMessage(text.toString().trim())
                .setCancelable(false)
                .setPositiveButton("关闭", (dialog, which) -> listener.onPanelClose())
                .show();
        read = true;
    }

    public static void loadBillBoardStatus(Activity activity, BillBoardUnreadListener listener) {
        listener.onResult(!read && StandInData.get().optJSONArray("notices").length() > 0);
    }
}
