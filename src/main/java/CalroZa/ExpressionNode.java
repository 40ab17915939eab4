/*
 * An expression that also contains nodes and reports whether it is virtual or derived.
 */
package CalroZa;

public interface ExpressionNode extends Expression, NodeContainer {
    public boolean isVirtual();
    
    public boolean isDerived();
}
