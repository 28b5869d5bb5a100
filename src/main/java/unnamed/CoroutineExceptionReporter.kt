/*
 * Sends an uncaught coroutine exception to each ErrorHandler loaded by ServiceLoader, then to
 * CoroutineExceptionPrinter, then to the current thread's uncaught exception handler. If a handler
 * throws, its failure is attached to the exception and sent to the thread handler, and the loop
 * goes on.
 */
package unnamed

import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext

private val handlers = ServiceLoader.load(ErrorHandler::class.java, ErrorHandler::class.java.classLoader).iterator().asSequence().toList()

internal fun handleException(
    context: CoroutineContext,
    exception: Throwable,
) {
    handlers.forEach {
        try {
            it.handleException(context, exception)
        } catch (t: Throwable) {
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler.uncaughtException(
                currentThread,
                CoroutineExceptionHandlers.attach(exception, t)
            )
        }
    }
    val currentThread = Thread.currentThread()
    // Printer failures are swallowed so the thread handler is still called.
    runCatching {
        CoroutineExceptionPrinter.handle(exception, ContextHolder(context))
    }
    currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
}
