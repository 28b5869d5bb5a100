/*
 * Shared function that does nothing, passed as the last detectFaces argument.
 */
package com.obvinix.photo.enhancer.picker.fragment

object PauseNoOpCallback : Function0<Unit> {
    override fun invoke() {}
}
