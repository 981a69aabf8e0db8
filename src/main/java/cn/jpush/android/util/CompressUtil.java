/*
 * Converts between strings, ints and byte buffers: compress deflates a string at the highest level
 * and decompress inflates it back, while the other public methods write an int or string into a
 * caller's buffer or read one out of a slice. Reads first copy the requested slice into a fresh
 * zero-filled array from zeroBytes, then decode that copy. Ints are big-endian four-byte values,
 * and text uses the charset named in strings[0] except in writeString. Caught failures come back
 * as null or an empty string.
 */
package cn.jpush.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class CompressUtil extends CompressUtilBase {
    /**
     * Entries are unmasked in declaration order; index 0 is the charset name given to getBytes and
     * new String, and indices 1 to 3 only feed the messages built in compress.
     */
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Constant strings are stored XOR-masked and unmasked once on class load.
    private static String decode(String masked) {
        char[] toCharArray = masked.toCharArray();
        for (int i = 0; i < toCharArray.length; i++) {
            int c;
            // The key cycles over five values by position, so position 7 uses 118 because 7 % 5 ==
            // 2; XOR with the same key restores the input.
            switch (i % 5) {
                case 0:
                    c = 84;
                    break;
                case 1:
                    c = 64;
                    break;
                case 2:
                    c = 118;
                    break;
                case 3:
                    c = 58;
                    break;
                default:
                    c = 75;
                    break;
            }
            toCharArray[i] = (char) (c ^ toCharArray[i]);
        }
        return new String(toCharArray).intern();
    }

    private static String decompress(byte[] bytes) {
        // Null or empty input returns an empty string before any Inflater is created.
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(bytes);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String result;
        try {
            byte[] buffer = new byte[1024];
            // Output is drained in 1024-byte chunks until the stream end, so results of any size
            // are collected.
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // Input that ends before the compressed stream does fails as a corrupt stream does.
                if (count == 0 && inflater.needsInput() && !inflater.finished()) {
                    throw new DataFormatException();
                }
                byteArrayOutputStream.write(buffer, 0, count);
            }
            result = new String(byteArrayOutputStream.toByteArray(), strings[0]);
        } catch (Exception e2) {
            Logger.logError();
            inflater.end();
            try {
                byteArrayOutputStream.close();
            } catch (IOException e3) {
                Logger.logError();
            }
            return "";
        } catch (Throwable th) {
            inflater.end();
            try {
                byteArrayOutputStream.close();
            } catch (IOException e4) {
                Logger.logError();
                return "";
            }
            throw th;
        }
        // The inflater's native resources are released on each path, after the last inflate call.
        inflater.end();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            Logger.logError();
            return "";
        }
        return result;
    }

    public static String decodeBytes(byte[] bytes, int offset, int length) {
        // Offset plus length must lie within bytes, or arraycopy throws here uncaught.
        byte[] zeroBytes = zeroBytes(length);
        System.arraycopy(bytes, offset, zeroBytes, 0, zeroBytes.length);
        return decompress(zeroBytes);
    }

    private static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Byte i takes the bits at shift (3 - i) * 8, so 0x01020304 becomes {1, 2, 3, 4}.
            bytes[i] = (byte) (-1 & (value >>> ((-1 + bytes.length - i) * 8)));
        }
        return bytes;
    }

    /**
     * Returns the last two big-endian bytes of value, so 0x12345678 gives {0x56, 0x78}.
     */
    public static byte[] lowBytes(int value, int length) {
        byte[] intToBytes = intToBytes(value);
        byte[] result = new byte[2];
        int srcPos = intToBytes.length - 2;
        int destPos = 0;
        if (2 > intToBytes.length) {
            destPos = 2 - intToBytes.length;
            srcPos = 0;
            length = intToBytes.length;
        } else {
            length = 2;
        }
        System.arraycopy(intToBytes, srcPos, result, destPos, length);
        return result;
    }

    public static byte[] compress(String text) {
        // Null or empty text returns null rather than an empty array.
        if (text == null || text.equals("")) {
            return null;
        }
        Deflater deflater = new Deflater();
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] compressed;
        try {
            byte[] bytes = text.getBytes(strings[0]);
            deflater.setLevel(9);
            deflater.setInput(bytes);
            // finish must come before the loop, or deflate never reports finished.
            deflater.finish();
            byteArrayOutputStream = new ByteArrayOutputStream(bytes.length);
            byte[] buffer = new byte[1024];
            while (!deflater.finished()) {
                byteArrayOutputStream.write(buffer, 0, deflater.deflate(buffer));
            }
            compressed = byteArrayOutputStream.toByteArray();
            // Results over 1000 bytes log an info entry built from both sizes.
            if (compressed.length > 1000) {
                new StringBuilder(strings[3]).append(bytes.length).append(strings[2]).append(compressed.length).toString();
                Logger.logInfo();
            }
        } catch (Exception e2) {
            new StringBuilder(strings[1]).append(text).toString();
            Logger.logInfo();
            deflater.end();
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e3) {
                    Logger.logWarning();
                }
            }
            return null;
        } catch (Throwable th) {
            deflater.end();
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e4) {
                    Logger.logWarning();
                }
            }
            throw th;
        }
        deflater.end();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            Logger.logWarning();
        }
        return compressed;
    }

    public static byte[] writeString(byte[] buffer, String text, int offset) {
        try {
            byte[] bytes = text.getBytes();
            // Uses the platform default charset; if the bytes do not fit from offset, arraycopy
            // throws before copying, so null comes back unlogged and buffer is untouched.
            System.arraycopy(bytes, 0, buffer, offset, bytes.length);
            return buffer;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads i2 bytes at offset as an unsigned big-endian number, so {0x01, 0x02} gives 258; over
     * four bytes only the low 32 bits survive the cast.
     */
    public static int bytesToInt(byte[] bytes, int offset, int i2) {
        byte[] zeroBytes = zeroBytes(i2);
        System.arraycopy(bytes, offset, zeroBytes, 0, zeroBytes.length);
        long value = 0;
        // All bytes but the last are shifted here and the last is added unshifted afterwards, so a
        // length of zero throws on index -1.
        for (i2 = 0; i2 < zeroBytes.length - 1; i2++) {
            value += ((long) (zeroBytes[i2] & 255)) << (((zeroBytes.length - 1) - i2) * 8);
        }
        return (int) ((((long) (zeroBytes[zeroBytes.length - 1] & 255)) + value) + 0);
    }

    /**
     * A negative length throws NegativeArraySizeException.
     */
    private static byte[] zeroBytes(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) 0;
        }
        return bytes;
    }

    public static String bytesToString(byte[] bytes, int offset, int length) {
        try {
            byte[] zeroBytes = zeroBytes(length);
            System.arraycopy(bytes, offset, zeroBytes, 0, zeroBytes.length);
            // Any failure, including a slice outside bytes, is logged and gives an empty string.
            return new String(zeroBytes, strings[0]);
        } catch (Exception e) {
            Logger.logError();
            return "";
        }
    }

    public static byte[] writeInt(byte[] buffer, int value, int offset) {
        try {
            // Writes four big-endian bytes in place and returns the same buffer, or logs and
            // returns null if offset + 4 exceeds it.
            System.arraycopy(intToBytes(value), 0, buffer, offset, 4);
            return buffer;
        } catch (Exception e) {
            Logger.logError();
            return null;
        }
    }
}
