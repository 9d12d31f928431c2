/*
 * Routes activation-code, gift-code and device-check requests from the view to a CodeModel and
 * turns the model's raw results into calls on the caller's listeners. The getters and load pass
 * straight through to the model, while each request method wraps the caller's listener in an
 * OnRequestListener that inspects the server code before reporting. Each callback checks the
 * caller's listener for null, so passing null runs the request and drops the outcome.
 */
package com.brivino.sdk.code.mvp.presenter;

import com.brivino.sdk.code.bean.CodeInfo;
import com.brivino.sdk.code.bean.GiftCodeBean;
import com.brivino.sdk.code.bean.GiftCodeData;
import com.brivino.sdk.code.listener.GtsActivationCodeListener;
import com.brivino.sdk.code.listener.DeviceListener;
import com.brivino.sdk.code.listener.GtsGiftCodeListener;
import com.brivino.sdk.code.mvp.contract.ICodeContract;
import com.brivino.sdk.code.mvp.model.CodeModel;
import com.brivino.sdk.core.bean.SimpleBean;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;
import com.brivino.sdk.core.mvp.presenter.AbstractPresenter;

public class CodePresenter extends AbstractPresenter<ICodeContract.View, ICodeContract.Model> implements ICodeContract.Presenter {

    public CodePresenter(ICodeContract.View view) {
        super(view);
    }

    /**
     * Creates the CodeModel that the other methods reach through the inherited model field, giving
     * it this presenter as its constructor argument.
     */
    @Override
    public ICodeContract.Model initModel() {
        return new CodeModel(this);
    }

    @Override
    public CodeInfo getActivation() {
        return model.getActivation();
    }

    @Override
    public CodeInfo getGift() {
        return model.getGift();
    }

    @Override
    public void load() {
        model.load();
    }

    @Override
    public void checkDevice(String sn, final DeviceListener listener) {
        // Only a successful request whose bean code is exactly 113 reports true; any other code,
        // for example 1000, still calls onSucceed but with false, so false is not an error.
        model.checkDevice(sn, new OnRequestListener<SimpleBean>() {
            @Override
            public void loadSuccess(final SimpleBean bean) {
                // A success arriving after the view has started finishing is dropped with no
                // listener call; the failure path below has no such check.
                if (view.isFinishing()) {
                    return;
                }
                if (null != listener) {
                    listener.onSucceed(bean.getCode() == 113);
                }
            }

            @Override
            public void loadFailure(int errorCode, String errorMsg) {
                if (null != listener) {
                    listener.onFailed(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void useActivationCode(String user, String code, final GtsActivationCodeListener listener) {
        model.useActivationCode(user, code, new OnRequestListener<SimpleBean>() {
            @Override
            public void loadSuccess(final SimpleBean bean) {
                // A delivered response counts as success only with code 1000; any other code goes
                // to onFailed with the server's own code and message, so callers get the same
                // onFailed for server rejections and transport errors.
                if (bean.getCode() == 1000) {
                    if (null != listener) {
                        listener.onSucceed();
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void loadFailure(int errorCode, String errorMsg) {
                if (null != listener) {
                    listener.onFailed(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void useGiftCode(String user, String code, final GtsGiftCodeListener listener) {
        model.useGiftCode(user, code, new OnRequestListener<GiftCodeBean>() {
            @Override
            public void loadSuccess(final GiftCodeBean bean) {
                // Same 1000 rule as activation codes; on success the data payload is cast to
                // GiftCodeData, so a success response must carry that payload type, and its
                // giftName is handed to the listener.
                if (bean.getCode() == 1000) {
                    if (null != listener) {
                        listener.onSucceed(((GiftCodeData) bean.getData()).giftName);
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void loadFailure(int errorCode, String errorMsg) {
                if (null != listener) {
                    listener.onFailed(errorCode, errorMsg);
                }
            }
        });
    }
}
