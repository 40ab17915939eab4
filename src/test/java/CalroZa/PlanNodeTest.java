/*
 * Drives GroupNode, WindowOrderClause and ResultRowSet directly over three-column ResultTable
 * rows. The checks cover parent links after construction, copying and swaps, visit order, key
 * values, sorting, alias upkeep and duplicate filtering. The static helpers build rows, keys and
 * metadata, so each test states only the values it checks.
 */
package CalroZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** Group node, window/ORDER BY clause, distinct rows. */
class PlanNodeTest {
    /**
     * The numbers 4 and 12 are the java.sql.Types codes for INTEGER and VARCHAR, matching the type
     * names beside them.
     */
    static final SelectField[] FIELDS = { new SelectField("a", 4, "INTEGER"), new SelectField("b", 12, "VARCHAR"),
        new SelectField("c", 4, "INTEGER") };
    /**
     * JUnit makes a new instance per test, so each test gets a fresh context and its own visited
     * list.
     */
    final QueryContext ctx = new QueryContext(new Properties());

    static ResultTable table(Object... values) {
        return new ResultTable(FIELDS, values);
    }

    /**
     * These rows serve both as input and as expected values in assertEquals, so the tests rely on
     * ResultRow comparing by contents.
     */
    static ResultRow rows(Expression... items) {
        ResultRow r = new ResultRow(null);
        r.addAll(List.of(items));
        return r;
    }

    static GroupKeyNode key(String column) {
        return new GroupKeyNode(new ValueOperand(null, column));
    }

    static ResultMetadata metadata(String... names) {
        ConditionList<ColumnOperand> cols = new ConditionList<>();
        for (String n : names)
            cols.add(new ValueOperand(null, n));
        return new ResultMetadata(cols);
    }

    @Test
    void groupNode() throws Exception {
        GroupKeyNode ka = key("a"), kb = key("b");
        // Building the group is expected to make it the container of each key, as the assertions
        // below check.
        GroupNode g = new GroupNode(List.of(ka, kb), null, "g", null, false, null, ctx);
        assertEquals(List.of(ka, kb), g.getEntries());
        assertSame(g, ka.getContainer());
        g.accept(ctx);
        // The group is recorded before its keys, so accept visits parent first, then the keys in
        // list order.
        assertEquals(List.of(g, ka, kb), ctx.getVisited());
        ResultTable row = table(1, "x", 5), empty = new ResultTable(FIELDS, null);
        // The result is expected to follow the last table. With the filled row last it gives
        // NON_EMPTY and key b takes "x"; with the empty table last it gives EMPTY.
        assertEquals(GroupKeyValues.NON_EMPTY, g.applyVisitor(rows(empty, row)));
        assertEquals("x", kb.getKeyValue().getValue());
        assertEquals(GroupKeyValues.EMPTY, g.applyVisitor(rows(row, empty)));
        assertFalse(g.acceptsRow(null));
        // The copy takes over the same key objects, so their container moves from g to the copy.
        DataNode copy = g.copy(null, "c", null, false, null, ctx);
        assertEquals(List.of(ka, kb), copy.getEntries());
        assertSame(copy, kb.getContainer());
    }

    @Test
    void groupDummyEntryReparentingAndPushDown() throws Exception {
        // An empty key list is expected to give a virtual group holding one placeholder entry
        // whose key is named dummy.
        GroupNode none = new GroupNode(new ArrayList<>(), null, "g", null, false, null, ctx);
        assertTrue(none.isVirtual());
        ExpressionNode dummy = none.getEntries().get(0);
        assertEquals("dummy", ((GroupEntry) dummy).getKey().name());
        GroupKeyNode other = key("z");
        // Replacing the placeholder with the group itself must leave it in place; replacing it
        // with a real key swaps it out.
        none.replaceNode(dummy, none);
        assertSame(dummy, none.getEntries().get(0));
        none.replaceNode(dummy, other);
        assertEquals(List.of(other), none.getEntries());

        // a key held by a clause is swapped out of it for the group
        WindowOrderClause w = new WindowOrderClause(null, items(new OrderItem(new ValueOperand(null, "a"), SortDirection.Asc)), null);
        // The clause wraps each order item's operand in a GroupKeyNode child that it owns.
        GroupKeyNode held = (GroupKeyNode) w.getChildren().get(0);
        assertSame(w, held.getContainer());
        // A group built over a key held by the clause takes the key over and sits in the clause's
        // child slot in its place.
        GroupNode g = new GroupNode(List.of(held), null, "g", null, false, null, ctx);
        assertSame(g, w.getChildren().get(0));
        assertSame(g, held.getContainer());

        ResultMetadata md = metadata("a");
        // With metadata naming only a, grouping on a and b pushes down. The plan has no local keys
        // and gets its own two-column metadata, while md keeps its one column.
        ExecutionPlan pushed = new GroupNode(List.of(key("a"), key("b")), null, "g", null, false, null, ctx).buildPlan(md, null);
        assertNull(pushed.getLocalKeys());
        assertEquals(2, pushed.getMetadata().getColumns().size());
        assertEquals(1, md.getColumns().size());
        // Adding a key over a ColumnOperand named f keeps grouping local. The plan reuses md
        // unchanged and holds both keys as local keys.
        GroupKeyNode formula = new GroupKeyNode(new ColumnOperand("f", null, null));
        ExecutionPlan local = new GroupNode(List.of(key("b"), formula), null, "g", null, false, null, ctx).buildPlan(md, null);
        assertSame(md, local.getMetadata());
        assertEquals(2, local.getLocalKeys().getNodes().size());
        assertEquals(1, md.getColumns().size());
        assertNull(none.buildPlan(md, null).getLocalKeys());
    }

