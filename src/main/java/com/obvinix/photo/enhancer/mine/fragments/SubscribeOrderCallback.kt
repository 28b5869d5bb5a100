/*
 * Turns the result callbacks of one subscription purchase, made from a SubscribeFragment, into
 * analytics events, toasts and navigation. The constructor fixes the product (goodsId, subName,
 * subId), the chosen plan (subModel) and fromSource, and each callback reads the fragment's flags
 * (isGoHave, isProEnhance, isShowDialog, source, period) at the moment it runs. In every outcome
 * the event name comes from the plan id, whether it is a free-trial week, and the outcome. The
 * Source parameter comes from the entry path. Success and already-owned orders are reported
 * through the fragment's view model, then the screen either shows a dialog, returns a result and
 * finishes, or hands off to a coroutine.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.mine.model.SubModel
import com.dalnonia.gpay.model.OrderInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.EventTracker
import unnamed.LogWriter
import unnamed.OrderCallback
import unnamed.PhotoEventTracker
import unnamed.ProviderHolder
import unnamed.UserAttributesUtils
import unnamed.subLogEvent

/**
 * goodsId is the key for the Purchase_* events, while subName and subId go to logEventWithParams
 * and the view model report. fromSource is read only when fragment.isProEnhance is true. subModel
 * may be null, and then no plan-specific event is logged in any callback.
 */
