/*
 * Holds one piece of text in several languages, filled from JSON through the Gson key names, and
 * picks the version that matches a device Locale. getTransByLanguage maps the locale's language
 * code to a field and falls back to the en text when no field matches or the chosen text is blank.
 * Parcelable is implemented by hand: writeToParcel and CREATOR.createFromParcel move the 19
 * strings in one fixed order, so both lists must change together.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.Locale
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and absent JSON
 * keys stay as empty strings.
 */
@Keep
data class Translate(
    @SerializedName("ar") val ar: String = "",
    @SerializedName("br") val br: String = "",
    @SerializedName("cn") val cn: String = "",
    @SerializedName("de") val de: String = "",
    @SerializedName("en") val en: String = "",
    @SerializedName("es") val es: String = "",
    @SerializedName("fr") val fr: String = "",
    @SerializedName("id") val id: String = "",
    @SerializedName("in") val inX: String = "",
    @SerializedName("it") val it: String = "",
    @SerializedName("jp") val jp: String = "",
    @SerializedName("key") val key: String = "",
    @SerializedName("th") val th: String = "",
    @SerializedName("vi") val vi: String = "",
    @SerializedName("kr") val kr: String = "",
    @SerializedName("nl") val nl: String = "",
    @SerializedName("ru") val ru: String = "",
    @SerializedName("tr") val tr: String = "",
    @SerializedName("tw") val tw: String = ""
) : Parcelable {

    fun getTransByLanguage(currLanguage: Locale): String {
        // A Locale language of "in" is rewritten to "id" before matching, so such a locale reads
        // the id field.
        var lang = if (currLanguage.language == "in") "id" else currLanguage.language
        // Language codes differ from some field names: pt reads br, zh reads cn, ja reads jp and
        // ko reads kr, and any code not listed reads en.
        return when (lang) {
            "ar" -> ar
            "pt" -> br
            "zh" -> cn
            "de" -> de
            "en" -> en
            "es" -> es
            "fr" -> fr
            "id" -> id
            "in" -> inX
            "ja" -> jp
            "vi" -> vi
            "ko" -> kr
            "ru" -> ru
            "th" -> th
            "tw" -> tw
            else -> en
        }.let {
            // For example, Locale("pt") with a blank br returns en, which can itself still be
            // blank.
            it.ifBlank { en }
        }
    }

    /**
     * Fields are written in constructor order because createFromParcel reads them by position, so
     * reordering or adding a field here without the same change there shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ar)
        parcel.writeString(br)
        parcel.writeString(cn)
        parcel.writeString(de)
        parcel.writeString(en)
        parcel.writeString(es)
        parcel.writeString(fr)
        parcel.writeString(id)
        parcel.writeString(inX)
        parcel.writeString(it)
        parcel.writeString(jp)
        parcel.writeString(key)
        parcel.writeString(th)
        parcel.writeString(vi)
        parcel.writeString(kr)
        parcel.writeString(nl)
        parcel.writeString(ru)
        parcel.writeString(tr)
        parcel.writeString(tw)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Translate> {
        override fun createFromParcel(parcel: Parcel): Translate {
            // The arguments are positional and follow writeToParcel's order, and each !! throws if
            // the parcel yields a null string.
            return Translate(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Translate?> {
            return arrayOfNulls(size)
        }
    }
}
