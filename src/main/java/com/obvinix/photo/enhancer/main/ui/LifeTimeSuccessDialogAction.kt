/*
 * LifeTimeSuccessHandler passes this to the subscription-success dialog; it runs the same two
 * steps as LifeTimeOwnedHandler, without the toast.
 */
package com.obvinix.photo.enhancer.main.ui

import android.view.View

/**
 * 订阅成功弹窗的回调：执行优惠回调并隐藏优惠视图。
 */
class LifeTimeSuccessDialogAction(
    private val fragment: MainFragment,
) : () -> Unit {

    override fun invoke() {
        fragment.dismissDiscountDialog.invoke()
        fragment.setDiscountWindowVisibility(View.GONE)
    }
}
