package CalroZa;

/**
 * A query sent to the service as written: its text and the columns parsed from it.
 */
class NativeQuery {
    private final String query;
    private final ResultMetadata metadata;

    public NativeQuery(ResultMetadata metadata) {
        this(null, metadata);
    }

    public NativeQuery(String query, ResultMetadata metadata) {
        this.query = query;
        this.metadata = metadata;
    }

    public String getQuery() {
        return query;
    }

    public ResultMetadata getMetadata() {
        return metadata;
    }
}
