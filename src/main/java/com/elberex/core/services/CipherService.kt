/*
 * Both methods catch every exception and answer null, so failure shows only as a null; the key is
 * settled once in the constructor, read from the store or freshly generated into it.
 */
package com.elberex.core.services

import android.util.Base64
import com.elberex.keyvaluestore.KeyValueStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import javax.inject.Singleton

/**
 * AES-GCM with a key made once and kept in the store. The text form is Base64 of the IV and the
 * encrypted data.
 */
@Singleton
class CipherService @Inject constructor(store: KeyValueStore) {
    /**
     * The generated 256-bit key is saved as unwrapped Base64, then decoded back just like a stored
     * one.
     */
    private val key = SecretKeySpec(
        Base64.decode(
            store.getString(KEY) ?: Base64.encodeToString(
                KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().encoded, Base64.NO_WRAP
            ).also { store.setString(KEY, it) },
            Base64.NO_WRAP
        ),
        "AES"
    )

    fun encrypt(data: ByteArray): String? = try {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv)) }
        // Each call uses a fresh 12-byte IV and a 128-bit tag: 5 input bytes give 12 + 5 + 16 = 33
        // bytes, 44 Base64 characters.
        Base64.encodeToString(iv + cipher.doFinal(data), Base64.NO_WRAP)
    } catch (e: Exception) {
        null
    }

    /**
     * Null for an empty or undecryptable text.
     */
    fun decrypt(text: String?): ByteArray? = try {
        // The first 12 bytes are the IV; too short input or a failed tag check gives null.
        val bytes = Base64.decode(text, Base64.NO_WRAP)
        Cipher.getInstance(TRANSFORMATION)
            .apply { init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, IV_SIZE)) }
            .doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE)
    } catch (e: Exception) {
        null
    }

    private companion object {
        const val KEY = "cipher_key"
        const val IV_SIZE = 12
        const val TRANSFORMATION = "AES/GCM/NoPadding"
    }
}
