package CalroZa;

/**
 * Visits the expressions of a plan node.
 */
interface ExpressionVisitor {
    void visit(Expression expression);
}
