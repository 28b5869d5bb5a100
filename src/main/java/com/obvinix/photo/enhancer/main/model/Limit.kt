/*
 * Exposes only the remaining use count, which starts as null. max_uses_times has no getter.
 */
package com.obvinix.photo.enhancer.main.model

class Limit {
    private var max_uses_times: Int = 120
    private var remain_uses_times: Int? = null

    fun getRemainUsesTimes() = remain_uses_times
}
