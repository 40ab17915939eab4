package CalroZa;

/**
 * The query a data node belongs to.
 */
interface QueryNode {
}
