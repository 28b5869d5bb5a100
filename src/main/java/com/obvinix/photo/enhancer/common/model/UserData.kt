/*
 * User account fields, all starting null; user_id, email and authorization have private setters,
 * and is_first_register and phone are fully private.
 */
package com.obvinix.photo.enhancer.common.model

class UserData {
    var coins: Int? = null
    var head: String? = null
    var user_id: Int? = null
        private set
    private var is_first_register: Int? = null
    private var phone: String? = null
    var email: String? = null
        private set
    var name: String? = null
    var authorization: String? = null
        private set
}
