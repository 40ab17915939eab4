package CalroZa;

/**
 * Checked error of the library: a short code and a readable message.
 */
public class ApiException extends Exception {
    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    /** The error code given when the error was made. */
    public String getCode() {
        return code;
    }
}
