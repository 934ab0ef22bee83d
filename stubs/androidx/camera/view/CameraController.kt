// Stand-in for the camera library's CameraController, over Android's CameraManager as the camera device.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

open class CameraController(context: Context) {
    private val cameras = context.getSystemService(CameraManager::class.java)
    protected var owner: LifecycleOwner? = null

    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /** Completes once the camera is initialised. */
    val initializationFuture = InitFuture()

    var enabledUseCases = 0

    /**
     * Answers at any time from CameraManager, whereas the library throws until the camera is
     * initialised.
     */
    fun hasCamera(selector: CameraSelector) = cameraId(selector) != null

    // The bound camera's control, while the lifecycle it is bound to is started
    val cameraControl: CameraControl?
        get() = if (owner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) cameraId(cameraSelector)?.let { CameraControl(cameras, it) } else null

    /** Takes a picture on the executor: the device stand-in writes a blank JPEG frame into the options' file. */
    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) = executor.execute {
        // Neither the main thread nor an enabled image-capture use case is checked here, whereas
        // the library throws IllegalStateException for either.
        try {
            FileOutputStream(options.file).use {
                Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(options.file)))
        } catch (e: IOException) {
            callback.onError(ImageCaptureException(e.message, e))
        }
    }

    private fun cameraId(selector: CameraSelector) = cameras.cameraIdList.firstOrNull {
        cameras.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == selector.lensFacing
    }

    class InitFuture : CompletableFuture<Unit>() {
        fun addListener(listener: Runnable, executor: Executor) {
            thenRunAsync(listener, executor)
        }
    }
}
