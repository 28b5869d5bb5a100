/*
 * Uploads an image through a ModuleChain request and turns the chain's callback events into
 * LiveData updates and analytics events. uploadAnRepair stores per-request fields, builds the
 * request parameters, picks an identity type from the parameter class, posts it, then hands the
 * parameters and an UploadCallback to the chain. The callback reads and rewrites the ViewModel's
 * uploadStartTime, vipFlag and templateName, so those fields describe the most recent request.
 * cancel releases the chain only after an upload has created it.
 */
package com.obvinix.photo.enhancer.cartoon.vm

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.CountryResolver
import unnamed.AppState
import unnamed.BaseModel2
import unnamed.ResultChecker
import unnamed.EventCallback
import unnamed.EventTracker
import unnamed.ImageType
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.PhotoEventTracker
import unnamed.TaskResultParams
import unnamed.ModuleChain

class AIComFUploadVM : ViewModel() {
    private var job: ModuleChain? = null
    private var status = 0
    var sceneName: String? = null
    var templateName: String? = null
    private var countryCode: String? = null
    /**
     * Set per upload to "Y" or "N" and embedded in the tag built by trackEventReport.
     */
    private var vipFlag: String? = null
    /**
     * Stays IDENTITY_IMAGE_PART until an upload classifies its parameters.
     */
    var identityType: Int = IDENTITY_IMAGE_PART
    private var startTime: Long = 0L
    /**
     * Base time for the upload duration reports; onResume, onReady, onOptionalPair and onPair each
     * reset it, so each report measures from the previous stage.
     */
    private var uploadStartTime: Long = 0L

    init {
        // Only the initial value; each upload replaces it with the result of CountryResolver.
        this.countryCode = Locale.getDefault().country
    }

    /**
     * These are written from IO coroutines, so every update goes through postValue and reaches
     * observers on the main thread.
     */
    val urlLiveData = MutableLiveData<String>()
    val messageLiveData = MutableLiveData<String>()
    val statusLiveData = MutableLiveData<Int>()
    val codeLiveData = MutableLiveData<Int>()
    val identityLiveData = MutableLiveData<Int>()

    /**
     * Does nothing before the first upload, because job is still null then.
     */
    fun cancel() {
        job?.release()
    }

    fun trackEventReport(context: Context, code: String) {
        // Trims first, then replaces each single space, so " Hot Style " becomes "Hot_Style" and
        // "a  b" becomes "a__b". A null name gives "TemplateEmpty", so with vipFlag "Y" the tag is
        // "Art_Y_TemplateEmpty".
        val safeTemplateName =
            templateName?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
        PhotoEventTracker.logArtError(context, code, "Art_${vipFlag}_${safeTemplateName}")
    }

    private fun runScope(block: () -> Unit) {
        // Launched in viewModelScope, so the block is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) { block() }
    }

    /**
     * With globalRequest true, the work runs in GlobalScope and keeps going after the ViewModel is
     * cleared. Otherwise it is cancelled along with viewModelScope.
     */
    fun uploadAnRepair(
        oldPath: String,
        context: Context,
        model: SDModel,
        globalRequest: Boolean = false
    ) {
        (if (globalRequest) {
            GlobalScope
        } else {
            viewModelScope
        }).launch(Dispatchers.IO) {
            // One ModuleChain is created per ViewModel and reused by later uploads, so cancel()
            // stops whichever request it is currently handling.
            if (job == null) {
                job = ModuleChain()
            }

            sceneName = model.hint
            templateName = model.modelId
            status = 0
            // A queueIndex of 2 marks the request as VIP ("Y"); any other value gives "N".
            vipFlag = if (model.queueIndex == 2) "Y" else "N"
            countryCode = CountryResolver.getCountry(context)
            startTime = System.currentTimeMillis()
            uploadStartTime = System.currentTimeMillis()

            // Throws if the application instance is null.
            val cp: BaseModel2 = ParamUtils.createComfyUIParams(
                PhotoEnhancerApp.getInstance()!!, oldPath, model
            )

            // A TaskResultParams gives IDENTITY_JOB_ID (1), an ImageType gives IDENTITY_IMAGE_URL
            // (2), and any other BaseModel2 gives IDENTITY_IMAGE_PART (3).
            identityType = when (cp) {
                is TaskResultParams -> {
                    IDENTITY_JOB_ID
                }

                is ImageType -> {
                    IDENTITY_IMAGE_URL
                }

                else -> {
                    IDENTITY_IMAGE_PART
                }
            }

            LogWriter.log("comf identity type : $identityType")
            identityLiveData.postValue(identityType)
            job?.build(PhotoEnhancerApp.getInstance()!!)
                ?.handleRequest(cp, UploadCallback(this@AIComFUploadVM, context))
        }
    }

