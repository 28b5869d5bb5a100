/*
 * Sends analytics events to Firebase Analytics and to the app log. The purchase, cart, login, item
 * and subscription helpers each build or extend a Bundle and pass it to logEvent, which does the
 * sending on a background coroutine. logAppOpen refills the shared params map with attribution
 * values, and every later event reads medium and source from that map. Events logged before any
 * logAppOpen therefore carry null for both.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale.getDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object EventTracker2 {
    private val params = mutableMapOf<String, String>()

    fun logPurchase(context: Context, price: String?, currency: String?) {
        try {
            val props = Bundle()
            props.putString("currency", currency ?: "")
            props.putDouble("price", price?.toDouble() ?: 0.0)
            props.putDouble("value", price?.toDouble() ?: 0.0)
            logEvent(context, "purchase", props)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addToCart(context: Context, variantId: String?, value: String?, currency: String?) {
        try {
            val props = Bundle()
            props.putString("currency", currency ?: "")
            props.putDouble("price", value?.toDouble() ?: 0.0)
            props.putString("item_id", variantId ?: "")
            logEvent(context, "add_to_cart", props)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeFromCart(context: Context, variantId: String?, value: String?, currency: String?) {
        try {
            val props = Bundle()
            props.putString("currency", currency ?: "")
            props.putDouble("price", value?.toDouble() ?: 0.0)
            props.putString("item_id", variantId ?: "")
            logEvent(context, "remove_from_cart", props)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logAppOpen(context: Context, ul: ReferrerDetails?) {
        params.clear()
        // A null referrer or an empty source falls back to google-play. Medium falls back to
        // organic the same way.
        params["source"] = if (ul == null || ul.source.isNullOrEmpty()) "google-play" else ul.source
        params["medium"] = if (ul == null || ul.medium.isNullOrEmpty()) "organic" else ul.medium
        params["term"] = ul?.term ?: ""
        params["content"] = ul?.content ?: ""
        params["campaign"] = ul?.campaign ?: ""
        params["location"] = getDefault().country
        // app_open goes out with an empty bundle plus the fields logEvent adds. Term, content,
        // campaign and location stay in params, and logEvent never reads them.
        logEvent(context, "app_open", Bundle())

    }

    fun logLogin(context: Context, userId: String) {
        val props = Bundle()
        props.putString("item_id", userId)
        logEvent(context, "login", props)
    }

    fun logSubscriptionEvent(context: Context?, event: String, values: Bundle, sub: String, area: String) {
        values.putString("SUBSCRIBE_STATUS", sub)
        values.putString("Country_Tier", area)
        logEvent(context, event, values)
    }

    fun logItemEvent(context: Context?, event: String, value: String, sub: String, area: String) {
        val props = Bundle()
        props.putString("item_name", value)
        props.putString("SUBSCRIBE_STATUS", sub)
        props.putString("Country_Tier", area)
        logEvent(context, event, props)
    }

    fun logEvent(context: Context?, event: String, values: Bundle) {
        // Each call starts a new scope on the Default dispatcher, so callers return at once.
        // Events sent close together may reach Firebase in any order.
        CoroutineScope(Dispatchers.Default).launch {
            if (event.isNotEmpty() && context != null) {
                values.putString("InternalTester", "N")
                values.putString("FirebaseStatus", if (AppConfig.debugEnabled) "Y" else "N")
                values.putString("UserMedia", params["medium"])
                values.putString("UserSource", params["source"])
                // Firebase gets a copy of the values, while the app log gets the values bundle's
                // toString, added fields included.
                val bundle = Bundle()
                bundle.putAll(values)
                FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
                AppLogger.appendEvent(context, event, values.toString())
            }
        }
    }
}
