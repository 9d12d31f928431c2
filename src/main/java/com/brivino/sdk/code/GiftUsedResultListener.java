/*
 * Maps the GiftCodeBean from GiftCodeUsedListener onto a GiftCodeCallback. A business code equal
 * to CommonConstant.GTS_CODE_HTTP_OK_BIZ yields onSucceed with the gift name, and any other code
 * yields onFailed with the bean's code and message.
 */
package com.brivino.sdk.code;

import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;

public final class GiftUsedResultListener implements OnRequestListener {
    public final GiftCodeCallback listener;

    public GiftUsedResultListener(GiftCodeResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadSuccess(Object data) {
        GiftCodeBean baseBean = (GiftCodeBean) data;
        if (baseBean.getCode() == CommonConstant.GTS_CODE_HTTP_OK_BIZ) {
            // succeed
            if (listener != null) {
                // GiftCodeUsedListener set this holder; its giftName field carries the gift name.
                GiftNameHolder holder = (GiftNameHolder) baseBean.getData();
                // If the response had no data object, giftName was never assigned, so the holder's
                // initial value is passed on.
                listener.onSucceed(holder.giftName);
            }
        } else {
            if (listener != null) {
                listener.onFailed(baseBean.getCode(), baseBean.getMsg());
            }
        }
    }

    @Override
    public void loadFailure(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onFailed(errorCode, errorMsg);
        }
    }
}
