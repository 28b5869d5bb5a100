package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import com.obvinix.photo.enhancer.aiVideo.ui.widget.adapter.AiVideoPageAdapter

// Creates a new adapter on each call
val aiVideoPageAdapter: () -> AiVideoPageAdapter = { AiVideoPageAdapter() }
