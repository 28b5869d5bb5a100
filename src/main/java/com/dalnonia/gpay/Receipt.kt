package com.dalnonia.gpay

/**
 * Fields are private; outside code sees them only through equals, hashCode and toString.
 */
data class Receipt(private var receipt: String?, private var signature: String?)
