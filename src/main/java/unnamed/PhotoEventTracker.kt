/*
 * Turns photo and video feature activity into analytics events. It maps an EnhanceType, its
 * ordinal as an Int, or a source string to event names and parameters, and passes each one to
 * EventTracker as a plain, bundle, AF or first-time event; subscription events are also written to
 * AppLogger. Callers must pass ordinals from the same EnhanceType declaration that the comparisons
 * use; values that match no case mostly send nothing, except where a shared trailing event is
 * always sent. The object has no fields of its own. The only lasting state it touches is the
 * hardware-info flag in the "event_flag" preferences and the first-use flags read and cleared
 * through AppPrefs.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.utils.DialogBuilder

/**
 * Photo 處理相關的事件追蹤。
 */
object PhotoEventTracker {

    /** 分享頁事件 (SD/AIPhoto)。 */
    fun logSharePageEvent(context: Context, ordinal: Int) {
        // SD and AIPhoto both send the same event name with an empty value. Every other ordinal
        // sends nothing.
        if (ordinal == EnhanceType.SD.ordinal) {
            EventTracker.logEvent(context, "AIGC_Photo_Sharepg", "")
        } else if (ordinal == EnhanceType.AIPhoto.ordinal) {
            EventTracker.logEvent(context, "AIGC_Photo_Sharepg", "")
        }
    }

    /** 訂閱成功 AF 事件 (依來源)。 */
    fun logSubscribeSuccess(context: Context, source: String?, isWeek: Boolean) {
        val tracker = EventTracker
        // The raw source, or an empty string for null, is written to AppLogger with the week flag
        // before any matching. This means sources not listed below are still recorded locally even
        // though they send no AF event.
        AppLogger.appendEvent(context, source ?: "", "是否为周:$isWeek")
        // Only the listed sources produce an AF event. Matching is exact and case-sensitive, so
        // any other spelling lands in the empty else branch.
        if (source != null) {
            when (source) {
                "AIStyle_Select",
                "AIStyle_AIPortrait_Tem",
                "AIStyle_AIPortrait_Save",
                "AIStyle_AIPortrait",
                "Loading_AIStyle_AIArt",
                "AIStyle_AIArt",
                "AIStyle_AIArt_Tem",
                "AIStyle_AIArt_Save",
                "Loading_AIStyle_AIPortrait" -> {
                    // Example: source "Loading_AIStyle_AIArt" with isWeek true sends
                    // subscribe2_success_week_aistyle, and with isWeek false it sends the year
                    // variant. Every group below repeats this week/year split.
                    if (isWeek) tracker.logAfEvent(context, "subscribe2_success_week_aistyle") else tracker.logAfEvent(context, "subscribe2_success_year_aistyle")
                }
                "Loading_Descratch", "Descratch", "Descratch_Save", "Descratch_Select", "WaterMark_Descratch", "FaceRepair_scratch", "Descratch_ProEn" -> {
                    // Descratch group. It includes "FaceRepair_scratch", so that source counts as
                    // descratch, not enhance.
                    if (isWeek) tracker.logAfEvent(context, "subscribe2_success_week_descratch") else tracker.logAfEvent(context, "subscribe2_success_year_descratch")
                }
                "WaterMark_Object", "Object", "Object_2", "Object_Filter", "Object_Select", "Loading_Object" -> {
                    // Object removal sources map to the remove suffix.
                    if (isWeek) tracker.logAfEvent(context, "subscribe2_success_week_remove") else tracker.logAfEvent(context, "subscribe2_success_year_remove")
                }
                "FaceRepair", "FaceRepair_Effect", "FaceRepair_Filter", "FaceRepair_Select", "WaterMark_FaceRepair", "Loading_FaceRepair", "FaceRepair_Save", "FaceRepair_ProEn" -> {
                    // FaceRepair sources map to the enhance suffix, except the FaceRepair_scratch,
                    // FaceRepair_bnw and FaceRepair_skin variants, which belong to other groups.
                    if (isWeek) tracker.logAfEvent(context, "subscribe2_success_week_enhance") else tracker.logAfEvent(context, "subscribe2_success_year_enhance")
                }
                "Dynamic_Tem_Review", "Dynamic_Tem_Savepg", "Dynamic_Select", "WaterMark_Dynamic", "Dynamic", "Dynamic_HD", "Dynamic_Spec", "Loading_Dynamic" -> {
                    // Dynamic group, including the "Loading_Dynamic" value returned by
                    // logSubscribeLoadingOpen.
                    if (isWeek) tracker.logAfEvent(context, "subscribe2_success_week_dynamic") else tracker.logAfEvent(context, "subscribe2_success_year_dynamic")
                }
                "Color_ProEn", "Color_Save", "FaceRepair_bnw", "Color", "WaterMark_Color", "Loading_Color", "Color_Select" -> {
                    // Color group. "FaceRepair_bnw" is counted here as color.
                    if (isWeek) tracker.logAfEvent(context, "subscribe2_success_week_color") else tracker.logAfEvent(context, "subscribe2_success_year_color")
                }
                "Beauty_ProEn", "Beauty_Select", "FaceRepair_skin", "Beauty_Save", "Loading_Beauty", "WaterMark_Beauty", "Beauty" -> {
                    // Beauty group. "FaceRepair_skin" is counted here as beauty.
                    if (isWeek) tracker.logAfEvent(context, "subscribe2_success_week_beauty") else tracker.logAfEvent(context, "subscribe2_success_year_beauty")
                }
                else -> {}
            }
        }
    }

