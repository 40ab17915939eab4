package CalroZa;

/**
 * The operator of a comparison. CUSTOM stands for an operator word such as DURING.
 */
enum CompareOperator {
    EQUAL, NOT_EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL, LIKE, IN, NOT_IN, IS, IS_NOT, CUSTOM, FALSE
}
