/*
 * Reads the country code the lookup chain stored and falls back to the device locale; getAreaCode
 * and resolve return exactly what getCountry does.
 */
package unnamed

import android.content.Context
import java.util.Locale

/**
 * The user's country code: the one the country lookup cached ("sp_country_code"), else the
 * device locale's country.
 */
object CountryResolver {
    fun getCountry(context: Context): String {
        val cached = context.getSharedPreferences("sp_country_code", Context.MODE_PRIVATE)
            .getString("country_code", "")
        // A stored empty string counts as missing, and the locale's country can itself be empty
        // when the locale has none.
        return if (!cached.isNullOrEmpty()) cached else Locale.getDefault().country
    }

    fun getAreaCode(context: Context): String = getCountry(context)

    fun resolve(context: Context): String = getCountry(context)

    /** Keeps the country answered now in "sp_country_code"; a later lookup's answer replaces it. */
    fun cacheCountry(context: Context) {
        // Writing getCountry's answer stores the locale fallback when nothing was cached yet, so
        // later reads keep that value even if the locale changes.
        context.getSharedPreferences("sp_country_code", Context.MODE_PRIVATE).edit()
            .putString("country_code", getCountry(context)).apply()
    }
}
