// Stand-in for the camera library's LifecycleCameraController: the camera is bound while the lifecycle is started.
package androidx.camera.view

import android.content.Context
import androidx.lifecycle.LifecycleOwner

class LifecycleCameraController(context: Context) : CameraController(context) {
    fun bindToLifecycle(owner: LifecycleOwner) {
        this.owner = owner
        // Initialisation completes on binding here, not when the camera provider is ready.
        initializationFuture.complete(Unit)
    }
}
