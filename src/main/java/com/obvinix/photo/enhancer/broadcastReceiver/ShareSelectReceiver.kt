/*
 * On any broadcast, sets the ShareSelectState singleton's selected flag to true and ignores the
 * context and intent contents.
 */
package com.obvinix.photo.enhancer.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.ShareSelectState

class ShareSelectReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        ShareSelectState.getInstance().setSelected(true)
    }
}
