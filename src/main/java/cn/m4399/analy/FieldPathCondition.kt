/*
 * Holds a fixed field path and judges values for non-emptiness.
 */
package cn.m4399.analy

class FieldPathCondition(path: String) : Condition {
    private val fieldPath: String

    init {
        fieldPath = path
    }

    override fun getPath(): String {
        return fieldPath
    }

    /**
     * A string must have at least one character; any other non-null value counts.
     */
    override fun isNonEmpty(obj: Any?): Boolean {
        return if (obj is String) {
            obj.length > 0
        } else {
            obj != null
        }
    }
}
