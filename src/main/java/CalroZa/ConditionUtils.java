/*
 * Helpers that build, rebuild and inspect condition trees and chains of join nodes. Trees and
 * chains are rebuilt rather than edited: a method constructs new nodes along the changed path and
 * hands back the same instance when nothing changed, so callers can detect a change with `!=`.
 * `rewriteCondition` walks a condition tree and lets a `ConditionRewriter` replace matching nodes.
 * `isMonotonic`, `isRangeImplied` and `isDisjunction` test predicates against adjacent joins.
 * `splitConditions` sorts the conjuncts of an AND tree into equality and other lists.
 */
package CalroZa;

final class ConditionUtils
{
	@SuppressWarnings( "unchecked" )
	public static Condition combineAnd( Condition left, Condition right )
	{
		// A null side drops out: (a, null) gives a, (null, b) gives b, (null, null) gives null,
		// and only two non-null sides get an And node.
		Condition result = null;
		if( left != null && right != null )
		{
			result = new BinaryCondition( left, LogicalOperator.And, right );
		}
		else if( left != null )
		{
			result = left;
		}
		else
		{
			result = right;
		}
		return result;
	}
	
	/*
	 * Attaches a new join to the innermost node of the join chain,
	 * rebuilding every node on the way down.
	 */
	public static JoinNode replaceJoinCondition(JoinNode current,
										  JoinNode target,
										  JoinType type,
										  boolean leftflag, 
										  boolean rightflag,
										  Predicate predicate )
	{
		// Recurses down `join().node()` until a node without a join is found; the recursion depth
		// equals the chain length.
		if( current.join() != null )
		{
			JoinCondition oldJoin = current.join();
			JoinNode replace = ConditionUtils.replaceJoinCondition( oldJoin.node(), target, type, leftflag, rightflag, predicate );
			// The existing join keeps its type, predicate and flags; only its node is swapped for
			// the rebuilt one.
			JoinCondition newJoin = new JoinCondition( oldJoin.type(),
					replace, 
					oldJoin.predicate(), 
					oldJoin.leftFlag(),
					oldJoin.rightFlag() );
			
			// Each node on the path is rebuilt with all its other fields copied, and the input
			// nodes are not written to here.
			current = new JoinNode( current.source(),
					current.target(),
					current.kind(),
					current.column(),
					newJoin, 
					current.orderBy(),
					current.limit(),
					current.having(),
					current.groupBy(),
					current.distinct() );
		}
		else
		{
			// End of the chain: the new join built from the caller's type, target, predicate and
			// flags is hung here.
			JoinCondition condition = new JoinCondition( type,
					target, 
					predicate, 
					leftflag,
					rightflag );
			current = new JoinNode( current.source(),
					current.target(),
					current.kind(),
					current.column(),
					condition, 
					current.orderBy(),
					current.limit(),
					current.having(),
					current.groupBy(),
					current.distinct() );
		}
		return current;
	}
	
	public static JoinNode replaceJoinOn( JoinNode parent, JoinCondition original, JoinCondition newjoin )
	{
		// A null parent or a null original returns the parent as it was, with no walk.
		if( null == parent )
			return parent;
		
		if( null == original )
			return parent;
		
		// Matching uses `equals` on the join, and the walk stops at the first match, so a later
		// equal join further down is left alone.
		if( original.equals( parent.join() ) )
		{
			parent = new JoinNode( parent.source(),
										  parent.target(), 
										  parent.kind(), 
										  parent.column(), 
										  newjoin, 
										  parent.orderBy(),
										  parent.limit(),
										  parent.having(),
										  parent.groupBy(),
										  parent.distinct() );
			
		}
		else if( parent.join() != null )
		{
			JoinCondition child = parent.join();
			// A subtree with no match comes back as the same instance, so the identity test below
			// skips rebuilding nodes that did not change.
			JoinNode replace = replaceJoinOn( child.node(), original, newjoin );
			if( replace != child.node() )
			{
				parent = new JoinNode( parent.source(),
										  parent.target(), 
										  parent.kind(), 
										  parent.column(), 
										  new JoinCondition( child.type(), replace, child.predicate(), child.leftFlag(), child.rightFlag() ),  
										  parent.orderBy(),
										  parent.limit(),
										  parent.having(),
										  parent.groupBy(),
										  parent.distinct() );
			}
		}
		return parent;
	}
	
