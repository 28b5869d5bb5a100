/*
 * Finishes a paid lifetime purchase. It shows the success dialog, whose action later closes the
 * discount UI, then shows the success toast and reports the purchase through reportOtpSuccess with
 * the config.
 */
package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.DiscountFloatV2ConfigBean
import com.obvinix.photo.enhancer.common.utils.DialogBuilder

class LifeTimeSuccessHandler(
    private val fragment: MainFragment,
    private val config: DiscountFloatV2ConfigBean.Config,
) {

    suspend operator fun invoke() {
        DialogBuilder.showSubSucceedDialog(
            fragment.requireActivity(),
            LifeTimeSuccessDialogAction(fragment),
        )
        fragment.showToastRes(R.string.subscribe_success_text)
        fragment.reportOtpSuccess(config)
    }
}
