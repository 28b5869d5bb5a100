/*
 * Singleton factory returning a new PhotoPickerVipBannerFragment on every invocation.
 */
package com.obvinix.photo.enhancer.picker.fragment

object VipBannerFactory : Function0<PhotoPickerVipBannerFragment> {
    override fun invoke(): PhotoPickerVipBannerFragment {
        return PhotoPickerVipBannerFragment()
    }
}
