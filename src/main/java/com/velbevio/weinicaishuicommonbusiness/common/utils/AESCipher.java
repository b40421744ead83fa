/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns Base64 text. The same
 * UTF-8 key bytes serve as both the AES key and the IV, so identical content and key always give
 * identical output.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 16-byte key; the key bytes are also the IV.
 */
public class AESCipher {

    /**
     * @return the ciphertext in Base64 (no line breaks)
     */
    public static String encryptAES(String content, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // The key must be exactly 16 bytes in UTF-8. The bytes also form the CBC IV, which must be
        // 16 bytes, so any other length fails in init.
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        // Padding rounds up to the next 16-byte block. For example, 20 bytes of content give 32
        // bytes of ciphertext, and exactly 16 bytes also give 32 because a full pad block is
        // added.
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        // With NO_WRAP the text is one line; 32 bytes become 44 Base64 characters.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
