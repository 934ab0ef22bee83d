// Stand-in for the camera library's CameraSelector: the lens facing a camera must have.
package androidx.camera.core

import android.hardware.camera2.CameraCharacteristics

class CameraSelector(val lensFacing: Int) {
    companion object {
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(CameraCharacteristics.LENS_FACING_FRONT)
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(CameraCharacteristics.LENS_FACING_BACK)
    }
}
