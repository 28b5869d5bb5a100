/*
 * Copies a Google account's fields, each null when the account is null, and checks them before the
 * server login. isTokenExpired reads the token as a JWT, whose second dot-separated part is
 * base64url JSON.
 */
package unnamed

import android.util.Base64
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.json.JSONObject

/** The fields of a Google account that sign-in hands to the server login. */
class SignInResult {
    var googleId: String? = null
    var email: String? = null
    var token: String? = null
    var displayName: String? = null
    var photo: String? = null

    fun fillFrom(account: GoogleSignInAccount?): SignInResult {
        googleId = account?.id
        email = account?.email
        token = account?.idToken
        displayName = account?.displayName
        photo = account?.photoUrl?.toString()
        return this
    }

    /** No account id or no token: nothing to log in with. */
    fun isInvalid(): Boolean = googleId.isNullOrEmpty() || token.isNullOrEmpty()

    /** Whether the ID token's "exp" time has passed; null when the token can't be read. */
    fun isTokenExpired(): Boolean? {
        val parts = token?.split('.') ?: return null
        // A token with no dot has no payload part and can't be read.
        if (parts.size < 2) return null
        return try {
            // URL_SAFE and NO_PADDING match the JWT part's alphabet, which uses - and _ and drops
            // the = padding.
            val payload = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))
            val exp = JSONObject(payload).optLong("exp", 0L)
            // exp counts seconds and the clock milliseconds, so an exp of 1000 compares as
            // 1,000,000 ms; a missing or 0 exp gives null.
            if (exp == 0L) null else exp * 1000 <= System.currentTimeMillis()
        } catch (e: Exception) {
            null
        }
    }
}
