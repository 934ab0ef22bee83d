/*
 * Gives typed fields for the views of activity_main, each looked up once by id when the binding is
 * built. A view missing from the layout makes construction fail, since findViewById then returns
 * null into a non-null field. A root that is not a ConstraintLayout fails the cast in inflate.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import res.R

// The binding of layout activity_main, as view binding makes it
class ActivityMainBinding private constructor(override val root: ConstraintLayout) : ViewBinding {
    val rootLayout = root
    val previewView: PreviewView = root.findViewById(R.id.preview_view)
    val btnCapture: Button = root.findViewById(R.id.btn_capture)
    val btnRecord: Button = root.findViewById(R.id.btn_record)
    val btnFlash: Button = root.findViewById(R.id.btn_flash)
    val btnTimer: ImageButton = root.findViewById(R.id.btn_timer)
    val btnTorch: ImageButton = root.findViewById(R.id.btn_torch)
    val btnSwitch: ImageButton = root.findViewById(R.id.btn_switch)
    val tvCountdown: TextView = root.findViewById(R.id.tv_countdown)
    val customHeader: View = root.findViewById(R.id.custom_header)
    val bottomBar: View = root.findViewById(R.id.bottom_bar)

    /**
     * The layout is inflated with no parent, so the root's own XML layout params are not applied
     * at inflation.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as ConstraintLayout)
    }
}
