package unnamed

/**
 * Tracks whether a coroutine has suspended, resumed, or not yet decided.
 */
enum class CoroutineState {
    /** Explicitly coroutine has suspended execution. */
    COROUTINE_SUSPENDED,
    /** Coroutine execution has not yet suspended or completed. */
    UNDECIDED,
    /** Coroutine execution has resumed. */
    RESUMED
}