    /** AI_VIDEO 系列訂閱成功 AF 事件。 */
    fun logAiVideoSubscribeSuccess(context: Context, type: Int, isWeek: Boolean) {
        // Each AI video type writes an AppLogger entry named after the type, then sends two AF
        // events: a type-specific one and the shared aivideo one. Any other ordinal,
        // AI_VIDEO_ENHANCER included, writes and sends nothing.
        if (type == EnhanceType.AI_VIDEO_DANCE.ordinal) {
            AppLogger.appendEvent(context, "AI_VIDEO_DANCE", "是否为周:$isWeek")
            if (isWeek) {
                val tracker = EventTracker
                tracker.logAfEvent(context, "subscribe2_success_week_aividedance")
                tracker.logAfEvent(context, "subscribe2_success_week_aivideo")
            } else {
                val tracker = EventTracker
                tracker.logAfEvent(context, "subscribe2_success_year_aividedance")
                tracker.logAfEvent(context, "subscribe2_success_year_aivideo")
            }
        } else if (type == EnhanceType.AI_VIDEO_STORY.ordinal) {
            AppLogger.appendEvent(context, "AI_VIDEO_STORY", "是否为周:$isWeek")
            if (isWeek) {
                val tracker = EventTracker
                // The STORY type uses the aivideodeforum suffix.
                tracker.logAfEvent(context, "subscribe2_success_week_aivideodeforum")
                tracker.logAfEvent(context, "subscribe2_success_week_aivideo")
            } else {
                val tracker = EventTracker
                tracker.logAfEvent(context, "subscribe2_success_year_aivideodeforum")
                tracker.logAfEvent(context, "subscribe2_success_year_aivideo")
            }
        } else if (type == EnhanceType.AI_VIDEO_RESTYLE.ordinal) {
            AppLogger.appendEvent(context, "AI_VIDEO_RESTYLE", "是否为周:$isWeek")
            if (isWeek) {
                val tracker = EventTracker
                // The RESTYLE type uses the aivideostyle suffix, paired with the shared aivideo
                // event like the other two types.
                tracker.logAfEvent(context, "subscribe2_success_week_aivideostyle")
                tracker.logAfEvent(context, "subscribe2_success_week_aivideo")
            } else {
                val tracker = EventTracker
                tracker.logAfEvent(context, "subscribe2_success_year_aivideostyle")
                tracker.logAfEvent(context, "subscribe2_success_year_aivideo")
            }
        }
    }

    /** 首次保存/完成事件。 */
    fun logFirstEvent(complete: Int, context: Context, type: EnhanceType?) {
        // Every call sends one "_All" first event. complete equal to 1 selects the Complete name;
        // any other value, such as 0, 2 or a negative number, selects the Save name.
        EventTracker.logAfFirstEvent(context, if (complete == 1) "First_Complete_All" else "First_Save_All")
        // A null type, or any type not listed, sends only the _All event above.
        when (type) {
            EnhanceType.FACE_REPAIR -> {
                EventTracker.logAfFirstEvent(context, if (complete == 1) "First_Complete_Repair" else "First_Save_Repair")
            }
            EnhanceType.FACE_CARTOON,
            EnhanceType.Face3D,
            EnhanceType.HandDrawn,
            EnhanceType.PencilStyle,
            EnhanceType.FaceArt,
            EnhanceType.FaceSketch,
            EnhanceType.SD -> {
                // The cartoon-style types and SD each send two type events, Aiat and Cartoon, so
                // one call produces three first events in total. Example: complete 1 with SD gives
                // First_Complete_All, First_Complete_Aiat and First_Complete_Cartoon.
                EventTracker.logAfFirstEvent(context, if (complete == 1) "First_Complete_Aiat" else "First_Save_Aiat")
                EventTracker.logAfFirstEvent(context, if (complete == 1) "First_Complete_Cartoon" else "First_Save_Cartoon")
            }
            EnhanceType.PHOTO_COLOR -> {
                EventTracker.logAfFirstEvent(context, if (complete == 1) "First_Complete_Color" else "First_Save_Color")
            }
            EnhanceType.AUTO_BEAUTY -> {
                EventTracker.logAfFirstEvent(context, if (complete == 1) "First_Complete_Beauty" else "First_Save_Beauty")
            }
            EnhanceType.REMOVE_OBJECT -> {
                EventTracker.logAfFirstEvent(context, if (complete == 1) "First_Complete_Remove" else "First_Save_Remove")
            }
            EnhanceType.AIPhoto -> {
                // AIPhoto shares the Cartoon first event with the AI Art group and adds its own
                // Aiportrait event.
                EventTracker.logAfFirstEvent(context, if (complete == 1) "First_Complete_Aiportrait" else "First_Save_Aiportrait")
                EventTracker.logAfFirstEvent(context, if (complete == 1) "First_Complete_Cartoon" else "First_Save_Cartoon")
            }
            EnhanceType.AI_VIDEO_STORY,
            EnhanceType.AI_VIDEO_RESTYLE,
            EnhanceType.AI_VIDEO_DANCE -> {
                // All three AI video types collapse into one Aivideo first event.
                EventTracker.logAfFirstEvent(context, if (complete == 1) "First_Complete_Aivideo" else "First_Save_Aivideo")
            }
            else -> {}
        }
    }

