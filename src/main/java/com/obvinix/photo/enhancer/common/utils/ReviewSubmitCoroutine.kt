/*
 * Suspending helper that posts a star rating and feedback text to the feedback endpoint, together
 * with a user_mark identifying the user.
 */
package com.obvinix.photo.enhancer.common.utils

import androidx.fragment.app.FragmentActivity
import unnamed.ApiClient
import unnamed.AppPrefs
import unnamed.ParamUtils

object ReviewSubmitCoroutine {
    @JvmStatic
    suspend fun run(star: Int, feedback: String, activity: FragmentActivity){
        val api = ApiClient.instance.createClient("https://feedback-api.example", false)
        // params always ends up with star, feedback_content and user_mark. Each user_mark source
        // falls back to an empty string when null.
        val params = mutableMapOf<String, Any>()
        params["star"] = star
        params["feedback_content"] = feedback

        // user_mark comes from the stored order id, the temporary mark or the first purchase
        if (ParamUtils.isUserLoggedIn()) {
            val orderId = AppPrefs.instance.getVirtualOrderId(activity)
            params["user_mark"] = orderId.orEmpty()
        }else if (ParamUtils.isSubscribe().not()) {
            val tempMark = AppPrefs.instance.getTempMark(activity)
            params["user_mark"] = tempMark?.mark.orEmpty()
        }else{
            // This branch covers subscribed users who are not logged in. It needs at least one
            // purchase, because index 0 of an empty list throws IndexOutOfBoundsException.
            val orderInfo = ParamUtils.queryPurchase()[0]
            params["user_mark"] = orderInfo.userMark.orEmpty()
        }

        ApiClient.instance.postResult(api, "/api/user-feedback", params)
    }
}
