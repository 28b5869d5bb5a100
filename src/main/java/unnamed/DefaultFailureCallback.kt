/*
 * No-op callback, used by VideoAudioTrack as its initial failure handler.
 */
package unnamed

val DefaultFailureCallback: () -> Unit = { }