    /** 硬體資訊事件 (ABI、最大紋理尺寸),只記錄一次。 */
    fun logHardwareInfo(context: Context) {
        // The texture size is probed on every call, even after the flag below has stopped the
        // logging.
        val maxTextureSize = TextureSizeProbe.getMaximumTextureSize()
        StringBuilder().append("eventHardwareInfo: maximumTextureSize = ").append(maxTextureSize)
        // Preferences file "event_flag" is opened with mode 0. The flag defaults to true, so the
        // first call on a fresh install logs.
        val prefs = SPUtils.getInstance("event_flag", 0)
        if (prefs.getBoolean("is_event_hardware_info", true)) {
            val tracker = EventTracker
            val abis = DeviceUtils.getABIs()
            // The ABI list is joined with "-". For example, arm64-v8a and armeabi-v7a become
            // "arm64-v8a-armeabi-v7a".
            tracker.logEvent(context, "HardwareInfo_ABI", abis.joinToString(separator = "-"))
            tracker.logEvent(context, "HardwareInfo_TextureSize", maxTextureSize.toString())
            // The flag is cleared only after both events are sent. If either call throws, the flag
            // stays true and the next call tries again.
            prefs.put("is_event_hardware_info", false)
        }
    }

    /** 由 loading 開啟訂閱頁的事件,回傳對應的來源。 */
    fun logSubscribeLoadingOpen(type: Int, context: Context): String? {
        val bundle = Bundle()
        // This default serves FACE_CARTOON and SD. Those two branches set a bundle Source but
        // never reassign this variable.
        var source: String? = "Loading_AIStyle_AIArt"
        if (type == EnhanceType.FACE_CARTOON.ordinal) {
            // The bundle Source is the bare feature name, while the returned value carries the
            // Loading_ prefix.
            bundle.putString("Source", "AIStyle_AIArt")
        } else if (type == EnhanceType.FACE_DYNAMIC.ordinal) {
            bundle.putString("Source", "Dynamic")
            source = "Loading_Dynamic"
        } else if (type == EnhanceType.FACE_REPAIR.ordinal) {
            bundle.putString("Source", "FaceRepair")
            source = "Loading_FaceRepair"
        } else if (type == EnhanceType.PHOTO_COLOR.ordinal) {
            bundle.putString("Source", "Color")
            source = "Loading_Color"
        } else if (type == EnhanceType.AUTO_BEAUTY.ordinal) {
            bundle.putString("Source", "Beauty")
            source = "Loading_Beauty"
        } else if (type == EnhanceType.REMOVE_OBJECT.ordinal) {
            bundle.putString("Source", "Object")
            source = "Loading_Object"
        } else if (type == EnhanceType.CreaseRepair.ordinal) {
            bundle.putString("Source", "Descratch")
            source = "Loading_Descratch"
        } else if (type == EnhanceType.SD.ordinal) {
            bundle.putString("Source", "AIStyle_AIArt")
        } else if (type == EnhanceType.AIPhoto.ordinal) {
            bundle.putString("Source", "AIStyle_AIPortrait")
            source = "Loading_AIStyle_AIPortrait"
        } else {
            // Unknown types return null but still fall through to the open event below, with an
            // empty bundle.
            source = null
        }
        // Sent for every type, including unmatched ones whose bundle has no Source key.
        EventTracker.logBundleEvent(context, "Subscribe_Page_Open_Loading", bundle)
        // The returned names are ones that logSubscribeSuccess recognizes. For example,
        // FACE_REPAIR returns "Loading_FaceRepair", which maps to the enhance AF events.
        return source
    }

