package com.obvinix.photo.enhancer.main.ui

/**
 * Another shared no-op, behaving exactly like NoOpAction.instance.
 */
private class EmptyAction {
    operator fun invoke() {}
    companion object {
        val instance = EmptyAction()
    }
}
