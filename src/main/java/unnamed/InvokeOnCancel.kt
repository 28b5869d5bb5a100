/*
 * Cancellation handler that forwards the cause, which may be null, to a wrapped lambda.
 */
package unnamed

class InvokeOnCancel(
    @JvmField val handler: (Throwable?) -> Unit
) : CancelHandler() {
    override fun invoke(cause: Throwable?) { handler.invoke(cause) }
    override fun toString() = "InvokeOnCancel[${handler.classSimpleName}@$hexAddress]"
}