    /** 選擇功能時的事件。 */
    fun logFunctionSelect(type: Int, context: Context, intent: Intent) {
        // Each branch logs a type-specific selection event. AllFunction_Select at the end is sent
        // for every call, even when no branch matches.
        if (type == EnhanceType.FACE_CARTOON.ordinal) {
            // A missing "index" extra gives -1, which is logged as the string "-1".
            val intExtra = intent.getIntExtra("index", -1)
            val bundle = Bundle()
            bundle.putString("Function", "" + intExtra)
            EventTracker.logBundleEvent(context, "Cartoon_Select", bundle)
        } else if (type == EnhanceType.FACE_DYNAMIC.ordinal) {
            EventTracker.logEvent(context, "Dynamic_Select", "")
        } else if (type == EnhanceType.FACE_REPAIR.ordinal) {
            val tracker = EventTracker
            val bundle = Bundle()
            // Entrance is Main when HomeFunctionHelper reports the enhancer home, otherwise Sub.
            bundle.putString("Entrance", if (!HomeFunctionHelper.isEnhancerHome()) "Sub" else "Main")
            tracker.logBundleEvent(context, "FaceRepair_Select", bundle)
        } else if (type == EnhanceType.PHOTO_COLOR.ordinal) {
            EventTracker.logEvent(context, "Color_Select", "")
        } else if (type == EnhanceType.AUTO_BEAUTY.ordinal) {
            EventTracker.logEvent(context, "Beauty_Select", "")
        } else if (type == EnhanceType.REMOVE_OBJECT.ordinal) {
            // The guide dialog opens only while AppPrefs reports a first use. The flag is marked
            // done right after the dialog is shown, not after it closes, so later selections skip
            // it.
            if (AppPrefs.instance.isFirstRemoveObject(context)) {
                DialogBuilder.showGuide(context, type)
                AppPrefs.instance.markFirstRemoveObjectDone(context)
            }
            val tracker = EventTracker
            val bundle = Bundle()
            // Same Main/Sub rule as the FaceRepair branch, but checked against the object-removal
            // home.
            bundle.putString("Entrance", if (!HomeFunctionHelper.isObjremHome()) "Sub" else "Main")
            tracker.logBundleEvent(context, "Remove_Select", bundle)
        } else if (type == EnhanceType.CreaseRepair.ordinal) {
            EventTracker.logEvent(context, "Descratch_Select", "")
        } else if (type == EnhanceType.SD.ordinal) {
            // The SD model extra is read without an API-level check, unlike the AI video branches
            // below.
            val parcelableExtra = intent.getParcelableExtra<SDModel>("model")
            val bundle = Bundle()
            // A missing model puts a null Function value into the Cartoon_Select bundle.
            bundle.putString("Function", parcelableExtra?.modelId)
            val tracker = EventTracker
            tracker.logBundleEvent(context, "Cartoon_Select", bundle)

            val modelId = parcelableExtra?.modelId
            // Template name is the model id trimmed, with spaces replaced by underscores. For
            // example, " Anime Girl " becomes "Anime_Girl"; a null id gives TemplateEmpty.
            val templateName = modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"

            val bundle1 = Bundle()
            // This line requires the model extra to be present.
            val queueIndex = parcelableExtra!!.queueIndex
            // queueIndex 2 gives Y and any other value gives N. For example, queueIndex 2 with id
            // "Anime Girl" gives "Art_Y_Anime_Girl".
            bundle1.putString("Template", "Art_" + (if (queueIndex == 2) "Y" else "N") + "_" + templateName)
            tracker.logBundleEvent(context, "AIGC_Art_Select", bundle1)
        } else if (type == EnhanceType.AIPhoto.ordinal) {
            // Same first-use guide rule as REMOVE_OBJECT, using the AIPhoto flag.
            if (AppPrefs.instance.isFirstAiPhoto(context)) {
                DialogBuilder.showGuide(context, type)
                AppPrefs.instance.markFirstAiPhotoDone(context)
            }
            val parcelableExtra = intent.getParcelableExtra<AIPhotoModel>("model")
            val templateName = parcelableExtra?.modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
            val bundle = Bundle()
            val level = parcelableExtra!!.level
            // level 2 gives "Portrait_Y_" plus the template name; any other level gives
            // "Portrait_N_".
            bundle.putString("Template", "Portrait_" + (if (level == 2) "Y" else "N") + "_" + templateName)
            EventTracker.logBundleEvent(context, "AIGC_Portrait_Select", bundle)
        } else if (type == EnhanceType.AI_VIDEO_STORY.ordinal) {
            // On API 33 and above the class-typed getParcelableExtra overload is used; older
            // releases use the untyped one. The same choice repeats in the next two branches.
            val parcelableExtra = if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra("EXT_INPUT_AI_VIDEO_TEMP", AiVideoMaterialDetailData::class.java) else intent.getParcelableExtra<AiVideoMaterialDetailData>("EXT_INPUT_AI_VIDEO_TEMP")
            // The name comes from the English title through formatTemplateName. If title,
            // translate or en is null, templateName stays null and is joined into the Template
            // string as the text "null".
            val templateName = parcelableExtra?.title?.translate?.en?.let { formatTemplateName(it) }
            val bundle = Bundle()
            val parseFunType = ConfigMapper.parseFunType(parcelableExtra!!.config)
            // parseFunType 7 gives Dance, 9 gives Style, and 2 or any other value gives Deforum.
            // The label depends on the template config, not on which AI video type was selected.
            val value = if (parseFunType == 2) "Deforum" else if (parseFunType == 7) "Dance" else if (parseFunType != 9) "Deforum" else "Style"
            bundle.putString("Template", "$value" + "_" + templateName)
            // Source records whatever AppState.tempPath holds at the moment of selection.
            bundle.putString("Source", AppState.tempPath)
            EventTracker.logBundleEvent(context, "AIGC_Video_Select", bundle)
        } else if (type == EnhanceType.AI_VIDEO_RESTYLE.ordinal) {
            val parcelableExtra = if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra("EXT_INPUT_AI_VIDEO_TEMP", AiVideoMaterialDetailData::class.java) else intent.getParcelableExtra<AiVideoMaterialDetailData>("EXT_INPUT_AI_VIDEO_TEMP")
            // Same template naming and label rules as the STORY branch.
            val templateName = parcelableExtra?.title?.translate?.en?.let { formatTemplateName(it) }
            val bundle = Bundle()
            val parseFunType = ConfigMapper.parseFunType(parcelableExtra!!.config)
            val value = if (parseFunType == 2) "Deforum" else if (parseFunType == 7) "Dance" else if (parseFunType != 9) "Deforum" else "Style"
            bundle.putString("Template", "$value" + "_" + templateName)
            bundle.putString("Source", AppState.tempPath)
            EventTracker.logBundleEvent(context, "AIGC_Video_Select", bundle)
        } else if (type == EnhanceType.AI_VIDEO_DANCE.ordinal) {
            val parcelableExtra = if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra("EXT_INPUT_AI_VIDEO_TEMP", AiVideoMaterialDetailData::class.java) else intent.getParcelableExtra<AiVideoMaterialDetailData>("EXT_INPUT_AI_VIDEO_TEMP")
            // Same template naming and label rules as the STORY branch.
            val templateName = parcelableExtra?.title?.translate?.en?.let { formatTemplateName(it) }
            val bundle = Bundle()
            val parseFunType = ConfigMapper.parseFunType(parcelableExtra!!.config)
            val value = if (parseFunType == 2) "Deforum" else if (parseFunType == 7) "Dance" else if (parseFunType != 9) "Deforum" else "Style"
            bundle.putString("Template", "$value" + "_" + templateName)
            bundle.putString("Source", AppState.tempPath)
            EventTracker.logBundleEvent(context, "AIGC_Video_Select", bundle)
            // Only the DANCE branch shows the guide. It does so on every selection, without a
            // first-use flag.
            DialogBuilder.showGuide(context, type)
        } else if (type == EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
            // AI_VIDEO_ENHANCER logs a photo-page show event instead of a select event.
            EventTracker.logEvent(context, "VideoEn_Photopg_Show", "")
        }
        EventTracker.logEvent(context, "AllFunction_Select", "")
    }

