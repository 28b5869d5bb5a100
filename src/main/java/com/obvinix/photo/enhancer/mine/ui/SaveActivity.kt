package com.obvinix.photo.enhancer.mine.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivitySaveBinding
import com.obvinix.photo.enhancer.mine.fragments.SaveAIGCFragment
import com.obvinix.photo.enhancer.mine.fragments.SaveCompareFragment
import kotlinx.coroutines.launch
import java.io.Serializable
import unnamed.EnhanceType
import unnamed.ParamUtils
import unnamed.intentOf
import unnamed.replace

class SaveActivity : BaseActivityVBind<ActivitySaveBinding>(){
    // Reads the "handlertype" extra with the getter that matches the requested type.
    val handlerType: EnhanceType? by lazy(LazyThreadSafetyMode.NONE) {
        val intent = intentOf(this)
        val type = EnhanceType::class.java
        val key = "handlertype"
        val extra: Any? = when {
            // Branches are tried in order, so a type that is both Parcelable and Serializable is
            // read with getParcelableExtra.
            Bundle::class.java.isAssignableFrom(type) -> intent.getBundleExtra(key)
            CharSequence::class.java.isAssignableFrom(type) -> intent.getCharSequenceExtra(key)
            Parcelable::class.java.isAssignableFrom(type) -> intent.getParcelableExtra<Parcelable>(key)
            Serializable::class.java.isAssignableFrom(type) -> intent.getSerializableExtra(key)
            BooleanArray::class.java.isAssignableFrom(type) -> intent.getBooleanArrayExtra(key)
            ByteArray::class.java.isAssignableFrom(type) -> intent.getByteArrayExtra(key)
            CharArray::class.java.isAssignableFrom(type) -> intent.getCharArrayExtra(key)
            DoubleArray::class.java.isAssignableFrom(type) -> intent.getDoubleArrayExtra(key)
            FloatArray::class.java.isAssignableFrom(type) -> intent.getFloatArrayExtra(key)
            IntArray::class.java.isAssignableFrom(type) -> intent.getIntArrayExtra(key)
            LongArray::class.java.isAssignableFrom(type) -> intent.getLongArrayExtra(key)
            ShortArray::class.java.isAssignableFrom(type) -> intent.getShortArrayExtra(key)
            else -> throw IllegalArgumentException("Illegal value type $type for key \"$key\"")
        }
        // A missing extra, or one of another type, gives null instead of throwing.
        extra as? EnhanceType
    }
    // Reads the "detail" extra with the getter that matches the default value's type.
    private val detail: String by lazy(LazyThreadSafetyMode.NONE) {
        val intent = intentOf(this)
        val key = "detail"
        val defaultValue: Any = ""
        val extra: Any? = when (defaultValue) {
            is Boolean -> intent.getBooleanExtra(key, defaultValue)
            is Byte -> intent.getByteExtra(key, defaultValue)
            is Char -> intent.getCharExtra(key, defaultValue)
            is Double -> intent.getDoubleExtra(key, defaultValue)
            is Float -> intent.getFloatExtra(key, defaultValue)
            is Int -> intent.getIntExtra(key, defaultValue)
            is Long -> intent.getLongExtra(key, defaultValue)
            is Short -> intent.getShortExtra(key, defaultValue)
            is CharSequence -> intent.getStringExtra(key)
            else -> throw IllegalArgumentException("Illegal value type ${defaultValue.javaClass} for key \"$key\"")
        }
        // If "detail" is absent, the result is an empty string, never null.
        extra as? String ?: ""
    }
    var aigcFragment : SaveAIGCFragment?=null
    var compareFragment : SaveCompareFragment?=null
    fun loadFragment(){
        // With no handler type, no fragment is added and the container stays empty.
        if(handlerType ==null)return
        when (handlerType) {
            EnhanceType.CreaseRepair,
            EnhanceType.FACE_REPAIR,
            EnhanceType.FACE_CARTOON,
            EnhanceType.Face3D,
            EnhanceType.HandDrawn,
            EnhanceType.PencilStyle,
            EnhanceType.FaceArt,
            EnhanceType.PHOTO_COLOR,
            EnhanceType.AUTO_BEAUTY,
            EnhanceType.REMOVE_OBJECT->{
                compareFragment = SaveCompareFragment().apply {
                    // The fragment gets every extra of this activity's intent, including
                    // "handlertype" and "detail".
                    this.arguments =intent.extras
                }
                supportFragmentManager.replace(compareFragment!!,binding.fragmentContainer.id)
            }
            EnhanceType.AIPhoto,
            EnhanceType.SD -> {
                aigcFragment = SaveAIGCFragment().apply {
                    this.arguments =intent.extras
                }
                supportFragmentManager.replace(aigcFragment!!,binding.fragmentContainer.id)
            }

            else->{}
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // lifecycleScope runs this on the main thread. If ParamUtils.isSubscribe suspends,
        // FLAG_SECURE is only set after it resumes. Until then, content can already be on screen.
        // For non-subscribers the flag blocks screenshots and screen recording.
        lifecycleScope.launch {
            if(!ParamUtils.isSubscribe()){
                this@SaveActivity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        super.onCreate(savedInstanceState)
        loadFragment()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // loadFragment sets at most one of the two fragments. Whichever is present decides first,
        // and true consumes the key.
        if(compareFragment?.handleBackKey(keyCode,event)==true)return  true
        if(aigcFragment?.handleKeyDown(keyCode,event)==true)return  true
        return super.onKeyDown(keyCode, event)
    }
}
