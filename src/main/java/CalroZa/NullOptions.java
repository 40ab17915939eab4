package CalroZa;

/**
 * Query options left at their defaults.
 */
class NullOptions extends QueryOptions2 {
}
