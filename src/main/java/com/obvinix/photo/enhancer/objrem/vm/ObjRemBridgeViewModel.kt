/*
 * Holds LiveData slots that let the separate parts of the object-removal screen share state and
 * hand each other callbacks. A component that owns an action posts its function into a slot, and
 * other components read the current value and invoke it. Each callback slot starts with a private
 * singleton that returns zero or false or does nothing. Until a real function is posted, invoking
 * a slot's value therefore has no effect and needs no null check.
 */
package com.obvinix.photo.enhancer.objrem.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvinix.photo.enhancer.objrem.model.AutoDetectMaskDetailModel
import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager

class ObjRemBridgeViewModel : ViewModel() {
    /**
     * Has no initial value, so its value stays null until a FilterViewManager is posted.
     */
    val filterManager: MutableLiveData<FilterViewManager> = MutableLiveData()
    /**
     * The default receives the index and discards it.
     */
    val indexListener: MutableLiveData<(Int) -> Unit> = MutableLiveData(IndexNoOp)

    val countProvider: MutableLiveData<() -> Int> = MutableLiveData(ZeroCountProvider)
    val dismissAction: MutableLiveData<() -> Unit> = MutableLiveData(DismissNoOp)
    val enabledProvider: MutableLiveData<() -> Boolean> = MutableLiveData(EnabledFalseProvider)
    val maskVisibilityListener: MutableLiveData<(Boolean) -> Unit> = MutableLiveData(MaskVisibilityNoOp)
    val hasMaskProvider: MutableLiveData<() -> Boolean> = MutableLiveData(HasMaskFalseProvider)
    val maskListListener: MutableLiveData<(List<AutoDetectMaskDetailModel.MaskState>) -> Unit> = MutableLiveData(MaskListNoOp)
    val undoAction: MutableLiveData<() -> Unit> = MutableLiveData(UndoNoOp)
    val redoAction: MutableLiveData<() -> Unit> = MutableLiveData(RedoNoOp)
    val clearMaskAction: MutableLiveData<() -> Unit> = MutableLiveData(ClearMaskNoOp)
    val resetAction: MutableLiveData<() -> Unit> = MutableLiveData(ResetNoOp)
    val refreshAction: MutableLiveData<() -> Unit> = MutableLiveData(RefreshNoOp)

    /**
     * Created empty, so observers receive nothing until the first progress value is set.
     */
    val progressValue: MutableLiveData<Int> = MutableLiveData()

    /**
     * Starts at 0, so readers see the first position before any selection is made.
     */
    val selectedIndex: MutableLiveData<Int> = MutableLiveData(0)

    val visibleFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    val busyFlag: MutableLiveData<Boolean> = MutableLiveData(false)

    val closeAction: MutableLiveData<() -> Unit> = MutableLiveData(CloseNoOp)
    /**
     * This slot and the next two also default to RefreshNoOp, so an identity check cannot tell
     * which of these three slots still holds its default.
     */
    val refreshGoAction: MutableLiveData<() -> Unit> = MutableLiveData(RefreshNoOp)
    val autoModeAction: MutableLiveData<() -> Unit> = MutableLiveData(RefreshNoOp)
    val onRemoveResult: MutableLiveData<() -> Unit> = MutableLiveData(RefreshNoOp)
    val alreadySaved: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Each default is a stateless object, and one instance serves every ViewModel.
     */
    private object ZeroCountProvider : () -> Int {
        override fun invoke(): Int = 0
    }

    private object EnabledFalseProvider : () -> Boolean {
        override fun invoke(): Boolean = false
    }

    private object HasMaskFalseProvider : () -> Boolean {
        override fun invoke(): Boolean = false
    }

    private object IndexNoOp : (Int) -> Unit {
        /**
         * Forwards to a named method that returns Unit, so the index is dropped.
         */
        override fun invoke(p1: Int) = onIndexChanged(p1)
        fun onIndexChanged(index: Int) = Unit
    }

    private object MaskVisibilityNoOp : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) = onVisibilityChanged(p1)
        fun onVisibilityChanged(visible: Boolean) = Unit
    }

    private object MaskListNoOp : (List<AutoDetectMaskDetailModel.MaskState>) -> Unit {
        /**
         * The list passes through unread, and nothing is stored.
         */
        override fun invoke(p1: List<AutoDetectMaskDetailModel.MaskState>) = onMaskListChanged(p1)
        fun onMaskListChanged(list: List<AutoDetectMaskDetailModel.MaskState>) = Unit
    }

    private object UndoNoOp : () -> Unit {
        override fun invoke() = Unit
    }

    private object RedoNoOp : () -> Unit {
        override fun invoke() = Unit
    }

    private object ClearMaskNoOp : () -> Unit {
        override fun invoke() = Unit
    }

    private object ResetNoOp : () -> Unit {
        override fun invoke() = Unit
    }

    private object RefreshNoOp : () -> Unit {
        override fun invoke() = Unit
    }

    private object DismissNoOp : () -> Unit {
        override fun invoke() = Unit
    }

    private object CloseNoOp : () -> Unit {
        override fun invoke() = Unit
    }
}
