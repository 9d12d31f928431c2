/*
 * Holds the activation and gift display settings that CodePresenter fills, plus the HTTP loader
 * that all code requests go through. The static helper turns a response string into a SimpleBean
 * for a listener.
 */
package com.brivino.sdk.code;

import com.brivino.sdk.core.GlobalManager;
import com.brivino.sdk.core.bean.SimpleBean;
import com.brivino.sdk.core.http.loader.HttpLoader;
import com.brivino.sdk.core.mvp.interfaces.OnRequestListener;
import com.brivino.sdk.core.mvp.model.AbstractModel;

import org.json.JSONException;
import org.json.JSONObject;

public final class CodeModel extends AbstractModel implements CodeModelContract {

    public final CodeInfo activationConfig = new CodeInfo();

    public final CodeInfo giftConfig = new CodeInfo();

    public final HttpLoader loader;


    public CodeModel(CodePresenterContract presenter) {
        super(presenter);
        // The loader's host is read once, at construction, from the global API config.
        loader = new HttpLoader(GlobalManager.getInstance().getApiConfig().apiGtsHost());
    }

    /**
     * A null listener skips parsing entirely; malformed JSON gives loadFailure with 110003 and an
     * empty message.
     */
    public static void notifyOfflineResult(CodeModel model, String response, OnRequestListener listener) {
        if (listener != null) {
            SimpleBean result = new SimpleBean();
            try {
                result.parse(new JSONObject(response));
                listener.loadSuccess(result);
            } catch (JSONException e) {
                listener.loadFailure(110003, "");
            }
        }
    }
}
