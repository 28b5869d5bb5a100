/*
 * Creates a new AiPortraitAdapter on every invoke, acting as a no-argument factory function.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import com.obvinix.photo.enhancer.cartoon.adapter.AiPortraitAdapter

object AiPortraitAdapterFactory : Function0<AiPortraitAdapter> {
    override fun invoke(): AiPortraitAdapter = AiPortraitAdapter()
}
