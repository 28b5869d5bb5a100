/*
 * Each of the 16 digest bytes becomes two hex digits, so a signature is always 32 characters.
 */
package unnamed

import java.security.MessageDigest

/** Signature of a paid-order request: lower-case hex MD5 of the signed text. */
object SignUtil {
    @JvmStatic
    fun sign(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
