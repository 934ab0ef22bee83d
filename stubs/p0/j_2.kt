// Stand-in for the camera library's controller, over Android's CameraManager as the camera device.
package p0

import N.l0_2
import N.p_2
import N.x_2
import android.content.Context
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import androidx.camera.core.f_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

open class j_2(context: Context) {
    private val cameras = context.getSystemService(CameraManager::class.java)
    protected var owner: LifecycleOwner? = null

    /** The selected camera. */
    @JvmField var a: x_2 = x_2.g

    /** Completes once the camera is initialised. */
    @JvmField val G = InitFuture()

    var enabledUseCases = 0
        private set

    fun e0(useCases: Int) {
        enabledUseCases = useCases
    }

    fun H(selector: x_2) = cameraId(selector) != null

    fun c0(selector: x_2) {
        a = selector
    }

    // The bound camera's control, while the lifecycle it is bound to is started
    fun q(): p_2? =
        if (owner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) cameraId(a)?.let { p_2(cameras, it) } else null

    /** Takes a picture on the executor: the device stand-in writes a blank JPEG frame into the options' file. */
    fun G0(options: f_2.l_2, executor: Executor, callback: f_2.k_2) = executor.execute {
        try {
            FileOutputStream(options.file).use {
                Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            callback.a(f_2.m_2(Uri.fromFile(options.file)))
        } catch (e: IOException) {
            callback.b(l0_2(e.message, e))
        }
    }

    private fun cameraId(selector: x_2) = cameras.cameraIdList.firstOrNull {
        cameras.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == selector.lensFacing
    }

    class InitFuture : CompletableFuture<Unit>() {
        fun c(listener: Runnable, executor: Executor) {
            thenRunAsync(listener, executor)
        }
    }
}
