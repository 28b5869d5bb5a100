package com.dalnonia.network.gson

import com.google.gson.annotations.SerializedName

/** Answer of the IP lookup (`<lookup>/json/<ip>`); only the country code is read. */
class IpInfo {
    @SerializedName("country_code")
    var countryCode: String? = null
}
