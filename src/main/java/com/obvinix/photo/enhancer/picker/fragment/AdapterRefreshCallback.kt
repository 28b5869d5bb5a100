/*
 * Callback taking a Boolean that clicks the fragment's photo adapter when one is present.
 */
package com.obvinix.photo.enhancer.picker.fragment

class AdapterRefreshCallback(
    private val fragment: PhotoPickerFragment,
) : (Boolean) -> Unit {

    override fun invoke(ok: Boolean) {
        refreshAdapter(ok)
    }

    private fun refreshAdapter(ok: Boolean) {
        fragment.photoAdapter?.performClick()
    }
}
