/*
 * Exposes one shared FeedbackSdk whose init forwards the context and options to its own
 * WebSdkCore. The enum holder creates that instance once, the first time getInstance is called,
 * while the public constructor still allows separate instances, each with its own core.
 */
package app.sdk.core;

import app.sdk.core.web.WebSdkCore;
import app.sdk.core.web.WebSdkOptions;

import android.content.Context;

public class FeedbackSdk {
    private final WebSdkCore core;

    private enum FeedbackSdkHolder {
        INSTANCE;

        private FeedbackSdk sdk = new FeedbackSdk();

        public FeedbackSdk getInstance() {
            return sdk;
        }
    }

    public FeedbackSdk() {
        this.core = new WebSdkCore();
    }

    public static FeedbackSdk getInstance() {
        return FeedbackSdk.FeedbackSdkHolder.INSTANCE.getInstance();
    }

    public void init(Context context, WebSdkOptions options) {
        core.init(context, options);
    }
}
