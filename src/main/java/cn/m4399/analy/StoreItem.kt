/*
 * Holds one stored record: an id, a data string and a flag.
 */
package cn.m4399.analy

data class StoreItem(var id: Long, val data: String, val flag: Int) {

    /**
     * A new item built from data alone gets id -1 and flag 0.
     */
    constructor(data: String) : this(-1L, data, 0)
}
