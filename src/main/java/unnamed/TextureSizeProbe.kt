/*
 * Initialises the default EGL display, lists every config, keeps the largest pbuffer width any of
 * them reports, then terminates the display again. The result is 0 when no config reports a width.
 */
package unnamed

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext

/** The largest texture side the device's GPU takes, read from every EGL config's pbuffer limit. */
object TextureSizeProbe {
    fun getMaximumTextureSize(): Int {
        // A host with no GPU driver (the JVM test host) has no EGL: no limit is known there.
        val egl = try { EGLContext.getEGL() as EGL10 } catch (e: LinkageError) { return 0 }
        val display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        egl.eglInitialize(display, IntArray(2))
        val count = IntArray(1)
        // With a null array this call only fills count; the second call then fills an array of
        // that size.
        egl.eglGetConfigs(display, null, 0, count)
        val configs = arrayOfNulls<EGLConfig>(count[0])
        egl.eglGetConfigs(display, configs, count[0], count)
        val value = IntArray(1)
        var max = 0
        for (config in configs) {
            egl.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_WIDTH, value)
            // Widths of 4096 and 8192 leave 8192.
            max = maxOf(max, value[0])
        }
        egl.eglTerminate(display)
        return max
    }
}
