/*
 * Lists the features in a fixed order whose ordinals are stored and compared elsewhere. New
 * entries belong at the end, because inserting one renumbers every later feature: an entry placed
 * before SD would make SD 13 instead of 12.
 */
package unnamed

/**
 * The app's features. The `type` extra and several `when (type.ordinal)` tables carry the
 * ordinal, so the declaration order is fixed: 0-5 the cartoon styles (in the style picker's
 * order), 6 face repair, 7 colour, 8 beauty, 9 dynamic face, 10-11 object removal, 12 AI art,
 * 13-14 the template videos, 15 crease repair, 16 AI portrait, 17 video restyle, 18 video enhancer.
 */
enum class EnhanceType {
    FACE_CARTOON,
    Face3D,
    HandDrawn,
    PencilStyle,
    FaceArt,
    FaceSketch,
    FACE_REPAIR,
    PHOTO_COLOR,
    AUTO_BEAUTY,
    FACE_DYNAMIC,
    REMOVE_OBJECT,
    REMOVE_OBJECT_SEG,
    SD,
    AI_VIDEO_STORY,
    AI_VIDEO_DANCE,
    CreaseRepair,
    AIPhoto,
    AI_VIDEO_RESTYLE,
    AI_VIDEO_ENHANCER
}
