/*
 * Ends parameter processing by dismissing the host's loading indicator.
 */
package com.obvinix.photo.enhancer.picker.fragment

internal fun parameterProcessingEndCoroutine(
    fragment: PhotoPickerFragment,
) {
    fragment.dismissHostLoading()
}
