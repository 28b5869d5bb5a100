/*
 * Gson fills the private fields by name from the download response; only the file list can be read
 * back.
 */
package com.obvinix.photo.enhancer.dynamic.vm

class DynamicModel {
    private var response_file: ArrayList<String>? = null
    private var proxy_file: String? = null
    val responseFile: ArrayList<String>?
        get() = response_file
}
