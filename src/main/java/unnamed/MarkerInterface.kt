/*
 * Declares a CoroutineJob subtype that adds no members of its own.
 */
package unnamed

interface MarkerInterface : CoroutineJob
