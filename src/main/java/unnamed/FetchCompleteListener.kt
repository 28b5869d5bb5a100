/*
 * Handles completion of the Remote Config fetch that RemoteConfigStore.fetchRemoteConfig starts,
 * saves the results and resumes the suspended caller with the ads configuration text. On success
 * it reads six keys from the active config and stores a version string and each value through the
 * shared RemoteConfigStore instance. On failure it stores built-in defaults for four of those
 * configurations. All saves run before the resume, so code that runs after fetchRemoteConfig
 * returns reads the updated in-memory preferences. The caller always gets a string and never an
 * exception.
 */
package unnamed

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CancellableContinuation

/**
 * Firebase Remote Config 获取完成监听器
 *
 * 负责处理远程配置获取的完成回调：
 * - 远程配置获取成功：读取并保存所有配置到本地，并恢复协程
 * - 远程配置获取失败：保存默认配置
 *
 * @param TResult Task 结果类型
 * @param remoteConfig Firebase Remote Config 实例
 * @param activity 当前 Activity，用于保存配置到 SharedPreferences
 * @param continuation 协程延续，用于协程挂起/恢复
 */
class FetchCompleteListener<TResult>(
    private val remoteConfig: FirebaseRemoteConfig,
    private val activity: Activity,
    private val continuation: CancellableContinuation<String>
) : OnCompleteListener<TResult> {

    /**
     * 远程配置获取完成回调
     *
     * @param task 远程配置获取任务
     */
    override fun onComplete(task: Task<TResult>) {
        // 日志文本被构建但未输出
        "start: ${task.isSuccessful}"
        // isSuccessful only says that fetchAndActivate finished without error, not that new values
        // were activated. A fetch that is throttled or returns unchanged values still takes this
        // branch and rewrites every preference from the active values.
        if (task.isSuccessful) {
            // 远程配置获取成功
            AppConfig.debugEnabled = true

            // 从 Remote Config 获取各配置项
            val adsConfigJson = remoteConfig.getString("ads_config")
            // getString returns the active value for each key, or the in-app default that
            // fetchRemoteConfig registers when the key has no remote value. All six reads finish
            // before any save starts.
            val limitedTimeDiscountConfig = remoteConfig.getString("limited_time_discount_config")
            val discountConfig = remoteConfig.getString("discount_comprehensive_config_V2")
            val pageConfig = remoteConfig.getString("sub_group_test")
            val guideSubVideoConfig = remoteConfig.getString("guide_sub_video_1226")
            val sub1226Config = remoteConfig.getString("def_sub_page_1226")

            // 获取配置存储实例
            val configStore = RemoteConfigStore.instance

            // 更新配置版本号
            configStore.saveConfigVersion(activity, "21.1.2")

            // 保存各类配置到本地
            configStore.saveAdsConfig(activity, adsConfigJson)
            // Unlike the plain savers, this one parses the new text and compares it with the
            // stored value. Equal JSON leaves the preference untouched, and text that fails to
            // parse stores the built-in default instead of the fetched value. force keeps its
            // default, so no default is written first.
            configStore.saveLimitedTimeDiscountConfig(activity, limitedTimeDiscountConfig)
            // Follows the same compare-or-default rules as the line above, with no force option.
            configStore.saveDiscountConfig(activity, discountConfig)
            // The sub_group_test value is stored as plain text under the page key, and the failure
            // path writes "3" to that same key.
            configStore.savePageConfig(activity, pageConfig)
            // These last two saves run only on this branch, so after a failed fetch the guide
            // video and 1226 keys keep whatever an earlier success stored.
            configStore.saveGuideSubVideoConfig(activity, guideSubVideoConfig)
            configStore.saveSub1226Config(activity, sub1226Config)

            // 返回广告配置
            if (continuation.isActive) {
                // isActive is false once the awaiting coroutine has been cancelled or already
                // resumed. A second resume would throw, so the check stops that while the saves
                // above still happen.
                continuation.resumeWith(Result.success(adsConfigJson))
            }
        } else {
            // 远程配置获取失败，使用默认配置
            AppConfig.debugEnabled = false

            // Both branches resume with a string, so the return value alone does not show whether
            // the fetch succeeded.
            val configStore = RemoteConfigStore.instance

            // 使用默认广告配置（JSON 内联）
            val defaultAdsConfig = "{\"areaList\":[{\"areaId\":\"area1\",\"areas\":[\"US\",\"GB\",\"CA\",\"AU\",\"DE\",\"FR\",\"IT\",\"NZ\",\"FI\",\"SE\",\"CH\",\"MC\",\"IS\",\"IE\",\"NO\",\"DK\",\"LU\",\"BE\",\"PH\",\"TH\",\"ID\",\"BR\",\"PT\",\"JP\",\"KO\",\"TW\",\"MX\"]},{\"areaId\":\"area2\",\"areas\":[]},{\"areaId\":\"area3\",\"areas\":[\"IN\"]},{\"areaId\":\"area4\",\"areas\":[\"BD\",\"PK\"]}],\"configs\":[{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_01\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_02\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_03\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_04\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_05\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_06\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_07\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_08\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_09\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_10\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_11\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_12\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_13\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_14\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_15\",\"priority\":[\"area1\",\"area2\"]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_16\",\"priority\":[\"area1\"]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_17\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_18\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_19\",\"priority\":[]},{\"adsId\":\"ca-app-pub-PUBLISHER_ID/AD_UNIT_ID_20\",\"priority\":[\"area1\",\"area3\",\"area4\"]}],\"adsType\":1,\"version\":\"1.5.0\"}"

            // 默认的限时折扣配置、折扣配置和页面配置
            val defaultLimitedConfig = "{\n" +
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
            // The same text is the fallback inside RemoteConfigStore.saveDiscountConfig and the
            // registered default for discount_comprehensive_config_V2, so every path that writes a
            // discount default stores identical content.
            val defaultDiscountConfig = "{\n" +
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
            // Matches the default registered for sub_group_test, and savePageConfig overwrites
            // without checks, so the page key holds "3" after any failed fetch.
            val defaultPageConfig = "3"

            // 保存默认配置到本地
            configStore.saveAdsConfig(activity, defaultAdsConfig)
            // The key ends up holding this default whatever is stored. Equal JSON skips the write,
            // different JSON is overwritten, and an unparsable stored value sends the saver to its
            // own fallback, which is this same text.
            configStore.saveLimitedTimeDiscountConfig(activity, defaultLimitedConfig)
            // The same outcome holds for the discount key, because saveDiscountConfig's fallback
            // is identical to this text.
            configStore.saveDiscountConfig(activity, defaultDiscountConfig)
            configStore.savePageConfig(activity, defaultPageConfig)

            // 返回默认广告配置
            if (continuation.isActive) {
                // Same guard as the success path, but the caller receives the built-in ads text
                // instead of a fetched one.
                continuation.resumeWith(Result.success(defaultAdsConfig))
            }
        }
    }
}
