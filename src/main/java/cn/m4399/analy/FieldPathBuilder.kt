/*
 * Collects field paths, each wrapped as a FieldPathCondition, in the order they are added.
 */
package cn.m4399.analy

class FieldPathBuilder @JvmOverloads constructor(@JvmField val enabled: Boolean = false) {

    @JvmField
    val paths = ArrayList<Condition>()


    fun addFieldPath(fieldPath: String): FieldPathBuilder{
        paths.add(FieldPathCondition(fieldPath))
        return this
    }

}
