/*
 * Converts between bytes and Base64 text using the standard 64-character alphabet with '='
 * padding. encode packs each three bytes into a 24-bit value and emits four 6-bit symbols, adding
 * a space after every fifteen groups. decode collects bytes in a memory stream through decodeTo,
 * which skips any character at or below space, so those separators are ignored on the way back.
 * decodeChar maps each symbol back to its 6-bit value.
 */
package com.videogo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
    public Base64() {
    }

    /**
     * Returns null when the text ends partway through a four-character group, because decodeTo
     * then reads past the end of the string. An unknown character instead raises the
     * RuntimeException from decodeChar, which is not caught here.
     */
    public static byte[] decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeTo(s, out);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            return null;
        }
        byte[] bytes = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static String encode(byte bs[]) {
        int length = bs.length;
        int offset = 0;
        StringBuffer buffer = new StringBuffer((length * 3) / 2);
        // last is the final index at which a full three-byte group can still start; for 7 bytes it
        // is 4, so groups start at 0 and 3 and one byte is left over.
        int last = length - 3;
        int groups = 0;
        int pos = 0;
        for (; pos <= last;) {
            // Masking with 255 undoes sign extension, so a byte of -1 contributes 0xFF rather than
            // a negative int.
            int triple = (255 & bs[pos]) << 16 | (255 & bs[pos + 1]) << 8 | 255 & bs[pos + 2];
            buffer.append(ALPHABET[0x3f & triple >> 18]);
            buffer.append(ALPHABET[0x3f & triple >> 12]);
            buffer.append(ALPHABET[0x3f & triple >> 6]);
            buffer.append(ALPHABET[triple & 0x3f]);
            pos += 3;
            int nextGroups = groups + 1;
            // a space follows every 15 encoded groups
            if (groups >= 14) {
                nextGroups = 0;
                buffer.append(" ");
            }
            groups = nextGroups;
        }
        // offset is always 0, so this compares pos with length-2. Two leftover bytes give three
        // symbols and one '=', and one leftover byte gives two symbols and '=='. For 5 bytes the
        // loop stops with pos at 3, which equals 5-2.
        if (pos == offset + (length - 2)) {
            int pair = (255 & bs[pos]) << 16 | (255 & bs[pos + 1]) << 8;
            buffer.append(ALPHABET[0x3f & pair >> 18]);
            buffer.append(ALPHABET[0x3f & pair >> 12]);
            buffer.append(ALPHABET[0x3f & pair >> 6]);
            buffer.append("=");
        } else if (pos == offset + (length - 1)) {
            int single = (255 & bs[pos]) << 16;
            buffer.append(ALPHABET[0x3f & single >> 18]);
            buffer.append(ALPHABET[0x3f & single >> 12]);
            buffer.append("==");
        }
        return buffer.toString();
    }

    private static void decodeTo(String s, OutputStream out)
            throws IOException {
        int pos = 0;
        int length = s.length();
        while (pos < length) {
            // Characters at or below space, such as the separators encode adds, are skipped one at
            // a time; any other character starts a four-character group.
            if (s.charAt(pos) > ' ') {
                int quad = (decodeChar(s.charAt(pos)) << 18) + (decodeChar(s
                        .charAt(pos + 1)) << 12)
                        + (decodeChar(s.charAt(pos + 2)) << 6)
                        + decodeChar(s.charAt(pos + 3));
                out.write(0xff & quad >> 16);
                // A '=' in third position means the group held one byte, and in fourth position
                // two bytes. Stopping here keeps the zero bits from the padding out of the output
                // and ends decoding, so nothing after the first padded group is read.
                if (s.charAt(pos + 2) == '=')
                    break;
                out.write(0xff & quad >> 8);
                if (s.charAt(pos + 3) == '=')
                    break;
                out.write(quad & 0xff);
                pos += 4;
            } else {
                pos++;
            }
        }
    }

    /**
     * Maps a symbol to its 6-bit index: 'A' gives 0, 'a' gives 26 and '0' gives 52. '=' yields 0
     * so a padded group can still be assembled, and decodeTo drops the bytes it would affect.
     */
    private static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z')
            return c - 65;
        if (c >= 'a' && c <= 'z')
            return (c + 26) - 97;
        if (c >= '0' && c <= '9')
            return (c + 52) - 48;
        switch (c) {
        case '+':
            return 62;
        default:
            break;

        case '/':
            return 63;

        case '=':
            return 0;
        }
        throw new RuntimeException((new StringBuilder("unexpected code: "))
                .append(c).toString());
    }

    private static final char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();
}
