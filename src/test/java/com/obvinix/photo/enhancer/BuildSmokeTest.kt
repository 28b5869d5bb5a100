package com.obvinix.photo.enhancer

import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.obvinix.photo.enhancer.databinding.ActivityAboutBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BuildSmokeTest {
    @Test
    fun bindingInflatesItsLayoutFromTheResourceApk() {
        val context = RuntimeEnvironment.getApplication()
        val binding = ActivityAboutBinding.inflate(LayoutInflater.from(context))
        assertEquals(R.id.about_version_tv, binding.aboutVersionTv.id)
        assertNotNull(binding.aboutUsBack)
        assertEquals("Photo Enhancer", context.getString(R.string.app_name))
    }
}
