/*
 * Forwards a sign-in result to the block only when it is non-null and valid.
 */
package unnamed

class SignInBlockListener(
    private val block: (SignInResult) -> Unit
) : UiListener {
    override fun onEvent(result: SignInResult?) {
        if (result != null && !result.isInvalid()) {
            block.invoke(result)
        }
    }
}
