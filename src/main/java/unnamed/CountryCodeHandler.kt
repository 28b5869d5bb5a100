/*
 * A chain of handlers for the country code: each one answers getCountryCode itself or passes the
 * question on through next. requestCountryCode asks the rest of the chain and caches a non-empty
 * answer in the same preferences file CountryResolver reads. Links must be wired through next
 * before a request is made.
 */
package unnamed

import android.content.Context

/**
 * One link of the country-code lookup: a handler answers, or hands the question to [next].
 */
abstract class CountryCodeHandler {
    /**
     * Null marks the last link.
     */
    var next: CountryCodeHandler? = null

    abstract suspend fun getCountryCode(context: Context): String?

    /** The next handler's answer; empty when the chain ends there. */
    suspend fun getNextCountryCode(context: Context): String = next?.getCountryCode(context) ?: ""

    /** Asks the rest of the chain and keeps a non-empty answer in "sp_country_code". */
    suspend fun requestCountryCode(context: Context): String {
        // An empty answer means no later handler knew the code, so nothing is written and any
        // older cached code stays.
        val code = getNextCountryCode(context)
        if (code.isNotEmpty()) {
            context.getSharedPreferences("sp_country_code", Context.MODE_PRIVATE).edit()
                .putString("country_code", code).apply()
        }
        return code
    }
}
