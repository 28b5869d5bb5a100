/*
 * Feeds a fixed, caller-supplied list of fragments to a ViewPager2, one page per entry.
 */
package com.obvinix.photo.enhancer.aiVideo.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class AiVideoViewPagerAdapter(
    fragment: Fragment,
    @JvmField val fragments: List<Fragment>
) : FragmentStateAdapter(fragment) {

    /**
     * Returns the stored instance rather than a new one; position outside 0 until fragments.size
     * makes indexing throw.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
