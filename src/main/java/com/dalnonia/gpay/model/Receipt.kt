/*
 * Pairs a receipt string with its signature, both private and nullable.
 */
package com.dalnonia.gpay.model

data class Receipt(
    private val receipt: String?,
    private val signature: String?
)
