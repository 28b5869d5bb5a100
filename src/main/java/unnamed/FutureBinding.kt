package unnamed

import java.util.concurrent.Future

// Registers a handler wrapping [future] to run when this continuation is cancelled.
fun CancellableContinuation<*>.bindFuture(future: Future<*>) {
    // The handler gets this future and runs only on cancellation.
    invokeOnCancellation(FutureHandle(future))
}
