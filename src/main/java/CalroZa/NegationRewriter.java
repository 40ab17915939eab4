/*
 * Rewrites predicate trees so that negations are pushed onto the comparisons. normalize rebuilds
 * AND/OR nodes from their normalized sides and reads a ParenCondition around a predicate as a
 * negation, handing the inner predicate to negate. negate applies De Morgan's laws, cancels a
 * double negation and flips comparison operators to their complements, keeping the wrapper where
 * no complement exists.
 */
package CalroZa;

public class NegationRewriter extends ExpressionTransformer {

    @Override
    protected Predicate transform(Predicate expr) throws Exception {
        return normalize(expr);
    }

    /**
     * Sides that are not predicates are kept as they are; a ParenCondition around a non-predicate
     * is returned unchanged.
     */
    private static Predicate normalize(Predicate expr) throws Exception {
        Predicate result = expr;
        
        if (expr instanceof BinaryCondition) {
            BinaryCondition bc = (BinaryCondition) expr;
            Condition left = bc.getLeft();
            Condition right = bc.getRight();
            
            if (left instanceof Predicate)
                left = normalize((Predicate) left);
            
            if (right instanceof Predicate)
                right = normalize((Predicate) right);
            
            result = new BinaryCondition(left, bc.getOperator(), right);
        } else if (expr instanceof ParenCondition) {
            ParenCondition pc = (ParenCondition) expr;
            Condition cc = pc.getCondition();
            
            if (cc instanceof Predicate)
                result = negate((Predicate) cc);
        }
        
        return result;
    }
    
    // Pushes a negation down into the given predicate where possible.
    private static Predicate negate(Predicate expr) throws Exception {
        Predicate result = expr;
        
        // A NegatedCondition or ConditionRef is re-wrapped, so the negation stays as a
        // ParenCondition around it.
        if (expr instanceof NegatedCondition) {
            result = new ParenCondition(expr);
        } else if (expr instanceof ConditionRef) {
            result = new ParenCondition(expr);
        } else if (expr instanceof BinaryCondition) {
            BinaryCondition bc = (BinaryCondition) expr;
            Condition left = bc.getLeft();
            Condition right = bc.getRight();
            LogicalOperator op;
            
            // And becomes Or and any other operator becomes And, with each side wrapped so the
            // normalize call negates it. Example: a negated (a EQUAL 1 And b SMALLER 2) becomes a
            // NOT_EQUAL 1 Or b BIGGER_EQUAL 2.
            if (bc.getOperator() == LogicalOperator.And)
                op = LogicalOperator.Or;
            else
                op = LogicalOperator.And;
            
            BinaryCondition inv = new BinaryCondition(new ParenCondition(left), op, new ParenCondition(right));
            result = normalize(inv);
        } else if (expr instanceof ParenCondition) {
            // Negating a wrapped predicate cancels both negations, so the inner predicate is
            // normalized as is; its content must be a Predicate for the cast.
            ParenCondition pc = (ParenCondition) expr;
            Condition cc = pc.getCondition();
            result = normalize((Predicate) cc);
        } else if (expr instanceof ComparePredicate) {
            ComparePredicate cp = (ComparePredicate) expr;
            
            // EQUAL and NOT_EQUAL, IN and NOT_IN, and IS and IS_NOT swap, while BIGGER_EQUAL pairs
            // with SMALLER and BIGGER with SMALLER_EQUAL.
            switch (cp.getOperator()) {
            case EQUAL:
                result = new ComparePredicate(cp.getLeft(), CompareOperator.NOT_EQUAL, cp.getRight());
                break;
            case BIGGER_EQUAL:
                result = new ComparePredicate(cp.getLeft(), CompareOperator.SMALLER, cp.getRight());
                break;
            case BIGGER:
                result = new ComparePredicate(cp.getLeft(), CompareOperator.SMALLER_EQUAL, cp.getRight());
                break;
            // LIKE has no complement here, so the comparison stays wrapped as a negation.
            case LIKE:
                result = new ParenCondition(expr);
                break;
            case SMALLER_EQUAL:
                result = new ComparePredicate(cp.getLeft(), CompareOperator.BIGGER, cp.getRight());
                break;
            case SMALLER:
                result = new ComparePredicate(cp.getLeft(), CompareOperator.BIGGER_EQUAL, cp.getRight());
                break;
            case NOT_EQUAL:
                result = new ComparePredicate(cp.getLeft(), CompareOperator.EQUAL, cp.getRight());
                break;
            case IS_NOT:
                result = new ComparePredicate(cp.getLeft(), CompareOperator.IS, cp.getRight());
                break;
            case NOT_IN:
                result = new ComparePredicate(cp.getLeft(), CompareOperator.IN, cp.getRight());
                break;
                
            case IN:
                result = new ComparePredicate(cp.getLeft(), CompareOperator.NOT_IN, cp.getRight());
                break;
            case IS:
                result = new ComparePredicate(cp.getLeft(), CompareOperator.IS_NOT, cp.getRight());
                break;
            case CUSTOM:
                // A custom operator such as DURING has no complement either, so it stays wrapped.
                result = new ParenCondition(expr);
                break;

            // FALSE is likewise kept wrapped.
            case FALSE:
                result = new ParenCondition(expr);
                break;
            }
        } 
        
        return result;
    }
}
