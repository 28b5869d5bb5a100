package com.obvinix.photo.enhancer.mine.ui

import android.content.Context
import android.content.Intent
import com.obvinix.photo.enhancer.mine.fragments.SubscribeFragment
import com.obvinix.photo.enhancer.mine.fragments.SubscribeVideoBFragment
import com.obvinix.photo.enhancer.mine.fragments.SubscribeVideoCFragment
import com.obvinix.photo.enhancer.mine.fragments.SubscribeVideoFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.RemoteConfigStore

/** The subscribe page is picked by the remote config "sub1226": 4, 5, 6 a video page, else the default. */
@RunWith(RobolectricTestRunner::class)
class SubscribeActivityTest {
    private fun pageFor(config: String?): Class<*> {
        val app = RuntimeEnvironment.getApplication()
        RemoteConfigStore.instance.saveSub1226Config(app, config)
        val activity = Robolectric.buildActivity(
            SubscribeActivity::class.java,
            Intent(app, SubscribeActivity::class.java).putExtra("source", "HomePage"),
        ).setup().get()
        return activity.supportFragmentManager.fragments.first()::class.java
    }

    @Test
    fun theConfigPicksThePage() {
        assertEquals(SubscribeVideoFragment::class.java, pageFor("4"))
        assertEquals(SubscribeVideoBFragment::class.java, pageFor("5"))
        assertEquals(SubscribeVideoCFragment::class.java, pageFor("6"))
        assertEquals(SubscribeFragment::class.java, pageFor(null))
    }
}
