// Stand-in for the camera library's ImageCaptureException.
package androidx.camera.core

/**
 * Carries no error code, unlike the library's, which takes and exposes one.
 */
class ImageCaptureException(message: String?, cause: Throwable?) : Exception(message, cause)
