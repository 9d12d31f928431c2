/*
 * Loads the activation and gift prompt settings from the platform init data and sends the three
 * code requests as GET calls to the configured host, each with game id, device and, for the use
 * calls, the code. Responses are parsed into SimpleBean or GiftCodeBean for the OnRequestListener,
 * and a body that is not JSON becomes loadFailure with 110003 and an empty message. The device
 * check result is cached in preferences and replayed when that request fails, and a successful
 * activation use rewrites the cache so later offline checks see the device as active.
 */
package com.brivino.sdk.code.mvp.model;

import android.text.TextUtils;

import com.brivino.sdk.code.bean.CodeInfo;
import com.brivino.sdk.code.bean.GiftCodeBean;
import com.brivino.sdk.code.bean.GiftCodeData;
import com.brivino.sdk.code.constant.CodeConstant;
import com.brivino.sdk.code.mvp.contract.ICodeContract;
import com.brivino.sdk.core.GlobalManager;
import com.brivino.sdk.core.InitManager;
import com.brivino.sdk.core.bean.SimpleBean;
import com.brivino.sdk.core.http.listener.SimpleHttpRequestListener;
import com.brivino.sdk.core.http.loader.HttpLoader;
import com.brivino.sdk.core.http.loader.IHttpLoader;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;
import com.brivino.sdk.core.mvp.model.AbstractModel;
import com.brivino.sdk.core.mvp.model.CommonApiHelper;
import com.brivino.sdk.core.util.PreferencesUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeModel extends AbstractModel<ICodeContract.Presenter> implements ICodeContract.Model {

    /**
     * Created once and returned by reference, so load fills the same instances that earlier
     * callers of getActivation or getGift already hold.
     */
    CodeInfo activationCodeData = new CodeInfo();
    CodeInfo giftCodeData = new CodeInfo();
    private IHttpLoader httpLoader;

    public CodeModel(ICodeContract.Presenter presenter) {
        super(presenter);
        httpLoader = new HttpLoader(GlobalManager.getInstance().getApiConfig().apiGtsHost());
    }

    @Override
    public CodeInfo getActivation() {
        return activationCodeData;
    }

    @Override
    public CodeInfo getGift() {
        return giftCodeData;
    }

    @Override
    public void load() {
        try {
            // If init data, its platform entry or either config key is missing, the exception is
            // printed and any CodeInfo not yet reached keeps its old values; activation is parsed
            // first, so a missing giftCodeConfig still leaves activation filled.
            JSONObject dataJson = InitManager.getInstance().getInitData().platform.dataJson;
            activationCodeData.parse(dataJson.getJSONObject("activationCodeConfig"));
            giftCodeData.parse(dataJson.getJSONObject("giftCodeConfig"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkDevice(String device, final OnRequestListener<SimpleBean> listener) {
        Map<String, Object> param = CodeApiHelper.commonParam();
        param.put("device", device);
        httpLoader.requestGet(CodeApiHelper.checkDevice(), param
                , CommonApiHelper.getCommonHeader()
                , new SimpleHttpRequestListener() {
                    @Override
                    public void onResult(String result) {
                        // The raw body is cached before parsing, so even a response that is not
                        // JSON replaces the cache.
                        PreferencesUtils.saveOfflineActivationCodeCheck(result);
                        doCheckDeviceSuccess(result, listener);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Fall back to the last cached check result when the request fails
                        String offlineActivationCodeCheck = PreferencesUtils.getOfflineActivationCodeCheck();
                        // With nothing cached the error reaches the listener unchanged; otherwise
                        // the listener gets loadSuccess built from the cached body, with nothing
                        // to mark it as stale.
                        if (TextUtils.isEmpty(offlineActivationCodeCheck)) {
                            if (listener != null) {
                                listener.loadFailure(code, message);
                            }
                        } else {
                            doCheckDeviceSuccess(offlineActivationCodeCheck, listener);
                        }
                    }
                });
    }

    /**
     * Shared by the live and cached paths; with a null listener nothing is parsed.
     */
    private void doCheckDeviceSuccess(String result, OnRequestListener<SimpleBean> listener) {
        if (listener != null) {
            SimpleBean bean = new SimpleBean();
            try {
                JSONObject jsonObject = new JSONObject(result);
                bean.parse(jsonObject);
                listener.loadSuccess(bean);
            } catch (JSONException e) {
                listener.loadFailure(110003, "");
            }
        }
    }

    @Override
    public void useActivationCode(String device, String code, final OnRequestListener<SimpleBean> listener) {
        Map<String, Object> param = CodeApiHelper.commonParam();
        param.put("device", device);
        param.put("code", code);
        httpLoader.requestGet(CodeApiHelper.useActivationCode(), param, CommonApiHelper.getCommonHeader(), new SimpleHttpRequestListener() {
            @Override
            public void onResult(String result) {

                if (listener != null) {
                    SimpleBean bean = new SimpleBean();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        bean.parse(jsonObject);
                        // After a response code of 1000, a cached check whose code was
                        // GTS_CODE_DEVICE_NOT_ACTIVE is saved again with
                        // GTS_CODE_HTTP_CHECK_DEVICE_ACTIVE and its other fields kept; with no
                        // cache nothing is written, and the listener still gets every parsed
                        // response.
                        if (bean.getCode() == 1000) {
                            // Mark the cached device check as activated
                            String oldActivation = PreferencesUtils.getOfflineActivationCodeCheck();
                            if(!TextUtils.isEmpty(oldActivation)){
                                // A cached body that is not JSON throws here, so the listener gets
                                // loadFailure 110003 instead of loadSuccess.
                                JSONObject js = new JSONObject(oldActivation);
                                js.put("code",CodeConstant.GTS_CODE_HTTP_CHECK_DEVICE_ACTIVE);
                                PreferencesUtils.saveOfflineActivationCodeCheck(js.toString());
                            }
                        }
                        listener.loadSuccess(bean);
                    } catch (JSONException e) {
                        listener.loadFailure(110003, "");
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    // Unlike checkDevice, errors here have no cached fallback.
                    listener.loadFailure(code, message);
                }
            }
        });

    }

    @Override
    public void useGiftCode(String device, String code, final OnRequestListener<GiftCodeBean> listener) {
        Map<String, Object> param = CodeApiHelper.commonParam();
        param.put("device", device);
        param.put("code", code);
        httpLoader.requestGet(CodeApiHelper.useGiftCode(), param, CommonApiHelper.getCommonHeader(), new SimpleHttpRequestListener() {
            @Override
            public void onResult(String result) {
                try {
                    if (listener != null) {
                        GiftCodeBean bean = new GiftCodeBean();
                        JSONObject object = new JSONObject(result);
                        // The envelope fields come from bean.parse, and the payload is set
                        // separately; when the response has no data object, the GiftCodeData is
                        // still attached but its giftName stays null.
                        bean.parse(object);
                        GiftCodeData giftCodeData = new GiftCodeData();
                        // failure responses may carry no data
                        if (object.optJSONObject("data") != null) {
                            giftCodeData.parse(object.optJSONObject("data"));
                        }
                        bean.setData(giftCodeData);
                        listener.loadSuccess(bean);
                    }
                } catch (JSONException e) {
                    listener.loadFailure(110003, "");
                }

            }

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.loadFailure(code, message);
                }
            }
        });
    }


}
