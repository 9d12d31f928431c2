/*
 * Final step of the switch check: turns the parsed SimpleBean into a boolean for the
 * CodeCheckCallback, and drops successful results once the presenter's view is finishing.
 */
package com.brivino.sdk.code;

import com.brivino.sdk.core.bean.SimpleBean;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;

public final class SwitchResultListener implements OnRequestListener {
    public final CodePresenter presenter;
    public final CodeCheckCallback callback;

    public SwitchResultListener(CodePresenter presenter, CodeCheckCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void loadSuccess(Object data) {
        SimpleBean result = (SimpleBean) data;
        // Only the success path checks whether the view is finishing; loadFailure still calls the
        // callback.
        if (((CodeViewContract) CodePresenter.viewOf(presenter)).isFinishing()) {
            // view is finishing
            return;
        }
        if (callback != null) {
            // Only code 113 counts as enabled; any other code, including 1000, reports false.
            callback.onSwitchResult(result.getCode() == 113);
        }
    }

    @Override
    public void loadFailure(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onFailed(errorCode, errorMsg);
        }
    }
}
