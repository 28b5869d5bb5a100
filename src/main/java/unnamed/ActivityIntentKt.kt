/*
 * Exposes any activity's launching intent, passed through checkIntent on every read.
 */
package unnamed

import android.app.Activity
import android.content.Intent

val Activity.activityBundler: Intent
    get() = intent.checkIntent()
