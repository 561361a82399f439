package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Arbo.CvtTreeNode;
import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.tree.TreeNode;

/**
 * Node of the result bank: the bank itself, a directory (batch, frozen curves...) or a case
 * analysis. Object types: 1 batch directory, 2 frozen curves directory, 3 case analysis, 4 bank.
 */
public abstract class BankNode implements CvtTreeNode, Cloneable {

    protected BankNode _parent;
    protected String _name;

    public abstract int getObjectType();

    public abstract void writeExternalXML(IndentWriter out, boolean writeDefault) throws IOException;

    public abstract void readExternalXML(Map attribMap, XMLHelperReader helper);

    /** Clears the results of this node and of all its descendants. */
    public abstract void clearResults();

    /** Adds to {@code cases} every case analysis of this sub tree. */
    public abstract void fillAllCA_Rec(Collection<CaseAnalysis> cases);

    public void copy(BankNode src) {
        _name = src._name;
    }

    @Override
    public BankNode clone() {
        try {
            BankNode clone = (BankNode) super.clone();
            clone._parent = null;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    @Override
    public String getDisplayedName() {
        return getName();
    }

    /**
     * @return the path of the node from the bank, names separated by a backslash (see
     * ResultBank.getNodeFromPath)
     */
    public String getPath() {
        if (_parent == null || _parent.getPath() == null) {
            return getName();
        }
        return _parent.getPath() + "\\" + getName();
    }

    @Override
    public BankNode getParent() {
        return _parent;
    }

    public void setParent(BankNode parent) {
        _parent = parent;
    }

    public void addChild(BankNode son, int idx) {
        throw new IllegalStateException(getName() + " has no children");
    }

    public BankNode removeChild(int idx) {
        throw new IllegalStateException(getName() + " has no children");
    }

    @Override
    public BankNode getChildAt(int childIndex) {
        throw new IndexOutOfBoundsException(childIndex);
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public int getIndex(TreeNode node) {
        return -1;
    }

    @Override
    public boolean getAllowsChildren() {
        return !isLeaf();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.emptyEnumeration();
    }

    @Override
    public String toString() {
        return getDisplayedName();
    }
}
