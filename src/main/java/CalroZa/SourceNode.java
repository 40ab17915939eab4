package CalroZa;

/**
 * Where a query reads its rows from: a table or a nested SELECT.
 */
interface SourceNode {
}
