// Stand-in for the camera library's camera control: the torch of one camera of Android's CameraManager.
package N

import android.hardware.camera2.CameraManager

class p_2(private val cameras: CameraManager, private val cameraId: String) {
    fun k(on: Boolean) = cameras.setTorchMode(cameraId, on)
}
