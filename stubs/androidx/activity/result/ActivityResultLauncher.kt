// Stand-in for the activity library's launcher of a registered request, and the callback that takes its answer.
package androidx.activity.result

/**
 * Only launch exists here; the library's launcher also has unregister.
 */
fun interface ActivityResultLauncher<I> {
    fun launch(input: I)
}

fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}
