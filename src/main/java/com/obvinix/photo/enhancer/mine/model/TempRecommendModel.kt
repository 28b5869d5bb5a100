package com.obvinix.photo.enhancer.mine.model

import androidx.annotation.Keep
import java.util.Locale
import unnamed.xv2

@Keep
data class TempRecommendModel(
    @xv2("content")
    val content: Content,
    @xv2("fun_type")
    val funType: Int,
    @xv2("location_id")
    val locationId: String,
    @xv2("category_id")
    val categoryId: Int,
    @xv2("time")
    val time: Long,
    @xv2("notice")
    val notice: Notice,
    @xv2("refresh_id")
    val refreshId: Int,
    @xv2("title")
    val title: Title
) {
    /**
     * Declared in the body, not the constructor, so it is left out of equals, hashCode, toString
     * and copy.
     */
    var imageUrl = ""

    @Keep
    data class Content(
        @xv2("translate")
        val translate: Translate
    )

    @Keep
    data class Notice(
        @xv2("translate")
        val translate: Translate
    )

    @Keep
    data class Title(
        @xv2("translate")
        val translate: Translate
    )

    @Keep
    data class Translate(
        @xv2("ar")
        val ar: String,
        @xv2("br")
        val br: String,
        @xv2("cn")
        val cn: String,
        @xv2("de")
        val de: String,
        @xv2("en")
        val en: String,
        @xv2("es")
        val es: String,
        @xv2("fr")
        val fr: String,
        @xv2("id")
        val id: String,
        @xv2("in")
        val inX: String,
        @xv2("it")
        val it: String,
        @xv2("jp")
        val jp: String,
        @xv2("kr")
        val kr: String,
        @xv2("nl")
        val nl: String,
        @xv2("ru")
        val ru: String,
        @xv2("tr")
        val tr: String,
        @xv2("tw")
        val tw: String
    ) {
        // Deserialized fields may still be null at runtime, so fall back to "".
        fun getTitleByLanguage(currLanguage: Locale): String {
            // Keyed on Locale.language, not country, so zh_TW also reports "zh" and gets cn. Java
            // reports Indonesian as the legacy code "in", which maps to inX (renamed because in is
            // a Kotlin keyword). Unlisted languages fall back to en.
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
