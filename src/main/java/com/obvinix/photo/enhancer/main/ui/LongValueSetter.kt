package com.obvinix.photo.enhancer.main.ui

import unnamed.ValueHolder

private class LongValueSetter(private val target: ValueHolder<Long>) {
    fun setLongValue(value: Long) {
        target.setValue(value)
    }

    /**
     * Makes setter(value) shorthand for setLongValue(value); both write to target.
     */
    operator fun invoke(value: Long) {
        setLongValue(value)
    }
}
