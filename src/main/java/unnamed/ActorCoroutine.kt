/*
 * Runs an actor coroutine over a Pipe: a channel failure closes the pipe with the cause, and a
 * cancel request cancels the pipe.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * @param channel the channel this coroutine works with.
 */
class ActorCoroutine<E>(
    context: CoroutineContext,
    channel: Pipe<E>,
) : AbstractCoroutine2<E>(context, channel, true, true), ActorScope<E> {
    override fun onChannelFailure(cause: Throwable, suppress: Boolean) {
        val processed = pipe().close(cause)
        // When close returns false and suppress is off, the cause goes to handleUncaught with this
        // coroutine's context.
        if (!processed && !suppress) handleUncaught(getContext(), cause)
    }

    override fun onCancelRequest(message: Unit) {
        pipe().cancel()
    }
    override val isActive: Boolean get() = super.isActive
}
