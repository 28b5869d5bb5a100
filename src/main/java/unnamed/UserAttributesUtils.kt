/*
 * Keeps launch dates, launch state and daily per-feature usage counts in SharedPreferences, and
 * builds a ParamInfo of user attributes from purchase queries, country, an install-age bucket and
 * one usage count. All dates are stored as "yyyy-MM-dd" strings, and day counts come from
 * calculateDaysDifference, which returns 0 when parsing fails. recordFunctionUsage writes the
 * counts that getUserAttributes later reads. checkSubState turns a built ParamInfo into an integer
 * state and stores it where getLaunchUbState reads it.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

object UserAttributesUtils {
    private const val TAG = "UserAttributesUtils"

    /**
     * The first call stores today's date and returns 1. Later calls return whole days since that
     * stored date, so a second call on the same day returns 0, and a call three days later returns
     * 3.
     */
    fun getDaysSinceLaunchUbState(context: Context): Int {
        val prefs = context.getSharedPreferences("sp_launch_ub_state_date", Context.MODE_PRIVATE)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val currentDate = sdf.format(Date())

        val firstUseDateString = prefs.getString("launch_ub_state_date", "")

        if (firstUseDateString.isNullOrEmpty()) {
            prefs.edit().putString("launch_ub_state_date", currentDate).apply()
            return 1
        }

        val daysDifference = calculateDaysDifference(firstUseDateString, currentDate)
        return daysDifference
    }

    /**
     * The last date is read before saveLaunchDate overwrites it, and that order matters: the
     * result is true only on the first call for a key on each calendar day, and false on later
     * calls that day.
     */
    fun isNewLaunchDate(context: Context, key: String): Boolean {
        val sp = context.getSharedPreferences("sp_launch_date_$key", Context.MODE_PRIVATE)
        val currentDateStr = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val lastLaunchDateStr = sp.getString("launch_date_$key", "")

        saveLaunchDate(context, key)

        return currentDateStr != lastLaunchDateStr
    }

    fun setLaunchUbState(context: Context, state: Int) {
        val sp = context.getSharedPreferences("sp_launch_ub_state", Context.MODE_PRIVATE)
        //saved status
        sp.edit { putInt("launch_ub_state", state) }
    }

    fun getLaunchUbState(context: Context): Int {
        val sp = context.getSharedPreferences("sp_launch_ub_state", Context.MODE_PRIVATE)
        return sp.getInt("launch_ub_state", 0)
    }

    fun setLaunchOther(context: Context, track: String?) {
        val sp = context.getSharedPreferences("sp_launch_ub_state", Context.MODE_PRIVATE)
        //saved status
        sp.edit { putString("launch_other", track) }
    }

    /**
     * Returns an empty string when nothing was stored.
     */
    fun getLaunchOther(context: Context): String? {
        val sp = context.getSharedPreferences("sp_launch_ub_state", Context.MODE_PRIVATE)
        return sp.getString("launch_other", "")
    }

    private fun saveLaunchDate(context: Context, funName: String?) {
        val currentDateStr = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val sp = context.getSharedPreferences("sp_launch_date_$funName", Context.MODE_PRIVATE)
        sp.edit { putString("launch_date_$funName", currentDateStr) }
    }

    suspend fun getUserAttributes(context: Context, executeType: Int?): ParamInfo {
        val param = ParamInfo()
        val recentPurchases = ProviderHolder.getTracker().queryPurchases()
        val purchases = ParamUtils.queryInAppPurchases()
        val subsList = ParamUtils.querySubscriptionPurchases()
        val previousPurchases = ProviderHolder.getProvider().queryPurchases()

        // In-app purchases take priority and give "O". Otherwise each subscription overwrites the
        // subtype in turn, so the last purchase decides it. A purchase with null json keeps the
        // previous auto-renew flag. getBoolean throws JSONException if "autoRenewing" is missing
        // from the payload. If both lists are empty, no subtype is set.
        if (ParamUtils.isSubscribe() && !ParamUtils.isUserLoggedIn()) {
            if (!purchases.isEmpty()) {
                param.setSubType("O")
            } else if (subsList.isNotEmpty()) {
                for (purchase in subsList) {
                    if (purchase.orderId?.contains("..") == true) param.setSubType("S1") else param.setSubType("S0")
                    val payload = purchase.json
                    if (payload != null) {
                        param.setAutoRenewing(JSONObject(payload).getBoolean("autoRenewing"))
                    }
                }
            }
        } else if (recentPurchases.isNotEmpty() || previousPurchases.isNotEmpty()) {
            // "N1" needs only one of the two purchase lists to be non-empty.
            param.setSubType("N1")
        } else {
            param.setSubType("N0")
        }
        param.setCountry(CountryResolver.getCountry(context)) //country
        param.setInstallDuration(getInstallDurationBucket(context))

        // Several execute types share one counter, for example 7, 10 and 11 all read "AIVideo". A
        // null or unlisted type sets no count.
        when (executeType) {
            0 -> param.setEnhance(getFunctionUsageCount(context, "Enhance"))
            1, 6 -> param.setSd(getFunctionUsageCount(context, "SD"))
            2 -> param.setColor(getFunctionUsageCount(context, "Color"))
            3 -> param.setBeauty(getFunctionUsageCount(context, "Beauty"))
            4 -> param.setDynamic(getFunctionUsageCount(context, "Dynamic"))
            5, 12 -> param.setRemove(getFunctionUsageCount(context, "Remove"))
            8 -> param.setCrease(getFunctionUsageCount(context, "Crease"))
            9 -> param.setAiPhoto(getFunctionUsageCount(context, "AIPhoto"))
            7, 10, 11 -> param.setAiVideo(getFunctionUsageCount(context, "AIVideo"))
            13 -> param.setVideoEnhance(getFunctionUsageCount(context, "VideoEnhance"))
        }
        return param
    }

    /**
     * Rounds the install age up to a bucket. For example, 5 days falls in 3..<7 and gives 7, and
     * 120 days gives 365. A negative difference matches no range and also gives 365.
     */
    private fun getInstallDurationBucket(context: Context): Int {
        val prefs = context.getSharedPreferences("UsagePrefs", Context.MODE_PRIVATE)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val currentDate = sdf.format(Date())

        val firstUseDateString = prefs.getString("installDate", "")

        if (firstUseDateString.isNullOrEmpty()) {
            prefs.edit().putString("installDate", currentDate).apply()
            return 1
        }

        when (val daysDiff = calculateDaysDifference(firstUseDateString, currentDate)) {
             0 -> return 1
            in 1..<3  -> return 3
            in 3..<7  -> return 7
            in 7..<30 -> return 30
            in 30..<90 -> return 90
            else -> return 365
        }
    }

    fun calculateDaysDifference(startDate: String?, endDate: String?): Int {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            val start = sdf.parse(startDate)!!
            val end = sdf.parse(endDate)!!
            val diff = end.time - start.time
            // Milliseconds are divided by 86,400,000 and truncated, so 71 hours gives 2 days.
            val days = (diff / (1000 * 60 * 60 * 24)).toInt()
            Log.d(TAG, "calculateDaysDifference: $days")
            return days
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Maps "O" to 4 and "S1" or "S0" to 1 when auto-renewing, otherwise 2. Every other subtype,
     * including "N0", "N1" or none at all, maps to 3. The state is persisted before it is
     * returned.
     */
    fun checkSubState(context: Context, userAttributes: ParamInfo): Int {
        val state = when {
            userAttributes.getSubType() == "O" -> 4
            userAttributes.getSubType() == "S1" || userAttributes.getSubType() == "S0" -> if (userAttributes.isAutoRenewing()) 1 else 2
            else -> 3
        }
        setLaunchUbState(context, state)
        Log.d(TAG, "checkSubState: $state")
        Analytics.log("checkSubState:$state")
        return state
    }

    /**
     * Record function usage data, reset when the date changes
     */
    fun recordFunctionUsage(context: Context, functionName: String) {
        val prefs = context.getSharedPreferences("FunctionUsagePrefs", Context.MODE_PRIVATE)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val currentDate = sdf.format(Date())

        val lastUsageDate = prefs.getString("lastUsageDate$functionName", "")
        // A missing date also differs from today, so the first recorded use ever starts the count
        // at 1. Later uses on the same day add one.
        if (lastUsageDate != currentDate) {
            // New day, reset usage
            prefs.edit()
                .putString("lastUsageDate$functionName", currentDate)
                .putInt("usageCount$functionName", 1)
                .apply()
        } else {
            // Get current usage times and increment
            val usageCount = prefs.getInt("usageCount$functionName", 0)
            prefs.edit().putInt("usageCount$functionName", usageCount + 1).apply()
        }
    }

    /**
     * The stored date is not checked here, so the count from the last day of use is returned until
     * recordFunctionUsage runs again on a new day. A function that was never recorded gives 0.
     */
    private fun getFunctionUsageCount(context: Context, funName: String): Int {
        val prefs = context.getSharedPreferences("FunctionUsagePrefs", Context.MODE_PRIVATE)
        return prefs.getInt("usageCount$funName", 0)
    }
}
