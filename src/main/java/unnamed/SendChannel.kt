package unnamed

/**
 * The sending side of a channel.
 */
interface SendChannel<in E> {
    /**
     * Sends the given [element] to this channel, suspending the caller if needed.
     */
    public suspend fun send(element: E)

    /**
     * Closes this channel with an optional [cause].
     */
    public fun close(cause: Throwable? = null): Boolean

    /**
     * Returns `true` if this channel was closed for sending.
     */
    public val isClosedForSend: Boolean

    /**
     * Tries to add the specified [element] to this channel without suspending.
     */
    public fun trySend(element: E): ChannelResult<Unit>
}
