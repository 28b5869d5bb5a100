/*
 * Hosts MineFragment. onCreate calls showMineFragment, which gives a new MineFragment and the
 * container id to FragmentReplacer each time it is called.
 */
package com.obvinix.photo.enhancer.mine.ui

import android.os.Bundle
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.databinding.ActivityMineBinding
import com.obvinix.photo.enhancer.mine.fragments.MineFragment
import unnamed.FragmentReplacer

class MineActivity : BaseActivityVBind<ActivityMineBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showMineFragment()
    }

    fun showMineFragment() {
        FragmentReplacer.replace(
            supportFragmentManager, MineFragment(), binding.fragmentContainer.id
        )
    }
}
