/*
 * Mirrors one load state of the filter list into a bound panel; bind must come first, because
 * update does nothing without a binding. A null state hides both the loading and error views and
 * leaves the tabs as they are.
 */
package unnamed

import android.view.View
import com.obvinix.photo.enhancer.databinding.ViewObjRemFilterBinding
import com.obvinix.photo.enhancer.objrem.model.FilterMaterialModel
import com.obvinix.photo.enhancer.objrem.vm.FilterMaterialPkgDownloadViewModel
import java.util.Locale

/**
 * Shows the filter list's load state in a filter panel: the loading and error views, and one tab
 * per category, in the list's order, once the list has loaded.
 */
class FilterController {
    private var binding: ViewObjRemFilterBinding? = null
    private var mode = 0

    fun bind(binding: ViewObjRemFilterBinding) {
        this.binding = binding
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun update(state: Pair<String, FilterMaterialModel?>?, locale: Locale) {
        val b = binding ?: return
        val name = state?.first
        b.incLoad.root.visibility =
            if (name == FilterMaterialPkgDownloadViewModel.STATE_LOAD_FILTER_LIST_ING) View.VISIBLE else View.GONE
        b.incLoadError.root.visibility =
            if (name == FilterMaterialPkgDownloadViewModel.STATE_LOAD_FILTER_LIST_ERROR) View.VISIBLE else View.GONE
        val model = state?.second
        // Loading, error, or success without a model all keep the current tabs. On success the old
        // tabs are cleared just before the rebuild, so repeated successes never duplicate them.
        if (name != FilterMaterialPkgDownloadViewModel.STATE_LOAD_FILTER_LIST_SUCCESS || model == null) return
        b.tlTab.removeAllTabs()
        model.effect.category.forEach {
            b.tlTab.addTab(b.tlTab.newTab().setText(it.title.translate.getTransByLanguage(locale)))
        }
    }
}
