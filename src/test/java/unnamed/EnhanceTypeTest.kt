package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test

/** The `type` extra and the `when (type.ordinal)` tables carry these ordinals. */
class EnhanceTypeTest {
    @Test
    fun ordinalsMatchTheCodesCallersUse() {
        // The style picker's index is the ordinal of the cartoon styles.
        assertEquals(
            listOf(EnhanceType.FACE_CARTOON, EnhanceType.Face3D, EnhanceType.HandDrawn, EnhanceType.PencilStyle, EnhanceType.FaceArt, EnhanceType.FaceSketch),
            (0..5).map { EnhanceType.values()[it] }
        )
        // The per-function API table: 6 face repair, 7 colour, 8 beauty, 9 dynamic, 10 object
        // removal, 12 AI art, 13-14 template video, 15 crease, 16 portrait.
        val table = mapOf(
            6 to EnhanceType.FACE_REPAIR, 7 to EnhanceType.PHOTO_COLOR, 8 to EnhanceType.AUTO_BEAUTY,
            9 to EnhanceType.FACE_DYNAMIC, 10 to EnhanceType.REMOVE_OBJECT, 11 to EnhanceType.REMOVE_OBJECT_SEG,
            12 to EnhanceType.SD, 13 to EnhanceType.AI_VIDEO_STORY, 14 to EnhanceType.AI_VIDEO_DANCE,
            15 to EnhanceType.CreaseRepair, 16 to EnhanceType.AIPhoto, 17 to EnhanceType.AI_VIDEO_RESTYLE,
            18 to EnhanceType.AI_VIDEO_ENHANCER
        )
        table.forEach { (ordinal, type) -> assertEquals(type, EnhanceType.values()[ordinal]) }
        assertEquals(19, EnhanceType.values().size)
    }

    @Test
    fun olderNamesAreTheSameType() {
        val viaAlias: AiFunctionType = FunctionType.AI_VIDEO_DANCE
        assertEquals(EnhanceType.AI_VIDEO_DANCE.ordinal, viaAlias.ordinal)
    }
}
