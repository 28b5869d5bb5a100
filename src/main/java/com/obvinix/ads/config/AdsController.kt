/*
 * Answers ad questions for a country from an ads config stored as JSON in shared preferences:
 * whether an ad slot is blocked, whether the country is premium, which tier it has, and the ads
 * type. Each query parses the JSON into the shared cached AdsModel on first use. It then maps the
 * country to an area id by scanning the area list, with area2 as the default. Any exception is
 * caught and answered with a fixed fallback.
 */
package com.obvinix.ads.config

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.obvinix.ads.view.BannerAdView

object AdsController {
    /**
     * Cached parse shared by every query. Nothing here clears it, so once a config has parsed,
     * later changes to the stored preference go unseen. If parsing yields null, the next call
     * reads preferences again.
     */
    private var config: AdsModel? = null

    /** Requests a banner into the slot that the page's layout holds. */
    fun showSmartBanner(context: Context, activityScope: LifecycleOwner, xmlAdView: BannerAdView) {
        xmlAdView.load()
    }

    fun isAdBlocked(context: Context, adsId: String, country: String): Boolean {
        try {
            if (config == null) {
                val sp = context.getSharedPreferences("sp_ads_config", Context.MODE_PRIVATE)
                config = Gson().fromJson(
                    sp.getString("ads_config", ""),
                    AdsModel::class.java
                )
            }
            var areaId = "area2"
            // Every area is checked and each match overwrites areaId, so a country listed in
            // several areas takes the last one: US in area1 and then area3 gives area3. A matching
            // area with no id falls back to area2.
            config?.getAreaList()?.forEach {
                val countries = it.getAreas()
                if (countries?.contains(country) == true) {
                    areaId = it.getAreaId() ?: "area2"
                }
            }
            // The slot counts as blocked (true) when there are no configs or no config for adsId.
            val configs = config?.getConfigs() ?: return true
            // only the first config with this id decides
            val adsConfig = configs.firstOrNull { it.getAdsId() == adsId } ?: return true
            val priority = adsConfig.getPriority()
            // A config without a priority list never blocks. Otherwise the ad is blocked unless
            // its list names the area: priority [area1, area3] with the country in area2 returns
            // true.
            return priority != null && !priority.contains(areaId)
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
    }

    fun isPremiumArea(context: Context, country: String): Boolean {
        try {
            if (config == null) {
                val sp = context.getSharedPreferences("sp_ads_config", Context.MODE_PRIVATE)
                config = Gson().fromJson(
                    sp.getString("ads_config", ""),
                    AdsModel::class.java
                )
            }
            var areaId = "area2"
            config?.getAreaList()?.forEach {
                val countries = it.getAreas()
                if (countries?.contains(country) == true) {
                    areaId = it.getAreaId() ?: "area2"
                }
            }
            // Only area3 and area4 count as premium, and a failure here also answers true.
            return areaId == "area3" || areaId == "area4"
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
    }

    fun getRegionTier(context: Context, country: String): String {
        try {
            if (config == null) {
                val sp = context.getSharedPreferences("sp_ads_config", Context.MODE_PRIVATE)
                config = Gson().fromJson(
                    sp.getString("ads_config", ""),
                    AdsModel::class.java
                )
            }
            var areaId = "area2"
            config?.getAreaList()?.forEach {
                val countries = it.getAreas()
                if (countries?.contains(country) == true) {
                    areaId = it.getAreaId() ?: "area2"
                }
            }
            // Unknown area ids map to T2, the same tier as the area2 default.
            return when (areaId) {
                "area1" -> "T1"
                "area2" -> "T2"
                "area3" -> "T3"
                "area4" -> "T4"
                else -> "T2"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return "T2"
        }
    }

    /** The stored config's ads type; 1, the model's default, when none is stored or it can't be read. */
    fun getAdsType(context: Context): Int {
        try {
            if (config == null) {
                val sp = context.getSharedPreferences("sp_ads_config", Context.MODE_PRIVATE)
                config = Gson().fromJson(sp.getString("ads_config", ""), AdsModel::class.java)
            }
            return config?.getAdsType() ?: 1
        } catch (e: Exception) {
            e.printStackTrace()
            return 1
        }
    }
}
