// Stand-in for the camera library's image capture types: output-file options, the saved callback and result.
package androidx.camera.core

import N.l0_2
import android.net.Uri
import java.io.File

class f_2 {
    class l_2(val file: File) {
        class Builder(private val file: File) {
            fun a() = l_2(file)
        }
    }

    interface k_2 {
        fun a(results: m_2)
        fun b(exception: l0_2)
    }

    class m_2(val savedUri: Uri)
}
