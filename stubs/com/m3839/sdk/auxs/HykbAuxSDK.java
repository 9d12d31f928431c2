/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * the aux module: activation codes, gift codes, navigation. The activation code is a licence gate: the
 * device is never activated and every code is refused. Gift codes are read from hykb_data.json, each usable
 * once; the gift dialog asks for a code. Navigation to the channel app's pages does nothing.
 */
package com.m3839.sdk.auxs;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;

import com.m3839.sdk.StandInData;
import com.m3839.sdk.auxs.data.HykbActivationUiInfo;
import com.m3839.sdk.auxs.data.HykbGiftUiInfo;
import com.m3839.sdk.auxs.listener.HykbAuxActivationCheckListener;
import com.m3839.sdk.auxs.listener.HykbV2AuxActivationListener;
import com.m3839.sdk.auxs.listener.HykbV2AuxGiftListener;
import com.m3839.sdk.auxs.listener.HykbV2AuxInitListener;

import java.util.HashSet;
import java.util.Set;

public final class HykbAuxSDK {
    /** The code of a refused activation or gift code, or of a closed gift dialog. */
    public static final int CODE_REFUSED = -1;
    private static final String TAG = "HykbAuxSDK";
    private static final Set<String> USED_GIFT_CODES = new HashSet<>();
    private static Activity activity;
    private static AlertDialog giftDialog;

    private HykbAuxSDK() {
    }

    public static void init(Activity activity, String gameId, int orientation, HykbV2AuxInitListener listener) {
        HykbAuxSDK.activity = activity;
        listener.onSucceed();
    }

    public static void getActivationStatusByDevice(String uid, HykbAuxActivationCheckListener listener) {
        listener.onActivationCheck(false);
    }

    public static void checkActivationCode(String uid, HykbV2AuxActivationListener listener) {
        listener.onFailed(CODE_REFUSED, "未激活");
    }

    public static void checkActivationCode(String uid, String code, HykbV2AuxActivationListener listener) {
        listener.onFailed(CODE_REFUSED, "激活码无效");
    }

    public static HykbActivationUiInfo getActivationUiInfo() {
        return new HykbActivationUiInfo(StandInData.get().optJSONObject("activationUi"));
    }

    /** Shows the gift dialog; the code entered there is checked as by checkGiftCode(uid, code, listener). */
    public static void checkGiftCode(final String uid, final HykbV2AuxGiftListener listener) {
        final EditText input = new EditText(activity);
        giftDialog = new AlertDialog.Builder(activity)
                .setTitle(getGiftUiInfo().getGiftTitle())
                .setView(input)
                .setPositiveButton("领取", (dialog, which) ->
                        checkGiftCode(uid, input.getText().toString(), listener))
                .setNegativeButton("关闭", (dialog, which) -> listener.onFailed(CODE_REFUSED, "已关闭"))
                .create();
        giftDialog.show();
    }

    public static void checkGiftCode(String uid, String code, HykbV2AuxGiftListener listener) {
        String giftName = StandInData.get().optJSONObject("giftCodes").optString(code, null);
        if (giftName == null || !USED_GIFT_CODES.add(code)) {
            listener.onFailed(CODE_REFUSED, giftName == null ? "礼包码无效" : "礼包码已使用");
        } else {
            listener.onSucceed(giftName);
        }
    }

    public static void closeGiftUI() {
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
    }

    public static HykbGiftUiInfo getGiftUiInfo() {
        return new HykbGiftUiInfo(StandInData.get().optJSONObject("giftUi"));
    }

    public static void joinQQGroup() {
        Log.i(TAG, "joinQQGroup");
    }

    public static void openPageDetail(int biz) {
        Log.i(TAG, "openPageDetail " + biz);
    }

    public static void openBizDialog(Activity activity, int biz) {
        Log.i(TAG, "openBizDialog " + biz);
    }

    public static void openCommentDialog(Activity activity) {
        Log.i(TAG, "openCommentDialog");
    }
}
