/*
 * Emits the current subscription status once into the supplied Boolean flow collector.
 */
package com.obvinix.photo.enhancer.dynamic

import kotlinx.coroutines.flow.FlowCollector
import unnamed.ParamUtils

class VipStatusFlowCollector {

    suspend operator fun invoke(flowCollector: FlowCollector<Boolean>) {
        flowCollector.emit(ParamUtils.isSubscribe())
    }
}
