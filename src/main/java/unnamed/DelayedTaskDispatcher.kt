/*
 * Abstract base that extends qv1 and implements DelayedScheduler, adding no members.
 */
package unnamed

internal abstract class DelayedTaskDispatcher: qv1(), DelayedScheduler
