// Stand-in for the camera library's ImageCapture types: output-file options, the saved callback and result.
package androidx.camera.core

import android.net.Uri
import java.io.File

class ImageCapture {
    class OutputFileOptions(val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    interface OnImageSavedCallback {
        fun onImageSaved(results: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    class OutputFileResults(val savedUri: Uri)
}
