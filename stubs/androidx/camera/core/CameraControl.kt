// Stand-in for the camera library's CameraControl: the torch of one camera of Android's CameraManager.
package androidx.camera.core

import android.hardware.camera2.CameraManager

class CameraControl(private val cameras: CameraManager, private val cameraId: String) {
    /**
     * Returns nothing here, whereas the library returns a future that completes once the torch has
     * changed.
     */
    fun enableTorch(on: Boolean) = cameras.setTorchMode(cameraId, on)
}
