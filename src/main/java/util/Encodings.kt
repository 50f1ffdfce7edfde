package util

import java.nio.charset.Charset

/**
 * The character encodings the app names.
 */
object Encodings {
    @JvmField
    val UTF8: Charset = Charsets.UTF_8
}
