/*
 * Covariant source whose suspending collect hands T values to an a51 collector.
 */
package unnamed

interface SuspendSource<out T> {
    suspend fun collect(collector: a51<T>)
}
