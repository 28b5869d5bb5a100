package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Part of MainVM.refreshAll, beside the coins and the subscription quota. No screen reads a user
 * category and no server call for one is known, so there is nothing to fetch yet.
 */
fun getUserCategory(scope: CoroutineScope, context: Context) {}
