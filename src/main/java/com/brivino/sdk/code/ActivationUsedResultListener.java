/*
 * Turns the SimpleBean from ActivationUsedListener into a CodeActivationCallback outcome. Code
 * 1000 calls onSucceed, any other code calls onFailed with the bean's code and message, and
 * transport failures pass straight through to onFailed.
 */
package com.brivino.sdk.code;

import com.brivino.sdk.core.bean.SimpleBean;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;

public final class ActivationUsedResultListener implements OnRequestListener {
    public final CodeActivationCallback listener;

    public ActivationUsedResultListener(ActivationResultListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void loadSuccess(Object data) {
        // The cast holds because ActivationUsedListener always delivers a SimpleBean.
        SimpleBean baseBean = (SimpleBean) data;
        if (baseBean.getCode() == 1000) {
            // succeed
            if (listener != null) {
                listener.onSucceed();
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
