// Stand-in for the activity library's ComponentActivity: an Activity that is a LifecycleOwner and registers for results.
package androidx.activity

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event.*
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class ComponentActivity : Activity(), LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    private val answers = mutableListOf<(IntArray) -> Unit>()

    override val lifecycle: Lifecycle get() = registry

    fun <I, O> registerForActivityResult(contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I> =
        ActivityResultLauncher { input ->
            val known = contract.getSynchronousResult(this, input)
            // A known answer reaches the callback at once here, whereas the library posts it to
            // the main thread.
            if (known != null) {
                callback.onActivityResult(known)
            } else {
                answers += { grants -> callback.onActivityResult(contract.parseResult(input, grants)) }
                contract.request(this, input, answers.lastIndex)
            }
        }

    /**
     * An unknown request code throws here, whereas the library's registry ignores results it does
     * not know.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
        answers[requestCode](grantResults)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registry.handleLifecycleEvent(ON_CREATE)
    }

    override fun onStart() { super.onStart(); registry.handleLifecycleEvent(ON_START) }
    override fun onResume() { super.onResume(); registry.handleLifecycleEvent(ON_RESUME) }
    override fun onPause() { registry.handleLifecycleEvent(ON_PAUSE); super.onPause() }
    override fun onStop() { registry.handleLifecycleEvent(ON_STOP); super.onStop() }
    override fun onDestroy() { registry.handleLifecycleEvent(ON_DESTROY); super.onDestroy() }
}