    private class UploadCallback(private val vm: AIComFUploadVM, private val context: Context) :
        EventCallback {
        /**
         * Reports a network failure as code -203 with a message but posts no status.
         */
        override fun onStart() {
            val errorMessage = String.format(context.resources.getString(R.string.network_error))
            vm.codeLiveData.postValue(-203)
            vm.trackEventReport(context, "-203")
            vm.messageLiveData.postValue(errorMessage)
            LogWriter.log("comf net disconnect")
        }

        override fun onCode(code: Int, error: String?) {
            // An authorization failure (401) maps to status 11, and every other upload failure
            // maps to 1.
            val status = if (code == 401) 11 else 1
            vm.codeLiveData.postValue(code)
            vm.trackEventReport(context, code.toString())
            vm.messageLiveData.postValue(ResultChecker.uploadErrorMessage(code, context))
            vm.statusLiveData.postValue(status)
            LogWriter.log("comf upload failed: $code==${error ?: ""}")
        }

        /**
         * Processing has begun, so the timer restarts from here.
         */
        override fun onResume() {
            vm.statusLiveData.postValue(3)
            LogWriter.log("comf start handle")
            vm.uploadStartTime = System.currentTimeMillis()
        }

        /**
         * Forwards the raw code and does not post a message or a status.
         */
        override fun onSeek(value: Int) {
            LogWriter.log("comf param code: $value")
            vm.codeLiveData.postValue(value)
        }

        /**
         * Only a true value posts -201 and status 10; false is only logged.
         */
        override fun onMute(status: Boolean) {
            if (status) {
                vm.codeLiveData.postValue(-201)
                vm.trackEventReport(context, "-201")
                vm.statusLiveData.postValue(10)
            }
            LogWriter.log("comf permission : $status")
        }

        /**
         * Treated as a cancellation: status 9 and code -204.
         */
        override fun onName(name: String?) {
            vm.statusLiveData.postValue(9)
            vm.trackEventReport(context, "-204")
            vm.codeLiveData.postValue(-204)
            LogWriter.log("sd handle cancel: $name")
        }

        /**
         * The callbacks below are left empty, so those events produce no LiveData updates.
         */
        override fun onVolume(code: Int) {
        }

        override fun onComplete() {
        }

        override fun onIndex(index: Int) {
        }

        override fun onRelease() {
        }

        override fun onPause() {
        }

        override fun onStop() {
        }

        override fun onErrorCode(code: Int, error: String?) {
            // Both 403200 and 403201 map to 8, but only 403200 and 403202 also log IP-limit
            // events. Codes not listed map to 4.
            val status = when (code) {
                401 -> {
                    11
                }

                403100 -> 7

                403200 -> {
                    EventTracker.logEvent(context, "AllFunction_All_IP_Max", "")
                    EventTracker.logEvent(context, "AllFunction_nonVIP_IP_Max", "")
                    8
                }

                403201 -> 8

                403202 -> {
                    EventTracker.logEvent(context, "AllFunction_VIP_IP_Max", "")
                    EventTracker.logEvent(context, "AllFunction_All_IP_Max", "")
                    8
                }

                else -> {
                    4
                }
            }

            // Status is posted before code, so an observer that reads both sees a matching pair
            // once the main thread delivers them.
            vm.statusLiveData.postValue(status)
            vm.codeLiveData.postValue(code)
            vm.trackEventReport(context, code.toString())
            // status 7 posts no failure message
            if (status != 7) {
                vm.messageLiveData.postValue(
                    ResultChecker.handleErrorMessage(code, context)
                )
            }
            LogWriter.log("comf handle failed: $code==${error ?: ""}")
        }

        override fun onReady() {
            // Status 0 is posted immediately, while the timer reset and the analytics run on IO.
            vm.statusLiveData.postValue(0)
            vm.runScope {
                LogWriter.log("comf start upload")
                vm.uploadStartTime = System.currentTimeMillis()
                // BlindBox_Upload is logged only when trimState is disabled and its first value is
                // non-null.
                if (!AppState.trimState.enabled) {
                    AppState.trimState.first?.let {
                        val params = Bundle().apply {
                            putString("item_name", it)
                            putString("Source", AppState.trimState.second)
                        }
                        EventTracker.logBundleEvent(context, "BlindBox_Upload", params)
                    }
                }
            }
        }

        override fun onOptionalPair(cp: String?, path: String) {
            // Upload finished; status 2 is posted before the duration is measured.
            vm.statusLiveData.postValue(2)
            vm.runScope {
                LogWriter.log("comf upload success: $path")
                // If uploadStartTime is 1000 and endTime is 3500, Time is "2.5" and Time_ms is
                // "2500".
                val endTime = System.currentTimeMillis()
                val params = Bundle().apply {
                    putString(
                        "Time",
                        ((endTime - vm.uploadStartTime).toFloat() / 1000).toString()
                    )
                    putString("Time_ms", (endTime - vm.uploadStartTime).toString())
                }
                EventTracker.logBundleEvent(context, "AIGC_Comfy_Upload_Finish", params)
                vm.uploadStartTime = endTime
            }
        }

        override fun onPair(url: String, path: String) {
            // Captured before runScope so the new base is the callback time, not the time the IO
            // block runs.
            val nowTime = System.currentTimeMillis()
            vm.urlLiveData.postValue(url)
            vm.runScope {
                LogWriter.log("comf  jodId: $url")
                vm.uploadStartTime = nowTime
            }
        }

        override fun onRange(first: Long, second: Long) {
        }
    }

    companion object {
        /**
         * Identity types that uploadAnRepair posts to identityLiveData.
         */
        private const val IDENTITY_JOB_ID: Int = 1
        private const val IDENTITY_IMAGE_URL: Int = 2
        private const val IDENTITY_IMAGE_PART: Int = 3
    }
}
