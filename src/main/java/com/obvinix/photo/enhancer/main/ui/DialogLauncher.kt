package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.PermissionMapper

class DialogLauncher(private val picker: Boolean, private val fragment: MainFragment) {
    fun run(){
        // When picker is true, the picker opens for the selected type; otherwise the settings
        // dialog lists that type's permissions.
        if (picker) {
            MainFragment.forwardLaunchPicker(fragment, MainFragment.readSelectedType(fragment))
        }else{
            DialogBuilder.showPermissionSettingDialog(fragment.requireActivity(), PermissionMapper.permissionsOf(MainFragment.readSelectedType(fragment)))
        }
    }
}
