// Stand-in for the camera library's preview view: it keeps the controller whose preview it shows.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import p0.j_2

class PreviewView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var controller: j_2? = null
}
