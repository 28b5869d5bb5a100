package com.obvinix.photo.enhancer.main.ui

/**
 * Shared do-nothing callback; reuse instance instead of allocating new ones.
 */
private class NoOpAction {
    operator fun invoke() {}
    companion object {
        val instance = NoOpAction()
    }
}
