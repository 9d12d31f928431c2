/*
 * Generic server reply: payload data, errCode (0 means success) and errMsg.
 */
package com.talmevik.fenrirex.bean

class BaseResponse<T> {
    val data: T? = null

    val errCode = 0

    val errMsg: String? = null
}
