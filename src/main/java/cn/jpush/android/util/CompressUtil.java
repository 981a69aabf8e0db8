package cn.jpush.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class CompressUtil extends CompressUtilBase {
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

    private static String decompress(byte[] bArr) {
        if (bArr == null || bArr.length == 0) {
            return "";
        }
        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(bArr);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        String result;
        try {
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                byteArrayOutputStream.write(buffer, 0, inflater.inflate(buffer));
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
        inflater.end();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            Logger.logError();
            return "";
        }
        return result;
    }

    public static String decodeBytes(byte[] bArr, int i, int i2) {
        byte[] zeroBytes = zeroBytes(i2);
        System.arraycopy(bArr, i, zeroBytes, 0, zeroBytes.length);
        return decompress(zeroBytes);
    }

    private static byte[] intToBytes(int i) {
        byte[] bArr = new byte[4];
        for (int i2 = 0; i2 < 4; i2++) {
            bArr[i2] = (byte) (-1 & (i >>> ((-1 + bArr.length - i2) * 8)));
        }
        return bArr;
    }

    public static byte[] lowBytes(int i, int i2) {
        byte[] intToBytes = intToBytes(i);
        byte[] bArr = new byte[2];
        int length = intToBytes.length - 2;
        int i3 = 0;
        if (2 > intToBytes.length) {
            i3 = 2 - intToBytes.length;
            length = 0;
            i2 = intToBytes.length;
        } else {
            i2 = 2;
        }
        System.arraycopy(intToBytes, length, bArr, i3, i2);
        return bArr;
    }

    public static byte[] compress(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        Deflater deflater = new Deflater();
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] bArr;
        try {
            byte[] bytes = str.getBytes(strings[0]);
            deflater.setLevel(9);
            deflater.setInput(bytes);
            deflater.finish();
            byteArrayOutputStream = new ByteArrayOutputStream(bytes.length);
            byte[] buffer = new byte[1024];
            while (!deflater.finished()) {
                byteArrayOutputStream.write(buffer, 0, deflater.deflate(buffer));
            }
            bArr = byteArrayOutputStream.toByteArray();
            if (bArr.length > 1000) {
                new StringBuilder(strings[3]).append(bytes.length).append(strings[2]).append(bArr.length).toString();
                Logger.logInfo();
            }
        } catch (Exception e2) {
            new StringBuilder(strings[1]).append(str).toString();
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
        return bArr;
    }

    public static byte[] writeString(byte[] bArr, String str, int i) {
        try {
            byte[] bytes = str.getBytes();
            System.arraycopy(bytes, 0, bArr, i, bytes.length);
            return bArr;
        } catch (Exception e) {
            return null;
        }
    }

    public static int bytesToInt(byte[] bArr, int i, int i2) {
        byte[] zeroBytes = zeroBytes(i2);
        System.arraycopy(bArr, i, zeroBytes, 0, zeroBytes.length);
        long j = 0;
        for (i2 = 0; i2 < zeroBytes.length - 1; i2++) {
            j += ((long) (zeroBytes[i2] & 255)) << (((zeroBytes.length - 1) - i2) * 8);
        }
        return (int) ((((long) (zeroBytes[zeroBytes.length - 1] & 255)) + j) + 0);
    }

    private static byte[] zeroBytes(int i) {
        byte[] bArr = new byte[i];
        for (int i2 = 0; i2 < bArr.length; i2++) {
            bArr[i2] = (byte) 0;
        }
        return bArr;
    }

    public static String bytesToString(byte[] bArr, int i, int i2) {
        try {
            byte[] zeroBytes = zeroBytes(i2);
            System.arraycopy(bArr, i, zeroBytes, 0, zeroBytes.length);
            return new String(zeroBytes, strings[0]);
        } catch (Exception e) {
            Logger.logError();
            return "";
        }
    }

    public static byte[] writeInt(byte[] bArr, int i, int i2) {
        try {
            System.arraycopy(intToBytes(i), 0, bArr, i2, 4);
            return bArr;
        } catch (Exception e) {
            Logger.logError();
            return null;
        }
    }
}
