package unnamed

import android.content.Context
import android.os.Bundle

/**
 * The names the screens log events under. Each member hands on to [EventTracker] (Firebase
 * events), [PhotoEventTracker] or the file log [LogWriter]; nothing is logged here.
 */
object Analytics {
    val instance: Analytics get() = this

    fun logEvent(context: Context?, event: String, value: String) = EventTracker.logEvent(context, event, value)

    fun logEvent(context: Context, event: String, bundle: Bundle) = EventTracker.logBundleEvent(context, event, bundle)

    fun logBundleEvent(context: Context, event: String, bundle: Bundle) = EventTracker.logBundleEvent(context, event, bundle)

    fun logClickEvent(context: Context, event: String, bundle: Bundle) = EventTracker.logBundleEvent(context, event, bundle)

    fun trackEvent(context: Context, event: String, bundle: Bundle) = EventTracker.logBundleEvent(context, event, bundle)

    fun logValueEvent(context: Context?, event: String, value: String) = EventTracker.logEvent(context, event, value)

    fun logEventValue(context: Context?, event: String, value: String) = EventTracker.logEvent(context, event, value)

    fun trackSimpleEvent(context: Context?, event: String, value: String) = EventTracker.logEvent(context, event, value)

    fun report(context: Context?, event: String, value: String) = EventTracker.logEvent(context, event, value)

    /** AppsFlyer events, as EventTracker.logAfEvent. */
    fun logEvent(context: Context, event: String) = EventTracker.logAfEvent(context, event)

    fun logAfEvent(context: Context, event: String) = EventTracker.logAfEvent(context, event)

    fun logSimpleEvent(context: Context, event: String) = EventTracker.logAfEvent(context, event)

    /** A paid event: the bundle with value and currency, then the purchase itself. */
    fun logRevenueEvent(context: Context, event: String, bundle: Bundle, value: String?, currency: String?) =
        EventTracker.logValueEvent(context, event, bundle, value, currency)

    fun logSubscribeEvent(context: Context, event: String, bundle: Bundle, value: String?, currency: String?) =
        EventTracker.logValueEvent(context, event, bundle, value, currency)

    /** Purchase started: an add_to_cart of the product at its price. */
    fun logPurchaseStart(context: Context, sku: String?, price: String?, currency: String?) =
        EventTracker.logInstallEvent(context, sku, price, currency)

    fun logPurchaseClick(context: Context, sku: String?, price: String?, currency: String?) =
        EventTracker.logInstallEvent(context, sku, price, currency)

    /** Purchase failed: a remove_from_cart of the product. */
    fun logPurchaseFailed(context: Context, sku: String?, price: String?, currency: String?) =
        EventTracker.logEventWithParams(context, sku, price, currency)

    fun logPurchaseFail(context: Context, sku: String?, price: String?, currency: String?) =
        EventTracker.logEventWithParams(context, sku, price, currency)

    fun logImageInfo(context: Context, path: String, source: String, isCamera: Boolean?) =
        EventTracker.logPhotoSelected(context, path, source, isCamera)

    fun trackFirstCompleteOrSave(complete: Int, context: Context, type: EnhanceType?) =
        PhotoEventTracker.logFirstEvent(complete, context, type)

    fun log(message: String) = LogWriter.log(message)

    fun logMessage(message: String, force: Boolean = false) = LogWriter.append(message, force)

    fun logError(message: String) = LogWriter.log(message)

    fun getVersionName(): String? = LogWriter.versionName
}

/** Older names of [Analytics]. */
typealias Analytics2 = Analytics

typealias AnalyticsHelper = Analytics

typealias AnalyticsManager = Analytics

typealias AnalyticsUtil = Analytics

typealias EventReporter = Analytics
