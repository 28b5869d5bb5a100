/*
 * Holds the ads config that Gson fills from stored JSON. Areas group country codes under an area
 * id, and each per-ad config lists in priority the area ids where that ad may show. Fields are
 * read only through getters.
 */
package com.obvinix.ads.config

class AdsModel {

    private var version:String? = null

    /**
     * Stays 1 when the JSON gives no adsType.
     */
    private var adsType: Int? = 1

    private var areaList: List<AreaConfig>? = null

    private var configs:List<AdsConfig>? = null

    class AreaConfig {
        private var areaId:String? = null
        private var areas:List<String>? = null

        fun getAreaId(): String? {
            return this.areaId
        }

        fun getAreas(): List<String>? {
            return this.areas
        }
    }

    class AdsConfig {
        private var adsId:String? = null
        private var priority:List<String>? = null

        fun getAdsId(): String? {
            return this.adsId
        }

        fun getPriority(): List<String>? {
                return this.priority
            }
        }

    /**
     * @return areaList
     */
    fun getAreaList(): List<AreaConfig>? {
        return this.areaList
    }

    /**
     * @return configs
     */
    fun getConfigs(): List<AdsConfig>? {
        return this.configs
    }

    fun getAdsType(): Int? {
        return this.adsType
    }

}
