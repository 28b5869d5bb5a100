/*
 * Shows the selectable languages with the current one moved to the top, applies a tapped language
 * at once and remembers it, then on confirm saves it and routes to the next screen. onCreate calls
 * setupViews, which builds the list and the tap listener; the listener sets selectedLanguage,
 * which onConfirmClick persists before calling init. init sends first-run users to the guide,
 * users whose launch date has not changed to the main screen, and others to the subscription page
 * unless they are subscribed. Two back presses within two seconds end the process.
 */
package com.obvinix.photo.enhancer

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Process
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvinix.photo.enhancer.adapter.LanguageAdapter
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityLanguageSettingBinding
import com.obvinix.photo.enhancer.main.guide.GuideActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.AppPrefs
import unnamed.EventTracker
import unnamed.LanguageHelper
import unnamed.ParamUtils
import kotlin.system.exitProcess

class LanguageSettingActivity : BaseActivityVBind<ActivityLanguageSettingBinding>() {

    private var adapter: LanguageAdapter? = null
    private var selectedLanguage: String? = null
    /**
     * This is the display order, except that setupViews moves the current language to the front.
     */
    private var languages = mutableListOf(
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
        "繁體中文"
    )
    /**
     * Starting at zero makes the first back press always show the exit hint.
     */
    private var lastBackPressTime: Long = 0

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // The first-language step is marked done even if nothing was tapped; then the stored
        // language stays as it was.
        AppPrefs.instance.markFirstLanguageDone(this)
        selectedLanguage?.let {
            AppPrefs.instance.setLanguage(this, it)
        }
        init()
    }

    private fun setupViews() {
        adapter = LanguageAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                super.getItemOffsets(outRect, itemPosition, parent)
                // Top and bottom both get the dimension, so neighbouring items are separated by
                // twice that value.
                outRect.top = resources.getDimension(R.dimen.item_20).toInt()
                outRect.bottom = resources.getDimension(R.dimen.item_20).toInt()
            }
        })
        binding.recyclerView.adapter = adapter
        binding.btnComfim.setOnClickListener { onConfirmClick(it) }

        val defaultLanguage = LanguageHelper.getCurrentLanguage(this)
        // Removing before inserting keeps a single entry: with Deutsch current the list becomes
        // Deutsch, English, Bahasa Indonesia and so on; a name not in the list is simply added,
        // giving 15 entries.
        languages.remove(defaultLanguage)
        languages.add(0, defaultLanguage)
        adapter?.updateData(languages, defaultLanguage)

        adapter?.setListener { position ->
            val s = languages[position!!]
            val languageKey = LanguageHelper.toLanguageCode(s)
            // toLanguageCode must return a code for every displayed name.
            changeLanguage(languageKey!!)
            selectedLanguage = languageKey
            Analytics.log("set Language:$languageKey")
        }
    }

    /**
     * 语言设置后 直接跳转下一页：
     * 1、引导页
     * 2、主页
     * 3、内购页
     */
    fun init() {
        if (AppPrefs.instance.isFirstGuide(this)) {
            launchActivity(GuideActivity::class.java)
            finish()
        } else lifecycleScope.launch {
            // Without a launch date change the subscription check is skipped entirely.
            if (!AppPrefs.instance.isLaunchDateChanged(this@LanguageSettingActivity)) {
                launchActivity(MainActivity::class.java)
                finish()
                return@launch
            }
            val b = ParamUtils.isSubscribe()
            if (!b) {
                withContext(Dispatchers.Main) {
                    val intent = Intent(this@LanguageSettingActivity, SubscribeActivity::class.java)
                    // The extra key is lower-case source, while the tracked event uses Source;
                    // both carry Daily.
                    intent.putExtra("source", "Daily")
                    startActivity(intent)
                    val bundle = Bundle()
                    bundle.putString("Source", "Daily")
                    EventTracker.logBundleEvent(
                        this@LanguageSettingActivity,
                        "Subscribe_Page_Open_All",
                        bundle
                    )
                    finish()
                }
                return@launch
            }
            launchActivity(MainActivity::class.java)
            finish()
        }
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at 0 ms shows the hint, one at 1500 ms exits, but one at 2500 ms only
        // shows the hint again and restarts the window.
        if (currentTime - lastBackPressTime > 2000) {
            showToast(getString(R.string.click_to_exit))
            lastBackPressTime = currentTime
        } else {
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        EventTracker.logEvent(this, "Select_Languega_Page_Show", "")
    }
}
