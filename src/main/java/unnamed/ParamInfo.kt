/*
 * Collects user facts in private fields and a name-to-count map, and exposes them through getters
 * whose names differ from the setters. Function counts live in usage under fixed keys. Every count
 * getter gives 0 for a function that was never set.
 */
package unnamed

/**
 * What UserAttributesUtils.getUserAttributes finds out about the user. It is filled through the
 * setters and read under other names: the OSS file name reads the country as region, the
 * subscription type as deviceId and the install-duration bucket as appVersion, and each
 * function's usage count as its *Code; MainVM compares the subscription type as launchOther.
 */
class ParamInfo {
    private var subType: String? = null
    private var autoRenewing = false
    private var country: String? = null
    private var installDuration = 0
    /**
     * Keys are the fixed names the set* calls use; each getter below reads back exactly one key.
     */
    private val usage = HashMap<String, Int>()

    fun setSubType(value: String) { subType = value }
    fun getSubType(): String? = subType
    fun setAutoRenewing(value: Boolean) { autoRenewing = value }
    fun isAutoRenewing(): Boolean = autoRenewing
    fun setCountry(value: String?) { country = value }
    fun setInstallDuration(value: Int) { installDuration = value }

    fun setEnhance(count: Int) { usage["Enhance"] = count }
    fun setSd(count: Int) { usage["SD"] = count }
    fun setColor(count: Int) { usage["Color"] = count }
    fun setBeauty(count: Int) { usage["Beauty"] = count }
    fun setDynamic(count: Int) { usage["Dynamic"] = count }
    fun setRemove(count: Int) { usage["Remove"] = count }
    fun setCrease(count: Int) { usage["Crease"] = count }
    fun setAiPhoto(count: Int) { usage["AIPhoto"] = count }
    fun setAiVideo(count: Int) { usage["AIVideo"] = count }
    fun setVideoEnhance(count: Int) { usage["VideoEnhance"] = count }

    val region: String? get() = country
    /**
     * deviceId and launchOther both return the subscription type, which is null until setSubType
     * is called.
     */
    val deviceId: String? get() = subType
    /**
     * appVersion is the install-duration bucket, 0 by default.
     */
    val appVersion: Int get() = installDuration
    val launchOther: String? get() = subType
    val enhanceCode: Int get() = usage["Enhance"] ?: 0
    /**
     * userId is the SD usage count, 0 when unset.
     */
    val userId: Int get() = usage["SD"] ?: 0
    val colorCode: Int get() = usage["Color"] ?: 0
    val beautyCode: Int get() = usage["Beauty"] ?: 0
    val dynamicCode: Int get() = usage["Dynamic"] ?: 0
    val removeCode: Int get() = usage["Remove"] ?: 0
    val creaseCode: Int get() = usage["Crease"] ?: 0
    /**
     * aiPortCode and videoCode hold the AIPhoto and AIVideo counts.
     */
    val aiPortCode: Int get() = usage["AIPhoto"] ?: 0
    val videoCode: Int get() = usage["AIVideo"] ?: 0
    val videoEnhancerCode: Int get() = usage["VideoEnhance"] ?: 0
}
