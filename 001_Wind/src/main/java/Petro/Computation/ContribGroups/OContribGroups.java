/*
 * Holds the ordered list of contribution groups for one contribution logical and passes each call
 * on to every group. XML writing wraps the groups in a "groups" element, load recomputes each
 * group against a model, and getModelIdx concatenates the groups' model indices. The copy
 * constructor copies each group for another case analysis.
 */
package Petro.Computation.ContribGroups;

import Petro.Computation.Ihm.Contrib.OModelContribGlobal;
import Petro.Computation.OMocaCaseAnalysis;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OContribGroups {

    private List<OContribGroup> _grps = new ArrayList<OContribGroup>();

    public static final String ID_XML = "groups";

    public OContribGroups() {
    }

    /**
     * Group order is kept, and each copied group has zero totals until load runs.
     */
    public OContribGroups(OMocaCaseAnalysis ca, OContribGroups grps, boolean withEvolution) {
        for (OContribGroup grp : grps._grps) {
            _grps.add(new OContribGroup(ca, grp, withEvolution));
        }
    }

    public List<OContribGroup> getGroups() {
        return _grps;
    }

    public void writeExternalXML(IndentWriter out) throws IOException {
        out.append("<").append(ID_XML).append(">\n");
        out.addIndent(1);
        for (OContribGroup grp : _grps) {
            grp.writeExternalXML(out);
        }
        out.addIndent(-1);
        out.append("</").append(ID_XML).append(">\n");
    }

    /**
     * The groups element carries no attributes, so nothing is read.
     */
    public void readAttributsXML(Map attMap, XMLAttributHelper helper) throws SAXParseException {
    }

    public void load(OModelContribGlobal model, boolean withEvolution) {
        for (OContribGroup grp : _grps) {
            grp.load(model, withEvolution);
        }
    }

    /**
     * Indices are appended group by group, so an index present in two groups appears twice.
     */
    public List<Integer> getModelIdx() {
        ArrayList<Integer> modelIdx = new ArrayList<Integer>();
        for (OContribGroup grp : _grps) {
            modelIdx.addAll(grp.getModelIdx());
        }
        return modelIdx;
    }

    public List<Integer> getModelIdx(OContribGroup grp) {
        return grp.getModelIdx();
    }

}
