/*
 * Tests the condition and join tree utilities on small trees built from column operands, numeric
 * literals and JoinNodes. Rewrite and join-replacement results are checked by identity: unchanged
 * subtrees must come back as the very same instances, while only nodes on the path to a change are
 * copied. NegationRewriter is checked by wrapping conditions in ParenCondition and reading the
 * complemented or still-wrapped result. SelectVisitor runs against a resolver that accepts only
 * columns named "ok" and records each argument, so the tests can see which nodes were resolved and
 * which failures were recorded.
 */
package CalroZa;

import static CalroZa.CompareOperator.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Condition and join trees, negation, column resolution, column names. */
class ConditionTreeTest {
    /**
     * A ValueOperand with a table and name counts as a column reference; it holds no literal.
     */
    static ValueOperand col(String name) {
        return new ValueOperand(null, name);
    }

    static ValueOperand num(int v) {
        // A literal operand; its name is null, which keeps it out of column-based checks such as
        // the unset-name join below.
        return new ValueOperand(new ValueHolder(v, ValueType.NUMBER));
    }

    static ComparePredicate cmp(Condition l, CompareOperator op, Condition r) {
        return new ComparePredicate(l, op, r);
    }

    static JoinNode node(SourceNode source, String column, JoinCondition join) {
        // Every test node uses table "t" and kind "TABLE"; only the source, column and join
        // differ, and those are what the utilities look at.
        return new JoinNode(source, "t", "TABLE", column, join, null, null, null, null, false);
    }

    /**
     * Serves only as a non-null source. Nodes built with SRC behave differently from those with
     * null in the range and monotonic checks.
     */
    static final SourceNode SRC = new SelectStatement();
    /**
     * Instance fields, so each test gets fresh predicates: a1 is a = 1 and b2 is b > 2.
     */
    final ComparePredicate a1 = cmp(col("a"), EQUAL, num(1)), b2 = cmp(col("b"), BIGGER, num(2));

    @Test
    void combineJoinAndRewrite() {
        // combineAnd returns the non-null side itself when the other is null, null when both are
        // null, and otherwise a new And with the first argument on the left.
        assertSame(a1, ConditionUtils.combineAnd(a1, null));
        assertSame(b2, ConditionUtils.combineAnd(null, b2));
        assertNull(ConditionUtils.combineAnd(null, null));
        BinaryCondition and = (BinaryCondition) ConditionUtils.combineAnd(a1, b2);
        assertSame(a1, and.left());
        assertEquals(LogicalOperator.And, and.operator());

        // the new join goes to the innermost node, flags in the order given
        JoinNode root = node(null, "r", new JoinCondition(JoinType.INNER, node(null, "x", null), a1, false, false));
        JoinNode target = new JoinNode("T");
        // The new join on x gets type RIGHT and flags true and false, in the order passed. Root is
        // copied rather than changed, so root's x still has no join afterwards.
        JoinNode out = ConditionUtils.replaceJoinCondition(root, target, JoinType.RIGHT, true, false, b2);
        JoinCondition inner = out.join().node().join();
        assertSame(target, inner.node());
        assertEquals(JoinType.RIGHT, inner.type());
        assertTrue(inner.leftFlag() && !inner.rightFlag());
        assertSame(a1, out.join().predicate());
        assertNull(root.join().node().join());

        ConditionRewriter bToC = new ConditionRewriter() {
            public boolean matches(Condition node, Condition parent) {
                return node instanceof ValueOperand && "b".equals(((ValueOperand) node).getName());
            }

            public Condition rewrite(Condition node, Condition parent) {
                return col("c");
            }
        };
        ParenCondition tree = new ParenCondition(and);
        // The paren and the And around the match are rebuilt, while a1, which holds no b, comes
        // back as the same instance.
        BinaryCondition got = (BinaryCondition) ((ParenCondition) ConditionUtils.rewriteCondition(tree, null, bToC)).inner();
        assertSame(a1, got.left());
        assertEquals("c", ((ColumnOperand) ((ComparePredicate) got.right()).left()).getName());
        assertEquals(BIGGER, ((ComparePredicate) got.right()).operator());
    }

