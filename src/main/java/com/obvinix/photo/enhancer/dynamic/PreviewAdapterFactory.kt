/*
 * Singleton factory function returning a new DynamicPreviewAdapter instance on every call.
 */
package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.dynamic.adapter.DynamicPreviewAdapter

object PreviewAdapterFactory : () -> DynamicPreviewAdapter {
    override fun invoke(): DynamicPreviewAdapter {
        return DynamicPreviewAdapter()
    }
}
