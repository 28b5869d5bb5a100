/*
 * Shows or hides the fragment's redPoint view, based on a history list and a stored flag.
 */
package com.obvinix.photo.enhancer.main.ui

import android.view.View
import com.obvinix.photo.enhancer.mine.room.HistoryData
import unnamed.AppPrefs

class RedPointUpdater(private val list: List<HistoryData>?, private val fragment: MainFragment) {
    fun update() {
        // && binds before ||, so a set failure flag shows the dot even when list is null.
        if (list != null && list.size > 0 || AppPrefs.instance.isAiVideoTaskFailTag()) {
            fragment.binding.redPoint.visibility = View.VISIBLE
        } else {
            fragment.binding.redPoint.visibility = View.GONE
        }
    }
}
