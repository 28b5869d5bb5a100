/*
 * Returns the country code saved in private shared preferences, and asks the parent handler's
 * request only when the saved value is missing or empty.
 */
package unnamed

import android.content.Context

class CountryCodeProvider : CountryCodeHandler() {
    override suspend fun getCountryCode(context: Context): String {
        val sp = context.getSharedPreferences("sp_country_code", Context.MODE_PRIVATE)
        val countryCode = sp.getString("country_code", "")
        if (countryCode != null && countryCode.isNotEmpty()) {
            return countryCode
        } else {
            return requestCountryCode(context)
        }
    }
}
