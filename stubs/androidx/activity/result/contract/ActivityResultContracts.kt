// Stand-in for the activity library's RequestMultiplePermissions contract: each permission to granted.
package androidx.activity.result.contract

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED

class ActivityResultContracts {
    class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {
        override fun getSynchronousResult(context: Context, input: Array<String>) =
            if (input.all { context.checkSelfPermission(it) == PERMISSION_GRANTED }) input.associateWith { true } else null

        override fun request(activity: Activity, input: Array<String>, requestCode: Int) =
            activity.requestPermissions(input, requestCode)

        /**
         * Unlike the library's Intent parsing, pairs permissions with grantResults by index;
         * missing results mean denied.
         */
        override fun parseResult(input: Array<String>, grantResults: IntArray) =
            input.indices.associate { input[it] to (grantResults.getOrNull(it) == PERMISSION_GRANTED) }
    }
}
