/*
 * Holds a file-private callback that takes no arguments and does nothing.
 */
package unnamed

private val EmptyCallback: () -> Unit = {}
