/*
 * Picks a PAG template whose width and height are closest in proportion to a target size.
 * findClosestScale always searches the fixed newYear list, while findClosestScaleIn searches
 * whatever list it is given, such as the ones the two getters return. Both score each candidate by
 * how far apart its width and height scale factors are, so a candidate in the same proportion as
 * the target scores zero. The lists are read-only and built once in the companion.
 */
package unnamed

import kotlin.math.abs

class PagScaleCatalog {
    data class ScaleModel(
        val scaleWH: Pair<Int, Int>,
        val pagName: String,
    )

    /**
     * The score is |tw/sw − th/sh| rather than a ratio of ratios, so it grows with the target's
     * size. For 1080x1920, 900x1600 scores 1.2−1.2=0 and 900x1800 scores 1.2−1.0667≈0.133, so 9_16
     * wins. Ties keep the earlier entry.
     */
    fun findClosestScale(targetRatio: Pair<Int, Int>): ScaleModel {
        return newYearScales.minByOrNull { abs(targetRatio.first.toDouble() / it.scaleWH.first - targetRatio.second.toDouble() / it.scaleWH.second) }
            ?: newYearScales[0]
    }

    fun getAiPhotoScales(): List<ScaleModel> {
        return aiPhotoScales
    }

    fun getBaseScales(): List<ScaleModel> {
        return baseScales
    }

    /**
     * Uses the same scoring over the given list. An empty list makes minByOrNull return null, and
     * the index-0 lookup then throws IndexOutOfBoundsException.
     */
    fun findClosestScaleIn(targetRatio: Pair<Int, Int>, baseScaleList: List<ScaleModel>): ScaleModel {
        return baseScaleList.minByOrNull { abs(targetRatio.first.toDouble() / it.scaleWH.first - targetRatio.second.toDouble() / it.scaleWH.second) }
            ?: baseScaleList[0]
    }

    companion object {
        private val aiPhotoScales = listOf(
            ScaleModel(1080 to 1080, "shareVideoTemp/ai_photo_2024_05_17/1_1.pag"),
            ScaleModel(768 to 1024, "shareVideoTemp/ai_photo_2024_05_17/3_4.pag"),
            ScaleModel(720 to 1280, "shareVideoTemp/ai_photo_2024_05_17/9_16.pag")
        )
        /**
         * Each entry keeps 720 on its longer side, and uneven ratios are rounded, so 5:7 becomes
         * 514x720.
         */
        private val baseScales = listOf(
            // 1:1
            ScaleModel(720 to 720, "shareVideoTemp/base/1_1.pag"),
            // 1:2
            ScaleModel(360 to 720, "shareVideoTemp/base/1_2.pag"),
            // 2:3
            ScaleModel(480 to 720, "shareVideoTemp/base/2_3.pag"),
            // 3:4
            ScaleModel(540 to 720, "shareVideoTemp/base/3_4.pag"),
            // 4:5
            ScaleModel(576 to 720, "shareVideoTemp/base/4_5.pag"),
            // 5:7
            ScaleModel(514 to 720, "shareVideoTemp/base/5_7.pag"),
            // 8.5:11
            ScaleModel(558 to 720, "shareVideoTemp/base/8.5_11.pag"),
            // 9:16
            ScaleModel(405 to 720, "shareVideoTemp/base/9_16.pag"),
            // 10:16
            ScaleModel(450 to 720, "shareVideoTemp/base/10_16.pag"),
            // 2:1
            ScaleModel(720 to 360, "shareVideoTemp/base/2_1.pag"),
            // 3:2
            ScaleModel(720 to 480, "shareVideoTemp/base/3_2.pag"),
            // 4:3
            ScaleModel(720 to 540, "shareVideoTemp/base/4_3.pag"),
            // 5:4
            ScaleModel(720 to 576, "shareVideoTemp/base/5_4.pag"),
            // 7:5
            ScaleModel(720 to 514, "shareVideoTemp/base/7_5.pag"),
            // 11:8.5
            ScaleModel(720 to 558, "shareVideoTemp/base/11_8.5.pag"),
            // 16:9
            ScaleModel(720 to 405, "shareVideoTemp/base/16_9.pag"),
            // 16:10
            ScaleModel(720 to 450, "shareVideoTemp/base/16_10.pag")
        )
        /**
         * The constructor reads no list, so creating this before newYearScales is initialised is
         * harmless.
         */
        @JvmStatic
        val instance = PagScaleCatalog()

        /**
         * Every width here is 900, and the heights set the proportion.
         */
        private val newYearScales = listOf(
            // 3:4
            ScaleModel(900 to 1200, "shareVideoTemp/newYear/3_4.pag"),
            // 5:7
            ScaleModel(900 to 1260, "shareVideoTemp/newYear/5_7.pag"),
            // 9:16
            ScaleModel(900 to 1600, "shareVideoTemp/newYear/9_16.pag"),
            // 1:2
            ScaleModel(900 to 1800, "shareVideoTemp/newYear/1_2.pag"),
            // 1:1
            ScaleModel(900 to 900, "shareVideoTemp/newYear/1_1.pag")
        )
    }
}
