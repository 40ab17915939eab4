package CalroZa;

/**
 * A collection of values or rows handed to plan nodes for evaluation.
 */
interface RowCollection extends Iterable<Expression> {
}
