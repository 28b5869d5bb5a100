/*
 * Reads the floating discount config from AppPrefs.DiscountV2Prefs on every call, through one
 * shared companion instance that keeps no state.
 */
package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.common.model.DiscountFloatV2ConfigBean
import unnamed.AppPrefs

private class DiscountConfigProvider {
    operator fun invoke(): DiscountFloatV2ConfigBean =
        AppPrefs.DiscountV2Prefs.getDiscountFloatConfig()

    companion object {
        val instance = DiscountConfigProvider()
    }
}
