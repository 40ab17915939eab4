package CalroZa;

/**
 * Resolves a column reference, or the columns of a condition, against a schema; throws when it
 * cannot.
 */
interface ColumnResolver {
    void resolve(Object column, SchemaContext context) throws Exception;
}
