package CalroZa;

/**
 * A condition that is true or false for a row.
 */
interface Predicate extends Condition {
}
