/*
 * hash encodes the text as UTF-8, digests it with MD5 and writes each of the 16 bytes as two hex
 * digits, 32 characters in all.
 */
package unnamed

import java.security.MessageDigest

/** Short id of a template's config text, so two selections of the same template compare equal. */
object ConfigHasher {
    /** MD5 of [config] as lower-case hex; null for an empty config. */
    fun hash(config: String): String? {
        if (config.isEmpty()) return null
        return MessageDigest.getInstance("MD5").digest(config.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
