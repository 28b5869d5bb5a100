/*
 * Turns each keyed BaseModel bus event into a coroutine on the activity's lifecycle scope. That
 * coroutine builds and runs a ShowSaveAiSeedJob with the event and the handler's references, view,
 * adapter, pairs list and label.
 */
package com.obvinix.photo.enhancer.mine.utils

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import unnamed.ValueRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveSeedBusHandler(
    private val activity: FragmentActivity,
    private val listRef: ValueRef<MutableList<SaveSeedModel>?>,
    private val viewModel1Ref: ValueRef<ViewModel?>,
    private val viewModel2Ref: ValueRef<ViewModel?>,
    private val viewModel3Ref: ValueRef<ViewModel?>,
    private val view: View,
    private val adapter: SaveSeedAdapter,
    private val pairs: MutableList<Pair<ViewModel, SaveSeedModel>>,
    private val label: String
) : (FlowBus.KeyedValue<BaseModel>) -> Unit {

    override fun invoke(bundle: FlowBus.KeyedValue<BaseModel>) {
        // Handle the bus event off the main thread, tied to the activity's lifecycle
        activity.lifecycleScope.launch(Dispatchers.Default) {
            // Each event gets a fresh job, so several events can run at once on Default threads
            // while sharing the same list, view-model references and mutable pairs.
            ShowSaveAiSeedJob(bundle, listRef, viewModel1Ref, viewModel2Ref, viewModel3Ref, view, activity, adapter, pairs, label).run()
        }
    }
}
