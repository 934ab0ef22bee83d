// Stand-in for the camera library's controller bound to a lifecycle: the camera is bound while it is started.
package p0

import android.content.Context
import androidx.lifecycle.LifecycleOwner

class n_2(context: Context, unused: Int) : j_2(context) {
    fun P0(owner: LifecycleOwner) {
        this.owner = owner
        G.complete(Unit)
    }
}
