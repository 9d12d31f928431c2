/*
 * Copies a collection into an array, relying on the iterator rather than size, so a collection
 * that grows or shrinks during the copy still comes back whole. One overload fills the caller's
 * array or replaces it. The other always allocates, except when the collection is empty, where it
 * returns the shared EMPTY_ARRAY.
 */
package cn.m4399.analy.game

/**
 * Every empty result from toArray(collection) shares this one array. Its length is zero, so no
 * caller can write into it.
 */
@JvmField
val EMPTY_ARRAY = arrayOfNulls<Any>(0)

/**
 * Fills the given array when it is large enough; otherwise allocates a new one with the same
 * component type. When the array is longer than the element count, the slot after the last element
 * is set to null.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // A zero-length array is returned as is, because it has no slot to set to null.
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    val iterator = collection.iterator()
    // size can be stale if the collection changes during the call, so the iterator decides the
    // real count.
    if (!iterator.hasNext()) {
        // the collection turned out empty
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    // Estimate size of array; be prepared to see more or fewer elements
    var result: Array<Any?> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(
        array.javaClass.componentType,
        size
    ) as Array<Any?>
    var i = 0
    while (true) {
        // Example: size reports 2, but the iterator yields 3 elements into a caller array of
        // length 2. After two elements, i = 2 fills the array, so it grows to (7 ushr 1) = 3. The
        // result is then a new array, not the caller's.
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // Grows by about 1.5x, e.g. i = 10 gives (31 ushr 1) = 15. ushr keeps the result
            // positive when i * 3 + 1 overflows Int.
            var newSize = (i * 3 + 1).ushr(1)
            // If growth did not exceed i, the size is capped at Int.MAX_VALUE - 2.
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // The caller's array comes back null-terminated; a grown array is trimmed to exactly i
            // elements.
            if (result === array) {
                // Example: three elements copied into a caller array of length 5 leave slot 3 null
                // and slot 4 untouched.
                array[i] = null
                return array
            }
            return result.copyOf(i)
        }
    }
}

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // Every empty result is this one shared instance, so an empty result is never a new array.
        return EMPTY_ARRAY
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        // the collection turned out empty
        return EMPTY_ARRAY
    }
    // Estimate size of array; be prepared to see more or fewer elements
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result

            // Estimate size of array; be prepared to see more or fewer elements
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            // Grow the array
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // Trim to the number of elements actually read
            return result.copyOf(i)
        }
    }
}
