package com.dalnonia.network.gson

import com.google.gson.JsonObject

/** The backend envelope with its `data` kept as a JSON object. */
class BaseRObjectResult(
    var code: Int = 0,
    var msg: String? = null,
    var data: JsonObject? = null,
) {
    fun isSuccess(): Boolean = code == BaseResult.SUCCESS
}
