/*
 * Process-wide registry keyed by class name. addService replaces any earlier instance of the same
 * class, and getService returns it by unchecked cast, or null when absent.
 */
package com.talmevik.fenrirex.manage

object CloudGameManageService {
    private val services: MutableMap<String, Any> = HashMap(5)

    /**
     * 注册服务
     */
    fun <T : Any> addService(clazz: Class<T>, service: T) {
        services[clazz.name] = service
    }

    /**
     * 获取服务
     *
     * @param <T> clazz的范型
     * @param clazz clazz对象
     * @return 返回clazz的实例，若找不到返回 null
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? {
        val key = clazz.name
        return if (services.containsKey(key)) services[key] as T? else null
    }
}
