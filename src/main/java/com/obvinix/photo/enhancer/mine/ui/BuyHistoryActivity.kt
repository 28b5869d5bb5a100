/*
 * Shows the user's purchase records as a list that loads more pages as it is scrolled. initViews
 * builds the adapter and its load-more module. observeData then attaches to the view model's
 * history LiveData and requests page 1. onLoadMore raises the shared page counter and requests the
 * next page. Every result arrives in the same observer, which reads page to decide whether to
 * replace the list or append to it.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.ActivityBuyHistoryBinding
import com.obvinix.photo.enhancer.mine.adapter.BuyHistoryAdapter
import com.obvinix.photo.enhancer.mine.vm.BuyHistoryVM
import com.dalnonia.base.component.BaseActivityVB
import unnamed.Analytics
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView

class BuyHistoryActivity : BaseActivityVB<ActivityBuyHistoryBinding>() {

    private var adapter: BuyHistoryAdapter? = null

    private var viewModel: BuyHistoryVM? = null

    /**
     * One-based page number shared by the observer and onLoadMore. It only grows, so each emission
     * is treated as the latest requested page.
     */
    private var page: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFullscreenStatusBar()

        // initViews must run first so adapter exists when the observer fires. Otherwise the
        // null-safe calls would drop the first page.
        initViews()
        observeData()

        Analytics.logEvent(this, "Recharge_History_Page", "")
    }

    private fun observeData() {
        viewModel = ViewModelProvider(this)[(BuyHistoryVM::class.java)].also {
            it.history?.observe(this) {
                // Page 1 replaces the list and closes the dialog from showDefaultLoading. Later
                // empty pages are ignored here and only end loading below.
                if (page == 1) {
                    dismissLoadingDialog()
                    adapter?.setList(it)
                    Analytics.logEvent(this, "Recharge_History_Count", if (!it.isNullOrEmpty()) it.size.toString() else "0")
                } else if (!it.isNullOrEmpty()) {
                    adapter?.addData(it)
                }

                // A page with fewer than 15 records means there is nothing more to load
                if ((it?.size ?: 0) < 15) {
                    adapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    // Example: a page of 15 records keeps loading enabled, while a page of 9 ends
                    // it.
                    adapter?.loadMoreModule?.loadMoreComplete()
                }
            }
            // The observer is attached before this request, so the first page's result reaches it.
            showDefaultLoading()
            it.getHistory(page)
        }
    }

    private fun onBackClick(view: View) = onBackPressed()

    private fun initViews() = binding.let {
        it.buyHistoryBackBtn.setOnClickListener(this::onBackClick)

        it.buyHistoryList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = BuyHistoryAdapter(ArrayList()).also {
            it.loadMoreModule?.setOnLoadMoreListener(this::onLoadMore)
            it.loadMoreModule?.isAutoLoadMore = true
            // Load-more does not start while the first page fails to fill the screen.
            it.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
            it.setEmptyView(View.inflate(this, R.layout.view_history_empty, null))
            it.loadMoreModule?.loadMoreView = SimpleLoadMoreView()
        }
        it.buyHistoryList.adapter = adapter
    }

    private fun onLoadMore() {
        adapter?.loadMoreModule?.loadMoreToLoading()
        page++
        viewModel?.getHistory(page)
    }

}
