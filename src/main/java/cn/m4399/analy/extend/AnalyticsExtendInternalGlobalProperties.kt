/*
 * Only an interface: an extension sets named properties of six value types, registers a getter for
 * a name through late, or removes a name.
 */
package cn.m4399.analy.extend

/**
 * 内部公共属性：扩展写入的属性合并到之后的每个事件
 */
interface AnalyticsExtendInternalGlobalProperties {
    fun put(name: String, value: Double)
    fun put(name: String, value: Float)
    fun put(name: String, value: Int)
    fun put(name: String, value: Long)
    fun put(name: String, value: String)
    fun put(name: String, value: Boolean)
    fun late(name: String, onSubmission: Boolean, getter: AnalyticsExtendPropertyGetter<*>)
    fun remove(name: String)
}
