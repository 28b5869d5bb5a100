package com.obvinix.photo.enhancer.common.utils

class NoOpAction : Function0<Unit> {
    override fun invoke() = Unit

    companion object {
        /**
         * Shared do-nothing callback, so callers can reuse one instance instead of allocating new
         * ones.
         */
        val instance: Function0<Unit> = NoOpAction()
    }
}
