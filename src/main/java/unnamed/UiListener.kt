/*
 * Single-method listener that receives a sign-in result, which may be null.
 */
package unnamed

interface UiListener {
    fun onEvent(result: SignInResult?)
}
