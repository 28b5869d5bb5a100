/*
 * Opens the photo picker for the fragment's selectedType when picker is true, otherwise shows the
 * permission-settings dialog for that type.
 */
package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.common.utils.DialogBuilder

class DialogLauncher(private val picker: Boolean, private val fragment: MainFragment) {
    fun run(){
        if (picker) {
            fragment.launchPhotoPicker(fragment.selectedType)
        }else{
            DialogBuilder.openPermissionSettingDialog(fragment.requireActivity(), fragment.selectedType)
        }
    }
}
