/*
 * Gson-mapped record of one cloud save as the server returns it. SerializedName maps the
 * snake_case JSON keys to camelCase fields. Every field defaults to an empty string, sizes and
 * times included.
 */
package com.talmevik.fenrirex.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FenriRexBackData : Serializable {
    var uid: String = ""

    @SerializedName("role_id")
    var roleId: String = ""

    @SerializedName("save_id")
    var saveId: String = ""

    @SerializedName("custom_data")
    var customData: String = ""

    var namespace: String = ""

    var name: String = ""

    var description: String = ""

    var state: String = ""

    @SerializedName("file_url")
    var fileUrl: String = ""

    @SerializedName("file_size")
    var fileSize: String = ""

    @SerializedName("cover_url")
    var coverUrl: String = ""

    @SerializedName("update_time")
    var updateTime: String = ""

    @SerializedName("create_time")
    var createTime: String = ""
}
