/*
 * Chooses which function's texts and pictures fill the Home banner. The three checks forward to
 * HomeFunctionHelper, and both pair getters look up the same model by key.
 */
package unnamed

/**
 * The top banner of Home, picked by the first key of homeFunctionOrder (`enhancer`, `objrem` or
 * `videoEnhancer`), with its texts and pictures from [HomeFunctions].
 */
object HomeBannerConfig {
    fun isFaceRepairMain(): Boolean = HomeFunctionHelper.isEnhancerHome()

    fun isRemoveObjectMain(): Boolean = HomeFunctionHelper.isObjremHome()

    fun isVideoBanner(): Boolean = HomeFunctionHelper.isVideoEnhancerHome()

    /** Title and description strings of the banner for [key]. */
    fun bannerTexts(key: String): Pair<Int, Int> = model(key).let { it.titleRes to it.describeRes }

    /** Enhanced and original pictures of the banner for [key], in MainCompareView.setBitmaps order. */
    fun bannerImages(key: String): Pair<Int, Int> = model(key).let { it.enhancedRes to it.originRes }

    /**
     * Any key other than objrem or videoEnhancer gets the face-repair model, including enhancer
     * and any unknown or misspelled key. Each call builds a fresh model.
     */
    private fun model(key: String) = when (key) {
        "objrem" -> HomeFunctions.removeObject()
        "videoEnhancer" -> HomeFunctions.videoEnhancer()
        else -> HomeFunctions.faceRepair()
    }
}