    /** 人臉偵測 CFM 事件。 */
    fun logFaceDetectConfirm(context: Context, type: EnhanceType?) {
        // The six cartoon-style types share the Function value aliArt. AIPhoto, FACE_DYNAMIC and
        // AUTO_BEAUTY get their own values, and every other type, null included, sends nothing.
        when (type) {
            EnhanceType.FACE_CARTOON,
            EnhanceType.Face3D,
            EnhanceType.HandDrawn,
            EnhanceType.PencilStyle,
            EnhanceType.FaceArt,
            EnhanceType.FaceSketch -> {
                val bundle = Bundle()
                bundle.putString("Function", "aliArt")
                EventTracker.logBundleEvent(context, "AllFunction_Face_Detect_CFM", bundle)
            }
            EnhanceType.AIPhoto -> {
                val bundle = Bundle()
                bundle.putString("Function", "AIPortrait")
                EventTracker.logBundleEvent(context, "AllFunction_Face_Detect_CFM", bundle)
            }
            EnhanceType.FACE_DYNAMIC -> {
                val bundle = Bundle()
                bundle.putString("Function", "Dynamic")
                EventTracker.logBundleEvent(context, "AllFunction_Face_Detect_CFM", bundle)
            }
            EnhanceType.AUTO_BEAUTY -> {
                val bundle = Bundle()
                bundle.putString("Function", "Beauty")
                EventTracker.logBundleEvent(context, "AllFunction_Face_Detect_CFM", bundle)
            }
            else -> {}
        }
    }

    /** 人臉偵測 DLG 事件。 */
    fun logFaceDetectDialog(context: Context, type: EnhanceType?) {
        // Mirrors logFaceDetectConfirm, with the _DLG event name and the same Function values for
        // the same types.
        when (type) {
            EnhanceType.FACE_CARTOON,
            EnhanceType.Face3D,
            EnhanceType.HandDrawn,
            EnhanceType.PencilStyle,
            EnhanceType.FaceArt,
            EnhanceType.FaceSketch -> {
                val bundle = Bundle()
                bundle.putString("Function", "aliArt")
                EventTracker.logBundleEvent(context, "AllFunction_Face_Detect_DLG", bundle)
            }
            EnhanceType.AIPhoto -> {
                val bundle = Bundle()
                bundle.putString("Function", "AIPortrait")
                EventTracker.logBundleEvent(context, "AllFunction_Face_Detect_DLG", bundle)
            }
            EnhanceType.FACE_DYNAMIC -> {
                val bundle = Bundle()
                bundle.putString("Function", "Dynamic")
                EventTracker.logBundleEvent(context, "AllFunction_Face_Detect_DLG", bundle)
            }
            EnhanceType.AUTO_BEAUTY -> {
                val bundle = Bundle()
                bundle.putString("Function", "Beauty")
                EventTracker.logBundleEvent(context, "AllFunction_Face_Detect_DLG", bundle)
            }
            else -> {}
        }
    }

    /** AI Art error. */
    fun logArtError(context: Context, code: String, template: String) {
        // Codes are compared as exact strings. Codes in the first list send an Alert event with
        // the code as its value. Codes in the second list send a Failure event with the template
        // and the code in a bundle. Codes in neither list, such as "999", send nothing.
        when (code) {
            "401", "-101", "-201", "-203", "-204", "1001", "1002", "1003", "1004", "1005", "1006", "401100", "401101", "401102", "401103", "403100", "403200", "403201", "404200" -> {
                EventTracker.logEvent(context, "AIGC_Art_Alert", code)
            }
            "-3", "-8", "400", "500", "-102", "-403", "-3001", "-3003", "-3004", "-3005", "-3006", "404100" -> {
                val bundle = Bundle()
                bundle.putString("Template", template)
                bundle.putString("item_name", code)
                EventTracker.logBundleEvent(context, "AIGC_Art_Failure", bundle)
            }
        }
    }

    /** AIPhoto error. */
    fun logPortraitError(context: Context, code: String, template: String) {
        // Same two code lists and outcomes as logArtError, under the Portrait event names.
        when (code) {
            "401", "-101", "-201", "-203", "-204", "1001", "1002", "1003", "1004", "1005", "1006", "401100", "401101", "401102", "401103", "403100", "403200", "403201", "404200" -> {
                EventTracker.logEvent(context, "AIGC_Portrait_Alert", code)
            }
            "-3", "-8", "400", "500", "-102", "-403", "-3001", "-3003", "-3004", "-3005", "-3006", "404100" -> {
                val bundle = Bundle()
                bundle.putString("Template", template)
                bundle.putString("item_name", code)
                EventTracker.logBundleEvent(context, "AIGC_Portrait_Failure", bundle)
            }
        }
    }

