/*
 * Default method that builds a new LoadMoreController around the given adapter on each call.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

interface LoadMoreModuleProvider {

    fun loadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): LoadMoreController {
        return LoadMoreController(baseQuickAdapter)
    }
}
