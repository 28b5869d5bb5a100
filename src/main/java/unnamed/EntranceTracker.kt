/*
 * Holds one process-wide source string, empty until something sets it.
 */
package unnamed

/** Where the AI video dance flow was opened from, reported as its events' "Source". */
object EntranceTracker {
    var source: String = ""
}
