/*
 * Keeps undo and redo steps in two lists, plus a tag recording whether the last action was an undo
 * or a redo. addRecord is the path that both pushes a step and drops redo history. pushStep alone
 * touches neither the redo list nor the tag.
 */
package unnamed

import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel
import com.obvinix.photo.enhancer.objrem.vm.RemoveUploadVM

/**
 * Undo/redo history of the object-removal editor. The top of the undo stack is the current step;
 * an undo moves it to the redo stack, and the first new step after an undo drops the redo stack.
 */
class RevokeStack {
    private val undoStack = ArrayList<RevokeStep>()
    private val redoStack = ArrayList<RevokeStep>()

    /** "REVOKE_MODEL" after an undo or redo, the tag given to [saveTag] after a new step. */
    var stackType: String = ""
        private set

    /** Sizes of the undo and the redo stack. */
    val maskData: IntArray get() = intArrayOf(undoStack.size, redoStack.size)

    /**
     * For example, three steps followed by one undo give [2, 1].
     */
    fun stackSizes(): IntArray = maskData

    fun getCurrent(): RevokeStep? = undoStack.lastOrNull()

    fun current(): RevokeStep? = getCurrent()

    fun peek(): RevokeStep? = getCurrent()

    fun pushStep(step: RevokeStep) {
        undoStack.add(step)
    }

    fun undoStep() {
        // Undo and redo on an empty list do nothing and leave the tag unchanged.
        if (undoStack.isEmpty()) return
        redoStack.add(undoStack.removeAt(undoStack.size - 1))
        stackType = "REVOKE_MODEL"
    }

    fun redoStep() {
        if (redoStack.isEmpty()) return
        undoStack.add(redoStack.removeAt(redoStack.size - 1))
        stackType = "REVOKE_MODEL"
    }

    /** Drops the steps that could be redone. */
    fun clearStack() {
        redoStack.clear()
    }

    fun saveTag(tag: String) {
        stackType = tag
    }

    /** A removal result becomes a step showing the result image, with no strokes left on it. */
    fun addRecord(resultData: RemoveUploadVM.ResultData, maskStates: List<AutoDetectMaskDetailModel.MaskState?>?) {
        pushStep(RevokeStep().apply {
            originPath = resultData.imagePath
            isPerception = resultData.isEnablePerception
            algorithm = resultData.algorithm
            strokes = mutableListOf()
            this.maskStates = maskStates
            // This runs before pushStep, so it copies the source name of the step that was
            // current.
            sourceName = getCurrent()?.sourceName
        })
        // This is checked before saveTag overwrites the tag, so a record after an undo or a redo
        // drops the redo list.
        if (stackType == "REVOKE_MODEL") clearStack()
        saveTag("TAG_MODEL")
    }
}
