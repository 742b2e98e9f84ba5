/*
 * Exposes SHA-1 hashing of a string, returned as upper-case hex, through one public entry point.
 */
package iguide.com.farmersjournalapp.domain.utils

import java.security.MessageDigest

object SecurityHelper {

    fun calculateHash(input: String): String{
        return sha1Hash(input)
    }

    // SHA-1 digest of the UTF-8 bytes, as an upper-case hex string
    private fun sha1Hash(input: String): String{
        val bytes = MessageDigest
            .getInstance("SHA-1")
            .digest(input.toByteArray())
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            // Each byte gives two characters, high nibble first; the 0x0f masks drop the sign
            // bits, so byte -1 (0xFF) yields "FF".
            val i = it.toInt()
            result.append("0123456789ABCDEF"[i shr 4 and 0x0f])
            result.append("0123456789ABCDEF"[i and 0x0f])
        }

        return result.toString()
    }
}
