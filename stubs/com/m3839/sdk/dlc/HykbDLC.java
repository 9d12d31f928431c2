/*
 * Stand-in for the channel SDK com.m3839.sdk (outside, not in the tree, not served):
 * DLC. The SKU list comes from hykb_data.json. A billing stand-in: nothing is owned, and every purchase or
 * exchange code is refused, unless a test's own call (setNextPaid) lets the next one succeed; what succeeded
 * is owned from then on.
 */
package com.m3839.sdk.dlc;

import android.app.Activity;

import com.m3839.sdk.StandInData;
import com.m3839.sdk.dlc.bean.HykbDLCInitData;
import com.m3839.sdk.dlc.bean.HykbDLCSkuInfo;
import com.m3839.sdk.dlc.bean.HykbDLCSkuStatusData;
import com.m3839.sdk.dlc.bean.HykbDLCSkuStatusInfo;
import com.m3839.sdk.dlc.listener.HykbDLCExchangeListener;
import com.m3839.sdk.dlc.listener.HykbDLCInitListener;
import com.m3839.sdk.dlc.listener.HykbDLCPurchaseListener;
import com.m3839.sdk.dlc.listener.HykbDLCQueryAllListener;
import com.m3839.sdk.dlc.listener.HykbDLCQueryListener;
import com.m3839.sdk.pay.bean.HykbPayInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HykbDLC {
    /** The code of a purchase or exchange that was refused. */
    public static final int CODE_REFUSED = -1;
    private static final Set<Integer> OWNED = new HashSet<>();
    private static boolean paidNext;

    private HykbDLC() {
    }

    public static void init(Activity activity, String gameId, String dlcKey, HykbDLCInitListener listener) {
        listener.onSucceed(new HykbDLCInitData(skus()));
    }

    public static void queryAll(Activity activity, HykbDLCQueryAllListener listener) {
        List<HykbDLCSkuStatusInfo> statuses = new ArrayList<>();
        for (HykbDLCSkuInfo sku : skus()) {
            statuses.add(new HykbDLCSkuStatusInfo(sku.getSkuId(), OWNED.contains(sku.getSkuId()) ? 1 : 0));
        }
        listener.onSucceed(new HykbDLCSkuStatusData(statuses));
    }

    public static void query(Activity activity, int skuId, HykbDLCQueryListener listener) {
        listener.onSucceed(OWNED.contains(skuId) ? 1 : 0);
    }

    public static void exchange(Activity activity, int skuId, String code, HykbDLCExchangeListener listener) {
        if (takePaid(skuId)) {
            listener.onSucceed(1);
        } else {
            listener.onFailed(CODE_REFUSED, "兑换码无效");
        }
    }

    public static void purchase(Activity activity, int skuId, String goodsName, HykbDLCPurchaseListener listener) {
        HykbPayInfo payInfo = new HykbPayInfo();
        payInfo.goodsName = goodsName;
        if (takePaid(skuId)) {
            listener.onSucceed(payInfo);
        } else {
            listener.onFailed(payInfo, CODE_REFUSED, "未支付");
        }
    }

    public static void releaseSDK() {
    }

    /** Stand-in only, for a test: the next purchase or exchange succeeds. */
    public static void setNextPaid() {
        paidNext = true;
    }

    private static boolean takePaid(int skuId) {
        boolean paid = paidNext;
        paidNext = false;
        if (paid) {
            OWNED.add(skuId);
        }
        return paid;
    }

    private static List<HykbDLCSkuInfo> skus() {
        JSONArray list = StandInData.get().optJSONArray("dlcSkus");
        List<HykbDLCSkuInfo> skus = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject sku = list.optJSONObject(i);
            skus.add(new HykbDLCSkuInfo(sku.optInt("skuId"), sku.optInt("price"), sku.optInt("linePrice")));
        }
        return skus;
    }
}
