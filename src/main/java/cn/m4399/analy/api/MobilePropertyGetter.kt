/*
 * Narrows PropertyGetter's get so callers receive typed values T.
 */
package cn.m4399.analy.api

import cn.m4399.analy.PropertyGetter

interface MobilePropertyGetter<T> : PropertyGetter {

    override operator fun get(name: String): T
}
