package CalroZa;

/**
 * Visits the parts of a query: its join chain, sources, aggregates, operands and select items.
 */
interface QueryVisitor {
    void visitQuery(JoinNode query) throws ApiException;

    void visitSource(SourceNode source) throws ApiException;

    void visitAggregate(ColumnOperand aggregate) throws ApiException;

    void visitOperand(OperandNode operand) throws ApiException;

    void visitSelectItem(SelectItemNode item) throws ApiException;
}
