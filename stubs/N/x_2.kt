// Stand-in for the camera library's camera selector: the lens facing a camera must have.
package N

import android.hardware.camera2.CameraCharacteristics

class x_2(val lensFacing: Int) {
    companion object {
        @JvmField val f = x_2(CameraCharacteristics.LENS_FACING_FRONT)
        @JvmField val g = x_2(CameraCharacteristics.LENS_FACING_BACK)
    }
}
