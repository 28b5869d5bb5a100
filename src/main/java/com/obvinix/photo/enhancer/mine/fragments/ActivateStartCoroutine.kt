/*
 * Marks the fragment's title-bar start view as activated.
 */
package com.obvinix.photo.enhancer.mine.fragments

fun activateStartCoroutine(fragment: SaveAIGCFragment) {
    fragment.binding.incTitleBar.start.isActivated = true
}
