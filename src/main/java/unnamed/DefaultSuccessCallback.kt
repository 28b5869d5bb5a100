/*
 * No-op callback, used by VideoAudioTrack as its initial success handler.
 */
package unnamed

val DefaultSuccessCallback: () -> Unit = { }
