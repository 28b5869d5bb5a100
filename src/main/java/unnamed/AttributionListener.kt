/*
 * Callback for an install referrer lookup: success carries the details, failure a message that may
 * be null.
 */
package unnamed

/** Receives the install referrer, or why it could not be read. */
interface AttributionListener {
    fun onSuccess(referrer: ReferrerDetails)

    fun onFailure(message: String?)
}