    /** Beauty repair error. */
    fun logBeautyError(code: String, context: Context) {
        // Same code lists as logArtError, but both outcomes pass the code as a plain event value
        // and take no template.
        when (code) {
            "401", "-101", "-201", "-203", "-204", "1001", "1002", "1003", "1004", "1005", "1006", "401100", "401101", "401102", "401103", "403100", "403200", "403201", "404200" -> {
                EventTracker.logEvent(context, "Beauty_Repair_Alert", code)
            }
            "-3", "-8", "400", "500", "-102", "-403", "-3001", "-3003", "-3004", "-3005", "-3006", "404100" -> {
                EventTracker.logEvent(context, "Beauty_Repair_Failure", code)
            }
        }
    }

    /** Color repair error. */
    fun logColorError(code: String, context: Context) {
        // Same code lists. Both the Alert and the Failure event carry only the code as a plain
        // value.
        when (code) {
            "401", "-101", "-201", "-203", "-204", "1001", "1002", "1003", "1004", "1005", "1006", "401100", "401101", "401102", "401103", "403100", "403200", "403201", "404200" -> {
                EventTracker.logEvent(context, "Color_Repair_Alert", code)
            }
            "-3", "-8", "400", "500", "-102", "-403", "-3001", "-3003", "-3004", "-3005", "-3006", "404100" -> {
                EventTracker.logEvent(context, "Color_Repair_Failure", code)
            }
        }
    }

    /** Remove Object repair error. */
    fun logRemoveError(code: String, context: Context, isSuper: Boolean) {
        // Same code lists. Both outcomes put the code under item_name and a Source of Super or
        // Normal, taken from isSuper.
        when (code) {
            "401", "-101", "-201", "-203", "-204", "1001", "1002", "1003", "1004", "1005", "1006", "401100", "401101", "401102", "401103", "403100", "403200", "403201", "404200" -> {
                val bundle = Bundle()
                bundle.putString("item_name", code)
                bundle.putString("Source", if (isSuper) "Super" else "Normal")
                EventTracker.logBundleEvent(context, "Remove_Alert", bundle)
            }
            "-3", "-8", "400", "500", "-102", "-403", "-3001", "-3003", "-3004", "-3005", "-3006", "404100" -> {
                val bundle = Bundle()
                bundle.putString("item_name", code)
                bundle.putString("Source", if (isSuper) "Super" else "Normal")
                EventTracker.logBundleEvent(context, "Remove_Failure", bundle)
            }
        }
    }

    /** Face repair error. */
    fun logFaceRepairError(code: String, context: Context) {
        // Same code lists. The code is logged as a plain value under the FaceRepair event names.
        when (code) {
            "401", "-101", "-201", "-203", "-204", "1001", "1002", "1003", "1004", "1005", "1006", "401100", "401101", "401102", "401103", "403100", "403200", "403201", "404200" -> {
                EventTracker.logEvent(context, "FaceRepair_Repair_Alert", code)
            }
            "-3", "-8", "400", "500", "-102", "-403", "-3001", "-3003", "-3004", "-3005", "-3006", "404100" -> {
                EventTracker.logEvent(context, "FaceRepair_Repair_Failure", code)
            }
        }
    }

    /** 各 enhance 的無權限事件。 */
    fun logNoPermission(context: Context, type: Int?) {
        // type is nullable. Null or an unlisted ordinal matches no branch and sends nothing.
        when (type) {
            EnhanceType.FACE_CARTOON.ordinal,
            EnhanceType.Face3D.ordinal,
            EnhanceType.HandDrawn.ordinal,
            EnhanceType.PencilStyle.ordinal,
            EnhanceType.FaceArt.ordinal,
            EnhanceType.FaceSketch.ordinal -> {
                EventTracker.logEvent(context, "Cartoon_NoPermissions", "")
            }
            EnhanceType.FACE_DYNAMIC.ordinal -> {
                EventTracker.logEvent(context, "Dynamic_NoPermissions", "")
            }
            EnhanceType.FACE_REPAIR.ordinal -> {
                EventTracker.logEvent(context, "FaceRepair_NoPermissions", "")
            }
            EnhanceType.PHOTO_COLOR.ordinal -> {
                EventTracker.logEvent(context, "Color_NoPermissions", "")
            }
            EnhanceType.AUTO_BEAUTY.ordinal -> {
                EventTracker.logEvent(context, "Beauty_NoPermissions", "")
            }
            EnhanceType.REMOVE_OBJECT.ordinal -> {
                EventTracker.logEvent(context, "Object_NoPermissions", "")
            }
            EnhanceType.SD.ordinal -> {
                // SD shares Cartoon_NoPermissions with the cartoon-style types.
                EventTracker.logEvent(context, "Cartoon_NoPermissions", "")
            }
        }
    }

