// Stand-in for the view binding library's ViewBinding.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
