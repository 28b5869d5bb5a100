/*
 * Shows loading, then asks ConsentAdLoader for consent. Its callback has the upload VM load a
 * reward ad with the loading state and these params. It stops early whenever no activity is bound.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import com.obvinix.photo.enhancer.objrem.vm.RemoveUploadVM
import unnamed.ConsentAdLoader

class SelectAndSubmitCoroutine(
    private val view: FragmentObjRemPreView,
    private val params: RemoveUploadVM.ObjremParams,
) {
    operator fun invoke() {
        view.showHostDefaultLoading()
        ConsentAdLoader.requestConsent(
            view.readBindActivity() ?: return
        ) {
            view.readRemoveUploadVm()?.loadRewardAd(
                view.readBindActivity() ?: return@requestConsent,
                view.readLoadingState(), params
            )
        }
    }
}
