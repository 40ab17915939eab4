package CalroZa;

/**
 * A rewrite of a predicate tree into an equivalent one.
 */
abstract class ExpressionTransformer {
    protected abstract Predicate transform(Predicate expr) throws Exception;
}
