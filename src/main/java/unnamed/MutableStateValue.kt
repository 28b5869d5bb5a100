/*
 * Combines the readable and source value interfaces and makes value writable.
 */
package unnamed

interface MutableStateValue<T> : ReadableValue<T>, ValueSource<T> {
    override var value: T
}
