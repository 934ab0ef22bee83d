// Stand-in for the camera library's image capture exception.
package N

class l0_2(message: String?, cause: Throwable?) : Exception(message, cause)
