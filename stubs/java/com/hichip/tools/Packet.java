// A stand-in for the camera SDK's byte conversion helper (com.hichip.tools.Packet): little-endian numbers and
// NUL-terminated strings as the camera's structs carry them.
package com.hichip.tools;

public class Packet {

    /** The int stored little-endian at data[offset..offset+3]. */
    public static int byteArrayToInt_Little(byte[] data, int offset) {
        return (data[offset] & 0xff)
                | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }

    public static short byteArrayToShort_Little(byte[] data, int offset) {
        return (short) ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8);
    }

    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] shortToByteArray_Little(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /** The text before the first NUL byte (all of it when there is none). */
    public static String getString(byte[] data) {
        int length = 0;
        while (length < data.length && data[length] != 0) {
            length++;
        }
        return new String(data, 0, length);
    }

    /** The first len bytes as two upper-case hex digits each, separated by single spaces, e.g. "07 E8 0C". */
    public static String getHex(byte[] data, int len) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                hex.append(' ');
            }
            hex.append(String.format("%02X", data[i] & 0xff));
        }
        return hex.toString();
    }
}
