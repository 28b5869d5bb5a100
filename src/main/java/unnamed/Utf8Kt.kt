/*
 * Counts UTF-8 bytes for a char range without encoding it, by classifying each UTF-16 unit.
 */
package unnamed

/** Returns the number of bytes used to encode this string using UTF-8. */
fun String.utf8Size(
  beginIndex: Int = 0,
  endIndex: Int = length
): Long {
  require(beginIndex >= 0) {
    "beginIndex < 0: $beginIndex"
  }
  require(endIndex >= beginIndex) {
    "endIndex < beginIndex: $endIndex < $beginIndex"
  }
  require(endIndex <= length) {
    "endIndex > string.length: $endIndex > $length"
  }

  var result = 0L
  var i = beginIndex
  while (i < endIndex) {
    val c = get(i).toInt()

    when {
      c < 0x80 -> {
        result++
        i++
      }
      c < 0x800 -> {
        result += 2
        i++
      }
      // Any non-surrogate unit from 0x800 up takes three bytes.
      c < 0xD800 || c > 0xDFFF -> {
        result += 3
        i++
      }
      else -> {
        // A high surrogate at the end of the range reads its partner as 0, which fails the
        // low-surrogate check.
        val low = (if (i + 1 < endIndex) get(i + 1) else 0.toChar()).toInt()
        when {
          // A low surrogate on its own or an unpaired high one counts as one byte.
          c > 0xDBFF || low < 0xDC00 || low > 0xDFFF -> {
            result++
            i++
          }
          else -> {
            // A valid pair is one code point: an emoji stored as two chars adds 4, not 6.
            result += 4
            i += 2
          }
        }
      }
    }
  }
  return result
}
