/*
 * Holds three nullable string IDs that can only be set through setters; nothing in this class
 * reads them back.
 */
package com.obvinix.photo.enhancer.mine.model

class AfModel {
    private var appsflyer_id: String? = null
    private var advertising_id: String? = null
    private var app_version_name: String? = null

    fun setAppsflyerId(id: String?) {
        appsflyer_id = id
    }

    fun setAdvertisingId(id: String?) {
        advertising_id = id
    }

    fun setAppVersionName(name: String?) {
        app_version_name = name
    }
}
