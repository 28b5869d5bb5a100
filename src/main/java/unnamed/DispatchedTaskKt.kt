package unnamed

import kotlin.coroutines.Continuation

/**
 * Dispatches this task through the delegate's dispatcher when possible, otherwise resumes the
 * delegate directly.
 */
internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
  // -1 marks a mode that was never initialized
  if (ASSERTIONS_ENABLED && mode == -1) throw AssertionError()
  val delegate = this.delegate
  // mode 4 resumes in place without dispatching
  val undispatched = mode == 4
  // Direct dispatch also needs the requested mode and resumeMode to agree on cancellability;
  // otherwise the task falls back to a direct resume.
  if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
    // dispatch directly using this instance's Runnable implementation
    val dispatcher = delegate.dispatcher
    val context = delegate.context
    if (dispatcher.isDispatchNeeded(context)) {
      dispatcher.dispatch(context, this)
    } else {
      // When the dispatcher declines to dispatch, the task runs on this thread through the
      // unconfined event loop.
      executeUnconfined()
    }
  } else {
    resume(delegate, undispatched) // otherwise, just resume directly
  }
}

/**
 * When useMode is true, delegate must be a DispatchedContinuation or the cast throws.
 */
internal fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, useMode: Boolean) {
  val state = takeState()
  val exception = getExceptionalResult(state)
  val result: Result<T> = if (exception != null)
    Result.failure(exception)
  else Result.success(getSuccessfulResult<T>(state))
  if (useMode) {
    // resume in place within the thread context of the wrapped continuation
    val dispatched = delegate as DispatchedContinuation<T>
    val continuation = dispatched.continuation
    val context = continuation.context
    val oldValue = updateThreadContext(context, dispatched.countOrElement)
    val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
      continuation.updateUndispatchedCompletion(context, oldValue)
    } else {
      null
    }
    try {
      dispatched.continuation.resumeWith(result)
    } finally {
      // The thread context is restored unless the undispatched completion reports it will clear
      // the context itself.
      if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
        restoreThreadContext(context, oldValue)
      }
    }
  } else {
    delegate.resumeWith(result)
  }
}

private fun DispatchedTask<*>.executeUnconfined() {
  val eventLoop = ThreadLocalEventLoop.eventLoop
  if (eventLoop.isUnconfinedLoopActive) {
    // an unconfined loop is already running: queue the task on it
    eventLoop.dispatchUnconfined(this)
  } else {
    // The use count is raised before resuming and lowered in finally, so it stays balanced when
    // resume throws.
    eventLoop.incrementUseCount(unconfined = true)
    try {
      resume(delegate, true)
      // run the queued unconfined tasks
      while (true) {
        if (!eventLoop.processUnconfinedEvent()) break
      }
    } catch (e: Throwable) {
      // Failures from the resume or from queued tasks go to handleFatalException and do not
      // propagate.
      handleFatalException(e, null)
    } finally {
      eventLoop.decrementUseCount(unconfined = true)
    }
  }
}

val Int.isReusableMode: Boolean get() = this == 2
/**
 * Mode 2, the reusable mode, also counts as cancellable.
 */
val Int.isCancellableMode: Boolean get() = this == 1 || this == 2
