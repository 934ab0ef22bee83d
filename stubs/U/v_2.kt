// Stand-in for the camera library's thread checks.
package U

import android.os.Looper

object v_2 {
    @JvmStatic
    fun c() = check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
}
