/*
 * Caller-filled request object for the archive calls. Read and remove send saveId, uid, roleId and
 * state; save sends the custom, naming, description, state and local file fields. coverUrl,
 * fileUrl, fileSize, updateTime, createTime and name have empty setters, so any assignment is
 * dropped and they always read as empty strings.
 */
package com.talmevik.fenrirex.bean

class FenriRexData {
    var uid: String = ""
    var roleId: String = ""
    var saveId: String = ""
    /** 自定义数据 */
    var customData: String = ""
    /** 自定义名称 */
    var customName: String = ""
    /** 自定义命名空间 */
    var namespace: String = ""

    /** 本地文件名 */
    var fileLocalName: String = ""

    /** 存档格式 */
    var fileFormat: String = ""

    /** 存档描述 */
    var description: String = ""

    /** 本地存档文件路径 */
    var archiveFile: String = ""

    /** 本地封面文件名 */
    var coverLocalName: String = ""

    /** 本地封面文件路径 */
    var coverFile: String = ""
    /** 封面文件路径 */
    var coverUrl: String = ""
        set(value) {}

    /** 文件路径 */
    var fileUrl: String = ""
        set(value) {}

    var state: String = ""

    /** 文件大小 */
    var fileSize: String = ""
        set(value) {}

    /** 设置的值不会保存 */
    var updateTime: String = ""
        set(value) {}

    /** 设置的值不会保存 */
    var createTime: String = ""
        set(value) {}

    /** 设置的值不会保存 */
    var name: String = ""
        set(value) {}
}
