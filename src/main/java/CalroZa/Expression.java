package CalroZa;

/**
 * A value or node of a query plan: an expression node, a row, a column value.
 */
interface Expression {
}
