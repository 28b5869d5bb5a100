/*
 * Uses a fresh MD5 MessageDigest on every call and returns the raw 16 bytes; hash is another name
 * for digest.
 */
package unnamed

import java.security.MessageDigest

/** MD5 of bytes, for stable file names and ids; null hashes as no bytes. */
object HashUtils {
    fun digest(bytes: ByteArray?): ByteArray = MessageDigest.getInstance("MD5").digest(bytes ?: ByteArray(0))

    fun hash(bytes: ByteArray?): ByteArray = digest(bytes)
}
