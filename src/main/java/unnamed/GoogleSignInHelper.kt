/*
 * Turns Google Sign-In outcomes into SignInResult values delivered to a block or a UiListener.
 * Results from a sign-in intent or from the last signed-in account are filled into a SignInResult.
 * Invalid results are dropped, and an expired token starts a silent sign-in whose result arrives
 * later through handleSignInResult. Calls that need a client build a new one each time and do
 * nothing when the activity is null.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

object GoogleSignInHelper {
    val instance: GoogleSignInHelper get() = this

    /**
     * getResult throws on a failed task, so the listener gets null instead of a result.
     */
    private fun handleSignInResult(listener: UiListener, completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            val result = SignInResult().fillFrom(account)
            listener.onEvent(result)
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onEvent(null)
        }
    }

    /**
     * The listener runs when sign-out completes, whether it succeeded or not.
     */
    private fun handleSignOutResult(listener: Callback, task: Task<Void>) {
        listener.execute()
    }

    fun createSignInClient(activity: Activity?): GoogleSignInClient? {
        return activity?.let {
            // The options request an ID token and the email, and a new client is built on every
            // call.
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
            GoogleSignIn.getClient(it, options)
        }
    }

    fun handleSignInIntent(
        activity: Activity?,
        intent: Intent?,
        block: (SignInResult) -> Unit
    ) {
        try {
            val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
            val account = task.getResult(ApiException::class.java)
            val result = SignInResult().apply { fillFrom(account) }
            if (!result.isInvalid()) {
                // A null from isTokenExpired counts as not expired. An expired token hands the
                // block to a listener, so the block runs later and only if the refreshed result is
                // valid.
                if (result.isTokenExpired() == true) {
                    trySilentSignIn(activity, SignInBlockListener(block))
                } else {
                    block.invoke(result)
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, so the block is not invoked.
            e.printStackTrace()
        }
    }

    fun silentSignIn(activity: Activity?, block: (SignInResult) -> Unit) {
        activity ?: return
        val result = SignInResult().apply {
            fillFrom(GoogleSignIn.getLastSignedInAccount(activity))
        }
        if (!result.isInvalid()) {
            if (result.isTokenExpired() == true) {
                trySilentSignIn(activity, SilentSignInBlockListener(block))
            } else {
                block.invoke(result)
            }
        }
    }

    fun trySilentSignIn(activity: Activity?, listener: UiListener) {
        createSignInClient(activity)?.silentSignIn()?.addOnCompleteListener { task ->
            handleSignInResult(listener, task)
        }
    }

    fun getSignInIntent(activity: Activity?): Intent? {
        return createSignInClient(activity)?.signInIntent
    }

    fun signOut(activity: Activity?, listener: Callback) {
        createSignInClient(activity)?.signOut()?.addOnCompleteListener { task ->
            handleSignOutResult(listener, task)
        }
    }
}
