package unnamed

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * 远程配置设置初始化器
 *
 * 配置 Firebase Remote Config 的基本设置
 *
 * 当前设置：
 * - 最小获取间隔：3600 秒（1 小时）
 *
 * 单例类，全局唯一实例
 */
class RemoteConfigSettingsInitializer private constructor() : (FirebaseRemoteConfigSettings.Builder) -> Unit {

    /**
     * This is the single shared instance, passed as the remoteConfigSettings builder block in
     * fetchRemoteConfig.
     */
    companion object {
        // 饿汉式单例实例
        val instance = RemoteConfigSettingsInitializer()
    }

    /**
     * 实现函数接口，配置 Remote Config 设置
     *
     * @param builder FirebaseRemoteConfigSettings 构建器
     */
    override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
        // While a fetch has succeeded within the last 3600 s, fetchAndActivate completes from
        // cached values instead of requesting new ones.
        builder.setMinimumFetchIntervalInSeconds(3600)  // 设置最小获取间隔为 1 小时
    }
}
