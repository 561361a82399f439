package Computation;

import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Result tree node of a target, without sub nodes.
 * 
 */
public class ResultNodeLogical extends CAResultNodeTree {

    private CATarget _logTgt;

    /**
     * Build tree node for a target
     * @param parent parent
     * @param trans target describing the node
     */
    public ResultNodeLogical(CAResultNode parent, CATarget trans) {
        super(parent);
        this._logTgt = trans;
    }

    @Override
    public String getDisplayedName() {
        return _logTgt.getUserFriendlyExport();
    }

    @Override
    public Object getPathValue() {
        // The path value is the target itself, not its display name.
        return _logTgt;
    }

    @Override
    public List<CAResultNode> getSubNode() {
        // Leaf node: each call returns a new empty list, so adding to it changes nothing.
        return new ArrayList<>();
    }
}
