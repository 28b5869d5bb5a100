/*
 * Holds user profile fields. Only coins is public, and because it is a val with a null default,
 * this class has no setter for it.
 */
package com.obvinix.photo.enhancer.main.model

class UserCoinData {
    private var uid: Int? = null
    private var head_pic: String? = null
    private var nickname: String? = null
    private var phone: String? = null
    private var email: String? = null
    private var birthday: String? = null
    val coins: Int? = null
    private var country: String? = null
}