    /** 各 enhance 對應的 Select 來源名稱。 */
    fun getSelectSource(type: Int): String {
        // Every name returned here appears in logSubscribeSuccess's lists. For example,
        // FACE_DYNAMIC gives Dynamic_Select, which maps to the dynamic AF events. Unlisted types
        // return the text "null" rather than a Kotlin null, so the result is never null.
        return when (type) {
            EnhanceType.FACE_CARTOON.ordinal,
            EnhanceType.Face3D.ordinal,
            EnhanceType.HandDrawn.ordinal,
            EnhanceType.PencilStyle.ordinal,
            EnhanceType.FaceArt.ordinal,
            EnhanceType.FaceSketch.ordinal -> "AIStyle_Select"
            EnhanceType.FACE_DYNAMIC.ordinal -> "Dynamic_Select"
            EnhanceType.FACE_REPAIR.ordinal -> "FaceRepair_Select"
            EnhanceType.PHOTO_COLOR.ordinal -> "Color_Select"
            EnhanceType.AUTO_BEAUTY.ordinal -> "Beauty_Select"
            EnhanceType.REMOVE_OBJECT.ordinal -> "Object_Select"
            EnhanceType.SD.ordinal -> "AIStyle_Select"
            EnhanceType.CreaseRepair.ordinal -> "Descratch_Select"
            else -> "null"
        }
    }

    /** 照片保存事件。 */
    fun logPhotoSave(context: Context, type: EnhanceType?, source: String?) {
        // This bundle feeds AllFunction_Photo_Save at the end. It gets a Source only for
        // FACE_REPAIR, PHOTO_COLOR, AUTO_BEAUTY and REMOVE_OBJECT, and stays empty for SD, AIPhoto
        // and all other types.
        val bundle = Bundle()
        when (type) {
            EnhanceType.FACE_REPAIR -> {
                bundle.putString("Source", "FaceRepair")
                val tracker = EventTracker
                val bundle1 = Bundle()
                // The caller's source, which may be null, goes into a separate bundle used only by
                // FaceRepair_Repair_Save.
                bundle1.putString("Source", source)
                // Uses the same Main/Sub entrance rule as the FaceRepair selection event.
                bundle1.putString("Entrance", if (HomeFunctionHelper.isEnhancerHome()) "Main" else "Sub")
                tracker.logBundleEvent(context, "FaceRepair_Repair_Save", bundle1)
            }
            EnhanceType.PHOTO_COLOR -> {
                bundle.putString("Source", "Color")
                EventTracker.logEvent(context, "Color_Repair_Save", "")
            }
            EnhanceType.AUTO_BEAUTY -> {
                bundle.putString("Source", "Beauty")
                EventTracker.logEvent(context, "Beauty_Repair_Save", "")
            }
            EnhanceType.REMOVE_OBJECT -> {
                // REMOVE_OBJECT only sets the shared Source; it sends no type-specific save event.
                bundle.putString("Source", "Remove")
            }
            EnhanceType.SD,
            EnhanceType.AIPhoto -> {
                // SD and AIPhoto share one save event and leave the shared bundle empty.
                EventTracker.logEvent(context, "AIGC_Photo_Save", "")
            }
            else -> {}
        }
        // Sent for every call, whatever the type.
        EventTracker.logBundleEvent(context, "AllFunction_Photo_Save", bundle)
    }

    /** 保存彈窗事件 (Save_Pop)。 */
    fun logSavePopup(context: Context, bundle: Bundle, type: EnhanceType?) {
        // The caller's bundle is forwarded to the per-type event and to
        // AllFunction_Photo_Save_Pop. bundle1 only collects the Source that is sent with
        // AllFunction_Photo_Save.
        val tracker = EventTracker
        val bundle1 = Bundle()
        when (type) {
            EnhanceType.FACE_REPAIR -> {
                bundle1.putString("Source", "FaceRepair")
                tracker.logEventAllBundle(context, "FaceRepair_Repair_Save_Pop", bundle)
            }
            EnhanceType.FACE_CARTOON -> {
                bundle1.putString("Source", "Cartoon")
                // FACE_CARTOON sends the indexed Pop_0 event with the caller's bundle, plus the
                // shared Cartoon_Repair_Save_Pop event.
                tracker.logEventAllBundle(context, "Cartoon_Repair_Save_Pop_0", bundle)
                tracker.logBundleEvent(context, "Cartoon_Repair_Save_Pop", bundle)
            }
            EnhanceType.PHOTO_COLOR -> {
                bundle1.putString("Source", "Color")
                tracker.logEventAllBundle(context, "Color_Repair_Save_Pop", bundle)
            }
            EnhanceType.Face3D -> {
                bundle1.putString("Source", "Cartoon")
                // Face3D through FaceSketch send Pop_1 to Pop_5 through logEventAll with an empty
                // value instead of the bundle, then the shared Cartoon_Repair_Save_Pop event.
                tracker.logEventAll(context, "Cartoon_Repair_Save_Pop_1", "")
                tracker.logBundleEvent(context, "Cartoon_Repair_Save_Pop", bundle)
            }
            EnhanceType.HandDrawn -> {
                bundle1.putString("Source", "Cartoon")
                tracker.logEventAll(context, "Cartoon_Repair_Save_Pop_2", "")
                tracker.logBundleEvent(context, "Cartoon_Repair_Save_Pop", bundle)
            }
            EnhanceType.PencilStyle -> {
                bundle1.putString("Source", "Cartoon")
                tracker.logEventAll(context, "Cartoon_Repair_Save_Pop_3", "")
                tracker.logBundleEvent(context, "Cartoon_Repair_Save_Pop", bundle)
            }
            EnhanceType.FaceArt -> {
                bundle1.putString("Source", "Cartoon")
                tracker.logEventAll(context, "Cartoon_Repair_Save_Pop_4", "")
                tracker.logBundleEvent(context, "Cartoon_Repair_Save_Pop", bundle)
            }
            EnhanceType.FaceSketch -> {
                bundle1.putString("Source", "Cartoon")
                tracker.logEventAll(context, "Cartoon_Repair_Save_Pop_5", "")
                tracker.logBundleEvent(context, "Cartoon_Repair_Save_Pop", bundle)
            }
            EnhanceType.AUTO_BEAUTY -> {
                bundle1.putString("Source", "Beauty")
                tracker.logEventAllBundle(context, "Beauty_Repair_Save_Pop", bundle)
            }
            EnhanceType.REMOVE_OBJECT -> {
                bundle1.putString("Source", "Remove")
                tracker.logBundleEvent(context, "Remove_Save_Pop", bundle)
            }
            EnhanceType.CreaseRepair -> {
                // CreaseRepair puts the Source value Remove into bundle1 and logs its own
                // Descratch pop event.
                bundle1.putString("Source", "Remove")
                tracker.logBundleEvent(context, "Descratch_Save_Pop", bundle)
            }
            else -> {}
        }
        // Both shared events are sent for every type. For null or unlisted types, bundle1 is
        // empty.
        tracker.logBundleEvent(context, "AllFunction_Photo_Save_Pop", bundle)
        tracker.logBundleEvent(context, "AllFunction_Photo_Save", bundle1)
    }

