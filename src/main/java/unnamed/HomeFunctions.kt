/*
 * Builds one ImageModel per Home function from four picture resources, two string resources and
 * the fully qualified class name of the screen to open. Every call creates a new model, so callers
 * never share an instance. Several functions repeat a resource across slots: aiVideoDance and
 * aiStyle pass one picture four times, and most pass the same string twice. The target screens are
 * named only as text, so renaming or moving one of those classes is not caught when compiling. It
 * shows up only when that screen is started.
 */
package unnamed

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.main.model.ImageModel

/**
 * The Home tiles: for each function key of homeFunctionOrder (`enhancer`, `objrem`, `autoBeauty`,
 * `photoColor`, `creaseRepair`, `faceDynamic`, `videoEnhancer`, `aiVideoDance`, and the AI style
 * banner) its title, description, pictures and the screen MainFragment opens with the picked photo.
 */
object HomeFunctions {

    /**
     * Prefix of every target class name; with it, faceRepair's screen reads
     * com.obvinix.photo.enhancer.repair.FaceRepairUploadActivity. It is joined as plain text, so
     * it must match the package the screens really live in.
     */
    private const val PKG = "com.obvinix.photo.enhancer"

    /** Key `enhancer`. */
    fun faceRepair() = ImageModel(
        R.mipmap.repair_handle_demo_1, R.mipmap.repair_orignal_demo_1, R.mipmap.repair_handle_demo_1,
        R.mipmap.repair_orignal_demo_1, R.string.main_repair_text, R.string.main_repair_text,
        "$PKG.repair.FaceRepairUploadActivity"
    )

    /** Key `objrem`. */
    fun removeObject() = ImageModel(
        R.mipmap.dialog_object_new, R.mipmap.dialog_object_old, R.mipmap.dialog_object_new,
        R.mipmap.dialog_object_old, R.string.remove_object, R.string.please_select_the_objects_you_want_to_remove,
        "$PKG.objrem.RemoveUploadActivity"
    )

    /** Key `autoBeauty`. */
    fun autoBeauty() = ImageModel(
        R.mipmap.beauty_handle_demo_1, R.mipmap.beauty_original_demo_1, R.mipmap.beauty_handle_demo_1,
        R.mipmap.beauty_original_demo_1, R.string.main_beauty_text, R.string.main_beauty_text,
        "$PKG.beauty.BeautyUploadActivity"
    )

    /** Key `photoColor`. */
    fun photoColor() = ImageModel(
        R.mipmap.color_handle_demo_1, R.mipmap.color_orignal_demo_1, R.mipmap.color_handle_demo_1,
        R.mipmap.color_orignal_demo_1, R.string.main_color_text, R.string.main_color_text,
        "$PKG.color.ColorUploadActivity"
    )

    /** Key `creaseRepair`. */
    fun creaseRepair() = ImageModel(
        R.mipmap.repair_examp_demo_one, R.mipmap.repair_examp_origin_one, R.mipmap.repair_examp_demo_one,
        R.mipmap.repair_examp_origin_one, R.string.crease_repair, R.string.crease_repair,
        "$PKG.crease.CreaseUploadActivity"
    )

    /** Key `faceDynamic`. */
    fun faceDynamic() = ImageModel(
        R.mipmap.guide_splash_1_new, R.mipmap.guide_splash_1_old, R.mipmap.guide_splash_1_new,
        R.mipmap.guide_splash_1_old, R.string.main_face_dynamic_text, R.string.main_face_dynamic_text,
        "$PKG.dynamic.FaceDynamicUploadActivity"
    )

    /** Key `videoEnhancer`: the picker hands a video to the trim/crop screen. */
    fun videoEnhancer() = ImageModel(
        R.mipmap.guide_splash_enhancer_new, R.mipmap.guide_splash_enhancer_old, R.mipmap.guide_splash_enhancer_new,
        R.mipmap.guide_splash_enhancer_old, R.string.video_enhancer, R.string.video_enhancer,
        "$PKG.aiVideo.ui.activity.VideoEditActivity"
    )

    /** Key `aiVideoDance`: the picker itself runs the dance job. */
    fun aiVideoDance() = ImageModel(
        R.mipmap.webp_hoem_ai_video_dance, R.mipmap.webp_hoem_ai_video_dance, R.mipmap.webp_hoem_ai_video_dance,
        R.mipmap.webp_hoem_ai_video_dance, R.string.guide_ai_dance, R.string.guide_ai_dance,
        "$PKG.picker.PhotoPickerActivity"
    )

    /** The AI style banner, which switches Home to the AI Style tab. */
    fun aiStyle() = ImageModel(
        R.mipmap.main_ai_photo, R.mipmap.main_ai_photo, R.mipmap.main_ai_photo,
        R.mipmap.main_ai_photo, R.string.nav_tab_ai_style, R.string.home_ai_style_describe,
        "$PKG.MainActivity"
    )
}
