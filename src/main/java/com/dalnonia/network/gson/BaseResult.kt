package com.dalnonia.network.gson

/**
 * Envelope of every backend answer: `{"code": .., "msg": .., "data": ..}`. `data` stays untyped; callers
 * turn it back into JSON and parse their own model. [SUCCESS] is the code of a successful call.
 */
class BaseResult(
    var code: Int = 0,
    var msg: String? = null,
    var data: Any? = null,
) {
    val message: String?
        get() = msg

    fun isSuccess(): Boolean = code == SUCCESS

    companion object {
        const val SUCCESS = 200
    }
}
