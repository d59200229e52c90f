/*
 * Converts between bytes and a 64-symbol text form. encode packs each three input bytes into four
 * six-bit indexes into alphabet, breaks the output into lines of 76 characters and pads a short
 * final group. decode skips whitespace, counts trailing pad bytes to size the last partial group,
 * and maps characters to indexes by range arithmetic instead of reading alphabet.
 */
package com.baidu.util.codec.base64;

import java.io.UnsupportedEncodingException;

public final class Base64Codec {
    private static final byte[] alphabet = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};

    public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        // The buffer holds four characters per three bytes, one slot per 76 characters for line
        // feeds, and 3 spare slots; for example, 10 bytes give len 13 and a 16-byte buffer, all of
        // which is used.
        int len = (data.length * 4) / 3;
        byte[] out = new byte[(len + ((len / 76) + 3))];
        int d = 0;
        int r = 0;
        int len2 = data.length - (data.length % 3);
        for (int i = 0; i < len2; i += 3) {
            out[r++] = alphabet[(data[i] & 255) >> 2];
            out[r++] = alphabet[((data[i] & 3) << 4) | ((data[i + 1] & 255) >> 4)];
            out[r++] = alphabet[((data[i + 1] & 15) << 2) | ((data[i + 2] & 255) >> 6)];
            out[r++] = alphabet[data[i + 2] & 63];
            // Insert a line feed after every 76 output characters
            if ((r - d) % 76 == 0 && r != 0) {
                out[r] = 10;
                d++;
                r++;
            }
        }
        // One leftover byte yields two characters and two pads, and two leftover bytes yield three
        // characters and one pad; the missing low bits are zero.
        switch (data.length % 3) {
            case 1:
                out[r++] = alphabet[(data[len2] & 255) >> 2];
                out[r++] = alphabet[(data[len2] & 3) << 4];
                out[r++] = 61;
                out[r++] = 61;
                break;
            case 2:
                out[r++] = alphabet[(data[len2] & 255) >> 2];
                out[r++] = alphabet[((data[len2] & 3) << 4) | ((data[len2 + 1] & 255) >> 4)];
                out[r++] = alphabet[(data[len2 + 1] & 15) << 2];
                out[r++] = 61;
                break;
        }
        return new String(out, 0, r, charset);
    }

    public static byte[] decode(byte[] data) {
        return decodeWithLength(data, data.length);
    }

    public static byte[] decodeWithLength(byte[] data, int dataLength) {
        // This is an upper bound that still counts whitespace and pads; input shorter than four
        // bytes returns an empty array at once.
        int outSize = (dataLength / 4) * 3;
        if (outSize == 0) {
            return new byte[0];
        }
        byte[] out = new byte[outSize];
        int len_mod_4 = 0;
        // Drop trailing whitespace and count trailing '=' padding
        while (true) {
            // Input holding only whitespace and pad bytes decodes to an empty array.
            if (dataLength == 0) {
                return new byte[0];
            }
            byte last = data[dataLength - 1];
            if (last != 10 && last != 13 && last != 32 && last != 9) {
                if (last != 61) {
                    break;
                }
                len_mod_4++;
            }
            dataLength--;
        }
        int outLength = 0;
        int bits = 0;
        int count = 0;
        for (int i = 0; i < dataLength; i++) {
            int c = data[i];
            // The three ranges map to indexes 0-25, 26-51 and 52-61, and the two remaining symbols
            // map to 62 and 63.
            if (c != 10 && c != 13 && c != 32 && c != 9) {
                if (c >= 65 && c <= 90) {
                    c -= 65;
                } else if (c >= 97 && c <= 122) {
                    c -= 71;
                } else if (c >= 48 && c <= 57) {
                    c += 4;
                } else if (c == 43) {
                    c = 62;
                } else if (c == 47) {
                    c = 63;
                } else {
                    // Any other byte makes the whole decode return null, including a pad byte that
                    // is not part of the trailing run.
                    return null;
                }
                bits = (bits << 6) | ((byte) c);
                // Every fourth character completes 24 bits, written as three bytes; bits keeps
                // shifting past that, so the masks read only the low 24.
                if (count % 4 == 3) {
                    int outLength2 = outLength + 1;
                    out[outLength] = (byte) ((16711680 & bits) >> 16);
                    int outLength3 = outLength2 + 1;
                    out[outLength2] = (byte) ((65280 & bits) >> 8);
                    out[outLength3] = (byte) (bits & 255);
                    outLength = outLength3 + 1;
                }
                count++;
            }
        }
        // The partial group is left-aligned by shifting six bits per pad: data values 16 and 16
        // plus two pads give bits 1040, shifted by 12 to 0x410000, so one byte 0x41 is written;
        // with one pad, two bytes are written.
        if (len_mod_4 > 0) {
            int shifted = bits << (len_mod_4 * 6);
            int outLength4 = outLength + 1;
            out[outLength] = (byte) ((shifted & 16711680) >> 16);
            if (len_mod_4 == 1) {
                outLength = outLength4 + 1;
                out[outLength4] = (byte) ((shifted & 65280) >> 8);
            } else {
                outLength = outLength4;
            }
        }
        byte[] decoded = new byte[outLength];
        System.arraycopy(out, 0, decoded, 0, outLength);
        return decoded;
    }
}
