/*
 * Builds a bottom popup each time it is shown, using the activity, view model, locale, anchor and
 * launcher set beforehand. The view model's list state creates the tabs. Adding the first tab
 * selects it, and the tab listener then fills the row through showCategory. A pick either sends an
 * unpaid user to subscribe, or downloads and unpacks the filter off the main thread and reports it
 * to onPreviewResult on the main thread. Closing the popup clears autoConfirmAction, stops
 * observing the list and calls onDismiss. onDismiss therefore runs after the tick's onApply.
 */
package com.obvinix.photo.enhancer.objrem.filter

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.dalnonia.base.component.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.databinding.ItemObjRemFilterBinding
import com.obvinix.photo.enhancer.databinding.ViewObjRemFilterBinding
import com.obvinix.photo.enhancer.objrem.adapter.FilterSelectionAdapter
import com.obvinix.photo.enhancer.objrem.model.FilterMaterialModel
import com.obvinix.photo.enhancer.objrem.vm.FilterMaterialPkgDownloadViewModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.SubscribeLauncher

/**
 * Filter picker shown over the object-removal editor after a removal: the filter material
 * categories as tabs, their filters in a row. Picking one downloads and unpacks it and hands it
 * to the preview; the tick applies it, the cross closes the picker. VIP filters need a
 * subscription unless the picker was opened as unlocked.
 */
class FilterPopWindow {
    /**
     * Holds the callbacks the host registers. Each does nothing until it is set.
     */
    class Listener {
        internal var onShow: () -> Unit = {}
        /**
         * Gets null for both arguments when the no-filter row is tapped.
         */
        internal var onPreviewResult: (FilterMaterialModel.Effect.Category.Detail?, FilterMaterialPkgDownloadViewModel.FilterPath?) -> Unit = { _, _ -> }
        internal var onDismiss: () -> Unit = {}
        internal var onApply: () -> Unit = {}

        fun setOnShow(block: () -> Unit) { onShow = block }
        fun setOnPreviewResult(block: (FilterMaterialModel.Effect.Category.Detail?, FilterMaterialPkgDownloadViewModel.FilterPath?) -> Unit) { onPreviewResult = block }
        fun setOnDismiss(block: () -> Unit) { onDismiss = block }
        fun setOnApply(block: () -> Unit) { onApply = block }
    }

    /**
     * showFilterDialog does nothing until both the activity and the anchor view are set.
     */
    private var activity: BaseActivity? = null
    private var viewModel: FilterMaterialPkgDownloadViewModel? = null
    /**
     * Read when the picker opens, both for the adapter and for the tab titles, so it must be set
     * before showFilterDialog.
     */
    private var locale: Locale = Locale.getDefault()
    private var anchorView: View? = null
    private var subscribeLauncher: SubscribeLauncher? = null
    private val listener = Listener()
    private var popup: PopupWindow? = null
    private var binding: ViewObjRemFilterBinding? = null
    private var adapter: FilterSelectionAdapter? = null
    /**
     * Sorted by rank. A tab's position is its index in this list.
     */
    private var categories: List<FilterMaterialModel.Effect.Category> = emptyList()
    /**
     * Its groupId is compared with each detail's hashCode to mark the applied filter.
     */
    private var downloadState: FilterMaterialPkgDownloadViewModel.FilterPath? = null

    /** Confirms the filter being previewed, as the tick does; set while the picker shows. */
    var autoConfirmAction: (() -> Unit)? = null
        private set

    val isPopupShowing: Boolean get() = popup?.isShowing == true

    fun setActivity(activity: BaseActivity) { this.activity = activity }
    fun setViewModel(viewModel: FilterMaterialPkgDownloadViewModel?) { this.viewModel = viewModel }
    fun setLocale(locale: Locale) { this.locale = locale }
    fun setAnchorView(view: View) { anchorView = view }
    fun setSubscribeLauncher(launcher: SubscribeLauncher) { subscribeLauncher = launcher }
    /**
     * Runs the block on the same Listener each time, so a later call replaces only the callbacks
     * it sets.
     */
    fun registerListener(block: Listener.() -> Unit) { listener.block() }

    /** The filter applied now; the picker marks it when it opens. */
    fun setDownloadState(filterPath: FilterMaterialPkgDownloadViewModel.FilterPath?) { downloadState = filterPath }

    /**
     * Index -1 removes the mark from every row.
     */
    fun resetSelection() {
        adapter?.selectItem(-1)
    }

