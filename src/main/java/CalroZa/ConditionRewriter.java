package CalroZa;

/**
 * Says which nodes of a condition tree to replace, and with what (see ConditionUtils).
 */
interface ConditionRewriter {
    boolean matches(Condition node, Condition parent);

    Condition rewrite(Condition node, Condition parent);
}
