// Stand-in for the camera library's thread checks.
package androidx.camera.core.impl.utils

import android.os.Looper

object Threads {
    @JvmStatic
    fun checkMainThread() = check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
}