	public static Condition rewriteCondition( Condition node, Condition parent, ConditionRewriter cr )
	{
		// A matching node is replaced and its children are not visited, so the rewriter sees a
		// rewritten node's children only if its own rewrite walks them.
		if( cr.matches( node, parent ) )
		{
			node = cr.rewrite( node, parent );
		}
		else if(node instanceof BinaryCondition)
		{
			BinaryCondition bin = (BinaryCondition)node;
			Condition left = bin.left();
			Condition right = bin.right();
			// Children are visited with this node as their parent, left before right.
			Condition newLeft = ConditionUtils.rewriteCondition( left, node, cr );
			Condition newRight = ConditionUtils.rewriteCondition( right, node, cr );
			// The node is rebuilt only when a child changed identity, so an untouched subtree is
			// returned as the same object.
			if( newLeft != bin.left() || newRight != bin.right() )
			{
				node = new BinaryCondition( newLeft, bin.operator(), newRight );
			}
        }
        else if(node instanceof NegatedCondition )
        {
        	NegatedCondition neg = (NegatedCondition)node;
        	Condition inner = neg.getOperand();
        	Condition newInner = ConditionUtils.rewriteCondition( inner, node, cr );
        	if( newInner != inner )
        	{
        		node = new NegatedCondition( newInner, neg.getType(), neg.getQualifier(), neg.getOption() );
        	}
        }
        else if(node instanceof ConditionRef )
        {
        	if(cr.matches( node, parent ) )
			{
				node = cr.rewrite( node, parent );
			}
        }
        else if(node instanceof ParenCondition)
        {
        	ParenCondition p = (ParenCondition)node;
        	Condition inner = p.inner();
        	Condition newInner = ConditionUtils.rewriteCondition( inner, node, cr );
			if( newInner != inner )
			{
				node = new ParenCondition( newInner );
            }
        }
		else if(node instanceof ComparePredicate )
		{
			ComparePredicate c = (ComparePredicate)node;
            Condition leftPredicate = rewriteCondition( c.left(), node, cr );
            Condition rightPredicate = rewriteCondition( c.right(), node, cr );
            if( leftPredicate != c.left() || rightPredicate != c.right() )
            {
                node = new ComparePredicate( leftPredicate, c.operator(), c.escape(), rightPredicate, c.ignoreCase() );
            }
		}
        else if(node instanceof FunctionCall )
        {
            FunctionCall func = (FunctionCall)node;
            boolean rewrite=false;
            // The new argument list is always filled, but it is used only if at least one argument
            // came back as a different object.
            ConditionList<Condition> newArgs = new ConditionList<Condition>(); 
            for( Condition arg : func.arguments() )
            {
            	Condition newArg= rewriteCondition( arg, node, cr );
            	newArgs.add( newArg );
            	if( newArg != arg )
            	{
            		rewrite=true;
            	}
            }
            if( rewrite )
            {
            	node = new FunctionCall( func.name(), func.returnType(), newArgs, func.distinct(), func.window() );
            }
        }
        else if(node instanceof NotCondition )
        {
            NotCondition c = (NotCondition)node;
            // The wrapped comparison is offered to the rewriter like any node; a rewrite to anything
            // but a ComparisonCondition throws ClassCastException.
            Condition nc = rewriteCondition( c.condition(), node, cr );
            if( nc != c.condition() )
            {
                node = new NotCondition( c.negation(), (ComparisonCondition)nc );
            }
        }
        else if(node instanceof ComparisonCondition )
    	{
        	// Reached only by comparisons that are not NotCondition, since that branch comes
        	// first.
        	node = rewriteComparison( (ComparisonCondition)node, parent, cr );
    	}
        else if(node instanceof ColumnRef )
        {
        	
        }
        else if(node instanceof Literal )
        {
        	 
        }
        else if(node instanceof Parameter )
        {
        	
        }
		// Leaf types such as ColumnRef, Literal and Parameter, and any type not listed, are
		// returned unchanged.
		return node;
	}
	
	private static Condition rewriteComparison( ComparisonCondition c, Condition parent, ConditionRewriter cr )
    {
        Condition left = c.left();
        Condition right = c.right();
        // The comparison itself becomes the parent of its operands; the incoming parent is not
        // used below it.
        Condition leftPredicate = ConditionUtils.rewriteCondition( left, c, cr );
        Condition rightPredicate = ConditionUtils.rewriteCondition( right, c, cr );

        if( leftPredicate != left || rightPredicate != right )
        {
            c = new ComparisonCondition( c.operator(), leftPredicate, rightPredicate );
        }
        return c;
    }
	
	/**
	 * Tests each adjacent pair of joins, for example pairs (0,1) and (1,2) for three joins, and
	 * stops at the first pair that fails; a list of zero or one joins is true.
	 */
	public static boolean isMonotonic( Predicate predicate, ConditionList<JoinNode> arrJoins )
	{
		boolean monotonic = true;
		for( int i=0; i+1 < arrJoins.size(); i++ )
		{
			JoinNode snode = arrJoins.get( i );
			JoinNode tnode = arrJoins.get( i+1 );
			if( !ConditionUtils.isRangeImplied( predicate, snode, tnode ) )
			{
				monotonic = false;
				break;
			}
		}
		return monotonic;
	}
	
