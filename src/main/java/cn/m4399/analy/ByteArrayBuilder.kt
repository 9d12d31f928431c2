/*
 * Collects bytes in a growable array and renders the filled part as text; append returns the
 * builder so calls can be chained.
 */
package cn.m4399.analy

import java.nio.charset.Charset

class ByteArrayBuilder(initialCapacity: Int) {
    companion object {
        private val ASCII_CHARSET = Charset.forName("US-ASCII")
    }

    var buffer: ByteArray
        private set
    var size: Int = 0
        private set

    init {
        buffer = ByteArray(initialCapacity)
    }

    /**
     * Copies the first otherLength bytes of other after the current content. When they do not fit,
     * capacity becomes twice the size needed, e.g. size 3, capacity 4, appending 3 gives a 12-byte
     * buffer. A length of zero or less changes nothing.
     */
    fun append(other: ByteArray, otherLength: Int): ByteArrayBuilder {
        if (otherLength > 0) {
            val newSize = size + otherLength
            if (newSize > buffer.size) {
                // Growth
                val newCapacity = newSize shl 1
                if (newCapacity > buffer.size) {
                    val temp = ByteArray(newCapacity)
                    System.arraycopy(buffer, 0, temp, 0, size)
                    buffer = temp
                }
            }

            // Append
            System.arraycopy(other, 0, buffer, this.size, otherLength)
            size += otherLength
        }
        return this
    }

    override fun toString(): String {
        // Only the first size bytes are decoded, as US-ASCII.
        return String(buffer, 0, size, ASCII_CHARSET)
    }
}
