/*
 * Login handler passing fixed integer constants and two values from the login request to
 * BaseLoginHandler; handleData ignores its bundle.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.facebook.login.LoginClient

internal class NativeLoginHandler(context: Context, request: LoginClient.Request) :
    BaseLoginHandler(
        context,
        65536,
        65537,
        20121101,
        request.a(),
        request.q()) {

    override fun handleData(data: Bundle) {
        // No extra data to handle.
    }
}
