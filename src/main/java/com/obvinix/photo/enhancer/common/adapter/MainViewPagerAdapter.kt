/*
 * Feeds ViewPager2 from a fragment list: the page count is the list size, and page n is the
 * fragment at index n.
 */
package com.obvinix.photo.enhancer.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class MainViewPagerAdapter(activity: FragmentActivity, fragments: MutableList<Fragment>) :
    FragmentStateAdapter(activity) {
    var fragments: MutableList<Fragment>? = fragments

    override fun createFragment(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getItemCount(): Int {
        return fragments?.size!!
    }

}
