/*
 * Makes sure the public photo folder and its parents exist before any photo is saved.
 */
package startup

import capture.CaptureOutput

// Prepares, at the start of the screen, the folder photos are saved to
class StartupTask(unused: Int) {
    fun run() {
        CaptureOutput.photoDir.mkdirs()
    }
}
