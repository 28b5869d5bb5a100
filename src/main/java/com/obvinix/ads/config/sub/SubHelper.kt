/*
 * Supplies fixed billing ids for purchases: three perpetual product ids, a product id and yearly
 * SKU, and week and year plan ids with week offer ids. Every getter returns a compile-time
 * constant. None of them reads its Context parameter, so the results never depend on device or
 * user state.
 */
package com.obvinix.ads.config.sub

import android.content.Context

object SubHelper {
    private var user: String? = null
    private const val perpetual_product = "com_1116_perpetual"
    private const val perpetual_product_17 = "com_1116_perpetual_17"
    private const val perpetual_product_25 = "com_1116_perpetual_25"
    fun getPerpetualProduct(): String {
        return perpetual_product
    }

    fun getPerpetualProduct17(): String {
        return perpetual_product_17
    }

    fun getPerpetualProduct25(): String {
        return perpetual_product_25
    }

    fun getProductIdE(context: Context): String {
        return product_id_e
    }

    private const val product_id_e = "com_0720_e"

    fun getPlanIdWeek(): String {
        return plan_id_week
    }

    private const val plan_id_week = "0711-week"

    /**
     * Returns the same id as getProductIdE, so no variant is picked from the context.
     */
    fun getProductIdEVariant(context: Context): String {
        return product_id_e
    }

    fun getPlanIdYear(): String {
        return plan_id_year
    }

    /** The plan and offer bought when no plan model has loaded yet: the first week offer. */
    fun getDefaultPlanId(context: Context): String = plan_id_week

    /**
     * Pairs with getDefaultPlanId: plan 0711-week, offer 0711-week-1.
     */
    fun getDefaultOfferId(context: Context): String = offer_id_1

    fun getSkuYearE(context: Context): String {
        return sku_year_e
    }

    private const val offer_id_3 = "0711-week-3"

    private const val offer_id_2 = "0711-week-2"

    private const val offer_id_1 = "0711-week-1"

    private const val plan_id_year = "0711-year"

    private const val sku_year_e = "sku_0720_e"
}