    /** 保存成功事件 (Cartoon/Descratch/SD/AIPhoto)。 */
    fun logSaveSucceed(context: Context, type: EnhanceType?, level: String?, functionName: String? = null, extra: String? = null) {
        val bundle = Bundle()
        when (type) {
            EnhanceType.FACE_CARTOON -> {
                // The cartoon-style types log Cartoon_Repair_Save with Function set to 0 through
                // 4, in the same order as the Pop_0 to Pop_4 suffixes in logSavePopup. FaceSketch
                // is not listed here and sends nothing.
                bundle.putString("Function", "0")
                EventTracker.logBundleEvent(context, "Cartoon_Repair_Save", bundle)
                DebugLog.log(this)
                StringBuilder().append("saveSucceed: ").append(bundle)
            }
            EnhanceType.Face3D -> {
                bundle.putString("Function", "1")
                EventTracker.logBundleEvent(context, "Cartoon_Repair_Save", bundle)
            }
            EnhanceType.HandDrawn -> {
                bundle.putString("Function", "2")
                EventTracker.logBundleEvent(context, "Cartoon_Repair_Save", bundle)
            }
            EnhanceType.PencilStyle -> {
                bundle.putString("Function", "3")
                EventTracker.logBundleEvent(context, "Cartoon_Repair_Save", bundle)
            }
            EnhanceType.FaceArt -> {
                bundle.putString("Function", "4")
                EventTracker.logBundleEvent(context, "Cartoon_Repair_Save", bundle)
            }
            EnhanceType.CreaseRepair -> {
                // functionName is optional, and null gives a null Function value.
                bundle.putString("Function", functionName)
                EventTracker.logBundleEvent(context, "Descratch_Save", bundle)
            }
            EnhanceType.SD -> {
                bundle.putString("Function", functionName)
                val tracker = EventTracker
                tracker.logBundleEvent(context, "Cartoon_Repair_Save", bundle)
                val bundle1 = Bundle()
                // Example: level "Y" with functionName "Oil Paint" gives Template
                // "Art_Y_Oil_Paint". A null functionName gives TemplateEmpty, and a null level is
                // joined in as "null".
                val templateName = functionName?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
                bundle1.putString("Template", "Art_" + level + "_" + templateName)
                tracker.logBundleEvent(context, "AIGC_Art_Save", bundle1)
            }
            EnhanceType.AIPhoto -> {
                val bundle1 = Bundle()
                val templateName = functionName?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
                // Same naming as the SD branch with a Portrait prefix. AIPhoto sends no
                // Cartoon_Repair_Save event.
                bundle1.putString("Template", "Portrait_" + level + "_" + templateName)
                EventTracker.logBundleEvent(context, "AIGC_Portrait_Save", bundle1)
            }
            else -> {}
        }
    }

    /** 依圖片像素數分級的分辨率參數。 */
    fun resolutionEvent(bitmap: Bitmap, title: String) {
        // Pixel count as an Int. For example, 4000 x 3000 gives 12,000,000.
        val i = bitmap.width * bitmap.height
        // Branches are checked in order, and the inclusive ranges share endpoints, so each
        // boundary value goes to the higher bucket, matching the labels. For example, 12,000,000
        // misses the 1600w range and lands in "1200w<=x<1600w", while 999,999 falls to the last
        // label. By these numbers, w is ten thousand pixels.
        val str = when {
            i >= 65000000 -> "x>=6500w"
            i in 45000000..65000000 -> "4500w<=x<6500w"
            i in 25000000..45000000 -> "2500w<=x<4500w"
            i in 20000000..25000000 -> "2000w<=x<2500w"
            i in 16000000..20000000 -> "1600w<=x<2000w"
            i in 12000000..16000000 -> "1200w<=x<1600w"
            i in 8000000..12000000 -> "800w<=x<1200w"
            i in 4000000..8000000 -> "400w<=x<800w"
            i in 2000000..4000000 -> "200w<=x<400w"
            i in 1000000..2000000 -> "100w<=x<200w"
            else -> "0w<=x<100w"
        }
        val bundle = Bundle()
        bundle.putString("Resolution", str)
        bundle.putString("Function", title)
    }

}
