/*
 * Stores and reads app state in Android SharedPreferences: one-time flags, per-day counters,
 * cached server configuration and user data kept as Gson JSON. Callers reach it through the lazily
 * built AppPrefs.instance. Most getter and setter pairs share one preferences file and key, and
 * the getter returns its default until the setter or mark method writes. Per-day values put
 * today's date text into the key, so a new day starts again from the default. The parsed discount
 * config also steers handleFirstUsePhoto and getFunctionSortChars. setUserData, clearUserData and
 * initNetworkHeaders keep the HeaderManager authorization header in step with the stored user.
 */
package unnamed

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.common.model.DiscountConfig
import com.obvinix.photo.enhancer.common.model.DiscountFloatV2ConfigBean
import com.obvinix.photo.enhancer.common.model.LinkData
import com.obvinix.photo.enhancer.common.model.SubLimit
import com.obvinix.photo.enhancer.common.model.TempMark
import com.obvinix.photo.enhancer.common.model.UserData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIMainTitleDataItem
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialAiPhotoBean
import com.obvinix.photo.enhancer.main.model.FunctionType
import com.obvinix.photo.enhancer.main.model.UserCoinData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Single shared holder for app flags, counters and cached JSON, each in a named SharedPreferences
 * file. Writes use apply, so readers see them in memory at once while the disk write happens
 * later. Methods that go through PhotoEnhancerApp.getInstance() with ?. fall back to their default when
 * it is null; those using !! throw instead.
 */
class AppPrefs private constructor() {

    /**
     * Returns true until markFirstRemoveObjectDone writes false; nothing in this class sets it
     * back to true.
     */
    fun isFirstRemoveObject(context: Context): Boolean =
        context.getSharedPreferences("sp_first_remove_object", Context.MODE_PRIVATE)
            .getBoolean("first_remove_object", true)

    fun markFirstRemoveObjectDone(context: Context) {
        context.getSharedPreferences("sp_first_remove_object", Context.MODE_PRIVATE).edit()
            .putBoolean("first_remove_object", false).apply()
    }

    /**
     * Defaults to true both when nothing is stored and when PhotoEnhancerApp.getInstance() is
     * null; setFaceDynamicVolumeFlag writes the same key.
     */
    fun isFaceDynamicVolumeEnabled() = PhotoEnhancerApp.getInstance()
        ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
        ?.getBoolean("face_dynamic_volume_flag", true)?:true


    private var faceDynamicVolumeFlag = true
    /**
     * Writes into cache_flag, the file shared by the other cache flags and the blind box counters;
     * with no app instance the write is skipped without error.
     */
    fun setFaceDynamicVolumeFlag(flag: Boolean) {
        faceDynamicVolumeFlag = flag
        PhotoEnhancerApp.getInstance()
            ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
            ?.edit()
            ?.putBoolean("face_dynamic_volume_flag", flag)
            ?.apply()
    }

    /**
     * Defaults to false, so the dialog counts as not yet shown until
     * setFaceDynamicSwitchDialogFlag(true) runs.
     */
    fun isFaceDynamicSwitchDialogShown() = PhotoEnhancerApp.getInstance()
        ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
        ?.getBoolean("face_dynamic_switch_dialog_flag", false)?:false


    private var faceDynamicSwitchDialogFlag = true
    fun setFaceDynamicSwitchDialogFlag(flag: Boolean) {
        faceDynamicSwitchDialogFlag = flag
        PhotoEnhancerApp.getInstance()
            ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
            ?.edit()
            ?.putBoolean("face_dynamic_switch_dialog_flag", flag)
            ?.apply()
    }

    /**
     * Off by default; reads the key written by setSupperEraseEnabled.
     */
    fun isSupperEraseEnabled() = PhotoEnhancerApp.getInstance()
        ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
        ?.getBoolean("enable_supper_erase_flag", false)?:false


    private var enableSupperEraseFlag = false
    fun setSupperEraseEnabled(flag: Boolean) {
        enableSupperEraseFlag = flag
        PhotoEnhancerApp.getInstance()
            ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
            ?.edit()
            ?.putBoolean("enable_supper_erase_flag", flag)
            ?.apply()
    }

    /**
     * The key ends with DateUtils.getDateString(), so whenever that text changes the count is read
     * from a fresh key and starts at 0, while the older keys stay in the file.
     */
    fun getBlindBoxBaseUsageCount() = PhotoEnhancerApp.getInstance()
        ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
        ?.getInt("blind_box_base_usage_count_flag_" + DateUtils.getDateString(), 0)?:0


    private var blindBoxBaseUsageCount = 0
    /**
     * The key is rebuilt from DateUtils.getDateString() at write time, so a count read under one
     * date text and written after it changes lands under the new key.
     */
    fun setBlindBoxBaseUsageCount(count: Int) {
        blindBoxBaseUsageCount = count
        PhotoEnhancerApp.getInstance()
            ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
            ?.edit()
            ?.putInt("blind_box_base_usage_count_flag_" + DateUtils.getDateString(), count)
            ?.apply()
    }

    /**
     * Uses the same per-date key scheme as the base count but with its own prefix, so the two
     * counters stay separate.
     */
    fun getBlindBoxFunUsageCount() = PhotoEnhancerApp.getInstance()
        ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
        ?.getInt("blind_box_fun_usage_count_flag_" + DateUtils.getDateString(), 0)?:0


    private var blindBoxFunUsageCount = 0
    fun setBlindBoxFunUsageCount(count: Int) {
        blindBoxFunUsageCount = count
        PhotoEnhancerApp.getInstance()
            ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
            ?.edit()
            ?.putInt("blind_box_fun_usage_count_flag_" + DateUtils.getDateString(), count)
            ?.apply()
    }

