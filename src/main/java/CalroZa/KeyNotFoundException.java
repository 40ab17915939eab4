package CalroZa;

/**
 * Error for a key (table, record, customer...) that the source does not know.
 */
class KeyNotFoundException extends ApiException {
    public KeyNotFoundException(String code, String message) {
        super(code, message);
    }
}
