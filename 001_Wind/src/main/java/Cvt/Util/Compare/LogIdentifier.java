package Cvt.Util.Compare;

import Cvt.Logical.Logical;

import Util.Bean.CvtPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs the logicals of two lists that stand for the same object (same data type and name), to
 * compare two versions of a model.
 */
public class LogIdentifier {

    private static final LogIdentifier __instance = new LogIdentifier();

    public static LogIdentifier getInstance() {
        return __instance;
    }

    /**
     * @return the pairs (left, right) of the logicals identified; a logical of one list only is
     * paired with null
     */
    public List<CvtPair<Logical, Logical>> identify(List<? extends Logical> left, List<? extends Logical> right) {
        List<CvtPair<Logical, Logical>> res = new ArrayList<>();
        List<Logical> rights = new ArrayList<>(right);
        for (Logical l : left) {
            Logical found = null;
            for (Logical r : rights) {
                if (r.getDataType() == l.getDataType() && r.getExport().equals(l.getExport())) {
                    found = r;
                    break;
                }
            }
            rights.remove(found);
            res.add(new CvtPair<>(l, found));
        }
        for (Logical r : rights) {
            res.add(new CvtPair<>(null, r));
        }
        return res;
    }
}