    // The flag is kept per major.minor app version
    fun isFirstGuide(context: Context): Boolean {
        val prefs = context.getSharedPreferences("sp_first_guide", Context.MODE_PRIVATE)
        val date = AppUtils.getAppVersionName()
        // A version name such as 1.29.0 splits into 1, 29 and 0, giving the key first_guide_1.29,
        // so a patch release reuses the flag while a new minor version shows the guide again; a
        // version name without a dot makes arr[1] throw.
        val arr = date.split(".")
        return prefs.getBoolean("first_guide_" + arr[0] + "." + arr[1], true)
    }

    /**
     * Builds the key exactly as isFirstGuide does, which is what lets this write be seen by that
     * read.
     */
    fun markFirstGuideShown(context: Context) {
        val prefs = context.getSharedPreferences("sp_first_guide", Context.MODE_PRIVATE)
        val date = AppUtils.getAppVersionName()
        val arr = date.split(".")
        prefs.edit().putBoolean("first_guide_" + arr[0] + "." + arr[1], false).apply()
    }

    /**
     * Writes false to first_language; this class defines no getter for that key.
     */
    fun markFirstLanguageDone(context: Context) {
        context.getSharedPreferences("sp_first_language", Context.MODE_PRIVATE).edit()
            .putBoolean("first_language", false).apply()
    }

    /**
     * True until markFirstAiPhotoDone runs; this pair uses sp_first_ai_photo, a different file
     * from the one behind isAiPhotoFirst.
     */
    fun isFirstAiPhoto(context: Context) =
        context.getSharedPreferences("sp_first_ai_photo", Context.MODE_PRIVATE)
            .getBoolean("first_ai_photo", true)

    fun markFirstAiPhotoDone(context: Context) {
        context.getSharedPreferences("sp_first_ai_photo", Context.MODE_PRIVATE).edit()
            .putBoolean("first_ai_photo", false).apply()
    }

    /**
     * True until markFirstReviewDone writes false.
     */
    fun isFirstReview(context: Context) =
        context.getSharedPreferences("sp_first_review", Context.MODE_PRIVATE)
            .getBoolean("first_review", true)

    fun markFirstReviewDone(context: Context) {
        context.getSharedPreferences("sp_first_review", Context.MODE_PRIVATE).edit()
            .putBoolean("first_review", false).apply()
    }

    /**
     * Defaults to false and also returns false when there is no app instance.
     */
    fun getHomeAiVideoDanceBubbleFlag() = PhotoEnhancerApp.getInstance()
        ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
        ?.getBoolean("home_ai_video_dance_bubble_flag", false)?:false


    private var homeAiVideoDanceBubbleFlag = false
    fun setHomeAiVideoDanceBubbleFlag(flag: Boolean) {
        homeAiVideoDanceBubbleFlag = flag
        PhotoEnhancerApp.getInstance()
            ?.getSharedPreferences("cache_flag", Context.MODE_PRIVATE)
            ?.edit()
            ?.putBoolean("home_ai_video_dance_bubble_flag", flag)
            ?.apply()
    }

    fun isFirstStart(context: Context) =
        context.getSharedPreferences("sp_result_first_start", Context.MODE_PRIVATE)
            .getBoolean("first_start", true)

    /**
     * Unlike the mark methods, this takes the value as an argument, so a caller can set
     * first_start back to true.
     */
    fun setResultFirstStart(context: Context, requireFS: Boolean) {
        context.getSharedPreferences("sp_result_first_start", Context.MODE_PRIVATE).edit()
            .putBoolean("first_start", requireFS).apply()
    }

    /**
     * Reads isShow1 from compareview_tutorial1; with a null context the chain yields null and the
     * !! throws NullPointerException.
     */
    fun isCompareTutorialShown(context: Context?): Boolean =
        context?.getSharedPreferences("compareview_tutorial1", Context.MODE_PRIVATE)
            ?.getBoolean("isShow1", false)!!


    /**
     * A null context makes the whole call a no-op; otherwise it writes true, which
     * isCompareTutorialShown then returns.
     */
    fun markCompareTutorialShown(context: Context?) {
        context?.getSharedPreferences("compareview_tutorial1", Context.MODE_PRIVATE)?.apply {
            edit()?.apply {
                putBoolean("isShow1", true)
                apply()
            }
        }
    }

    /**
     * Each key gets its own file, named sp_ plus the key, holding one entry called key; for the
     * key intro the file is sp_intro. Returns true until clearKeyFlag runs for the same key.
     */
    fun isKeyFlagSet(context: Context, key: String) =
        context.getSharedPreferences("sp_$key", Context.MODE_PRIVATE).getBoolean("key", true)

    fun clearKeyFlag(context: Context, key: String) {
        context.getSharedPreferences("sp_$key", Context.MODE_PRIVATE).edit()
            .putBoolean("key", false).apply()
    }

    /**
     * Opposite default from the first-use flags: false until markInitEvent writes true.
     */
    fun isInitEvent(context: Context) =
        context.getSharedPreferences("sp_init_event", Context.MODE_PRIVATE)
            .getBoolean("sp_init_event", false)

    fun markInitEvent(context: Context) {
        context.getSharedPreferences("sp_init_event", Context.MODE_PRIVATE).edit()
            .putBoolean("sp_init_event", true).apply()
    }

