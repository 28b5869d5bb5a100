/*
 * Finds every ViewBinding class in the two databinding packages by listing .class files in the
 * classpath directories. It calls each one's static inflate with a themed inflater and a throwaway
 * parent. Failures are collected rather than thrown, so one run reports every broken layout with
 * its root cause.
 */
package com.obvinix.photo.enhancer.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import com.obvinix.photo.enhancer.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Inflates every view-binding class of the app and of com.dalnonia.base through its own
 * inflate(LayoutInflater, ViewGroup?, Boolean), so each layout must hold its binding's root type
 * and every bound view with its id and type.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BindingsInflateTest {
    private val packages = listOf("com.obvinix.photo.enhancer.databinding", "com.dalnonia.base.databinding")

    private fun bindingClasses(): List<Class<*>> = packages.flatMap { pkg ->
        val dir = javaClass.classLoader!!.getResources(pkg.replace('.', '/')).toList()
            .map { File(it.toURI()) }.filter { it.isDirectory }
        // File names ending in Binding.class become class names. distinct() drops a class seen in
        // more than one directory.
        dir.flatMap { d -> d.list()!!.filter { it.endsWith("Binding.class") } }
            .map { Class.forName("$pkg.${it.removeSuffix(".class")}") }
    }.filter { ViewBinding::class.java.isAssignableFrom(it) }.distinct()

    @Test
    fun everyBindingInflatesItsLayout() {
        // The app theme is applied so that theme attributes in layouts resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val classes = bindingClasses()
        // Guards against a scan that finds nothing and would otherwise pass trivially.
        assertTrue("no binding classes found", classes.size > 100)
        val failures = classes.mapNotNull { cls ->
            try {
                val inflate = cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                // Passing false for attach means the parent only supplies layout params.
                val binding = inflate.invoke(null, inflater, FrameLayout(context), false) as ViewBinding
                // With attach false the root must come back without a parent, and the root's class
                // name is the failure message.
                assertTrue(binding.root.javaClass.name, binding.root.parent == null)
                null
            } catch (e: Throwable) {
                // Walks to the last cause, past the InvocationTargetException that reflection
                // wraps around an inflate error.
                val cause = generateSequence(e) { it.cause }.last()
                "${cls.simpleName}: $cause"
            }
        }
        // When the count is not zero, the message lists every failure, one per line.
        assertEquals(failures.joinToString("\n"), 0, failures.size)
    }
}
