/*
 * Supplies ViewModelProvider with view models built around the one RepairDataBase passed in at
 * construction.
 */
package com.obvinix.photo.enhancer.work

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obvinix.photo.enhancer.mine.room.RepairDataBase

/** Builds the view models that need the work database; only [AiPollVM] takes one. */
class CustomViewModelFactory(private val dataBase: RepairDataBase) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of AiPollVM, such as ViewModel
        // itself; any other class throws.
        if (modelClass.isAssignableFrom(AiPollVM::class.java)) {
            return AiPollVM(dataBase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
