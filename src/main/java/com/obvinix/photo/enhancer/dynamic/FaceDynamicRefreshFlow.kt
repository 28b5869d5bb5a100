package com.obvinix.photo.enhancer.dynamic

/**
 * Thin suspend entry point that only delegates to startRepair.
 */
internal suspend fun com.obvinix.photo.enhancer.dynamic.FaceDynamicUploadActivity.refreshFaceDynamicFlow() {
    startRepair()
}
