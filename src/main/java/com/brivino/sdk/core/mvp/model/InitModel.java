/*
 * Runs SDK start-up over HTTP: init first fetches an access token and, only when its code is
 * GTS_CODE_HTTP_OK_BIZ, requests the init info, while refreshToken fetches a token alone. Each
 * successful raw body is saved to preferences, and on a request error the last saved body is
 * parsed instead, so results can come from an earlier run. The two static parse methods turn a
 * body into a bean for the listener, and the token parser also stores the new token in
 * CommonApiHelper and preferences.
 */
package com.brivino.sdk.core.mvp.model;

import android.text.TextUtils;

import com.brivino.sdk.core.GlobalManager;
import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.R;
import com.brivino.sdk.core.bean.AccessTokenBean;
import com.brivino.sdk.core.bean.AccessTokenData;
import com.brivino.sdk.core.bean.BaseBean;
import com.brivino.sdk.core.bean.InitBean;
import com.brivino.sdk.core.bean.InitData;
import com.brivino.sdk.core.constant.CommonConstant;
import com.brivino.sdk.core.http.listener.OnHttpRequestListener;
import com.brivino.sdk.core.http.loader.HttpLoader;
import com.brivino.sdk.core.mvp.contract.IInitContract;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;
import com.brivino.sdk.core.util.LogUtils;
import com.brivino.sdk.core.util.PreferencesUtils;
import com.brivino.sdk.core.util.StringUtils;

import org.json.JSONObject;

public class InitModel extends AbstractModel<IInitContract.Presenter> implements IInitContract.Model {
    /**
     * Built when the model is constructed, from the host in GlobalManager's API config, so that
     * config must be ready by then.
     */
    public final HttpLoader httpLoader = new HttpLoader(GlobalManager.getInstance().getApiConfig().apiGtsHost());

    public InitModel(IInitContract.Presenter presenter) {
        super(presenter);
    }

    /**
     * 先获取 token，成功后再请求 init
     */
    @Override
    public void init(OnRequestListener<InitBean> listener) {
        // The init request is chained from the token result in getAccessTokenRequest, so it is
        // sent only after a token response with the OK code has been parsed.
        getAccessTokenRequest(listener);
    }

    /**
     * 刷新 Token
     */
    @Override
    public void refreshToken(OnRequestListener<AccessTokenBean> tokenListener) {
        httpLoader.requestGet(InitApiHelper.getAccessTokenPath(), InitApiHelper.getAccessTokenParam(), CommonApiHelper.getCommonHeader(), new OnHttpRequestListener() {
            @Override
            public void onResponseError(int errorCode, String message) {
                LogUtils.i(TAG, "access token onResponseError code:" + errorCode + ",msg:" + message);
                // With no saved body the network error goes to the listener; otherwise the saved
                // body is parsed and may yield loadSuccess.
                String response = PreferencesUtils.getOfflineAccessToken();
                LogUtils.i(TAG, "access token onResponseError offline response empty:" + StringUtils.isEmpty(response));
                if (StringUtils.isEmpty(response)) {
                    if (tokenListener != null) {
                        tokenListener.loadFailure(errorCode, message);
                    }
                } else {
                    parseAccessTokenResponse(InitModel.this, response, tokenListener);
                }
            }

            @Override
            public void onResponseSuccess(String response) {
                LogUtils.i(TAG, "access token onResponseSuccess");
                // The raw body is saved before parsing, whatever code it holds.
                PreferencesUtils.saveOfflineAccessToken(response);
                parseAccessTokenResponse(InitModel.this, response, tokenListener);
            }
        });
    }