class SubscribeOrderCallback(
    private val fragment: SubscribeFragment,
    private val activity: FragmentActivity,
    private val goodsId: String,
    private val subName: String,
    private val subId: String,
    private val subModel: SubModel?,
    private val fromSource: String?,
) : OrderCallback {

    /**
     * Shows the disconnect dialog and logs the Purchase_Disconnect event. Nothing here waits on
     * the dialog, so both tracking calls run right after it is shown.
     */
    override fun onStart() {
        DialogBuilder.showDisconnectDialog(activity)
        LogWriter.logMessage("InApp Billing disconnect")
        EventTracker.logEvent(activity, "Purchase_Disconnect", goodsId)
        EventTracker.logEventWithParams(activity, goodsId, subName, subId)
    }

    /**
     * fragment.context is null once the fragment is detached, and then the click event is skipped
     * rather than failing.
     */
    override fun onFinish() {
        fragment.context?.let {
            EventTracker.logAfEvent(it, "original_click_all")
        }
    }

    /**
     * Handles a successful purchase: reports the orders, logs a plan-specific success event, shows
     * a toast, decides where the user goes next, and then logs the paid event both now and from a
     * background coroutine.
     */
    override fun onOrdersLoaded(orderList: List<OrderInfo>) {
        // 上报订阅成功数据
        fragment.getVm()?.report(activity, orderList, goodsId, subName, subId)

        LogWriter.logMessage("InApp Billing success")
        EventTracker.logEvent(activity, "Purchase_Success", goodsId)

        // One Bundle is shared by all plan branches. Each branch adds Source to the User_Type
        // entry that is already set, so the event carries both keys.
        val paramsValue = Bundle().apply {
            putString("User_Type", if (ProviderHolder.isNewApi()) "New" else "Old")
        }
        // The default of -1 is passed on unchanged when the launching intent has no aiVideoType
        // extra.
        val aiVideoType = activity.intent.getIntExtra("aiVideoType", -1)

        // Matches the plan id against the year and week ids from SubHelper. Any other id, or a
        // null subModel, logs none of the plan events, including the Subscribe2_Success and
        // PhotoEventTracker calls.
        when (subModel?.planId) {
            SubHelper.getPlanIdYear() -> {
                // Source comes from the first flag that holds, in this order: isGoHave gives
                // "Sample", isProEnhance gives fromSource, and otherwise fragment.source. Only
                // this last case uses logValueEvent, which also takes subName and subId.
                if (fragment.isGoHave) {
                    paramsValue.putString("Source", "Sample")
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Success_Year_Original",
                        paramsValue
                    )
                } else if (fragment.isProEnhance) {
                    paramsValue.putString("Source", fromSource)
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Success_Year_Original",
                        paramsValue
                    )
                } else {
                    paramsValue.putString("Source", fragment.source)
                    EventTracker.logValueEvent(
                        activity,
                        "Subscribe_Success_Year_Original",
                        paramsValue,
                        subName,
                        subId
                    )
                }
                EventTracker.logAfEvent(activity, "Subscribe2_Success_Year")
                // The final false marks a non-weekly plan. The week branch passes true to the same
                // two calls.
                PhotoEventTracker.logAiVideoSubscribeSuccess(activity, aiVideoType, false)
                PhotoEventTracker.logSubscribeSuccess(activity, fragment.source, false)
            }

            SubHelper.getPlanIdWeek() -> {
                // A free trial also logs the trial-start events. Its logValueEvent passes "0"
                // where the paid week passes subName.
                if (subModel.isFreeTrial) {
                    EventTracker.logAfEvent(activity, "Start_Trial_Week")
                    // 开启试用总数统计
                    EventTracker.logAfEvent(activity, "af_start_trial")

                    if (fragment.isGoHave) {
                        paramsValue.putString("Source", "Sample")
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Success_Week_FreeTrail",
                            paramsValue
                        )
                    } else if (fragment.isProEnhance) {
                        paramsValue.putString("Source", fromSource)
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Success_Week_FreeTrail",
                            paramsValue
                        )
                    } else {
                        paramsValue.putString("Source", fragment.source)
                        EventTracker.logValueEvent(
                            activity,
                            "Subscribe_Success_Week_FreeTrail",
                            paramsValue,
                            "0",
                            subId
                        )
                    }

                } else {
                    if (fragment.isGoHave) {
                        paramsValue.putString("Source", "Sample")
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Success_Week_Original",
                            paramsValue
                        )
                    } else if (fragment.isProEnhance) {
                        paramsValue.putString("Source", fromSource)
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Success_Week_Original",
                            paramsValue
                        )
                    } else {
                        paramsValue.putString("Source", fragment.source)
                        EventTracker.logValueEvent(
                            activity,
                            "Subscribe_Success_Week_Original",
                            paramsValue,
                            subName,
                            subId
                        )
                    }
                }
                EventTracker.logAfEvent(activity, "Subscribe2_Success_Week")
                PhotoEventTracker.logAiVideoSubscribeSuccess(activity, aiVideoType, true)
                PhotoEventTracker.logSubscribeSuccess(activity, fragment.source, true)
            }
        }

        fragment.showToastRes(R.string.subscribe_success_text)

        // Exit order: isShowDialog wins first. Next, the four listed sources also get the success
        // dialog. Next, a goHave or callback launch returns a result. Otherwise the back-click
        // coroutine runs. For example, with isShowDialog false, source "Setting" and isGoHave
        // true, the dialog is shown and the activity is not finished here.
        if (fragment.isShowDialog) {
            DialogBuilder.showSubSucceedDialog(activity, SubscribeFinishAction(fragment, activity))
        } else {
            if (fragment.source == "Daily" || fragment.source == "HomePage" || fragment.source == "WorkBanner" || fragment.source == "Setting"
            ) {
                DialogBuilder.showSubSucceedDialog(activity, SubscribeFinishAction(fragment, activity))
            } else {
                // The same three-way test appears in onOrdersFailed. Keep the two in step so that
                // owned and new purchases leave the screen the same way.
                if (fragment.isGoHave
                    || activity.intent.getBooleanExtra("isCallback", false)
                    || activity.intent.getBooleanExtra("isPhotoCallBack", false)
                ) {
                    activity.run {
                        // The caller gets RESULT_OK with the extra goHave = 22. finish() runs
                        // after setResult so the result is attached before the activity closes.
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("goHave", 22)
                        })
                        finish()
                    }
                } else {
                    // Runs on the main dispatcher inside the fragment's lifecycleScope, so it is
                    // cancelled if the fragment's lifecycle is destroyed first.
                    fragment.lifecycleScope.launch(
                        Dispatchers.Main,
                        block = SubscribeBackClickCoroutine2(fragment)
                    )
                }
            }
        }

        // category stays null unless the 1226 config is "1", "2" or "3". In that case paidParams
        // stays empty, and the event name below becomes "Default_Subscribe_Paid_null" through
        // string templating. With config "3" and a period of Week, category is "WhiteEmbed_Week".
        var category: String? = null
        val paidParams = Bundle()
        when (AppPrefs.instance.getSub1226Config(activity)) {
            "1" -> {
                category = "WhiteUpDown_${fragment.period}"
                paidParams.putString("Source", category)
            }

            "2" -> {
                category = "WhiteLeftRight_${fragment.period}"
                paidParams.putString("Source", category)
            }

            "3" -> {
                category = "WhiteEmbed_${fragment.period}"
                paidParams.putString("Source", category)
            }
        }
        // Logged for every success, whether or not a category was found.
        EventTracker.logBundleEvent(activity, "Default_Subscribe_Paid", paidParams)

        // 后台同步用户属性并上报付费事件
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            // Runs on Dispatchers.Default, off the main thread. It reads the user attributes first
            // so that checkSubState sees the state after this purchase, and only then logs the
            // categorised paid event.
            val userAttributes = UserAttributesUtils.getUserAttributes(activity, null)
            UserAttributesUtils.checkSubState(activity, userAttributes)
            subLogEvent(activity, "Default_Subscribe_Paid_$category")
        }
    }

    /**
     * Reached with orders the store already holds. They are reported like a success and logged as
     * Purchase_Owned, but no toast, plan event or dialog follows.
     */
    override fun onOrdersFailed(orderList: List<OrderInfo>) {
        // 上报订阅成功数据
        fragment.getVm()?.report(activity, orderList, goodsId, subName, subId)

        LogWriter.logMessage("InApp Billing owned")
        EventTracker.logEvent(activity, "Purchase_Owned", goodsId)

        // Same exit test as the success path. Callers that wait for a result get RESULT_OK with
        // goHave = 22, and other screens go through SubscribeSuccessCoroutine.
        if (fragment.isGoHave
            || activity.intent.getBooleanExtra("isCallback", false)
            || activity.intent.getBooleanExtra("isPhotoCallBack", false)
        ) {
            activity.run {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("goHave", 22)
                })
                finish()
            }
        } else {
            fragment.lifecycleScope.launch(
                Dispatchers.Main,
                block = SubscribeSuccessCoroutine(fragment)
            )
        }
    }

    /**
     * Shows the failure toast and logs the error text. A null errorMessage is written into the log
     * line as "null".
     */
    override fun onError(errorMessage: String?) {
        fragment.showToastRes(R.string.pay_failed_text)
        LogWriter.logMessage("InApp Billing failure: $errorMessage")

        //订阅失败上报
        EventTracker.logEvent(activity, "Purchase_Failure", goodsId)
        EventTracker.logEventWithParams(activity, goodsId, subName, subId)
        // Source takes the same priority as on success, but every branch here uses logBundleEvent,
        // so subName and subId are not attached to the plan event. This Bundle holds only Source,
        // with no User_Type.
        val paramsValue = Bundle()
        when (subModel?.planId) {
            SubHelper.getPlanIdYear() -> {
                if (fragment.isGoHave) {
                    paramsValue.putString("Source", "Sample")
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Failure_Year_Original",
                        paramsValue
                    )
                } else if (fragment.isProEnhance) {
                    paramsValue.putString("Source", fromSource)
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Failure_Year_Original",
                        paramsValue
                    )
                } else {
                    paramsValue.putString("Source", fragment.source)
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Failure_Year_Original",
                        paramsValue
                    )
                }
            }

            // A week plan splits into the FreeTrail and Original failure events based on
            // subModel.isFreeTrial. An unknown plan id logs neither.
            SubHelper.getPlanIdWeek() -> {
                if (subModel.isFreeTrial) {
                    if (fragment.isGoHave) {
                        paramsValue.putString("Source", "Sample")
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Failure_Week_FreeTrail",
                            paramsValue
                        )
                    } else if (fragment.isProEnhance) {
                        paramsValue.putString("Source", fromSource)
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Failure_Week_FreeTrail",
                            paramsValue
                        )
                    } else {
                        paramsValue.putString("Source", fragment.source)
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Failure_Week_FreeTrail",
                            paramsValue
                        )
                    }
                } else {
                    if (fragment.isGoHave) {
                        paramsValue.putString("Source", "Sample")
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Failure_Week_Original",
                            paramsValue
                        )
                    } else if (fragment.isProEnhance) {
                        paramsValue.putString("Source", fromSource)
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Failure_Week_Original",
                            paramsValue
                        )
                    } else {
                        paramsValue.putString("Source", fragment.source)
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Failure_Week_Original",
                            paramsValue
                        )
                    }
                }
            }
        }
    }

    /**
     * Mirrors onError: it shows the cancel toast, logs Purchase_Cancel and the product parameters,
     * then logs one plan-specific cancel event.
     */
    override fun onCancel() {
        fragment.showToastRes(R.string.pay_cancel_text)
        LogWriter.logMessage("InApp Billing cancel")
        EventTracker.logEvent(activity, "Purchase_Cancel", goodsId)
        EventTracker.logEventWithParams(activity, goodsId, subName, subId)
        val paramsValue = Bundle()
        // Same plan and Source selection as in onError, with Cancel event names. A null subModel
        // or an unknown plan id skips the plan event.
        when (subModel?.planId) {
            SubHelper.getPlanIdYear() -> {
                if (fragment.isGoHave) {
                    paramsValue.putString("Source", "Sample")
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Cancel_Year_Original",
                        paramsValue
                    )
                } else if (fragment.isProEnhance) {
                    paramsValue.putString("Source", fromSource)
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Cancel_Year_Original",
                        paramsValue
                    )
                } else {
                    paramsValue.putString("Source", fragment.source)
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Cancel_Year_Original",
                        paramsValue
                    )
                }
            }

            SubHelper.getPlanIdWeek() -> {
                // A free-trial week logs Subscribe_Cancel_Week_FreeTrail, and any other week plan
                // logs Subscribe_Cancel_Week_Original.
                if (subModel.isFreeTrial) {
                    if (fragment.isGoHave) {
                        paramsValue.putString("Source", "Sample")
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Cancel_Week_FreeTrail",
                            paramsValue
                        )
                    } else if (fragment.isProEnhance) {
                        paramsValue.putString("Source", fromSource)
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Cancel_Week_FreeTrail",
                            paramsValue
                        )
                    } else {
                        paramsValue.putString("Source", fragment.source)
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Cancel_Week_FreeTrail",
                            paramsValue
                        )
                    }
                } else {
                    if (fragment.isGoHave) {
                        paramsValue.putString("Source", "Sample")
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Cancel_Week_Original",
                            paramsValue
                        )
                    } else if (fragment.isProEnhance) {
                        paramsValue.putString("Source", fromSource)
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Cancel_Week_Original",
                            paramsValue
                        )
                    } else {
                        paramsValue.putString("Source", fragment.source)
                        EventTracker.logBundleEvent(
                            activity,
                            "Subscribe_Cancel_Week_Original",
                            paramsValue
                        )
                    }
                }
            }
        }
    }
}
