/*
 * Runs the sign-in screen. Tapping the Google button launches a sign-in intent through an
 * activity-result launcher, and a valid account reaches handleAccount, which shows a loading
 * dialog and calls LoginVM.login. The userData observer then either leaves the screen or shows an
 * error. onStart also tries a silent sign-in through the same handleAccount path, so loginVM must
 * already be set by observeViewModel in onCreate. Ten quick taps on the kol view open a
 * redeem-code dialog whose codes go to LoginVM.submit, and the submitSuccess and errorCode
 * observers report the outcome.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.app.Activity
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.utils.TextSpanUtils
import com.obvinix.photo.enhancer.databinding.ActivityLoginBinding
import com.obvinix.photo.enhancer.mine.vm.LoginVM
import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.launch
import unnamed.DebugLog
import unnamed.EventTracker
import unnamed.GoogleSignInHelper
import unnamed.ObservableValue
import unnamed.LogWriter
import unnamed.ParamUtils
import unnamed.SignInResult
import unnamed.UrlProvider
import unnamed.WebPageOpener

class LoginActivity : BaseActivityVBind<ActivityLoginBinding>() {
    /**
     * Shared with the redeem dialog, set to true after a successful submit and released in
     * onDestroy.
     */
    private val loadingState by lazy { ObservableValue(false) }
    /**
     * Assigned in observeViewModel; handleAccount and the redeem dialog's block both call it, so
     * they must not run before onCreate.
     */
    private lateinit var loginVM: LoginVM

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            GoogleSignInHelper.instance.handleSignInIntent(this@LoginActivity, result.data) { account ->
                if (account.isInvalid()) {
                    showToastRes(R.string.login_error_text)
                    EventTracker.instance.logEvent(this@LoginActivity, "Login_Google_Failure", "-100")
                } else {
                    handleAccount(account)
                }
            }
        } else {
            // Any result other than RESULT_OK lands here, and its code is tracked as text, for
            // example a cancel (RESULT_CANCELED, value 0) is logged as "0".
            showToastRes(R.string.login_error_text)
            EventTracker.instance.logEvent(
                this@LoginActivity,
                "Login_Google_Failure",
                result.resultCode.toString()
            )
        }
        // Runs after either branch, so every returned result is logged.
        LogWriter.log(("login resultCode: ${result.resultCode}"))
    }

    private fun observeViewModel() {
        loginVM = ViewModelProvider(this)[LoginVM::class.java]
        // A null value means the login failed; a non-null user sets the tracker's user id and
        // closes the screen.
        loginVM.userData.observe(this) { data ->
            dismissLoadingDialog()
            if (null != data) {
                EventTracker.instance.setUserId(this@LoginActivity,data.user_id.toString())
                onBackPressed()
            } else {
                showToastRes(R.string.login_error_text)
            }
        }
        // Only a true value dismisses the dialog and sets loadingState; false just clears the
        // pending flag.
        loginVM.submitSuccess.observe(this){
            isRedeemPending = false
            if(it){
                loadingDialog4?.dismiss()
                showToast(getString(R.string.kol_succeed))
                loadingState.set(true)
                EventTracker.instance.logEvent(this, "KOL_Redeem_Success","")
            }
        }
        // Codes without a case show no toast, but every emitted code is still tracked as a redeem
        // failure.
        loginVM.errorCode.observe(this){
            isRedeemPending = false
            when (it) {
                403209 -> {
                    showToast(getString(R.string.the_exchange_code_has_been_redeemed_please_change_it))
                }
                403208 -> {
                    showToast(getString(R.string.kol_error))
                }
                -1 -> {
                    showToast(getString(R.string.network_error))
                }
                0 -> {
                    showToast(getString(R.string.failure_text))
                }
            }
            EventTracker.instance.logEvent(this, "KOL_Redeem_Fail","")
        }
    }

    /**
     * Nullable because it also serves as the silentSignIn callback; a null or invalid account is
     * ignored with no toast.
     */
    private fun handleAccount(la: SignInResult?) {
        if (null != la && !la.isInvalid()) {
            LogWriter.log("login account callback")
            if (!la.isInvalid()) {
                showDefaultLoading()
                loginVM.login(this, la)
            } else {
                showToastRes(R.string.login_error_text)
            }
        }
    }

    private fun initView() {
        binding.loginBackBtn.setOnClickListener {
            onBackPressed()
        }
        binding.loginGoogleBtn.setOnClickListener {
            LogWriter.log("login request")
            // If no sign-in intent is available, the click returns without launching anything.
            loginLauncher.launch(GoogleSignInHelper.instance.getSignInIntent(this) ?: return@setOnClickListener)
        }
        val fullText: String = getString(R.string.login_policy_text)
        val policyText: String = getString(R.string.policy_text)
        val userAgreementText: String = getString(R.string.user_agreement)
        // 点击事件
        val clickableSpan_policy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebPageOpener.open(this@LoginActivity, UrlProvider.privacyPolicyUrl(this@LoginActivity), policyText)
            }
        }
        val clickableSpan_agreement: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebPageOpener.open(this@LoginActivity, UrlProvider.userAgreementUrl(this@LoginActivity), userAgreementText)
            }
        }
        val policyList: Array<String> = arrayOf<String>(
            policyText,
            userAgreementText
        )
        val clickSpanList: Array<ClickableSpan> = arrayOf<ClickableSpan>(
            clickableSpan_policy,
            clickableSpan_agreement
        )
        // policyList and clickSpanList are matched by index, so the policy text gets the
        // privacy-policy span and the agreement text gets the agreement span.
        TextSpanUtils.applyClickSpans(this, fullText, policyList, clickSpanList, binding.loginPolicyTv)
        // Ten taps within 8 seconds open the redeem-code dialog
        binding.kol.setOnClickListener {
            // The window starts at the first counted tap. For example, taps at 0 ms through 7,000
            // ms bring the count to 10 and launch the coroutine, while a tap at 8,000 ms or later
            // restarts the count at 1. The count is reset to 0 only inside kolRedeemCoroutine's
            // dialog branch.
            if(clickCount == 0){
                firstClickTime = System.currentTimeMillis()
            }
            if(System.currentTimeMillis() - firstClickTime < 8 * 1000){
                clickCount ++
                if(clickCount == 10){
                    lifecycleScope.launch {
                        kolRedeemCoroutine()
                    }
                }
            }else{
                firstClickTime = System.currentTimeMillis()
                clickCount =  1
            }
            DebugLog.print(this)
            "click: $clickCount"

        }
    }

    /**
     * Tap count inside the current 8-second window.
     */
    private var clickCount = 0
    /**
     * Start time of that window in milliseconds.
     */
    private var firstClickTime = 0L

    /**
     * Cleared by both the submitSuccess and errorCode observers.
     */
    private var isRedeemPending = false

    /**
     * Kept so the submitSuccess observer can dismiss the dialog; cleared in onDestroy.
     */
    private var loadingDialog4: BaseDialog? = null
    /**
     * Subscribed users get nothing, and the dialog opens only when no user is logged in. In either
     * of those skipped cases clickCount is not reset.
     */
    private suspend fun kolRedeemCoroutine() {
        if (ParamUtils.isSubscribe()) {
            return
        }
        if (!ParamUtils.isUserLoggedIn()) {
            clickCount = 0
            EventTracker.instance.logEvent(this, "KOL_Redeem_Start", "")
            // Each code entered in the dialog is sent to loginVM.submit, and the observers above
            // handle the response.
            loadingDialog4 = DialogBuilder.showKolDialog(
                this,
                loadingState,
                block = { code ->
                    if(isRedeemPending){
                        isRedeemPending = true
                        EventTracker.instance.logEvent(this, "KOL_Redeem_Continue","")
                    }
                    loginVM.submit(this@LoginActivity, code)
                }
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initView only wires listeners, and observeViewModel assigns loginVM before onStart can
        // use it.
        initView()
        observeViewModel()

        LogWriter.log(("login page"))
        EventTracker.instance.logEvent(this, "Login_Page","")
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a returning user with a valid account is logged in without
        // tapping.
        GoogleSignInHelper.instance.silentSignIn(this, ::handleAccount)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the dialog reference and releases the shared loadingState.
        loadingDialog4 = null
        loadingState.release()
    }
}
