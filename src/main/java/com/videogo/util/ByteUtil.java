/*
 * Reads and writes primitive values at a given offset in a byte array in little-endian order,
 * least significant byte first. Each get method builds its value from consecutive bytes masked to
 * 0..255. Each put method writes the matching number of bytes, so a value written by a put reads
 * back through the get of the same type at the same offset. The caller must leave room for 2, 4 or
 * 8 bytes after the offset.
 */
package com.videogo.util;

public class ByteUtil {
    public ByteUtil() {
    }

    /**
     * Example: bytes {0x41, 0x00} at offset 0 give 0x00*256 + 0x41 = 0x0041.
     */
    public static char getChar(byte bytes[], int i) {
        int high = bytes[1 + i] & 255;
        int k = high * 256;
        int value = k + (bytes[0 + i] & 255);
        return (char) value;
    }

    public static double getDouble(byte bytes[], int i) {
        // Each step keeps the bytes already placed by masking and ORs in the next byte 8 bits
        // higher. Widening to long before shifting is needed because int shifts of 32 or more wrap
        // around modulo 32.
        long l = ((long) bytes[0 + i] & 255L) | ((long) bytes[1 + i] & 255L) << 8;
        l = (l & 65535L) | ((long) bytes[2 + i] & 255L) << 16;
        l = (l & 16777215L) | ((long) bytes[3 + i] & 255L) << 24;
        l = (l & 0xffffffffL) | ((long) bytes[4 + i] & 255L) << 32;
        l = (l & 0xffffffffffL) | ((long) bytes[5 + i] & 255L) << 40;
        l = (l & 0xffffffffffffL) | ((long) bytes[6 + i] & 255L) << 48;
        l = (l & 0xffffffffffffffL) | ((long) bytes[7 + i] & 255L) << 56;
        return Double.longBitsToDouble(l);
    }

    public static float getFloat(byte bytes[], int i) {
        int j = (bytes[0 + i] & 255) | (bytes[1 + i] & 255) << 8;
        j = (j & 65535) | (bytes[2 + i] & 255) << 16;
        j = (j & 16777215) | (bytes[3 + i] & 255) << 24;
        return Float.intBitsToFloat(j);
    }

    public static int getInt(byte bytes[], int i) {
        int j = (bytes[0 + i] & 255) << 0;
        j |= (bytes[1 + i] & 255) << 8;
        j |= (bytes[2 + i] & 255) << 16;
        j |= (bytes[3 + i] & 255) << 24;
        return j;
    }

    public static long getLong(byte bytes[], int i) {
        long l = ((long) bytes[0 + i] & 255L) << 0;
        l |= ((long) bytes[1 + i] & 255L) << 8;
        l |= ((long) bytes[2 + i] & 255L) << 16;
        l |= ((long) bytes[3 + i] & 255L) << 24;
        l |= ((long) bytes[4 + i] & 255L) << 32;
        l |= ((long) bytes[5 + i] & 255L) << 40;
        l |= ((long) bytes[6 + i] & 255L) << 48;
        l |= ((long) bytes[7 + i] & 255L) << 56;
        return l;
    }

    public static short getShort(byte bytes[], int i) {
        short value = (short) ((bytes[0 + i] & 255) << 0);
        // The high byte is not masked. Its sign extension fills the bits above 16, and the
        // implicit cast back to short in the compound assignment drops them, so {0x00, 0x80} reads
        // as -32768.
        value |= bytes[1 + i] << 8;
        return value;
    }

    public static void putChar(byte bytes[], char c, int i) {
        int k = 0;
        int l = c;
        while (k < 2) {
            // Each pass stores the low 8 bits and then shifts them out; a char is never negative,
            // so two passes cover it.
            bytes[i + k] = Integer.valueOf(l & 255).byteValue();
            l >>= 8;
            k++;
        }
    }

    public static void putDouble(byte bytes[], double d, int i) {
        int k = 0;
        long bits = Double.doubleToLongBits(d);
        while (k < 8) {
            // byteValue keeps the low 8 bits. The signed shift fills with sign bits, but only the
            // eight lowest bytes are ever stored, so the result matches putLong of the raw bits.
            bytes[i + k] = Long.valueOf(bits).byteValue();
            bits >>= 8;
            k++;
        }
    }

    public static void putFloat(byte bytes[], float f, int i) {
        int k = 0;
        for (int bits = Float.floatToIntBits(f); k < 4; k++) {
            bytes[i + k] = Integer.valueOf(bits).byteValue();
            bits >>= 8;
        }
    }

    /**
     * Unlike the other put methods, i is the value and j the offset here. For i = 0x01020304 the
     * bytes become 04 03 02 01.
     */
    public static void putInt(byte bytes[], int i, int j) {
        bytes[0 + j] = (byte) (i >> 0);
        bytes[1 + j] = (byte) (i >> 8);
        bytes[2 + j] = (byte) (i >> 16);
        bytes[3 + j] = (byte) (i >> 24);
    }

    public static void putLong(byte bytes[], long l, int i) {
        bytes[0 + i] = (byte) (int) (l >> 0);
        bytes[1 + i] = (byte) (int) (l >> 8);
        bytes[2 + i] = (byte) (int) (l >> 16);
        bytes[3 + i] = (byte) (int) (l >> 24);
        bytes[4 + i] = (byte) (int) (l >> 32);
        bytes[5 + i] = (byte) (int) (l >> 40);
        bytes[6 + i] = (byte) (int) (l >> 48);
        bytes[7 + i] = (byte) (int) (l >> 56);
    }

    public static void putShort(byte bytes[], short value, int i) {
        bytes[0 + i] = (byte) (value >> 0);
        bytes[1 + i] = (byte) (value >> 8);
    }
}
