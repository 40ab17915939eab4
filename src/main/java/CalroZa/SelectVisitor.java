/*
 * Walks a query tree and resolves the columns in its conditions, aggregates and operands against
 * one shared schema context. Resolution failures are added to the caller's error list rather than
 * thrown, so the walk keeps going. visitQuery resolves a node's condition, visits its source, then
 * recurses into the joined node. Select items reuse that path by being wrapped in a new JoinNode.
 */
package CalroZa;

import java.util.List;

final class SelectVisitor implements QueryVisitor {
   private final ColumnResolver resolver;
   private final List<Exception> errors;
   private final SchemaContext context;

   public SelectVisitor(ColumnResolver resolver, List<Exception> errors, SchemaContext context) {
      this.resolver = resolver;
      this.errors = errors;
      this.context = context;
   }

   @Override
   public void visitQuery(JoinNode query) throws ApiException {
      if (query.hasCondition()) {
         try {
            this.resolver.resolve(query.getCondition(), this.context);
         } catch (Exception e) {
            this.errors.add(e);
         }
      }

      if (query.hasSource()) {
         try {
            this.visitSource(query.getSource());
         } catch (Exception e) {
            this.errors.add(e);
         }
      }

      // Only the join returned by getJoin is followed here; further joins are reached through that
      // node's own recursion. Errors from the recursion are not caught at this level.
      if (query.hasJoins()) {
         JoinCondition join = query.getJoin();
         this.visitQuery(join.getNode());
      }

   }

   /**
    * Sources need no resolution, so the source step in visitQuery adds no errors.
    */
   @Override
   public void visitSource(SourceNode source) throws ApiException {
   }

   @Override
   public void visitAggregate(ColumnOperand aggregate) throws ApiException {
      // Only Parameter aggregates are resolved. The child is cast to ColumnRef, so a child of
      // another type throws a ClassCastException, which the catch records like any resolution
      // error.
      if (aggregate instanceof Parameter) {
         try {
            this.resolver.resolve(((ColumnRef)aggregate.getChild()).getColumn(), this.context);
         } catch (Exception e) {
            this.errors.add(e);
         }
      }

   }

   @Override
   public void visitOperand(OperandNode operand) throws ApiException {
      if (operand instanceof ConditionRef) {
         try {
            this.resolver.resolve(((ConditionRef)operand).getColumn(), this.context);
         } catch (Exception e) {
            this.errors.add(e);
         }
      } else if (operand instanceof NegatedCondition) {
         try {
            this.resolver.resolve(((NegatedCondition)operand).getColumn(), this.context);
         } catch (Exception e) {
            this.errors.add(e);
         }
      } else if (operand instanceof ComparePredicate) {
         ComparePredicate predicate = (ComparePredicate)operand;
         // Comparison sides that fail to resolve are silently ignored
         if (predicate.getLeft() instanceof ColumnRef) {
            try {
               this.resolver.resolve(((ColumnRef)predicate.getLeft()).getColumn(), this.context);
            } catch (Exception e) {
            }
         }

         if (predicate.getRight() instanceof ColumnRef) {
            try {
               this.resolver.resolve(((ColumnRef)predicate.getRight()).getColumn(), this.context);
            } catch (Exception e) {
            }
         }
      }

   }

   @Override
   public void visitSelectItem(SelectItemNode item) throws ApiException {
      // The item's source and alias form a JoinNode so that condition, source and join handling
      // match visitQuery.
      this.visitQuery(new JoinNode(item.getSource(), item.getAlias()));
   }
}
