package CalroZa;

/**
 * The key value of a group row: NON_EMPTY for a row with data, EMPTY for an empty group.
 */
enum GroupKeyValues implements Expression {
    NON_EMPTY, EMPTY
}