    @Test
    void rewriteKeepsUnchangedInstancesAndCopiesTheChangedPath() {
        ConditionRewriter none = new ConditionRewriter() {
            public boolean matches(Condition node, Condition parent) {
                return false;
            }

            public Condition rewrite(Condition node, Condition parent) {
                return null;
            }
        };
        ConditionList<Condition> args = new ConditionList<>();
        args.add(col("a"));
        args.add(col("b"));
        Condition[] trees = { new BinaryCondition(a1, LogicalOperator.Or, new NegatedCondition(col("b"), "IN", null, null)),
            new FunctionCall("f", args), new NotCondition(true, new ComparisonCondition(EQUAL, col("a"), col("b"))) };
        // When nothing matches, each kind of tree is returned as the identical object, not a copy.
        for (Condition t : trees)
            assertSame(t, ConditionUtils.rewriteCondition(t, null, none));

        // only what is on the way to a rewritten node is copied
        Condition one = num(1);
        ConditionRewriter aToOne = new ConditionRewriter() {
            public boolean matches(Condition node, Condition parent) {
                return node instanceof ValueOperand && "a".equals(((ValueOperand) node).getName());
            }

            public Condition rewrite(Condition node, Condition parent) {
                return one;
            }
        };
        BinaryCondition bin = (BinaryCondition) ConditionUtils.rewriteCondition(trees[0], null, aToOne);
        assertNotSame(trees[0], bin);
        // Only the left branch holds a, so the Or is copied but its NegatedCondition right side is
        // shared with the original.
        assertSame(((BinaryCondition) trees[0]).right(), bin.right());
        assertSame(one, ((ComparePredicate) bin.left()).left());
        FunctionCall f = (FunctionCall) ConditionUtils.rewriteCondition(trees[1], null, aToOne);
        // In the function's arguments, the first is replaced and the second is the same instance
        // as before.
        assertEquals(List.of(one, args.get(1)), f.arguments());
        NotCondition not = (NotCondition) ConditionUtils.rewriteCondition(trees[2], null, aToOne);
        assertSame(one, ((ComparisonCondition) not.condition()).left());
        // The NotCondition copy keeps its negation flag.
        assertTrue(not.negation());
        // the rewriter is asked about the comparison a NotCondition wraps
        ComparisonCondition swapped = new ComparisonCondition(NOT_EQUAL, col("a"), col("b"));
        ConditionRewriter swap = new ConditionRewriter() {
            public boolean matches(Condition node, Condition parent) {
                // The parent passed with the wrapped comparison is the NotCondition itself, which
                // lets a rewriter act only on children of that node.
                return node instanceof ComparisonCondition && parent == trees[2];
            }

            public Condition rewrite(Condition node, Condition parent) {
                return swapped;
            }
        };
        assertSame(swapped, ((NotCondition) ConditionUtils.rewriteCondition(trees[2], null, swap)).condition());
    }

    @Test
    void replaceJoinOnMatchesFirstLevelFromTop() {
        JoinNode leaf = node(null, "z", null);
        JoinCondition j2 = new JoinCondition(JoinType.INNER, leaf, a1, true, false);
        JoinNode mid = node(null, "m", j2);
        JoinCondition j1 = new JoinCondition(JoinType.INNER, mid, b2, false, true);
        JoinNode root = node(null, "r", j1);
        JoinCondition fresh = new JoinCondition(JoinType.RIGHT, leaf, null, false, false);

        // Four cases leave the tree alone or give null: a null old join returns root, a null root
        // returns null, and an old join that is absent from the tree (fresh) returns root
        // untouched. When the old join is root's own, root comes back with fresh as its join.
        assertSame(root, ConditionUtils.replaceJoinOn(root, null, fresh));
        assertNull(ConditionUtils.replaceJoinOn(null, j1, fresh));
        assertSame(root, ConditionUtils.replaceJoinOn(root, fresh, fresh));
        assertSame(fresh, ConditionUtils.replaceJoinOn(root, j1, fresh).join());

        // For a match one level down, root is copied with j1's type, predicate and right flag
        // kept, and the copied middle node gets fresh. The original middle node still holds j2.
        JoinNode out = ConditionUtils.replaceJoinOn(root, j2, fresh);
        assertNotSame(root, out);
        assertEquals(JoinType.INNER, out.join().type());
        assertSame(b2, out.join().predicate());
        assertTrue(out.join().rightFlag());
        assertSame(fresh, out.join().node().join());
        assertSame(j2, mid.join());
    }