    /**
     * Reads the stored date and then overwrites it with today's, so only the first call of a day
     * returns true and later calls that day return false. The very first call also returns true
     * because the stored default is empty.
     */
    fun isLaunchDateChanged(context: Context): Boolean {
        val prefs = context.getSharedPreferences("sp_launch_date", Context.MODE_PRIVATE)
        // Formats in the default locale as year-month-day text, the same form saveLaunchDate
        // writes, so a plain string compare decides the result.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val launchDate = prefs.getString("launch_date", "")
        // The save has to come after the read; swapping them would make the method return false on
        // every call.
        saveLaunchDate(context);
        return today != launchDate;
    }

    fun saveLaunchDate(context: Context) {
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val prefs = context.getSharedPreferences("sp_launch_date", Context.MODE_PRIVATE).edit()
        prefs.putString("launch_date", today).apply();
    }

    // True unless the stored share date belongs to today
    fun isShareDateNotToday(context: Context): Boolean {
        // Share state lives in one string: today's date followed by -add or -consume, as written
        // by markShareAdded and markShareConsumed.
        val prefs = context.getSharedPreferences("sp_share_date", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val shareDate = prefs.getString("share_date", "")
        // startsWith matches both suffixes, so any write made today gives false; an empty value or
        // one from an earlier day gives true.
        return shareDate != null && !shareDate.startsWith(today)
    }

    /** The share offer shows while today's share reward is not yet taken. */
    fun shouldShowShareApp(context: Context): Boolean = !isShareAddedToday(context)

    /** The scale tips show once. */
    fun isShowScaleTips(): Boolean = PhotoEnhancerApp.getInstance()!!
        .getSharedPreferences("sp_scale_tips", Context.MODE_PRIVATE).getBoolean("show_scale_tips", true)

    /**
     * After this, isShowScaleTips returns false; nothing in this class sets it back.
     */
    fun setScaleTipsShown() {
        PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_scale_tips", Context.MODE_PRIVATE).edit()
            .putBoolean("show_scale_tips", false).apply()
    }

    /**
     * Needs an exact match on today's date plus -add. After markShareConsumed the value ends in
     * -consume, so this turns false and shouldShowShareApp turns true again, while
     * isShareDateNotToday stays false.
     */
    fun isShareAddedToday(context: Context): Boolean {
        val prefs = context.getSharedPreferences("sp_share_date", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        return prefs.getString("share_date", "") == "$today-add"
    }

    /**
     * Overwrites any earlier state, including an earlier -consume value for today.
     */
    fun markShareAdded(context: Context) {
        val value = SimpleDateFormat("yyyy-MM-dd").format(Date()) + "-add"
        context.getSharedPreferences("sp_share_date", Context.MODE_PRIVATE).edit()
            .putString("share_date", value).apply()
    }

    /**
     * Replaces today's -add value; isShareAddedToday explains how the two suffixes are read.
     */
    fun markShareConsumed(context: Context) {
        val value = SimpleDateFormat("yyyy-MM-dd").format(Date()) + "-consume"
        context.getSharedPreferences("sp_share_date", Context.MODE_PRIVATE).edit()
            .putString("share_date", value).apply()
    }

    /**
     * Returns 1 when nothing is stored; this class defines no setter for natural.
     */
    fun getNatural(context: Context) =
        context.getSharedPreferences("sp_natural", Context.MODE_PRIVATE).getInt("natural", 1)

    /**
     * True until markFirstScaleDialogDone writes false.
     */
    fun isFirstScaleDialog(): Boolean = PhotoEnhancerApp.getInstance()!!.getSharedPreferences(
        "sp_first_scale_dialog", Context.MODE_PRIVATE
    ).getBoolean("first_scale_dialog", true)

    fun markFirstScaleDialogDone() {
        PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_first_scale_dialog", Context.MODE_PRIVATE)
            .edit().putBoolean("first_scale_dialog", false).apply()
    }

    /**
     * Gson returns null for the empty default and for the null string that a null context leaves.
     * The text written by setUserData(null) is the JSON literal null, which also reads back as
     * null.
     */
    fun getUserData(context: Context?): UserData? {
        return Gson().fromJson<UserData?>(
            context?.getSharedPreferences("sp_user_data", Context.MODE_PRIVATE)
                ?.getString("user_data", ""), UserDataTypeToken().type
        )
    }

    /**
     * Gives Gson the UserData type for fromJson; the other TypeToken subclasses below do the same
     * for their beans.
     */
    class UserDataTypeToken : TypeToken<UserData>()

    /**
     * Saves the whole bean as JSON, replacing any earlier one.
     */
    fun setUserData(context: Context, bean: UserData?) {
        val json = Gson().toJson(bean)
        context.getSharedPreferences("sp_user_data", Context.MODE_PRIVATE)?.edit()
            ?.putString("user_data", json)?.apply()

        // Keep the request header in sync with the stored token
        bean?.authorization?.let {
            // Only a non-null authorization is pushed; when it is null, the header set earlier
            // stays as it was.
            HeaderManager.instance.addHeader("authorization", it)
        }
    }

    /**
     * Empties the entire sp_user_data file and then calls HeaderManager.instance.clearHeaders(),
     * so a later getUserData returns null.
     */
    fun clearUserData(context: Context) {
        context.getSharedPreferences("sp_user_data", Context.MODE_PRIVATE)?.edit()
            ?.clear()?.apply()
        HeaderManager.instance.clearHeaders()
    }


    /**
     * Same Gson pattern as getUserData: returns null when nothing is stored or the context is
     * null.
     */
    fun getSubLimit(context: Context?): SubLimit? {
        return Gson().fromJson<SubLimit?>(
            context?.getSharedPreferences("sp_sub_limit", Context.MODE_PRIVATE)
                ?.getString("sub_limit", ""), SubLimitTypeToken().type
        )
    }

    class SubLimitTypeToken : TypeToken<SubLimit>()

    /**
     * A null subLimit is stored as the JSON text null and reads back as null.
     */
    fun setSubLimit(context: Context, subLimit: SubLimit?) {
        val json = Gson().toJson(subLimit)
        context.getSharedPreferences("sp_sub_limit", Context.MODE_PRIVATE)?.edit()
            ?.putString("sub_limit", json)?.apply()
    }

    /**
     * Null when no TempMark has been saved or the context is null.
     */
    fun getTempMark(context: Context?): TempMark? {
        return Gson().fromJson<TempMark?>(
            context?.getSharedPreferences("sp_temp_mark", Context.MODE_PRIVATE)
                ?.getString("temp_mark", ""), TempMarkTypeToken().type
        )
    }

    class TempMarkTypeToken : TypeToken<TempMark>()

    fun setTempMark(context: Context, tempMark: TempMark?) {
        val json = Gson().toJson(tempMark)
        context.getSharedPreferences("sp_temp_mark", Context.MODE_PRIVATE)?.edit()
            ?.putString("temp_mark", json)?.apply()
    }
    /**
     * Date text in the default locale; it forms the suffix of the per-day discount show keys.
     */
    fun getToday(): String {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis()))
        return today
    }

