/*
 * Holds what an async list differ needs for a quick adapter: a callback that sends list changes to
 * the adapter, an executor for the main thread, and a background executor. When the config gives
 * no background executor, work falls back to the main thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.ListUpdateCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.diff.BrvahListUpdateCallback
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class BrvahAsyncDiffer<T : Any>(
    val adapter: BaseQuickAdapter<T, *>,
    private val config: AsyncDifferConfig<T>
) {
    val listUpdateCallback: ListUpdateCallback = BrvahListUpdateCallback(adapter)
    val mainThreadExecutor: Executor = MainThreadExecutor()
    /**
     * A copy-on-write list, so it can be read while another thread replaces its contents.
     */
    val currentList: MutableList<Any> = CopyOnWriteArrayList()
    var backgroundExecutor: Executor = config.backgroundExecutor ?: mainThreadExecutor

    class MainThreadExecutor : Executor {
        val handler: Handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // Posts to a Handler on the main Looper, so each command runs later on the UI thread,
            // never inline.
            handler.post(command)
        }
    }

}
