/*
 * Small helpers around intents and fragment swaps. Extension forms serve Kotlin callers, while
 * top-level and IntentProvider forms take plain arguments for Java callers; all of them read the
 * same Activity.intent.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Adds one extra of any type a Bundle can hold; a value under the same key is replaced. */
@JvmName("intentPutPair")
fun Intent.putPair(pair: Pair<String, Any?>): Intent = putExtras(bundleOf(pair))

fun putPair(intent: Intent, pair: Pair<String, Any?>): Intent = intent.putPair(pair)

/** The intent itself, ready for extras; callers wrap each intent they are about to fill. */
@JvmName("intentCheckIntent")
fun Intent.checkIntent(): Intent = this

fun checkIntent(intent: Intent): Intent = intent

/** Starts the activity this intent names from [context]. */
fun Intent.startActivity(context: Context) = context.startActivity(this)

/** The intent that started the activity, read afresh on every access. */
val Activity.activityIntent: Intent get() = intent

@JvmName("activityIntentOf")
fun Activity.activityIntent(): Intent = intent

fun activityIntent(activity: Activity): Intent = activity.intent

@JvmName("activityIntentOfExt")
fun Activity.intentOf(): Intent = intent

fun intentOf(activity: Activity): Intent = activity.intent

/** A fragment's intent is its host activity's. */
fun intentOf(fragment: Fragment): Intent = fragment.requireActivity().intent

@JvmName("fragmentIntentOf")
fun Fragment.intentOf(): Intent = requireActivity().intent

/**
 * The fragment getters throw IllegalStateException from requireActivity when the fragment is not
 * attached to an activity.
 */
object IntentProvider {
    fun getIntent(activity: Activity): Intent = activity.intent

    fun getIntent(fragment: Fragment): Intent = fragment.requireActivity().intent

    fun get(activity: Activity): Intent = activity.intent

    fun get(fragment: Fragment): Intent = fragment.requireActivity().intent

    fun intentOf(fragment: Fragment): Intent = fragment.requireActivity().intent
}

/** Shows [fragment] in the container, in place of what it held. */
fun FragmentManager.replace(fragment: Fragment, containerId: Int) {
    // commitAllowingStateLoss does not throw after the host has saved its state, but a swap made
    // then can be lost if the activity is recreated. The argument order is fragment first, the
    // reverse of FragmentTransaction.replace.
    beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
}
