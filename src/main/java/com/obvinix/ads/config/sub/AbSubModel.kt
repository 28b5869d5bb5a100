/*
 * Holds two subscription variants. Each Sub bundles a page number with the SKU, plan, offer and
 * goods ids for a yearly and a weekly purchase. The defaults stand wherever parsed data gives no
 * value.
 */
package com.obvinix.ads.config.sub

class AbSubModel {

    private var subFirst: Sub? = null

    private var subSecond: Sub? = null

    class Sub {

        private var page: Int = 1

        private var year_sku: String = "1080010102"

        private var year_plan: String = "discount-0521-year"

        private var year_offer: String = ""

        private var year_goods: String = "com_pe_discount_0521"

        private var week_sku: String = "sku_0521_week_a"

        private var week_plan: String = "discount-0521-week"

        private var week_offer: String = ""

        private var week_goods: String = "com_pe_discount_0521"
    }
}
