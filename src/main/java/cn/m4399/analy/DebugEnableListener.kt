/*
 * Click handler for the debug dialog's enable button. It registers the dialog's session with the
 * debug module and then closes the dialog.
 */
package cn.m4399.analy

import android.view.View

/**
 * Enables debug mode for the dialog's session.
 */
class DebugEnableListener(private val dialog: DebugModeDialog) : View.OnClickListener {
    /**
     * Does nothing without a config. The session is registered before sessionId is nulled.
     */
    override fun onClick(v: View?) {
        val config = dialog.config ?: return

        Globals.manager.debugModule.delegate.registerSession(config.sessionId ?: return)

        dialog.cancel()

        // Clearing sessionId means a later click finds no session and returns without registering
        // again.
        config.sessionId = null
    }

}
