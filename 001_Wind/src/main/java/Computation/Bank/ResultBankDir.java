/*
 * Bank directory node that keeps an ordered list of child nodes (cases or directories) and
 * implements the Swing TreeNode child operations over that list. The case lookups, the filtering,
 * the iterator and the latest-computed search all flatten the subtree into a fresh list through
 * fillAllCA_Rec, so each one runs over a snapshot in tree order. copy and clone rebuild the
 * children deeply and reparent the clones. XML writing emits the name, the type and the children,
 * while readExternalXML sets only the name and the type.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.tree.TreeNode;

/**
 * Directory of the result bank: holds case analyses and other directories. Its type tells what it
 * holds (1 a batch, 2 the frozen curves).
 */
public class ResultBankDir extends BankNode implements Iterable<CaseAnalysis> {

    public static final String XML_TAG = "bankdir";

    protected final List<BankNode> _children = new ArrayList<>();
    /**
     * Defaults to 1; getObjectType returns it, and it is both copied and written to XML.
     */
    private int _type = 1;

    public void setType(int type) {
        _type = type;
    }

    @Override
    public int getObjectType() {
        return _type;
    }

    @Override
    public void copy(BankNode src) {
        super.copy(src);
        ResultBankDir dir = (ResultBankDir) src;
        _type = dir._type;
        // Clearing first makes copy replace any existing children instead of appending to them;
        // each clone is reparented to this directory.
        _children.clear();
        for (BankNode child : dir._children) {
            BankNode clone = child.clone();
            clone.setParent(this);
            _children.add(clone);
        }
    }

    @Override
    public BankNode clone() {
        ResultBankDir clone = new ResultBankDir();
        clone.copy(this);
        return clone;
    }

    @Override
    public void writeExternalXML(IndentWriter out, boolean writeDefault) throws IOException {
        out.write("<" + XML_TAG);
        XMLUtils.writePropertyXML(out, "name", getName());
        XMLUtils.writePropertyXML(out, "type", _type);
        out.write(">\n");
        // Each child is written on its own line, one indent level deeper than the opening and
        // closing tags.
        out.addIndent(1);
        for (BankNode child : _children) {
            child.writeExternalXML(out, writeDefault);
            out.write("\n");
        }
        out.addIndent(-1);
        out.write("</" + XML_TAG + ">");
    }

    /**
     * Reads only the name and the type, not the children. The type keeps its current value when
     * the attribute is absent, and a non-integer value makes parseInt throw NumberFormatException.
     */
    @Override
    public void readExternalXML(Map attribMap, XMLHelperReader helper) {
        setName((String) attribMap.get("name"));
        Object type = attribMap.get("type");
        if (type != null) {
            _type = Integer.parseInt(type.toString());
        }
    }

    @Override
    public void clearResults() {
        for (BankNode child : _children) {
            child.clearResults();
        }
    }

    @Override
    public void fillAllCA_Rec(Collection<CaseAnalysis> cases) {
        for (BankNode child : _children) {
            child.fillAllCA_Rec(cases);
        }
    }

    @Override
    public void addChild(BankNode son, int idx) {
        // Inserting at idx shifts the later children; idx must lie between 0 and the child count,
        // otherwise List.add throws.
        _children.add(idx, son);
        son.setParent(this);
    }

    @Override
    public BankNode removeChild(int idx) {
        return _children.remove(idx);
    }

    @Override
    public BankNode getChildAt(int childIndex) {
        return _children.get(childIndex);
    }

    @Override
    public int getChildCount() {
        return _children.size();
    }

    @Override
    public int getIndex(TreeNode node) {
        // indexOf compares with equals and returns -1 when the node is not a direct child.
        return _children.indexOf(node);
    }

    @Override
    public boolean isLeaf() {
        // A directory is never a leaf, even when it has no children.
        return false;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.enumeration(_children);
    }

    /**
     * @return the direct child of this name, null if none
     */
    public BankNode getNode(String name) {
        for (BankNode child : _children) {
            // Looks only at direct children and returns the first match in list order; the name
            // must not be null, since name.equals would throw.
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    /**
     * @return the case analysis of this name in this sub tree, null if none
     */
    public CaseAnalysis getCaseAnalysis(String name) {
        // Searches the whole subtree, not only the direct children; the first match in tree order
        // is returned.
        for (CaseAnalysis ca : this) {
            if (name.equals(ca.getName())) {
                return ca;
            }
        }
        return null;
    }

    /**
     * @return the case analyses of this sub tree accepted by the filter, in tree order
     */
    public List<CaseAnalysis> getAllCases(Predicate<CaseAnalysis> filter) {
        List<CaseAnalysis> cases = new ArrayList<>();
        fillAllCA_Rec(cases);
        // The filter selects the cases to keep: removeIf with its negation drops the rejected
        // ones. For example, ca -> true keeps every case.
        cases.removeIf(filter.negate());
        return cases;
    }

    /**
     * @return the case analysis computed last, null if none was computed
     */
    public CaseAnalysis getLastComputingCaseAnalysis() {
        CaseAnalysis last = null;
        for (CaseAnalysis ca : this) {
            Date date = ca.getLastComputing();
            // Cases never computed (null date) are skipped. Because after is strict, ties keep the
            // earlier case: with dates 10:00, 12:00, 12:00, the first 12:00 case is returned.
            if (date != null && (last == null || date.after(last.getLastComputing()))) {
                last = ca;
            }
        }
        return last;
    }

    /**
     * Iterates over the case analyses of this sub tree, in tree order.
     */
    @Override
    public Iterator<CaseAnalysis> iterator() {
        // The list is rebuilt on each call, so changes to the tree during iteration do not affect
        // it, and calling remove on the iterator changes only the snapshot.
        List<CaseAnalysis> cases = new ArrayList<>();
        fillAllCA_Rec(cases);
        return cases.iterator();
    }
}
