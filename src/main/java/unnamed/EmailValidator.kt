/*
 * Checks whether text looks like an email address by matching one regular expression against it.
 */
package unnamed

import java.util.HashMap
import java.util.regex.Pattern

object EmailValidator {
    @JvmField
    val cache: MutableMap<String, String> = HashMap<String, String>()

    @JvmStatic
    fun CharSequence?.isValidEmail(): Boolean = matches(
        pattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$",
        data = this
    )

    /**
     * Null or empty data returns false before matching, and Pattern.matches requires the whole
     * input to match.
     */
    fun matches(pattern: String, data: CharSequence?): Boolean =
        data != null && data.length > 0 && Pattern.matches(pattern, data)
}
