package Cvt.Util.Compare;

import Cvt.Logical.Logical;

import Util.Bean.CvtComparable;
import Util.Bean.CvtPair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Differences found between two objects, property by property: the two values of each property
 * that differs (or the differences of its own properties, for a value compared as a whole object).
 */
public class CvtDifferences {

    private final CvtComparable _left;
    private final CvtComparable _right;
    /** Values (left, right) of the properties that differ. */
    public final Map<String, CvtPair<List<Logical>, List<Logical>>> _propertiesDiffs = new LinkedHashMap<>();
    private final Map<String, CvtDifferences> _subDiffs = new LinkedHashMap<>();

    public CvtDifferences(CvtComparable left, CvtComparable right) {
        _left = left;
        _right = right;
    }

    /** Records the two values of a property that differs. */
    public void add(String prop, Object left, Object right) {
        _propertiesDiffs.put(prop, (CvtPair) new CvtPair<>(left, right));
    }

    /** Records the differences of a property compared as an object. */
    public void add(String prop, CvtDifferences diffs) {
        _subDiffs.put(prop, diffs);
    }

    public boolean isEmpty() {
        return _propertiesDiffs.isEmpty() && _subDiffs.values().stream().allMatch(CvtDifferences::isEmpty);
    }

    /** One line a difference: "prop : left -> right", sub differences indented. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        append(sb, "");
        return sb.toString();
    }

    private void append(StringBuilder sb, String indent) {
        _propertiesDiffs.forEach((prop, pair) -> sb.append(indent).append(prop).append(" : ").append(pair.getE1())
                .append(" -> ").append(pair.getE2()).append('\n'));
        _subDiffs.forEach((prop, diffs) -> {
            sb.append(indent).append(prop).append(" :\n");
            diffs.append(sb, indent + "  ");
        });
    }
}
