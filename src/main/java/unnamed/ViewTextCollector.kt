/*
 * Gathers short, lowercased strings that describe views and tests them against keys or regex
 * rules. The strings come from the visible text of nested views, from a view's siblings, and from
 * a view's own text, tag, content description and resource entry name. collectViewTexts and
 * matchesAnyIndicator delegate to the shared instance. Each method first asks ExceptionGuard
 * whether to bail out, hands any Throwable to handleThrowable, and returns null or false in both
 * cases.
 */
package unnamed

import android.content.res.Resources
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.util.Locale

class ViewTextCollector {
    fun collectTextRecursive(view: View): List<String>? {
        if (ExceptionGuard.isObjectCrashing(this)) {
            return null
        }
        try {
            val collected = mutableListOf<String>()
            // This check must come before the TextView check, because EditText is a TextView and
            // editable text would otherwise be collected.
            if (view is EditText) {
                return collected
            }
            if (view is TextView) {
                val text = view.text.toString()
                // Keeps text of 1 to 99 characters, so a 100-character label is dropped here but
                // kept by collectViewKeys.
                if (text.isNotEmpty() && text.length < 100) {
                    collected.add(text.lowercase(Locale.getDefault()))
                }
                return collected
            }
            // A null from any nested call makes !! throw, and the catch turns that into null, so
            // one failing subtree voids the whole result.
            ViewTreeUtils.getChildrenOfView(view).forEach { child ->
                collected.addAll(collectTextRecursive(child)!!)
            }
            return collected
        } catch (e: Throwable) {
            ExceptionGuard.handleThrowable(e, this)
            return null
        }
    }

    fun containsAnyKey(text: String, keys: List<String>): Boolean {
        if (ExceptionGuard.isObjectCrashing(this)) {
            return false
        }
        try {
            // This is a case-sensitive substring test: no keys gives false, and an empty key
            // matches any text.
            return keys.any { key -> text.contains(key) }
        } catch (e: Throwable) {
            ExceptionGuard.handleThrowable(e, this)
            return false
        }
    }

    companion object {
        @JvmStatic
        fun collectViewTexts(view: View): List<String>? {
            if (ExceptionGuard.isObjectCrashing(ViewTextCollector::class.java)) {
                return null
            }
            try {
                val collected = mutableListOf<String>()
                val parent = ViewTreeUtils.getParentOfView(view)
                parent?.let {
                    // Siblings are compared by identity, and a view with no parent yields an empty
                    // list.
                    ViewTreeUtils.getChildrenOfView(it).forEach { child ->
                        if (view !== child) {
                            collected.addAll(instance.collectTextRecursive(child)!!)
                        }
                    }
                }
                return collected
            } catch (e: Throwable) {
                ExceptionGuard.handleThrowable(e, ViewTextCollector::class.java)
                return null
            }
        }

        @JvmStatic
        fun collectViewKeys(view: View): List<String>? {
            if (ExceptionGuard.isObjectCrashing(ViewTextCollector::class.java)) {
                return null
            }
            try {
                val collected = mutableListOf<String>()
                collected.add(ViewTreeUtils.getTextOfView(view))
                view.tag?.let { collected.add(it.toString()) }
                view.contentDescription?.let { collected.add(it.toString()) }
                try {
                    if (view.id != View.NO_ID) {
                        // A resource name such as pkg:id/save_button splits into two parts, and
                        // the entry save_button is kept. A missing resource is ignored, so the
                        // other keys are still returned.
                        val parts = view.resources.getResourceName(view.id)
                            .split("/".toRegex())
                            .toTypedArray()
                        if (parts.size == 2) {
                            collected.add(parts[1])
                        }
                    }
                } catch (ignored: Resources.NotFoundException) {
                }
                // Drops empty strings and strings over 100 characters, then lowercases the rest in
                // the default locale.
                return collected.filter { it.isNotEmpty() && it.length <= 100 }
                    .map { it.lowercase(Locale.getDefault()) }
            } catch (e: Throwable) {
                ExceptionGuard.handleThrowable(e, ViewTextCollector::class.java)
                return null
            }
        }

        @JvmStatic
        fun matchesRule(text: String, rule: String): Boolean {
            if (ExceptionGuard.isObjectCrashing(ViewTextCollector::class.java)) {
                return false
            }
            try {
                // The rule is compiled on every call and may match anywhere in text; a malformed
                // pattern throws and yields false.
                return text.contains(Regex(rule))
            } catch (e: Throwable) {
                ExceptionGuard.handleThrowable(e, ViewTextCollector::class.java)
                return false
            }
        }

        @JvmStatic
        fun matchesAnyIndicator(indicators: List<String>, keys: List<String>): Boolean {
            if (ExceptionGuard.isObjectCrashing(ViewTextCollector::class.java)) {
                return false
            }
            try {
                // Returns true when some indicator contains some key; each check also passes
                // through the instance's own guard.
                return indicators.any { instance.containsAnyKey(it, keys) }
            } catch (e: Throwable) {
                ExceptionGuard.handleThrowable(e, ViewTextCollector::class.java)
                return false
            }
        }

        /**
         * Instance methods pass this object to ExceptionGuard, while companion methods pass the
         * class object.
         */
        @JvmField
        val instance = ViewTextCollector()
    }
}
