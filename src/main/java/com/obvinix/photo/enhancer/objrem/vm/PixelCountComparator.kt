/*
 * Orders mask items by pixelCount from largest to smallest, because item2's count is compared
 * against item1's. A count of 500 sorts before 120, and equal counts return 0.
 */
package com.obvinix.photo.enhancer.objrem.vm

import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel

class PixelCountComparator : Comparator<AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem> {
    override fun compare(
        item1: AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem,
        item2: AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem
    ): Int {
        return compareValues(item2.pixelCount, item1.pixelCount)
    }
}
