package cn.m4399.analy

import cn.m4399.analy.extend.AnalyticsExtendKV

/**
 * Every key is passed through store.extendKey, so entries land in the shared default store under
 * the "extend.<id>." prefix. Each put and remove returns this, so calls can be chained.
 */
class ExtendKVEditor(private val store: ExtendKVStore,
                              private val kvEditor: EncryptedKvEditor)
    : AnalyticsExtendKV.Editor {

    /**
     * Starts a batch on the underlying shared editor, which commit or rollback ends.
     */
    override fun begin(): AnalyticsExtendKV.Editor {
        kvEditor.editor.begin()
        return this
    }

    override fun commit() = kvEditor.editor.commit()

    override fun putString(s: String, s1: String): AnalyticsExtendKV.Editor {
        kvEditor.putString(store.extendKey(s), s1)
        return this
    }

    override fun putInt(s: String, i: Int): AnalyticsExtendKV.Editor {
        kvEditor.putInt(store.extendKey(s), i)
        return this
    }

    override fun putLong(s: String, l: Long): AnalyticsExtendKV.Editor {
        kvEditor.putLong(store.extendKey(s), l)
        return this
    }

    override fun putBoolean(s: String, b: Boolean): AnalyticsExtendKV.Editor {
        kvEditor.putBoolean(store.extendKey(s), b)
        return this
    }

    override fun putFloat(s: String, v: Float): AnalyticsExtendKV.Editor {
        kvEditor.putFloat(store.extendKey(s), v)
        return this
    }

    override fun putDouble(s: String, v: Double): AnalyticsExtendKV.Editor {
        kvEditor.putDouble(store.extendKey(s), v)
        return this
    }

    /**
     * Callers pass the raw key; the prefix is added here, so they must not add it themselves.
     */
    override fun removeString(s: String): AnalyticsExtendKV.Editor {
        kvEditor.removeString(store.extendKey(s))
        return this
    }

    override fun removeInt(s: String): AnalyticsExtendKV.Editor {
        kvEditor.removeInt(store.extendKey(s))
        return this
    }

    override fun removeLong(s: String): AnalyticsExtendKV.Editor {
        kvEditor.removeLong(store.extendKey(s))
        return this
    }

    override fun removeBoolean(s: String): AnalyticsExtendKV.Editor {
        kvEditor.removeBoolean(store.extendKey(s))
        return this
    }

    override fun removeFloat(s: String): AnalyticsExtendKV.Editor {
        kvEditor.removeFloat(store.extendKey(s))
        return this
    }

    override fun removeDouble(s: String): AnalyticsExtendKV.Editor {
        kvEditor.removeDouble(store.extendKey(s))
        return this
    }

    override fun rollback() = kvEditor.editor.rollback()
}
