package androidx.core

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES/CBC cipher of the protocol; the key and IV are derived from the key string, text is Base64. */
object ProtocolCipher {
    private fun cipher(mode: Int, key: String): Cipher {
        val hash = MessageDigest.getInstance("SHA-256").digest(key.toByteArray())
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(hash.copyOfRange(0, 16), "AES"), IvParameterSpec(hash.copyOfRange(16, 32)))
        }
    }

    /** Encrypts. */
    fun encrypt(plain: String, key: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.toByteArray()), Base64.NO_WRAP)

    /** Decrypts what d made. */
    fun decrypt(cipher: String, key: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipher, Base64.NO_WRAP)))
}
