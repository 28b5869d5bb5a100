/*
 * Pairs an item with a continuation. D returns the item, E resumes the continuation with the
 * exception from the closed argument, and F returns null when continuation.d yields nothing.
 */
package unnamed

import kotlin.coroutines.resumeWithException

open class kv2<E>(
    @JvmField val item: E,
    @JvmField val continuation: kr<Unit>
) : hv2() {
    override fun D(): E = item
    override fun C() {
        continuation.w(mr.a)
    }

    override fun E(closed: wv<*>) {
        continuation.resumeWithException(closed.K())
    }

    override fun F(otherOp: qs1.b?): b83? {
        val token = continuation.d(Unit, null) ?: return null
        if (t80.a() && token !== mr.a) {
            throw AssertionError()
        }
        return mr.a
    }

    override fun toString(): String = "${x80.a(this)}@${x80.b(this)}(${D()})"
}
