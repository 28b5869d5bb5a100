/*
 * Resumes a waiting continuation with the job's final state: a failure carrying the recorded
 * cause, or the unboxed value cast to T.
 */
package unnamed

internal class CancellableResume<in T>(
    @JvmField val continuation: CancellableContinuation<T>
) : JobNode() {
    /**
     * The cause argument is not used, because the outcome is read from the job's state instead.
     */
    override fun invoke(cause: Throwable?) { onCancellation(cause) }
    override fun onCancellation(cause: Throwable?) {
        val state = job().getMutableState()
        // When checks are enabled, a ProbeSource state is rejected before resuming.
        if (Assertions.CHECKS_ENABLED && state is ProbeSource) {
            throw AssertionError()
        }
        if (state is CompletedExceptionally) {
            continuation.resumeWith(Result.failure(state.cause))
        } else {
            @Suppress("UNCHECKED_CAST")
            continuation.resumeWith(Result.success(state.unboxState() as T))
        }
    }
}
