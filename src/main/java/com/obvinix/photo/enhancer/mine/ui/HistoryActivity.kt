/*
 * Lists the stored enhancement results and opens a detail screen for the tapped one. initViews
 * creates the adapter with an empty view and the click handler. observeViewModel then subscribes
 * to the view model's completeList and asks it to load. Every emission replaces the whole list and
 * logs its size. The click handler turns a record's operationType into the enhancement type and
 * title that the detail screen receives, along with both image paths.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.ActivityHistoryBinding
import com.obvinix.photo.enhancer.mine.adapter.HistoryAdapter
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.vm.HistoryViewModel
import com.dalnonia.base.component.BaseActivityVB
import unnamed.Analytics
import unnamed.EnhanceType

class HistoryActivity : BaseActivityVB<ActivityHistoryBinding>() {

    /**
     * Assigned only in initViews, which must run before observeViewModel because the observer uses
     * it without a null check.
     */
    private lateinit var adapter: HistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFullscreenStatusBar()

        initViews()
        observeViewModel()

        Analytics.logEvent(this, "History_Page", "")
    }

    private fun observeViewModel() {
        val vm = ViewModelProvider(this)[HistoryViewModel::class.java]
        vm.completeList.observe(this) {
            adapter.setList(it)
            // A null or empty list logs "0"; otherwise the count is logged, so 12 records log
            // "12".
            Analytics.logEvent(this, "History_Count", if (!it.isNullOrEmpty()) it.size.toString() else "0")
        }

        // The observer is registered before this call, so the list it loads reaches the adapter.
        vm.updateCompleteList(this)
    }

    private fun onBackClick(view: View) = onBackPressed()

    private fun initViews() = binding?.let {
        it.historyBackBtn.setOnClickListener(this::onBackClick)

        adapter = HistoryAdapter(ArrayList()).apply {
            setEmptyView(View.inflate(this@HistoryActivity, R.layout.view_repair_history_empty, null))
            setItemClickListener(itemClickListener)
        }
        it.historyList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        it.historyList.adapter = adapter
    }

    /**
     * A property set at construction, so it is ready when initViews hands it to the adapter in
     * onCreate. Codes 1 and 4 to 8 all open the cartoon handler and differ only in the style-tab
     * title shown. A code outside 0 to 8 adds neither handlertype nor title, so the detail screen
     * receives only the two image paths.
     */
    private val itemClickListener: ((HistoryData) -> Unit) = {
        startActivity(Intent(this, HistoryDetailsActivity::class.java).apply {
            // The record's imageUrl is sent as the new image and oldImageUrl as the old one.
            putExtra("newImagePath", it.imageUrl)
            putExtra("oldImagePath", it.oldImageUrl)
            when (it.operationType) {
                0 -> {
                    putExtra("handlertype", EnhanceType.FACE_REPAIR)
                    putExtra("title", resources.getString(R.string.main_repair_text))
                }
                1 -> {
                    putExtra("handlertype", EnhanceType.FACE_CARTOON)
                    putExtra("title", resources.getString(R.string.change_style_tab0))
                }
                2 -> {
                    putExtra("handlertype", EnhanceType.PHOTO_COLOR)
                    putExtra("title", resources.getString(R.string.main_color_text))
                }
                3 -> {
                    putExtra("handlertype", EnhanceType.AUTO_BEAUTY)
                    putExtra("title", resources.getString(R.string.main_beauty_text))
                }
                4 -> {
                    putExtra("handlertype", EnhanceType.FACE_CARTOON)
                    putExtra("title", resources.getString(R.string.change_style_tab1))
                }
                5 -> {
                    putExtra("handlertype", EnhanceType.FACE_CARTOON)
                    putExtra("title", resources.getString(R.string.change_style_tab2))
                }
                6 -> {
                    putExtra("handlertype", EnhanceType.FACE_CARTOON)
                    putExtra("title", resources.getString(R.string.change_style_tab3))
                }
                7 -> {
                    putExtra("handlertype", EnhanceType.FACE_CARTOON)
                    putExtra("title", resources.getString(R.string.change_style_tab4))
                }
                8 -> {
                    putExtra("handlertype", EnhanceType.FACE_CARTOON)
                    putExtra("title", resources.getString(R.string.change_style_tab5))
                }
            }
        })
    }

}
