package CalroZa;

/**
 * Error found while checking or reading a query, as collected by a RowCollector.
 */
class QueryException extends ApiException {
    public QueryException(String code, String message) {
        super(code, message);
    }
}
