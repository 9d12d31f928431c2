/*
 * Ties the init flow together: the Presenter drives requests, the Model performs them and reports
 * through OnRequestListener, and the View receives the init outcome.
 */
package com.brivino.sdk.core.mvp.contract;

import com.brivino.sdk.core.TokenRefreshListener;
import com.brivino.sdk.core.bean.AccessTokenBean;
import com.brivino.sdk.core.bean.InitBean;
import com.brivino.sdk.core.bean.InitData;
import com.brivino.sdk.core.mvp.interfaces.IBaseModel;
import com.brivino.sdk.core.mvp.interfaces.IBasePresenter;
import com.brivino.sdk.core.mvp.interfaces.IBaseView;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;

/**
 * 启动初始化以及 token 相关
 *
 */
public interface IInitContract {

    /**
     * Model methods return nothing and deliver their results later through the listener passed in.
     */
    interface Model extends IBaseModel {
        /**
         * gts 初始化
         */
        void init(OnRequestListener<InitBean> listener);

        /**
         * 刷新 token
         */
        void refreshToken(OnRequestListener<AccessTokenBean> listener);
    }

    /**
     * Besides these callbacks, the view inherits isFinishing and showNetworkBadDialog from
     * IBaseView.
     */
    interface View extends IBaseView {

        /**
         * init 请求成功
         *
         * @param data {@link InitData}
         */
        void onInitSuccessListener(InitData data);

        /**
         * init 请求失败
         *
         * @param errorCode 错误码
         * @param message   错误信息
         */
        void onInitFailureListener(int errorCode, String message);

    }

    interface Presenter extends IBasePresenter {
        /**
         * init 初始化
         */
        void init();

        /**
         * A token refresh reports to a TokenRefreshListener rather than to an OnRequestListener.
         */
        void refreshToken(TokenRefreshListener tokenListener);
    }
}