    /**
     * The file holds one Int per day, keyed by that day's date text, so the count restarts at 0
     * each day and the keys of past days remain.
     */
    fun getTodayUseCartoonCount(context: Context): Int {
        val prefs = context.getSharedPreferences("today_use_cartoon_count", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        return prefs.getInt(today, 0)
    }

    fun incrementTodayUseCartoonCount(context: Context) {
        val prefs = context.getSharedPreferences("today_use_cartoon_count", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val count = prefs.getInt(today, 0)
        // Example: with 2 stored for today this stores 3; on the first call of a day it stores 1.
        prefs.edit().putInt(today, count + 1).apply()
    }

    /**
     * Acts at most once: it needs use_template to still be true and new_user_photo to equal 1. It
     * then clears use_template, so the event is not posted again.
     */
    fun handleFirstUsePhoto(context: Context){
        if (isUseTemplate()){
            // The built-in default config has new_user_photo 0, so this branch runs only after a
            // stored config sets it to 1.
            if (getDiscountConfig(context).new_user_photo == 1){
                PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_use_template", Context.MODE_PRIVATE)
                    .edit().putBoolean("use_template", false).apply()
                // Posted after apply, which updates the in-memory value at once, so a listener
                // that calls isUseTemplate already sees false.
                FlowBus.obtainEventBus<Boolean>("BUS_FIRST_USE_PHOTO").post(true)
            }
        }
    }

    /**
     * True until handleFirstUsePhoto clears it; no other method in this class writes use_template.
     */
    fun isUseTemplate(): Boolean =PhotoEnhancerApp.getInstance()!!.getSharedPreferences(
            "sp_use_template", Context.MODE_PRIVATE
        ).getBoolean("use_template", true)


    /**
     * Only true is ever written here, and isGoTemplate reads false until this runs.
     */
    fun markGoTemplate(){
        PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_go_template", Context.MODE_PRIVATE)
            .edit().putBoolean("go_template", true).apply()
    }

    fun isGoTemplate(): Boolean =PhotoEnhancerApp.getInstance()!!.getSharedPreferences(
        "sp_go_template", Context.MODE_PRIVATE
    ).getBoolean("go_template", false)

    /**
     * Skipped when there is no app instance; getRefreshRecommendTemp then keeps returning the old
     * value or -1.
     */
    fun setRefreshRecommendTemp(temp: Int) {
        PhotoEnhancerApp.getInstance()
            ?.getSharedPreferences("sp_refresh_recommend_temp", Context.MODE_PRIVATE)
            ?.edit()
            ?.putInt("refresh_recommend_temp", temp)
            ?.apply()
    }

    /**
     * Returns -1 when nothing is stored or the app instance is null.
     */
    fun getRefreshRecommendTemp(): Int = PhotoEnhancerApp.getInstance()
        ?.getSharedPreferences("sp_refresh_recommend_temp", Context.MODE_PRIVATE)
        ?.getInt("refresh_recommend_temp", -1)?:-1


    /**
     * Callers store absolute values; no method in this class increments the task or complete
     * counts.
     */
    fun setAiVideoTaskCount(count: Int) {
        PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_ai_video_task_count", Context.MODE_PRIVATE).edit()
            .putInt("ai_video_task_count", count).apply()
    }

    /**
     * Returns 0 until setAiVideoTaskCount has stored a value.
     */
    fun getAiVideoTaskCount(): Int {
        return (PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_ai_video_task_count", Context.MODE_PRIVATE)
            .getInt("ai_video_task_count", 0) ?: 0)
    }

    fun setAiVideoCompleteCount(count: Int) {
        PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_ai_video_complete_count", Context.MODE_PRIVATE).edit()
            .putInt("ai_video_complete_count", count).apply()
    }

    fun getAiVideoCompleteCount(): Int {
        return (PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_ai_video_complete_count", Context.MODE_PRIVATE)
            .getInt("ai_video_complete_count", 0) ?: 0)
    }

    /**
     * The complete state and the fail tag sit in separate files and are set independently, so both
     * can read true at the same time.
     */
    fun setAiVideoTaskCompleteState(isVideoComplete: Boolean) {
        val sp = PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_ai_video_task_complete_state", Context.MODE_PRIVATE)
        sp.edit().putBoolean("ai_video_task_complete_state", isVideoComplete).apply()
    }

    fun isAiVideoTaskCompleteState(): Boolean {
        return (PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_ai_video_task_complete_state", Context.MODE_PRIVATE)
            .getBoolean("ai_video_task_complete_state", false) ?: false)
    }

    fun setAiVideoTaskFailTag(isVideoFail: Boolean) {
        val sp = PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_ai_video_task_fail_tag", Context.MODE_PRIVATE)
        sp.edit().putBoolean("ai_video_task_fail_tag", isVideoFail).apply()
    }

    fun isAiVideoTaskFailTag(): Boolean {
        return (PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_ai_video_task_fail_tag", Context.MODE_PRIVATE)
            .getBoolean("ai_video_task_fail_tag", false) ?: false)
    }

    /**
     * Overwrites any earlier order id.
     */
    fun setVirtualOrderId(context: Context, orderId: String) {
        val sp = context.getSharedPreferences("sp_virtual_order_id", Context.MODE_PRIVATE)
        sp.edit().putString("virtual_order_id", orderId).apply()
    }

    fun getVirtualOrderId(context: Context): String? {
        val sp = context.getSharedPreferences("sp_virtual_order_id", Context.MODE_PRIVATE)
        // The default is the four-letter text null, not a null reference, so an unset id has to be
        // detected by comparing against that string.
        return sp.getString("virtual_order_id", "null")
    }


    /**
     * Null when nothing is stored or the context is null; setFunctionApiType writes the JSON.
     */
    fun getFunctionApiType(context: Context?): FunctionType? {
        return Gson().fromJson<FunctionType?>(
            context?.getSharedPreferences("sp_function_api_type", Context.MODE_PRIVATE)
                ?.getString("function_api_type", ""), FunctionTypeToken().type
        )
    }

    class FunctionTypeToken : TypeToken<FunctionType>()

    fun setFunctionApiType(context: Context, functionType: FunctionType?) {
        val json = Gson().toJson(functionType)
        context.getSharedPreferences("sp_function_api_type", Context.MODE_PRIVATE)?.edit()
            ?.putString("function_api_type", json)?.apply()
    }

    /**
     * Generates a random UUID on the first call and stores it, so later calls return the same text
     * until sp_uuid is cleared.
     */
    fun getOrCreateUuid(context: Context): String {
        val sp = context.getSharedPreferences("sp_uuid", Context.MODE_PRIVATE)
        var uuid = sp.getString("uuid",  "")
        // isNullOrEmpty covers the empty default, so a fresh install takes this branch.
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString()
            sp.edit().putString("uuid",uuid).apply()
        }
        return uuid
    }


    /**
     * Null means no language has been stored yet.
     */
    fun getLanguage(context: Context): String? {
        return context.getSharedPreferences("sp_language", Context.MODE_PRIVATE)
            .getString("sp_language", null)
    }

    fun setLanguage(context: Context, language: String) {
        context.getSharedPreferences("sp_language", Context.MODE_PRIVATE).edit()
            .putString("sp_language", language).apply()
    }

    /**
     * Null until setAdsId stores an id.
     */
    fun getAdsId(context: Context): String? {
        return context.getSharedPreferences("sp_ads_id", Context.MODE_PRIVATE)
            .getString("ads_id", null)
    }

    fun setAdsId(context: Context, adsId: String) {
        context.getSharedPreferences("sp_ads_id", Context.MODE_PRIVATE).edit()
            .putString("ads_id", adsId).apply()
    }

    /**
     * True until disableHdTips writes false.
     */
    fun isHdTips(context: Context): Boolean {
        return context.getSharedPreferences("sp_hd_tips", Context.MODE_PRIVATE)
            .getBoolean("hd_tips", true)
    }

    /**
     * Shares sp_hd_tips with the HD tips flag but reads its own key. No method in this class
     * writes that key, so it reads false unless a value is stored.
     */
    fun isUploadImgHdFlag(context: Context): Boolean =
        context.getSharedPreferences("sp_hd_tips", Context.MODE_PRIVATE).getBoolean("upload_img_hd", false)

    fun disableHdTips(context: Context) {
        context.getSharedPreferences("sp_hd_tips", Context.MODE_PRIVATE).edit()
            .putBoolean("hd_tips", false).apply()
    }

    /**
     * Changing the file name makes getCategoryTabCache start empty. A null list is stored as the
     * JSON text null.
     */
    fun saveCategoryTabCache(data: MutableList<AIMainTitleDataItem>?) {
        PhotoEnhancerApp.getInstance()
            ?.getSharedPreferences("category_tab_cache_1_25_1", Context.MODE_PRIVATE)
            ?.edit()
            ?.putString("key_category_tab_cache", Gson().toJson(data))
            ?.apply()
    }



    /**
     * Empty text is filtered out before parsing and any parse exception is caught, so callers get
     * null rather than a crash for missing or malformed JSON.
     */
    fun getCategoryTabCache(): MutableList<AIMainTitleDataItem>? {
        return PhotoEnhancerApp.getInstance()?.getSharedPreferences("category_tab_cache_1_25_1", Context.MODE_PRIVATE)
            ?.getString("key_category_tab_cache", "")?.takeIf { it.isNotEmpty() }?.let { jsonStr ->
                try {
                    // The stored text null also parses to null here.
                    Gson().fromJson(jsonStr, AiMainTitleListTypeToken().type)
                } catch (e: Exception) { null }
            }
    }

    class AiMainTitleListTypeToken : TypeToken<List<AIMainTitleDataItem>>()


    /**
     * Returns the text 1 when nothing is stored.
     */
    fun getGuideSubVideoConfig(context: Context): String = context.getSharedPreferences("sp_guide_sub_video_config", Context.MODE_PRIVATE)
        .getString("guide_sub_video_config", "1")?:"1"

    /**
     * Filled on the first getRegionCode call and kept for the life of this single instance.
     */
    private var cachedRegionCode: Int? = null
    fun getRegionCode(context: Context): Int? {
        // The value comes from WatermarkHelper.getScreenWidth; once it is cached, later calls
        // ignore their context argument.
        if (cachedRegionCode == null) cachedRegionCode = (WatermarkHelper.getScreenWidth(context))
        return cachedRegionCode
    }
    /**
     * Same pattern as getGuideSubVideoConfig: returns the text 1 when nothing is stored.
     */
    fun getPageConfig(context: Context): String =
        context.getSharedPreferences("sp_page_config", Context.MODE_PRIVATE)
            .getString("page_config", "1")?:"1"

    fun getSub1226Config(context: Context): String =
        context.getSharedPreferences("sp_sub_1226_config", Context.MODE_PRIVATE)
            .getString("sub_1226_config", "1")?:"1"

    /**
     * Serialized with Gson; getMainPageVideoConfig reads it back.
     */
    fun setMainPageVideoConfig(context: Context, data: AiVideoMaterialDetailData) {
        context.getSharedPreferences("sp_main_page_video_config", Context.MODE_PRIVATE).edit()
            .putString("main_page_video_config", Gson().toJson(data)).apply()
    }

    fun getMainPageVideoConfig(context: Context): AiVideoMaterialDetailData? {
        val raw = context.getSharedPreferences("sp_main_page_video_config", Context.MODE_PRIVATE).getString("main_page_video_config", "")
        // An empty value means nothing was saved and returns null; unlike getCategoryTabCache,
        // this does not catch parse exceptions.
        return if (raw.isNullOrEmpty()) null else Gson().fromJson(raw, AiVideoMaterialDetailTypeToken().type)
    }
    class AiVideoMaterialDetailTypeToken : TypeToken<AiVideoMaterialDetailData?>()


    /**
     * A null bean is stored as JSON null and reads back as null.
     */
    fun setAiMaterialData(context: Context, data: MaterialAiPhotoBean?) {
        val json = Gson().toJson(data)
        context.getSharedPreferences("sp_ai_material_data", Context.MODE_PRIVATE)?.edit()
            ?.putString("ai_material_data", json)?.apply()
    }

    fun getAiMaterialData(context: Context?): MaterialAiPhotoBean? {
        return Gson().fromJson<MaterialAiPhotoBean?>(
            context?.getSharedPreferences("sp_ai_material_data", Context.MODE_PRIVATE)
                ?.getString("ai_material_data", ""), MaterialAiPhotoTypeToken().type
        )
    }

    class MaterialAiPhotoTypeToken : TypeToken<MaterialAiPhotoBean?>()

    fun markAiPhotoFirstDone(context: Context) {
        context.getSharedPreferences("sp_ai_photo_first", Context.MODE_PRIVATE).edit()
            .putBoolean("ai_photo_first", false).apply()
    }

    fun isAiPhotoFirst(context: Context) =
        context.getSharedPreferences("sp_ai_photo_first", Context.MODE_PRIVATE)
            .getBoolean("ai_photo_first", true)


    /**
     * Returns 2 when nothing is stored; this class defines no setter for api_type.
     */
    fun getApiType(context: Context)=
        context.getSharedPreferences("sp_api_type", Context.MODE_PRIVATE)
            .getInt("api_type",2)


    /**
     * True is the default, so the tip counts as still to be shown until
     * setResultPageTipShown(false) runs.
     */
    fun isResultPageTipShown(context: Context) =
        context.getSharedPreferences("sp_result_page_tip_show", Context.MODE_PRIVATE)
            .getBoolean("result_page_tip_show", true)

    fun setResultPageTipShown(context: Context,flag: Boolean) {
        context.getSharedPreferences("sp_result_page_tip_show", Context.MODE_PRIVATE).edit()
            .putBoolean("result_page_tip_show", flag).apply()
    }

    /**
     * Only writes true; this class defines no reader for consent_agreement_ai_photo.
     */
    fun markConsentAgreementAiPhoto(){
        PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_consent_agreement", Context.MODE_PRIVATE)
            .edit().putBoolean("consent_agreement_ai_photo", true).apply()
    }

    /**
     * Link data wins whenever it exists, and guide_sort from the discount config is used only
     * without it. Example: with no link data and the built-in config, guide_sort 1265734 gives the
     * chars 1,2,6,5,7,3,4. With link data whose functionSort is null, the result is 1,6,5,7.
     */
    fun getFunctionSortChars(context: Context): CharArray {
        // The discount config is parsed even when link data then takes over.
        val guide_sort = getDiscountConfig(context).guide_sort
        val linkData = getUnifiedLinkData(context)
        val chars = if (linkData != null) {
            (linkData.functionSort ?: "1657").toCharArray()
        } else {
            if (guide_sort.isEmpty()) "1657".toCharArray()
            else guide_sort.toCharArray()
        }
        return chars
    }


    /**
     * Adds authorization only if a stored user has one, then sets the JSON content type and the
     * pid and version common params on every call.
     */
    fun initNetworkHeaders(context: Context) {
        getUserData(context)?.authorization?.let {
            HeaderManager.instance.addHeader("authorization", it)
        }
        HeaderManager.instance.addHeader("Content-Type", "application/json")
        CommonParamManager.instance.addParam("pid", "YOUR_PID")
        CommonParamManager.instance.addParam("version", "1.29.0")
    }


    /**
     * No-op when coins is null; a null coins.coins value is stored as 0.
     */
    fun updateUserCoins(context: Context, coins : UserCoinData?){
        coins?.let {coins->
            val user = getUserData(context)
            user?.let { it.coins = coins.coins ?: 0}
            // Runs even when no user is stored, which writes the JSON text null, so getUserData
            // still returns null.
            setUserData(context,user)
        }
    }

    /**
     * Parses the stored JSON on every call, with no caching, and uses the built-in default text
     * only when nothing is stored. A stored config replaces the default as a whole, so fields it
     * lacks are not taken from this default. Parse exceptions are not caught here.
     */
    fun getDiscountConfig(context: Context? = null): DiscountConfig {
        // A null context falls back to the application instance, which must then exist.
        val ctx = context ?: PhotoEnhancerApp.getInstance()!!
        return Gson().fromJson(ctx.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE)
            .getString("limited_time_discount_config",
                "{\n" +
                        "  \"remote_config_enabled\": true,\n" +
                        "  \"plan_id\": \"discount-0521-week\",\n" +
                        "  \"offer_id\": \"discount-0521-week-1\",\n" +
                        "  \"offer_proportion\": 25,\n" +
                        "  \"display_frequency\": {\n" +
                        "    \"daily_count\": 1,\n" +
                        "    \"interval_days\": 1\n" +
                        "  },\n" +
                        "  \"show_float_window\": true,\n" +
                        "  \"show_close_button\": false,\n" +
                        "  \"obj_remove_enabled\": true,\n" +
                        "  \"guide_close_enabled\": false,\n" +
                        "  \"show_useguide_dialog\": false,\n" +
                        "  \"video_sub_notice\": 0,\n" +
                        "  \"guide_btn\": 1,\n" +
                        "  \"remove_count\": 3,\n" +
                        "  \"remove_ad_count\": 2,\n" +
                        "  \"face_guide_type\": 1,\n" +
                        "  \"beauty_guide_type\": 0,\n" +
                        "  \"guide_sort\": \"1265734\",\n" +
                        "  \"sub_enhance_icon\": 1,\n" +
                        "  \"show_enhancer_in_home_page\": false,\n" +
                        "  \"ai_video_big_first_temp\": true,\n" +
                        "  \"ai_style_tab_anchor\": \"ai_video\",\n" +
                        "  \"video_theme\": 2,\n" +
                        "  \"def_sub_page\": 1,\n" +
                        "  \"timeout_sec\": 120,\n" +
                        "  \"hw\": true,\n" +
                        "  \"guide_fun_sort\": \"1657\",\n" +
                        "  \"app_name\": 1,\n" +
                        "  \"new_user_photo\": 0,\n" +
                        "  \"guide_sub_close_time\": 0,\n" +
                        "  \"photo_sub\": false,\n" +
                        "  \"guide_btn_time\": 0,\n" +
                        "  \"homeFunctionOrder\": [\n" +
                        "    \"enhancer\",\n" +
                        "    \"objrem\",\n" +
                        "    \"aiVideoDance\",\n" +
                        "    \"autoBeauty\",\n" +
                        "    \"photoColor\",\n" +
                        "    \"creaseRepair\",\n" +
                        "    \"faceDynamic\"\n" +
                        "  ],\n" +
                        "  \"hostList\": {\n" +
                        "    \"local\": \"\",\n" +
                        "    \"serverOne\":\"\" ,\n" +
                        "    \"serverTwo\":\"\" ,\n" +
                        "    \"materialOne\":\"\",\n" +
                        "    \"materialTwo\":\"\",\n" +
                        "    \"oss\": \"\"\n" +
                        "  },\n" +
                        "  \"enableNofaceAlsoExecution\": false,\n" +
                        "  \"blindBoxUsageCount\": {\n" +
                        "    \"funBlindBox\": 1,\n" +
                        "    \"baseBlindBox\": 1\n" +
                        "  },\n" +
                        "  \"videoConcurrencyLimit\": 2,\n" +
                        "  \"aiVideoRestyle\": {\n" +
                        "    \"minDuration\": 2,\n" +
                        "    \"maxDuration\": 7,\n" +
                        "    \"frameRate\": 15\n" +
                        "  },\n" +
                        "  \"isSubVideo\": false,\n" +
                        "  \"isShowSubCancelDialog\": false,\n" +
                        "  \"isCompress\": true,\n" +
                        "  \"isEnableADFreeRemoveBtn\": true\n" +
                        "}"), DiscountConfig::class.java)
    }