    static ConditionList<OrderItem> items(OrderItem... items) {
        return new ConditionList<>(List.of(items));
    }

    @Test
    void windowOrderClause() throws Exception {
        OrderItem oa = new OrderItem(new ValueOperand(null, "a"), SortDirection.Desc);
        OrderItem ob = new OrderItem(new ValueOperand(null, "b"), SortDirection.Asc);
        WindowOrderClause w = new WindowOrderClause(null, items(oa, ob), null);
        // t4 has null in column a. Before applySort, evaluate returns the rows in input order.
        ResultTable t1 = table(1, "x", 0), t2 = table(2, "y", 0), t3 = table(2, "a", 0), t4 = table(null, "b", 0);
        assertEquals(List.of(t1, t2, t3, t4), w.evaluate(rows(t1, t2, t3, t4)));
        w.applySort(ctx);
        assertTrue(w.isSorted());
        // Sorted by a descending, then b ascending, the expected order is t4 (null a), t3 and t2
        // (both a = 2, "a" before "y"), then t1.
        assertEquals(List.of(t4, t3, t2, t1), w.evaluate(rows(t1, t2, t3, t4)));
        // evaluateRow is expected to give the order-item values of the first table, t2: 2 for a
        // and "y" for b.
        assertEquals(rows(new ColumnValue(2, null, null), new ColumnValue("y", null, null)), w.evaluateRow(rows(t2, t1)));

        ConditionList<Condition> partition = new ConditionList<>(List.of(new ValueOperand(null, "c")));
        // A window partitioned on c over the sorted clause counts as ordered, windowed and sorted,
        // though it has no order items of its own.
        WindowOrderClause over = new WindowOrderClause(partition, null, w);
        assertTrue(over.isOrdered() && over.isWindowed() && over.isSorted());
        assertFalse(over.hasOrderItems() || over.isAggregate());
    }

    @Test
    void windowAliasMapReplaceMoveAndRemove() throws Exception {
        OrderItem oa = new OrderItem(new ValueOperand(null, "a"), SortDirection.Asc);
        OrderItem ob = new OrderItem(new ValueOperand(null, "b"), SortDirection.Asc);
        WindowOrderClause w = new WindowOrderClause(null, items(oa, ob), null);
        // The clause's children are the keys made for oa and ob, in that order.
        ExpressionNode ka = w.getChildren().get(0), kb = w.getChildren().get(1);
        Hashtable<NodeContainer, OrderItem> aliases = new Hashtable<>();
        aliases.put(ka, oa);
        w.setAliasMap(aliases);
        GroupKeyNode kc = key("c");
        // replace swaps the child in place and moves its alias entry from the old key to the new
        // one.
        w.replace(ka, kc);
        assertEquals(List.of(kc, kb), w.getChildren());
        assertSame(oa, aliases.get(kc));
        assertFalse(aliases.containsKey(ka));

        w.moveToFront(kb);
        assertEquals(List.of(kb, kc), w.getChildren());
        // Moving a key that is not a child leaves the order unchanged.
        w.moveToFront(key("d"));
        assertEquals(List.of(kb, kc), w.getChildren());

        // kb has no alias entry yet, so removing it keeps both items. kc carries oa's alias, so
        // removing it drops both kc and oa.
        w.removeOrderItem(kb);
        assertEquals(2, w.getOrderItems().size());
        w.removeOrderItem(kc);
        assertEquals(List.of(kb), w.getChildren());
        assertEquals(List.of(ob), w.getOrderItems());
        aliases.put(kb, ob);
        w.removeOrderItem(kb);
        // Removing the last order item leaves getOrderItems null, not an empty list.
        assertNull(w.getOrderItems());
        assertFalse(w.hasOrderItems());
    }

    @Test
    void distinctRows() throws Exception {
        ResultRowSet set = new ResultRowSet(ctx);
        ResultTable t1 = table(1, "x", 10), t2 = table(1, "x", 20), t3 = table(2, "x", 10);
        // Selector 1 marks a column compared for distinctness and 0 one that is ignored, so ab
        // compares a and b only.
        int[] ab = { 1, 1, 0 };
        // A row not seen before comes back whole, with all three columns, not only the compared
        // ones.
        assertEquals(rows(new ColumnValue(1, null, null), new ColumnValue("x", null, null), new ColumnValue(10, null, null)),
            set.getRowFiltered(t1, ab));
        // t2 equals t1 in a and b, so it is a duplicate and gives null; t3 differs in a and is
        // kept.
        assertNull(set.getRowFiltered(t2, ab));
        assertEquals(3, ((ResultRow) set.getRowFiltered(t3, ab)).size());
        // columns past the selector are kept: [1, 0] compares a and c
        assertNotNull(set.getRowFiltered(table(1, "q", 10), new int[] { 1, 0 }));
        // This row repeats a and c of the row before it, and b is ignored, so it gives null.
        assertNull(set.getRowFiltered(table(1, "z", 10), new int[] { 1, 0 }));
        // getRow with no selector returns the full row even though t2 was earlier filtered out as
        // a duplicate.
        assertEquals(3, ((ResultRow) set.getRow(t2)).size());
        // Adding the row reports true, and afterwards a null selector finds t2 already present.
        assertTrue(set.addRows(set.getRow(t2)));
        assertNull(set.getRowFiltered(t2, null));
        // A RowCollection given only as an iterator lambda is accepted. The same value 7 then
        // wrapped in a ResultRow counts as already present and gives false.
        RowCollection plain = () -> List.<Expression>of(new ColumnValue(7, null, null)).iterator();
        assertTrue(set.addRows(plain));
        assertFalse(set.addRows(rows(new ColumnValue(7, null, null))));
    }
}
