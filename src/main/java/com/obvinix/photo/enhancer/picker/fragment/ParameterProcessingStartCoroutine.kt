/*
 * Starts parameter processing by delegating to the fragment's processParameters.
 */
package com.obvinix.photo.enhancer.picker.fragment

internal fun parameterProcessingStartCoroutine(fragment: PhotoPickerFragment) {
    fragment.processParameters()
}
