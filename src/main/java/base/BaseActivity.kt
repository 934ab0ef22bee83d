/*
 * Sets up view-bound activities in a fixed order: inflate the binding, make it the content, run
 * initViews, then size the header and bottom bar from dimension resources through
 * adjustLayoutHeights. With overlay on, each insets pass on the root layout adds the system bars'
 * top and bottom insets to both heights and calls adjustLayoutHeights again.
 */
package base

import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import res.R

abstract class BaseActivity<VB : ViewBinding>(unused: Int) : ComponentActivity() {

    lateinit var binding: VB
    var headerHeight = 0
    var bottomBarHeight = 0

    abstract fun inflateBinding(): VB
    abstract fun initViews()
    abstract fun getRootLayout(): View
    // True when the content runs under the system bars, which then add their insets to the header and bottom bar
    abstract fun isOverlayEnabled(): Boolean
    abstract fun adjustLayoutHeights()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
        initViews()
        setBarHeights(0, 0)
        if (isOverlayEnabled()) getRootLayout().setOnApplyWindowInsetsListener { _, insets ->
            insets.getInsets(WindowInsets.Type.systemBars()).run { setBarHeights(top, bottom) }
            insets
        }
    }

    private fun setBarHeights(topInset: Int, bottomInset: Int) {
        // For example, a 112 px header_height with a 24 px top inset gives a headerHeight of 136.
        headerHeight = resources.getDimensionPixelSize(R.dimen.header_height) + topInset
        bottomBarHeight = resources.getDimensionPixelSize(R.dimen.bottom_bar_height) + bottomInset
        adjustLayoutHeights()
    }
}
