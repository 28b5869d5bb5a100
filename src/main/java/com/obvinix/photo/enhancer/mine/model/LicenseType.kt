/*
 * Holds a pack's type id, coin count and payment cycle, all 0 by default. Only coins is readable
 * outside the class, and equality and hashing use all three values.
 */
package com.obvinix.photo.enhancer.mine.model

class LicenseType {
    private var id = 0 //内购商品类型id

    var coins: Int = 0 //内购商品币数
        private set

    private var cycle = 0 //支付周期

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LicenseType) return false

        if (id != other.id) return false
        if (coins != other.coins) return false
        if (cycle != other.cycle) return false

        return true
    }

    /**
     * Mixes id, coins and cycle with a multiplier of 31, matching the fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + coins
        result = 31 * result + cycle
        return result
    }

    override fun toString(): String {
        return "LicenseType(id=$id, coins=$coins, cycle=$cycle)"
    }

}
