/*
 * Starts WorkActivity through the fragment, using an explicit intent built from the fragment's
 * context.
 */
package com.obvinix.photo.enhancer.main.ui

import android.content.Intent
import com.obvinix.photo.enhancer.work.activity.WorkActivity

private class OpenWorkActivityAction(private val fragment: MainFragment) {
    operator fun invoke() {
        fragment.startActivity(Intent(fragment.context, WorkActivity::class.java))
    }
}
