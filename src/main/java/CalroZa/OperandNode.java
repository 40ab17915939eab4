package CalroZa;

/**
 * A node that a query visitor resolves as an operand: a column or a predicate over columns.
 */
interface OperandNode extends Condition {
}
