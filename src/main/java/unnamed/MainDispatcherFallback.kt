/*
 * Open subclass adding nothing to MainDispatcherFallbackBase, so it can be extended.
 */
package unnamed

open class MainDispatcherFallback : MainDispatcherFallbackBase()
