/*
 * Wraps a SqliteKvEditor so that every key passes through AesCipher.encrypt before it is stored,
 * and string values are encrypted the same way. Every other call is forwarded unchanged and
 * returns this editor, so puts and removes can be chained between begin and commit while the
 * wrapped editor performs the real transaction.
 */
package cn.m4399.analy

/**
 * Every key is encrypted before it reaches the SQLite editor. Only string values are encrypted
 * too; booleans and numbers are stored as given.
 */
class EncryptedKvEditor(val editor: SqliteKvEditor) : KvEditor {

    /**
     * Returns the concrete EncryptedKvEditor rather than KvEditor, so a chain that starts with
     * putString keeps this type.
     */
    override fun putString(k: String, v: String): EncryptedKvEditor {
        editor.putString(AesCipher.encrypt(k), AesCipher.encrypt(v))
        return this
    }

    /**
     * begin, commit and rollback pass straight through, so the transaction belongs to the wrapped
     * editor.
     */
    override fun begin(): KvEditor {
        editor.begin()
        return this
    }

    override fun commit(): Boolean {
        return editor.commit()
    }

    override fun rollback() {
        editor.rollback()
    }

    /**
     * Only the key is encrypted here; the boolean reaches the wrapped editor as is, and the other
     * numeric puts below follow the same rule.
     */
    override fun putBoolean(k: String, v: Boolean): KvEditor {
        val encryptK = AesCipher.encrypt(k)
        editor.putBoolean(encryptK, v)
        return this
    }

    override fun putDouble(k: String, v: Double): KvEditor {
        val encryptK = AesCipher.encrypt(k)
        editor.putDouble(encryptK, v)
        return this
    }

    override fun putFloat(k: String, v: Float): KvEditor {
        val encryptK = AesCipher.encrypt(k)
        editor.putFloat(encryptK, v)
        return this
    }

    override fun putLong(k: String, v: Long): KvEditor {
        val encryptK = AesCipher.encrypt(k)
        editor.putLong(encryptK, v)
        return this
    }

    /**
     * Each remove applies the same key transform as the puts and then calls the matching typed
     * remove of the wrapped editor.
     */
    override fun removeBoolean(k: String): KvEditor {
        val encryptK = AesCipher.encrypt(k)
        editor.removeBoolean(encryptK)
        return this
    }

    override fun removeDouble(k: String): KvEditor {
        val encryptK = AesCipher.encrypt(k)
        editor.removeDouble(encryptK)
        return this
    }

    override fun removeFloat(k: String): KvEditor {
        val encryptK = AesCipher.encrypt(k)
        editor.removeFloat(encryptK)
        return this
    }

    override fun removeInt(k: String): KvEditor {
        val encryptK = AesCipher.encrypt(k)
        editor.removeInt(encryptK)
        return this
    }

    override fun removeLong(k: String): KvEditor {
        val encryptK = AesCipher.encrypt(k)
        editor.removeLong(encryptK)
        return this
    }

    override fun removeString(k: String): KvEditor {
        val encryptK = AesCipher.encrypt(k)
        editor.removeString(encryptK)
        return this
    }

    /**
     * putInt sits apart from the other numeric puts but keeps the same rule: an encrypted key and
     * a plain value.
     */
    override fun putInt(k: String, v: Int): KvEditor {
        editor.putInt(AesCipher.encrypt(k), v)
        return this
    }

}
