package CalroZa;

/**
 * Hexadecimal text of bytes.
 */
class Hex {
    static final Encoder encoder = new Encoder();

    /** Turns a byte array into upper-case hex digits, two per byte. */
    static class Encoder {
        String encode(Object value) {
            byte[] data = (byte[]) value;
            StringBuilder sb = new StringBuilder(data.length * 2);
            for (byte b : data) {
                sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
                sb.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
            return sb.toString();
        }
    }
}
