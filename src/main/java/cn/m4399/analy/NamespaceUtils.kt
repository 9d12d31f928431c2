/*
 * Appends the app namespace to storage names after a colon: "db" with "ns" gives "db:ns". An empty
 * namespace leaves the name unchanged.
 */
package cn.m4399.analy

/**
 * The namespace tool for storage.
 */
abstract class NamespaceUtils {
    companion object {
        val isNamespaceEmpty: Boolean
            get() = AppContext.namespace.isEmpty()

        fun appendNamespace(name: String) = "$name${if (isNamespaceEmpty) "" else ":"}" +
                AppContext.namespace
    }
}
