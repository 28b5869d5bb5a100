package com.obvinix.photo.enhancer.objrem.fragment

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.objrem.vm.ObjRemBridgeViewModel
import com.obvinix.photo.enhancer.objrem.vm.RemoveUploadVM
import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ParamUtils
import unnamed.StateHolder
import unnamed.intentOf

@Suppress("ClassName")
class FragmentObjRemPreView : Fragment() {

    /**
     * This is null when the host is not a BaseActivityVBind. Most branches then return early.
     */
    private val bindActivity: BaseActivityVBind<*>? get() = activity as? BaseActivityVBind<*>
    private var bridgeVm: ObjRemBridgeViewModel? = null
    private var shareLauncher: ActivityResultLauncher<Intent>? = null
    private var removeUploadVm: RemoveUploadVM? = null
    private var progressDialog: BaseDialog? = null

    // 10000 while work is running, 10001 once it has ended
    private lateinit var loadingState: StateHolder<Int>

    fun showToast(msg: String) {
        android.widget.Toast.makeText(requireContext(), msg, android.widget.Toast.LENGTH_SHORT).show()
    }

    fun showToastRes(resId: Int) {
        android.widget.Toast.makeText(requireContext(), resId, android.widget.Toast.LENGTH_SHORT).show()
    }

    class GoBtmFactory : () -> FragmentObjRemGoBtm {
        override fun invoke(): FragmentObjRemGoBtm = FragmentObjRemGoBtm()
    }

    // Only a String extra is returned; any other value falls back to defaultValue.
    class IntentExtraReader<T>(private val fragment: Fragment, private val defaultValue: T, private val sample: T, private val key: String) : () -> T {
        override fun invoke(): T {
            val value: Any? = with(fragment.intentOf()) {
                // The runtime type of sample picks the getter. A null sample throws at the `!!` in
                // the else branch.
                when (sample) {
                    is Boolean -> getBooleanExtra(key, sample)
                    is Byte -> getByteExtra(key, sample)
                    is Char -> getCharExtra(key, sample)
                    is Double -> getDoubleExtra(key, sample)
                    is Float -> getFloatExtra(key, sample)
                    is Int -> getIntExtra(key, sample)
                    is Long -> getLongExtra(key, sample)
                    is Short -> getShortExtra(key, sample)
                    is CharSequence -> getStringExtra(key)
                    else -> throw IllegalArgumentException("Illegal value type ${sample!!.javaClass} for key \"$key\"")
                }
            }
            // This cast is unchecked, so a non-String defaultValue comes back as T unchanged, but
            // a String extra is returned even when T is another type.
            @Suppress("UNCHECKED_CAST")
            return (value as? String ?: defaultValue) as T
        }
    }

    private suspend fun subLauncherBody() {
        // undoAction runs only for subscribers. It is posted to Main because callers may run this
        // function on another dispatcher.
        if (ParamUtils.isSubscribe()) {
            withContext(Dispatchers.Main) {
                val closeAction = bridgeVm?.undoAction?.value
                closeAction?.invoke()
            }
        }
    }

    private fun showLoadingAndToast(msg: String) {
        loadingState.setState(10001)
        showToast(msg)
    }

    private fun handleActionCode(actionCode: Int?) {
        when (actionCode) {
            1 -> { loadingState.setState(10001) }
            // Only codes 3 and 5 mark work as running. Every other listed code ends it, and
            // unlisted codes, including null, leave the state unchanged.
            3, 5 -> { loadingState.setState(10000) }
            4 -> { loadingState.setState(10001) }
            6 -> { loadingState.setState(10001) }
            7 -> {
                loadingState.setState(10001)
                // The state is set to ended before this check, so losing the activity still clears
                // loading, just without a dialog.
                val act = activity ?: return
                val enhanceType = unnamed.EnhanceType.REMOVE_OBJECT
                val subscribeLauncher = bindActivity?.subLaunchUtils ?: return
                val shareL = shareLauncher
                progressDialog = com.obvinix.photo.enhancer.common.utils.DialogBuilder.showShareDialog(act, enhanceType, subscribeLauncher, launcher = shareL) { err ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (err == 0) {
                            showToastRes(com.obvinix.photo.enhancer.R.string.share_success_text)
                            // If the host is no longer a BaseActivityVBind, the coroutine stops
                            // here, so the dialog stays open and closeAction is not run.
                            unnamed.AppPrefs.instanceLazy.markShareAdded(bindActivity ?: return@launch)
                            progressDialog?.dismiss()
                            val closeAction = bridgeVm?.closeAction?.value
                            closeAction?.invoke()
                        } else {
                            showToastRes(com.obvinix.photo.enhancer.R.string.share_failure_text)
                        }
                    }
                }
            }
            8 -> { loadingState.setState(10001); com.obvinix.photo.enhancer.common.utils.DialogBuilder.showSubOverDialog(bindActivity ?: return) }
            9 -> {
                loadingState.setState(10001)
                val act = bindActivity ?: return
                unnamed.EventTracker.logEvent(act, "Remove_Cancel", "")
                showToast(resources.getString(com.obvinix.photo.enhancer.R.string.use_have_cancel))
            }
            10 -> {
                loadingState.setState(10001)
                com.obvinix.photo.enhancer.common.utils.DialogBuilder.showPermissionSettingDialog(bindActivity ?: return, unnamed.EnhanceType.REMOVE_OBJECT.ordinal)
            }
            11 -> {
                loadingState.setState(10001)
                unnamed.AppPrefs.instanceLazy.clearUserData(bindActivity ?: return)
                // User data is cleared before LoginActivity starts. Both steps need a
                // BaseActivityVBind host.
                startActivity(android.content.Intent(bindActivity ?: return, com.obvinix.photo.enhancer.mine.ui.LoginActivity::class.java))
            }
            12 -> {
                loadingState.setState(10001)
                showToastRes(com.obvinix.photo.enhancer.R.string.handle_error_msg_4)
            }
        }
    }

    private suspend fun finishIfExitConfirmed() {
        if (com.obvinix.photo.enhancer.common.utils.DialogBuilder.showObjectRemoveExit(bindActivity ?: return)) {
            activity?.finish()
            // The repair is submitted only after the user confirms exit and finish() is requested.
            // It is skipped if the context is already null.
            removeUploadVm?.submitRepairIfReady(context ?: return)
        }
    }
}