	public static boolean isRangeImplied( Predicate predicate, JoinNode from, JoinNode to )
	{
		boolean implied = false;
		// An OR at the top yields false; for an AND, either side passing `isDisjunction` and then
		// `isRangeImplied` is enough, and the left side is tried first.
		if( predicate instanceof BinaryCondition )
		{
			BinaryCondition bin= (BinaryCondition)predicate;
			if( bin.operator() == LogicalOperator.And )
			{
				Condition left = bin.left();
				Condition right = bin.right();
				if( left instanceof Predicate && isDisjunction( (Predicate)left ) )
				{
					implied = isRangeImplied( (Predicate)left, from, to );
				}
				
				if( !implied && right instanceof Predicate && isDisjunction( (Predicate)right ) )
				{
					implied = isRangeImplied( (Predicate)right, from, to );
				}
			}
		}
		else if( predicate instanceof ComparePredicate && isDisjunction( predicate ) )
		{
			// Two empty nodes must match the predicate's columns, in either order; one empty node
			// needs the other to be a leaf; two non-empty nodes must both be leaves.
			if( NodeUtils.isEmptyNode( from ) && NodeUtils.isEmptyNode( to) )
			{
				implied = matchesColumns( (ComparePredicate)predicate, from.column(), to.column() );  
			}
			else if ( NodeUtils.isEmptyNode( from ) )
			{
				if( to.isLeaf() )
				{
					implied = true;
				}
			}
			else if ( NodeUtils.isEmptyNode( to ) )
			{
				if( from.isLeaf() )
				{
					implied = true;
				}
			}
			else
			{
				if( from.isLeaf() && to.isLeaf() )
				{
					implied = true;
				}
			}
		}
		return implied;
	}
	
	public static boolean matchesColumns( ComparePredicate predicate, String col1, String col2 )
	{
		boolean matched = false;
		// Both operands must be ColumnOperand or these casts throw ClassCastException.
		ColumnOperand left = (ColumnOperand)predicate.left();
		ColumnOperand right = (ColumnOperand)predicate.right();
		// Column names are compared without case, either straight (col1 with left, col2 with
		// right) or crossed.
		if( left.column() != null && Strings.equalsIgnoreCase( col1, left.column().name() )
				&& right.column() != null && Strings.equalsIgnoreCase( col2, right.column().name() ) )
		{
			matched = true;
		}
		else if( left.column() != null && right.column() != null
				&& Strings.equalsIgnoreCase( col1, right.column().name() )
				&& Strings.equalsIgnoreCase( col2, left.column().name() ) )
		{
			matched = true;
		}
		return matched;
	}
	
	public static boolean isDisjunction( Predicate p )
	{
		// A ComparePredicate is true only when both operands are ValueOperand, and any other
		// predicate type is true.
		boolean or=true;
		if(p instanceof ComparePredicate){
			ComparePredicate c=(ComparePredicate)p;
			if(!(c.left() instanceof ValueOperand) || !(c.right() instanceof ValueOperand) )		
				or=false;
		}
		else if(p instanceof BinaryCondition){
			BinaryCondition b=(BinaryCondition)p;
			// An OR is true without looking at its operands, while an AND needs both sides true;
			// the sides must be Predicates or the casts throw.
			if(LogicalOperator.Or==b.operator() ){
				or=true;
			}
			else{				
				or=isDisjunction((Predicate)b.left());
				if(or)
					or=isDisjunction((Predicate)b.right());				
			}
		}	
		return or;
	}
	
	public static void splitConditions(Condition expr, ConditionList<ComparePredicate> eqList, ConditionList<Predicate> otherList){
		// Only AND nodes are flattened; an OR node anywhere empties `eqList`, including entries
		// added earlier, and sends its operands to neither list.
		if(expr instanceof BinaryCondition){
			BinaryCondition b=(BinaryCondition)expr;
			if ( b.operator() == LogicalOperator.And) {
				splitConditions(b.left(),eqList,otherList);
				splitConditions(b.right(),eqList,otherList);
			}
			else eqList.clear();
		}
		else if(expr instanceof ComparePredicate){
			ComparePredicate c=(ComparePredicate)expr;
			// Only EQUAL between two ValueOperands with non-null values counts as an equality;
			// every other comparison goes to `otherList`.
			if (c.operator() == CompareOperator.EQUAL && c.left() instanceof ValueOperand && ((ValueOperand)c.left()).getValue()!=null
					&& c.right() instanceof ValueOperand && ((ValueOperand)c.right()).getValue() !=null)
				eqList.add(c);
			else otherList.add(c);			
		}
		else if(expr instanceof Predicate){
			// Leaves that are not Predicates are dropped.
			otherList.add((Predicate)expr);	
		}
	}
	
}
