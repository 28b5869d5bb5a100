/*
 * Wraps a CountdownTimer<Long> so a Long can be written to its value with call syntax, because
 * invoke forwards to setLongValue.
 */
package com.obvinix.photo.enhancer.main.ui

import unnamed.CountdownTimer

private class LongValueSetter(private val target: CountdownTimer<Long>) {
    fun setLongValue(value: Long) {
        target.value = value
    }

    operator fun invoke(value: Long) {
        setLongValue(value)
    }
}
