/*
 * Holds a token, order id and Limit, each set separately and each nullable.
 */
package com.obvinix.photo.enhancer.common.model

import com.obvinix.photo.enhancer.main.model.Limit

class SubLimit {

    private var token: String? = null
    private var orderId: String? = null
    private var limit: Limit? = null

    /**
     * A null limit counts as zero uses left, so remaining 1 gives false, while 0, -2 or a null
     * limit give true.
     */
    fun isQuotaExhausted(): Boolean {
        return (limit?.getRemainUsesTimes() ?:0) <= 0
    }

    fun setToken(token: String?) {
        this.token = token
    }

    fun setOrderId(orderId: String?) {
        this.orderId = orderId
    }

    fun setLimit(limit: Limit?) {
        this.limit = limit
    }
}
