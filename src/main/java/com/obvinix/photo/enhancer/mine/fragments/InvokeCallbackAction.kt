/*
 * Wraps a no-argument lambda as a Function0 whose invoke simply runs it.
 */
package com.obvinix.photo.enhancer.mine.fragments

class InvokeCallbackAction(val block: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        block.invoke()
    }
}
