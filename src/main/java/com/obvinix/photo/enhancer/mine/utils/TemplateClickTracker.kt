/*
 * Handles a tap on a template on the save page, branching on subscription status and then logging
 * click analytics. For subscribers it switches to the main thread and refreshes the adapter's VIP
 * state over FlowBus. It then either opens a template picker, whose confirm action is built by
 * templateSelectCallback and adds a processing view to the layout, or, when the item has keywords,
 * broadcasts the item and its first keyword on several bus channels. For non-subscribers it builds
 * a SubscribeActivity intent with analytics labels derived from the item type and model id, and
 * the block passed to launchIntent logs the subscription events and turns VIP state back on.
 * Adapter and list arrive as Ref.ObjectRef, so their current elements are read at each use,
 * including inside that later block.
 */
package com.obvinix.photo.enhancer.mine.utils

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.cartoon.AIComFSDView
import com.obvinix.photo.enhancer.cartoon.AIPhotoView
import com.obvinix.photo.enhancer.cartoon.AIRestyleView
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.mine.adapter.SaveMoreAdapter
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LoadingDialog
import unnamed.ParamUtils
import unnamed.eventPointUpload

internal suspend fun trackTemplateClick(
    item: BaseModel,
    styleName: String?,
    activity: FragmentActivity,
    adapter: Ref.ObjectRef<SaveMoreAdapter>,
    list: Ref.ObjectRef<MutableList<BaseModel>>,
    layout: FrameLayout,
    mLoadingDialog: LoadingDialog<Int>,
    enterType: String,
    enhanceType: EnhanceType,
    size: Ref.ObjectRef<IntArray?>,
    path: String
) {

    // Both branches fall through to the click analytics at the end of the function.
    if (ParamUtils.isSubscribe()) {
        //判断是否有二级模板
        withContext(Dispatchers.Main) {
            // When hideVip is false, VIP state is set to true for the current list and true goes
            // to the bottom seed channel; list.element!! throws if the list ref is null.
            if (!adapter.element.hideVip) {
                adapter.element.updateVipState(list.element!!, true)
                FlowBus.obtainEventBus<Boolean>(
                    "BUS_SAVE_ACTIVITY_BOTTOM_SEED"
                ).post(true)
            }
            // Null or empty keywords need a template pick through the dialog; items with keywords
            // skip the dialog and go straight to the bus.
            if (item.keywords.isNullOrEmpty()) {
                AIGCSavePageUtils.showTemplateSelect(
                    activity,
                    templateSelectCallback(
                        item,
                        activity,
                        layout,
                        mLoadingDialog,
                        enterType,
                        enhanceType,
                        size,
                        path
                    )
                )
            } else {
                // The same cache key assignment is done in templateSelectCallback, so both paths
                // leave the cache keyed by the item title.
                AIGCSavePageUtils.cache.key = item.title
                FlowBus.obtainEventBus<BaseModel>(
                    "BUS_SAVE_ACTIVITY_BOTTOM_MORE_UPDATE"
                ).post(item)
                FlowBus.obtainEventBus<FlowBus.KeyedValue<BaseModel>>(
                    "BUS_SAVE_ACTIVITY_BOTTOM_SEED_UPDATE"
                ).post(FlowBus.KeyedValue<BaseModel>().apply {
                    // Keywords are non-null and non-empty here because of the check above, so
                    // index 0 exists; only this first keyword is sent, both as the seed key and as
                    // the BUS_SAVE_ACTIVITY payload.
                    key = item.keywords!![0]
                    value = item
                })
                FlowBus.obtainEventBus<String>("BUS_SAVE_ACTIVITY")
                    .post(item.keywords!![0])
            }

        }

    } else {
        withContext(Dispatchers.Main) {
            val subscribe = Intent(activity, SubscribeActivity::class.java)
            val b = Bundle()
            var name = ""
            val subType: String
            // Type 2 takes the portrait labels and casts the item to AIPhotoModel; every other
            // type casts it to SDModel.
            if (item.type == 2) {
                //肖像
                val suffix =
                    (item as AIPhotoModel).modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
                // Example: styleName "Anime" and modelId " Oil Paint " trim and underscore to
                // "Portrait_Anime_Oil_Paint"; a null modelId gives the suffix "TemplateEmpty", and
                // a null styleName prints as "null".
                name = "Portrait_${styleName}_${suffix}"
                subType = "AIStyle_AIPortrait_Tem"
                b.putString("Template", "Portrait_${styleName}_$suffix")
                b.putString("Source", "Savepg")
                val spc = styleName
                // Gives "Portrait_Anime_Oil_Paint&Savepg" for the example above.
                b.putString("item_name", "Portrait_${spc}_${suffix}&Savepg")
            } else {
                //艺术
                val suffix =
                    (item as SDModel).modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
                name = "Art_${styleName}_${suffix}"
                subType = "AIStyle_AIArt_Tem";
                b.putString("Template", "Art_${styleName}_${suffix}")
                b.putString("Source", "Savepg")
                val spc = styleName
                b.putString("item_name", "Art_${spc}_${suffix}&Savepg")
            }
            //未订阅，开启订阅
            subscribe.putExtra("source", subType)
            subscribe.putExtra("isCallback", true)
            subscribe.putExtra("tempName", name)
            // The sort extra always uses the FACE_CARTOON style id, whatever enhanceType was
            // passed in.
            subscribe.putExtra("sort", ParamUtils.getStyleId(EnhanceType.FACE_CARTOON))
            EventTracker.logEvent(
                activity,
                "AIGC_Photo_Subscribe_Show",
                ""
            )
            val tempAdapter = adapter.element
            // This mirrors the subscriber branch: VIP state is set to false and false is posted,
            // but only when hideVip is true.
            if (tempAdapter.hideVip) {
                withContext(Dispatchers.Main) {
                    adapter.element.updateVipState(list.element!!, false)
                    FlowBus.obtainEventBus<Boolean>(
                        "BUS_SAVE_ACTIVITY_BOTTOM_SEED"
                    ).post(false)
                }
            }
            (activity as BaseActivityVBind<*>).subLaunchUtils.launchIntent(subscribe) { it ->
                if (item.type == 2) {
                    // Inside the launchIntent block, the same type check picks the event name, and
                    // bundle b built above is reused.
                    EventTracker
                        .logBundleEvent(activity, "AIGC_Portrait_Tem_Subscribed", b)
                    eventPointUpload(
                        activity, "AIGC_Portrait_Tem_Subscribed", item.version
                    )
                } else {
                    EventTracker
                        .logBundleEvent(activity, "AIGC_Art_Tem_Subscribed", b)
                    eventPointUpload(
                        activity,
                        "AIGC_Art_Tem_Subscribed",
                        item.version
                    )
                }
                EventTracker.logEvent(
                    activity,
                    "AIGC_Photo_Subscribe_Paid",
                    ""
                )
                // VIP state goes back to true and true is posted, as in the subscriber branch.
                adapter.element.updateVipState(list.element!!, true)
                FlowBus.obtainEventBus<Boolean>(
                    "BUS_SAVE_ACTIVITY_BOTTOM_SEED"
                ).post(true)
                item.loadingState.f(true)
            }

        }
    }


    // The suffix is recomputed from BaseModel.modelId, with the same trim, underscore and
    // "TemplateEmpty" rule as above.
    val suffix = item.modelId?.trim()?.replace(" ", "_") ?: "TemplateEmpty"
    val b = Bundle()
    // Any type other than 2 is logged under the Art prefix and event.
    if (item.type != 2) {
        b.putString("Template", "Art_${styleName}_${suffix}")
        EventTracker.logBundleEvent(activity, "AIGC_Art_Tem_Clk", b)
    } else {
        b.putString("Template", "Portrait_${styleName}_${suffix}")
        EventTracker.logBundleEvent(activity, "AIGC_Portrait_Tem_Clk", b)
    }

    val b1 = Bundle()
    // This event always uses the Portrait_ prefix and Source "MoreStyle", whatever the item type.
    b1.putString("Template", "Portrait_${styleName}_${suffix}")
    b1.putString("Source", "MoreStyle");
    EventTracker.logBundleEvent(activity, "AIGC_Photo_Tem_Clk", b1)
}

