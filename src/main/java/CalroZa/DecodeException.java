package CalroZa;

/**
 * Unchecked error of the decoders and certificate checks, with a numeric code.
 */
public class DecodeException extends RuntimeException {
    private final int code;

    public DecodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The message of an error, or its class name when it has none. */
    public static String getErrorText(Exception e) {
        String text = e.getMessage();
        return text == null || text.length() == 0 ? e.getClass().getName() : text;
    }
}