    fun showFilterDialog(vipUnlocked: Boolean) {
        val act = activity ?: return
        val anchor = anchorView ?: return
        // Returns while a popup is showing, so repeated calls do not stack popups.
        if (isPopupShowing) return
        val b = ViewObjRemFilterBinding.inflate(LayoutInflater.from(act))
        binding = b
        val filterAdapter = FilterSelectionAdapter(locale).also { it.vipUnlocked = vipUnlocked }
        adapter = filterAdapter
        b.rvFilterSelector.layoutManager = LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false)
        b.rvFilterSelector.adapter = filterAdapter
        // The first row is the no-filter entry, as in FilterActivity: the adapter draws the filters
        // and their marks from position 1 on, and the editor shows the photo unfiltered for a null detail.
        val disableView = ItemObjRemFilterBinding.inflate(LayoutInflater.from(act))
        disableView.tvFilterName.text = act.getString(R.string.disable)
        Glide.with(act).load(R.drawable.icon_filter_defult).into(disableView.ivFilter)
        disableView.root.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER }
        filterAdapter.addHeaderView(disableView.root, orientation = LinearLayout.HORIZONTAL)
        // Only the image area of the no-filter row reacts to taps, not the whole row.
        disableView.flImage.setOnClickListener {
            filterAdapter.selectItem(-1)
            listener.onPreviewResult(null, null)
        }
        filterAdapter.setOnItemClickListener { _, _, position -> pick(filterAdapter, position, vipUnlocked) }
        b.tlTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // TabLayout selects the first tab added to an empty layout. That fires this listener,
            // so the first category fills the row without a tap.
            override fun onTabSelected(tab: TabLayout.Tab) = showCategory(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        b.incLoadError.tvRetry.setOnClickListener { viewModel?.loadFilterList() }
        b.ivNo.setOnClickListener { dismissPopup() }
        // Applies first and then closes, so the host sees onApply before onDismiss.
        b.ivYes.setOnClickListener {
            listener.onApply()
            dismissPopup()
        }
        // Applies without closing. The dismiss listener sets this back to null.
        autoConfirmAction = { listener.onApply() }
        // Observes with the activity as owner. Removing the observers on dismiss keeps observers
        // from piling up when the picker is opened again.
        viewModel?.filterList?.observe(act) { (state, model) -> bindList(state, model) }
        // The list is requested again every time the picker opens.
        viewModel?.loadFilterList()
        popup = PopupWindow(b.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // With outside touches off, only the tick, the cross or dismissPopup close the picker.
            isOutsideTouchable = false
            setOnDismissListener {
                autoConfirmAction = null
                viewModel?.filterList?.removeObservers(act)
                listener.onDismiss()
            }
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        }
        listener.onShow()
    }

    /**
     * Dismisses only while showing. The reference is dropped either way, so isPopupShowing is
     * false afterwards. The binding and the adapter are kept.
     */
    fun dismissPopup() {
        popup?.takeIf { it.isShowing }?.dismiss()
        popup = null
    }

    private fun bindList(state: String, model: FilterMaterialModel?) {
        val b = binding ?: return
        // The loading view and the error view follow the state. Tabs are rebuilt only for a
        // success that carries a model.
        b.incLoad.root.visibility = if (state == FilterMaterialPkgDownloadViewModel.STATE_LOAD_FILTER_LIST_ING) View.VISIBLE else View.GONE
        b.incLoadError.root.visibility = if (state == FilterMaterialPkgDownloadViewModel.STATE_LOAD_FILTER_LIST_ERROR) View.VISIBLE else View.GONE
        if (state != FilterMaterialPkgDownloadViewModel.STATE_LOAD_FILTER_LIST_SUCCESS || model == null) return
        categories = model.effect.category.sortedBy { it.rank }
        // Old tabs are removed first, so a second successful load does not duplicate the
        // categories.
        b.tlTab.removeAllTabs()
        categories.forEach { b.tlTab.addTab(b.tlTab.newTab().setText(it.title.translate.getTransByLanguage(locale))) }
    }

    private fun showCategory(index: Int) {
        // An index out of range or a category without details leaves the row unchanged.
        val details = categories.getOrNull(index)?.detail ?: return
        adapter?.setList(details)
        val current = downloadState?.groupId
        // Marks the row whose detail hashCode equals the applied groupId. For example, a match on
        // the third detail selects index 2. With no match, indexOfFirst gives -1 and the mark is
        // cleared.
        adapter?.selectItem(details.indexOfFirst { it.hashCode() == current })
    }

    private fun pick(filterAdapter: FilterSelectionAdapter, position: Int, vipUnlocked: Boolean) {
        val act = activity ?: return
        val detail = filterAdapter.data.getOrNull(position) ?: return
        // Filters with isFree other than 1 need VIP. Unless the picker opened unlocked, the
        // subscribe page starts with source "Filter" and the selection stays as it was.
        if (!vipUnlocked && detail.isFree != 1) {
            subscribeLauncher?.launchSubscribe(act, Bundle().apply { putString("source", "Filter") })
            return
        }
        // The row is marked before the download finishes.
        filterAdapter.selectItem(position)
        // Runs in the activity's scope on Dispatchers.Default. It is tied to the activity rather
        // than the popup, so it keeps going after the picker closes.
        act.lifecycleScope.launch(Dispatchers.Default) {
            // Without a view model, or with a null download result, it ends with no callback.
            val result = viewModel?.downloadZipFilterPkgSync(detail) ?: return@launch
            // Unpacks on the background thread, before the preview is told about the result.
            result.extractFilterFiles()
            withContext(Dispatchers.Main) { listener.onPreviewResult(detail, result) }
        }
    }
}
