/*
 * Supplies the fixed billing ids for video purchases: a perpetual product, a yearly SKU and plan,
 * and a product id. Every getter returns a constant and ignores its Context.
 */
package com.obvinix.ads.config.sub

import android.content.Context

object SubVideoHelper {
    private var user: String? = null
    private const val perpetual_product = "video_perpetual_0415"
    fun getPerpetualProduct(): String {
        return perpetual_product
    }

    fun getProductIdE(context: Context): String {
        return product_id_e
    }

    fun getSkuYearE(context: Context): String {
        return sku_year_e
    }

    fun getPlanIdYear(): String {
        return plan_id_year
    }

    fun getProductIdEVariant(context: Context): String {
        return product_id_e
    }

    private const val sku_year_e = "video_year_0415"

    private const val plan_id_year = "year-0415"

    /**
     * This id equals sku_year_e, so getProductIdE, getProductIdEVariant and getSkuYearE all return
     * one value.
     */
    private const val product_id_e = "video_year_0415"
}
