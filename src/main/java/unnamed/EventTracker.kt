package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Yields "Y" when ParamUtils.isSubscribe() is true and "N" otherwise; every item and subscription
 * event carries this flag.
 */
object EventTracker {
    /** Callers that reach the tracker as `EventTracker.instance` get this object. */
    val instance: EventTracker get() = this

    suspend fun getSubStatus(): String = if (ParamUtils.isSubscribe()) "Y" else "N"

    fun logInstallEvent(context: Context, value: String?, organic: String?, campaign: String?) {
        EventTracker2.addToCart(context, value, organic, campaign)
        AfTracker.trackInstall(context, value, organic, campaign)
    }

    fun logBundleEvent(context: Context, event: String, bundle: Bundle) {
        LogWriter.logBundleEvent(event, bundle)
        // The caller's bundle is logged right away; the copy, subscription flag and ad id are
        // added later in the coroutine, so the caller returns without waiting.
        CoroutineBuilders.launch(CoroutineScope(DispatcherHolder.defaultDispatcher)) {
            val paramsCopy = Bundle(bundle)
            val sub = getSubStatus()
            EventTracker2.logSubscriptionEvent(context, event, paramsCopy, sub, CountryResolver.getCountry(context))
        }
    }

    fun logEvent(context: Context?, event: String, value: String) {
        CoroutineBuilders.launch(CoroutineScope(DispatcherHolder.defaultDispatcher)) {
            val sub = getSubStatus()
            // A null context makes this throw inside the coroutine, so the event is dropped
            // instead of failing at the call site.
            EventTracker2.logItemEvent(context, event, value, sub, CountryResolver.getCountry(context!!))
        }
    }

    fun logAfEvent(context: Context, event: String) {
        CoroutineBuilders.launch(CoroutineScope(DispatcherHolder.defaultDispatcher)) {
            AfTracker.trackAf(context, event)
        }
    }

    fun logAfFirstEvent(context: Context, event: String) {
        CoroutineBuilders.launch(CoroutineScope(DispatcherHolder.defaultDispatcher)) {
            // The flag is cleared before tracking, so one set flag gives at most one AppsFlyer
            // event even if this is called again.
            if (AppPrefs.instance.isKeyFlagSet(context, event)) {
                AppPrefs.instance.clearKeyFlag(context, event)
                AfTracker.trackAf(context, event)
            }
        }
    }

    fun logEventAllBundle(context: Context, event: String, bundle: Bundle) {
        CoroutineBuilders.launch(CoroutineScope(DispatcherHolder.defaultDispatcher)) {
            val sub = getSubStatus()
            EventTracker2.logSubscriptionEvent(context, event, Bundle(bundle), sub, CountryResolver.getCountry(context))
        }
    }

    fun logEventAll(context: Context?, event: String, value: String) {
        CoroutineBuilders.launch(CoroutineScope(DispatcherHolder.defaultDispatcher)) {
            val sub = getSubStatus()
            EventTracker2.logItemEvent(context, event, value, sub, CountryResolver.getCountry(context!!))
        }
    }

