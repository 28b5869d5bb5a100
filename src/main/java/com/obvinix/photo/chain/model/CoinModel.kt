/*
 * Mutable holder for an id, a coin count and profile strings, all null until set.
 */
package com.obvinix.photo.chain.model

class CoinModel {
    var uid: Long? = null;
    var coins: Int? = null;
    var phone: String? = null;
    var email: String? = null;
    var nickname: String? = null;
    var birthday: String? = null;
    var country: String? = null;
    var head_pic: String? = null
}
