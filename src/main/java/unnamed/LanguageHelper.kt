/*
 * Maps between the settings list's language names and the stored codes, and finds which listed
 * name matches the device's first locale.
 */
package unnamed

import android.content.Context

/**
 * The languages the settings list offers, by their own names, and the codes stored for them
 * ("tw" is traditional Chinese, see BaseActivityVBind.changeLanguage).
 */
object LanguageHelper {
    /**
     * linkedMapOf keeps this insertion order, so iteration and the reverse lookup follow it.
     */
    private val codes = linkedMapOf(
        "English" to "en",
        "Bahasa Indonesia" to "in",
        "한국어" to "ko",
        "日本語" to "ja",
        "Deutsch" to "de",
        "Português" to "pt",
        "العربية" to "ar",
        "Español" to "es",
        "Français" to "fr",
        "русский язык" to "ru",
        "ภาษาไทย" to "th",
        "Tiếng Việt" to "vi",
        "简体中文" to "zh",
        "繁體中文" to "tw"
    )

    /** The code stored for a language name; null for a name not in the list. */
    fun toLanguageCode(name: String): String? = codes[name]

    /** The name of the language the context shows now; English when it is none of the list. */
    fun getCurrentLanguage(context: Context): String {
        val locale = context.resources.configuration.locales[0]
        // Chinese in Taiwan, Hong Kong or Hant script maps to tw, and a locale reporting id maps
        // to the stored in. Examples: zh-HK gives 繁體中文 and zh-CN gives 简体中文. pl is not in the
        // list, so it falls back to English.
        val code = when {
            locale.language == "zh" && (locale.country == "TW" || locale.country == "HK" || locale.script == "Hant") -> "tw"
            locale.language == "id" -> "in"
            else -> locale.language
        }
        return codes.entries.firstOrNull { it.value == code }?.key ?: "English"
    }
}
