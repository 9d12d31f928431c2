/*
 * Defines the code feature's MVP layers. The presenter exposes the activation and gift CodeInfo,
 * load, and three server calls that report through feature listeners, while the model mirrors them
 * with OnRequestListener callbacks carrying SimpleBean or GiftCodeBean. The View role adds nothing
 * to IBaseView.
 */
package com.brivino.sdk.code.mvp.contract;

import com.brivino.sdk.code.bean.CodeInfo;
import com.brivino.sdk.code.bean.GiftCodeBean;
import com.brivino.sdk.code.listener.GtsActivationCodeListener;
import com.brivino.sdk.code.listener.DeviceListener;
import com.brivino.sdk.code.listener.GtsGiftCodeListener;
import com.brivino.sdk.core.bean.SimpleBean;
import com.brivino.sdk.core.mvp.interfaces.IBaseModel;
import com.brivino.sdk.core.mvp.interfaces.IBasePresenter;
import com.brivino.sdk.core.mvp.interfaces.IBaseView;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;

public interface ICodeContract {
    interface View extends IBaseView {

    }

    interface Presenter extends IBasePresenter {

        CodeInfo getActivation();

        CodeInfo getGift();

        void load();

        void checkDevice(String activationCode, DeviceListener listener);

        void useActivationCode(String activationCode, String code, GtsActivationCodeListener listener);

        void useGiftCode(String device, String code, GtsGiftCodeListener listener);
    }

    interface Model extends IBaseModel {

        CodeInfo getActivation();

        CodeInfo getGift();

        /**
         * In CodeModel, getActivation and getGift return empty CodeInfo objects until load has
         * parsed the init data.
         */
        void load();

        void checkDevice(String activationCode, OnRequestListener<SimpleBean> listener);

        void useActivationCode(String activationCode, String code, OnRequestListener<SimpleBean> listener);

        void useGiftCode(String device, String code, OnRequestListener<GiftCodeBean> listener);
    }
}
