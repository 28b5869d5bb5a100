package unnamed

import android.content.Context

/**
 * The privacy policy and user agreement pages, in the language the app shows
 * ([LanguageHelper] code as `lang`).
 */
object UrlProvider {
    private const val BASE = "https://www.enhancer.example"

    private fun page(context: Context, name: String): String {
        val lang = LanguageHelper.toLanguageCode(LanguageHelper.getCurrentLanguage(context)) ?: "en"
        return "$BASE/$name.html?lang=$lang"
    }

    fun getPolicyUrl(context: Context): String = page(context, "privacy-policy")

    fun getUserAgreementUrl(context: Context): String = page(context, "user-agreement")

    fun getPrivacyPolicyUrl(context: Context): String = getPolicyUrl(context)

    fun privacyPolicyUrl(context: Context): String = getPolicyUrl(context)

    fun policyUrl(context: Context): String = getPolicyUrl(context)

    fun getAgreementUrl(context: Context): String = getUserAgreementUrl(context)

    fun userAgreementUrl(context: Context): String = getUserAgreementUrl(context)

    fun userAgreement(context: Context): String = getUserAgreementUrl(context)
}

/** Older names of [UrlProvider]. */
typealias LinkProvider = UrlProvider

typealias AgreementUrls = UrlProvider
