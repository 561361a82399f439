package Cvt.Action;

/**
 * Operation applied to each action of the action map (enabling, refreshing...).
 */
@FunctionalInterface
public interface GrifUIActionVisitor
{
	void visit(GrifUIAction action);
}
