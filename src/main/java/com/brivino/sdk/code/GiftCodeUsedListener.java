package com.brivino.sdk.code;

import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.http.listener.SimpleHttpRequestListener;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class GiftCodeUsedListener extends SimpleHttpRequestListener {
    public final OnRequestListener listener;

    public GiftCodeUsedListener(GiftUsedResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String response) {
        // A malformed body is reported as 110003 with an empty message, as for activation codes.
        try {
            if (listener != null) {
                GiftCodeBean bean = new GiftCodeBean();
                JSONObject json = new JSONObject(response);
                bean.parse(json);
                // The gift name travels in GiftNameHolder.giftName. It is left untouched when data is
                // absent.
                GiftNameHolder holder = new GiftNameHolder();
                JSONObject data = json.optJSONObject("data");
                // failure responses may carry no data
                if (data != null) {
                    holder.giftName = data.optString("giftbagName");
                }
                bean.setData(holder);
                // The bean is passed on regardless of its code; GiftUsedResultListener checks for
                // 1000.
                listener.loadSuccess(bean);
            }
        } catch (JSONException e) {
            listener.loadFailure(CommonConstant.GTS_CODE_HTTP_OK_JSON, "");
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.loadFailure(errorCode, errorMsg);
        }
    }
}
