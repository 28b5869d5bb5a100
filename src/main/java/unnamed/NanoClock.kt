/*
 * Singleton rt2 whose a() returns System.nanoTime, a monotonic reading rather than wall-clock
 * time.
 */
package unnamed

object NanoClock : rt2() {
    override fun a(): Long {
        return System.nanoTime()
    }
}
