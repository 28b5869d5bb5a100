/*
 * Supplies a new DynamicPreviewAdapter on each invoke, so it works as a no-argument factory.
 */
package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.dynamic.adapter.DynamicPreviewAdapter

object DynamicPreviewAdapterFactory : Function0<DynamicPreviewAdapter> {
    override fun invoke(): DynamicPreviewAdapter = DynamicPreviewAdapter()
}
