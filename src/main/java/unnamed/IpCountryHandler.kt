/*
 * Resolves a country code in two stages. First it fetches the public IP as plain text and posts
 * the fetch time on the "even_ip_time" bus. Then it asks the IP_URL lookup for that IP's country.
 * Whenever a stage fails or no code comes back, it falls back to getNextCountryCode.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.obvinix.photo.common.FlowBus
import com.dalnonia.network.gson.IpInfo
import org.jsoup.Jsoup.connect

// IPwhois集成
class IpCountryHandler : CountryCodeHandler() {

    override suspend fun getCountryCode(context: Context): String? {
        var ipMess: String? = null
        try {
            val timeStart = System.currentTimeMillis()
            // The timeout of 1000 * 4 is 4000 ms.
            val document = connect(ApiClient.backendUrl("https://ifconfig.me/ip"))
                .timeout(1000 * 4)
                .get()
            val timeEnd = System.currentTimeMillis()
            ipMess = document.body().text()
            val bundle =  Bundle().apply {
                // The key is the fetched IP text and the value is the elapsed time, so a 850 ms
                // fetch stores "850".
                putString(ipMess, (timeEnd - timeStart).toString())
                putString("type", "key_ip_json_time")
            }
            FlowBus.obtainEventBus<FlowBus.KeyedValue<Bundle?>>("even_ip_time").post(
                FlowBus.KeyedValue<Bundle?>().apply {
                    key = "key_ip_json_time"
                    value = bundle
                }
            )

            // The country is cached only after the IP fetch succeeded.
            CountryResolver.cacheCountry(context)
        } catch (e: Exception) {
            // On failure a null value is still posted under the same key, so listeners get an
            // event either way.
            FlowBus.obtainEventBus<FlowBus.KeyedValue<Bundle?>>("even_ip_time").post(
                FlowBus.KeyedValue<Bundle?>().apply {
                    key = "key_ip_json_time"
                    value = null
                }
            )
            ipMess = null
        }
        return try {
            val app = ApiClient.instance
            val request = app.createClient(IP_URL, false)

            // An empty string is passed when the first stage failed.
            val config: IpInfo? = app.fetchIpInfo(request, ipMess ?: "")
            // A code such as "us" becomes "US"; a null or empty code goes to the next handler.
            config?.countryCode?.takeIf { it.isNotEmpty() }?.uppercase() ?:
            getNextCountryCode(context)
        } catch (e: Exception) {
            e.printStackTrace()
            FlowBus.obtainEventBus<FlowBus.KeyedValue<Bundle?>>("even_ip_time").post(
                FlowBus.KeyedValue<Bundle?>().apply {
                    key = "key_ip_json_time"
                    value = null
                }
            )
            getNextCountryCode(context)
        }
    }


    companion object {
        const val IP_URL = "https://ipwhois.app/json/"
    }
}
