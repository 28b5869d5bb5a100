/*
 * Maps a recommendation JSON record onto Kotlin types through Gson's SerializedName keys, with
 * title, notice and content each wrapping a Translate of per-language strings. Callers pick one
 * string for the user's Locale through getTitleByLanguage.
 */
package com.obvinix.photo.enhancer.mine.model

import androidx.annotation.Keep
import java.util.Locale
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming or removing these fields, which Gson fills by reflection.
 */
@Keep
data class TempRecommendModel(
    @SerializedName("content")
    val content: Content,
    @SerializedName("fun_type")
    val funType: Int,
    @SerializedName("location_id")
    val locationId: String,
    @SerializedName("category_id")
    val categoryId: Int,
    @SerializedName("time")
    val time: Long,
    @SerializedName("notice")
    val notice: Notice,
    @SerializedName("refresh_id")
    val refreshId: Int,
    @SerializedName("title")
    val title: Title
) {
    /**
     * Declared in the class body, so data-class equals, hashCode, copy and toString ignore it.
     */
    var imageUrl = ""

    /**
     * Content, Notice and Title have the same shape, so one Translate lookup serves all three.
     */
    @Keep
    data class Content(
        @SerializedName("translate")
        val translate: Translate
    )

    @Keep
    data class Notice(
        @SerializedName("translate")
        val translate: Translate
    )

    @Keep
    data class Title(
        @SerializedName("translate")
        val translate: Translate
    )

    /**
     * Keys are the feed's own language tags, some differing from ISO codes, such as jp, kr and br.
     */
    @Keep
    data class Translate(
        @SerializedName("ar")
        val ar: String,
        @SerializedName("br")
        val br: String,
        @SerializedName("cn")
        val cn: String,
        @SerializedName("de")
        val de: String,
        @SerializedName("en")
        val en: String,
        @SerializedName("es")
        val es: String,
        @SerializedName("fr")
        val fr: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("in")
        val inX: String,
        @SerializedName("it")
        val it: String,
        @SerializedName("jp")
        val jp: String,
        @SerializedName("kr")
        val kr: String,
        @SerializedName("nl")
        val nl: String,
        @SerializedName("ru")
        val ru: String,
        @SerializedName("tr")
        val tr: String,
        @SerializedName("tw")
        val tw: String
    ) {
        // Deserialized fields may still be null at runtime, so fall back to "".
        fun getTitleByLanguage(currLanguage: Locale): String {
            // Only the language part of the Locale is checked, so pt_BR returns br, and any zh
            // locale returns cn. Languages with no branch, such as it, nl or tr, fall back to en.
            return when (currLanguage.language) {
                "en" -> en ?: ""
                "es" -> es ?: ""
                "fr" -> fr ?: ""
                "de" -> de ?: ""
                "ru" -> ru ?: ""
                "ar" -> ar ?: ""
                "ko" -> kr ?: ""
                "ja" -> jp ?: ""
                "pt" -> br ?: ""
                "in" -> inX ?: ""
                "zh" -> cn ?: ""
                "tw" -> tw ?: ""
                else -> en ?: ""
            }
        }
    }
}
