/*
 * Turns on debug-mode activity tracking and reports the outcome of debug session registration.
 * init registers DebugActivityCallbacks with the Application only when AppContext.isDebug is set.
 * registerSession hands a session to DebugSessionClient, whose callback routes to showDebugResult.
 */
package cn.m4399.analy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.Toast
import cn.m4399.analy.api.MobileAnalytics

class DebugModeManager : SdkInitializer {

    private val lifecycleCallbacks = DebugActivityCallbacks()
    private val sessionClient = DebugSessionClient()

    override fun preInit(context: Context) {
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        if (AppContext.isDebug && lifecycleCallbacks != null) {
            // AppContext.appContext holds the application context. If it is neither an Activity
            // nor an Application, no callbacks are registered.
            AppContext.appContext.run {
                (if (this is Activity) {
                    application
                } else if (this is Application) {
                    this
                } else null)?.let {
                    it.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                }
            }
        }
    }

    fun registerSession(session: String) {
        sessionClient.register(session) { error: Exception?, success: Boolean? ->
            showDebugResult(
                error, success
            )
        }
    }

    companion object {
        @JvmStatic
        fun showDebugResult(error: Exception?, enabled: Boolean?) {
            // The error is logged only in debug builds, but a toast is shown either way.
            if (error != null) {
                if (AppContext.isDebug) {
                    Logger.log(error)
                }
            }
            // Only an explicit true shows success. Both false and null show the failure toast.
            if (enabled == true) {
                Toast.makeText(
                    AppContext.appContext, String.format(
                        "%s",
                        "debug mode enable succeed"
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    AppContext.appContext, String.format(
                        "%s",
                        "debug mode enable failed"
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
