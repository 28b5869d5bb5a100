/*
 * Checks AutoDetectMaskDetailModel's selection rules on three plain items without mask bitmaps.
 * selectMask toggles between SELECTED and UNSELECTED, and deleteSelected turns selected items into
 * DELETED. Deleted items are then ignored by later taps and by isAllSelected and isAllUnselected.
 */
package com.obvinix.photo.enhancer.objrem.model

import android.app.Application
import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel.MaskState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Selection rules of the automatically detected objects: tap toggles, removal deletes, "all" skips deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AutoDetectMaskDetailModelTest {
    private fun item(name: String) =
        AutoDetectMaskDetailModel.AutoDetectMaskDetailModelItem(name, name, listOf(0, 0, 1, 1), 0.9, false)

    @Test
    fun removedObjectsLeaveTheSelectionAndCannotBeTappedBack() {
        val model = AutoDetectMaskDetailModel().apply { add(item("a")); add(item("b")); add(item("c")) }
        model[0].selectMask()
        model[1].selectMask()
        assertFalse(model.isAllSelected())
        // A second tap on b unselects it again, so only a stays selected.
        model[1].selectMask()
        assertEquals(listOf(MaskState.SELECTED, MaskState.UNSELECTED, MaskState.UNSELECTED), model.getMaskStates())

        // Only a was selected, so only a becomes DELETED. Tapping it afterwards leaves it DELETED,
        // and with b and c unselected the model counts as all unselected.
        model.deleteSelected()
        model[0].selectMask()
        assertEquals(MaskState.DELETED, model[0].maskState)
        assertTrue(model.isAllUnselected())
        // Selecting b and c makes the model all selected even though a is deleted.
        model[1].selectMask()
        model[2].selectMask()
        assertTrue(model.isAllSelected())
    }
}
