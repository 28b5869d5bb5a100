/*
 * Clears the activated state of the fragment's title-bar start view.
 */
package com.obvinix.photo.enhancer.mine.fragments

fun deactivateStartCoroutine(fragment: SaveAIGCFragment) {
    fragment.binding.incTitleBar.start.isActivated = false
}
