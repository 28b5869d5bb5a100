package unnamed

// Greatest common divisor of the two values, by Euclid's algorithm
fun Pair<Int, Int>.gcd(): Int =
    if (second == 0) first else (second to first % second).gcd()

// Divides both values by their common divisor
fun Pair<Int, Int>.simplify(): Pair<Int, Int> {
    // The same divisor applies to both values, so their ratio is kept.
    val divisor = MathUtils.commonDivisor(first, second)
    return Pair(first / divisor, second / divisor)
}
