/*
 * Holds a flat float buffer whose size is the product of its shape's dimensions, and an empty
 * shape throws. reshape swaps in a new shape and a new buffer.
 */
package unnamed

import kotlin.math.min

class FloatTensor(shape: IntArray) {

    private var shape = shape

    var data = FloatArray(computeSize(shape))
        private set

    val rank: Int
        get() = shape.size

    private var _size = computeSize(shape)

    fun getDim(i: Int): Int {
        return shape[i]
    }

    /**
     * Copies the first min(old, new) values and leaves the rest at zero: going from shape [2,3] to
     * [3,3] keeps 6 values and adds 3 zeros.
     */
    fun reshape(shape: IntArray) {
        this.shape = shape
        val newSize = computeSize(shape)
        val newData = FloatArray(newSize)
        System.arraycopy(data, 0, newData, 0, min(_size, newSize))
        data = newData
        _size = newSize
    }

    companion object {
        private fun computeSize(shape: IntArray): Int {
            if (shape.isEmpty())
                throw UnsupportedOperationException("Empty array can't be reduced.")
            var product = shape[0]
            for (i in 1..shape.lastIndex) {
                product *= shape[i]
            }
            return product
        }
    }

}
