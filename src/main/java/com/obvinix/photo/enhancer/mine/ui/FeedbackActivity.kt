/*
 * Collects an email address, a feedback type and a message, checks them on submit, and posts them
 * to a feedback endpoint. onClick validates the inputs, opens a loading dialog and calls
 * submitFeedback, which sends the form on a background coroutine. On success, submitFeedback logs
 * an event and hands off to uploadLog, which sends the log file if one exists. Every exit path
 * closes the loading dialog that onClick opened, and the success paths finish the activity. Two
 * text watchers keep the submit button enabled only while both the email and message fields are
 * non-empty.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityFeedbackBinding
import com.dalnonia.network.gson.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiClient
import unnamed.AppPrefs
import unnamed.EmailValidator
import unnamed.EventTracker
import unnamed.LogWriter
import unnamed.ResultChecker
import unnamed.UploadCallback

class FeedbackActivity : BaseActivityVBind<ActivityFeedbackBinding>(),
    View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.feedbackBack.setOnClickListener {
            onBackPressed()
        }
        // The container and the submit button share onClick, so a tap on the container only hides
        // the soft keyboard.
        binding.feedBackLl.setOnClickListener(this)
        binding.feedbackSubmitBtn.setOnClickListener(this)

        // Each watcher reads the other field's current text, so the button state depends on both
        // fields whichever one changed; typing a message while the email is empty keeps the button
        // disabled at 0.3 alpha.
        binding.feedbackEmailEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val content = binding.feedbackContentEt.text
                if (s.isNullOrEmpty() || content.isNullOrEmpty()) {
                    binding.feedbackSubmitBtn.isEnabled = false
                    binding.feedbackSubmitBtn.alpha = 0.3f
                } else {
                    binding.feedbackSubmitBtn.alpha = 1.0f
                    binding.feedbackSubmitBtn.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.feedbackContentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val email = binding.feedbackEmailEt.text
                if (s.isNullOrEmpty() || email.isNullOrEmpty()) {
                    binding.feedbackSubmitBtn.alpha = 0.3f
                    binding.feedbackSubmitBtn.isEnabled = false
                } else {
                    binding.feedbackSubmitBtn.alpha = 1.0f
                    binding.feedbackSubmitBtn.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        val userData =
            AppPrefs.instance.getUserData(this)
        // Setting the text after the watchers are attached runs it through the email watcher,
        // which keeps the button disabled while the message is still empty.
        binding.feedbackEmailEt.setText(userData?.email ?: "")
        EventTracker.logEvent(
            this,
            "Feedback_Page",
            ""
        )
    }

    /**
     * Runs on Dispatchers.Default and switches to Main only for UI calls. On failure it closes the
     * dialog and shows a toast without finishing, so the user can retry. On success the dialog
     * stays up until uploadLog ends. selected is the spinner index, logged as the string value of
     * the Source parameter.
     */
    fun submitFeedback(
        mailAddress: String,
        content: String,
        selected: Int
    ) {
        lifecycleScope.launch(Dispatchers.Default) {
            val feedbackRetrofit = ApiClient.instance.createClient("https://support.example/", false)
            val params: HashMap<String, Any> = LinkedHashMap()
            params["product_id"] = 5848
            params["subject"] = "Sample-Image-App"
            params["useremail"] = mailAddress
            params["content"] = content
            params["version"] = "1.29.0"
            params["system"] = "Android"
            val result = ApiClient.instance.postResponse(feedbackRetrofit, "api/v1/ticket/feedback", params)
            if (ResultChecker.isSuccess(result)) {
                val bundle = Bundle()
                bundle.putString("Source", selected.toString())
                EventTracker
                    .logBundleEvent(
                        this@FeedbackActivity,
                        "Feedback_Success",
                        bundle
                    )
                // uploadLog launches its own coroutine, so this coroutine ends right after the
                // call.
                uploadLog(mailAddress)
            } else {
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    showToastRes(R.string.feedback_failed_text)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
        val id = v?.id
        if (id == R.id.feedback_submit_btn) {
            val mailAddress = binding.feedbackEmailEt.text.toString()
            val mailAddressDot = mailAddress.replace("\\s+".toRegex(), "")
            val content = binding.feedbackContentEt.text.toString()
            val selected = binding.feedTypeSpinner.index
            if (!with(EmailValidator) { mailAddressDot.isValidEmail() }) {
                showToastRes(R.string.recover_way1_input_email)
                return
            }
            // The empty check uses trimmed text, but the length check below counts untrimmed text.
            // "   hello  " (10 characters) passes, while "hello" (5) gets the character-count
            // toast.
            if (TextUtils.isEmpty(content.trim())) {
                showToastRes(R.string.feedback_content_empty)
                return
            }
            if (content.length < 10) {
                showToastRes(R.string.feed_back_char_count)
                return
            }
            // Closed only in submitFeedback's failure branch or in one of uploadLog's outcomes.
            showDefaultLoading()
            // The message sent is the spinner's text, a newline, then the content, so the chosen
            // type arrives as the first line.
            submitFeedback(
                mailAddressDot,
                """${binding.feedTypeSpinner.text}
$content""",
                selected
            )
        }
    }

    private fun uploadLog(mailAddressDot: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            val path: String?= LogWriter.getLogFilePath()
            // A null or empty path skips the upload and shows the thanks toast directly before
            // finishing.
            if (path.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    showToastRes(R.string.thanks_feed_back)
                    finish()
                }
            } else {
                val feedbackRetrofit = ApiClient.instance.createClient("https://integrated.example/", false)
                val params: HashMap<String, Any> = LinkedHashMap()
                params["product_id"] = 5848
                params["version"] = "1.29.0"
                params["useremail"] = mailAddressDot
                // Both callbacks close the dialog, post the thanks string on the BUS_MINE_ACTIVITY
                // channel and finish, so a failed log upload looks the same to the user as a
                // successful one. They use runOnUiThread because they touch views and finish the
                // activity.
                ApiClient.instance.uploadCallback(feedbackRetrofit, "api/v1/ticket/upload", path, params, object :
                    UploadCallback {
                    override fun onSuccess(result: BaseResult?) {
                        runOnUiThread {
                            dismissLoadingDialog()
                            FlowBus.with<String>("BUS_MINE_ACTIVITY").post(resources.getString(R.string.thanks_feed_back))
                            finish()
                        }
                    }

                    override fun onError(errCode: Int, errStr: String?) {
                        runOnUiThread {
                            dismissLoadingDialog()
                            FlowBus.with<String>("BUS_MINE_ACTIVITY").post(resources.getString(R.string.thanks_feed_back))
                            finish()
                        }
                    }

                })
            }
        }
    }
}
