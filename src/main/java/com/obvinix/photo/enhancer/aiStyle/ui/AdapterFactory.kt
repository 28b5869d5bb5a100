/*
 * Holds a lambda that creates a new AiCombinedFunAdapter per call.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import com.obvinix.photo.enhancer.aiStyle.adapter.AiCombinedFunAdapter

private val adapterFactory = {
    AiCombinedFunAdapter()
}
