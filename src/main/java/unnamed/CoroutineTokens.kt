/*
 * Publishes one shared token as a static field for Java callers.
 */
@file:JvmName("CoroutineTokens")

package unnamed

@JvmField
val resumeToken = BracketedString("RESUME_TOKEN")
