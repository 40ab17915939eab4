/*
 * Represents an ORDER BY, GROUP, OVER(ORDER BY) or OVER(PARTITION BY) clause and passes most
 * expression work to an ExpressionList held in window. That list is created only by replace, so
 * the delegating methods rely on replace having run first. Order items are kept in a separate
 * copied list. An alias map from setAliasMap links expression nodes to order items, and replace
 * and removeOrderItem use it to keep the two in step.
 */
package CalroZa;

import java.util.Hashtable;
import java.util.List;

class WindowOrderClause extends BaseNode implements ExpressionNode {
   private ExpressionList window;
   private boolean ordered;
   private ConditionList<OrderItem> orderItems;
   private Hashtable<NodeContainer, OrderItem> aliasMap;

   public WindowOrderClause(ConditionList<Condition> window, ConditionList<OrderItem> orderItems, NodeContainer parent) {
      // With no parent, a null window gives ORDER BY and a non-null one GROUP. With a parent, they
      // give OVER(ORDER BY) and OVER(PARTITION BY).
      super(parent == null ? (window == null ? "ORDER BY" : "GROUP") : (window == null ? "OVER(ORDER BY)" : "OVER(PARTITION BY)"), parent);
      // An empty window list still selects the GROUP or PARTITION label but leaves ordered false,
      // so none of its conditions are added.
      this.ordered = window != null && window.size() > 0;
      // Items are copied into a new list, so removals later touch only this copy. A null or empty
      // argument leaves orderItems null, which hasOrderItems treats as having no items.
      if (orderItems != null && orderItems.size() > 0) {
         this.orderItems = new ConditionList<>();

         for (OrderItem orderItem : orderItems) {
            this.orderItems.add(orderItem);
         }
      }

      if (this.hasOrderItems()) {
         for (OrderItem item : this.orderItems) {
            this.addOrderItem(item);
         }
      }

      if (this.ordered) {
         for (Condition node : window) {
            this.addCondition(node);
         }
      }

   }

   public ConditionList<OrderItem> getOrderItems() {
      return this.orderItems;
   }

   @Override
   public List<ExpressionNode> getChildren() {
      return this.window.getChildren();
   }

   @Override
   protected ColumnMeta getSlice(int minRow, int maxRow) {
      return this.window.getColumn(minRow, maxRow);
   }

   @Override
   protected Expression evaluate(RowCollection rows) throws Exception {
      return this.window.evaluate(rows);
   }

   @Override
   public void replace(ExpressionNode node, ExpressionNode with) {
      if (this.window == null) {
         // The list takes the ordered flag and this clause's source, so the first replace fixes
         // how the window behaves.
         this.window = ExpressionList.create(this.ordered, this.getSource(), this, null, null);
      }

      this.window.replace(node, with);
      // The alias entry is moved from the replaced node to its replacement, so removeOrderItem can
      // still find the order item by the new node.
      if (node != null && this.aliasMap != null && this.aliasMap.containsKey(node)) {
         OrderItem oi = this.aliasMap.get(node);
         this.aliasMap.remove(node);
         this.aliasMap.put(with, oi);
      }

   }

   @Override
   public void applySort(QueryContext context) throws Exception {
      if (this.hasOrderItems()) {
         // directions holds -1 for Desc and 1 otherwise. relativeTo is 1 when isAscending agrees
         // with that direction and -1 when it does not. Example: a Desc item with isAscending
         // false gives -1 and (-1)·(-1) = 1.
         int[] directions = new int[this.orderItems.size()];
         int[] relativeTo = new int[this.orderItems.size()];
         int i = 0;

         for (OrderItem item : this.orderItems) {
            directions[i] = item.getDirection().equals(SortDirection.Desc) ? -1 : 1;
            relativeTo[i] = item.isAscending() ? 1 : -1;
            relativeTo[i] *= directions[i];
            i++;
         }

         this.window.setSortOrder(directions, relativeTo);
      }

      // The window is sorted even when there are no order items, using whatever order it already
      // holds.
      this.window.applySort(context);
   }

   @Override
   public Expression evaluateRow(RowCollection rows) throws Exception {
      return this.window.evaluateRow(rows);
   }

   @Override
   public boolean isAggregate() {
      return this.window.isAggregate();
   }

   @Override
   public boolean isOrdered() {
      // True when any ancestor is ordered or this clause had a non-empty window list. isWindowed
      // and isSorted combine the parent and the window list the same way.
      return this.getParent() != null && this.getParent().isOrdered() || this.ordered;
   }

   @Override
   public boolean hasOrderItems() {
      return this.orderItems != null;
   }

   @Override
   public boolean isWindowed() {
      return this.getParent() != null && this.getParent().isWindowed() || this.window != null && this.window.isWindowed();
   }

   @Override
   public boolean isSorted() {
      return this.getParent() != null && this.getParent().isSorted() || this.window != null && this.window.isSorted();
   }

   @Override
   public void applyTo(ExpressionVisitor visitor) {
      if (this.window != null) {
         this.window.applyTo(visitor);
      }

   }

   @Override
   public String getAlias() {
      return null;
   }

   @Override
   public String getName() {
      return null;
   }

   @Override
   public int getMinRow() {
      return Integer.MAX_VALUE;
   }

   @Override
   public int getMaxRow() {
      return Integer.MAX_VALUE;
   }

   // Moves the window column that is an ancestor of the given expression to the first position
   void moveToFront(ExpressionNode expression) {
      if (this.window != null) {
         for(int i = 0; i < this.window.size(); ++i) {
            Expression col = this.window.get(i);

            // Walks up from the expression itself, comparing by identity, but stops before the
            // root, so a node without a parent is never matched. Only the first matching column is
            // moved.
            for(NodeContainer parent = expression; parent.getParent() != null; parent = parent.getParent()) {
               if (col == parent) {
                  this.window.remove(i);
                  this.window.add(0, col);
                  return;
               }
            }
         }

      }
   }

   @Override
   public ExpressionNode[] getChildArray() {
      return this.window.getChildArray();
   }

   public void removeOrderItem(ExpressionNode node) {
      if (this.hasOrderItems() && this.aliasMap != null) {
         // Nodes that are not keys in the alias map are ignored, so only aliased order items can
         // be removed.
         if (!this.aliasMap.containsKey(node)) {
            return;
         }

         OrderItem oi = this.aliasMap.get(node);
         this.window.remove(node);
         this.orderItems.remove(oi);
         // An emptied list is reset to null so hasOrderItems turns false and applySort skips
         // setting a sort order.
         if (this.orderItems.size() == 0) {
            this.orderItems = null;
         }

         this.discardOrderItem(oi);
      }

   }

   public void setAliasMap(Hashtable<NodeContainer, OrderItem> aliasMap) {
      this.aliasMap = aliasMap;
   }
}
