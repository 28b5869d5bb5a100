/*
 * Chooses how the subscribe screen exits: back through the back button's click handler, or
 * finishing the host activity with a result.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubscribeFinishAction(private val fragment: SubscribeFragment, private val activity: FragmentActivity) : () -> Unit {
    override fun invoke() {
        // Only when isGoHave is false and the intent carries neither callback flag; either flag
        // routes to the result path.
        if (!SubscribeFragment.isGoHave(fragment) && !activity.intent.getBooleanExtra("isCallback", false) && !activity.intent.getBooleanExtra("isPhotoCallBack", false)) {
            fragment.lifecycleScope.launch(Dispatchers.Main) { fragment.binding.subscribeBackBtn.performClick() }
        } else {
            val result = Intent()
            result.putExtra("goHave", 22)
            // -1 is Activity.RESULT_OK, so the caller gets goHave = 22.
            activity.setResult(-1, result)
            activity.finish()
        }
    }
}
