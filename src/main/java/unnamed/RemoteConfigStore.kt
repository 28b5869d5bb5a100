/*
 * Stores each remote configuration in its own private SharedPreferences file and starts the
 * Firebase fetch whose callback fills those files. fetchRemoteConfig applies settings, registers
 * in-app defaults and suspends until FetchCompleteListener has called this instance's save methods
 * and resumed with the ads configuration. Most savers overwrite their key as given. The two
 * discount savers instead compare parsed JSON with the stored value, keep what is stored when
 * given null, and write a built-in default when nothing is stored or either text fails to parse.
 * Writes use apply, so they show in memory at once and reach disk later.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject

/**
 * 远程配置存储管理器
 *
 * 负责远程配置的获取和本地存储，包括：
 * - 从 Firebase Remote Config 获取配置
 * - 将配置保存到本地 SharedPreferences
 * - 管理配置版本号
 * - 处理获取失败和默认配置
 *
 * 单例类，全局可访问
 */
class RemoteConfigStore private constructor() {

    /**
     * The single instance keeps no fields, so all state is in the preference files. Any caller may
     * use it without setup.
     */
    companion object {
        // 饿汉式单例实例
        val instance = RemoteConfigStore()
    }

    /**
     * 获取当前配置版本号
     *
     * @param context 应用上下文
     * @return 配置版本号字符串，不存在则返回 null
     */
    fun getConfigVersion(context: Context): String? {
        // Reads the same file and key that saveConfigVersion writes. The null default means null
        // comes back until FetchCompleteListener's success branch, the only caller shown, has
        // stored a version.
        val sharedPreferences = context.getSharedPreferences("sp_config_version", Context.MODE_PRIVATE)
        return sharedPreferences.getString("config_version", null)
    }

