package unnamed

/**
 * Implementers must override every callback except onProgress, which has an empty default body.
 * onPair takes non-null code and name, while onOptionalPair allows a null code but needs a
 * non-null response; Kotlin enforces this nullability at call sites.
 */
interface EventCallback {
    /**
     * 设备事件开始加载
     * 
     */
    fun onStart()

    /**
     * 设备事件名称
     * 
     * @param viewName 设备事件名称
     */
    fun onName(viewName: String?)

    /**
     * 设备事件命令
     * 
     * @param code     命令Code
     * @param viewName 事件名称
     */
    fun onCode(code: Int, viewName: String?)

    /**
     * 设备事件暂停
     * 
     */
    fun onPause()

    /**
     * 设备事件恢复
     * 
     */
    fun onResume()


    /**
     * 进度
     * 
     * @param progress 当前进度
     * @param speed 速度
     */
    fun onProgress(progress: Long, speed: Long){

    }

    /**
     * 音量事件
     * 
     * @param viewName 音量
     */
    fun onVolume(viewName: Int)

    /**
     * 跳转事件
     * 
     * @param seek 当前进度
     */
    fun onSeek(seek: Int)

    /**
     * 静音事件
     * 
     * @param mute 当前状态(true:静音,false反之)
     */
    fun onMute(mute: Boolean)

    /**
     * 设备事件错误码
     * 
     * @param errorCode 错误码
     * @param desc      错误描述
     */
    fun onErrorCode(errorCode: Int, desc: String?)

    /**
     * 设备事件区间总数
     * 
     * @param min    最小
     * @param max    最大
     */
    fun onRange(min: Long, max: Long)

    /**
     * 设备事件加载完成
     * 
     */
    fun onReady()

    /**
     * 设备事件播放完成
     * 
     */
    fun onComplete()

    /**
     * 设备事件释放
     * 
     */
    fun onRelease()

    /**
     * 设备事件回调
     * 
     * @param code     命令Code
     * @param viewName 事件名称
     */
    fun onPair(code: String, viewName: String)

    /**
     * 设备事件回调
     * 
     * @param code     命令Code
     * @param response 事件名称
     */
    fun onOptionalPair(code: String?, response: String)

    /**
     * 当前播放 / 执行序号
     * 
     * @param currentIndex    当前序号
     */
    fun onIndex(currentIndex: Int)

    /**
     * 设备事件停止
     * 
     */
    fun onStop()
}
