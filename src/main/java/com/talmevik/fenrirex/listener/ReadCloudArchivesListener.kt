/*
 * Callback for readArchive: success delivers the save list as JSON text.
 */
package com.talmevik.fenrirex.listener

interface ReadCloudArchivesListener {
    fun onSuccess(fenriRexDataStr: String)

    fun onFailed(code: Int, message: String)
}
