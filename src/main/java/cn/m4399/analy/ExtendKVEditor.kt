/*
 * Gives an extension its own editor over a shared encrypted key-value session. Each put and remove
 * rewrites the key through store.extendKey, so key "a" for extend id "x" becomes "extend.x.a".
 * begin, commit and rollback go straight to the wrapped session's editor, and each mutator returns
 * this so calls can be chained.
 */
package cn.m4399.analy

import cn.m4399.analy.extend.AnalyticsExtendKV

class ExtendKVEditor(private val store: ExtendKVStore,
                              private val kvEditor: EncryptedKvEditor)
    : AnalyticsExtendKV.Editor {

    /**
     * Returns this rather than the inner editor, so later chained calls still get the key prefix.
     */
    override fun begin(): AnalyticsExtendKV.Editor {
        kvEditor.editor.begin()
        return this
    }

    /**
     * commit and rollback return whatever the inner editor returns, not this, so they end a chain.
     */
    override fun commit() = kvEditor.editor.commit()

    override fun putString(key: String, value: String): AnalyticsExtendKV.Editor {
        kvEditor.putString(store.extendKey(key), value)
        return this
    }

    override fun putInt(key: String, value: Int): AnalyticsExtendKV.Editor {
        kvEditor.putInt(store.extendKey(key), value)
        return this
    }

    override fun putLong(key: String, value: Long): AnalyticsExtendKV.Editor {
        kvEditor.putLong(store.extendKey(key), value)
        return this
    }

    override fun putBoolean(key: String, value: Boolean): AnalyticsExtendKV.Editor {
        kvEditor.putBoolean(store.extendKey(key), value)
        return this
    }

    override fun putFloat(key: String, value: Float): AnalyticsExtendKV.Editor {
        kvEditor.putFloat(store.extendKey(key), value)
        return this
    }

    override fun putDouble(key: String, value: Double): AnalyticsExtendKV.Editor {
        kvEditor.putDouble(store.extendKey(key), value)
        return this
    }

    /**
     * Removals use the same prefixing, so key "a" removes "extend.x.a" and never an unprefixed "a"
     * belonging to the host store.
     */
    override fun removeString(key: String): AnalyticsExtendKV.Editor {
        kvEditor.removeString(store.extendKey(key))
        return this
    }

    override fun removeInt(key: String): AnalyticsExtendKV.Editor {
        kvEditor.removeInt(store.extendKey(key))
        return this
    }

    override fun removeLong(key: String): AnalyticsExtendKV.Editor {
        kvEditor.removeLong(store.extendKey(key))
        return this
    }

    override fun removeBoolean(key: String): AnalyticsExtendKV.Editor {
        kvEditor.removeBoolean(store.extendKey(key))
        return this
    }

    override fun removeFloat(key: String): AnalyticsExtendKV.Editor {
        kvEditor.removeFloat(store.extendKey(key))
        return this
    }

    override fun removeDouble(key: String): AnalyticsExtendKV.Editor {
        kvEditor.removeDouble(store.extendKey(key))
        return this
    }

    override fun rollback() = kvEditor.editor.rollback()
}
