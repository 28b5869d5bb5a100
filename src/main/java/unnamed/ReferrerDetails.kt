/*
 * Holds the install referrer values and parses the utm fields once, at construction.
 */
package unnamed

import android.net.Uri

/**
 * The Play install referrer of this install and the utm fields read from it
 * ("utm_source=...&utm_medium=..."). An install that came from an ad carries a gclid or a medium
 * other than "organic".
 */
class ReferrerDetails(
    private val url: String?,
    private val clickTime: Long,
    private val installTime: Long,
    private val instant: Boolean
) {
    /**
     * Prefixing "?" makes the raw referrer a URI query. A null referrer gives "?", and every
     * parameter reads null.
     */
    private val query: Uri = Uri.parse("?" + (url ?: ""))

    val source: String? = query.getQueryParameter("utm_source")
    val medium: String? = query.getQueryParameter("utm_medium")
    val term: String? = query.getQueryParameter("utm_term")
    val content: String? = query.getQueryParameter("utm_content")
    val campaign: String? = query.getQueryParameter("utm_campaign")

    fun getUrl(): String? = url

    fun getReferrer(): String? = url

    fun getClickTime(): Long = clickTime

    fun getInstallTime(): Long = installTime

    fun getInstant(): Boolean = instant

    /**
     * For example, utm_medium=organic without a gclid gives false, utm_medium=cpc gives true, and
     * no medium with no gclid gives false.
     */
    fun isAds(): Boolean =
        query.getQueryParameter("gclid") != null || (!medium.isNullOrEmpty() && medium != "organic")
}
