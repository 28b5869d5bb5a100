/*
 * Suspends to return the subscription flag from ParamUtils.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import unnamed.ParamUtils

/**
 * 获取订阅状态（suspend）。
 */
suspend fun limitBlindUsageCount(): Boolean {
    return ParamUtils.isSubscribe()
}
