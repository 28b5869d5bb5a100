/*
 * Holds three private nullable values: number, is_info and mark.
 */
package com.obvinix.photo.chain.task

data class  Task(
   private val number: String?,
   private val is_info: Int?,
   private val mark: String?,


) {


}
