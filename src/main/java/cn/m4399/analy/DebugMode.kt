/*
 * Offers debug mode to the user. DebugActivityCallbacks shows a DebugModeDialog with a fresh
 * random session id in the first suitable activity. The dialog's buttons either cancel it or
 * enable the session. DebugSessionClient posts the session to the server together with the media
 * id and distinct id. Each dialog gets a new random UUID, so every offer creates a different
 * session.
 */
package cn.m4399.analy

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import java.net.URL
import java.util.UUID

/** The debug session a dialog offers to enable. */
class DebugModeConfig(@JvmField var sessionId: String?)

class DebugCancelListener(private val dialog: DebugModeDialog) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.cancel()
}

/** Offers debug mode once per process, in the first activity that resumes (of the dialog context class, if one is set). */
class DebugActivityCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Nothing here resets this flag, so once the dialog has been shown no later resume shows it
     * again.
     */
    private var shown = false

    override fun onActivityResumed(activity: Activity) {
        // When dialogContextClass is null, the safe call gives null, which is not false, so any
        // activity qualifies.
        if (shown || AppContext.dialogContextClass?.isInstance(activity) == false) return
        shown = true
        // The session id is a random UUID string created when the dialog is built.
        DebugModeDialog(activity).apply { config = DebugModeConfig(UUID.randomUUID().toString()) }.show()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}

/** Registers a debug session for this device with the SDK server; code 1 means enabled. */
class DebugSessionClient : AnalyticsHttpClient() {
    fun register(session: String, callback: ConfigCallback<Boolean>) {
        val body = JsonSerializable {
            JsonObjectModel().apply {
                put("media_id", AppContext.mediaId)
                put("session", session)
                put("\$distinct_id", AnalyticsCore.basicInfo.userInfo.distinctId)
            }
        }
        // A null response or any code other than 1 is reported as false. Any error is passed to
        // the callback unchanged.
        post(URL(ServerEnvironment.RELEASE.sdk() + "/cg/sdk/debugSession"), body, { ApiResponse() }) { error, response ->
            callback.onCallback(error, response?.code == 1)
        }
    }
}
