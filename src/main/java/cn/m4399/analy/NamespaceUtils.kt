package cn.m4399.analy

/**
 * The namespace tool for storage.
 */
internal abstract class NamespaceUtils {
    companion object {
        val isNamespaceEmpty: Boolean
            get() = AppContext.getNamespace().isEmpty()

        /**
         * The name "events" with the namespace "ns" gives "events:ns". An empty namespace leaves
         * "events".
         */
        fun appendNamespace(name: String) = "$name${if (isNamespaceEmpty) "" else ":"}" +
                AppContext.getNamespace()
    }
}
