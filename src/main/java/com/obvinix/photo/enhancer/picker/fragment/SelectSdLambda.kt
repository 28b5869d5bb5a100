/*
 * Callback that calls routeSelection with the stored model, path, type and premium only when the
 * answer is true.
 */
package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.cartoon.model.SDModel
import unnamed.AdStatus
import unnamed.EnhanceType

class SelectSdLambda(
    private val fragment: PhotoPickerFragment,
    private val model: SDModel,
    private val inputPath: String,
    private val type: EnhanceType,
    private val premium: Boolean?,
    private val status: AdStatus
) : Function1<Boolean, Unit> {
    override fun invoke(allowed: Boolean) {
        if (allowed) {
            fragment.routeSelection(
                model, inputPath, type, premium
            )
        }
        // Runs after the branch for both true and false answers, so status.value ends up true
        // either way.
        status.value = true
    }
}
