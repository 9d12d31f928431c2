/*
 * Callback for saveArchive: success delivers the saveId from the server reply.
 */
package com.talmevik.fenrirex.listener

interface SaveCloudArchivesListener {
    fun onSuccess(saveId: String)

    fun onFailed(code: Int, message: String)
}
