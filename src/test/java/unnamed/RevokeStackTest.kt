/*
 * Drives RevokeStack on its own. maskData and stackSizes both give [steps that can be undone,
 * steps that can be redone], as the asserts show: two pushes give [2, 0], and one undo gives [1,
 * 1].
 */
package unnamed

import com.obvinix.photo.enhancer.objrem.vm.RemoveUploadVM
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Undo/redo history of the object-removal editor. */
class RevokeStackTest {
    private fun step(path: String) = RevokeStep().apply { originPath = path }

    @Test
    fun undoMovesTheCurrentStepToRedoAndANewStepDropsRedo() {
        val stack = RevokeStack()
        stack.pushStep(step("a")); stack.saveTag("TAG_MODEL")
        stack.pushStep(step("b")); stack.saveTag("TAG_MODEL")
        assertArrayEquals(intArrayOf(2, 0), stack.maskData)

        stack.undoStep()
        assertEquals("a", stack.current()?.path)
        assertArrayEquals(intArrayOf(1, 1), stack.stackSizes())
        stack.redoStep()
        assertEquals("b", stack.current()?.path)

        stack.undoStep()
        stack.undoStep()
        assertNull(stack.current())
        // Undo with nothing left to undo changes nothing: the counts stay [0, 2].
        stack.undoStep()
        assertArrayEquals(intArrayOf(0, 2), stack.maskData)

        // As FilterViewManager.pushRevokeState does: a step after an undo clears what could be redone.
        stack.pushStep(step("c"))
        if (stack.stackType == "REVOKE_MODEL") stack.clearStack()
        // From [0, 2], the push and clearStack leave only c to undo and nothing to redo.
        assertArrayEquals(intArrayOf(1, 0), stack.maskData)
    }

    @Test
    fun aRemovalResultBecomesAStepShowingTheResultWithoutStrokes() {
        val stack = RevokeStack()
        stack.pushStep(step("orig").apply { strokes = mutableListOf() })
        // Undoing leaves [0, 1], so the result added next lands on an empty undo side.
        stack.undoStep()
        stack.addRecord(RemoveUploadVM.ResultData("result.png", true, "lama"), null)
        assertEquals("result.png", stack.current()?.path)
        assertEquals(true, stack.current()?.isPerception)
        assertEquals(0, stack.current()?.strokes?.size)
        // The result is the only undoable step and the earlier redo step is gone, so [0, 1]
        // becomes [1, 0].
        assertArrayEquals(intArrayOf(1, 0), stack.maskData)
    }
}
