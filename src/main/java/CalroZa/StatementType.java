package CalroZa;

/**
 * The kind of a statement: a SELECT, or any other (which the Google Ads query rejects).
 */
enum StatementType {
    SELECT, OTHER
}
