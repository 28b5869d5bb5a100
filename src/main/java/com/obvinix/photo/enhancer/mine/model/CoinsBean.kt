/*
 * Describes one coin pack offered for purchase, with the store price and currency that the coin
 * list shows and a nested LicenseType carrying the coin count. Equality, hashing and the text form
 * cover all nine constructor fields.
 */
package com.obvinix.photo.enhancer.mine.model

class CoinsBean(
    val id: Int, //商品ID

    private var license_type_id: Int, //内购商品类型

    private var create_time: String, //商品创建时间

    private var goods_name: String, //商品名称

    private var goods_price: String, //商品原价

    private var goods_currency: String, //商品原价币种

    var google_price: String, //商品价格

    var google_currency: String, //商品价格币种

    val license_type: LicenseType //内购商品类型
) {


    /**
     * Two beans are equal only when every field matches, including the LicenseType, which is
     * compared by its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoinsBean) return false

        if (id != other.id) return false
        if (license_type_id != other.license_type_id) return false
        if (create_time != other.create_time) return false
        if (goods_name != other.goods_name) return false
        if (goods_price != other.goods_price) return false
        if (goods_currency != other.goods_currency) return false
        if (google_price != other.google_price) return false
        if (google_currency != other.google_currency) return false
        if (license_type != other.license_type) return false

        return true
    }

    /**
     * Uses the standard multiply-by-31 mix over the same fields that equals checks, so equal beans
     * hash alike; Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + license_type_id
        result = 31 * result + create_time.hashCode()
        result = 31 * result + goods_name.hashCode()
        result = 31 * result + goods_price.hashCode()
        result = 31 * result + goods_currency.hashCode()
        result = 31 * result + google_price.hashCode()
        result = 31 * result + google_currency.hashCode()
        result = 31 * result + license_type.hashCode()
        return result
    }

    /**
     * Prints the private fields as well, so a logged bean shows the full record.
     */
    override fun toString(): String {
        return "CoinsBean(id=$id, license_type_id=$license_type_id, create_time=$create_time, goods_name=$goods_name, goods_price=$goods_price, goods_currency=$goods_currency, google_price=$google_price, google_currency=$google_currency, license_type=$license_type)"
    }


}
