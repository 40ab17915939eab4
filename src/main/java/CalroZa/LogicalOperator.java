package CalroZa;

/**
 * The operator joining the two sides of a BinaryCondition.
 */
enum LogicalOperator {
    And, Or
}
