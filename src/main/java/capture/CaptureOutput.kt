/*
 * Holds where photos are saved and how a shot is shown. newOutputOptions returns a Builder, not
 * built options, for a JPEG named with a new random UUID in the public Pictures folder.
 * animateCapture dims a view, then fades it back in.
 */
package capture

import android.content.Context
import android.os.Environment
import android.view.View
import androidx.camera.core.ImageCapture
import java.io.File
import java.util.UUID

object CaptureOutput {

    // The folder photos are saved to
    val photoDir: File
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    // Options for a new, uniquely named JPEG file in the photo folder
    fun newOutputOptions(activity: Context) = ImageCapture.OutputFileOptions.Builder(File(photoDir, "IMG_${UUID.randomUUID()}.jpg"))

    // A short flash on the preview
    fun animateCapture(view: View) {
        view.alpha = 0.2f
        view.animate().alpha(1f).setDuration(200)
    }
}
