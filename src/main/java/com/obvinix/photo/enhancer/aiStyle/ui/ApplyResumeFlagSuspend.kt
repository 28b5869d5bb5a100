/*
 * Passes a subscription flag to the fragment's adapter, which refreshes its rows.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

/**
 * 将订阅状态交给 Adapter 并刷新。
 */
fun applyResumeFlag(fragment: AiCombinedFunFragment, flag: Boolean) {
    fragment.adapter.setVipAndRefresh(flag)
}
