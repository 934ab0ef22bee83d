// Stand-in for the app's string cipher: it decodes nothing and returns the data bytes as text, unchanged.
package app

object StringCipher {
    @JvmStatic
    fun decrypt(data: ByteArray, key: ByteArray) = String(data)
}