    @Test
    void rangeDisjunctionAndSplitBranches() {
        ComparePredicate cols = cmp(col("x"), EQUAL, col("y"));
        ComparePredicate withRef = cmp(new ColumnRef(null, "x"), EQUAL, col("y"));
        // In these cases an Or and a ParenCondition count as disjunctions, and an And does not.
        assertTrue(ConditionUtils.isDisjunction(new BinaryCondition(withRef, LogicalOperator.Or, withRef)));
        assertFalse(ConditionUtils.isDisjunction(new BinaryCondition(cols, LogicalOperator.And, withRef)));
        assertTrue(ConditionUtils.isDisjunction(new ParenCondition(withRef)));

        JoinNode ex = node(null, "x", null), ey = node(null, "y", null), ez = node(null, "z", null);
        JoinNode leaf = node(SRC, "l", null), inner = node(SRC, "i", new JoinCondition(JoinType.INNER, leaf, null, false, false));
        // x = y holds between nodes named y and x in either order, but not when z replaces one
        // side. A node with a source and no join of its own (leaf) matches, a node with a join
        // (inner) does not, and a ColumnRef operand makes the check false. Here an And holds
        // through its cols part, while an Or of matching parts is false.
        assertTrue(ConditionUtils.isRangeImplied(cols, ey, ex));
        assertFalse(ConditionUtils.isRangeImplied(cols, ex, ez));
        assertTrue(ConditionUtils.isRangeImplied(cols, ex, leaf));
        assertFalse(ConditionUtils.isRangeImplied(cols, inner, ex));
        assertTrue(ConditionUtils.isRangeImplied(cols, leaf, leaf));
        assertFalse(ConditionUtils.isRangeImplied(withRef, leaf, leaf));
        assertTrue(ConditionUtils.isRangeImplied(new BinaryCondition(withRef, LogicalOperator.And, cols), ex, ey));
        assertFalse(ConditionUtils.isRangeImplied(new BinaryCondition(cols, LogicalOperator.Or, cols), ex, ey));

        ConditionList<JoinNode> joins = new ConditionList<>();
        // An empty join list gives true even for withRef. Nodes ex, ey and leaf keep it true, but
        // adding inner, which has a join, makes it false.
        assertTrue(ConditionUtils.isMonotonic(withRef, joins));
        joins.addAll(List.of(ex, ey, leaf));
        assertTrue(ConditionUtils.isMonotonic(cols, joins));
        joins.add(inner);
        assertFalse(ConditionUtils.isMonotonic(cols, joins));

        ComparePredicate lit = cmp(num(1), EQUAL, num(1));
        ConditionList<ComparePredicate> eq = new ConditionList<>();
        ConditionList<Predicate> other = new ConditionList<>();
        // lit compares two literals and lands in eq. a1, and b2 inside its paren, compare a column
        // with a literal and land in other.
        ConditionUtils.splitConditions(new BinaryCondition(lit, LogicalOperator.And,
            new BinaryCondition(a1, LogicalOperator.And, new ParenCondition(b2))), eq, other);
        assertEquals(List.of(lit), eq);
        assertEquals(2, other.size());
        // After an Or, eq is empty: its literal comparisons are not added, and the lit from the
        // previous call is gone too.
        ConditionUtils.splitConditions(new BinaryCondition(lit, LogicalOperator.Or, lit), eq, other);
        assertTrue(eq.isEmpty());
    }

    @Test
    void negationPushDown() throws Exception {
        NegationRewriter nr = new NegationRewriter();
        // A paren over a1 And b2 comes back as an Or of the complements: = becomes != and >
        // becomes <=. The comparison's left operand is reused, not copied.
        BinaryCondition or = (BinaryCondition) nr.transform(new ParenCondition(new BinaryCondition(a1, LogicalOperator.And, b2)));
        assertEquals(LogicalOperator.Or, or.getOperator());
        assertEquals(NOT_EQUAL, ((ComparePredicate) or.getLeft()).getOperator());
        assertEquals(SMALLER_EQUAL, ((ComparePredicate) or.getRight()).getOperator());
        assertSame(a1.getLeft(), ((ComparePredicate) or.getLeft()).getLeft());
        // a custom operator has no complement: it stays negated, with its word
        ComparePredicate during = new ComparePredicate(col("Date"), "DURING", col("LAST_7_DAYS"));
        // A comparison built with a custom word has no complement, so the paren and the same
        // predicate come back.
        assertSame(during, ((ParenCondition) nr.transform(new ParenCondition(during))).getCondition());
    }

