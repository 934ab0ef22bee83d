// Stand-in for the activity library's result contract: an answer known at once, the request, and the parsing of the answer.
package androidx.activity.result.contract

import android.app.Activity
import android.content.Context

/**
 * Requests and answers are permission arrays here, whereas the library's contract builds an Intent
 * and parses a result code and Intent.
 */
abstract class ActivityResultContract<I, O> {
    abstract fun getSynchronousResult(context: Context, input: I): O?
    abstract fun request(activity: Activity, input: I, requestCode: Int)
    abstract fun parseResult(input: I, grantResults: IntArray): O
}