    /**
     * Kept in the same file as the discount config and the per-day show counters; returns 600000
     * when nothing is stored.
     */
    fun getDiscountDisplayResidualTime(context: Context): Long {
        return context.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE)
            .getLong("DISCOUNT_DISPLAY_RESIDUAL_TIME", 600000L)
    }

    fun setDiscountDisplayResidualTime(context: Context, time: Long) {
        context.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE).edit()
            .putLong("DISCOUNT_DISPLAY_RESIDUAL_TIME", time).apply()
    }

    /**
     * Parses the full discount config on each call just to read one field.
     */
    fun getVideoSubNotice(): Int = getDiscountConfig(PhotoEnhancerApp.getInstance()!!).videoSubNotice

    fun getAiVideoRestyle(): DiscountConfig.AiVideoRestyle = getDiscountConfig().aiVideoRestyle


    companion object {
        /**
         * Built on first access under a lock, so all callers share one AppPrefs and its
         * cachedRegionCode.
         */
        val instance: AppPrefs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppPrefs() }
    }


    /**
     * The null default makes Gson return null, which getFunctionSortChars treats as having no link
     * data.
     */
    fun getUnifiedLinkData(context: Context): LinkData? {
        return Gson().fromJson(context.getSharedPreferences("sp_unified_link_value_0520", Context.MODE_PRIVATE)
            .getString("unified_link_value",  null), LinkDataTypeToken().type)
    }

    private class LinkDataTypeToken : TypeToken<LinkData>()

    /**
     * Reads today's count through getDiscountShowsCount and writes that count plus one under
     * COUNT_OF_DISCOUNT_SHOWS_ followed by getToday(). Example: the first show of a day stores 1
     * and the next stores 2; the following day starts from 0.
     */
    fun incrementDiscountShows(context: Context) {
        val sp = context.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE)
        val today = getToday()
        val count = getDiscountShowsCount(context)
        sp.edit().putInt("COUNT_OF_DISCOUNT_SHOWS_$today", count + 1).apply()
    }

    fun getDiscountShowsCount(context: Context): Int {
        val sp = context.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE)
        val today = getToday()
        return sp.getInt("COUNT_OF_DISCOUNT_SHOWS_$today", 0)
    }

    /**
     * Uses the same scheme with its own key, where the date follows AGAIN with no underscore;
     * getDiscountShowsAgainCount builds the key the same way.
     */
    fun incrementDiscountShowsAgain(context: Context) {
        val sp = context.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE)
        val today = getToday()
        val count = getDiscountShowsAgainCount(context)
        sp.edit().putInt("COUNT_OF_DISCOUNT_SHOWS_AGAIN$today", count + 1).apply()
    }

    fun getDiscountShowsAgainCount(context: Context): Int {
        val sp = context.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE)
        val today = getToday()
        return sp.getInt("COUNT_OF_DISCOUNT_SHOWS_AGAIN$today", 0)
    }

    /**
     * Holds one timestamp across all days; getLastDisplayTime returns 0 until it is set.
     */
    fun setLastDisplayTime(context: Context, time: Long) {
        val sp = context.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE)
        sp.edit().putLong("KEY_LAST_DISPLAY_TIME", time).apply()
    }

    fun getLastDisplayTime(context: Context): Long {
        val sp = context.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE)
        return sp.getLong("KEY_LAST_DISPLAY_TIME", 0L)
    }

    /**
     * Groups the second discount config and its timing values in one preferences file.
     */
    object DiscountV2Prefs {
        /**
         * Resolved once, when the object is first used; if PhotoEnhancerApp.getInstance() is null
         * at that moment, initialization fails and the object cannot be used.
         */
        private val prefs = PhotoEnhancerApp.getInstance()!!.getSharedPreferences("sp_discount_comprehensive_config_V2", Context.MODE_PRIVATE)

        /**
         * Falls back to a built-in config with a single entry when nothing is stored, and parses
         * it again on each call, like getDiscountConfig.
         */
        fun getDiscountFloatConfig(): DiscountFloatV2ConfigBean {
            return Gson().fromJson(prefs.getString("discount_comprehensive_config_V2",
                    "{\n" +
                            "  \"config\": [\n" +
                            "    {\n" +
                            "      \"enable_this_discount\": true,\n" +
                            "      \"discount_category\": \"def_week\",\n" +
                            "      \"life_time_product_id\": \"\",\n" +
                            "      \"life_time_origin_product_id\": \"\",\n" +
                            "      \"sub_product_id\": \"com_0720_e\",\n" +
                            "      \"sub_plan_id\": \"0711-week\",\n" +
                            "      \"sub_offer_id\": \"0711-week-1\",\n" +
                            "      \"sub_sku_id\": \"com_0720_e\",\n" +
                            "      \"offer_proportion\": 25,\n" +
                            "      \"show_float_window\": true,\n" +
                            "      \"show_fw_close_button\": false,\n" +
                            "      \"time_between_tasks\": 0,\n" +
                            "      \"duration_s\": 0,\n" +
                            "      \"show_angle_time\": 0,\n" +
                            "      \"ltd_display_frequency\": {\n" +
                            "        \"daily_count\": 1,\n" +
                            "        \"interval_days\": 1\n" +
                            "      }\n" +
                            "    }\n" +
                            "  ]\n" +
                            "}"),
                DiscountFloatV2ConfigBean::class.java)
        }
        /**
         * Returns empty text when no strategy is stored; the two timestamps read 0 until their
         * setters run.
         */
        fun getTimeStrategy(): String = prefs.getString("keyTimeStrategy_V2", "") ?: ""
        fun getLastShowTime(): Long = prefs.getLong("KeyLastShowTime_V2", 0L)
        fun getLastSubVipTime(): Long = prefs.getLong("KeyLastSubVip_V2", 0L)
        fun setTimeStrategy(value: String) {
            prefs.edit().putString("keyTimeStrategy_V2", value).apply()
        }
        fun setLastShowTime(time: Long) {
            prefs.edit().putLong("KeyLastShowTime_V2", time).apply()
        }
        fun setLastSubVipTime(time: Long) {
            prefs.edit().putLong("KeyLastSubVip_V2", time).apply()
        }
    }


    /** Paywall mode of the AI video template pages; 1, the default, puts their templates behind a subscription. */
    fun getPaywallMode(): Int = PhotoEnhancerApp.getInstance()
        ?.getSharedPreferences("sp_paywall_mode", Context.MODE_PRIVATE)?.getInt("paywall_mode", 1) ?: 1
}
