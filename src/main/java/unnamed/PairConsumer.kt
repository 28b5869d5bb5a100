package unnamed

/** Handler for a pair of float values that ignores its input. */
object PairConsumer : Function1<Pair<Float, Float>, Unit> {
    override fun invoke(input1: Pair<Float, Float>) {
        handlePair(input1)
    }
    /**
     * Empty body; invoke forwards here, so every pair is discarded.
     */
    fun handlePair(it: Pair<Float,Float>) {}
}
