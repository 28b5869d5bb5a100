/*
 * Sets up the application process: crash logging and multidex in attachBaseContext, MMKV and the
 * static instance in onCreate, and network headers, utilities and a process lifecycle observer in
 * onAppReady. It also acts as a ViewModelStoreOwner whose store lives in the companion object, so
 * it is shared for the whole process.
 */
package com.obvinix.photo.enhancer

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDex
import com.blankj.utilcode.util.Utils
import com.obvinix.photo.enhancer.common.base.ApplicationObserver
import com.tencent.mmkv.MMKV
import unnamed.AppPrefs
import unnamed.CrashLogger
import unnamed.MemoryMonitorApplication

class PhotoEnhancerApp : MemoryMonitorApplication(), ViewModelStoreOwner {
    companion object {
        /**
         * One store for the process, returned by the viewModelStore override.
         */
        private val viewModelStore = ViewModelStore()
        @get:JvmName("instance")
        var instance: PhotoEnhancerApp? = null
            private set

        fun getInstance(): PhotoEnhancerApp? {
            return instance
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        CrashLogger.install()
    }

    override fun onAppReady() {
        AppPrefs.instance.initNetworkHeaders(this)
        ViewModelProvider(this)
        Utils.init(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())
    }

    override val viewModelStore: ViewModelStore
        get() = Companion.viewModelStore

    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        // instance stays null until this runs, so getInstance returns null before onCreate.
        instance = this
    }
}
