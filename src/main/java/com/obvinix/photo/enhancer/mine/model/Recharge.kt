/*
 * Carries a recharge token and a pay status that defaults to 0.
 */
package com.obvinix.photo.enhancer.mine.model

class Recharge {
    var token: String? = null

    var payStatus: Int = 0
        private set
}
