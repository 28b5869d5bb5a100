/*
 * Wraps a single private nullable api_site string that starts as null.
 */
package com.obvinix.photo.enhancer.main.model

class ApiSite {
    private var api_site: String? = null
}
