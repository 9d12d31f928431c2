/*
 * Encrypts and decrypts strings with AES in CFB mode, using the same CryptoKeys key and IV on
 * every call. Ciphertext travels as Base64 without padding or line breaks, so decrypt reverses
 * exactly what encrypt produced.
 */
package cn.m4399.analy

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {
    @JvmStatic
    fun encrypt(data: String): String {
        val cipher = Cipher.getInstance("AES/CFB/NoPadding")
        val ivSpec = IvParameterSpec(CryptoKeys.ivBytes)
        val keySpec = SecretKeySpec(CryptoKeys.keyBytes, "AES")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        val input = data.toByteArray(CryptoKeys.utf8)
        // CFB with NoPadding is a stream mode, so the output is as long as the input: a 5-byte
        // UTF-8 string gives 5 ciphertext bytes.
        val output = ByteArray(cipher.getOutputSize(input.size))

        cipher.doFinal(input, 0, input.size, output)

        return Base64.encodeToString(output, Base64.NO_PADDING or Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(data: String): String {
        val cipher = Cipher.getInstance("AES/CFB/NoPadding")
        val ivSpec = IvParameterSpec(CryptoKeys.ivBytes)
        val keySpec = SecretKeySpec(CryptoKeys.keyBytes, "AES")
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        val input = Base64.decode(data, Base64.NO_PADDING or Base64.NO_WRAP)
        // The decoded bytes map one to one onto the plaintext bytes, and these are read back as
        // UTF-8.
        val output = ByteArray(cipher.getOutputSize(input.size))

        cipher.doFinal(input, 0, input.size, output)

        return String(output, CryptoKeys.utf8)
    }
}
