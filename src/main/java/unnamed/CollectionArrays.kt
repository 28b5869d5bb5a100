package unnamed

/**
 * Holds the shared empty array returned for every empty result, so no new zero-length array is
 * allocated each time.
 */
object CollectionArrays {
    @JvmField
    val EMPTY_ARRAY: Array<Any?> = arrayOf()

    /**
     * Returns an array containing the elements of the specified collection, or [EMPTY_ARRAY] if it has none.
     *
     * The array grows when the collection yields more elements than its reported size,
     * and is trimmed when it yields fewer.
     *
     * @param collection the collection whose elements are copied into the resulting array.
     * @return the array containing the elements of this collection.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun toArray(collection: Collection<*>): Array<Any?> {
        var array: Array<Any?>
        val iterator: Iterator<*>
        // The reported size is only a first guess at capacity; the loop below trusts what the
        // iterator actually yields.
        val cap = collection.size
        return if (cap == 0) EMPTY_ARRAY else {
            iterator = collection.iterator()
            // The size was nonzero but the iterator yields nothing, so the collection changed
            // after size was read.
            if (iterator.hasNext()) {
                run {
                    array = arrayOfNulls<Any?>(size = cap) as Array<Any?>
                    var i = 0
                    while (true) {
                        array[i++] = iterator.next()
                        // The array is full. It only grows if more elements are still coming, so a
                        // collection that matches its size returns the array untouched.
                        if (i >= array.size) {
                            if (!iterator.hasNext()) break
                            // Grows by about half: i = 10 gives (31 ushr 1) = 15.
                            val newCap = (i * 3 + 1) ushr 1
                            if (newCap > i) {
                                array = array.copyOf(newCap) as Array<Any?>
                            } else {
                                // The growth step no longer exceeds i because the arithmetic
                                // wrapped. Capacity is clamped to 2147483645, and a full array of
                                // that size cannot grow further.
                                if (i >= 2147483645) throw OutOfMemoryError()
                                array = array.copyOf(2147483645) as Array<Any?>
                            }
                        } else if (!iterator.hasNext()) return array.copyOf(i) as Array<Any?>
                    }
                    // The loop only breaks when the array is exactly full, so no trimming is
                    // needed here.
                    array
                }

            } else EMPTY_ARRAY
        }
    }

    /**
     * Returns an array containing all of the elements in the specified collection, using the supplied array as a template.
     *
     * If the specified collection fits in the specified array, it is returned therein.
     * Otherwise, a new array is allocated with runtime type of
     * the specified array and the size of this collection.  If the
     * collection fits in the specified array with room to spare
     * (i.e., the array has more elements than the collection), the element in the array immediately following the end of the collection is set to null.
     *
     * @param collection the collection whose elements are copied into the resulting array.
     * @param a the array to contain the collection elements.  If this is smaller than the given collection, a new array of the same runtime type is allocated for this purpose.
     * @return the array containing the elements of this collection.
     * @throws ArrayStoreException if the runtime type of the `a` parameter is not a supertype of the runtime type of every element in this collection.
     * @throws NullPointerException if the given array is `null`.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun toArrayInto(collection: Collection<*>, a: Array<Any?>?): Array<Any?> {
        // The null check is explicit so a null template fails at once, even for an empty
        // collection.
        if (a == null) throw NullPointerException()
        var array: Array<Any?>
        val iterator: Iterator<*>
        val cap = collection.size
        return if (cap == 0) {
            // Setting index 0 to null marks that the result holds no elements.
            if (a.isNotEmpty()) a[0] = null
            a
        } else {
            iterator = collection.iterator()
            if (iterator.hasNext()) {
                run {
                    // Creating the array through reflection keeps the template's runtime component
                    // type, so stores of incompatible elements throw ArrayStoreException. A large
                    // enough template is filled in place.
                    array = if (cap > a.size) {
                        java.lang.reflect.Array.newInstance(
                                a.javaClass.componentType, cap
                        ) as Array<Any?>
                    } else a
                    var i = 0
                    while (true) {
                        array[i++] = iterator.next()
                        if (i >= array.size) {
                            if (!iterator.hasNext()) break
                            val newCap = (i * 3 + 1) ushr 1
                            if (newCap > i) {
                                array = array.copyOf(newCap) as Array<Any?>
                            } else {
                                if (i >= 2147483645) throw OutOfMemoryError()
                                array = array.copyOf(2147483645) as Array<Any?>
                            }
                        } else if (!iterator.hasNext()) return if (array === a) {
                            a[i] = null
                            a
                        } else array.copyOf(i) as Array<Any?>
                    }
                    array
                }
            } else {
                if (a.isNotEmpty()) a[0] = null
                a
            }
        }
    }
}
