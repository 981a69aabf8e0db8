/*
 * Encrypts and decrypts strings with DES under a key made from the bytes of a key string, and
 * offers Base64 wrappers so the ciphertext can be stored as text. Failures are logged and returned
 * as null or an empty array instead of being thrown.
 */
package com.videogo.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESHelper {
	public static String decrypt(byte data[], String key) {
        try {
            SecureRandom securerandom = new SecureRandom();
            DESKeySpec deskeyspec = new DESKeySpec(key.getBytes());

            SecretKey secretkey = SecretKeyFactory.getInstance("DES").generateSecret(deskeyspec);

            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE. Any failure, including a wrong key or a key string
            // shorter than the eight bytes DESKeySpec requires, is caught as Throwable and yields
            // null.
            cipher.init(2, secretkey, securerandom);
            byte[] mi = cipher.doFinal(data);
            return new String(mi);
        } catch (Throwable e) {
        	LogUtil.errorLog("DES", "encryt string error. + String:" + e.getLocalizedMessage());
            return null;
        }
    }

    public static String decryptWithBase64(String text, String key) {
        if (text == null || key == null)
            return null;
        else
            return decrypt(Base64.decode(text), key);
    }

    public static byte[] encryt(String text, String key) {
        try {
            SecureRandom securerandom = new SecureRandom();

           DESKeySpec deskeyspec = new DESKeySpec(key.getBytes());

            SecretKey secretkey = SecretKeyFactory.getInstance("DES").generateSecret(deskeyspec);

           Cipher cipher = Cipher.getInstance("DES");
            // Mode 1 is Cipher.ENCRYPT_MODE; text and key are turned into bytes with the platform
            // default charset.
            cipher.init(1, secretkey, securerandom);
            byte[] mi = cipher.doFinal(text.getBytes());
            return mi;
        } catch (Throwable e) {
        	LogUtil.errorLog("DES", "encryt string error. + String:" + e.getLocalizedMessage());
            return (new byte[0]);
        }
    }

    public static String encrytWithBase64(String text, String key) {
        if (text == null || key == null)
            return null;
        else {
            byte[] mi = encryt(text, key);
            // encryt reports failure with an empty array, which becomes null here.
            return mi.length == 0 ? null : Base64.encode(mi);
        }
    }
}
