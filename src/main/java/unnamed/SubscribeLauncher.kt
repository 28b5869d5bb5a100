/*
 * Wraps two activity-result launchers. The intent launcher reports true only for RESULT_OK. The
 * subscription launcher ignores the result code and reports whether ParamUtils.isSubscribe()
 * holds, checked on the default dispatcher and delivered on the main dispatcher. registerLaunchers
 * must run before any launch, because a null launcher turns the launch into a no-op. Each launch
 * stores its callback in a single shared field, so a newer launch replaces the callback of one
 * still pending.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscribeLauncher {
    private var subscribeLauncher: ActivityResultLauncher<Intent>? = null
    private var intentLauncher: ActivityResultLauncher<Intent>? = null

    private var onResult: ((Boolean) -> Unit)? = null

    private var onSubscribeResult: ((Boolean) -> Unit)? = null

    fun registerLaunchers(activity: FragmentActivity?) {
        // For a non-OK result the callback is not invoked at all, so callers see either true or no
        // call.
        intentLauncher = activity?.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                onResult?.invoke(true)
            }
        }
        subscribeLauncher =
            activity?.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                activity.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                    if (ParamUtils.isSubscribe()) {
                        withContext(DispatcherHolder.mainDispatcher) { onSubscribeResult?.invoke(true) }
                    } else {
                        withContext(DispatcherHolder.mainDispatcher) { onSubscribeResult?.invoke(false) }
                    }
                }
            }
    }

    fun launchIntent(intent: Intent, callback: ((Boolean) -> Unit)? = null) {
        onResult = callback
        intentLauncher?.launch(intent)
    }

    fun launchSubscribe(
        context: Context,
        bundle: Bundle? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        onSubscribeResult = callback

        val intent = Intent(context, SubscribeActivity::class.java)
        bundle?.let { bundle ->
            intent.putExtras(bundle)
        }
        subscribeLauncher?.launch(intent)
    }

    /**
     * Turns the callback into a suspend result: the coroutine resumes with the Boolean that the
     * subscribe launcher's handler passes to onSubscribeResult.
     */
    suspend fun launchSubscribeAndAwait(
        context: Context,
        bundle: Bundle? = null
    ) = suspendCoroutine<Boolean> { cont ->

        onSubscribeResult = { result ->
            cont.resume(result)
        }

        val intent = Intent(context, SubscribeActivity::class.java)
        bundle?.let { bundle ->
            intent.putExtras(bundle)
        }
        subscribeLauncher?.launch(intent)
    }
}