/**
 * Runs the chosen template on the current photo in save mode: the matching upload view is added to
 * the layout, and its result comes back to the save page over the bus.
 */
internal fun templateSelectCallback(
    item: BaseModel,
    activity: FragmentActivity,
    layout: FrameLayout,
    mLoadingDialog: LoadingDialog<Int>,
    enterType: String,
    enhanceType: EnhanceType,
    size: Ref.ObjectRef<IntArray?>,
    path: String
): () -> Unit = {
    AIGCSavePageUtils.cache.key = item.title
    val view = when {
        // Order matters: AIPhotoModel is tested first, so only SDModel items reach the isTemplate
        // test.
        item is AIPhotoModel -> AIPhotoView(activity).apply { bindData(item, path, mLoadingDialog, true, typeKey = enterType) }
        // An SDModel with isTemplate false falls to AIRestyleView, and the else branch casts the
        // item to SDModel.
        item is SDModel && item.isTemplate -> AIComFSDView(activity).apply { configure(item, path, mLoadingDialog, true, typeKey = enterType) }
        else -> AIRestyleView(activity).apply { setParams(item as SDModel, path, mLoadingDialog, true, typeKey = enterType) }
    }
    LoadingDialogBuilder.loadingDialog(activity, mLoadingDialog, path, enhanceType)
    layout.addView(view)
}
