/*
 * Runs an optional callback whenever a Boolean result arrives, ignoring its value. True and false
 * both trigger the callback, and a null callback makes the call do nothing.
 */
package com.obvinix.photo.enhancer.common.utils

/**
 * 收到结果时调用可空回调
 */
class NullableCallbackInvoker : (Boolean) -> Unit {

    private val callback: (() -> Unit)?

    /**
     * @param callback 可空回调
     */
    constructor(callback: (() -> Unit)?) {
        this.callback = callback
    }

    /**
     * 调用可空回调（核心逻辑）
     */
    fun invokeCallback(z: Boolean) {
        callback?.invoke() // 安全调用，null 时不执行
    }

    override fun invoke(p1: Boolean) {
        invokeCallback(p1)
    }

}
