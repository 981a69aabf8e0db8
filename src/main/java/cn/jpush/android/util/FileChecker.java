/*
 * Checks a file's contents against an expected checksum. matchesChecksum treats a missing checksum
 * as a pass and rejects missing or zero-length files. It then has fileToHex hash the file through
 * digestFile and compares the lowercase hex result by exact string equality. The digest algorithm
 * name and message prefixes come from the masked table, unmasked by decode at class load.
 */
package cn.jpush.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileChecker {

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Undoes the XOR masking of the string constants
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    // Check if the file bytes matches the given checksum
    public static boolean matchesChecksum(String checksum, File file) {
        new StringBuilder(strings[1]).append(checksum).toString();
        Logger.debug();
        if (checksum == null || "".equals(checksum)) {
            new StringBuilder(strings[2]).append(checksum).append(strings[3]).toString();
            Logger.debug();
            return true;
        }

        // Then check if the file exists, if exists then go to check the file checksum
        if (!file.exists() || file.length() == 0) {
            return false;
        }

        String hexDigest = fileToHex(file);
        new StringBuilder(strings[4]).append(hexDigest).toString();
        Logger.debug();
        // An empty digest string means hashing failed: digestFile returned null or no bytes.
        if (hexDigest == null || "".equals(hexDigest)) {
            Logger.debug();
            return false;
        }

        if (hexDigest.equals(checksum)) {
            Logger.debug();
            return true;
        } else {
            Logger.debug();
            return false;
        }
    }

    // Hash a file's contents; null if reading or closing the file fails
    private static byte[] digestFile(File file) {
        InputStream is = null;

        try {
            is = new FileInputStream(file);
            final byte[] buffer = new byte[1024];
            int read;
            MessageDigest digest = MessageDigest.getInstance(strings[0]);
            // Loops until read returns -1, and the read > 0 check skips zero-length reads.
            do {
                read = is.read(buffer);
                if (read > 0) {
                    digest.update(buffer, 0, read);
                }
            } while (read != -1);
            return digest.digest();
        } catch (Exception e) {
            Logger.error();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error();
                    return null;
                }
            }
        }
    }

    // Generate the file hash as a hex string
    private static String fileToHex(File file) {
        byte[] hashBytes = digestFile(file);
        if (hashBytes == null || hashBytes.length <= 0) {
            return "";
        }

        StringBuilder output = new StringBuilder();
        int b, i;
        String hex;
        for (i = 0; i < hashBytes.length; i++) {
            b = 0xff & hashBytes[i];
            hex = Integer.toString(0x100 + b, 16).substring(1);
            output.append(hex);
        }
        return output.toString();
    }
}
