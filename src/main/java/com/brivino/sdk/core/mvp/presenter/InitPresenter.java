/*
 * Turns InitModel results into view callbacks or page callbacks. init reports success only when
 * the reply's code equals GTS_CODE_HTTP_OK_BIZ, and sends both business failures and transport
 * failures to the same view failure callback. refreshToken stores the new token in the shared
 * CoreJs.accessToken, then calls back into the page's WebView with JavaScript built from the
 * function names the page supplied.
 */
package com.brivino.sdk.core.mvp.presenter;

import com.brivino.sdk.core.JsCallParams;
import com.brivino.sdk.core.TokenRefreshListener;
import com.brivino.sdk.core.bean.AccessTokenBean;
import com.brivino.sdk.core.bean.InitBean;
import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.js.CoreJs;
import com.brivino.sdk.core.mvp.contract.IInitContract;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;
import com.brivino.sdk.core.mvp.model.InitModel;

/**
 * 初始化 Presenter：请求结果交给 View（InitManager）
 */
public class InitPresenter extends AbstractPresenter<IInitContract.View, IInitContract.Model> implements IInitContract.Presenter {

    public InitPresenter(IInitContract.View view) {
        super(view);
    }

    @Override
    public IInitContract.Model initModel() {
        return new InitModel(this);
    }

    @Override
    public void init() {
        model.init(new OnRequestListener<InitBean>() {
            @Override
            public void loadSuccess(InitBean bean) {
                if (bean.getCode() == CommonConstant.GTS_CODE_HTTP_OK_BIZ) {
                    view.onInitSuccessListener(bean.getData());
                } else {
                    view.onInitFailureListener(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void loadFailure(int code, String msg) {
                view.onInitFailureListener(code, msg);
            }
        });
    }

    /**
     * 网页刷新 token：成功时以新 token 调用页面的成功函数，失败时以 code、msg 调用失败函数
     */
    @Override
    public void refreshToken(TokenRefreshListener tokenListener) {
        // The listener must be a JsCallParams; otherwise the cast throws ClassCastException before
        // any request is made.
        final JsCallParams call = (JsCallParams) tokenListener;
        model.refreshToken(new OnRequestListener<AccessTokenBean>() {
            @Override
            public void loadSuccess(AccessTokenBean bean) {
                if (bean.getCode() == CommonConstant.GTS_CODE_HTTP_OK_BIZ) {
                    // The static field is overwritten, so every later reader of CoreJs.accessToken
                    // sees the new token.
                    CoreJs.accessToken = bean.getData().accessToken;
                    call.js.webView.loadUrl("javascript:" + call.onSucceed + "('" + CoreJs.accessToken + "')");
                } else {
                    // A business code other than OK takes the same path as a transport failure, so
                    // the page's failure function is always called with a code and a message.
                    loadFailure(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void loadFailure(int code, String msg) {
                // Example: with onFailed named fail, code 401 and msg expired, the page loads
                // javascript:fail(401,'expired').
                call.js.webView.loadUrl("javascript:" + call.onFailed + "(" + code + ",'" + msg + "')");
            }
        });
    }
}
