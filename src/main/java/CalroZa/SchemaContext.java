package CalroZa;

/**
 * The tables and columns a query can see while its columns are resolved.
 */
interface SchemaContext {
}
