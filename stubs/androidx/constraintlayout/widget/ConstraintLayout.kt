// Stand-in for ConstraintLayout: a FrameLayout whose LayoutParams keep the constraints set on them, not solved.
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ConstraintLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    override fun generateLayoutParams(attrs: AttributeSet?) = LayoutParams(context, attrs)

    class LayoutParams(context: Context, attrs: AttributeSet?) : FrameLayout.LayoutParams(context, attrs) {
        // XML attributes are ignored here; the library reads them and leaves unset ones at -1.
        @JvmField var topToTop = 0
        @JvmField var bottomToBottom = 0
        @JvmField var dimensionRatio: String? = null
    }
}
