/*
 * Supplies the cached festival UI config as a no-argument function. The result may be null, which
 * callers must handle.
 */
package com.obvinix.photo.enhancer.mine.fragments

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.FestivalUIConfigBean
import unnamed.DataCacheHelper

object FestivalConfigProvider : Function0<FestivalUIConfigBean?> {
    override fun invoke(): FestivalUIConfigBean? {
        return DataCacheHelper.FestivalCache.getConfig2()
    }
}
