/*
 * Encrypts and decrypts data with AES in CBC mode and PKCS7 padding through the "BC" provider,
 * using the key bytes as the IV as well. The byte-array pair does the cipher work and returns null
 * after printing the stack trace on any exception. The String overloads wrap that pair with Base64
 * and UTF-8. encrypt zero-pads a short key, while decrypt demands exactly 16 bytes, so keys of up
 * to 16 bytes pair up after padding.
 */
package com.torbedor.drama.plugin.mine.util

import android.util.Base64
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtil {
    fun encrypt(content: ByteArray?, keyBytes: ByteArray): ByteArray? {
        //密钥长度不是16的倍数时，用0补齐到16的倍数
        var keyBytes = keyBytes
        if (keyBytes.size % 16 != 0) {
            // Rounds the length up to the next multiple of 16: for a 10-byte key, 10/16 = 0 plus 1
            // gives 16 bytes, the last 6 of them zero.
            val temp =
                ByteArray((keyBytes.size / 16 + (if (keyBytes.size % 16 != 0) 1 else 0)) * 16)
            Arrays.fill(temp, 0.toByte())
            System.arraycopy(keyBytes, 0, temp, 0, keyBytes.size)
            keyBytes = temp
        }

        //转化成JAVA的密钥格式
        val key = SecretKeySpec(keyBytes, KEY_ALGORITHM)
        var encrypt: ByteArray? = null
        try {
            // The padded key is passed as the IV, so its length must also suit the IV.
            val cipher = Cipher.getInstance(algorithmStr, "BC")
            // 初始化，以密钥作为IV
            cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(keyBytes))
            encrypt = cipher.doFinal(content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return encrypt
    }

    /**
     * 解密
     *
     * @param encryptedData 加密后的数据
     * @param keyBytes 密钥，长度必须为16
     * @return 解密后的byte[]，失败时为null
     */
    fun decrypt(encryptedData: ByteArray?, keyBytes: ByteArray): ByteArray? {
        // The check runs outside the try, so a wrong length reaches the caller as an exception
        // rather than a null.
        if (keyBytes.size != 16) {
            throw RuntimeException("key length is not 16")
        }
        val key = SecretKeySpec(keyBytes, KEY_ALGORITHM)
        var decrypt: ByteArray? = null
        try {
            val cipher = Cipher.getInstance(algorithmStr, "BC")
            //初始化cipher，解密模式，以密钥作为IV
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(keyBytes))
            decrypt = cipher.doFinal(encryptedData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return decrypt
    }

    @JvmField
    val KEY_ALGORITHM: String = "AES"
    @JvmField
    val algorithmStr: String = "AES/CBC/PKCS7Padding"
    /**
     * The String encrypt and decrypt share these URL-safe, no-wrap flags, so one's output decodes
     * in the other.
     */
    @JvmField
    val flags: Int = Base64.URL_SAFE or Base64.NO_WRAP


    fun decrypt(data: String, key: String): String? {
        return decrypt(
            Base64.decode(data.toByteArray(), flags),
            key.toByteArray()
        )?.let { String(it) }
    }

    fun encrypt(data: String, key: String): String? {
        return String(
            Base64.encode(
                encrypt(
                    data.toByteArray(),
                    key.toByteArray()
                ), flags
            )
        )
    }

    /**
     * 解密
     *
     * @param data 需要解密的数据
     * @param key  密钥
     * @return 解密出来的数据
     */
    fun decrypt(data: String?, key: ByteArray?): String? {
        var clearText: String? = null
        if (key != null) {
            // Reads standard Base64 rather than the URL-safe flags. A null key returns null
            // without decoding anything.
            val decrypt = decrypt(Base64.decode(data, Base64.DEFAULT), key)
            if (decrypt != null) {
                clearText = String(decrypt)
            }
        }
        return clearText
    }
}
