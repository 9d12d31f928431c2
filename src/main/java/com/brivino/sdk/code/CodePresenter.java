/*
 * Fills the model's two CodeInfo objects from the init data and sends three GET requests through
 * the model's loader, each carrying the game id, the device and the common headers. Each reply
 * passes along a chain: an HTTP listener parses the body, a result listener checks the business
 * code, and the caller's callback gets the outcome. Every method casts the model field to
 * CodeModel, so it relies on initModel having created it.
 */
package com.brivino.sdk.code;

import com.brivino.sdk.core.GtsCore;
import com.brivino.sdk.core.InitManager;
import com.brivino.sdk.core.mvp.interfaces.IBaseModel;
import com.brivino.sdk.core.mvp.interfaces.IBaseView;
import com.brivino.sdk.core.mvp.model.CommonApiHelper;
import com.brivino.sdk.core.mvp.presenter.AbstractPresenter;

import java.util.HashMap;

import org.json.JSONObject;

public final class CodePresenter extends AbstractPresenter implements CodePresenterContract {

    public CodePresenter(CodeViewContract view) {
        super(view);
    }

    @Override
    public IBaseModel initModel() {
        return new CodeModel(this);
    }

    /**
     * Static accessor that lets SwitchResultListener reach the view and skip callbacks once the
     * view is finishing.
     */
    public static IBaseView viewOf(CodePresenter presenter) {
        return presenter.view;
    }

    public void loadConfig() {
        CodeModel codeModel = (CodeModel) model;
        try {
            // A missing activation object reads as an empty one, so the gift config is still read;
            // a missing gift object makes getJSONObject throw, and the exception is only printed.
            JSONObject dataJson = InitManager.getInstance().getInitData().platform.dataJson;
            CodeInfo activationConfig = codeModel.activationConfig;
            // When the object is absent, the optString and optInt calls below yield empty strings
            // and zeros, so earlier activation values are overwritten with these defaults.
            JSONObject activationJson = dataJson.has("activationCodeConfig") ? dataJson.getJSONObject("activationCodeConfig") : new JSONObject();
            // Server keys map to fields as follows: popContent to title, btnState to linkType,
            // btnContent to amount, btnLink to webUrl, btnKb to appUrl, and state to status.
            activationConfig.title = activationJson.optString("popContent");
            activationConfig.linkType = activationJson.optInt("btnState");
            activationConfig.amount = activationJson.optString("btnContent");
            activationConfig.webUrl = activationJson.optString("btnLink");
            activationConfig.appUrl = activationJson.optString("btnKb");
            activationConfig.status = activationJson.optInt("state");
            CodeInfo giftConfig = codeModel.giftConfig;
            // The activation fields are written first, so a throw here leaves the activation
            // object updated and the gift object with its previous values.
            JSONObject giftJson = dataJson.getJSONObject("giftCodeConfig");
            giftConfig.title = giftJson.optString("popContent");
            giftConfig.linkType = giftJson.optInt("btnState");
            giftConfig.amount = giftJson.optString("btnContent");
            giftConfig.webUrl = giftJson.optString("btnLink");
            giftConfig.appUrl = giftJson.optString("btnKb");
            giftConfig.status = giftJson.optInt("state");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkActivationSwitch(String device, final CodeCheckCallback callback) {
        // ActivationSwitchListener caches or recalls the raw reply, CodeModel.notifyOfflineResult
        // parses it, and SwitchResultListener reports code 113 as enabled.
        SwitchResultListener resultListener = new SwitchResultListener(this, callback);
        CodeModel codeModel = (CodeModel) model;
        String gameId = GtsCore.options.getGameId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("device", device);
        codeModel.loader.requestGet("/platform/activationCode/switch", params, CommonApiHelper.getCommonHeader(), new ActivationSwitchListener(codeModel, resultListener));
    }

    public void markActivationCodeUsed(String device, String code, final ActivationResultListener listener) {
        ActivationUsedResultListener resultListener = new ActivationUsedResultListener(listener);
        CodeModel codeModel = (CodeModel) model;
        String gameId = GtsCore.options.getGameId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("device", device);
        params.put("code", code);
        // ActivationUsedListener parses the reply and, on code 1000, rewrites the cached switch
        // reply before ActivationUsedResultListener picks success or failure.
        codeModel.loader.requestGet("/platform/activationCode/used", params, CommonApiHelper.getCommonHeader(), new ActivationUsedListener(resultListener));
    }

    public void markGiftCodeUsed(String device, String code, GiftCodeResultListener listener) {
        GiftUsedResultListener resultListener = new GiftUsedResultListener(listener);
        CodeModel codeModel = (CodeModel) model;
        String gameId = GtsCore.options.getGameId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("device", device);
        params.put("code", code);
        // GiftCodeUsedListener puts the gift name into the bean, then GiftUsedResultListener
        // checks the business code.
        codeModel.loader.requestGet("/platform/giftCode/used", params, CommonApiHelper.getCommonHeader(), new GiftCodeUsedListener(resultListener));
    }

    /**
     * Returns the model's live object, refreshed from the current init data.
     */
    public CodeInfo getActivationConfig() {
        loadConfig();
        return ((CodeModel) model).activationConfig;
    }

    /**
     * Like getActivationConfig, this reruns loadConfig, so both objects are refreshed on every
     * call to either getter.
     */
    public CodeInfo getGiftConfig() {
        loadConfig();
        return ((CodeModel) model).giftConfig;
    }
}
