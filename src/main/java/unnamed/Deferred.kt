package unnamed

/**
 * A job that yields a value of type [T] once it has finished.
 */
public interface Deferred<out T> : CoroutineJob {

    public suspend fun await(): T

    /**
     * Non-suspending counterpart of await, for a job that has already finished.
     */
    public fun getCompleted(): T

}
