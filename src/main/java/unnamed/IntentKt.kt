package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * Wraps an [Intent] to fill in its extras and start it.
 * */
@JvmInline
value class IntentBuilder(val intent: Intent = Intent()) {

    /**
     * Add a key value extra to the intent
     * */
    fun putExtra(key: String, value: Any?): Intent {
        // Merges into the existing extras, and a value under an existing key is replaced.
        intent.putExtras(bundleOf(key to value))
        return intent
    }

    /**
     * Replace extras
     * */
    fun replaceExtras(extras: Bundle?): Intent {
        // Drops all existing extras. A null bundle leaves the intent with none.
        intent.replaceExtras(extras)
        return intent
    }

    /**
     * Dispatch start activity
     * */
    fun startActivity(context: Context) {
        // From a non-activity context, the intent must already carry FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent)
    }

    /**
     * Add the pair as an extra to the intent.
     * */
    operator fun Pair<String, Any?>.unaryPlus(): Intent =
        intent.putExtras(bundleOf(this))
}
