/*
 * Public entry point. initAppIdAndKey registers and configures a fresh CloudGameDataService, and
 * each archive call checks initialization before delegating to it. If the service is missing or
 * lacks appId, appKey or application, the listener gets onFailed with code -1 and a message asking
 * for init first. This happens synchronously, and no request is sent.
 */
package com.talmevik.fenrirex.manage

import android.app.Application

import com.talmevik.fenrirex.bean.FenriRexData
import com.talmevik.fenrirex.listener.ReadCloudArchivesListener
import com.talmevik.fenrirex.listener.RemoveCloudArchivesListener
import com.talmevik.fenrirex.listener.SaveCloudArchivesListener

object FenriRexManager {

    /**
     * 初始化 AppId 和 AppKey
     * @param appId String 应用程序ID
     * @param appKey String 应用程序密钥
     */
    fun initAppIdAndKey(application: Application, appId: String, appKey: String) {
        // Each init registers a new instance, replacing the earlier one and its stored credentials
        // in the registry.
        CloudGameManageService.addService(CloudGameDataService::class.java, CloudGameDataService())
        getCloudGameDataService()?.initAppIdAndKey(application, appId, appKey)
    }

    private fun getCloudGameDataService(): CloudGameDataService? {
        return CloudGameManageService.getService(CloudGameDataService::class.java)
    }

    private fun isNotInit(): Boolean {
        // If no service is registered, the manager counts as not initialized.
        return getCloudGameDataService()?.isNotInit() ?: true
    }

    /**
     * 读取存档
     */
    fun readArchive(
        fenriRexData: FenriRexData,
        listener: ReadCloudArchivesListener
    ) {
        if (isNotInit()) {
            listener.onFailed(-1, "请先初始化appId和appKey")
            return
        }
        getCloudGameDataService()?.readArchive(fenriRexData, listener)
    }

    /**
     * 移除存档
     */
    fun removeArchive(
        fenriRexData: FenriRexData,
        listener: RemoveCloudArchivesListener
    ) {
        if (isNotInit()) {
            listener.onFailed(-1, "请先初始化appId和appKey")
            return
        }
        getCloudGameDataService()?.removeArchive(fenriRexData, listener)
    }

    /**
     * 保存存档
     */
    fun saveArchive(
        fenriRexData: FenriRexData,
        listener: SaveCloudArchivesListener
    ) {
        if (isNotInit()) {
            listener.onFailed(-1, "请先初始化appId和appKey")
            return
        }
        getCloudGameDataService()?.saveArchive(fenriRexData, listener)
    }
}
