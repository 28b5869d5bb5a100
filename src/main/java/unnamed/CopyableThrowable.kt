package unnamed

/**
 * An exception that can create a copy of itself.
 */
public interface CopyableThrowable<T> where T : Throwable, T : CopyableThrowable<T> {
    /**
     * Creates a copy of the current exception.
     */
    public fun createCopy(): T
}
