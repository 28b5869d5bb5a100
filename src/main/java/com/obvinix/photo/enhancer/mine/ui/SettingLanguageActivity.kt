/*
 * Shows a language picker with the current language moved to the top of the list. A tap after the
 * first adapter callback stores that language's code and activates Done. Done then applies, saves,
 * logs and broadcasts the choice, and closes the screen. Back closes without changes.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.graphics.Rect
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.adapter.LanguageAdapter
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivitySettingLanguageBinding
import unnamed.AppPrefs
import unnamed.LanguageHelper
import unnamed.LogWriter

class SettingLanguageActivity : BaseActivityVBind<ActivitySettingLanguageBinding>() {

    var adapter: LanguageAdapter? = null

    /**
     * Swallows the first selection callback from the adapter; each later callback records a
     * choice.
     */
    var skipSelection = true

    var languages = mutableListOf<String>(
        "English",
        "Bahasa Indonesia",
        "한국어",
        "日本語",
    "Deutsch",
    "Português",
    "العربية",
    "Español",
    "Français",
    "русский язык",
    "ภาษาไทย",
    "Tiếng Việt",
    "简体中文",
    "繁體中文")

    fun setupViews() {
        var language: String? = null
        adapter = LanguageAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                itemPosition: Int,
                parent: RecyclerView
            ) {
                super.getItemOffsets(outRect, itemPosition, parent)
                // Every item gets the item_20 dimension above and below, so neighbouring rows are
                // separated by twice that value.
                outRect.top = resources.getDimension(R.dimen.item_20).toInt()
                outRect.bottom = resources.getDimension(R.dimen.item_20).toInt()
            }
        })
        binding.back.setOnClickListener { finish() }
        binding.done.setOnClickListener {
            // Does nothing until a language has been picked. The event on the baseActivity bus
            // lets listeners react to the change before this screen finishes.
            language?.apply {
                changeLanguage(this)
                AppPrefs.instance.setLanguage(this@SettingLanguageActivity, this)
                LogWriter.log("setting Language:${this}")
                FlowBus.obtainEventBus<String>("baseActivity").post("EVEN_SETTING_LANGUAGE")
                finish()
            }
        }
        binding.recyclerView.adapter = adapter
        val currentLanguage = LanguageHelper.getCurrentLanguage(this)
        // If the current language is not in the list, remove does nothing and the list grows by
        // one. For 日本語 the list becomes 日本語, English, Bahasa Indonesia, 한국어, Deutsch, and so on.
        languages.remove(currentLanguage)
        languages.add(0, currentLanguage)
        adapter?.setListener { position ->
            if (!skipSelection) {
                language = LanguageHelper.toLanguageCode(languages[position!!])
                binding.done.isActivated = true
            }
            skipSelection = false
        }
        adapter?.updateData(languages, currentLanguage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }
}
