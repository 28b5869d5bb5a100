/*
 * Byte helpers for range comparison, bounds checks, hex formatting, byte-order swaps and a
 * sentinel-driven int read. defaultCursor is a shared marker that orNewCursor replaces with a
 * fresh cursor. SENTINEL marks a value that readIntOrDefault replaces with an int read from the
 * source.
 */
package unnamed

val defaultCursor = Buffer.UnsafeCursor()

const val SENTINEL = -1234567890

fun rangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
  // There are no bounds checks here, and a byteCount of 0 returns true.
  for (i in 0 until byteCount) {
    if (a[i + aOffset] != b[i + bOffset]) return false
  }
  return true
}

/** Throws an [ArrayIndexOutOfBoundsException] if [offset] or [byteCount] go out of the bounds of [size]. */
internal fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
  // The OR of two longs is negative when either one is, so one comparison rejects any negative
  // argument; size - offset avoids the overflow offset + byteCount could hit. Example: size 10,
  // offset 4, byteCount 7 gives 6 < 7, so this throws.
  if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
    throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
  }
}

/** Returns [unsafeCursor], or a new cursor if it is [defaultCursor]. */
internal fun orNewCursor(unsafeCursor: Buffer.UnsafeCursor) = if (unsafeCursor === defaultCursor) Buffer.UnsafeCursor() else unsafeCursor

fun Byte.toHexString(): String {
  val contents = CharArray(2)
  contents[0] = HexDigits[toInt() shr 4 and 0xf]
  contents[1] = HexDigits[toInt() and 0xf]
  return contents.concatToString()
}

internal fun Int.toHexString(): String {
  if (this == 0) return "0"

  val result = CharArray(8)
  var i = 0
  // Nibbles are written most significant first; a negative value has a nonzero top nibble, so it
  // keeps all eight digits.
  result[i++] = HexDigits[0x0F and (this shr 28)]
  result[i++] = HexDigits[0x0F and (this shr 24)]
  result[i++] = HexDigits[0x0F and (this shr 20)]
  result[i++] = HexDigits[0x0F and (this shr 16)]
  result[i++] = HexDigits[0x0F and (this shr 12)]
  result[i++] = HexDigits[0x0F and (this shr 8)]
  result[i++] = HexDigits[0x0F and (this shr 4)]
  result[i] = HexDigits[0x0F and this]

  // Skip the leading '0' characters.
  var firstNonZero = 0
  while (firstNonZero < 8 && result[firstNonZero] == '0') {
    firstNonZero++
  }

  return result.concatToString(startIndex = firstNonZero, endIndex = 8)
}

internal inline fun Int.reverseBytes(): Int {
  // -0x1000000 is the top-byte mask, and ushr avoids sign fill. Example: 0x11223344 becomes
  // 0x44332211.
  val b0 = (this and -0x1000000 ushr 24)
  val b1 = (this and 0x00FF0000 ushr 8)
  val b2 = (this and 0x0000FF00 shl 8)
  val b3 = (this and 0x000000FF shl 24)
  return b0 or b1 or b2 or b3
}

inline fun Short.reverseBytes(): Short {
  val s = toInt()
  // Example: 0x1234 becomes 0x3412.
  return ((s and 0xff) shl 8 or (s and 0xff00 ushr 8)).toShort()
}

/**
 * Returns [value], or [BufferedSource.readInt] of this source when [value] is [SENTINEL].
 * */
fun BufferedSource.readIntOrDefault(value: Int): Int {
  return if (value == SENTINEL){ readInt() }else value
}
