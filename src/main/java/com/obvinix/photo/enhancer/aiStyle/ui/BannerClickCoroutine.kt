/*
 * Handles a banner tap by clickType after logging the click. 1 opens a web page, 3 asks the view
 * model to load a box category, and 2, 4 and 5 post the banner or its funId on FlowBus channels.
 * Any other value is only logged.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.common.widget.WebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.EventTracker

suspend fun AiCombinedFunFragment.bannerClickCoroutine(
    hostActivity: FragmentActivity,
    it: MaterialBanner,
) {
    EventTracker.logEvent(hostActivity, "AIGC_ForYou_Banner_Clk", "")
    when (it.clickType) {
        1 -> {
            val intent = Intent(hostActivity, WebActivity::class.java)
            intent.putExtra("url", it.url)
            // The title is the banner translation that matches the current locale.
            intent.putExtra("title", it.title.translate.getTransByLanguage(BaseActivityVBind.getCurrentLocale()))
            startActivity(intent)
        }
        2 -> {
            // Only this post is moved to the main dispatcher.
            withContext(Dispatchers.Main) {
                FlowBus.obtainEventBus<MaterialBanner>("BUS_ROUTING_BANNER_SELECT").post(it)
            }
        }
        3 -> {
            aiCombinedFunViewModel.loadBoxCategory(it)
        }
        4 -> {
            // funId 5 first posts index 0 to the routing address bus, then posts the funId as
            // every type 4 banner does.
            if (it.funId == 5) {
                FlowBus.obtainEventBus<Int>("BUS_ROUTING_ADDRESS_INDEX").post(0)
            }
            FlowBus.obtainEventBus<Int>("BUS_MINE_ADS_BANNER_FUN").post(it.funId)
        }
        5 -> {
            FlowBus.obtainEventBus<MaterialBanner>("BUS_VIDEO_ADS_BANNER").post(it)
        }
    }

}
