/*
 * Activity that does nothing on creation except pass itself to ShareHelper.requestPermission; it
 * sets no layout.
 */
package com.obvinix.photo.enhancer.tiktokapi

import android.app.Activity
import android.os.Bundle

import unnamed.ShareHelper

class TikTokEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ShareHelper.requestPermission(this)
    }
}