    /**
     * 保存广告配置到本地存储
     *
     * 存储配置包括：
     * - 广告区域配置列表
     * - 广告 ID 配置列表
     * - 各区域的广告投放规则
     *
     * @param context 应用上下文
     * @param config 广告配置 JSON 字符串
     */
    fun saveAdsConfig(context: Context, config: String?) {
        // Each configuration has its own preferences file and key, and a reader must use exactly
        // the same pair to see what is saved here.
        val sharedPreferences = context.getSharedPreferences("sp_ads_config", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // This is a plain overwrite with no parsing or comparison. Passing null to putString
        // removes the key, so a later read gets the reader's own default.
        editor.putString("ads_config", config)
        editor.apply()
    }

    /**
     * 保存折扣配置到本地存储
     *
     * 配置包括：
     * - 折扣策略列表
     * - 商品 ID 映射
     * - 显示规则和时间限制
     *
     * @param activity 当前 Activity，用于获取 SharedPreferences
     * @param newConfig 新的折扣配置 JSON 字符串
     */
    fun saveDiscountConfig(activity: Activity, newConfig: String?) {
        // The discount configuration is kept in a file of its own named after its remote key,
        // separate from the limited-time configuration.
        val preferences = activity.getSharedPreferences(
            "sp_discount_comprehensive_config_V2",
            Context.MODE_PRIVATE
        )
        // Because of the default, a missing key and a stored empty text are read the same way, and
        // both take the else branch below.
        val oldConfig = preferences.getString("discount_comprehensive_config_V2", "")

        // The null check only satisfies the nullable return type of getString. Absence is really
        // detected by isNotEmpty.
        if (oldConfig != null && oldConfig.isNotEmpty()) {
            // 存在旧配置但没有新配置时保持不变
            if (newConfig == null) {
                // A null new value never erases a stored one. The call returns without writing
                // anything.
                return
            }
            // 存在旧配置，比较新旧配置是否不同
            try {
                // Both texts are parsed and printed with four-space indentation, so they are
                // compared by content and not by spacing. Example: stored {"a":1} and new { "a" :
                // 1 } print the same, so no write happens. A new {"a":2} prints differently and is
                // saved.
                val newJson = JSONObject(newConfig)
                val oldJson = JSONObject(oldConfig)
                if (newJson.toString(4) != oldJson.toString(4)) {
                    // The raw newConfig text is written, not the indented form, so the stored text
                    // keeps the fetched formatting.
                    preferences.edit().putString("discount_comprehensive_config_V2", newConfig).apply()
                }
            } catch (e: JSONException) {
                // JSON 解析失败，使用默认配置
                e.printStackTrace()
                // Reached when either the new or the stored text is not a valid JSON object, for
                // example a new value of "3". The fetched value is discarded, the built-in default
                // replaces whatever was stored, and the next call compares against that default.
                preferences.edit().putString(
                    "discount_comprehensive_config_V2",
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
                            "}"
                ).apply()
            }
        } else {
            // 没有旧配置，直接保存新配置或使用默认配置
            if (newConfig == null) {
                // There is neither a stored value nor a new one, so the built-in default is
                // written, and later calls always have something to compare with.
                preferences.edit().putString(
                    "discount_comprehensive_config_V2",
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
                            "}"
                ).apply()
            } else {
                // With no stored value, the new text is saved without parsing. If it is invalid,
                // the next call with a non-null config fails to parse it in the try block and
                // replaces it with the default.
                preferences.edit().putString("discount_comprehensive_config_V2", newConfig).apply()
            }
        }
    }

    /**
     * 保存引导订阅视频配置
     *
     * @param context 应用上下文
     * @param config 引导视频配置 JSON 字符串
     */
    fun saveGuideSubVideoConfig(context: Context, config: String?) {
        // A plain overwrite like saveAdsConfig, and a null config removes the key.
        val sharedPreferences = context.getSharedPreferences("sp_guide_sub_video_config", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("guide_sub_video_config", config)
        editor.apply()
    }

    /**
     * 保存限时折扣配置到本地存储
     *
     * 包含大量应用功能开关和配置：
     * - 浮窗显示规则（是否显示、显示频率等）
     * - 引导和订阅相关配置
     * - 功能开关和首页功能顺序
     * - 服务器地址列表
     * - 各种 UI 配置和业务规则
     *
     * @param activity 当前 Activity
     * @param newConfig 新的限时折扣配置 JSON 字符串
     * @param force 是否先写入默认配置（default: false）
     */
    fun saveLimitedTimeDiscountConfig(activity: Activity, newConfig: String?, force: Boolean? = false) {
        // The same rules as saveDiscountConfig apply here, plus force. With force true, the
        // default is written first, and the normal rules then run against the value read after
        // that write.
        val preferences = activity.getSharedPreferences("sp_limited_time_discount_config", Context.MODE_PRIVATE)

        // force is nullable, and null acts like false. FetchCompleteListener never passes it, so
        // in the shown flow this default write is skipped.
        if (force == true) {
            // 强制写入默认配置
            preferences.edit().putString(
                "limited_time_discount_config",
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
                        "}"
            ).apply()
        }

        // This is read after the forced write above, so with force true the comparison uses the
        // default.
        val oldConfig = preferences.getString("limited_time_discount_config", "")

        // Examples with force true: if newConfig is null, the return below leaves the default just
        // written. If newConfig is valid JSON equal to the default, nothing more is written. If it
        // differs, it replaces the default.
        if (oldConfig != null && oldConfig.isNotEmpty()) {
            // 存在旧配置但没有新配置时保持不变
            if (newConfig == null) {
                // A null config keeps the stored text unchanged, which after a forced write is the
                // default.
                return
            }
            // 存在旧配置，比较新旧配置是否不同
            try {
                val newJson = JSONObject(newConfig)
                val oldJson = JSONObject(oldConfig)
                // Content comparison through indented printing, as in saveDiscountConfig, so a
                // change of spacing alone never rewrites the key.
                if (newJson.toString(4) != oldJson.toString(4)) {
                    // The raw fetched text is stored, not the reformatted one.
                    preferences.edit().putString("limited_time_discount_config", newConfig).apply()
                }
            } catch (e: JSONException) {
                // JSON 解析失败，使用默认配置
                e.printStackTrace()
                // Either text failed to parse, so the fetched value is dropped and the default
                // stored. The default text is the same as the forced one above and the registered
                // default in fetchRemoteConfig.
                preferences.edit().putString(
                    "limited_time_discount_config",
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
                            "}"
                ).apply()
            }
        } else if (newConfig == null) {
            // 没有旧配置和新配置，使用默认配置
            preferences.edit().putString(
                "limited_time_discount_config",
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
                        "}"
            ).apply()
        } else {
            // 只有新配置，直接保存
            preferences.edit().putString("limited_time_discount_config", newConfig).apply()
        }
    }

    /**
     * 保存页面配置到本地存储
     *
     * @param context 应用上下文
     * @param config 页面配置 JSON 字符串
     */
    fun savePageConfig(context: Context, config: String?) {
        // A plain overwrite. FetchCompleteListener writes either the sub_group_test value or "3"
        // here, and a null config removes the key.
        val sharedPreferences = context.getSharedPreferences("sp_page_config", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("page_config", config)
        editor.apply()
    }

    /**
     * 保存 1226 版本订阅配置
     *
     * @param context 应用上下文
     * @param config 订阅配置 JSON 字符串
     */
    fun saveSub1226Config(context: Context, config: String?) {
        // A plain overwrite for the def_sub_page_1226 value, written only by the success branch of
        // FetchCompleteListener.
        val sharedPreferences = context.getSharedPreferences("sp_sub_1226_config", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("sub_1226_config", config)
        editor.apply()
    }

    /**
     * 保存配置版本号
     *
     * @param context 应用上下文
     * @param version 版本号字符串
     */
    fun saveConfigVersion(context: Context, version: String?) {
        // Stores whatever version string the caller passes. A null version removes the key, and
        // getConfigVersion then returns null.
        val sharedPreferences = context.getSharedPreferences("sp_config_version", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("config_version", version)
        editor.apply()
    }

    /**
     * 从 Firebase Remote Config 获取远程配置
     *
     * 流程：
     * 1. 初始化 Firebase Remote Config 并设置默认值
     * 2. 异步获取远程配置
     * 3. 获取成功后：
     *    - 记录版本号
     *    - 保存所有配置到本地
     *    - 返回广告配置
     * 4. 获取失败后：
     *    - 将默认配置保存到本地
     *
     * 包含的远程配置项：
     * - ads_config: 广告配置
     * - limited_time_discount_config: 限时折扣配置
     * - discount_comprehensive_config_V2: 综合折扣配置
     * - sub_group_test: 分组测试
     * - guide_sub_video_1226: 引导订阅视频配置
     * - def_sub_page_1226: 默认订阅页面配置
     *
     * @param activity 当前 Activity
     * @return 广告配置 JSON 字符串
     */
    suspend fun fetchRemoteConfig(activity: Activity): String {
        // 初始化 Firebase Remote Config
        val firebaseRemoteConfig = Firebase.remoteConfig

        // 设置 Remote Config 配置（最小 fetch 间隔等）
        val configSettings = remoteConfigSettings(RemoteConfigSettingsInitializer.instance)
        // The returned Task is not awaited before the fetch below starts.
        // RemoteConfigSettingsInitializer sets a 3600 second minimum fetch interval, so a fetch
        // within an hour of the last one is served from the cache and still counts as successful.
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // 设置默认配置（远程获取失败时使用）
        val defaultConfig = HashMap<String, Any>()
        // The same text as the failure default in FetchCompleteListener. It holds an areaList of
        // areaId and areas arrays, a configs list whose priority arrays name areaId values, and
        // adsType and version fields.
        defaultConfig["ads_config"] = "{\"areaList\":[{\"areaId\":\"area1\",\"areas\":[\"US\",\"GB\",\"CA\",\"AU\",\"DE\",\"FR\",\"IT\",\"NZ\",\"FI\",\"SE\",\"CH\",\"MC\",\"IS\",\"IE\",\"NO\",\"DK\",\"LU\",\"BE\",\"PH\",\"TH\",\"ID\",\"BR\",\"PT\",\"JP\",\"KO\",\"TW\",\"MX\"]},{\"areaId\":\"area2\",\"areas\":[]},{\"areaId\":\"area3\",\"areas\":[\"IN\"]},{\"areaId\":\"area4\",\"areas\":[\"BD\",\"PK\"]}],\"configs\":[{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_01\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_02\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_03\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_04\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_05\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_06\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_07\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_08\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_09\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_10\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_11\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_12\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_13\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_14\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_15\",\"priority\":[\"area1\",\"area2\"]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_16\",\"priority\":[\"area1\"]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_17\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_18\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_19\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_20\",\"priority\":[\"area1\",\"area3\",\"area4\"]}],\"adsType\":1,\"version\":\"1.5.0\"}"
        // Identical to the default used by saveLimitedTimeDiscountConfig, so a missing remote
        // value and a local fallback store the same content.
        defaultConfig["limited_time_discount_config"] = "{\n" +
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
                "}"
        // Identical to the fallback in saveDiscountConfig and the failure default in
        // FetchCompleteListener.
        defaultConfig["discount_comprehensive_config_V2"] = "{\n" +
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
                "}"
        // Matches the page value "3" that the failure path stores.
        defaultConfig["sub_group_test"] = "3"
        // All defaults are strings, because FetchCompleteListener reads every key with getString
        // and passes the text on to the savers unchanged.
        defaultConfig["guide_sub_video_1226"] = "1"
        defaultConfig["def_sub_page_1226"] = "1"
        // This Task is not awaited either, and all values are plain strings read back with
        // getString. The completion listener below is not tied to the activity's lifecycle, so
        // the result is still delivered if the activity stops before the fetch completes.
        firebaseRemoteConfig.setDefaultsAsync(defaultConfig)

        // 异步获取远程配置并解析
        return suspendCancellableCoroutine { continuation ->
            firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(FetchCompleteListener(firebaseRemoteConfig, activity, continuation))
        }
    }
}