    @Test
    void negationComplementsAndWrappedCases() throws Exception {
        NegationRewriter nr = new NegationRewriter();
        // Each pair is an operator and its complement; for example, >= becomes <, and IN becomes
        // NOT_IN.
        CompareOperator[][] pairs = { { EQUAL, NOT_EQUAL }, { BIGGER_EQUAL, SMALLER }, { BIGGER, SMALLER_EQUAL },
            { SMALLER_EQUAL, BIGGER }, { SMALLER, BIGGER_EQUAL }, { NOT_EQUAL, EQUAL }, { IS_NOT, IS }, { IS, IS_NOT },
            { IN, NOT_IN }, { NOT_IN, IN } };
        for (CompareOperator[] p : pairs)
            assertEquals(p[1], ((ComparePredicate) nr.transform(new ParenCondition(cmp(col("a"), p[0], num(1))))).getOperator());
        // LIKE, FALSE and CUSTOM have no complement, so each stays inside its paren unchanged.
        for (CompareOperator op : new CompareOperator[] { LIKE, FALSE, CUSTOM }) {
            ComparePredicate c = cmp(col("a"), op, num(1));
            assertSame(c, ((ParenCondition) nr.transform(new ParenCondition(c))).getCondition());
        }
        Predicate neg = new NegatedCondition(col("a"), "EXISTS", null, null);
        assertSame(neg, ((ParenCondition) nr.transform(new ParenCondition(neg))).getCondition());
        // a double wrap cancels out; Or turns into And
        assertSame(a1, nr.transform(new ParenCondition(new ParenCondition(a1))));
        BinaryCondition and = (BinaryCondition) nr.transform(new ParenCondition(new BinaryCondition(a1, LogicalOperator.Or, a1)));
        assertEquals(LogicalOperator.And, and.getOperator());
        ParenCondition plain = new ParenCondition(col("a"));
        // A paren around a bare operand is returned as the same instance.
        assertSame(plain, nr.transform(plain));
    }

    /** Resolves only columns named "ok"; records what it was asked. */
    static final List<Object> asked = new ArrayList<>();
    /**
     * Throws ApiException for anything other than a ColumnOperand.Column named "ok". Both fields
     * are static, so the asked list is shared across tests; the second SelectVisitor test clears
     * it before it relies on its contents.
     */
    static final ColumnResolver RESOLVER = (column, context) -> {
        asked.add(column);
        if (!(column instanceof ColumnOperand.Column && "ok".equals(((ColumnOperand.Column) column).name())))
            throw new ApiException("404", "Unknown column " + column);
    };

    @Test
    void selectVisitorCollectsErrors() throws Exception {
        List<Exception> errors = new ArrayList<>();
        SelectVisitor v = new SelectVisitor(RESOLVER, errors, null);
        JoinNode query = node(SRC, "r", new JoinCondition(JoinType.INNER, node(null, "x", null), a1, false, false));
        // The visitor passes the join predicate a1 itself to the resolver. Since a1 is not a
        // Column, the resolver throws, and the failure is recorded in the list rather than thrown.
        v.visitQuery(query);
        assertEquals(1, errors.size());
        assertSame(a1, asked.get(asked.size() - 1));
        v.visitSelectItem(new SelectItemNode(SRC, "s"));
        v.visitAggregate(new Parameter("p", new ColumnRef(null, "ok")));
        v.visitAggregate(new Parameter("p", new ColumnRef(null, "bad")));
        v.visitAggregate(col("bad"));
        // Of the four calls above, exactly one adds an error, bringing the count to 2.
        assertEquals(2, errors.size());
    }

    @Test
    void selectVisitorOperandsIgnoreComparisonSides() throws Exception {
        List<Exception> errors = new ArrayList<>();
        SelectVisitor v = new SelectVisitor(RESOLVER, errors, null);
        v.visitOperand(new ConditionRef(new ColumnOperand.Column(null, "bad")));
        v.visitOperand(new NegatedCondition(col("ok"), "IN", null, null));
        v.visitOperand(new NegatedCondition(col("bad"), "IN", null, null));
        // Two of these three operands add an error.
        assertEquals(2, errors.size());
        asked.clear();
        // Both sides reach the resolver as ColumnOperand.Column values with their tables, and each
        // makes it throw. The count stays 2, so failures on comparison sides are not recorded.
        v.visitOperand(cmp(new ColumnRef(null, "bad"), EQUAL, new ColumnRef("t", "bad2")));
        assertEquals(2, errors.size());
        assertEquals(List.of(new ColumnOperand.Column(null, "bad"), new ColumnOperand.Column("t", "bad2")), asked);
    }

    @Test
    void unsetColumnNames() throws Exception {
        SelectStatement s = new SelectStatement();
        s.getColumns().addAll(List.of(col("A"), new ColumnOperand("B", null, null), new ColumnOperand("C", new Formula(null, null), null),
            new ColumnOperand("D", new Formula("x + 1", null), null), new ValueOperand(new ValueHolder(1, ValueType.NUMBER)), col("E")));
        ColumnNameJoiner j = new ColumnNameJoiner();
        // Plain columns and columns whose Formula text is null or missing are joined with commas
        // and no spaces. D, with formula text, and the literal, with a null name, are left out. A
        // null statement gives an empty string.
        assertEquals("A,B,C,E", j.joinUnsetColumnNames(s));
        assertEquals("", j.joinUnsetColumnNames(null));
    }
}
