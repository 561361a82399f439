package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import java.awt.Window;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JDialog;

/**
 * Keeps the last result boxes opened, so that showing again the results of a case analysis does
 * not build its box again; a case analysis computed again gets a new box, whose tabs follow the
 * options of this computation. The oldest boxes are released when too many are kept.
 */
public class ResultBoxCacheManager {

    /**
     * Builds the box of a case analysis.
     */
    @FunctionalInterface
    public interface BoxFactory {
        JDialog create(Window parent, Document doc, CaseAnalysis ca);
    }

    private static final int MAX_BOXES = 4;

    private final BoxFactory _factory;
    private final Consumer<JDialog> _releaser;
    /** Boxes by case analysis, the least recently used first. */
    private final Map<CaseAnalysis, JDialog> _boxes = new LinkedHashMap<>(8, 0.75f, true);
    private final Map<CaseAnalysis, Document> _docs = new LinkedHashMap<>();
    /** The computation of the case analysis each box was built for. */
    private final Map<CaseAnalysis, Date> _computed = new HashMap<>();

    public ResultBoxCacheManager(BoxFactory factory, Consumer<JDialog> releaser) {
        _factory = factory;
        _releaser = releaser;
    }

    /**
     * @return the box of this case analysis, built if it is not kept (or kept for another document)
     */
    public synchronized JDialog getDlg(Window parent, Document doc, CaseAnalysis ca) {
        JDialog dlg = _boxes.get(ca);
        if (dlg != null && (_docs.get(ca) != doc || !Objects.equals(_computed.get(ca), ca.getLastComputing()))) {
            release(ca);
            dlg = null;
        }
        if (dlg == null) {
            dlg = _factory.create(parent, doc, ca);
            _boxes.put(ca, dlg);
            _docs.put(ca, doc);
            _computed.put(ca, ca.getLastComputing());
            int excess = _boxes.size() - MAX_BOXES;
            for (Map.Entry<CaseAnalysis, JDialog> entry : List.copyOf(_boxes.entrySet())) {
                if (excess <= 0) {
                    break;
                }
                if (entry.getKey() != ca && !entry.getValue().isVisible()) {
                    release(entry.getKey());
                    excess--;
                }
            }
        }
        return dlg;
    }

    private void release(CaseAnalysis ca) {
        JDialog dlg = _boxes.remove(ca);
        _docs.remove(ca);
        _computed.remove(ca);
        if (dlg != null) {
            _releaser.accept(dlg);
        }
    }
}
