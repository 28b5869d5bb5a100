/*
 * A base continuation that asks the context's ContinuationInterceptor to wrap it on the first call
 * to intercepted() and caches the result. releaseIntercepted() returns any wrapper other than this
 * object to the interceptor, then overwrites the cache with UndefinedState.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

abstract class InterceptedContinuation(
    completion: ResumableContinuation<Any?>?,
    private val _context: CoroutineContext?,
)
    : BaseContinuation(completion) {

    constructor(completion: ResumableContinuation<Any?>?) : this(completion, completion?.context)

    /**
     * Throws if the continuation was built with a null context.
     */
    override val context: CoroutineContext
        get() = _context!!

    @Transient
    private var intercepted: ResumableContinuation<Any?>? = null
    fun intercepted(): ResumableContinuation<Any?> = intercepted
        ?: (
                context[ContinuationInterceptor]
                    ?.interceptContinuation(this)
                    ?: this
        )
            .also { intercepted = it }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this)
            context[ContinuationInterceptor]!!
                .releaseInterceptedContinuation(intercepted)
        this.intercepted = UndefinedState
    }
}