    fun logValueEvent(context: Context, event: String, bundle: Bundle, value: String?, currency: String?) {
        CoroutineBuilders.launch(CoroutineScope(DispatcherHolder.defaultDispatcher)) {
            try {
                val copy = Bundle(bundle)
                // A value that does not parse as a number throws here, and the catch drops the
                // whole event. A null value is sent as 0.0.
                copy.putDouble("value", value?.toDouble() ?: 0.0)
                copy.putString("currency", currency ?: "")
                val sub = getSubStatus()
                EventTracker2.logSubscriptionEvent(context, event, copy, sub, CountryResolver.getCountry(context))
                // Only a literal "0" skips the purchase log. A null value still reaches
                // logInfoEvent.
                if (value != "0") logInfoEvent(context, value, currency)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun logPhotoSelected(context: Context, mImagePath: String, source: String, isCamera: Boolean? = false, sourceFrom: Int? = null) {
        val params = Bundle()
        params.putString("Source", source)
        val ext = FileUtils.getFileExtension(mImagePath).lowercase()
        params.putString("Format", ext)

        // If decoding fails, the bitmap is null and the total becomes 0, which lands in the lowest
        // bucket. Example: 4000x3000 gives 12,000,000, which is "1200w<=x<1600w".
        val bitmap = BitmapFactory.decodeFile(mImagePath)
        val total = (bitmap?.width ?: 0) * (bitmap?.height ?: 0)
        val resolution = when {
            total >= 65_000_000 -> "x>=6500w"
            total >= 45_000_000 -> "4500w<=x<6500w"
            total >= 25_000_000 -> "2500w<=x<4500w"
            total >= 20_000_000 -> "2000w<=x<2500w"
            total >= 16_000_000 -> "1600w<=x<2000w"
            total >= 12_000_000 -> "1200w<=x<1600w"
            total >= 8_000_000  -> "800w<=x<1200w"
            total >= 4_000_000  -> "400w<=x<800w"
            total >= 2_000_000  -> "200w<=x<400w"
            total >= 1_000_000  -> "100w<=x<200w"
            else                -> "0w<=x<100w"
        }
        params.putString("Resolution", resolution)

        val size = if (File(mImagePath).exists()) File(mImagePath).length() else 0L
        // Buckets are checked from largest to smallest, so the first match wins. Example: a 3 MB
        // file is "2MB<=x<4MB", and a missing file counts as 0.
        val sizeLabel = when {
            size >= 50L * 1024L * 1024L  -> "x>=50MB"
            size >= 30L * 1024L * 1024L  -> "30MB<=x<50MB"
            size >= 16L * 1024L * 1024L  -> "16MB<=x<30MB"
            size >= 8L * 1024L * 1024L   -> "8MB<=x<16MB"
            size >= 4L * 1024L * 1024L   -> "4MB<=x<8MB"
            size >= 2L * 1024L * 1024L   -> "2MB<=x<4MB"
            size >= 1L * 1024L * 1024L   -> "1MB<=x<2MB"
            size >= (500 * 1024).toLong()-> "500KB<=x<1MB"
            else                         -> "0KB<=x<500KB"
        }
        params.putString("Size", sizeLabel)

        // 通用事件
        val generalParams = Bundle(params)
        // A null isCamera throws here. After this check, the branches below read it as non-null.
        if (isCamera!!) {
            generalParams.putString("item_name", "Camera")
        } else {
            generalParams.putString("item_name", "Photo")
        }
        logBundleEvent(context, "AllFunction_Photo_Selected", generalParams)

        // 分类日志
        when (source) {
            "Cartoon" -> params.putString("Function", sourceFrom.toString())
            "FaceRepair" -> {
                if (isCamera) params.putString("item_name", "Camera") else params.putString("item_name", "Photo")
                val entrance = if (HomeFunctionHelper.isEnhancerHome()) "Main" else "Sub"
                params.putString("Entrance", entrance)
                logBundleEvent(context, "FaceRepair_Photo_Selected", params)
            }
            "Dynamic" -> {
                if (isCamera) params.putString("item_name", "Camera") else params.putString("item_name", "Photo")
                logBundleEvent(context, "Dynamic_Photo_Selected", params)
            }
            "Color" -> {
                if (isCamera) params.putString("item_name", "Camera") else params.putString("item_name", "Photo")
                logBundleEvent(context, "Color_Photo_Selected", params)
            }
            "Beauty" -> {
                if (isCamera) params.putString("item_name", "Camera") else params.putString("item_name", "Photo")
                logBundleEvent(context, "Beauty_Photo_Selected", params)
            }

        }
    }

    fun setUserId(context: Context, userId: String) {
        EventTracker2.logLogin(context, userId)
        AfTracker.setUserId(context, userId)
    }

    fun logInfoEvent(context: Context, amount: String?, currency: String?) {
        EventTracker2.logPurchase(context, amount, currency)
    }

    fun logEventWithParams(context: Context, eventName: String?, param: String?, sub: String?) {
        EventTracker2.removeFromCart(context, eventName, param, sub)
    }

    fun saveNaturalStatus(context: Context, status: Int) {
        val prefs = context.getSharedPreferences("sp_natural", Context.MODE_PRIVATE)
        prefs.edit().putInt("natural", status).apply()
    }

    fun start(context: Context) {
        CoroutineBuilders.launch(CoroutineScope(DispatcherHolder.defaultDispatcher)) {
            var adjDetails: ReferrerDetails? = null
            var afStatus = 0

            InstallReferrerFetcher.fetchReferrer(context, object : AttributionListener {
                override fun onSuccess(referrer: ReferrerDetails) {
                    LogWriter.log("attribution referrer url : ${referrer.getUrl()}")
                    LogWriter.log("attribution referrer clickTime : ${referrer.getClickTime()}")
                    LogWriter.log("attribution referrer installTime : ${referrer.getInstallTime()}")
                    LogWriter.log("attribution referrer instant : ${referrer.getInstant()}")
                    LogWriter.log("attribution referrer isAds : ${referrer.isAds()}")
                    // 1 is saved for ad-driven installs and 2 for all others.
                    if (referrer.isAds()) saveNaturalStatus(context, 1) else saveNaturalStatus(context, 2)
                    EventTracker2.logAppOpen(context, referrer)
                    adjDetails = referrer
                    // Both callbacks call logTestReferrer, and only the one that arrives second
                    // gets past its guard, because it needs both the referrer and a non-zero
                    // status.
                    logTestReferrer(context, adjDetails, afStatus)
                }

                override fun onFailure(message: String?) {
                    LogWriter.log("attribution referrer failure : $message")
                    EventTracker2.logAppOpen(context, null)
                }
            })

            AfTracker.fetchInstallData(context, false) { attr ->
                afStatus = attr
                logTestReferrer(context, adjDetails, afStatus)
            }

            UnifiedLinkStore.registerDeepLink(context)
        }
    }


    fun logTestReferrer(context: Context, referrer: ReferrerDetails?, afStatus: Int) {
        // An afStatus of 0 means install data has not arrived yet. 1 maps to NonOrganicEvent and 2
        // to OrganicEvent.
        if (referrer == null || afStatus == 0) return
        if (!AppPrefs.instance.isKeyFlagSet(context, "testEvent")) return
        // Clearing the flag before logging means the second callback or a later start() cannot log
        // again.
        AppPrefs.instance.clearKeyFlag(context, "testEvent") // ✅  确保只执行一次

        val event = when (afStatus) {
            1 -> "NonOrganicEvent"
            2 -> "OrganicEvent"
            else -> "UnknownEvent"
        }

        val original = referrer.getReferrer()?.toString()
        val value = if (original.isNullOrEmpty()) "empty" else original
        logEvent(context, event, value)
    }

}
