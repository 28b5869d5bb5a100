/*
 * Pairs a mark string with a UseTime; both start null and are mutable.
 */
package com.obvinix.photo.enhancer.common.model

import com.obvinix.photo.enhancer.main.model.UseTime

class TempMark {

    var mark : String? = null
    var useTime : UseTime? = null
}
