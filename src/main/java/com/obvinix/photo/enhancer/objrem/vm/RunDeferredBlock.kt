/*
 * Runs the block directly in the caller's coroutine; being suspend adds no suspension point of its
 * own.
 */
package com.obvinix.photo.enhancer.objrem.vm

suspend fun runDeferredBlock(block: () -> Unit) {
    block.invoke()
}