    private void getAccessTokenRequest(final OnRequestListener<InitBean> listener) {
        // Adapts the token result: an OK code chains to initRequest, any other code fails with the
        // bean's own code and message, and transport or parse failures pass through unchanged. For
        // example, a body whose code is not OK and whose msg is "x" gives
        // listener.loadFailure(that code, "x"), and no init request is made.
        OnRequestListener<AccessTokenBean> tokenListener = new OnRequestListener<AccessTokenBean>() {
            @Override
            public void loadSuccess(AccessTokenBean bean) {
                // bean is never null here, because parseAccessTokenResponse only calls loadSuccess
                // with the bean it built.
                if (bean.getCode() == CommonConstant.GTS_CODE_HTTP_OK_BIZ) {
                    initRequest(listener);
                } else {
                    if (listener != null) {
                        listener.loadFailure(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void loadFailure(int code, String msg) {
                if (listener != null) {
                    listener.loadFailure(code, msg);
                }
            }
        };

        // Same request and offline fallback as refreshToken, with the results going to the adapter
        // above.
        httpLoader.requestGet(InitApiHelper.getAccessTokenPath(), InitApiHelper.getAccessTokenParam(), CommonApiHelper.getCommonHeader(), new OnHttpRequestListener() {
            @Override
            public void onResponseError(int errorCode, String message) {
                LogUtils.i(TAG, "access token onResponseError code:" + errorCode + ",msg:" + message);
                String response = PreferencesUtils.getOfflineAccessToken();
                LogUtils.i(TAG, "access token onResponseError offline response empty:" + StringUtils.isEmpty(response));
                if (StringUtils.isEmpty(response)) {
                    if (tokenListener != null) {
                        tokenListener.loadFailure(errorCode, message);
                    }
                } else {
                    parseAccessTokenResponse(InitModel.this, response, tokenListener);
                }
            }

            @Override
            public void onResponseSuccess(String response) {
                LogUtils.i(TAG, "access token onResponseSuccess");
                PreferencesUtils.saveOfflineAccessToken(response);
                parseAccessTokenResponse(InitModel.this, response, tokenListener);
            }
        });
    }

    private void initRequest(final OnRequestListener<InitBean> listener) {
        // getCommonHeader is called here, after the token parse has called setAccessToken, so
        // these headers carry the new token.
        httpLoader.requestGet(InitApiHelper.initPath(), InitApiHelper.getInitParam(), CommonApiHelper.getCommonHeader(), new OnHttpRequestListener() {
            @Override
            public void onResponseError(int errorCode, String message) {
                LogUtils.i(TAG, "init onResponseError code:" + errorCode + ",msg:" + message);
                // Falls back to the saved init body in the same way as the token request.
                String response = PreferencesUtils.getOfflineInit();
                LogUtils.i(TAG, "init onResponseError response:" + response);
                if (StringUtils.isEmpty(response)) {
                    if (listener != null) {
                        listener.loadFailure(errorCode, message);
                    }
                } else {
                    parseInitResponse(InitModel.this, response, listener);
                }
            }

            @Override
            public void onResponseSuccess(String response) {
                LogUtils.i(TAG, "init onResponseSuccess response:" + response);
                PreferencesUtils.saveOfflineInit(response);
                parseInitResponse(InitModel.this, response, listener);
            }
        });
    }

    /**
     * 解析 response 结果
     *
     * @param model    {@link InitModel}
     * @param response 返回的结果
     */
    public static void parseInitResponse(InitModel model, String response, OnRequestListener<InitBean> listener) {
        // An empty body fails with GTS_CODE_HTTP_OK_JSON and the localized server error text;
        // reading that text needs GtsCore.options.
        if (TextUtils.isEmpty(response)) {
            if (listener != null) {
                listener.loadFailure(CommonConstant.GTS_CODE_HTTP_OK_JSON, GtsCore.options.getContext().getString(R.string.gts_core_server_exception));
            }
        } else {
            try {
                // Malformed JSON throws here and is reported through the catch below.
                JSONObject json = new JSONObject(response);
                BaseBean<InitData> baseBean = new InitBean();
                // optInt yields 0 and optString an empty string when a key is missing.
                baseBean.setCode(json.optInt("code"));
                baseBean.setMsg(json.optString("msg"));

                // data is always attached but is filled only for the OK code, so a non-OK body
                // still reaches loadSuccess with an empty InitData, and the listener must check
                // the code.
                InitData data = new InitData();
                baseBean.setData(data);
                JSONObject jsonData = json.optJSONObject("data");
                if (baseBean.getCode() == CommonConstant.GTS_CODE_HTTP_OK_BIZ) {
                    data.parse(jsonData);
                }

                if (listener != null) {
                    // The cast holds because baseBean was created as an InitBean.
                    listener.loadSuccess((InitBean) baseBean);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.loadFailure(CommonConstant.GTS_CODE_HTTP_OK_JSON, e.getMessage());
                }
            }
        }
    }

    /**
     * Parses a token body like parseInitResponse, with the same handling of empty, malformed and
     * non-OK bodies.
     */
    public static void parseAccessTokenResponse(InitModel model, String response, OnRequestListener<AccessTokenBean> listener) {
        if (TextUtils.isEmpty(response)) {
            if (listener != null) {
                listener.loadFailure(CommonConstant.GTS_CODE_HTTP_OK_JSON, GtsCore.options.getContext().getString(R.string.gts_core_server_exception));
            }
        } else {
            try {
                JSONObject json = new JSONObject(response);
                BaseBean<AccessTokenData> baseBean = new AccessTokenBean();
                baseBean.setCode(json.optInt("code"));
                baseBean.setMsg(json.optString("msg"));

                AccessTokenData data = new AccessTokenData();
                baseBean.setData(data);
                JSONObject jsonData = json.optJSONObject("data");
                if (baseBean.getCode() == CommonConstant.GTS_CODE_HTTP_OK_BIZ) {
                    data.parse(jsonData);
                    // The token is cached and saved before the listener runs, so an init request
                    // started from that listener already sends it.
                    CommonApiHelper.setAccessToken(data.accessToken);
                    PreferencesUtils.saveAccessToken(data.accessToken);
                }

                if (listener != null) {
                    listener.loadSuccess((AccessTokenBean) baseBean);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.loadFailure(CommonConstant.GTS_CODE_HTTP_OK_JSON, e.getMessage());
                }
            }
        }
    }

}
