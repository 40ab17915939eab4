package CalroZa;

/**
 * Kind of a join.
 */
enum JoinType {
    INNER, RIGHT
}
