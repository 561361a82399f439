/*
 * Models a process output block: a flow block marked as a target, with a profile table, an
 * optional reference profile table switched on by WithProfilesRef, and a list of associated
 * computed flows. Writing, format compilation and validation each call the parent first, then
 * handle the profile table, the reference table and the computed flows. The block counts as useful
 * only when at least one computed flow resolves, and a flow change refreshes that association
 * list. For Petri export it supplies OExpLogBlocOutput and variable names built through the Rdp
 * naming helper.
 */
package Petro.Doc.Blocs;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Cmd.OCmdEditProcessInput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogBlocProcessOutput extends OLogBlocWithFlow implements OComponentWithProfile, OComponentOutput {
    /**
     * Name of the boolean property that switches the reference profile table on; the constructor
     * sets it to false.
     */
    public final static String PROP_WITH_PROFILES_REF = "WithProfilesRef";
    public final static String PROP_PROFILES_REF = "ProfilesRef";
    /**
     * Name of the AssocValues property whose entries point to flows; getComputedFlow resolves
     * those entries.
     */
    public final static String PROP_COMPUTED_FLOWS = "ComputedFlows";
    public final static String ID_XML = "blocpo";

    public OLogBlocProcessOutput() {
        super();
        this.setProperty("Src", CvtBool.False);
        this.setProperty("Tgt", CvtBool.True);
        this.setProperty("Profiles", new OTabProfile());
        // The reference table is created even while the flag is false, so compilFormat finds it
        // whatever the flag says.
        this.setProperty(PROP_WITH_PROFILES_REF, new CvtBool(false));
        this.setProperty(PROP_PROFILES_REF, new OTabProfile());
        this.setProperty(PROP_COMPUTED_FLOWS, new AssocValues());
    }

    @Override
    public OLogBlocProcessOutput clone() {
        OLogBlocProcessOutput clone;

        clone = new OLogBlocProcessOutput();
        clone.copy(this);

        return clone;
    }


    /**
     * Resolves each association with getAssociable(false) and skips entries that give null. The
     * result can therefore be shorter than the association list, and it is a new list on every
     * call.
     */
    public List<OLogFlow> getComputedFlow() {
        AssocValues flComputes = (AssocValues) this.getProperty(PROP_COMPUTED_FLOWS);
        List<OLogFlow> flows = new ArrayList<>();
        for (AssocValue val : flComputes.getAttValues()) {
            OLogFlow f = (OLogFlow) val.getAssociable(false);
            if (f != null) flows.add(f);
        }
        return flows;
    }


    @Override
    public boolean isUseFull() {
        // Associations that all resolve to null count as no computed flows, which makes the block
        // not useful.
        return ! getComputedFlow().isEmpty();
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        // The flag is written as an attribute with CvtBool.False passed as the third argument;
        // readExternalXML reads it back with false as the default.
        writePropertyXML(out, PROP_WITH_PROFILES_REF, CvtBool.False);
    }

    @Override
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);

        OTabProfile tab;
        tab = (OTabProfile) this.getProperty("Profiles");
        tab.writeExternalXML(out, "Profiles");

        // The reference table is written under the element name ProfilesRef only when the flag is
        // on and the property is set.
        if (this.getBoolProperty(PROP_WITH_PROFILES_REF)) {
            tab = (OTabProfile) this.getProperty(PROP_PROFILES_REF);
            if (tab != null) {
                tab.writeExternalXML(out, PROP_PROFILES_REF);
            }
        }

        AssocValues attValues = (AssocValues) this.getProperty(PROP_COMPUTED_FLOWS);
        // Computed flows are written last, after both profile tables.
        attValues.writeExternalXML(out, PROP_COMPUTED_FLOWS);
    }


    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);

        // Only the flag is read here; the parent reader handles the common attributes.
        this.readBoolPropertyXML(attMap, helper, PROP_WITH_PROFILES_REF, false);


    }
    @Override
    public boolean updateData(Logical logChg) {
		// data type 89 : flow
		if (logChg != null && logChg.getDataType() == 89) {
			// On a flow change the association list is refreshed and true is returned without
			// calling the parent. Any other change, or a null argument, goes to the parent.
			AssocValues assoc = (AssocValues)this.getProperty(PROP_COMPUTED_FLOWS);
			assoc.updateData();
			return true;
		}
        return super.updateData(logChg);
    }

    /**
     *  Recherche des materiaux dans le format
     */
    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        OTabProfile tab;
        tab = (OTabProfile) this.getProperty("Profiles");
        tab.compilFormat(lfc);
        tab = (OTabProfile) this.getProperty(PROP_PROFILES_REF);
        // Whenever the reference table is present it is compiled, whatever the flag says;
        // writeContentXML also checks the flag.
        if (tab != null) tab.compilFormat(lfc);
        ((CompilFormater) this.getProperty(PROP_COMPUTED_FLOWS)).compilFormat(lfc);
    }

    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect(mess, opts);
        OTabProfile tab;
        // 2. profils
        tab = (OTabProfile) this.getProperty("Profiles");
        isCorrect &= tab.isCorrect(mess, opts, this, ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES"));
        // The reference table is validated only when the flag is on, and it uses the same message
        // label as the main profile table.
        if (this.getBoolProperty(PROP_WITH_PROFILES_REF)) {
            tab = (OTabProfile) this.getProperty(PROP_PROFILES_REF);
            isCorrect &= tab.isCorrect(mess, opts, this, ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_PROFILES"));
        }
        //   3. Flux calculés
        AssocValues assoc = (AssocValues) this.getProperty(PROP_COMPUTED_FLOWS);
        // Computed flows are checked last; &= keeps every check running so that all messages are
        // collected.
        isCorrect &= assoc.isCorrect(mess, opts, this);
        return isCorrect;
    }

    /** The box of the output edits its flows, as the input's, and its computed flows. */
    @Override
    public Command getCmdEditProvider(Document doc, Object source) {
        // Reuses the process input's edit command, passing this output block.
        return new OCmdEditProcessInput(doc, this);
    }

    @Override
    public int getDataType() {
        return 72;
    }

    @Override
    public String getComponentTypeKeyName() {
        return "MENU_NET_TARGET";
    }

    @Override
    public Class getToolClass() {
        return OToolBlocProcessOutput.class;
    }

    @Override
    public String getXMLKey() {
        return ID_XML;
    }

    @Override
    public String getBaseName() {
        return "Bout";
    }


    /* Petri  */

    @Override
    public String getVarNameOutputFlow(int i) {
        return OExportUtils.getVarNameFromRdp(this, this.getFlowName(i));
    }
    @Override
    public String getVarNameFlowSum() {
        return OExportUtils.getVarNameFromRdp(this, "sumFlows");
    }
    @Override
    public String getVarNameFlowRef() {
        return OExportUtils.getVarNameFromRdp(this, "refFlows");
    }

    @Override
    public String getVarNameQt() {
        // Unlike the input block, the quantity name goes through the Rdp naming helper with the
        // suffix Qt; getVarNameQtRef below does the same with QtRef.
        return OExportUtils.getVarNameFromRdp(this, "Qt");
    }
    public String getVarNameQtRef() {
        return OExportUtils.getVarNameFromRdp(this, "QtRef");
    }

    @Override
    public OComponentExportPetri12 getPetri12Exporter() {
        return new OExpLogBlocOutput();
    }

    @Override
    public boolean changeToUtilityAllowed() {
        return false;
    }
    @Override
    public boolean changeToProcessAllowed() {
        return true;
    }
}
