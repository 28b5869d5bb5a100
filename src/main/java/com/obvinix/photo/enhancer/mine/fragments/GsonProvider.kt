/*
 * Provides Gson as a function, constructing a new instance on every invocation.
 */
package com.obvinix.photo.enhancer.mine.fragments

import com.google.gson.Gson

object GsonProvider : Function0<Gson> {
    override fun invoke(): Gson {
        return Gson()
    }
}
