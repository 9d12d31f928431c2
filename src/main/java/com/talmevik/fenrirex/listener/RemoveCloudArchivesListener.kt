/*
 * Callback for removeArchive: plain success, or failure with code and message.
 */
package com.talmevik.fenrirex.listener

interface RemoveCloudArchivesListener {
    fun onSuccess()

    fun onFailed(code: Int, message: String)
}
