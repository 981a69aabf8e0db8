package com.norvidor.rmt.common;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Tokens and ciphers of the app's servers.
 * <ul>
 * <li>Cloud token (BaseParam): hex SHA-1 of timestamp + APP_SECRET.</li>
 * <li>Radio token (M1 station list): hex SHA-1 of timestamp + SPK_SECRET.</li>
 * <li>JSON request token header: Base64 of SHA-1 of the hex MD5 of timestamp + APP_SECRET.</li>
 * <li>AES bodies: AES/CBC/PKCS5Padding, key MD5(APP_SECRET), IV MD5(APP_SECRET + "iv"), UTF-8
 * text.</li>
 * <li>Radio station list: the same cipher with key MD5(SPK_SECRET + sid), IV MD5(SPK_SECRET + "iv"),
 * sid being the session id sent with the request.</li>
 * </ul>
 */
public class EncryptUnit {

    private static final String TAG            = EncryptUnit.class.getSimpleName();

    private static final String APP_SECRET     = "YOUR_APP_SECRET";

    private static final String SPK_SECRET     = "YOUR_SPK_SECRET";

    private static final String AES_CBC        = "AES/CBC/PKCS5Padding";

    public static String broadlinkSHA1(String timestamp) {
        return toHex(digest("SHA-1", (timestamp + APP_SECRET).getBytes()));
    }

    public static String broadlinkSPKSHA1(long timestamp) {
        return toHex(digest("SHA-1", (timestamp + SPK_SECRET).getBytes()));
    }

    public static String BL_BASE64_SHA1_MD5(long timestamp) {
        String md5 = toHex(digest("MD5", (timestamp + APP_SECRET).getBytes()));
        return Base64.encodeToString(digest("SHA-1", md5.getBytes()), Base64.NO_WRAP);
    }

    /**
     * Hex MD5 of the file's content, or null when it cannot be read.
     */
    public static String getMd5ByFile(File file) {
        return fileDigest("MD5", file);
    }

    /**
     * Hex SHA-1 of the file's content, or null when it cannot be read.
     */
    public static String getSHA1ByFile(File file) {
        return fileDigest("SHA-1", file);
    }

    /**
     * The UTF-8 text encrypted for the cloud server, or null when the cipher fails.
     */
    public static byte[] aesCBCEncryptByte(String text) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, digest("MD5", APP_SECRET.getBytes()),
                    digest("MD5", (APP_SECRET + "iv").getBytes()), text.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "encrypt failed", e);
            return null;
        }
    }

    /**
     * The cloud server's reply as text, or null when it is not a valid cipher text.
     */
    public static String aesCBCDecrypt(byte[] data) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, digest("MD5", APP_SECRET.getBytes()),
                    digest("MD5", (APP_SECRET + "iv").getBytes()), data), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "decrypt failed", e);
            return null;
        }
    }

    /**
     * The radio server's reply for session sid as text, or null when it is not a valid cipher
     * text.
     */
    public static String m1NetRadioAesCBCDecrypt(byte[] data, long sid) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, digest("MD5", (SPK_SECRET + sid).getBytes()),
                    digest("MD5", (SPK_SECRET + "iv").getBytes()), data), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "decrypt failed", e);
            return null;
        }
    }

    private static byte[] cipher(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_CBC);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(algorithm, e);
        }
    }

    private static String fileDigest(String algorithm, File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            Log.e(TAG, "digest of " + file + " failed", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    private static String toHex(byte[] data) {
        return CommonUnit.parseData(data);
    }
}
