/*
 * Holds a resource key, URL and site type, but exposes only the URL.
 */
package com.obvinix.photo.chain.model

class ResModel {
    private var res_key: String? = null
    private var res_url: String? = null
    private var use_site_type: String? = null
    fun getResUrl(): String? {
        return res_url
    }

}
