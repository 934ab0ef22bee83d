// Stand-in for the camera library's preview view: it keeps the controller whose preview it shows.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PreviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Setting this only stores the controller; the library also attaches the preview.
     */
    var controller: CameraController? = null
}
