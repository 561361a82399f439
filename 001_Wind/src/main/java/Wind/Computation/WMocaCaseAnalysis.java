/*
 * Case analysis for Moca computations that adds two maps keyed by engine ID to the parent: failure
 * statistic targets and mean production targets. It also supplies its own option defaults, option
 * dialog, result box, exporter and parameter table model. Results whose target is an OLogVar
 * without a true Observed property are dropped before they reach the parent. Clearing results
 * empties the failure map but leaves the mean production map as it is. The sojourn-time map is
 * rebuilt from the stored place sojourn result on each call.
 */
package Wind.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportCA;
import Computation.Ihm.CAParamsTableModel;
import Computation.Ihm.CAResultBox;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Moca.Computation.MocaCAPointSojournTime;
import Moca.Computation.MocaComputeType;

import Petri12.Computation.QMocaCaseAnalysis;

import Petro.Computation.CATargetFailureStat;
import Petro.Doc.OLogVar;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.CvtCollections;
import Util.Export.TableWriter;

import Wind.Export.Xlsx.WCmdExportQMocaResult;
import Wind.Ui.Computation.Classical.WBoxComputationResults;
import Wind.Ui.Computation.Classical.WBoxMoca12Data;
import Wind.Ui.Computation.Classical.WCAParamsTableModel;

import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class WMocaCaseAnalysis extends QMocaCaseAnalysis {

    /**
     * Prefix matched by startsWith in getFileExt: any type beginning with it, such as
     * "GroupsContribX", gets ".xml", and every other type goes to the parent.
     */
    public final static String FILE_GROUPS_PREFIX = "GroupsContrib";

    @Override
    protected void defineDefaultOptions(OptionsToolsInterface options) {
        // Parent defaults are defined first, then WMocaOptions adds its computation entries after
        // them.
        super.defineDefaultOptions(options);
        WMocaOptions.addComputationOptions(options);
    }

    @Override
    protected String getFileExt(String fileType) {
        if (fileType.startsWith(FILE_GROUPS_PREFIX))
            return ".xml";
        return super.getFileExt(fileType);
    }

    @Override
    protected int getDefaultDataType() {
        return 100;
    }

    @Override
    public CaseAnalysis clone() {
        // Copying into a fresh instance keeps this subclass's type and both engine ID maps in the
        // clone.
        final WMocaCaseAnalysis clone = new WMocaCaseAnalysis();
        clone.copy(this);
        return clone;
    }

    @Override
    public void copy(CaseAnalysis src) {
        super.copy(src);
        // The cast requires src to be a WMocaCaseAnalysis; any other CaseAnalysis throws
        // ClassCastException after the parent copy has run.
        WMocaCaseAnalysis Src = (WMocaCaseAnalysis) src;
        CvtCollections.shallowCopy(Src._placeFailures, _placeFailures);
        CvtCollections.shallowCopy(Src._meanProdTgts, _meanProdTgts);
    }

    // affiche une boite pour modifier les option de cette CaseAnalysis
    @Override
    public boolean editOptions(Window parent, Document doc) {
        // The dialog constructor depends on the owner type: a JFrame parent uses the frame form,
        // and any other parent is cast to JDialog.
        WBoxMoca12Data box = null;
        if (parent instanceof JFrame)
            box = new WBoxMoca12Data((JFrame) parent, doc.getAppl());
        else
            box = new WBoxMoca12Data((JDialog) parent, doc.getAppl());
        // The box edits the result of cloneoption rather than the params themselves; the edited
        // options are copied back only when DoModal returns true, and false is returned otherwise.
        box._options = getParams().cloneoption();
        box.setDoc(doc);

        if (box.DoModal()) {
            getParams().copy(box._options, true);
            return true;
        } else return false;
    }

    @Override
    public CAResultBox getResultBox(Window parent, Document doc) {
        return new WBoxComputationResults(parent, doc, this);
    }

    @Override
    public void clearResults() {
        super.clearResults();
        // Failure targets are cleared along with the parent's results, while the mean production
        // map is left untouched.
        _placeFailures.clear();
    }


    /**
     * Failure statistic targets keyed by engine ID; addTargetFailure replaces any earlier entry
     * for the same ID, and the HashMap gives no fixed order to getAllTargetsFailures.
     */
    private Map<String, CATargetFailureStat> _placeFailures = new HashMap<>();

    public Collection<CATargetFailureStat> getAllTargetsFailures() {
        return _placeFailures.values();
    }

    /**
     * Returns null when no failure target was recorded for the ID.
     */
    public CATarget getTargetFailure(String engineID) {
        return _placeFailures.get(engineID);
    }

    public void addTargetFailure(String engineID,
                                 CATargetFailureStat tgt) {
        _placeFailures.put(engineID, tgt);
    }

    /**
     * Ensure to not display these variables!
     * {@inheritDoc}
     */
    @Override
    public void addResult(CAResult caResult) {
        final CATarget tgt = caResult.getTarget();
        // Only results whose target is a logical can be filtered out; results for any other target
        // go straight to the parent.
        if (tgt instanceof CATargetLogical tgtLog) {
            final Logical log = tgtLog.getLogical();
            if (log instanceof OLogVar && !log.getBoolProperty("Observed")) {
                // Ces variables ne doivent pas être affichées.
                return;
            }
        }
        super.addResult(caResult);
    }

    public Map<String, MocaCAPointSojournTime> getMapSojournTime() {
        // Each sojourn target is expected to be a CATargetNotConnected whose extra info holds the
        // quoted place name. The map is empty when no place sojourn result was computed.
        final CAResult<MocaCAPointSojournTime> sojournAll = getCAResult(3,
                MocaComputeType.PLACE_SOUJOURN,
                null);
        // A TreeMap returns the place names in sorted order.
        final Map<String, MocaCAPointSojournTime> placesTimes = new TreeMap<>();
        if (sojournAll == null)
            return placesTimes;
        for (final MocaCAPointSojournTime pt : sojournAll) {
            final CATarget tgt = pt.getTarget();
            assert (tgt instanceof CATargetNotConnected);
            // The unquoted other info becomes the key; if two points unquote to the same name, the
            // later one replaces the earlier.
            final String nameInGrif = DataManager.unQuote(((CATargetNotConnected) tgt).getOtherInfo());
            placesTimes.put(nameInGrif, pt);
        }
        return placesTimes;
    }


    /**
     * Mean production targets keyed by engine ID in insertion order; getMeanProdTgt returns null
     * for an ID that has no entry.
     */
    private Map<String, CATarget> _meanProdTgts = new LinkedHashMap<>();

    public final CATarget getMeanProdTgt(String engineID) {
        return _meanProdTgts.get(engineID);
    }

    @Override
    public CmdExportCA getCmdExportCA(Document doc, TableWriter writer) {
        return new WCmdExportQMocaResult(doc, this, writer);
    }

    @Override
    public CAParamsTableModel getCAParamsTableModel() {
        return new WCAParamsTableModel();
    }
}
