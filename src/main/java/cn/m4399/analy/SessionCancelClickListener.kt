package cn.m4399.analy

import android.view.View

/**
 * Cancel crash report task.
 */
class SessionCancelClickListener(private val holder: DebugModeDialog) : View.OnClickListener {
    /**
     * Does nothing without a config. The crash is cleared before sessionId is nulled, because
     * clearCrash needs the id.
     */
    override fun onClick(v: View?) {
        val dialog = holder
        val config = dialog.config ?: return

        // Cancel send crash in session.
        Globals.getExecutor().crashStore.clearCrash(config.sessionId)

        dialog.cancel()

        config.sessionId = null
    }

}
