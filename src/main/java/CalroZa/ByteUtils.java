package CalroZa;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between text and bytes.
 */
class ByteUtils {
    /** The text as ISO-8859-1 bytes, one byte per character as on the wire. */
    static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** length bytes from offset as ISO-8859-1 text. */
    static String getString(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.ISO_8859_1);
    }

    /** A copy of length bytes from offset. */
    static byte[] getBytes(byte[] data, int offset, int length) {
        return java.util.Arrays.copyOfRange(data, offset, offset + length);
    }
}
